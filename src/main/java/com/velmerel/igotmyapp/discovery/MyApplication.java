/*
 * Keeps a single request list for the app's lifetime. The getter returns the live list rather than
 * a copy, so callers add and remove requests on it directly.
 */
package com.velmerel.igotmyapp.discovery;

import com.activeandroid.app.Application;
import com.foxykeep.datadroid.requestmanager.Request;

import java.util.ArrayList;

public class MyApplication extends Application {

	private ArrayList<Request> mRequestList = new ArrayList<Request>();

	public ArrayList<Request> getRequestList() {
		return mRequestList;
	}

}
