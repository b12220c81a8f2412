/*
 * Wallet recharge screen. It loads the user's account summary in the background and lets the user
 * pick one of eleven fixed top-up tiers or type a custom amount, then submits an order for that
 * amount. After the view exists, onActivityCreated binds every view, marks tier 3 as selected and
 * starts GetRankRunnable. That runnable downloads one JSON response, runs it through parser and
 * parser1, and fills the header views on the UI thread. Each tier tap and the custom field write
 * the shared mJiage value and the ￥ total label, then recolor all tiers so only the chosen one
 * stands out. The submit button calls createForm, which posts mJiage with the user id and on
 * success opens SecurePayChoice3Activity; onActResult then reloads the data and shows
 * BuySuccessDialog.
 */
package com.solvito.newer.tiku.test_fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.newer.tiku.BaseFragment;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.colorUi.widget.ColorButton;
import com.solvito.newer.tiku.colorUi.widget.ColorEditText;
import com.solvito.newer.tiku.colorUi.widget.ColorLinearLayout;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.inter.OnFragmentClick;
import com.solvito.newer.tiku.test_activity.SecurePayChoice3Activity;
import com.solvito.newer.tiku.view.CircleImageView;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.json.Bonus;
import com.solvito.tiku.json.Coupon;
import com.solvito.tiku.util.HttpUtil;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own click listener for every tappable view. One onClick switches on the view
 * id, and each tier's box, count label and price label share one case group, so a tap anywhere
 * inside a tier selects that tier.
 */
public class MyWalletFragment2 extends BaseFragment implements View.OnClickListener
{
    /**
     * 显示头像
     */
    private CircleImageView mIvHead;
    /**
     * 昵称
     */
    private TextView mTvNickName;
    /**
     * 账户余额
     */
    private TextView mTvElseMoney;
    /**
     * 万币
     */
    private TextView mTvWanPiao;
    /**
     * 加载progressDialog
     */
    private MyDialog mMyDialog;
    /**
     * 分享的dialog
     */
    private MyDialog mShereDialog;
    /**
     * 万币比例
     */
    private TextView TvWanbiRatio;
    /**
     * Rank entries from the last successful load. GetRankRunnable replaces the whole list
     * reference rather than appending, so it always holds the result of exactly one response.
     */
    private List<Bonus> list;
    /**
     * Coupons parsed by parser1 from the same response as list. They are replaced the same way, in
     * the same step, so the two lists always come from one download.
     */
    private List<Coupon> listCoupons;
    /**
     * 定义几个框
     */
    private ColorLinearLayout mGoumai1, mGoumai2, mGoumai3, mGoumai4,
            mGoumai5, mGoumai6, mGoumai7, mGoumai8,
            mGoumai9, mGoumai10, mGoumai11, goumai_edit;
    /**
     * 定义几个元宝数量
     */
    private ColorTextView mYuanbaoNumber1, mYuanbaoNumber2, mYuanbaoNumber3,
            mYuanbaoNumber4, mYuanbaoNumber5, mYuanbaoNumber6,
            mYuanbaoNumber7, mYuanbaoNumber8, mYuanbaoNumber9, mYuanbaoNumber10,
            mYuanbaoNumber11;
    /**
     * 定义几个购买元宝的价格
     */
    private ColorTextView price1, price2, price3, price4, price5, price6,
            price7, price8, price9, price10, price11;
    /**
     * 当前用户的账户信息
     */
    public Bonus cBonus;
    /**
     * Submit button. Its click goes through onClick, which refuses an mJiage of 0 with a toast and
     * otherwise calls createForm.
     */
    private ColorButton mBtnSubmit;
    /**
     * 购买元宝总价格
     */
    private ColorTextView mTotalPrice;
    /**
     * Custom-amount field. Its text watcher, its touch listener and a click on it each derive
     * mJiage from its text, so the typed value wins whenever the custom box is the active choice.
     */
    private ColorEditText mEditNumber;
    /**
     * Amount that createForm sends as YuanBaoCount and passes on as the Price extra. It starts at
     * 28 to agree with tier 3, which initData highlights, so submitting without touching anything
     * orders 28. A value of 0 marks "no valid amount" and blocks submit. Each tier tap overwrites
     * it with a fixed number, and the custom field with its parsed text.
     */
    private int mJiage = 28;
    /**
     * 主界面
     */
    private View mMainView;

    /**
     * Builds the fragment's view. The layout is inflated into mMainView and handed to the base
     * class through setContentView. The view actually returned comes from super.onCreateView,
     * while mMainView keeps the inflated layout that findViewById searches.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null root, so the layout is not attached to container here; it reaches
        // the screen only through setContentView on the next line.
        mMainView = inflater.inflate(R.layout.new_fragment_mywallet,null);
        setContentView(mMainView);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The order matters. findViewById must bind the views before initData touches mGoumai3 and
        // price3, and before the background load whose UI callback writes into the header views.
        super.onActivityCreated(savedInstanceState);
        findViewById();
        initData();
        // The loading state is shown before the fetch starts. GetRankRunnable turns it off on both
        // outcomes, through showHideLoading(false) in its success and failure UI callbacks.
        showHideLoading(true);
        // Utils.executeTask runs the download off the UI thread. The runnable posts its own UI
        // updates back through runOnUiThread.
        Utils.executeTask(new GetRankRunnable());
    }

    /**
     * Reloads the wallet data without turning on the loading state first. The success path still
     * calls showHideLoading(false) and showContentView(true), and a failure shows the empty view
     * with a retry action, as on the first load.
     */
    public void resume() {
        Utils.executeTask(new GetRankRunnable());
    }

    /**
     * Gives both list fields empty, non-null values before the first load completes. It then
     * paints tier 3 as selected, with the selected background and text colors, to match the
     * initial mJiage of 28.
     */
    private void initData() {
        list = new ArrayList<>();
        listCoupons = new ArrayList<>();
        // Only tier 3 is changed here; the other boxes keep whatever the layout gives them until
        // the first tap resets all of them.
        mGoumai3.setBackgroundResource(R.attr.buy_btn_select);
        mYuanbaoNumber3.setColorResource(R.attr.new_wenzi_buy);
        price3.setColorResource(R.attr.new_wenzi_buy);
    }

