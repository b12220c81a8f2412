package com.mitenia.xndb;

import static org.junit.Assert.assertEquals;

import com.mitenia.bean.ChatMsgEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseManagerTest {

	/** The chat window closes the database when it goes; a message coming after is kept and the history reads it. */
	@Test
	public void theDatabaseOpensAgainAfterTheChatClosedIt() {
		XNDbhelper db = new XNDbhelper(new ContrastedDbHelper(RuntimeEnvironment.getApplication()));
		db.addMsg(message("1j", "你好"));
		DatabaseManager.getInstance().closeDatabase();
		db.addMsg(message("2j", "在吗"));
		DatabaseManager.getInstance().closeDatabase();
		assertEquals(2, db.selectMsg("kf_1", "u1", null, null, 10, 1).size());
		assertEquals("在吗", db.selectMsg("kf_1", "u1", null, null, 10, 1).get(1).getText());
	}

	private static ChatMsgEntity message(String msgid, String text) {
		ChatMsgEntity m = new ChatMsgEntity();
		m.setSettingid("kf_1");
		m.setCustomerid("u1");
		m.setMsgid(msgid);
		m.setText(text);
		m.setMsgtype("1");
		m.setDate(System.currentTimeMillis());
		return m;
	}
}
