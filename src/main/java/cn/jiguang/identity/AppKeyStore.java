/*
 * Stores the app key encrypted in its own SharedPreferences file and falls back to a legacy store
 * when that entry is empty. getAppKey moves a found legacy value into the new entry and then
 * clears the legacy slots, but only in the owner process. Every write passes checkWriteOwner, so
 * other processes can read the key but never change it.
 */
package cn.jiguang.identity;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import cn.jiguang.config.ConfigKeys;
import cn.jiguang.util.AppContextHolder;
import cn.jiguang.util.CryptoUtil;
import cn.jiguang.process.ProcessRole;
import cn.jiguang.log.Logger;
import cn.jiguang.report.ErrorReporter;

public final class AppKeyStore {

    private static final String TAG = "AppKeyStore";

    /**
     * A non-empty new entry wins outright: if it fails to decrypt, the result is "" and the legacy
     * store is not tried. The legacy value is returned even when this process may not migrate it.
     */
    public static String getAppKey(Context ctx) {
        Context appContext = getAppContext(ctx);
        if (appContext == null) return "";
        SharedPreferences prefs = getPrefs(appContext);
        String encrypted = prefs.getString("appkey_n", "");
        if (!TextUtils.isEmpty(encrypted)) {
            String decrypted = CryptoUtil.decrypt(encrypted, ConfigKeys.ENCRYPT_KEY);
            return decrypted != null ? decrypted : "";
        }
        String legacy = readLegacyAppKey(appContext);
        if (!TextUtils.isEmpty(legacy) && isOwnerProcess(appContext)) {
            migrateLegacyAppKey(appContext, legacy);
        }
        return legacy;
    }

    /**
     * An empty key is stored as "", which getAppKey treats as absent, so the next read falls back
     * to the legacy store again.
     */
    public static boolean saveAppKey(Context ctx, String appKey) {
        Context appContext = getAppContext(ctx);
        if (!checkWriteOwner(appContext, "set")) {
            return false;
        }
        String encrypted = TextUtils.isEmpty(appKey) ? "" : CryptoUtil.encrypt(appKey, ConfigKeys.ENCRYPT_KEY);
        return getPrefs(appContext).edit().putString("appkey_n", encrypted).commit();
    }

    /**
     * Legacy slots are cleared only after the commit succeeds, so a failed save keeps the legacy
     * value and the next owner read retries the migration.
     */
    private static void migrateLegacyAppKey(Context ctx, String value) {
        boolean ok = saveAppKey(ctx, value);
        Logger.debug(TAG, "migrate legacy appkey, ok=" + ok);
        if (ok) {
            clearLegacyPrefs(ctx);
        }
    }

    private static void clearLegacyPrefs(Context ctx) {
        try {
            LegacySpStore.put(ctx,
                    KeySlot.appKeyEncrypted().withValue(null),
                    KeySlot.appKeyPlain().withValue(null));
            Logger.debug(TAG, "legacy appkey sp cleared after migration");
        } catch (Throwable e) {
            Logger.info(TAG, "clear legacy appkey sp failed, " + e.getMessage());
        }
    }

    /**
     * The plain slot is used when the encrypted slot is empty or fails to decrypt; any exception
     * yields "".
     */
    private static String readLegacyAppKey(Context ctx) {
        try {
            String encrypted = LegacySpStore.get(ctx, KeySlot.appKeyEncrypted());
            if (!TextUtils.isEmpty(encrypted)) {
                String decrypted = CryptoUtil.decrypt(encrypted, ConfigKeys.ENCRYPT_KEY);
                if (!TextUtils.isEmpty(decrypted)) return decrypted;
            }
            String plain = LegacySpStore.get(ctx, KeySlot.appKeyPlain());
            return plain != null ? plain : "";
        } catch (Throwable e) {
            Logger.warn(TAG, "read legacy appkey failed: " + e.getMessage());
            return "";
        }
    }

    /**
     * A refusal in a non-owner process is logged with a fresh stack trace and reported under
     * "appkey_" plus op.
     */
    private static boolean checkWriteOwner(Context ctx, String op) {
        if (ctx == null) {
            return false;
        }
        if (isOwnerProcess(ctx)) {
            return true;
        }
        String msg = "appkey write violation, op=" + op + ", cur process is not owner";
        Throwable t = new Throwable();
        Logger.error(TAG, msg + "\n" + Log.getStackTraceString(t));
        ErrorReporter.report(ctx, "appkey_" + op, t);
        return false;
    }

    private static boolean isOwnerProcess(Context ctx) {
        try {
            return ProcessRole.isOwnerProcess(ctx);
        } catch (Throwable ignored) {}
        return false;
    }

    /**
     * A null argument falls back to the process-wide holder, which may itself return null.
     */
    private static Context getAppContext(Context ctx) {
        if (ctx == null) {
            return AppContextHolder.getContext();
        }
        Context applicationContext = ctx.getApplicationContext();
        return applicationContext != null ? applicationContext : ctx;
    }

    private static SharedPreferences getPrefs(Context ctx) {
        return ctx.getSharedPreferences("cn.jiguang.cache.appkey_", Context.MODE_PRIVATE);
    }
}
