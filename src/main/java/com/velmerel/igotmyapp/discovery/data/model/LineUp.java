package com.velmerel.igotmyapp.discovery.data.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.velmerel.igotmyapp.discovery.R;
import com.velmerel.igotmyapp.discovery.aux.Tools;
import com.velmerel.igotmyapp.discovery.config.WebServiceConfig;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * LineUp model.
 */
@Table(name = "LineUp")
public class LineUp extends Model {

	/**
	 * Preference shared key.
	 */
	private static String KEY_SELECTED = "LineUp.selected.";

	/**
	 * timeFrom and timeTo are Unix seconds. day holds the day start as a Date, which LineUpDao
	 * compares as milliseconds.
	 */
	@Column(name = "title")
	private String title;

	@Column(name = "body")
	private String body;

	@Column(name = "image")
	private String image;

	@Column(name = "thumb")
	private String thumb;

	@Column(name = "stage")
	private String stage;

	@Column(name = "timeFrom")
	private long timeFrom;

	@Column(name = "timeTo")
	private long timeTo;

	@Column(name = "menuItemId")
	private long menuItemId;

    /**
     * A row with an itemId that already exists replaces the old row instead of failing the insert.
     */
    @Column(name = "itemId", unique=true, onUniqueConflict = Column.ConflictAction.REPLACE)
    private int itemId;

    /** Is the lineup item part of user selection */
    private boolean selected = false;

	/**
	 * External links.
	 */
	private List<ExternalLink> links;

	/**
	 * unix timestamp day start of the event
	 */
	@Column(name = "day")
	private Date day;

	/**
	 * Getter.
	 *
	 * @return String
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * Setter.
	 *
	 * @param title
	 *            title
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Getter.
	 *
	 * @return String
	 */
	public String getBody() {
		return body;
	}

	/**
	 * Setter.
	 *
	 * @param body
	 *            body
	 */
	public void setBody(String body) {
		this.body = body;
	}

	/**
	 * Getter.
	 *
	 * @return String image
	 */
	public String getImage() {
		return image;
	}

	/**
	 * Setter.
	 *
	 * @param image
	 *            image
	 */
	public void setImage(String image) {
		this.image = image;
	}

	/**
	 * Getter.
	 *
	 * @return String thumb
	 */
	public String getThumb() {
		return thumb;
	}

	/**
	 * Setter.
	 *
	 * @param thumb
	 *            image thumb
	 */
	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	/**
	 * Getter.
	 *
	 * @return String stage
	 */
	public String getStage() {
		return stage;
	}

	/**
	 * Setter.
	 *
	 * @param stage
	 *            stage
	 */
	public void setStage(String stage) {
		this.stage = stage;
	}

	/**
	 * Getter.
	 *
	 * @return long timeFrom
	 */
	public long getTimeFrom() {
		return timeFrom;
	}

	/**
	 * Setter.
	 *
	 * @param timeFrom
	 *            time from
	 */
	public void setTimeFrom(long timeFrom) {
		this.timeFrom = timeFrom;
	}

	/**
	 * Getter.
	 *
	 * @return long timeTo
	 */
	public long getTimeTo() {
		return timeTo;
	}

	/**
	 * Setter.
	 *
	 * @param timeTo
	 *            time to
	 */
	public void setTimeTo(long timeTo) {
		this.timeTo = timeTo;
	}

	/**
	 * Getter.
	 *
	 * @return long menu item id
	 */
	public long getMenuItemId() {
		return menuItemId;
	}

	/**
	 * Setter.
	 *
	 * @param menuItemId
	 *            menu item id
	 */
	public void setMenuItemId(long menuItemId) {
		this.menuItemId = menuItemId;
	}

	/**
	 * Getter.
	 *
	 * @return List<ExternalLink>
	 */
	public List<ExternalLink> getLinks() {
		return links;
	}

	/**
	 * Setter.
	 *
	 * @param links
	 *            List<ExternalLink>
	 */
	public void setLinks(List<ExternalLink> links) {
		this.links = links;
	}

	/**
	 * Getter.
	 *
	 * @return day
	 */
	public Date getDay() {
		return day;
	}

	/**
	 * Setter.
	 *
	 * @param day
	 *            day
	 */
	public void setDay(Date day) {
		this.day = day;
	}

	/**
	 * Getter.
	 *
	 * @return int itemId
	 */
	public int getItemId() {
		return itemId;
	}

