/*
 * Shows a grid of gifts with the user's balance and sends the chosen gift. notifyRefresh loads the
 * list and makes the first gift active; a grid tap or setPostion changes the selection. A tap also
 * reports the position to the hosting PlayerLiveActivity, which must be the Context. The send
 * button checks network, selection and balance, then starts a flying-gift animation from the
 * chosen cell's image into the group given to init. It then debits ExamApplication.YuanbaoNumber
 * and sends a gift message through SocketDataManager. The button label doubles as state: "充值" when
 * the balance is zero, "发送" otherwise.
 */
package com.solvito.tiku.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.live_activity.PlayerLiveActivity;
import com.solvito.newer.tiku.test_activity.RechargeActivity;
import com.solvito.tiku.info.GiftPanelInfo;
import com.solvito.tiku.socket.SocketDataManager;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GiftPanelView extends LinearLayout implements View.OnClickListener {
    private Context mContext;
    private GridView mGridView;
    private GiftPanelAdpter mGiftPanelAdpter;
    private List<GiftPanelInfo> mGiftPanelInfoList;

    /**
     * The gift that a send uses. It is null until a non-empty list arrives, and a send with null
     * shows a prompt instead.
     */
    private GiftPanelInfo mGiftPanelInfo = null;
    private ColorTextView btn_gift_send;
    private ViewGroup mViewGrop;
    private TextView yuanbao_number;
    /**
     * Maps each adapter position to the image view bound for it in getView. The send path reads
     * the animation's start point from it.
     */
    private HashMap<Integer, View> MapPostionts = new HashMap<Integer, View>();

    /**
     * Index of the active gift; 0 matches notifyRefresh making the first gift active.
     */
    private int mPosition = 0;

    public GiftPanelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initView();
    }

    public GiftPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    public GiftPanelView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    /**
     * Selects a gift by index from outside, without notifying the activity. An index outside the
     * list clears every flag and leaves mGiftPanelInfo unchanged.
     */
    public void setPostion(int position) {
        mPosition = position;
        refreshSelectGift();
        mGiftPanelAdpter.notifyDataSetChanged();
    }

    /**
     * Clears all flags, then flags and adopts only the entry at mPosition. For an empty or null
     * list, nothing is flagged.
     */
    private void refreshSelectGift() {
        clearAllSelect();
        if (mGiftPanelInfoList != null) {
            for (int i = 0; i < mGiftPanelInfoList.size(); i++) {
                if (i == mPosition) {
                    mGiftPanelInfo = mGiftPanelInfoList.get(i);
                    mGiftPanelInfo.IsSelect = true;
                    return;
                }
            }
        }
    }


    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View layout = inflater.inflate(R.layout.view_gift_panel, null);
        addView(layout);
        mGiftPanelInfoList = new ArrayList<GiftPanelInfo>();
        mGridView = (GridView) layout.findViewById(R.id.gridview_gift_panel);
        btn_gift_send = (ColorTextView) layout.findViewById(R.id.btn_gift_send);
        yuanbao_number = (TextView) layout.findViewById(R.id.yuanbao_number);
        btn_gift_send.setOnClickListener(this);
        mGiftPanelAdpter = new GiftPanelAdpter();
        mGridView.setAdapter(mGiftPanelAdpter);

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // mPosition is updated before the early return, so tapping the already-selected
                // gift still sets the animation start position.
                mPosition = position;
                GiftPanelInfo info = mGiftPanelInfoList.get(position);
                // Re-tapping the selected gift does nothing beyond tracking, so the activity is
                // not told again.
                if (info.IsSelect) {
                    SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                    return;
                }

                clearAllSelect();
                info.IsSelect = true;
                mGiftPanelInfo = info;
                reFreshBtnState();
                mGiftPanelAdpter.notifyDataSetChanged();
                ((PlayerLiveActivity) mContext).setGiftPanelTranPostion(position);
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });

        findViewById(R.id.lin_pay).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.startActivity(new Intent(mContext, RechargeActivity.class));
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        findViewById(R.id.re_gift).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.v("re_gift", "re_gift");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    protected void reFreshBtnState() {
        btn_gift_send.setBackResource(R.attr.new_selector_button_orange_buy);
    }

    protected void clearAllSelect() {
        if (mGiftPanelInfoList != null) {
            for (int i = 0; i < mGiftPanelInfoList.size(); i++) {
                mGiftPanelInfoList.get(i).IsSelect = false;
            }
        }
    }

    /**
     * The caller's list is copied into the adapter's own list, so later changes to result do not
     * reach the grid.
     */
    public void notifyRefresh(List<GiftPanelInfo> result) {
        mGiftPanelInfoList.clear();
        mGiftPanelInfoList.addAll(result);
        mGiftPanelAdpter.notifyDataSetChanged();
        // An empty list leaves no active gift; after a refresh the first gift is the active one even
        // though its IsSelect flag is not set here.
        mGiftPanelInfo = result.isEmpty() ? null : result.get(0);
        // Keeps the button label in step with the balance, because onClick reads the label to
        // choose the recharge path.
        yuanbao_number.setText(ExamApplication.YuanbaoNumber + "");
        if (ExamApplication.YuanbaoNumber == 0) {
            btn_gift_send.setText("充值");
        } else {
            btn_gift_send.setText("发送");
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_gift_send) {
            if (!Utils.isNetConnected(mContext)) {
                Toast.makeText(mContext, "请检测您的网络", 1000).show();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            if (mGiftPanelInfo == null) {
                Toast.makeText(mContext, "请选项礼物", 1000).show();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            if (btn_gift_send.getText().toString().equals("充值")) {
                mContext.startActivity(new Intent(mContext, RechargeActivity.class));
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            if (ExamApplication.YuanbaoNumber < mGiftPanelInfo.GiftDisplayPrice) {
                Toast.makeText(mContext, "余额不足，请充值", 1000).show();
                mContext.startActivity(new Intent(mContext, RechargeActivity.class));
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            // Takes the start point from the image view stored for mPosition. It relies on getView
            // having bound that position.
            MapPostionts.get(mPosition).getLocationInWindow(startP);
            Log.v("FlowerAnimate", "startP ::" + startP);
            FlowerAnimate.newInstance(mViewGrop, mGiftPanelInfo.GiftImgUrl, startP).play();
            // The balance is debited locally before the socket send, so the shown number drops at
            // once.
            ExamApplication.YuanbaoNumber -= mGiftPanelInfo.GiftDisplayPrice;
            yuanbao_number.setText("" + ExamApplication.YuanbaoNumber);
            SocketDataManager.getSocketDataInstance().SendData(
                    SocketDataManager.getSocketDataInstance()
                            .creatGiftComent(mGiftPanelInfo));
            if (ExamApplication.YuanbaoNumber == 0) {
                btn_gift_send.setText("充值");
            } else {
                btn_gift_send.setText("发送");
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    /**
     * Adapter over mGiftPanelInfoList; the item id is simply the position.
     */
    class GiftPanelAdpter extends BaseAdapter {

        @Override
        public int getCount() {
            return mGiftPanelInfoList.size();
        }

        @Override
        public Object getItem(int arg0) {
            return mGiftPanelInfoList.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(int arg0, View convertView, ViewGroup arg2) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.view_gift_panel_item, null);
                viewHolder.gift_vod_down_over = (ImageView) convertView.findViewById(R.id.gift_vod_down_over);
                viewHolder.im_gift_panel = (ImageView) convertView.findViewById(R.id.im_gift_panel);
                viewHolder.gift_floer_name = (ColorTextView) convertView.findViewById(R.id.gift_floer_name);
                viewHolder.gift_floer_price = (ColorTextView) convertView.findViewById(R.id.gift_floer_price);
                viewHolder.gift_mywallet_yuanbao = (ImageView) convertView.findViewById(R.id.gift_mywallet_yuanbao);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Position 0 is stored only on its first bind, because isPutOk then blocks later
            // overwrites. Every other position is overwritten on each bind. So the start view for
            // the first gift stays the first view ever bound to it.
            if (arg0 != 0 || !isPutOk) {
                Log.v("arg0", "arg0 = " + arg0 + ",viewHolder.im_gift_panel = " + viewHolder.im_gift_panel.toString());
                MapPostionts.put(arg0, viewHolder.im_gift_panel);
            }
            if (arg0 == 0) {
                isPutOk = true;
            }


            GiftPanelInfo info = mGiftPanelInfoList.get(arg0);
            // The selection mark and name colour follow the IsSelect flag. After notifyRefresh no
            // item is flagged, so none is highlighted even though the first is active.
            if (info.IsSelect) {
                viewHolder.gift_vod_down_over.setVisibility(View.VISIBLE);
                viewHolder.gift_floer_name.setColorResource(R.attr.new_wenzi_buy);
            } else {
                viewHolder.gift_vod_down_over.setVisibility(View.GONE);
                viewHolder.gift_floer_name.setColorResource(R.attr.new_wenzi_zhong);
            }

            ExamApplication.imageLoader.displayImage(info.GiftImgUrl, viewHolder.im_gift_panel);

            viewHolder.gift_floer_name.setText(info.GiftName);
            viewHolder.gift_floer_price.setText(info.GiftDisplayPrice + "");
            return convertView;
        }
    }

    class ViewHolder {
        ImageView gift_vod_down_over;
        ImageView im_gift_panel;
        ColorTextView gift_floer_name;
        ColorTextView gift_floer_price;
        ImageView gift_mywallet_yuanbao;
    }

    /**
     * Supplies the container the send animation is drawn into; it should be called before any
     * send.
     */
    public void init(ViewGroup mViewGrop) {
        this.mViewGrop = mViewGrop;
    }

    /**
     * Refreshes the shown balance and label after the balance changes elsewhere, such as after a
     * recharge.
     */
    public void refrshYuanbao() {
        yuanbao_number.setText(ExamApplication.YuanbaoNumber + "");
        if (ExamApplication.YuanbaoNumber == 0) {
            btn_gift_send.setText("充值");
        } else {
            btn_gift_send.setText("发送");
        }

    }

    /**
     * Reused buffer that getLocationInWindow fills with the window x and y of the chosen gift's
     * image.
     */
    int[] startP = new int[2];
    /**
     * Set once position 0 has been bound; after that, getView stops replacing the stored view for
     * position 0.
     */
    private boolean isPutOk = false;
}