    /**
     * Binds every view from mMainView and registers the listeners. It must run before any other
     * method that reads these fields, since they are all null until this point. It also creates
     * mMyDialog from getActivity(), which is attached by the time onActivityCreated calls this.
     */
    private void findViewById() {
        TvWanbiRatio = (TextView) mMainView.findViewById(R.id.WanbiRatio);
        // Progress dialog used only by createForm; its text is set each time just before it is
        // shown.
        mMyDialog = new MyDialog(getActivity(), R.style.dialog, true);
        mIvHead = (CircleImageView) mMainView.findViewById(R.id.record_head);
        mTvNickName = (TextView) mMainView.findViewById(R.id.record_nickname);
        mTvElseMoney = (TextView) mMainView.findViewById(R.id.record_elsemoney);
        mTvWanPiao = (TextView) mMainView.findViewById(R.id.wanpiao_number);
        // 找到各种购买方式的viewGroup
        mGoumai1 = (ColorLinearLayout) mMainView.findViewById(R.id.goumai1);
        mGoumai2 = (ColorLinearLayout) mMainView.findViewById(R.id.goumai2);
        mGoumai3 = (ColorLinearLayout) mMainView.findViewById(R.id.goumai3);
        mGoumai4 = (ColorLinearLayout) mMainView.findViewById(R.id.goumai4);
        mGoumai5 = (ColorLinearLayout) mMainView.findViewById(R.id.goumai5);
        mGoumai6 = (ColorLinearLayout) mMainView.findViewById(R.id.goumai6);
        mGoumai7 = (ColorLinearLayout) mMainView.findViewById(R.id.goumai7);
        mGoumai8 = (ColorLinearLayout) mMainView.findViewById(R.id.goumai8);
        mGoumai9 = (ColorLinearLayout) mMainView.findViewById(R.id.goumai9);
        mGoumai10 = (ColorLinearLayout) mMainView.findViewById(R.id.goumai10);
        mGoumai11 = (ColorLinearLayout) mMainView.findViewById(R.id.goumai11);
        // The custom-amount box is looked up with the tier boxes. Its id shares an onClick case
        // with edit_number, so tapping the box or the field selects the custom amount.
        goumai_edit = (ColorLinearLayout) mMainView
                .findViewById(R.id.goumai_edit);
        // 设置监听
        mGoumai1.setOnClickListener(this);
        // The box, count label and price label of each tier all register this fragment. onClick
        // groups the three ids of one tier into a single case, so the hit target is the whole
        // tier, not just its frame.
        mGoumai2.setOnClickListener(this);
        mGoumai3.setOnClickListener(this);
        mGoumai4.setOnClickListener(this);
        mGoumai5.setOnClickListener(this);
        mGoumai6.setOnClickListener(this);
        mGoumai7.setOnClickListener(this);
        mGoumai8.setOnClickListener(this);
        mGoumai9.setOnClickListener(this);
        mGoumai10.setOnClickListener(this);
        mGoumai11.setOnClickListener(this);
        goumai_edit.setOnClickListener(this);
        // 各种购买方式的元宝数量
        mYuanbaoNumber1 = (ColorTextView) mMainView
                .findViewById(R.id.yuanbao_number1);
        mYuanbaoNumber2 = (ColorTextView) mMainView
                .findViewById(R.id.yuanbao_number2);
        mYuanbaoNumber3 = (ColorTextView) mMainView
                .findViewById(R.id.yuanbao_number3);
        mYuanbaoNumber4 = (ColorTextView) mMainView
                .findViewById(R.id.yuanbao_number4);
        mYuanbaoNumber5 = (ColorTextView) mMainView
                .findViewById(R.id.yuanbao_number5);
        mYuanbaoNumber6 = (ColorTextView) mMainView
                .findViewById(R.id.yuanbao_number6);
        mYuanbaoNumber7 = (ColorTextView) mMainView
                .findViewById(R.id.yuanbao_number7);
        mYuanbaoNumber8 = (ColorTextView) mMainView
                .findViewById(R.id.yuanbao_number8);
        mYuanbaoNumber9 = (ColorTextView) mMainView
                .findViewById(R.id.yuanbao_number9);
        mYuanbaoNumber10 = (ColorTextView) mMainView
                .findViewById(R.id.yuanbao_number10);
        mYuanbaoNumber11 = (ColorTextView) mMainView
                .findViewById(R.id.yuanbao_number11);
        // 设置监听
        mYuanbaoNumber1.setOnClickListener(this);
        // Count labels are clickable too, because they can sit on top of the box and would
        // otherwise swallow taps meant for the tier.
        mYuanbaoNumber2.setOnClickListener(this);
        mYuanbaoNumber3.setOnClickListener(this);
        mYuanbaoNumber4.setOnClickListener(this);
        mYuanbaoNumber5.setOnClickListener(this);
        mYuanbaoNumber6.setOnClickListener(this);
        mYuanbaoNumber7.setOnClickListener(this);
        mYuanbaoNumber8.setOnClickListener(this);
        mYuanbaoNumber9.setOnClickListener(this);
        mYuanbaoNumber10.setOnClickListener(this);
        mYuanbaoNumber11.setOnClickListener(this);

        // 几个购买方式对应的价格
        price1 = (ColorTextView) mMainView.findViewById(R.id.price1);
        price2 = (ColorTextView) mMainView.findViewById(R.id.price2);
        price3 = (ColorTextView) mMainView.findViewById(R.id.price3);
        price4 = (ColorTextView) mMainView.findViewById(R.id.price4);
        price5 = (ColorTextView) mMainView.findViewById(R.id.price5);
        price6 = (ColorTextView) mMainView.findViewById(R.id.price6);
        price7 = (ColorTextView) mMainView.findViewById(R.id.price7);
        price8 = (ColorTextView) mMainView.findViewById(R.id.price8);
        price9 = (ColorTextView) mMainView.findViewById(R.id.price9);
        price10 = (ColorTextView) mMainView.findViewById(R.id.price10);
        price11 = (ColorTextView) mMainView.findViewById(R.id.price11);
        // 设置监听
        price1.setOnClickListener(this);
        // Price labels follow the same pattern as the count labels, each mapped to its tier's case
        // in onClick.
        price2.setOnClickListener(this);
        price3.setOnClickListener(this);
        price4.setOnClickListener(this);
        price5.setOnClickListener(this);
        price6.setOnClickListener(this);
        price7.setOnClickListener(this);
        price8.setOnClickListener(this);
        price9.setOnClickListener(this);
        price10.setOnClickListener(this);
        price11.setOnClickListener(this);
        // 购买提交订单
        mBtnSubmit = (ColorButton) mMainView.findViewById(R.id.btn_submit);
        // 设置监听
        mBtnSubmit.setOnClickListener(this);
        // 设置购买元宝总单价
        mTotalPrice = (ColorTextView) mMainView.findViewById(R.id.total_price);
        // The field gets a click listener, a text watcher, an editor-action listener and a touch
        // listener, set up in the lines that follow.
        mEditNumber = (ColorEditText) mMainView.findViewById(R.id.edit_number);
        // A click on the field itself is handled by the same case as its surrounding box,
        // goumai_edit.
        mEditNumber.setOnClickListener(this);
        // 监听自定义金额
        mEditNumber.addTextChangedListener(new TextWatcher() {

            // Keeps mJiage in step with every edit. The label shows the raw text while mJiage gets
            // the parsed value. For example, "007" shows ￥007 and sets 7, and "12a" shows ￥12a and
            // sets 0. "99999999999" overflows int, so parseInt throws NumberFormatException and
            // sets 0, which makes submit refuse it.
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // An empty field resets both the label and mJiage to zero, so after deleting all
                // digits the submit button asks for an amount instead of ordering the last tier.
                if (TextUtils.isEmpty(s)) {
                    mTotalPrice.setText("￥0");
                    mJiage = 0;
                } else {
                    mTotalPrice.setText("￥" + s);
                    try {
                        // The untrimmed text is parsed here, so any character parseInt rejects,
                        // including spaces, falls into the catch and yields 0.
                        mJiage = Integer.parseInt(s.toString());
                    } catch (NumberFormatException e) {
                        mJiage = 0;
                    }

                }

            }

            // This callback and afterTextChanged are required by TextWatcher and left empty; all
            // the work happens in onTextChanged.
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Handles the keyboard's action key while the field has focus, so the Done key closes the
        // keyboard.
        mEditNumber.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // 6 is EditorInfo.IME_ACTION_DONE. On Done the keyboard is hidden and true
                // consumes the action. Any other action returns false and keeps its default
                // handling.
                if (actionId == 6) {
                    //隐藏键盘
                    InputMethodManager imm = (InputMethodManager) v.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);

                    // isActive checks that an input method is in use before asking it to hide,
                    // using the window token of the field that fired the action.
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                    return true;
                }
                return false;
            }
        });


        // Touching the field selects the custom tier before the field handles the touch. It resets
        // every tier to unselected, highlights goumai_edit and re-reads the current text into
        // mJiage. For example, after picking tier 5 with "30" still typed, mJiage is 50; touching
        // the field sets it back to 30. This runs for each touch event in a gesture, and each run
        // gives the same result.
        mEditNumber.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The cursor is turned back on here because every fixed-tier selection hides it.
                mEditNumber.setCursorVisible(true);
                mGoumai1.setBackgroundResource(R.attr.buy_btn_nor);
                mGoumai2.setBackgroundResource(R.attr.buy_btn_nor);
                mGoumai3.setBackgroundResource(R.attr.buy_btn_nor);
                mGoumai4.setBackgroundResource(R.attr.buy_btn_nor);
                mGoumai5.setBackgroundResource(R.attr.buy_btn_nor);
                mGoumai6.setBackgroundResource(R.attr.buy_btn_nor);
                mGoumai7.setBackgroundResource(R.attr.buy_btn_nor);
                mGoumai8.setBackgroundResource(R.attr.buy_btn_nor);
                mGoumai9.setBackgroundResource(R.attr.buy_btn_nor);
                mGoumai10.setBackgroundResource(R.attr.buy_btn_nor);
                mGoumai11.setBackgroundResource(R.attr.buy_btn_nor);
                // The custom box uses the same selected background that a tier uses, so exactly
                // one of the twelve boxes shows as chosen.
                goumai_edit.setBackgroundResource(R.attr.buy_btn_select);

                // new_wenzi_shen for count labels and new_wenzi_zhong for price labels are the
                // unselected colors used throughout; new_wenzi_buy marks the selected tier.
                mYuanbaoNumber1.setColorResource(R.attr.new_wenzi_shen);
                mYuanbaoNumber2.setColorResource(R.attr.new_wenzi_shen);
                mYuanbaoNumber3.setColorResource(R.attr.new_wenzi_shen);
                mYuanbaoNumber4.setColorResource(R.attr.new_wenzi_shen);
                mYuanbaoNumber5.setColorResource(R.attr.new_wenzi_shen);
                mYuanbaoNumber6.setColorResource(R.attr.new_wenzi_shen);
                mYuanbaoNumber7.setColorResource(R.attr.new_wenzi_shen);
                mYuanbaoNumber8.setColorResource(R.attr.new_wenzi_shen);
                mYuanbaoNumber9.setColorResource(R.attr.new_wenzi_shen);
                mYuanbaoNumber10.setColorResource(R.attr.new_wenzi_shen);
                mYuanbaoNumber11.setColorResource(R.attr.new_wenzi_shen);

                price1.setColorResource(R.attr.new_wenzi_zhong);
                price2.setColorResource(R.attr.new_wenzi_zhong);
                price3.setColorResource(R.attr.new_wenzi_zhong);
                price4.setColorResource(R.attr.new_wenzi_zhong);
                price5.setColorResource(R.attr.new_wenzi_zhong);
                price6.setColorResource(R.attr.new_wenzi_zhong);
                price7.setColorResource(R.attr.new_wenzi_zhong);
                price8.setColorResource(R.attr.new_wenzi_zhong);
                price9.setColorResource(R.attr.new_wenzi_zhong);
                price10.setColorResource(R.attr.new_wenzi_zhong);
                price11.setColorResource(R.attr.new_wenzi_zhong);
                // The text is trimmed before the empty test, so a field holding only spaces counts
                // as empty and gives 0.
                String trim = mEditNumber.getText().toString().trim();
                // The hint is cleared while the field is active. Fixed-tier selection puts "其他数量"
                // back when the field is empty.
                mEditNumber.setHint("");

                // Same rules as the text watcher: empty gives ￥0 and 0, and an unparsable or
                // overflowing number gives 0, which submit refuses.
                if (TextUtils.isEmpty(trim)) {
                    mTotalPrice.setText("￥0");
                    mJiage = 0;

                } else {
                    mTotalPrice.setText("￥" + trim);
                    try {
                        mJiage = Integer.parseInt(trim);
                    } catch (NumberFormatException e) {
                        mJiage = 0;
                    }
                }
                // The typed text switches to the selected color to match the highlighted box.
                mEditNumber.setColorResource(R.attr.new_wenzi_buy);

                // Returning false leaves the event unconsumed, so the EditText still gets focus,
                // places the cursor and opens the keyboard.
                return false;
            }
        });
    }

    /**
     * Central click handler for tiers, the custom amount and submit. Each fixed tier sets mJiage
     * and the label to its price and repaints all twelve boxes and twenty-two labels. The custom
     * case parses the field, and submit creates the order. The analytics call after the switch
     * runs for every click, including a refused submit.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 购买元宝
            case R.id.goumai1:
            // Tier 1, price 1. Like every fixed tier, it sets all twelve boxes to buy_btn_nor
            // except its own and sets mJiage and the label to the same number. It also recolors
            // every count and price label, so after the tap only this tier is highlighted.
            case R.id.yuanbao_number1:
            case R.id.price1:
                mGoumai1.setBackgroundResource(R.attr.buy_btn_select);
                mGoumai2.setBackgroundResource(R.attr.buy_btn_nor);
                mGoumai3.setBackgroundResource(R.attr.buy_btn_nor);
                mGoumai4.setBackgroundResource(R.attr.buy_btn_nor);
                mGoumai5.setBackgroundResource(R.attr.buy_btn_nor);
                mGoumai6.setBackgroundResource(R.attr.buy_btn_nor);
                mGoumai7.setBackgroundResource(R.attr.buy_btn_nor);
                mGoumai8.setBackgroundResource(R.attr.buy_btn_nor);
                mGoumai9.setBackgroundResource(R.attr.buy_btn_nor);
                mGoumai10.setBackgroundResource(R.attr.buy_btn_nor);
                mGoumai11.setBackgroundResource(R.attr.buy_btn_nor);
                goumai_edit.setBackgroundResource(R.attr.buy_btn_nor);
                // mJiage and the label text are set as a pair from two separate literals. Changing
                // a tier's amount means editing both, or the shown total and the ordered amount
                // will differ.
                mJiage = 1;
                mTotalPrice.setText("￥1");
                mYuanbaoNumber1.setColorResource(R.attr.new_wenzi_buy);
                mYuanbaoNumber2.setColorResource(R.attr.new_wenzi_shen);
                mYuanbaoNumber3.setColorResource(R.attr.new_wenzi_shen);
                mYuanbaoNumber4.setColorResource(R.attr.new_wenzi_shen);
                mYuanbaoNumber5.setColorResource(R.attr.new_wenzi_shen);
                mYuanbaoNumber6.setColorResource(R.attr.new_wenzi_shen);
                mYuanbaoNumber7.setColorResource(R.attr.new_wenzi_shen);
                mYuanbaoNumber8.setColorResource(R.attr.new_wenzi_shen);
                mYuanbaoNumber9.setColorResource(R.attr.new_wenzi_shen);
                mYuanbaoNumber10.setColorResource(R.attr.new_wenzi_shen);
                mYuanbaoNumber11.setColorResource(R.attr.new_wenzi_shen);

                price1.setColorResource(R.attr.new_wenzi_buy);
                price2.setColorResource(R.attr.new_wenzi_zhong);
                price3.setColorResource(R.attr.new_wenzi_zhong);
                price4.setColorResource(R.attr.new_wenzi_zhong);
                price5.setColorResource(R.attr.new_wenzi_zhong);
                price6.setColorResource(R.attr.new_wenzi_zhong);
                price7.setColorResource(R.attr.new_wenzi_zhong);
                price8.setColorResource(R.attr.new_wenzi_zhong);
                price9.setColorResource(R.attr.new_wenzi_zhong);
                price10.setColorResource(R.attr.new_wenzi_zhong);
                price11.setColorResource(R.attr.new_wenzi_zhong);

                // Leaving the custom field hides the keyboard and the cursor. The typed text stays
                // in the field but no longer counts, because mJiage now holds the tier price.
                hideSoftWindow();
                mEditNumber.setCursorVisible(false);
                String s5 = mEditNumber.getText().toString().trim();
                // An empty field gets its "其他数量" hint back. Non-empty text is dimmed to the
                // unselected color so it reads as inactive while a tier is chosen.
                if ("".equals(s5)) {
                    mEditNumber.setHint("其他数量");
                } else {
                    mEditNumber.setColorResource(R.attr.new_wenzi_zhong);
                }
                break;

            // Tier 2, price 8, following the same steps as tier 1 with goumai2 and its labels
            // highlighted.
            case R.id.goumai2:
            case R.id.yuanbao_number2:
            case R.id.price2:
                mGoumai1.setBackgroundResource(R.attr.buy_btn_nor);
                mGoumai2.setBackgroundResource(R.attr.buy_btn_select);
                mGoumai3.setBackgroundResource(R.attr.buy_btn_nor);
                mGoumai4.setBackgroundResource(R.attr.buy_btn_nor);
                mGoumai5.setBackgroundResource(R.attr.buy_btn_nor);
                mGoumai6.setBackgroundResource(R.attr.buy_btn_nor);
                mGoumai7.setBackgroundResource(R.attr.buy_btn_nor);
                mGoumai8.setBackgroundResource(R.attr.buy_btn_nor);
                mGoumai9.setBackgroundResource(R.attr.buy_btn_nor);
                mGoumai10.setBackgroundResource(R.attr.buy_btn_nor);
                mGoumai11.setBackgroundResource(R.attr.buy_btn_nor);
                goumai_edit.setBackgroundResource(R.attr.buy_btn_nor);
                // Eight is both the ordered amount and the ￥ label for this tier.
                mJiage = 8;
                mTotalPrice.setText("￥8");
                mYuanbaoNumber1.setColorResource(R.attr.new_wenzi_shen);
                mYuanbaoNumber2.setColorResource(R.attr.new_wenzi_buy);
                mYuanbaoNumber3.setColorResource(R.attr.new_wenzi_shen);
                mYuanbaoNumber4.setColorResource(R.attr.new_wenzi_shen);
                mYuanbaoNumber5.setColorResource(R.attr.new_wenzi_shen);
                mYuanbaoNumber6.setColorResource(R.attr.new_wenzi_shen);
                mYuanbaoNumber7.setColorResource(R.attr.new_wenzi_shen);
                mYuanbaoNumber8.setColorResource(R.attr.new_wenzi_shen);
                mYuanbaoNumber9.setColorResource(R.attr.new_wenzi_shen);
                mYuanbaoNumber10.setColorResource(R.attr.new_wenzi_shen);
                mYuanbaoNumber11.setColorResource(R.attr.new_wenzi_shen);

                price1.setColorResource(R.attr.new_wenzi_zhong);
                price2.setColorResource(R.attr.new_wenzi_buy);
                price3.setColorResource(R.attr.new_wenzi_zhong);
                price4.setColorResource(R.attr.new_wenzi_zhong);
                price5.setColorResource(R.attr.new_wenzi_zhong);
                price6.setColorResource(R.attr.new_wenzi_zhong);
                price7.setColorResource(R.attr.new_wenzi_zhong);
                price8.setColorResource(R.attr.new_wenzi_zhong);
                price9.setColorResource(R.attr.new_wenzi_zhong);
                price10.setColorResource(R.attr.new_wenzi_zhong);
                price11.setColorResource(R.attr.new_wenzi_zhong);

                hideSoftWindow();
                mEditNumber.setCursorVisible(false);
                String s6 = mEditNumber.getText().toString().trim();
                if ("".equals(s6)) {
                    mEditNumber.setHint("其他数量");
                } else {
                    mEditNumber.setColorResource(R.attr.new_wenzi_zhong);
                }
                break;
            // Tier 3, price 28. This is the same value mJiage starts with, so choosing it again
            // leaves the order unchanged.
            case R.id.goumai3:
            case R.id.yuanbao_number3:
            case R.id.price3:
                mGoumai1.setBackgroundResource(R.attr.buy_btn_nor);
                mGoumai2.setBackgroundResource(R.attr.buy_btn_nor);
                mGoumai3.setBackgroundResource(R.attr.buy_btn_select);
                mGoumai4.setBackgroundResource(R.attr.buy_btn_nor);
                mGoumai5.setBackgroundResource(R.attr.buy_btn_nor);
                mGoumai6.setBackgroundResource(R.attr.buy_btn_nor);
                mGoumai7.setBackgroundResource(R.attr.buy_btn_nor);
                mGoumai8.setBackgroundResource(R.attr.buy_btn_nor);
                mGoumai9.setBackgroundResource(R.attr.buy_btn_nor);
                mGoumai10.setBackgroundResource(R.attr.buy_btn_nor);
                mGoumai11.setBackgroundResource(R.attr.buy_btn_nor);
                goumai_edit.setBackgroundResource(R.attr.buy_btn_nor);
                mJiage = 28;
                mTotalPrice.setText("￥28");

                mYuanbaoNumber1.setColorResource(R.attr.new_wenzi_shen);
                mYuanbaoNumber2.setColorResource(R.attr.new_wenzi_shen);
                mYuanbaoNumber3.setColorResource(R.attr.new_wenzi_buy);
                mYuanbaoNumber4.setColorResource(R.attr.new_wenzi_shen);
                mYuanbaoNumber5.setColorResource(R.attr.new_wenzi_shen);
                mYuanbaoNumber6.setColorResource(R.attr.new_wenzi_shen);
                mYuanbaoNumber7.setColorResource(R.attr.new_wenzi_shen);
                mYuanbaoNumber8.setColorResource(R.attr.new_wenzi_shen);
                mYuanbaoNumber9.setColorResource(R.attr.new_wenzi_shen);
                mYuanbaoNumber10.setColorResource(R.attr.new_wenzi_shen);
                mYuanbaoNumber11.setColorResource(R.attr.new_wenzi_shen);

                price1.setColorResource(R.attr.new_wenzi_zhong);
                price2.setColorResource(R.attr.new_wenzi_zhong);
                price3.setColorResource(R.attr.new_wenzi_buy);
                price4.setColorResource(R.attr.new_wenzi_zhong);
                price5.setColorResource(R.attr.new_wenzi_zhong);
                price6.setColorResource(R.attr.new_wenzi_zhong);
                price7.setColorResource(R.attr.new_wenzi_zhong);
                price8.setColorResource(R.attr.new_wenzi_zhong);
                price9.setColorResource(R.attr.new_wenzi_zhong);
                price10.setColorResource(R.attr.new_wenzi_zhong);
                price11.setColorResource(R.attr.new_wenzi_zhong);

                hideSoftWindow();
                mEditNumber.setCursorVisible(false);
                String s7 = mEditNumber.getText().toString().trim();
                if ("".equals(s7)) {
                    mEditNumber.setHint("其他数量");
                } else {
                    mEditNumber.setColorResource(R.attr.new_wenzi_zhong);
                }
                break;
            // Tier 4, price 40, with goumai4 and its count and price labels in the selected style.
            case R.id.goumai4:
            case R.id.yuanbao_number4:
            case R.id.price4:
                mGoumai1.setBackgroundResource(R.attr.buy_btn_nor);
                mGoumai2.setBackgroundResource(R.attr.buy_btn_nor);
                mGoumai3.setBackgroundResource(R.attr.buy_btn_nor);
                mGoumai4.setBackgroundResource(R.attr.buy_btn_select);
                mGoumai5.setBackgroundResource(R.attr.buy_btn_nor);
                mGoumai6.setBackgroundResource(R.attr.buy_btn_nor);
                mGoumai7.setBackgroundResource(R.attr.buy_btn_nor);
                mGoumai8.setBackgroundResource(R.attr.buy_btn_nor);
                mGoumai9.setBackgroundResource(R.attr.buy_btn_nor);
                mGoumai10.setBackgroundResource(R.attr.buy_btn_nor);
                mGoumai11.setBackgroundResource(R.attr.buy_btn_nor);
                goumai_edit.setBackgroundResource(R.attr.buy_btn_nor);
                mJiage = 40;
                mTotalPrice.setText("￥40");

                mYuanbaoNumber1.setColorResource(R.attr.new_wenzi_shen);
                mYuanbaoNumber2.setColorResource(R.attr.new_wenzi_shen);
                mYuanbaoNumber3.setColorResource(R.attr.new_wenzi_shen);
                mYuanbaoNumber4.setColorResource(R.attr.new_wenzi_buy);
                mYuanbaoNumber5.setColorResource(R.attr.new_wenzi_shen);
                mYuanbaoNumber6.setColorResource(R.attr.new_wenzi_shen);
                mYuanbaoNumber7.setColorResource(R.attr.new_wenzi_shen);
                mYuanbaoNumber8.setColorResource(R.attr.new_wenzi_shen);
                mYuanbaoNumber9.setColorResource(R.attr.new_wenzi_shen);
                mYuanbaoNumber10.setColorResource(R.attr.new_wenzi_shen);
                mYuanbaoNumber11.setColorResource(R.attr.new_wenzi_shen);

                price1.setColorResource(R.attr.new_wenzi_zhong);
                price2.setColorResource(R.attr.new_wenzi_zhong);
                price3.setColorResource(R.attr.new_wenzi_zhong);
                price4.setColorResource(R.attr.new_wenzi_buy);
                price5.setColorResource(R.attr.new_wenzi_zhong);
                price6.setColorResource(R.attr.new_wenzi_zhong);
                price7.setColorResource(R.attr.new_wenzi_zhong);
                price8.setColorResource(R.attr.new_wenzi_zhong);
                price9.setColorResource(R.attr.new_wenzi_zhong);
                price10.setColorResource(R.attr.new_wenzi_zhong);
                price11.setColorResource(R.attr.new_wenzi_zhong);

                hideSoftWindow();
                mEditNumber.setCursorVisible(false);
                String s8 = mEditNumber.getText().toString().trim();
                if ("".equals(s8)) {
                    mEditNumber.setHint("其他数量");
                } else {
                    mEditNumber.setColorResource(R.attr.new_wenzi_zhong);
                }
                break;
            // Tier 5, price 50. The keyboard and cursor handling below is repeated verbatim in
            // every fixed tier.
            case R.id.goumai5:
            case R.id.yuanbao_number5:
            case R.id.price5:
                mGoumai1.setBackgroundResource(R.attr.buy_btn_nor);
                mGoumai2.setBackgroundResource(R.attr.buy_btn_nor);
                mGoumai3.setBackgroundResource(R.attr.buy_btn_nor);
                mGoumai4.setBackgroundResource(R.attr.buy_btn_nor);
                mGoumai5.setBackgroundResource(R.attr.buy_btn_select);
                mGoumai6.setBackgroundResource(R.attr.buy_btn_nor);
                mGoumai7.setBackgroundResource(R.attr.buy_btn_nor);
                mGoumai8.setBackgroundResource(R.attr.buy_btn_nor);
                mGoumai9.setBackgroundResource(R.attr.buy_btn_nor);
                mGoumai10.setBackgroundResource(R.attr.buy_btn_nor);
                mGoumai11.setBackgroundResource(R.attr.buy_btn_nor);
                goumai_edit.setBackgroundResource(R.attr.buy_btn_nor);
                mJiage = 50;
                mTotalPrice.setText("￥50");

                mYuanbaoNumber1.setColorResource(R.attr.new_wenzi_shen);
                mYuanbaoNumber2.setColorResource(R.attr.new_wenzi_shen);
                mYuanbaoNumber3.setColorResource(R.attr.new_wenzi_shen);
                mYuanbaoNumber4.setColorResource(R.attr.new_wenzi_shen);
                mYuanbaoNumber5.setColorResource(R.attr.new_wenzi_buy);
                mYuanbaoNumber6.setColorResource(R.attr.new_wenzi_shen);
                mYuanbaoNumber7.setColorResource(R.attr.new_wenzi_shen);
                mYuanbaoNumber8.setColorResource(R.attr.new_wenzi_shen);
                mYuanbaoNumber9.setColorResource(R.attr.new_wenzi_shen);
                mYuanbaoNumber10.setColorResource(R.attr.new_wenzi_shen);
                mYuanbaoNumber11.setColorResource(R.attr.new_wenzi_shen);

                price1.setColorResource(R.attr.new_wenzi_zhong);
                price2.setColorResource(R.attr.new_wenzi_zhong);
                price3.setColorResource(R.attr.new_wenzi_zhong);
                price4.setColorResource(R.attr.new_wenzi_zhong);
                price5.setColorResource(R.attr.new_wenzi_buy);
                price6.setColorResource(R.attr.new_wenzi_zhong);
                price7.setColorResource(R.attr.new_wenzi_zhong);
                price8.setColorResource(R.attr.new_wenzi_zhong);
                price9.setColorResource(R.attr.new_wenzi_zhong);
                price10.setColorResource(R.attr.new_wenzi_zhong);
                price11.setColorResource(R.attr.new_wenzi_zhong);

                hideSoftWindow();
                mEditNumber.setCursorVisible(false);
                String s9 = mEditNumber.getText().toString().trim();
                if ("".equals(s9)) {
                    mEditNumber.setHint("其他数量");
                } else {
                    mEditNumber.setColorResource(R.attr.new_wenzi_zhong);
                }
                break;
            // Tier 6, price 68. For example, submitting after this tap sends YuanBaoCount "68" and
            // passes Price 68 to the payment screen.
            case R.id.goumai6:
            case R.id.yuanbao_number6:
            case R.id.price6:
                mGoumai1.setBackgroundResource(R.attr.buy_btn_nor);
                mGoumai2.setBackgroundResource(R.attr.buy_btn_nor);
                mGoumai3.setBackgroundResource(R.attr.buy_btn_nor);
                mGoumai4.setBackgroundResource(R.attr.buy_btn_nor);
                mGoumai5.setBackgroundResource(R.attr.buy_btn_nor);
                mGoumai6.setBackgroundResource(R.attr.buy_btn_select);
                mGoumai7.setBackgroundResource(R.attr.buy_btn_nor);
                mGoumai8.setBackgroundResource(R.attr.buy_btn_nor);
                mGoumai9.setBackgroundResource(R.attr.buy_btn_nor);
                mGoumai10.setBackgroundResource(R.attr.buy_btn_nor);
                mGoumai11.setBackgroundResource(R.attr.buy_btn_nor);
                goumai_edit.setBackgroundResource(R.attr.buy_btn_nor);
                mJiage = 68;
                mTotalPrice.setText("￥68");
                mYuanbaoNumber1.setColorResource(R.attr.new_wenzi_shen);
                mYuanbaoNumber2.setColorResource(R.attr.new_wenzi_shen);
                mYuanbaoNumber3.setColorResource(R.attr.new_wenzi_shen);
                mYuanbaoNumber4.setColorResource(R.attr.new_wenzi_shen);
                mYuanbaoNumber5.setColorResource(R.attr.new_wenzi_shen);
                mYuanbaoNumber6.setColorResource(R.attr.new_wenzi_buy);
                mYuanbaoNumber7.setColorResource(R.attr.new_wenzi_shen);
                mYuanbaoNumber8.setColorResource(R.attr.new_wenzi_shen);
                mYuanbaoNumber9.setColorResource(R.attr.new_wenzi_shen);
                mYuanbaoNumber10.setColorResource(R.attr.new_wenzi_shen);
                mYuanbaoNumber11.setColorResource(R.attr.new_wenzi_shen);

                price1.setColorResource(R.attr.new_wenzi_zhong);
                price2.setColorResource(R.attr.new_wenzi_zhong);
                price3.setColorResource(R.attr.new_wenzi_zhong);
                price4.setColorResource(R.attr.new_wenzi_zhong);
                price5.setColorResource(R.attr.new_wenzi_zhong);
                price6.setColorResource(R.attr.new_wenzi_buy);
                price7.setColorResource(R.attr.new_wenzi_zhong);
                price8.setColorResource(R.attr.new_wenzi_zhong);
                price9.setColorResource(R.attr.new_wenzi_zhong);
                price10.setColorResource(R.attr.new_wenzi_zhong);
                price11.setColorResource(R.attr.new_wenzi_zhong);

                hideSoftWindow();
                mEditNumber.setCursorVisible(false);
                String s10 = mEditNumber.getText().toString().trim();
                if ("".equals(s10)) {
                    mEditNumber.setHint("其他数量");
                } else {
                    mEditNumber.setColorResource(R.attr.new_wenzi_zhong);
                }
                break;
            // Tier 7, price 98, highlighting goumai7 and resetting the rest, custom box included.
            case R.id.goumai7:
            case R.id.yuanbao_number7:
            case R.id.price7:
                mGoumai1.setBackgroundResource(R.attr.buy_btn_nor);
                mGoumai2.setBackgroundResource(R.attr.buy_btn_nor);
                mGoumai3.setBackgroundResource(R.attr.buy_btn_nor);
                mGoumai4.setBackgroundResource(R.attr.buy_btn_nor);
                mGoumai5.setBackgroundResource(R.attr.buy_btn_nor);
                mGoumai6.setBackgroundResource(R.attr.buy_btn_nor);
                mGoumai7.setBackgroundResource(R.attr.buy_btn_select);
                mGoumai8.setBackgroundResource(R.attr.buy_btn_nor);
                mGoumai9.setBackgroundResource(R.attr.buy_btn_nor);
                mGoumai10.setBackgroundResource(R.attr.buy_btn_nor);
                mGoumai11.setBackgroundResource(R.attr.buy_btn_nor);
                goumai_edit.setBackgroundResource(R.attr.buy_btn_nor);
                mJiage = 98;
                mTotalPrice.setText("￥98");

                mYuanbaoNumber1.setColorResource(R.attr.new_wenzi_shen);
                mYuanbaoNumber2.setColorResource(R.attr.new_wenzi_shen);
                mYuanbaoNumber3.setColorResource(R.attr.new_wenzi_shen);
                mYuanbaoNumber4.setColorResource(R.attr.new_wenzi_shen);
                mYuanbaoNumber5.setColorResource(R.attr.new_wenzi_shen);
                mYuanbaoNumber6.setColorResource(R.attr.new_wenzi_shen);
                mYuanbaoNumber7.setColorResource(R.attr.new_wenzi_buy);
                mYuanbaoNumber8.setColorResource(R.attr.new_wenzi_shen);
                mYuanbaoNumber9.setColorResource(R.attr.new_wenzi_shen);
                mYuanbaoNumber10.setColorResource(R.attr.new_wenzi_shen);
                mYuanbaoNumber11.setColorResource(R.attr.new_wenzi_shen);

                price1.setColorResource(R.attr.new_wenzi_zhong);
                price2.setColorResource(R.attr.new_wenzi_zhong);
                price3.setColorResource(R.attr.new_wenzi_zhong);
                price4.setColorResource(R.attr.new_wenzi_zhong);
                price5.setColorResource(R.attr.new_wenzi_zhong);
                price6.setColorResource(R.attr.new_wenzi_zhong);
                price7.setColorResource(R.attr.new_wenzi_buy);
                price8.setColorResource(R.attr.new_wenzi_zhong);
                price9.setColorResource(R.attr.new_wenzi_zhong);
                price10.setColorResource(R.attr.new_wenzi_zhong);
                price11.setColorResource(R.attr.new_wenzi_zhong);

                hideSoftWindow();
                mEditNumber.setCursorVisible(false);
                String s11 = mEditNumber.getText().toString().trim();
                if ("".equals(s11)) {
                    mEditNumber.setHint("其他数量");
                } else {
                    mEditNumber.setColorResource(R.attr.new_wenzi_zhong);
                }
                break;
            // Tier 8, price 148, following the same steps as the other inline tiers.
            case R.id.goumai8:
            case R.id.yuanbao_number8:
            case R.id.price8:
                mGoumai1.setBackgroundResource(R.attr.buy_btn_nor);
                mGoumai2.setBackgroundResource(R.attr.buy_btn_nor);
                mGoumai3.setBackgroundResource(R.attr.buy_btn_nor);
                mGoumai4.setBackgroundResource(R.attr.buy_btn_nor);
                mGoumai5.setBackgroundResource(R.attr.buy_btn_nor);
                mGoumai6.setBackgroundResource(R.attr.buy_btn_nor);
                mGoumai7.setBackgroundResource(R.attr.buy_btn_nor);
                mGoumai8.setBackgroundResource(R.attr.buy_btn_select);
                mGoumai9.setBackgroundResource(R.attr.buy_btn_nor);
                mGoumai10.setBackgroundResource(R.attr.buy_btn_nor);
                mGoumai11.setBackgroundResource(R.attr.buy_btn_nor);
                goumai_edit.setBackgroundResource(R.attr.buy_btn_nor);
                mJiage = 148;
                mTotalPrice.setText("￥148");

                mYuanbaoNumber1.setColorResource(R.attr.new_wenzi_shen);
                mYuanbaoNumber2.setColorResource(R.attr.new_wenzi_shen);
                mYuanbaoNumber3.setColorResource(R.attr.new_wenzi_shen);
                mYuanbaoNumber4.setColorResource(R.attr.new_wenzi_shen);
                mYuanbaoNumber5.setColorResource(R.attr.new_wenzi_shen);
                mYuanbaoNumber6.setColorResource(R.attr.new_wenzi_shen);
                mYuanbaoNumber7.setColorResource(R.attr.new_wenzi_shen);
                mYuanbaoNumber8.setColorResource(R.attr.new_wenzi_buy);
                mYuanbaoNumber9.setColorResource(R.attr.new_wenzi_shen);
                mYuanbaoNumber10.setColorResource(R.attr.new_wenzi_shen);
                mYuanbaoNumber11.setColorResource(R.attr.new_wenzi_shen);

                price1.setColorResource(R.attr.new_wenzi_zhong);
                price2.setColorResource(R.attr.new_wenzi_zhong);
                price3.setColorResource(R.attr.new_wenzi_zhong);
                price4.setColorResource(R.attr.new_wenzi_zhong);
                price5.setColorResource(R.attr.new_wenzi_zhong);
                price6.setColorResource(R.attr.new_wenzi_zhong);
                price7.setColorResource(R.attr.new_wenzi_zhong);
                price8.setColorResource(R.attr.new_wenzi_buy);
                price9.setColorResource(R.attr.new_wenzi_zhong);
                price10.setColorResource(R.attr.new_wenzi_zhong);
                price11.setColorResource(R.attr.new_wenzi_zhong);

                hideSoftWindow();
                mEditNumber.setCursorVisible(false);
                String s12 = mEditNumber.getText().toString().trim();
                if ("".equals(s12)) {
                    mEditNumber.setHint("其他数量");
                } else {
                    mEditNumber.setColorResource(R.attr.new_wenzi_zhong);
                }
                break;
            // Tier 9 is delegated to goumai9Click, which performs the same selection steps with
            // the price 198.
            case R.id.goumai9:
            case R.id.yuanbao_number9:
            case R.id.price9:
                goumai9Click();
                break;
            // Tier 10, price 248, with goumai10 and its labels selected.
            case R.id.goumai10:
            case R.id.yuanbao_number10:
            case R.id.price10:
                mGoumai1.setBackgroundResource(R.attr.buy_btn_nor);
                mGoumai2.setBackgroundResource(R.attr.buy_btn_nor);
                mGoumai3.setBackgroundResource(R.attr.buy_btn_nor);
                mGoumai4.setBackgroundResource(R.attr.buy_btn_nor);
                mGoumai5.setBackgroundResource(R.attr.buy_btn_nor);
                mGoumai6.setBackgroundResource(R.attr.buy_btn_nor);
                mGoumai7.setBackgroundResource(R.attr.buy_btn_nor);
                mGoumai8.setBackgroundResource(R.attr.buy_btn_nor);
                mGoumai9.setBackgroundResource(R.attr.buy_btn_nor);
                mGoumai10.setBackgroundResource(R.attr.buy_btn_select);
                mGoumai11.setBackgroundResource(R.attr.buy_btn_nor);
                goumai_edit.setBackgroundResource(R.attr.buy_btn_nor);
                mJiage = 248;
                mTotalPrice.setText("￥248");

                mYuanbaoNumber1.setColorResource(R.attr.new_wenzi_shen);
                mYuanbaoNumber2.setColorResource(R.attr.new_wenzi_shen);
                mYuanbaoNumber3.setColorResource(R.attr.new_wenzi_shen);
                mYuanbaoNumber4.setColorResource(R.attr.new_wenzi_shen);
                mYuanbaoNumber5.setColorResource(R.attr.new_wenzi_shen);
                mYuanbaoNumber6.setColorResource(R.attr.new_wenzi_shen);
                mYuanbaoNumber7.setColorResource(R.attr.new_wenzi_shen);
                mYuanbaoNumber8.setColorResource(R.attr.new_wenzi_shen);
                mYuanbaoNumber9.setColorResource(R.attr.new_wenzi_shen);
                mYuanbaoNumber10.setColorResource(R.attr.new_wenzi_buy);
                mYuanbaoNumber11.setColorResource(R.attr.new_wenzi_shen);

                price1.setColorResource(R.attr.new_wenzi_zhong);
                price2.setColorResource(R.attr.new_wenzi_zhong);
                price3.setColorResource(R.attr.new_wenzi_zhong);
                price4.setColorResource(R.attr.new_wenzi_zhong);
                price5.setColorResource(R.attr.new_wenzi_zhong);
                price6.setColorResource(R.attr.new_wenzi_zhong);
                price7.setColorResource(R.attr.new_wenzi_zhong);
                price8.setColorResource(R.attr.new_wenzi_zhong);
                price9.setColorResource(R.attr.new_wenzi_zhong);
                price10.setColorResource(R.attr.new_wenzi_buy);
                price11.setColorResource(R.attr.new_wenzi_zhong);

                hideSoftWindow();
                mEditNumber.setCursorVisible(false);
                String s14 = mEditNumber.getText().toString().trim();
                if ("".equals(s14)) {
                    mEditNumber.setHint("其他数量");
                } else {
                    mEditNumber.setColorResource(R.attr.new_wenzi_zhong);
                }
                break;
            // Tier 11, price 298, the highest fixed tier.
            case R.id.goumai11:
            case R.id.yuanbao_number11:
            case R.id.price11:
                mGoumai1.setBackgroundResource(R.attr.buy_btn_nor);
                mGoumai2.setBackgroundResource(R.attr.buy_btn_nor);
                mGoumai3.setBackgroundResource(R.attr.buy_btn_nor);
                mGoumai4.setBackgroundResource(R.attr.buy_btn_nor);
                mGoumai5.setBackgroundResource(R.attr.buy_btn_nor);
                mGoumai6.setBackgroundResource(R.attr.buy_btn_nor);
                mGoumai7.setBackgroundResource(R.attr.buy_btn_nor);
                mGoumai8.setBackgroundResource(R.attr.buy_btn_nor);
                mGoumai9.setBackgroundResource(R.attr.buy_btn_nor);
                mGoumai10.setBackgroundResource(R.attr.buy_btn_nor);
                mGoumai11.setBackgroundResource(R.attr.buy_btn_select);
                goumai_edit.setBackgroundResource(R.attr.buy_btn_nor);
                mJiage = 298;
                mTotalPrice.setText("￥298");

                mYuanbaoNumber1.setColorResource(R.attr.new_wenzi_shen);
                mYuanbaoNumber2.setColorResource(R.attr.new_wenzi_shen);
                mYuanbaoNumber3.setColorResource(R.attr.new_wenzi_shen);
                mYuanbaoNumber4.setColorResource(R.attr.new_wenzi_shen);
                mYuanbaoNumber5.setColorResource(R.attr.new_wenzi_shen);
                mYuanbaoNumber6.setColorResource(R.attr.new_wenzi_shen);
                mYuanbaoNumber7.setColorResource(R.attr.new_wenzi_shen);
                mYuanbaoNumber8.setColorResource(R.attr.new_wenzi_shen);
                mYuanbaoNumber9.setColorResource(R.attr.new_wenzi_shen);
                mYuanbaoNumber10.setColorResource(R.attr.new_wenzi_shen);
                mYuanbaoNumber11.setColorResource(R.attr.new_wenzi_buy);

                price1.setColorResource(R.attr.new_wenzi_zhong);
                price2.setColorResource(R.attr.new_wenzi_zhong);
                price3.setColorResource(R.attr.new_wenzi_zhong);
                price4.setColorResource(R.attr.new_wenzi_zhong);
                price5.setColorResource(R.attr.new_wenzi_zhong);
                price6.setColorResource(R.attr.new_wenzi_zhong);
                price7.setColorResource(R.attr.new_wenzi_zhong);
                price8.setColorResource(R.attr.new_wenzi_zhong);
                price9.setColorResource(R.attr.new_wenzi_zhong);
                price10.setColorResource(R.attr.new_wenzi_zhong);
                price11.setColorResource(R.attr.new_wenzi_buy);


                hideSoftWindow();
                mEditNumber.setCursorVisible(false);
                String s15 = mEditNumber.getText().toString().trim();
                if ("".equals(s15)) {
                    mEditNumber.setHint("其他数量");
                } else {
                    mEditNumber.setColorResource(R.attr.new_wenzi_zhong);
                }
                break;
            // Custom amount chosen by a click on its box or on the field. It does the same work as
            // the field's touch listener, so a tap on the box outside the field also selects the
            // typed amount.
            case R.id.goumai_edit:
            case R.id.edit_number:
                // The cursor is shown again because fixed-tier selection hides it.
                mEditNumber.setCursorVisible(true);
                mGoumai1.setBackgroundResource(R.attr.buy_btn_nor);
                mGoumai2.setBackgroundResource(R.attr.buy_btn_nor);
                mGoumai3.setBackgroundResource(R.attr.buy_btn_nor);
                mGoumai4.setBackgroundResource(R.attr.buy_btn_nor);
                mGoumai5.setBackgroundResource(R.attr.buy_btn_nor);
                mGoumai6.setBackgroundResource(R.attr.buy_btn_nor);
                mGoumai7.setBackgroundResource(R.attr.buy_btn_nor);
                mGoumai8.setBackgroundResource(R.attr.buy_btn_nor);
                mGoumai9.setBackgroundResource(R.attr.buy_btn_nor);
                mGoumai10.setBackgroundResource(R.attr.buy_btn_nor);
                mGoumai11.setBackgroundResource(R.attr.buy_btn_nor);
                goumai_edit.setBackgroundResource(R.attr.buy_btn_select);

                mYuanbaoNumber1.setColorResource(R.attr.new_wenzi_shen);
                mYuanbaoNumber2.setColorResource(R.attr.new_wenzi_shen);
                mYuanbaoNumber3.setColorResource(R.attr.new_wenzi_shen);
                mYuanbaoNumber4.setColorResource(R.attr.new_wenzi_shen);
                mYuanbaoNumber5.setColorResource(R.attr.new_wenzi_shen);
                mYuanbaoNumber6.setColorResource(R.attr.new_wenzi_shen);
                mYuanbaoNumber7.setColorResource(R.attr.new_wenzi_shen);
                mYuanbaoNumber8.setColorResource(R.attr.new_wenzi_shen);
                mYuanbaoNumber9.setColorResource(R.attr.new_wenzi_shen);
                mYuanbaoNumber10.setColorResource(R.attr.new_wenzi_shen);
                mYuanbaoNumber11.setColorResource(R.attr.new_wenzi_shen);

                price1.setColorResource(R.attr.new_wenzi_zhong);
                price2.setColorResource(R.attr.new_wenzi_zhong);
                price3.setColorResource(R.attr.new_wenzi_zhong);
                price4.setColorResource(R.attr.new_wenzi_zhong);
                price5.setColorResource(R.attr.new_wenzi_zhong);
                price6.setColorResource(R.attr.new_wenzi_zhong);
                price7.setColorResource(R.attr.new_wenzi_zhong);
                price8.setColorResource(R.attr.new_wenzi_zhong);
                price9.setColorResource(R.attr.new_wenzi_zhong);
                price10.setColorResource(R.attr.new_wenzi_zhong);
                price11.setColorResource(R.attr.new_wenzi_zhong);
                // The current text is re-read because mJiage may hold a tier price from an earlier
                // tap while the typed text was left in place.
                String trim = mEditNumber.getText().toString().trim();
                mEditNumber.setHint("");

                // Empty gives ￥0 and 0, blocking submit until digits are entered. A parse failure
                // or an int overflow also gives 0.
                if (TextUtils.isEmpty(trim)) {
                    mTotalPrice.setText("￥0");
                    mJiage = 0;

                } else {
                    mTotalPrice.setText("￥" + trim);
                    try {
                        mJiage = Integer.parseInt(trim);
                    } catch (NumberFormatException e) {
                        mJiage = 0;
                    }
                }
                // The field text takes the selected color, matching the highlighted goumai_edit
                // box.
                mEditNumber.setColorResource(R.attr.new_wenzi_buy);

                break;
            // 确认自定义提交订单
            case R.id.btn_submit:
                // Only an mJiage of exactly 0 is refused. That value comes from an empty,
                // unparsable or overflowing custom entry, since every fixed tier sets a positive
                // number.
                if (mJiage == 0) {
                    // 1000 is passed as the display duration to MyToast.
                    MyToast.show(getActivity(), "请填写充值金额", 1000);
                    break;
                } else {
                    // createForm reads mJiage on its background thread, so the value sent is the
                    // one current when the task runs.
                    createForm();
                    break;
                }

        }
        // Analytics tracking runs after the switch, so it records every click handled here,
        // including tier taps and refused submits.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /***
     * 解析排行列表和当前用户的万币信息
     */

    public List<Bonus> parser(String result) throws JSONException {
        // Reads the RankList array into new Bonus entries that carry only singlemoney and
        // singletime. As a side effect, it replaces cBonus with the current user's data from
        // MineRank. GetRankRunnable depends on this side effect, because its UI callback reads
        // cBonus right after this returns.
        List<Bonus> list = new ArrayList<Bonus>();

        new Bonus();

        // Any missing required key makes getJSONArray, getJSONObject or getString throw
        // JSONException, which aborts the whole load into GetRankRunnable's catch block.
        JSONObject entry = new JSONObject(result);

        JSONArray ranklist = entry.getJSONArray("RankList");
        // Entries keep the server's order. An empty RankList gives an empty list without error.
        for (int i = 0; i < ranklist.length(); i++) {
            Bonus e = new Bonus();
            JSONObject quzhiObj = ranklist.getJSONObject(i);
            e.singlemoney = quzhiObj.getString("MoneyFormat");
            e.singletime = quzhiObj.getString("DateFormat");

            list.add(e);
        }
        // The same response text is parsed a second time, here to read the MineRank object.
        JSONObject minerank = new JSONObject(result).getJSONObject("MineRank");
        // cBonus is a new object, so the previous user data is replaced rather than merged.
        cBonus = new Bonus();
        cBonus.picurl = minerank.getString("PicUrl");
        cBonus.nickname = minerank.getString("NickName");
        cBonus.singlemoney = minerank.getString("MoneyFormat");
        cBonus.maxsingle = minerank.getString("MaxMoneyFormat");
        cBonus.elsemoney = minerank.getString("UserMoneyFormat");
        // getInt also accepts a numeric string value; a non-numeric one throws JSONException.
        cBonus.wanpiao = minerank.getInt("IntUserMoney");
        // optString makes WanbiRatio optional: a missing key yields its default text instead of
        // throwing, unlike every other field read here.
        cBonus.WanbiRatio = minerank.optString("WanbiRatio");

        // Only the rank list is returned; the current user's data reaches callers only through
        // cBonus.
        return list;
    }

    /***
     * 解析优惠券
     */

    public List<Coupon> parser1(String result) throws JSONException {
        // Reads the Coupons array of the same response parser handles, so one download feeds both
        // lists. Every field, amounts included, is kept as a string. A missing Coupons array or a
        // missing key in any entry throws JSONException and fails the whole load.
        List<Coupon> list = new ArrayList<Coupon>();

        new Coupon();

        JSONObject entry = new JSONObject(result);

        // Despite its variable name, this array is the Coupons array, not RankList.
        JSONArray ranklist = entry.getJSONArray("Coupons");
        for (int i = 0; i < ranklist.length(); i++) {
            Coupon e = new Coupon();
            JSONObject quzhiObj = ranklist.getJSONObject(i);
            e.couponid = quzhiObj.getString("CouponId");
            e.couponName = quzhiObj.getString("CouponName");
            e.deductmoney = quzhiObj.getString("DeductMoney");
            e.minPayment = quzhiObj.getString("MinPayment");
            e.expirationDateFormat = quzhiObj.getString("ExpirationDateFormat");
            e.createDateFormat = quzhiObj.getString("CreateDateFormat");

            list.add(e);
        }
        // Entries keep the server's order. An empty array gives an empty list.
        return list;
    }

    /**
     * 关闭软键盘
     */
    public void hideSoftWindow() {
        // 强制隐藏键盘
        ((InputMethodManager) getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(mEditNumber
                .getWindowToken(), 0);
    }

    /**
     * 生成订单
     */
    private void createForm() {
        // The dialog text is set before show. Each UI callback below dismisses it once the
        // fragment is still attached.
        mMyDialog.setTextTip("生成订单中");
        mMyDialog.show();
        // The work runs through Utils.executeTask, so the network call stays off the UI thread.
        // All view and dialog changes are posted back through runOnUiThread.
        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                try {

                    // HttpUtil.post takes a list of maps, each holding a "key" entry and a "value"
                    // entry, rather than one flat map of parameters.
                    List<HashMap<String, String>> paramsList = new ArrayList<HashMap<String, String>>();
                    HashMap<String, String> userId = new HashMap<String, String>();
                    HashMap<String, String> yuanBaoCount = new HashMap<String, String>();
                    userId.put("key", "UserId");
                    // The user id comes from ExamApplication.getAccountInfo() at the moment the
                    // task runs.
                    userId
                            .put("value", "" + ExamApplication.getAccountInfo().userId);
                    yuanBaoCount.put("key", "YuanBaoCount");
                    // mJiage is converted to text here. For example, tier 6 sends "68", and a
                    // custom entry "30" sends "30".
                    yuanBaoCount.put("value", "" + mJiage);
                    paramsList.add(userId);
                    paramsList.add(yuanBaoCount);
                    // A blocking post on this background thread. A network failure throws into the
                    // catch block below. The URL comes from getString, which throws
                    // IllegalStateException if the fragment has detached; the catch then returns
                    // at its isAdded check.
                    final String post = HttpUtil.post(getOrderInfoURL(),
                            paramsList);
                    // The response is parsed before the isAdded check, so a malformed body still
                    // ends in the catch block.
                    JSONObject jsonObject = new JSONObject(post);
                    // After the network wait the fragment may be gone, and getActivity() would
                    // then give no activity to post to.
                    if (!isAdded()) {
                        return;
                    }
                    // MsgCode 1 means success; any other code shows the server's Msg text. A
                    // missing MsgCode or Msg key throws JSONException into the catch block.
                    if (jsonObject.getInt("MsgCode") != 1) {
                        final String msg = jsonObject.getString("Msg");
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Checked again because the posted runnable runs later than the
                                // check above and the fragment may have detached in between.
                                if (!isAdded()) {
                                    return;
                                }
                                mMyDialog.dismiss();
                                MyToast.show(getActivity(), msg, Toast.LENGTH_SHORT);
                            }
                        });

                    } else {
                        // Success: the payment screen is opened from the UI thread.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!isAdded()) {
                                    return;
                                }
                                mMyDialog.dismiss();
                                // The payment screen gets the amount as the int extra "Price" and
                                // the whole raw response text as "post".
                                Intent intent = new Intent(getActivity(),
                                        SecurePayChoice3Activity.class);
                                intent.putExtra("Price", mJiage);
                                intent.putExtra("post", post);
                                // 0x111 is the request code of this launch.
                                startActivityForResult(intent, 0x111);
                                // Custom slide-in transition applied right after the launch.
                                getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
                            }
                        });
                    }
                } catch (Exception e) {
                    // The exception path reached from network, JSON or detached-fragment failures.
                    // Nothing is shown if the fragment is already gone.
                    if (!isAdded()) {
                        return;
                    }
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!isAdded()) {
                                return;
                            }
                            // A single generic message covers all failure causes; the stack trace
                            // is printed below.
                            MyToast.show(getActivity(), "订单生成失败", Toast.LENGTH_SHORT);
                            mMyDialog.dismiss();
                        }
                    });
                    e.printStackTrace();
                }
            }

            // The order endpoint is read from a string resource each time the task runs.
            private String getOrderInfoURL() {
                return getString(R.string.url_order_recharge);
            }
        };

        Utils.executeTask(runnable);
    }

    /**
     * Loads the account summary and coupons. It is used for the first load, for resume, for the
     * retry action on the empty view, and after onActResult. Each run downloads once and gives the
     * same text to both parsers.
     */
    class GetRankRunnable implements Runnable {

        /**
         * No state of its own: each run reads the user id and URL fresh and writes its results
         * into the outer fragment's fields.
         */
        public GetRankRunnable() {

        }

        @Override
        public void run() {
            // Bails out when the fragment is detached, since getTextBookURL uses getString and the
            // callbacks use getActivity().
            if (!isAdded()) {
                return;
            }
            String textbookURL = getTextBookURL();
            try {
                // A blocking download on the background thread; any failure is handled in the
                // catch block below.
                String result = new HttpDownload(textbookURL).getContent();
                // parser must run before the UI callback, because it is what sets cBonus, which
                // the callback reads.
                final List<Bonus> list = parser(result);
                final List<Coupon> list1 = parser1(result);
                // Both fields are replaced only after both parses succeed, so a failed load keeps
                // the previous lists untouched.
                MyWalletFragment2.this.list = list;
                MyWalletFragment2.this.listCoupons = list1;

                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Turns off the loading state from onActivityCreated or the retry action
                        // and switches to the content view.
                        showHideLoading(false);
                        showContentView(true);
                        // The avatar URL is loaded through the application's shared image loader
                        // with the head image options from Utils.
                        ExamApplication.imageLoader.displayImage(cBonus.picurl, mIvHead,
                                Utils.optionshead);
                        mTvNickName.setText(cBonus.nickname);
                        // The balance string is parsed as a double and shown with exactly two
                        // decimals. For example, "12.5" becomes "12.50" and "3" becomes "3.00".
                        DecimalFormat df = new DecimalFormat("0.00");
                        mTvElseMoney.setText(df.format(Double
                                .parseDouble(cBonus.elsemoney)));
                        // wanpiao is an int, shown as plain digits.
                        mTvWanPiao.setText(cBonus.wanpiao + "");
                        // Shows the WanbiRatio text as received.
                        TvWanbiRatio.setText(cBonus.WanbiRatio);
                    }
                });
            } catch (Exception e) {
                // No UI is posted if the fragment has detached, since getActivity() would then
                // give no activity to post to.
                if (!isAdded()) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The user sees a toast, and the loading state is replaced by the empty
                        // view.
                        MyToast.show(getActivity(), "加载失败", Toast.LENGTH_SHORT);
                        showHideLoading(false);
                        // The empty view carries a retry callback that starts a fresh
                        // GetRankRunnable.
                        showHideEmpty(true, "", new OnFragmentClick() {
                            @Override
                            public void onClick() {
                                // The loading state is shown again before the retry, and the new
                                // run turns it off on either outcome.
                                showHideLoading(true);
                                Utils.executeTask(new GetRankRunnable());
                            }
                        });
                    }
                });
                e.printStackTrace();
            }
        }

        /**
         * Builds the download URL by substituting the user id into the format pattern from the
         * url_bonus_mymoney string resource.
         */
        private String getTextBookURL() {
            return String.format(getString(R.string.url_bonus_mymoney),
                    ExamApplication.getAccountInfo().userId);
        }
    }

    /**
     * 选中第9档(198)
     */
    private void goumai9Click() {
        // Tier 9 selection, reached from onClick for goumai9, yuanbao_number9 and price9. It
        // performs the same steps as the inline tiers: all twelve boxes are reset, goumai9 is
        // highlighted, and the labels are recolored.
        mGoumai1.setBackgroundResource(R.attr.buy_btn_nor);
        mGoumai2.setBackgroundResource(R.attr.buy_btn_nor);
        mGoumai3.setBackgroundResource(R.attr.buy_btn_nor);
        mGoumai4.setBackgroundResource(R.attr.buy_btn_nor);
        mGoumai5.setBackgroundResource(R.attr.buy_btn_nor);
        mGoumai6.setBackgroundResource(R.attr.buy_btn_nor);
        mGoumai7.setBackgroundResource(R.attr.buy_btn_nor);
        mGoumai8.setBackgroundResource(R.attr.buy_btn_nor);
        mGoumai9.setBackgroundResource(R.attr.buy_btn_select);
        mGoumai10.setBackgroundResource(R.attr.buy_btn_nor);
        mGoumai11.setBackgroundResource(R.attr.buy_btn_nor);
        goumai_edit.setBackgroundResource(R.attr.buy_btn_nor);
        // 198 is set both as the ordered amount and as the label text. As with the inline tiers,
        // the two literals have to change together.
        mJiage = 198;
        mTotalPrice.setText("￥198");
        mYuanbaoNumber1.setColorResource(R.attr.new_wenzi_shen);
        mYuanbaoNumber2.setColorResource(R.attr.new_wenzi_shen);
        mYuanbaoNumber3.setColorResource(R.attr.new_wenzi_shen);
        mYuanbaoNumber4.setColorResource(R.attr.new_wenzi_shen);
        mYuanbaoNumber5.setColorResource(R.attr.new_wenzi_shen);
        mYuanbaoNumber6.setColorResource(R.attr.new_wenzi_shen);
        mYuanbaoNumber7.setColorResource(R.attr.new_wenzi_shen);
        mYuanbaoNumber8.setColorResource(R.attr.new_wenzi_shen);
        mYuanbaoNumber9.setColorResource(R.attr.new_wenzi_buy);
        mYuanbaoNumber10.setColorResource(R.attr.new_wenzi_shen);
        mYuanbaoNumber11.setColorResource(R.attr.new_wenzi_shen);

        price1.setColorResource(R.attr.new_wenzi_zhong);
        price2.setColorResource(R.attr.new_wenzi_zhong);
        price3.setColorResource(R.attr.new_wenzi_zhong);
        price4.setColorResource(R.attr.new_wenzi_zhong);
        price5.setColorResource(R.attr.new_wenzi_zhong);
        price6.setColorResource(R.attr.new_wenzi_zhong);
        price7.setColorResource(R.attr.new_wenzi_zhong);
        price8.setColorResource(R.attr.new_wenzi_zhong);
        price9.setColorResource(R.attr.new_wenzi_buy);
        price10.setColorResource(R.attr.new_wenzi_zhong);
        price11.setColorResource(R.attr.new_wenzi_zhong);

        // Keyboard and cursor hidden as in the other fixed tiers. The typed custom text is kept
        // but no longer counts.
        hideSoftWindow();
        mEditNumber.setCursorVisible(false);
        String s13 = mEditNumber.getText().toString().trim();
        // An empty field gets its "其他数量" hint back; otherwise the typed text is dimmed to the
        // unselected color.
        if ("".equals(s13)) {
            mEditNumber.setHint("其他数量");
        } else {
            mEditNumber.setColorResource(R.attr.new_wenzi_zhong);
        }

    }

    /**
     * Message dialog that congratulates the user on a successful recharge, built entirely in its
     * constructor. onActResult creates and shows it; its buttons only dismiss it.
     */
    class BuySuccessDialog extends Dialog implements View.OnClickListener {
        TextView tv_buy_msg;

        public BuySuccessDialog(Context context, int theme) {
            super(context, theme);
            // requestWindowFeature must be called before setContentView, which is why the title is
            // removed first.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_live_pay_success);
            // Touches outside do not close the dialog. The back key still can, since cancelable
            // keeps its default.
            setCanceledOnTouchOutside(false);
            // The close icon keeps a listener but is made INVISIBLE, so it keeps its layout space
            // while the return button is the visible way out.
            findViewById(R.id.im_close).setOnClickListener(this);
            findViewById(R.id.im_close).setVisibility(View.INVISIBLE);
            // The layout's go-live button is reused as a plain return button by changing its text.
            findViewById(R.id.btn_go_live).setOnClickListener(this);
            ((TextView) findViewById(R.id.btn_go_live)).setText(" 返回 ");
            // The message text is replaced with the recharge-success message.
            tv_buy_msg = (TextView) findViewById(R.id.tv_buy_msg);
            tv_buy_msg.setText("恭喜您充值成功");
        }

        /**
         * Both handled buttons just dismiss the dialog; the click is then recorded by the
         * analytics helper.
         */
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_go_live:
                    dismiss();
                    break;
                case R.id.im_close:
                    dismiss();
                    break;
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }

    /**
     * Ignores all three arguments. Every call reloads the wallet data through GetRankRunnable and
     * shows BuySuccessDialog.
     */
    public void onActResult(int requestCode, int resultCode, Intent intent) {
        // The reload runs without turning on the loading state, like resume.
        Utils.executeTask(new GetRankRunnable());
        // A new dialog instance is created on each call, using the dialog style.
        BuySuccessDialog dialog  = new BuySuccessDialog(getActivity(),R.style.dialog);
        dialog.show();
    }
}
