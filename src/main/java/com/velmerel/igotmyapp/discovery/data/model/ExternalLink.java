/*
 * ActiveAndroid row for one link of a page, list row, line-up entry or event, holding its
 * position, title, URL and link type; the readers use only title, URL and type.
 */
package com.velmerel.igotmyapp.discovery.data.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * ExternalLink model. The parent is stored as parent id times parent type
 * (2 page, 4 list row, 8 line-up, 16 event).
 */
@Table(name = "ExternalLink")
public class ExternalLink extends Model {

    @Column(name = "parentId")
    private long parentId;

    @Column(name = "position")
    private int position;

    @Column(name = "title")
    private String title;

    @Column(name = "url")
    private String url;

    /** Link type, e.g. "weblink", "email", "phone", "youtube", "location". */
    @Column(name = "type")
    private String type;

    /**
     * Setter.
     * @param id parent row id
     * @param type parent type
     */
    public void setParentId(long id, int type) {
        // The parent type is folded into one column as a product, for example a list row with id 5
        // (type 4) is stored as 20, and an event with id 5 (type 16) as 80.
        this.parentId = id * type;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getType() {
        return type;
    }
}
