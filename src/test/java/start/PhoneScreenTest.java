package start;

import com.solvito.newer.tiku.test_activity.LoggedIn;

import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The walk from the program's start on a phone's screen, tap by tap as the start harness takes it: it stops on a
 * control that has no width or height, lies off the screen or under another view that takes the touch.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = StartApp.PHONE)
public class PhoneScreenTest {
	private static final String FIRST_RUN = "submit_btn,login_btn,aEdit_UserName=13800138000,aEdit_password=123456,checkbox,submit,"
			+ "lin_Area,lv_provice#0,lv_city#0,lin_exam,tv_right,btn_Regist";

	@After
	public void leaveAFreshInstall() throws Exception {
		LoggedIn.freshInstall();
	}

	@Test
	public void aUserTapsTheFirstRunAndTheHomeTabsEntriesOnAPhone() throws Exception {
		PrintStream out = System.out;
		System.setOut(new PrintStream(OutputStream.nullOutputStream())); // the harness prints each screen's views
		try {
			StartApp.walk("", FIRST_RUN + ",g_banner_layout1,back,home_it_live,home_it_find,"
					+ "layout_wanwen,back,home_it_mine,btn_set_up,back,btn_wallet", 3, new File("target/phone"));
		} finally {
			System.setOut(out);
		}
	}
}
