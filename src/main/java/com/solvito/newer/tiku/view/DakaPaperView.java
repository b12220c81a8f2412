/*
 * Builds one page of a choice-question paper: a type label, the stem text, any stem images and a
 * list of ChoicePapersAnswerDakaView option rows. Only the Activity constructor sets mContext and
 * the screen width, and the click handlers cast mContext to DaKaPaperActivity. initview stores the
 * question, and setUI then fills the sections in order. Tapping an option changes isSelect on the
 * shared DaKaOptionInfo objects and isDone on the question, asks the activity to check completion
 * and restyles every row. A newly selected single-choice answer also asks the activity to change
 * page 200 ms later.
 */
package com.solvito.newer.tiku.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.test_activity.DaKaPaperActivity;
import com.solvito.newer.tiku.util.BaseUtils;
import com.solvito.tiku.info.DaKaOptionInfo;
import com.solvito.tiku.info.DaKaQuestionInfo;
import com.solvito.tiku.util.IntentUtil;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.ExamTextView;
import com.solvito.wantiku.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.List;

public class DakaPaperView extends LinearLayout {
	private View mView;
	private TextView mQuestionType;
	private LinearLayout mDescriptionStemContentView;
	private TextView mTvQuestinoStemContent1;
	private ExamTextView mTvQuestinoStemContent;
	private LinearLayout mQestionContentImages;
	private LinearLayout mLinList;

	private int view_width;


	private Handler mHandler;
	private DaKaQuestionInfo mDakaQuestionInfo;
	private List<DaKaQuestionInfo> mQuestions;
	private int mPostion;
	/**
	 * Base id for stem images: image i gets id 1000 + i.
	 */
	private final int mContentImageIDdefault = 1000;
	private Activity mContext;

	public DakaPaperView(Context context) {
		super(context);
	}

	public DakaPaperView(Activity daKaPaperActivity) {
		super(daKaPaperActivity);
		this.mContext = daKaPaperActivity;
		DisplayMetrics dm = new DisplayMetrics(); 
		daKaPaperActivity.getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		// Screen width in pixels, read once at construction.
		view_width = dm.widthPixels;
	}

	public DakaPaperView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void initview(List<DaKaQuestionInfo> questions,
			DaKaQuestionInfo questionInfo, int postion) {
		this.mQuestions = questions;
		this.mDakaQuestionInfo = questionInfo;
		this.mPostion = postion;
		// Each call makes a new Handler on the calling thread's looper, and the delayed page turn
		// below is posted to it.
		mHandler = new Handler();
		removeAllViews();
		mView = LayoutInflater.from(mContext).inflate(R.layout.new_view_daka_xiaoti_papers, null);
		mQuestionType = (TextView) mView.findViewById(R.id.question_type);
		mDescriptionStemContentView = (LinearLayout) mView
				.findViewById(R.id.deDescription_stemContent_view);
		mQestionContentImages = (LinearLayout) mView
				.findViewById(R.id.question_content_images);
		mLinList = (LinearLayout) mView.findViewById(R.id.lin_list);

		addView(mView, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		setUI();
	}

	private void setUI() {
		// Any type other than 10, including 20 and 35, is labelled as multiple choice.
		if (mDakaQuestionInfo.QuestionType == 10) {
			mQuestionType.setText("单项选择题");
		} else {
			mQuestionType.setText("多项选择题");
		}

		initQuestionStemContent();
		initQuestionStemContentImageView();
		initChoiceAnswerList();

	}

	private void initQuestionStemContent() {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.new_view_question_stem_content_daka, null);
		mTvQuestinoStemContent = (ExamTextView) view
				.findViewById(R.id.tv_questino_stem_content);
		mTvQuestinoStemContent1 = (TextView) view
				.findViewById(R.id.tv_questino_stem_content1);
		// Uses the same split as the option rows: a title holding an img tag goes to ExamTextView,
		// and any other title is rendered with Html.fromHtml.
		if (mDakaQuestionInfo.QuestionTitle.contains("<img ")) {
			mTvQuestinoStemContent.init(mContext);
			mTvQuestinoStemContent.setText(mDakaQuestionInfo.QuestionTitle);
			mTvQuestinoStemContent.setVisibility(View.VISIBLE);
			mTvQuestinoStemContent1.setVisibility(View.GONE);
		} else {
			mTvQuestinoStemContent.setVisibility(View.GONE);
			mTvQuestinoStemContent1.setVisibility(View.VISIBLE);
			mTvQuestinoStemContent1.setText(Html.fromHtml(mDakaQuestionInfo.QuestionTitle));
		}
		
		mDescriptionStemContentView.addView(view);
	}

