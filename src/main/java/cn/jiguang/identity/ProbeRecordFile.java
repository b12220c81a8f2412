/*
 * Stores one byte payload per file as a checksummed frame and reads it back, reporting failures to
 * an optional listener. publish holds a shared lock while it builds the frame with a pad chosen
 * from slotIndex, writes it through an AtomicFile on the .mid path and then renames that file into
 * the final one. read takes the same lock and checks size, header, length and CRC; on success it
 * moves slotIndex past the slot the file was written in. Each read failure is kept in lastError,
 * so publishVerified and readOrReport can turn it into a listener event.
 */
package cn.jiguang.identity;

import android.content.Context;
import android.system.ErrnoException;
import android.system.Os;
import android.system.StructStat;
import android.util.AtomicFile;

import cn.jiguang.utils.IoUtils;
import cn.jiguang.log.Logger;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.nio.ByteBuffer;
import java.nio.channels.ClosedByInterruptException;
import java.util.Arrays;
import java.util.zip.CRC32;

public final class ProbeRecordFile {
    private static final int HEADER_MAGIC = 1245925958;
    private static final short SCHEMA_VERSION = 1;
    /**
     * HEADER_SIZE is 4 bytes of magic, 2 of schema and 4 of payload length.
     */
    private static final int HEADER_SIZE = 10;
    private static final int CRC_SIZE = 4;
    private static final byte PAD_BYTE = 80;
    /**
     * The smallest frame is a 1-byte payload plus 14 bytes of header and CRC. The largest is a
     * 65513-byte payload plus 14 plus 9 pad bytes, which is why publish caps payloads at 65513.
     */
    private static final long MIN_FILE_SIZE = 15L;
    private static final long MAX_FILE_SIZE = 65536L;

    private final File file;
    private final File tempFile;
    private final AtomicFile atomicFile;
    private final FileEventListener listener;
    private final Object lock = new Object();
    /**
     * Set by readFile and decodeFrame for the latest read and cleared when a read starts; it stays
     * null when the file is absent.
     */
    private volatile DecodeFailure lastError;
    /**
     * The next frame's length mod 10 must equal this value. It is only touched under lock and
     * moves on after a committed publish or a successful read.
     */
    private int slotIndex = 0;

