/*
 * Returns every stored YouTube video row through one unfiltered ActiveAndroid select, in the order
 * the database yields.
 */
package com.velmerel.igotmyapp.discovery.data.dao;

import com.activeandroid.query.Select;
import com.velmerel.igotmyapp.discovery.data.model.YoutubeVideo;

import java.util.List;

/**
 * Allows easy access to YouTube videos.
 */
public final class YoutubeVideoDao {

    public static List<YoutubeVideo> getAll() {
        return new Select().from(YoutubeVideo.class).execute();
    }
}
