package com.velmerel.igotmyapp.discovery.data.dao;

import com.activeandroid.query.Select;
import com.velmerel.igotmyapp.discovery.data.model.Weblink;

import java.util.List;

/**
 * Allows easy access to Weblink items.
 */
public final class WeblinkDao {

    /**
     * Returns the elements of the specified menu item as array.
     * @param id menu item id
     * @return element of the specified menu item
     */
    public static List<Weblink> getAll(int id) {
        // There is no ORDER BY, so the order is whatever the database returns.
        return new Select().from(Weblink.class).where("menuItemId = ?", id).execute();
    }
}
