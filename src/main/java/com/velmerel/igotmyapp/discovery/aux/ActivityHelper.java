/*
 * Maps a menu item's numeric type id to the screen that shows it. The Intent's extras tell that
 * screen which menu item to load and, for some types, the sort order, whether thumbnails show, or
 * a placeholder icon. startMenuItemActivity builds this Intent, launches it, and plays a slide-in
 * animation when the launch came from the menu.
 */
package com.velmerel.igotmyapp.discovery.aux;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.velmerel.igotmyapp.discovery.R;
import com.velmerel.igotmyapp.discovery.activity.AlphabeticalListActivity;
import com.velmerel.igotmyapp.discovery.activity.ContentDetailActivity;
import com.velmerel.igotmyapp.discovery.activity.ContentListActivity;
import com.velmerel.igotmyapp.discovery.activity.EventListActivity;
import com.velmerel.igotmyapp.discovery.activity.GalleryListActivity;
import com.velmerel.igotmyapp.discovery.activity.MyTimeTableActivity;
import com.velmerel.igotmyapp.discovery.activity.TimeTableActivity;
import com.velmerel.igotmyapp.discovery.activity.WeblinkListActivity;
import com.velmerel.igotmyapp.discovery.activity.YoutubeVideoListActivity;
import com.velmerel.igotmyapp.discovery.data.dao.TitleTextImageLinkDao;
import com.velmerel.igotmyapp.discovery.data.model.MenuItem;
import com.velmerel.igotmyapp.discovery.fragment.ContentListFragment;
import com.velmerel.igotmyapp.discovery.fragment.EventListFragment;

public class ActivityHelper {
	
	/**
	 * Returns null for any type id outside 1–12. "key.listorder" is ORDER_BY_DATE for types 1 and 9
	 * and ORDER_BY_TITLE for types 11 and 12.
	 */
	public static Intent getMenuItemActivityIntent(Context context, MenuItem selected) {
		// It stays null when no case matches, which is how callers detect an unsupported type.
		Intent i = null;

		// Several ids share one screen and differ only in their extras: 1 and 11, 5 and 6, and 9
		// and 12.
		switch (selected.getTypeId()) {
			case 1: i = new Intent(context, ContentListActivity.class); i.putExtra("key.menuitemid", selected.getItemId()); i.putExtra("key.listorder", ContentListFragment.ORDER_BY_DATE); break;
			case 2: i = new Intent(context, TimeTableActivity.class); i.putExtra("key.menuitemid", selected.getItemId()); break;
			case 3: i = new Intent(context, MyTimeTableActivity.class); i.putExtra("key.menuitemid", selected.getItemId()); break;
			case 4: i = new Intent(context, YoutubeVideoListActivity.class); i.putExtra("key.menuitemid", selected.getItemId()); break;
			case 5: i = new Intent(context, WeblinkListActivity.class); i.putExtra("key.menuitemid", selected.getItemId()); break;
			// Same screen as type 5, plus a drawable resource id under its own key.
			case 6: i = new Intent(context, WeblinkListActivity.class); i.putExtra("key.menuitemid", selected.getItemId()); i.putExtra("key.placeolderimageres", R.drawable.ticket_icon); break;//Weblinks with ticket icon
			case 7: i = new Intent(context, GalleryListActivity.class); i.putExtra("key.menuitemid", selected.getItemId()); break;
			// Opens a single detail page instead of a list. It reads the elements stored for the
			// menu item id and sends the first one's id, so that list must hold at least one
			// element; no "key.menuitemid" is sent.
			case 8: i = new Intent(context, ContentDetailActivity.class); i.putExtra("key.itemid", TitleTextImageLinkDao.getElements(selected.getItemId()).get(0).getId()); i.putExtra("key.type", ContentDetailActivity.TYPE_SINGLEPAGE);break;
			// Types 9 and 12 also differ in "key.showthumb", which is false here and true for 12.
			case 9: i = new Intent(context, EventListActivity.class); i.putExtra("key.listorder", EventListFragment.ORDER_BY_DATE); i.putExtra("key.showthumb", false); i.putExtra("key.menuitemid", selected.getItemId()); break;
			case 10: i = new Intent(context, AlphabeticalListActivity.class); i.putExtra("key.menuitemid", selected.getItemId()); break;
			case 11: i = new Intent(context, ContentListActivity.class); i.putExtra("key.menuitemid", selected.getItemId()); i.putExtra("key.listorder", ContentListFragment.ORDER_BY_TITLE); break;
			case 12:
				i = new Intent(context, EventListActivity.class); i.putExtra("key.menuitemid", selected.getItemId()); i.putExtra("key.listorder", EventListFragment.ORDER_BY_TITLE); i.putExtra("key.showthumb", true); break;
		}
		
		return i;
	}

	/**
	 * The context must be an Activity, because overridePendingTransition is an Activity method.
	 */
	public static void startMenuItemActivity(Activity context, MenuItem selected, boolean startFromMenu) {
		Intent intent = getMenuItemActivityIntent(context, selected);
		// A type id outside 1–12 has no screen, so nothing opens.
		if (intent == null) {
			return;
		}
		context.startActivity(intent);

		if (startFromMenu) {
			// Called right after startActivity so that the override applies to the launch just
			// made: the new screen slides in from the right while this one holds.
			context.overridePendingTransition(R.anim.pull_in_from_right, R.anim.hold);				
		}
	}
}
