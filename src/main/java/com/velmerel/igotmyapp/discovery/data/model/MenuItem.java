/*
 * Describes one side-menu entry as stored by ActiveAndroid; MenuItemAdapter shows its title and
 * typeId decides which screen opens it, while an entry with a single page carries that page only
 * in memory.
 */
package com.velmerel.igotmyapp.discovery.data.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * MenuItem model. typeId picks the screen (see ActivityHelper).
 */
@Table(name = "MenuItem")
public class MenuItem extends Model {

    /**
     * itemId is unique and a conflict replaces the stored row, so saving the menu again with the
     * same itemIds does not pile up copies of an entry.
     */
    @Column(name = "itemId", unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
    private int itemId;

    @Column(name = "typeId")
    private int typeId;

    @Column(name = "title")
    private String title;

    @Column(name = "position")
    private int position;

    @Column(name = "itemCount")
    private int itemCount;

    /** URL of the menu item's list. */
    @Column(name = "list")
    private String list;

    /**
     * Single page, filled by Gson and saved by AppDataOperation; not a column.
     */
    private TitleTextImageLink page;

    public int getItemId() {
        return itemId;
    }

    public int getTypeId() {
        return typeId;
    }

    public String getTitle() {
        return title;
    }

    public String getList() {
        return list;
    }

    public TitleTextImageLink getPage() {
        return page;
    }
}
