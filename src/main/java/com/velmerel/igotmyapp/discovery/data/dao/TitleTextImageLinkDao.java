package com.velmerel.igotmyapp.discovery.data.dao;

import com.activeandroid.query.Select;
import com.velmerel.igotmyapp.discovery.data.model.ExternalLink;
import com.velmerel.igotmyapp.discovery.data.model.TitleTextImageLink;

import java.util.List;

/**
 * Allows easy access to the menu item "TextImageLink".
 */
public final class TitleTextImageLinkDao {

    public static List<TitleTextImageLink> getElements(int id) {
        // Within the same rank, the higher itemId comes first.
        return new Select().from(TitleTextImageLink.class).orderBy("rank, itemId DESC").where("menuItemId = ?", id).execute();
    }

    public static List<TitleTextImageLink> getElementsByName(int id) {
        // Within the same rank, titles are sorted ignoring case.
        return new Select().from(TitleTextImageLink.class).orderBy("rank, LOWER(title) ASC").where("menuItemId = ?", id).execute();
    }

     /**
     * Returns external links for the specified id
     * @param id parent id
     * @param type multiplier applied to the parent id
     * @return external links of the specified tile
     */
    public static List<ExternalLink> getLinks(long id, int type) {
        // The parent id is stored multiplied by type. For example, id 5 with type 16 is looked up
        // as parentId 80. The product is computed as a long.
        return new Select().from(ExternalLink.class).orderBy("position ASC").where("parentId = ?",type*id).execute();
    }
}
