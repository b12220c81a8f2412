/*
 * Keeps a versioned identity record (state, uid, password, rid, device id and event metadata) in a
 * file as a JSON frame whose secret fields are encrypted, and offers owner-only commits plus a
 * diagnostic read. commitRegister and commitClear build the next record from the cached one with
 * generation plus one. persistWithDiag then encodes it, checks the round trip, publishes it
 * through ProbeRecordFile and installs it into the CachedValue cache. A failed publish installs a
 * pending copy and schedules up to three delayed retries, which give up once a newer generation
 * appears. A thread-local two-slot array keeps the first failure kind and detail during a read or
 * persist, so results handed to IdentityFileRecorder carry the root cause.
 */
package cn.jiguang.identity;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import cn.jiguang.config.ConfigKeys;
import cn.jiguang.executor.TaskExecutor;
import cn.jiguang.util.AppContextHolder;
import cn.jiguang.util.CryptoUtil;
import cn.jiguang.process.ProcessRole;
import cn.jiguang.log.Logger;

import org.json.JSONObject;

public final class IdentityFileProbe {

    /**
     * Delay before each retry, indexed by the attempt that failed: 5 s after attempt 0, 30 s after
     * attempt 1, 120 s after attempt 2.
     */
    private static final long[] retryDelays = {5000L, 30000L, 120000L};
    private static volatile long retryDelayMs = 5000L;
    /**
     * cache and store are created together in ensureInit; a non-null cache means both exist.
     */
    private static volatile CachedValue<Identity> cache;
    private static volatile ProbeRecordFile store;
    private static final Object persistLock = new Object();
    /**
     * Set once an owner read has installed a decoded disk record; after that loadOwnerIdentity
     * never reads the disk again.
     */
    private static volatile boolean ownerLoaded = false;
    // 持久化链路上的失败诊断收集槽，[reason, detail]（first-write-wins）。
    private static final ThreadLocal<String[]> diagLog = new ThreadLocal<>();

    private IdentityFileProbe() {}

    /**
     * ok turns false only when the file is found missing. A file that exists but cannot be decoded
     * keeps ok true, with identity null and a reason set.
     */
    static final class ProbeResult {
        boolean ok;
        Identity identity;
        String reason;
        String detail;
        long fileSize = -1L;
    }

    /**
     * 读取身份文件，返回快照；读取或解码失败时原因记入 reason/detail。
     */
    static ProbeResult readIdentityFile(Context ctx) {
        // Starts ok as true so that an exception thrown before the existence check still reads as
        // a failed decode with reason "thrown", not as a missing file.
        ProbeResult r = new ProbeResult();
        r.ok = true;
        String[] diag = new String[2];
        // A fresh slot lets failures raised by the store listener or decodeIdentity fill reason
        // and detail. When nothing filled it, the reason falls back to "frame" for an unreadable
        // frame or "decode" for a rejected one. Removing the slot in finally keeps a later persist
        // on this thread from inheriting it.
        diagLog.set(diag);
        try {
            ProbeRecordFile file = getStore(resolveAppContext(ctx));
            r.ok = file.exists();
            if (!r.ok) return r;
            r.fileSize = file.length();
            byte[] frame = file.readOrReport();
            r.identity = frame != null ? decodeIdentity(frame) : null;
            if (r.identity == null) {
                r.reason = diag[0] != null ? diag[0] : (frame == null ? "frame" : "decode");
                r.detail = diag[1];
            }
        } catch (Throwable t) {
            r.reason = "thrown";
            r.detail = t.toString();
        } finally {
            diagLog.remove();
        }
        return r;
    }

    /**
     * Immutable record of one identity. Commits set generation to the previous value plus one, and
     * generation decides which record wins when the cache, the disk and retries compete.
     */
    public static final class Identity {
        public final int state;
        public final long uid;
        public final String pwd;
        public final String rid;
        public final long rotateTime;
        public final String deviceId;
        public final long generation;
        public final String eventId;
        public final long eventTimeMs;
        public final long spVersion;

