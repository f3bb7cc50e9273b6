/*
 * Stores the app-wide look, a colour and a theme name, as one ActiveAndroid row and carries the
 * menu items read with it; getThemeResId turns the theme name into a style resource.
 */
package com.velmerel.igotmyapp.discovery.data.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.velmerel.igotmyapp.discovery.R;

import java.util.List;

/**
 * App model: colour, theme and the menu items.
 */
@Table(name = "MyApp")
public class MyApp extends Model {

    /** "#RRGGBB" */
    @Column(name = "color")
    private String color;

    /** "dark" or anything else for light */
    @Column(name = "theme")
    private String theme;

    /**
     * Filled by Gson and saved one by one by AppDataOperation; not a column.
     */
    private List<MenuItem> menuItems;

    public String getColor() {
        return color;
    }

    public String getTheme() {
        return theme;
    }

    public List<MenuItem> getMenuItems() {
        return menuItems;
    }

    /**
     * Theme resource for the theme name.
     * @return R.style.Theme_App_Dark for "dark", else R.style.Theme_App_Light
     */
    public int getThemeResId() {
        // Calling equals on the literal lets a null theme fall to the light style instead of
        // throwing; only lower-case "dark" matches.
        return "dark".equals(theme) ? R.style.Theme_App_Dark : R.style.Theme_App_Light;
    }
}
