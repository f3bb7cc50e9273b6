/*
 * Fetches a menu item's weblink list and, in one transaction, replaces that item's stored Weblink
 * rows with it. The menu item is looked up by the itemId under PARAM_MENUITEM_ID. Its list URL is
 * cut at '?' and called with GET, with the density class as res. Weblinks carry no external links,
 * so each parsed row is only tagged with the item id and saved.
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
import com.velmerel.igotmyapp.discovery.data.model.MenuItem;
import com.velmerel.igotmyapp.discovery.data.model.Weblink;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Downloads and stores the weblinks of a menu item.
 */
public final class WeblinkOperation implements RequestService.Operation {

	/**
	 * The request carries the menu item id under this key.
	 */
	public static final String PARAM_MENUITEM_ID = "igotmyapp.api.menuitemid";

	@Override
	public Bundle execute(Context context, Request request) throws ConnectionException, DataException {

		Bundle resultData = new Bundle();

		// Get the menuitem from DB
		MenuItem menuItem = new Select().from(MenuItem.class).where("itemId = ?", request.getLong(PARAM_MENUITEM_ID)).executeSingle();
		String url = menuItem.getList();
		// Keeps the part before the first '?', so 'links?p=1' becomes 'links'. The URL must
		// contain '?'.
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
			new Delete().from(Weblink.class).where("menuItemId = ?", menuItem.getItemId()).execute();

			// The TypeToken keeps the element type Weblink at runtime, so Gson returns typed
			// objects for the loop.
			Type listType = new TypeToken<ArrayList<Weblink>>() {}.getType();
			// An empty JSON array leaves this menu item without weblinks once committed.
			List<Weblink> weblinks = gson.fromJson(result.body, listType);
			for (Weblink model : weblinks) {
				
				model.setMenuItemId(menuItem.getItemId());
				model.save();
			}

			// Reached only if every save succeeded. Otherwise endTransaction in finally discards
			// the delete, and the menu item keeps its old weblinks.
			ActiveAndroid.setTransactionSuccessful();

		} catch (Exception e) {

			e.printStackTrace();
			// Parse and database errors alike, runtime ones included, reach the caller as
			// DataException.
			throw new DataException(e);

		}

		finally{
			ActiveAndroid.endTransaction();
		}

		return resultData;
	}
}
