/*
 * Test helper for the local stand-in of the app's remote server (FilmServer): starts it once per
 * JVM and points the app at it through the server address setting (common_data preferences).
 */
package com.app.filmywood.testsupport;

import android.content.Context;

public final class LocalServer {

    private LocalServer() {
    }

    /**
     * Starts the server on 127.0.0.1 (a free port) unless it already runs in this JVM, from any
     * class loader, and returns its base address "http://127.0.0.1:PORT/api/".
     */
    public static String start() {
        return FilmServer.start();
    }

    /** start(), then writes the address as both server settings ("const_url_base", "const_BASE_URL"). */
    public static String install(Context context) {
        String base = start();
        context.getSharedPreferences("common_data", Context.MODE_PRIVATE).edit()
                .putString("const_url_base", base)
                .putString("const_BASE_URL", base)
                .commit();
        return base;
    }
}
