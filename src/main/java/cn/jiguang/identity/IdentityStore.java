/*
 * Keeps an encrypted identity record (uid, pwd, rid, rid time, device id, state) in one
 * SharedPreferences file that only the process ProcessRole reports as main may write, while other
 * processes read a cached Bundle. Register, clear and legacy migration write through a
 * TrackingEditor that copies every put and remove into a WriteRecord, bump a "ver" counter, and
 * commit under the shared lock. Each commit is then checked against the XML file on disk, with up
 * to two rewrites and a diagnostic event when something fails. After a write, a snapshot carrying
 * ver and a random per-process owner token is sent through SyncClient, and applySync in other
 * processes accepts it unless it is older than what they hold from the same token. Reads in the
 * owner process schedule a cold compare and migrate legacy data first; reads elsewhere fall back
 * to prefs or legacy data and request a sync at most once per interval.
 */
package cn.jiguang.identity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import cn.jiguang.config.ConfigKeys;
import cn.jiguang.util.AppContextHolder;
import cn.jiguang.util.CryptoUtil;
import cn.jiguang.util.DeviceIdUtil;
import cn.jiguang.util.ProcessUtil;
import cn.jiguang.ipc.ProcessRole;
import cn.jiguang.ipc.SyncClient;
import cn.jiguang.log.Logger;
import cn.jiguang.report.ErrorReporter;
import cn.jiguang.report.EventReporter;

import java.io.File;
import java.io.FileInputStream;
import java.security.SecureRandom;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * All state is static; lock serializes version bumps, commits, snapshots and cache swaps among
 * threads of one process.
 */
public final class IdentityStore {

    private static final String TAG = "IdentityStore";
    /**
     * Used both as the SharedPreferences name and as the file name base in identityFile, so
     * verification reads the same file the prefs write.
     */
    static final String PREFS_NAME = "cn.jiguang.cache.identity_";
    private static final String KEY_STATE = "state";
    private static final String KEY_UID = "uid_n";
    private static final String KEY_PWD = "pwd_n";
    private static final String KEY_RID = "rid_n";
    private static final String KEY_RID_TIME = "rid_time";
    private static final String KEY_DEVICE_ID = "device_id_n";

    /**
     * Only state 3 requires credentials in isStateValid; 2, 4 and 5 are also accepted, and
     * toBundle writes 1 when no state is stored.
     */
    private static final int STATE_REGISTERED = 3;
    private static final int STATE_CLEARED = 4;

    private static final long SYNC_INTERVAL_MS = 5000L;

    /**
     * elapsedRealtime of the last sync request or accepted sync; 0 means none yet, so the first
     * request is never throttled.
     */
    private static volatile long lastSyncRequestTime;
    private static volatile long syncIntervalMs = SYNC_INTERVAL_MS;
    /**
     * Non-owner copy of the identity; read without the lock first in currentBundle and replaced
     * only under lock.
     */
    private static volatile Bundle cachedBundle;
    static final Object lock = new Object();

    /**
     * Setting the low bit keeps the token nonzero, so it never equals the 0 that currentBundle
     * stores for a cache built from local disk; the first pushed snapshot therefore always
     * replaces such a cache.
     */
    private static final long ownerToken = new SecureRandom().nextLong() | 1;
    /**
     * Together with cachedVer, used only when an incoming token equals this one; a snapshot from a
     * new owner token is accepted whatever its ver.
     */
    private static long cachedOwnerToken;
    private static long cachedVer;

    /**
     * Maps ciphertext to plaintext; a failed decryption is stored as "" and not retried, and no
     * entry is removed here.
     */
    private static final ConcurrentHashMap<String, String> decryptCache =
            new ConcurrentHashMap<>();

    /**
     * Only the owner process pushes here; if no state is stored, readablePrefs runs the legacy
     * migration, which pushes its own snapshot.
     */
    public static void refresh(Context context) {
        Context ctx = resolveContext(context);
        if (ctx == null || !isOwnerProcess(ctx)) return;
        preloadColdCompare(ctx);
        SharedPreferences p = getPrefs(ctx);
        if (!p.contains(KEY_STATE)) {
            readablePrefs(ctx);
            return;
        }
        Bundle bundle;
        synchronized (lock) {
            bundle = toBundle(getPrefs(ctx));
        }
        pushToMainProcess(ctx, bundle);
    }