        Identity(int state, long uid, String pwd, String rid, long rotateTime, String deviceId, long generation,
                 String eventId, long eventTimeMs, long spVersion) {
            this.state = state;
            this.uid = uid;
            this.pwd = pwd;
            this.rid = rid;
            this.rotateTime = rotateTime;
            this.deviceId = deviceId;
            this.generation = generation;
            this.eventId = eventId;
            this.eventTimeMs = eventTimeMs;
            this.spVersion = spVersion;
        }

        /**
         * State 1 with generation 0 is returned by currentIdentity when nothing is cached, so the
         * first commit gets generation 1. decodeIdentity would reject this state, so it never
         * comes from disk.
         */
        static Identity emptyIdentity() {
            return new Identity(1, 0L, "", "", 0L, "", 0L, "", 0L, 0L);
        }
    }

    /**
     * Other states are returned as the same object. The copy keeps every field, including
     * generation, so a later successful install of the same generation still replaces it.
     */
    private static Identity toPendingState(Identity identity) {
        // 仅 READY(3) 降级为 pending(2)
        if (identity.state != 3) {
            return identity;
        }
        return new Identity(2, identity.uid, identity.pwd, identity.rid,
                identity.rotateTime, identity.deviceId, identity.generation,
                identity.eventId, identity.eventTimeMs, identity.spVersion);
    }

    /**
     * Rejects frames whose generation is not positive, whose state is outside 2 to 5, or whose
     * state 3 lacks a positive uid, password or rid. Each rejection is reported through
     * reportDecodeError and returns null. Missing optional fields default to "" or 0, and a field
     * that fails to decrypt also becomes "". Example: {"g":4,"st":3} with no uid is rejected as
     * "cred".
     */
    private static Identity decodeIdentity(byte[] frame) {
        try {
            JSONObject json = new JSONObject(new String(frame, "UTF-8"));
            long generation = json.getLong("g");
            if (generation <= 0) {
                Logger.info("IdentityFileProbe", "decode reject, bad gen=" + generation);
                reportDecodeError(frame, "gen=" + generation);
                return null;
            }
            int state = json.getInt("st");
            if (state != 2 && state != 3 && state != 4 && state != 5) {
                Logger.info("IdentityFileProbe", "decode reject, bad state=" + state);
                reportDecodeError(frame, "state=" + state);
                return null;
            }
            // A uid that decrypts to non-numeric text falls back to 0.
            long uid = parseLongOr(decryptField(json.optString("uid", "")), 0L);
            String pwd = decryptField(json.optString("pwd", ""));
            String rid = decryptField(json.optString("rid", ""));
            long rotateTime = json.optLong("rt", 0L);
            String deviceId = decryptField(json.optString("did", ""));
            if (state == 3 && (uid <= 0 || TextUtils.isEmpty(pwd) || TextUtils.isEmpty(rid))) {
                Logger.info("IdentityFileProbe", "decode reject, READY without valid credential");
                reportDecodeError(frame, "cred");
                return null;
            }
            return new Identity(state, uid, pwd, rid, rotateTime, deviceId, generation,
                    json.optString("event_id", ""), json.optLong("event_time_ms", 0L),
                    json.optLong("sp_ver", 0L));
        } catch (Throwable t) {
            Logger.info("IdentityFileProbe", "decode failed, " + t.getMessage());
            reportDecodeError(frame, t.toString());
            return null;
        }
    }

    /**
     * Only fills the thread's diagnostic slot through recordFileError. The file length is looked
     * up through the global context and stays -1 when none is available. Exceptions are swallowed
     * so decoding still just returns null.
     */
    private static void reportDecodeError(byte[] frame, String detail) {
        try {
            Context ctx = AppContextHolder.getContext();
            long len = -1L;
            if (ctx != null) {
                len = getStore(ctx).length();
            }
            recordFileError(ctx, "identity_file_v1", "read", "decode", len, detail);
        } catch (Throwable ignored) {}
    }

    /**
     * Empty input and failed encryption both become "", so on disk an empty field and a failed
     * encryption look the same.
     */
    private static String encryptField(String plain) {
        if (TextUtils.isEmpty(plain)) {
            return "";
        }
        String cipher = CryptoUtil.encrypt(plain, ConfigKeys.ENCRYPT_KEY);
        return cipher != null ? cipher : "";
    }

