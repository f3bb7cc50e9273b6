/*
 * ActiveAndroid row for one video: a title, a preview image and the URL that
 * YoutubeVideoListFragment passes to Tools.generateIntentFromUrl as a "youtube" link; with no menu
 * item column, all stored videos show in one list.
 */
package com.velmerel.igotmyapp.discovery.data.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * YoutubeVideo model.
 */
@Table(name = "YoutubeVideo")
public class YoutubeVideo extends Model {

    @Column(name = "title")
    private String title;

    @Column(name = "image")
    private String image;

    @Column(name = "url")
    private String url;

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getUrl() {
        return url;
    }
}
