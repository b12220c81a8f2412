/*
 * Keeps an in-memory value of type T next to a ProbeRecordFile and a parser; setValue swaps it
 * under a lock while getValue reads it without locking.
 */
package cn.jiguang.identity;

import android.os.SystemClock;

public final class CachedValue<T> {
    private final ProbeRecordFile store;
    private final ValueParser<T> codec;
    private volatile T value;
    private volatile ProbeRecordFile.FileStamp stamp;
    private final Object lock = new Object();
    /**
     * Long.MIN_VALUE means setValue has not run yet.
     */
    private volatile long updateTime = Long.MIN_VALUE;

    public interface ValueParser<T> {
    }

    public CachedValue(ProbeRecordFile store, ValueParser<T> codec) {
        this.store = store;
        this.codec = codec;
    }

    public T getValue() {
        return this.value;
    }

    public void setValue(T t) {
        synchronized (this.lock) {
            this.value = t;
            this.stamp = null;
            // Elapsed realtime keeps counting through deep sleep and does not move when the wall
            // clock is changed.
            this.updateTime = SystemClock.elapsedRealtime();
        }
    }
}
