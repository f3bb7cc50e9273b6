/*
 * Replaces the stored Event rows of one menu item with the list served at that item's URL. The
 * menu item is loaded by the itemId passed under PARAM_MENUITEM_ID, its URL is cut at '?', and a
 * GET is sent with the density class as res. Inside one transaction the item's old events are
 * deleted. Each parsed event is then tagged with the item id and saved, and its external links are
 * saved under parent type 16.
 */
package com.velmerel.igotmyapp.discovery.data.operation;

import android.content.Context;
import android.os.Bundle;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.foxykeep.datadroid.exception.ConnectionException;
import com.foxykeep.datadroid.exception.DataException;
import com.foxykeep.datadroid.network.NetworkConnection;
import com.foxykeep.datadroid.requestmanager.Request;
import com.foxykeep.datadroid.service.RequestService;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.velmerel.igotmyapp.discovery.aux.Tools;
import com.velmerel.igotmyapp.discovery.data.model.Event;
import com.velmerel.igotmyapp.discovery.data.model.ExternalLink;
import com.velmerel.igotmyapp.discovery.data.model.MenuItem;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class EventOperation implements RequestService.Operation {

	public static final String PARAM_MENUITEM_ID = "igotmyapp.api.menuitemid";

	@Override
	public Bundle execute(Context context, Request request) throws ConnectionException, DataException {

		Bundle resultData = new Bundle();

		// Get the menuitem from DB
		MenuItem menuItem = new Select().from(MenuItem.class).where("itemId = ?", request.getLong(PARAM_MENUITEM_ID)).executeSingle();
		
		String url = menuItem.getList();
		// Keeps only the part before the first '?', so 'events?x=1' becomes 'events'; the query
		// comes from params instead.
		url = url.substring(0, url.indexOf("?"));

		NetworkConnection networkConnection = new NetworkConnection(context, url);
		networkConnection.setMethod(NetworkConnection.Method.GET);

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("res", Tools.getDpiClassName(context));
		networkConnection.setParameters(params);

		// Execute the Connection
		NetworkConnection.ConnectionResult result = networkConnection.execute();

		// Format of GSON
		Gson gson = new GsonBuilder()
					.setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
					.create();

		try {
			ActiveAndroid.beginTransaction();

			// Delete the events of this menu item
			new Delete().from(Event.class).where("menuItemId = ?", menuItem.getItemId()).execute();

			Type listType = new TypeToken<ArrayList<Event>>() {}.getType();
			for(Event model : (List<Event>) gson.fromJson(result.body, listType)) {
				
				model.setMenuItemId(menuItem.getItemId());
				// The event is saved before its links are handled so that getId() has a row id.
				// Old links match parentId equal to id times 16, so id 3 clears parentId 48.
				model.save();

				// Delete old relations (parent type 16)
				new Delete().from(ExternalLink.class).where("parentId = ?", model.getId() * 16L).execute();

				for(ExternalLink ext : model.getLinks()){

					ext.setParentId(model.getId(), 16);
					ext.save();
				}
			}

			ActiveAndroid.setTransactionSuccessful();

		} catch (Exception e) {

			e.printStackTrace();
			// Any exception from parsing or saving, runtime ones included, is wrapped in
			// DataException. The finally block then ends the transaction unmarked, so the menu
			// item keeps its previous events.
			throw new DataException(e);

		}

		finally{
			ActiveAndroid.endTransaction();
		}

		return resultData;
	}
}
