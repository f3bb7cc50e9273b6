/*
 * Stateless static helpers used across the screens. They turn a link of a given kind into an
 * Intent, convert units and display sizes, query storage and network state, produce an MD5 hex
 * digest, label dates relative to today, and invert bitmap colours. Each one reads what it needs
 * from the Context or from its arguments.
 */
package com.velmerel.igotmyapp.discovery.aux;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.PhoneNumberUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.velmerel.igotmyapp.discovery.R;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Tools {

	/**
	 * The Intent is chosen by the type string. type must be non-null because equals is called on
	 * it, and any unknown type falls back to viewing the URL.
	 */
	public static Intent generateIntentFromUrl(String url, String type, String title) {
		Intent i;

		if (type.equals("weblink")) {
			i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		} else if (type.equals("social")) {
			i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		} else if (type.equals("email")) {
			// For "email", url holds just the address; it becomes a mailto URI wrapped in a
			// chooser.
			i = Intent.createChooser(new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", url, null)), "Send email...");
		} else if (type.equals("phone")) {
			i = new Intent(Intent.ACTION_DIAL);
			// Separators are stripped, so "030 123-45" dials as "03012345".
			i.setData(Uri.fromParts("tel", PhoneNumberUtils.stripSeparators(url), null));
		} else if (type.equals("youtube")) {
			i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		} else if (type.equals("location")) {
			// Finds the first "lat,lng" pair anywhere in the text. For example, "Park 52.52,
			// 13.405" yields "52.52, 13.405" and the URI "geo:52.52, 13.405?q=52.52, 13.405". Text
			// without such a pair is viewed as a plain URL.
			Pattern p = Pattern.compile("(\\-?\\d+(\\.\\d+)?),\\s*(\\-?\\d+(\\.\\d+)?)");
			Matcher m = p.matcher(url);
			if (m.find()) {
				i = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + m.group(0) + "?q=" + m.group(0)));
			} else {
				i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			}
		} else {
			i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		}		
		return i;
	}

	public static int dipToPixels(Context context, int dip) {
		float density = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel: 7 dip at density 1.5 gives
		// 10.5, plus 0.5 is 11.0, which casts to 11.
		return (int)(dip * density + 0.5f);
	}

	public static Point getDisplaySize(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		Point size = new Point();
		// These calls report the current orientation, so width and height swap on rotation; the
		// max and min helpers below give orientation-independent values.
		size.set(display.getWidth(), display.getHeight());
		return size;
	}

	public static int getMaxDimension(Context context) {
		Point size = getDisplaySize(context);
		return Math.max(size.x, size.y);
	}

	public static int getMinDimension(Context context) {
		Point size = getDisplaySize(context);
		return Math.min(size.x, size.y);
	}

	public static long getBytesAvailable(String path) {
		StatFs stat = new StatFs(path);
		// The block size is cast to long before multiplying, which keeps large volumes from
		// overflowing int.
		return (long)stat.getBlockSize() * stat.getAvailableBlocks();
	}

	public static String MD5_Hash(String s) {
		MessageDigest m = null;

		try {
			m = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			// If MD5 is unavailable, the input is returned unchanged instead of a digest.
			return s;
		}

		byte[] bytes = s.getBytes();
		m.update(bytes,0,bytes.length);

		// Signum 1 makes the digest read as positive, and toString(16) drops leading zeros, so the
		// result can be shorter than 32 hex digits.
		return new BigInteger(1, m.digest()).toString(16);
	}

	@SuppressLint("NewApi")
	public static void startActivityWithAnimation(Activity activity, View view, Intent intent) {
		// The scale-up animation needs API 16; older devices start the activity without options.
		if(Build.VERSION.SDK_INT >= 16) {
			ActivityOptions opts = ActivityOptions.makeScaleUpAnimation(view, 0, 0, view.getWidth(), view.getHeight());
			activity.startActivity(intent, opts.toBundle());
		} else {
			activity.startActivity(intent);
		}
	}

	public static File getMassStorageFolder(Context context, String subfolder) {
		String packageName = context.getPackageName();
		File externalPath = Environment.getExternalStorageDirectory();
		File appDir = new File(externalPath.getAbsolutePath() + "/Android/data/" + packageName + "/files");
		if (subfolder != null) {
			appDir = new File(appDir, subfolder);
		}
		// Creates any missing parent folders and subfolder before returning the path.
		appDir.mkdirs();
		return appDir;
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		// A network counts only when one is active and reports that it is connected.
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

	public static long getDirSize(String dirStr){
		return getDirSize(new File(dirStr));
	}
	
	/**
	 * Sums file lengths recursively through subfolders; a path that does not exist yields 0.
	 */
	public static long getDirSize(File dir) {
		long size = 0;
		if (dir.exists()) {			
			File[] fileList = dir.listFiles();
			for (int i = 0; i < fileList.length; i++){	
				if (fileList[i].isDirectory()){
					size += getDirSize(fileList[i]);
				} else {
					size += fileList[i].length();
				} 
			}
		}
		return size;
	}

	public static String getDpiClassName(Context context){
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		String builtInDPI;

		switch(metrics.densityDpi){
		case DisplayMetrics.DENSITY_LOW:
			builtInDPI = "ldpi";
			break;
		case DisplayMetrics.DENSITY_MEDIUM:
			builtInDPI = "mdpi";
			break;
		case DisplayMetrics.DENSITY_HIGH:
			builtInDPI = "hdpi";
			break;

		case DisplayMetrics.DENSITY_XHIGH:
			builtInDPI = "xhdpi";
			break;

		case DisplayMetrics.DENSITY_XXHIGH:
			builtInDPI = "xxhdpi";
			break;
		default:
			// Any density without its own case maps to "hdpi".
			builtInDPI = "hdpi";
		}

		return builtInDPI;
	}

	public static void fixBackgroundRepeat(View view) {
		Drawable bg = view.getBackground();
		if (bg != null) {
			if (bg instanceof BitmapDrawable) {
				BitmapDrawable bmp = (BitmapDrawable) bg;
				// mutate gives this view its own drawable state, so changing the tile mode does
				// not affect other views that share the same bitmap resource.
				bmp.mutate();
				bmp.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
			}
		}
	}

	/**
	 * Returns the localized today, yesterday or tomorrow label, or else a short weekday and date,
	 * always upper-cased. The day comparison uses the device's default calendar, while formatting
	 * uses Berlin time.
	 */
	public static String formatDateToString(Context context, Date dateTime) throws ParseException {
		Calendar cal = Calendar.getInstance();
		cal.setTime(dateTime);

		Calendar today = Calendar.getInstance();
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DATE, -1);
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DATE, 1);
		
		//date format
		DateFormat dateFormatter;
		// German ("deu") puts the day before the month; every other language gets "EEE, MMM d".
		String lang = Locale.getDefault().getISO3Language();
		if (lang.equals("deu")) {
			dateFormatter = Tools.getDateFormatter("EEE, d. MMM.");
		} else {
			dateFormatter = Tools.getDateFormatter("EEE, MMM d");
		}

		Resources res = context.getResources();

		// If date is today
		if (cal.get(Calendar.YEAR) == today.get(Calendar.YEAR)
				&& cal.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR)) {
			// Both year and day-of-year must match, so the same date in another year is not
			// treated as today. Calendar.add carries yesterday and tomorrow across year
			// boundaries.
			return res.getString(R.string.today).toUpperCase();

		} else if(cal.get(Calendar.YEAR) == yesterday.get(Calendar.YEAR)
				&& cal.get(Calendar.DAY_OF_YEAR) == yesterday.get(Calendar.DAY_OF_YEAR)) {
			return res.getString(R.string.yesterday).toUpperCase();

		} else if(cal.get(Calendar.YEAR) == tomorrow.get(Calendar.YEAR)
				&& cal.get(Calendar.DAY_OF_YEAR) == tomorrow.get(Calendar.DAY_OF_YEAR)) {
			return res.getString(R.string.tomorrow).toUpperCase();

		} else {
			return dateFormatter.format(dateTime).toUpperCase();
		
		}
	}

	public static SimpleDateFormat getDateFormatter(String format) {
		SimpleDateFormat dateFormatter = new SimpleDateFormat(format);
		// Every formatter made here reads and writes times in the Europe/Berlin zone, whatever the
		// device's zone.
		dateFormatter.setTimeZone(TimeZone.getTimeZone("Europe/Berlin"));
		return dateFormatter;
	}

	/**
	 * Returns a new ARGB_8888 copy with each pixel's red, green and blue inverted and alpha kept;
	 * the original bitmap is not modified.
	 */
	public static Bitmap invert(Bitmap original) {
		// Create mutable Bitmap to invert, argument true makes it mutable
		 Bitmap inversion = original.copy(Bitmap.Config.ARGB_8888, true);

		 // Get info about Bitmap
		 int width = inversion.getWidth();
		 int height = inversion.getHeight();
		 int pixels = width * height;

		 // Get original pixels
		 int[] pixel = new int[pixels];
		 inversion.getPixels(pixel, 0, width, 0, 0, width, height);

		 // Modify pixels
		 for (int i = 0; i < pixels; i++)
			 pixel[i] ^= RGB_MASK;

		 // Set modified pixels
		 inversion.setPixels(pixel, 0, width, 0, 0, width, height);
		 return inversion;
	}
	
	/**
	 * XOR with this mask flips the low 24 colour bits and leaves the alpha byte unchanged, so
	 * 0xFF102030 becomes 0xFFEFDFCF.
	 */
	private static final int RGB_MASK = 0x00FFFFFF;
}
