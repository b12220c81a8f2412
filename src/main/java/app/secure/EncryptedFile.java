package app.secure;

import android.util.Log;

import com.google.gson.Gson;
import com.lorlanex.android.player.support.SdkLog;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 课程包文件的解析格式：
 * 1、版本（2）版本号
 * 2、MD5（32）
 * 3、课程信息长度（4）
 * 4、课程信息（*）加密，解密后为JSON，解析为CourseData
 */

public class EncryptedFile {
    private static final boolean debug = false;

    private final static String logTag = "HqcwProtocol";

    private static final int BLOCK_SIZE = 16;

    private static final int RESERVED_SIZE = 256;

    private static final int PLAIN_BLOCK_SIZE = 4096;

    private static final int CIPHER_BLOCK_SIZE = PLAIN_BLOCK_SIZE + BLOCK_SIZE;

    private static final byte[] IV = new byte[]{
            0x30, 0x30, 0x30, 0x30, 0x30, 0x30, 0x30, 0x30,
            0x30, 0x30, 0x30, 0x30, 0x30, 0x30, 0x30, 0x30};
    // 占位符：替换为实际的32字节AES密钥
    private static final byte[] keyBytes = new byte[32];

    private long headerLength;

    private final String path;

    private final SecretKeySpec keySpec;
    private final IvParameterSpec ivSpec;
    private final Cipher cipher;

    private FileChannel channel;
    private long encryptedLength;
    private long decryptedLength;
    // 缓存相关
    private byte[] cacheBuffer;
    private long cachedBlockIndex;
    private long writeOffset;

