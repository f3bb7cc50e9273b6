/*
 * Lazily creates one shared request manager bound to MyRequestService; every call after the first
 * returns that instance and ignores the context it is passed.
 */
package com.velmerel.igotmyapp.discovery.data.requestmanager;

import android.content.Context;

import com.foxykeep.datadroid.requestmanager.RequestManager;
import com.velmerel.igotmyapp.discovery.data.service.MyRequestService;

public final class MyRequestManager extends RequestManager {

	private static MyRequestManager sInstance;

	public static MyRequestManager from(Context context) {
		if (sInstance == null) {
			sInstance = new MyRequestManager(context);
		}

		return sInstance;
	}

	private MyRequestManager(Context context) {
		super(context, MyRequestService.class);
	}

}
