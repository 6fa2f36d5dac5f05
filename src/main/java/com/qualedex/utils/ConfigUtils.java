package com.qualedex.utils;

/**
 * Package lists that NativeUtilsSocial uses to choose share targets.
 */
public class ConfigUtils {
    /** Apps offered in the Twitter share chooser: the official Twitter app. */
    public static String[] whitelistTwitter = { "com.twitter.android" };
    /** Apps kept out of share choosers. */
    public static String[] blacklist = {};
}
