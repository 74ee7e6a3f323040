/*
 * Reads and writes app settings in the default shared preferences, through a lazily created shared
 * instance built from the application context. When a key is unset, the getters return defaults:
 * not locked, list layout for both view types, theme 6 and brightness 0.5.
 */
package com.zentemex.xnxvideoplayer;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.annotation.NonNull;

class SettingsStore {
    public static SettingsStore instance;
    public final SharedPreferences preferences;

    public SettingsStore(@NonNull Context context) {
        this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * The first call creates the instance, and later calls return it without using their context.
     */
    public static SettingsStore getInstance(@NonNull Context context) {
        if (instance == null) {
            instance = new SettingsStore(context.getApplicationContext());
        }
        return instance;
    }

    public boolean isLocked() {
        return this.preferences.getBoolean("lock", false);
    }

    public boolean isMainViewTypeList() {
        return this.preferences.getBoolean("main_view_type", true);
    }

    public int getTheme() {
        return this.preferences.getInt("theme", 6);
    }

    public boolean isListView() {
        return this.preferences.getBoolean("view_type", true);
    }

    public void setLastBrightness(float f) {
        // commit writes synchronously and waits until the value is stored.
        this.preferences.edit().putFloat("last_brightness", f).commit();
    }

    public float getLastBrightness() {
        return this.preferences.getFloat("last_brightness", 0.5f);
    }
}