    /**
     * Rejects non-owner callers, uid <= 0 and empty pwd or rid before anything is written; an
     * empty ciphertext from encrypt means failure and aborts with an "encode" report.
     */
    public static boolean register(Context context, long uid,
                                    String pwd, String rid, String deviceId) {
        Context ctx = resolveContext(context);
        if (!checkOwner(ctx, "commitRegister")) return false;
        if (uid <= 0 || TextUtils.isEmpty(pwd) || TextUtils.isEmpty(rid)) {
            Logger.warn(TAG, "commitRegister reject, incomplete credential");
            return false;
        }
        String uidEnc = encrypt(String.valueOf(uid));
        String pwdEnc = encrypt(pwd);
        String ridEnc = encrypt(rid);
        if (TextUtils.isEmpty(uidEnc) || TextUtils.isEmpty(pwdEnc)
                || TextUtils.isEmpty(ridEnc)) {
            Logger.error(TAG, "commitRegister reject, encrypt failed");
            reportPublish(ctx, "encode", "commitRegister",
                    null, -1, collectDiag(ctx));
            return false;
        }
        // Taken once so the prefs value and the record file get the same timestamp.
        final long rt = System.currentTimeMillis();
        // execute runs inside commitWrite after the commit, under lock, and any exception it
        // throws is logged and dropped there.
        WriteRecord record = new WriteRecord("commitRegister") {
            @Override
            void execute(Context context) {
                IdentityFileRecorder.recordAsync(context, this, uid, pwd, rid, deviceId, rt);
            }
        };
        // The tracking editor copies each put into the record, so fillApiDiag can later compare
        // intended values with what the prefs hold.
        SharedPreferences.Editor editor = openEditor(ctx, record)
                .putInt(KEY_STATE, STATE_REGISTERED)
                .putString(KEY_UID, uidEnc)
                .putString(KEY_PWD, pwdEnc)
                .putString(KEY_RID, ridEnc)
                .putLong(KEY_RID_TIME, rt);
        // An empty deviceId leaves the stored one untouched; a failed encryption also keeps it,
        // with a report, while the rest of the write still goes ahead.
        if (!TextUtils.isEmpty(deviceId)) {
            String deviceIdEnc = encrypt(deviceId);
            if (TextUtils.isEmpty(deviceIdEnc)) {
                Logger.error(TAG, "commitRegister deviceId encrypt failed, keep existing");
                reportPublish(ctx, "encode", "commitRegister.deviceId",
                        null, -1, collectDiag(ctx));
            } else {
                editor.putString(KEY_DEVICE_ID, deviceIdEnc);
            }
        }
        return commitWrite(ctx, editor, record);
    }

    /**
     * Moves to state 4 and drops the credentials and rid time; the device id is removed only when
     * clearDeviceId is true.
     */
    public static boolean clear(Context context, boolean clearDeviceId) {
        Context ctx = resolveContext(context);
        if (!checkOwner(ctx, "commitClear")) return false;
        WriteRecord record = new WriteRecord("commitClear") {
            @Override
            void execute(Context context) {
                IdentityFileRecorder.recordQuick(context, this, clearDeviceId);
            }
        };
        SharedPreferences.Editor editor = openEditor(ctx, record)
                .putInt(KEY_STATE, STATE_CLEARED)
                .remove(KEY_UID)
                .remove(KEY_PWD)
                .remove(KEY_RID)
                .remove(KEY_RID_TIME);
        if (clearDeviceId) {
            editor.remove(KEY_DEVICE_ID);
        }
        return commitWrite(ctx, editor, record);
    }