    private static String decryptField(String cipher) {
        if (TextUtils.isEmpty(cipher)) {
            return "";
        }
        String plain = CryptoUtil.decrypt(cipher, ConfigKeys.ENCRYPT_KEY);
        return plain != null ? plain : "";
    }

    private static long parseLongOr(String value, long fallback) {
        try {
            return TextUtils.isEmpty(value) ? fallback : Long.parseLong(value);
        } catch (Throwable ignored) {}
        return fallback;
    }

    /**
     * Refuses without a resolvable context, outside the owner process, or when uid, password or
     * rid is incomplete. Under persistLock it checks that the store can be built, then loads the
     * disk record once so the new generation continues from it. It then writes state 3 with
     * generation one above the current record, keeping the old device id when none is given.
     * Returns true only if the frame was published in this call; a later retry's outcome goes to
     * IdentityFileRecorder instead.
     */
    public static boolean commitRegister(Context ctx, long uid, String pwd, String rid,
                                         String deviceId, long rotateTime, long spVersion,
                                         String eventId, long eventTimeMs) {
        Context appContext = resolveAppContext(ctx);
        if (!checkWriteOwner(appContext, "commitRegister")) {
            return false;
        }
        if (uid <= 0 || TextUtils.isEmpty(pwd) || TextUtils.isEmpty(rid)) {
            Logger.info("IdentityFileProbe", "commitRegister reject, incomplete credential");
            return false;
        }
        synchronized (persistLock) {
            if (!probeFileOrReport(appContext, 3, spVersion, eventId, eventTimeMs)) {
                return false;
            }
            loadOwnerIdentity(appContext);
            Identity old = currentIdentity();
            Identity next = new Identity(3, uid, pwd, rid, rotateTime,
                    TextUtils.isEmpty(deviceId) ? old.deviceId : deviceId,
                    old.generation + 1, eventId, eventTimeMs, spVersion);
            return persistIdentity(appContext, next);
        }
    }

    /**
     * Writes state 4 with the credentials blanked and generation one above the current record; the
     * device id is kept unless clearDeviceId is true. The same owner and locking rules as
     * commitRegister apply.
     */
    public static boolean commitClear(Context ctx, boolean clearDeviceId, long spVersion,
                                      String eventId, long eventTimeMs) {
        Context appContext = resolveAppContext(ctx);
        if (!checkWriteOwner(appContext, "commitClear")) {
            return false;
        }
        synchronized (persistLock) {
            if (!probeFileOrReport(appContext, 4, spVersion,
                    eventId, eventTimeMs)) {
                return false;
            }
            loadOwnerIdentity(appContext);
            Identity old = currentIdentity();
            Identity next = new Identity(4, 0L, "", "", 0L,
                    clearDeviceId ? "" : old.deviceId,
                    old.generation + 1, eventId, eventTimeMs, spVersion);
            return persistIdentity(appContext, next);
        }
    }

    /**
     * Only checks that the store can be built. If building it throws, the event is recorded as a
     * final, uncommitted attempt 0 with reason "thrown", so the refused commit still leaves a
     * record.
     */
    private static boolean probeFileOrReport(Context ctx, int newState, long spVersion,
                                             String eventId, long eventTimeMs) {
        try {
            getStore(ctx);
            return true;
        } catch (Throwable t) {
            Logger.info("IdentityFileProbe", "file unavailable, skip event, " + t.getMessage());
            IdentityFileRecorder.updateRecord(ctx, new Identity(newState, 0L, "", "", 0L, "", 0L,
                            eventId, eventTimeMs, spVersion),
                    0, false, "thrown", t.toString(), true, 0L, -1L);
            return false;
        }
    }

