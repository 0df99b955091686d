/*
 * Keeps the channel choice in a private shared-preferences file and reads it back, returning "NSE"
 * until some other value has been saved.
 */
package com.lorlerel.highlowscanner.preferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The saved channel. "NSE" (the default) selects the newer JSON API; any other value selects the
 * older feeds.
 */
public class Preference {

    private static final String PREFS_NAME = "highlowscanner";
    private static final String CHANNEL = "CHANNEL";

    private final SharedPreferences sharedPreferences;

    public Preference(Context context) {
        sharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public String getCHANNEL() {
        return sharedPreferences.getString(CHANNEL, "NSE");
    }

    public void setCHANNEL(String channel) {
        // apply() writes to disk in the background, but the new value is visible at once to reads
        // through the same preferences.
        sharedPreferences.edit().putString(CHANNEL, channel).apply();
    }
}
