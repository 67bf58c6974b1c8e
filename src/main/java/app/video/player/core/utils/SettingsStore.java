/*
 * Wraps one private SharedPreferences file behind a lazily made static instance tied to the
 * application context. Getters fall back to speed 1.0 and brightness 0.5 when nothing is stored,
 * and setters write with apply().
 */
package app.video.player.core.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Player settings kept between runs: playback speed, window brightness (a 0..1 fraction) and
 * whether the controls are locked.
 */
public class SettingsStore {

    private static SettingsStore instance;

    private final Context context;
    private final SharedPreferences preferences;

    private SettingsStore(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences("player_settings", Context.MODE_PRIVATE);
    }

    /** One instance for the application. */
    public static synchronized SettingsStore getInstance(Context context) {
        // Keeping the application context rather than an activity lets the shared instance outlive
        // screens; a different application context replaces it.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new SettingsStore(context.getApplicationContext());
        }
        return instance;
    }

    public float getSpeed() {
        return preferences.getFloat("speed", 1.0f);
    }

    public void setSpeed(float speed) {
        // apply() returns at once and writes in the background, and a get right after it already
        // sees the new value.
        preferences.edit().putFloat("speed", speed).apply();
    }

    public float getBrightness() {
        return preferences.getFloat("brightness", 0.5f);
    }

    public void setBrightness(float brightness) {
        preferences.edit().putFloat("brightness", brightness).apply();
    }

    public void setLocked(Boolean locked) {
        preferences.edit().putBoolean("locked", locked).apply();
    }
}
