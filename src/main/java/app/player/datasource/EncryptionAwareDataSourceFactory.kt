/*
 * Factory that builds each EncryptionAwareDataSource from a fresh default source and a fresh
 * encrypted source, taken from the two given factories.
 */
package app.player.datasource

import androidx.media3.datasource.DataSource

class EncryptionAwareDataSourceFactory(
    private val defaultFactory: DataSource.Factory,
    private val encryptedFactory: DataSource.Factory,
) : DataSource.Factory {
    override fun createDataSource(): DataSource =
        EncryptionAwareDataSource(
            defaultDataSource = defaultFactory.createDataSource(),
            encryptedDataSource = encryptedFactory.createDataSource(),
        )
}
