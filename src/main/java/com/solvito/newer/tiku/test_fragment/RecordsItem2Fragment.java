/*
 * Shows one category's papers for a record kind and subject, and handles buying that category.
 * onActivityCreated calls initView and then initData, so the adapter and views exist before any
 * load result arrives. RecordsFenleiRunnable downloads the list and the StatusInfo purchase
 * fields, and reports through mHandler, which either shows the rows or an empty view with a retry.
 * A row tap opens RecordsNewsActivity unless the purchase rules block it. The buy button runs
 * BuyRunnable, whose result comes back through mhandler1 and opens SecurePayInfoActivity when a
 * nonzero price was returned. A type 2 MemberEventBusMsg hides the buy bar for categories 20 and
 * 45 once the privilege is held.
 */
package com.solvito.newer.tiku.test_fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.solvito.newer.tiku.BaseFragment;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.MemberEventBusMsg;
import com.solvito.newer.tiku.colorUi.widget.ColorButton;
import com.solvito.newer.tiku.colorUi.widget.ColorRelativeLayout;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.inter.OnFragmentClick;
import com.solvito.newer.tiku.test_activity.RecordsNewsActivity;
import com.solvito.newer.tiku.test_activity.SecurePayInfoActivity;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.RecordsFenLeiInfo2;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.util.VipUtils;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class RecordsItem2Fragment extends BaseFragment {
    private View mMainView;
    /**
     * Category code from the constructor or the arguments. It picks the endpoint, the labels and
     * which privilege check applies; -1 falls into every default branch.
     */
    private int titleType = -1;
    /**
     * Record kind read from the host activity's intent in initData. Values 1, 2 and 3 get a label
     * suffix and an empty-state text; -1 means the extra was absent.
     */
    private int type = -1;
    /**
     * Set by the constructor, but initData overwrites it with the host activity's SubjectId extra,
     * or -1 when that extra is missing.
     */
    private int subjectId = -1;
    private String title;
    /**
     * Rebuilt by RecordsFenleiRunnable on each load and read by the adapter and the row click
     * handler. A row position is used directly as an index into this list.
     */
    private ArrayList<RecordsFenLeiInfo2> mLists = new ArrayList<>();
    private ListView listView;
    private MyAdapter adapter;
    private ColorTextView frequency_test_dip;
    private ColorButton btn_test_buy;
    private ColorRelativeLayout totallayout;
    /**
     * StatusInfo fields copied from the list response. They stay at these defaults until a
     * response carries a StatusInfo object.
     */
    private String StatusInfo_Tag = "";
    /**
     * Sent to the payment screen as PaperId, so it is -1 if the list never delivered StatusInfo.
     */
    private int StatusInfo_SkuId = -1;
    private int StatusInfo_SkuType = -1;
    /**
     * BuyStatus of 2 or more locks content for non-privileged users: it shows the buy bar, greys
     * the row icon and blocks row taps. The default -1, or 0 from a missing key, leaves everything
     * open.
     */
    private int StatusInfo_BuyStatus = -1;

    /**
     * Filled by BuyRunnable and forwarded to the payment screen. A key missing from the response
     * keeps the earlier value, so saleDiscount stays 1 and price stays 0 on a first failed
     * request.
     */
    private double saleDiscount = 1;
    private double price = 0;
    private String expireDesc = "";
    private String explan = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent and handed to BaseFragment through setContentView; the view
        // actually returned comes from super.onCreateView.
        mMainView = inflater.inflate(R.layout.fragment_records_item2, null);
        // Arguments are present when either constructor path stored them, including after the
        // system recreates the page through the empty constructor.
        if (getArguments() != null) {
            titleType = getArguments().getInt("titleType");
            title = getArguments().getString("title");
        }
        setContentView(mMainView);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registration happens here, once per fragment instance, and unregistration in onDestroy,
        // so each registration pairs with one removal.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // initView must run first: it creates the adapter and finds totallayout, both of which
        // mHandler uses when the load finishes.
        initView();
        initData();
    }

    private void initView() {
        adapter = new MyAdapter();
        totallayout = mMainView.findViewById(R.id.totallayout);
        frequency_test_dip = mMainView.findViewById(R.id.frequency_test_dip);
        frequency_test_dip.setText(title);

        btn_test_buy = mMainView.findViewById(R.id.btn_test_buy);
        btn_test_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The price request runs outside the click through Utils.executeTask. Its outcome
                // returns only as mhandler1 message 1 or 2.
                Utils.executeTask(new BuyRunnable());
            }
        });
        listView = mMainView.findViewById(R.id.lists);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // This local title, not the header field, holds the record-kind suffix. It stays
                // empty when type is not 1, 2 or 3, so InfoName is then only the category label.
                String title = "";
                // Categories 20 and 45 open a paper regardless of BuyStatus when privilege 21 is
                // held. Otherwise, as in every other category, BuyStatus of 2 or more only shows a
                // toast. Example: titleType 40 with BuyStatus 2 toasts, and with BuyStatus 1 it
                // opens the paper.
                switch (titleType) {
                    case 20:
                        if (VipUtils.hasPrivilege(21)) {
                            // The position maps straight onto mLists because the adapter reports
                            // mLists.size() rows in list order.
                            RecordsFenLeiInfo2 info = mLists.get(position);
                            Intent intent = new Intent(getActivity(), RecordsNewsActivity.class);
                            intent.putExtra("type", type);
                            intent.putExtra("SubjectId", subjectId);
                            // The detail screen always receives tag 0 from here, plus the category
                            // as examPaperType.
                            intent.putExtra("tag", 0);
                            intent.putExtra("paperId", info.paperId);
                            intent.putExtra("examPaperType", titleType);
                            switch (type) {
                                case 1:
                                    title = "错题";
                                    break;
                                case 2:
                                    title = "收藏";
                                    break;
                                case 3:
                                    title = "笔记";
                                    break;
                            }
                            // InfoName joins the category label and the suffix. For example,
                            // titleType 40 with type 2 gives 大数据班收藏; a titleType outside the five
                            // listed sets no InfoName extra.
                            switch (titleType) {
                                case 20:
                                    intent.putExtra("InfoName", "阅后即焚" + title);
                                    break;
                                case 40:
                                    intent.putExtra("InfoName", "大数据班" + title);
                                    break;
                                case 45:
                                    intent.putExtra("InfoName", "精品3套卷" + title);
                                    break;
                                case 100:
                                    intent.putExtra("InfoName", "模考大赛" + title);
                                    break;
                                case 110:
                                    intent.putExtra("InfoName", "VIP练习" + title);
                                    break;
                            }
                            getActivity().startActivity(intent);
                            // Called right after startActivity so the slide-in animation applies
                            // to this transition.
                            getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
                        } else {
                            // Without privilege 21, the same BuyStatus rule as the other
                            // categories decides whether the paper opens; the toast lasts 1000 ms.
                            if (StatusInfo_BuyStatus >= 2) {
                                MyToast.show(getActivity(), "请先购买", 1000);
                            } else {
                                RecordsFenLeiInfo2 info = mLists.get(position);
                                Intent intent = new Intent(getActivity(), RecordsNewsActivity.class);
                                intent.putExtra("type", type);
                                intent.putExtra("SubjectId", subjectId);
                                intent.putExtra("tag", 0);
                                intent.putExtra("paperId", info.paperId);
                                intent.putExtra("examPaperType", titleType);
                                switch (type) {
                                    case 1:
                                        title = "错题";
                                        break;
                                    case 2:
                                        title = "收藏";
                                        break;
                                    case 3:
                                        title = "笔记";
                                        break;
                                }
                                switch (titleType) {
                                    case 20:
                                        intent.putExtra("InfoName", "阅后即焚" + title);
                                        break;
                                    case 40:
                                        intent.putExtra("InfoName", "大数据班" + title);
                                        break;
                                    case 45:
                                        intent.putExtra("InfoName", "精品3套卷" + title);
                                        break;
                                    case 100:
                                        intent.putExtra("InfoName", "模考大赛" + title);
                                        break;
                                    case 110:
                                        intent.putExtra("InfoName", "VIP练习" + title);
                                        break;
                                }
                                getActivity().startActivity(intent);
                                getActivity().overridePendingTransition(R.anim.animation_right_in,
                                        R.anim.animation);
                            }
                        }

                        break;
                    // Same flow as category 20: privilege 21 bypasses the purchase check.
                    case 45:
                        if (VipUtils.hasPrivilege(21)) {
                            RecordsFenLeiInfo2 info = mLists.get(position);
                            Intent intent = new Intent(getActivity(), RecordsNewsActivity.class);
                            intent.putExtra("type", type);
                            intent.putExtra("SubjectId", subjectId);
                            intent.putExtra("tag", 0);
                            intent.putExtra("paperId", info.paperId);
                            intent.putExtra("examPaperType", titleType);
                            switch (type) {
                                case 1:
                                    title = "错题";
                                    break;
                                case 2:
                                    title = "收藏";
                                    break;
                                case 3:
                                    title = "笔记";
                                    break;
                            }
                            switch (titleType) {
                                case 20:
                                    intent.putExtra("InfoName", "阅后即焚" + title);
                                    break;
                                case 40:
                                    intent.putExtra("InfoName", "大数据班" + title);
                                    break;
                                case 45:
                                    intent.putExtra("InfoName", "精品3套卷" + title);
                                    break;
                                case 100:
                                    intent.putExtra("InfoName", "模考大赛" + title);
                                    break;
                                case 110:
                                    intent.putExtra("InfoName", "VIP练习" + title);
                                    break;
                            }
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
                        } else {
                            if (StatusInfo_BuyStatus >= 2) {
                                MyToast.show(getActivity(), "请先购买", 1000);
                            } else {
                                RecordsFenLeiInfo2 info = mLists.get(position);
                                Intent intent = new Intent(getActivity(), RecordsNewsActivity.class);
                                intent.putExtra("type", type);
                                intent.putExtra("SubjectId", subjectId);
                                intent.putExtra("tag", 0);
                                intent.putExtra("paperId", info.paperId);
                                intent.putExtra("examPaperType", titleType);
                                switch (type) {
                                    case 1:
                                        title = "错题";
                                        break;
                                    case 2:
                                        title = "收藏";
                                        break;
                                    case 3:
                                        title = "笔记";
                                        break;
                                }
                                switch (titleType) {
                                    case 20:
                                        intent.putExtra("InfoName", "阅后即焚" + title);
                                        break;
                                    case 40:
                                        intent.putExtra("InfoName", "大数据班" + title);
                                        break;
                                    case 45:
                                        intent.putExtra("InfoName", "精品3套卷" + title);
                                        break;
                                    case 100:
                                        intent.putExtra("InfoName", "模考大赛" + title);
                                        break;
                                    case 110:
                                        intent.putExtra("InfoName", "VIP练习" + title);
                                        break;
                                }
                                getActivity().startActivity(intent);
                                getActivity().overridePendingTransition(R.anim.animation_right_in,
                                        R.anim.animation);
                            }
                        }

                        break;
                    // Every category other than 20 and 45 (for example 40, 100, 110) is gated by
                    // BuyStatus alone, with no privilege bypass.
                    default:
                        if (StatusInfo_BuyStatus >= 2) {
                            MyToast.show(getActivity(), "请先购买", 1000);
                        } else {
                            RecordsFenLeiInfo2 info = mLists.get(position);
                            Intent intent = new Intent(getActivity(), RecordsNewsActivity.class);
                            intent.putExtra("type", type);
                            intent.putExtra("SubjectId", subjectId);
                            intent.putExtra("tag", 0);
                            intent.putExtra("paperId", info.paperId);
                            intent.putExtra("examPaperType", titleType);
                            switch (type) {
                                case 1:
                                    title = "错题";
                                    break;
                                case 2:
                                    title = "收藏";
                                    break;
                                case 3:
                                    title = "笔记";
                                    break;
                            }
                            // Only the labels for titleType 40, 100 and 110 can match here, since
                            // 20 and 45 are handled above.
                            switch (titleType) {
                                case 20:
                                    intent.putExtra("InfoName", "阅后即焚" + title);
                                    break;
                                case 40:
                                    intent.putExtra("InfoName", "大数据班" + title);
                                    break;
                                case 45:
                                    intent.putExtra("InfoName", "精品3套卷" + title);
                                    break;
                                case 100:
                                    intent.putExtra("InfoName", "模考大赛" + title);
                                    break;
                                case 110:
                                    intent.putExtra("InfoName", "VIP练习" + title);
                                    break;
                            }
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.animation_right_in,
                                    R.anim.animation);
                        }

                        break;
                }
            }
        });
    }

    private void initData() {
        // type and subjectId come from the host activity rather than the arguments, so every page
        // in that activity shares them.
        type = getActivity().getIntent().getIntExtra("type", -1);
        subjectId = getActivity().getIntent().getIntExtra("SubjectId", -1);
        // The loading view stays up until mHandler receives SUECESS with rows or FAILED.
        showHideLoading(true);
        Utils.executeTask(new RecordsFenleiRunnable());
    }

    /**
     * The system recreates fragments through this constructor. titleType and title then come back
     * from the arguments, and subjectId is read again in initData.
     */
    public RecordsItem2Fragment() {

    }

    /**
     * titleType picks the category, the endpoints and the purchase rules. title is shown as the
     * header text. Both are also kept in the arguments, from which a page the system rebuilds
     * takes them.
     */
    public RecordsItem2Fragment(int titleType, String title, int subjectId) {
        this.titleType = titleType;
        this.title = title;
        this.subjectId = subjectId;
        Bundle arguments = new Bundle();
        arguments.putInt("titleType", titleType);
        arguments.putString("title", title);
        setArguments(arguments);
    }

    /**
     * Loads the paper list and the StatusInfo purchase fields. It sends exactly one mHandler
     * message per run, SUECESS or FAILED.
     */
    class RecordsFenleiRunnable implements Runnable {

        @Override
        public void run() {
            // getString in getRecordsFenleiUrl throws IllegalStateException on a detached
            // fragment, so a detached page skips the load and sends no message.
            if (!RecordsItem2Fragment.this.isAdded()) return;
            String url = getRecordsFenleiUrl();
            try {
                // Clearing before the download means a failed request leaves no stale rows behind
                // the empty view.
                mLists.clear();
                String str = new HttpDownload(url).getContent();
                JSONObject objectRoot = new JSONObject(str);
                // StatusInfo is optional. When it is absent, the four StatusInfo fields keep their
                // values from the previous load.
                if (objectRoot.has("StatusInfo")) {
                    JSONObject object = objectRoot.optJSONObject("StatusInfo");
                    StatusInfo_Tag = object.optString("Tag");
                    StatusInfo_SkuId = object.optInt("SkuId");
                    StatusInfo_SkuType = object.optInt("SkuType");
                    // optInt yields 0 for a missing key, which counts as below 2, so the content
                    // stays open.
                    StatusInfo_BuyStatus = object.optInt("BuyStatus");
                }
                // A missing Papers array is treated as failure. A present but empty array reports
                // SUECESS, which mHandler then converts to FAILED.
                if (objectRoot.has("Papers")) {
                    JSONArray array = objectRoot.getJSONArray("Papers");
                    for (int i = 0; i < array.length(); i++) {
                        RecordsFenLeiInfo2 info = new RecordsFenLeiInfo2();
                        JSONObject object = array.getJSONObject(i);
                        // optInt and optString give 0 and an empty string for absent keys, so a
                        // malformed row still appears instead of failing the load.
                        info.total = object.optInt("total");
                        info.paperName = object.optString("PaperName");
                        info.paperId = object.optInt("PaperId");
                        info.subjectId = object.optInt("SubjectId");
                        mLists.add(info);
                    }
                    mHandler.sendEmptyMessage(SUECESS);
                } else {
                    mHandler.sendEmptyMessage(FAILED);
                }
            } catch (Exception e) {
                mHandler.sendEmptyMessage(FAILED);
                e.printStackTrace();
            }
        }

        private String getRecordsFenleiUrl() {
            // Fills the url_fenlei_url template with titleType, type and subjectId as decimal
            // strings, in that order. For example, 40, 2 and 7 become "40", "2" and "7".
            String url = String.format(getString(R.string.url_fenlei_url), titleType + "",
                    type + "", subjectId + "");
            return url;
        }
    }

    /**
     * @说明:购买
     **/
    class BuyRunnable implements Runnable {
        /**
         * Each response field is updated only when its key is present. The price decides the
         * outcome: nonzero sends message 1 to open payment, and zero, missing or an exception
         * sends message 2.
         */
        public void run() {
            try {

                final String str = new HttpDownload(getUrl()).getContent();
                JSONObject objectRoot = new JSONObject(str);
                if (objectRoot.has("Price"))
                    price = objectRoot.optDouble("Price");
                if (objectRoot.has("Explan"))
                    explan = objectRoot.optString("Explan");
                if (objectRoot.has("ExpireDesc"))
                    expireDesc = objectRoot.optString("ExpireDesc");
                if (objectRoot.has("SaleDiscount"))
                    saleDiscount = objectRoot.optDouble("SaleDiscount");
                // A Price of 0 is treated like a failed request, so a free or absent price never
                // opens the payment screen.
                if (price != 0)
                    mhandler1.sendEmptyMessage(1);
                else
                    mhandler1.sendEmptyMessage(2);

            } catch (Exception e) {
                e.printStackTrace();
                mhandler1.sendEmptyMessage(2);
            }
        }

        /**
         * Picks the price endpoint by category: 40 and 45 have fixed addresses, and 20 adds the
         * account's userId and subjectId as query parameters. Any other titleType leaves the
         * string empty.
         */
        private String getUrl() {
            String url = "";
            switch (titleType) {
                case 40:
                    url = "https://api.quizapp.example/api/TopicPaper/PaperList";
                    break;
                case 45:
                    url = "https://api.quizapp.example/api/LastNPaper/PaperList";
                    break;
                case 20:
                    url = "https://api.quizapp.example/api/Sprint/Papers" + "?UserId="
                            + ExamApplication.getAccountInfo().userId + "&SubjectId="
                            + subjectId;
                    break;
            }
            return url;
        }
    }

    /**
     * Message codes shared by the loader and the retry path; the handler tells success from
     * failure by these two values.
     */
    final private int SUECESS = 273;
    final private int FAILED = 546;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment, so
     * handleMessage touches views on that thread.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SUECESS:
                    // Success with zero rows is re-posted as FAILED, so an empty category shows
                    // the empty-state text instead of a blank list.
                    if (mLists == null || mLists.size() == 0) {
                        mHandler.sendEmptyMessage(FAILED);
                    } else {
                        adapter.notifyDataSetChanged();
                        // Sets buy-bar visibility. Category 20 hides it under privilege 14 and
                        // category 45 under privilege 21; otherwise, and for other categories, it
                        // is visible exactly when BuyStatus is 2 or more.
                        switch (titleType) {
                            case 20:
                                if (VipUtils.hasPrivilege(14)) {
                                    totallayout.setVisibility(View.GONE);
                                } else {
                                    if (StatusInfo_BuyStatus >= 2) {
                                        totallayout.setVisibility(View.VISIBLE);
                                    } else {
                                        totallayout.setVisibility(View.GONE);
                                    }
                                }
                                break;
                            case 45:
                                if (VipUtils.hasPrivilege(21)) {
                                    totallayout.setVisibility(View.GONE);
                                } else {
                                    if (StatusInfo_BuyStatus >= 2) {
                                        totallayout.setVisibility(View.VISIBLE);
                                    } else {
                                        totallayout.setVisibility(View.GONE);
                                    }
                                }
                                break;
                            default:
                                if (StatusInfo_BuyStatus >= 2) {
                                    totallayout.setVisibility(View.VISIBLE);
                                } else {
                                    totallayout.setVisibility(View.GONE);
                                }
                                break;
                        }
                        // The content view is shown only after the rows and buy bar are updated,
                        // so the first frame is already consistent.
                        showContentView(true);
                    }
                    break;
                case FAILED:
                    // Used when type is not 1, 2 or 3. Otherwise the text names the empty record
                    // kind.
                    String str = "重新加载";
                    switch (type) {
                        case 1:
                            str = "暂无错题";
                            break;
                        case 2:
                            str = "暂无收藏";
                            break;
                        case 3:
                            str = "暂无笔记";
                            break;
                    }
                    // The retry click repeats initData's steps, loading view then a fresh loader,
                    // without re-reading the intent.
                    showHideEmpty(true, str, new OnFragmentClick() {
                        @Override
                        public void onClick() {
                            showHideLoading(true);
                            Utils.executeTask(new RecordsFenleiRunnable());
                        }
                    });
                    break;
            }
        }

        ;
    };

    /**
     * Reads mLists directly, so notifyDataSetChanged must follow every change the loader makes.
     */
    class MyAdapter extends BaseAdapter {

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
            // Row ids are plain positions; nothing here maps them back to paper ids.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled. A new row caches its three views in a ViewHolder tag, and a
            // reused row reads them back instead of searching again.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getActivity().getLayoutInflater().inflate(
                        R.layout.item_records_feilei2, null);
                holder.paperName = convertView.findViewById(R.id.paper_name);
                holder.total = convertView.findViewById(R.id.total);
                holder.imageView = convertView.findViewById(R.id.imageview);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            RecordsFenLeiInfo2 info = mLists.get(position);
            holder.paperName.setText(info.paperName);
            // Appends the 道 unit to the count, e.g. total 12 shows as 12道.
            holder.total.setText(info.total + "道");
            // The icon follows the click rules: privilege 21 shows the VIP icon for 20 and 45, and
            // otherwise BuyStatus of 2 or more picks the disabled icon.
            switch (titleType) {
                case 20:
                    if (VipUtils.hasPrivilege(21)) {
                        holder.imageView.setImageResource(R.drawable.new_vip_icon_jiangyi);
                    } else {
                        if (StatusInfo_BuyStatus >= 2) {
                            holder.imageView.setImageResource(R.drawable.new_btn_analytical_disable);
                        } else {
                            holder.imageView.setImageResource(R.drawable.new_btn_analytical_normal);
                        }
                    }
                    break;
                case 45:
                    if (VipUtils.hasPrivilege(21)) {
                        holder.imageView.setImageResource(R.drawable.new_vip_icon_jiangyi);
                    } else {
                        if (StatusInfo_BuyStatus >= 2) {
                            holder.imageView.setImageResource(R.drawable.new_btn_analytical_disable);
                        } else {
                            holder.imageView.setImageResource(R.drawable.new_btn_analytical_normal);
                        }
                    }
                    break;
                default:
                    if (StatusInfo_BuyStatus >= 2) {
                        holder.imageView.setImageResource(R.drawable.new_btn_analytical_disable);
                    } else {
                        holder.imageView.setImageResource(R.drawable.new_btn_analytical_normal);
                    }
                    break;
            }
            return convertView;
        }
    }

    /**
     * Caches one row's views so recycled rows skip findViewById.
     */
    class ViewHolder {
        ColorTextView paperName;
        ColorTextView total;
        ImageView imageView;
    }

    /**
     * Handles the price result. The isAdded and getActivity checks stop it from opening a screen
     * or showing a toast when the response arrives after the page has left its activity.
     */
    Handler mhandler1 = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (!isAdded() || getActivity() == null) return;
            switch (msg.what) {
                case 1://成功
                    // The payment screen receives the fetched price and StatusInfo_SkuId as
                    // PaperId, plus the sale text fields set below.
                    Intent intent = new Intent(getActivity(), SecurePayInfoActivity.class);
                    intent.putExtra("Price", price);
                    intent.putExtra("PaperId", StatusInfo_SkuId);
                    // ItemType and DisplayTitle depend on the category, e.g. 40 gives ItemType 1,
                    // while 45, 100 and 110 give 3. Any other titleType sends neither extra.
                    switch (titleType) {
                        case 110:
                            intent.putExtra("ItemType", 3);
                            intent.putExtra("DisplayTitle", "VIP练习");
                            break;
                        case 40:
                            intent.putExtra("ItemType", 1);
                            intent.putExtra("DisplayTitle", "大数据班");
                            break;
                        case 45:
                            intent.putExtra("ItemType", 3);
                            intent.putExtra("DisplayTitle", "精品三套卷");
                            break;
                        case 20:
                            intent.putExtra("ItemType", 1);
                            intent.putExtra("DisplayTitle", "阅后即焚");
                            break;
                        case 100:
                            intent.putExtra("ItemType", 3);
                            intent.putExtra("DisplayTitle", "模考大赛");
                            break;
                    }
                    intent.putExtra("Explan", explan);
                    intent.putExtra("ExpireDesc", expireDesc);
                    intent.putExtra("SaleDiscount", saleDiscount);
                    // Started from the fragment so the result is delivered to this fragment with
                    // request code 273.
                    startActivityForResult(intent, 273);
                    getActivity().overridePendingTransition(R.anim.animation_right_in,
                            R.anim.animation);

                    break;
                case 2://失败
                    // Reached when the price was zero, missing or the request failed.
                    MyToast.show(getActivity(), ("购买失败"), 1000);

                    break;
            }

        }

        ;
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the single registration in onActivityCreated.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 收到类型为2的会员消息时刷新
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMain(MemberEventBusMsg messageEvent) {

        // Other message types are ignored.
        if (messageEvent.getType() == 2) {
            refresh();
        }

    }

    /**
     * 刷新
     */
    public void refresh() {
        // Only categories 20 and 45 react, and only once their privilege is held.
        // notifyDataSetChanged reruns getView so the row icons are recomputed, and hiding
        // totallayout removes the buy bar without reloading.
        switch (titleType) {
            case 20:
                if (VipUtils.hasPrivilege(14)) {
                    adapter.notifyDataSetChanged();
                    totallayout.setVisibility(View.GONE);
                }

                break;
            case 45:
                if (VipUtils.hasPrivilege(21)) {
                    adapter.notifyDataSetChanged();
                    totallayout.setVisibility(View.GONE);
                }
                break;
        }
    }
}
