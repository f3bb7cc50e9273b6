/*
 * ActiveAndroid row holding the URLs of one gallery image and its thumbnail; the rows of one
 * gallery are read through GalleryDao.getImages with that gallery's itemId.
 */
package com.velmerel.igotmyapp.discovery.data.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * GalleryImage model, tied to its gallery by the gallery's itemId.
 */
@Table(name = "GalleryImage")
public class GalleryImage extends Model {

    @Column(name = "galleryId")
    private int galleryId;

    @Column(name = "image")
    private String image;

    @Column(name = "thumb")
    private String thumb;

    /**
     * Setter.
     * @param galleryId itemId of the gallery
     */
    public void setGalleryId(int galleryId) {
        // Takes the gallery's itemId, not its row id, so it matches what ImageListFragment passes
        // to GalleryDao.getImages.
        this.galleryId = galleryId;
    }

    public String getImage() {
        return image;
    }

    public String getThumb() {
        return thumb;
    }
}
