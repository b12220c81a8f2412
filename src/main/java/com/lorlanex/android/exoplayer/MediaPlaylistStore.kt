/*
 * Process-wide in-memory holder for a playlist of Bundles, with a start index and a start
 * position, used to hand the playlist between components.
 */
package com.lorlanex.android.exoplayer

import android.os.Bundle
import java.util.concurrent.atomic.AtomicReference

/**
 * 跨组件的短期播放列表缓存（内存级）。
 */
object MediaPlaylistStore {
    private val itemsRef = AtomicReference<ArrayList<Bundle>>(ArrayList())
    private val startIndexRef = AtomicReference(0)
    private val startPositionRef = AtomicReference(0L)

    fun clear() {
        itemsRef.set(ArrayList())
        startIndexRef.set(0)
        startPositionRef.set(0L)
    }

    fun set(items: ArrayList<Bundle>, startIndex: Int, startPositionMs: Long) {
        // Both set and the items getter copy the list, so callers adding or removing entries later
        // never change the stored list.
        itemsRef.set(ArrayList(items))
        startIndexRef.set(startIndex)
        startPositionRef.set(startPositionMs)
    }

    val items: ArrayList<Bundle> get() = ArrayList(itemsRef.get())

    val startIndex: Int get() = startIndexRef.get()

    val startPositionMs: Long get() = startPositionRef.get()
}
