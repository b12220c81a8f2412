/*
 * Renders one search-result question as a row. setUI builds HTML for the title, prefixed by a grey
 * question-type label, and for the content, recolours red font tags to orange, and fills the
 * source and number lines. refreshContent turns that HTML into styled text in two stages. First it
 * draws every image as a placeholder sized from the text after the last '?' in its address. It
 * then starts one download per image, and each finished download re-renders the whole HTML so
 * getNullDrawable can take the bitmap from the shared image loader's memory cache. scaleFace and
 * scaleScreen are shared by refreshContent and getNullDrawable and must be set before any
 * rendering.
 */
package com.solvito.tiku.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.tiku.info.SearchSubjectInfo;
import com.solvito.tiku.util.ConfigExam;
import com.solvito.tiku.util.UiUtil;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 搜索结果题目Item类
 */
public class SearchSubjectInfoView extends LinearLayout {
    /**
     * Used for inflation and screen sizing; refreshContent casts it to Activity, so the context
     * passed in must be an Activity.
     */
    private Context mContex;
    private SearchSubjectInfo mSearchSubjectInfo;
    private ColorTextView mTvTitle;
    private ColorTextView mTvContent;
    private ColorTextView mTvSource;
    private ColorTextView mTvNumber;
    private float scaleFace;//图片与缩放值
    private float scaleScreen;//屏幕缩放值


    public SearchSubjectInfoView(Context context) {
        super(context);
    }

    public SearchSubjectInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchSubjectInfoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Only this constructor stores the context and data and inflates the layout; the other
     * constructors leave the text views null, so setmMockInfo expects a view built here.
     */
    public SearchSubjectInfoView(Context context, SearchSubjectInfo searchSubjectInfo) {
        super(context);
        mContex = context;
        mSearchSubjectInfo = searchSubjectInfo;
        initView();
    }

    /**
     * Replaces the shown question and renders it into the views that initView already inflated.
     */
    public void setmMockInfo(SearchSubjectInfo searchSubjectInfo) {
        mSearchSubjectInfo = searchSubjectInfo;
        setUI();
    }

    public SearchSubjectInfo getMockInfo() {
        return mSearchSubjectInfo;
    }

    /**
     * Removes any existing children first so the inflated row is the only child, then caches the
     * four text views and renders the current data.
     */
    private void initView() {
        removeAllViews();
        View v = LayoutInflater.from(mContex).inflate(
                R.layout.new_search_subject_item, null);
        this.addView(v);
        mTvTitle = (ColorTextView) v.findViewById(R.id.tv_title);
        mTvContent = (ColorTextView) v.findViewById(R.id.tv_content);
        mTvSource = (ColorTextView) v.findViewById(R.id.tv_source);
        mTvNumber = (ColorTextView) v.findViewById(R.id.tv_number);
        setUI();
    }

    private void setUI() {
        // A null question leaves the views unchanged; otherwise title and content must be
        // non-null, since both get replace calls.
        if (null == mSearchSubjectInfo) {
            return;
        }
        // Grey type label such as [name] followed by three non-breaking spaces, prepended to the
        // title so both render in one TextView.
        String typename = "<font color='#666666'>[" + Utils.getStrQuestionTyple(mSearchSubjectInfo.getQuestionTypeId()) + "]&nbsp;&nbsp;&nbsp;</font>";
        String strTitle = mSearchSubjectInfo.getQuestionTitle().replace("<p>", "").replace("</p>", "");
        String strContent = mSearchSubjectInfo.getQuestionContent();

        // Highlight tags that arrive as red are shown in orange instead; only the exact spelling
        // <font color='red'> is matched.
        String fontchange = "<font color='#FF7E00'>";
        strTitle = strTitle.replace("<font color='red'>",fontchange);
        strContent = strContent.replace("<font color='red'>",fontchange);
        mTvTitle.setTag(0);
        refreshContent(typename+strTitle,mTvTitle);

        // Drops one trailing <br> (four characters) so the content does not end with an empty
        // line; only the last one is removed.
        if(strContent.endsWith("<br>")){
            String str = strContent.substring(0,strContent.length()-4);
            strContent=str;
        }
        mTvContent.setTag(0);

        // Question type 50 shows only the title; for every other type the content line is made
        // visible again, which matters when the view is reused for a new question.
        if(mSearchSubjectInfo.getQuestionTypeId()==50){
            mTvContent.setVisibility(GONE);
        }else{
            mTvContent.setVisibility(VISIBLE);
            refreshContent(strContent,mTvContent);
        }

        // With order number 3 the source line reads 来源: plus the paper name plus 第3题.
        mTvSource.setText("来源:" + mSearchSubjectInfo.getPaperName() + "第" + mSearchSubjectInfo.getOrderNumber() + "题");
        String temp = Utils.getStrQuestionTyple(mSearchSubjectInfo.getQuestionTypeId()) + mSearchSubjectInfo.getOrderNumber() + "题";
        mTvNumber.setText(temp);

    }

