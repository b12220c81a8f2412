/*
 * Shows the courses inside one package as a pull-to-refresh list that pages through a web endpoint
 * and can be filtered by subject. The package comes in through the Intent. Background runnables
 * started with Utils.executeTask fetch JSON, parse it into AllLiveVodInfo items and post the list
 * to mHandler. On the main thread the handler then replaces the rows for a first page, appends
 * them for a later page, or switches to the empty layout. The fetch records the server's page
 * index and total in mPageModelInfo, and the handler compares the row count with that total to
 * decide whether pulling up for more stays enabled. A second runnable loads the subject list
 * behind the 筛选 button, and choosing a subject stores its id and reloads from page one with it.
 */
package com.solvito.tiku.live.vod;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvito.newer.tiku.BaseFragmentActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.colorUi.widget.ColorListView;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.tools.TouristManager;
import com.solvito.newer.tiku.view.CircleImageView;
import com.solvito.newer.tiku.view.MyPullToRefreshListView;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.PageModelInfo;
import com.solvito.tiku.info.SubjectMenuInfo;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.ExamTextView;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

// 套餐课程列表
public class AllLivePackageListActivity extends BaseFragmentActivity {
    /**
     * Subject filter sent with every list request; it stays 0 until a subject is picked in the
     * popup. Both pull directions reuse it, so paging keeps the chosen filter.
     */
    private int mCurrentSubjectId = 0;
    private PopupWindow popupWindow;
    private LayoutInflater inflater;
    /**
     * The package this screen lists, read from the Intent; its WebcastCourseId goes into both the
     * course-list URL and the subject-menu URL.
     */
    private AllLiveVodInfo allLiveVodInfo;
    /**
     * Paging state shared by the fetch runnable, which writes PageIndex, PageCount and TotalSum
     * from each reply, and by the handler and pull-up listener, which read it.
     */
    private PageModelInfo mPageModelInfo;
    /**
     * Rows backing AllLiveAdapter. Only mHandler changes it, on the main thread, so the adapter
     * never sees it change between notifications.
     */
    private List<AllLiveVodInfo> mAllLiveList;
    private MyPullToRefreshListView mPullToRefreshListView;
    private RelativeLayout empty_layout;
    /**
     * what codes for mHandler: Success replaces the rows with a first page, Success_Next appends a
     * later page, Failed shows the empty layout.
     */
    private final int Success = 0x111;
    private final int Failed = 0x222;
    private final int Success_Next = 0x333;
    private AllLiveAdapter mAllLiveAdapter;
    /**
     * Subjects for the filter popup, filled by SublectMenuExamListRunnable and read by
     * showPopupWindow; exactly one entry carries isChoice true once loaded.
     */
    private ArrayList<SubjectMenuInfo> mSubjectMenuLists = new ArrayList<SubjectMenuInfo>();

