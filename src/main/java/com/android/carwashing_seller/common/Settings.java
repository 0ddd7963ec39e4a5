/*
 * Process-wide settings: server endpoint URLs built from one base URL, plus mutable statics for
 * screen size and file paths that start empty or zero and are filled in elsewhere.
 */
package com.android.carwashing_seller.common;

public class Settings {
	
	/**
	 * Mutable at runtime, unlike the URL constants.
	 */
	public static boolean DEBUG = true;
	
	//基础URL
	public static final String BASE_URL = System.getProperty("carwashing.base_url", "http://www.service.example/carwashing/");

	/**
	 * The endpoint URLs are joined to BASE_URL once, when the class loads. The base URL property
	 * must therefore be set before that, and it needs a trailing slash: with the default value,
	 * this gives ".../carwashing/common".
	 */
	public static final String COMMON_URL = BASE_URL + "common";
	
	public static final String POST_URL = BASE_URL + "merchantpost";

	public static final String USER_URL = BASE_URL + "merchantuser";

	public static final String PARK_URL = BASE_URL + "merchantpark";
	
	public static final String VALEPARK_URL = BASE_URL + "merchantvaletpark";

	
	//DISPLAY
	public static int STATUS_BAR_HEIGHT = 0;
	/**
	 * Stays 0 until assigned. While it is 0, ChattingAdapter caps every picture wider than 0 to a
	 * width of 0.
	 */
	public static int DISPLAY_WIDTH = 0;
	public static int DISPLAY_HEIGHT = 0;

	/**
	 * PICTURE STATE
	 */
	public static final int APK_TYPE = 3;
	public static final String PICTURE_TEMP_EXTENSION = ".tmp";
	/**
	 * Request codes for camera, album and crop results.
	 */
	public static final int CAMERA = 1001, ALBUM = 1002, CROP = 1004;
	
	/**
	 * 图片路径 临时文件路径
	 */
	public static String TEMP_PATH = "";

	/**
	 * These paths are empty strings until assigned at runtime.
	 */
	public static String PIC_PATH = "";
	public static String PHOTO_PATH = "";
	public static String VIDEO_PATH = "";

	public static String APK_PATH = "";
	public static String APK_SAVE = "";

}
