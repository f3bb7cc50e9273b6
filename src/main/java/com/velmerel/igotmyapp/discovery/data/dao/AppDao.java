package com.velmerel.igotmyapp.discovery.data.dao;

import android.graphics.Color;

import com.activeandroid.query.Select;
import com.velmerel.igotmyapp.discovery.data.model.MenuItem;
import com.velmerel.igotmyapp.discovery.data.model.MyApp;

import java.util.List;

/**
 * Allows easy access to the app.
 */
public final class AppDao {

    /**
     * executeSingle returns the first stored MyApp row, or null when the table is empty.
     */
    public static MyApp getApp() {
        return new Select().from(MyApp.class).executeSingle();
    }

    /**
     * Returns the menu items that contain at least one element.
     * @return menu items ordered by position
     */
    public static List<MenuItem> getMenuItems() {
        // Menu items with itemCount 0 are left out. Items with the same position come back in no
        // set order.
        return new Select().from(MenuItem.class).where("itemCount>0").orderBy("position ASC").execute();
    }

    /**
     * Returns the menu item title for the specified id
     * @param id menu item id
     * @return menu item title
     */
    public static String getMenuItemTitle(long id) {
        // The id must exist. For no match executeSingle gives null, and getTitle then throws.
        MenuItem item = new Select().from(MenuItem.class).where("itemId = ?", id).executeSingle();
        return item.getTitle();
    }

    public static int getAppColor() {
        // The stored color must be a string Color.parseColor accepts, such as "#RRGGBB". Otherwise
        // it throws IllegalArgumentException.
        return Color.parseColor(getApp().getColor());
    }

    public static int getAppBackgroundColor() {
        return 0;
    }
}
