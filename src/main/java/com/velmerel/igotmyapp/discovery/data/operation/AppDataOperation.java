/*
 * Refreshes the stored app definition from the app web service and rebuilds its menu tree inside
 * one ActiveAndroid transaction. execute sends a GET with the device's density class as res and
 * parses the JSON body with Gson into a MyApp. It then saves the app, each menu item, each item's
 * page and that page's external links, in that order. If the request fails while an app is already
 * stored, the old data is kept and an empty Bundle is returned; if nothing is stored, the
 * ConnectionException propagates.
 */
package com.velmerel.igotmyapp.discovery.data.operation;

import android.content.Context;
import android.os.Bundle;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.foxykeep.datadroid.exception.ConnectionException;
import com.foxykeep.datadroid.exception.DataException;
import com.foxykeep.datadroid.network.NetworkConnection;
import com.foxykeep.datadroid.requestmanager.Request;
import com.foxykeep.datadroid.service.RequestService;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.velmerel.igotmyapp.discovery.aux.Tools;
import com.velmerel.igotmyapp.discovery.config.WebServiceConfig;
import com.velmerel.igotmyapp.discovery.data.dao.AppDao;
import com.velmerel.igotmyapp.discovery.data.model.ExternalLink;
import com.velmerel.igotmyapp.discovery.data.model.MenuItem;
import com.velmerel.igotmyapp.discovery.data.model.MyApp;
import com.velmerel.igotmyapp.discovery.data.model.TitleTextImageLink;

import java.util.HashMap;

public final class AppDataOperation implements RequestService.Operation {

	@Override
	public Bundle execute(Context context, Request request) throws DataException, ConnectionException {
		Bundle resultData = new Bundle();

		// Initialize the Connection
		String url = WebServiceConfig.WS_APP;

		NetworkConnection networkConnection = new NetworkConnection(context, url);
		networkConnection.setMethod(NetworkConnection.Method.GET);

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("res", Tools.getDpiClassName(context));
		// Gson's LOWER_CASE_WITH_UNDERSCORES policy below maps JSON keys such as menu_items onto
		// camel-case fields such as menuItems.
		networkConnection.setParameters(params);

		// Execute the Connection
		NetworkConnection.ConnectionResult result = null;
		try {
			result = networkConnection.execute();
		} catch (ConnectionException e) {
			if(AppDao.getApp()==null) // Connection failed AND no saved data
				throw e; // = Error
			else return resultData; // Saved data exists, so let the user continue to use the old version
		}

		// Format of GSON
		Gson gson = new GsonBuilder()
				.setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
				.create();

		// Use JSON with GSON to create the model
		try {
			// The deletes run inside the transaction, so a parse or save failure below rolls them
			// back and the previous app and menu stay intact.
			ActiveAndroid.beginTransaction();

			// First delete the old
			new Delete().from(MyApp.class).execute(); 
			new Delete().from(MenuItem.class).execute();

			// Save
			MyApp app = gson.fromJson(result.body, MyApp.class);
			app.save();
			for(MenuItem item : app.getMenuItems()) {

				item.save();

				// Sibling - TitleTextImageLink
				new Delete().from(TitleTextImageLink.class).where("menuItemId = ?", item.getItemId()).execute();
				
				// Child of MenuItem
				if(item.getPage() != null) {
					item.getPage().setMenuItemId(item.getItemId());
					// The page is saved before its links so that getId() returns its row id. Old
					// links are matched by parentId equal to that id times 2, so page id 7 clears
					// parentId 14, and each new link gets the same type 2.
					item.getPage().save();

					// Delete old relations (parent type of a page is 2)
					new Delete().from(ExternalLink.class).where("parentId = ?", item.getPage().getId() * 2L).execute();

					for(ExternalLink ext : item.getPage().getLinks()){
						
						ext.setParentId(item.getPage().getId(), 2);
						ext.save();
					}
				}
			}

			// Reached only when every save succeeded; without this mark, endTransaction in the
			// finally block discards all deletes and inserts.
			ActiveAndroid.setTransactionSuccessful();

		} catch (Exception e) {

			e.printStackTrace();
			throw new DataException(e);
		}

		finally{
			ActiveAndroid.endTransaction();
		}
		return resultData;
	}
}