    private void refreshContent(String strTitle,TextView textView) {
        // Both scale fields are set before any Html.fromHtml call because getNullDrawable reads
        // them while sizing each image.
        scaleFace = Utils.getPicFaceSize(ConfigExam.TypeMemberSize);
        scaleScreen = Utils.getPicSizeByScreen(UiUtil.getScreenWidth((Activity) mContex));
        strTitle = strTitle.replace("<img", " <img");
        // Each entry still ends with the character that stopped the regex match: a quote, a '>' or
        // whitespace.
        List<String> sources = getSources(strTitle, textView);
        int size = sources.size();
        if (size == 0) {
            // Without image addresses the text is rendered once, with no ImageGetter.
            textView.setText(Html.fromHtml(strTitle));
        } else {
            // First pass: each img gets either a placeholder or an already cached bitmap, sized by
            // getNullDrawable.
            textView.setText(Html.fromHtml(strTitle, new Html.ImageGetter() {

                @Override
                public Drawable getDrawable(String source) {
                    return getNullDrawable(source, textView);
                }
            }, null));
            for (int i = 0; i < size; i++) {
                String temp = sources.get(i).substring(sources.get(i).lastIndexOf("?") + 1, sources.get(i).length() - 1);
                String whw[] = temp.split("\\|");
                if (whw.length == 1) {
                    whw = new String[]{"100", "100"};
                }
                int w = Integer.valueOf(whw[1]);
                int h = Integer.valueOf(whw[0]);
                // The address loses its terminator and surrounding spaces; loadImage strips the
                // '?' suffix itself.
                loadImage(sources.get(i).substring(0, sources.get(i).length() - 1).trim(), h, w, strTitle, textView);
            }
        }
    }

    /**
     * Downloads the image at url without its '?' suffix through the application-wide image loader;
     * width and height are only passed along for the retry on cancellation.
     */
    private void loadImage(String url, int width, int height, final String strContent, final TextView content) {
        String cache = "";
        if (url.contains("?")) {
            cache = url.substring(0, url.lastIndexOf("?"));
        } else {
            cache = url;
        }
        ExamApplication.imageLoader.loadImage(cache, Utils.optionsnull, new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view,
                                        FailReason failReason) {
                Log.d("error", imageUri);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view,
                                          Bitmap loadedImage) {
                // Re-renders the full HTML captured at call time, so getNullDrawable now finds
                // this image in the memory cache while the others keep their placeholder until
                // their own load completes; with n images the text is rebuilt n times.
                content.setText(Html.fromHtml(strContent, new Html.ImageGetter() {

                    @Override
                    public Drawable getDrawable(String source) {
                        return getNullDrawable(source, content);
                    }
                }, null));
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                // A cancelled request is started again with the same arguments, with no limit on
                // retries.
                loadImage(imageUri, width, height, strContent, content);
            }
        });
    }

    /**
     * 获取图片显示大小
     */
    public Drawable getNullDrawable(String url, TextView content) {
        // The size text is everything after the last '?'; an address with no '?' yields the whole
        // address, which has no '|' and so falls back to 100 by 100.
        String temp = url.substring(url.lastIndexOf("?") + 1, url.length());
        String h = temp;
        String w = temp;
        String whw[] = temp.split("\\|");
        if (whw.length == 1) {
            whw = new String[]{"100", "100"};
        }
        h = whw[1];
        w = whw[0];
        String cache = temp;
        // Worked example: 400|200 with scaleFace*scaleScreen of 2 gives 800 by 400; on a
        // 720px-wide screen at density 2 the limit is 720-116=604, so the drawable becomes 604 by
        // 302.
        int wi = (int) (Integer.valueOf(w) * scaleFace * scaleScreen);
        int he = (int) (Integer.valueOf(h) * scaleFace * scaleScreen);
        int width1 = UiUtil.getScreenWidth(mContex) - Utils.dip2px(mContex, 58);
        if (wi > width1) {
            // shrink to the available width, keeping the aspect ratio
            he = he * width1 / wi;
            wi = width1;
        }
        Drawable d = getResources().getDrawable(R.drawable.pic_null);
        if (cache.contains("?")) {
            cache = cache.substring(0, cache.lastIndexOf("?"));
        }
        if (url.contains("?")) {
            url = url.substring(0, url.lastIndexOf("?"));
        }
        // An image not found among the memory-cache keys under its address without the '?' suffix
        // gets the pic_null placeholder at the computed size.
        if (!ExamApplication.imageLoader.getMemoryCache().keys().contains(url)) {
            d.setBounds(0, 0, wi, he);
            return d;
        }
        Bitmap imageurl = ExamApplication.imageLoader.getMemoryCache().get(url);
        // A cached bitmap is wrapped and given the same bounds as the placeholder, so the text
        // layout keeps the same image size.
        d = new BitmapDrawable(getResources(), imageurl);
        d.setBounds(0, 0, wi, he);
        return d;
    }

    /**
     * 获取图片地址
     */
    public List<String> getSources(String html, TextView content) {
        List<String> sources = new ArrayList<String>();
        try {
            // 从html中提取图片地址的规则
            String rule = "http:\"?(.*?)(\"|>|\\s+)";
            Matcher matcher = Pattern.compile(rule).matcher(html);
            while (matcher.find()) {
                sources.add(matcher.group());
            }
        } catch (Exception e) {
            // On an exception the addresses found so far are returned, possibly none.
            e.printStackTrace();
        }
        return sources;
    }
}
