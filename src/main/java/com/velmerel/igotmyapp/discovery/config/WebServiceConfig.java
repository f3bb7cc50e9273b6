package com.velmerel.igotmyapp.discovery.config;

/**
 * In this class all App specific values can be set.
 */
public final class WebServiceConfig {

	private static String BASE = "http://appservice.example/api/app/";
	
	/** Insert your assigned APP_ID here */
	public static String APP_ID = "YOUR_APP_ID";

    /** Full URL to webservice */
	private static String ROOT_URL = BASE+APP_ID+"/";
	
	/** Base for the web service URI */
	public static final String WS_APP = ROOT_URL;

	/**
	 * Both URLs are built once when the class loads, so changing APP_ID later does not change
	 * them.
	 */
	public static final String WS_REGISTERFORPUSH = ROOT_URL + "register/gcm/";
}
