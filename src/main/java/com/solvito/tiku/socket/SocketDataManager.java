/*
 * Turns outgoing socket commands into length-prefixed binary frames and queues them, and turns
 * incoming JSON payloads back into info objects. Callers build a CommentInfo subtype with one of
 * the creat* factories, then pass it to SendData. SendData picks a JSON body by command name
 * through creatJson, joins header and body with mergeDataByte, and appends the frame to a shared
 * queue. SocketManager's SendThread drains that queue with take(), and its ReceiveThread hands
 * received JSON to the static Parse* methods. Both sides share one instance through
 * getSocketDataInstance.
 */
package com.solvito.tiku.socket;

import android.util.Log;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.util.DeviceUuidFactory;
import com.solvito.tiku.config.VersionConfig;
import com.solvito.tiku.info.GiftPanelInfo;
import com.solvito.tiku.socketInfo.CommentInfo;
import com.solvito.tiku.socketInfo.CommentType;
import com.solvito.tiku.socketInfo.FocusTeacherInfo;
import com.solvito.tiku.socketInfo.GiftInfo;
import com.solvito.tiku.socketInfo.KitOutUserInfo;
import com.solvito.tiku.socketInfo.LoginCommentInfo;
import com.solvito.tiku.socketInfo.ResposeInfo;
import com.solvito.tiku.socketInfo.TeacherGiftInfo;
import com.solvito.tiku.util.Utils;

import java.io.UnsupportedEncodingException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONException;
import org.json.JSONObject;

public class SocketDataManager {
    /**
     * Created on first use by getSocketDataInstance; SendThread only ever drains the instance
     * returned there.
     */
    private static SocketDataManager socketData = null;
    /**
     * Unbounded FIFO of complete frames ready to write; SendData fills it and SendThread empties
     * it in the same order.
     */
    private BlockingQueue<byte[]> queue = null;

    public SocketDataManager() {
        queue = new LinkedBlockingQueue<byte[]>();
    }

    public static SocketDataManager getSocketDataInstance() {
        if (socketData != null) {
            return socketData;
        } else {
            socketData = new SocketDataManager();
            return socketData;
        }
    }

    /**
     * Drops only frames not yet taken; a frame SendThread has already taken is still written.
     */
    public void clearSocetData() {
        queue.clear();
    }

    /**
     * Blocks the calling thread until a frame is queued; an interrupt ends the wait with
     * InterruptedException.
     */
    public byte[] take() throws InterruptedException {
        return queue.take();
    }

    private void putData(byte[] data) {

        // add on an unbounded LinkedBlockingQueue never blocks, so SendData returns without
        // waiting for the socket.
        queue.add(data);
    }

