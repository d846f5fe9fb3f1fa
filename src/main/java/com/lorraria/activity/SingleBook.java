package com.lorraria.activity;

/**
 * The push ids of this device, sent with a login (CommentRecyclerAdapter, helper.LoginDialog).
 * The book screen (SingleBookLoad) and the login dialog fill them from OneSignal.
 */
public class SingleBook {

    public static String onesignalId;
    public static String regId;
}
