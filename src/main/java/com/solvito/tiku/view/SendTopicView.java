/*
 * Bottom input bar for replying to a topic. initView inflates the bar, wires an image-picker
 * fragment panel and a pager panel to two toggle icons, and sets the reply target that the post
 * button passes to the caller's MyTouch. The two panels and the soft keyboard are kept mutually
 * exclusive: opening one panel hides the other and the keyboard, and focusing the text field hides
 * both. hasShow tells callers whether a panel is open. initView must run before closeView,
 * showMethodManager, clearFocus or clearSoft, since they use the views it creates.
 */
package com.solvito.tiku.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.solvito.newer.tiku.colorUi.widget.ColorLinearLayout;
import com.solvito.newer.tiku.test_fragment.ImageTopicFragment;
import com.solvito.tiku.inter.MyTouch;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;

public class SendTopicView extends ColorLinearLayout {
    private EditText mEtContent;
    /**
     * Current reply target name and id; showMethodManager changes them and clearFocus resets them
     * to orginAtName and orginAtId.
     */
    private String mAtName = "";
    private String mAtId;
    private ImageView mIvAddImg;// 图片
    private ImageView mIvVoiceImg;// 表情
    private ImageView mIvRed1, mIvRed2;
    private Button mAddPost;
    private ImageTopicFragment mLinearImg;
    private CustomViewPager mViewPager;
    private ArrayList<Fragment> list;
    private Context context;
    private InputMethodManager inputMethodManager;
    /**
     * True while either the image panel or the pager panel is open; both toggles, the focus
     * listener, closeView and clearFocus keep it in step.
     */
    public boolean hasShow = false;
    private String orginAtName = "";
    private String orginAtId = "";

