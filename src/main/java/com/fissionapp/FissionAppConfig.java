package com.fissionapp;

/**
 * The app's settings.
 */
public class FissionAppConfig {
    /**
     * Host of the app API; Host.Api() builds its URLs on it.
     */
    public static final String URI_AUTHORITY = "api.giftshop.example";
}
