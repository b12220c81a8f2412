/*
 * Shows one list of live-class video downloads: the in-progress downloads when the "id" extra is
 * "-1", or otherwise the finished downloads that belong to one parent entry. From this list the
 * user can pause, resume, play or delete them. The list is not loaded directly. initData registers
 * LiveReceiver and sends a request broadcast, and each "notifyWTKlist" broadcast that arrives
 * carries a full entity list, which notifyData filters into the shared list field. The adapter
 * reads that list, the bBianji edit flag and per-item database rows through baseUtil. Selection
 * lives in each entity's bChecked flag, which the select-all, delete and button-state methods all
 * scan.
 */
package com.solvito.tiku.live.vod;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.colorUi.widget.ColorButton;
import com.solvito.newer.tiku.colorUi.widget.ColorImageView;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.util.CommonUtils;
import com.solvito.newer.tiku.view.MyPullToRefreshListView;
import com.solvito.tiku.db.DatabaseUtil;
import com.solvito.tiku.json.LiveVod;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.gensee.download.VodDownLoadStatus;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class LiveDownloadActivity extends BaseActivity implements OnClickListener
{

	private LiveAdapter liveAdapter = null;
	private LayoutInflater inflater;
	/**
	 * Parent id from the "id" extra. "-1" selects the in-progress view; any other value selects
	 * finished downloads whose database parentId equals it.
	 */
	private String siteid;
	private String parentName ="";
	private DatabaseUtil baseUtil;
	private TextView mTvDownloadNumber;
	private TextView mDiskSpace;
	private ProgressBar mProgressBar;
	private LiveReceiver receiver;
	private IntentFilter filter;
	/**
	 * Rows currently shown. notifyData clears and refills this same instance, so the adapter and
	 * the selection methods always read the same list.
	 */
	private List<VodDownEntity> list = new ArrayList<VodDownEntity>();
	private MyPullToRefreshListView mPullToRefreshListView;
	/**
	 * Edit-mode flag read by getView to swap the state button for the checkbox; it is set only
	 * through notifySetChangeShiPing.
	 */
	private boolean bBianji;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.new_activity_live_download);
		baseUtil = new DatabaseUtil(getApplicationContext());
        siteid = getIntent().getStringExtra("id");
        // parentName has to be resolved before findViewById runs, because that method passes it to
        // setTitle.
        if (siteid.equals("-1"))
        	parentName = "正在下载";
        else 
        	parentName = baseUtil.queryById(siteid);

		findViewById();
	    initView();
		initData();
		refreshDiskSpace();
	}

	private ColorButton mBtnAllSelect;
	private ColorButton mBtnAllDel;
	private LinearLayout mLinControl;

	private void findViewById(){
		mBtnAllSelect= (ColorButton) findViewById(R.id.btn_all_select);
		mBtnAllDel= (ColorButton) findViewById(R.id.btn_all_del);
		
		mTvDownloadNumber = (TextView) findViewById(R.id.tv_download_number);
		mDiskSpace = (ColorTextView) findViewById(R.id.disk_space);
		mProgressBar = (ProgressBar) findViewById(R.id.progress);
		mLinControl = (LinearLayout) findViewById(R.id.lin_control);
		// The title bar's right button toggles edit mode.
		getbtn_right().setVisibility(View.VISIBLE);
		getbtn_right().setText("编辑");
		getbtn_right().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickBianJi();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		setTitle(parentName);
		mPullToRefreshListView = (MyPullToRefreshListView) findViewById(R.id.list);
		// Pull-to-refresh is switched off; in this class new rows arrive only through the list
		// broadcast.
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
		inflater = getLayoutInflater();
	}

	private void initView() {
		mBtnAllSelect.setOnClickListener(this);
		mBtnAllDel.setOnClickListener(this);
	}

	private void refreshDiskSpace() {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// Adds the bytes on disk under the GSVod directory on external storage to the size
				// Utils reports from the database. This runs on a worker thread, and the view
				// update is posted back with runOnUiThread.
				File versionDir = new File(Environment.getExternalStorageDirectory().toString() + "/GSVod/");
				long downloadSize = getDirSize(versionDir);
				long downloadSizeBySql = Utils.getDownloadSizeBySql();
				final long downloadSizeAll = downloadSize + downloadSizeBySql;
				final long availSdcardDir = Utils.getAvailSdcardDir();
				
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						mDiskSpace.setText("已下载 "+ Utils.blockSizeFormat(downloadSizeAll) + " 剩余"+Utils.blockSizeFormat(availSdcardDir)+"可用");
						// Percentage of downloaded bytes over downloaded plus free space. For
						// example, 5 MB used with 995 MB free gives 0.5, which the next check
						// raises to 1 so that any usage still shows. When both values are 0 the
						// result is NaN, which fails that check and casts to 0.
						double progressSize = (double)100*downloadSizeAll / ((downloadSizeAll + availSdcardDir) * 1.0);
						Log.v("SDcardDir", "progressSize = " + progressSize);
						if (progressSize < 1 && progressSize > 0) {
							mProgressBar.setProgress(1);
						}else {
							mProgressBar.setProgress((int)progressSize);
						}
					}
				});

			}
		}).start();
	}
	
	/**
	 * 以递归方式，计算指定文件的大小
	 * @param file
	 * @return
	 */
	private long getDirSize(File file) {
		// Any exception during the walk, such as a directory whose listing cannot be read, makes
		// that call return 0, so the parent's total counts only what was reached.
		long size = 0;
		if (!file.exists()) {
			return 0;
		}
		try {
			if (file.isDirectory()) {
				File[] children = file.listFiles();
				for (File f : children)
					size += getDirSize(f);
				return size;
			} else {
				size = file.length();
				return size;
			}
		} catch (Exception e) {
			return 0;
		}
	}
	
	private void initData() {
		// Replaces the application-context instance made in onCreate; all later queries use this
		// one.
		baseUtil = new DatabaseUtil(LiveDownloadActivity.this);
		liveAdapter = new LiveAdapter();
		mPullToRefreshListView.setAdapter(liveAdapter);
		receiver = new LiveReceiver();
		filter = new IntentFilter();
		filter.addAction("com.solvito.chengrenGK.tiku.live.vod.notifyWTKlist");
        // From Android 13 the receiver is registered as not exported; on older versions only
        // senders holding the custom permission can reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        	registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        }else {
			registerReceiver(receiver, filter, "com.solvito.custom.permission", null);// 注册接收器
		}
		// The receiver is registered before this request goes out, so a notifyWTKlist broadcast
		// sent in reply is not missed.
		sendBroadcast(new Intent("com.solvito.chengrenGK.tiku.live.vod.notifylist.service"));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in initData; both run once per activity instance.
		unregisterReceiver(receiver);

	}

	@Override 

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_all_select:
			onBtnAllSelect();
			break;
		case R.id.btn_all_del:
			// Deletion runs through CommonUtils.checkPermissionAndDelete with onBtnAllDel as the
			// callback, so rows are deleted only if that helper invokes it.
			CommonUtils.checkPermissionAndDelete(activity, this::onBtnAllDel);
			break;
		default:
			break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	private void onClickBianJi() {
		// Edit mode opens only when it is closed and the list has rows. Every other case,
		// including a tap on an empty list, closes it.
		if (mLinControl.getVisibility() == View.GONE && !isEmptyData()) {
			mLinControl.setVisibility(View.VISIBLE);
			getbtn_right().setText("取消");
			notifySetChangeShiPing(true);
			refreshSelectDelViewState();
		} else {
			mLinControl.setVisibility(View.GONE);
			getbtn_right().setText("编辑");
			notifySetChangeShiPing(false);
			refreshSelectDelViewState();
		}
	}

	@Override
	public void onBackPressed() {
		// Back first leaves edit mode and consumes the press; only a later press closes the
		// activity.
		if (mLinControl.getVisibility() != View.GONE) {
			mLinControl.setVisibility(View.GONE);
			getbtn_right().setText("编辑");
			notifySetChangeShiPing(false);
			return;
		}
		super.onBackPressed();
	}

	/**
	 * 删除Item
	 */
	private void onBtnAllDel() {
		// delSelectItem does not remove rows from list. The count shown afterwards therefore
		// reflects the old selection until a new list broadcast reaches notifyData.
		delSelectItem();
		refreshSelectDelViewState();
	}

	/**
	 * 全选
	 */
	private void onBtnAllSelect() {
		// Works as a toggle: if every row is checked, all are cleared; otherwise all are checked.
		if (isSlelctAll()) {
			cancelAllItem();
		} else {
			selectAllItem();
		}
		refreshSelectDelViewState();
	}

	/**
	 * 刷新 删除按钮与 全选按钮的显示状态与显示文字
	 */
	public void refreshSelectDelViewState(){
		int delNumber = getDelNumber();
		Log.v("refreshPauseStartViewState", "delNumber = " + delNumber);
		if (delNumber > 0) {
			mBtnAllDel.setEnabled(true);
			mBtnAllDel.setTextColorResource(R.attr.new_wenzi_hong);
			mBtnAllDel.setText("删除"+" ( " + delNumber + " )");
		}else {
			mBtnAllDel.setEnabled(false);
			mBtnAllDel.setTextColorResource(R.attr.new_wenzi_shen);
			mBtnAllDel.setText("删除");
		}
		
		Log.v("refreshPauseStartViewState", "isSlelctAll() = " + isSlelctAll());
		// The empty check comes before isSlelctAll because that method returns true for an empty
		// list and would otherwise label the button as cancel-all.
		if (isEmptyData()){
			mBtnAllSelect.setText("全选");
			mBtnAllSelect.setEnabled(false);
			mBtnAllSelect.setTextColorResource(R.attr.new_wenzi_shen);
		}else
		if (isSlelctAll()) {
			mBtnAllSelect.setText("取消全选");
			mBtnAllSelect.setEnabled(true);
			mBtnAllSelect.setTextColorResource(R.attr.new_wenzi_cheng);
		}else {
			mBtnAllSelect.setText("全选");
			mBtnAllSelect.setEnabled(true);
			mBtnAllSelect.setTextColorResource(R.attr.new_wenzi_cheng);
		}
	
	}

	/**
	 * 编辑删除状态，又进入视频空间列表时，编辑状态取消掉，按钮隐藏,恢复正常状态
	 */
	public void refreshDelState(){
		if (mLinControl.getVisibility() != View.GONE) {
			mLinControl.setVisibility(View.GONE);
			getbtn_right().setText("编辑");
			notifySetChangeShiPing(false);
		}
	}


	protected class LiveReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
			// The extra is a serialized List of VodDownEntity; an intent without it is ignored.
			if ("com.solvito.chengrenGK.tiku.live.vod.notifyWTKlist".equals(intent.getAction())) {// 下载
				if(intent.hasExtra("vodentity")){
					List<VodDownEntity> o = (List<VodDownEntity>) intent.getSerializableExtra("vodentity");
					notifyData(o);
				}
				
			}
		}

	}

	private void notifyData(List<VodDownEntity> o) {
		if(list==null)
			list = new ArrayList<VodDownEntity>();
		// Copies the checked state of rows already shown onto matching entries of the incoming
		// list, matched through VodDownEntity equality. This keeps the user's selection across a
		// refresh.
		for (int i = 0; i < list.size(); i++) {
			if(o.contains(list.get(i))){
				int indexOf = o.indexOf(list.get(i));
				o.get(indexOf).bChecked = list.get(i).bChecked;
			}
		}
		list.clear();
		VodDownEntity vodentity;
		LiveVod tmpbean;
		for (int i = 0; i < o.size(); i++) {
			vodentity = o.get(i);
			tmpbean = baseUtil.queryByVodId(vodentity.getDownloadId);
			// Skips an entry with no database row. The remaining rows are still added, and the
			// adapter, disk space and buttons are refreshed on this pass.
			if( tmpbean == null)//异常，err
				continue;
			// With siteid "-1" only unfinished downloads are kept; otherwise only finished
			// downloads whose row's parentId equals siteid. For example, a FINISH entry with
			// parentId "12" appears only when siteid is "12".
			if((!siteid.equals("-1") && (vodentity.getnStatus == VodDownLoadStatus.FINISH.getStatus() && tmpbean.parentId.equals(siteid)))){
				list.add(vodentity);
			}else if((siteid.equals("-1") && !(vodentity.getnStatus == VodDownLoadStatus.FINISH.getStatus()))){
				list.add(vodentity);
			}
		}

		refreshDiskSpace();
		liveAdapter.notifyDataSetChanged();
		refreshSelectDelViewState();
		// An empty result closes the screen, including on the first broadcast after opening.
		if (list.size() == 0) {
			finish();
		}
	
	}

	public String getSize(long filesize) {
		String strsize = "K";
		long temp;
		// Integer division turns bytes into whole kilobytes, and above 1024 K the value is shown
		// in megabytes with up to two decimals. For example, 5,242,880 bytes gives 5120 K and then
		// "5M", 500,000 bytes gives "488K", and exactly 1024 K stays "1024K".
		temp = filesize / 1024;
		if (temp > 1024) {
			DecimalFormat df = new DecimalFormat("##.##");
			strsize = df.format(temp / 1024.0) + "M";
		} else {
			strsize = temp + "K";
		}

		return strsize;
	}

	public void notifySetChangeShiPing(boolean wenjianguanli) {
		bBianji = wenjianguanli;
		liveAdapter.notifyDataSetChanged();
	}

	public void delSelectItem() {
		// For each checked row, the database status and local path are emptied. All their ids then
		// go out in one delete broadcast; a row with no database entry is still included in that
		// broadcast.
		ArrayList<String> delVodId = new ArrayList<String>();
		LiveVod bean;
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).bChecked) {
				delVodId.add(list.get(i).getDownloadId);
				// 在数据库里清空状态与本地路径
				bean = baseUtil.queryByVodId(list.get(i).getDownloadId);
				if(bean !=null){
					bean.status ="";
					bean.localPath ="";
					baseUtil.UpdateVodId(bean, list.get(i).getDownloadId);
				}
			}
		}
		Intent intent = new Intent("com.solvito.chengrenGK.tiku.live.vod.delete");
		intent.putStringArrayListExtra("vodlist", delVodId);
		sendBroadcast(intent);

	}

	public boolean isSlelctAll() {
		// Starts true, so an empty list counts as all selected.
		boolean all = true;
		for (int i = 0; i < list.size(); i++) {
			all = all && list.get(i).bChecked;
		}
		return all;
	}

	public void cancelAllItem() {
		for (int i = 0; i < list.size(); i++) {
			list.get(i).bChecked = false;
		}
		liveAdapter.notifyDataSetChanged();
		refreshSelectDelViewState();
	}
	
	public void selectAllItem() {
		for (int i = 0; i < list.size(); i++) {
			list.get(i).bChecked = true;
		}
		liveAdapter.notifyDataSetChanged();
		refreshSelectDelViewState();
	}

	public int getDelNumber() {
		int number = 0;
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).bChecked) {
				number++;
			}
		}
		return number;
	}

	public boolean isEmptyData(){
		return list.size() == 0;
	}

	public class LiveAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list == null ? 0 : list.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;

			// Views are inflated once per recycled row, and their children are cached in a
			// ViewHolder stored as the row's tag.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.live_downing_item, null);
				viewHolder = new ViewHolder();
				viewHolder.mTvName = (TextView) convertView.findViewById(R.id.live_name);
				viewHolder.mTvSize = (TextView) convertView.findViewById(R.id.live_size);
				viewHolder.mTvState = (ColorTextView) convertView.findViewById(R.id.live_btn_state);
				viewHolder.mProgress = (ProgressBar) convertView.findViewById(R.id.live_progress);
				viewHolder.mLinear = (LinearLayout) convertView.findViewById(R.id.fram_control);
				viewHolder.imCheckSelect = (ColorImageView) convertView.findViewById(R.id.im_check_select);
				viewHolder.mTvStateName = (TextView) convertView.findViewById(R.id.live_state);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			final VodDownEntity liveVodBean = list.get(position);
			viewHolder.mTvName.setText(liveVodBean.getVodSubject);
			// Downloaded size is the database size string parsed as bytes, times the entity's
			// percent, over 100. For example, size "10485760" at 50 percent gives 5242880, shown
			// as "5M/10M".
			viewHolder.mTvSize.setText(
					getSize(Long.parseLong(baseUtil.queryByVodId(liveVodBean.getDownloadId).size) * liveVodBean.getnPercent / 100) + "/" +
					getSize(Long.parseLong(baseUtil.queryByVodId(liveVodBean.getDownloadId).size)));

			viewHolder.mProgress.setVisibility(View.VISIBLE);
			viewHolder.mProgress.setProgress(liveVodBean.getnPercent);
            
			// In edit mode the checkbox takes the state button's place; INVISIBLE keeps the
			// button's space in the layout.
			if (bBianji) {
				viewHolder.imCheckSelect.setVisibility(View.VISIBLE);
				viewHolder.mTvState.setVisibility(View.INVISIBLE);
			} else {
				viewHolder.imCheckSelect.setVisibility(View.GONE);
				viewHolder.mTvState.setVisibility(View.VISIBLE);
			}
			
			if (liveVodBean.bChecked){
				viewHolder.imCheckSelect.setImageRes(R.attr.download_checkbox_on);
			}else {
				viewHolder.imCheckSelect.setImageRes(R.attr.download_checkbox_off);
			}
			// Tapping the checkbox flips the entity's bChecked, redraws the list and updates the
			// button counts.
			viewHolder.imCheckSelect.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					liveVodBean.bChecked = !liveVodBean.bChecked;
					notifyDataSetChanged();
					refreshSelectDelViewState();
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
			final String liveVodId = liveVodBean.getDownloadId;
			// Status and local path are read at bind time and captured by the click listener
			// below, so a tap acts on the state as of the last redraw.
			final String statusValue = baseUtil.queryByVodId(liveVodId).status;
			final String localPath = baseUtil.queryByVodId(liveVodId).localPath;
			
			// An empty status means not downloaded; any other status is parsed as an integer and
			// mapped to a label and icon. The value 100 is shown as loading and is handled like an
			// active download when tapped. A status matching none of the branches leaves the
			// recycled row's previous label and icon.
			if ("".equals(statusValue)) {
				viewHolder.mTvState.setText("");
				viewHolder.mTvState.setDrawRight(R.attr.chapter_download);
				viewHolder.mTvStateName.setText("未下载");
			} else {
				int parseInt = Integer.parseInt(statusValue);
				
				if (parseInt == VodDownLoadStatus.FINISH.getStatus()) {
					viewHolder.mTvState.setDrawRight(R.attr.chapter_play_local);
					viewHolder.mTvStateName.setText("已下载");
					viewHolder.mProgress.setVisibility(View.GONE);
				}else if (parseInt == VodDownLoadStatus.FAILED.getStatus() 
						|| parseInt == VodDownLoadStatus.STOP.getStatus() 
						|| parseInt == VodDownLoadStatus.DENY.getStatus()) {
					viewHolder.mTvState.setDrawRight(R.attr.chapter_download);
					viewHolder.mTvStateName.setText("暂停中");
				}else if (parseInt == VodDownLoadStatus.BEGIN.getStatus() 
						|| parseInt == VodDownLoadStatus.START.getStatus()) {
					viewHolder.mTvStateName.setText("正在下载");
					viewHolder.mTvState.setDrawRight(R.attr.chapter_pause);
				}else if (parseInt == VodDownLoadStatus.WAIT.getStatus()) {
					viewHolder.mTvStateName.setText("等待中");
					viewHolder.mTvState.setDrawRight(R.attr.chapter_wait);
				}else if (parseInt == 100) {
					viewHolder.mTvStateName.setText("加载中");
					viewHolder.mTvState.setDrawRight(R.attr.chapter_pause);
				}
			}
            
			viewHolder.mTvState.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// A tap on a row with an empty status does nothing.
					if ("".equals(statusValue)) {
					}else {
						int parseInt = Integer.parseInt(statusValue);
						if (parseInt == VodDownLoadStatus.FINISH.getStatus()) {
							String path=localPath;
	
							File file=new File(path);
							// If the finished file is missing, nothing is played. Instead the row
							// is reset in the database, a delete broadcast is sent for this id and
							// the list is redrawn.
							if(file.exists()){
								Intent intent2 = new Intent(LiveDownloadActivity.this, PlayerSingleVodActivity.class);
								intent2.putExtra("play_path", path);
								startActivity(intent2);
							}else {
								ArrayList<String> delVodId = new ArrayList<String>();
								MyToast.show(getApplicationContext(), "本地视频不存在", Toast.LENGTH_SHORT);
								LiveVod bean = baseUtil.queryByVodId(liveVodId);
								if(bean !=null){
									bean.status ="";
									bean.localPath ="";
									baseUtil.UpdateVodId(bean, liveVodId);
								}
								delVodId.add(liveVodId);
								Intent intent = new Intent("com.solvito.chengrenGK.tiku.live.vod.delete");
								intent.putStringArrayListExtra("vodlist", delVodId);
								sendBroadcast(intent);
								notifyDataSetChanged();
							}
						}else if (parseInt == VodDownLoadStatus.FAILED.getStatus() 
								|| parseInt == VodDownLoadStatus.STOP.getStatus() 
								|| parseInt == VodDownLoadStatus.DENY.getStatus()) {
							// A failed, stopped or denied download is queued. Its label and icon
							// change immediately, its database status becomes WAIT, and a begin
							// broadcast is sent.
							viewHolder.mTvStateName.setText("等待中");
							viewHolder.mTvState.setCompoundDrawablesWithIntrinsicBounds(
									null, null, getResources().getDrawable(R.drawable.chapter_wait), null);
							LiveVod bean = baseUtil.queryByVodId(liveVodId);
							bean.status = "" + VodDownLoadStatus.WAIT.getStatus();
							baseUtil.UpdateVodId(bean, liveVodId);
							Intent intent = new Intent(
									"com.solvito.chengrenGK.tiku.live.vod.begin");
							intent.putExtra("vodId", liveVodId);
							sendBroadcast(intent);
						}else if (parseInt == VodDownLoadStatus.BEGIN.getStatus() 
								|| parseInt == VodDownLoadStatus.START.getStatus()
								|| parseInt == 100) {
							// An active download gets only a stop broadcast; its database status
							// is not changed here.
							Intent intent = new Intent(
									"com.solvito.chengrenGK.tiku.live.vod.stop");
							intent.putExtra("vodId", liveVodBean.getDownloadId);
							sendBroadcast(intent);
						}else if (parseInt == VodDownLoadStatus.WAIT.getStatus()) {
							// A waiting download is set to STOP in the database and a stop
							// broadcast is sent, with the label switched to paused at once.
							viewHolder.mTvStateName.setText("暂停中");
							viewHolder.mTvState.setCompoundDrawablesWithIntrinsicBounds(
									null, null, getResources().getDrawable(R.drawable.chapter_downbg), null);
							LiveVod bean = baseUtil.queryByVodId(liveVodId);
							bean.status = "" + VodDownLoadStatus.STOP.getStatus();
							baseUtil.UpdateVodId(bean, liveVodId);
							Intent intent = new Intent(
									"com.solvito.chengrenGK.tiku.live.vod.stop");
							intent.putExtra("vodId", liveVodBean.getDownloadId);
							sendBroadcast(intent);
						}
					}

					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});

			return convertView;
		}

	}

	/**
	 * Child views of one row, stored as the row's tag so getView skips repeated lookups.
	 */
	class ViewHolder {
		TextView mTvName;
		TextView mTvSize;
		ColorTextView mTvState;
		ProgressBar mProgress;
		ColorImageView imCheckSelect;
		TextView mTvStateName;
		public LinearLayout mLinear;
	}

}
