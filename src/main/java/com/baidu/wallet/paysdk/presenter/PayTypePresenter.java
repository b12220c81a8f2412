/*
 * Builds and acts on the list of payment choices shown on the card selection page, working from
 * the cached pay request and PayDataCache. In the normal flow getData turns bound cards, balance,
 * credit pay and an "add new card" entry into item data, sorts them and hands them to
 * PayTypeActivity; when the change comes from the pre-cashier, getPrecashierData builds the list
 * from pre-cashier defaults instead. A tap goes through calcPayamount, which may start a remote
 * amount calculation whose result comes back through handleResponse or handleFailure before moving
 * on to the next page. Pre-cashier selections go through modifyPayType and are reported to
 * PayController. onDestroy clears mActivity, so callbacks that arrive after it check for null.
 */
package com.baidu.wallet.paysdk.presenter;

import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.android.pay.PayCallBack;
import com.baidu.apollon.eventbus.EventBus;
import com.baidu.apollon.statistics.PayStatisticsUtil;
import com.baidu.apollon.utils.GlobalUtils;
import com.baidu.apollon.utils.ResUtils;
import com.baidu.wallet.api.BaiduWallet;
import com.baidu.wallet.base.controllers.PayController;
import com.baidu.wallet.base.datamodel.CardData;
import com.baidu.wallet.base.datamodel.CardData.BondCard;
import com.baidu.wallet.base.datamodel.PayData;
import com.baidu.wallet.core.BaseActivity;
import com.baidu.wallet.core.beans.BeanManager;
import com.baidu.wallet.core.beans.BeanRequestCache;
import com.baidu.wallet.core.utils.LogUtil;
import com.baidu.wallet.core.utils.StringUtils;
import com.baidu.wallet.paysdk.api.BaiduPay;
import com.baidu.wallet.paysdk.beans.CalcCouponBean;
import com.baidu.wallet.paysdk.beans.PayBeanFactory;
import com.baidu.wallet.paysdk.contract.PayTypeContract;
import com.baidu.wallet.paysdk.datamodel.CalcPaymentResponse;
import com.baidu.wallet.paysdk.datamodel.DirectPayContentResponse;
import com.baidu.wallet.paysdk.datamodel.PayRequest;
import com.baidu.wallet.paysdk.datamodel.PayRequest.PayPrice;
import com.baidu.wallet.paysdk.precashier.PrecashierModifyPayTypeDefaultData;
import com.baidu.wallet.paysdk.precashier.PrecashierModifyPayTypeManager;
import com.baidu.wallet.paysdk.storage.PayDataCache;
import com.baidu.wallet.paysdk.ui.PayTypeActivity;
import com.baidu.wallet.paysdk.ui.widget.PayTypeItemView;
import com.baidu.wallet.paysdk.ui.widget.PayTypeItemView.ItemViewType;
import com.baidu.wallet.paysdk.ui.widget.PayTypeItemView.PayTypeItemViewData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

/**
 * 选卡页面的Presenter
 */
public class PayTypePresenter extends PayTypeContract.Presenter {
    public static final String TAG = "PayTypePresenter";
    
    /**
     * Type strings compared with PrecashierModifyPayTypeDefaultData's default type and passed back
     * to it in modifyPayType.
     */
    public final String BALANCE = "balance";
    public final String EASYPAY = "easypay";

    /**
     * Read once in the constructor from BeanRequestCache under "key_pay_request"; calcPayamount,
     * handleResponse and reOrderPay use this copy, while getData reads the cache again.
     */
    private PayRequest mPayRequest;
    private PayTypeActivity mActivity;
    /**
     * getData appends to this list, which onCreate may first replace with a list restored from
     * saved state.
     */
    private ArrayList<PayTypeItemViewData> mViewDataList = new ArrayList<>();

