/*
 * Runs the requests built by MyRequestFactory. DataDroid's request service asks it for an
 * operation for each request's type, and it answers with a new operation object on each call. It
 * also sets how many operations may run at once.
 */
package com.velmerel.igotmyapp.discovery.data.service;

import com.foxykeep.datadroid.service.RequestService;
import com.velmerel.igotmyapp.discovery.data.operation.AppDataOperation;
import com.velmerel.igotmyapp.discovery.data.operation.DateSeparatedListElementOperation;
import com.velmerel.igotmyapp.discovery.data.operation.EventOperation;
import com.velmerel.igotmyapp.discovery.data.operation.GalleryOperation;
import com.velmerel.igotmyapp.discovery.data.operation.LineUpOperation;
import com.velmerel.igotmyapp.discovery.data.operation.RegisterForPushOperation;
import com.velmerel.igotmyapp.discovery.data.operation.WeblinkOperation;
import com.velmerel.igotmyapp.discovery.data.operation.YoutubeVideoOperation;
import com.velmerel.igotmyapp.discovery.data.requestmanager.MyRequestFactory;

public final class MyRequestService extends RequestService {

	@Override
	public Operation getOperationForType(int requestType) {
		Operation operation = null;

		// Each case constructs a new operation, so no operation object is shared between requests;
		// a type with no case leaves operation null, and null is returned.
		switch (requestType) {
		case MyRequestFactory.REQUEST_TYPE_APPDATA:
			operation = new AppDataOperation();
			break;
		case MyRequestFactory.REQUEST_TYPE_DATESEPARATEDLISTELEMENT:
			operation = new DateSeparatedListElementOperation();
			break;
		case MyRequestFactory.REQUEST_TYPE_EVENT:
			operation = new EventOperation();
			break;
		case MyRequestFactory.REQUEST_TYPE_LINEUP:
			operation = new LineUpOperation();
			break;
        case MyRequestFactory.REQUEST_TYPE_YOUTUBEVIDEO:
        	operation = new YoutubeVideoOperation();
			break;
        case MyRequestFactory.REQUEST_TYPE_WEBLINK:
        	operation = new WeblinkOperation();
			break;
        case MyRequestFactory.REQUEST_TYPE_GALLERY:
        	operation = new GalleryOperation();
			break;
        case MyRequestFactory.REQUEST_TYPE_REGISTERFORPUSH:
        	operation = new RegisterForPushOperation();
			break;
		}

		return operation;
	}

	@Override
	public int getMaximumNumberOfThreads() {
		// The service runs at most ten operations at the same time.
		return 10;
	}

}
