/*
 * execute reads the id from the request and sends it as reg_id in a GET to
 * WebServiceConfig.WS_REGISTERFORPUSH. The response is ignored and nothing is stored locally.
 */
package com.velmerel.igotmyapp.discovery.data.operation;

import android.content.Context;
import android.os.Bundle;

import com.foxykeep.datadroid.exception.ConnectionException;
import com.foxykeep.datadroid.exception.DataException;
import com.foxykeep.datadroid.network.NetworkConnection;
import com.foxykeep.datadroid.requestmanager.Request;
import com.foxykeep.datadroid.service.RequestService;
import com.velmerel.igotmyapp.discovery.config.WebServiceConfig;

import java.util.HashMap;

/**
 * Handle a register to push request.
 * 
 * Sends the registrationId passed in the request to our server.
 */
public final class RegisterForPushOperation implements RequestService.Operation {

	/**
	 * The caller must put the registration id string under this request key.
	 */
	public static final String PARAM_REGISTRATIONID = "igotmyapp.api.registrationid";

	@Override
	public Bundle execute(Context context, Request request) throws ConnectionException, DataException {

		Bundle resultData = new Bundle();

		final String registrationId = request.getString(PARAM_REGISTRATIONID);
		
		// Initialize the Connection
		String url = WebServiceConfig.WS_REGISTERFORPUSH;

		NetworkConnection networkConnection = new NetworkConnection(context, url);
		networkConnection.setMethod(NetworkConnection.Method.GET);

		HashMap<String, String> params = new HashMap<String, String>();
		// Only reg_id is sent; unlike the download operations, no density class is added.
		params.put("reg_id", registrationId);
		networkConnection.setParameters(params);

		// Execute the Connection
		networkConnection.execute();
		
		// The Bundle is always empty. Success shows only in execute returning instead of throwing
		// ConnectionException.
		return resultData;
	}
}
