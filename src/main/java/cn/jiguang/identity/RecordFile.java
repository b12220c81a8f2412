/*
 * Reads one checksummed frame from a file in the same layout as ProbeRecordFile: magic, schema,
 * payload length, payload, 0 to 9 pad bytes and a CRC32. read holds a lock while it checks size,
 * header, length and CRC and copies out the payload, recording each failure in lastError.
 * readOrReport retries once and forwards the last failure to the optional listener.
 */
package cn.jiguang.identity;

import android.content.Context;
import android.system.ErrnoException;
import android.system.Os;
import android.system.StructStat;

import cn.jiguang.utils.IoUtils;
import cn.jiguang.log.Logger;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.nio.ByteBuffer;
import java.nio.channels.ClosedByInterruptException;
import java.util.zip.CRC32;

public final class RecordFile {
    private static final int HEADER_MAGIC = 1245925958;
    private static final short SCHEMA_VERSION = 1;
    private static final int HEADER_SIZE = 10;
    private static final int CRC_SIZE = 4;
    /**
     * 15 is a 1-byte payload plus 14 bytes of header and CRC; 65536 is the largest file accepted.
     */
    private static final long MIN_FILE_SIZE = 15L;
    private static final long MAX_FILE_SIZE = 65536L;

    private final File file;
    private final FileEventListener listener;
    private final Object lock = new Object();
    /**
     * Reason for the latest failed read, cleared at the start of each read; it stays null when the
     * file is absent.
     */
    private volatile ReadFailure lastError;

    public interface FileEventListener {
        void onEvent(String op, String stage, long size, String detail);
    }

    public static File resolveNoBackupFile(Context context, String name) {
        return new File(context.getNoBackupFilesDir(), name);
    }

    public RecordFile(File baseDir, String fileName, FileEventListener listener) {
        this.file = new File(baseDir, fileName);
        this.listener = listener;
    }

    public byte[] read() {
        synchronized (lock) {
            return readFile();
        }
    }

    /**
     * Only the second attempt's failure is reported, so an error on the first read alone raises no
     * event.
     */
    public byte[] readOrReport() {
        byte[] payload = read();
        if (payload != null) {
            return payload;
        }
        byte[] payload2 = read();
        if (payload2 == null) {
            ReadFailure failure = lastError;
            if (failure != null) {
                dispatchEvent("read", failure.reason, failure.size, failure.detail);
            }
        }
        return payload2;
    }

    public boolean exists() {
        return file.exists();
    }

    private static final class ReadFailure {
        final String reason;
        final long size;
        final String detail;

        ReadFailure(String reason, long size, String detail) {
            this.reason = reason;
            this.size = size;
            this.detail = detail;
        }
    }

    /**
     * Listener errors are logged and swallowed so they cannot escape the read path.
     */
    private void dispatchEvent(String op, String stage, long size, String detail) {
        FileEventListener l = this.listener;
        if (l == null) {
            return;
        }
        try {
            l.onEvent(op, stage, size, detail);
        } catch (Throwable e) {
            Logger.warn("RecordFile", "error listener threw, " + e.getMessage());
        }
    }

    /**
     * Follows getCause until an interruption type turns up; a throwable that is its own cause ends
     * the walk.
     */
    private static boolean isInterrupted(Throwable t) {
        while (t != null) {
            if (t instanceof ClosedByInterruptException
                    || t instanceof InterruptedIOException
                    || t instanceof InterruptedException) {
                return true;
            }
            if (t.getCause() == t) {
                break;
            }
            t = t.getCause();
        }
        return false;
    }

    private byte[] readFile() {
        // Cleared before the existence check, so an absent file returns null with nothing recorded
        // and readOrReport reports nothing.
        lastError = null;
        if (!file.exists()) {
            return null;
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            // fstat on the opened descriptor gives the size of the file actually being read.
            long fileSize = fileSize(in);
            if (fileSize < MIN_FILE_SIZE || fileSize > MAX_FILE_SIZE) {
                Logger.warn("RecordFile", "read reject, bad file len=" + fileSize);
                lastError = new ReadFailure("len", fileSize, null);
                return null;
            }
            byte[] bytes = new byte[(int) fileSize];
            int offset = 0;
            // Fills the buffer across short reads; end of stream before it is full is recorded as
            // eof with the offset reached.
            while (offset < bytes.length) {
                int n = in.read(bytes, offset, bytes.length - offset);
                if (n < 0) {
                    Logger.warn("RecordFile", "read reject, unexpected eof at " + offset);
                    lastError = new ReadFailure("eof", fileSize, "at " + offset);
                    return null;
                }
                offset += n;
            }
            return decodeFrame(bytes);
        } catch (Throwable t) {
            Logger.warn("RecordFile", "read failed, " + t.getMessage());
            // Size is -1 because the failure may come before the size is known.
            lastError = new ReadFailure(isInterrupted(t) ? "interrupted" : "io", -1, t.toString());
            return null;
        } finally {
            IoUtils.closeQuietly((Closeable) in);
        }
    }

    private byte[] decodeFrame(byte[] bytes) {
        ByteBuffer buf = ByteBuffer.wrap(bytes);
        if (buf.getInt() != HEADER_MAGIC) {
            Logger.warn("RecordFile", "decode reject, bad magic");
            lastError = new ReadFailure("magic", bytes.length, null);
            return null;
        }
        short schemaVersion = buf.getShort();
        if (schemaVersion != SCHEMA_VERSION) {
            Logger.warn("RecordFile", "decode reject, schema=" + schemaVersion);
            lastError = new ReadFailure("schema", bytes.length, "schema=" + schemaVersion);
            return null;
        }
        int payloadLen = buf.getInt();
        // The bytes left between payload and CRC must number 0 to 9. For example, a 20-byte file
        // declaring payloadLen 5 gives pad 1 and passes, while payloadLen 7 gives -1 and fails.
        int pad = bytes.length - HEADER_SIZE - payloadLen - CRC_SIZE;
        if (payloadLen <= 0 || pad < 0 || pad > 0x09) {
            Logger.warn("RecordFile", "decode reject, bad payloadLen=" + payloadLen + ", len=" + bytes.length);
            lastError = new ReadFailure("frame", bytes.length, "payloadLen=" + payloadLen);
            return null;
        }
        int crcOffset = bytes.length - CRC_SIZE;
        CRC32 crc = new CRC32();
        // CRC32 of every byte before the trailing 4, compared as a signed int with the big-endian
        // value stored there.
        crc.update(bytes, 0, crcOffset);
        if ((int) crc.getValue() != buf.getInt(crcOffset)) {
            Logger.warn("RecordFile", "decode reject, crc mismatch, len=" + bytes.length + ", pad=" + pad);
            lastError = new ReadFailure("crc", bytes.length, "pad=" + pad);
            return null;
        }
        byte[] payload = new byte[payloadLen];
        // The payload starts right after the 10-byte header; pad and CRC are dropped.
        System.arraycopy(bytes, HEADER_SIZE, payload, 0, payloadLen);
        return payload;
    }

    private long fileSize(FileInputStream stream) throws ErrnoException, IOException {
        StructStat stat = Os.fstat(stream.getFD());
        return stat.st_size;
    }
}
