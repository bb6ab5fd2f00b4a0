/*
 * Holds string values used as keys by other code. The fields are public static and not final, so a
 * reassignment is seen by every reader.
 */
package com.rennelor.community.config;

public class Setting {
	public static String DEVICE_TOKEN = "device_token";
	public static String FIRST_IN = "first_in";
	public static String SELECT_DONE = "Select_Done";
	public static String VERSION_CODE = "VersionCode";

	public static String NICK_NAME = "nickName";
	public static String PID = "pid";
	public static String PHOTO = "photo";
}
