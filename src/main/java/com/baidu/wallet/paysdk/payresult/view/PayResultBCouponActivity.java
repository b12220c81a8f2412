/*
 * Shows a dialog-style screen that offers the coupons pushed after a payment and lets the user
 * claim them one at a time. onCreate reads a QueryPayResponse.BBZDetail from the "bzzContent"
 * extra, sizes the close button and row limit for short screens, and fills
 * PayResultBCouponListLayout. If there are no coupons, it finishes at once. A tapped claim
 * button's index is kept in selectedIndex while a GetBCouponBean request runs with a loading
 * dialog shown. When the response arrives, handleResponse marks that row as claimed.
 */
package com.baidu.wallet.paysdk.payresult.view;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.apollon.statistics.PayStatisticsUtil;
import com.baidu.apollon.utils.ResUtils;
import com.baidu.wallet.base.iddetect.utils.DensityUtils;
import com.baidu.wallet.core.beans.BeanActivity;
import com.baidu.wallet.core.beans.BeanManager;
import com.baidu.wallet.core.utils.NFCUtil;
import com.baidu.wallet.core.utils.WalletGlobalUtils;
import com.baidu.wallet.paysdk.datamodel.QueryPayResponse;
import com.baidu.wallet.personal.beans.GetBCouponBean;
import com.baidu.wallet.personal.beans.PersonalBeanFactory;

/**
 * bcoupon弹出框
 *
 *
 */
public class PayResultBCouponActivity extends BeanActivity implements View.OnClickListener {
    private PayResultBCouponListLayout couponListLayout;

    /**
     * Row index of the coupon being claimed. It is set in onClick before the request starts and
     * read in handleResponse, so each response is applied to the most recently tapped row.
     */
    private int selectedIndex;
    private QueryPayResponse.BBZDetail couponDetail;
    private ImageView closeButton;
    /**
     * Number of rows the list may show. It drops to 2 only when the screen is shorter than
     * DIALOG_CONTENT_HEIGHT dp.
     */
    private int maxItemCount=3;
    /**
     * Dialog heights in dp for the three-row layout and the reduced two-row layout. onCreate
     * compares them with the screen height after converting that height to dp.
     */
    public final static int DIALOG_CONTENT_HEIGHT=541;
    public final static int DIALOG_CONTENT_DISCOUNT_HEIGHT=451;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResUtils.layout(this, "wallet_cashdesk_payresult_b_coupon_layout"));
        TextView couponTips=(TextView)findViewById(ResUtils.id(this, "pay_result_coupon_tips"));
        couponListLayout=(PayResultBCouponListLayout)findViewById(ResUtils.id(this, "b_coupon_list"));
        closeButton= (ImageView)findViewById(ResUtils.id(this, "close_btn"));
        closeButton.setOnClickListener(this);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if(bundle!=null){
            couponDetail= (QueryPayResponse.BBZDetail) bundle.getSerializable("bzzContent");
        }
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // getHeight returns pixels. The value is converted to dp so it can be compared with the dp
        // constants.
        int phoneHeight =wm.getDefaultDisplay().getHeight();
        phoneHeight = DensityUtils.px2dip(this, phoneHeight);
        // 全屏推券时，dialog的高度
        if((phoneHeight-DIALOG_CONTENT_HEIGHT)<120 && couponDetail!=null && couponDetail.coupon_list_pushed!=null
                && couponDetail.coupon_list_pushed.length>=2){
            int margin=0;
            if((phoneHeight-DIALOG_CONTENT_HEIGHT)<0){
                maxItemCount=2;
                margin=(phoneHeight-DIALOG_CONTENT_DISCOUNT_HEIGHT)/2;
                // The margin is worked out in dp and converted back to pixels, because setMargins
                // takes pixels.
                margin=DensityUtils.dip2px(this, margin);
            }else{
                margin=(phoneHeight-DIALOG_CONTENT_HEIGHT)/2;
                margin=DensityUtils.dip2px(this, margin);
            }
            ViewGroup.MarginLayoutParams btnParames=(ViewGroup.MarginLayoutParams)closeButton.getLayoutParams();
            btnParames.setMargins(btnParames.leftMargin, 
                            margin, btnParames.rightMargin,
                            btnParames.bottomMargin);
            closeButton.setLayoutParams(btnParames);
            closeButton.requestLayout();
        }

        if(couponDetail!=null && couponDetail.coupon_list_pushed!=null && couponDetail.coupon_list_pushed.length>0){
            couponListLayout.setData(couponDetail.coupon_list_pushed, this,maxItemCount);
        }else{
            // With nothing to show, the screen closes without animation. The tip text below is
            // still applied before the finish takes effect.
            finishWithoutAnim();
        }
        if (couponDetail!= null && !TextUtils.isEmpty(couponDetail.txt_pay_result_page_promot)){
            couponTips.setText(couponDetail.txt_pay_result_page_promot);
        }

    }

    @Override
    public void handleResponse(int requestId, Object data, String url) {
        // Dismisses the loading dialog shown in onClick, then swaps the claimed row's button for
        // its claimed state.
        WalletGlobalUtils.safeDismissDialog(mAct, -1);
        couponListLayout.chageCouponViewState(selectedIndex);
    }
    @Override
    public void handleFailure(int requestId, int rspCode, String rspMsg) {
        // The dialog is closed before the base class handles the failure, so the loading spinner
        // never outlives the request.
        WalletGlobalUtils.safeDismissDialog(mAct, -1);
        super.handleFailure(requestId, rspCode, rspMsg);
    }

    @Override
    public void onResume() {
        super.onResume();
            // Foreground NFC dispatch is enabled only on API level 10 and above.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
                NFCUtil.getInstance().enableForegroundDispatch(getActivity());
            }
    }

    @Override
    public void onClick(View view) {
        // The close button is told apart by identity. Every other click comes from a row's claim
        // button.
        if (view == closeButton) {
            PayStatisticsUtil.onEvent(mAct, "bCouponPayRetCloseClick");
            finishWithoutAnim();
            return;
        }
        //领取
        PayStatisticsUtil.onEvent(mAct, "applyCouponClickOnPayRet");
        if(couponDetail!=null && couponDetail.coupon_list_pushed!=null 
                        && view.getTag()!=null){
            // The tag is the Integer row index that PayResultBCouponListLayout set on the button.
            // The bounds check guards against a tag outside the coupon array.
            selectedIndex=(Integer) view.getTag();
            if(selectedIndex>= 0 && selectedIndex< couponDetail.coupon_list_pushed.length){
                WalletGlobalUtils.safeShowDialog(mAct, -1, "");
                // The bean is registered under this activity's tag string, which onDestroy uses to
                // remove it.
                GetBCouponBean getBCouponBean = (GetBCouponBean)PersonalBeanFactory.getInstance().getBean(mAct,
                                519, "PayResultBCouponActivity");
                // The activity id and type are turned into strings by concatenation, so numeric
                // fields are passed as their decimal text.
                getBCouponBean.setCouponActivity(""+couponDetail.coupon_list_pushed[selectedIndex].coupon_activity_id,
                        ""+couponDetail.coupon_list_pushed[selectedIndex].coupon_activity_type);
                getBCouponBean.setResponseCallback(this);
                getBCouponBean.execBean();
            }
        }
    }
    @Override
    public void onBackPressed(){
        // Back is swallowed, so the close button is the only way the user can leave the screen.
        return;
    }
    @Override
    public void onDestroy() {
        // Removes the beans registered with this tag in onClick before the activity is torn down.
        BeanManager.getInstance().removeAllBeans(
                "PayResultBCouponActivity");
        super.onDestroy();
    }
}
