/*
 * Declares the same push message permission name as a string constant.
 */
package com.jeremyfeinstein.slidingmenu.lib;

public final class Manifest { 
    public static final class permission { 
        public static final String C2D_MESSAGE="com.velmerel.igotmyapp.discovery.permission.C2D_MESSAGE";
    }
}
