/*
 * ActiveAndroid row for one gallery, ordered by rank in the gallery list; its images are not kept
 * in this row but in GalleryImage rows that point back to itemId.
 */
package com.velmerel.igotmyapp.discovery.data.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.util.List;

/**
 * Gallery model.
 */
@Table(name = "Gallery")
public class Gallery extends Model {

    /**
     * itemId is the gallery's id from the data, not the ActiveAndroid row id;
     * GalleryImage.galleryId and the image screens key on this value.
     */
    @Column(name = "itemId")
    private int itemId;

    @Column(name = "rank")
    private int rank;

    @Column(name = "title")
    private String title;

    @Column(name = "subtitle")
    private String subtitle;

    @Column(name = "thumb")
    private String thumb;

    /**
     * Images, filled by Gson and saved by GalleryOperation; not a column.
     */
    private List<GalleryImage> images;

    public int getItemId() {
        return itemId;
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

    public List<GalleryImage> getImages() {
        return images;
    }
}