    /**
     * 把数据添加到队列里面
     */
    public void SendData(CommentInfo info) {
        // The frame is: one byte with the comment length, a JSON length field, an information
        // length field, then the comment, JSON and information bytes. With four-byte length
        // fields, command "login" (5 bytes), a 40-byte JSON and an empty information string give 1
        // + 4 + 4 + 5 + 40 + 0 = 54 bytes. ReceiveThread reads the same layout back.
        try {
            System.out.println("creatJson :: " + info.Comment);
            byte[] data1 = info.Comment.getBytes("UTF8");
            byte[] data2 = creatJson(info).getBytes("UTF8");
            // Information must be non-null; every creat* factory here sets it to "".
            byte[] data3 = info.Information.getBytes("UTF8");


            int length1 = data1.length;
            int length2 = data2.length;
            int length3 = data3.length;
            byte[] headInfo = new byte[1];
            // The comment length goes in a single byte, while the JSON and information lengths get
            // the multi-byte fields that ReceiveThread reads back at offsets 1 and 5.
            headInfo[0] = (byte) length1;

            byte[] length1Info = Utils.intToBytes(length2);
            byte[] length2Info = Utils.intToBytes(length3);

            putData(mergeDataByte(headInfo,
                    length1Info, length2Info, data1, data2, data3));


        } catch (UnsupportedEncodingException e1) {
            // On an encoding or JSON failure the stack trace is printed and nothing is queued, so
            // the command is silently not sent.
            e1.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * The arguments are copied back to back in parameter order, with each copy's offset being the
     * sum of the lengths before it. The lengths must come before the data so the receiver can size
     * each part.
     */
    private byte[] mergeDataByte(byte[] headInfo, byte[] length1Info,
                                 byte[] length2Info, byte[] data1, byte[] data2, byte[] data3) {
        byte[] merged = new byte[headInfo.length + length1Info.length + data1.length + length2Info.length
                + data2.length + data3.length];
        Log.v("Socket", "data3 :: " + merged.length);

        System.arraycopy(headInfo, 0, merged, 0, headInfo.length);
        System.arraycopy(length1Info, 0, merged, headInfo.length, length1Info.length);
        System.arraycopy(length2Info, 0, merged, headInfo.length + length1Info.length, length2Info.length);
        System.arraycopy(data1, 0, merged, headInfo.length + length1Info.length + length2Info.length,
                data1.length);
        System.arraycopy(data2, 0, merged, headInfo.length + length1Info.length + length2Info.length
                + data1.length, data2.length);
        System.arraycopy(data3, 0, merged, headInfo.length + length1Info.length + length2Info.length
                + data1.length + data2.length, data3.length);
        Log.v("Socket", "data3.toString() :: " + merged.length + " bytes");
        return merged;
    }

    /**
     * The branch is chosen by comparing the lowercased command to the CommentType constants. The
     * info must be the subtype that branch casts to, otherwise a ClassCastException is thrown. An
     * unmatched command yields "{}".
     */
    private String creatJson(CommentInfo info) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        if (info.Comment.toLowerCase().equals(CommentType.login) || info.Comment.toLowerCase().equals(CommentType.loginOut)) {
            LoginCommentInfo info1 = (LoginCommentInfo) info;
            jsonObject.put("UserId", info1.UserId);
            jsonObject.put("Token", info1.Token);
            jsonObject.put("ParentSubjectId", info1.ParentSubjectId);
            jsonObject.put("MergeId", info1.MergeId);
            jsonObject.put("CourseType", info1.CourseType);
            jsonObject.put("CourseId", info1.CourseId);
            jsonObject.put("ClientType", info1.ClientType);
            jsonObject.put("TeacherId", info1.TeacherId);
            jsonObject.put("SubjectId", info1.SubjectId);
            // FakeSubjectId and UserMobile come from application state rather than from the info,
            // and only login and loginOut frames carry them.
            jsonObject.put("FakeSubjectId", VersionConfig.FakesubjectParentId(ExamApplication.getInstance()));
            jsonObject.put("UserMobile", ExamApplication.getRegMobile());
            // DeviceNumber is left out of the JSON when no device UUID is available.
            if (DeviceUuidFactory.getDeviceUuid() != null) {
                jsonObject.put("DeviceNumber", DeviceUuidFactory.getDeviceUuid().toString());
                Log.v("Socket", "DeviceNumber :: " + DeviceUuidFactory.getDeviceUuid().toString());
            }
        } else if (info.Comment.toLowerCase().equals(CommentType.giftBroadcast)) {
            GiftInfo info1 = (GiftInfo) info;
            jsonObject.put("UserId", info1.UserId);
            jsonObject.put("UserName", info1.UserName);
            jsonObject.put("GiftId", info1.GiftId);
            jsonObject.put("GiftName", info1.GiftName);
            jsonObject.put("GiftNum", info1.GiftNum);
            jsonObject.put("TeacherId", info1.TeacherId);
            jsonObject.put("UserImg", info1.UserImg);
            jsonObject.put("GiftImg", info1.GiftImg);
            jsonObject.put("GiftPrice", info1.GiftPrice);
            // The send time is stamped here, not when the GiftInfo was created.
            jsonObject.put("currentTimeMillis", System.currentTimeMillis());

        } else if (info.Comment.toLowerCase().equals(CommentType.focusTeacher)) {
            FocusTeacherInfo info1 = (FocusTeacherInfo) info;
            jsonObject.put("TeacherId", info1.TeacherId);
            jsonObject.put("Count", info1.Count);

        } else if (info.Comment.toLowerCase().equals(CommentType.KickOutUser)) {//踢出用户
            KitOutUserInfo info1 = (KitOutUserInfo) info;
            // The kick-out, kick-out-live-room and gag branches all put userId under the key
            // "UserMobile"; only the live-room branch adds LiveId.
            jsonObject.put("UserMobile", info1.userId);
        } else if (info.Comment.toLowerCase().equals(CommentType.KickOutLiveRoom)) {//踢出直播间
            KitOutUserInfo info1 = (KitOutUserInfo) info;
            jsonObject.put("UserMobile", info1.userId);
            jsonObject.put("LiveId", info1.LiveId);
        } else if (info.Comment.toLowerCase().equals(CommentType.Gag)) {//禁言用户
            KitOutUserInfo info1 = (KitOutUserInfo) info;
            jsonObject.put("UserMobile", info1.userId);
        }
        return jsonObject.toString();
    }


    /**
     * Builds a login-type info from the arguments plus global application state; Comment is stored
     * unchanged, so the same builder serves both login and loginOut.
     */
    public CommentInfo creatLoginComent(String Comment, boolean IsDirect, int courseId) {
        LoginCommentInfo loginCommentInfo = new LoginCommentInfo();

        loginCommentInfo.Information = "";
        loginCommentInfo.Comment = Comment;

        if (IsDirect) {
            // IsDirect true gives CourseType 70, false gives 80; ClientType is always 2.
            loginCommentInfo.CourseType = 70;
        } else {
            loginCommentInfo.CourseType = 80;
        }
        loginCommentInfo.ClientType = 2;
        loginCommentInfo.CourseId = courseId;
        loginCommentInfo.MergeId = VersionConfig.getSubjectMergerId();
        loginCommentInfo.ParentSubjectId = ExamApplication.subjectParentId;
        loginCommentInfo.SubjectId = ExamApplication.getSubjectID();
        // getAccountInfo() is dereferenced without a check, so an account must already be loaded.
        loginCommentInfo.UserId = ExamApplication.getAccountInfo().userId;
        loginCommentInfo.Token = ExamApplication.getToken();
        loginCommentInfo.TeacherId = ExamApplication.TeacherId;
        return loginCommentInfo;

    }

    public CommentInfo creatGiftComent(GiftPanelInfo giftInfo) {
        GiftInfo giftInfo1 = new GiftInfo();
        giftInfo1.Information = "";
        // Every gift sent this way is a single unit (GiftNum 1); the sender's identity comes from
        // the current account and the teacher from ExamApplication.TeacherId.
        giftInfo1.Comment = CommentType.giftBroadcast;
        giftInfo1.GiftId = giftInfo.LiveGiftId;
        giftInfo1.GiftNum = 1;
        giftInfo1.GiftImg = giftInfo.GiftImgUrl;
        giftInfo1.GiftName = giftInfo.GiftName;
        giftInfo1.TeacherId = ExamApplication.TeacherId;
        giftInfo1.UserId = ExamApplication.getAccountInfo().userId;
        giftInfo1.UserName = ExamApplication.getAccountInfo().nickName;
        giftInfo1.UserImg = ExamApplication.getAccountInfo().picUrl;
        giftInfo1.GiftPrice = giftInfo.GiftPrice;
        return giftInfo1;
    }

    public CommentInfo createFocusTeacherInfo(int currentCount) {
        FocusTeacherInfo teacherInfo = new FocusTeacherInfo();
        // Count is sent as given by the caller; this method does not add to it.
        teacherInfo.Information = "";
        teacherInfo.Comment = CommentType.focusTeacher;
        teacherInfo.Count = currentCount;
        teacherInfo.TeacherId = ExamApplication.TeacherId;
        return teacherInfo;
    }


    /**
     * 礼物
     */
    public static GiftInfo ParseGift(String json) throws JSONException {

        GiftInfo giftInfo = new GiftInfo();

        // Malformed JSON throws JSONException. Missing keys do not throw, because optInt gives 0
        // and optString gives "", so absent fields arrive as defaults. GiftPrice is not read back.
        JSONObject object = new JSONObject(json);
        giftInfo.UserId = object.optInt("UserId");
        giftInfo.UserName = object.optString("UserName");
        giftInfo.GiftId = object.optInt("GiftId");
        giftInfo.GiftName = object.optString("GiftName");
        giftInfo.GiftNum = object.optInt("GiftNum");
        giftInfo.TeacherId = object.optString("TeacherId");
        giftInfo.UserImg = object.optString("UserImg");
        giftInfo.GiftImg = object.optString("GiftImg");
        return giftInfo;
    }

    /**
     * 登陆信息
     */

    public static LoginCommentInfo ParseLoginInfo(String json) throws JSONException {
        LoginCommentInfo loginfo = new LoginCommentInfo();
        JSONObject object = new JSONObject(json);
        loginfo.UserId = object.optInt("UserId");
        loginfo.Token = object.optString("Token");
        // ParentSubjectId is filled from the "SubjectId" key, and the "SubjectId", "TeacherId" and
        // device fields that creatJson writes are not read back.
        loginfo.ParentSubjectId = object.optInt("SubjectId");
        loginfo.MergeId = object.optInt("MergeId");
        loginfo.CourseType = object.optInt("CourseType");
        loginfo.CourseId = object.optInt("CourseId");
        loginfo.ClientType = object.optInt("ClientType");

        return loginfo;
    }

    /**
     * response
     */
    public static ResposeInfo ParseResposeInfo(String json) throws JSONException {
        ResposeInfo resposeInfo = new ResposeInfo();

        JSONObject object = new JSONObject(json);
        // A missing StatusCode reads as 0, so callers cannot tell an absent code from a literal 0.
        resposeInfo.StatusCode = object.optInt("StatusCode");
        resposeInfo.Msg = object.optString("Msg");
        return resposeInfo;
    }

    /**
     * 老师奖励
     */

    public static TeacherGiftInfo ParseTeacherGiftInfo(String json) throws JSONException {
        TeacherGiftInfo tGiftInfo = new TeacherGiftInfo();

        JSONObject object = new JSONObject(json);
        tGiftInfo.Label = object.optString("Label");
        // Count stays a string here, unlike FocusTeacherInfo where it is parsed as an int.
        tGiftInfo.Count = object.optString("Count");
        return tGiftInfo;
    }

    /**
     * 关注老师
     */
    public static FocusTeacherInfo ParseFocusTeacher(String json) throws JSONException {
        FocusTeacherInfo info = new FocusTeacherInfo();

        JSONObject object = new JSONObject(json);
        info.Count = object.optInt("Count");
        info.TeacherId = object.optString("TeacherId");
        return info;
    }

    public static int ParseUserManager(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        // Returns 0 both when IsManager is 0 and when the key is absent.
        return object.optInt("IsManager");
    }

}
