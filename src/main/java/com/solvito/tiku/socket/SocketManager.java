/*
 * Owns the single TCP connection for live-room commands and runs it on two background threads.
 * startSocket connects on a new thread, and a successful connect starts ReceiveThread and
 * SendThread and notifies the registered listener. ReceiveThread parses 9-byte-header frames and
 * dispatches each by command name to SocketListener callbacks, with payloads decoded through
 * SocketDataManager's parsers. SendThread writes frames queued in SocketDataManager. The bStartUp
 * flag is shared by all three paths: it is set on connect and cleared by closeScoket, and both
 * loops stop once it is false. A listener must be registered before startSocket.
 */
package com.solvito.tiku.socket;

import android.util.Log;

import com.solvito.tiku.socketInfo.CommentType;
import com.solvito.tiku.socketListener.SocketListener;
import com.solvito.tiku.util.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public class SocketManager {
    private static SocketManager socketManager;
    private Socket socket;
    private SocketListener mSocketListener = null;
    private SocketAddress address = null;
    /**
     * Written by the connect and close paths and read by both loops; when false, each loop exits
     * after its current pass.
     */
    private boolean bStartUp;

    public static SocketManager getScoketMangerInstance() {
        if (socketManager != null) {
            return socketManager;
        } else {
            socketManager = new SocketManager();
            return socketManager;
        }
    }

    public SocketManager() {
    }

    /**
     * 开启socket通道
     */
    public void startSocket() {
        // The socket field stays as it was until this thread's connect attempt finishes, because
        // CreateSocket's result is only assigned at the end.
        new Thread(new Runnable() {
            @Override
            public void run() {
                socket = CreateSocket();
            }
        }).start();
    }

    /**
     * 创建socket对象
     */
    private Socket CreateSocket() {
        String time = "";
        address = new InetSocketAddress("203.0.113.10", 36833);
        Socket socket = null;
        try {
            long bTime = System.currentTimeMillis();
            socket = new Socket();
            // Waits at most 6000 ms; a longer wait ends in SocketTimeoutException.
            socket.connect(address, 6000);
            time = (System.currentTimeMillis() - bTime) + "ms";
            // Set before the threads start, because both of their loops check it first and would
            // exit at once if it were false.
            bStartUp = true;
            new ReceiveThread(socket).start();
            new SendThread(socket).start();
            // mSocketListener is called without a null check, so regiestSocketListener must run
            // before startSocket.
            mSocketListener.soketCreatSuccessCallBack();
        } catch (BindException ex) {
            time = "IP地址或端口绑定异常！";
        } catch (UnknownHostException ex) {
            time = "未识别主机地址！";
        } catch (SocketTimeoutException ex) {
            time = "连接超时！";
        } catch (ConnectException ex) {
            // Only a refused connection leads to a reconnect request, after a 2 s pause. Bind,
            // unknown-host, timeout and other failures are only logged.
            Utils.sleep(2000);
            mSocketListener.sokcetReConnet();
            time = "拒绝连接！";
        } catch (Exception ex) {
            time = "失败啦！";
        }
        Log.v("Socket", "远程地址信息==>" + address + ":" + time);
        // On failure this returns an unconnected Socket, or null if construction itself threw.
        return socket;
    }

    /**
     * 关闭socket
     */
    public void closeScoket() {
        if (socket != null) {
            try {
                // The flag is cleared before close so both loops stop. Closing also makes a read
                // blocked in ReceiveThread throw, which ends that pass.
                bStartUp = false;
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 注册socket事件的回调监听
     */
    public void regiestSocketListener(SocketListener socketListener) {
        this.mSocketListener = socketListener;
    }

    class ReceiveThread extends Thread {
        private Socket socket;
        /**
         * Carries over between outer passes: -1, meaning end of stream or a rejected header, makes
         * the next pass close the socket and request a reconnect.
         */
        private int readResult = 0;

        public ReceiveThread(Socket socket) {
            this.socket = socket;
        }

        @Override
        public void run() {
            receiveLoop:
            while (bStartUp) {
                try {
                    // Every outer pass, including the one after a caught exception, starts with a
                    // 2 s pause.
                    Utils.sleep(2000);
                    Log.v("Socket", "readResult == "+readResult);
                    if (readResult == -1) {
                        try {
                            socket.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        mSocketListener.sokcetReConnet();
                        // The thread ends here; reconnecting is left to the listener, which gets a
                        // new ReceiveThread from a later connect.
                        return;
                    }
                    InputStream inStream = socket.getInputStream();
                    // The header and body share this buffer, so a body can be at most 1024 - 9 =
                    // 1015 bytes.
                    byte[] back = new byte[1024];
                    while (true) {
                        // 9-byte header: comment length (1), json length (4), information length (4)
                        int index = 0;
                        byte Strcomment_length = 0;
                        int Json_length = 0;
                        int Information_Length = 0;
                        int lengthEach = 9;
                        // First reads the 9-byte header, then loops again to read the body into
                        // back[9..], stopping once the body is complete and the comment length is
                        // non-zero.
                        while (true) {
                            readResult = inStream.read(back, index, lengthEach);
                            if (readResult == -1) {
                                continue receiveLoop; // stream ended, reconnect on next pass.
                            }
                            // Short reads are kept: if 4 of the 9 header bytes arrive, index
                            // becomes 4 and the next read asks for the remaining 5.
                            if (readResult < lengthEach) {
                                index += readResult;
                                lengthEach -= readResult;
                                continue; // go on reading.
                            }
                            if (Strcomment_length != 0) {
                                break; // reading finished.
                            }
                            Strcomment_length = back[0];
                            Json_length = Utils.bytesToInt(back, 1);
                            Information_Length = Utils.bytesToInt(back, 5);
                            // The sum is computed in long so large int lengths cannot wrap past
                            // the check. For example, lengths 5, 40 and 0 give 45, which is at
                            // most 1015, so reading continues; negative or oversized lengths
                            // trigger a reconnect.
                            if (Strcomment_length < 0 || Json_length < 0 || Information_Length < 0
                                    || (long) Strcomment_length + Json_length + Information_Length
                                    > back.length - 9) {
                                readResult = -1; // stream out of step, reconnect on next pass.
                                throw new IOException("Invalid frame length: " + Strcomment_length
                                        + "," + Json_length + "," + Information_Length);
                            }
                            // The body read now starts at offset 9 and asks for every remaining
                            // byte of the frame.
                            lengthEach = Strcomment_length + Json_length
                                    + Information_Length;
                            index = 9;
                        }
                        // The three parts are decoded as UTF-8 at offsets 9, 9 + comment length
                        // and 9 + comment length + JSON length.
                        String Strcomment = new String(back, 9,
                                Strcomment_length, "UTF-8");
                        String StrJson = new String(back, 9 + Strcomment_length,
                                Json_length, "UTF-8");
                        String Information = new String(back, 9 + Strcomment_length
                                + Json_length, Information_Length, "UTF-8");


                        Log.v("socketManager", "Strcomment :: " + Strcomment + ",StrJson :: " + StrJson);
                        if (mSocketListener != null) {
                            // The command is trimmed and lowercased before comparison. Unknown
                            // commands are dropped, and a parser JSONException ends the pass
                            // through the outer catch.
                            if (CommentType.giftBroadcast.equals(Strcomment.toLowerCase().trim())) {
                                mSocketListener.socketGitfCallback(SocketDataManager
                                        .ParseGift(StrJson));

                            } else if (CommentType.respose.equals(Strcomment.toLowerCase().trim())) {
                                Log.v("respose", "StrJson = " + StrJson);
                                mSocketListener.socketRespose(SocketDataManager
                                        .ParseResposeInfo(StrJson));
                            } else if (CommentType.teacherGift.equals(Strcomment.toLowerCase().trim())) {
                                mSocketListener.socketTeacherGift(SocketDataManager
                                        .ParseTeacherGiftInfo(StrJson));
                            } else if (CommentType.focusTeacher.equals(Strcomment.toLowerCase().trim())) {
                                mSocketListener.socketFocusTeacher(SocketDataManager
                                        .ParseFocusTeacher(StrJson));
                            } else if (CommentType.KickOutUser.equals(Strcomment.toLowerCase().trim())) {
                                mSocketListener.socketKickOut();
                            } else if(CommentType.UserManager.equals(Strcomment.toLowerCase().trim())) {
                                mSocketListener.socketIsManger(SocketDataManager
                                        .ParseUserManager(StrJson));
                            } else if (CommentType.KickOutLiveRoom.equals(Strcomment.toLowerCase().trim())) {//踢出直播间
                                mSocketListener.socketKickOutLiveRoom();
                            } else if (CommentType.Gag.equals(Strcomment.toLowerCase().trim())) {//禁言用户
                                mSocketListener.socketGag();
                            }

                        }


                        System.out.println();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Log.v("Socket", "ReceiveThread Exception:: " + e.toString() + ",bStartUp = " + bStartUp);
                }
            }
        }

    }

    class SendThread extends Thread {
        private Socket socket;

        public SendThread(Socket socket) {
            this.socket = socket;

        }

        @Override
        public void run() {
            // Stops once bStartUp is false or the socket is closed, checked again after each
            // caught write failure.
            while (bStartUp && !socket.isClosed()) {
                try {
                    Utils.sleep(2000);
                    while (true) {
                        // Blocks until SocketDataManager has a frame, so an idle connection leaves
                        // this thread waiting here rather than polling.
                        byte[] data = SocketDataManager.getSocketDataInstance().take();
                        if (data == null) {
                            break;
                        }
                        Log.v("Socket", "send::" + data.length + " bytes");
                        OutputStream outStream = socket.getOutputStream();
                        outStream.write(data);
                        // Each frame is flushed on its own, so it goes out without waiting for
                        // later frames.
                        outStream.flush();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // After a failed write the frame already taken is not re-queued, so it is
                    // lost.
                    Log.v("Socket", "Send Exception::" + e.toString() + ",bStartUp = " + bStartUp);
                }
            }
        }

    }
}
