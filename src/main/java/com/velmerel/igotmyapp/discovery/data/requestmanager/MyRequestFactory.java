/*
 * Builds the DataDroid Request objects that the app submits through MyRequestManager, with one
 * static builder for each kind of remote fetch. Each builder tags the request with one of the type
 * constants. Where the kind needs a parameter, the builder attaches it under a fixed key. Every
 * builder turns off the in-memory result cache. MyRequestService switches on the same constants to
 * pick the operation that runs the request, so a constant and its case there must change together.
 */
package com.velmerel.igotmyapp.discovery.data.requestmanager;

import com.foxykeep.datadroid.requestmanager.Request;

public final class MyRequestFactory {
	
	// Request types
	public static final int REQUEST_TYPE_APPDATA = 1;
	public static final int REQUEST_TYPE_DATESEPARATEDLISTELEMENT = 2;
	public static final int REQUEST_TYPE_LINEUP = 3;
	public static final int REQUEST_TYPE_YOUTUBEVIDEO = 4;
	public static final int REQUEST_TYPE_WEBLINK = 5;
	public static final int REQUEST_TYPE_GALLERY = 6;
	public static final int REQUEST_TYPE_EVENT = 7;
	public static final int REQUEST_TYPE_REGISTERFORPUSH = 8;
	
	// Bundle extras
	public static final String BUNDLE_EXTRA_APP_DATA = "com.velmerel.igotmyapp.discovery.appdata";
	
	private MyRequestFactory() {
	    // No public constructor
	}

	public static Request AppDataRequest() {
		Request request = new Request(REQUEST_TYPE_APPDATA);
		request.setMemoryCacheEnabled(false);
		return request;
	}

	public static Request DateSeparatedListElementRequest(long menuItemId) {
		Request request = new Request(REQUEST_TYPE_DATESEPARATEDLISTELEMENT);
		// The menu item id is stored as a long under this literal key, and all six menu-item
		// builders repeat the same string, so whatever reads the request must use exactly this
		// key.
		request.put("igotmyapp.api.menuitemid", menuItemId);
		request.setMemoryCacheEnabled(false);
		return request;
	}

	public static Request EventRequest(long menuItemId) {
		Request request = new Request(REQUEST_TYPE_EVENT);
		request.put("igotmyapp.api.menuitemid", menuItemId);
		request.setMemoryCacheEnabled(false);
		return request;
	}

	public static Request LineUpRequest(long menuItemId) {
		Request request = new Request(REQUEST_TYPE_LINEUP);
		request.put("igotmyapp.api.menuitemid", menuItemId);
		request.setMemoryCacheEnabled(false);
		return request;
	}

	public static Request YoutubeVideoRequest(long menuItemId) {
		Request request = new Request(REQUEST_TYPE_YOUTUBEVIDEO);
		request.put("igotmyapp.api.menuitemid", menuItemId);
		request.setMemoryCacheEnabled(false);
		return request;
	}

	public static Request WeblinkRequest(long menuItemId) {
		Request request = new Request(REQUEST_TYPE_WEBLINK);
		request.put("igotmyapp.api.menuitemid", menuItemId);
		request.setMemoryCacheEnabled(false);
		return request;
	}

	public static Request GalleryRequest(long menuItemId) {
		Request request = new Request(REQUEST_TYPE_GALLERY);
		request.put("igotmyapp.api.menuitemid", menuItemId);
		request.setMemoryCacheEnabled(false);
		return request;
	}
	
	public static Request RegisterForPushRequest(String registrationId) {
		Request request = new Request(REQUEST_TYPE_REGISTERFORPUSH);
		// The push registration id is stored as a String, not a long, under its own key.
		request.put("igotmyapp.api.registrationid", registrationId);
		request.setMemoryCacheEnabled(false);
		return request;
	}
	
}