    /**
     * Each constructor caches the input method service used later to hide the keyboard; no child
     * views exist until initView runs.
     */
    public SendTopicView(Context context) {
        super(context);
        this.context = context;
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public SendTopicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public SendTopicView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * The red list receives the add-image icon, the pager icon, the text field and the post
     * button, in that order, for the caller to use. at_id must be non-null because it is compared
     * with equals.
     */
    public void initView(FragmentActivity fragmentActivity, MyTouch myTouch, String at_name, String at_id, ArrayList<View> red) {
        View v = LayoutInflater.from(context).inflate(R.layout.new_send_topic_bottom, null);
        mEtContent = (EditText) v.findViewById(R.id.et_cotent);
        mAddPost = (Button) v.findViewById(R.id.add_post);
        mIvRed1 = (ImageView) v.findViewById(R.id.img_view_voice_red);
        mIvRed2 = (ImageView) v.findViewById(R.id.img_view_add_red);
        mIvAddImg = (ImageView) v.findViewById(R.id.img_view_add);
        mIvVoiceImg = (ImageView) v.findViewById(R.id.img_view_voice);
        // The image panel is a fragment in the activity's layout rather than inside this view, so
        // the activity must already host R.id.imagefragment.
        mLinearImg = (ImageTopicFragment) fragmentActivity.getSupportFragmentManager().findFragmentById(R.id.imagefragment);
        mLinearImg.init(myTouch, mIvRed2);
        mViewPager = (CustomViewPager) v.findViewById(R.id.pager);
        mViewPager.setScanScroll(false);
        // The pager shows whatever fragments are in list, which starts empty here.
        list = new ArrayList<Fragment>();
        mLinearImg.getView().setVisibility(View.GONE);
        red.add(mIvAddImg);
        red.add(mIvVoiceImg);
        red.add(mEtContent);
        red.add(mAddPost);
        mViewPager.setAdapter(new MyPagerAdapter(fragmentActivity.getSupportFragmentManager()));
        mIvAddImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the image panel; opening it closes the pager panel and drops focus and
                // the keyboard, so only one area covers the bottom at a time.
                if (mLinearImg.getView().getVisibility() == View.VISIBLE) {
                    mLinearImg.getView().setVisibility(View.GONE);
                    hasShow = false;
                } else {
                    mLinearImg.getView().setVisibility(View.VISIBLE);
                    mViewPager.setVisibility(View.GONE);
                    hasShow = true;
                    mEtContent.clearFocus();
                    inputMethodManager.hideSoftInputFromWindow(mEtContent.getWindowToken(), 0);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);            }

        });
        mIvVoiceImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Same toggle for the pager panel; opening it hides the image panel, focus and the
                // keyboard.
                if (mViewPager.getVisibility() == View.VISIBLE) {
                    mViewPager.setVisibility(View.GONE);
                    hasShow = false;
                } else {
                    mViewPager.setVisibility(View.VISIBLE);
                    mLinearImg.getView().setVisibility(View.GONE);
                    hasShow = true;
                    mEtContent.clearFocus();
                    inputMethodManager.hideSoftInputFromWindow(mEtContent.getWindowToken(), 0);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }

        });
        mEtContent.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus closes both panels so they do not stack with the keyboard; losing
                // focus changes nothing.
                if (hasFocus) {
                    mViewPager.setVisibility(View.GONE);
                    mLinearImg.getView().setVisibility(View.GONE);
                    hasShow = false;
                }
            }
        });
        mAddPost.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Sends the typed text as-is, even when empty, together with the current reply
                // name and id, to the caller's MyTouch.
                if (!TextUtils.isEmpty(mAtName)) {
                    myTouch.post(mEtContent.getText().toString(), mAtName, mAtId);
                } else {
                    myTouch.post(mEtContent.getText().toString(), mAtName, mAtId);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        this.addView(v);

        mAtName = at_name;
        // The original reply target is kept so clearFocus can restore it.
        orginAtName = at_name;
        orginAtId = at_id;
        mAtId = at_id;
        mEtContent.setText("");
        // A non-empty id means replying to someone: the hint shows @name and rl_voice is shown. An
        // empty id hides rl_voice, clears the hint and relabels the button 提交.
        if (!mAtId.equals("")) {
            mEtContent.setHint("@" + mAtName);
            findViewById(R.id.rl_voice).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.rl_voice).setVisibility(View.GONE);
            mEtContent.setHint("");
            mAddPost.setText("提交");
        }
    }

    /**
     * Hides both panels without touching the text or the keyboard.
     */
    public void closeView() {
        mViewPager.setVisibility(View.GONE);
        mLinearImg.getView().setVisibility(View.GONE);
        hasShow = false;
    }

    /**
     * With no topic, the text field and post button are hidden; the icons and panels stay
     * available.
     */
    public void initView(FragmentActivity fragmentActivity, MyTouch myTouch, Object topic, String at_name, String at_id, ArrayList<View> red) {
        initView(fragmentActivity, myTouch, at_name, at_id, red);
        if (topic == null) {
            mEtContent.setVisibility(View.GONE);
            mAddPost.setVisibility(View.GONE);
        }
    }

    public void showMethodManager(String at_name, String at_id) {
        mAtName = at_name;
        mAtId = at_id;
        mEtContent.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);

        if (!TextUtils.isEmpty(mAtName)) {
            mEtContent.setText("");
            mEtContent.setHint("@" + mAtName);
        } else {
            mEtContent.setHint("");
        }

    }

    @Override
    public void clearFocus() {
        // Closes both panels, empties the text, restores the original target, clears the image
        // fragment's state and hides the keyboard.
        mViewPager.setVisibility(View.GONE);
        mLinearImg.getView().setVisibility(View.GONE);

        mEtContent.setText("");
        mAtName = orginAtName;
        mAtId = orginAtId;
        // Without an original reply target this check takes the else branch.
        if (!mAtId.equals("")) {
            mEtContent.setHint("@" + mAtName);
        } else {
            mEtContent.setText("");
        }
        if (mLinearImg != null) {
            mLinearImg.clear();
        }
        mEtContent.clearFocus();
        inputMethodManager.hideSoftInputFromWindow(mEtContent.getWindowToken(), 0);
    }

    /**
     * Drops focus and hides the keyboard but leaves the panels and the text unchanged.
     */
    public void clearSoft() {
        mEtContent.clearFocus();
        inputMethodManager.hideSoftInputFromWindow(mEtContent.getWindowToken(), 0);
    }

    /**
     * Serves the fragments in list by position; getCount follows the size of list, so the pager
     * has no pages while list is empty.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return list.get(position);
        }

        @Override
        public int getCount() {
            return list.size();
        }
    }
}