    @SuppressLint("HandlerLeak")
    private android.os.Handler mHandler = new android.os.Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case Success:
                    empty_layout.setVisibility(View.GONE);
                    mPullToRefreshListView.setVisibility(View.VISIBLE);
                    // Stops the pull indicator whichever direction started the load.
                    mPullToRefreshListView.onRefreshComplete();
                    List<AllLiveVodInfo> mAllLiveListInfo = (List<AllLiveVodInfo>) msg.obj;
                    // A first page replaces everything, so rows from an earlier filter or an
                    // earlier refresh do not survive.
                    mAllLiveList.clear();
                    if (mAllLiveListInfo != null && mAllLiveListInfo.size() > 0) {
                        mAllLiveList.addAll(mAllLiveListInfo);
                    }
                    if (mAllLiveList != null && mAllLiveList.size() > 0) {
                        mAllLiveAdapter.notifyDataSetChanged();
                        // Once every row the server reports is loaded, only pull-down stays
                        // enabled. For example, 20 rows against TotalSum 20 gives PULL_FROM_START,
                        // while 10 rows against 20 gives BOTH.
                        if (mAllLiveList.size() >= mPageModelInfo.getTotalSum()) {
                            mPullToRefreshListView.setMode(Mode.PULL_FROM_START);
                        } else {
                            mPullToRefreshListView.setMode(Mode.BOTH);
                        }
                        mAllLiveAdapter.notifyDataSetChanged();
                    } else {
                        // An empty first page is treated like a failed load, so the empty layout
                        // is shown instead of a blank list.
                        mHandler.sendEmptyMessage(Failed);
                    }
                    break;
                case Failed:
                    // Any failure, including a failed pull-up for a later page, drops the rows
                    // held so far and switches to the empty layout.
                    mAllLiveList.clear();
                    if (mAllLiveList != null && mAllLiveList.size() != 0) {
                        empty_layout.setVisibility(View.VISIBLE);
                        mPullToRefreshListView.setVisibility(View.GONE);
                        MyToast.show(AllLivePackageListActivity.this, "加载数据失败", 100);
                    } else {
                        empty_layout.setVisibility(View.VISIBLE);
                        mPullToRefreshListView.setVisibility(View.GONE);
                    }
                    mPullToRefreshListView.onRefreshComplete();
                    break;
                case Success_Next:
                    mPullToRefreshListView.onRefreshComplete();
                    List<AllLiveVodInfo> allLiveVodInfos = (List<AllLiveVodInfo>) msg.obj;
                    // A later page is appended behind the rows already shown; the end-of-data
                    // check below is the same one as for a first page.
                    mAllLiveList.addAll(allLiveVodInfos);
                    if (mAllLiveList.size() >= mPageModelInfo.getTotalSum()) {
                        mPullToRefreshListView.setMode(Mode.PULL_FROM_START);
                    } else {
                        mPullToRefreshListView.setMode(Mode.BOTH);
                    }
                    mAllLiveAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    };

    @SuppressLint("HandlerLeak")
    private android.os.Handler mMenuHandler = new android.os.Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MENU_SUCESS:
                    break;
                case MENU_FAILED:
                    break;
                default:
                    break;
            }
        }
    };

    @SuppressLint("InflateParams")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: initView finds the list view that the refresh listener and the adapter
        // attach to, and initData must set allLiveVodInfo and mPageModelInfo before the runnables
        // read them.
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.new_activity_all_live_package_vod);
        initView();
        onRefreshScrollViewListener();
        initData();

        // The subject menu and the first course page load in parallel; the first page uses subject
        // 0 and a fresh PageModelInfo.
        Utils.executeTask(new SublectMenuExamListRunnable());
        Utils.executeTask(new AllLiveRunnable(mPageModelInfo, false, 0));
    }

    @SuppressLint("InflateParams")
    private void initView() {
        inflater = LayoutInflater.from(this);
        setTitle("套餐名称");
        // Pads the title so it does not run under the back button on the left or the wider filter
        // button on the right.
        getTitleView().setPadding(Utils.dip2px(this, 35), 0, Utils.dip2px(this, 55), 0);
        getbtn_right().setText("筛选");
        Drawable drawable_right = getResources().getDrawable(R.drawable.new_icon_shaixuan);
        // setCompoundDrawables draws nothing for a drawable without bounds, so the bounds are set
        // to the icon's own size first.
        drawable_right.setBounds(0, 0, drawable_right.getMinimumWidth(), drawable_right.getMinimumHeight());
        getbtn_right().setCompoundDrawables(drawable_right, null, null, null);
        getbtn_right().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The filter popup drops down below the title view.
                showPopupWindow(getTitleView());
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        empty_layout = (RelativeLayout) findViewById(R.id.empty_layout);
        mPullToRefreshListView = (MyPullToRefreshListView) findViewById(R.id.list);
    }

    private void initData() {
        // Precondition: the starting Intent must carry the package as a Serializable extra under
        // "AllLiveVodInfo". The row click below passes a course to the detail screen under the
        // same key.
        allLiveVodInfo = (AllLiveVodInfo) getIntent().getExtras().get("AllLiveVodInfo");
        setTitle(allLiveVodInfo.getCourseName());
        mPageModelInfo = new PageModelInfo();
        mAllLiveList = new ArrayList<AllLiveVodInfo>();

        mAllLiveAdapter = new AllLiveAdapter();
        mPullToRefreshListView.setAdapter(mAllLiveAdapter);
    }

    private void onRefreshScrollViewListener() {
        // Pull-down restarts paging from page one; pull-up asks for the page after the one the
        // last reply reported. Both directions keep the current subject filter.
        mPullToRefreshListView.setOnRefreshListener(new OnRefreshListener2<ColorListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ColorListView> refreshView) {
                // A fresh PageModelInfo discards the old page index and total before the first
                // page is requested again.
                mPageModelInfo = new PageModelInfo();
                Utils.executeTask(new AllLiveRunnable(mPageModelInfo, false, mCurrentSubjectId));
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ColorListView> refreshView) {
                Utils.executeTask(new AllLiveRunnable(mPageModelInfo, true, mCurrentSubjectId));
            }
        });
    }


    /**
     * Binds each AllLiveVodInfo in mAllLiveList to a list row: up to three teachers, course dates,
     * buyer info, price in the installment or the normal format, sale text and a struck-through
     * original price.
     */
    class AllLiveAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mAllLiveList.size();
        }

        @Override
        public Object getItem(int position) {
            return mAllLiveList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            View view = null;
            // Inflates a row and caches its child views in a ViewHolder the first time; recycled
            // rows reuse the holder from the view's tag.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                view = LayoutInflater.from(AllLivePackageListActivity.this).inflate(R.layout.new_adpter_all_live_item, null);
                viewHolder.liveVodName = (ExamTextView) view.findViewById(R.id.live_vod_name);
                viewHolder.tv_course_time = (TextView) view.findViewById(R.id.tv_course_time);
                viewHolder.liveVodNumber = (TextView) view.findViewById(R.id.live_vod_number);
                viewHolder.liveVodPrice = (TextView) view.findViewById(R.id.live_vod_price);
                viewHolder.Lin_live_vod_price = (LinearLayout) view.findViewById(R.id.Lin_live_vod_price);
                viewHolder.Lin_live_vod_price_gone = (LinearLayout) view.findViewById(R.id.Lin_live_vod_price_gone);
                viewHolder.liveVodPriceGone = (TextView) view.findViewById(R.id.live_vod_price_gone);
                viewHolder.liveVodPriceState = (TextView) view.findViewById(R.id.live_vod_price_state);
                viewHolder.live_vod_price_state_fenqi = (TextView) view.findViewById(R.id.live_vod_price_state_fenqi);
                viewHolder.live_vod_recomend = (ImageView) view.findViewById(R.id.live_vod_recomend);
                viewHolder.reMain = (RelativeLayout) view.findViewById(R.id.re_main);

                viewHolder.lin_teacher_msgs = (LinearLayout) view.findViewById(R.id.lin_teacher_msgs);
                viewHolder.lin_teacher_msg1 = (LinearLayout) view.findViewById(R.id.lin_teacher_msg1);
                viewHolder.lin_teacher_msg2 = (LinearLayout) view.findViewById(R.id.lin_teacher_msg2);
                viewHolder.lin_teacher_msg3 = (LinearLayout) view.findViewById(R.id.lin_teacher_msg3);
                viewHolder.tv_teacher_msg1 = (TextView) view.findViewById(R.id.tv_teacher_msg1);
                viewHolder.tv_teacher_msg2 = (TextView) view.findViewById(R.id.tv_teacher_msg2);
                viewHolder.tv_teacher_msg3 = (TextView) view.findViewById(R.id.tv_teacher_msg3);
                viewHolder.Im__teacher_msg1 = (CircleImageView) view.findViewById(R.id.Im__teacher_msg1);
                viewHolder.Im__teacher_msg2 = (CircleImageView) view.findViewById(R.id.Im__teacher_msg2);
                viewHolder.Im__teacher_msg3 = (CircleImageView) view.findViewById(R.id.Im__teacher_msg3);

                viewHolder.tv_baidu_fenqi_gone = (TextView) view.findViewById(R.id.tv_baidu_fenqi_gone);
                viewHolder.tv_baidu_fenqi = (TextView) view.findViewById(R.id.tv_baidu_fenqi);
                viewHolder.package_lebel = (ColorTextView) view.findViewById(R.id.package_lebel);
                viewHolder.yuanjia = (LinearLayout) view.findViewById(R.id.yuanjia);
                viewHolder.line_yuanjia = (ColorTextView) view.findViewById(R.id.line_yuanjia);
                view.setTag(viewHolder);
            } else {
                view = convertView;
                viewHolder = (ViewHolder) view.getTag();
            }
            final AllLiveVodInfo allLiveVodInfo = mAllLiveList.get(position);
            // 按老师数量显示最多三位老师
            if (allLiveVodInfo.getTeacheMsgInfoList().size() == 0) {
                viewHolder.lin_teacher_msg1.setVisibility(View.GONE);
                viewHolder.lin_teacher_msg2.setVisibility(View.GONE);
                viewHolder.lin_teacher_msg3.setVisibility(View.GONE);
            } else if (allLiveVodInfo.getTeacheMsgInfoList().size() == 1) {
                viewHolder.lin_teacher_msg1.setVisibility(View.VISIBLE);
                viewHolder.lin_teacher_msg2.setVisibility(View.GONE);
                viewHolder.lin_teacher_msg3.setVisibility(View.GONE);
                viewHolder.tv_teacher_msg1.setText(allLiveVodInfo.getTeacheMsgInfoList().get(0).getTeacherName());
                ExamApplication.imageLoader.displayImage(allLiveVodInfo.getTeacheMsgInfoList().get(0).getTeacherUrl(), viewHolder.Im__teacher_msg1);
            } else if (allLiveVodInfo.getTeacheMsgInfoList().size() == 2) {
                viewHolder.lin_teacher_msg1.setVisibility(View.VISIBLE);
                viewHolder.lin_teacher_msg2.setVisibility(View.VISIBLE);
                viewHolder.lin_teacher_msg3.setVisibility(View.GONE);
                viewHolder.tv_teacher_msg1.setText(allLiveVodInfo.getTeacheMsgInfoList().get(0).getTeacherName());
                ExamApplication.imageLoader.displayImage(allLiveVodInfo.getTeacheMsgInfoList().get(0).getTeacherUrl(), viewHolder.Im__teacher_msg1);
                viewHolder.tv_teacher_msg2.setText(allLiveVodInfo.getTeacheMsgInfoList().get(1).getTeacherName());
                ExamApplication.imageLoader.displayImage(allLiveVodInfo.getTeacheMsgInfoList().get(1).getTeacherUrl(), viewHolder.Im__teacher_msg2);
            } else if (allLiveVodInfo.getTeacheMsgInfoList().size() >= 3) {
                viewHolder.lin_teacher_msg1.setVisibility(View.VISIBLE);
                viewHolder.lin_teacher_msg2.setVisibility(View.VISIBLE);
                viewHolder.lin_teacher_msg3.setVisibility(View.VISIBLE);
                viewHolder.tv_teacher_msg1.setText(allLiveVodInfo.getTeacheMsgInfoList().get(0).getTeacherName());
                ExamApplication.imageLoader.displayImage(allLiveVodInfo.getTeacheMsgInfoList().get(0).getTeacherUrl(), viewHolder.Im__teacher_msg1);
                viewHolder.tv_teacher_msg2.setText(allLiveVodInfo.getTeacheMsgInfoList().get(1).getTeacherName());
                ExamApplication.imageLoader.displayImage(allLiveVodInfo.getTeacheMsgInfoList().get(1).getTeacherUrl(), viewHolder.Im__teacher_msg2);
                viewHolder.tv_teacher_msg3.setText(allLiveVodInfo.getTeacheMsgInfoList().get(2).getTeacherName());
                ExamApplication.imageLoader.displayImage(allLiveVodInfo.getTeacheMsgInfoList().get(2).getTeacherUrl(), viewHolder.Im__teacher_msg3);
            }
            viewHolder.liveVodName.init(AllLivePackageListActivity.this);
            viewHolder.liveVodName.setText(allLiveVodInfo.CourseNameExt);
            viewHolder.tv_course_time.setText(allLiveVodInfo.getBeginCourseDateStr() + " - " + allLiveVodInfo.getEndCourseDateStr()
                    + " (" + allLiveVodInfo.getCourseQuantityStr() + ")");
            // BuyInfoColor is parsed as HTML, so markup sent by the server is rendered as styled
            // text.
            viewHolder.liveVodNumber.setText(Html.fromHtml(allLiveVodInfo.getBuyInfoColor()));
            // When supportBaidu is 1, both price views show the per-installment amount and the
            // period count. For example, PeriodMoney 99.0 with MaxPeriod 12 shows "99" and "X12期".
            // Otherwise both show PreferentialPrice, the main view as the raw double, such as
            // "199.0".
            if (allLiveVodInfo.supportBaidu == 1) {
                viewHolder.liveVodPriceGone.setText(getFormatMoney(allLiveVodInfo.PeriodMoney));
                viewHolder.liveVodPrice.setText(getFormatMoney(allLiveVodInfo.PeriodMoney));
                viewHolder.tv_baidu_fenqi_gone.setText("X" + allLiveVodInfo.MaxPeriod + "期");
                viewHolder.tv_baidu_fenqi.setText("X" + allLiveVodInfo.MaxPeriod + "期");
            } else {
                viewHolder.liveVodPriceGone.setText("" + Utils.doubleToInt(allLiveVodInfo.PreferentialPrice));
                viewHolder.liveVodPrice.setText("" + allLiveVodInfo.PreferentialPrice);
            }
            viewHolder.liveVodPriceState.setText(allLiveVodInfo.getSaleInfo());
            viewHolder.live_vod_price_state_fenqi.setText(allLiveVodInfo.getSaleInfo());
            // Non-empty sale text on a course whose BuyState is not 1 swaps in the alternative
            // price block with the sale line. Every other case shows the normal price block. Both
            // branches set every view they touch, because rows are recycled.
            if ((!allLiveVodInfo.getSaleInfo().equals("")) && allLiveVodInfo.getBuyState() != 1) {
                viewHolder.Lin_live_vod_price_gone.setVisibility(View.VISIBLE);
                if (allLiveVodInfo.supportBaidu == 1) {
                    viewHolder.live_vod_price_state_fenqi.setVisibility(View.VISIBLE);
                    viewHolder.liveVodPriceState.setVisibility(View.GONE);
                    viewHolder.tv_baidu_fenqi_gone.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.liveVodPriceState.setVisibility(View.VISIBLE);
                    viewHolder.live_vod_price_state_fenqi.setVisibility(View.GONE);
                    viewHolder.tv_baidu_fenqi_gone.setVisibility(View.GONE);
                }
                viewHolder.Lin_live_vod_price.setVisibility(View.GONE);
            } else {
                viewHolder.Lin_live_vod_price_gone.setVisibility(View.GONE);
                viewHolder.liveVodPriceState.setVisibility(View.GONE);
                viewHolder.live_vod_price_state_fenqi.setVisibility(View.GONE);
                viewHolder.tv_baidu_fenqi_gone.setVisibility(View.GONE);
                viewHolder.Lin_live_vod_price.setVisibility(View.VISIBLE);
                if (allLiveVodInfo.supportBaidu == 1) {
                    viewHolder.tv_baidu_fenqi.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.tv_baidu_fenqi.setVisibility(View.GONE);
                }
            }
            // With HasPreferential 1, the original CoursePrice is shown with a strike-through next
            // to the preferential price; otherwise that block is hidden.
            if (allLiveVodInfo.HasPreferential == 1) {
                viewHolder.yuanjia.setVisibility(View.VISIBLE);
                viewHolder.line_yuanjia.setText("￥" + allLiveVodInfo.getCoursePrice());
                viewHolder.line_yuanjia.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                viewHolder.yuanjia.setVisibility(View.GONE);
            }
            // A listener is set on each bind, so it always captures this position's course. The
            // detail screen opens only if TouristManager calls back the ClickListener.
            viewHolder.reMain.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    TouristManager.onClick(AllLivePackageListActivity.this, 2, 8, false, new TouristManager.ClickListener() {
                        @Override
                        public void onClick() {
                            Intent intent = new Intent();
                            intent.setClass(AllLivePackageListActivity.this, LiveCourseDetailActivity.class);
                            Bundle bundle = new Bundle();
                            // Passes the tapped course, not the package, under the same
                            // "AllLiveVodInfo" key.
                            bundle.putSerializable("AllLiveVodInfo", allLiveVodInfo);
                            intent.putExtras(bundle);
                            AllLivePackageListActivity.this.startActivity(intent);
                        }
                    }, -1);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            return view;
        }


        /**
         * Holds the row's child views after the first inflate, so recycled rows skip findViewById.
         */
        class ViewHolder {
            ExamTextView liveVodName;
            TextView liveVodNumber;
            TextView liveVodPrice;
            TextView liveVodPriceGone;
            TextView liveVodPriceState;
            TextView live_vod_price_state_fenqi;
            TextView tv_baidu_fenqi;
            TextView tv_baidu_fenqi_gone;
            ImageView live_vod_recomend;
            RelativeLayout reMain;
            LinearLayout Lin_live_vod_price;
            LinearLayout Lin_live_vod_price_gone;
            LinearLayout lin_teacher_msgs;
            LinearLayout lin_teacher_msg1;
            LinearLayout lin_teacher_msg2;
            LinearLayout lin_teacher_msg3;
            TextView tv_teacher_msg1;
            TextView tv_teacher_msg2;
            TextView tv_teacher_msg3;
            CircleImageView Im__teacher_msg1;
            CircleImageView Im__teacher_msg2;
            CircleImageView Im__teacher_msg3;
            TextView tv_course_time;
            ColorTextView package_lebel;
            LinearLayout yuanjia;
            ColorTextView line_yuanjia;

        }
    }

    /**
     * Fetches one page of the package's courses for a subject on a worker thread and posts the
     * parsed list, or Failed, to mHandler. Its isPullNext flag picks both the page requested and
     * the message code.
     */
    class AllLiveRunnable implements Runnable {
        PageModelInfo pageModelInfo;
        boolean isPullNext;
        int SubjectId = 0;

        public AllLiveRunnable(PageModelInfo pageModelInfo, boolean isPullNext, int i) {
            this.pageModelInfo = pageModelInfo;
            this.isPullNext = isPullNext;
            SubjectId = i;
        }

        @Override
        public void run() {
            // The request always carries a SubjectId parameter; 0 is sent on the first load and
            // until a subject is picked from the filter menu. A first page asks for PageIndex 1, and
            // a pull-up for the page after the one the last reply reported.
            String url = String.format(getString(R.string.url_webcast_GetCourseList2), allLiveVodInfo.getWebcastCourseId()) + "&SubjectId=" + SubjectId
                    + "&PageIndex=" + (isPullNext ? pageModelInfo.getCurrentPageIndex() + 1 : 1);
            Log.v("AllLiveFragment", "url :: " + url);
            try {
                HttpDownload http = new HttpDownload(url);

                String content = http.getContent();
                Log.v("AllLiveFragment", "content :: " + content);
                JSONObject mJsonObject = new JSONObject(content);
                int resultCode = mJsonObject.optInt("MsgCode");
                if (resultCode == 1) {
                    List<AllLiveVodInfo> allLiveList = new ArrayList<AllLiveVodInfo>();
                    // getJSONArray throws if WebcastCourseList is missing, which the catch below
                    // turns into Failed.
                    JSONArray mJSONArray = mJsonObject.getJSONArray("WebcastCourseList");

                    for (int i = 0; i < mJSONArray.length(); i++) {
                        AllLiveVodInfo allLiveVodInfo = new AllLiveVodInfo();
                        JSONObject mJson = mJSONArray.getJSONObject(i);
                        allLiveVodInfo.setBeginCourseDateStr(mJson.optString("BeginCourseDateStr"));
                        allLiveVodInfo.setBuyInfo(mJson.optString("BuyInfo"));
                        allLiveVodInfo.setBuyState(mJson.optInt("BuyState"));
                        allLiveVodInfo.setCourseName(mJson.optString("CourseName"));
                        allLiveVodInfo.setCoursePrice(mJson.optString("CoursePriceInt"));
                        allLiveVodInfo.setCourseQuantityStr(mJson.optString("CourseQuantityStr"));
                        allLiveVodInfo.setEndCourseDateStr(mJson.optString("EndCourseDateStr"));
                        allLiveVodInfo.setEndSaleDateStr(mJson.optString("EndSaleDateStr"));
                        allLiveVodInfo.setIsBuy(mJson.optInt("IsBuy"));
                        allLiveVodInfo.setSaleInfo(mJson.optString("SaleInfo"));
                        allLiveVodInfo.setTeachers(mJson.optString("Teachers"));
                        allLiveVodInfo.setWebcastCourseId(mJson.optString("WebcastCourseId"));
                        allLiveVodInfo.setIsRecommend(mJson.optInt("IsRecommend"));
                        allLiveVodInfo.setBuyInfoColor(mJson.optString("BuyInfoColor"));
                        allLiveVodInfo.setEndSaleDateStrColor(mJson.optString("EndSaleDateStrColor"));
                        allLiveVodInfo.HasCourseBook = mJson.optInt("HasCourseBook");
                        allLiveVodInfo.HasAgreement = mJson.optInt("HasAgreement");
                        allLiveVodInfo.AgreementTitle = mJson.optString("AgreementTitle");
                        allLiveVodInfo.AgreementUrl = mJson.optString("AgreementUrl");
                        allLiveVodInfo.CourseBookPrice = mJson.optInt("CourseBookPrice");
                        allLiveVodInfo.CourseNameExt = mJson.optString("CourseNameExt");
                        allLiveVodInfo.supportBaidu = mJson.optInt("SupportBaidu");
                        allLiveVodInfo.MaxPeriod = mJson.optInt("MaxPeriod");
                        // optDouble returns NaN when PeriodMoney is absent, and that NaN is kept
                        // after the cast to float.
                        allLiveVodInfo.PeriodMoney = (float) (mJson.optDouble("PeriodMoney"));
                        // These three keys are set only when present, so an absent key leaves the
                        // value the AllLiveVodInfo object starts with rather than the opt*
                        // default.
                        if (mJson.has("QQOrWeChat")) {
                            allLiveVodInfo.QQOrWeChat = mJson.optInt("QQOrWeChat");
                        }
                        if (mJson.has("HasPreferential")) {
                            allLiveVodInfo.HasPreferential = mJson.optInt("HasPreferential");
                        }
                        if (mJson.has("PreferentialPrice")) {
                            allLiveVodInfo.PreferentialPrice = mJson.optDouble("PreferentialPrice");
                        }
                        // If an item lacks WebcastTeacherList, optJSONArray yields null and the
                        // loop throws. The catch then reports the whole page as Failed.
                        JSONArray teacherMsgArray = mJson.optJSONArray("WebcastTeacherList");
                        List<TeacheMsgInfo> teacherMsgList = new ArrayList<TeacheMsgInfo>();
                        for (int j = 0; j < teacherMsgArray.length(); j++) {
                            JSONObject teacherJson = teacherMsgArray.optJSONObject(j);
                            TeacheMsgInfo teacherMsg = new TeacheMsgInfo();
                            teacherMsg.setTeacherName(teacherJson.optString("TeacherName"));
                            teacherMsg.setTeacherUrl(teacherJson.optString("TeacherUrl"));
                            teacherMsgList.add(teacherMsg);
                        }
                        allLiveVodInfo.setTeacheMsgInfoList(teacherMsgList);
                        allLiveList.add(allLiveVodInfo);
                        Log.v("webcastCourseIds", "WebcastCourseId : " + allLiveVodInfo.getWebcastCourseId());
                    }
                    JSONObject PagerObject = mJsonObject.getJSONObject("Pager");
                    // Paging is written into the activity's mPageModelInfo, which the handler
                    // reads for the end-of-data check and the next pull-up reads for its page
                    // index. For example, PageIndex 2 here makes the next pull-up request page 3.
                    mPageModelInfo.setCurrentPageIndex(PagerObject.optInt("PageIndex"));
                    mPageModelInfo.setPageCount(PagerObject.optInt("PageCount"));
                    mPageModelInfo.setTotalSum(PagerObject.optInt("TotalSum"));

                    Message message = new Message();
                    // The flag chosen by the caller decides whether the handler replaces or
                    // appends the rows.
                    if (isPullNext) {
                        message.what = Success_Next;
                    } else {
                        message.what = Success;
                    }
                    message.obj = allLiveList;
                    mHandler.sendMessage(message);
                } else {
                    mHandler.sendEmptyMessage(Failed);
                }

            } catch (Exception e) {
                // Network and JSON errors both end as Failed, so the handler always gets a message
                // and the pull indicator is stopped.
                mHandler.sendEmptyMessage(Failed);
                e.printStackTrace();
            }
        }
    }

    /**
     * Drops the decimals when the fractional part is below 0.01. For example, 12.0 gives "12",
     * 12.005f gives "12" and 12.5 gives "12.5". For a negative amount the difference is zero or
     * negative, so only the integer part is returned.
     */
    private String getFormatMoney(float doubleNum) {
        String price = doubleNum + "";
        int itemp = (int) doubleNum;
        float ftemp = doubleNum - itemp;
        if (ftemp < 0.01) {
            price = itemp + "";
        }
        return price;
    }

    /**
     * Builds a fresh full-screen popup on each call, listing mSubjectMenuLists below the anchor
     * view. If the subject list has not loaded or is empty, it shows a toast instead.
     */
    private void showPopupWindow(View view) {
        if (mSubjectMenuLists == null || mSubjectMenuLists.size() == 0) {
            MyToast.show(this, "暂无筛选内容", 1000);
            return;
        }
        View contentView;
        // Fewer than seven subjects use the first menu layout; seven or more use the second.
        if (mSubjectMenuLists.size() < 7)
            contentView = LayoutInflater.from(this).inflate(R.layout.new_item_subject_menu1, null);
        else
            contentView = LayoutInflater.from(this).inflate(R.layout.new_item_subject_menu2, null);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        // A touch anywhere in the popup content dismisses it. Returning false lets the touch go on
        // to the list, so an item tap still registers.
        contentView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                popupWindow.dismiss();
                return false;
            }
        });

        final ListView gridView = (ListView) contentView.findViewById(R.id.gridView);
        gridView.setOnItemClickListener(new OnItemClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int location, long arg3) {
                if (popupWindow != null && popupWindow.isShowing())
                    popupWindow.dismiss();
                SubjectMenuInfo info = mSubjectMenuLists.get(location);
                // Choosing the subject already selected only closes the popup. Any other subject
                // moves the single selection mark, stores its id for later pulls and reloads page
                // one with that filter.
                if (!info.isChoice) {
                    for (int i = 0; i < mSubjectMenuLists.size(); i++) {
                        mSubjectMenuLists.get(i).isChoice = false;
                    }
                    info.isChoice = true;
                    mCurrentSubjectId = mSubjectMenuLists.get(location).SubjectId;
                    // isPullNext is false, so page one is requested whatever page mPageModelInfo
                    // holds.
                    Utils.executeTask(new AllLiveRunnable(mPageModelInfo, false, mSubjectMenuLists.get(location).SubjectId));
                }
                SensorsDataAutoTrackHelper.trackListView(parent, view, location);
            }
        });
        gridView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return mSubjectMenuLists.size();
            }

            @Override
            public Object getItem(int position) {
                return mSubjectMenuLists.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                ViewHolder1 holder = null;
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.new_item_text, null);
                    holder = new ViewHolder1();
                    holder.mTvName = (TextView) convertView.findViewById(R.id.comm_name);
                    convertView.setTag(holder);
                } else
                    holder = (ViewHolder1) convertView.getTag();
                holder.mTvName.setText(mSubjectMenuLists.get(position).SubjectName);
                // The row's enabled state carries the selection, so state-dependent styling in the
                // row layout can mark the chosen subject.
                holder.mTvName.setEnabled(mSubjectMenuLists.get(position).isChoice);
                return convertView;
            }

        });
        // On older Android releases a PopupWindow without a background does not dismiss on outside
        // touches or the Back key, so an empty drawable is set first.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAsDropDown(view);
    }

    /**
     * Caches the single name view of a subject-menu row, stored in the row's tag.
     */
    class ViewHolder1 {
        TextView mTvName;

        public ViewHolder1() {
        }
    }

    /**
     * Loads the package's subject list on a worker thread into mSubjectMenuLists and reports
     * MENU_SUCESS or MENU_FAILED to mMenuHandler.
     */
    class SublectMenuExamListRunnable implements Runnable {
        @Override
        public void run() {
            String url = getSublectMenuURL();

            String content = "";
            JSONObject json = null;
            try {
                HttpDownload http = new HttpDownload(url);
                content = http.getContent();
                json = new JSONObject(content);

                // The list is filled only when "S" is 1 and SubjectList is present; any other
                // reply, or an exception, sends MENU_FAILED and leaves the current list as it was.
                if (json.has("S") && json.optInt("S") == 1)
                    if (json.has("SubjectList")) {
                        JSONArray array = json.optJSONArray("SubjectList");
                        // Clearing first means a repeated load replaces the subjects instead of
                        // duplicating them.
                        mSubjectMenuLists.clear();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject obj = array.getJSONObject(i);
                            SubjectMenuInfo subjectMenu = new SubjectMenuInfo();
                            // The first subject starts selected, matching the subject id 0 that
                            // the list is first loaded with before any choice is made.
                            if (i == 0)
                                subjectMenu.isChoice = true;
                            subjectMenu.SubjectId = obj.optInt("SubjectId");
                            subjectMenu.SubjectName = obj.optString("SubjectName");
                            mSubjectMenuLists.add(subjectMenu);

                        }
                        if (mSubjectMenuLists != null && mSubjectMenuLists.size() != 0)
                            mMenuHandler.sendEmptyMessage(MENU_SUCESS);
                        else
                            mMenuHandler.sendEmptyMessage(MENU_FAILED);
                    } else
                        mMenuHandler.sendEmptyMessage(MENU_FAILED);
                else
                    mMenuHandler.sendEmptyMessage(MENU_FAILED);
            } catch (Exception e) {
                mMenuHandler.sendEmptyMessage(MENU_FAILED);
            }
        }

        private String getSublectMenuURL() {
            String url = getString(R.string.url_subject_taocan_menu);
            // The package's WebcastCourseId fills the placeholder in the subject-menu URL
            // resource.
            url = String.format(url, "" + allLiveVodInfo.getWebcastCourseId());
            return url;
        }
    }

    /**
     * what codes the subject-menu runnable sends to mMenuHandler.
     */
    private static final int MENU_SUCESS = 1;
    private static final int MENU_FAILED = 2;
}
