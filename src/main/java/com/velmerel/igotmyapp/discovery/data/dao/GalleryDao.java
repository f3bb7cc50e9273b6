package com.velmerel.igotmyapp.discovery.data.dao;

import com.activeandroid.query.Select;
import com.velmerel.igotmyapp.discovery.data.model.Gallery;
import com.velmerel.igotmyapp.discovery.data.model.GalleryImage;

import java.util.List;

/**
 * Allows easy access to the menu item "Images".
 */
public final class GalleryDao {

    /**
     * Returns all galleries ordered by rank.
     * @return galleries
     */
    public static List<Gallery> getGalleries() {
        // Lowest rank comes first.
        return new Select().from(Gallery.class).orderBy("rank").execute();
    }

    /**
     * Returns the images of the specified gallery item as array.
     * @param id gallery id
     * @return images of the specified gallery item
     */
    public static List<GalleryImage> getImages(int id) {
        // There is no ORDER BY, so images come in whatever order the database returns.
        return new Select().from(GalleryImage.class).where("galleryId = ?",id).execute();
    }

     /**
     * Returns the gallery title for the specified id
     * @param id gallery id
     * @return gallery item's title
     */
    public static String getGalleryTitle(long id) {
        // The id must exist. For no match executeSingle gives null, and getTitle on the next line
        // then throws.
        Gallery item = new Select().from(Gallery.class).where("itemId = ?", id).executeSingle();
        return item.getTitle();
    }
}
