/*
 * Shows a chapter tree of up to three levels as a flat list of rows, each drawn with connector
 * lines, progress, a purchase or lock state and a mark that appears once the video or handout is
 * stored locally. treeElementList is the live row list: tapping a row's indicator calls
 * notifyExapanded, which inserts or removes child nodes in place and then redraws.
 * treeElementList0 is a snapshot of the starting top-level nodes, which the download-list builders
 * walk so that expanding has no effect on them. The practice button checks purchase and upload
 * state and then opens payment, broadcasts a video download list, starts the unlock flow or opens
 * the handout viewer. Several app-wide static fields in ExamApplication (IsLock, examidchapter,
 * unlockDialog1) are read or written along the way.
 */
package com.solvito.newer.tiku.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.alipay.Keys;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.HeadMasterRun;
import com.solvito.newer.tiku.chapter_activity.ChapterWebViewActivity;
import com.solvito.newer.tiku.colorUi.widget.ColorImageView;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.dialog.HeadMasterQrCodeDialog;
import com.solvito.newer.tiku.test_activity.SecurePayInfo2Activity;
import com.solvito.newer.tiku.tools.TouristManager;
import com.solvito.newer.tiku.tools.UnlockDialog1;
import com.solvito.newer.tiku.util.CommonUtils;
import com.solvito.tiku.chapter.download.DownloadInfo;
import com.solvito.tiku.chapter.util.MediaUtil;
import com.solvito.tiku.info.TreeElementInfo;
import com.solvito.tiku.util.MasterIdCountRunnable;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.util.WeChatStatisticsUtils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyLoadingDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ChapterInnerTreeAdapterFull extends BaseAdapter {
	protected static final String myposition = null;
	/**
	 * Kept as an Activity rather than a plain Context because the click paths call
	 * startActivityForResult and overridePendingTransition on it.
	 */
	private Activity context;
	private LayoutInflater mInflater;
	/**
	 * Index i here is row i on screen; notifyExapanded grows and shrinks this list, so row
	 * positions shift after every toggle.
	 */
	public List<TreeElementInfo> treeElementList;
	/**
	 * Snapshot of the top-level nodes taken at construction or in setList; the download lookups
	 * and handout counts read only this list, so their order does not depend on what is expanded.
	 */
	private List<TreeElementInfo> treeElementList0;
	protected Bundle bundle;
	private boolean isFirstWorning;
	/**
	 * Loading dialog shown while HeadMasterRun runs for a locked video; both its success and
	 * failure callbacks dismiss it.
	 */
	private MyDialog mMyDialog;
	/**
	 * Set through setListener and only called when the unlock dialog asks for a refresh; it stays
	 * null until then, so the call is guarded.
	 */
	private ChapterInnerTreeAdapter.Listener listener;
	/**
	 * Theme attribute drawn at the right of the practice button before getView chooses the
	 * state-specific icon.
	 */
	private int mPlayIcon;
	/**
	 * Separator nodes found just before and just after the handout segment by
	 * getListDownloadInfo1; both are reset to null on each call and read right after it in the
	 * handout click path.
	 */
	private DownloadInfo mPreDownloadInfo;
	private DownloadInfo mNextDownloadInfo;

	/**
	 * Created fresh on each callback call and dismissed by the delayed runnable that opens the
	 * WeChat mini program.
	 */
	private MyLoadingDialog mMyLoadingDialog;
	/**
	 * Null when the three-argument constructor is used, which is why notifyExapanded checks it
	 * before sending message 0.
	 */
	private Handler mHandler;

	/**
	 * Keeps the caller's list as the live, expandable display list and copies it into
	 * treeElementList0. The copy is not changed by expanding or collapsing, so the download
	 * lookups below always walk the original top-level order. The dialog used by the play-button
	 * path is created here as well.
	 */
	public ChapterInnerTreeAdapterFull(Activity context,
			List<TreeElementInfo> treeElementList, boolean isVedio) {
		this.context = context;
		mMyDialog = new MyDialog(context, R.style.dialog);
		mInflater = LayoutInflater.from(context);
		this.treeElementList = treeElementList;
		treeElementList0 = new ArrayList<TreeElementInfo>();
		for (int i = 0; i < this.treeElementList.size(); i++) {
			treeElementList0.add(this.treeElementList.get(i));
		}
		this.isVedio = isVedio;
		setData();
	}

	/**
	 * Constructor for screens that need to hear about expand and collapse. The handler gets an
	 * empty message 0 after each toggle. It also creates mMyDialog.
	 */
	public ChapterInnerTreeAdapterFull(Activity context,
			List<TreeElementInfo> treeElementList, boolean isVedio,Handler handler) {
		this.context = context;
		mMyDialog = new MyDialog(context, R.style.dialog);
		mInflater = LayoutInflater.from(context);
		this.treeElementList = treeElementList;
		treeElementList0 = new ArrayList<TreeElementInfo>();
		for (int i = 0; i < this.treeElementList.size(); i++) {
			treeElementList0.add(this.treeElementList.get(i));
		}
		this.isVedio = isVedio;
		// Stored only here; it is the single difference from the other constructor.
		mHandler = handler;
		setData();
	}

	/**
	 * Replaces both the row list and the snapshot and then reruns setData, but it does not call
	 * notifyDataSetChanged, so the caller must redraw the list itself.
	 */
	public void setList(List<TreeElementInfo> treeElementList, boolean isVedio) {
		this.treeElementList = treeElementList;
		treeElementList0 = new ArrayList<TreeElementInfo>();
		for (int i = 0; i < this.treeElementList.size(); i++) {
			treeElementList0.add(this.treeElementList.get(i));
		}
		this.isVedio = isVedio;
		setData();
	}

	/**
	 * Chooses video mode (true) or handout mode (false); it drives the row text, the download
	 * mark, the icons and which screen the practice button opens.
	 */
	private boolean isVedio = true;

	/**
	 * 把一级节点的购买状态下发到它的二级、三级子节点
	 */
	private void setData() {
		if (isVedio) {
			mPlayIcon = R.attr.new_chapter_play_icon;
		} else {
			mPlayIcon = R.attr.new_chapter_play_icon;
		}
		// Only the list passed in is walked, two levels down. For example, a top node with
		// BuyState -1 passes -1 to each child and grandchild, so the per-row click checks reject
		// them as expired even though their own data may say otherwise.
		for (int i = 0; i < treeElementList.size(); i++) {
			TreeElementInfo levelOneElementInfo = treeElementList.get(i);
			if (levelOneElementInfo.getChildList() != null) {
				for (int j = 0; j < levelOneElementInfo.getChildList().size(); j++) {
					((TreeElementInfo) levelOneElementInfo.getChildList().get(j))
							.setBuyState(levelOneElementInfo.BuyState);
					if (((TreeElementInfo) levelOneElementInfo.getChildList().get(j))
							.getChildList() != null) {
						for (int k = 0; k < ((TreeElementInfo) levelOneElementInfo.getChildList()
								.get(j)).getChildList().size(); k++) {
							((TreeElementInfo) ((TreeElementInfo) levelOneElementInfo
									.getChildList()
									.get(j))
									.getChildList()
									.get(k))
									.setBuyState(levelOneElementInfo.BuyState);
						}
					}
				}
			}
		}

	}

	/**
	 * Number of rows currently visible, which rises and falls as nodes are expanded or collapsed.
	 */
	@Override
	public int getCount() {
		// return the number of records
		return treeElementList.size();
	}

	/**
	 * Returns the position as an Integer, not the node; code that needs the node must index
	 * treeElementList itself.
	 */
	@Override
	public Object getItem(int position) {
		// return the object at the specified position
		return position;
	}

	@Override
	public long getItemId(int position) {
		// return the id of the item at the specified position
		return position;
	}

	public interface Listener {
		void refresh();
	}

	/**
	 * Caches the views looked up once per inflated row; the holder rides in the row's tag and is
	 * reused when the list recycles the view.
	 */
	class ViewHolder {
		ColorTextView caption;
		ColorImageView icon;
		View IvLine1;
		View IvLine2;
		TextView Line3;
		TextView Line4;
		TextView tv_download;
		ColorTextView tvPractice;
		ProgressBar progressBar;
		TextView quantity;
		View framControl;
		TextView tvTag;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;

		// Recycled rows keep whatever the previous binding left, so each visibility, icon and
		// listener below has to be set on every path through getView, not only on the inflate
		// path.
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.new_adapter_treechapter_item_full, null);
			holder = new ViewHolder();
			holder.caption = (ColorTextView) convertView
					.findViewById(R.id.caption);
			holder.icon = (ColorImageView) convertView
					.findViewById(R.id.icon);
			holder.IvLine1 = (View) convertView.findViewById(R.id.line1);
			holder.IvLine2 = (View) convertView.findViewById(R.id.line2);
			holder.Line3 = (TextView) convertView.findViewById(R.id.line3);
			holder.Line4 = (TextView) convertView.findViewById(R.id.line4);
			holder.tvPractice = (ColorTextView) convertView
					.findViewById(R.id.btn_practice);
			holder.tv_download = (TextView) convertView
					.findViewById(R.id.tv_download);
			holder.progressBar = (ProgressBar) convertView
					.findViewById(R.id.progress);
			holder.quantity = (TextView) convertView
					.findViewById(R.id.quantity);
			holder.framControl = convertView.findViewById(R.id.fram_control);
			holder.tvTag = (TextView) convertView.findViewById(R.id.sync_item_tag);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The node for this row in the flattened list; the click and layout runnables below
		// capture it as final.
		final TreeElementInfo treeElementInfo = treeElementList.get(position);
		holder.tvPractice.setDrawRight(mPlayIcon);
		// Hidden by default so that a recycled row does not keep the expired label; only the
		// expired level-one branch further down shows it.
		holder.tvTag.setVisibility(View.GONE);
		TreeElementInfo nextElementInfo = null;
		// The following row is needed to tell whether a lower-level row ends its group; it is null
		// on the last row.
		if (treeElementList.size() - 1 > position)
			nextElementInfo = treeElementList.get(position + 1);

		// Level-one rows hide the upper connector; an expanded one shows the lower connector
		// leading into its children, and a collapsed one shows Line4 instead.
		if (treeElementInfo.isExpanded()
				&& treeElementInfo.getSiteLevel() == 1) {
			holder.IvLine1.setVisibility(View.INVISIBLE);
			holder.IvLine2.setVisibility(View.VISIBLE);
			holder.Line3.setVisibility(View.VISIBLE);
			holder.Line4.setVisibility(View.GONE);
		}
		if (!treeElementInfo.isExpanded()
				&& treeElementInfo.getSiteLevel() == 1) {
			holder.IvLine1.setVisibility(View.INVISIBLE);
			holder.IvLine2.setVisibility(View.INVISIBLE);
			holder.Line3.setVisibility(View.GONE);
			holder.Line4.setVisibility(View.VISIBLE);
		}
		if (treeElementInfo.getSiteLevel() != 1) {
			holder.IvLine1.setVisibility(View.VISIBLE);
			holder.IvLine2.setVisibility(View.VISIBLE);
			holder.Line3.setVisibility(View.VISIBLE);
			holder.Line4.setVisibility(View.GONE);
		}
		// A collapsed lower-level row followed by a level-one row, or by nothing, is the last row
		// of its group, so the lower connector is hidden and Line4 closes the branch.
		if (treeElementInfo.getSiteLevel() != 1
				&& !treeElementInfo.isExpanded()) {
			if (nextElementInfo == null
					|| nextElementInfo.getSiteLevel() == 1) {
				holder.IvLine1.setVisibility(View.VISIBLE);
				holder.IvLine2.setVisibility(View.INVISIBLE);
				holder.Line3.setVisibility(View.GONE);
				holder.Line4.setVisibility(View.VISIBLE);
			}
		}

		// Whatever the branches above chose, Line3 ends up hidden, so only IvLine1, IvLine2 and
		// Line4 differ between the cases.
		holder.Line3.setVisibility(View.GONE);
		// INVISIBLE keeps the bar's space in the layout, and the height runnable below still adds
		// its height because it only skips bars that are GONE.
		if (treeElementInfo.getIsGuide() == 1) {
			holder.progressBar.setVisibility(View.INVISIBLE);
		} else {
			holder.progressBar.setVisibility(View.VISIBLE);
		}
		// A fresh listener on each binding captures the current position, so a recycled view never
		// toggles the row it showed before; both the icon and the whole control frame toggle
		// expansion.
		holder.icon.setOnClickListener(new TreeElementIconClickListener(context,
				treeElementList, position));
		holder.framControl.setOnClickListener(new TreeElementIconClickListener(context,
				treeElementList, position));

		// First guess for the download mark from this node's own video file; the state-specific
		// branches further down can overwrite it.
		if (isVedio) {
			holder.tvPractice.setDrawRight(mPlayIcon);
			String filePath = MediaUtil.getVadioFile(
					treeElementInfo.getVideoId()).getAbsolutePath();
			File file = new File(filePath);
			if (!file.exists()) {
				holder.tv_download.setVisibility(View.GONE);
			} else {
				holder.tv_download.setVisibility(View.VISIBLE);
			}
		} else {
			holder.tvPractice.setDrawRight(mPlayIcon);
		}
		// In video mode both counts go through (n + 30) / 60 with integer division, rounding to
		// the nearest sixtieth: 89 gives 1 and 90 gives 2.
		int practise = treeElementInfo.getUserTotalQuestions();
		int total = treeElementInfo.getTotalQuestions();
        String str = String.format(
                context.getResources().getString(R.string.tv_quantity1),
                (practise + 30) / 60, (total + 30) / 60);
		// Level-one guide rows show only the learner count; other level-one rows append it after
		// padding spaces.
		if(treeElementInfo.getSiteLevel() == 1 && treeElementInfo.getIsGuide() == 1){
			str = treeElementInfo.getLearncount()+"人在学";
		}else if(treeElementInfo.getSiteLevel() == 1){
			str = str+"            "+treeElementInfo.getLearncount()+"人在学";
		}
		// Handout mode replaces the text built above with raw counts, so the learner count appears
		// only in video mode, and rows without children get an empty label.
		if (isVedio == false) {
			str = String.format(
					context.getResources().getString(R.string.tv_quantity2),
					practise, total);
			if (!treeElementInfo.isHasChild()) {
				str = "";
			}
		}
		// Not-uploaded rows show the "not online" label whatever the mode or level.
		if (treeElementInfo.getIsUpload() == 0) {
			str = "未上线";
		}
		holder.quantity.setText(str);
		// Math.max guards against dividing by zero, so a node with total 0 shows 0; with 3 of 12
		// done the bar reads 3 * 100 / 12 = 25.
		holder.progressBar
				.setProgress(practise * 100 / Math.max(total, 1));

		holder.quantity.setText(str);
		holder.caption.setText(treeElementInfo.getExamSiteName());
		// The same test (app-wide IsLock 0 and the node a locked video) also picks the lock icon
		// below and the unlock path in the click handler.
		if (ExamApplication.IsLock == 0 && treeElementInfo.getIsLockVideo() == 1) {
			holder.caption.setColorResource(R.attr.new_wenzi_qian);
		}else{
			holder.caption.setColorResource(R.attr.new_wenzi_bai);
		}
		// Nodes with children get a level-specific expanded or folded indicator, leaves get the
		// plain one, and guide rows then override either with the guide icon.
		if (treeElementInfo.isHasChild()) {
			if (treeElementInfo.isExpanded()) {
				if (treeElementInfo.getSiteLevel() == 1) {
					holder.icon
							.setImageRes(R.attr.new_indicator1_expand);
				} else {
					holder.icon
							.setImageRes(R.attr.new_indicator2_expand);
				}
			} else {
				if (treeElementInfo.getSiteLevel() == 1) {
					holder.icon
							.setImageRes(R.attr.new_indicator1_fold);
				} else {
					holder.icon
							.setImageRes(R.attr.new_indicator2_fold);
				}
			}

		} else {
			holder.icon.setImageRes(R.attr.new_indicator);
		}
		if (treeElementInfo.getIsGuide() == 1) {
			holder.icon.setImageRes(R.attr.new_learning_guide);
		}

		// icon ends up on the practice button; seeIcon is the handout-mode version and replaces
		// icon only in the handout branches.
		int icon = R.attr.new_chapter_play_icon;
		int seeIcon = R.attr.new_chapter_see_icon;
		String filePath;
		File file;
		if (treeElementInfo.getSiteLevel() == 1) { // 一级节点
			int state = treeElementInfo.getBuyState();
			// Level-one state -1 shows the renew icon with the expired tag, 0 shows the buy icon,
			// and any other value goes on to the lock and download checks.
			if (state == -1) {
				icon = R.attr.new_renew;
				holder.tvTag.setVisibility(View.VISIBLE);
				holder.tvTag.setTextColor(Color.parseColor("#ff7e00"));
				holder.tvTag.setText("已过期");
			} else if (state == 0) {
				icon = R.attr.new_buy;
			} else {
				if (isVedio) {
					if (ExamApplication.IsLock == 0 && treeElementInfo.getIsLockVideo()==1) {
						icon = R.attr.new_chapter_lock_icon;
					}
					filePath = MediaUtil
							.getVadioFile(treeElementInfo.getVideoId())
							.getAbsolutePath();
					file = new File(filePath);
					// When the row's own video is missing and it has no video id, the mark shows
					// only if every child video exists locally, and for children without a video
					// id, every grandchild video. With two children where one file is missing, bl
					// turns false and the mark is hidden. Children with neither an id nor children
					// leave bl true, as does an empty child list.
					if (!file.exists()) {
						if (TextUtils.isEmpty(treeElementInfo.getVideoId())) {
							if (treeElementInfo.isHasChild()) {
								List<TreeElementInfo> levelTwoChildList = treeElementInfo
										.getChildList();
								boolean bl = true;
								for (int p = 0; p < levelTwoChildList.size(); p++) {
									if (TextUtils.isEmpty(levelTwoChildList.get(
											p).getVideoId())) {
										if (levelTwoChildList.get(p).isHasChild()) {
											List<TreeElementInfo> levelThreeChildList = levelTwoChildList
													.get(p).getChildList();
											for (int q = 0; q < levelThreeChildList
													.size(); q++) {
												File temFile = MediaUtil
														.getVadioFile(levelThreeChildList
																.get(q)
																.getVideoId());
												String temFilePath = temFile != null ? temFile
														.getAbsolutePath() : "";
												file = new File(temFilePath);
												if (!temFile.exists()) {
													bl = false;
													break;
												}
											}
											if (!bl) {
												break;
											}
										}
									} else {
										File temFile = MediaUtil
												.getVadioFile(levelTwoChildList
														.get(p).getVideoId());
										String temFilePath = temFile != null ? temFile
												.getAbsolutePath() : "";
										file = new File(temFilePath);
										if (!temFile.exists()) {
											bl = false;
											break;
										}
									}
								}
								if (bl) {
									holder.tv_download
											.setVisibility(View.VISIBLE);
								} else {
									holder.tv_download.setVisibility(View.GONE);
								}

							} else {
								holder.tv_download.setVisibility(View.GONE);
							}
						} else {
							holder.tv_download.setVisibility(View.GONE);
						}
					} else {
						holder.tv_download.setVisibility(View.VISIBLE);
					}
				} else {
					// Same aggregate rule as the video branch, but keyed on empty lecture URLs and
					// on getHandoutFileStuas for each lecture id passed as a string.
					if (ExamApplication.IsLock == 0 && treeElementInfo.getIsLockVideo()==1) {
						seeIcon = R.attr.new_chapter_lock_icon;
					}
					if (!MediaUtil.getHandoutFileStuas(treeElementInfo
							.getLectureId() + "")) {
						if (TextUtils.isEmpty(treeElementInfo.getLectureURL())) {
							if (treeElementInfo.isHasChild()) {
								List<TreeElementInfo> levelTwoChildList = treeElementInfo
										.getChildList();
								boolean bl = true;
								for (int p = 0; p < levelTwoChildList.size(); p++) {
									if (TextUtils.isEmpty(levelTwoChildList.get(
											p).getLectureURL())) {
										if (levelTwoChildList.get(p).isHasChild()) {
											List<TreeElementInfo> levelThreeChildList = levelTwoChildList
													.get(p).getChildList();
											for (int q = 0; q < levelThreeChildList
													.size(); q++) {

												if (!MediaUtil
														.getHandoutFileStuas(levelThreeChildList
																.get(q)
																.getLectureId()
																+ "")) {
													bl = false;
													break;
												}
											}
											if (!bl) {
												break;
											}
										}
									} else {
										if (!MediaUtil
												.getHandoutFileStuas(levelTwoChildList
														.get(p).getLectureId()
														+ "")) {
											bl = false;
											break;
										}
									}
								}
								if (bl) {
									holder.tv_download
											.setVisibility(View.VISIBLE);
								} else {
									holder.tv_download.setVisibility(View.GONE);
								}

							} else {
								holder.tv_download.setVisibility(View.GONE);
							}
						} else {
							holder.tv_download.setVisibility(View.GONE);
						}
					} else {
						holder.tv_download.setVisibility(View.VISIBLE);
					}
					icon = seeIcon;
				}
			}
		} else { // 其它层级
			// Below level one, only level-2 rows look at their direct children; level-3 rows rely
			// on their own file alone.
			if (isVedio) {
				filePath = MediaUtil
						.getVadioFile(treeElementInfo.getVideoId())
						.getAbsolutePath();
				if (ExamApplication.IsLock == 0
						&& treeElementInfo.getIsLockVideo() == 1) {
					icon = R.attr.new_chapter_lock_icon;
				}
				file = new File(filePath);
				if (!file.exists()) {
					if (treeElementInfo.getSiteLevel() == 2) {
						if (TextUtils.isEmpty(treeElementInfo.getVideoId())) {
							if (treeElementInfo.isHasChild()) {
								List<TreeElementInfo> levelTwoChildList = treeElementInfo
										.getChildList();
								boolean bl = true;
								for (int p = 0; p < levelTwoChildList.size(); p++) {
									File temFile = MediaUtil
											.getVadioFile(levelTwoChildList
													.get(p).getVideoId());
									String temFilePath = temFile != null ? temFile
											.getAbsolutePath() : "";
									file = new File(temFilePath);
									if (!temFile.exists()) {
										bl = false;
										break;
									}
								}
								if (bl) {
									holder.tv_download.setVisibility(View.VISIBLE);
								} else {
									holder.tv_download.setVisibility(View.GONE);
								}
							} else {
								holder.tv_download.setVisibility(View.GONE);
							}
						} else {
							holder.tv_download.setVisibility(View.GONE);
						}
					} else {
						holder.tv_download.setVisibility(View.GONE);
					}
				} else {
					holder.tv_download.setVisibility(View.VISIBLE);
				}
			} else {
				if (ExamApplication.IsLock == 0
						&& treeElementInfo.getIsLockVideo() == 1) {
					seeIcon = R.attr.new_chapter_lock_icon;
				}
				// The handout check mirrors the video one: a stored handout for the row shows the
				// mark at once, and otherwise only a level-2 row with an empty lecture URL looks
				// at its children.
				if (!MediaUtil.getHandoutFileStuas(treeElementInfo
						.getLectureId() + "")) {
					if (treeElementInfo.getSiteLevel() == 2) {
						if (TextUtils.isEmpty(treeElementInfo.getLectureURL())) {
							if (treeElementInfo.isHasChild()) {
								List<TreeElementInfo> levelTwoChildList = treeElementInfo
										.getChildList();
								boolean bl = true;
								for (int p = 0; p < levelTwoChildList.size(); p++) {
									if (!MediaUtil
											.getHandoutFileStuas(levelTwoChildList
													.get(p).getLectureId()
													+ "")) {
										bl = false;
										break;
									}
								}
								if (bl) {
									holder.tv_download
											.setVisibility(View.VISIBLE);
								} else {
									holder.tv_download.setVisibility(View.GONE);
								}
							} else {
								holder.tv_download.setVisibility(View.GONE);
							}
						} else {
							holder.tv_download.setVisibility(View.GONE);
						}
					} else {
						holder.tv_download.setVisibility(View.GONE);
					}
				} else {
					holder.tv_download.setVisibility(View.VISIBLE);
				}
				icon = seeIcon;

			}

		}
		// Applied last so that the state-specific choices above win over the default play icon set
		// at the top of getView.
		holder.tvPractice.setDrawRight(icon);
		// The analytics trackViewOnClick call is made before every return, so each tap is recorded
		// whichever branch ends it.
		holder.tvPractice.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(final View v) {
						// Rows below level one are stopped with a short toast when not bought (0),
						// expired (-1) or not uploaded; their purchase state comes from the top
						// node through setData.
						if (treeElementInfo.getSiteLevel() != 1) {
							if (treeElementInfo.getBuyState() == 0) {
								MyToast.show(context, "未购买，请充值", Toast.LENGTH_SHORT);
								SensorsDataAutoTrackHelper.trackViewOnClick(v);
								return;
							}
							if (treeElementInfo.getBuyState() == -1) {
								MyToast.show(context, "已过期，请续费", Toast.LENGTH_SHORT);
								SensorsDataAutoTrackHelper.trackViewOnClick(v);
								return;
							}
							if (treeElementInfo.getIsUpload() == 0) {
								MyToast.show(context, "未上线", Toast.LENGTH_SHORT);
								SensorsDataAutoTrackHelper.trackViewOnClick(v);
								return;
							}
						}else{
							// Level-one rows that are not bought or have expired open the payment
							// screen through the TouristManager gate, passing the site id and the
							// current mode; the two branches are identical.
							if (treeElementInfo.getBuyState() == 0 ) {
								TouristManager.onClick(context,1,6,new TouristManager.ClickListener() {
									
									@Override
									public void onClick() {
										MobclickAgent.onEvent(context, "V2_5_BuyStart");
										Intent intent = new Intent(context, SecurePayInfo2Activity.class);
										intent.putExtra("ExamSiteId", treeElementInfo.getExamSiteId());
										intent.putExtra("chapterType", isVedio);
										context.startActivityForResult(intent, 273);
										context.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
									}
								});
								SensorsDataAutoTrackHelper.trackViewOnClick(v);
								return;
							} else if(treeElementInfo.getBuyState() == -1){
								TouristManager.onClick(context,1,6,new TouristManager.ClickListener() {
									
									@Override
									public void onClick() {
										MobclickAgent.onEvent(context, "V2_5_BuyStart");
										Intent intent = new Intent(context, SecurePayInfo2Activity.class);
										intent.putExtra("ExamSiteId", treeElementInfo.getExamSiteId());
										intent.putExtra("chapterType", isVedio);
										context.startActivityForResult(intent, 273);
										context.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
									}
								});
								SensorsDataAutoTrackHelper.trackViewOnClick(v);
								return;
							} else{
								if (treeElementInfo.getIsUpload() == 0) {
									MyToast.show(context, "未上线", Toast.LENGTH_SHORT);
									SensorsDataAutoTrackHelper.trackViewOnClick(v);
									return;
								}	
							}
						}

						// The flag compares TouristManager's two counters and is handed to
						// TouristManager.onClick; for a tourist account on a locked video it is
						// forced to true.
						if (isVedio) {
							boolean isTouristOpenVideo = TouristManager.mTotalVideoNum <= TouristManager.mVideoNum;
							
							if (ExamApplication.getAccountInfo().isTourist && ExamApplication.IsLock == 0 && treeElementInfo.getIsLockVideo() == 1) {
								isTouristOpenVideo = true;
							}
	
							TouristManager.onClick(context, 1, 6,isTouristOpenVideo, new TouristManager.ClickListener() {
								@Override
								public void onClick() {
									// Locked video: show the loading dialog and run HeadMasterRun
									// through Utils.executeTask; success builds the unlock dialog,
									// and failure shows the QR code dialog instead.
									if (ExamApplication.IsLock == 0 && treeElementInfo.getIsLockVideo() == 1) {
										mMyDialog.setTextTip("加载中");
										mMyDialog.show();
										Utils.executeTask(new HeadMasterRun(context,new HeadMasterRun.Listener() {
											
											@Override
											public void success() {
												if (mMyDialog != null) {
												mMyDialog.dismiss();
												}
												// Stored in the app-wide field rather than a local;
												// its add-WeChat callback goes to callback with
												// source 5.
												ExamApplication.unlockDialog1 = new UnlockDialog1(context, new UnlockDialog1.Listener1() {
													
													@Override
													public void onAddWeiXin() {
														callback(5);
													}
												});
												// Forwards the unlock dialog's refresh request to
												// the listener set through setListener, if any.
												ExamApplication.unlockDialog1.setListener(new UnlockDialog1.Listener() {
													
													@Override
													public void refresh() {
														if (listener != null) {
															listener.refresh();
														}
													}
												});
											}
											
											@Override
											public void failed() {
												if (mMyDialog != null) {
													mMyDialog.dismiss();
													}
												HeadMasterQrCodeDialog headMasterQrCodeDialog = new HeadMasterQrCodeDialog(context);
												headMasterQrCodeDialog.show();
											}
										}));
									} else {
										// The video path needs a connection; without one it stops
										// after a toast and nothing is broadcast.
										if (!Utils.isNetConnected(context)) {
											Toast.makeText(context, "请检查你的网络连接~", 1000)
													.show();
											return;
										}
										Intent intent = new Intent();
										int chapterCourseId = treeElementInfo.getChapterCourseId();
										// Built from the snapshot starting at this node's course
										// id; see getListDownloadInfo for where the run stops.
										ArrayList<DownloadInfo> downloadInfoList = getListDownloadInfo(chapterCourseId);
										intent.putParcelableArrayListExtra("CCDownloadInfoList",
												downloadInfoList);
										Log.v("DownloadChapterService", "downloadInfoList.size() :: "+downloadInfoList.size());
										ExamApplication.examidchapter = treeElementInfo.getExamSiteId();
										notifyDataSetChanged();
										String homePage = treeElementInfo.getExamSiteName();
										String cwNameBuild;
										if (treeElementInfo.getParent() != null) {
											cwNameBuild = treeElementInfo
													.getParent().getExamSiteName();
											homePage = cwNameBuild + ">"
													+ homePage;
											if (treeElementInfo.getParent().getParent() != null) {
												cwNameBuild = treeElementInfo
														.getParent().getParent()
														.getExamSiteName();
												homePage = cwNameBuild + ">"
														+ homePage;
											}
										}
										
										// setPackage limits delivery of the broadcast to receivers
										// inside this app's own package.
										intent.setAction("XuanKeReceiver");
										intent.setPackage(context.getPackageName());
										context.sendBroadcast(intent);
									}
								}
							}, 2);

						} else {
							// Handout mode uses the same counter comparison for the tourist gate
							// but has no locked-video override.
							boolean isTouristOpenHandout = TouristManager.mTotalVideoNum <= TouristManager.mVideoNum;
							
							TouristManager.onClick(context, 1, 6,
									isTouristOpenHandout, new TouristManager.ClickListener() {
										@Override
										public void onClick() {
											ExamApplication.examidchapter1 = treeElementInfo.getExamSiteId();
											notifyDataSetChanged();
											Intent intent = new Intent(
													context,
													ChapterWebViewActivity.class);
											int lectureId = treeElementInfo
													.getLectureId();
											// This fills mPreDownloadInfo and mNextDownloadInfo as
											// a side effect, so it must run before the bundle and
											// PreHandoutCount read them. If no separator is found,
											// the matching field is left null.
											ArrayList<DownloadInfo> downloadInfoList = getListDownloadInfo1(lectureId);
											intent.putParcelableArrayListExtra(
													"CCDownloadInfoList",
													downloadInfoList);
											// Sends the nearest site id that has a lecture URL, as
											// a string; hasChild is true whenever the child list
											// is non-null, even when it is empty.
											intent.putExtra("siteId", getNearSiteId(treeElementInfo)+ "");
											intent.putExtra("hasChild", treeElementInfo.getChildList()!=null);
											Bundle b = new Bundle();
											b.putSerializable("PreDownloadInfo", mPreDownloadInfo);
											b.putSerializable("NextDownloadInfo", mNextDownloadInfo);
											// Counts taken from the snapshot: the sum up to the
											// previous separator and the sum over all top-level
											// nodes.
											intent.putExtra("PreHandoutCount", getPreHandoutCount(mPreDownloadInfo));
											intent.putExtra("ToatalHandoutCount", getToatalHandoutCount());
											intent.putExtras(b);
											context.startActivityForResult(
													intent,
													546);
											context.overridePendingTransition(
													R.anim.animation_right_in,
													R.anim.animation);

										}
									},2);
						}
						SensorsDataAutoTrackHelper.trackViewOnClick(v);
					}
				});
		
		// Final copy so that the posted runnable can reach the holder's views.
		final ViewHolder holderChild = holder;
		// Posting waits until after layout, when the views have real heights. A height of -1 means
		// not yet measured; the first result is cached in the node, so later bindings reuse it.
		holder.framControl.post(new Runnable() {
			
			@Override
			public void run() {
				// Example, assuming dip2px maps 45 and 15 dp to 45 and 15 px: quantity 40, caption
				// 50, visible bar 10 and icon 60 give 45 + 40 + 50 + 10 - 15 - 60 = 70 for the
				// connector height.
				int height = treeElementInfo.getHeight();
				if (height == -1) {
					height = getHeight() - Utils.dip2px(context, 15) - holderChild.icon.getHeight();
					treeElementInfo.setHeight(height);
				}
				ViewGroup.LayoutParams params = holderChild.IvLine2.getLayoutParams();
				params.height = height;
				holderChild.IvLine2.setLayoutParams(params);
			}
			
			private int getHeight() {
				int height = Utils.dip2px(context, 45) + holderChild.quantity.getHeight() + holderChild.caption.getHeight();
				if (holderChild.progressBar.getVisibility() != View.GONE) {
					height += holderChild.progressBar.getHeight();
				}
				return height;
			}
		});
		
		return convertView;
	}

	/**
	 * Adds up getTotalQuestions over snapshot top-level nodes, stopping after the first whose
	 * ExamSiteId equals the separator's site id. Totals 5, 8 and 3 with a match on the second give
	 * 13. With no match the result is the full total, and a null separator gives 0.
	 */
	private int getPreHandoutCount(DownloadInfo downloadInfo) {
		if(downloadInfo == null){
			return 0;
		}
		int b = 0;
		for(int i = 0;i<treeElementList0.size();i++){
			Log.v("getPreHandoutCount", "tree-TeacherName: "+treeElementList0.get(i).getExamSiteName()+",--"+downloadInfo.getName());
			if(treeElementList0.get(i).getExamSiteId() == downloadInfo.getSiteId()){
				Log.v("getPreHandoutCount", "break: "+treeElementList0.get(i).getExamSiteName());
				b = b+treeElementList0.get(i).getTotalQuestions();
				break;
			}
			b = b+treeElementList0.get(i).getTotalQuestions();
		}
		return b;
	}

	/**
	 * Total of getTotalQuestions across all snapshot top-level nodes; nodes below the top level
	 * are not counted.
	 */
	private int getToatalHandoutCount() {
		int b = 0;
		for(int i = 0;i<treeElementList0.size();i++){
			b = b+treeElementList0.get(i).getTotalQuestions();
		}
		return b;
	}

	/**
	 * 获取最近的带讲义地址的siteId，找不到时返回自身的siteId
	 * @param info
	 * @return
	 */
	protected int getNearSiteId(TreeElementInfo info) {
		// Search order: the node itself, then each child in turn, and for a child with an empty
		// URL, that child's own children before moving to the next child. The markers "-1" and
		// "null" count as URLs here, unlike in getListDownloadInfo1.
		if (!info.getLectureURL().equals("")) {
			return info.getExamSiteId();
		}
		List<TreeElementInfo> childList =  info.getChildList();
		if(childList!=null)
		for (int i = 0; i < childList.size(); i++) {
			TreeElementInfo childInfo = childList.get(i);
			if (!childInfo.getLectureURL().equals("")) {
				return childInfo.getExamSiteId();
			}else{
				List<TreeElementInfo> childList1 =  childInfo.getChildList();
				if(childList1!=null)
				for (int j = 0; j < childList1.size(); j++) {
					TreeElementInfo childInfo1 = childList1.get(j);
					if (!childInfo1.getLectureURL().equals("")) {
						return childInfo1.getExamSiteId();
					}
				}
			}
			if (!childInfo.getLectureURL().equals("")) {
				return childInfo.getExamSiteId();
			}
		}
		return info.getExamSiteId();
	}

	/**
	 * 收集LectureId所在段落（以LectureURL为"-1"的节点分隔）的讲义列表，
	 * 同时记录前后两个分隔节点
	 *
	 * @param LectureId
	 * @return
	 */
	protected ArrayList<DownloadInfo> getListDownloadInfo1(int LectureId) {
		ArrayList<DownloadInfo> downloadInfoList = new ArrayList<DownloadInfo>();
		DownloadInfo downloadInfo = new DownloadInfo();
		boolean b = false;
		mPreDownloadInfo = null;
		mNextDownloadInfo = null;
		Log.v("ExamSiteName", "treeElementList0.size() = "+treeElementList0.size());
		downloadInfoList.clear();
		// Worked example over top nodes A("-1"), B(url), C(target), D("-1"), E: A becomes the
		// previous separator and clears the list, B and C are added along with their valid
		// children, D becomes the next separator and stops the walk, and E is never visited.
		for (int i = 0; i < treeElementList0.size(); i++) {
			if (LectureId == treeElementList0.get(i).getLectureId()) {
				Log.v("ExamSiteName", "b = true : "+treeElementList0.get(i).getExamSiteName());
				b = true;
			}
			DownloadInfo info = new DownloadInfo(treeElementList0.get(i).getVideoId(),
					treeElementList0.get(i).getChapterCourseId(),
					treeElementList0.get(i).getLectureId(),
					treeElementList0.get(i).getLectureURL(),
					treeElementList0.get(i).getExamSiteName(),
					treeElementList0.get(i).getExamSiteId(),getParentSiteId(treeElementList0.get(i)),ExamApplication.getSubjectID());
			info.setChapterSiteId(treeElementList0.get(i).getChapterSiteId());
			info.setExamSiteId(treeElementList0.get(i).getChapterExamSiteId());
			info.setHqVideoUrl(treeElementList0.get(i).getCourseUrl());
			info.setChapterSiteName(treeElementList0.get(i).getChapterSiteName());
			info.setExamSiteNameArr(treeElementList0.get(i).getExamSiteNameArr());
			info.setIsBuyChapter(treeElementList0.get(i).getIsBuyChapter());
			info.setChapterBuyId(treeElementList0.get(i).getChapterBuyId());
			// Only top-level nodes act as separators; a match found in a child sets b only after
			// its parent has already passed this test.
			if (!b && treeElementList0.get(i).getLectureURL().equals("-1")) {
				Log.v("ExamSiteName", "continue-TeacherName : "+treeElementList0.get(i).getExamSiteName());
				mPreDownloadInfo = info;
				downloadInfoList.clear();
				continue;
			}
			// If the target node itself carries "-1", b is already true, so it becomes the next
			// separator and the walk ends with it.
			if (treeElementList0.get(i).getLectureURL().equals("-1")) {
				Log.v("ExamSiteName", "break-TeacherName : "+treeElementList0.get(i).getExamSiteName());
				mNextDownloadInfo = info;
				break;
			}

			// Entries whose URL is "null", empty or "-1" are left out of the list, though nodes
			// below them are still visited.
			if (!treeElementList0.get(i).getLectureURL().equals("null")
					&& !treeElementList0.get(i).getLectureURL().equals("")
					&& !treeElementList0.get(i).getLectureURL().equals("-1")) {
				// Duplicates are judged by DownloadInfo's equals, so two nodes that compare equal
				// contribute one entry.
				if (!downloadInfoList.contains(info)) {
					Log.v("addDownload", "add : "+treeElementList0.get(i).getExamSiteName()+",URL = "+treeElementList0.get(i).getLectureURL());
					downloadInfoList.add(info);
				}
			}
			// Descendants of every top node from the last separator on are added whether or not
			// they come before the target.
			List<TreeElementInfo> treeElementList1 = treeElementList0.get(i).getChildList();
			if (treeElementList1 != null && treeElementList1.size() != 0) {
				for (int j = 0; j < treeElementList1.size(); j++) {
					if (LectureId == treeElementList1.get(j).getLectureId()) {
						b = true;
					}
					DownloadInfo info1 = new DownloadInfo(
							treeElementList1.get(j).getVideoId(),
							treeElementList1.get(j).getChapterCourseId(),
							treeElementList1.get(j).getLectureId(),
							treeElementList1.get(j).getLectureURL(),
							treeElementList1.get(j).getExamSiteName(),
							treeElementList1.get(j).getExamSiteId(),getParentSiteId(treeElementList1.get(j)),ExamApplication.getSubjectID());
					info1.setChapterSiteId(treeElementList1.get(j).getChapterSiteId());
					info1.setExamSiteId(treeElementList1.get(j).getChapterExamSiteId());
					info1.setHqVideoUrl(treeElementList1.get(j).getCourseUrl());
					info1.setChapterSiteName(treeElementList1.get(j).getChapterSiteName());
					info1.setExamSiteNameArr(treeElementList1.get(j).getExamSiteNameArr());
					info1.setIsBuyChapter(treeElementList1.get(j).getIsBuyChapter());
					info1.setChapterBuyId(treeElementList1.get(j).getChapterBuyId());
					if (!treeElementList1.get(j).getLectureURL().equals("null")
							&& !treeElementList1.get(j).getLectureURL().equals("")
							&& !treeElementList1.get(j).getLectureURL().equals("-1")) {
						if (!downloadInfoList.contains(info1)) {
							downloadInfoList.add(info1);
							Log.v("addDownload", "add--2 : "+treeElementList1.get(j).getExamSiteName()+",URL = "+treeElementList1.get(j).getLectureURL());
						}
					}
					List<TreeElementInfo> treeElementList2 = treeElementList1
							.get(j).getChildList();
					if (treeElementList2 != null && treeElementList2.size() != 0) {
						for (int k = 0; k < treeElementList2.size(); k++) {
							if (LectureId == treeElementList2.get(k)
									.getLectureId()) {
								b = true;
							}
							DownloadInfo info2 = new DownloadInfo(
									treeElementList2.get(k).getVideoId(),
									treeElementList2.get(k)
											.getChapterCourseId(),
									treeElementList2.get(k).getLectureId(),
									treeElementList2.get(k).getLectureURL(),
									treeElementList2.get(k).getExamSiteName(),
									treeElementList2.get(k).getExamSiteId(),getParentSiteId(treeElementList2.get(k)),ExamApplication.getSubjectID());
							info2.setChapterSiteId(treeElementList2.get(k).getChapterSiteId());
							info2.setExamSiteId(treeElementList2.get(k).getChapterExamSiteId());
							info2.setHqVideoUrl(treeElementList2.get(k).getCourseUrl());
							info2.setChapterSiteName(treeElementList2.get(k).getChapterSiteName());
							info2.setExamSiteNameArr(treeElementList2.get(k).getExamSiteNameArr());
							info2.setIsBuyChapter(treeElementList2.get(k).getIsBuyChapter());
							info2.setChapterBuyId(treeElementList2.get(k).getChapterBuyId());
							if (!treeElementList2.get(k).getLectureURL().equals("null")
									&& !treeElementList2.get(k).getLectureURL().equals("")
									&& !treeElementList2.get(k).getLectureURL().equals("-1")) {
								if (!downloadInfoList.contains(info2)) {
									downloadInfoList.add(info2);
								}
							}

						}
					}

				}
			}
		}
		Log.v("downloadInfoList", "downloadInfoList.size() = "+downloadInfoList.size());
		return downloadInfoList;
	}

	/**
	 * 收集从ChapterCourseId对应节点开始、到下一个一级节点为止的视频列表
	 *
	 * @param ChapterCourseId
	 * @return
	 */
	protected ArrayList<DownloadInfo> getListDownloadInfo(int ChapterCourseId) {
		ArrayList<DownloadInfo> downloadInfoList = new ArrayList<DownloadInfo>();
		DownloadInfo downloadInfo = new DownloadInfo();
		boolean b = false;
		// Collects from the node whose ChapterCourseId matches, through the rest of its top-level
		// group, then returns at the next top node. A target never found gives an empty list.
		for (int i = 0; i < treeElementList0.size(); i++) {
			if (ChapterCourseId == treeElementList0.get(i).getChapterCourseId()) {
				b = true;
				// A matching guide node returns a list holding only itself, without its children.
				if (treeElementList0.get(i).getIsGuide() == 1) {
					DownloadInfo info = new DownloadInfo(treeElementList0.get(i).getVideoId(),
							treeElementList0.get(i).getChapterCourseId(),
							treeElementList0.get(i).getLectureId(),
							treeElementList0.get(i).getLectureURL(),
							treeElementList0.get(i).getExamSiteName(),
							treeElementList0.get(i).getExamSiteId(),getParentSiteId(treeElementList0.get(i)),ExamApplication.getSubjectID());
					info.setChapterSiteId(treeElementList0.get(i).getChapterSiteId());
					info.setExamSiteId(treeElementList0.get(i).getChapterExamSiteId());
					info.setHqVideoUrl(treeElementList0.get(i).getCourseUrl());
					info.setChapterSiteName(treeElementList0.get(i).getChapterSiteName());
					info.setExamSiteNameArr(treeElementList0.get(i).getExamSiteNameArr());
					info.setIsBuyChapter(treeElementList0.get(i).getIsBuyChapter());
					info.setChapterBuyId(treeElementList0.get(i).getChapterBuyId());
					info.setChapterSize(treeElementList0.get(i).getChapterSize());
					downloadInfoList.add(info);
					return downloadInfoList;
				}
				DownloadInfo info = new DownloadInfo(treeElementList0.get(i).getVideoId(),
						treeElementList0.get(i).getChapterCourseId(),
						treeElementList0.get(i).getLectureId(),
						treeElementList0.get(i).getLectureURL(),
						treeElementList0.get(i).getExamSiteName(),
						treeElementList0.get(i).getExamSiteId(),getParentSiteId(treeElementList0.get(i)),ExamApplication.getSubjectID());
				info.setChapterSiteId(treeElementList0.get(i).getChapterSiteId());
				info.setExamSiteId(treeElementList0.get(i).getChapterExamSiteId());
				info.setHqVideoUrl(treeElementList0.get(i).getCourseUrl());
				info.setChapterSiteName(treeElementList0.get(i).getChapterSiteName());
				info.setExamSiteNameArr(treeElementList0.get(i).getExamSiteNameArr());
				info.setIsBuyChapter(treeElementList0.get(i).getIsBuyChapter());
				info.setChapterBuyId(treeElementList0.get(i).getChapterBuyId());
				info.setChapterSize(treeElementList0.get(i).getChapterSize());
				downloadInfoList.add(info);
			} else {
				// Once a match has been seen, the next non-matching top node ends the run before
				// its own children are scanned.
				if (b) {
					return downloadInfoList;
				} else {
					b = false;
				}
			}
			// Children of a non-matching top node are still scanned; a matching child sets b, so
			// it and every later sibling and grandchild in that group are added. For top node A
			// with children a1 and a2 and target a2, the result is a2 and its children.
			List<TreeElementInfo> treeElementList1 = treeElementList0.get(i)
					.getChildList();
			if (treeElementList1 != null && treeElementList1.size() != 0) {
				for (int j = 0; j < treeElementList1.size(); j++) {
					if (ChapterCourseId == treeElementList1.get(j)
							.getChapterCourseId()) {
						b = true;
					}
					DownloadInfo info1 = new DownloadInfo(
							treeElementList1.get(j).getVideoId(),
							treeElementList1.get(j).getChapterCourseId(),
							treeElementList1.get(j).getLectureId(),
							treeElementList1.get(j).getLectureURL(),
							treeElementList1.get(j).getExamSiteName(),
							treeElementList1.get(j).getExamSiteId(),getParentSiteId(treeElementList1.get(j)),ExamApplication.getSubjectID());
					info1.setChapterSiteId(treeElementList1.get(j).getChapterSiteId());
					info1.setExamSiteId(treeElementList1.get(j).getChapterExamSiteId());
					info1.setHqVideoUrl(treeElementList1.get(j).getCourseUrl());
					info1.setChapterSiteName(treeElementList1.get(j).getChapterSiteName());
					info1.setExamSiteNameArr(treeElementList1.get(j).getExamSiteNameArr());
					info1.setIsBuyChapter(treeElementList1.get(j).getIsBuyChapter());
					info1.setChapterBuyId(treeElementList1.get(j).getChapterBuyId());
					info1.setChapterSize(treeElementList1.get(j).getChapterSize());
					// b is set before this add, so the matching child itself is included.
					if (b)
						downloadInfoList.add(info1);
					List<TreeElementInfo> treeElementList2 = treeElementList1
							.get(j).getChildList();
					if (treeElementList2 != null && treeElementList2.size() != 0) {
						for (int k = 0; k < treeElementList2.size(); k++) {
							if (ChapterCourseId == treeElementList2.get(k)
									.getChapterCourseId()) {
								b = true;
							}
							DownloadInfo info2 = new DownloadInfo(
									treeElementList2.get(k).getVideoId(),
									treeElementList2.get(k)
											.getChapterCourseId(),
									treeElementList2.get(k).getLectureId(),
									treeElementList2.get(k).getLectureURL(),
									treeElementList2.get(k).getExamSiteName(),
									treeElementList2.get(k).getExamSiteId(),getParentSiteId(treeElementList2.get(k)),ExamApplication.getSubjectID());
							info2.setChapterSiteId(treeElementList2.get(k).getChapterSiteId());
							info2.setExamSiteId(treeElementList2.get(k).getChapterExamSiteId());
							info2.setHqVideoUrl(treeElementList2.get(k).getCourseUrl());
							info2.setChapterSiteName(treeElementList2.get(k).getChapterSiteName());
							info2.setExamSiteNameArr(treeElementList2.get(k).getExamSiteNameArr());
							info2.setIsBuyChapter(treeElementList2.get(k).getIsBuyChapter());
							info2.setChapterBuyId(treeElementList2.get(k).getChapterBuyId());
							info2.setChapterSize(treeElementList2.get(k).getChapterSize());
							if (b)
								downloadInfoList.add(info2);
						}
					}

				}
			}
		}
		return downloadInfoList;
	}

	/**
	 * The node's own entry is added first even if it is not uploaded; a guide node returns with
	 * only that entry.
	 */
	protected ArrayList<DownloadInfo> getDownloadChildList(TreeElementInfo treeElementInfo) {
		ArrayList<DownloadInfo> downloadInfoList = new ArrayList<DownloadInfo>();
		DownloadInfo info0 = new DownloadInfo();
		info0.setVideoId(treeElementInfo.getVideoId());
		info0.setChapterCourseId(treeElementInfo.getChapterCourseId());
		info0.setName(treeElementInfo.getExamSiteName());
		info0.setChapterSize(treeElementInfo.getChapterSize());
		info0.setHandoutId(treeElementInfo.getLectureId());
		info0.setHandoutURL(treeElementInfo.getLectureURL());
		info0.setSiteId(treeElementInfo.getExamSiteId());
		info0.setParentSiteId(getParentSiteId(treeElementInfo));
		info0.setSubjectId(ExamApplication.getAccountInfo().subjectId);
		downloadInfoList.add(info0);
		// Subject id here comes from the account info, while the other builders use
		// ExamApplication.getSubjectID().
		if (treeElementInfo.getIsGuide() == 1) {
			return downloadInfoList;
		}
		List<TreeElementInfo> treeElementList1 = treeElementInfo.getChildList();
		Log.v("ChapterTreeViewAdapter", "treeElementList1 :: "+treeElementList1);
		if (treeElementList1 == null) {
			return downloadInfoList;
		}
		Log.v("ChapterTreeViewAdapter", "treeElementList1 :: "+treeElementList1.size());
		for (int i = 0; i < treeElementList1.size(); i++) {
			DownloadInfo info = new DownloadInfo();
			TreeElementInfo treeElementInfo1 = treeElementList1.get(i);
			// Skipping a not-uploaded child also skips all its grandchildren, because the continue
			// comes before they are read.
			if(treeElementInfo1.getIsUpload() == 0){
				continue;
			}
			info.setVideoId(treeElementInfo1.getVideoId());
			info.setChapterCourseId(treeElementInfo1.getChapterCourseId());
			info.setName(treeElementInfo1.getExamSiteName());
			info.setChapterSize(treeElementInfo1.getChapterSize());
			info.setHandoutId(treeElementInfo1.getLectureId());
			info.setHandoutURL(treeElementInfo1.getLectureURL());
			info.setSiteId(treeElementInfo1.getExamSiteId());
			info.setParentSiteId(getParentSiteId(treeElementInfo1));
			info.setSubjectId(ExamApplication.getAccountInfo().subjectId);

			downloadInfoList.add(info);
			List<TreeElementInfo> treeElementList2 = treeElementInfo1.getChildList();
			Log.v("ChapterTreeViewAdapter", "treeElementList2 :: "+treeElementList2);
			if (treeElementList2 != null) {
				for (int j = 0; j < treeElementList2.size(); j++) {
					DownloadInfo info2 = new DownloadInfo();
					TreeElementInfo treeElementInfo2 = treeElementList2.get(j);
					if(treeElementInfo2.getIsUpload() == 0){
						continue;
					}
					info2.setVideoId(treeElementInfo2.getVideoId());
					info2.setChapterCourseId(treeElementInfo2.getChapterCourseId());
					info2.setName(treeElementInfo2.getExamSiteName());
					info2.setChapterSize(treeElementInfo2.getChapterSize());
					info2.setHandoutId(treeElementInfo2.getLectureId());
					info2.setHandoutURL(treeElementInfo2.getLectureURL());
					info2.setSiteId(treeElementInfo2.getExamSiteId());
					info2.setParentSiteId(getParentSiteId(treeElementInfo2));
					info2.setSubjectId(ExamApplication.getAccountInfo().subjectId);

					downloadInfoList.add(info2);
				}

			}

		}
		Log.v("ChapterTreeViewAdapter", "downloadInfoList :: "+downloadInfoList.size());
		return downloadInfoList;
	}

	/**
	 * 获取最顶层祖先的SiteId
	 * @param treeElementInfo 层级结构中的某一个元素
	 * @return 最顶层祖先的SiteId，没有父节点时为自身的SiteId
	 */
	private int getParentSiteId(TreeElementInfo treeElementInfo) {
		int id;
		// Looks at most two parents up, which covers the three levels handled everywhere else;
		// deeper nodes would get their grandparent's id.
		if(treeElementInfo.getParent() == null){
			id = treeElementInfo.getExamSiteId();
		}else if(treeElementInfo.getParent().getParent() == null){
			id = treeElementInfo.getParent().getExamSiteId();
		}else{
			id = treeElementInfo.getParent().getParent().getExamSiteId();
		}
		return id;
	}

	/**
	 * Keeps the list reference and the position captured at binding; a tap toggles only nodes that
	 * report children, and other taps are just tracked.
	 */
	public class TreeElementIconClickListener implements View.OnClickListener {
		private List<TreeElementInfo> treeElementList;
		private int position;
		private Context context;

		public TreeElementIconClickListener(Context context,
											List<TreeElementInfo> treeElementList, int position) {
			this.context = context;
			this.treeElementList = treeElementList;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			if (treeElementList.get(position).isHasChild()) {
				notifyExapanded(position);
			} else {
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				return;
			}

			SensorsDataAutoTrackHelper.trackViewOnClick(v);
		}
	}

	/**
	 * Collapsing removes the whole visible subtree, and expanding inserts only the direct
	 * children, collapsed, so a reopened node shows its children folded.
	 */
	public void notifyExapanded(int position) {
		// Ignores positions past the end, for instance a tap captured before a collapse shortened
		// the list from 8 rows to 5.
		if (treeElementList.size() <= position) {
			return;
		}
		if (treeElementList.get(position).isExpanded()) {
			// 被展开->要收起
			treeElementList.get(position).setExpanded(false);
			TreeElementInfo treeElementInfo = treeElementList.get(position);
			ArrayList<TreeElementInfo> treeElementList2 = new ArrayList<TreeElementInfo>();
			// Removes the following rows with a deeper level and stops at the first sibling or
			// higher row. Levels 1(expanded), 2, 3, 2, 1 drop rows 1 to 3 and keep the last.
			for (int i = position + 1; i < treeElementList.size(); i++) {
				if (treeElementInfo.getLevel() < treeElementList.get(i)
						.getLevel()) {
					treeElementList2.add(treeElementList.get(i));
				} else {
					break;
				}
			}

			// removeAll matches by equals; positions are then renumbered only after the toggled
			// row, since earlier rows do not move.
			treeElementList.removeAll(treeElementList2);
			// 重置position
			for (int i = position + 1; i < treeElementList.size(); i++) {
				treeElementList.get(i).setPosition(i);
			}
		} else {
			// 没展开->展开
			TreeElementInfo treeElementInfo = treeElementList.get(position);
			// Expanding reads the child list, so that list has to be non-null, and the cast needs
			// it to be an ArrayList.
			treeElementList.get(position).setExpanded(true);
			int level = treeElementInfo.getLevel() + 1;
			// Children get the parent level plus one, which the collapse pass compares against to
			// find the end of the subtree.
			ArrayList<TreeElementInfo> tEList = (ArrayList<TreeElementInfo>) treeElementInfo
					.getChildList();
			for (int i = 0; i < tEList.size(); i++) {
				TreeElementInfo treeElementInfo2 = tEList.get(i);
				treeElementInfo2.setLevel(level);
				treeElementInfo2.setExpanded(false);
				treeElementList.add(position + i + 1, treeElementInfo2);
			}

			// 重置position
			for (int i = position + 1; i < treeElementList.size(); i++) {
				treeElementList.get(i).setPosition(i);
			}
		}
		// 更新ui
		notifyDataSetChanged();
		// Sent after the redraw so that the owning screen learns the row count changed.
		if(mHandler != null){
			mHandler.sendEmptyMessage(0);
		}
	}

	public void setListener(ChapterInnerTreeAdapter.Listener listener) {
		this.listener = listener;
	}

	/**
	 * Shows the loading dialog, waits 3000 ms on a Handler bound to the calling thread's looper,
	 * then opens WeChat and dismisses the dialog.
	 */
	private void callback(final int source) {
		mMyLoadingDialog = new MyLoadingDialog(context, R.style.dialog1, false);
		mMyLoadingDialog.show();
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				openWeixin(source);
				mMyLoadingDialog.dismiss();
			}
		}, 3000);
	}

	/**
	 * Records the unlock time and the pending flag in app-wide state before any check, so both
	 * stay set even if WeChat turns out to be unavailable.
	 */
	private void openWeixin(int source) {
		ExamApplication.mUnlockTime = System.currentTimeMillis();
		ExamApplication.mUnlockPay = true;
		WeChatStatisticsUtils.getInstence().execute(context, source, 2);
		final IWXAPI api = WXAPIFactory.createWXAPI(ExamApplication.getInstance(), Keys.APP_ID);
		api.registerApp(Keys.APP_ID);
		// If the installed client reports an API level below the required constant, a toast asks
		// the user to check the install and nothing further runs.
		boolean availableWX = api.getWXAppSupportAPI() >= 0x22000001;
		if (!availableWX) {
			MyToast.show(context, "检查是否安装微信", Toast.LENGTH_LONG);
			return;
		}
		MobclickAgent.onEvent(context, "V4_open_wexin");
		// Counts the head-master contact through MasterIdCountRunnable, then opens the mini
		// program using the head master's WeChat field.
		Utils.executeTask(new MasterIdCountRunnable(ExamApplication.mHeadMasterInfo.masterId,2));

        CommonUtils.startWxMinApp(context, ExamApplication.mHeadMasterInfo.weChat);
	}
}
