/*
 * Keeps one SimpleCache per process, shared by all CacheManager instances through companion
 * fields. A lock on the class object guards those fields, and a reference count tracks users.
 * initCache must run before getCacheDataSourceFactory, and each initCache call is paired with one
 * releaseCache. The shared cache is released when the count returns to zero.
 */
package com.lorlanex.android.exoplayer

import android.content.Context
import android.os.Process
import androidx.media3.datasource.DataSource
import androidx.media3.datasource.cache.CacheDataSource
import androidx.media3.datasource.cache.LeastRecentlyUsedCacheEvictor
import androidx.media3.datasource.cache.SimpleCache
import java.io.File

/**
 * 封装缓存初始化/清理，统一管理 SimpleCache 生命周期。
 */
class CacheManager(private val context: Context) {
    private var cache: SimpleCache? = null

    fun getCacheDataSourceFactory(dataSourceFactory: DataSource.Factory): CacheDataSource.Factory {
        // Throws NullPointerException if initCache was not called or releaseCache has already
        // cleared the field.
        val safeCache = cache!!
        return CacheDataSource.Factory()
                .setCache(safeCache)
                .setUpstreamDataSourceFactory(dataSourceFactory)
                .setFlags(CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR)
    }

    /**
     * 注意：SimpleCache 同一目录只能被一个实例占用，否则会抛出
     * "Another SimpleCache instance uses the folder"。
     *
     * 进程内复用同一个 SimpleCache 并做引用计数；创建失败时回退到带进程号的新目录。
     */
    fun initCache(cacheFolder: File, maxCacheBytes: Long): SimpleCache {
        val evictor = LeastRecentlyUsedCacheEvictor(maxCacheBytes)
        // While a shared cache exists, a later call reuses it and ignores cacheFolder and
        // maxCacheBytes.
        return synchronized(CacheManager::class.java) {
            // 进程内复用同一个 SimpleCache，避免同一目录被多个实例占用
            var shared = globalCache
            if (shared == null) {
                globalDir = cacheFolder
                try {
                    shared = SimpleCache(cacheFolder, evictor)
                } catch (e: IllegalStateException) {
                    // Example: folder media in process 1234 falls back to the sibling folder
                    // media_p1234. If creating the cache there also fails, the exception leaves
                    // initCache.
                    val fb = File(cacheFolder.parentFile, "${cacheFolder.name}_p${Process.myPid()}")
                    if (!fb.exists()) fb.mkdirs()
                    globalDir = fb
                    shared = SimpleCache(fb, evictor)
                }
                globalCache = shared
                refCount = 1
            } else {
                refCount += 1
            }
            this.cache = shared
            shared
        }
    }

    fun releaseCache() {
        synchronized(CacheManager::class.java) {
            // The guard keeps the count from going negative when releaseCache is called more times
            // than initCache.
            if (refCount > 0) refCount -= 1
            if (refCount == 0) {
                try {
                    // Errors from release are ignored so the shared fields below are still
                    // cleared.
                    globalCache?.release()
                } catch (e: Exception) {
                }
                globalCache = null
                globalDir = null
            }
            cache = null
        }
    }

    companion object {
        @Volatile private var globalCache: SimpleCache? = null
        @Volatile private var globalDir: File? = null
        @Volatile private var refCount: Int = 0
    }
}
