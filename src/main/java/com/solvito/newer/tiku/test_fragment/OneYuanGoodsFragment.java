/*
 * Shows a list of purchasable items with the user's balance, and lets the user buy or open each
 * one. After the view is built, a background task reads the user's balance and then a second task
 * loads the product list into `lists`. `mHandler` then either refreshes the `ListView` or shows
 * the empty layout. Tapping a buy button posts an order. If the balance covers it, the order
 * finishes locally; otherwise a payment activity opens with the server's response. Background work
 * runs through `Utils.executeTask`, and UI changes come back through `mHandler` or
 * `runOnUiThread`; `initView` must run before `onActivityCreated` because it creates the dialog
 * that the latter shows.
 */
package com.solvito.newer.tiku.test_fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.solvito.alipay.Keys;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.GoodsInfo;
import com.solvito.newer.tiku.chapter_activity.CCPlayChapterActivity;
import com.solvito.newer.tiku.test_activity.OneYuanPayDialog;
import com.solvito.tiku.chapter.download.DownloadInfo;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.live.vod.HandoutLookActivity;
import com.solvito.tiku.util.HttpUtil;
import com.solvito.tiku.util.IntentUtil;
import com.solvito.tiku.util.StatisticRunnable;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyDialogRed;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Takes its sliding panel and refresh listener through the constructor rather than through
 * arguments, so the host must construct it directly with both.
 */
