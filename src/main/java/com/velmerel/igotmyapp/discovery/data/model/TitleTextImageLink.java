/*
 * One content item, either a row of a dated content list or the single page of a menu item, stored
 * by ActiveAndroid with its texts, image URLs and a date in Unix seconds. getDateString turns that
 * date into a section heading whose pattern follows the default locale. The links hang off the
 * item only in memory and are saved as ExternalLink rows elsewhere.
 */
package com.velmerel.igotmyapp.discovery.data.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.velmerel.igotmyapp.discovery.aux.Tools;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * TitleTextImageLink model: a row of a content list or a single page.
 */
@Table(name = "TitleTextImageLink")
public class TitleTextImageLink extends Model {

    /**
     * itemId is the id from the data; menuItemId ties the row to the menu entry whose list holds
     * it and is written only through setMenuItemId.
     */
    @Column(name = "itemId")
    private long itemId;

    @Column(name = "menuItemId")
    private long menuItemId;

    @Column(name = "rank")
    private int rank;

    @Column(name = "title")
    private String title;

    @Column(name = "subtitle")
    private String subtitle;

    @Column(name = "body")
    private String body;

    @Column(name = "image")
    private String image;

    @Column(name = "thumb")
    private String thumb;

    /** Unix seconds. */
    @Column(name = "date")
    private long date;

    /**
     * External links, filled by Gson and saved by the operations; not a column.
     */
    private List<ExternalLink> links;

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getBody() {
        return body;
    }

    public String getImage() {
        return image;
    }

    public String getThumb() {
        return thumb;
    }

    public List<ExternalLink> getLinks() {
        return links;
    }

    /**
     * Setter.
     * @param menuItemId menu item id
     */
    public void setMenuItemId(long menuItemId) {
        this.menuItemId = menuItemId;
    }

    /**
     * Date as section title: "dd.MM.yyyy" for German, else "yyyy-MM-dd".
     * @return String
     */
    public String getDateString() {
        String pattern;
        // getISO3Language gives the three-letter code, so every German locale, such as de_DE,
        // de_AT or de_CH, gets the day-first pattern, and every other language gets
        // year-month-day.
        if (Locale.getDefault().getISO3Language().equals("deu")) {
            pattern = "dd.MM.yyyy";
        } else {
            pattern = "yyyy-MM-dd";
        }
        DateFormat dateFormatter = Tools.getDateFormatter(pattern);
        // date is in seconds.
        return dateFormatter.format(new Date(date * 1000L));
    }
}
