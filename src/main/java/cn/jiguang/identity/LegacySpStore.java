package cn.jiguang.identity;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SharedPreferences file of the older store, from which AppKeyStore and IdentityStore migrate.
 */
final class LegacySpStore {

    static final String PREFS_NAME = "cn.jiguang.cache.legacy_";

    static SharedPreferences getPrefs(Context ctx) {
        return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    static String get(Context ctx, KeySlot slot) {
        return getPrefs(ctx).getString(slot.key, null);
    }

    static boolean put(Context ctx, KeySlot... slots) {
        SharedPreferences.Editor editor = getPrefs(ctx).edit();
        for (KeySlot slot : slots) {
            if (slot.value == null) {
                editor.remove(slot.key);
            } else {
                editor.putString(slot.key, slot.value);
            }
        }
        return editor.commit();
    }
}