	private void initQuestionStemContentImageView() {

		resetImageView(mDakaQuestionInfo.TitleFormatImages, mQestionContentImages);
	}

	private void resetImageView(List<String> TitleFormatImages,
			final LinearLayout ll_Question_content) {
		// An empty list leaves the container unpadded and empty; this check runs before the try
		// block.
		if (TitleFormatImages.size() == 0)
			return;
		try {
			// Both values become the left and right padding; vertical padding is zero.
			int top = Utils.dip2px(mContext, 14.33f);
			int bottom = Utils.dip2px(mContext, 14.33f);
			ll_Question_content.setPadding(top,0,bottom,0);
			ll_Question_content.setGravity(Gravity.CENTER_HORIZONTAL);
			for (int i = 0; i < TitleFormatImages.size(); i++) {
				final String url = TitleFormatImages.get(i);
				final ImageView imageView = new ImageView(mContext);
				TextView textView = new TextView(mContext);
				imageView.setTag(i);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				imageView.setLayoutParams(layoutParams);
				imageView.setId(i + mContentImageIDdefault);
				// Loading is asynchronous, so each image and its caption are added with
				// wrap_content sizes, and the image is resized later in onLoadingComplete.
				ExamApplication.imageLoader.displayImage(url, imageView,
						Utils.options, new ImageLoadingListener() {

							@Override
							public void onLoadingStarted(String imageUri,
									View view) {

							}

							@Override
							public void onLoadingFailed(String imageUri,
									View view, FailReason failReason) {

							}

							// Scales the loaded image down to the screen width minus a margin
							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								int width = loadedImage.getWidth();
								int height = loadedImage.getHeight();

								// The usable width is the screen width minus 20 dp. Example with a
								// 1080 px screen and dip2px(20) returning 60: the usable width is
								// 1020. A 2040x600 bitmap is wider than that, so it fills the
								// width at h = 600*1020/2040 = 300.
								if (width > (BaseUtils.getScreenWidth() - Utils
										.dip2px(mContext, 20))) {
									int h = (int) ((float) (height
											* (BaseUtils.getScreenWidth() - Utils
													.dip2px(mContext, 20))) / width);
									LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
											LayoutParams.MATCH_PARENT, h);
									imageView.setLayoutParams(layoutParams);
								} else {
									// The bitmap fits in pixels but is treated as dp here.
									// Example: with dip2px(500) returning 1500, a 500x200 bitmap
									// exceeds 1020 and gets h = 200*1020/500 = 408 at full width.
									if (Utils.dip2px(mContext, width) > (BaseUtils
											.getScreenWidth() - Utils.dip2px(
											mContext, 20))) {
										int h = (int) (height
												* (BaseUtils.getScreenWidth() - Utils
														.dip2px(mContext, 20)) / (float) width);
										LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
												LayoutParams.MATCH_PARENT, h);
										imageView.setLayoutParams(layoutParams);
									} else {
										// Small bitmaps are shown at their dp-converted size.
										// Example: 300x100 becomes dip2px(300) by dip2px(100).
										imageView.setLayoutParams(new LinearLayout.LayoutParams(
												Utils.dip2px(mContext, width),
												Utils.dip2px(mContext, height)));
									}
								}

							}

							@Override
							public void onLoadingCancelled(String imageUri,
									View view) {
							}
						});

