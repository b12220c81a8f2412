/*
 * Tracks whether push is unregistered, as a boolean in private SharedPreferences mirrored by a
 * volatile in-memory Boolean. Reads return the cached value, loading it from preferences once and
 * defaulting to false. Writes are allowed only from the owner process and update both the
 * preference and the cache.
 */
package cn.jiguang.identity;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import cn.jiguang.utils.AppContextHolder;
import cn.jiguang.process.ProcessRole;
import cn.jiguang.log.Logger;
import cn.jiguang.report.ErrorReporter;

public final class PushRegisterStateStore {
    private static final String PREF_NAME = "cn.jpush.android.push_register";
    private static final String KEY_PUSH_UNREGISTERED = "is_push_unregistered";
    private static final String TAG = "PushRegisterStateStore";

    /**
     * Null until the first load or write; after that isUnregistered returns it directly.
     */
    private static volatile Boolean cached;

    private PushRegisterStateStore() {
    }

    /**
     * Changes only memory, not preferences, so a new process reads the stored value again.
     */
    public static void cacheUnregistered(boolean unregistered) {
        cached = unregistered;
        Logger.info(TAG, "update in memory, unregistered=" + unregistered);
    }

    public static boolean isUnregistered(Context context) {
        Boolean value = cached;
        if (value != null) {
            return value;
        }
        // Double-checked under the class lock, so concurrent first calls load preferences only
        // once.
        synchronized (PushRegisterStateStore.class) {
            Boolean value2 = cached;
            if (value2 != null) {
                return value2;
            }
            boolean loaded = loadUnregistered(context);
            cached = loaded;
            return loaded;
        }
    }

    public static boolean setUnregistered(Context context, boolean unregistered) {
        Context appContext = getAppContext(context);
        if (!checkWritable(appContext, "setUnregistered")) {
            return false;
        }
        try {
            // commit writes synchronously; cached takes the requested value even when commit
            // returns false.
            boolean ok = getPrefs(appContext).edit().putBoolean(KEY_PUSH_UNREGISTERED, unregistered).commit();
            cached = unregistered;
            Logger.info(TAG, "set unregistered=" + unregistered + ", commit=" + ok);
            return ok;
        } catch (Throwable t) {
            Logger.warn(TAG, "set unregistered failed, " + t.getMessage());
            return false;
        }
    }

    private static boolean checkWritable(Context context, String op) {
        if (context == null) {
            return false;
        }
        if (isOwnerProcess(context)) {
            return true;
        }
        String msg = "push register state write violation, op=" + op + ", cur process is not owner";
        // Created only to capture the caller's stack for the log line and the error report.
        Throwable throwable = new Throwable();
        Logger.error(TAG, msg + "\n" + Log.getStackTraceString(throwable));
        ErrorReporter.report(context, "pushregister_" + op, throwable);
        return false;
    }

    /**
     * A missing context, an absent key or a read error all give false.
     */
    private static boolean loadUnregistered(Context context) {
        Context appContext = getAppContext(context);
        if (appContext == null) {
            return false;
        }
        try {
            return getPrefs(appContext).getBoolean(KEY_PUSH_UNREGISTERED, false);
        } catch (Throwable t) {
            Logger.warn(TAG, "read unregistered failed, " + t.getMessage());
            return false;
        }
    }

    private static boolean isOwnerProcess(Context context) {
        try {
            return ProcessRole.isOwnerProcess(context);
        } catch (Throwable ignore) {
            return false;
        }
    }

    /**
     * A null context falls back to the holder's context; otherwise the application context is used
     * when it is available.
     */
    private static Context getAppContext(Context context) {
        if (context == null) {
            return AppContextHolder.getContext();
        }
        Context appContext = context.getApplicationContext();
        return appContext != null ? appContext : context;
    }

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }
}
