/*
 * Stores and queries chat data in the tables built by ContrastedDbHelper: chat messages in
 * listChat, per-customer service groups with their totals in listGroup, and session parameters in
 * listInfoIn. The constructor hands the open helper to DatabaseManager, and every method then gets
 * its database from DatabaseManager.getInstance(), using openDatabase() for writes and
 * readDatabase() for queries. Queries read columns by name and copy them into ChatMsgEntity,
 * ChatGroupEntity or RunXNInfoEntity objects. Some return null when nothing matches, others an
 * empty list, 0 or a default entity. Most per-message updates match on msgid together with
 * customerid.
 */
package com.mitenia.xndb;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mitenia.bean.ChatGroupEntity;
import com.mitenia.bean.ChatMsgEntity;
import com.mitenia.bean.RunXNInfoEntity;
import com.mitenia.utils.XNLog;

import java.util.ArrayList;
import java.util.List;

public class XNDbhelper {

    /**
     * Hands the helper to DatabaseManager; the methods below reach the database only through
     * DatabaseManager.getInstance().
     */
    public XNDbhelper(ContrastedDbHelper mhelper) {
        DatabaseManager.initializeInstance(mhelper);
    }

    //插入聊天消息
    public void addMsg (ChatMsgEntity addMsg) {
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        // Binds 25 values to the 25 listed columns by position, so the array order must follow the
        // column list. The sessionid column receives getEmotion(), and selectMsg with chattype 2
        // later matches that column against its emotion argument. The id comes from autoincrement.
        db.execSQL("insert into listChat(siteid,sellerid,customerid,csid,msgtype,settingid,sessionid," +
                        "url,sourceurl,format,voiceurl,length,remark,msgid,sendstatus,csname,csgroup," +
                        "mdate,text,isComMeg,localfile,total,extension,customername, usericon)values(?,?,?,?,?,?,?,?,?,?," +
                        "?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                new Object[]{addMsg.getSiteid(), addMsg.getSellerid(), addMsg.getCustomerid(),
                        addMsg.getCsid(), addMsg.getMsgtype(), addMsg.getSettingid(),
                        addMsg.getEmotion(), addMsg.getUrl(), addMsg.getSourceurl(),
                        addMsg.getFormat(), addMsg.getVoiceurl(), addMsg.getLength(), addMsg.getRemark(),
                        addMsg.getMsgid(), addMsg.getSendstatus(), addMsg.getCsname(), addMsg.getCsgroup(),
                        addMsg.getDate(), addMsg.getText(), addMsg.getIsComMeg(), addMsg.getLocalfile(),
                        addMsg.getTotal(), addMsg.getExtension(),addMsg.getCustomername(), addMsg.getUsericon()});
    }

    //查询聊天记录
    public List<ChatMsgEntity> selectMsg (String settingid, String customerid, String csid,
                                          String emotion, int size, int chattype){
        XNLog.i("数据库","customerids+settingids:"+customerid+":"+ settingid);
        SQLiteDatabase db = DatabaseManager.getInstance().readDatabase();
        Cursor cursor = null;
        List<ChatMsgEntity> listchat = new ArrayList<ChatMsgEntity>();
        // chattype 1 selects a customer's messages under one settingid, and chattype 2 selects
        // them by sessionid, which is passed in as emotion. Any other chattype leaves cursor null,
        // so the method returns an empty list.
        if (chattype == 1){
            // mdate is a text column, so rows sort by string order with msgid as the tie-breaker.
            // Numeric strings of equal length sort the same as their numbers would.
            cursor = db.rawQuery("select * from listChat where settingid=? and customerid=? order by mdate,msgid asc",
                    new String[] {settingid, customerid});
        }else if (chattype == 2){
            cursor = db.rawQuery("select * from listChat where customerid=? and sessionid=? order by mdate,msgid asc",
                    new String[] {customerid, emotion});
        }
        if(cursor != null) {
            while (cursor.moveToNext()){
                String siteid = cursor.getString(cursor.getColumnIndex("siteid"));
                String sellerid = cursor.getString(cursor.getColumnIndex("sellerid"));
                String customerids = cursor.getString(cursor.getColumnIndex("customerid"));
                String csids = cursor.getString(cursor.getColumnIndex("csid"));
                String msgtype = cursor.getString(cursor.getColumnIndex("msgtype"));
                String sessionid = cursor.getString(cursor.getColumnIndex("sessionid"));
                String settingids = cursor.getString(cursor.getColumnIndex("settingid"));
                String url = cursor.getString(cursor.getColumnIndex("url"));
                String sourceurl = cursor.getString(cursor.getColumnIndex("sourceurl"));
                String format = cursor.getString(cursor.getColumnIndex("format"));
                String voiceurl = cursor.getString(cursor.getColumnIndex("voiceurl"));
                String length = cursor.getString(cursor.getColumnIndex("length"));
                String remark = cursor.getString(cursor.getColumnIndex("remark"));
                String msgid = cursor.getString(cursor.getColumnIndex("msgid"));
                String sendstatus = cursor.getString(cursor.getColumnIndex("sendstatus"));
                String csname = cursor.getString(cursor.getColumnIndex("csname"));
                String csgroup = cursor.getString(cursor.getColumnIndex("csgroup"));
                String date = cursor.getString(cursor.getColumnIndex("mdate"));
                String text = cursor.getString(cursor.getColumnIndex("text"));
                String isComMeg = cursor.getString(cursor.getColumnIndex("isComMeg"));
                String localfile = cursor.getString(cursor.getColumnIndex("localfile"));
                String total = cursor.getString(cursor.getColumnIndex("total"));
                String extension = cursor.getString(cursor.getColumnIndex("extension"));
                String usericon = cursor.getString(cursor.getColumnIndex("usericon"));
                String customername = cursor.getString(cursor.getColumnIndex("customername"));
                // mdate must hold a decimal long. A null or non-numeric value makes Long.parseLong
                // throw, which ends the whole query. localfile, usericon and customername are not
                // constructor parameters, so they are set afterwards.
                ChatMsgEntity chatMsgEntity = new ChatMsgEntity(Long.parseLong(date), text, isComMeg, siteid,
                        sellerid, customerids, csids, msgtype, sessionid, settingids, url, sourceurl,
                        format, voiceurl, length, remark, msgid, sendstatus, csname, csgroup, total, extension);
                chatMsgEntity.setLocalfile(localfile);
                chatMsgEntity.setUsericon(usericon);
                chatMsgEntity.setCustomername(customername);
                listchat.add(chatMsgEntity);
            }
            cursor.close();
        }
        return listchat;
    }

    //更新客服头像
    public void updateCS(String csid, String isComMsg, String usericon){

        // Sets the icon on every listChat row from this csid that has the given isComMeg value.
        // checkNewIcon reports whether any such row still holds a different icon.
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        ContentValues values = new ContentValues();
        values.put("usericon",usericon);
        db.update("listChat",values,"csid=? and isComMeg=?",
                new String[]{csid, isComMsg});
    }

    //更新聊天状态
    public void updateS(String msgid, String senderid,  String status, String customerid){

        // Writes senderid into the sessionid column together with the new send status, for the
        // message with this msgid among the customer's rows.
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        ContentValues values = new ContentValues();
        values.put("sessionid",senderid);
        values.put("sendstatus",status);
        db.update("listChat",values,"msgid=? and customerid=?",
                new String[]{msgid,customerid});
    }

    public void updateC(String msgId, String status, String customerid){

        // Matches the same rows as updateS but changes only sendstatus, so sessionid keeps its
        // value.
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        ContentValues values = new ContentValues();
        values.put("sendstatus",status);
        db.update("listChat",values,"msgid=? and customerid=?",
                new String[]{msgId,customerid});
    }

    public void updateCT(String customerid, String status){

        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        ContentValues values = new ContentValues();
        values.put("sendstatus",status);
        // Only rows that still hold sendstatus '0' change, so all of a customer's pending messages
        // move to the new status at once, and messages already in another status keep it.
        db.update("listChat",values,"customerid=? and sendstatus='0'",
                new String[]{customerid});

    }

    /**
     * Replaces the url, sourceurl and length of one message, matched by msgid and customerid.
     */
    public void updateV(String msgId, String url, String sourceurl, String length, String customerid){

        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        ContentValues values = new ContentValues();
        values.put("url",url);
        values.put("sourceurl",sourceurl);
        values.put("length",length);

        db.update("listChat",values,"msgid=? and customerid=?",
                new String[]{msgId,customerid});
    }

    //更新未读消息
    public void updateG(String settingid,String customerid, String total){
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        ContentValues values = new ContentValues();
        // total is stored as a string. selectUnReadMsgNum and selectChatTotal read it back with
        // Integer.parseInt, so a non-numeric value makes them fall back to 0.
        values.put("total",total);
        db.update("listGroup",values,"settingid=? and customerid=?",
                new String[]{settingid, customerid});

    }

    //查询聊天历史记录聊天快照
    public List<String> selectSession(String customerid) {
        SQLiteDatabase db = DatabaseManager.getInstance().readDatabase();
        // Collects distinct sessionids in the order they first appear by mdate and msgid. For
        // example, rows with sessionids A, A, B, A give [A, B]. The method returns null, not an
        // empty list, when the customer has no messages.
        Cursor cursor = db.rawQuery("select sessionid from listChat where customerid=?" +
                " order by mdate,msgid asc", new String[]{customerid});
        if (cursor.getCount() == 0) {
            return null;
        } else {
            List<String> listSession = new ArrayList<String>();
            while (cursor.moveToNext()) {
                String sessionid = cursor.getString(cursor.getColumnIndex("sessionid"));
                if (!listSession.contains(sessionid)) {
                    XNLog.i("查询会话", "sessionid：" + sessionid);
                    listSession.add(sessionid);
                }
            }
            cursor.close();
            return listSession;
        }
    }

    //查询消息列表个数
    public List<String> selectCsGroupId(String customerid) {
        SQLiteDatabase db = DatabaseManager.getInstance().readDatabase();
        // Returns the customer's distinct settingids in row order, or null when the customer has
        // no listGroup rows.
        Cursor cursor = db.rawQuery("select settingid from listGroup where customerid=?", new String[]{customerid});
        if (cursor.getCount() == 0) {
            return null;
        } else {
            List<String> listGroup = new ArrayList<String>();
            while (cursor.moveToNext()) {
                String settingid = cursor.getString(cursor.getColumnIndex("settingid"));
                if (!listGroup.contains(settingid)) {
                    XNLog.i("查询客服组", "settingid：" + settingid);
                    listGroup.add(settingid);
                }
            }
            cursor.close();
            return listGroup;
        }
    }

    //查询客服组列表
    public List<ChatGroupEntity> selectCsGroup(String customerid) {
        SQLiteDatabase db = DatabaseManager.getInstance().readDatabase();
        Cursor cursor = db.rawQuery("select * from listGroup where customerid=?", new String[]{customerid});
        List<ChatGroupEntity> listGroup = new ArrayList<ChatGroupEntity>();
        // Returns null when no rows match. Otherwise it returns one entity per row, duplicates
        // kept, carrying only settingid, csgroup and customerid.
        if (cursor.getCount() == 0) {
            return null;
        } else {
            while (cursor.moveToNext()){
                ChatGroupEntity chatG = new ChatGroupEntity();
                String settingid = cursor.getString(cursor.getColumnIndex("settingid"));
                String csgroup = cursor.getString(cursor.getColumnIndex("csgroup"));
                String customerids = cursor.getString(cursor.getColumnIndex("customerid"));
                chatG.setSettingid(settingid);
                chatG.setCsgroup(csgroup);
                chatG.setCustomerid(customerids);
                listGroup.add(chatG);
            }
            cursor.close();
            return listGroup;
        }
    }

    //根据设置id和用户id查询未读消息数量
    public int selectUnReadMsgNum(String settingid, String customerid){
        int un_read = 0;
        SQLiteDatabase db = DatabaseManager.getInstance().readDatabase();
        Cursor cursor = db.rawQuery("select * from listGroup where settingid=? and customerid=?",
                new String[]{settingid, customerid});
        // When several rows match, the loop keeps the total of the last one. un_read is reset to 0
        // on each row, so an unparseable total gives 0 rather than an earlier row's count. No
        // matching rows also gives 0.
        while(cursor.moveToNext()){
            un_read = 0;
            try {
                un_read = Integer.parseInt(cursor.getString(cursor.getColumnIndex("total")));
            }catch (Exception e){}
        }
        cursor.close();
        return un_read;
    }

    //查询未读消息总个数
    public int selectChatTotal(){
        int total = 0;
        int total_n = 0;
        SQLiteDatabase db = DatabaseManager.getInstance().readDatabase();
        // Sums the total column over all listGroup rows; for example, totals "2", "0" and "5" give
        // 7. The sum builds in total_n and is copied to total only after the loop. If any total is
        // null or non-numeric, parseInt throws, the copy is skipped and the method returns 0
        // instead of a partial sum.
        try {
            Cursor cursor = db.rawQuery("select * from listGroup", new String[]{});
            while (cursor.moveToNext()){
                String total_s = cursor.getString(cursor.getColumnIndex("total"));
                total_n+=Integer.parseInt(total_s);
            }
            cursor.close();
            total = total_n;
        }catch(Exception e){

        }
        return total;
    }

    public boolean checkNewIcon(String iscomeg, String csid, String usericon){
        SQLiteDatabase db = DatabaseManager.getInstance().readDatabase();
        Cursor cursor = db.rawQuery("select * from listChat where isComMeg=? and csid=?",
                new String[]{iscomeg, csid});
        Cursor cursor1 = db.rawQuery("select * from listChat where isComMeg=? and csid=? and usericon=?",
                new String[]{iscomeg, csid, usericon});
        // Compares the number of this agent's rows with the number that already carry usericon.
        // For example, 5 rows of which 3 match gives true, meaning some rows hold a different
        // icon. Equal counts, including 0 and 0, give false.
        if (cursor1.getCount() == cursor.getCount()){
            cursor.close();
            cursor1.close();
            return false;
        }else{
            cursor.close();
            cursor1.close();
            return true;
        }
    }

    //检查是否有新消息
    public boolean checkNewMsg(String msgid){
        SQLiteDatabase db = DatabaseManager.getInstance().readDatabase();
        Cursor cursor = db.rawQuery("select * from listChat where msgid=?",new String[]{msgid});
        boolean msgExist = true;
        // moveToLast returns false on an empty cursor, so the loop body runs only when a row with
        // this msgid exists. The result is true when the message is not stored yet and false once
        // a stored row is found.
        while(cursor.moveToLast()){
            String cu_msgid = cursor.getString(cursor.getColumnIndex("msgid"));
            if (cu_msgid != null){
                msgExist = false;
                break;
            }
        }
        cursor.close();
        return msgExist;
    }

    //组是否存在
    public boolean checkNewCsGroup(String settingid, String customerid){

        SQLiteDatabase db = DatabaseManager.getInstance().readDatabase();
        Cursor cursor = db.rawQuery("select * from listGroup where settingid=? and customerid=? ",
                new String[]{settingid, customerid});
        // Starts as true and flips to false at the first matching row with a settingid. The result
        // is true only when the customer has no listGroup row for this settingid.
        boolean groupExist = true;
        while(cursor.moveToNext()){
            String csgroups = cursor.getString(cursor.getColumnIndex("settingid"));
            if (csgroups != null && csgroups != ""){
                groupExist = false;
                break;
            }
        }
        cursor.close();
        return groupExist;
    }

    //插入会话参数
    public void addInfoIn (RunXNInfoEntity addInfoIn) {
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        // Binds 12 values by position. total goes into the integer column, which selectInfoIn
        // reads back with getInt.
        db.execSQL("insert into listInfoIn(siteid,sellerid,settingid,groupname,customerid," +
                        "customername,itemparam,erpparam,customerconent,targetname,total," +
                        "nowstatus)values(?,?,?,?,?,?,?,?,?,?,?,?)",
                new Object[]{addInfoIn.getSiteId(), addInfoIn.getSellerId(), addInfoIn.getSettingId(),
                        addInfoIn.getGroupName(), addInfoIn.getCustomerId(), addInfoIn.getCustomerName(),
                        addInfoIn.getItemParam(),addInfoIn.getErpParam(), addInfoIn.getCustomerContent(),
                        addInfoIn.getTargetName(), addInfoIn.getTotal(), addInfoIn.getNowStatus()});
    }

    //查询会话参数
    public RunXNInfoEntity selectInfoIn(String customerid, String nowstatus){
        SQLiteDatabase db = DatabaseManager.getInstance().readDatabase();
        Cursor cursor = db.rawQuery("select * from listInfoIn where customerid=? and nowstatus=?",
                new String[]{customerid, nowstatus});
        // The entity is created before the loop and overwritten by each matching row, so the last
        // row wins. With no match the caller gets a freshly constructed entity that this method
        // has not filled in, never null.
        RunXNInfoEntity chatG= new RunXNInfoEntity();
        while (cursor.moveToNext()){
            String siteid = cursor.getString(cursor.getColumnIndex("siteid"));
            String sellerid = cursor.getString(cursor.getColumnIndex("sellerid"));
            String settingid = cursor.getString(cursor.getColumnIndex("settingid"));
            String groupname = cursor.getString(cursor.getColumnIndex("groupname"));
            String customerids = cursor.getString(cursor.getColumnIndex("customerid"));
            String customername = cursor.getString(cursor.getColumnIndex("customername"));
            String itemparam = cursor.getString(cursor.getColumnIndex("itemparam"));
            String erpparam = cursor.getString(cursor.getColumnIndex("erpparam"));
            String customercotent = cursor.getString(cursor.getColumnIndex("customerconent"));
            String targetname = cursor.getString(cursor.getColumnIndex("targetname"));
            int total = cursor.getInt(cursor.getColumnIndex("total"));
            String nowstatuss = cursor.getString(cursor.getColumnIndex("nowstatus"));
            chatG.setSiteId(siteid);
            chatG.setSellerId(sellerid);
            chatG.setSettingId(settingid);
            chatG.setGroupName(groupname);
            chatG.setCustomerId(customerids);
            chatG.setCustomerName(customername);
            chatG.setItemParam(itemparam);
            chatG.setErpParam(erpparam);
            chatG.setCustomerContent(customercotent);
            chatG.setTargetName(targetname);
            chatG.setTotal(total);
            chatG.setNowStatus(nowstatuss);
        }
        cursor.close();
        return chatG;
    }

    //插入客服
    public void addCsGroup(ChatGroupEntity listmsg){

        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        // Binds 16 values by position in the listed column order. The row's total, which updateG
        // later overwrites, comes from the entity.
        db.execSQL("insert into listGroup(siteid,sellerid,csid,msgtype,settingid,url,csgroup,customerid," +
                        "imageurl,currency,price,stock,category,name,csname,total)values(?,?,?,?,?,?,?,?,?," +
                        "?,?,?,?,?,?,?)",
                new Object[]{listmsg.getSiteid(), listmsg.getSellerid(), listmsg.getCsid(),
                        listmsg.getMsgtype(), listmsg.getSettingid(), listmsg.getUrl(),
                        listmsg.getCsgroup(), listmsg.getCustomerid(),
                        listmsg.getImageurl(), listmsg.getCurrency(), listmsg.getPrice(),
                        listmsg.getStock(), listmsg.getCategory(), listmsg.getName(),
                        listmsg.getCsname(), listmsg.getTotal()});
    }

    //根据用户id查询客服
    public ChatGroupEntity selectChatCsGroup(String settingid,String customerid){

        SQLiteDatabase db = DatabaseManager.getInstance().readDatabase();
        Cursor cursor = db.rawQuery("select * from listGroup where settingid=? and customerid=?",
                new String[]{settingid, customerid});
        // Stays null when no row matches. Otherwise each row replaces the previous entity, so the
        // last matching row is returned.
        ChatGroupEntity chatG= null;
        while (cursor.moveToNext()){
            String siteid = cursor.getString(cursor.getColumnIndex("siteid"));
            String sellerid = cursor.getString(cursor.getColumnIndex("sellerid"));
            String customerids = cursor.getString(cursor.getColumnIndex("customerid"));
            String msgtype = cursor.getString(cursor.getColumnIndex("msgtype"));
            String settingids = cursor.getString(cursor.getColumnIndex("settingid"));
            String url = cursor.getString(cursor.getColumnIndex("url"));
            String csgroup = cursor.getString(cursor.getColumnIndex("csgroup"));
            String csid = cursor.getString(cursor.getColumnIndex("csid"));
            String imageurl = cursor.getString(cursor.getColumnIndex("imageurl"));
            String currency = cursor.getString(cursor.getColumnIndex("currency"));
            String price = cursor.getString(cursor.getColumnIndex("price"));
            String category = cursor.getString(cursor.getColumnIndex("category"));
            String stock = cursor.getString(cursor.getColumnIndex("stock"));
            String name = cursor.getString(cursor.getColumnIndex("name"));
            String csname = cursor.getString(cursor.getColumnIndex("csname"));
            String total = cursor.getString(cursor.getColumnIndex("total"));
            // Eight fields go through the constructor in its own parameter order, with csid third
            // and settingid fifth. The rest are set one by one.
            chatG = new ChatGroupEntity(siteid, sellerid, csid, msgtype, settingids, url, csgroup, total);
            chatG.setCustomerid(customerids);
            chatG.setImageurl(imageurl);
            chatG.setPrice(price);
            chatG.setCategory(category);
            chatG.setCurrency(currency);
            chatG.setStock(stock);
            chatG.setName(name);
            chatG.setCsname(csname);
        }
        cursor.close();
        return chatG;
    }

}