				// The caption starts with the same params object as the image; the image later
				// gets its own params when loading completes.
				textView.setLayoutParams(layoutParams);
				textView.setGravity(Gravity.CENTER);
				textView.setTextColor(Color.parseColor("#666666"));
				textView.setText("(图" + (i + 1) + ")");
				ll_Question_content.addView(imageView);
				ll_Question_content.addView(textView);

				// Tapping an image opens the preview screen with that image's URL under the key
				// "previewURL".
				imageView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						bundle.putString("previewURL", url);
						IntentUtil.startPreviewPictureActivity(mContext,
								bundle);
						SensorsDataAutoTrackHelper.trackViewOnClick(v);
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void initChoiceAnswerList() {
		final List<DaKaOptionInfo> options = mDakaQuestionInfo.QuestionOptions;
		mLinList.removeAllViews();
		for (int i = 0; i < options.size(); i++) {
			ChoicePapersAnswerDakaView choiceAnswerView = new ChoicePapersAnswerDakaView(
					mContext, options.get(i), mDakaQuestionInfo.QuestionType);
			choiceAnswerView.setClickable(true);
			// Each listener captures its own index into options, which matches the row's position
			// in mLinList.
			final int position = i;
			choiceAnswerView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// Single choice: deselect every other option
					if (mDakaQuestionInfo.QuestionType == 10) {
						for (int i = 0; i < options.size(); i++) {
							DaKaOptionInfo choicInfo = options.get(i);
							if (!(options.get(position)).equals(choicInfo)) {
								choicInfo.isSelect = false;
							}
						}
					}

					// A second tap on a selected single-choice option deselects it, so no option
					// is selected and isDone becomes false.
					options.get(position).isSelect = !options.get(position).isSelect;

					if (mDakaQuestionInfo.QuestionType == 10) {
						if (options.get(position).isSelect) {
							mDakaQuestionInfo.isDone = true;
							// The posted runnable runs after this click handler returns, so
							// invalidateLinList below restyles the rows before the page changes.
							mHandler.postDelayed(new OnPageNextRunnable(), 200);
						} else {
							mDakaQuestionInfo.isDone = false;
						}
					}

					if (mDakaQuestionInfo.QuestionType == 20
							|| mDakaQuestionInfo.QuestionType == 35) {
						// A multiple-choice question counts as done when at least one option is
						// selected.
						boolean isSelect = false;
						for (int i = 0; i < options.size(); i++) {
							DaKaOptionInfo choicInfo = options.get(i);
							if (choicInfo.isSelect) {
								isSelect = true;
								break;
							}
						}
						if (isSelect) {
							mDakaQuestionInfo.isDone = true;
						} else {
							mDakaQuestionInfo.isDone = false;
						}
					}
					((DaKaPaperActivity) mContext).checkComplete();
					
					// Every row is restyled, because a single-choice tap may also have cleared
					// other options.
					DakaPaperView.this.invalidateLinList(options);
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
			mLinList.addView(choiceAnswerView);
		}

	}

	class OnPageNextRunnable implements Runnable {

		@Override
		public void run() {
			((DaKaPaperActivity) mContext).onPagePosition(-1);
		}
	}

	private void invalidateLinList(List<DaKaOptionInfo> options) {
		// Relies on mLinList holding exactly one row per option, in the order initChoiceAnswerList
		// added them; each row is cast and given its option back to restyle.
		for (int i = 0; i < options.size(); i++) {
			ChoicePapersAnswerDakaView choiceAnswerView = (ChoicePapersAnswerDakaView) mLinList
					.getChildAt(i);
			choiceAnswerView.setPaperQuestionKeyValueInfo(options.get(i));
		}
	}

}
