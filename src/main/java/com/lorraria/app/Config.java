package com.lorraria.app;

public class Config {
	// file upload url (replace the ip with your server address)
	public static final String FILE_UPLOAD_URL = "http://192.168.0.104/AndroidFileUpload/fileUpload.php";

	// Directory name to store captured images and videos
	public static final String IMAGE_DIRECTORY_NAME = "Android File Upload";
	
}
