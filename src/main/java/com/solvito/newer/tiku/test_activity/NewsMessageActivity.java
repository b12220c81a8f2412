/*
 * Lists the signed-in user's system messages. onCreate wires the adapter and click handling, then,
 * if a network is available, loads the messages on a worker thread and appends them to the shared
 * list on the UI thread. Tapping a row opens NewsInfoActivity, or SuggestionActivity for type 100,
 * with the row as the "msg" extra, and records its index in startId. onActivityResult then removes
 * that row on RESULT_OK or marks it read on 111. The delete button asks for confirmation, then
 * clears all messages on the server and locally. Leaving the screen stores the remaining unread
 * count in the account info.
 */
package com.solvito.newer.tiku.test_activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.inter.OnDialogListener;
import com.solvito.newer.tiku.tools.DialogUtils;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.AccountInfo;
import com.solvito.tiku.info.AppNotice;
import com.solvito.tiku.util.ActivityLogoutUtils;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class  NewsMessageActivity extends BaseActivity{
    private ColorTextView mTvDelete;
	private ListView listView;
	private LayoutInflater inflater = null;
	private AppAdapter adapter = null;
	private MyDialog mMyDialog;

	/**
	 * In the shown code this is changed only on the UI thread; the loaders build their results
	 * separately and apply them inside runOnUiThread.
	 */
	private List<AppNotice> list = null;
	/**
	 * Request code 17 is shared by both detail screens, so onActivityResult handles them alike.
	 */
	protected int TO_INFO = 0x11;
	private Object mFlag;
	/**
	 * Index of the last tapped row, -1 until a row is tapped. onActivityResult relies on it for
	 * result 111, so the list must not be reordered while a detail screen is open.
	 */
	private int startId=-1;
	 protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentLayout(R.layout.new_activity_notify);
	        setTitle("消息");
	        
			// Must come before initView, which sets a listener on the mTvDelete assigned here.
			findViewById();
			initView();
		    mMyDialog=new MyDialog(this,R.style.dialog,true);
	        mMyDialog.setTextTip(getString(R.string.delete_data));
	        // Created before the adapter is attached, so getCount never sees a null list.
	        list = new ArrayList<AppNotice>();
	        inflater = this.getLayoutInflater();
			adapter = new AppAdapter();
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
					// Type 100 rows go to SuggestionActivity and are marked read on the client
					// right away. Other rows are marked read only when NewsInfoActivity comes back
					// with 111.
					if (list.get(position).type == 100) {
						Intent info = new Intent(NewsMessageActivity.this,SuggestionActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("msg", list.get(position));
						info.putExtras(bundle);
						startId = position;
						startActivityForResult(info, TO_INFO);
						NewsMessageActivity.this.overridePendingTransition(R.anim.animation_right_in,R.anim.animation);
						list.get(startId).IsRead = 1;
						adapter.notifyDataSetChanged();
					}else {
						Intent info = new Intent(NewsMessageActivity.this,NewsInfoActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("msg", list.get(position));
						info.putExtras(bundle);
						startId = position;
						startActivityForResult(info, TO_INFO);
						NewsMessageActivity.this.overridePendingTransition(R.anim.animation_right_in,R.anim.animation);
					}

						SensorsDataAutoTrackHelper.trackListView(parent, view, position);

				}
			});
			// 判断当前网络状态
				if (!Utils.isNetConnected(this)) {
					// Without a network no request is made; the list stays empty and the empty
					// view explains why.
					MyToast.show(this, R.string.no_net_work_message,Toast.LENGTH_SHORT);
					findViewById(R.id.ll_emptynotify).setVisibility(View.VISIBLE);
					((TextView) findViewById(R.id.tv_notify)).setText("无网络连接");

				} else {
					// The dialog doubles as a loading indicator here. CancelDialog sets its tip
					// back to the delete text before reusing it.
					mMyDialog.show();
					mMyDialog.setTextTip(this.getResources().getString(R.string.tip_areaexam_loading));
					Utils.executeTask(new TotalNotify());
				}
	  }
	 
	 public void CancelDialog() {
			 // Only the right-hand button callback is overridden, and it alone starts the
			 // clear-all request.
			 new DialogUtils(this,2,"确定要清空消息？",new String[]{"取消","确认"},true, new OnDialogListener() {
				 public void onRightButton() {
					 super.onRightButton();
					 mMyDialog.show();
					 mMyDialog.setTextTip(NewsMessageActivity.this.getResources().getString(R.string.delete_data));
					 Utils.executeTask(new TotalNotifyDelAll());
				 }
			 }
			 );
		 }
	 
	 protected void onDestroy() {
	        super.onDestroy();
	        ActivityLogoutUtils.getInstance().remove(this);
	    }
	 
	 /**
	  * A private no-argument overload, separate from Activity.findViewById(int), which it calls.
	  */
	 private void findViewById(){

		    listView = (ListView) findViewById(R.id.lv_list);
		    mTvDelete = getbtn_right();
		    mTvDelete.setVisibility(View.VISIBLE);
		    mTvDelete.setDrawRight(R.attr.new_notify_delete);
	 }


	 public void initView(){
		    mTvDelete.setVisibility(View.VISIBLE);
		    mTvDelete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// An empty list short-circuits to a toast, so the confirmation and the server
					// call happen only when there are rows to clear.
					if (list.size() == 0) {
						MyToast.show(getApplicationContext(), "没有任何消息",Toast.LENGTH_SHORT);

							SensorsDataAutoTrackHelper.trackViewOnClick(v);

					}else {
					    CancelDialog();

						SensorsDataAutoTrackHelper.trackViewOnClick(v);

					}
				}
			});
	 } 
	 

	 /**
	  * Stored on each inflated row through setTag, so getView skips repeated view lookups on
	  * recycled rows.
	  */
	 class ViewHolder {
			ImageView iv_Icon;
			TextView  tv_Title;
	}
	@Override
	public void onBackTopPressed() {
		MobclickAgent.onEvent(this, "BackTop");
		this.getIntent();
		int i = 0;
  	  	// Counts the rows still unread; for example, read states 0, 1, 0 give 2, which is then
  	  	// saved as msg_number on the shared account info.
  	  	for (int k = 0; k < list.size(); k++) {
    	   if(list.get(k).IsRead==0){
    		   i=i+1;
    	   }
    	}      
		AccountInfo info=ExamApplication.getAccountInfo();
		info.msg_number=i;
		ExamApplication.setAccountInfo(info);
		finish();
		this.overridePendingTransition(R.anim.animation,R.anim.animation_right_out );
	}
	  
	@Override
	public void onBackPressed() {
		MobclickAgent.onEvent(this, "BackEvent");
		this.getIntent();
		int i = 0;
  	  	// Same unread count as the other back path; for example, an empty list stores 0.
  	  	for (int k = 0; k < list.size(); k++) {
    	   if(list.get(k).IsRead==0){
    		   i=i+1;
    	   }
    	}      
		AccountInfo info=ExamApplication.getAccountInfo();
		info.msg_number=i;
		ExamApplication.setAccountInfo(info);
		System.out.println("msg1:"+info.msg_number);
		finish();
		this.overridePendingTransition(R.anim.animation,R.anim.animation_right_out );
	}
	
	class TotalNotify implements Runnable {
		public void run() {
			String url = getPaperAllFastList();
			try {
				HttpDownload request = new HttpDownload(url);
				JSONObject jsonObject = new JSONObject(request.getContent());
				// No MsgCode check is made here. A response without SysMsgList throws into the
				// catch, and the list stays unchanged.
				JSONArray  array=jsonObject.getJSONArray("SysMsgList");
				// Built off the UI thread and appended in one step on it, so the adapter never
				// sees a half-filled list; one malformed item aborts the whole load.
				final List<AppNotice> loaded = new ArrayList<AppNotice>();
				for( int i=0;i<array.length();i++){
					JSONObject appObject = array.getJSONObject(i);
					 AppNotice appNotice=new AppNotice();
                     appNotice.ID=appObject.getInt("SysMsgId");					    
                     // MsgState becomes IsRead, where 0 means unread for both the row icon and the
                     // badge count.
                     appNotice.IsRead=appObject.getInt("MsgState");
                     appNotice.MsgName=appObject.getString("MsgTitle");
					// MsgPara is itself a JSON string. An empty one means no navigation data, and
					// absent keys leave those AppNotice fields at their initial values.
					String mMsgPara = appObject.getString("MsgPara");
					if (!"".equals(mMsgPara)) {
						JSONObject mMsgParaObj = new JSONObject(mMsgPara);
						if (mMsgParaObj.has("type")) appNotice.type = mMsgParaObj.getInt("type");
						if (mMsgParaObj.has("AskId")) appNotice.AskId = mMsgParaObj.getInt("AskId");
						if (mMsgParaObj.has("ReplyId")) appNotice.ReplyId = mMsgParaObj.getInt("ReplyId");
						if (mMsgParaObj.has("NickName")) appNotice.NickName = mMsgParaObj.getString("NickName");
					}
					loaded.add(appNotice);
				}
				NewsMessageActivity.this.runOnUiThread(new Runnable() {
					public void run() {
						mMyDialog.dismiss();
						// addAll appends rather than replaces, which works only because this task
						// runs once, from onCreate.
						list.addAll(loaded);
						// 判断ListView是否为空
						if (list.size() == 0) {
							findViewById(R.id.ll_emptynotify).setVisibility(View.VISIBLE);
							((TextView) findViewById(R.id.tv_notify)).setText("暂无消息");
						} else {
							findViewById(R.id.ll_emptynotify).setVisibility(View.GONE);
						}
						adapter.notifyDataSetChanged();
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
				NewsMessageActivity.this.runOnUiThread(new Runnable() {
					public void run() {
						mMyDialog.dismiss();
					}
				});
			}
		}
		
		// 调用接口url
		private String getPaperAllFastList() {
			String url = getString(R.string.url_getsystemsg);
			// The list template takes just one placeholder, the user id.
			return String.format(url,ExamApplication.getAccountInfo().userId);
		}
		
		}
	
	class TotalNotifyDelAll implements Runnable {
    	public void run() {
			String url = getPaperAllFastList();
			try {
				HttpDownload request = new HttpDownload(url);
				JSONObject jsonObject = new JSONObject(request.getContent());
				// Unlike the detail screen, the code is read with getInt here, so it must be
				// numeric or convertible to int.
				if (jsonObject.getInt("MsgCode")==1) {
					
					NewsMessageActivity.this.runOnUiThread(new Runnable() {
						public void run() {
							mMyDialog.dismiss();
							list.clear();
							adapter.notifyDataSetChanged();
							// After clear the size is always 0, so a successful clear always shows
							// the empty view.
							if (list.size() == 0) {
								findViewById(R.id.ll_emptynotify).setVisibility(View.VISIBLE);
								((TextView) findViewById(R.id.tv_notify)).setText("暂无消息");
							} else {
								findViewById(R.id.ll_emptynotify).setVisibility(View.GONE);
							}
							// Applies a transition animation without finishing, so the screen
							// stays open.
							NewsMessageActivity.this.overridePendingTransition(R.anim.animation,R.anim.animation_right_out );
						}
					});
				}else {
					NewsMessageActivity.this.runOnUiThread(new Runnable() {
						public void run() {
							mMyDialog.dismiss();
							MyToast.show(getApplicationContext(), "删除失败", Toast.LENGTH_SHORT);
						}
					});
				}
			} catch (Exception e) {
				mMyDialog.dismiss();
				e.printStackTrace();
			}
		}

		// 调用接口url
		private String getPaperAllFastList() {
			String url = getString(R.string.url_clearsystemsg);
			return String.format(url,ExamApplication.getAccountInfo().userId);
		}
    }


	/**
	 * Rows are read straight from list by position; getItem returns the position rather than the
	 * AppNotice.
	 */
	private class AppAdapter extends BaseAdapter {
		ViewHolder holder = null;
		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			AppNotice bean = list.get(position);
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.new_view_notify, null);
				holder = new ViewHolder();
				holder.iv_Icon = (ImageView) convertView.findViewById(R.id.iv_icon);
				holder.tv_Title = (TextView) convertView.findViewById(R.id.tv_app);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			holder.tv_Title.setText(bean.MsgName);
			// Unread rows show the icon. Read rows use INVISIBLE rather than GONE, so the title
			// keeps its place.
			if (bean.IsRead == 0) {
				holder.iv_Icon.setVisibility(View.VISIBLE);
				((TextView) findViewById(R.id.tv_notify)).setText("暂无消息");
			}else {
				holder.iv_Icon.setVisibility(View.INVISIBLE);
			}
			return convertView;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (TO_INFO == requestCode && resultCode==RESULT_OK) {
			// List.remove(Object) drops the first element equal to the returned "msg" under
			// AppNotice.equals; if none matches, the list is left as it is.
			list.remove(data.getExtras().get("msg"));
			if (list.size() == 0) {
				findViewById(R.id.ll_emptynotify).setVisibility(View.VISIBLE);
				((TextView) findViewById(R.id.tv_notify)).setText("暂无消息");
			} else {
				findViewById(R.id.ll_emptynotify).setVisibility(View.GONE);
			}
			adapter.notifyDataSetChanged();
		} else if (TO_INFO == requestCode && resultCode==111) {
			list.get(startId).IsRead = 1;
			adapter.notifyDataSetChanged();
		}
	}
	
}
