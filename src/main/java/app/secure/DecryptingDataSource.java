package app.secure;

import android.net.Uri;
import android.util.Log;

import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.DataSpec;
import androidx.media3.datasource.TransferListener;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * 加密文件数据源，用于读取AES加密的课程视频文件
 */
public class DecryptingDataSource implements DataSource {
    private static final String logTag = "HqcwEncryptedDataSource";

    private final DataSource upstream;
    private EncryptedFile reader;
    private long position;
    // 构造函数，包装上游数据源
    public DecryptingDataSource(DataSource dataSource) {
        this.upstream = dataSource;
    }

    @Override
    public void addTransferListener(TransferListener transferListener) {
        upstream.addTransferListener(transferListener);
    }

    @Override
    public void close() throws IOException {
        upstream.close();
        if (reader != null) {
            reader.close();
        }
    }

    @Override
    public Uri getUri() {
        return upstream.getUri();
    }

    /**
     * 打开DataSpec指定的数据源，并返回实际的可用数据长度
     */
    @Override
    public long open(DataSpec dataSpec) throws IOException {
        Log.i(logTag, "-----------open: " + dataSpec);
        this.position = dataSpec.position;
        if (position == 0) {
            try {
                String path = dataSpec.uri.toString().replace("file://", "");
                reader = new EncryptedFile(path);
                reader.prepare();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }

            long len = upstream.open(dataSpec);
            Log.i(logTag, "open: 文件总长度:" + len);
            byte[] buf = new byte[(int) reader.getHeaderLength()];
            upstream.read(buf, 0, (int) reader.getHeaderLength());
            return reader.getDecryptedLength();
        } else {
            try {
                reader.openChannel();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            return reader.getDecryptedLength() - dataSpec.position;
        }
    }

    /**
     * 读取解密后的数据到buffer中，从offset位置开始，最多读取length字节
     */
    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        try {
            long n = -1;
            Log.w(logTag, "-----------播放器读取数据: 缓冲区offset:" + offset + " length: " + length + " 当前明文位置: " + position);

            n = reader.readDecrypted(buffer, offset, length, position);

            Log.w(logTag, "-----------播放器读取数据完毕，本次读取数据：" + n + " 与所需数据长度：" + ((n == length) ? "相等" : "不相等"));
            position += n;
            return (int) n;
        } catch (InvalidKeyException | NoSuchAlgorithmException | InvalidAlgorithmParameterException |
                 NoSuchPaddingException | IllegalBlockSizeException | BadPaddingException e) {
            Log.e(logTag, "read: ", e);
            return -1;
        }
    }
}