    /**
     * Order matters: the cold compare finishes before the version is read, bumpVer reads the
     * current ver plus one, and the snapshot is taken after the commit, all under lock so two
     * writers never share a ver and the snapshot matches the commit. The push runs after the lock
     * is released and happens even when the commit failed; the return value reflects only the
     * commit.
     */
    private static boolean commitWrite(Context context, SharedPreferences.Editor editor,
                                        WriteRecord record) {
        boolean success;
        Bundle snap;
        synchronized (lock) {
            finishColdCompare(context);
            editor = bumpVer(context, editor, record);
            success = commitAndVerify(context, editor, record);
            try {
                record.execute(context);
            } catch (Throwable t) {
                Logger.warn(TAG, "record file skipped, " + t.getMessage());
            }
            snap = toBundle(getPrefs(context));
        }
        pushToMainProcess(context, snap);
        return success;
    }

    /**
     * Only non-owner processes accept snapshots. Example: cached token T with ver 7; an incoming T
     * with ver 6 is rejected, T with ver 7 is accepted because equal is not stale, and another
     * token with ver 1 is accepted. Accepting also resets lastSyncRequestTime, which delays the
     * next throttled request.
     */
    public static boolean applySync(Context context, Bundle bundle) {
        try {
            Context ctx = resolveContext(context);
            if (ctx == null || bundle == null || !bundle.containsKey(KEY_STATE)) {
                return false;
            }
            if (isOwnerProcess(ctx)) return false;
            int state = bundle.getInt(KEY_STATE);
            // Values are decrypted only to validate them; the cached Bundle keeps the encrypted
            // strings.
            long uid = parseLongOrDefault(decrypt(bundle.getString(KEY_UID)), 0);
            String pwd = decrypt(bundle.getString(KEY_PWD));
            String rid = decrypt(bundle.getString(KEY_RID));
            if (!isStateValid(state, uid, pwd, rid)) {
                Logger.warn(TAG, "sync reject, state=" + state);
                return false;
            }
            long ver = bundle.getLong(KEY_VER, 0);
            long token = bundle.getLong(KEY_OWNER_TOKEN, 0);
            synchronized (lock) {
                if (cachedBundle != null && token == cachedOwnerToken && ver < cachedVer) {
                    Logger.warn(TAG, "sync stale, ver=" + ver + " < " + cachedVer);
                    return false;
                }
                // Stores a copy, so later changes to the caller's Bundle do not reach the cache.
                cachedBundle = new Bundle(bundle);
                cachedOwnerToken = token;
                cachedVer = ver;
                lastSyncRequestTime = SystemClock.elapsedRealtime();
            }
            Logger.info(TAG, "identity synced, state=" + state + ", ver=" + ver);
            return true;
        } catch (Throwable e) {
            Logger.warn(TAG, "apply sync failed, " + e.getMessage());
            return false;
        }
    }

    /**
     * Goes through decrypting reads, so an undecryptable uid parses to 0 and yields false.
     */
    public static boolean isRegistered(Context context) {
        return getUid(context) > 0 && !TextUtils.isEmpty(getRid(context));
    }

    /**
     * State 3 needs uid > 0 and non-empty pwd and rid; states 2, 4 and 5 pass whatever the
     * credentials; anything else, including the default 1, fails.
     */
    static boolean isStateValid(int state, long uid,
                                          String pwd, String rid) {
        if (state == STATE_REGISTERED) {
            return uid > 0 && !TextUtils.isEmpty(pwd)
                    && !TextUtils.isEmpty(rid);
        }
        return state == 2 || state == STATE_CLEARED || state == 5;
    }

