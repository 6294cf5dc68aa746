/*
 * Static constants: the server base URL for remote files, and an app token.
 */
package com.galsavel.cars;

public class Config {
    public static final String ADMIN_PANEL_URL = "https://panel.example/admin/";

    public static final String TOKEN_APP = "YOUR_APP_TOKEN";

}
