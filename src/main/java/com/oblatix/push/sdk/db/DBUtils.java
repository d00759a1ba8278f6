package com.oblatix.push.sdk.db;

import android.content.Context;
import android.content.SharedPreferences;

/** The push SDK's store: its state, kept in the app's preferences under one name. */
public class DBUtils {

    private static SharedPreferences sStore;

    public static synchronized void init(Context context) {
        if (sStore == null) {
            sStore = context.getApplicationContext().getSharedPreferences("oblatix_push", Context.MODE_PRIVATE);
        }
    }

    public static SharedPreferences store(Context context) {
        init(context);
        return sStore;
    }
}