    // Commits, then checks the file on disk and rewrites up to twice if the new ver is missing.
    private static boolean commitAndVerify(Context context, SharedPreferences.Editor editor,
                                            WriteRecord record) {
        String opName = record.opName;
        JSONObject diag = collectDiag(context);
        long startMs = SystemClock.elapsedRealtime();
        String stage = "commit";
        String detail = null;
        String verifyInfo = null;
        boolean ok;
        try {
            // commit is synchronous and returns false on failure; a thrown exception is treated
            // the same way, with its text kept as detail.
            ok = editor.commit();
        } catch (Throwable t) {
            Logger.warn(TAG, opName + " failed, " + t.getMessage());
            detail = t.toString();
            ok = false;
        }
        Logger.info(TAG, opName + ", ok=" + ok);
        int rewriteCount = 0;
        // Verification runs only after a successful commit and while skipVerify is unset. Trace:
        // ver 5 missing on disk, rewrite #1 writes 6, rewrite #2 writes 7, and a third mismatch
        // falls through to the decision below.
        while (ok && !skipVerify && !verifyOnDisk(context)) {
            if (rewriteCount < 2) {
                rewriteCount++;
                Logger.warn(TAG, opName + " verify mismatch, rewrite #" + rewriteCount);
                try {
                    // Each rewrite bumps ver again through a plain editor, so record.version holds
                    // the last bumped value.
                    ok = bumpVer(context, getPrefs(context).edit(), record).commit();
                    detail = "rewrite #" + rewriteCount + " commit=" + ok;
                } catch (Throwable t2) {
                    detail = "rewrite #" + rewriteCount + " " + t2;
                    ok = false;
                }
                if (!ok) stage = "retry";
                continue;
            }
            // sz was measured before the commit; if the file was absent then and still is, the
            // prefs are taken as not file-backed and every later write skips verification.
            if (diag.optLong("sz", -1) < 0 && !identityFile(context, ".xml").exists()) {
                skipVerify = true;
                Logger.warn(TAG, opName
                        + " xml never appeared, treat as non-file SharedPreferences"
                        + ", skip verify from now on");
                verifyInfo = "nofile";
            } else {
                stage = "retry";
                ok = false;
                detail = "verify failed after " + rewriteCount + " rewrites";
            }
            break;
        }
        // Legacy data is cleared only after a write that counts as successful, including writes
        // repaired by rewrite or with verification skipped.
        if (ok) {
            LegacyIdentity.clear(context);
            if (verifyInfo == null && rewriteCount > 0) {
                verifyInfo = "repaired by rewrite #" + rewriteCount;
            }
            if (verifyInfo != null) {
                stage = "verify";
                detail = verifyInfo;
            }
        }
        // The per-key comparison is gathered only when something is reported: a failure, a repair
        // or the "nofile" case.
        if (!ok || verifyInfo != null) {
            fillApiDiag(context, record, diag);
        }
        long costMs = SystemClock.elapsedRealtime() - startMs;
        if (!ok || verifyInfo != null) {
            reportPublish(context, stage, opName, detail, costMs, diag);
        }
        // result is "ok", "verify" when a note was reported, or the failing stage, "commit" or
        // "retry".
        record.committed = ok;
        record.result = ok ? (verifyInfo != null ? "verify" : "ok") : stage;
        return ok;
    }

    /**
     * Once set, it stays set for the life of the process.
     */
    private static volatile boolean skipVerify;

