/*
 * Declares the app's push message permission name as a string constant.
 */
package com.velmerel.igotmyapp.discovery;

public final class Manifest { 
    public static final class permission { 
        public static final String C2D_MESSAGE="com.velmerel.igotmyapp.discovery.permission.C2D_MESSAGE";
    }
}
