/*
 * Event row stored by ActiveAndroid in the Event table, with text, image, price and timing
 * columns. Begin, doors and end are read as Unix seconds and multiplied by 1000 when turned into
 * Date objects. The formatting helpers build on getDate, getDoors and getBegin, choose a German
 * pattern when the default locale's ISO3 language is "deu" and another pattern otherwise, and
 * upper-case most results. The links list has no column annotation, so it lives only in memory
 * through its getter and setter.
 */
package com.velmerel.igotmyapp.discovery.data.model;

import android.content.Context;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.velmerel.igotmyapp.discovery.R;
import com.velmerel.igotmyapp.discovery.aux.Tools;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Event model.
 */
@Table(name = "Event")
public class Event extends Model {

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

    @Column(name = "creationDate")
    private long creationDate;

    @Column(name = "menuItemId")
    private long menuItemId;

    @Column(name = "prices")
    private String prices;

    /**
     * Start time in Unix seconds; getDate and every date string except the doors string derive
     * from it.
     */
    @Column(name = "begin")
    private long begin;

    @Column(name = "doors")
    private long doors;

    /**
     * Zero means no end time was set, which makes getEnd fall back to a value derived from begin.
     */
    @Column(name = "end")
    private long end = 0L;

    /**
     * Any end of zero or less is replaced by begin plus two hours, so begin 1000 with end 0 yields
     * 8200.
     */
    public long getEnd() {
    	return (this.end > 0) ? this.end : this.begin + (2*3600L);
    }

    /**
     * Getter.
     * @return Date end date as Date
     */
    public Date getEndDate() {
    	// Goes through getEnd rather than the field, so a missing end still gives a Date two hours
    	// after begin.
    	return new Date(getEnd() * 1000L);
    }

    public void setEnd(long end) {
    	this.end = end;
    }
    /**
     * External links.
     */
    private List<ExternalLink> links;

    /**
     * Getter.
     * @return List<ExternalLink>
     */
    public List<ExternalLink> getLinks() {
    	return this.links;
    }

    /**
     * Setter.
     * @param links List<ExternalLink>
     */
    public void setLinks(List<ExternalLink> links) {
    	this.links = links;
    }

    /**
     * Getter.
     * @return String
     */
    public String getSubtitle() {
        return subtitle;
    }

    /**
     * Setter.
     * @param subtitle subtitle
     */
    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    /**
     * Getter.
     * @return String
     */
    public String getTitle() {
        return title;
    }

    /**
     * Setter.
     * @param title title
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Getter.
     * @return String
     */
    public String getBody() {
        return body;
    }

    /**
     * Setter.
     * @param body body
     */
    public void setBody(String body) {
        this.body = body;
    }

    /**
     * Getter.
     * @return String image
     */
    public String getImage() {
        return image;
    }

    /**
     * Setter.
     * @param image image
     */
    public void setImage(String image) {
        this.image = image;
    }

    public long getCreationDate() {
        return creationDate;
    }

    /**
     * Setter.
     * @param creationDate creation date
     */
    public void setCreationDate(long creationDate) {
        this.creationDate = creationDate;
    }

    /**
     * Getter.
     * @return long menu item id
     */
    public long getMenuItemId() {
        return menuItemId;
    }

    /**
     * Setter.
     * @param menuItemId
     */
    public void setMenuItemId(long menuItemId) {
        this.menuItemId = menuItemId;
    }

    public String getThumb() {
        return thumb;
    }

    /**
     * Setter.
     * @param thumb thumbnail
     */
    public void setThumb(String thumb) {
        this.thumb = thumb;
    }
    /**
     * Getter.
     * @return String
     */
    public String getPrices() {
        return prices;
    }

    /**
     * Setter.
     * @param prices prices
     */
    public void setPrices(String prices) {
        this.prices = prices;
    }

    public long getDoors() {
        return doors;
    }

    /**
     * Setter.
     * @param doors door opening time
     */
    public void setDoors(long doors) {
        this.doors = doors;
    }

    public long getBegin() {
        return begin;
    }

    /**
     * Setter.
     * @param begin
     */
    public void setBegin(long begin) {
        this.begin = begin;
    }

    /**
     * Begin time as Date.
     * @return Date begin date as Date
     */
    public Date getDate() {
    	// Turns begin seconds into milliseconds; the month and day helpers below all format this
    	// Date.
    	return new Date(getBegin() * 1000L);
    }

    /**
     * Three-letter month name for the default locale, upper-cased, so January appears as "JAN" in
     * English.
     */
    public String getMonthShortString() {
    	String pattern = "MMM";
    	DateFormat dateFormatter = new SimpleDateFormat(pattern);
    	return dateFormatter.format(getDate()).toUpperCase();
    }

    public String getMonthFullString() {
    	String pattern = "MMMM";
    	DateFormat dateFormatter = new SimpleDateFormat(pattern);
    	return dateFormatter.format(getDate()).toUpperCase();
    }

    /**
     * True gives the short weekday name, false the two-digit day of month; dots are removed after
     * upper-casing, so an abbreviation written as "Mo." comes out as "MO".
     */
    public String getDayOfMonthString(boolean literal) {
    	String pattern;
    	if (literal) {
    		pattern = "E";
    	} else {
    		pattern = "dd";
    	}
    	DateFormat dateFormatter = Tools.getDateFormatter(pattern);
    	return dateFormatter.format(getDate()).toUpperCase().replace(".", "");
    }

    /**
     * The formatted doors time is upper-cased, making "am" read "AM", and then inserted into the
     * doors_time string resource.
     */
    public String getDoorsString(Context context) {
    	String pattern;
        Locale currentLocale = Locale.getDefault();
        // German gets a 24-hour clock, every other locale the 12-hour clock (noon is "12:00 PM").
        if (currentLocale.getISO3Language().equals("deu")) {
        	pattern = "HH:mm";
        } else {
        	pattern = "hh:mm a";
        }
    	DateFormat dateFormatter = Tools.getDateFormatter(pattern);
    	return context.getResources().getString(R.string.doors_time, dateFormatter.format(new Date(this.getDoors() * 1000L)).toUpperCase());
    }

    /**
     * Uses the same locale rule as getDoorsString but formats begin and fills the start_time
     * resource.
     */
    public String getBeginString(Context context) {
    	String pattern;
        Locale currentLocale = Locale.getDefault();
        if (currentLocale.getISO3Language().equals("deu")) {
        	pattern = "HH:mm";
        } else {
        	pattern = "hh:mm a";
        }
    	DateFormat dateFormatter = Tools.getDateFormatter(pattern);
    	return context.getResources().getString(R.string.start_time, dateFormatter.format(new Date(this.getBegin() * 1000L)).toUpperCase());
    }

    /**
     * German dates read like 05.03.2024 and others like 2024-03-05; withDay puts the full weekday
     * name and a comma in front, as in "Tuesday, 2024-03-05".
     */
    public String getDateString(boolean withDay) {
        String pattern;
        Locale currentLocale = Locale.getDefault();
        if (currentLocale.getISO3Language().equals("deu")) {
        	pattern = "dd.MM.yyyy";
        } else {
        	pattern = "yyyy-MM-dd";
        }
        if (withDay) {
            pattern = "EEEE, " + pattern;
        }
    	DateFormat dateFormatter = Tools.getDateFormatter(pattern);
    	return dateFormatter.format(this.getDate());
    }
}