public class OneYuanGoodsFragment extends Fragment {
    public ListView mListView;
    private ArrayList<GoodsInfo> lists = new ArrayList<>();
    private ListAdapter mAdapter;
    /**
     * Filled from the server's UserMoney field and read when an order is created: a value of 1 or
     * more sends deduct "1". After an order that needs no payment it is lowered by 1 locally, so
     * the next toast shows the new figure without waiting for a reload.
     */
    public double elseMoney = 0;//余额
    private View footerView;
    private LinearLayout mEmptyLayout;
    /**
     * Set on the worker thread from the order response and read in the UI-thread callback that
     * follows; zhifumoney decides whether payment is needed.
     */
    protected double zhifumoney;
    protected String ordername;
    protected String time;
    protected String duration;
    private MyDialogRed mMyDialog;
    /**
     * Raw order response, kept so it can be handed unchanged to the payment activity.
     */
    private String post;
    private IWXAPI api;
    /**
     * Defaults of -1 and 100 stay in place unless the host activity's intent carries these extras;
     * both values go to every statistics call and to the payment activity.
     */
    private int NoticeId = -1;
    private int SourceType = 100;
    private static final int SUCCESS = 1;
    private static final int FAILED = 2;
    private SlidingUpPanelLayout mLayout;
    private Listener mlistener;
    /**
     * Bound to the looper of the thread that constructs the fragment. Both messages close the
     * loading dialog; SUCCESS hides the empty layout and redraws the list, FAILED shows the empty
     * layout and leaves the old rows.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SUCCESS:
                    mMyDialog.dismiss();
                    mEmptyLayout.setVisibility(View.GONE);
                    mAdapter.notifyDataSetChanged();
                    break;
                case FAILED:
                    mMyDialog.dismiss();
                    mEmptyLayout.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };

    /**
     * Both values are only stored here; initView calls setScrollableView on the panel, so a null
     * layout fails there.
     */
    public OneYuanGoodsFragment(SlidingUpPanelLayout layout,Listener mlistener) {
        mLayout = layout;
        this.mlistener = mlistener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout's root parameters are not applied from a
        // container.
        View v = inflater.inflate(R.layout.new_fragment_oneyuan_goods, null);
        initView(v);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Sets the scrollable view again 500 ms later; initView already set it once, and this
        // second call is skipped if the panel is null.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mLayout != null) {
                    mLayout.setScrollableView(mListView);
                }
            }
        }, 500);

        if (getActivity().getIntent().hasExtra("NoticeId")){
            NoticeId = getActivity().getIntent().getIntExtra("NoticeId",-1);
        }

        if (getActivity().getIntent().hasExtra("SourceType")){
            SourceType = getActivity().getIntent().getIntExtra("SourceType",100);
        }
        // Unless the fragment is detached first, the loading dialog is closed when the
        // purchase-list task posts SUCCESS or FAILED at the end of the chain started here.
        mMyDialog.setTextTip("加载中");
        mMyDialog.show();
        Utils.executeTask(new GetAllExamsRunnable());
    }

    private void initView(View v) {
        // Creates and registers the WeChat API client with the app id from Keys; the field is kept
        // for the fragment's lifetime.
        api = WXAPIFactory.createWXAPI(getActivity(), Keys.APP_ID);
        api.registerApp(Keys.APP_ID);
        mMyDialog = new MyDialogRed(getActivity(), R.style.dialog, true);
        mAdapter = new ListAdapter();
        mListView = (ListView) v.findViewById(R.id.list);
        mListView.setAdapter(mAdapter);
        // Row clicks are only tracked; all actions are attached to each row's button in the
        // adapter.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
        addFooterView();
        mEmptyLayout = (LinearLayout) v.findViewById(R.id.empty_layout);
        // Works only if the constructor received a non-null panel.
        mLayout.setScrollableView(mListView);
    }

    /**
     * Posts an order for one product and handles the reply. For example, with elseMoney 1.5 the
     * deduct flag is "1"; if the reply's OrderPaymentAmount is 0, the balance becomes 0.5, the
     * toast shows "0.5", and the balance, list and listener are all refreshed. If the amount is
     * above zero, the payment activity opens instead.
     */
    private void createForm(final int productid, final String productName) {
        mMyDialog.setTextTip("生成订单中");
        mMyDialog.show();
        Utils.executeTask(new Runnable() {
            public void run() {
                // Bail out when detached, because getString and getActivity below need an attached
                // fragment.
                if (!isAdded()) {
                    return;
                }
                try {
                    // HttpUtil.post takes parameters as a list of maps, each holding one "key" and
                    // one "value" entry.
                    List<HashMap<String, String>> list2 = new ArrayList<HashMap<String, String>>();
                    HashMap<String, String> h2 = new HashMap<String, String>();
                    HashMap<String, String> h3 = new HashMap<String, String>();
                    HashMap<String, String> h4 = new HashMap<String, String>();

                    h2.put("key", "productid");
                    h2.put("value", productid + "");

                    h3.put("key", "productName");
                    h3.put("value", productName);


                    h4.put("key", "deduct");
                    // Only a balance of at least 1 asks the server to deduct; 0.99 sends "0".
                    if (elseMoney >= 1) {
                        h4.put("value", "1");
                    } else {
                        h4.put("value", "0");
                    }
                    list2.add(h2);
                    list2.add(h3);
                    list2.add(h4);

                    final String url = getOrderInfoURL();
                    post = HttpUtil.post(url, list2);

                    final JSONObject object = new JSONObject(post);
                    int MsgCode = object.getInt("MsgCode");
                    // Any MsgCode other than 1 is treated as a refusal, and the server's Msg text
                    // is shown.
                    if (MsgCode == 1) {
                        ordername = object.getString("OrderName");
                        time = object.getString("ExpireDesc");
                        duration = object.getString("ExpireDate");
                        zhifumoney = object.getDouble("OrderPaymentAmount");
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mMyDialog.dismiss();
                                // Compares against a small threshold instead of exact zero, so an
                                // amount like 0.00001 from double parsing still counts as fully
                                // covered.
                                if (zhifumoney < 0.0001) {
                                    elseMoney -= 1;
                                    Utils.executeTask(new GetAllExamsRunnable());
                                    Utils.executeTask(new GetOneYuanPurchaseRunnable());
                                    mlistener.refresh();
                                    // The pattern gives one decimal place, so a balance of 2 shows
                                    // as "2.0".
                                    DecimalFormat df = new DecimalFormat("0.0");
                                    String s = df.format(elseMoney);
                                    showToast("秒杀成功，账户还剩" + s + "元宝");
                                    // Records step 6 for channel 175, after the step 3 recorded on
                                    // the buy click.
                                    Utils.executeTask(new StatisticRunnable(getActivity(), 175, NoticeId, 6,SourceType));
                                } else {
                                    Intent intent = new Intent(getActivity(), OneYuanPayDialog.class);
                                    intent.putExtra("Price", zhifumoney);
                                    intent.putExtra("post", post);
                                    intent.putExtra("Channel",
                                            175);
                                    intent.putExtra("NoticeId", NoticeId);
                                    intent.putExtra("SourceType", SourceType);
                                    // Started from the activity with request code 273, so the
                                    // result is delivered to the host activity's onActivityResult,
                                    // not this fragment's.
                                    getActivity().startActivityForResult(intent, 273);
                                    getActivity().overridePendingTransition(R.anim.umeng_socialize_fade_in, R.anim.umeng_socialize_fade_out);
                                }
                            }
                        });
                    } else {
                        final String msg = object.getString("Msg");
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mMyDialog.dismiss();
                                MyToast.show(getActivity(), msg, Toast.LENGTH_SHORT);
                            }
                        });
                    }
                } catch (Exception e) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            MyToast.show(getActivity(), "订单生成失败", Toast.LENGTH_SHORT);
                            mMyDialog.dismiss();
                        }
                    });
                    e.printStackTrace();
                }
            }

            private String getOrderInfoURL() {
                String url = getString(R.string.url_YYGOrderConfirm);
                return url;
            }
        });

    }

    /**
     * Reloads only the product list; the balance in elseMoney is not fetched again.
     */
    public void refresh() {
        Utils.executeTask(new GetOneYuanPurchaseRunnable());
    }

    /**
     * Builds a custom-layout toast centred on screen and shown for the long duration.
     */
    public void showToast(String s) {
        Toast toast = new Toast(getActivity());
        toast.setGravity(Gravity.CENTER, 0, 0);
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View layout = inflater.inflate(R.layout.toast_view4, null);
        TextView textView = (TextView) layout.findViewById(R.id.tv_message_toast);
        textView.setText(s);
        toast.setView(layout);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }

    /**
     * Backed directly by lists, so it must be notified after that list changes; footer rows are
     * added by the ListView, not counted here.
     */
    class ListAdapter extends BaseAdapter {
        class ViewHolder {
            ImageView logo;
            TextView name;
            TextView description;
            TextView people_num;
            TextView button;
        }

        @Override
        public int getCount() {
            return lists.size();
        }

        @Override
        public Object getItem(int i) {
            return lists.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Uses the position as the id, so ids are not stable across reloads.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            View v;
            // Reuses a recycled row and its cached ViewHolder when one is offered, otherwise
            // inflates a new row and attaches a holder.
            if (view == null) {
                holder = new ViewHolder();
                v = getLayoutInflater().inflate(R.layout.oneyuan_goods_item, null);
                holder.logo = (ImageView) v.findViewById(R.id.logo);
                holder.name = (TextView) v.findViewById(R.id.name);
                holder.description = (TextView) v.findViewById(R.id.description);
                holder.people_num = (TextView) v.findViewById(R.id.people_num);
                holder.button = (TextView) v.findViewById(R.id.button);
                v.setTag(holder);
            } else {
                v = view;
                holder = (ViewHolder) v.getTag();
            }
            final GoodsInfo info = lists.get(i);

            // Only Type values 1, 2 and 3 set an icon; any other value leaves a recycled row's
            // previous icon.
            if (info.Type == 1) {
                holder.logo.setImageResource(R.drawable.oneyuan_logo_pdf);
            } else if (info.Type == 2) {
                holder.logo.setImageResource(R.drawable.oneyuan_logo_vedio);
            } else if (info.Type == 3) {
                holder.logo.setImageResource(R.drawable.oneyuan_logo_exercise);
            }

            holder.description.setText(info.Description);
            holder.people_num.setText(info.PeopleCount + "");
            // The two-character prefix is painted transparent (span 0 to 2), so it takes up space
            // as an indent before the visible name.
            String nameString = "缩进" + info.ProductName;
            SpannableStringBuilder style = new SpannableStringBuilder(nameString);
            style.setSpan(new ForegroundColorSpan(Color.TRANSPARENT), 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            holder.name.setText(style);

            // Status 0 offers purchase, 1 opens the owned content, 2 shows a disabled expired
            // button. Other values leave the recycled button's text and listener untouched.
            if (info.Status == 0) {
                holder.button.setText("1元抢");
                holder.button.setBackgroundResource(R.drawable.oneyuan_item_btn_bg);
                holder.button.setTextColor(Color.parseColor("#FFFFFF"));
                holder.button.setEnabled(true);
                holder.button.setClickable(true);

                // A buy tap records statistics step 3, sends report step 2, then starts the order.
                holder.button.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        Utils.executeTask(new StatisticRunnable(getActivity(), 175, NoticeId, 3,SourceType));
                        Utils.executeTask(new SaveOnepurchaseReportRunnable(2));
                        createForm(info.ProductId, info.ProductName);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            } else if (info.Status == 1) {
                holder.button.setText("查看");
                holder.button.setBackgroundResource(R.drawable.oneyuan_item_buy_btn_bg);
                holder.button.setTextColor(Color.parseColor("#F13C39"));
                holder.button.setEnabled(true);
                holder.button.setClickable(true);

                holder.button.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // Opens the content by type: Type 1 in the handout viewer, Type 2 in the
                        // video player, Type 3 as a practice paper.
                        if (info.Type == 1) {   //pdf
                            Intent intent = new Intent(getActivity(), HandoutLookActivity.class);
                            intent.putExtra("HandloutUrl", info.LectureUrl);
                            intent.putExtra("LecturePdfUrl", "");
                            intent.putExtra("Tittle", info.ProductName);
                            startActivity(intent);
                        } else if (info.Type == 2) {     //视频
                            Intent i = new Intent();
                            // Builds a one-item download list from the product's video id, lecture
                            // URL, name, current subject and size for the player.
                            DownloadInfo downloadInfo = new DownloadInfo(info.VideoId, -10, -10, info.LectureUrl,
                                    info.ProductName, -10, -10, ExamApplication.getSubjectID(), (float) info.VideoSize);
                            ArrayList<DownloadInfo> downloadInfos = new ArrayList<DownloadInfo>();
                            downloadInfos.add(downloadInfo);
                            i.putExtra("isOneYuan", true);
                            i.putParcelableArrayListExtra("CCDownloadInfoList", downloadInfos);
                            i.setClass(getActivity(), CCPlayChapterActivity.class);
                            startActivity(i);
                        } else if (info.Type == 3) {      //练习
                            Bundle bundle = new Bundle();
                            bundle.putInt("SubjectID", ExamApplication.getSubjectID());
                            bundle.putInt("PaperId", info.PaperId);
                            bundle.putString("DisplayTitle", info.ProductName);
                            // Opens the paper with exam type 35 and the PaperResult parse mark.
                            bundle.putInt("ExamType", 35);
                            bundle.putString("ParseMark", "PaperResult");
                            IntentUtil.startDisplayPapersAcitvity(getActivity(), bundle);

                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            } else if (info.Status == 2) {
                holder.button.setText("已过期");
                holder.button.setBackgroundResource(R.drawable.oneyuan_item_btn_disable_bg);
                holder.button.setTextColor(Color.parseColor("#FFFFFF"));
                holder.button.setEnabled(false);
                holder.button.setClickable(false);
            }
            return v;
        }
    }

    /**
     * Fetches the current user's info and stores UserMoney in elseMoney. Whether that works or
     * fails, it then queues the product-list task, so the list still loads when the balance cannot
     * be read; elseMoney keeps its previous value, 0 at first.
     */
    class GetAllExamsRunnable implements Runnable {
        public GetAllExamsRunnable() {
        }

        private String getExerciseCountURL() {
            String url = getString(R.string.url_getuserinfo);
            // Puts the logged-in user's id into the URL template taken from resources.
            return String.format(url, ExamApplication.getAccountInfo().userId + "");
        }

        @Override
        public void run() {
            if (!isAdded()) {
                return;
            }
            String url = getExerciseCountURL();
            try {
                HttpDownload httpDownload = new HttpDownload(url);
                String content = httpDownload.getContent();
                JSONObject jsonObject = new JSONObject(content);
                JSONObject userInfo = jsonObject.getJSONObject("UserInfo");
                elseMoney = userInfo.getDouble("UserMoney");
                // Goes to the UI thread only to queue the next background task from there.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Utils.executeTask(new GetOneYuanPurchaseRunnable());
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Utils.executeTask(new GetOneYuanPurchaseRunnable());
                    }
                });

            }
        }
    }

    /**
     * Loads the product list; a response with S equal to 1 replaces lists entirely, and any other
     * S value, an exception or an empty Products array posts FAILED.
     */
    class GetOneYuanPurchaseRunnable implements Runnable {
        @Override
        public void run() {
            if (!isAdded()) {
                return;
            }
            String url = getString(R.string.url_GetOneYuanPurchaseByParentId);
            try {
                HttpDownload httpDownload = new HttpDownload(url);
                String content = httpDownload.getContent();
                JSONObject jsonObject = new JSONObject(content);
                // optInt returns 0 when S is missing, which falls through to FAILED.
                int MsgCode = jsonObject.optInt("S");
                if (MsgCode == 1) {
                    JSONArray Products = jsonObject.getJSONArray("Products");
                    lists.clear();
                    for (int i = 0; i < Products.length(); i++) {
                        GoodsInfo info = new GoodsInfo();
                        JSONObject goodsJsonObject = Products.getJSONObject(i);
                        // Each field is read with opt methods, so missing fields become 0, an
                        // empty string or NaN instead of throwing.
                        info.ProductId = goodsJsonObject.optInt("ProductId");
                        info.SubjectId = goodsJsonObject.optInt("SubjectId");
                        info.ProductName = goodsJsonObject.optString("ProductName");
                        info.Description = goodsJsonObject.optString("Description");
                        info.PeopleCount = goodsJsonObject.optInt("PeopleCount");
                        info.Status = goodsJsonObject.optInt("Status");
                        info.VideoId = goodsJsonObject.optString("VideoId");
                        info.LectureUrl = goodsJsonObject.optString("LectureUrl");
                        info.VideoSize = goodsJsonObject.optDouble("VideoSize");
                        info.Type = goodsJsonObject.optInt("Type");
                        info.PaperId = goodsJsonObject.optInt("PaperId");
                        lists.add(info);
                    }
                    // An empty but valid product array still shows the empty layout.
                    if (lists.size() > 0) {
                        mHandler.sendEmptyMessage(SUCCESS);
                    } else {
                        mHandler.sendEmptyMessage(FAILED);
                    }
                } else {
                    mHandler.sendEmptyMessage(FAILED);
                }
            } catch (Exception e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(FAILED);
            }
        }
    }

    private void addFooterView() {
        // Removes any earlier footer first, so repeated calls keep exactly one.
        if (footerView != null) {
            mListView.removeFooterView(footerView);
        }

        footerView = getLayoutInflater().inflate(R.layout.oneyuan_goods_footer_view, null);
        mListView.addFooterView(footerView);
    }

    /**
     * This and the following lifecycle overrides only call the superclass and forward the event to
     * the auto-track helper.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        FragmentTrackHelper.trackFragmentPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        FragmentTrackHelper.trackFragmentResume(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

    /**
     * Sends a report request with the step type placed into the URL template, and ignores the
     * response and any error.
     */
    class SaveOnepurchaseReportRunnable implements Runnable {
        int steptype;

        SaveOnepurchaseReportRunnable(int steptype) {
            this.steptype = steptype;
        }

        @Override
        public void run() {
            if (!isAdded()) {
                return;
            }
            String url = getString(R.string.url_saveonepurchasereport, steptype + "");
            HttpDownload httpDownload;
            try {
                httpDownload = new HttpDownload(url);
                httpDownload.getContent();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Called after an order that needed no payment, so the host can refresh its own views.
     */
    public interface Listener{
        void refresh();
    }
}
