/*
 * Lays out and draws a mix of text and remote images taken from an HTML fragment, wrapping them
 * into rows no wider than the screen width minus a margin. setText turns the HTML into tokens,
 * runs the wrapping pass once without drawing to total the row heights, and sets that total as the
 * view's layout height; onDraw runs the same pass again and paints each row through draw. An image
 * token is its URL, and the "?w|h" part at its end gives its size through getPoint. Images not yet
 * cached are fetched with the shared image loader and stored in hashMap, and each completed load
 * calls setText again to re-layout and repaint. init must run before setText so the image scales
 * and mContext are set.
 */
package com.solvito.tiku.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.tiku.util.ConfigExam;
import com.solvito.tiku.util.UiUtil;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ExamTextView extends View {
	private Context mContext;
	private String examString = null;
	private String orginexamString = null;
	private TextPaint mPaint = null;
	/**
	 * Working copy of the tokens; the wrapping loops overwrite an entry with the unfitted
	 * remainder of a split text token, so onDraw refills it from orginsplit on every pass.
	 */
	private String split[] = null;
	private String orginsplit[] = null;

	private Bitmap bitmap;
	/**
	 * Wrap width in pixels: screen width minus the textMargin attribute; getPoint also caps an
	 * image's width at this value.
	 */
	private float maxLength;
	private float maxWidth;
	/**
	 * scaleFace and scaleScreen multiply the size read from an image URL; both stay 0 until init
	 * runs, so a parsed image size comes out as 0 before that.
	 */
	private float scaleFace;
	private float scaleScreen;
	private float spaceheight;
	private int textSize;
	/**
	 * Decoded images keyed by URL, already scaled to their layout rectangle; draw paints an image
	 * only once it is in this map.
	 */
	private HashMap<String, Bitmap> hashMap = new HashMap<String, Bitmap>();
	/**
	 * URL to the rectangle each image was drawn at in the latest onDraw.
	 */
	private HashMap<String, RectF> hashBitmap = null;

	public ExamTextView(Context context) {
		this(context, null);
	}

	/**
	 * Reads ExamView attributes by index: 0 text margin, 2 row spacing, 3 text color (default
	 * 0xff333333), 4 text size in pixels.
	 */
	public ExamTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.ExamView);
		int defaultColor = 0xff333333; 
		defaultColor = a.getColor(3, defaultColor);
		textSize = a.getDimensionPixelOffset(4, 20);

		float textMargin = a.getDimension(0, 20);

		spaceheight = a.getDimension(2, 20);

		// maxLength and maxWidth come from UiUtil's screen width, not from the view's measured
		// width.
		maxLength = UiUtil.getScreenWidth() - textMargin;

		maxWidth = UiUtil.getScreenWidth();

		Resources res = getResources();
		final float scaleDensity = res.getDisplayMetrics().density;

		mPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setColor(defaultColor);
		mPaint.setTextSize(textSize);
		mPaint.setStrokeWidth(1);
		mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		mPaint.setAntiAlias(true);
		mPaint.density = scaleDensity;

		a.recycle();
	}

	/**
	 * Must be called before setText: getPoint scales image sizes by scaleFace and scaleScreen and
	 * uses mContext for its fallback size.
	 */
	public void init(Context mContext) {
		this.mContext = mContext;
		scaleFace = Utils.getPicFaceSize(ConfigExam.TypeMemberSize);
		scaleScreen = Utils.getPicSizeByScreen(UiUtil
				.getScreenWidth(mContext));

	}

	/**
	 * Same attribute reads as the two-argument constructor, but the default text color is
	 * 0xFF666666.
	 */
	public ExamTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.ExamView);
		int defaultColor = 0xFF666666; // 默认字体颜色
		defaultColor = a.getColor(3, defaultColor);
		textSize = a.getDimensionPixelOffset(4, 20);

		float textMargin = a.getDimension(0, 20);
		spaceheight = a.getDimension(2, 20);
		maxLength = UiUtil.getScreenWidth() - textMargin;
		maxWidth = UiUtil.getScreenWidth();

		Resources res = getResources();
		final float scaleDensity = res.getDisplayMetrics().density;

		mPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setColor(defaultColor);
		mPaint.setStrokeWidth(1);
		mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		mPaint.setTextSize(textSize);
		mPaint.setAntiAlias(true);
		mPaint.density = scaleDensity;

		a.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Restores split from the untouched copy, because the previous pass replaced entries with
		// the leftover part of wrapped text.
		if (orginsplit != null) {
			for (int i = 0; i < orginsplit.length; i++) { 
				split[i] = orginsplit[i];
			}
		} else {
			split = orginsplit;
		}
		if (split == null || split.length == 0) {
			return;
		}
		// Recreated on each pass, so it holds only the images drawn in this pass.
		hashBitmap = new HashMap<String, RectF>();
		float lineHeight = 0;

		float lineWidth = 0;

		float totalHeight = 0;

		float fontHeight = textSize;

		List<String> drawList = new ArrayList<String>();

		for (int i = 0, m = split.length; i < m; i++) {
			String content = split[i];
			// Text token: the row is at least one font height tall.
			if (getPoint(content) == null) {
				if (lineHeight < fontHeight) {
					lineHeight = fontHeight;
				}
				// Text overflow: getJieDuanNumber counts the leading characters that fit in the
				// remaining width; that prefix closes the current row, split[i] keeps the rest,
				// and i-- makes the loop handle the remainder on a fresh row. Example: with 50 px
				// left and 20 px characters, "abcd" gives 2, so "ab" is drawn and "cd" is retried.
				if (lineWidth + mPaint.measureText(content) > maxLength) { 
					int count = getJieDuanNumber(maxLength - lineWidth,
							content); 
					drawList.add(content.substring(0, count));
					split[i] = content.substring(count);
					draw(canvas, drawList, lineHeight, totalHeight, fontHeight);
					totalHeight += lineHeight + spaceheight;
					lineHeight = 0;
					lineWidth = 0;
					drawList.clear();
					i--;
					continue; 
				} else {
					drawList.add(content);
					// A token ending in "\n" (from a closing paragraph tag) ends the row after
					// itself.
					if (content.endsWith("\n")) {
						draw(canvas, drawList, lineHeight, totalHeight,
								fontHeight);
						totalHeight += lineHeight + spaceheight;
						lineHeight = 0;
						lineWidth = 0;
						drawList.clear();
						continue;
					} else {
						lineWidth += mPaint.measureText(content);
					}
				}
			} else { 
				// Image token: its scaled height raises the row height before the wrap check, so a
				// row closed because this image does not fit also takes that height; setText does
				// the same, which keeps the measured and drawn heights equal.
				if (lineHeight < getPoint(content).y) {
					lineHeight = getPoint(content).y;
				}
				if (lineWidth + getPoint(content).x > maxLength) { 
					// An image that overflows an empty row is drawn alone on it; otherwise i--
					// moves the image to the next row.
					if (lineWidth < 0.1) {
						drawList.add(content); 
					} else {
						i--;
					}
					draw(canvas, drawList, lineHeight, totalHeight, fontHeight);
					totalHeight += lineHeight + spaceheight;
					lineHeight = 0;
					lineWidth = 0;
					drawList.clear();
					continue;
				} else {
					drawList.add(content);
					if (content.endsWith("\n")) {
						draw(canvas, drawList, lineHeight, totalHeight,
								fontHeight);
						totalHeight += lineHeight + spaceheight;
						lineHeight = 0;
						lineWidth = 0;
						// As in the text branch, drawList is cleared here, so the next row starts
						// empty.
						drawList.clear();
						continue;
					} else {
						lineWidth += getPoint(content).x;
					}
				}
			}
		}
		// Draws the last row, which no trailing newline closed.
		if (drawList.size() != 0) {
			draw(canvas, drawList, lineHeight, totalHeight, fontHeight);
		}
	}

	/**
	 * Removes every whitespace character, newlines included, and returns "" for null; the \s*
	 * alternative also matches empty stretches, which replaceAll replaces with nothing.
	 */
	public static String replaceBlank(String str) {
		String dest = "";
		if (str != null) {
			Pattern p = Pattern.compile("\\s*|\t|\r|\n");
			Matcher m = p.matcher(str);
			dest = m.replaceAll("");
		}
		return dest;
	}

	/**
	 * Paints one row from left to right starting at x 0, with lineTop as the row's top edge.
	 */
	private void draw(Canvas canvas, List<String> list, float lineHeight,
			float lineTop, float fontHeight) { 
		float top = lineTop;
		// When an image makes the row taller than the font, the baseline sits midway between font
		// height and row height: a 60 px row with 20 px text puts it 40 px below the top;
		// otherwise it is one font height down.
		float fontBaseLine = (lineHeight > fontHeight) ? (lineHeight + fontHeight) / 2
				: fontHeight;
		fontBaseLine += top;
		float left = 0;

		for (int i = 0; i < list.size(); i++) {
			if (getPoint(list.get(i)) == null) {
				
				// Whitespace, including the row-ending newline, is stripped before drawing and
				// measuring, and the advance is truncated to whole pixels.
				String name = replaceBlank(list.get(i));
				canvas.drawText(name, left, fontBaseLine, mPaint);
				left += (int) mPaint.measureText(name);
			} else {
				if (!hashMap.containsKey(list.get(i))) {
					bitmap = BitmapFactory.decodeResource(getResources(),
							R.drawable.pic_null);
				} else {
					bitmap = hashMap.get(list.get(i));
				}
				float bitmapWidth = getPoint(list.get(i)).x;
				float bitmapHeight = getPoint(list.get(i)).y;
				float bitmapTop;
				// Images shorter than the row are centred vertically; taller or equal ones align
				// to the row top.
				if (bitmapHeight >= lineHeight) {
					bitmapTop = top;
				} else {
					bitmapTop = top + ((lineHeight - bitmapHeight) / 2);
				}
				final RectF dst = new RectF();
				dst.left = left;
				dst.right = left + bitmapWidth;
				dst.top = bitmapTop; 
				dst.bottom = dst.top + bitmapHeight;
				left += getPoint(list.get(i)).x;

				// An image not yet cached keeps its reserved width but is not painted; the loader
				// fetches it, scales it to the dst size and calls setText again, which resizes the
				// view and invalidates it so a later onDraw paints it.
				if (!hashMap.containsKey(list.get(i))) {
					ExamApplication.imageLoader.loadImage(list.get(i),
							Utils.optionsnull, new ImageLoadingListener() {

								@Override
								public void onLoadingStarted(String arg0,
										View arg1) {

								}

								@Override
								public void onLoadingFailed(String arg0,
										View arg1, FailReason arg2) {

								}

								@Override
								public void onLoadingComplete(String imageUri,
										View arg1, Bitmap loadedImage) {
									// Only a bitmap with positive size is cached, so an empty
									// result triggers no re-layout.
									if (loadedImage.getWidth() > 0
											&& loadedImage.getHeight() > 0) {
										hashMap.put(imageUri, zoomImg(
												loadedImage,
												(int) dst.width(),
												(int) dst.height()));
										ExamTextView.this.setText(orginexamString);
									}
								}

								@Override
								public void onLoadingCancelled(String arg0,
										View arg1) {

								}
							});
				} else {
					canvas.drawBitmap(bitmap, null, dst, mPaint);
					hashBitmap.put(list.get(i), dst);	
				}
			}
		}
	}

	/**
	 * Scales bm to exactly reqwidth by reqheight with separate x and y factors, so the aspect
	 * ratio changes unless both ratios match; 400x200 to 200x100 uses 0.5 and 0.5. Returns null
	 * when bm has no positive size.
	 */
	public static Bitmap zoomImg(Bitmap bm, int reqwidth, int reqheight) {
		int width = bm.getWidth();
		int height = bm.getHeight();
		if (width > 0 && height > 0) {
			// 设置想要的大小
			int newWidth = reqwidth;
			int newHeight = reqheight;
			// 计算缩放比例
			float scaleWidth = ((float) newWidth) / width;
			float scaleHeight = ((float) newHeight) / height;
			// 取得想要缩放的matrix参数
			Matrix matrix = new Matrix();
			matrix.postScale(scaleWidth, scaleHeight);
			// 得到新的图片
			Bitmap newbm = Bitmap.createBitmap(bm, 0, 0, width, height, matrix,
					true);
			return newbm;
		} else {
			return null;
		}
	}

	/**
	 * Returns null for text and the drawn size for an image token, one starting with http: or
	 * https:. The part after the last "?" is read as "width|height" and multiplied by scaleFace
	 * and scaleScreen; if it does not parse, 50x30 dp is used. A width above maxLength shrinks to
	 * maxLength with the height scaled alike: "?200|100" with a factor of 1.5 gives 300x150, which
	 * becomes 280x140 when maxLength is 280.
	 */
	public PointF getPoint(String str) {
		PointF point = null;
		if (str.startsWith("http:") || str.startsWith("https:")) {
			point = new PointF();
			String pointStr = str.substring((str.lastIndexOf("?") + 1),
					str.length());
			try {
				point.x = Integer.valueOf(pointStr.split("\\|")[0]) * scaleFace
						* scaleScreen;
				point.y = Integer.valueOf(pointStr.split("\\|")[1]) * scaleFace
						* scaleScreen;
			} catch (Exception e) {
				point.x = Utils.dip2px(mContext, 50);
				point.y = Utils.dip2px(mContext, 30);
			}
			if (point.x > maxLength) {

				point.y = maxLength * (point.y) / point.x;

				point.x = maxLength;
			}

		}
		return point;
	}

	/**
	 * Keeps the raw HTML in orginexamString for re-layout after an image loads, then builds
	 * tokens: img tags become "#&#url#&#", all whitespace is removed, each </p> becomes "\n#&#" so
	 * its newline survives as a row end, other tags are dropped, and "#&#" is the split separator.
	 */
	public void setText(String examStr) {
		examString = getSources(examStr);
		orginexamString = examStr;
		examString = replaceBlank(examString);
		examString = examString.replaceAll("</p>", "\n#&#");
		examString = examString.replaceAll("<[^>]+>", "");
		// Trims a separator at either end and collapses doubled separators in one pass, so fewer
		// empty tokens come out of split.
		if (examString.startsWith("#&#")) {
			examString = examString.substring(3, examString.length());
		}
		if (examString.endsWith("#&#")) {
			examString = examString
					.substring(0, examString.length() - 3);
		}
		if (examString.contains("#&##&#")) {
			examString = examString.replace("#&##&#", "#&#");
		}
		// Two separate arrays: split is consumed by the wrapping, orginsplit stays intact for
		// onDraw.
		split = examString.split("#&#");
		orginsplit = examString.split("#&#");
		if (split == null || split.length == 0) {
			return;
		}
		// Runs the same wrapping as onDraw without drawing, adding row height plus spaceheight for
		// each row.
		float lineHeight = 0;

		float lineWidth = 0;

		float totalHeight = 0;

		float fontHeight = textSize;

		List<String> drawList = new ArrayList<String>();

		for (int i = 0, m = split.length; i < m; i++) {
			String content = split[i];
			if (getPoint(content) == null) {
				if (lineHeight < fontHeight) {
					lineHeight = fontHeight;
				}
				if (lineWidth + mPaint.measureText(content) > maxLength) {
					int count = getJieDuanNumber(maxLength - lineWidth,
							content);

					split[i] = content.substring(count);
					totalHeight += lineHeight + spaceheight;
					lineHeight = 0;
					lineWidth = 0;
					i--;
					continue;
				} else {
					// The last token also closes a row here, since no drawing step after the loop
					// counts it.
					if (content.endsWith("\n") || i == split.length - 1) {
						totalHeight += lineHeight + spaceheight;

						lineHeight = 0;
						lineWidth = 0;
						continue;
					} else {
						lineWidth += mPaint.measureText(content);
					}
				}
			} else { 
				if (lineHeight < getPoint(content).y) {
					lineHeight = getPoint(content).y;
				}
				if (lineWidth + getPoint(content).x > maxLength) { 
					if (lineWidth > 0.1) {

						i--;
					}

					totalHeight += lineHeight + spaceheight;
					lineHeight = 0;
					lineWidth = 0;
					continue;
				} else {
					if (content.endsWith("\n") || i == split.length - 1) {
						totalHeight += lineHeight + spaceheight;
						lineHeight = 0;
						lineWidth = 0;
						continue;
					} else {
						lineWidth += getPoint(content).x;
					}
				}
			}
		}
		// Sets the height to the summed rows plus one pixel; getLayoutParams must return non-null
		// params, so the view has to be in a layout before setText.
		ViewGroup.LayoutParams lp = getLayoutParams();
		lp.height = (int) totalHeight + 1;
		setLayoutParams(lp);
		invalidate();
	}

	/**
	 * Returns how many leading characters of content fit within surplusWidth by measuring ever
	 * longer prefixes and stopping at the first one that is too wide. If the whole string fits,
	 * the loop never breaks and 0 is returned; both callers call it only after content was found
	 * too wide.
	 */
	private int getJieDuanNumber(float surplusWidth, String content) {
		int fontcount = 0;
		for (int i = 1, j = content.length(); i <= j; i++) {
			String name = content.substring(0, i);
			if (mPaint.measureText(name) > surplusWidth) {
				fontcount = i - 1;
				break;
			}
		}
		return fontcount;
	}

	/**
	 * Replaces each img tag with "#&#" + URL + "#&#", so the URL becomes its own token. If
	 * "https:" appears in an img tag, only an https URL is searched for in that tag.
	 */
	public String getSources(String html) {
		try {
			Matcher matchermsg = Pattern.compile("<\\s*img\\s+([^>]+)\\s*>")
					.matcher(html);
			// matchermsg keeps scanning the original html, so replacing tags in the local html
			// string does not shift its positions.
			while (matchermsg.find()) {
				Matcher matchersrc = null;
				if (matchermsg.group().contains("https:")) {
					matchersrc = Pattern.compile("https:\"?(.*?)(\"|>|\\s+)")
							.matcher(matchermsg.group());
				} else {

					matchersrc = Pattern.compile("http:\"?(.*?)(\"|>|\\s+)")
							.matcher(matchermsg.group());
				}
				if (matchersrc.find()) {
					String temp = matchersrc.group().replace("\"", "");
					html = html.replace(matchermsg.group(), "#&#" + temp + "#&#");
				}
				matchersrc = Pattern.compile("http:\"?(.*?)(\"|>|\\s+)")
						.matcher(matchermsg.group());
				if (matchermsg.group().contains("https:")) {
					matchersrc = Pattern.compile("https:\"?(.*?)(\"|>|\\s+)")
							.matcher(matchermsg.group());
				}
				if (matchersrc.find()) {
					String temp = matchersrc.group().replace("\"", "");
					html = html.replace(matchermsg.group(), "#&#" + temp + "#&#");
				}
			}

		} catch (Exception e) {
			// On any exception the html is returned with the replacements made so far.
			e.printStackTrace();
		}
		return html;
	}

	/**
	 * Converts dp to pixels rounded to the nearest whole pixel: 25 dp at density 2 gives 50.
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	public void setTextColor(int color) {
		mPaint.setColor(color);
		invalidate();
	}

	/**
	 * Treats textSize as dp and converts it with mContext, which init sets; any exception is
	 * ignored. It only repaints: the height set by setText is not recomputed.
	 */
	public void setTextSize(int textSize) {
		try {
			this.textSize = Utils.dip2px(mContext, textSize);
			mPaint.setTextSize(this.textSize);
			invalidate();
		} catch (Exception e) {
		}
	}
}
