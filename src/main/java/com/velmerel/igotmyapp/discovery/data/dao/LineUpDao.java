package com.velmerel.igotmyapp.discovery.data.dao;

import android.content.Context;

import com.activeandroid.query.Select;
import com.velmerel.igotmyapp.discovery.data.model.LineUp;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Allows easy access to the line-up items.
 */
public final class LineUpDao {


	/**
	 * These are Unix seconds, to match timeFrom. The day column is in milliseconds and uses
	 * ONE_DAY_INMILLIS.
	 */
	final static long ONE_DAY_SECS = 24L * 60L * 60L;

	final static long ONE_DAY_INMILLIS = ONE_DAY_SECS * 1000L;

	final static long SIX_HOURS_IN_SECS = 6L * 3600;

	public static List<Date> getDays() {

		List<Date> days = new ArrayList<Date>();

		// Only timeFrom is loaded, and other fields stay unset. Ordering by day makes the
		// resulting days ascending.
		List<LineUp> list = new Select("timeFrom").from(LineUp.class).orderBy("day ASC").execute();

		SimpleDateFormat dateFormatter = new SimpleDateFormat("MM/dd/yyyy");

		for (LineUp element : list) {
			// Shifting back six hours files items that start before 6am under the previous day:
			// 02:00 on the 5th counts as the 4th. Formatting and parsing again cuts the time to
			// local midnight.
			try {
				// date
				days.add(dateFormatter.parse(dateFormatter.format(new Date(
						(element.getTimeFrom() - LineUpDao.SIX_HOURS_IN_SECS) * 1000L))));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		// remove all duplicates
		Set<Date> uniqueDays = new LinkedHashSet<Date>(days);
		// Duplicates were removed by the LinkedHashSet, which keeps first-seen, ascending order.
		days.clear();
		days.addAll(uniqueDays);
		return days;
	}

	/**
	 * Returns a collection containing all items of the specified day
	 * 
	 * @param day
	 * @return List with artists
	 */
	public static List<LineUp> getForDay(Date day) {

		// A festival day runs from 6am to 6am the next day. Example: day at 1,000,000,000 s gives
		// firstSec 1,000,021,600 and lastSec 1,000,108,000.
		long dayInSecs = (day.getTime() / 1000L);
		long firstSec = dayInSecs + SIX_HOURS_IN_SECS;
		long lastSec = dayInSecs + SIX_HOURS_IN_SECS + LineUpDao.ONE_DAY_SECS;

		// day must be a value from getDays, since rows match only on the exact millisecond day
		// value. Results are grouped by stage, ignoring case, then by start time.
		return new Select().from(LineUp.class).orderBy("LOWER(stage), timeFrom ASC").where(
				"(day = " + day.getTime() + " AND timeFrom >= " + firstSec + ") OR (day = "
				+ (day.getTime() + ONE_DAY_INMILLIS) + " AND timeFrom < " + lastSec + ")").execute();
	}

	// alle an diesem tag
	/**
	 * Returns a collection containing all selected items of the specified day
	 * 
	 * @param day
	 * @return List with artists
	 */
	public static List<LineUp> getMyForDay(Context context, Date day) {


		long dayInSecs = (day.getTime() / 1000L);
		long firstSec = dayInSecs + SIX_HOURS_IN_SECS;
		long lastSec = dayInSecs + SIX_HOURS_IN_SECS + LineUpDao.ONE_DAY_SECS;

		// from 6am inclusive to 6am exclusive next day
		List<LineUp> list = new Select().from(LineUp.class).orderBy("timeFrom ASC").where(
				"(day = " + day.getTime() + " AND timeFrom >= " + firstSec + ") OR (day = "
				+ (day.getTime() + ONE_DAY_INMILLIS) + " AND timeFrom < " + lastSec + ")").execute();

		// follow up check for preferences
		ArrayList<LineUp> newList = new ArrayList<LineUp>();
		// Selection is kept in shared preferences, not in the table, so the filtering happens
		// after the query.
		for (LineUp lineUp: list) {
			if (lineUp.isOnMyTimetable(context)) {
				newList.add(lineUp);
			}
		}
		return newList;
	}

	public static List<LineUp> getAll() {
		// Titles are sorted ignoring case.
		return new Select().from(LineUp.class).orderBy("LOWER(title) ASC").execute();
	}

}