    // Checks that the committed ver value is present in the XML file.
    private static boolean verifyOnDisk(Context context) {
        FileInputStream fis = null;
        try {
            File file = identityFile(context, ".xml");
            if (!file.exists()) {
                Logger.warn(TAG, "verify: xml missing");
                return false;
            }
            fis = new FileInputStream(file);
            int size = (int) Math.min(file.length(), 64 * 1024);
            byte[] buf = new byte[size];
            int off = 0;
            while (off < size) {
                int read = fis.read(buf, off, size - off);
                if (read < 0) break;
                off += read;
            }
            String xml = new String(buf, 0, off, "UTF-8");
            long ver = getPrefs(context).getLong(KEY_VER, 0);
            String expected = "name=\"" + KEY_VER + "\" value=\"" + ver + "\"";
            if (!xml.contains(expected)) {
                Logger.warn(TAG, "verify: " + expected + " not on disk"
                        + ", len=" + off);
                return false;
            }
            return true;
        } catch (Throwable t) {
            Logger.warn(TAG, "verify failed, " + t.getMessage());
            return false;
        } finally {
            try {
                if (fis != null) fis.close();
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * sz is -1 when the file is missing; a failure part way leaves the keys already added.
     */
    private static JSONObject collectDiag(Context context) {
        JSONObject obj = new JSONObject();
        try {
            File target = identityFile(context, ".xml");
            obj.put("sz", target.exists() ? target.length() : -1);
            File bak = identityFile(context, ".xml.bak");
            obj.put("bak", bak.exists() ? 1 : 0);
            obj.put("intr", Thread.currentThread().isInterrupted() ? 1 : 0);
        } catch (Throwable t) {
            Logger.warn(TAG, "collect diag failed, " + t.getMessage());
        }
        return obj;
    }

    /**
     * One per write. pendingValues and removedKeys hold the final intent for each key; version is
     * set by bumpVer, and committed and result by commitAndVerify. The base execute does nothing,
     * which is what migrateLegacy uses.
     */
    static class WriteRecord {
        final String opId = randomId();
        final String opName;
        final long timeMillis = System.currentTimeMillis();
        final java.util.Map<String, Object> pendingValues =
                new java.util.HashMap<>();
        final java.util.Set<String> removedKeys =
                new java.util.HashSet<>();
        long version;
        boolean committed;
        String result;

        WriteRecord(String opName) {
            this.opName = opName;
        }

        void execute(Context context) {
        }

        private static String randomId() {
            try {
                return java.util.UUID.randomUUID().toString();
            } catch (Throwable t) {
                // Fallback id built from wall-clock millis and nanoTime.
                return "t" + System.currentTimeMillis() + "-" + System.nanoTime();
            }
        }
    }

    private static SharedPreferences.Editor openEditor(Context context, WriteRecord record) {
        return new TrackingEditor(getPrefs(context).edit(), record);
    }

    /**
     * Forwards each call to the real editor and mirrors puts and removes into the record; the
     * returned editor is this wrapper, so chained calls stay tracked.
     */
    private static final class TrackingEditor implements SharedPreferences.Editor {
        private final SharedPreferences.Editor inner;
        private final WriteRecord record;

        TrackingEditor(SharedPreferences.Editor inner, WriteRecord record) {
            this.inner = inner;
            this.record = record;
        }

        /**
         * A put after a remove of the same key takes it out of removedKeys, so the record keeps
         * only the last operation.
         */
        private SharedPreferences.Editor track(String key, Object value) {
            record.removedKeys.remove(key);
            record.pendingValues.put(key, value);
            return this;
        }

        @Override
        public SharedPreferences.Editor putString(String key, String value) {
            inner.putString(key, value);
            return track(key, value);
        }

        @Override
        public SharedPreferences.Editor putStringSet(String key, java.util.Set<String> values) {
            inner.putStringSet(key, values);
            return track(key, values);
        }

        @Override
        public SharedPreferences.Editor putInt(String key, int value) {
            inner.putInt(key, value);
            return track(key, value);
        }

        @Override
        public SharedPreferences.Editor putLong(String key, long value) {
            inner.putLong(key, value);
            return track(key, value);
        }

        @Override
        public SharedPreferences.Editor putFloat(String key, float value) {
            inner.putFloat(key, value);
            return track(key, value);
        }

        @Override
        public SharedPreferences.Editor putBoolean(String key, boolean value) {
            inner.putBoolean(key, value);
            return track(key, value);
        }

        @Override
        public SharedPreferences.Editor remove(String key) {
            inner.remove(key);
            record.pendingValues.remove(key);
            record.removedKeys.add(key);
            return this;
        }

        @Override
        public SharedPreferences.Editor clear() {
            inner.clear();
            return this;
        }

        @Override
        public boolean commit() {
            return inner.commit();
        }

        @Override
        public void apply() {
            inner.apply();
        }
    }

    /**
     * Reads the current ver and adds one, so the first write on an empty store gets ver 1; every
     * caller here holds lock, so two writes cannot reuse a number.
     */
    private static SharedPreferences.Editor bumpVer(Context context, SharedPreferences.Editor editor,
                                                     WriteRecord record) {
        long ver = getPrefs(context).getLong(KEY_VER, 0) + 1;
        record.version = ver;
        record.pendingValues.put(KEY_VER, ver);
        return editor.putLong(KEY_VER, ver);
    }

    /**
     * Rechecks the state under lock because another thread may have migrated since readablePrefs
     * looked. Legacy strings are copied as stored, with no encryption step, and a missing legacy
     * state reads as 0. The commit result is ignored, and the snapshot is pushed either way.
     */
    private static void migrateLegacy(Context context, SharedPreferences p) {
        Bundle bundle;
        synchronized (lock) {
            if (p.contains(KEY_STATE)) return;
            Bundle snap = LegacyIdentity.readBundle(context);
            if (snap == null) return;
            finishColdCompare(context);
            WriteRecord record = new WriteRecord("migrate");
            SharedPreferences.Editor editor = bumpVer(context, openEditor(context, record), record)
                    .putInt(KEY_STATE, snap.getInt("state"))
                    .putString(KEY_UID, snap.getString("uid_n", ""))
                    .putString(KEY_PWD, snap.getString("pwd_n", ""))
                    .putString(KEY_RID, snap.getString("rid_n", ""))
                    .putLong(KEY_RID_TIME, snap.getLong("rid_time", 0))
                    .putString(KEY_DEVICE_ID, snap.getString("device_id_n", ""));
            commitAndVerify(context, editor, record);
            bundle = toBundle(p);
        }
        pushToMainProcess(context, bundle);
    }

    // Per key: -1 missing, 0 differs, 1 matches, 4 type differs; removed keys: 2 gone, 3 still present.
    private static void fillApiDiag(Context context, WriteRecord record, JSONObject diag) {
        try {
            diag.put("eid", record.opId);
            diag.put("event_time", record.timeMillis);
            diag.put("exp_ver", record.version);
            java.util.Map<String, ?> all = getPrefs(context).getAll();
            JSONObject apiDiag = new JSONObject();
            // Example: an expected Long 5 against a stored Integer 5 gives 4, because the classes
            // differ even though the numbers match.
            for (java.util.Map.Entry<String, Object> e : record.pendingValues.entrySet()) {
                Object expect = e.getValue();
                Object actual = all.get(e.getKey());
                int match;
                if (actual == null) {
                    match = -1;
                } else if (expect == null || expect.getClass() != actual.getClass()) {
                    match = 4;
                } else {
                    match = expect.equals(actual) ? 1 : 0;
                }
                apiDiag.put(e.getKey(), match);
            }
            for (String key : record.removedKeys) {
                apiDiag.put(key, all.containsKey(key) ? 3 : 2);
            }
            diag.put("api", apiDiag);
            Object apiVer = all.get(KEY_VER);
            // -1 marks a ver that is absent or not stored as a long.
            diag.put("api_ver", apiVer instanceof Long ? (Long) apiVer : -1);
        } catch (Throwable t) {
            Logger.warn(TAG, "api compare failed, " + t.getMessage());
        }
    }

    /**
     * sz is moved out of diag and sent as the size argument. dir is 0 when the prefs folder is
     * missing, 1 when it is not writable and 2 when it is writable.
     */
    private static void reportPublish(Context context, String stage, String opName, String detail,
                                       long costMs, JSONObject diag) {
        long size = diag.optLong("sz", -1);
        diag.remove("sz");
        try {
            File parent = identityFile(context, ".xml").getParentFile();
            diag.put("cost", costMs);
            diag.put("free", new File(context.getApplicationInfo().dataDir).getUsableSpace());
            diag.put("dir", !parent.exists() ? 0 : (parent.canWrite() ? 2 : 1));
            diag.put("legacy", LegacyIdentity.hasLegacy(context) ? 1 : 0);
            diag.put("spc", getPrefs(context).getClass().getName());
        } catch (Throwable t) {
            Logger.warn(TAG, "collect diag failed, " + t.getMessage());
        }
        EventReporter.report(context, "identity_sp", "publish",
                stage, size, detail, opName, diag);
    }

    /**
     * Returns the decrypted rid, or "" when it is missing or cannot be decrypted.
     */
    public static String getRid(Context context) {
        return readString(context, KEY_RID);
    }

    public static long getUid(Context context) {
        return parseLongOrDefault(readString(context, KEY_UID), 0);
    }

    public static String getPwd(Context context) {
        return readString(context, KEY_PWD);
    }

    /**
     * rid time is stored unencrypted, so it is read directly from the prefs or the Bundle.
     */
    public static long getRidTime(Context context) {
        Context ctx = resolveContext(context);
        if (ctx == null) return 0;
        return isOwnerProcess(ctx)
                ? readablePrefs(ctx).getLong(KEY_RID_TIME, 0)
                : currentBundle(ctx).getLong(KEY_RID_TIME, 0);
    }

    /**
     * Falls back to DeviceIdUtil when the stored id is empty or does not decrypt.
     */
    public static String getDeviceId(Context context) {
        String deviceId = readString(context, KEY_DEVICE_ID);
        if (!TextUtils.isEmpty(deviceId)) return deviceId;
        return DeviceIdUtil.readDeviceId(context);
    }

    /**
     * Returns "" both for empty input and for a null result from CryptoUtil, so callers treat an
     * empty return as failure.
     */
    static String encrypt(String value) {
        if (TextUtils.isEmpty(value)) return "";
        String r = CryptoUtil.encrypt(value, ConfigKeys.CRYPTO_KEY);
        return r != null ? r : "";
    }

    /**
     * Checks the cache first; a null result is cached as "" so the same bad value is not decrypted
     * again.
     */
    static String decrypt(String v) {
        if (TextUtils.isEmpty(v)) return "";
        String r = decryptCache.get(v);
        if (r == null) {
            r = CryptoUtil.decrypt(v, ConfigKeys.CRYPTO_KEY);
            if (r == null) r = "";
            decryptCache.put(v, r);
        }
        return r;
    }

    /**
     * Returns without sending when the process name is unknown or equals the package name; send
     * errors are logged, not thrown.
     */
    private static void pushToMainProcess(Context context, Bundle bundle) {
        try {
            String currentProcess = ProcessUtil.currentProcessName(context);
            if (currentProcess == null) return;
            if (currentProcess.equals(context.getPackageName())) return;
            SyncClient.getInstance().send("identitySync", bundle);
            Logger.info(TAG, "identity pushed to main process");
        } catch (Throwable e) {
            Logger.warn(TAG, "push identity failed, " + e.getMessage());
        }
    }

    /**
     * Runs only in the sync process. Example with a 5000 ms interval: last 10000, now 13000 is
     * skipped; now 15000 requests. The time is stored before the call, so a failed request still
     * holds back the next one.
     */
    private static void requestSyncIfNeeded(Context context) {
        if (!ProcessUtil.isSyncProcess(context)) return;
        long now = SystemClock.elapsedRealtime();
        long last = lastSyncRequestTime;
        long interval = syncIntervalMs;
        if (last != 0 && now - last < interval) return;
        lastSyncRequestTime = now;
        try {
            SyncClient.getInstance().requestSync();
        } catch (Throwable e) {
            Logger.warn(TAG, "request sync failed, " + e.getMessage());
        }
    }

    /**
     * Any exception counts as not the owner, so writes are refused and reads take the Bundle path.
     */
    private static boolean isOwnerProcess(Context context) {
        try {
            return ProcessRole.isMainProcess(context);
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * A refused write is logged with the current stack and reported through ErrorReporter.
     */
    private static boolean checkOwner(Context ctx, String op) {
        if (ctx == null) return false;
        if (isOwnerProcess(ctx)) return true;
        String msg = "identity write violation, op=" + op
                + ", cur process is not owner";
        Throwable stack = new Throwable();
        Logger.error(TAG, msg + "\n" + Log.getStackTraceString(stack));
        ErrorReporter.report(ctx, op, stack);
        return false;
    }

    /**
     * A null context falls back to AppContextHolder, and otherwise the application context is
     * preferred when it exists.
     */
    private static Context resolveContext(Context context) {
        if (context == null) return AppContextHolder.getContext();
        Context app = context.getApplicationContext();
        return app != null ? app : context;
    }

    /**
     * The owner process reads prefs, migrating first if needed; other processes read the cached
     * Bundle. Either way the value is decrypted.
     */
    private static String readString(Context context, String key) {
        Context ctx = resolveContext(context);
        if (ctx == null) return "";
        String v = isOwnerProcess(ctx)
                ? readablePrefs(ctx).getString(key, "")
                : currentBundle(ctx).getString(key, "");
        return decrypt(v);
    }

    /**
     * Empty or unparsable text, such as "abc", returns defaultValue.
     */
    private static long parseLongOrDefault(String s, long defaultValue) {
        try {
            if (!TextUtils.isEmpty(s)) {
                defaultValue = Long.parseLong(s);
            }
        } catch (Throwable ex) {
            // ignore
        }
        return defaultValue;
    }

    /**
     * Builds dataDir/shared_prefs/ plus the prefs name plus the suffix, the platform layout for
     * the prefs XML and its .bak file.
     */
    static File identityFile(Context context, String suffix) {
        File dir = new File(context.getApplicationInfo().dataDir, "shared_prefs");
        return new File(dir, PREFS_NAME + suffix);
    }

    static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Every owner read schedules the cold compare and migrates legacy data when no state is stored
     * yet.
     */
    private static SharedPreferences readablePrefs(Context context) {
        preloadColdCompare(context);
        SharedPreferences p = getPrefs(context);
        if (!p.contains(KEY_STATE)) {
            migrateLegacy(context, p);
        }
        return p;
    }

    /**
     * Failures are logged and never reach the caller.
     */
    private static void preloadColdCompare(Context context) {
        try {
            IdentityColdCompare.scheduleColdCompare(context);
        } catch (Throwable t) {
            Logger.warn(TAG, "cold compare skipped, " + t);
        }
    }

    private static void finishColdCompare(Context context) {
        try {
            IdentityColdCompare.compareInBackground(context);
        } catch (Throwable t) {
            Logger.warn(TAG, "cold compare skipped, " + t);
        }
    }

    /**
     * ver lives in the prefs, while owner_token exists only in snapshot Bundles.
     */
    private static final String KEY_VER = "ver";
    private static final String KEY_OWNER_TOKEN = "owner_token";

    /**
     * Copies the stored strings still encrypted, uses 1 when no state is stored, and stamps this
     * process's ownerToken.
     */
    private static Bundle toBundle(SharedPreferences p) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_STATE, p.getInt(KEY_STATE, 1));
        bundle.putString(KEY_UID, p.getString(KEY_UID, ""));
        bundle.putString(KEY_PWD, p.getString(KEY_PWD, ""));
        bundle.putString(KEY_RID, p.getString(KEY_RID, ""));
        bundle.putLong(KEY_RID_TIME, p.getLong(KEY_RID_TIME, 0));
        bundle.putString(KEY_DEVICE_ID, p.getString(KEY_DEVICE_ID, ""));
        bundle.putLong(KEY_VER, p.getLong(KEY_VER, 0));
        bundle.putLong(KEY_OWNER_TOKEN, ownerToken);
        return bundle;
    }

    /**
     * Lazily builds the cache with double-checked locking, from prefs when a state is stored and
     * otherwise from legacy data. When neither exists, an empty Bundle is returned without
     * caching, so the next call tries again. A sync is requested, subject to the throttle, on
     * every call.
     */
    private static Bundle currentBundle(Context context) {
        Bundle bundle = cachedBundle;
        if (bundle == null) {
            synchronized (lock) {
                bundle = cachedBundle;
                if (bundle == null) {
                    SharedPreferences p = getPrefs(context);
                    if (p.contains(KEY_STATE)) {
                        bundle = toBundle(p);
                    } else {
                        bundle = LegacyIdentity.readBundle(context);
                    }
                    if (bundle == null) {
                        bundle = new Bundle();
                    } else {
                        cachedBundle = bundle;
                        cachedOwnerToken = 0;
                        cachedVer = bundle.getLong(KEY_VER, 0);
                    }
                }
            }
        }
        requestSyncIfNeeded(context);
        return bundle;
    }
}
