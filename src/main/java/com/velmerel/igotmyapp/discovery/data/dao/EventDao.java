/*
 * Static ActiveAndroid queries that return the events of one menu item, sorted by door time or
 * title, and the external links of a menu item.
 */
package com.velmerel.igotmyapp.discovery.data.dao;

import com.activeandroid.query.Select;
import com.velmerel.igotmyapp.discovery.data.model.Event;
import com.velmerel.igotmyapp.discovery.data.model.ExternalLink;

import java.util.List;

/**
 * Allows easy access to the menu item "Events".
 */
public final class EventDao {


    public static List<Event> getElementsByDate(int id) {
        return new Select().from(Event.class).orderBy("doors ASC").where("menuItemId = ?",id).execute();
    }

    public static List<Event> getElementsByTitle(int id) {
        return new Select().from(Event.class).orderBy("title").where("menuItemId = ?",id).execute();
    }

    /**
     * The menu id is multiplied by 16 before matching parentId, so menuId 3 returns links with
     * parentId 48, sorted by position.
     */
    public static List<ExternalLink> getLinks(long menuId) {
        return new Select().from(ExternalLink.class).orderBy("position ASC").where("parentId = ?", menuId*16).execute();
    }
}
