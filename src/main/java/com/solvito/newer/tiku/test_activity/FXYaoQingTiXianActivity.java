/*
 * Builds the screen for withdrawing invitation earnings. onCreate starts three Runnables through
 * Utils.executeTask: one loads the amount tiers, the balance and the rule text; one loads the ID
 * name and number; one checks whether a bank card is bound. Each Runnable stores its results in
 * activity fields and then posts SUCESS or FAILED to its own Handler, which updates the views. A
 * withdrawal goes through only in this order: the ID data is present, a card is bound (isCome),
 * and a tier has been tapped (TixianJinE > 0). A successful withdrawal sets RESULT_OK, finishes
 * this screen and opens the withdrawal record list.
 */
package com.solvito.newer.tiku.test_activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.dialog.FXYaoQingShouYi2Dialog;
import com.solvito.newer.tiku.util.StatusBarUtil;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.util.HttpUtil;
import com.solvito.tiku.util.NO2Click;
import com.solvito.tiku.util.ToastUtils;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyGridView;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FXYaoQingTiXianActivity extends FragmentActivity implements View.OnClickListener{
    private ImageView mBack;
    private MyGridView gridView;
    private TextView tiian_yu_e;
    private TextView tixian_btn;
    private LinearLayout tixian_jilu_btn;
    /**
     * Backs the tier grid. It is filled only in mHandler2, from the list built off the main
     * thread, and each successful tier load appends to it.
     */
    private ArrayList<YaoQingTiXianListInfo> mLists = new ArrayList<YaoQingTiXianListInfo>();
    private FXYaoQingTiXianAdapter mAdapter;
    /**
     * The account balance from CurrentAgentInfo.UserMoney. The adapter compares it with each
     * tier's LimitBalanceAmount to decide which tiles can be tapped, and subtracts the chosen
     * amount from it for the remaining-balance text.
     */
    private double mYue = 0.00;
    private MyDialog mMyDialog;
    /**
     * The tier amount the user selected. It stays 0.00 until a tile is tapped, and onClick refuses
     * to withdraw while it is not above zero.
     */
    private double TixianJinE = 0.00;
    /**
     * Holds the server's Msg from a failed withdrawal reply, so mHandler3 can show it. When it is
     * empty, mHandler3 shows a generic failure toast instead.
     */
    private String mHMsg;
    private LinearLayout shiming_btn,bangding_btn;
    private TextView bangding_tv,shiming_tv;
    private LinearLayout shouyi_info_layout;
    private TextView shouyi_info_tv;
    /**
     * Filled by GetBindInfo. Every check in this class counts the user as unverified when either
     * value is empty or equals "null" in any letter case.
     */
    private String IDCardName,IDCardNo;
    /**
     * Message codes used by all four Handlers to split success from failure.
     */
    private static final int SUCESS = 1;
    private static final int FAILED = 2;
    /**
     * The tile selected last. When another tile is tapped, this one gets its normal background
     * back, so only one tile looks selected at a time.
     */
    private RelativeLayout layout_temp;
    private String DrawCashRuleNotice;
    private TextView guize_tv;
    /**
     * initView must run first because it creates mMyDialog. The loading dialog is dismissed only
     * by mHandler, so it stays up until GetBindInfo answers, whatever the other two tasks do.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fx_yaoqing_tixian_layout);
        StatusBarUtil.setTransparent(FXYaoQingTiXianActivity.this);
        StatusBarUtil.setAndroidNativeLightStatusBar(FXYaoQingTiXianActivity.this,true);
        initView();
        mMyDialog.show();
        Utils.executeTask(new GetDrawCashAmountList());
        Utils.executeTask(new GetBindInfo());//获取认证信息
        Utils.executeTask(new GetBindInfo1());//获取绑定信息
    }

    private void initView() {
        mMyDialog = new MyDialog(FXYaoQingTiXianActivity.this,R.style.dialog);
        mMyDialog.setTextTip("加载中");
        mBack = (ImageView) findViewById(R.id.back);
        mBack.setOnClickListener(this);
        gridView = (MyGridView) findViewById(R.id.gridView);
        tiian_yu_e = (TextView) findViewById(R.id.tiian_yu_e);
        tixian_btn = (TextView) findViewById(R.id.tixian_btn);
        tixian_btn.setOnClickListener(this);
        tixian_jilu_btn = (LinearLayout) findViewById(R.id.tixian_jilu_btn);
        tixian_jilu_btn.setOnClickListener(this);
        bangding_btn = (LinearLayout) findViewById(R.id.bangding_btn);
        bangding_btn.setOnClickListener(this);
        shiming_btn = (LinearLayout) findViewById(R.id.shiming_btn);
        shiming_btn.setOnClickListener(this);
        bangding_tv = (TextView) findViewById(R.id.bangding_tv);
        shiming_tv = (TextView) findViewById(R.id.shiming_tv);
        guize_tv = (TextView) findViewById(R.id.guize_tv);
        shouyi_info_layout = (LinearLayout) findViewById(R.id.shouyi_info_layout);
        shouyi_info_layout.setOnClickListener(this);
        shouyi_info_tv = (TextView) findViewById(R.id.shouyi_info_tv);

        // The adapter reads mLists, mYue and the other fields of this activity directly, so it
        // shows nothing until mHandler2 appends the tiers and calls notifyDataSetChanged.
        mAdapter = new FXYaoQingTiXianAdapter();
        gridView.setAdapter(mAdapter);
    }

    /**
     * Every branch is guarded by NO2Click.isFastClick. The click is passed to trackViewOnClick
     * after the switch, even when a branch exits early with break or is skipped.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.bangding_btn://绑定银行卡
                if(!NO2Click.isFastClick()){//防止连续点击
                    // Binding a card is refused until the ID data exists. The current isCome flag
                    // is passed to the binding screen under the key "isCome".
                    if(TextUtils.isEmpty(IDCardName)|| "null".equalsIgnoreCase(IDCardName)
                            || TextUtils.isEmpty(IDCardNo) || "null".equalsIgnoreCase(IDCardNo)){
                        //没有做实名认证
                        ToastUtils.showToast2(FXYaoQingTiXianActivity.this,"请先完成实名认证",Toast.LENGTH_SHORT);
                    }else {
                        //做了实名认证
                        intent = new Intent(FXYaoQingTiXianActivity.this,FXYaoQingRenZheng1Activity.class);
                        //把用户绑定信息精度给到绑定页面
                        intent.putExtra("isCome",isCome);
                        startActivityForResult(intent,REQUEST_BIND_CARD);
                    }
                }
                break;
            case R.id.shiming_btn://实名认证
                if(!NO2Click.isFastClick()){//防止连续点击
                    // The same button opens one of two screens. With no ID data it opens the
                    // verification form; otherwise it opens the verified page. Each uses its own
                    // request code, so onActivityResult knows to reload the ID data.
                    if(TextUtils.isEmpty(IDCardName)|| "null".equalsIgnoreCase(IDCardName)
                            || TextUtils.isEmpty(IDCardNo) || "null".equalsIgnoreCase(IDCardNo)){
                        //没有做实名认证
                        intent = new Intent(FXYaoQingTiXianActivity.this, FXYaoQingBDShiMingActivity.class);
                        //把用户绑定信息精度给到绑定页面
                        intent.putExtra("IDCardName",IDCardName);
                        intent.putExtra("IDCardNo",IDCardNo);
                        startActivityForResult(intent,REQUEST_RENZHENG_SHIMING);
                    }else {
                        //做了实名认证
                        intent = new Intent(FXYaoQingTiXianActivity.this,FXYaoQingRenZhengSuccessActivity.class);
                        //把用户绑定信息精度给到绑定页面
                        intent.putExtra("IDCardName",IDCardName);
                        intent.putExtra("IDCardNo",IDCardNo);
                        startActivityForResult(intent,REQUEST_RENZHENGSUCCESS);
                    }
                }
                break;
            case R.id.shouyi_info_layout:
                if(!NO2Click.isFastClick()){//防止连续点击
                    //提示弹窗
                    FXYaoQingShouYi2Dialog dialog = new FXYaoQingShouYi2Dialog(FXYaoQingTiXianActivity.this);
                    dialog.show();
                }
                break;
            case R.id.tixian_btn:
                if(!NO2Click.isFastClick()){//防止连续点击
                    // The checks run in order. Example: the user is verified, the card is bound,
                    // and no tile has been tapped; then TixianJinE is 0.00, so the "choose an
                    // amount" toast appears and no request is sent.
                    if(TextUtils.isEmpty(IDCardName)|| "null".equalsIgnoreCase(IDCardName)
                            || TextUtils.isEmpty(IDCardNo) || "null".equalsIgnoreCase(IDCardNo)){
                        //没有做实名认证
                        ToastUtils.showToast2(FXYaoQingTiXianActivity.this,"请实名认证后再提现",Toast.LENGTH_SHORT);
                        // This break leaves the whole switch, so the card check below is skipped.
                        break;
                    }
                    if(isCome){
                        //绑定了银行卡
                        //开始提现
                        if(TixianJinE>0){
                            //开始申请提现
                            Utils.executeTask(new GetApplyDrawCash());
                        }else {
                            ToastUtils.showToast2(FXYaoQingTiXianActivity.this,"请选择提现金额",Toast.LENGTH_SHORT);
                            break;
                        }
                    }else {
                        ToastUtils.showToast2(FXYaoQingTiXianActivity.this,"请绑银行卡后再提现",Toast.LENGTH_SHORT);
                    }

                }
                break;
            case R.id.tixian_jilu_btn:
                if(!NO2Click.isFastClick()){//防止连续点击
                    //跳转提现记录
                    intent = new Intent(FXYaoQingTiXianActivity.this,FXYaoQingTiXianJiLuActivity.class);
                    startActivity(intent);
                }
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * These codes only need to differ from each other; onActivityResult tells the returning
     * screens apart by them.
     */
    private static final int REQUEST_BIND_CARD = 0x666;
    private static final int REQUEST_RENZHENG_SHIMING = 0x777;
    private static final int REQUEST_RENZHENGSUCCESS = 0x888;

    /**
     * Only RESULT_OK triggers a reload. The card-binding screen re-runs GetBindInfo1 to refresh
     * isCome. Both verification screens re-run GetBindInfo to refresh the ID name and number.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(resultCode == RESULT_OK){//成功返回了
            switch (requestCode){
                case REQUEST_BIND_CARD://绑定银行卡
                    Utils.executeTask(new GetBindInfo1());
                    break;
                case REQUEST_RENZHENG_SHIMING://实名认证
                    Utils.executeTask(new GetBindInfo());//获取认证信息
                    break;
                case REQUEST_RENZHENGSUCCESS://实名认证
                    Utils.executeTask(new GetBindInfo());//获取认证信息
                    break;
            }
        }
    }

    /**
     * 提现
     */
    class GetApplyDrawCash implements Runnable{

        /**
         * Posts the selected amount to the withdrawal endpoint. A MsgCode of 1 counts as success.
         * Any other code stores Msg in mHMsg and reports FAILED. An exception reports FAILED and
         * leaves mHMsg as it was.
         */
        @Override
        public void run() {
            String url = getString(R.string.url_agentmember_applyDrawCash);
            List<HashMap<String,String>> params;
            HashMap<String,String> param;
            try {
                // HttpUtil.post takes a list of maps, each holding one "key" entry and one "value"
                // entry for a single form field.
                params = new ArrayList<HashMap<String, String>>();

                param =  new HashMap<String, java.lang.String>();
                param.put("key", "DrawCashAmount");
                // The double is turned into text by string concatenation, so a 50-yuan tier is
                // sent as "50.0".
                param.put("value",""+TixianJinE);
                params.add(param);

                String result = HttpUtil.post(url,params);

                JSONObject jsonObject2 = new JSONObject(result);
                // optInt returns 0 when MsgCode is missing or not a number, so such a reply counts
                // as a failure.
                int MsgCode = jsonObject2.optInt("MsgCode");
                if(MsgCode==1){
                    mHandler3.sendEmptyMessage(SUCESS);
                }else {
                    mHMsg = jsonObject2.optString("Msg");
                    mHandler3.sendEmptyMessage(FAILED);
                }
            } catch (Exception e) {
                e.printStackTrace();
                mHandler3.sendEmptyMessage(FAILED);
            }
        }
    }
    /**
     * 获取提现金额默认等级线
     */
    class GetDrawCashAmountList implements Runnable{

        /**
         * Reads Data.DrawCashList into a new list and hands it to mHandler2 as msg.obj, so mLists
         * is changed only on the Handler's thread. If Data or CurrentAgentInfo is missing,
         * optJSONObject returns null and the next call throws. The catch then reports FAILED.
         */
        @Override
        public void run() {
            String url = getString(R.string.url_agentmember_getDrawCashAmountList);
            try {

                HttpDownload hDownload = new HttpDownload(url);
                String result = hDownload.getContent();

                JSONObject jsonObject2 = new JSONObject(result);
                int MsgCode = jsonObject2.optInt("MsgCode");
                if(MsgCode==1){
                    JSONObject jsonObject3 = jsonObject2.optJSONObject("Data");
                    JSONArray jsonArray = jsonObject3.getJSONArray("DrawCashList");
                    ArrayList<YaoQingTiXianListInfo> list = new ArrayList<YaoQingTiXianListInfo>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        YaoQingTiXianListInfo info = new YaoQingTiXianListInfo();
                        // optDouble returns NaN for a missing field. Any comparison with NaN is
                        // false, so a tier without LimitBalanceAmount is drawn as disabled.
                        info.SingleAmount = jsonObject.optDouble("SingleAmount");
                        info.LimitBalanceAmount = jsonObject.optDouble("LimitBalanceAmount");
                        list.add(info);
                    }
                    JSONObject jsonObject4 = jsonObject3.optJSONObject("CurrentAgentInfo");
                    // mYue and DrawCashRuleNotice are set before the message is sent, so mHandler2
                    // and the adapter can read them.
                    mYue = jsonObject4.optDouble("UserMoney");
                    DrawCashRuleNotice = jsonObject3.optString("DrawCashRuleNotice");
                    mHandler2.obtainMessage(SUCESS, list).sendToTarget();
                }else {
                    mHandler2.sendEmptyMessage(FAILED);
                }
            } catch (Exception e) {
                e.printStackTrace();
                mHandler2.sendEmptyMessage(FAILED);
            }
        }
    }
    /**
     * True only after GetBindInfo1 has seen a reply starting with "true". It starts false, so
     * withdrawing is blocked until that answer arrives.
     */
    private boolean isCome = false;//是否绑定了银行卡
    /**
     * 是否绑定了银行卡
     */
    class GetBindInfo1 implements Runnable{

        /**
         * The URL is filled in with the current user's id. Any reply body not starting with
         * "true", including an empty one, sets isCome to false. An exception leaves isCome
         * unchanged but still makes mHandler4 show the unbound label.
         */
        @Override
        public void run() {
            String url = getString(R.string.url_agentmember_IsCome,""+ExamApplication.getAccountInfo().userId);
            try {

                HttpDownload hDownload = new HttpDownload(url);
                String result = hDownload.getContent();
                if(!TextUtils.isEmpty(result) && result.startsWith("true")){
                    isCome = true;
                }else {
                    isCome = false;
                }
                mHandler4.sendEmptyMessage(SUCESS);

            } catch (Exception e) {
                e.printStackTrace();
                mHandler4.sendEmptyMessage(FAILED);
            }
        }
    }
    /**
     * 获取绑定信息
     */
    class GetBindInfo implements Runnable{

        /**
         * getString throws when a key is missing, and that ends in FAILED. A JSON null is returned
         * as the text "null", which the checks in this class treat as unverified.
         */
        @Override
        public void run() {
            String url = getString(R.string.url_agentmember_bindinfo);
            try {

                HttpDownload hDownload = new HttpDownload(url);
                String result = hDownload.getContent();

                JSONObject jsonObject2 = new JSONObject(result);
                int MsgCode = jsonObject2.optInt("MsgCode");
                if(MsgCode==1){
                    JSONObject object = jsonObject2.optJSONObject("Data");
                    IDCardName = object.getString("IDCardName");
                    IDCardNo = object.getString("IDCardNo");
                    mHandler.sendEmptyMessage(SUCESS);
                }else {
                    mHandler.sendEmptyMessage(FAILED);
                }
            } catch (Exception e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(FAILED);
            }
        }
    }

    /**
     * Handles the ID-data result. Both outcomes dismiss the loading dialog. On FAILED the
     * verification label is not changed.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case SUCESS://成功
                    if(mMyDialog!=null){
                        mMyDialog.dismiss();
                    }
                    if(TextUtils.isEmpty(IDCardName)|| "null".equalsIgnoreCase(IDCardName)
                            || TextUtils.isEmpty(IDCardNo) || "null".equalsIgnoreCase(IDCardNo)){
                        //没有做实名认证
                        shiming_tv.setText("去实名");
                    }else {
                        //做了实名认证
                        shiming_tv.setText("已实名");
                    }
                    break;
                case FAILED:
                    if(mMyDialog!=null){
                        mMyDialog.dismiss();
                    }
                    break;
            }
        }
    };
    /**
     * Sets the card label from isCome. On FAILED it shows the unbound text but does not reset
     * isCome.
     */
    private Handler mHandler4 = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case SUCESS://成功
                    if(isCome){
                        bangding_tv.setText("已绑定");
                    }else {
                        bangding_tv.setText("去绑定");
                    }
                    break;
                case FAILED:
                    bangding_tv.setText("去绑定");
                    break;
            }
        }
    };


    /**
     * Shows the rule text and the balance, then appends the tiers. FAILED changes nothing, so the
     * grid stays empty and the balance text keeps its layout default.
     */
    private Handler mHandler2 = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case SUCESS://成功
                    if(!TextUtils.isEmpty(DrawCashRuleNotice) && !"null".equalsIgnoreCase(DrawCashRuleNotice)){
                        // Every space character is removed from the rule text before it is shown.
                        // An empty rule, or the text "null", clears the view.
                        guize_tv.setText(DrawCashRuleNotice.replace(" ",""));
                    }else {
                        guize_tv.setText("");
                    }
                    tiian_yu_e.setText("提现后账户剩余："+ Utils.getNum2(mYue)+"元");
                    mLists.addAll((List<YaoQingTiXianListInfo>) msg.obj);
                    mAdapter.notifyDataSetChanged();
                    break;
                case FAILED:
                    break;
            }
        }
    };
    /**
     * On success the record screen is started from this activity while it is finishing. On
     * failure, the server message is preferred over the generic text.
     */
    private Handler mHandler3 = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case SUCESS://成功
                    setResult(RESULT_OK);
                    finish();
                    // 跳转提现记录
                    Intent intent = new Intent(FXYaoQingTiXianActivity.this,FXYaoQingTiXianJiLuActivity.class);
                    startActivity(intent);
                    break;
                case FAILED:
                    if(TextUtils.isEmpty(mHMsg)){
                        ToastUtils.showToast2(FXYaoQingTiXianActivity.this,"提现失败！",Toast.LENGTH_SHORT);
                    }else {
                        ToastUtils.showToast2(FXYaoQingTiXianActivity.this,mHMsg,Toast.LENGTH_SHORT);
                    }
                    break;
            }
        }
    };


    /**
     * Draws one tile per tier. A tile is enabled only when the balance is strictly above the
     * tier's LimitBalanceAmount. Example: with a balance of 100 and a limit of 100, the tile is
     * drawn at 0.5 alpha and is not clickable.
     */
    class FXYaoQingTiXianAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mLists.size();
        }

        @Override
        public Object getItem(int position) {
            return mLists.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Recycled rows reuse the ViewHolder kept in the view's tag, so the views are looked
            // up only once per inflated row.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.item_fx_yaoqing_tixian_list, null);
                holder.layout = (RelativeLayout) convertView.findViewById(R.id.layout);
                holder.money = (TextView) convertView.findViewById(R.id.money);
                holder.money_info = (TextView) convertView.findViewById(R.id.money_info);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final YaoQingTiXianListInfo info = mLists.get(position);

            holder.money.setText(Utils.getNum2(info.SingleAmount)+"元");
            holder.money_info.setText("余额大于"+Utils.getNum2(info.LimitBalanceAmount));
            if(mYue > info.LimitBalanceAmount){
                holder.layout.setAlpha(1);
                holder.layout.setClickable(true);
                // A new listener is attached each time the row is bound, so it always uses the
                // tier at the current position.
                holder.layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(!NO2Click.isFastClick()){//防止连续点击
                            if(layout_temp != null){
                                layout_temp.setBackgroundResource(R.drawable.fx_yaoqing_tixian_list_bk_bg);
                            }
                            holder.layout.setBackgroundResource(R.drawable.fx_yaoqing_tixian_list_bk_bg3);
                            // Example: balance 120 and a 50-yuan tier. The remaining balance shown
                            // is 70, the button reads 50, and the credited amount shown is 50 ×
                            // 0.90 = 45.
                            tiian_yu_e.setText("提现后账户剩余："+Utils.getNum2(mYue-info.SingleAmount)+"元");
                            tixian_btn.setText("立即提现"+Utils.getNum2(info.SingleAmount)+"元");
                            shouyi_info_tv.setText("实际入账收益："+Utils.getNum2(info.SingleAmount*0.90)+"元");
                            TixianJinE = info.SingleAmount;
                            // Stored so the next tap on another tile can restore this tile's
                            // background.
                            layout_temp = holder.layout;//把当前布局赋值给临时布局
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }else {
                holder.layout.setAlpha(0.5f);
                holder.layout.setClickable(false);
            }

            return convertView;
        }

        class ViewHolder {
            RelativeLayout layout;
            TextView money,money_info;
        }
    }
    /**
     * Removes any messages still queued for the four Handlers, so none of them updates views after
     * the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        if(mHandler != null){
            mHandler.removeCallbacksAndMessages(null);
        }
        if(mHandler2 != null){
            mHandler2.removeCallbacksAndMessages(null);
        }
        if(mHandler3 != null){
            mHandler3.removeCallbacksAndMessages(null);
        }
        if(mHandler4 != null){
            mHandler4.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }
    /**
     * One tier as parsed from DrawCashList: the amount to withdraw and the balance it requires.
     */
    class YaoQingTiXianListInfo{
        public double SingleAmount;
        public double LimitBalanceAmount;
    }
}
