/*
 * Groups three small helpers: a layout-direction switch for a window that follows the current
 * configuration's locale, a connectivity check, and a blocking HTTP GET that returns the response
 * body as text. Only applyRtlLayout uses the stored context; the other two are static and take
 * what they need as arguments.
 */
package com.norlelia.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import com.pelrotor.android.device.ConfigurationLocaleKt;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Connection check, plain GET, and the right-to-left window layout for right-to-left locales.
 */
public final class NetworkHelper {

    private final Context context;

    public NetworkHelper(Context context) {
        this.context = context;
    }

    public void applyRtlLayout(Window window) {
        // Only switches to right-to-left; for a left-to-right locale the window's direction is
        // left unchanged.
        if (TextUtils.getLayoutDirectionFromLocale(ConfigurationLocaleKt.getLocale(
                context.getResources().getConfiguration())) == View.LAYOUT_DIRECTION_RTL) {
            window.getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service and no active network both count as not connected.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Returns the body of a GET on the address, or null when the request fails.
     */
    public static String fetchUrl(String address) {
        try {
            // This is a blocking network call, so it must not run on the main thread, where
            // Android rejects network access.
            HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
                // The body is decoded as UTF-8 whatever charset the response declares.
                return out.toString("UTF-8");
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            // Any IOException, including the one getInputStream throws for an error status, yields
            // null instead of a partial body.
            return null;
        }
    }
}
