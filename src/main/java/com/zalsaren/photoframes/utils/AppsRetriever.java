package com.zalsaren.photoframes.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.zalsaren.newframes.garden.flowers.gardenphotoframesnovel.R;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

/**
 * Fetches the promoted apps from the URL that R.string.promo_url sets and caches them.
 */
public class AppsRetriever {

    public static boolean canRetrieve(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    /**
     * Fetches off the main thread; on success the body is stored under "promo_apps" and the time
     * under "prev_sync_time". A failure stores nothing, so the next load tries again.
     */
    public static void retrieve(final Context context) {
        final String url = context.getString(R.string.promo_url);
        new Thread(() -> {
            try (InputStream in = new URL(url).openStream()) {
                String body = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
                PreferenceUtils.putString(context, "promo_apps", body);
                PreferenceUtils.putLong(context, "prev_sync_time", System.currentTimeMillis());
            } catch (Exception e) {
                Log.e("AppsRetriever", "retrieve: " + e);
            }
        }).start();
    }
}
