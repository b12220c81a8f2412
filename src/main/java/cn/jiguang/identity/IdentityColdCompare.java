/*
 * Runs a one-time startup comparison between a copy of the identity preferences and the identity
 * file decoded by IdentityFileProbe. It reports an event only when the two disagree or the file
 * cannot be decoded. scheduleColdCompare queues compareInBackground, which takes the copy while
 * holding IdentityStore.lock and then hands the comparison to IdentityFileRecorder.runDelayed. Two
 * static flags, running and snapshotTaken, let each of those steps happen at most once per
 * process.
 */
package cn.jiguang.identity;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import cn.jiguang.executor.TaskExecutor;
import cn.jiguang.log.Logger;
import cn.jiguang.report.EventReporter;

final class IdentityColdCompare {

    private static volatile boolean running = false;
    private static boolean snapshotTaken = false;

    /**
     * Decrypts the preference value under key and grades it against the file's plaintext. It
     * returns -3 when a non-empty value fails to decrypt, and also adds the key to decFailKeys. It
     * returns 1 when both sides are empty or equal, -1 when only the preference side is empty, -2
     * when only the file side is empty, and 0 when both are set but differ. For example, stored ""
     * against expected "abc" gives -1.
     */
    private static int compareField(Map<String, Object> snap, String key, String expect, JSONArray decFailKeys) {
        Object raw = snap.get(key);
        String enc = raw instanceof String ? (String) raw : "";
        String sp = TextUtils.isEmpty(enc) ? "" : IdentityStore.decrypt(enc);
        if (!TextUtils.isEmpty(enc) && TextUtils.isEmpty(sp)) {
            decFailKeys.put(key);
            return -3;
        }
        boolean spEmpty = TextUtils.isEmpty(sp);
        boolean fileEmpty = TextUtils.isEmpty(expect);
        if (spEmpty && fileEmpty) return 1;
        if (spEmpty) return -1;
        if (fileEmpty) return -2;
        return sp.equals(expect) ? 1 : 0;
    }

    /**
     * 请求一次冷启动比对，仅首次请求生效；快照在 FUTURE_TASK 后台采集。
     */
    static void scheduleColdCompare(final Context ctx) {
        // The flag is set before submission and never reset, so even a failed submission blocks
        // every later request.
        if (running) {
            return;
        }
        running = true;
        try {
            TaskExecutor.execute("FUTURE_TASK", new Runnable() {
                public void run() {
                    synchronized (IdentityStore.lock) {
                        compareInBackground(ctx);
                    }
                }
            });
        } catch (Throwable t) {
            Logger.info("IdentityColdCompare", "request cold compare failed, " + t.getMessage());
        }
    }

