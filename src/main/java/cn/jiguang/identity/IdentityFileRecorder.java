/*
 * Tracks identity writes from preference commit to file commit and reports their combined outcome.
 * recordAsync and recordQuick store a preference state keyed by the record's operation id, then
 * hand a register or clear commit to a background executor. updateRecord and finishRecord look
 * that state up by an identity's event id and, when the rules allow, send one "identity_file_v1"
 * event joining the preference and file results. Calls whose id has no stored state return
 * silently. Access to the shared map is synchronized on the map itself.
 */
package cn.jiguang.identity;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

import cn.jiguang.executor.TaskExecutor;
import cn.jiguang.log.Logger;
import cn.jiguang.report.EventReporter;

final class IdentityFileRecorder {
    // Keeps at most 32 pending states; the oldest entry is dropped first.
    private static final Map<String, PrefsState> states = new LinkedHashMap<String, PrefsState>() {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, PrefsState> eldest) {
            return size() > 32;
        }
    };

    /**
     * Removes the state and reports whenever one was found, with cost and code of -1; on failure
     * resultDesc is passed through unchanged, even if null.
     */
    static void finishRecord(final Context context, IdentityFileProbe.Identity identity,
                             int attempt, boolean isFileOk, String resultDesc, String msg) {
        PrefsState prefState;
        synchronized (states) {
            prefState = states.remove(identity.eventId);
        }
        if (prefState != null) {
            writeReport(context, identity, prefState, attempt, isFileOk,
                    isFileOk ? "ok" : resultDesc, msg, -1L, -1L);
        }
    }

    static void updateRecord(final Context context, IdentityFileProbe.Identity identity,
                             int attempt, boolean fileOk, String resultDesc, String msg,
                             boolean isFinal, final long costMs, final long code) {
        PrefsState prefState;
        synchronized (states) {
            // A non-final update leaves the state in place so later attempts can still report; a
            // final one removes it, so at most one final report follows.
            prefState = isFinal ? states.remove(identity.eventId) : states.get(identity.eventId);
        }
        if (prefState == null) {
            return;
        }
        // The first attempt is reported only when something failed, later attempts only when final.
        boolean reportGiven;
        // For example, attempt 0 with both preferences and file ok sends nothing, while a failed
        // file sends a report; attempt 2 that is not final sends nothing and keeps the state.
        if (attempt == 0) {
            reportGiven = !prefState.ok || !fileOk;
        } else {
            reportGiven = isFinal;
        }
        if (reportGiven) {
            writeReport(context, identity, prefState, attempt, fileOk,
                    fileOk ? "ok" : resultDesc == null ? "fail" : resultDesc,
                    msg, costMs, code);
        }
    }

    private static void writeReport(Context context, IdentityFileProbe.Identity identity, PrefsState prefState,
                                    int attempt, boolean isFileOk, String resultDesc, String msg,
                                    long costMs, long code) {
        try {
            JSONObject extJson = new JSONObject();
            extJson.put("eid", identity.eventId);
            extJson.put("event_time", identity.eventTimeMs);
            extJson.put("sp_ok", prefState.ok ? 1 : 0);
            extJson.put("sp_k", prefState.spKey);
            extJson.put("sp_ver", identity.spVersion);
            extJson.put("file_ok", isFileOk ? 1 : 0);
            extJson.put("attempt", attempt);
            extJson.put("gen", identity.generation);
            extJson.put("cost", costMs);
            // Stays -1 when the free-space query throws.
            long free = -1L;
            try {
                free = context.getFilesDir().getUsableSpace();
            } catch (Throwable ignored) {
            }
            extJson.put("free", free);
            // Gives "sp0" or "sp1", with "|final" added for any attempt above 0, including calls
            // from finishRecord.
            String acc = "sp" + (prefState.ok ? 1 : 0);
            if (attempt > 0) {
                acc += "|final";
            }
            EventReporter
                    .report(context,
                            "identity_file_v1", "publish", resultDesc,
                            code, msg, prefState.fileName, extJson, acc);
        } catch (Throwable e) {
            Logger.i("IdentityFileRecorder", "report failed, " + e.getMessage());
        }
    }

    static void recordAsync(final Context context,
                            IdentityStore.WriteRecord record,
                            final long uid, final String pwd, final String rid, final String serverTime,
                            final long extra) {
        final String opId = record.opId;
        final long sp_version = record.version;
        final long eventTimeMs = record.timeMillis;
        // Stored before scheduling so the state is already in the map when the background commit
        // starts.
        rememberState(record);
        runDelayed(new Runnable() {
            @Override
            public void run() {
                IdentityFileProbe.commitRegister(context, uid, pwd, rid, serverTime, extra,
                        eventTimeMs, opId, sp_version);
            }
        });
    }

    static void recordQuick(final Context context,
                            IdentityStore.WriteRecord record, final boolean isLoad) {
        final String opId = record.opId;
        final long sp_version = record.version;
        final long eventTimeMs = record.timeMillis;
        rememberState(record);
        runDelayed(new Runnable() {
            @Override
            public void run() {
                IdentityFileProbe.commitClear(context, isLoad, eventTimeMs, opId, sp_version);
            }
        });

    }

    private static void rememberState(IdentityStore.WriteRecord record) {
        synchronized (states) {
            // A second record with the same opId replaces the earlier state; opName becomes
            // fileName and result becomes spKey.
            states.put(record.opId, new PrefsState(record.opName, record.committed, record.result));
        }
    }

    /**
     * The outer catch covers the executor refusing the task; the inner one keeps a failing task
     * from throwing out of the worker.
     */
    static void runDelayed(final Runnable task) {
        try {
            TaskExecutor.execute("DELAY_TASK", new Runnable() {
                @Override
                public void run() {
                    try {
                        task.run();
                    } catch (Throwable t) {
                        Logger.i("IdentityFileRecorder", "file task failed, " + t);
                    }
                }
            });
        } catch (Throwable t) {
            Logger.i("IdentityFileRecorder", "file task rejected, " + t);
        }
    }

    /**
     * Immutable snapshot of a preference write's outcome, read when a report is built.
     */
    private static final class PrefsState {
        final String fileName;
        final boolean ok;
        final String spKey;

        PrefsState(String fileName, boolean ok, String spKey) {
            this.fileName = fileName;
            this.ok = ok;
            this.spKey = spKey;
        }
    }
}