    /**
     * Skipped once a disk record has been installed, or while the cache already holds a value.
     * When the file exists but yields no record, it records a "rebuild" error, and the commit
     * proceeds from the empty identity, so the generation restarts at 1.
     */
    private static void loadOwnerIdentity(Context ctx) {
        if (ownerLoaded) {
            return;
        }
        if (cache != null && cache.getValue() != null) {
            return;
        }
        try {
            byte[] frame = getStore(ctx).readOrReport();
            Identity disk = frame != null ? decodeIdentity(frame) : null;
            if (disk != null) {
                installIdentity(ctx, disk);
                ownerLoaded = true;
                return;
            }
            if (getStore(ctx).exists()) {
                Logger.warn("IdentityFileProbe", "owner load: file exists but unreadable, identity will be rebuilt");
                recordFileError(ctx, "identity_file_v1", "load", "rebuild",
                        getStore(ctx).length(), frame == null ? "frame" : "decode");
            }
        } catch (Throwable t) {
            Logger.info("IdentityFileProbe", "owner load failed, " + t.getMessage());
        }
    }

    /**
     * A refusal here is only logged with a stack trace, without the error report that the app key
     * store's check sends.
     */
    private static boolean checkWriteOwner(Context ctx, String op) {
        if (ctx == null) {
            return false;
        }
        if (isOwnerProcess(ctx)) {
            return true;
        }
        String msg = "identity write violation, op=" + op + ", cur process is not owner";
        Throwable t = new Throwable();
        Logger.error("IdentityFileProbe", msg + "\n" + Log.getStackTraceString(t));
        return false;
    }

    private static Identity currentIdentity() {
        Identity current = cache == null ? null : cache.getValue();
        return current == null ? Identity.emptyIdentity() : current;
    }

    /**
     * Never replaces a cached record with an older generation. An equal generation does replace
     * it, which lets a durable record overwrite its own pending copy.
     */
    private static void installIdentity(Context ctx, Identity identity) {
        CachedValue<Identity> c = getCache(ctx);
        Identity current = c.getValue();
        if (current != null && current.generation > identity.generation) {
            Logger.info("IdentityFileProbe", "install skip, stale gen=" + identity.generation
                    + " < cur=" + current.generation);
            return;
        }
        c.setValue(identity);
    }

    private static boolean persistIdentity(Context ctx, Identity identity) {
        return persistWithDiag(ctx, identity, 0);
    }

    /**
     * 持久化收口并收集失败诊断（reason, detail），供提交方上报；
     * 失败仍按 retryPersist 重试，重试次数记入 attempt。
     */
    private static boolean persistWithDiag(Context ctx, Identity identity, int attempt) {
        // A fresh slot per attempt keeps one attempt's root cause out of the next. The finally
        // block removes it even when publishIdentity throws.
        String[] diag = new String[2];
        diagLog.set(diag);
        boolean ok;
        try {
            ok = publishIdentity(ctx, identity, attempt, SystemClock.elapsedRealtime());
        } finally {
            diagLog.remove();
        }
        return ok;
    }

    /**
     * 以真实 publish 成功为准更新缓存并上报结果。
     * 失败时仅在内存中置为 pending 并安排重试。
     */
    private static boolean publishIdentity(Context ctx, Identity identity, int attempt, long t0) {
        String reason;
        byte[] frame = encodeIdentity(identity);
        if (frame == null) {
            reason = "encode";
        } else {
            // The frame is decoded again before writing, so a record that decodeIdentity would
            // reject is never put on disk, where it would later be unreadable.
            if (decodeIdentity(frame) != null) {
                boolean ok;
                try {
                    ok = getStore(ctx).publishVerified(frame);
                } catch (Throwable t) {
                    Logger.info("IdentityFileProbe", "publish error, " + t.getMessage());
                    recordFileError(ctx, "identity_file_v1", "publish", "thrown", getDiskSize(ctx),
                            "gen=" + identity.generation + ", " + t);
                    ok = false;
                }
                if (ok) {
                    installIdentity(ctx, identity);
                    Logger.debug("IdentityFileProbe", "identity durable, state=" + identity.state + ", gen=" + identity.generation);
                } else {
                    try {
                        installIdentity(ctx, toPendingState(identity));
                    } catch (Throwable t) {
                        Logger.info("IdentityFileProbe", "install pending failed, " + t.getMessage());
                    }
                    retryPersist(ctx, identity, attempt);
                }
                // finalResult is true on success or when attempt 3 failed. Earlier failures are
                // reported as not final because a retry has just been scheduled; for example, a
                // failed attempt 1 is reported as not final with a retry due in 30 s.
                boolean retry = !ok && attempt >= 3;
                notifyResult(ctx, identity, attempt, ok, retry ? "retry" : null, retry || ok, t0);
                return ok;
            }
            Logger.error("IdentityFileProbe", "publish reject, encode round-trip fail, state=" + identity.state);
            recordFileError(ctx, "identity_file_v1", "publish", "encode", getDiskSize(ctx),
                    "state=" + identity.state + ", gen=" + identity.generation);
            // The reason is left null so notifyResult takes the kind from the diagnostic slot.
            // When decodeIdentity's failed round trip has already filled that slot,
            // first-write-wins keeps its kind over "encode".
            reason = null;
        }
        // Encode and round-trip failures are final at once and are never retried.
        notifyResult(ctx, identity, attempt, false, reason, true, t0);
        return false;
    }

