/*
 * Downloads the gallery list from a menu item's URL and rebuilds the Gallery and GalleryImage
 * tables from it in one transaction. The menu item, found by the itemId under PARAM_MENUITEM_ID,
 * only supplies the URL. Before the new list is stored, every gallery row is deleted, whichever
 * menu item it came from. Each parsed gallery is saved, its old images are deleted by galleryId,
 * and its new images are saved with that id.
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
import com.velmerel.igotmyapp.discovery.data.model.Gallery;
import com.velmerel.igotmyapp.discovery.data.model.GalleryImage;
import com.velmerel.igotmyapp.discovery.data.model.MenuItem;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class GalleryOperation implements RequestService.Operation {

	public static final String PARAM_MENUITEM_ID = "igotmyapp.api.menuitemid";

	@Override
	public Bundle execute(Context context, Request request) throws  ConnectionException, DataException {

		Bundle resultData = new Bundle();

		// Get the menuitem from DB
		MenuItem menuItem = new Select().from(MenuItem.class).where("itemId = ?", request.getLong(PARAM_MENUITEM_ID)).executeSingle();
		String url = menuItem.getList();
		// Cuts the URL at the first '?', so 'gallery?a=b' becomes 'gallery'; the density class is
		// sent as res instead.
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

			// Delete all the galleries
			new Delete().from(Gallery.class).execute();

			Type listType = new TypeToken<ArrayList<Gallery>>() {}.getType();
			for (Gallery gallery : (List<Gallery>) gson.fromJson(result.body, listType)) {
				
				// Images are matched and tagged by the gallery's getItemId(), so the delete and
				// each new image use the same key.
				gallery.save();

				// Delete the images of this gallery
				new Delete().from(GalleryImage.class).where("galleryId = ?", gallery.getItemId()).execute();

				for (GalleryImage image : gallery.getImages()) {

					image.setGalleryId(gallery.getItemId());
					image.save();
				}
			}

			// Without this mark, endTransaction in finally rolls back the table-wide delete and
			// all saved galleries and images.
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
