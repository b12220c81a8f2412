/*
 * Routes each open to one of two wrapped sources: URIs ending in .edu5 go to the encrypted source,
 * and all others go to the default one, with HLS playlist URIs first rewritten by PlayerUriToken.
 * read, getUri and getResponseHeaders delegate to whichever source open chose, so open must be
 * called before read.
 */
package app.player.datasource

import android.net.Uri
import androidx.media3.datasource.DataSource
import androidx.media3.datasource.DataSpec
import androidx.media3.datasource.TransferListener
import com.lorlanex.android.player.PlayerUriToken
import java.io.IOException

/**
 * 负责将加密 URI（.edu5）指向加密数据源，其余场景走默认数据源。
 */
class EncryptionAwareDataSource(
    private val defaultDataSource: DataSource,
    private val encryptedDataSource: DataSource,
) : DataSource {

    private var activeSource: DataSource? = null

    /**
     * Both sources get the listener because the target is picked only when open runs.
     */
    override fun addTransferListener(transferListener: TransferListener) {
        defaultDataSource.addTransferListener(transferListener)
        encryptedDataSource.addTransferListener(transferListener)
    }

    @Throws(IOException::class)
    override fun open(dataSpec: DataSpec): Long {
        val uri = dataSpec.uri
        val uriString = uri.toString()
        // Case-sensitive suffix match on the whole URI string, so "v.edu5" matches but
        // "v.edu5?t=1" does not.
        return if (uriString.endsWith(".edu5")) {
            activeSource = encryptedDataSource
            encryptedDataSource.open(dataSpec)
        } else {
            activeSource = defaultDataSource
            // Case-insensitive match anywhere in the string; buildUpon keeps every other DataSpec
            // field and replaces only the URI.
            if (uriString.contains(".m3u8", ignoreCase = true)) {
                val tokenUri = PlayerUriToken.getMtsHlsUriToken(uri)
                val tokenSpec = dataSpec.buildUpon()
                    .setUri(tokenUri)
                    .build()
                activeSource!!.open(tokenSpec)
            } else {
                activeSource!!.open(dataSpec)
            }
        }
    }

    @Throws(IOException::class)
    override fun read(buffer: ByteArray, offset: Int, readLength: Int): Int =
        activeSource!!.read(buffer, offset, readLength)

    override fun getUri(): Uri? = activeSource?.uri

    override fun getResponseHeaders(): Map<String, List<String>> =
        activeSource?.responseHeaders ?: emptyMap()

    /**
     * Closes both sources, not just the active one; separate try blocks let the second close run
     * even if the first throws.
     */
    override fun close() {
        try {
            defaultDataSource.close()
        } catch (_: Exception) {
            // ignore
        }
        try {
            encryptedDataSource.close()
        } catch (_: Exception) {
            // ignore
        }
    }
}