    /**
     * Generation, state, event metadata and rotate time are written in the clear, while uid,
     * password, rid and device id go through encryptField. decodeIdentity reads the same keys
     * back.
     */
    private static byte[] encodeIdentity(Identity i) {
        try {
            JSONObject json = new JSONObject();
            json.put("g", i.generation);
            json.put("event_id", i.eventId);
            json.put("event_time_ms", i.eventTimeMs);
            json.put("sp_ver", i.spVersion);
            json.put("st", i.state);
            json.put("uid", encryptField(String.valueOf(i.uid)));
            json.put("pwd", encryptField(i.pwd));
            json.put("rid", encryptField(i.rid));
            json.put("rt", i.rotateTime);
            json.put("did", encryptField(i.deviceId));
            return json.toString().getBytes("UTF-8");
        } catch (Throwable t) {
            Logger.info("IdentityFileProbe", "encode failed, " + t.getMessage());
        }
        return null;
    }

    /**
     * 持久化失败后延迟重试。重试前先判断 generation 并发叠加，
     * 缓存或磁盘已有同代及更新的 generation 则不再写入，避免旧 generation 覆盖新提交。
     */
    private static void retryPersist(final Context ctx, final Identity identity, final int attempt) {
        // By the time attempt 3 fails, publishIdentity has already reported it as final, so
        // exhaustion is only logged and recorded here.
        if (attempt >= 3) {
            Logger.info("IdentityFileProbe", "identity persist retry exhausted, gen=" + identity.generation);
            recordFileError(ctx, "identity_file_v1", "publish", "retry",
                    getDiskSize(ctx), "gen=" + identity.generation + ", max=3");
            return;
        }
        final Context appContext = resolveAppContext(ctx);
        // For attempts 0, 1 and 2 this picks 5000, 30000 and 120000 ms; the min clamp only bounds
        // the index.
        long delay = retryDelays[Math.min(attempt, retryDelays.length - 1)];
        Logger.info("IdentityFileProbe", "identity persist failed, retry in " + delay + "ms");
        TaskExecutor.executeDelayed("DELAY_TASK", new Runnable() {
            public void run() {
                // Rechecks under persistLock before writing: a newer generation in the cache or on
                // disk ends the retry as superseded. Example: while retrying gen 5, a disk record
                // of gen 5 with the same eventId finishes as committed without writing again.
                synchronized (persistLock) {
                    Identity cached = cache == null ? null : cache.getValue();
                    if (cached != null && cached.generation > identity.generation) {
                        IdentityFileRecorder.finishRecord(appContext, identity, attempt + 1, false,
                                "superseded", "cache gen=" + cached.generation);
                        return;
                    }
                    // A read or decode failure leaves disk null, so the retry goes ahead and
                    // writes.
                    Identity disk = null;
                    try {
                        byte[] frame = getStore(appContext).readOrReport();
                        disk = frame != null ? decodeIdentity(frame) : null;
                    } catch (Throwable ignored) {}
                    if (disk != null && disk.generation >= identity.generation) {
                        // 同代以 eventId 判 landed/conflict
                        boolean superseded = disk.generation > identity.generation;
                        boolean landed = !superseded && identity.eventId != null
                                && identity.eventId.equals(disk.eventId);
                        IdentityFileRecorder.finishRecord(appContext, identity, attempt + 1, landed,
                                superseded ? "superseded" : (landed ? null : "conflict"),
                                superseded ? "disk gen=" + disk.generation
                                        : (landed ? "landed" : "same gen, disk eid=" + disk.eventId));
                        return;
                    }
                    persistWithDiag(appContext, identity, attempt + 1);
                }
            }
        }, delay);
    }

