/*
 * Builds a vertical list of coupon rows separated by transparent spacer views. setData inflates up
 * to maxItemCount rows and tags each claim button with its row index. Clicks are forwarded to the
 * caller's listener, and each row is kept in itemViews. chageCouponViewState later looks up a row
 * by that index and shows its claimed state in place of the button.
 */
package com.baidu.wallet.paysdk.payresult.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.apollon.utils.DisplayUtils;
import com.baidu.apollon.utils.ResUtils;
import com.baidu.wallet.personal.datamodel.CouponListResponse;

import java.util.ArrayList;
import java.util.List;

public class PayResultBCouponListLayout extends LinearLayout {
    private Context context;
    /**
     * Inflated rows in display order. A row's position here matches the tag on its claim button,
     * which chageCouponViewState relies on.
     */
    private List<View> itemViews=new ArrayList<View>();
    public PayResultBCouponListLayout(Context context) {
        super(context);
        init();
    }

    public PayResultBCouponListLayout(Context context, AttributeSet att) {
        super(context, att);
        init();
    }
    
    private void init() {
        setOrientation(VERTICAL);
    }
    
    /**
     * 
     * @param mBCouponList
     * @param itemClickListener
     * @param maxItemCount  该参数用来控制dialog的大小，只适用于需要全屏展示的情况
     */
    public void setData(CouponListResponse.CouponListPushed[] mBCouponList,
                    final OnClickListener itemClickListener, int maxItemCount) {
        // A null array or listener leaves the current views untouched.
        if (mBCouponList == null || itemClickListener == null) {
            return;
        }
        // count is the smaller of the array length and maxItemCount. For example, 5 coupons with a
        // limit of 3 give 3 rows, and 2 coupons give 2 rows.
        int count=maxItemCount;
        //展示条数不超过数据条数
        if(mBCouponList.length<=maxItemCount){
            count=mBCouponList.length;
        }
        // The context field must be set before createSpacer runs, because the spacer views are
        // built from it.
        context = getContext();
        removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(context);
        // An empty array still clears the old views, but no spacers are added.
        if (count == 0) {
            return;
        }
        //创建间隙
        //如果只有一项内容，间隔为25dp，否则固定为15dp
        int space=15;
        // With one row the layout is 25 dp, an 80 dp row, then 25 dp. With three rows it is 15,
        // 80, 10, 80, 10, 80, 15.
        if(count==1){
            space=25;
        }
         addView(createSpacer(space));
        for (int i = 0; i < count; i++) {

            View itemView = inflater.inflate(
                    ResUtils.layout(context, "wallet_personal_b_coupon_item"),
                    null);
            TextView couponName = (TextView) itemView
                    .findViewById(ResUtils.id(context, "coupon_name"));
            TextView couponSubName = (TextView) itemView
                    .findViewById(ResUtils.id(context, "coupon_sub_name"));
            TextView couponDisCount = (TextView) itemView
                    .findViewById(ResUtils.id(context, "discount_content"));
            Button btn=(Button)itemView.findViewById(ResUtils.id(context, "apply_coupon_btn"));
            // The row index is stored as an Integer, which the activity casts back when it handles
            // the click.
            btn.setTag(i);
            btn.setOnClickListener(new OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    itemClickListener.onClick(v);
                }
            });
            couponName.setText(mBCouponList[i].sp_name);
            couponSubName.setText(mBCouponList[i].coupon_rule);
            couponDisCount.setText(""+mBCouponList[i].coupon_amount);
            TextView renminbi =(TextView) itemView
                    .findViewById(ResUtils.id(context, "renminbi"));
            // The unit label is shown only for template_type 1 or 2 with a non-zero amount: type 1
            // shows 元 and type 2 shows 折. Any other type, or an amount of 0, hides the label.
            if((mBCouponList[i].template_type==1
                            || mBCouponList[i].template_type==2)
                            && (mBCouponList[i].coupon_amount!=0)){
                // 现金券
                if(mBCouponList[i].template_type==1){
                    renminbi.setText("元");
                }else{
                    renminbi.setText("折");
                }
                renminbi.setVisibility(View.VISIBLE);
            }else{
                renminbi.setVisibility(View.GONE);
            }
            // Each row gets a fixed height of 80 dp whatever its text.
            LayoutParams couponItemParams = new LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    DisplayUtils.dip2px(getContext(), 80));
            addView(itemView,couponItemParams);
            itemViews.add(itemView);
            if(i==(count-1)){
                addView(createSpacer(space));
            }else{
                //每项之间的间距为10dp
                addView(createSpacer(10));
            }
        }
    }
    private View createSpacer(int spaceDp){
         View view=new View(context);
         LayoutParams spaceParams = new LayoutParams(
                         LayoutParams.MATCH_PARENT,
                         DisplayUtils.dip2px(getContext(), spaceDp));
         view.setLayoutParams(spaceParams);
         view.setBackgroundColor(getResources().getColor(android.R.color.transparent));
         return view;
    }
    /**
     * Indexes outside the rows built by setData are ignored. A row without the claimed-state
     * layout or the button is tolerated, with only the parts found being changed.
     */
    public void chageCouponViewState(int index){
        //显示选中项的已领取状态，隐藏领取按钮
        if(index<0 || itemViews==null || index>=itemViews.size()){
            return;
        }
        View itemView=itemViews.get(index);
        if(itemView!=null){
            LinearLayout applyedState=(LinearLayout)itemView
                            .findViewById(ResUtils.id(context, "coupn_state_applyed"));
            Button btn =(Button)itemView.findViewById(ResUtils.id(context, "apply_coupon_btn"));
            if(applyedState!=null){
                applyedState.setVisibility(View.VISIBLE);
            }
            if(btn!=null){
                btn.setVisibility(View.GONE);
            }
        }
    }
}
