package courier.tracking.all.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers when a cached item was last refreshed. An item stays fresh for one day.
 */
public class ExpiryPrefs {
    public static final long EXPIRY_MILLIS = 24 * 60 * 60 * 1000L;
    private final SharedPreferences prefs;

    public ExpiryPrefs(Context context) {
        prefs = context.getSharedPreferences("ExpiryPrefs", Context.MODE_PRIVATE);
    }

    /**
     * True when no timestamp is stored for key, or the stored one is older than EXPIRY_MILLIS.
     */
    public boolean isExpired(String key) {
        long stored = prefs.getLong(key, 0);
        return stored == 0 || System.currentTimeMillis() - stored > EXPIRY_MILLIS;
    }

    public void updateTimestamp(String key) {
        prefs.edit().putLong(key, System.currentTimeMillis()).commit();
    }
}
