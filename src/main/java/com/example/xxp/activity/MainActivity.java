/*
 * Home screen listing the app's sections; every entry's click goes through one shared listener
 * that switches on the view id. Six entries open other activities through the overridden
 * startActivity, so they slide in. The two mini-program entries instead build an IWXAPI client
 * from an app id and send either a launch request or a share message. The title bar keeps its
 * title, hides the back button and shows the right icon.
 */
package com.example.xxp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solvito.wantiku.R;
import com.example.xxp.BaseActivity;
import com.example.xxp.anim2d.acuse.Anim2dActivity;
import com.example.xxp.java.JavaActivity;
import com.example.xxp.pattern.PatternActivity;
import com.example.xxp.structure.StructureAListActivity;
import com.example.xxp.ui.UIActivity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class MainActivity extends BaseActivity {

	private TextView mDesignPattern;
	private TextView mFlash2D;
	private TextView mToWeixin;
	private TextView mToShareWeixin;
	private TextView mUI;
	private TextView mJava;
	private TextView mPattern;
	private TextView mStructure;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_main22);
		setTitle("Android");
		// These helpers rely on views that BaseActivity finds during super.onCreate, so they must
		// follow it.
		hidenBackBtn();
		showRight();
		initView();
	}

	/**
	 * Every id looked up here must exist in the layout set just before, or setOnClickListener
	 * throws a NullPointerException.
	 */
	private void initView() {
		mDesignPattern = (TextView) findViewById(R.id.design_pattern);
		mDesignPattern.setOnClickListener(mOnclickListener);

		mFlash2D = (TextView) findViewById(R.id.anim_2d);
		mFlash2D.setOnClickListener(mOnclickListener);

		mToWeixin = (TextView) findViewById(R.id.to_weixin);
		mToWeixin.setOnClickListener(mOnclickListener);

		mToShareWeixin = (TextView) findViewById(R.id.to_share_weixin);
		mToShareWeixin.setOnClickListener(mOnclickListener);

		mUI = (TextView) findViewById(R.id.ui);
		mUI.setOnClickListener(mOnclickListener);
		
		mJava = (TextView) findViewById(R.id.java);
		mJava.setOnClickListener(mOnclickListener);
		
		mPattern = (TextView) findViewById(R.id.pattern);
		mPattern.setOnClickListener(mOnclickListener);
		
		mStructure = (TextView) findViewById(R.id.structure);
		mStructure.setOnClickListener(mOnclickListener);
	}

	private View.OnClickListener mOnclickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Ids without a case reach default and do nothing.
			switch (v.getId()) {
				case R.id.design_pattern:
					startActivity(new Intent(MainActivity.this, DesignPatternActivity.class));
					break;
				case R.id.anim_2d:
					startActivity(new Intent(MainActivity.this, Anim2dActivity.class));
					break;
				case R.id.to_weixin:
					String mAppId = "YOUR_WECHAT_APP_ID";
					// A new API client is created on every click. sendReq hands the launch request
					// to the SDK, and a response of type COMMAND_LAUNCH_WX_MINIPROGRAM is what
					// onResp checks for.
					IWXAPI api = WXAPIFactory.createWXAPI(MainActivity.this, mAppId);
					WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
					req.userName = "YOUR_MINI_PROGRAM_ID"; // 填小程序原始id
					req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
					api.sendReq(req);
					break;
				case R.id.to_share_weixin:
					String mAppId2 = "YOUR_WECHAT_APP_ID";
					IWXAPI api2 = WXAPIFactory.createWXAPI(MainActivity.this, mAppId2);
					// The mini-program object supplies the target page path; wrapping it in a
					// WXMediaMessage adds the title and description sent with the share.
					WXMiniProgramObject miniProgram = new WXMiniProgramObject();
					miniProgram.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE; // 正式版:0，测试版:1，体验版:2
					miniProgram.userName = "YOUR_MINI_PROGRAM_ID";     // 小程序原始id
					miniProgram.path = "pages/index/index";            //小程序页面路径

					WXMediaMessage mediaMessage = new WXMediaMessage(miniProgram);
					mediaMessage.title = "小程序消息Title"; // 小程序消息title
					mediaMessage.description = "小程序消息Desc"; // 小程序消息desc

					SendMessageToWX.Req req2 = new SendMessageToWX.Req();
					req2.message = mediaMessage;
					// WXSceneSession selects the chat-session scene for the share.
					req2.scene = SendMessageToWX.Req.WXSceneSession;
					api2.sendReq(req2);
					break;
				case R.id.ui:
					startActivity(new Intent(MainActivity.this, UIActivity.class));
					break;
				case R.id.java:
					startActivity(new Intent(MainActivity.this, JavaActivity.class));
					break;
				case R.id.pattern:
					startActivity(new Intent(MainActivity.this, PatternActivity.class));
					break;
				case R.id.structure:
					startActivity(new Intent(MainActivity.this, StructureAListActivity.class));
					break;
				default:
					break;
			}
		}
	};





	 /**
	  * Only a launch-mini-program response is cast to WXLaunchMiniProgram.Resp, whose extMsg
	  * carries data sent back by the mini program; other response types fall through untouched.
	  */
	 public void onResp(BaseResp baseResp) {
	        if (baseResp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
	            WXLaunchMiniProgram.Resp launchMiniProResp = (WXLaunchMiniProgram.Resp) baseResp;
	            String extraData =launchMiniProResp.extMsg; //对应小程序组件 <button open-type="launchApp"> 中的 app-parameter 属性
	        }
	}
	
}