    public PayTypePresenter(PayTypeActivity activity) {
        super(activity);
        this.mActivity = activity;
        // Registers this presenter with the activity before the pay request is read, so the
        // activity can call back into it.
        activity.setPresenter(this);
        mPayRequest = (PayRequest) BeanRequestCache.getInstance().getBeanRequestFromCache(
                "key_pay_request");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A restored "viewdataList" replaces the empty list; without saved state the list stays
        // empty until getData fills it.
        if (savedInstanceState != null) {
            savedInstanceState.getSerializable("currentSelectedItemViewData");
            Serializable dataList = savedInstanceState.getSerializable("viewdataList");
            if (dataList != null) {
                mViewDataList = (ArrayList<PayTypeItemViewData>) dataList;
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    /**
     * 页面回收，清理资源
     */
    @Override
    public void onDestroy() {
        // Cancels beans created under TAG, such as the coupon calculation bean from calcPayamount.
        // Setting mActivity to null afterwards lets the bind card callbacks tell that the page is
        // gone.
        BeanManager.getInstance().removeAllBeans(TAG);
        EventBus.getInstance().unregister(this);
        mActivity = null;
    }

    @Override
    public void calcPayamount(PayTypeItemView.PayTypeItemViewData itemViewData) {
        // Four outcomes are possible: an already checked item goes straight on; "add new card"
        // opens the password pay page with true; otherwise the amount is computed either remotely
        // (asynchronously) or locally before going on.
        PayTypeItemViewData viewData = itemViewData;
        if (viewData != null) {
            if (viewData.isChecked) {
                toNextPage();
                return;
            }
            if (viewData.type == ItemViewType.ADD_NEWCARD) {
                mActivity.gotoPwdPay(true);
                return;
            } else {
                // A remote calculation is used when the cache asks for one or when no pay request
                // was cached, because the local path needs mPayRequest. The page is locked and a
                // loading view is shown until handleResponse or handleFailure runs.
                if (PayDataCache.getInstance().needCalcPayment() || mPayRequest == null) {
                    mActivity.showLoading(0);
                    mActivity.setPageClickable(false);
                    // Bean id 16 is also the id that handleResponse checks for, which ties the
                    // reply to this request; the TAG registration lets onDestroy remove it.
                    CalcCouponBean calc = (CalcCouponBean) PayBeanFactory.getInstance().getBean(mActivity,
                            16, TAG);
                    PayStatisticsUtil.onEventStart(mActivity, "@calcuCoupon");
                    calc.setViewData(viewData);
                    calc.setResponseCallback(this);
                    calc.execBean();

                } else {
                    // The local path recomputes the price from the chosen item on the cached
                    // request and moves on synchronously, with no loading state.
                    mPayRequest.calcPayPriceByLocal(viewData);
                    toNextPage();
                }
            }
        }

    }

    /**
     * 跳到输入 支付密码页 或者就行支付
     */
    private void toNextPage() {
        // The pre-cashier flow goes to the password pay page with false; other flows return to the
        // order confirmation page.
        if (PayDataCache.getInstance().isFromPreCashier()) {
            mActivity.gotoPwdPay(false);
        } else {
            mActivity.gotoOrderConfim();
        }
    }

    @Override
    public void getData(PrecashierModifyPayTypeManager.TwoTupleForPrecashier<Boolean, PrecashierModifyPayTypeDefaultData> pair) {
        // A pair flagged as a pre-cashier change is handled entirely by getPrecashierData, and the
        // cached pay request is not consulted.
        if (pair != null && pair.isFromChange) {
            getPrecashierData(pair.datas);
            return;
        }
        PayRequest payRequest = (PayRequest) BeanRequestCache.getInstance()
                .getBeanRequestFromCache("key_pay_request");
        CardData.BondCard[] data = PayDataCache.getInstance().getBondCards();
        PayPrice payPrice = null;
        if (payRequest != null) {
            payPrice = payRequest.getPayPrice();
        }
        // Without a pay request or its price nothing is added and the UI is not refreshed.
        if (payPrice == null || payRequest == null) {
            return;
        }

        // 道道顺序是 银行卡 余额 信用支付 添加银行卡

        // 银行卡 数据
        if (data != null && data.length > 0) {
            for (int i = 0; i < data.length; i++) {
                PayTypeItemViewData itemViewData = new PayTypeItemViewData();
                itemViewData.type = ItemViewType.BANKCARD;
                // Only card_state "1" can make a card usable. If easypay is disabled for this
                // price, the card is still shown as unusable with the calculated easypay tip.
                // Otherwise a channel discount text takes priority and is highlighted, then
                // bank_card_msg, then the calculated easypay tip.
                if ("1".equals(data[i].card_state)) {
                    if (!payPrice.easypayIsEnable) {
                        itemViewData.isAvaible = false;
                        itemViewData.tips = payPrice.easyTipFromCalc;
                    } else {
                        itemViewData.isAvaible = true;
                        if(!TextUtils.isEmpty(data[i].channelDiscountDesc)){
                            itemViewData.tips = data[i].channelDiscountDesc;
                            itemViewData.highlight = true;
                        }else{
                            // 只要有bank_card_msg字段就显示该字段的文案
                            itemViewData.tips = TextUtils.isEmpty(
                                    data[i].bank_card_msg) ? payPrice.easyTipFromCalc
                                    : data[i].bank_card_msg;
                        }
                        
                    }
                } else {
                    itemViewData.isAvaible = false;
                    itemViewData.tips = data[i].bank_card_msg;
                }

                itemViewData.name = data[i].getCardDesc(mActivity);
                itemViewData.card = data[i];
                // The card is checked only when it is the very same object held as the request's
                // bound card; reference comparison is used, not card fields.
                if (payRequest.mBondCard != null && payRequest.mBondCard == data[i]) {
                    itemViewData.isChecked = true;
                } else {
                    itemViewData.isChecked = false;
                }
                itemViewData.logoUrl = data[i].bank_url;
                mViewDataList.add(itemViewData);
            }
        }

        // 余额数据
        PayTypeItemViewData balanceViewData = new PayTypeItemViewData();
        balanceViewData.type = ItemViewType.BALANCE;
        balanceViewData.name = String.format(
                ResUtils.getString(mActivity, "ebpay_pwdpay_balance_txt"),
                StringUtils.fen2Yuan(payPrice.balanceTotalAmount));
        // Balance support is checked before balanceIsEnable. When balance is unsupported, the
        // cache's reason is the tip and no jump URL is set.
        if(PayDataCache.getInstance().isBalanceSupport()){    
            if (payPrice.balanceIsEnable) {
                balanceViewData.isAvaible = true;
                balanceViewData.tips = String.format(
                    ResUtils.getString(mActivity, "ebpay_pwdpay_balance_tips"),
                            StringUtils.fen2Yuan(payPrice.balanceTransAmount));
            } else {
                balanceViewData.isAvaible = false;
                balanceViewData.tips = payPrice.balanceTip;
                balanceViewData.jump_url = payPrice.balanceJumpUrl;
    
            }
        }else{
            balanceViewData.isAvaible = false;
            balanceViewData.tips = 
                PayDataCache.getInstance().getBalanceUnSupportReason();
        }
        // Checked state follows the amount to be paid from balance, not availability, so balance
        // and credit can both be marked checked when each carries a positive pay amount.
        balanceViewData.isChecked = StringUtils.isAmountMoreThanZero(payPrice.balancePayAmount);
        mViewDataList.add(balanceViewData);

        // 信用支付数据
        if (PayDataCache.getInstance().isShowCreditPay()) {
            PayTypeItemViewData creditViewData = new PayTypeItemViewData();
            creditViewData.type = ItemViewType.CREDIT;
            creditViewData.isAvaible = payPrice.creditIsEnable;
            // The name comes from the cached pay response's credit pay section. The tip is the
            // formatted available credit when enabled, otherwise creditTip, otherwise the
            // response's disable_msg.
            creditViewData.name = PayDataCache.getInstance().getPayResponse().pay.credit_pay.display_name;
            if (payPrice.creditIsEnable) {
                creditViewData.isAvaible = true;
                creditViewData.tips = String.format(
                    ResUtils.getString(mActivity, "ebpay_pwdpay_credit_tips"),
                            StringUtils.fen2Yuan(payPrice.availableCredit));
            } else {
                creditViewData.isAvaible = false;
                if (!TextUtils.isEmpty(payPrice.creditTip)) {
                    creditViewData.tips = payPrice.creditTip;

                } else {
                    DirectPayContentResponse response = PayDataCache.getInstance()
                            .getPayResponse();
                    if (response != null && response.pay != null
                            && response.pay.credit_pay != null) {
                        creditViewData.tips = response.pay.credit_pay.disable_msg;
                    }
                }
            }
            creditViewData.isChecked = StringUtils.isAmountMoreThanZero(payPrice.creditPayAmount);
            mViewDataList.add(creditViewData);
        }
        // 添加银行卡数据
        PayTypeItemViewData addNewItem = new PayTypeItemViewData();
        // The "add new card" entry is always added; when the cache forbids more cards, it is
        // marked unusable with the "cards full" text.
        addNewItem.isAvaible = PayDataCache.getInstance().enableAddBondCards();
        addNewItem.type = ItemViewType.ADD_NEWCARD;
        addNewItem.name = ResUtils.getString(mActivity, "ebpay_use_new_card");
        if(!addNewItem.isAvaible){
            addNewItem.tips = ResUtils.getString(mActivity, "ebpay_bankcard_fullof");
        }
        mViewDataList.add(addNewItem);
        
        // Insertion order only matters among equal weights: Collections.sort is stable, so bank
        // cards of the same availability keep their cache order.
        sortData(mViewDataList);
        mActivity.reFreshUI(mViewDataList);
    }

        /**
         * 库带改变支付方式
         * @param defaultData
         */
    public void getPrecashierData(PrecashierModifyPayTypeDefaultData defaultData) {
        // Unlike getData, this builds a fresh local list and leaves mViewDataList untouched.
        // Balance is added first, then cards, then "add new card", and everything is sorted
        // afterwards.
        ArrayList<PayTypeItemViewData> viewDatas = new ArrayList<>();
        PayTypeItemViewData balanceViewData = new PayTypeItemViewData();
        balanceViewData.type = ItemViewType.BALANCE;
        balanceViewData.name = String.format(
                ResUtils.getString(mActivity, "ebpay_pwdpay_balance_txt"),
                StringUtils.fen2Yuan(TextUtils.isEmpty(PayDataCache.getInstance().getCanAmount()) ? ""
                        : PayDataCache.getInstance().getCanAmount()));
        PayData.DirectPayBalance balance =  PayDataCache.getInstance().getBalance();
        if(PayDataCache.getInstance().isBalanceSupport()){
            // Balance status 1 makes it usable. A non-empty disabled_msg then replaces the
            // formatted balance amount as the tip and brings its jump URL along. An unusable
            // balance takes both values from the balance object, or null when there is none.
            if (balance != null && 1 == balance.status) {
                balanceViewData.isAvaible = true;
                if(!TextUtils.isEmpty(balance.disabled_msg)){
                    balanceViewData.tips = balance.disabled_msg;
                    balanceViewData.jump_url = balance.balance_jump_url;
                }else{
                    balanceViewData.tips = String.format(
                        ResUtils.getString(mActivity, "ebpay_pwdpay_balance_tips"),
                        StringUtils.fen2Yuan(balance.balance_amount));
                }
                

            } else {
                balanceViewData.isAvaible = false;
                balanceViewData.tips = balance != null ? balance.disabled_msg : null;
                balanceViewData.jump_url = balance != null ? balance.balance_jump_url : null;
            }
        }else{
            balanceViewData.isAvaible = false;
            balanceViewData.tips = PayDataCache.getInstance().getBalanceUnSupportReason();
        }
        // Balance is checked only when it has a positive amount and the pre-cashier default type
        // is "balance".
        balanceViewData.isChecked = balance != null && StringUtils.isAmountMoreThanZero(balance.balance_amount) &&
            defaultData != null && BALANCE.equals(defaultData.getDefaultType());
        viewDatas.add(balanceViewData);
        CardData.BondCard[] cards = PayDataCache.getInstance().getBondCards();
        if (cards != null && cards.length > 0) {
            for (int i = 0; i < cards.length; i++) {
                PayTypeItemViewData item = new PayTypeItemViewData();
                item.type = ItemViewType.BANKCARD;
                // A usable card shows bank_card_msg, else quota_show_msg, else an empty string.
                // The check after the branch makes a non-empty bank_card_msg the tip in every
                // case.
                if ("1".equals(cards[i].card_state)) {
                        item.isAvaible = true;
                        item.tips = !TextUtils.isEmpty(cards[i].bank_card_msg) ? cards[i].bank_card_msg
                                : (!TextUtils.isEmpty(cards[i].quota_show_msg)?cards[i].quota_show_msg:"");
                } else {
                    item.isAvaible = false;
                    item.tips = cards[i].bank_card_msg;
                }
                if(!TextUtils.isEmpty(cards[i].bank_card_msg)){
                    item.tips = cards[i].bank_card_msg;
                }
                item.name = cards[i].getCardDesc(mActivity);
                item.card = cards[i];
                // When the default type is not "balance", a card is checked only if its bank_code
                // and account_no both match the default card. With no default card, or when the
                // default is balance, it stays unchecked.
                if (defaultData != null && !BALANCE.equals(defaultData.getDefaultType())) {
                    if (defaultData.getCard() != null) {
                        BondCard cardItem = defaultData.getCard();
                        if (cardItem.bank_code.equals(cards[i].bank_code)
                            && cardItem.account_no.equals(cards[i].account_no)) {
                            item.isChecked = true;
                        }
                    }
                } else {
                    item.isChecked = false;
                }
                item.logoUrl = cards[i].bank_url;
                viewDatas.add(item);
            }
        }
        PayTypeItemViewData addNewItem = new PayTypeItemViewData();
        addNewItem.isAvaible = PayDataCache.getInstance().enableAddBondCards();
        addNewItem.type = ItemViewType.ADD_NEWCARD;
        addNewItem.name = ResUtils.getString(mActivity, "ebpay_use_new_card");
        if(!addNewItem.isAvaible){
            addNewItem.tips = ResUtils.getString(mActivity, "ebpay_bankcard_fullof");
        }
        viewDatas.add(addNewItem);
        sortData(viewDatas);
        mActivity.reFreshUI(viewDatas);

    }

    /**
     * 选卡页面排序显示： 可用的排在最前面，其次是添加银行卡，最后是不可用的；同一组内按照 余额 信用支付 银行卡 排列
     */
    private void sortData(ArrayList<PayTypeItemViewData> viewDatas) {
        // Each item gets a weight: 2000 if usable, 1000 for "add new card" whatever its
        // availability, 0 if unusable. Then 3 is added for balance, 2 for credit and 1 for a bank
        // card. Returning data2Weight minus data1Weight sorts by descending weight. For example,
        // usable balance 2003, usable card 2001, add card 1000 and unusable credit 2 appear in
        // that order.
        Collections.sort(viewDatas, new Comparator() {
            @Override
            public int compare(Object object1, Object object2) {
                PayTypeItemViewData data1 = null, data2 = null;
                int result = -1, data1Weight = 0, data2Weight = 0;
                if (object1 instanceof PayTypeItemViewData
                        && object2 instanceof PayTypeItemViewData) {
                    data1 = (PayTypeItemViewData) object1;
                    data2 = (PayTypeItemViewData) object2;
                }
                if (data1 != null && data2 != null) {

                    // 这个值先只用于是否为添加银行卡，解决添加银行卡在不可用时也排在不可用银行卡的前面
                    if (data1.type == ItemViewType.ADD_NEWCARD) {
                        data1Weight = 1000;
                    } else {
                        data1Weight = data1.isAvaible ? 2000 : 0;
                    }

                    if (data2.type == ItemViewType.ADD_NEWCARD) {
                        data2Weight = 1000;
                    } else {
                        data2Weight = data2.isAvaible ? 2000 : 0;
                    }

                    if (data1.type == ItemViewType.BALANCE) {
                        data1Weight += 0x000003;
                    } else if (data1.type == ItemViewType.CREDIT) {
                        data1Weight += 0x000002;
                    } else if (data1.type == ItemViewType.BANKCARD) {
                        data1Weight += 0x000001;
                    }

                    if (data2.type == ItemViewType.BALANCE) {
                        data2Weight += 0x000003;
                    } else if (data2.type == ItemViewType.CREDIT) {
                        data2Weight += 0x000002;
                    } else if (data2.type == ItemViewType.BANKCARD) {
                        data2Weight += 0x000001;
                    }
                    result = -(data1Weight - data2Weight);
                }
                return result;
            }
        });
    }

    /** 重新下单支付 */
    @Override
    public void reOrderPay() {
        // Both values fall back to empty strings when no pay request was cached.
        String orderInfo = "";
        if (mPayRequest != null) {
            orderInfo = mPayRequest.mParams;
        }
        String payFrom = "";
        if (mPayRequest != null) {
            payFrom = mPayRequest.getPayFrom();
        }
      // In the pre-cashier flow, a reorder is requested only when order info exists; otherwise
      // PayController is told of a modified pay type with both arguments null. The page closes
      // either way.
      if(PayDataCache.getInstance().isFromPreCashier()){
            if(!TextUtils.isEmpty(orderInfo)){
                PayController.getInstance().onPrecashierReorder();
            }else{ 
                PayController.getInstance().onPreModifiedPayType(null, null);
                
            }
            mActivity.finish();
      }else{
            // The callback is read before the request cache is cleared and the wallet activities
            // exit, so the restarted doPay reports to the current payment's callback.
            PayCallBack callback = BaiduPay.getInstance().getPayBack();
            // 清楚所有缓存，重新发起支付
            BeanRequestCache.getInstance().clearPaySdkRequestCache();
            BaseActivity.exitEbpay();
            LogUtil.d(TAG, "orderinfo=" + orderInfo + " " + "==============callback=" + callback);
            Map<String, String> channelExtra = new HashMap<String, String>();
            channelExtra.put("pay_from", payFrom);
            // The order price is passed as "pay_amount" only for balance charge payments; every
            // restart carries "pay_from".
            if ("pay_from_balance_charge".equals(payFrom)
                    && mPayRequest != null) {
                channelExtra.put("pay_amount", mPayRequest.getOrderPrice());
            }
            BaiduWallet.getInstance().doPay(mActivity, orderInfo, callback, channelExtra);
      }
       
    }

    @Override
    public void modifyPayType(PayTypeItemViewData itemData,
            PrecashierModifyPayTypeDefaultData defaultData) {
        // "Add new card" starts card binding with the manager's sp number and leaves the page
        // open; its callbacks decide whether to finish. Balance and bank card choices are reported
        // to PayController and then close the page.
        if (itemData != null) {
            if (itemData.type == ItemViewType.ADD_NEWCARD) {
                doBindCard(PrecashierModifyPayTypeManager.getInstance().getSpNo());
            } else {
                if (itemData.type.equals(ItemViewType.BALANCE)) {
                    PrecashierModifyPayTypeDefaultData defaultdata = new PrecashierModifyPayTypeDefaultData();
                    // The boolean passed is false only when the previous default type was already
                    // "balance"; with no previous default it is true.
                    defaultdata.setDatas(BALANCE,
                        defaultData == null || !BALANCE.equals(defaultData.defaultType) ? true
                                    : false, PayDataCache.getInstance().getBalance(), null);
                    PayController.getInstance().onPreModifiedPayType(defaultdata, null);
                } else if (itemData.type.equals(ItemViewType.BANKCARD)) {
                    PrecashierModifyPayTypeDefaultData defaultdata = new PrecashierModifyPayTypeDefaultData();
                    // The boolean is true unless the previous default was "easypay" with a card
                    // whose account_no matches the tapped card. For example, a default card ending
                    // 1234 and a tapped card ending 5678 give true. If the tapped item has no
                    // card, it depends only on the previous default.
                    defaultdata
                            .setDatas(
                                    EASYPAY,
                                    defaultData == null 
                                        || !EASYPAY.equals(defaultData.defaultType)
                                        ||
                                        defaultData.getCard() == null 
                                        || (itemData.card != null && !defaultData
                                            .getCard().account_no.equals(itemData.card.account_no)) ? true
                                                    : false, null, itemData.card);
                    
                    PayController.getInstance().onPreModifiedPayType(defaultdata, null);
                }
                mActivity.finish();
            }
        }
    }

    public void doBindCard(String sp_no) {
        // The callbacks can run after the page has been destroyed, which is why they check
        // mActivity for null. On success the new card number is reported and the page is closed;
        // on failure the error is shown as a toast and the page stays open.
        BaiduPay.getInstance().doBindCard4Firm(mActivity, new BaiduPay.IBindCardCallback() {

            @Override
            public void onChangeSucceed(String cardNo) {
                PayController.getInstance().onPreModifiedPayType(null, cardNo);
                if (mActivity != null) {
                    mActivity.finish();
                }

            }

            @Override
            public void onChangeFailed(String errMsg) {
                if (mActivity != null) {
                    GlobalUtils.toast(mActivity.getApplicationContext(), errMsg);
                }

            }
        }, sp_no);
    }

    @Override
    public void handleResponse(int beanId, Object response, String responseMsg) {
        // Loading is dismissed for any bean id, but only the id 16 reply is processed.
        mActivity.dismissLoading(0);
        if (beanId == 16) {
            PayStatisticsUtil.onEventEnd(mActivity, "@calcuCoupon", 0);
            CalcPaymentResponse calcResponse = null;
            if (response instanceof CalcPaymentResponse) {
                calcResponse = (CalcPaymentResponse) response;
            }
            // The item the user tapped becomes the request's bound card before the calculation is
            // stored, which is how getData later checks it by reference.
            if (mPayRequest != null && mActivity.mClickedItemView != null && mActivity.mClickedItemView.mData != null) {
                mPayRequest.mBondCard = mActivity.mClickedItemView.mData.card;
            }
            if (mPayRequest != null) {
                // The calculation is stored even when the response has another type (as null). The
                // remote price is applied only for a real CalcPaymentResponse, and the flow moves
                // to the next page in both cases.
                mPayRequest.setCalcPayment(calcResponse);
                if (calcResponse != null) {
                    mPayRequest.calcPayPriceByRemote(calcResponse);
                }
            }
            toNextPage();

        }

    }

    @Override
    public void handleFailure(int beanId, int errCode, String errMsg) {
        // Undoes the loading state and page lock set in calcPayamount, so the user can pick again
        // after the error toast.
        mActivity.dismissLoading(0);
        GlobalUtils.toast(mActivity, errMsg);
        mActivity.setPageClickable(true);
    }

    /**
     * Exposes the request that was cached when this presenter was built.
     */
    public PayRequest getPayRequest() {
        return mPayRequest;
    }

}