    private static Context resolveAppContext(Context ctx) {
        if (ctx == null) {
            return AppContextHolder.getContext();
        }
        Context app = ctx.getApplicationContext();
        return app != null ? app : ctx;
    }

    private static boolean isOwnerProcess(Context ctx) {
        try {
            return ProcessRole.isOwnerProcess(ctx);
        } catch (Throwable ignored) {}
        return false;
    }

    private static long getDiskSize(Context ctx) {
        try {
            return getStore(ctx).length();
        } catch (Throwable ignored) {}
        return -1L;
    }

    /**
     * Outside a read or persist no slot is set on the thread, so only the log line remains.
     */
    private static void recordFileError(Context ctx, String file, String op, String kind, long fileSize, String detail) {
        Logger.info("IdentityFileProbe", "file error, op=" + op + ", kind=" + kind
                + ", size=" + fileSize);
        // 持久化链路上的失败填充收集槽（first-write-wins，保留根因），不单独上报
        String[] diag = diagLog.get();
        if (diag != null && diag[0] == null) {
            diag[0] = kind;
            diag[1] = detail;
        }
    }

    /**
     * 把本次持久化结果交给 IdentityFileRecorder。
     */
    private static void notifyResult(Context ctx, Identity identity, int attempt,
                                     boolean committed, String reason, boolean finalResult, long t0) {
        // A committed result has no reason; otherwise the explicit reason wins, else the slot's
        // kind. When both an explicit reason and a slot kind exist, the detail joins them.
        // Example: a final failure at attempt 3 with slot ["thrown", "gen=5, ..."] reports reason
        // "retry" and detail "thrown, gen=5, ...". Duration is measured from t0 in elapsed
        // realtime.
        try {
            String[] diag = diagLog.get();
            String outReason = committed ? null : (reason != null ? reason :
                    (diag != null ? diag[0] : null));
            String outDetail = diag != null
                    ? ((reason != null && diag[0] != null) ? diag[0] + ", " + diag[1] : diag[1]) : null;
            IdentityFileRecorder.updateRecord(ctx, identity, attempt, committed, outReason, outDetail,
                    finalResult, SystemClock.elapsedRealtime() - t0, getDiskSize(ctx));
        } catch (Throwable t) {
            Logger.info("IdentityFileProbe", "notify result failed, " + t.getMessage());
        }
    }

    /**
     * The store and cache are created lazily on first use, from whichever context arrives first.
     */
    private static ProbeRecordFile getStore(Context ctx) {
        ensureInit(ctx);
        return store;
    }

    private static CachedValue<Identity> getCache(Context ctx) {
        ensureInit(ctx);
        return cache;
    }

    /**
     * Double-checked initialization: store is written before the volatile cache, so a thread that
     * sees a non-null cache also sees the store. The listener sends the store's own read and write
     * failures into recordFileError, and so into the current thread's diagnostic slot.
     */
    private static void ensureInit(Context ctx) {
        if (cache != null) {
            return;
        }
        synchronized (IdentityFileProbe.class) {
            if (cache == null) {
                final Context appContext = ctx.getApplicationContext() != null
                        ? ctx.getApplicationContext() : ctx;
                store = new ProbeRecordFile(ProbeRecordFile.resolveFilesFile(ctx, "jcore_sp_diag_v1"),
                        "identity_file_v1",
                        new ProbeRecordFile.FileEventListener() {
                            public void onEvent(String op, String kind, long size, String detail) {
                                recordFileError(appContext, "identity_file_v1", op, kind, size, detail);
                            }
                        });
                cache = new CachedValue<Identity>(store, new CachedValue.ValueParser<Identity>() {});
            }
        }
    }
}
