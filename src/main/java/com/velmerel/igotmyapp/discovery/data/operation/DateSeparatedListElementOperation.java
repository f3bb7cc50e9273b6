/*
 * Replaces the TitleTextImageLink rows of one menu item with a fresh list fetched from that item's
 * list URL. execute loads the menu item whose itemId is passed under PARAM_MENUITEM_ID, cuts the
 * query part off its URL, adds the density class as res and issues a GET. A ConnectionException
 * from the request propagates unwrapped, before the database is touched. Inside one transaction
 * the item's old rows are deleted, then each parsed row and its external links are saved under
 * parent type 4.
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
import com.velmerel.igotmyapp.discovery.data.model.MenuItem;
import com.velmerel.igotmyapp.discovery.data.model.TitleTextImageLink;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class DateSeparatedListElementOperation implements RequestService.Operation {

	public static final String PARAM_MENUITEM_ID = "igotmyapp.api.menuitemid";

	@Override
	public Bundle execute(Context context, Request request) throws ConnectionException, DataException {

		Bundle resultData = new Bundle();

		// Get the menuitem from DB
		MenuItem menuItem = new Select().from(MenuItem.class).where("itemId = ?", request.getLong(PARAM_MENUITEM_ID)).executeSingle();
		
		String url = menuItem.getList();
		// Drops everything from the first '?' on, so 'list?page=1' becomes 'list'. The URL must
		// contain '?', and the query is rebuilt from params below.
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

			// Delete the rows of this menu item
			new Delete().from(TitleTextImageLink.class).where("menuItemId = ?", menuItem.getItemId()).execute();

			// The anonymous TypeToken subclass keeps the generic element type, so Gson builds
			// TitleTextImageLink objects instead of plain maps.
			Type listType = new TypeToken<ArrayList<TitleTextImageLink>>() {}.getType();
			for(TitleTextImageLink model : (List<TitleTextImageLink>) gson.fromJson(result.body, listType)) {
				
				model.setMenuItemId(menuItem.getItemId());
				// Saving first gives the row its id. Old links are then matched by parentId equal
				// to that id times 4, so row id 5 clears parentId 20.
				model.save();

				// Delete old relations (parent type 4)
				new Delete().from(ExternalLink.class).where("parentId = ?", model.getId() * 4L).execute();

				for(ExternalLink ext : model.getLinks()){

					ext.setParentId(model.getId(), 4);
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