	/**
	 * Setter.
	 *
	 * @param itemId
	 *            item Id from server
	 */
	public void setItemId(int itemId) {
		this.itemId = itemId;
	}

    /**
     * Time to string, hh:mm.
     *
     * @return String
     */
    public String getTimeToString() {
        SimpleDateFormat dateFormat = Tools.getDateFormatter("HH:mm");
        // timeTo is in seconds, so it is scaled to milliseconds before formatting.
        return dateFormat.format(timeTo * 1000L);
    }

    /**
     * Time from string, hh:mm.
     *
     * @return String
     */
    public String getTimeFromString() {
        SimpleDateFormat dateFormat = Tools.getDateFormatter("HH:mm");
        // timeFrom is in seconds, so it is scaled to milliseconds before formatting.
        return dateFormat.format(timeFrom * 1000L);
    }

    /** Selected indicator setter. */
    public void setSelected(boolean selected) {
    	// selected is not a column. It is kept only in memory until saveSelection writes it to
    	// preferences.
    	this.selected = selected;
    }

    /** Is this live event set to be part of the timetable */
    public boolean isSelected() {
    	// This is only the in-memory flag. isOnMyTimetable reads the stored state, which can
    	// differ.
    	return this.selected;
    }

	/**
	 * Is the item on the user's timetable.
	 *
	 * @param context The Context used to read the preferences.
	 * @return true if the item was selected
	 */
	public boolean isOnMyTimetable(Context context) {
		// The preferences file is named per APP_ID, so each app id keeps its own selections.
		SharedPreferences settings = context.getSharedPreferences("igotmyapp.discovery." + WebServiceConfig.APP_ID, Context.MODE_PRIVATE);
		// The key is the prefix plus itemId, such as "LineUp.selected.42". A missing key counts as
		// not selected.
		return settings.getBoolean(LineUp.KEY_SELECTED + this.getItemId(), false);
	}

	/**
	 * Stores the selection state of this item.
	 *
	 * @param context
	 *            The Context used to write the preferences.
	 */
	public void saveSelection(Context context) {
		// read preferences
		SharedPreferences settings = context.getSharedPreferences("igotmyapp.discovery." + WebServiceConfig.APP_ID, Context.MODE_PRIVATE);
		// open preferences
		SharedPreferences.Editor editor = settings.edit();
		// store selection
		editor.putBoolean(LineUp.KEY_SELECTED + this.getItemId(), this.selected);
		// commit
		editor.commit();
	}

	public String getDayString(Context context) throws ParseException {
		Calendar cal1 = Calendar.getInstance();
		// day must be set, because Calendar.setTime cannot take null.
		cal1.setTime(this.getDay());
		Calendar today = Calendar.getInstance();
		Calendar yesterday = Calendar.getInstance();
		// Calendar.add rolls over month and year, so comparing YEAR and DAY_OF_YEAR also works
		// around New Year.
		yesterday.add(Calendar.DAY_OF_MONTH, -1);
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DAY_OF_MONTH, 1);
		String pattern;
		Locale currentLocale = Locale.getDefault();
		// German puts the day before the month with dots; other locales put the month first.
		if (currentLocale.getISO3Language().equals("deu")) {
			pattern = "EEE, d. MMM.";
		} else {
			pattern = "EEE, MMM d";
		}
		DateFormat dateFormatter = Tools.getDateFormatter(pattern);
		Resources res = context.getResources();
		// All comparisons use the default time zone and the current moment.
		if ((cal1.get(Calendar.YEAR) == today.get(Calendar.YEAR)
				&& cal1.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR))) {
			return res.getString(R.string.today).toUpperCase();
		} else if ((cal1.get(Calendar.YEAR) == yesterday.get(Calendar.YEAR)
				&& cal1.get(Calendar.DAY_OF_YEAR) == yesterday.get(Calendar.DAY_OF_YEAR))) {
			return res.getString(R.string.yesterday).toUpperCase();
		} else if ((cal1.get(Calendar.YEAR) == tomorrow.get(Calendar.YEAR)
				&& cal1.get(Calendar.DAY_OF_YEAR) == tomorrow.get(Calendar.DAY_OF_YEAR))) {
			return res.getString(R.string.tomorrow).toUpperCase();
		} else {
			return dateFormatter.format(this.getDay()).toUpperCase();
		}
	}
}