    /**
     * 比对 sp 快照与身份文件并上报差异；文件不存在时跳过。
     */
    static void runColdCompare(Context ctx, Map<String, Object> spAll, long spSize) {
        // A missing file ends the check silently. An existing file that fails to decode is
        // reported as file_bad with the probe's reason and detail.
        IdentityFileProbe.ProbeResult r = IdentityFileProbe.readIdentityFile(ctx);
        if (!r.ok) {
            Logger.debug("IdentityColdCompare", "file_none, skip");
            return;
        }
        try {
            JSONObject extra = new JSONObject();
            extra.put("sp_sz", spSize);
            Object stObj = spAll.get("state");
            // Missing or wrongly typed state and ver entries are recorded as -1.
            extra.put("sp_state", stObj instanceof Integer ? (Integer) stObj : -1);
            long spVersion = spAll.get("ver") instanceof Long ? (Long) spAll.get("ver") : -1L;
            extra.put("sp_ver", spVersion);
            IdentityFileProbe.Identity fid = r.identity;
            if (fid == null) {
                String reason = r.reason + (r.detail != null ? ", " + r.detail : "");
                EventReporter.report(ctx, "identity_file_v1", "cold", "file_bad", r.fileSize, reason, null, extra, null);
                return;
            }
            JSONArray decFail = new JSONArray();
            // A uid of 0 or less means the file carries no uid, so it is compared as an empty
            // string.
            int c_uid = compareField(spAll, "uid_n", fid.uid > 0 ? String.valueOf(fid.uid) : "", decFail);
            int c_pwd = compareField(spAll, "pwd_n", fid.pwd, decFail);
            int c_rid = compareField(spAll, "rid_n", fid.rid, decFail);
            int c_did = compareField(spAll, "device_id_n", fid.deviceId, decFail);
            // The copy must contain a state entry, and uid, password and rid must all grade 1. The
            // device id may also be absent from the file (-2) while set in the preferences.
            // Example: all fields 1 and c_did -2 counts as same, so nothing is reported.
            boolean same = stObj != null && c_uid == 1 && c_pwd == 1 && c_rid == 1 && (c_did == 1 || c_did == -2);
            int result = same ? 0 : 1;
            if (result == 0) {
                Logger.debug("IdentityColdCompare", "same, did=" + c_did);
                return;
            }
            extra.put("c_uid", c_uid);
            extra.put("c_pwd", c_pwd);
            extra.put("c_rid", c_rid);
            extra.put("c_did", c_did);
            if (decFail.length() > 0) {
                extra.put("dec_fail", decFail);
            }
            // Places the preference version against the version recorded in the file. With sp_ver
            // 5 and file_sp_ver 7 the relation is sp_behind; with 9 and 7 it is file_behind.
            String rel;
            if (stObj == null) {
                rel = "sp_none";
            } else if (spVersion == fid.spVersion) {
                rel = "eq";
            } else if (spVersion < fid.spVersion) {
                rel = "sp_behind";
            } else {
                rel = "file_behind";
            }
            extra.put("rel", rel);
            extra.put("file_state", fid.state);
            extra.put("file_sp_ver", fid.spVersion);
            extra.put("file_gen", fid.generation);
            extra.put("file_eid", fid.eventId);
            extra.put("file_event_time", fid.eventTimeMs);
            // Time since the file's last recorded event, in milliseconds.
            extra.put("age_ms", System.currentTimeMillis() - fid.eventTimeMs);
            EventReporter.report(ctx, "identity_file_v1", "cold", "diff", r.fileSize, null, null, extra, null);
        } catch (Throwable t) {
            Logger.info("IdentityColdCompare", "cold compare failed, " + t.getMessage());
        }
    }

    /**
     * 采集 sp 快照后交给 IdentityFileRecorder 延迟执行实际比对。
     */
    static void compareInBackground(final Context ctx) {
        // This runs inside the IdentityStore.lock block opened by scheduleColdCompare, so the copy
        // is never taken while another holder of that lock is inside its block. The slower file
        // comparison is deferred through runDelayed.
        final ColdSnapshot s = takeSnapshot(ctx);
        if (s == null) {
            return;
        }
        IdentityFileRecorder.runDelayed(new Runnable() {
            public void run() {
                runColdCompare(ctx, s.entries, s.fileSize);
            }
        });
    }

    /**
     * Copies all preference entries into a new map so later edits do not change the comparison,
     * and records the store's .xml file size, or -1 if it does not exist. Returns null after the
     * first call or on failure, which stops compareInBackground.
     */
    private static ColdSnapshot takeSnapshot(Context ctx) {
        if (snapshotTaken) {
            return null;
        }
        snapshotTaken = true;
        try {
            File file = IdentityStore.identityFile(ctx, ".xml");
            return new ColdSnapshot(
                    new HashMap<>(IdentityStore.getPrefs(ctx).getAll()),
                    file.exists() ? file.length() : -1L);
        } catch (Throwable t) {
            Logger.info("IdentityColdCompare", "take snapshot failed, " + t.getMessage());
            return null;
        }
    }

    /**
     * Preference entries and file size as they stood when the copy was taken.
     */
    private static final class ColdSnapshot {
        final Map<String, Object> entries;
        final long fileSize;

        ColdSnapshot(Map<String, Object> entries, long fileSize) {
            this.entries = entries;
            this.fileSize = fileSize;
        }
    }
}
