/*
 * Fetches a menu item's line-up list and replaces the stored LineUp rows with it in one
 * transaction. The menu item is loaded by the itemId under PARAM_MENUITEM_ID, its URL is cut at
 * '?', and a GET is sent with the density class as res. Gson is set to read dates as yyyy-MM-dd.
 * Each parsed entry is tagged with the menu item, saved, and gets its external links stored under
 * parent type 8.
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
import com.velmerel.igotmyapp.discovery.data.model.ExternalLink;
import com.velmerel.igotmyapp.discovery.data.model.LineUp;
import com.velmerel.igotmyapp.discovery.data.model.MenuItem;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class LineUpOperation implements RequestService.Operation {

	public static final String PARAM_MENUITEM_ID = "igotmyapp.api.menuitemid";

	@Override
	public Bundle execute(Context context, Request request) throws ConnectionException, DataException {

		Bundle resultData = new Bundle();

		// Get the menuitem from DB
		MenuItem menuItem = new Select().from(MenuItem.class).where("itemId = ?", request.getLong(PARAM_MENUITEM_ID)).executeSingle();
		
		String url = menuItem.getList();
		// Everything from the first '?' on is dropped; the request query is rebuilt from params.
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
		.setDateFormat("yyyy-MM-dd")
		.setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
		.create();

		// Parsing happens inside this try, so a date not matching the yyyy-MM-dd pattern, or any
		// other malformed body, ends as DataException and rolls back the delete.
		try {
			ActiveAndroid.beginTransaction();

			// Delete all the rows of LineUp // TODO delete for each menuitem.
			new Delete().from(LineUp.class).execute();

			Type listType = new TypeToken<ArrayList<LineUp>>() {}.getType();
			for(LineUp model : (List<LineUp>) gson.fromJson(result.body, listType)) {
				
				// Entries are tagged with the menu item's row id from getId().
				model.setMenuItemId(menuItem.getId());
				model.save();

				// Delete old relations (parent type 8)
				new Delete().from(ExternalLink.class).where("parentId = ?", model.getId() * 8L).execute();

				// getLinks() may be null, in which case the entry keeps no links. Old links were
				// already cleared by parentId equal to id times 8, so id 2 clears parentId 16.
				if(model.getLinks() != null)
					for(ExternalLink ext : model.getLinks()){

						ext.setParentId(model.getId(), 8);
						ext.save();
					}
			}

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
