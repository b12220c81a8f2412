/*
 * Runs a two-tab screen for topping up a phone's call credit and mobile data. The user types a
 * number, picks one from history or contacts, or gets the account's bound number. Once the input
 * reaches 13 characters it is checked and sent to BaiduFastPay (credit tab) or BaiduTraffic (data
 * tab) for the denominations on offer. Results arrive through SDK and bean callbacks, which redraw
 * the denomination grids on the UI thread. Tapping a denomination or a data package goes through
 * submitOrder, which handles login and a doRNAuth retry. isMobileMode picks the branch everywhere,
 * and chargeMobile/trafficMobile remember the last number queried for each tab so that tab
 * switches and re-entered text can skip a new query.
 */
package com.baidu.wallet.fastpay.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.apollon.base.widget.NetImageView;
import com.baidu.apollon.statistics.PayStatisticsUtil;
import com.baidu.apollon.utils.CheckUtils;
import com.baidu.apollon.utils.DisplayUtils;
import com.baidu.apollon.utils.GlobalUtils;
import com.baidu.apollon.utils.ResUtils;
import com.baidu.wallet.api.BaiduWallet;
import com.baidu.wallet.api.ILoginBackListener;
import com.baidu.wallet.base.datamodel.AccountManager;
import com.baidu.wallet.base.stastics.StatServiceEvent;
import com.baidu.wallet.base.widget.BdActionBar;
import com.baidu.wallet.base.widget.CustomAutoTextView;
import com.baidu.wallet.base.widget.DialogFragment;
import com.baidu.wallet.base.widget.FlowLayout;
import com.baidu.wallet.base.widget.LoadingDialog;
import com.baidu.wallet.base.widget.PhoneHistoryFixView;
import com.baidu.wallet.base.widget.compromtion.CommonPromotionView;
import com.baidu.wallet.base.widget.compromtion.PromotionUiHelper;
import com.baidu.wallet.base.widget.lightapp.SelectNumberDialog;
import com.baidu.wallet.contacts.ContactSelectHelper;
import com.baidu.wallet.core.beans.BeanManager;
import com.baidu.wallet.core.utils.BaiduWalletUtils;
import com.baidu.wallet.core.utils.LogUtil;
import com.baidu.wallet.core.utils.StringUtils;
import com.baidu.wallet.core.utils.WalletGlobalUtils;
import com.baidu.wallet.core.utils.contacts.ContactAssociationAdapter;
import com.baidu.wallet.core.utils.contacts.ContractInfo;
import com.baidu.wallet.core.utils.contacts.PhoneContactsMananger;
import com.baidu.wallet.fastpay.FastPayCallBackManager;
import com.baidu.wallet.fastpay.WalletPlugin;
import com.baidu.wallet.fastpay.beans.FastPayBeanFactory;
import com.baidu.wallet.fastpay.beans.GetBindMobileBean;
import com.baidu.wallet.fastpay.beans.GetPromotionInfoBean;
import com.baidu.wallet.fastpay.beans.GetTrafficFaceBean;
import com.baidu.wallet.fastpay.beans.QueryLocationBean;
import com.baidu.wallet.fastpay.beans.TrafficBeanFactory;
import com.baidu.wallet.fastpay.datamodel.FastPayFacePromotionInfoResponse;
import com.baidu.wallet.fastpay.datamodel.GetBindMobileResponse;
import com.baidu.wallet.fastpay.datamodel.GetTrafficFaceResponse;
import com.baidu.wallet.fastpay.datamodel.GetTrafficOrderResponse;
import com.baidu.wallet.fastpay.datamodel.PriceInfo;
import com.baidu.wallet.fastpay.datamodel.PromotionInfoResponse;
import com.baidu.wallet.fastpay.datamodel.QueryLocationResponse;
import com.baidu.wallet.fastpay.datamodel.TrafficFaceModel;
import com.baidu.wallet.fastpay.history.MobileChargeHistory;
import com.baidu.wallet.fastpay.history.TrafficChargeHistory;
import com.baidu.wallet.fastpay.sdk.BaiduFastPay;
import com.baidu.wallet.fastpay.sdk.BaiduTraffic;
import com.baidu.wallet.fastpay.ui.widget.FastPayTabSwitchView;
import com.baidu.wallet.fastpay.ui.widget.FastPayTrafficInfoView;
import com.baidu.wallet.rnauth.RNAuthCallBack;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Dialog-style fragment that acts as the listener for its own views, for contact and history
 * lookups, and for both payment SDKs. onCreateView must run before any callback, because every
 * handler writes to the views bound there.
 */