    /**
     * Compared field by field; hashCode XORs all four parts, folding in the upper half of part1,
     * so equal stamps hash equally.
     */
    public static final class FileStamp {
        public long part1;
        public long part2;
        public long part3;
        public long part4;

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof FileStamp)) {
                return false;
            }
            FileStamp other = (FileStamp) o;
            return this.part1 == other.part1 &&
                    this.part2 == other.part2 &&
                    this.part3 == other.part3 &&
                    this.part4 == other.part4;
        }

        @Override
        public int hashCode() {
            return (int) (this.part1 ^ (this.part1 >>> 32) ^ this.part2 ^ this.part3 ^ this.part4);
        }
    }

    /**
     * Fails fast with IllegalStateException when getFilesDir returns null.
     */
    public static File resolveFilesFile(Context context, String name) {
        File dir = context.getFilesDir();
        if (dir == null) {
            throw new IllegalStateException("filesDir unavailable");
        }
        return new File(dir, name);
    }

    /**
     * AtomicFile wraps only the .mid path, so its commit lands there and commitRename then moves
     * that file into place.
     */
    public ProbeRecordFile(File baseDir, String fileName, FileEventListener listener) {
        this.file = new File(baseDir, fileName);
        this.tempFile = new File(baseDir, fileName + ".mid");
        this.atomicFile = new AtomicFile(this.tempFile);
        this.listener = listener;
    }

    private static final class DecodeFailure {
        final String reason;
        final long size;
        final String detail;

        DecodeFailure(String reason, long size, String detail) {
            this.reason = reason;
            this.size = size;
            this.detail = detail;
        }
    }

    public interface FileEventListener {
        void onEvent(String op, String stage, long size, String detail);
    }

    /**
     * Any Throwable from the listener is logged and swallowed, so reporting cannot abort a publish
     * or read.
     */
    private void dispatchEvent(String op, String stage, long size, String detail) {
        FileEventListener listener = this.listener;
        if (listener == null) {
            return;
        }
        try {
            listener.onEvent(op, stage, size, detail);
        } catch (Throwable e) {
            Logger.warn("ProbeRecordFile", "error listener threw, " + e.getMessage());
        }
    }

    private void reportEvent(String op, String stage, String detail) {
        // Passes the final file's current length, or -1 when it is missing or cannot be read.
        dispatchEvent(op, stage, length(), detail);
    }

    /**
     * Walks the cause chain looking for an interruption type; the self-cause check ends the walk
     * on a throwable that names itself as its cause.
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

    /**
     * Frame layout: magic(4) + schema(2) + payloadLen(4) + payload + pad(0-9 bytes, so that the
     * frame length mod 10 equals the current slot index) + crc32(4).
     * Writes go through the .mid temp file + rename commit into the final file.
     */
    public boolean publish(byte[] payload) {
        // Rejects the payload before taking the lock; for example, a null payload is logged and
        // reported as len=-1.
        if (payload == null || payload.length == 0 || payload.length > 65513) {
            Logger.warn("ProbeRecordFile", "publish reject, invalid payload len=" + (payload == null ? -1 : payload.length));
            reportEvent("publish", "payload", "len=" + (payload == null ? -1 : payload.length));
            return false;
        }
        synchronized (lock) {
            return writeFrame(payload);
        }
    }

    private boolean writeFrame(byte[] payload) {
        File parent = file.getParentFile();
        // A null parent or an existing directory skips mkdirs.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            Logger.warn("ProbeRecordFile", "publish failed, mkdirs fail");
            reportEvent("publish", "mkdir", null);
            return false;
        }
        // pad = (slotIndex - (len+14) % 10 + 10) % 10, so the frame length ends in slotIndex. For
        // example, a 20-byte payload at slot 3 gives (3 - 4 + 10) % 10 = 9 pad bytes and a 43-byte
        // frame. The +10 keeps the value non-negative before the final mod.
        byte[] frame = encodeFrame(payload, (slotIndex - (payload.length + HEADER_SIZE + CRC_SIZE) % 10 + 10) % 10);
        FileOutputStream out = null;
        try {
            out = atomicFile.startWrite();
            out.write(frame);
            atomicFile.finishWrite(out);
        } catch (Throwable t) {
            Logger.warn("ProbeRecordFile", "publish failed at mid stage, " + t.getMessage());
            // out is still null when startWrite itself threw, so failWrite only receives a stream
            // that AtomicFile handed out.
            if (out != null) {
                atomicFile.failWrite(out);
            }
            reportEvent("publish", "mid", t.toString());
            return false;
        }
        // If the rename fails, the final file keeps its earlier content and slotIndex stays where
        // it was.
        if (!commitRename()) {
            Logger.warn("ProbeRecordFile", "publish failed, final rename fail");
            reportEvent("publish", "rename", null);
            return false;
        }
        // Wraps from 9 back to 0.
        slotIndex = (slotIndex + 1) % 10;
        return true;
    }

    /**
     * Writes header, payload and pad into a big-endian ByteBuffer, then appends the CRC32 of those
     * bytes as a 4-byte int.
     */
    private static byte[] encodeFrame(byte[] payload, int pad) {
        int bodyLen = HEADER_SIZE + payload.length + pad;
        ByteBuffer buf = ByteBuffer.allocate(bodyLen + CRC_SIZE);
        buf.putInt(HEADER_MAGIC);
        buf.putShort(SCHEMA_VERSION);
        buf.putInt(payload.length);
        buf.put(payload);
        for (int i = 0; i < pad; i++) {
            buf.put(PAD_BYTE);
        }
        CRC32 crc = new CRC32();
        crc.update(buf.array(), 0, bodyLen);
        buf.putInt((int) crc.getValue());
        return buf.array();
    }

    private boolean commitRename() {
        try {
            // An exception from renameTo is treated like a rename that returned false.
            return tempFile.renameTo(file);
        } catch (Throwable ignore) {
            return false;
        }
    }

    public byte[] read() {
        synchronized (lock) {
            return readFile();
        }
    }

    private byte[] readFile() {
        // Cleared first, so an absent file leaves lastError null; publishVerified reports that
        // case as missing.
        lastError = null;
        if (!file.exists()) {
            return null;
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            // fstat on the open descriptor gives the size of the file actually opened.
            long fileSize = fileSize(in);
            if (fileSize < MIN_FILE_SIZE || fileSize > MAX_FILE_SIZE) {
                Logger.warn("ProbeRecordFile", "read reject, bad file len=" + fileSize);
                lastError = new DecodeFailure("len", fileSize, null);
                return null;
            }
            byte[] bytes = new byte[(int) fileSize];
            int offset = 0;
            // Loops because read may return fewer bytes than asked; a return of -1 before the
            // buffer is full means the file was shorter than fstat said.
            while (offset < bytes.length) {
                int n = in.read(bytes, offset, bytes.length - offset);
                if (n < 0) {
                    Logger.warn("ProbeRecordFile", "read reject, unexpected eof at " + offset);
                    lastError = new DecodeFailure("eof", fileSize, "at " + offset);
                    return null;
                }
                offset += n;
            }
            byte[] payload = decodeFrame(bytes);
            if (payload != null) {
                // the frame length mod 10 is the slot it was written in; continue with the next one
                slotIndex = (bytes.length + 1) % 10;
            }
            return payload;
        } catch (Throwable t) {
            Logger.warn("ProbeRecordFile", "read failed, " + t.getMessage());
            lastError = new DecodeFailure(isInterrupted(t) ? "interrupted" : "io", -1, t.toString());
            return null;
        } finally {
            IoUtils.closeQuietly((Closeable) in);
        }
    }

    private byte[] decodeFrame(byte[] bytes) {
        ByteBuffer buf = ByteBuffer.wrap(bytes);
        // Checks run in the order magic, schema, length, CRC, and the first one that fails sets
        // lastError.
        if (buf.getInt() != HEADER_MAGIC) {
            Logger.warn("ProbeRecordFile", "decode reject, bad magic");
            lastError = new DecodeFailure("magic", bytes.length, null);
            return null;
        }
        short schemaVersion = buf.getShort();
        if (schemaVersion != SCHEMA_VERSION) {
            Logger.warn("ProbeRecordFile", "decode reject, schema=" + schemaVersion);
            lastError = new DecodeFailure("schema", bytes.length, "schema=" + schemaVersion);
            return null;
        }
        int payloadLen = buf.getInt();
        // pad is whatever lies between payload and CRC. For example, a 43-byte file declaring
        // payloadLen 20 has pad 9, while payloadLen 30 gives -1 and is rejected as a frame error.
        int pad = bytes.length - HEADER_SIZE - payloadLen - CRC_SIZE;
        if (payloadLen <= 0 || pad < 0 || pad > 0x09) {
            Logger.warn("ProbeRecordFile", "decode reject, bad payloadLen=" + payloadLen + ", len=" + bytes.length);
            lastError = new DecodeFailure("frame", bytes.length, "payloadLen=" + payloadLen);
            return null;
        }
        int crcOffset = bytes.length - CRC_SIZE;
        CRC32 crc = new CRC32();
        crc.update(bytes, 0, crcOffset);
        // The stored CRC is read by absolute index from the last 4 bytes; it covers header,
        // payload and pad.
        if ((int) crc.getValue() != buf.getInt(crcOffset)) {
            Logger.warn("ProbeRecordFile", "decode reject, crc mismatch, len=" + bytes.length + ", pad=" + pad);
            lastError = new DecodeFailure("crc", bytes.length, "pad=" + pad);
            return null;
        }
        byte[] payload = new byte[payloadLen];
        System.arraycopy(bytes, HEADER_SIZE, payload, 0, payloadLen);
        return payload;
    }

    /**
     * Publishes, then reads back in a separate lock acquisition and compares the bytes.
     */
    public boolean publishVerified(byte[] payload) {
        if (!publish(payload)) {
            return false;
        }
        byte[] readBack = read();
        boolean ok = readBack != null && Arrays.equals(payload, readBack);
        if (!ok) {
            Logger.warn("ProbeRecordFile", "publish read-back verify fail");
            // The detail is "read <reason>[: <detail>]" after a decode failure and "missing" when
            // lastError is null because the file was absent. It is "mismatch" when the bytes
            // differ; for example, a CRC failure with pad 3 reports "read crc: pad=3".
            DecodeFailure failure = readBack == null ? lastError : null;
            String detail = readBack == null
                    ? (failure != null ? "read " + failure.reason + (failure.detail == null ? "" : ": " + failure.detail) : "missing")
                    : "mismatch";
            reportEvent("publish", "verify", detail);
        }
        return ok;
    }

    /**
     * Reads twice and reports only the second failure, so an error on the first attempt alone
     * raises no event.
     */
    public byte[] readOrReport() {
        byte[] payload = read();
        if (payload != null) {
            return payload;
        }
        byte[] payload2 = read();
        if (payload2 == null) {
            DecodeFailure failure = lastError;
            if (failure != null) {
                dispatchEvent("read", failure.reason, failure.size, failure.detail);
            }
        }
        return payload2;
    }

    public boolean exists() {
        return file.exists();
    }

    public long length() {
        try {
            if (file.exists()) {
                return file.length();
            }
            return -1;
        } catch (Throwable ignore) {
            return -1;
        }
    }

    private long fileSize(FileInputStream stream) throws ErrnoException, IOException {
        StructStat stat = Os.fstat(stream.getFD());
        return stat.st_size;
    }
}
