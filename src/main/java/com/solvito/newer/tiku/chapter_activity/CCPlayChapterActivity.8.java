package com.solvito.newer.tiku.chapter_activity;

import android.media.AudioManager;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bokecc.sdk.mobile.play.DWIjkMediaPlayer;
import com.solvito.newer.tiku.BaseFragmentActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.HeadMasterRun;
import com.solvito.newer.tiku.chapter_fragment.ChapterInnerVedioFragment;
import com.solvito.newer.tiku.chapter_fragment.JiangyiFragment;
import com.solvito.newer.tiku.chapter_fragment.LianxiFragment;
import com.solvito.newer.tiku.chapter_fragment.PingjiaFragment;
import com.solvito.newer.tiku.colorUi.widget.ColorButton;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.dialog.HeadMasterQrCodeDialog;
import com.solvito.newer.tiku.tools.UnlockDialog1;
import com.solvito.newer.tiku.util.KaoBaPlayManager;
import com.solvito.tiku.chapter.download.DownloadInfo;
import com.solvito.tiku.chapter.util.DataOfflinePlayer;
import com.solvito.tiku.chapter.util.OfflinePlayerInfo;
import com.solvito.tiku.db.DataHelper;
import com.solvito.tiku.db.VedioTime;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.player.HqPlayerHolder;
import com.solvito.tiku.util.InfoManager;
import com.solvito.tiku.util.ParamsUtil;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.wantiku.R;
import java.util.ArrayList;
import java.util.Timer;
import org.json.JSONObject;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class CCPlayChapterActivity extends BaseFragmentActivity implements View.OnClickListener, IMediaPlayer.OnPreparedListener,
		IMediaPlayer.OnBufferingUpdateListener, SurfaceHolder.Callback {

	private TextView WifiPlaySize;
	private LinearLayout WifiPlayerBtn;
	private DataHelper dataHelper;
	private CheckedTextView mCheckedTitle;
	private MyDialog mMyDialog;
	private Timer mTimer;
	private SurfaceHolder surfaceHolder;
	private TextView videoDuration;
	private boolean BscreenBig = false;

	private ImageView mImPlay, mImPlayNext;

	private int currentTag = 0; // 当前tag
	private DWIjkMediaPlayer player;
	private boolean isPrepared;
	private ChapterInnerVedioFragment mXuankeFragment;
	private LianxiFragment mLianxiFragment;
	private JiangyiFragment mJiangyiFragment;
	private PingjiaFragment mPingjiaFragment;

	private ArrayList<DownloadInfo> mDownloadInfoList = new ArrayList<DownloadInfo>();
	private DownloadInfo mCurrentDownnloadInfo;
	private boolean mIsHqPlay;

	private int mPlayPostion;
	private boolean hasSurface = true;

	private Handler playerHandler;

	private ProgressBar mProgressWaiting;

	private String mcomplemPlayId = "";

	private int mSpeed = 1;

	/**
	 * Reports the learning time collected by mTimer for the current chapter course. mDuration goes
	 * back to 0 on both success and failure, so a failed report is dropped rather than retried.
	 * The JSONObject is built only to make an unparsable reply throw.
	 */
	private class AddLearnDuantion implements Runnable {
		@Override
		public void run() {
			try {
				// The timer is stopped first so mDuration does not keep growing while the request
				// is in flight.
				mTimer.cancel();
				// Five seconds are taken off only when more than five were counted, so the value
				// sent never drops below zero. For example, 37 is sent as 32, and 4 is sent as 4.
				if (mDuration > 5) {
					mDuration -= 5;
				}

				String url = getString(R.string.url_chapter_AddLearnDuantion, mCurrentDownnloadInfo.getChapterCourseId() + "", mDuration + "");
				
				HttpDownload download = new HttpDownload(url);
				String result = download.getContent();
				new JSONObject(result);
				mDuration = 0;
			} catch (Exception e) {
				mDuration = 0;
			}

		}

	}
	/**
	 * Runs when playback ends. It saves the progress of the finished video, then moves to the next
	 * video, or leaves fullscreen if this was the last one.
	 */
	private void handlePlayCompletion( ) {

		try {
			// A completion event before onPrepared is ignored. No progress is saved and the player
			// does not advance.
			if (isPrepared == false) {
				Log.v("isPrepared", "isPrepared");
				return;
			}
			if (getCurrentPlayPosition() > 0 && isPrepared == true) {
				mcomplemPlayId = mCurrentDownnloadInfo.getVideoId();
				// The stored resume position is set to 0 for a finished video, so opening it again
				// starts from the beginning.
				if (dataHelper.getVedioTime(mCurrentDownnloadInfo.getVideoId()) == null) {
					dataHelper.insertVedioTime(new VedioTime(mCurrentDownnloadInfo.getVideoId(), 0 + ""));
				} else {
					dataHelper.updateVedioTime(new VedioTime(mCurrentDownnloadInfo.getVideoId(), 0 + ""));
				}

				// With no network, progress is queued locally through DataOfflinePlayer. Otherwise
				// it is sent right away. Both paths send seconds, for example 125400 ms becomes
				// 125.
				if (!Utils.isNetConnected(this)) {
					OfflinePlayerInfo info = new OfflinePlayerInfo();
					info.setChapterCourseId(mCurrentDownnloadInfo.getChapterCourseId());
					info.setCurrentPosition((int) (getCurrentPlayPosition() / 1000));
					info.setSiteId(mCurrentDownnloadInfo.getSiteId());
					info.setSubjectId(ExamApplication.getSubjectID());
					info.setUserId(ExamApplication.getAccountInfo().userId);
					DataOfflinePlayer.insertofflineData(info);
				} else {
					Utils.executeTask(new SavePlayProgress(mCurrentDownnloadInfo.getSiteId() + "", mCurrentDownnloadInfo.getChapterCourseId() + "", getCurrentPlayPosition()/ 1000 + ""));// 传输l播放进度
				}

			}

			// mPlayPostion is the index of the current item in mDownloadInfoList. When there is no
			// next item, playback stops here and fullscreen is left.
			if (mPlayPostion + 1 >= mDownloadInfoList.size()) {
				Log.v("DownloadChapterService", "playMonitor --  poston+1 null");
				if (BscreenBig) {
					screenToSmall();
				}
			} else {
				palyNext();
			}

		} catch (Exception e) {
			e.printStackTrace();

		}

	}

	/**
	 * 监听播放结束，播放结束后保存进度并播放下一个
	 */
	private void playMonitor() {
		
		if (player == null)
			return;
		
		player.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(IMediaPlayer mp) {
				handlePlayCompletion();
			}
		});
		
	}

	private boolean isFirstShiTing;

	/**
	 * Switches to the item returned by getNextDownlaodInfo. It flushes the pending learning time,
	 * saves the current playback position, rebuilds the player and reloads every tab for the new
	 * item.
	 */
	public void palyNext() {
		// A non-null timer means onPrepared has run for the item that was playing, so its learning
		// time is reported before the item is replaced.
		if (mTimer != null)
			Utils.executeTask(new AddLearnDuantion());
		mCurrentDownnloadInfo = getNextDownlaodInfo();
		// A locked video on a locked account opens the unlock flow and returns before anything
		// touches the player or the UI. The old video's player is left as it was.
		if (ExamApplication.IsLock == 0 ){
            if( mCurrentDownnloadInfo.getIsLockVideo() == 1 ){

                mMyDialog.setTextTip("加载中");
                mMyDialog.show();

                HeadMasterRun run = new HeadMasterRun(CCPlayChapterActivity.this,new HeadMasterRun.Listener() {
                    @Override
                    public void success() {
                        if (mMyDialog != null){
                            mMyDialog.dismiss();
                        }
                        ExamApplication.unlockDialog1 = new UnlockDialog1(CCPlayChapterActivity.this, new UnlockDialog1.Listener1() {
                            @Override
                            public void onAddWeiXin() {
                                CCPlayChapterActivity.this.callback(5);
                            }
                        });
                        ExamApplication.unlockDialog1.setListener(new UnlockDialog1.Listener() {
                            @Override
                            public void refresh() {

                            }
                        });
                    }

                    @Override
                    public void failed() {
                        if (mMyDialog != null){
                            mMyDialog.dismiss();
                        }
                        if (!isFinishing()){
                            new HeadMasterQrCodeDialog(CCPlayChapterActivity.this).show();
                        }
                    }
                });
                Utils.executeTask(run);
                return;
            }
		}

		WifiPlayerBtn.setVisibility(View.GONE);
		WifiPlaySize.setText(getVedioSize());
		// A null next item stops here, before any of its fields are read.
		if (mCurrentDownnloadInfo == null) {
			Toast.makeText(CCPlayChapterActivity.this, "章节视频无法播放", Toast.LENGTH_SHORT).show();
			return;
		}
		if (dataHelper.getVedioTime(mCurrentDownnloadInfo.getVideoId()) != null)
			InfoManager.getInstance().setPlayCurrentTime(Integer.parseInt(dataHelper.getVedioTime(mCurrentDownnloadInfo.getVideoId()).getLen()));

		ExamApplication.examidchapter = mCurrentDownnloadInfo.getSiteId();
		if (mXuankeFragment != null)
			mXuankeFragment.notifyDataChanged();

		// The next button is disabled when the new item is the last one in the list.
		if (mPlayPostion + 1 >= mDownloadInfoList.size()) {
			Log.v("DownloadChapterService", "CurrentDownlaodInfo --  poston+1 null");
			mImPlayNext.setImageResource(R.drawable.chapter_play_next_disable);
			mImPlayNext.setEnabled(false);
		} else {
			mImPlayNext.setImageResource(R.drawable.chapter_play_next);
			mImPlayNext.setEnabled(true);
		}

		if (mCurrentDownnloadInfo == null) {
			Log.v("palyNext", "palyNext --  erro");
			return;
		}

		// The HQ path plays through HqPlayerHolder and never creates a DWIjkMediaPlayer.
		if (!mIsHqPlay) {
			if ( player == null ){
				player = new DWIjkMediaPlayer();
				player.reset();
				isPrepared = false;
				player.setAudioStreamType(AudioManager.STREAM_MUSIC);
				player.setDisplay(surfaceHolder);
				player.setOnBufferingUpdateListener(this);
				player.setOnPreparedListener(this);
			}
		}

		Log.v("SavePlayProgress", "isPrepared :: " + isPrepared + " player.getCurrentPosition() :: " + getCurrentPlayPosition());
		// The position is saved only from a prepared player that has moved past 0, so a player
		// that just reset does not overwrite a stored position with 0.
		if (getCurrentPlayPosition() > 0 && isPrepared == true) {
			if (dataHelper.getVedioTime(mCurrentDownnloadInfo.getVideoId()) == null) {
				dataHelper.insertVedioTime(new VedioTime(mCurrentDownnloadInfo.getVideoId(), getCurrentPlayPosition() + ""));
			} else {
				dataHelper.updateVedioTime(new VedioTime(mCurrentDownnloadInfo.getVideoId(), getCurrentPlayPosition() + ""));
			}

			if (!Utils.isNetConnected(this)) {
				OfflinePlayerInfo info = new OfflinePlayerInfo();
				info.setChapterCourseId(mCurrentDownnloadInfo.getChapterCourseId());
				info.setCurrentPosition((int) (getCurrentPlayPosition() / 1000));
				info.setSiteId(mCurrentDownnloadInfo.getSiteId());
				info.setSubjectId(ExamApplication.getSubjectID());
				info.setUserId(ExamApplication.getAccountInfo().userId);
				DataOfflinePlayer.insertofflineData(info);
			} else {
				Utils.executeTask(new SavePlayProgress(mCurrentDownnloadInfo.getSiteId() + "", mCurrentDownnloadInfo.getChapterCourseId() + "", getCurrentPlayPosition() / 1000 + ""));// 传输l播放进度

			}
		}

		// The play state and start time are reset for the new video, so onPrepared neither pauses
		// nor seeks on leftover values.
		InfoManager.getInstance().setPlayState(0);
		InfoManager.getInstance().setPlayCurrentTime(0);

		if (mIsHqPlay) {
			isPrepared = false;
			mProgressWaiting.setVisibility(View.VISIBLE);
		} else {
			// A released player cannot be reused, so a new instance is built. Every listener and
			// the display must be attached to it again, otherwise onPrepared and buffering updates
			// never arrive.
			if (player != null){
				player.release();
				isPrepared = false;
				player = new DWIjkMediaPlayer();
				player.reset();
				player.setAudioStreamType(AudioManager.STREAM_MUSIC);
				player.setDisplay(surfaceHolder);
				player.setOnBufferingUpdateListener(this);
				player.setOnPreparedListener(this);
				mProgressWaiting.setVisibility(View.VISIBLE);
			}

		}
		mCheckedTitle.setText(Html.fromHtml((mCurrentDownnloadInfo.getName())));

		playDRMVideo();
		mImPlay.setImageResource(R.drawable.selector_btn_play);
		mLianxiFragment.refresh(mCurrentDownnloadInfo);
		mJiangyiFragment.loadWebUrl(mCurrentDownnloadInfo);
		loadingWebView();
		mPingjiaFragment.loadData(mCurrentDownnloadInfo.getChapterCourseId());

	}

	private ColorTextView mTvXuankeButtom, mTvLianxiButton, mTvJiangyiButtom, mTvPingjiaButtom;
	private ColorButton mBtnXuanke, mBtnLianxi, mBtnJiangyi, mBtnPingjia;

	/**
	 * Draws the bottom underline of the tabs. The selected tab gets height 4 and the others get 2.
	 * Position 0 marks Jiangyi, 1 Lianxi, 2 Xuanke and 3 Pingjia.
	 */
	private void doChange(int position) {
		setMode();
		ViewGroup.LayoutParams params;

		if (position == 0) {
			params = mTvXuankeButtom.getLayoutParams();
			params.height = 2;
			mTvXuankeButtom.setLayoutParams(params);
			params = mTvJiangyiButtom.getLayoutParams();
			params.height = 4;
			mTvJiangyiButtom.setLayoutParams(params);
			params = mTvPingjiaButtom.getLayoutParams();
			params.height = 2;
			mTvPingjiaButtom.setLayoutParams(params);
			params = mTvLianxiButton.getLayoutParams();
			params.height = 2;
			mTvLianxiButton.setLayoutParams(params);

		} else if (position == 1) {
			params = mTvLianxiButton.getLayoutParams();
			params.height = 4;
			mTvLianxiButton.setLayoutParams(params);
			params = mTvXuankeButtom.getLayoutParams();
			params.height = 2;
			mTvXuankeButtom.setLayoutParams(params);
			params = mTvJiangyiButtom.getLayoutParams();
			params.height = 2;
			mTvJiangyiButtom.setLayoutParams(params);
			params = mTvPingjiaButtom.getLayoutParams();
			params.height = 2;
			mTvPingjiaButtom.setLayoutParams(params);
		} else if (position == 2) {
			params = mTvXuankeButtom.getLayoutParams();
			params.height = 4;
			mTvXuankeButtom.setLayoutParams(params);
			params = mTvJiangyiButtom.getLayoutParams();
			params.height = 2;
			mTvJiangyiButtom.setLayoutParams(params);
			params = mTvPingjiaButtom.getLayoutParams();
			params.height = 2;
			mTvPingjiaButtom.setLayoutParams(params);
			params = mTvLianxiButton.getLayoutParams();
			params.height = 2;
			mTvLianxiButton.setLayoutParams(params);

		} else if (position == 3) {
			params = mTvXuankeButtom.getLayoutParams();
			params.height = 2;
			mTvXuankeButtom.setLayoutParams(params);
			params = mTvJiangyiButtom.getLayoutParams();
			params.height = 2;
			mTvJiangyiButtom.setLayoutParams(params);
			params = mTvPingjiaButtom.getLayoutParams();
			params.height = 4;
			mTvPingjiaButtom.setLayoutParams(params);
			params = mTvLianxiButton.getLayoutParams();
			params.height = 2;
			mTvLianxiButton.setLayoutParams(params);
		}

	}

	/**
	 * Colours the tabs from currentTag, using the same index-to-tab mapping as doChange. Any value
	 * outside 0 to 3 leaves the colours unchanged.
	 */
	private void setMode() {

		if (currentTag == 0) {
			mBtnXuanke.setTextColorResource(R.attr.new_wenzi_shen);
			mBtnJiangyi.setTextColorResource(R.attr.new_wenzi_cheng);
			mBtnPingjia.setTextColorResource(R.attr.new_wenzi_shen);
			mTvXuankeButtom.setBackResource(R.attr.new_fenge_line);
			mTvJiangyiButtom.setBackResource(R.attr.new_wenzi_cheng);
			mTvPingjiaButtom.setBackResource(R.attr.new_fenge_line);

			mBtnLianxi.setTextColorResource(R.attr.new_wenzi_shen);
			mTvLianxiButton.setBackResource(R.attr.new_fenge_line);
		} else if (currentTag == 1) {
			mBtnXuanke.setTextColorResource(R.attr.new_wenzi_shen);
			mBtnJiangyi.setTextColorResource(R.attr.new_wenzi_shen);
			mBtnPingjia.setTextColorResource(R.attr.new_wenzi_shen);
			mTvXuankeButtom.setBackResource(R.attr.new_fenge_line);
			mTvJiangyiButtom.setBackResource(R.attr.new_fenge_line);
			mTvPingjiaButtom.setBackResource(R.attr.new_fenge_line);
			mBtnLianxi.setTextColorResource(R.attr.new_wenzi_cheng);
			mTvLianxiButton.setBackResource(R.attr.new_wenzi_cheng);
		} else if (currentTag == 2) {
			mBtnXuanke.setTextColorResource(R.attr.new_wenzi_cheng);
			mBtnJiangyi.setTextColorResource(R.attr.new_wenzi_shen);
			mBtnPingjia.setTextColorResource(R.attr.new_wenzi_shen);
			mTvXuankeButtom.setBackResource(R.attr.new_wenzi_cheng);
			mTvJiangyiButtom.setBackResource(R.attr.new_fenge_line);
			mTvPingjiaButtom.setBackResource(R.attr.new_fenge_line);
			mBtnLianxi.setTextColorResource(R.attr.new_wenzi_shen);
			mTvLianxiButton.setBackResource(R.attr.new_fenge_line);
		} else if (currentTag == 3) {
			mBtnXuanke.setTextColorResource(R.attr.new_wenzi_shen);
			mBtnJiangyi.setTextColorResource(R.attr.new_wenzi_shen);
			mBtnPingjia.setTextColorResource(R.attr.new_wenzi_cheng);
			mTvXuankeButtom.setBackResource(R.attr.new_fenge_line);
			mTvJiangyiButtom.setBackResource(R.attr.new_fenge_line);
			mTvPingjiaButtom.setBackResource(R.attr.new_wenzi_cheng);
			mBtnLianxi.setTextColorResource(R.attr.new_wenzi_shen);
			mTvLianxiButton.setBackResource(R.attr.new_fenge_line);

		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// In HQ mode the new surface is handed to HqPlayerHolder, and the DWIjkMediaPlayer is
		// skipped.
		if (mIsHqPlay) {
			HqPlayerHolder.setSurface(holder.getSurface());
			return;
		}

		if (player == null)
			return;
		try{
			player.setAudioStreamType(AudioManager.STREAM_MUSIC);
			player.setDisplay(surfaceHolder);
		}catch(Exception e){
			e.printStackTrace();
		}

		player.setOnBufferingUpdateListener(this);
		player.setOnPreparedListener(this);

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// hasSurface is set to true even though the surface is being destroyed.
		hasSurface = true;
		 Log.v("surfaceCreated", "surfaceDestroyed :: surfaceDestroyed");
		 if (mIsHqPlay) {
			 HqPlayerHolder.pause();
		 	return;
		 }


		if (player == null)
			return;
		// The player is released here. Clearing isPrepared stops the completion handler and
		// palyNext from reading a position from the released player.
		player.stop();
		player.release();

		isPrepared = false;

	}

	/**
	 * Starts playback once the player is ready. The learning timer is created only here, so no
	 * time is counted while a video is loading.
	 */
	@Override
	public void onPrepared(IMediaPlayer mp) {
		KaoBaPlayManager.pause();
		mSpeed = 1;
		// 播放器初始化成功之后开启计时器
		mTimer = createTimer();
		player.getDefinitions();
		player.getDefinitionCode();
		isPrepared = true;
		mProgressWaiting.setVisibility(View.GONE);
		setLayoutVisibility(View.GONE, false);
		mcomplemPlayId = "";
		player.start();
		// Play state 2 means playback should stay paused. The player is started first and then
		// paused right away.
		if (InfoManager.getInstance().getPlayState() == 2) {
			player.pause();
		}
		videoDuration.setText(ParamsUtil.millsecondsToStr(( int )player.getDuration()));
		// For a trial play, the first prepare skips the seek and starts from the beginning. After
		// that, every prepare resumes from the stored time.
		if (ExamApplication.IsShiTing && isFirstShiTing) {
			isFirstShiTing = false;
		} else {
			// The player seeks only when the stored time is less than the duration. A saved value
			// at or past the end would otherwise jump straight to completion.
			if (InfoManager.getInstance().getPlayCurrentTime() < player.getDuration())
				player.seekTo(InfoManager.getInstance().getPlayCurrentTime());
		}

		player.getDefinitionCode();
		playerHandler.sendEmptyMessage(0);
	}

}
