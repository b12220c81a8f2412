package cn.jiguang.identity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

/**
 * The identity as the older store kept it (same keys and encrypted values as IdentityStore).
 */
final class LegacyIdentity {

    private static final String[] KEYS = {"state", "uid_n", "pwd_n", "rid_n", "rid_time", "device_id_n"};

    static boolean hasLegacy(Context context) {
        return LegacySpStore.getPrefs(context).contains("state");
    }

    /**
     * Null when the older store holds no identity.
     */
    static Bundle readBundle(Context context) {
        SharedPreferences p = LegacySpStore.getPrefs(context);
        if (!p.contains("state")) return null;
        Bundle bundle = new Bundle();
        bundle.putInt("state", p.getInt("state", 1));
        bundle.putString("uid_n", p.getString("uid_n", ""));
        bundle.putString("pwd_n", p.getString("pwd_n", ""));
        bundle.putString("rid_n", p.getString("rid_n", ""));
        bundle.putLong("rid_time", p.getLong("rid_time", 0));
        bundle.putString("device_id_n", p.getString("device_id_n", ""));
        return bundle;
    }

    static void clear(Context context) {
        SharedPreferences.Editor editor = LegacySpStore.getPrefs(context).edit();
        for (String key : KEYS) {
            editor.remove(key);
        }
        editor.commit();
    }
}
