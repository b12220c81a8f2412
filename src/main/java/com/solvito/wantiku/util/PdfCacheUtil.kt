/*
 * Streams a PDF response from a caller-configured HttpURLConnection into the app cache directory
 * as "<pdfName>.pdf", and shares such a file through a FileProvider content URI in a chooser.
 * savePdfToCache uses createCacheFile and returns the path that sharePdf accepts. Failures become
 * a null result or a toast, not a thrown exception.
 */
package com.solvito.wantiku.util

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast

import androidx.core.content.FileProvider

import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.net.HttpURLConnection

/**
 * 处理PDF文件下载、缓存及分享的工具类
 */
object PdfCacheUtil {

    /**
     * 从HTTP连接下载PDF并缓存到本地
     * @param context 上下文对象
     * @param connection 已配置好的HTTP连接
     * @return 缓存文件的路径，失败则返回null
     */
    fun savePdfToCache(context: Context, connection: HttpURLConnection,pdfName:String): String? {
        // Any exception during the read or write yields null. The finally block disconnects the
        // connection on every path, including the early null return.
        return try {
            // 获取输入流
            val inputStream: InputStream = connection.inputStream

            // 创建缓存文件
            val cacheFile = createCacheFile(context,pdfName)
                ?: return null

            // 写入缓存文件
            inputStream.use { input ->
                FileOutputStream(cacheFile).use { output ->
                    val buffer = ByteArray(4 * 1024)
                    var bytesRead: Int
                    // read returns -1 at end of stream. For example, a 10,000-byte body is written
                    // as 4096, 4096 and then 1808 bytes.
                    while (input.read(buffer).also { bytesRead = it } != -1) {
                        output.write(buffer, 0, bytesRead)
                    }
                    output.flush()
                }
            }

            // The path is returned only after both streams have been closed by use.
            cacheFile.absolutePath
        } catch (e: Exception) {
            e.printStackTrace()
            null
        } finally {
            connection.disconnect()
        }
    }

    /**
     * 创建缓存文件
     */
    private fun createCacheFile(context: Context,pdfName:String): File? {
        return try {
            val cacheDir = context.cacheDir
            val fileName = "$pdfName.pdf"
            val file = File(cacheDir, fileName)
            // An existing file with the same name is reused. The FileOutputStream truncates it, so
            // a repeated pdfName replaces the earlier download.
            if (!file.exists()) {
                file.createNewFile()
            }
            file
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * 分享PDF文件
     * @param context 上下文对象
     * @param pdfFilePath PDF文件的路径
     * @param title 分享对话框的标题
     */
    fun sharePdf(
        context: Context,
        pdfFilePath: String,
        title: String = "分享PDF文件"
    ) {
        val file = File(pdfFilePath)
        // A missing path or a directory is ignored silently, with no toast.
        if (!file.exists() || !file.isFile) {
            return
        }

        // A content URI lets the receiving app read the file without direct access to the cache
        // directory.
        val uri = getFileUri(context, file)

        val shareIntent = Intent(Intent.ACTION_SEND).apply {
            type = "application/pdf"
            putExtra(Intent.EXTRA_STREAM, uri)
            // This flag grants the chosen app temporary read access to the URI.
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }

        try {
            context.startActivity(Intent.createChooser(shareIntent, title))
        } catch (e: ActivityNotFoundException) {
            // This is shown when no activity can handle the chooser intent.
            Toast.makeText(context, "未找到可打开PDF的应用", Toast.LENGTH_SHORT).show()
        } catch (e: Exception) {
            Toast.makeText(context, "分享失败：${e.message}", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * 使用FileProvider获取文件的Uri
     */
    private fun getFileUri(context: Context, file: File): Uri {
        return FileProvider.getUriForFile(
            context,
            "${context.packageName}.fileprovider", // 需要在AndroidManifest中配置
            file
        )
    }
}
