package com.solvito.newer.tiku.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.colorUi.widget.ColorEditText;
import com.solvito.newer.tiku.colorUi.widget.ColorLinearLayout;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.test_activity.DisplayPapersActivity;
import com.solvito.newer.tiku.util.BaseUtils;
import com.solvito.tiku.adapter.PaperAnswerCartAdapter;
import com.solvito.tiku.info.ContextQuestionsInfo;
import com.solvito.tiku.info.PaperAnswerCartInfo;
import com.solvito.tiku.info.PaperXiaoTiInfo;
import com.solvito.tiku.util.IntentUtil;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.ExamTextView;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DisplayPapersView extends LinearLayout
{
	private Activity mContext;

	private String strQuestionStemContent;
	private LinearLayout mLinearLayoutMaterial; // 材料里面的图片层
	private ScrollView mScrollViewMaterial; // 材料里面的ScrollView
	private int mViewHightCach = 0; // 材料总高度 可滑出部分缓存
	private int mViewHight = 0; // 材料总高度 可滑出部分
	private Handler mHandler;
	private ExamTextView mTvMaterialContent;
	private TextView mTvMaterialContent1;
	private View mDividerContent; // 材料区域的分割线
	private LinearLayout mViewLinMaterial; // 材料栏父view元素

	private TextView mTvDescriptionPaperStart;// 说明、开始答题按钮
	private TextView mTvQuestionDesContent;// 试卷介绍内容
	private LinearLayout mQuestionIntroduceContentView; // 填空题、简答题材料父view元素
	private Button btSubmit;// 提交试卷
	// 答题卡view
	private LinearLayout mAnswerCartContentView;
	// 描述view元素
	private LinearLayout mDescriptionStemContentView;
	private TextView mTvQuestinoStemContent1;// 题目材料内容
	private ExamTextView mTvQuestinoStemContent, mTvQuestionIntroduceContent;// 填空、简答材料(由于图片的显示需要)
	private TextView mTvQuestionIntroduceContent1;// 填空、简答材料
	private TextView mTvQuestinoStemContentTag;// 前面題號1. 单选题 這里
	private TextView mTvQuestionOrigin;// 題目的來源
	private LinearLayout mQestionContentImages;// 题目显示的图片
	private LinearLayout mLinQuestionIntroduceContext;// 题管的图片
	private PaperXiaoTiInfo mPaperXiaoTiInfo;// 当前试题
	private List<PaperXiaoTiInfo> mPaperXiaoTiInfoList;// 试卷的所有试题
	private HashMap<String, Object> mHashMap;// 所有数据
	private PaperAnswerCartAdapter mPaperAnswerCartAdapter; // 答题卡适配器(保证刷新数据准确)

	private boolean isKaoHou = false;
	private boolean AnalysisModle = false; // 默认不是分析模式
	private Button mPackUp;
	private ColorLinearLayout mSubjectiveexaplain;
	private ColorTextView result; // 自评结果
    private ColorEditText tvSubjectiveExplain;
	private View.OnTouchListener cBtnOnTouchListener;

	/**
	 * 面试题上下滑动手势
	 */
	private GestureDetector mGestureDetector;

	/**
	 * 刷新面试题描述
	 */
	private void initSubjectiveExplainView() {
		// Only question type 50 gets the free-text explanation box, and never in KaoHou mode.
		if (!isKaoHou && mPaperXiaoTiInfo.getQuestionTypeId() == 50) {
			View view = LayoutInflater.from(mContext).inflate(R.layout.view_subjective_questions_explain, null);
			tvSubjectiveExplain = (ColorEditText) view.findViewById(R.id.tv_question);
			result = (ColorTextView) view.findViewById(R.id.result);

			tvSubjectiveExplain.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (tvSubjectiveExplain != null) {
						if (v.getId() == R.id.tv_question) {
							// The parent is asked not to intercept touches only while the edit box
							// can scroll itself; the request is released on ACTION_UP. Returning
							// false leaves normal editing handling in place.
							if (canVerticalScroll(tvSubjectiveExplain)) {
								v.getParent().requestDisallowInterceptTouchEvent(true);
								if (event.getAction() == MotionEvent.ACTION_UP) {
									v.getParent().requestDisallowInterceptTouchEvent(false);
								}
							}
						}
					}
					return false;
				}
			});

			tvSubjectiveExplain.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
						// Every keystroke overwrites the answer stored under the real question id,
						// so the map always holds the latest text.
						mHashMap.put(mPaperXiaoTiInfo.getRealQuestionId() + "", s.toString());
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});
			mSubjectiveexaplain.addView(view);
		}
	}

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adds 0.5 before the int cast so the result rounds to nearest instead of truncating.
		// Example: 10dp at density 1.5 gives 15.0 + 0.5 = 15; 3dp at 1.5 gives 4.5 + 0.5 = 5.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * Reads the status bar height through reflection on the internal dimen class; any failure in
	 * lookup or parsing returns 0, so callers must accept 0 as a valid height.
	 */
	public int getStatusBarHeight() {
		try {
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object obj = c.newInstance();
			Field field = c.getField("status_bar_height");
			int x = Integer.parseInt(field.get(obj).toString());
			return getResources().getDimensionPixelSize(x);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return 0;
	}

	/**
	 * 初始化答题卡
	 */
	private void initAnswerCart() {
		// The answer card is rebuilt from scratch each time, so old views are removed first to
		// avoid duplicates.
		mAnswerCartContentView.removeAllViews();
		View view = LayoutInflater.from(mContext)
				.inflate(R.layout.view_adapter_answer_cart, null);
		view.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		btSubmit = (Button) view.findViewById(R.id.btn_submit);
		// These exam types hide the submit button.
		if ( getExamtype() == 500
				|| getExamtype() == 502
				|| getExamtype() == 504
				|| getExamtype() == 503
				|| getExamtype() == 501) {
			// 不显示交卷按钮
			btSubmit.setVisibility(View.GONE);
		} else {
			btSubmit.setVisibility(View.VISIBLE);
		}

		btSubmit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {// 提交试卷
				// checkPaperAnswer decides whether a confirmation dialog is shown before
				// submitting; otherwise the paper is submitted directly.
				if (Utils.checkPaperAnswer(mPaperXiaoTiInfoList, mHashMap)) {
					SubmitPapersDialog();
				} else {
					submitPapers();
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		ExpandableListView expandListView = (ExpandableListView) view
				.findViewById(R.id.adpater_answer_cart_list);
		ArrayList<String> parentListMap = new ArrayList<String>();
		HashMap<String, List<PaperAnswerCartInfo>> childListMap = new HashMap<String, List<PaperAnswerCartInfo>>();
		// mHashMap must contain "ExamType"; a missing key throws a NullPointerException here.
		Utils.initPaperAnswerCartMember(mPaperXiaoTiInfoList, parentListMap, childListMap, mHashMap, Integer.parseInt(mHashMap.get("ExamType").toString()));

		boolean needShowScore = getExamtype() == 2 || getExamtype() == 29
				|| getExamtype() == 35 || getExamtype() == 16
				|| getExamtype() == 22 || getExamtype() == 3
				|| getExamtype() == 17 || getExamtype() == 18
				|| getExamtype() == 24 || getExamtype() == 25
				|| getExamtype() == 0
				|| getExamtype() == 48 || getExamtype() == 46
				|| getExamtype() == 47 || AnalysisModle == true;

		// 直播页面练习上面显示答案
        needShowScore = needShowScore && (ExamApplication.zhenti_is_open || AnalysisModle == true);

		mPaperAnswerCartAdapter = new PaperAnswerCartAdapter(true, parentListMap, childListMap,
				(int) mHashMap.get("ExamType"), mContext,needShowScore,null);
		expandListView.setAdapter(mPaperAnswerCartAdapter);
		int groupCount = expandListView.getCount();
		// All groups are expanded once after the adapter is set; returning true in the group click
		// listener keeps them from being collapsed.
		for (int i = 0; i < groupCount; i++) {
			expandListView.expandGroup(i);
		}
		expandListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				SensorsDataAutoTrackHelper.trackExpandableListViewOnGroupClick(parent, v, groupPosition);
				return true;
			}
		});
		expandListView.setSelector(android.R.color.white);
		mAnswerCartContentView.addView(view);
	}

	/**
	 * 初始化试卷说明内容
	 */
	private void initDescriptionView() {
		mTvQuestionDesContent.setText(mPaperXiaoTiInfo.getQuestionDescription());
		mTvDescriptionPaperStart.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
					// 滑动到下一页
				mHandler.postDelayed(new OnPageNextRunnable(), 200);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
	}

	/**
	 * 初始化题管内容
	 */
	private void initQuestionContent() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.new_view_cailiao, null);
		mTvQuestionIntroduceContent = (ExamTextView) view.findViewById(R.id.tv_question_introduce_content);
		mTvQuestionIntroduceContent1 = (TextView) view.findViewById(R.id.tv_question_introduce_content1);
		mLinQuestionIntroduceContext = (LinearLayout) view.findViewById(R.id.lin_question_introduce_context);
		// 没有材料时不显示
		if (mPaperXiaoTiInfo.getContextQuestionId() == 0) {
			return;
		}
		// Material entries are stored in mHashMap under "context_questions" followed by the
		// context question id; a missing entry shows nothing.
		ContextQuestionsInfo info = (ContextQuestionsInfo) mHashMap.get("context_questions"
				+ mPaperXiaoTiInfo.getContextQuestionId());
		if (info == null) {
			return;
		}
		String contextHtml = info.getFormatContent();
		if (info.getFormatContent().contains("<img ")) {// 题管包含图片
			mTvQuestionIntroduceContent.init(mContext);
			mTvQuestionIntroduceContent.setText(contextHtml);
			mTvQuestionIntroduceContent.setVisibility(View.VISIBLE);
			mTvQuestionIntroduceContent1.setVisibility(View.GONE);
		} else {
			mTvQuestionIntroduceContent.setVisibility(View.GONE);
			mTvQuestionIntroduceContent1.setVisibility(View.VISIBLE);
			mTvQuestionIntroduceContent1.setText(Html.fromHtml(contextHtml));
		}
		mQuestionIntroduceContentView.addView(view);
	}

	/**
	 * 显示题管图片
	 */
	private void initQuestionContentImageView() {
		if (mPaperXiaoTiInfo.getContextQuestionId() == 0) {
			return;
		}
		ContextQuestionsInfo info = (ContextQuestionsInfo) mHashMap.get("context_questions"
				+ mPaperXiaoTiInfo.getContextQuestionId());
		if (info == null) {
			return;
		}
		resetImageView(info.getFormatImages(), mLinQuestionIntroduceContext);
	}

	/**
	 * 初始化描述内容
	 */
	private void initQuestionStemContent() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.new_view_question_stem_content, null);
		mTvQuestinoStemContent = (ExamTextView) view.findViewById(R.id.tv_questino_stem_content);
		mTvQuestinoStemContent1 = (TextView) view.findViewById(R.id.tv_questino_stem_content1);
		mTvQuestinoStemContentTag = (TextView) view.findViewById(R.id.tv_questino_stem_content_tag);
		mTvQuestionOrigin = (TextView) view.findViewById(R.id.tv_question_origin);
		mTvQuestionOrigin.setText(mPaperXiaoTiInfo.getRealPaperName());
		strQuestionStemContent = mPaperXiaoTiInfo.getFormatContent();
		// 去掉前面的span表示下划线
		if (mPaperXiaoTiInfo.getContextQuestionId() == 0) {
			// Only stems without material get underline spans turned into <u>; the second step
			// replaces every closing </span>, not just those of underline spans.
			strQuestionStemContent = strQuestionStemContent.replaceAll("<span style=\"text-decoration:\\s*underline;\\s*\">", "<u>");
			strQuestionStemContent = strQuestionStemContent.replace("</span>", "</u>");
		} else {
			// 前面题号1. 単选 顯示
			mTvQuestinoStemContentTag.setVisibility(View.VISIBLE);
			String strTag = mPaperXiaoTiInfo.getOrderNumber() + ". "
					+ Utils.getStrQuestionTyple(mPaperXiaoTiInfo.getQuestionTypeId());
			mTvQuestinoStemContentTag.setText(strTag);
		}

		// 去掉<p>标签，并去掉最后一个<br/>及其后的内容，避免末尾多出空白行
		strQuestionStemContent = strQuestionStemContent.replaceAll("<p>", "").replaceAll("</p>", "<br/>");
		if (strQuestionStemContent.contains("<br/>")) {
			int index = strQuestionStemContent.lastIndexOf("<br/>");
			strQuestionStemContent = strQuestionStemContent.substring(0, index);
		}

		// Content with images needs ExamTextView, which must be init'ed before setText; plain
		// content goes through Html.fromHtml in a normal TextView.
		if (strQuestionStemContent.contains("<img ")) {// 包含图片
			mTvQuestinoStemContent.init(mContext);
			mTvQuestinoStemContent.setText(strQuestionStemContent);
			mTvQuestinoStemContent.setVisibility(View.VISIBLE);
			mTvQuestinoStemContent1.setVisibility(View.GONE);
		} else {
			mTvQuestinoStemContent.setVisibility(View.GONE);
			mTvQuestinoStemContent1.setVisibility(View.VISIBLE);
			// The source-paper suffix color depends on the theme: theme 0 uses the lighter grey
			// and any other theme the darker one.
			if(ExamApplication.currentTheme == 0) {
				mTvQuestinoStemContent1.setText(Html.fromHtml(strQuestionStemContent + "<font color='#999999'><small>("
						+ mPaperXiaoTiInfo.getRealPaperName() + ")</small></font>"));
			} else{
				mTvQuestinoStemContent1.setText(Html.fromHtml(strQuestionStemContent + "<font color='#555555'><small>("
						+ mPaperXiaoTiInfo.getRealPaperName() + ")</small></font>"));
			}
			// The separate origin line is hidden only in the plain-text branch, because the origin
			// is appended inline there.
			mTvQuestionOrigin.setVisibility(View.GONE);
		}
		mDescriptionStemContentView.addView(view);
	}

	/**
	 * 初始化题目中的图片
	 */
	private void initQuestionStemContentImageView() {
		List<String> listQuestionStemImages = mPaperXiaoTiInfo.getFormatImages();
		resetImageView(listQuestionStemImages, mQestionContentImages);
	}

	private void resetImageView(List<String> list, LinearLayout lin) {
		// An empty list adds nothing and leaves the container's padding and gravity unchanged; a
		// null list throws here, outside the try block.
		if (list.size() == 0) {
			return;
		}
		try {
			lin.setPadding(Utils.dip2px(mContext, 10), 10, Utils.dip2px(mContext, 10), 10); // 设置图片的padding
			lin.setGravity(Gravity.CENTER_HORIZONTAL);
			for (int i = 0; i < list.size(); i++) {
				final String url = list.get(i);
				final ImageView image = new ImageView(mContext);
				final TextView textNum = new TextView(mContext);
				// The tag and id both come from the image's position in the list; ids start at
				// 1000 and are unique only within one container.
				image.setTag(i);
				LinearLayout.LayoutParams paramss = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				image.setScaleType(ImageView.ScaleType.FIT_XY);
				image.setLayoutParams(paramss);
				image.setId(1000 + i);
				ExamApplication.imageLoader.displayImage(url, image, Utils.options, new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String arg0, View arg1) {
					}

					@Override
					public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						int bitmapWidth = loadedImage.getWidth();
						int bitmapHeight = loadedImage.getHeight();
						// An image wider than the screen minus 20dp of side padding is scaled to
						// full width with its aspect ratio kept. Example: a 2000x1000 bitmap on a
						// 1080px screen at density 3 (60px padding) gets height 1000 * 1020 / 2000
						// = 510.
						if (bitmapWidth > (BaseUtils.getScreenWidth() - Utils.dip2px(mContext, 20))) {
							int imageHeight = (int) ((float) (bitmapHeight
									* (BaseUtils.getScreenWidth() - Utils.dip2px(mContext, 20))) / bitmapWidth);
							LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.MATCH_PARENT, imageHeight);
							image.setLayoutParams(params);
						} else if (Utils.dip2px(mContext, bitmapWidth) > (BaseUtils.getScreenWidth() - Utils
								.dip2px(mContext, 20))) {
							int imageHeight = (int) (bitmapHeight
									* (BaseUtils.getScreenWidth() - Utils.dip2px(mContext, 20)) / (float) bitmapWidth);
							LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.MATCH_PARENT, imageHeight);
							image.setLayoutParams(params);
						} else {
							// Otherwise the bitmap is shown at its pixel size treated as dp, so
							// small images are enlarged by the screen density.
							image.setLayoutParams(new LinearLayout.LayoutParams(
									Utils.dip2px(mContext, bitmapWidth), Utils.dip2px(mContext, bitmapHeight)));
						}
					}

					@Override
					public void onLoadingCancelled(String arg0, View arg1) {
					}
				});

				// The caption shares the same layout params object as the image, so changing one
				// of them here affects both.
				textNum.setLayoutParams(paramss);

				textNum.setGravity(Gravity.CENTER);
				textNum.setTextColor(Color.parseColor("#666666"));
				textNum.setText("(图" + (i + 1) + ")");
				lin.addView(image);
				lin.addView(textNum);
				image.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Bundle b = new Bundle();
						b.putString("previewURL", url);
						IntentUtil.startPreviewPictureActivity(mContext, b);
						SensorsDataAutoTrackHelper.trackViewOnClick(v);
					}
				});
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 刷新材料部分UI
	 */
	private void initMaterialViewShow() {
		if (mPaperXiaoTiInfo.getContextQuestionId() == 0) {
			return;
		}
		// Clears the previous material bar before adding a new one; questions without material
		// return before this and leave the old content in place.
		mViewLinMaterial.removeAllViews();
		ContextQuestionsInfo info = (ContextQuestionsInfo) mHashMap.get("context_questions"
				+ mPaperXiaoTiInfo.getContextQuestionId());
		if (info == null) {
			return;
		}
		View view = LayoutInflater.from(mContext).inflate(R.layout.new_view_material_bar, null);
		mTvMaterialContent = (ExamTextView) view.findViewById(R.id.tv_material_content);
		mTvMaterialContent1 = (TextView) view.findViewById(R.id.tv_material_content1);
		mScrollViewMaterial = (ScrollView) view.findViewById(R.id.scrollView_material);
		mDividerContent = view.findViewById(R.id.divider_content);
		mLinearLayoutMaterial = (LinearLayout) view.findViewById(R.id.linearLayout_material);

		// 加载材料图片
		resetImageView(info.getFormatImages(), mLinearLayoutMaterial);

		mPackUp = (Button) view.findViewById(R.id.pack_up);
		mPackUp.setOnTouchListener(cBtnOnTouchListener);

		mPackUp.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mViewHightCach == 0) {
					MyToast.show(mContext, "拉一下试试呗~~", 0);
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		// Long-press is disabled so that a held finger is read only as a vertical drag of the
		// material panel.
		mGestureDetector = new GestureDetector(new CGestureDetector());
		mGestureDetector.setIsLongpressEnabled(false);
		// 加载材料的内容，并计算layout的高度，然后隐藏。
		if (info.getFormatContent().contains("<img ")) {// 题管包含图片
			mTvMaterialContent.init(mContext);
			mTvMaterialContent.setText(info.getFormatContent());
			mTvMaterialContent.setVisibility(View.VISIBLE);
			mTvMaterialContent1.setVisibility(View.GONE);
		} else {
			mTvMaterialContent1.setVisibility(View.VISIBLE);
			mTvMaterialContent.setVisibility(View.GONE);
			mTvMaterialContent1.setText(Html.fromHtml(info.getFormatContent()));
		}

		mViewLinMaterial.setVisibility(View.VISIBLE);
		int height = getStatusBarHeight();
		int viewPagerHeight = dip2px(mContext, 120); // 上下padding 和 其他高度
		int materialBarHeight = dip2px(mContext, 60); // 材料栏高度为 60

		DisplayMetrics dm = new DisplayMetrics();
		mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Largest height the material panel may expand to: screen height minus status bar, 120dp
		// of padding and other chrome, and the 60dp material bar. Example at density 3.0 on a
		// 2340px screen with a 72px status bar: 2340 - 72 - 360 - 180 = 1728px.
		mViewHight = dm.heightPixels - height - viewPagerHeight - materialBarHeight; // 材料的展开最大高度

		// 延时500毫秒后获取材料的高度
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// A height of 0 means the scroll view has not been laid out yet, so the computed
				// maximum is kept; a shorter laid-out height shrinks the expanded height to the
				// real content height.
				if (mScrollViewMaterial.getHeight() < mViewHight && mScrollViewMaterial.getHeight() != 0) {
					// 材料行数水很小 少于 mViewHight 时
					mViewHight = mScrollViewMaterial.getHeight(); // 材料展开高度应
																	// =材料高度

				}
				// The cache stays 0 until this runnable runs; the pack-up button reads 0 as
				// "nothing measured yet" and shows a hint instead.
				mViewHightCach = mViewHight; // 缓存未展开的 滑动高度
				// Collapses the panel by moving it up by the full expandable height, so this must
				// run after mViewHight is final.
				rectMoveHight(-mViewHight); // 收回材料栏
			}
		}, 500);

		mViewLinMaterial.addView(view);
	}

	/**
	 * 刷新开卷/闭卷显示
	 */
	public void refreshKaiJuanOrBiJuan() {
		// 刷新选项
		refreshXuanXiang();
		// 刷新是否显示解析内容
		refreshAnalysisShow();
		// 刷新确认视图
		initConfirmView();
		// 刷新对错图标
		refrshAnswerResult(false);
	}

	/**
	 * 通知 Activity 切换页面
	 */

	class OnPageNextRunnable implements Runnable
	{
		@Override
		public void run()
		{
			((DisplayPapersActivity) mContext).onPagePosition(-1);
		}

	}
}
