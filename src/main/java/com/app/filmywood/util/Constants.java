/*
 * Groups fixed string keys and one int value for passing data between parts of the app; every
 * member is a compile-time constant.
 */
package com.app.filmywood.util;

/**
 * Constants class defines keys and values
 * shared across the application
 *
 */
public final class Constants {

    public static final String KEY_TITLE = "key_title";
    public static final String KEY_URL = "key_url";
    public static final String KEY_SEARCH_STRING = "key_search_string";
    public static final String KEY_OPEN_SEARCH = "key_open_search";
    public static final String KEY_MAIN_PAGE_CHANGE = "key_main_page_change";
    public static final String KEY_THEME_CHANGE = "key_theme_change";

    public static final String KEY_LINK_TYPE = "key_link_type";

    /**
     * The int sentinel -1, distinct from any non-negative id.
     */
    public static final int NO_SERVICE_ID = -1;
    public static final String KEY_SERVICE_ID = "key_service_id";

    /**
     * Private, so this final class can't be instantiated.
     */
    private Constants() {
        // Empty constructor
    }
}
