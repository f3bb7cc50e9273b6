/*
 * Shares one AQuery across the process: every caller of getAQ gets the same instance, whatever
 * context it passes after the first call.
 */
package com.velmerel.igotmyapp.discovery.aux;

import android.content.Context;

import com.androidquery.AQuery;

/**
 * Holds the one AQuery of the process.
 */
public class Singleton {

	private static AQuery sAQ;

	/**
	 * Created on the first call from the application context, so it holds no activity.
	 */
	public static AQuery getAQ(Context context) {
		if (sAQ == null) {
			sAQ = new AQuery(context.getApplicationContext());
		}
		return sAQ;
	}
}