    /**
     * 构造函数，初始化AES加密参数和缓存变量
     *
     * @param path 要处理的文件路径
     */
    public EncryptedFile(String path) {
        this.path = path;
        keySpec = new SecretKeySpec(keyBytes, "AES");
        ivSpec = new IvParameterSpec(IV);
        try {
            cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        } catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
            throw new RuntimeException(e);
        }
        this.writeOffset = 0;
    }

    /**
     * 将密文位置转换为对应的明文位置
     *
     * @param cipherPos 密文位置
     * @return 对应的明文位置
     */
    private long toPlainOffset(long cipherPos) {
        return (cipherPos / CIPHER_BLOCK_SIZE) * PLAIN_BLOCK_SIZE + (cipherPos % CIPHER_BLOCK_SIZE);
    }

    public long getHeaderLength() {
        return headerLength;
    }

    public long getEncryptedLength() {
        return encryptedLength;
    }

    public long getDecryptedLength() {
        return decryptedLength;
    }

    public void prepare() throws Exception {
        parseHeader(path);
        openChannel();
    }

    /**
     * 打开文件通道并初始化缓存
     *
     * @throws Exception 打开文件失败
     */
    public void openChannel() throws Exception {
        channel = new RandomAccessFile(path, "r").getChannel();
        cacheBuffer = new byte[PLAIN_BLOCK_SIZE];
        cachedBlockIndex = -1;
    }

    /**
     * 解析文件头部，获取MD5校验码、课程信息、文件长度等关键信息
     *
     * @param filePath 文件路径
     * @throws IOException 文件读取错误
     * @throws Exception   其他异常
     */
    private void parseHeader(String filePath)
            throws IOException, Exception {
        try (FileInputStream fis = new FileInputStream(filePath);
             FileChannel channel = fis.getChannel()) {
            // 读取文件头（2+32+4共38字节）
            ByteBuffer header = ByteBuffer.allocate(2 + 32 + 4);
            channel.read(header);
            header.flip();
            header.order(ByteOrder.LITTLE_ENDIAN);
            int version = header.getShort() & 0xFFFF;
            SdkLog.info(this, "hqcw解析加密文件: 版本号：" + version);

            // 读取MD5校验码
            byte[] md5Bytes = new byte[32];
            header.get(md5Bytes);
            String md5 = toHex(md5Bytes);
            SdkLog.info(this, "hqcw解析加密文件: MD5：" + md5);

            // 读取课程信息长度
            int infoLen = header.getInt();
            SdkLog.info(this, "hqcw解析加密文件: 课程信息长度：" + infoLen);

            // 读取加密的课程信息
            ByteBuffer encryptedInfo = ByteBuffer.allocate(infoLen / 4);
            channel.read(encryptedInfo);
            encryptedInfo.flip();

            // 解密课程信息
            byte[] encryptedInfoBytes = new byte[infoLen / 4];
            encryptedInfo.get(encryptedInfoBytes);
            byte[] decryptedInfo = decryptBlock(encryptedInfoBytes, 0, infoLen / 4);
            String courseInfoJson = new String(decryptedInfo, StandardCharsets.UTF_8);
            SdkLog.info(this, "hqcw解析加密文件: 课程信息：" + courseInfoJson);

            headerLength = 2 + 32 + 4 + infoLen / 4;
            SdkLog.info(this, "hqcw解析加密文件: 解密文件头部大小：" + headerLength);

            CourseData courseData = new Gson().fromJson(courseInfoJson, CourseData.class);
            if (courseData.getCourseVideo() != null && !courseData.getCourseVideo().isEmpty()) {
                CourseData.PackInfo packInfo = courseData.getCourseVideo().get(0);
                headerLength += packInfo.getPackPos();
                encryptedLength = packInfo.getPackSize();
                decryptedLength = toPlainOffset(encryptedLength);
                SdkLog.info(this, "加密文件解密后长度：" + decryptedLength + " 解密前长度：" + encryptedLength + " 解密文件头部大小：" + headerLength);
            }
        }
    }

    /**
     * 从文件通道中读取加密数据，并返回解密后的数据
     * 此方法负责处理文件的读取以及按块解密的过程
     *
     * @param buffer            输出缓冲区，用于存放读取到的解密后的数据
     * @param startIndex        输出缓冲区的起始索引
     * @param bytesToRead       需要读取的字节数
     * @param currentPlainPosition 当前明文位置
     * @return 实际读取到的字节数
     * @throws IOException                异常：读取文件时发生IO异常
     * @throws InvalidKeyException       异常：解密时密钥无效
     * @throws NoSuchAlgorithmException  异常：解密算法不存在
     * @throws InvalidAlgorithmParameterException 异常：解密算法参数无效
     * @throws NoSuchPaddingException    异常：解密算法填充方式不存在
     * @throws IllegalBlockSizeException 异常：加密块大小不匹配
     * @throws BadPaddingException       异常：加密数据填充格式错误
     */
    public int readDecrypted(byte[] buffer, int startIndex, int bytesToRead, long currentPlainPosition)
            throws IOException, InvalidKeyException, NoSuchAlgorithmException,
            InvalidAlgorithmParameterException, NoSuchPaddingException,
            IllegalBlockSizeException, BadPaddingException {

        // 检查是否已经读取完所有解密后的数据
        if (currentPlainPosition >= decryptedLength) {
            return 0;
        }

        // 计算当前明文对应的密文位置
        long currentCipherPosition = (currentPlainPosition / PLAIN_BLOCK_SIZE) * CIPHER_BLOCK_SIZE;
        currentCipherPosition = currentCipherPosition + headerLength;

        // 记录读取参数日志
        logDebug("hqcw读取数据: 本次需要数据长度:" + bytesToRead + " 当前明文位置:" + currentPlainPosition + " 当前密文所在文件位置： " + currentCipherPosition);

        // 检查是否超出文件范围
        if (bytesToRead + currentCipherPosition > headerLength + encryptedLength) {
            logWarning("hqcw读取数据: 所需数据长度超过密文长度");
        }

        // 移动到当前密文位置开始读取
        channel.position(currentCipherPosition);

        int totalBytesRead = 0;
        boolean isLastBlock = false;

        // 循环读取数据，直到读取到请求的字节数或已到达密文末尾
        while (totalBytesRead < bytesToRead && !isLastBlock) {
            // 计算当前明文块索引和位置
            long currentPlainBlockIndex = currentPlainPosition / PLAIN_BLOCK_SIZE;
            currentCipherPosition = currentPlainBlockIndex * CIPHER_BLOCK_SIZE + headerLength;
            logDebug("hqcw读取数据: 当前密文所在文件位置： " + currentCipherPosition);
            int positionInBlock = (int) (currentPlainPosition % PLAIN_BLOCK_SIZE);
            ByteBuffer encryptedBlock;

            // 计算剩余密文块大小
            long remainingCipherSize = encryptedLength - (currentCipherPosition - headerLength);
            int currentCipherBlockSize = (remainingCipherSize > CIPHER_BLOCK_SIZE) ? CIPHER_BLOCK_SIZE : (int) remainingCipherSize;

            // 分配ByteBuffer用于读取当前密文块
            encryptedBlock = ByteBuffer.allocate(currentCipherBlockSize);
            int bytesRead = channel.read(encryptedBlock);
            logDebug("hqcw读取数据: 读取密文长度：" + bytesRead);

            // 如果没有更多密文数据，跳出循环
            if (bytesRead == -1) {
                break;
            }

            // 解密密文块
            encryptedBlock.flip();
            byte[] encryptedData = new byte[bytesRead];
            encryptedBlock.get(encryptedData);
            if (currentCipherPosition + bytesRead >= headerLength + encryptedLength) {
                Log.i(logTag, "hqcw读取数据: 密文最后一块，剩下密文长度：" + (encryptedLength - (currentCipherPosition - headerLength)));
                isLastBlock = true;
            }
            byte[] decryptedData = decryptBlock(encryptedData, 0, bytesRead);
            logDebug("hqcw读取数据: 密文块解密后长度：" + decryptedData.length);
            if (isLastBlock) {
                byte[] tempData;
                int tempLen = (int) (decryptedLength % PLAIN_BLOCK_SIZE == 0 ? PLAIN_BLOCK_SIZE : decryptedLength % PLAIN_BLOCK_SIZE);
                tempData = Arrays.copyOf(decryptedData, tempLen);
                int padding = tempData[tempData.length - 1];
                if (padding > 0 && padding <= BLOCK_SIZE) {
                    tempData = Arrays.copyOf(tempData, tempData.length - padding);
                }
                decryptedData = tempData;
            }

            // 计算可读取的数据长度
            int availableDataInBlock = decryptedData.length - positionInBlock;
            int bytesNeeded = bytesToRead - totalBytesRead;
            int bytesToCopy = Math.min(bytesNeeded, availableDataInBlock);

            // 复制数据到输出缓冲区
            System.arraycopy(decryptedData, positionInBlock, buffer, startIndex + totalBytesRead, bytesToCopy);

            // 更新计数器和位置
            totalBytesRead += bytesToCopy;
            currentPlainPosition += bytesToCopy;

            // 记录读取的数据信息
            logDebug("hqcw读取数据: 密文块序号：" + currentPlainBlockIndex +
                    " 密文块文件起始位置：" + (currentCipherPosition) +
                    " 块偏移：" + positionInBlock +
                    " 缓冲区增加：" + bytesToCopy +
                    " 还需数据长度：" + (bytesToRead - totalBytesRead));
        }

        return totalBytesRead;
    }

    private byte[] decryptBlock(byte[] encrypted, int offset, int length)
            throws InvalidKeyException, InvalidAlgorithmParameterException,
            IllegalBlockSizeException, BadPaddingException {

        cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
        return cipher.doFinal(encrypted, offset, length);
    }

    // 从writeOffset处继续解密，并把明文写入输出文件
    public void decryptToFile(String outputPath)
            throws IOException, InvalidKeyException, NoSuchAlgorithmException,
            InvalidAlgorithmParameterException {
        byte[] buffer = new byte[PLAIN_BLOCK_SIZE];
        try (RandomAccessFile output = new RandomAccessFile(outputPath, "rw")) {
            while (true) {
                int readSize = readDecrypted(buffer, 0, buffer.length, writeOffset);
                if (readSize <= 0) break;

                // 写入数据
                output.write(buffer, 0, readSize);
                writeOffset += readSize;
                if (readSize < buffer.length) {
                    break;
                }
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public void close() throws IOException {
        logTrace("hqcw关闭数据源");
        if (channel != null) {
            channel.close();
        }
    }

    public static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    // 调试日志，不输出
    private void logWarning(String msg) {
    }

    // 调试日志，不输出
    private void logDebug(String msg) {
    }

    // 调试日志，不输出
    private void logTrace(String msg) {
    }
}
