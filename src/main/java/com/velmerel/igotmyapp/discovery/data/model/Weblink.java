/*
 * ActiveAndroid row for one web link of a menu item's weblink list, with a title, subtitle,
 * thumbnail and the URL that WeblinkListFragment opens on a tap.
 */
package com.velmerel.igotmyapp.discovery.data.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * Weblink model.
 */
@Table(name = "Weblink")
public class Weblink extends Model {

    /**
     * Groups the links by menu entry, so WeblinkDao.getAll(menuItemId) reads only the links of the
     * entry on screen.
     */
    @Column(name = "menuItemId")
    private long menuItemId;

    @Column(name = "title")
    private String title;

    @Column(name = "subtitle")
    private String subtitle;

    @Column(name = "thumb")
    private String thumb;

    @Column(name = "url")
    private String url;

    /**
     * Setter.
     * @param menuItemId menu item id
     */
    public void setMenuItemId(long menuItemId) {
        this.menuItemId = menuItemId;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getThumb() {
        return thumb;
    }

    public String getUrl() {
        return url;
    }
}
