/*
 * Builds a static base URL, ending in an empty tag parameter, from two settings at class load.
 */
package com.lorraria.helper;

public class ServerUrls {

	public static String URL;
	public static String shopCenterId = "1";
	public static String versionCode = "2";
	
	static {
		URL = "http://api.app-server.example?shopCenterId="+shopCenterId+"&versionCode=" + versionCode + "&tag=";
	}
}