public class ChargeFragment extends DialogFragment implements
        View.OnClickListener, ContactSelectHelper.OnPhoneSelectListener,
        PhoneHistoryFixView.OnPhoneHistoryFixViewClickListener,
        PhoneContactsMananger.LoadAddressInfoListener,
        WalletPlugin.CurrentActivityCallback, BaiduTraffic.TrafficCallback,
        BaiduFastPay.FastPayCallback, FastPayTabSwitchView.OnTabChangedListener {

    private BdActionBar actionBar;
    private RelativeLayout chargeLayout;
    private RelativeLayout displayTranslucentLayout;
    private PhoneHistoryFixView phoneHistoryView;
    private LinearLayout bottomButtons;
    private CustomAutoTextView phoneInput;
    private RelativeLayout contactsLayout;
    private ImageView contactsIcon;
    private TextView operatorText;
    private TextView hostText;
    private FlowLayout trafficFaceLayout;
    private LinearLayout trafficFadeInfo;
    private FlowLayout faceLayout;
    private FrameLayout promotionLayout;
    /**
     * Mirrors the input text with its spaces. afterTextChanged compares it against the new text to
     * skip changes that only differ in spaces, and its length of 13 marks a complete entry.
     */
    private StringBuilder mobileBuilder;
    private LinearLayout choosePackageLayout;
    private TextView choosePackageText;
    private FastPayTabSwitchView tabSwitchView;
    private RelativeLayout operatorMaintainingLayout;
    private TextView systemUpdateText;
    private RelativeLayout systemUpdateLayout;
    private ScrollView chargeScrollView;
    private View toChargeBottomLine;
    private View mobileBottomLine;

    /**
     * Credit-tab history, newest first; submitOrder inserts at index 0 and persists through
     * MobileChargeHistory. Never null after onCreateView, so contains() calls need no guard.
     */
    private ArrayList<String> historyMobiles;
    /**
     * Data-tab history with the same newest-first ordering, persisted through
     * TrafficChargeHistory.
     */
    private ArrayList<String> trafficHistoryMobiles;
    private ContactAssociationAdapter contactAdapter;
    /**
     * True while the contacts button shows its close icon; in that state onContactsClick clears
     * the input instead of opening the contact picker.
     */
    private boolean contactsActive = false;

    /**
     * Index of the highlighted data denomination, or -1 for none. It is both a position in
     * trafficFaceList and a child position in trafficFaceLayout, because each face view is tagged
     * with its loop index.
     */
    private int selectedTrafficIndex = -1;
    /**
     * Set by hideInputHint and cleared when a lookup result or an input error is shown, so an
     * incomplete number resets the tip text only once per edit streak.
     */
    private boolean inputEmpty = false;
    /**
     * Created lazily in queryFaceByMobile and reused for every credit lookup; cancleRequest
     * removes it from BeanManager.
     */
    private QueryLocationBean faceBean;
    /**
     * Shared by loadTrafficInfo and queryTrafficFace, which send it under different request ids.
     */
    private GetTrafficFaceBean trafficBean;
    private QueryLocationResponse locationResponse;
    // 已选面额
    private PriceInfo selectedPrice;
    private ArrayList<GetTrafficFaceResponse.TrafficFace> trafficFaceList;
    // 已选流量面额
    private TrafficFaceModel selectedTrafficModel;
    private GetTrafficFaceResponse trafficFaceResponse;

    /**
     * Grey placeholder faces for the credit grid. A face drops its last two characters for
     * display, so "1000" is shown as "10" through the wallet_fp_price format. mergePrices rebuilds
     * the same eight faces.
     */
    private PriceInfo[] defaultPrices = new PriceInfo[]{
            new PriceInfo("1000", null, null),
            new PriceInfo("2000", null, null),
            new PriceInfo("3000", null, null),
            new PriceInfo("5000", null, null),
            new PriceInfo("10000", null, null),
            new PriceInfo("20000", null, null),
            new PriceInfo("30000", null, null),
            new PriceInfo("50000", null, null)};
    /**
     * Labels for the disabled data placeholders drawn by showTrafficPlaceholders.
     */
    private String[] trafficSizes = new String[]{"30M", "100M", "200M", "500M", "700M", "1G"};

    /**
     * Read from the "hasCreate" key of a saved bundle and set true on first creation.
     */
    private boolean hasCreated = false;
    // 是否是话费充值
    private boolean isMobileMode = true;
    /**
     * Only the first switch to the data tab may call loadTrafficInfo, which fetches the account's
     * own number and its packages.
     */
    private boolean isFirstTabSwitch = true;
    // 当前面额信息
    private PriceInfo[] realPriceInfos;

    /**
     * Number bound to the logged-in account, as sent by the server. It is never offered to
     * loadFixPhoneList, and onLoadFastPayPhoneInfo skips it.
     */
    private String expressMobile = "";
    /**
     * Formatted number whose credit prices are currently on screen. When the input text equals it,
     * afterTextChanged takes the handleMobileInput path and does not query again.
     */
    private String chargeMobile = "";
    /**
     * Data-tab counterpart of chargeMobile; a failed data lookup clears it so the same number is
     * queried again.
     */
    private String trafficMobile = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        LogUtil.d("ChargerFragment", "onCreateView. bundle = " + savedInstanceState);
        // Pan instead of resize and start with the keyboard hidden; restoreNumberDisplay later
        // asks for the keyboard only when there is no number to prefill.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        super.onCreateView(inflater, container, savedInstanceState);
        //初始化信息
        BaiduFastPay.getInstance().init(mAct, false, 0);
        BaiduTraffic.getInstance().init(mAct);
        RelativeLayout mContainer = (RelativeLayout) inflater.inflate(
                ResUtils.layout(mAct, "wallet_fp_charge"), container, false);

        // Registered here and cleared in onDestroyView, so the plugin only reaches this fragment
        // while its views exist.
        WalletPlugin.setCurrentActivityCallback(this);
        initActionBar(mContainer);

        // 进入页面后,获取历史输入记录
        historyMobiles = MobileChargeHistory.getHistory(mAct);
        // The history stores may return null; an empty list keeps the later contains() and
        // isEmpty() calls valid.
        if (historyMobiles == null) {
            historyMobiles = new ArrayList<String>();
        }
        // 流量历史
        trafficHistoryMobiles = TrafficChargeHistory.getHistory(mAct);
        if (trafficHistoryMobiles == null) {
            trafficHistoryMobiles = new ArrayList<String>();
        }
        promotionLayout = (FrameLayout) mContainer.findViewById(ResUtils
                .id(mAct, "wallet_promotion"));
        phoneInput = (CustomAutoTextView) mContainer.findViewById(ResUtils.id(mAct, "wallet_phone"));
        // The hint is styled with a span rather than plain text; handleTrafficFail calls the same
        // method again to restore it.
        setHintText2();
        phoneInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        phoneInput.setDropDownBackgroundResource(ResUtils.drawable(mAct, "wallet_fp_auto_bg_input_translucent"));
        // 联系人/历史联想输入
        contactAdapter = new ContactAssociationAdapter(
                mAct, true);
        // The adapter feeds the drop-down of contact and history matches; onTextChanged notifies
        // it on every edit.
        phoneInput.setAdapter(contactAdapter);
        tabSwitchView = (FastPayTabSwitchView) mContainer.findViewById(ResUtils.id(mAct, "wallet_mobile_switch"));
        tabSwitchView.setOnTabChangedListener(this);
        operatorMaintainingLayout = (RelativeLayout) mContainer.findViewById(ResUtils.id(mAct, "wallet_face_operator_maintaining"));
        // 话费充值面额
        faceLayout = (FlowLayout) mContainer.findViewById(ResUtils.id(mAct, "wallet_face_layout"));
        faceLayout.setHorizontalSpacing(DisplayUtils.dip2px(mAct, 15.0F));
        faceLayout.setVerticalSpacing(DisplayUtils.dip2px(mAct, 10.0F));
        // Credit faces are laid out three per row with spacing, while the data grid uses the same
        // column count with no spacing.
        faceLayout.setHorizontalChildNum(3);
        // 流量充值面额
        trafficFaceLayout = (FlowLayout) mContainer.findViewById(ResUtils.id(mAct, "wallet_traffic_face_layout"));
        trafficFaceLayout.setHorizontalSpacing(DisplayUtils.dip2px(mAct, 0.0F));
        trafficFaceLayout.setVerticalSpacing(DisplayUtils.dip2px(mAct, 0.0F));
        trafficFaceLayout.setHorizontalChildNum(3);

        systemUpdateText = (TextView) mContainer.findViewById(ResUtils.id(mAct, "wallet_fp_system_update"));
        systemUpdateLayout = (RelativeLayout) mContainer.findViewById(ResUtils.id(mAct, "wallet_fp_system_update_rl"));

        displayTranslucentLayout = (RelativeLayout) mContainer.findViewById(ResUtils.id(mAct, "wallet_display_translucent"));
        contactsIcon = (ImageView) mContainer.findViewById(ResUtils.id(mAct, "wallet_contacts"));
        contactsLayout = (RelativeLayout) mContainer.findViewById(ResUtils.id(mAct, "wallet_fp_rl_contacts"));
        contactsLayout.setOnClickListener(this);

        operatorText = (TextView) mContainer.findViewById(ResUtils.id(mAct, "wallet_operator"));
        hostText = (TextView) mContainer.findViewById(ResUtils.id(mAct, "wallet_host"));

        chargeLayout = (RelativeLayout) mContainer.findViewById(ResUtils.id(mAct, "wallet_mobile_rl_charge"));
        chargeScrollView = (ScrollView) mContainer.findViewById(ResUtils.id(mAct, "wallet_mobile_sv_charge"));
        toChargeBottomLine = mContainer.findViewById(ResUtils.id(mAct, "wallet_to_charge_bottom_line"));
        mobileBottomLine = mContainer.findViewById(ResUtils.id(mAct, "wallet_mobile_bottom_line"));
        // 流量充值已选套餐层
        trafficFadeInfo = (LinearLayout) mContainer.findViewById(ResUtils.id(mAct, "wallet_traffic_fade_info"));
        choosePackageLayout = (LinearLayout) mContainer.findViewById(ResUtils.id(mAct, "wallet_traffic_ll_choose_package"));
        choosePackageText = (TextView) mContainer.findViewById(ResUtils.id(mAct, "wallet_traffic_tv_choose_package"));

        mobileBuilder = new StringBuilder();
        phoneHistoryView = (PhoneHistoryFixView) mContainer.findViewById(ResUtils.id(mAct, "wallet_charge_fix_view"));
        phoneHistoryView.setOnPhoneHistoryFixViewClickListener(this);
        // Tells the history view that entered numbers contain spaces, matching the 13-character
        // format used everywhere else.
        phoneHistoryView.setInputNumberHasSpace(true);
        // 服务导航层
        bottomButtons = (LinearLayout) mContainer.findViewById(ResUtils.id(mAct, "wallet_bottom_btns"));

        // Drives the lookup flow from the input: every change that alters digits either reuses the
        // cached result, resets the grids, or triggers a query once the number is complete.
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                LogUtil.d("ChargerFragment", "onTextChanged. s = " + s.toString());
                contactAdapter.notifyDataSetChanged();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                LogUtil.d("ChargerFragment", "beforeTextChanged. s = " + s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
                LogUtil.d("ChargerFragment", "afterTextChanged. s = " + s.toString());
                // Compares with spaces removed, so "138 1234 5678" and "13812345678" count as the
                // same input and cause no work.
                if (!ChargeFragment.this.mobileBuilder.toString().replace(" ", "").equals(s.toString().replace(" ", ""))) {
                    // 非话费模式下隐藏定制化提示信息
                    if (!ChargeFragment.this.isMobileMode && ChargeFragment.this.systemUpdateLayout.getVisibility() == View.VISIBLE) {
                        setSystemUpdate(true, "");
                    }
                    // If the text equals the number whose results are already on screen for the
                    // current tab, such as the bound number set by restoreNumberDisplay,
                    // handleMobileInput updates state without sending a new request.
                    if ((!TextUtils.isEmpty(chargeMobile)
                            && s.toString().equals(chargeMobile) && isMobileMode)
                            || (!TextUtils.isEmpty(trafficMobile)
                            && s.toString().equals(trafficMobile) && !isMobileMode)) {
                        handleMobileInput();
                    } else {
                        // Any other number invalidates both cached numbers, so the next tab switch
                        // or completion issues a fresh query.
                        chargeMobile = "";
                        trafficMobile = "";
                        // Only when the text shrinks from a complete 13 characters are the
                        // operator and area tips cleared and the grid put back to placeholders;
                        // shorter edits leave them alone.
                        if (mobileBuilder.length() == 13 && s.length() < 13) {
                            operatorText.setText("");
                            hostText.setText("");
                            if (isMobileMode) {
                                showPriceInfos(null);
                            } else {
                                showTrafficFaces(null, "");
                            }
                        }
                        // The mirror must be refreshed before updateContactsIcon, which reads its
                        // length to pick the icon and to show or hide history.
                        mobileBuilder.delete(0, mobileBuilder.length());
                        mobileBuilder.append(phoneInput.getText()
                                .toString());
                        updateContactsIcon();
                        //mobile格式校验规则处理
                        if (mobileBuilder.length() == 13) {
                            LogUtil.d("ChargerFragment", "afterTextChanged. mobile = " + mobileBuilder.toString());
                            phoneInput.dismissDropDown();
                            String mobile = phoneInput.getText().toString().replace(" ", "");
                            // Spaces are stripped before validation. An invalid complete number
                            // gets the wrong-number tip from showInputError(false), because the
                            // text is at least 13 characters long.
                            if (!BaiduFastPay.getInstance().checkMobile(mobile)) {
                                showInputError(false);
                                if (isMobileMode) {
                                    showPriceInfos(null);
                                } else {
                                    showTrafficFaces(null, "");
                                }
                            } else {
                                // Clears the loading message so the next progress dialog with id 0
                                // shows no stale text.
                                mDialogMsg = "";
                                if (contactsActive) {
                                    contactsActive = false;
                                    contactsIcon.setImageResource(ResUtils
                                            .drawable(mAct, "wallet_base_fp_contacts_selector"));
                                }
                                // Hiding the cursor and the keyboard gives the grid room while the
                                // query runs; the query's response handler fills the grid.
                                phoneInput.setCursorVisible(false);
                                if (isMobileMode) {
                                    queryFaceByMobile(mobile);
                                } else {
                                    queryTrafficFace(mobile);
                                }
                                GlobalUtils.hideKeyboard(mAct.getActivity());
                            }
                            // 历史输入,判断是否包含在历史号码列表里
                            if (isMobileMode) {
                                if (!historyMobiles.contains(mobileBuilder.toString()) && !mobileBuilder.toString().equals(expressMobile)) {
                                    PhoneContactsMananger.getInstance(mAct.getApplicationContext()).loadFixPhoneList(mobileBuilder.toString(), 1, true, ChargeFragment.this);
                                }
                            } else {
                                if (!trafficHistoryMobiles.contains(mobileBuilder.toString()) && !mobileBuilder.toString().equals(expressMobile)) {
                                    PhoneContactsMananger.getInstance(mAct.getApplicationContext()).loadFixPhoneList(mobileBuilder.toString(), 1, true, ChargeFragment.this);
                                }
                            }
                        } else {
                            // 恢复默认显示
                            if (!inputEmpty) {
                                hideInputHint();
                            }
                        }
                    }
                }
            }
        });
        // 内容高度超出滚动区域时显示底部分割线
        watchLayoutHeight();

        phoneInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int pos, long arg3) {
                LogUtil.d("onItemClick. position = " + pos);
                // Only rows tagged with this fragment's ViewHolder are used; setting the text
                // re-enters the TextWatcher above, which queries once the number is complete.
                if (view.getTag() instanceof ViewHolder) {
                    ViewHolder holder = (ViewHolder) view.getTag();
                    String mobile = holder.label.getText().toString();
                    if (!TextUtils.isEmpty(mobile)) {
                        ChargeFragment.this.phoneInput.setText(mobile);
                    }
                }
            }
        });
        phoneInput
                .setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        ChargeFragment.this.phoneInput
                                .setCursorVisible(hasFocus);
                        // Spaces count as non-digits, so any formatted number such as "138 1234"
                        // switches the button to its close icon when the field gains focus.
                        if (hasFocus && !contactsActive) {
                            if (!TextUtils.isDigitsOnly(phoneInput
                                    .getText().toString()) && mAct != null) {
                                contactsActive = true;
                                contactsIcon.setImageResource(ResUtils.drawable(mAct, "wallet_fp_contacts_close_selector"));
                            }
                        }
                    }
                });
        phoneInput.setOnClickListener(this);
        // 默认显示灰色的面额
        showPriceInfos(null);
        // Shows a progress dialog straight away. Every outcome of loadBindMobile ends in
        // restoreNumberDisplay, which dismisses it.
        loadBindMobile();
        if (savedInstanceState != null) {
            hasCreated = savedInstanceState.getBoolean("hasCreate");
        }
        if (!hasCreated) {
            hasCreated = true;
        }
        return mContainer;
    }

    /**
     * 设置输入框hint信息
     */
    private void setHintText2() {
        // The hint gets an absolute 18sp size computed from the display's scaledDensity, spanning
        // the whole hint string.
        SpannableString ss = new SpannableString(ResUtils.getString(mAct, "wallet_fp_mobile_hint"));
        // 默认18sp
        float scaledDensity = mAct.getResources().getDisplayMetrics().scaledDensity;
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(DisplayUtils.sp2px(18.0F, scaledDensity));
        ss.setSpan(ass, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        phoneInput.setHint(ss);
    }

    /**
     * 加载流量个人信息
     */
    private void loadTrafficInfo() {
        // A logged-in user gets the account's own number and packages. The bean created with id
        // 49410 is sent under request id 49411, so the answer lands in the 49411 branch of
        // handleTrafficSuccess. Logged-out users see placeholders.
        if (mAct != null) {
            if (BaiduWallet.getInstance().isLogin()) {
                WalletGlobalUtils.safeShowDialog(mAct, -1, "");
                if (trafficBean == null) {
                    trafficBean = (GetTrafficFaceBean) TrafficBeanFactory
                            .getInstance().getBean(mAct, 49410,
                                    "ChargeFragment");
                }
                BaiduTraffic.getInstance().sendBeanRequest(trafficBean, 49411, "", this);
            } else {
                showTrafficPlaceholders();
            }
        }
    }

    // 处理手机号输入
    private void handleMobileInput() {
        mobileBuilder.delete(0, mobileBuilder.length());
        mobileBuilder.append(phoneInput.getText()
                .toString());
        updateContactsIcon();
        if (mobileBuilder.length() == 13) {
            String mobile = phoneInput.getText().toString().replace(" ", "");
            if (!BaiduTraffic.getInstance().checkMobile(mobile)) {
                showInputError(false);
                if (isMobileMode) {
                    showDefaultPrices();
                } else {
                    showTrafficFaces(null, "");
                }
            } else {
                mDialogMsg = "";
                if (contactsActive) {
                    contactsActive = false;
                    contactsIcon.setImageResource(ResUtils
                            .drawable(mAct, "wallet_base_fp_contacts_selector"));
                }
                phoneInput.setCursorVisible(false);
                GlobalUtils.hideKeyboard(mAct.getActivity());
            }
            // 历史输入,判断是否包含在历史号码列表里
            if (isMobileMode) {
                if (!historyMobiles.contains(mobileBuilder.toString()) && !mobileBuilder.toString().equals(expressMobile)) {
                    PhoneContactsMananger.getInstance(mAct.getApplicationContext()).loadFixPhoneList(mobileBuilder.toString(), 1, true, ChargeFragment.this);
                }
            } else {
                if (!trafficHistoryMobiles.contains(mobileBuilder.toString()) && !mobileBuilder.toString().equals(expressMobile)) {
                    PhoneContactsMananger.getInstance(mAct.getApplicationContext()).loadFixPhoneList(mobileBuilder.toString(), 1, true, ChargeFragment.this);
                }
            }
        } else {
            // 恢复默认显示
            if (!inputEmpty) {
                hideInputHint();
            }
        }
    }

    /**
     * 加载运营活动
     */
    private void queryPromotion() {
        // A new bean is fetched on every call, and onResume calls this each time. The response
        // returns to handleResponse or handleFailure with bizId 45315.
        GetPromotionInfoBean promotionBean = (GetPromotionInfoBean) FastPayBeanFactory
                .getInstance().getBean(mAct, 45315, "ChargeFragment");
        promotionBean.setResponseCallback(this);
        promotionBean.execBean();
    }

    /**
     * 加载绑定手机号
     */
    private void loadBindMobile() {
        // The dialog is shown before the login check, so the logged-out path relies on
        // restoreNumberDisplay to dismiss it.
        WalletGlobalUtils.safeShowDialog(mAct, -1, "");
        if (BaiduWallet.getInstance().isLogin()) {
            GetBindMobileBean getBindBean = (GetBindMobileBean) FastPayBeanFactory.getInstance().getBean(mAct, 45316, "ChargeFragment");
            getBindBean.setResponseCallback(this);
            getBindBean.execBean();
        } else {
            restoreNumberDisplay();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Promotions are refreshed on every resume, not only on creation.
        queryPromotion();
    }

    // 恢复默认显示
    private void restoreNumberDisplay() {
        // Prefills the input in priority order: the bound number, then the newest history entry,
        // each cut to 13 characters. Setting the text triggers the TextWatcher, which queries a
        // complete number. With nothing to prefill, the keyboard is opened for typing.
        WalletGlobalUtils.safeDismissDialog(mAct, -1);
        if (!TextUtils.isEmpty(expressMobile)) {
            if (expressMobile.length() > 13) {
                phoneInput.setText(expressMobile.substring(0, 13));
            } else {
                phoneInput.setText(expressMobile);
            }
        } else if (!historyMobiles.isEmpty()) {
            String userMobile = historyMobiles.get(0);
            if (userMobile.length() > 13) {
                phoneInput.setText(userMobile.substring(0, 13));
            } else {
                phoneInput.setText(userMobile);
            }
        } else {
            phoneInput.setPadding(DisplayUtils.dip2px(mAct, 15.0F), 0, 0, 0);
            GlobalUtils.showInputMethod(mAct, phoneInput);
            mAct.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }

    }

    /**
     * Hides the banner for a null response or empty promotion_txt. A non-empty text replaces any
     * previous banner with one built by PromotionUiHelper, and a null created view leaves the
     * layout unchanged.
     */
    private void showPromotion(
            PromotionInfoResponse response) {
        if (promotionLayout != null) {
            if (response == null) {
                promotionLayout.setVisibility(View.GONE);
            } else {
                // 根据response中的数据，创建对应的view
                if (TextUtils.isEmpty(response.promotion_txt)) {
                    promotionLayout
                            .setVisibility(View.GONE);
                } else {
                    CommonPromotionView actView = PromotionUiHelper
                            .createPromotionView(getActivity(), response)
                            .createAdapterView(getActivity());
                    if (actView != null) {
                        promotionLayout.removeAllViews();
                        promotionLayout
                                .addView(actView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
                        promotionLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        // The contacts button logs a tab-specific statistics event before opening the picker or
        // clearing the input.
        if (view == contactsLayout) {
            if (isMobileMode) {
                PayStatisticsUtil.onEvent(getActivity(), StatServiceEvent.EVENT_MOBILE_ADDRESSBOOK_CLICK);
            } else {
                PayStatisticsUtil.onEvent(getActivity(), StatServiceEvent.EVENT_DATASTREAM_ADDRESSBOOK_CLICK);
            }
            onContactsClick();
        } else if (view == phoneInput) {
            // Tapping the field shows the cursor again, which the lookup paths hide, and re-syncs
            // the contacts icon with non-digit text.
            phoneInput.setCursorVisible(true);
            // 处理输入框和联系人按键不一致
            if (!TextUtils.isDigitsOnly(
                    phoneInput.getText().toString()) && !contactsActive) {
                contactsActive = true;
                contactsIcon.setImageResource(ResUtils
                        .drawable(mAct, "wallet_fp_contacts_close_selector"));
            }
            // The suggestion drop-down opens only when the field is focused and the adapter has
            // matches.
            if (phoneInput.isFocused() && contactAdapter.getCount() > 0) {
                phoneInput.showDropDown();
            }
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // The key "isFirstSwitchChoosen" carries isMobileMode, matching onSaveInstanceState;
        // fields are restored before super so the base class sees the restored state.
        isMobileMode = savedInstanceState.getBoolean("isFirstSwitchChoosen");
        Serializable tmp = savedInstanceState.getSerializable("mRealPricInfos");
        if (tmp != null && tmp instanceof PriceInfo[]) {
            realPriceInfos = (PriceInfo[]) tmp;
        }
        selectedTrafficIndex = savedInstanceState.getInt("mCurrTrafficSelected");
        trafficFaceResponse = (GetTrafficFaceResponse) savedInstanceState.getSerializable("trafficFaceResponse");
        String mobile = savedInstanceState.getString("mobile");
        if (!TextUtils.isEmpty(mobile)) {
            // The mirror is rebuilt from the saved text, so the first TextWatcher event after
            // restore compares against the pre-rotation number.
            mobileBuilder = new StringBuilder(mobile);
        } else {
            mobileBuilder = new StringBuilder();
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Saves the tab, the data selection, the typed number, and both responses needed to redraw
        // without a query; the key names must stay in step with onRestoreInstanceState.
        savedInstanceState.putBoolean("isFirstSwitchChoosen", isMobileMode);
        savedInstanceState.putInt("mCurrTrafficSelected", selectedTrafficIndex);
        savedInstanceState.putString("mobile", mobileBuilder.toString());
        savedInstanceState.putSerializable("trafficFaceResponse", trafficFaceResponse);
        savedInstanceState.putSerializable("mRealPricInfos", realPriceInfos);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
        // 240 is the activity request code passed to ContactSelectHelper.pickContact in
        // onContactsClick. A picked contact is resolved with dialog id 16, the SelectNumberDialog
        // built in onCreateDialog.
        if (requestCode == 240) {
            BaiduWalletUtils.finishActivityAnim(mAct);
            // 从联系人选择号码
            if (resultCode == Activity.RESULT_OK) {
                if (null != data && null != data.getData()) {
                    ContactSelectHelper.handleContactResult(mAct, data, 16);
                }
            }
        } else if (requestCode == 40968) {
            // Any result for request 40968 only dismisses the progress dialog with id 0.
            WalletGlobalUtils.safeDismissDialog(mAct, 0);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        if (permissions != null && grantResults != null) {
            // 16 is the permission code handed to pickContact. The helper then retries the picker
            // with activity code 240, or shows the permission dialog with id 17.
            if (requestCode == 16) {
                ContactSelectHelper.handlePermissionResult(permissions, grantResults, mAct, 240, 17);
            }
        }
    }

    @Override
    public Dialog onCreateDialog(int id) {
        LogUtil.d("ChargerFragment", "onCreateDalog. id = " + id);
        Dialog mDialog = null;
        // Only id 16 is built here; other ids, including the loading dialog 0, come from the base
        // class.
        switch (id) {
            case 16:
                mDialog = new SelectNumberDialog(mAct);
                break;
            default:
                mDialog = super.onCreateDialog(id);
                break;
        }
        return mDialog;
    }

    @Override
    public void onPrepareDialog(int id, Dialog dialog) {
        LogUtil.d("ChargerFragment", "onPrepareDialog. id = " + id);
        // The loading dialog takes mDialogMsg, which submitOrder sets to the safe-handling text
        // and the lookup paths clear to "".
        if (id == 0) {
            LoadingDialog mLoading = (LoadingDialog) dialog;
            mLoading.setMessage(mDialogMsg);
        } else if (id == 16) {
            ContactSelectHelper.prepareSelectNumberDialog(mAct, id, dialog);
        } else if (17 == id) {
            ContactSelectHelper.preparePermissionDialog(id, dialog, mAct);
        } else if (id == 4642) {
            ContactSelectHelper.prepareNoticeDialog(id, dialog, mAct);
        } else {
            super.onPrepareDialog(id, dialog);
        }
    }

    /**
     * SDK callbacks may arrive on another thread, so work is reposted to the UI thread; once mAct
     * is null the result is dropped.
     */
    @Override
    public void onTrafficSuccess(final int requestId, final int subId,
                                 final Object response) {
        if (mAct != null) {
            mAct.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    handleTrafficSuccess(requestId, subId, response);
                }
            });
        }
    }

    @Override
    public void onTrafficFail(final int requestId, final int subId,
                              final BaiduFastPay.FailResult failResult) {
        if (mAct != null) {
            mAct.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    handleTrafficFail(requestId, subId, failResult);
                }
            });
        }
    }

    /**
     * Handles the data SDK's results: 49411 is the account-info load from loadTrafficInfo, 49410
     * is a lookup for a typed number, and 3 is an order from submitOrder.
     */
    private void handleTrafficSuccess(int requestId, int subId,
                                      Object response) {
        if (mAct != null) {
            LogUtil.d("ChargerFragment", "handleTrafficSuccess. request id = " + requestId
                    + ", sub id = " + subId + ", response = " + response);
            if (requestId == 49411) {
                WalletGlobalUtils.safeDismissDialog(mAct, -1);
                if (response != null
                        && response instanceof GetTrafficFaceResponse) {
                    trafficFaceResponse = (GetTrafficFaceResponse) response;
                    // Caching the account number as trafficMobile means the setText below matches
                    // it in afterTextChanged, so the grid drawn from this response is not queried
                    // again.
                    expressMobile = trafficFaceResponse.getMobile();
                    trafficMobile = TextUtils
                            .isEmpty(expressMobile) ? "" : expressMobile;
                    // 显示面额和手机号
                    if (!TextUtils.isEmpty(expressMobile)) {
                        String area = "";
                        // Province and provider are joined and wrapped in full-width brackets, for
                        // example "（AB）", and shown in the host line; the operator line is cleared
                        // so onLoadFastPayPhoneInfo can fill it.
                        if (!TextUtils.isEmpty(trafficFaceResponse.getProvince() + trafficFaceResponse.getProvider())) {
                            area = buildTipMsg("（", trafficFaceResponse.getProvince() + trafficFaceResponse.getProvider(), "）");
                        }
                        updateTipText(2,
                                ResUtils.getColor(mAct, "bd_wallet_text_gray"), area);
                        updateTipText(1,
                                ResUtils.getColor(mAct, "bd_wallet_text_gray"), "");
                        String formartMobile = StringUtils.formatPhoneNumber(expressMobile);
                        if (!TextUtils.isEmpty(formartMobile)) {
                            PhoneContactsMananger.getInstance(mAct.getApplicationContext()).loadPayphoneInfo(formartMobile, this);
                        }
                        // defaultDmt names the face to preselect; showTrafficFaces falls back to
                        // the first face when none matches.
                        showTrafficFaces(trafficFaceResponse.getTrafficFaceChangedInfo(), trafficFaceResponse.defaultDmt);
                    } else {
                        showTrafficPlaceholders();
                    }
                    // Same prefill order as restoreNumberDisplay: the account number, then the
                    // newest data history entry, each cut to 13 characters, else the keyboard is
                    // opened.
                    if (!TextUtils.isEmpty(expressMobile)) {
                        if (expressMobile.length() > 13) {
                            phoneInput.setText(expressMobile.substring(0, 13));
                        } else {
                            phoneInput.setText(expressMobile);
                        }
                    } else if (!trafficHistoryMobiles.isEmpty()) {
                        String userMobile = trafficHistoryMobiles.get(0);
                        if (null != userMobile) {
                            if (userMobile.length() > 13) {
                                phoneInput.setText(userMobile.substring(0, 13));
                            } else {
                                phoneInput.setText(userMobile);
                            }
                        } else {
                            phoneInput.setPadding(
                                    DisplayUtils.dip2px(mAct, 15.0F), 0, 0, 0);
                            GlobalUtils.showInputMethod(mAct, phoneInput);
                        }
                    } else {
                        phoneInput.setPadding(
                                DisplayUtils.dip2px(mAct, 15.0F), 0, 0, 0);
                        GlobalUtils.showInputMethod(mAct, phoneInput);
                    }
                } else {
                    showTrafficPlaceholders();
                }
            } else if (requestId == 49410) {
                // 根据输入手机号获取流量面额
                WalletGlobalUtils.safeDismissDialog(mAct, -1);
                if (response != null
                        && response instanceof GetTrafficFaceResponse) {
                    // The response is kept so onTab2Click and onSaveInstanceState can reuse it
                    // without a new request.
                    trafficFaceResponse = (GetTrafficFaceResponse) response;
                    // 显示面额和手机号
                    String title = "";
                    if (TextUtils.isEmpty(trafficFaceResponse.getProvider()) && TextUtils.isEmpty(trafficFaceResponse.getProvince())) {
                        title = "";
                    } else {
                        title = buildTipMsg("（", trafficFaceResponse.getProvince() + trafficFaceResponse.getProvider(), "）");
                    }
                    updateTipText(2,
                            ResUtils.getColor(mAct, "bd_wallet_text_gray"), title);
                    updateTipText(1,
                            ResUtils.getColor(mAct, "bd_wallet_text_gray"), "");
                    PhoneContactsMananger.getInstance(mAct.getApplicationContext()).loadPayphoneInfo(mobileBuilder.toString(), this);
                    showTrafficFaces(trafficFaceResponse.getTrafficFaceChangedInfo(), trafficFaceResponse.defaultDmt);
                    // A drawn result ends the empty-input streak, so the next incomplete edit
                    // resets the tips again.
                    inputEmpty = false;
                }
            } else if (requestId == 3) {
                WalletGlobalUtils.safeDismissDialog(mAct, 0);
                // subId 0 only confirms that the order was fetched. subId 1 carries the pay state,
                // and statecode 3 shows the still-paying toast.
                if (subId == 0) {
                    if (response != null
                            && response instanceof GetTrafficOrderResponse) {
                        LogUtil.d("ChargerFragment", "获取订单成功");
                    }
                } else if (subId == 1) {
                    if (response != null
                            && response instanceof BaiduTraffic.PayStateTrafficModle) {
                        BaiduTraffic.PayStateTrafficModle payState = (BaiduTraffic.PayStateTrafficModle) response;
                        if (payState.statecode == 3) {
                            GlobalUtils.toast(mAct,
                                    ResUtils.getString(mAct, "ebpay_paying_2"));
                        }
                    }
                }
            }
        }
    }

    /**
     * Mirrors handleTrafficSuccess by request id. A failed account load still prefills from
     * history; a failed lookup shows the server message as a red tip with placeholder faces.
     */
    private void handleTrafficFail(int requestId, int subId,
                                   BaiduFastPay.FailResult failResult) {
        if (mAct != null) {
            if (requestId == 49411) {
                WalletGlobalUtils.safeDismissDialog(mAct, -1);
                if (!trafficHistoryMobiles.isEmpty()) {
                    String userMobile = trafficHistoryMobiles.get(0);
                    if (userMobile.length() > 13) {
                        phoneInput.setText(userMobile.substring(0, 13));
                    } else {
                        phoneInput.setText(userMobile);
                    }
                } else {
                    phoneInput.setPadding(
                            DisplayUtils.dip2px(mAct, 15.0F), 0, 0, 0);
                    GlobalUtils.showInputMethod(mAct, phoneInput);
                }
                // Re-applies the styled hint, since the input may still be empty after this
                // fallback.
                setHintText2();
            } else if (requestId == 49410) {
                // 根据输入手机号获取流量面额
                WalletGlobalUtils.safeDismissDialog(mAct, -1);
                // Clearing the cached number makes re-entry of the same number query again rather
                // than reuse a failed result.
                trafficMobile = "";
                if (failResult.errorCode == -4) {
                    String info = buildTipMsg(failResult.errorMsg);
                    updateTipText(1,
                            ResUtils.getColor(mAct, "bd_wallet_fp_text_error"), info);
                    updateTipText(2,
                            ResUtils.getColor(mAct, "bd_wallet_text_gray"), "");
                    showTrafficFaces(null, "");
                } else if (19030 == failResult.errorCode) {
                    // For 19030, showInputError(true) only resets the padding and the empty flag;
                    // the tip shown is the server's message set just below.
                    showInputError(true);
                    String info = buildTipMsg(failResult.errorMsg);
                    updateTipText(1,
                            ResUtils.getColor(mAct, "bd_wallet_fp_text_error"), info);
                    updateTipText(2,
                            ResUtils.getColor(mAct, "bd_wallet_text_gray"), "");
                    showTrafficFaces(null, "");
                } else {
                    String info = buildTipMsg(failResult.errorMsg);
                    updateTipText(1,
                            ResUtils.getColor(mAct, "bd_wallet_fp_text_error"), info);
                    updateTipText(2,
                            ResUtils.getColor(mAct, "bd_wallet_text_gray"), "");
                    showTrafficFaces(null, "");
                }
            } else if (requestId == 3) {
                // 订单生成失败
                if (failResult.errorCode == 5140
                        || failResult.errorCode == 5139) {
                    WalletGlobalUtils.safeDismissDialog(mAct, 0);
                    Map<String, String> rnAuthParams = new HashMap<String, String>();
                    rnAuthParams.put("sdk_from", "4096");
                    rnAuthParams.put("service_type", failResult.errorCode == 5140
                            ? "9"
                            : "0");
                    BaiduWallet
                            .getInstance().doRNAuth(mAct, rnAuthParams, new RNAuthCallBack() {

                                @Override
                                public void onRNAuthResult(int resultCode,
                                                           String failResult) {
                                    if (resultCode == 0) {
                                        submitOrder();
                                    } else {
                                        GlobalUtils.toast(mAct,
                                                failResult);
                                    }
                                }
                            });
                } else if (failResult.errorCode == 5003) {
                    // 5003 is passed to handlerWalletError and the local account is logged out
                    // before the message is shown.
                    BaiduWallet.getInstance().handlerWalletError(5003);
                    AccountManager.getInstance(mAct).logout();
                    WalletGlobalUtils.safeDismissDialog(mAct, 0);
                    GlobalUtils.toast(mAct, failResult.errorMsg);
                } else {
                    WalletGlobalUtils.safeDismissDialog(mAct, 0);
                    GlobalUtils.toast(mAct, failResult.errorMsg);
                }
            }
        }
    }

    /**
     * Same thread hand-off as onTrafficSuccess, for the credit SDK.
     */
    @Override
    public void onFastPaySuccess(final int requestId, final int subId,
                                 final Object response) {
        if (mAct != null) {
            mAct.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    handleFastPaySuccess(requestId, subId, response);
                }
            });
        }
    }

    @Override
    public void onFastPayFail(final int requestId, final int subId,
                              final BaiduFastPay.FailResult failResult) {
        if (mAct != null) {
            mAct.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    handleFastPayFail(requestId, subId, failResult);
                }
            });
        }
    }

    /**
     * Request 1 is the credit lookup sent by queryFaceByMobile; request 2 is the credit order from
     * submitOrder, whose subId 1 carries the pay state.
     */
    private void handleFastPaySuccess(int requestId, int subId,
                                      Object response) {
        if (mAct != null) {
            LogUtil.d("ChargerFragment", "handleFastPaySuccess. request id = " + requestId
                    + ", sub id = " + subId + ", response = " + response);
            if (requestId == 1) {
                WalletGlobalUtils.safeDismissDialog(mAct, -1);
                if (response != null
                        && response instanceof QueryLocationResponse) {
                    // Kept in locationResponse so onTab1Click can rebuild the area tip from it
                    // later. The server's mobile_msg goes straight into the host line.
                    locationResponse = (QueryLocationResponse) response;
                    String area = locationResponse.mobile_msg;
                    updateTipText(2,
                            ResUtils.getColor(mAct, "bd_wallet_text_gray"),
                            area);
                    updateTipText(1,
                            ResUtils.getColor(mAct, "bd_wallet_text_gray"), "");
                    PhoneContactsMananger.getInstance(mAct.getApplicationContext()).loadPayphoneInfo(mobileBuilder.toString(), this);
                    showPriceInfos(locationResponse);
                    inputEmpty = false;
                }
            } else if (requestId == 2) {
                WalletGlobalUtils.safeDismissDialog(mAct, 0);
                if (response != null) {
                    if (subId == 1) {
                        if (response instanceof FastPayCallBackManager.PayStateModle) {
                            FastPayCallBackManager.PayStateModle payState = (FastPayCallBackManager.PayStateModle) response;
                            if (payState.statecode == 3) {
                                GlobalUtils.toast(mAct,
                                        ResUtils.getString(mAct, "ebpay_paying_2"));
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Request 1 failures clear chargeMobile first, so the same number is queried again on the next
     * completion. Every branch shows the server message in red and falls back to grey prices.
     */
    private void handleFastPayFail(int requestId, int subId,
                                   BaiduFastPay.FailResult failResult) {
        if (mAct != null) {
            if (requestId == 1) {
                // 根据输入手机号获取面额
                // 清除面额记录
                chargeMobile = "";
                WalletGlobalUtils.safeDismissDialog(mAct, -1);
                if (failResult.errorCode == -4) {
                    String info = buildTipMsg(failResult.errorMsg);
                    updateTipText(1,
                            ResUtils.getColor(mAct, "bd_wallet_fp_text_error"), info);
                    updateTipText(2,
                            ResUtils.getColor(mAct, "bd_wallet_text_gray"), "");
                    showPriceInfos(null);
                } else if (19030 == failResult.errorCode) {
                    showInputError(true);
                    String info = buildTipMsg(failResult.errorMsg);
                    updateTipText(1,
                            ResUtils.getColor(mAct, "bd_wallet_fp_text_error"), info);
                    updateTipText(2,
                            ResUtils.getColor(mAct, "bd_wallet_text_gray"), "");
                    showPriceInfos(null);
                } else {
                    String info = buildTipMsg(failResult.errorMsg);
                    updateTipText(1,
                            ResUtils.getColor(mAct, "bd_wallet_fp_text_error"), info);
                    updateTipText(2,
                            ResUtils.getColor(mAct, "bd_wallet_text_gray"), "");
                    showPriceInfos(null);
                }
            } else if (requestId == 2) {
                // 订单生成失败
                WalletGlobalUtils.safeDismissDialog(mAct, 0);
                // The credit order retries through doRNAuth like the data order, but with sdk_from
                // "1"; the service_type mapping is the same.
                if (failResult.errorCode == 5140
                        || failResult.errorCode == 5139) {
                    Map<String, String> rnAuthParams = new HashMap<String, String>();
                    rnAuthParams.put("sdk_from", "1");
                    rnAuthParams.put("service_type", failResult.errorCode == 5140
                            ? "9"
                            : "0");
                    BaiduWallet
                            .getInstance().doRNAuth(mAct, rnAuthParams, new RNAuthCallBack() {

                                @Override
                                public void onRNAuthResult(int resultCode,
                                                           String failResult) {
                                    if (resultCode == 0) {
                                        submitOrder();
                                    } else {
                                        GlobalUtils.toast(mAct,
                                                failResult);
                                    }
                                }
                            });
                } else {
                    // Other failures toast the server message; 5003 also logs the account out
                    // first.
                    if (failResult.errorCode == 5003) {
                        BaiduWallet.getInstance().handlerWalletError(5003);
                        AccountManager.getInstance(mAct).logout();
                    }
                    GlobalUtils.toast(mAct,
                            failResult.errorMsg);
                }
            }
        }
    }

    @Override
	public void handleResponse(int bizId, Object response, String errMsg) {
		if (mAct != null) {
			if (bizId == 45315) {
				showPromotion(
						(PromotionInfoResponse) response);
			} else if (bizId == 45316) {
				if (response instanceof GetBindMobileResponse) {
					final GetBindMobileResponse ret = (GetBindMobileResponse) response;

					// Help and business-hall buttons are added whenever the bind response is of
					// the expected type, even without a bound number.
					addBusinessButtons(ret);
					if (!TextUtils.isEmpty(ret.mobile)) {
						// chargeMobile is set to the bound number so that the setText in
						// restoreNumberDisplay matches it in afterTextChanged, keeping the prices
						// built from this response instead of querying again.
						expressMobile = ret.getExpressMobile();
						chargeMobile = TextUtils.isEmpty(expressMobile) ? ""
								: expressMobile;
						// 手机号格式判断
						String wrongNumberInfo = ret.total_mobile_msg;
						// A non-empty total_mobile_msg is shown grey in the host line; without it
						// the number is flagged with the red wrong-number tip.
						if (!TextUtils.isEmpty(wrongNumberInfo)) {
							updateTipText(
									2,
									ResUtils.getColor(mAct,
											"bd_wallet_text_gray"),
									wrongNumberInfo);
							updateTipText(
									1,
									ResUtils.getColor(mAct,
											"bd_wallet_text_gray"), "");
						} else {
							String area_operator = buildTipMsg(ResUtils
									.getString(mAct, "wallet_fp_wrong_number"));
							updateTipText(
									1,
									ResUtils.getColor(mAct,
											"bd_wallet_fp_text_error"),
									area_operator);
							updateTipText(
									2,
									ResUtils.getColor(mAct,
											"bd_wallet_text_gray"), "");
							showPriceInfos(null);
						}
						// Prices come from the bind response itself, converted into the shape
						// showPriceInfos expects.
						showPriceInfos(toLocationResponse(ret));
						inputEmpty = false;
						if (expressMobile == null) {
							expressMobile = "";
						}
					} else {
						expressMobile = "";
					}

				} else {
					expressMobile = "";
				}
				// Every bind outcome, including a response of another type, ends here, which
				// dismisses the progress dialog and prefills the input.
				restoreNumberDisplay();
			}
		}
	}

    /**
     * Builds up to two link buttons from the bind response. Each one needs a non-null section with
     * non-empty title and url, and opens that url with openH5Module. Both present gives business
     * hall, a 1px by 14dp divider, then help; -2 is WRAP_CONTENT.
     */
    private void addBusinessButtons(final GetBindMobileResponse result) {
        TextView mBtnRight = null;
        TextView mBtnLeft = null;
        if (result.mobile_business_hall != null && !TextUtils.isEmpty(result.mobile_business_hall.title)
                && !TextUtils.isEmpty(result.mobile_business_hall.url)) {
            LayoutInflater factory = LayoutInflater.from(getActivity());
            View mView = factory.inflate(ResUtils.layout(mAct, "wallet_base_layout_chargebtns"), null);
            mBtnRight = (TextView) mView;
            mBtnRight.setText("" + result.mobile_business_hall.title);
            mBtnRight.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    PayStatisticsUtil.onEvent(getActivity(),
                            StatServiceEvent.EVENT_MOBILE_RECHAREGE_QUERY_CLICK);
                    BaiduWallet.getInstance().openH5Module(
                            getActivity(), result.mobile_business_hall.url);
                }
            });
        }
        if (result.help_page != null && !TextUtils.isEmpty(result.help_page.title)
                && !TextUtils.isEmpty(result.help_page.url)) {
            LayoutInflater factory = LayoutInflater.from(getActivity());
            View mView = factory.inflate(ResUtils.layout(mAct, "wallet_base_layout_chargebtns"), null);
            mBtnLeft = (TextView) mView;
            mBtnLeft.setText("" + result.help_page.title);
            mBtnLeft.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    PayStatisticsUtil.onEvent(getActivity(), StatServiceEvent.EVENT_MOBILE_RECHARGE_FAQ_CLICK);
                    BaiduWallet.getInstance().openH5Module(getActivity(), result.help_page.url);
                }
            });
        }

        if (mBtnLeft != null && mBtnRight != null) {
            bottomButtons.addView(mBtnRight, new LinearLayout.LayoutParams(
                    -2, -2));
            View mDivideView = new View(mAct);
            mDivideView.setLayoutParams(new LinearLayout.LayoutParams(1,
                    DisplayUtils.dip2px(getActivity(), 14.0F)));
            mDivideView.setBackgroundColor(ResUtils
                    .getColor(getActivity(), "wallet_base_separateColor"));
            bottomButtons.addView(mDivideView);
            bottomButtons.addView(mBtnLeft, new LinearLayout.LayoutParams(
                    -2, -2));
        } else if (mBtnLeft != null) {
            bottomButtons.addView(mBtnLeft, new LinearLayout.LayoutParams(
                    -2, -2));
        } else if (mBtnRight != null) {
            bottomButtons.addView(mBtnRight, new LinearLayout.LayoutParams(
                    -2, -2));
        }

    }

    // 合并手机运营商,归属地显示
    public void updateTipText(int type, int colorId, String msg) {
        switch (type) {
            case 1:
                operatorText.setTextColor(colorId);
                operatorText.setText(msg);
                break;
            case 2:
                hostText.setTextColor(colorId);
                hostText.setText(msg);
                break;
            default:
                operatorText.setTextColor(colorId);
                operatorText.setText(msg);
                break;
        }
    }

    /**
     * Joins the parts in order with no separator, for example ("（", "AB", "）") gives "（AB）"; a
     * null array gives "".
     */
    public String buildTipMsg(String... msgs) {
        StringBuilder builder = new StringBuilder();
        String ret = "";
        if (msgs == null) {
            ret = "";
        } else {
            for (int i = 0; i < msgs.length; i++) {
                builder.append(msgs[i]);
            }
            ret = builder.toString();
        }
        return ret;
    }

    @Override
    public void handleFailure(int bizId, int statusCode, String errMsg) {
        if (mAct != null) {
            if (bizId == 45315) {
                showPromotion(null);
            } else if (bizId == 45316) {
                expressMobile = "";
                restoreNumberDisplay();
            }
        }
    }

    /**
     * Copies the bind response's area, operator and price fields into a QueryLocationResponse,
     * which is also stored in locationResponse for onTab1Click. A null input returns null.
     */
    private QueryLocationResponse toLocationResponse(
            GetBindMobileResponse result) {
        locationResponse = new QueryLocationResponse();
        if (result != null) {
            locationResponse.area = result.area;
            locationResponse.area_operator = result.area_operator;
            locationResponse.is_huodong_price = result.is_huodong_price;
            locationResponse.operator = result.operator;
            if (result.price_info != null) {
                locationResponse.price_info = result.price_info;
            }
            if (result.promotion_info != null) {
                locationResponse.promotion_info = result.promotion_info;
            }
            return locationResponse;
        } else {
            return null;
        }
    }

    /**
     * Resets the empty flag and padding. The red wrong-number tip is written only for showOnError
     * false with at least 13 characters, so partial typing shows no error; callers passing true
     * set their own tip.
     */
    private void showInputError(boolean showOnError) {
        inputEmpty = false;
        phoneInput.setPadding(DisplayUtils.dip2px(mAct, 15.0F), 0, 0, 0);
        //处理获取焦点后输入号码进行校验，需要等输入完成后 再提示用户文本
        if (!showOnError && !TextUtils.isEmpty(phoneInput.getText().toString())
                && phoneInput.getText().toString().length() >= 13) {
            String area_operator = buildTipMsg(ResUtils
                    .getString(mAct, "wallet_fp_wrong_number"));
            updateTipText(1,
                    ResUtils.getColor(mAct, "bd_wallet_fp_text_error"),
                    area_operator);
            updateTipText(2,
                    ResUtils.getColor(mAct, "bd_wallet_text_gray"), "");
        }
    }

    /**
     * Clears only the operator line; the host line keeps its text until a lookup or a shrink from
     * 13 characters resets it.
     */
    private void hideInputHint() {
        phoneInput.setPadding(DisplayUtils.dip2px(mAct, 15.0F), 0, 0, 0);
        operatorText.setText("");
        inputEmpty = true;
    }

    @SuppressLint("UseCheckPermission")
    private void onContactsClick() {
        // A fast second tap is ignored. In close mode the input is emptied, which the TextWatcher
        // turns back into the contacts icon and history list. Otherwise the picker opens with
        // permission code 16 and activity code 240.
        if (!CheckUtils.isFastDoubleClick()) {
            if (contactsActive) {
                phoneInput.setText("");
                operatorText.setText("");
                GlobalUtils.showInputMethod(mAct, phoneInput);
            } else {
                ContactSelectHelper
                        .pickContact(mAct, 16, 240, this);
            }
        }

    }

    /**
     * 下单
     */
    private void submitOrder() {
        // Guards against double taps, then requires login; a successful login calls this method
        // again, and a failed login does nothing.
        if (!CheckUtils.isFastDoubleClick()) {
            if (!BaiduWallet.getInstance().isLogin()) {
                BaiduWallet.getInstance().login(new ILoginBackListener() {
                    @Override
                    public void onSuccess(int type, String username) {
                        submitOrder();
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {
                    }
                });
            } else {
                if (isMobileMode) {
                    // The credit order needs realPriceInfos and uses selectedPrice, which the face
                    // click set just before. The number is sent without spaces, and the login
                    // token is saved before the request so the SDK can use it.
                    if (realPriceInfos != null) {
                        mDialogMsg = ResUtils.getString(mAct, "ebpay_safe_handle");
                        WalletGlobalUtils.safeShowDialog(mAct, 0, "");

                        Map<String, String> args = new HashMap<String, String>();
                        args.put("param_key_face_value", selectedPrice.face);
                        args.put("key_mobile", phoneInput.getText().toString().replace(" ", ""));
                        args.put("param_key_price", selectedPrice.sell_price);
                        args.put("userType", String.valueOf(BaiduWallet.getInstance().getLoginType()));
                        args.put("tokenValue", BaiduWallet.getInstance().getLoginToken());

                        AccountManager.getInstance(this.getActivity().getApplicationContext()).saveBdussOrToken(BaiduWallet.getInstance().getLoginType(), BaiduWallet.getInstance().getLoginToken());

                        // Request id 2 routes the outcome to the request-2 branches of
                        // handleFastPaySuccess and handleFastPayFail.
                        BaiduFastPay.getInstance().requestOrder(2, args, this);
                        if (historyMobiles == null) {
                            historyMobiles = new ArrayList<String>();
                        }
                        // 加入历史号码
                        if (!historyMobiles.contains(phoneInput.getText()
                                .toString())) {
                            historyMobiles
                                    .add(0, phoneInput.getText().toString());
                        }
                        // 保存历史号码
                        MobileChargeHistory.addHistory(mAct,
                                phoneInput.getText().toString());
                    }
                } else {
                    // The data order needs a cached response, a face list and a selection inside
                    // the list's bounds, plus the package chosen in showTrafficPackages; otherwise
                    // nothing is sent.
                    if (mobileBuilder != null
                            && trafficFaceResponse != null
                            && trafficFaceList != null
                            && selectedTrafficIndex != -1
                            && selectedTrafficIndex < trafficFaceList.size()) {
                        if (selectedTrafficModel == null) {
                            return;
                        }
                        mDialogMsg = ResUtils.getString(mAct, "ebpay_safe_handle");
                        WalletGlobalUtils.safeShowDialog(mAct, 0, "");

                        Map<String, String> args = new HashMap<String, String>();
                        args.put("accountNo", mobileBuilder.toString()
                                .replace(" ", ""));
                        args.put("denominationId", selectedTrafficModel.id
                                + "");
                        args.put("modelId", selectedTrafficModel.modelId);
                        args.put("province", trafficFaceResponse.getProvince());
                        args.put("provider", trafficFaceResponse.getProvider());
                        args.put("userType", String.valueOf(BaiduWallet.getInstance().getLoginType()));
                        args.put("tokenValue", BaiduWallet.getInstance().getLoginToken());

                        AccountManager.getInstance(this.getActivity().getApplicationContext()).saveBdussOrToken(BaiduWallet.getInstance().getLoginType(), BaiduWallet.getInstance().getLoginToken());

                        // Request id 3 routes the outcome to the request-3 branches of
                        // handleTrafficSuccess and handleTrafficFail.
                        BaiduTraffic.getInstance().requestOrder(3, args, this);
                        if (trafficHistoryMobiles == null) {
                            trafficHistoryMobiles = new ArrayList<String>();
                        }
                        // 加入历史号码
                        if (!trafficHistoryMobiles.contains(phoneInput
                                .getText().toString())) {
                            trafficHistoryMobiles.add(0, phoneInput.getText()
                                    .toString());
                        }
                        // 保存历史号码
                        if (mAct != null) {
                            TrafficChargeHistory
                                    .addHistory(mAct, phoneInput.getText().toString());
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Unregisters the plugin callback set in onCreateView before the views go away.
        WalletPlugin.setCurrentActivityCallback(null);
        super.onDestroyView();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void cancleRequest() {
        if (faceBean != null) {
            BeanManager.getInstance().removeBean(faceBean);
        }
        if (trafficBean != null) {
            BeanManager.getInstance().removeBean(trafficBean);
        }
    }

    @Override
    public void onDestroy() {
        // Removes every bean tagged "ChargeFragment", which covers the promotion, bind, lookup and
        // data beans created with that tag.
        BeanManager.getInstance().removeAllBeans("ChargeFragment");
        PhoneContactsMananger.getInstance(mAct.getApplicationContext()).reset();
        ContactSelectHelper.release();
        super.onDestroy();
    }

    /**
     * Row tag type checked by the suggestion click listener.
     */
    private class ViewHolder {
        private TextView label;
    }

    @Override
    public void onLoadFastPayPhoneInfo(String phoneNo,
                                       ContractInfo mContactModel) {
        if (!TextUtils.isEmpty(phoneNo) && !phoneNo.trim().equals(expressMobile)) {
            if (mContactModel != null) {
                String area_operator = buildTipMsg(mContactModel
                        .getName(), " ", operatorText
                        .getText().toString());
                updateTipText(
                        1,
                        ResUtils.getColor(mAct, "bd_wallet_text_gray"),
                        area_operator);
            } else {
                String area_operator = buildTipMsg(ResUtils.getString(
                        mAct, "wallet_fp_mobile_not_in_contacts"), " ", operatorText
                        .getText().toString());
                updateTipText(
                        1,
                        ResUtils.getColor(mAct, "bd_wallet_text_gray"),
                        area_operator);
            }
        }
    }

    // 联系人/输入历史回调
    @Override
    public void onFixPhoneList(String mobile, List<ContractInfo> mList) {
        // Results for a number other than the current input are dropped, since the user may have
        // kept typing while the lookup ran.
        if (mobile.equals(mobileBuilder.toString())) {
            if (mList != null && mList.size() > 0) {
                phoneHistoryView.setListViewState(true,
                        false);
                phoneHistoryView.displayHistoryData(mList);
            } else {
                phoneHistoryView.setListViewState(false,
                        false);
            }
        }
    }

    /**
     * 当输入框文字更改时，更新联系人icon的类型
     */
    private void updateContactsIcon() {
        // A non-empty input shows the close icon and hides history; an empty one restores the
        // contacts icon and shows this tab's history.
        if (mobileBuilder.length() > 0) {
            if (!contactsActive) {
                contactsActive = true;
                contactsIcon.setImageResource(ResUtils.drawable(mAct, "wallet_fp_contacts_close_selector"));
            }
            displayHistoryList(false);
        } else {
            if (contactsActive) {
                contactsActive = false;
                contactsIcon.setImageResource(ResUtils.drawable(mAct, "wallet_base_fp_contacts_selector"));
            }
            displayHistoryList(true);
        }
    }

    /**
     * 输入框为空时恢复联系人图标并显示历史号码
     */
    private void refreshHistoryIfEmpty() {
        // Only the empty case of updateContactsIcon; tab switches call it so the new tab's history
        // list appears when nothing is typed.
        if (mobileBuilder.length() == 0) {
            if (contactsActive) {
                contactsActive = false;
                contactsIcon.setImageResource(ResUtils.drawable(mAct, "wallet_base_fp_contacts_selector"));
            }
            displayHistoryList(true);
        }
    }

    /**
     * 显示或隐藏历史号码列表
     *
     * @param isShow 是否显示历史号码列表
     */
    public void displayHistoryList(boolean isShow) {
        // Picks the history list for the current tab; when that list is null or empty the history
        // view is hidden whatever isShow says.
        if (isMobileMode && historyMobiles != null && historyMobiles.size() > 0) {
            phoneHistoryView.setListViewState(isShow, true);
            if (isShow) {
                phoneHistoryView.displayHistoryData(historyMobiles);
            }
        } else if (!isMobileMode && trafficHistoryMobiles != null && trafficHistoryMobiles.size() > 0) {
            phoneHistoryView.setListViewState(isShow, true);
            if (isShow) {
                phoneHistoryView.displayHistoryData(trafficHistoryMobiles);
            }
        } else {
            phoneHistoryView.setListViewState(false, true);
        }
    }

    /**
     * 初始化标题栏
     */
    private void initActionBar(View view) {
        // Sets the title and the two action zones. Back logs a tab-specific event, hides the
        // keyboard and finishes.
        actionBar = (BdActionBar) view.findViewById(ResUtils.id(mAct,
                "bdactionbar"));
        if (actionBar != null) {
            actionBar.setTitle(ResUtils.string(mAct, "wallet_base_phone_charge"));
            actionBar.setLeftZoneOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (isMobileMode) {
                        PayStatisticsUtil.onEvent(getActivity(), StatServiceEvent.EVENT_MOBILE_RECHARGE_BACK_BTNCLICK);
                    } else {
                        PayStatisticsUtil.onEvent(getActivity(), StatServiceEvent.EVENT_DATASTREAM_BACKBTNCLICK);
                    }
                    GlobalUtils.hideKeyboard(mAct.getActivity());
                    finish();
                }
            });
        }
        actionBar.setRightImgZone2NotifyVisibility(View.VISIBLE);
        actionBar.setRightImgZone2NotifyText(ResUtils.getString(mAct, "wallet_fp_charge_record"));
    
        actionBar
                .setRightImgZone2NotifyClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(final View v) {
                        // The record button requires login; after a successful login it clicks
                        // itself again to continue. A logged-in click opens wallet service 16 with
                        // transrecord_type "1,2" in its JSON parameters.
                        if (!CheckUtils.isFastDoubleClick()) {
                            if (isMobileMode) {
                                PayStatisticsUtil
                                        .onEvent(
                                                getActivity(),
                                                StatServiceEvent.EVENT_MOBILE_RIGHT_BTNCLICK);
                            } else {
                                PayStatisticsUtil.onEvent(
                                        getActivity(),
                                        StatServiceEvent.EVENT_DATASTREAM_RIGHTBTN_CLICK);
                            }
                            if (!BaiduWallet
                                    .getInstance().isLogin()) {
                                BaiduWallet.getInstance().login(new ILoginBackListener() {

                                    @Override
                                    public void onSuccess(
                                            int loginType, String retUserName) {
                                        v.performClick();
                                    }

                                    @Override
                                    public void onFail(int errType,
                                                       String retMsg) {

                                    }
                                });
                            } else {
                                JSONObject json = new JSONObject();
                                try {
                                    json.put("transrecord_type", "1,2");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                BaiduWallet.getInstance().accessWalletService(
                                        mAct,
                                        16L,
                                        json.toString());
                            }
                        }
                    }
                });
    }

    /**
     * 手机充值tab
     */
    @Override
    public void onTab1Click() {
        // 切换显示样式
        isMobileMode = true;
        faceLayout.setVisibility(View.VISIBLE);
        trafficFaceLayout.setVisibility(View.GONE);
        choosePackageLayout.setVisibility(View.GONE);
        trafficFadeInfo.setVisibility(View.GONE);
        setSystemUpdate(true, "");
        setOperatorMaintaining(true);
        refreshHistoryIfEmpty();
        if ((!TextUtils.isEmpty(chargeMobile)
                && chargeMobile.equals(phoneInput.getText().toString()))) {
            if (locationResponse != null) {
                String area = "";
                if (!TextUtils.isEmpty(locationResponse.area + locationResponse.operator)) {
                    area = buildTipMsg("（", locationResponse.area + locationResponse.operator, "）");
                }
                // 手机号格式判断
                if (!TextUtils.isEmpty(area)) {
                    updateTipText(2,
                            ResUtils.getColor(mAct, "bd_wallet_text_gray"), area);
                    updateTipText(1,
                            ResUtils.getColor(mAct, "bd_wallet_text_gray"), "");
                    PhoneContactsMananger.getInstance(mAct.getApplicationContext()).loadPayphoneInfo(mobileBuilder.toString(), this);
                } else {
                    String area_operator = buildTipMsg(ResUtils
                            .getString(mAct, "wallet_fp_wrong_number"));
                    updateTipText(1,
                            ResUtils.getColor(mAct, "bd_wallet_fp_text_error"), area_operator);
                    updateTipText(2,
                            ResUtils.getColor(mAct, "bd_wallet_text_gray"), "");
                    showPriceInfos(null);
                }
                // An empty cached price list means the operator has nothing on sale, so the grid
                // is hidden and the maintenance notice shown without a new query; every other case
                // goes through showPackages.
                if (realPriceInfos != null) {
                    if (realPriceInfos.length == 0) {
                        faceLayout.setVisibility(View.GONE);
                        setOperatorMaintaining(false);
                    } else {
                        showPackages();
                    }
                } else {
                    showPackages();
                }
            } else {
                showPackages();
            }
        } else {
            showPackages();
        }
        // The help and business-hall buttons belong to the credit tab only.
        bottomButtons.setVisibility(View.VISIBLE);
    }

    /**
     * 流量充值tab
     */
    @Override
    public void onTab2Click() {
        isMobileMode = false;
        faceLayout.setVisibility(View.GONE);
        trafficFaceLayout.setVisibility(View.VISIBLE);
        setOperatorMaintaining(true);
        refreshHistoryIfEmpty();
        // On the first switch an empty input loads the account's own number and packages; a typed
        // number is looked up directly.
        if (isFirstTabSwitch) {
            // 第一次切换展示账号信息面额
            String mobile = phoneInput.getText().toString();
            if (TextUtils.isEmpty(mobile)) {
                loadTrafficInfo();
            } else {
                showPackages();
            }
            isFirstTabSwitch = false;
        } else {
            // Later switches reuse the cached data response when the input still equals
            // trafficMobile: the package layer is shown again, along with the area tip and any
            // public notice.
            if (!TextUtils.isEmpty(trafficMobile)
                    && trafficMobile.equals(phoneInput.getText().toString())) {
                if (trafficFaceResponse != null) {
                    trafficFadeInfo.setVisibility(View.VISIBLE);
                    if (trafficFadeInfo.getChildCount() > 0) {
                        choosePackageLayout.setVisibility(View.VISIBLE);
                    }
                    // 手机号格式判断

                    String trafficAreaProviderInfo = "";
                    if (!TextUtils.isEmpty(
                            trafficFaceResponse.getProvince() + trafficFaceResponse.getProvider())) {
                        trafficAreaProviderInfo = buildTipMsg("（", trafficFaceResponse.getProvince()
                                + trafficFaceResponse.getProvider(), "）");
                    }
                    updateTipText(2,
                            ResUtils.getColor(mAct, "bd_wallet_text_gray"), trafficAreaProviderInfo);
                    operatorText.setText("");
                    PhoneContactsMananger.getInstance(mAct.getApplicationContext()).loadPayphoneInfo(mobileBuilder.toString(), this);
                    if (!TextUtils.isEmpty(trafficFaceResponse.getPublicTip())) {
                        setSystemUpdate(false, trafficFaceResponse.getPublicTip());
                    }
                    if (trafficFaceResponse.getTrafficFaceChangedInfo() != null) {
                        // An empty face list shows the maintenance notice. A new query is sent
                        // only when the previous selection is no longer valid or no package was
                        // chosen.
                        if (trafficFaceResponse.getTrafficFaceChangedInfo().size() == 0) {
                            trafficFaceLayout.setVisibility(View.GONE);
                            setOperatorMaintaining(false);
                        } else {
                            if (selectedTrafficIndex == -1
                                    || selectedTrafficIndex >= trafficFaceResponse.getTrafficFaceChangedInfo().size()
                                    || trafficFaceResponse.getTrafficFaceChangedInfo().get(selectedTrafficIndex) == null
                                    || selectedTrafficModel == null) {
                                showPackages();
                            }
                        }
                    } else {
                        showPackages();
                    }
                } else {
                    showPackages();
                }
            } else {
                showPackages();
            }
        }
        // Business buttons are hidden on the data tab and shown again by onTab1Click.
        bottomButtons.setVisibility(View.GONE);
    }

    /**
     * 展示模式切换,显示套餐信息
     */
    private void showPackages() {
        // Validates the current input with BaiduFastPay.checkMobile, then either shows the error
        // and placeholders for this tab or queries this tab's denominations, as afterTextChanged
        // does on completion.
        String mobile = phoneInput.getText().toString().replace(" ", "");
        if (!BaiduFastPay.getInstance().
                checkMobile(mobile)) {
            showInputError(false);
            if (isMobileMode) {
                showPriceInfos(null);
            } else {
                showTrafficFaces(null, "");
            }
        } else {
            mDialogMsg = "";
            if (contactsActive) {
                contactsActive = false;
                contactsIcon.setImageResource(ResUtils
                        .drawable(mAct, "wallet_base_fp_contacts_selector"));
            }
            phoneInput.setCursorVisible(false);
            if (isMobileMode) {
                queryFaceByMobile(mobile);
            } else {
                queryTrafficFace(mobile);
            }
            GlobalUtils.hideKeyboard(mAct.getActivity());
        }
    }

    /**
     * 展示手机话费面额
     */
    private void showPriceInfos(QueryLocationResponse response) {
        // Chooses one of three displays: null response gives grey defaults, an empty price array
        // gives the maintenance notice, and anything else gives the merged grid of eight faces.
        realPriceInfos = null;
        if (response != null) {
            realPriceInfos = response.price_info;
        }
        if (realPriceInfos == null) {
            setOperatorMaintaining(true);
            faceLayout.setVisibility(View.VISIBLE);
            faceLayout.removeAllViews();
            // 显示默认面额
            showDefaultPrices();
        } else {
            phoneInput.setCursorVisible(false);
            if (realPriceInfos.length <= 0) {
                setOperatorMaintaining(false);
                faceLayout.setVisibility(View.GONE);
            } else {
                realPriceInfos = mergePrices(realPriceInfos);
                setOperatorMaintaining(true);
                faceLayout.setVisibility(View.VISIBLE);
                faceLayout.removeAllViews();
                int count = realPriceInfos.length;
                // response is non-null here, since realPriceInfos can only be non-null after being
                // read from it.
                FastPayFacePromotionInfoResponse[] promotionInfos = response.promotion_info;
                for (int i = 0; i < count; i++) {
                    LayoutInflater factory = LayoutInflater.from(mAct);
                    View mPackageView = factory.inflate(ResUtils.layout(mAct, "wallet_fp_face_item"), null);
                    mPackageView.setEnabled(true);
                    TextView mFace = (TextView) mPackageView.findViewById(ResUtils.id(mAct, "wallet_fp_item_face"));
                    TextView mPrice = (TextView) mPackageView.findViewById(ResUtils.id(mAct, "wallet_fp_item_price"));
                    final String face = realPriceInfos[i].face;
                    // 具体面额
                    if (!TextUtils.isEmpty(face) && face.length() > 2) {
                        Spannable priceSpan = new SpannableString(String.format(
                                ResUtils.getString(mAct, "wallet_fp_price"),
                                realPriceInfos[i].face.substring(0,
                                        realPriceInfos[i].face.length() - 2)));
                        mFace.setText(priceSpan);
                        mPrice.setText(priceSpan);
                    }

                    // sell_price is scaled by 0.01 before formatting, so "4980" is passed as
                    // 49.80.
                    if (!TextUtils.isEmpty(realPriceInfos[i].sell_price)) {
                        Spannable sellTitle = new SpannableString(String.format(
                                ResUtils.getString(mAct, "wallet_fp_sell_price"),
                                new BigDecimal(realPriceInfos[i].sell_price)
                                        .multiply(
                                                BigDecimal.valueOf(0.01))));
                        mPrice.setText(sellTitle);
                    }

                    NetImageView discountImg = (NetImageView) mPackageView
                            .findViewById(ResUtils.id(mAct, "wallet_fp_item_face_discount"));
                    // The first promotion entry whose face equals this face sets the discount
                    // badge image.
                    if (promotionInfos != null && promotionInfos.length > 0) {
                        for (int index = 0; index < promotionInfos.length; index++) {
                            String promotionFace = promotionInfos[index].face;
                            if (!TextUtils.isEmpty(promotionFace) && !TextUtils.isEmpty(face)) {
                                if (promotionFace.equals(face)) {
                                    discountImg.setImageUrl(promotionInfos[index].icon);
                                    discountImg.setVisibility(View.VISIBLE);
                                    break;
                                }
                            }
                        }
                    }
                    mPackageView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            String value = "";
                            try {
                                // The statistics value is the face divided by 100 at the face's
                                // own scale, so "5000" gives "50"; a face that cannot be parsed
                                // sends "".
                                value = new BigDecimal(face).divide(new BigDecimal(
                                        100), BigDecimal.ROUND_HALF_EVEN).toPlainString();
                            } catch (Exception e) {
                            }

                            PayStatisticsUtil.onEventWithValue(getActivity(), StatServiceEvent.EVENT_MOBILE_CHOOSE_DENOMINATION_CLICK, value);
                            phoneInput.setCursorVisible(false);
                            GlobalUtils.hideKeyboard(mAct.getActivity());
                            if (contactsActive) {
                                contactsActive = false;
                                contactsIcon.setImageResource(ResUtils
                                        .drawable(mAct, "wallet_base_fp_contacts_selector"));
                            }
                            // The tapped view's tag is its merged PriceInfo. Only faces marked
                            // isExist place an order; the others show the out-of-stock toast.
                            selectedPrice = (PriceInfo) v.getTag();
                            if (selectedPrice.isExist) {
                                submitOrder();
                            } else {
                                GlobalUtils.toast(getActivity(), "该面额正在补货中");
                            }
                        }
                    });
                    mPackageView.setTag(realPriceInfos[i]);
                    // Faces the server did not return stay tappable but are drawn greyed out by
                    // setPriceUnused.
                    if (!realPriceInfos[i].isExist) {
                        setPriceUnused(mPackageView);
                    }
                    faceLayout.addView(mPackageView);
                }
            }
        }
    }

    /**
     * Greys out a face view: disabled-look background and grey text on both the face and price
     * lines.
     */
    public void setPriceUnused(View view) {
        view.setBackgroundResource(ResUtils.drawable(
                getActivity(), "wallet_fp_bg_face_unable"));
        TextView mFace = (TextView) view
                .findViewById(ResUtils.id(mAct, "wallet_fp_item_face"));
        TextView mPrice = (TextView) view
                .findViewById(ResUtils.id(mAct, "wallet_fp_item_price"));
        mFace.setTextColor(ResUtils
                .getColor(getActivity(), "bd_wallet_dialog_text_999999"));
        mPrice.setTextColor(ResUtils
                .getColor(getActivity(), "bd_wallet_dialog_text_999999"));
    }

    /**
     * 以返回的可用面额为准,当对应的面额售完时在原来显示的view上置灰
     *
     * @param priceInfos
     */
    private PriceInfo[] mergePrices(PriceInfo[] priceInfos) {
        // Always returns the fixed eight faces. Each server entry equal to one of them, by
        // PriceInfo.equals, copies its sell price and discount there and marks it isExist. Server
        // faces outside the eight are dropped, so returning "3000" and "7000" keeps only "3000".
        PriceInfo[] showInfos = new PriceInfo[]{
                new PriceInfo("1000", null, null),
                new PriceInfo("2000", null, null),
                new PriceInfo("3000", null, null),
                new PriceInfo("5000", null, null),
                new PriceInfo("10000", null, null),
                new PriceInfo("20000", null, null),
                new PriceInfo("30000", null, null),
                new PriceInfo("50000", null, null)};
        for (PriceInfo p : priceInfos) {
            for (PriceInfo r : showInfos) {
                if (p.equals(r)) {
                    r.sell_price = p.sell_price;
                    r.discount = p.discount;
                    r.isExist = true;
                }
            }
        }
        return showInfos;
    }

    /**
     * 显示运营商维护提示
     *
     * @param hide true不显示运营商维护提示，false显示运营商维护提示
     */
    private void setOperatorMaintaining(boolean hide) {
        // 如果需要隐藏且当前已经隐藏了，直接返回
        if (hide && operatorMaintainingLayout.getVisibility() != View.VISIBLE) {
            return;

        }

        // 如果需要显示且当前已经显示了，直接返回
        if (!hide && operatorMaintainingLayout.getVisibility() == View.VISIBLE) {
            return;
        }
        operatorMaintainingLayout.setVisibility(hide ? View.GONE : View.VISIBLE);
    }

    /**
     * 定制化信息展示
     *
     * @param hide 是否隐藏  true隐藏，false显示
     */
    private void setSystemUpdate(boolean hide, String text) {
        // The text is always replaced, even when visibility does not change. Showing the notice
        // hides the line under the number and hiding it restores that line.
        systemUpdateText.setText(text == null ? "" : text);
        // 如果需要隐藏且当前已经隐藏了，直接返回
        if (hide && systemUpdateLayout.getVisibility() != View.VISIBLE) {
            return;

        }

        // 如果需要显示且当前已经显示了，直接返回
        if (!hide && systemUpdateLayout.getVisibility() == View.VISIBLE) {
            return;
        }
        mobileBottomLine.setVisibility(hide ? View.VISIBLE : View.GONE);
        systemUpdateLayout.setVisibility(!hide ? View.VISIBLE : View.GONE);
    }

    /**
     * 加载默认面额
     */
    private void showDefaultPrices() {
        // Appends eight disabled faces with the price line hidden; showPriceInfos clears
        // faceLayout before calling it.
        LayoutInflater factory = LayoutInflater.from(mAct);
        for (PriceInfo info : defaultPrices) {
            View mPackageView = factory.inflate(ResUtils.layout(mAct, "wallet_fp_face_item"), null);
            mPackageView.setEnabled(false);
            mPackageView.setSelected(false);
            TextView mFace = (TextView) mPackageView.findViewById(ResUtils.id(mAct, "wallet_fp_item_face"));
            if (!TextUtils.isEmpty(info.face) && info.face.length() > 2) {
                Spannable priceSpan = new SpannableString(String.format(
                        ResUtils.getString(mAct, "wallet_fp_price"),
                        info.face.substring(0, info.face.length() - 2)));
                mFace.setText(priceSpan);
                mFace.setEnabled(false);
            }
            TextView mPrice = (TextView) mPackageView.findViewById(ResUtils.id(mAct, "wallet_fp_item_price"));
            mPrice.setVisibility(View.GONE);
            faceLayout.addView(mPackageView);
        }
        faceLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 展示流量面额
     *
     * @param faceList
     */
    private void showTrafficFaces(ArrayList<GetTrafficFaceResponse.TrafficFace> faceList,
                                  String defaultDmt) {
        // Every call resets the selection, the chosen package and the package layer before
        // drawing, so no previous number's choice survives.
        if (mAct != null) {
            trafficFaceList = null;
            if (faceList != null) {
                trafficFaceList = faceList;
            }
            trafficFaceLayout.removeAllViews();
            selectedTrafficIndex = -1;
            trafficFadeInfo.removeAllViews();
            trafficFadeInfo.setVisibility(View.VISIBLE);
            selectedTrafficModel = null;
            choosePackageLayout.setVisibility(View.GONE);
            LayoutInflater factory = LayoutInflater.from(mAct);
            // A null list draws the six disabled placeholders. An empty list with a typed number
            // shows the maintenance notice instead of a grid.
            if (trafficFaceList == null) {
                setOperatorMaintaining(true);
                trafficFaceLayout.setVisibility(View.VISIBLE);
                trafficFaceLayout.setVisibility(View.VISIBLE);
                // 显示默认面额
                showTrafficPlaceholders();
            } else {
                phoneInput.setCursorVisible(false);
                if (trafficFaceList.size() <= 0 && !TextUtils.isEmpty(phoneInput.getText().toString())) {
                    setOperatorMaintaining(false);
                    trafficFaceLayout.setVisibility(View.GONE);
                } else {
                    setOperatorMaintaining(true);
                    trafficFaceLayout.setVisibility(View.VISIBLE);
                    trafficFaceLayout.removeAllViews();
                    // The server's public tip, when present, is shown in the custom notice area
                    // above the grid.
                    if (trafficFaceResponse != null && !TextUtils.isEmpty(trafficFaceResponse.getPublicTip())) {
                        setSystemUpdate(false, trafficFaceResponse.getPublicTip());
                    }
                    for (int i = 0, tag = 0; i < trafficFaceList.size(); i++, tag++) {
                        View mView = factory.inflate(ResUtils.layout(mAct, "wallet_fp_traffic_face_item"), null);
                        mView.setEnabled(true);
                        final String faceText = trafficFaceList.get(i).getFace();
                        TextView mFace = (TextView) mView.findViewById(ResUtils.id(mAct, "wallet_traffic_item_face"));
                        NetImageView discountImg = (NetImageView) mView.findViewById(
                                ResUtils.id(mAct, "wallet_traffic_item_face_discount"));
                        mFace.setText(new SpannableString(trafficFaceList.get(i).getFace()));
                        if (!TextUtils.isEmpty(trafficFaceList.get(i).getIcon())) {
                            discountImg.setImageUrl(trafficFaceList.get(i).getIcon());
                            discountImg.setVisibility(View.VISIBLE);
                        }
                        // The first face whose trimmed text equals the trimmed defaultDmt is
                        // preselected. With faces "100M", "500M", "1G" and defaultDmt " 500M",
                        // index 1 is chosen; without a match, index 0 is chosen.
                        if (!TextUtils.isEmpty(defaultDmt)) {
                            String currFace = trafficFaceList.get(i).getFace()
                                    .trim();
                            if (currFace.equals(defaultDmt.trim())) {
                                if (selectedTrafficIndex == -1) {
                                    selectedTrafficIndex = i;
                                }
                            }
                        }
                        mView.setSelected(false);
                        // The tag equals i because both counters advance together, and the click
                        // handler uses it as selectedTrafficIndex.
                        mView.setTag(tag);
                        mView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mAct != null) {
                                    phoneInput.clearFocus();
                                    phoneInput.setCursorVisible(false);
                                    PayStatisticsUtil.onEventWithValue(getActivity(), StatServiceEvent.EVENT_DATASTREAM_CHOOSDENOMINATION_CLICK, faceText);
                                    int tag = (Integer) v.getTag();
                                    GlobalUtils.hideKeyboard(mAct.getActivity());
                                    if (contactsActive) {
                                        contactsActive = false;
                                        contactsIcon.setImageResource(ResUtils
                                                .drawable(mAct, "wallet_base_fp_contacts_selector"));
                                    }
                                    // 面额变化了
                                    if (tag != selectedTrafficIndex) {
                                        if (selectedTrafficIndex != -1 && selectedTrafficIndex < trafficFaceLayout.getChildCount()) {
                                            trafficFaceLayout
                                                    .getChildAt(selectedTrafficIndex)
                                                    .setSelected(false);
                                        }
                                        // 清除上次数据
                                        trafficFadeInfo.removeAllViews();
                                        choosePackageLayout.setVisibility(View.GONE);
                                        v.setSelected(true);
                                        selectedTrafficIndex = tag;
                                        showTrafficPackages();
                                    }
                                }
                            }
                        });
                        trafficFaceLayout.addView(mView);
                    }
                    if (selectedTrafficIndex == -1) {
                        selectedTrafficIndex = 0;
                    }
                    // Highlighting and drawing packages only happens when the grid has a child at
                    // the chosen index.
                    if (trafficFaceLayout.getChildCount() > selectedTrafficIndex) {
                        trafficFaceLayout.getChildAt(selectedTrafficIndex)
                                .setSelected(true);
                        showTrafficPackages();
                    }
                }
            }
        }
    }

    /**
     * 展示流量套餐
     */
    private void showTrafficPackages() {
        // Draws the package cards of the selected face and clears selectedTrafficModel, which a
        // later Buy click sets. A face without packages leaves the layer empty and the
        // choose-package title hidden.
        ArrayList<TrafficFaceModel> trafficFaces = new ArrayList<TrafficFaceModel>();
        if (selectedTrafficIndex != -1
                && selectedTrafficIndex < trafficFaceList.size()) {
            trafficFaces = trafficFaceList.get(selectedTrafficIndex)
                    .getPackages();
        }
        if (trafficFaces == null || trafficFaces.size() == 0) {
            return;
        }

        String tittle = trafficFaceList.get(selectedTrafficIndex).getFace();
        choosePackageText.setText(TextUtils.isEmpty(tittle) ? "" : tittle + ResUtils.getString(mAct, "wallet_traffic_avalable_package"));
        choosePackageLayout.setVisibility(View.VISIBLE);
        selectedTrafficModel = null;

        if (trafficFaces != null && trafficFaces.size() > 0) {
            int count = trafficFaces.size();
            for (int i = 0; i < count; i++) {
                final FastPayTrafficInfoView mPackageView = new FastPayTrafficInfoView(mAct);
                final String originalPrice = trafficFaces.get(i).originalPrice;
                if (trafficFaces.get(i).isCheeper()) {
                    mPackageView.setOriginalmalPrice(formatPrice(trafficFaces.get(i).originalPrice, "wallet_fp_price"));
                }
                mPackageView.setActualPrice(formatPrice(trafficFaces.get(i).getactualPrice(), "wallet_fp_price"));
                mPackageView.setUseProvince(trafficFaces.get(i).getUseProvince());
                mPackageView.setDiscountInfo(trafficFaces.get(i).getHuiTip());
                String usePeriod = trafficFaces.get(i).getUsePeriod();
                String times = trafficFaces.get(i).getTimes();
                // Joins period and times with a full-width comma when both exist. A period alone
                // is used as is, and without a period the text is empty.
                if (!TextUtils.isEmpty(usePeriod) && !TextUtils.isEmpty(times)) {
                    times = usePeriod + "，" + times;
                } else if (!TextUtils.isEmpty(usePeriod)) {
                    times = usePeriod;
                } else if (TextUtils.isEmpty(usePeriod)) {
                    times = "";
                }
                mPackageView.setUsePeriod(times);
                String huiDesc = trafficFaces.get(i).getHuiDesc();
                if (!TextUtils.isEmpty(huiDesc)) {
                    mPackageView.setHuiDes(huiDesc);
                }
                mPackageView.setTag(trafficFaces.get(i));
                mPackageView.setOnBuyClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mAct != null) {
                            phoneInput.clearFocus();
                            phoneInput.setCursorVisible(false);
                            PayStatisticsUtil.onEventWithValue(getActivity(), StatServiceEvent.EVENT_DATASTREAM_CHOOSDATAPLAN_CLICK, originalPrice);
                            if (mPackageView.getTag() != null) {
                                PayStatisticsUtil.onEvent(getActivity(), StatServiceEvent.EVENT_DATA_STREAM_BUY_BTN_CLICK);
                                // The card's tag is its TrafficFaceModel; storing it before
                                // submitOrder is what lets the data branch of submitOrder send an
                                // order.
                                selectedTrafficModel = (TrafficFaceModel) mPackageView.getTag();
                                submitOrder();
                            }
                        }
                    }
                });
                trafficFadeInfo.addView(mPackageView);
            }
        }
    }

    /**
     * 加载默认流量面额
     */
    private void showTrafficPlaceholders() {
        // Appends six disabled faces tagged with their index; callers that redraw clear
        // trafficFaceLayout first.
        if (mAct != null) {
            LayoutInflater factory = LayoutInflater.from(mAct);
            int length = trafficSizes.length;
            for (int i = 0; i < length; i++) {
                View mPackageView = factory.inflate(ResUtils.layout(mAct, "wallet_fp_traffic_face_item"), null);
                mPackageView.setEnabled(false);
                TextView mFace = (TextView) mPackageView.findViewById(ResUtils.id(mAct, "wallet_traffic_item_face"));
                mFace.setText(new SpannableString(trafficSizes[i]));
                mFace.setEnabled(false);
                mPackageView.setSelected(false);
                mPackageView.setTag(i);
                trafficFaceLayout.addView(mPackageView);
            }
            trafficFaceLayout.setVisibility(View.VISIBLE);
        }
    }

    private void queryFaceByMobile(String mobile) {
        if (mAct != null) {
            // chargeMobile is stored in formatted form so afterTextChanged can compare it with the
            // spaced input; the request itself carries the spaceless number under request id 1.
            chargeMobile = StringUtils
                    .formatPhoneNumber(mobile);
            if (chargeMobile == null) {
                chargeMobile = "";
            }
            WalletGlobalUtils.safeShowDialog(mAct, -1, "");
            if (faceBean == null) {
                faceBean = (QueryLocationBean) FastPayBeanFactory
                        .getInstance().getBean(mAct, 45313, "ChargeFragment");
            }
            BaiduFastPay.getInstance().sendBeanRequest(faceBean, 1, mobile, this);
        }
    }

    private void queryTrafficFace(String mobile) {
        if (mAct != null) {
            // Data counterpart of queryFaceByMobile. It sends the reused trafficBean under request
            // id 49410, the per-number branch of handleTrafficSuccess.
            trafficMobile = StringUtils
                    .formatPhoneNumber(mobile);
            if (trafficMobile == null) {
                trafficMobile = "";
            }
            WalletGlobalUtils.safeShowDialog(mAct, -1, "");
            if (trafficBean == null) {
                trafficBean = (GetTrafficFaceBean) TrafficBeanFactory
                        .getInstance().getBean(mAct, 49410, "ChargeFragment");
            }
            BaiduTraffic.getInstance().sendBeanRequest(trafficBean, 49410, mobile, this);
        }
    }

    private void watchLayoutHeight() {
        // Called on every layout pass. The divider under the scroll area shows only while the
        // content is taller than the scroll viewport.
        chargeLayout.getViewTreeObserver()
                .addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                if (mAct == null) {
                                    chargeLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                }
                                if (chargeLayout.getMeasuredHeight() > chargeScrollView.getMeasuredHeight()) {
                                    toChargeBottomLine.setVisibility(View.VISIBLE);
                                } else {
                                    toChargeBottomLine.setVisibility(View.GONE);
                                }
                            }
                        });
    }

    /**
     * 格式化价格
     *
     * @param priceStr
     */
    private String formatPrice(String priceStr, String tag) {
        // Formats an amount for display: empty input returns "". Otherwise the value is scaled by
        // 0.01 into the wallet_fp_price format, so "1990" becomes 19.90.
        String price = "";
        if (TextUtils.isEmpty(priceStr)) {
            return price;
        }
        return String.format(
                ResUtils.getString(mAct, "wallet_fp_price"),
                new BigDecimal(priceStr).multiply(BigDecimal.valueOf(0.01)));
    }

    @Override
    public void onFixViewClickClearHistory() {
        // Clears only the current tab's history, both in memory and in storage.
        if (isMobileMode) {
            this.historyMobiles = new ArrayList<String>();
            MobileChargeHistory.clearHistory(mAct);
        } else {
            this.trafficHistoryMobiles = new ArrayList<String>();
            TrafficChargeHistory.clearHistory(mAct);
        }
    }

    @Override
    public void onFixViewClickListViewItemAndSetText(String mobile) {
        // Setting the text runs the TextWatcher, which queries a complete number; the cursor moves
        // to the end.
        phoneInput.setText(mobile);
        phoneInput.setSelection(phoneInput.length());
    }

    @Override
    public void onFixViewDisplayHistoryViews(boolean show) {
        // The translucent overlay follows the history list's visibility.
        displayTranslucentLayout.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onContactPermissionPhoneSelect(String mPhone) {
        // A number chosen through the contact flow goes through the same TextWatcher path as typed
        // input.
        phoneInput.setText(mPhone);
        phoneInput.setSelection(mPhone.length());
    }
}
