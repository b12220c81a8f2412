/*
 * Shows a pull-to-refresh list of live courses that are fetched page by page from a web endpoint.
 * On first visibility the fragment builds its pager, backing list and adapter, then starts
 * AllLiveRunnable as a background task. The runnable downloads and parses one page, stores the
 * server's paging data in mPageModelInfo and posts the parsed items to mHandler. On the main
 * thread the handler either replaces the rows (first page or refresh) or appends to them (next
 * page), then turns pull-up loading on or off by comparing the row count with the server's total.
 * AllLiveAdapter draws each course row, picking price, installment, teacher and label views from
 * the item's flags, and opens a detail screen on tap.
 */
package com.solvito.tiku.live.vod;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvito.newer.tiku.BaseFragment;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.colorUi.widget.ColorListView;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.inter.OnFragmentClick;
import com.solvito.newer.tiku.tools.TouristManager;
import com.solvito.newer.tiku.util.CommonUtils;
import com.solvito.newer.tiku.view.CircleImageView;
import com.solvito.newer.tiku.view.MyPullToRefreshListView;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.PageModelInfo;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.ExamTextView;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.umeng.analytics.MobclickAgent;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 描述：直播课程列表页面
 */
public class AllLiveFragment extends BaseFragment {
    /**
     * Paging state shared by the worker and the main thread. The runnable writes the server's page
     * index, page count and total into it, and the handler reads the total to decide whether more
     * pages remain. Pull-down and retry replace it with a fresh instance, so the next request
     * starts over.
     */
    private PageModelInfo mPageModelInfo;
    /**
     * Backing list of the adapter. Only mHandler's main-thread code changes its contents, so
     * getView sees the same list the adapter counted. It stays null until initData runs.
     */
    private List<AllLiveVodInfo> mAllLiveList;
    /**
     * Set once in initView. The refresh listener, the adapter and every handler branch use it
     * afterwards.
     */
    private MyPullToRefreshListView mPullToRefreshListView;
    private AllLiveAdapter mAllLiveAdapter;
    /**
     * Kept from onCreateView. Rows inflate with LayoutInflater.from(getActivity()) instead.
     */
    private LayoutInflater inflater;

    /**
     * Message codes posted by AllLiveRunnable. Success replaces the rows with a first page or a
     * refresh. Success_Next appends a following page. Failed covers a MsgCode other than 1 and any
     * exception.
     */
    private final int Success = 0x111;
    private final int Failed = 0x222;
    private final int Success_Next = 0x333;
    /**
     * Receives AllLiveRunnable's results on the thread that created the fragment, so list and view
     * updates stay off the worker thread. Every message first hides the loading view, whatever the
     * outcome.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            showHideLoading(false);
            switch (msg.what) {
                case Success:
                    // Ends the pull gesture's spinner whether or not the page brought rows.
                    mPullToRefreshListView.onRefreshComplete();
                    List<AllLiveVodInfo> listLiveVodInfo = (List<AllLiveVodInfo>) msg.obj;
                    // A non-empty page replaces all current rows. An empty page leaves the old
                    // rows in the list and shows the empty view with its message.
                    if (listLiveVodInfo != null && listLiveVodInfo.size() > 0) {
                        mAllLiveList.clear();
                        mAllLiveList.addAll(listLiveVodInfo);
                        mAllLiveAdapter.notifyDataSetChanged();
                        showContentView(true);
                    } else {
                        showHideEmpty(true, "亲，暂无任何精品直播 ~", null);
                    }
                    //判断是否已加载全部数据
                    if (mAllLiveList.size() >= mPageModelInfo.getTotalSum()) {
                        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    } else {
                        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                    mAllLiveAdapter.notifyDataSetChanged();
                    break;
                case Failed://加载失败
                    // With no rows on screen, the failure shows an empty view. A click on it shows
                    // loading, resets paging and requests the first page again. With rows already
                    // shown, only a toast appears and the rows stay.
                    if (mAllLiveList == null || mAllLiveList.size() == 0) {
                        showHideEmpty(true, "", new OnFragmentClick() {
                            @Override
                            public void onClick() {
                                showHideLoading(true);
                                mPageModelInfo = new PageModelInfo();
                                // Passes false so the retry result arrives as Success and replaces
                                // the rows.
                                Utils.executeTask(new AllLiveRunnable(mPageModelInfo, false));
                            }
                        });
                    } else {
                        MyToast.show(getActivity(), "加载数据失败", 100);
                    }
                    // Closes the pull spinner on both failure branches so the list accepts another
                    // pull.
                    mPullToRefreshListView.onRefreshComplete();
                    break;
                case Success_Next:
                    mPullToRefreshListView.onRefreshComplete();
                    List<AllLiveVodInfo> listLiveVodInfoNext = (List<AllLiveVodInfo>) msg.obj;
                    // Appends the next page after the existing rows. The total check below then
                    // decides whether pull-up stays available.
                    mAllLiveList.addAll(listLiveVodInfoNext);
                    //判断是否已加载全部数据
                    if (mAllLiveList.size() >= mPageModelInfo.getTotalSum()) {
                        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    } else {
                        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                    mAllLiveAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    /**
     * Runs once the fragment first becomes visible to the user. Order matters here. initData must
     * create the pager, list and adapter before the runnable reads mPageModelInfo and the handler
     * touches mAllLiveList, and the list view must already exist from onCreateView.
     */
    @Override
    public void onFirstUserVisible() {
        onRefreshScrollViewListener();
        initData();
        showHideLoading(true);
        // The first load passes false, so its result is handled as Success and fills the empty
        // list.
        Utils.executeTask(new AllLiveRunnable(mPageModelInfo, false));
    }

    /**
     * Inflates the page layout and hands it to BaseFragment through setContentView. The view
     * actually returned is whatever BaseFragment.onCreateView builds. Only the list view is looked
     * up here; data setup waits for onFirstUserVisible.
     */
    @Override
    public View onCreateView(LayoutInflater mInflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = mInflater;
        View root = inflater.inflate(R.layout.new_fragment_all_live_vod, null);
        setContentView(root);
        initView(root);

        return super.onCreateView(mInflater, container, savedInstanceState);
    }

    /**
     * 描述：初始化控件
     */
    private void initView(View root) {
        // Looked up once and reused by every later step. onCreateView must therefore have run
        // before onFirstUserVisible, or the refresh listener and adapter have no view to attach
        // to.
        mPullToRefreshListView = (MyPullToRefreshListView) root.findViewById(R.id.list);
    }

    /**
     * 描述：初始化数据
     */
    private void initData() {
        // A fresh pager and an empty list. The adapter is attached now, so the list view already
        // reads the backing list when the first page arrives.
        mPageModelInfo = new PageModelInfo();
        mAllLiveList = new ArrayList<AllLiveVodInfo>();

        mAllLiveAdapter = new AllLiveAdapter();
        mPullToRefreshListView.setAdapter(mAllLiveAdapter);
    }

    /**
     * Lets outside code redraw the rows. It does nothing until initData has created the adapter.
     */
    public void notfysetData() {
        if (mAllLiveAdapter != null) {
            mAllLiveAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns the first course's name wrapped in 《》; for example, a first item named Math gives
     * 《Math》. Before data loads, or with no rows, it returns an empty string.
     */
    public String getFirstCourseMsg() {
        if (mAllLiveList == null || mAllLiveList.size() == 0) {
            return "";
        }

        return "《" + mAllLiveList.get(0).getCourseName() + "》";
    }

    /**
     * 描述：主页面滑动事件
     */
    private void onRefreshScrollViewListener() {
        // OnRefreshListener2 separates the two gestures. Pulling down reloads from a new pager and
        // replaces the rows. Pulling up reuses the current pager, so the page it asks for follows
        // the last one received.
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ColorListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ColorListView> refreshView) {
                //下拉刷新，重新加载第一页
                mPageModelInfo = new PageModelInfo();
                // Unlike the first load, no loading view is shown here; the pull spinner serves
                // instead.
                Utils.executeTask(new AllLiveRunnable(mPageModelInfo, false));
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ColorListView> refreshView) {
                // Passes true so the result arrives as Success_Next and is appended instead of
                // replacing the rows.
                Utils.executeTask(new AllLiveRunnable(mPageModelInfo, true));
            }
        });
    }

    /**
     * 描述：课程列表适配器
     */
    class AllLiveAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Counts straight from the shared list, so it reflects every handler change once
            // notifyDataSetChanged is called.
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

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View view;
            // A recycled row brings its ViewHolder in the tag. Only a new row inflates the layout
            // and looks up its child views, once.
            if (convertView == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(getActivity()).inflate(R.layout.new_adpter_all_live_item, null);

                holder.liveVodName = (ExamTextView) view.findViewById(R.id.live_vod_name);
                holder.tv_course_time = (TextView) view.findViewById(R.id.tv_course_time);
                holder.liveVodNumber = (TextView) view.findViewById(R.id.live_vod_number);
                holder.liveVodPrice = (TextView) view.findViewById(R.id.live_vod_price);
                holder.Lin_live_vod_price = (LinearLayout) view.findViewById(R.id.Lin_live_vod_price);
                holder.Lin_live_vod_price_gone = (LinearLayout) view.findViewById(R.id.Lin_live_vod_price_gone);
                holder.liveVodPriceGone = (TextView) view.findViewById(R.id.live_vod_price_gone);
                holder.liveVodPriceState = (TextView) view.findViewById(R.id.live_vod_price_state);
                holder.live_vod_price_state_fenqi = (TextView) view.findViewById(R.id.live_vod_price_state_fenqi);
                holder.live_vod_recomend = (ImageView) view.findViewById(R.id.live_vod_recomend);
                holder.reMain = (RelativeLayout) view.findViewById(R.id.re_main);
                //老师
                holder.lin_teacher_msgs = (LinearLayout) view.findViewById(R.id.lin_teacher_msgs);
                holder.lin_teacher_msg1 = (LinearLayout) view.findViewById(R.id.lin_teacher_msg1);
                holder.lin_teacher_msg2 = (LinearLayout) view.findViewById(R.id.lin_teacher_msg2);
                holder.lin_teacher_msg3 = (LinearLayout) view.findViewById(R.id.lin_teacher_msg3);
                holder.tv_teacher_msg1 = (TextView) view.findViewById(R.id.tv_teacher_msg1);
                holder.tv_teacher_msg2 = (TextView) view.findViewById(R.id.tv_teacher_msg2);
                holder.tv_teacher_msg3 = (TextView) view.findViewById(R.id.tv_teacher_msg3);
                holder.Im__teacher_msg1 = (CircleImageView) view.findViewById(R.id.Im__teacher_msg1);
                holder.Im__teacher_msg2 = (CircleImageView) view.findViewById(R.id.Im__teacher_msg2);
                holder.Im__teacher_msg3 = (CircleImageView) view.findViewById(R.id.Im__teacher_msg3);
                //百度分期
                holder.tv_baidu_fenqi_gone = (TextView) view.findViewById(R.id.tv_baidu_fenqi_gone);
                holder.tv_baidu_fenqi = (TextView) view.findViewById(R.id.tv_baidu_fenqi);
                holder.package_lebel = (ColorTextView) view.findViewById(R.id.package_lebel);
                holder.line_yuanjia = (ColorTextView) view.findViewById(R.id.line_yuanjia);
                holder.yuanjia = (LinearLayout) view.findViewById(R.id.yuanjia);

                // Storing the holder on the view lets later getView calls for this row skip every
                // findViewById.
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }

            // Each branch below sets both text and visibility for its views, because a recycled
            // row may still show the values of the course it showed before.
            final AllLiveVodInfo allLiveVodInfo = mAllLiveList.get(position);
            // Fills up to three teacher slots with name and avatar, in order, and hides the unused
            // slots. A course with five teachers shows only the first three.
            if (allLiveVodInfo.getTeacheMsgInfoList().size() == 0) {
                holder.lin_teacher_msg1.setVisibility(View.GONE);
                holder.lin_teacher_msg2.setVisibility(View.GONE);
                holder.lin_teacher_msg3.setVisibility(View.GONE);
            } else if (allLiveVodInfo.getTeacheMsgInfoList().size() == 1) {
                holder.lin_teacher_msg1.setVisibility(View.VISIBLE);
                holder.lin_teacher_msg2.setVisibility(View.GONE);
                holder.lin_teacher_msg3.setVisibility(View.GONE);
                holder.tv_teacher_msg1.setText(allLiveVodInfo.getTeacheMsgInfoList().get(0).getTeacherName());
                // Avatars load through the application-wide image loader into the circular image
                // views.
                ExamApplication.imageLoader.displayImage(allLiveVodInfo.getTeacheMsgInfoList().get(0).getTeacherUrl(), holder.Im__teacher_msg1);
            } else if (allLiveVodInfo.getTeacheMsgInfoList().size() == 2) {
                holder.lin_teacher_msg1.setVisibility(View.VISIBLE);
                holder.lin_teacher_msg2.setVisibility(View.VISIBLE);
                holder.lin_teacher_msg3.setVisibility(View.GONE);
                holder.tv_teacher_msg1.setText(allLiveVodInfo.getTeacheMsgInfoList().get(0).getTeacherName());
                ExamApplication.imageLoader.displayImage(allLiveVodInfo.getTeacheMsgInfoList().get(0).getTeacherUrl(), holder.Im__teacher_msg1);

                holder.tv_teacher_msg2.setText(allLiveVodInfo.getTeacheMsgInfoList().get(1).getTeacherName());
                ExamApplication.imageLoader.displayImage(allLiveVodInfo.getTeacheMsgInfoList().get(1).getTeacherUrl(), holder.Im__teacher_msg2);
            } else if (allLiveVodInfo.getTeacheMsgInfoList().size() >= 3) {
                holder.lin_teacher_msg1.setVisibility(View.VISIBLE);
                holder.lin_teacher_msg2.setVisibility(View.VISIBLE);
                holder.lin_teacher_msg3.setVisibility(View.VISIBLE);
                holder.tv_teacher_msg1.setText(allLiveVodInfo.getTeacheMsgInfoList().get(0).getTeacherName());
                ExamApplication.imageLoader.displayImage(allLiveVodInfo.getTeacheMsgInfoList().get(0).getTeacherUrl(), holder.Im__teacher_msg1);

                holder.tv_teacher_msg2.setText(allLiveVodInfo.getTeacheMsgInfoList().get(1).getTeacherName());
                ExamApplication.imageLoader.displayImage(allLiveVodInfo.getTeacheMsgInfoList().get(1).getTeacherUrl(), holder.Im__teacher_msg2);

                holder.tv_teacher_msg3.setText(allLiveVodInfo.getTeacheMsgInfoList().get(2).getTeacherName());
                ExamApplication.imageLoader.displayImage(allLiveVodInfo.getTeacheMsgInfoList().get(2).getTeacherUrl(), holder.Im__teacher_msg3);
            }
            //套餐
            if (allLiveVodInfo.isTaoCan == 1) {
                holder.package_lebel.setText(allLiveVodInfo.TaoCanName);
                holder.package_lebel.setVisibility(View.VISIBLE);

            } else if (allLiveVodInfo.isTaoCan == 2) {
                holder.package_lebel.setText(allLiveVodInfo.TaoCanName);
                holder.package_lebel.setVisibility(View.VISIBLE);
            } else {
                holder.package_lebel.setText("");
                holder.package_lebel.setVisibility(View.GONE);
            }

            // The title view is initialised with the activity on every bind, before CourseNameExt
            // is set as its text.
            holder.liveVodName.init(getActivity());
            holder.liveVodName.setText(allLiveVodInfo.CourseNameExt);
            //课程时间显示
            if (allLiveVodInfo.isTaoCan == 1) {
                holder.tv_course_time.setText(allLiveVodInfo.getBeginCourseDateStr() + " - " + allLiveVodInfo.getEndCourseDateStr());
            } else if (allLiveVodInfo.isTaoCan == 2) {
                holder.tv_course_time.setText(allLiveVodInfo.getBeginCourseDateStr() + " - " + allLiveVodInfo.getEndCourseDateStr());
            } else {
                holder.tv_course_time.setText(allLiveVodInfo.getBeginCourseDateStr() + " - " + allLiveVodInfo.getEndCourseDateStr() + " (" + allLiveVodInfo.getCourseQuantityStr() + ")");
            }

            //购买量
            if (allLiveVodInfo.isTaoCan == 1) {
                if (allLiveVodInfo.IsShowCollectBuyCount == 1) {
                    holder.liveVodNumber.setText(Html.fromHtml(allLiveVodInfo.getBuyInfoColor()));
                } else {
                    holder.liveVodNumber.setText("");
                }
            } else if (allLiveVodInfo.isTaoCan == 2) {
                holder.liveVodNumber.setText(Html.fromHtml(allLiveVodInfo.getBuyInfoColor()));
            } else {
                holder.liveVodNumber.setText(Html.fromHtml(allLiveVodInfo.getBuyInfoColor()));
            }

            //支持百度分期的处理
            if (allLiveVodInfo.supportBaidu == 1) {
                if (allLiveVodInfo.isTaoCan == 1) {
                    // When the lowest collection price is at least PreferentialPrice, a single
                    // price is shown; otherwise the range lowest-preferential is shown. Example:
                    // lowest 199 and preferential 299 give 199 < 299, so the range text is built.
                    // Lowest 299 and preferential 299 give the single price.
                    if (CommonUtils.toBigDecimal(allLiveVodInfo.getCollectionLowestPrice()).
                            compareTo(CommonUtils.toBigDecimal(allLiveVodInfo.PreferentialPrice)) >= 0) {
                        holder.liveVodPriceGone.setText("" + Utils.doubleToInt(allLiveVodInfo.PreferentialPrice));
                        holder.liveVodPrice.setText("" + Utils.doubleToInt(allLiveVodInfo.PreferentialPrice));
                    } else {
                        holder.liveVodPriceGone.setText("" + allLiveVodInfo.getCollectionLowestPrice() + "-" + allLiveVodInfo.PreferentialPrice);
                        holder.liveVodPrice.setText("" + allLiveVodInfo.getCollectionLowestPrice() + "-" + allLiveVodInfo.PreferentialPrice);
                    }
                } else if (allLiveVodInfo.isTaoCan == 2) {
                    if (allLiveVodInfo.PackageType == 1) {
                        if (CommonUtils.toBigDecimal(allLiveVodInfo.getCollectionLowestPrice()).
                                compareTo(CommonUtils.toBigDecimal(allLiveVodInfo.PreferentialPrice)) >= 0) {
                            holder.liveVodPriceGone.setText("" + Utils.doubleToInt(allLiveVodInfo.PreferentialPrice));
                            holder.liveVodPrice.setText("" + Utils.doubleToInt(allLiveVodInfo.PreferentialPrice));
                        } else {
                            holder.liveVodPriceGone.setText("" + allLiveVodInfo.getCollectionLowestPrice() + "-" + allLiveVodInfo.PreferentialPrice);
                            holder.liveVodPrice.setText("" + allLiveVodInfo.getCollectionLowestPrice() + "-" + allLiveVodInfo.PreferentialPrice);
                        }
                    } else if (allLiveVodInfo.PackageType == 2) {
                        // getFormatMoney drops a fraction under 0.01, so a PeriodMoney of 99.0
                        // shows as 99. The label reads X, then MaxPeriod, then 期; MaxPeriod 12
                        // gives X12期.
                        holder.liveVodPriceGone.setText(getFormatMoney(allLiveVodInfo.PeriodMoney));
                        holder.liveVodPrice.setText(getFormatMoney(allLiveVodInfo.PeriodMoney));
                        holder.tv_baidu_fenqi_gone.setText("X" + allLiveVodInfo.MaxPeriod + "期");
                        holder.tv_baidu_fenqi.setText("X" + allLiveVodInfo.MaxPeriod + "期");
                    }
                } else {
                    holder.liveVodPriceGone.setText(getFormatMoney(allLiveVodInfo.PeriodMoney));
                    holder.liveVodPrice.setText(getFormatMoney(allLiveVodInfo.PeriodMoney));
                    holder.tv_baidu_fenqi_gone.setText("X" + allLiveVodInfo.MaxPeriod + "期");
                    holder.tv_baidu_fenqi.setText("X" + allLiveVodInfo.MaxPeriod + "期");
                }
            } else {
                // Without Baidu support the period labels are not written. For isTaoCan 2 with
                // PackageType 2, PreferentialPrice is shown instead of a per-period amount.
                if (allLiveVodInfo.isTaoCan == 1) {
                    if (CommonUtils.toBigDecimal(allLiveVodInfo.getCollectionLowestPrice()).
                            compareTo(CommonUtils.toBigDecimal(allLiveVodInfo.PreferentialPrice)) >= 0) {
                        holder.liveVodPriceGone.setText("" + Utils.doubleToInt(allLiveVodInfo.PreferentialPrice));
                        // In this branch the two rows are filled differently. liveVodPriceGone
                        // goes through Utils.doubleToInt, while liveVodPrice gets the double as
                        // Java prints it, for example 299.0.
                        holder.liveVodPrice.setText("" + allLiveVodInfo.PreferentialPrice);
                    } else {
                        //显示套餐的最低价格
                        holder.liveVodPriceGone.setText(allLiveVodInfo.getCollectionLowestPrice() + "-" + allLiveVodInfo.PreferentialPrice);
                        holder.liveVodPrice.setText(allLiveVodInfo.getCollectionLowestPrice() + "-" + allLiveVodInfo.PreferentialPrice);
                    }
                } else if (allLiveVodInfo.isTaoCan == 2) {
                    if (allLiveVodInfo.PackageType == 1) {
                        if (CommonUtils.toBigDecimal(allLiveVodInfo.getCollectionLowestPrice()).
                                compareTo(CommonUtils.toBigDecimal(allLiveVodInfo.PreferentialPrice)) >= 0) {
                            holder.liveVodPriceGone.setText("" + Utils.doubleToInt(allLiveVodInfo.PreferentialPrice));
                            holder.liveVodPrice.setText("" + allLiveVodInfo.PreferentialPrice);
                        } else {
                            //显示套餐的最低价格
                            holder.liveVodPriceGone.setText(allLiveVodInfo.getCollectionLowestPrice() + "-" + allLiveVodInfo.PreferentialPrice);
                            holder.liveVodPrice.setText(allLiveVodInfo.getCollectionLowestPrice() + "-" + allLiveVodInfo.PreferentialPrice);
                        }
                    } else if (allLiveVodInfo.PackageType == 2) {
                        holder.liveVodPriceGone.setText("" + Utils.doubleToInt(allLiveVodInfo.PreferentialPrice));
                        holder.liveVodPrice.setText("" + Utils.doubleToInt(allLiveVodInfo.PreferentialPrice));
                    }
                } else {
                    holder.liveVodPriceGone.setText("" + Utils.doubleToInt(allLiveVodInfo.PreferentialPrice));
                    holder.liveVodPrice.setText("" + allLiveVodInfo.PreferentialPrice);
                }
            }

            //售卖状态
            holder.liveVodPriceState.setText(allLiveVodInfo.getSaleInfo());
            // Both sale-state views get the same SaleInfo text; the Baidu setting decides which of
            // them is visible.
            holder.live_vod_price_state_fenqi.setText(allLiveVodInfo.getSaleInfo());
            // Empty SaleInfo or BuyState 1 shows the Lin_live_vod_price row and hides the
            // sale-state views. Otherwise the Lin_live_vod_price_gone row is shown with the sale
            // text. Values parsed with optString are never null, so equals is reached without a
            // null check.
            if (allLiveVodInfo.getSaleInfo().equals("") || allLiveVodInfo.getBuyState() == 1) {
                holder.Lin_live_vod_price_gone.setVisibility(View.GONE);
                holder.liveVodPriceState.setVisibility(View.GONE);
                holder.live_vod_price_state_fenqi.setVisibility(View.GONE);
                holder.tv_baidu_fenqi_gone.setVisibility(View.GONE);
                holder.Lin_live_vod_price.setVisibility(View.VISIBLE);
                // The period label in the visible price row appears only when supportBaidu is 1.
                // Even then it stays hidden when isTaoCan is 1, or when isTaoCan is 2 with
                // PackageType 1.
                if (allLiveVodInfo.supportBaidu == 1) {
                    if (allLiveVodInfo.isTaoCan == 2) {
                        if (allLiveVodInfo.PackageType == 1) {
                            holder.tv_baidu_fenqi.setVisibility(View.GONE);
                        } else {
                            holder.tv_baidu_fenqi.setVisibility(View.VISIBLE);
                        }
                    } else if (allLiveVodInfo.isTaoCan == 1) {
                        holder.tv_baidu_fenqi.setVisibility(View.GONE);
                    } else {
                        holder.tv_baidu_fenqi.setVisibility(View.VISIBLE);
                    }
                } else {
                    holder.tv_baidu_fenqi.setVisibility(View.GONE);
                }
            } else {
                holder.Lin_live_vod_price_gone.setVisibility(View.VISIBLE);
                //百度分期的控制
                if (allLiveVodInfo.supportBaidu == 1) {
                    holder.live_vod_price_state_fenqi.setVisibility(View.VISIBLE);
                    holder.liveVodPriceState.setVisibility(View.GONE);
                    if (allLiveVodInfo.isTaoCan == 2) {
                        if (allLiveVodInfo.PackageType == 1) {
                            holder.tv_baidu_fenqi_gone.setVisibility(View.GONE);
                        } else {
                            holder.tv_baidu_fenqi_gone.setVisibility(View.VISIBLE);
                        }
                    } else if (allLiveVodInfo.isTaoCan == 1) {
                        holder.tv_baidu_fenqi_gone.setVisibility(View.GONE);
                    } else {
                        holder.tv_baidu_fenqi_gone.setVisibility(View.VISIBLE);
                    }
                } else {
                    holder.live_vod_price_state_fenqi.setVisibility(View.GONE);
                    holder.liveVodPriceState.setVisibility(View.VISIBLE);
                    holder.tv_baidu_fenqi_gone.setVisibility(View.GONE);
                }
                holder.Lin_live_vod_price.setVisibility(View.GONE);
            }

            // With HasPreferential 1 the course price is shown struck through. For isTaoCan 1, and
            // for isTaoCan 2 with PackageType 1, it appears only when the lowest collection price
            // is at least the course price. For example, lowest 300 with course price 299 shows
            // ￥299, while lowest 199 hides it.
            if (allLiveVodInfo.HasPreferential == 1) {
                if (allLiveVodInfo.isTaoCan == 1) {
                    // getCoursePrice must hold a whole number, as filled from CoursePriceInt,
                    // because parseInt throws on anything else.
                    if (allLiveVodInfo.getCollectionLowestPrice() >= Integer.parseInt(allLiveVodInfo.getCoursePrice())) {
                        holder.yuanjia.setVisibility(View.VISIBLE);
                        holder.line_yuanjia.setText("￥" + allLiveVodInfo.getCoursePrice());
                        // Paint.setFlags gives this text view's paint the strike-through flag,
                        // which draws a line through the price.
                        holder.line_yuanjia.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //加中间划线;
                    } else {
                        holder.yuanjia.setVisibility(View.GONE);
                    }
                } else if (allLiveVodInfo.isTaoCan == 2) {
                    if (allLiveVodInfo.PackageType == 1) {
                        if (allLiveVodInfo.getCollectionLowestPrice() >= Integer.parseInt(allLiveVodInfo.getCoursePrice())) {
                            holder.yuanjia.setVisibility(View.VISIBLE);
                            holder.line_yuanjia.setText("￥" + allLiveVodInfo.getCoursePrice());
                            holder.line_yuanjia.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //加中间划线;
                        } else {
                            holder.yuanjia.setVisibility(View.GONE);
                        }
                    } else {
                        holder.yuanjia.setVisibility(View.VISIBLE);
                        holder.line_yuanjia.setText("￥" + allLiveVodInfo.getCoursePrice());
                        holder.line_yuanjia.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //加中间划线;
                    }
                } else {
                    holder.yuanjia.setVisibility(View.VISIBLE);
                    holder.line_yuanjia.setText("￥" + allLiveVodInfo.getCoursePrice());
                    holder.line_yuanjia.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //加中间划线;
                }
            } else {
                holder.yuanjia.setVisibility(View.GONE);
            }

            // A new listener is set on every bind, so a recycled row opens the course it currently
            // shows. allLiveVodInfo is final so the inner classes can capture it.
            holder.reMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // TouristManager.onClick decides whether the inner callback runs, and
                    // navigation happens only inside that callback. The click tracking after it
                    // runs on every tap.
                    TouristManager.onClick(getActivity(), 2, 8, false,
                            new TouristManager.ClickListener() {
                                @Override
                                public void onClick() {
                                    // isTaoCan 1 opens AllLivePackageListActivity, and any other
                                    // value opens LiveCourseDetailActivity. For isTaoCan 2, a
                                    // Umeng event chosen by PackageType is logged first. Each
                                    // route passes the whole item as a Serializable extra under
                                    // the key AllLiveVodInfo.
                                    if (allLiveVodInfo.isTaoCan == 1) {
                                        Intent intent = new Intent();
                                        intent.setClass(getActivity(), AllLivePackageListActivity.class);
                                        Bundle bundle = new Bundle();
                                        bundle.putSerializable("AllLiveVodInfo", allLiveVodInfo);
                                        intent.putExtras(bundle);
                                        startActivity(intent);
                                    } else if (allLiveVodInfo.isTaoCan == 2) {
                                        if (allLiveVodInfo.PackageType == 1) {
                                            MobclickAgent.onEvent(getActivity(), "Live_Vod_all_danke");
                                        } else {
                                            MobclickAgent.onEvent(getActivity(), "Live_Vod_all_quanke");
                                        }
                                        Intent intent = new Intent();
                                        intent.setClass(getActivity(), LiveCourseDetailActivity.class);
                                        Bundle bundle = new Bundle();
                                        bundle.putSerializable("AllLiveVodInfo", allLiveVodInfo);
                                        intent.putExtras(bundle);
                                        startActivity(intent);
                                    } else {
                                        Intent intent = new Intent();
                                        intent.setClass(getActivity(), LiveCourseDetailActivity.class);
                                        Bundle bundle = new Bundle();
                                        bundle.putSerializable("AllLiveVodInfo", allLiveVodInfo);
                                        intent.putExtras(bundle);
                                        startActivity(intent);
                                    }
                                }
                            }, -1);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
            return view;
        }

    }

    /**
     * Holds one row's child views so a recycled row can be rebound without searching the view tree
     * again.
     */
    class ViewHolder {
        ExamTextView liveVodName;
        TextView tv_course_time;
        TextView liveVodNumber;
        LinearLayout Lin_live_vod_price;
        LinearLayout Lin_live_vod_price_gone;
        TextView liveVodPrice;
        TextView liveVodPriceGone;
        LinearLayout lin_teacher_msg1, lin_teacher_msg2, lin_teacher_msg3, lin_teacher_msgs;
        TextView tv_teacher_msg1, tv_teacher_msg2, tv_teacher_msg3;
        CircleImageView Im__teacher_msg1, Im__teacher_msg2, Im__teacher_msg3;
        TextView liveVodPriceState, live_vod_price_state_fenqi;
        TextView tv_baidu_fenqi_gone;
        TextView tv_baidu_fenqi;
        ImageView live_vod_recomend;
        RelativeLayout reMain;
        ColorTextView package_lebel;
        ColorTextView line_yuanjia;
        LinearLayout yuanjia;
    }

    /**
     * 描述：获取课程列表信息
     */
    class AllLiveRunnable implements Runnable {
        //分页
        PageModelInfo pageModelInfo;
        //是否加载下一页
        boolean isPullNext;

        /**
         * Captures the pager to page from and whether the result should append or replace. Every
         * caller in this class passes the fragment's current mPageModelInfo at construction.
         */
        public AllLiveRunnable(PageModelInfo pageModelInfo, boolean isPullNextPage) {
            this.pageModelInfo = pageModelInfo;
            this.isPullNext = isPullNextPage;
        }

        @Override
        public void run() {
            // Returns early when the fragment is detached, since getString below needs an attached
            // fragment. No message is posted in that case, so the loading view and pull spinner
            // stay as they were.
            if (!isAdded()) {
                return;
            }

            // Fills the endpoint string with the page number one above the stored index. Example:
            // once the server has reported PageIndex 2, a pull-up requests page 3.
            String url = String.format(getString(R.string.url_webcast_GetCourseList4Package),
                    (pageModelInfo.getCurrentPageIndex() + 1) + "");

            Log.v("AllLiveFragment", "url :: " + url);

            try {
                HttpDownload httpDownload = new HttpDownload(url);
                String httpStr = httpDownload.getContent();
                Log.v("AllLiveFragment", "content :: " + httpStr);
                // Any failure in the download, in parsing, or from a missing required key lands in
                // the catch below and is posted as Failed.
                JSONObject jsonObject = new JSONObject(httpStr);
                int MsgCode = jsonObject.optInt("MsgCode");

                // Only MsgCode 1 counts as success. optInt gives 0 when the key is absent, and
                // that case is posted as Failed.
                if (MsgCode == 1) {
                    List<AllLiveVodInfo> listAllLiveData = new ArrayList<AllLiveVodInfo>();
                    JSONArray WebcastCourseList = jsonObject.getJSONArray("WebcastCourseList");
                    // Read once from the response root and copied into every item, where getView
                    // checks it for isTaoCan 1 rows.
                    int IsShowCollectBuyCount = jsonObject.getInt("IsShowCollectBuyCount");
                    for (int i = 0; i < WebcastCourseList.length(); i++) {
                        AllLiveVodInfo allLiveVodInfo = new AllLiveVodInfo();
                        JSONObject jsonItem = WebcastCourseList.getJSONObject(i);
                        // Optional fields use the opt getters, so a missing key yields an empty
                        // string, 0 or NaN instead of an exception.
                        allLiveVodInfo.setBeginCourseDateStr(jsonItem.optString("BeginCourseDateStr"));
                        allLiveVodInfo.setBuyInfo(jsonItem.optString("BuyInfo"));
                        allLiveVodInfo.setBuyState(jsonItem.optInt("BuyState"));
                        allLiveVodInfo.setCourseName(jsonItem.optString("CourseName"));
                        allLiveVodInfo.setWeChat(jsonItem.optString("weChat"));
                        allLiveVodInfo.setCoursePrice(jsonItem.optString("CoursePriceInt"));
                        allLiveVodInfo.setCollectionLowestPrice(jsonItem.optDouble("CollectionLowestPrice"));
                        allLiveVodInfo.setCourseQuantityStr(jsonItem.optString("CourseQuantityStr"));
                        allLiveVodInfo.setEndCourseDateStr(jsonItem.optString("EndCourseDateStr"));
                        allLiveVodInfo.setEndSaleDateStr(jsonItem.optString("EndSaleDateStr"));
                        allLiveVodInfo.setIsBuy(jsonItem.optInt("IsBuy"));
                        allLiveVodInfo.setSaleInfo(jsonItem.optString("SaleInfo"));
                        allLiveVodInfo.setTeachers(jsonItem.optString("Teachers"));
                        allLiveVodInfo.setWebcastCourseId(jsonItem.optString("WebcastCourseId"));
                        allLiveVodInfo.setIsRecommend(jsonItem.optInt("IsRecommend"));
                        allLiveVodInfo.setBuyInfoColor(jsonItem.optString("BuyInfoColor"));
                        allLiveVodInfo.setEndSaleDateStrColor(jsonItem.optString("EndSaleDateStrColor"));
                        allLiveVodInfo.HasCourseBook = jsonItem.optInt("HasCourseBook");
                        allLiveVodInfo.HasAgreement = jsonItem.optInt("HasAgreement");
                        allLiveVodInfo.AgreementTitle = jsonItem.optString("AgreementTitle");
                        allLiveVodInfo.AgreementUrl = jsonItem.optString("AgreementUrl");
                        allLiveVodInfo.CourseBookPrice = jsonItem.optInt("CourseBookPrice");

                        allLiveVodInfo.CourseNameExt = jsonItem.optString("CourseNameExt");
                        allLiveVodInfo.supportBaidu = jsonItem.optInt("SupportBaidu");
                        allLiveVodInfo.MaxPeriod = jsonItem.optInt("MaxPeriod");
                        allLiveVodInfo.PeriodMoney = (float) jsonItem.optDouble("PeriodMoney");

                        // isTaoCan, PackageType and supportBaidu, stored here, are the values
                        // getView branches on for labels, prices and navigation.
                        allLiveVodInfo.isTaoCan = jsonItem.optInt("IsCollection");
                        allLiveVodInfo.TaoCanName = jsonItem.optString("CollectionMark");
                        allLiveVodInfo.IsShowCollectBuyCount = IsShowCollectBuyCount;

                        allLiveVodInfo.PackageType = jsonItem.optInt("PackageType");
                        allLiveVodInfo.ShortName = jsonItem.optString("ShortName");
                        allLiveVodInfo.QQOrWeChat = jsonItem.optInt("QQOrWeChat");
                        // HasPreferential and PreferentialPrice are assigned only when present;
                        // otherwise the item keeps the values AllLiveVodInfo starts with.
                        if (jsonItem.has("HasPreferential")) {
                            allLiveVodInfo.HasPreferential = jsonItem.optInt("HasPreferential");
                        }
                        if (jsonItem.has("PreferentialPrice")) {
                            allLiveVodInfo.PreferentialPrice = jsonItem.optDouble("PreferentialPrice");
                        }
                        allLiveVodInfo.packageId = jsonItem.optInt("WebcastPackageId");
                        allLiveVodInfo.CheckCourseCountLimit = jsonItem.optInt("CheckCourseCountLimit");

                        // Each course must carry WebcastTeacherList. If it is absent, optJSONArray
                        // returns null, reading its length throws, and the request ends as Failed.
                        JSONArray listWebcastTeacherList = jsonItem.optJSONArray("WebcastTeacherList");

                        List<TeacheMsgInfo> listTeacherMsgInfo = new ArrayList<TeacheMsgInfo>();
                        for (int j = 0; j < listWebcastTeacherList.length(); j++) {
                            JSONObject teacherJson = listWebcastTeacherList.optJSONObject(j);
                            TeacheMsgInfo teacheMsgInfo = new TeacheMsgInfo();
                            teacheMsgInfo.setTeacherName(teacherJson.optString("TeacherName"));
                            teacheMsgInfo.setTeacherUrl(teacherJson.optString("TeacherUrl"));
                            listTeacherMsgInfo.add(teacheMsgInfo);
                        }
                        allLiveVodInfo.setTeacheMsgInfoList(listTeacherMsgInfo);

                        listAllLiveData.add(allLiveVodInfo);

                        Log.v("webcastCourseIds", "WebcastCourseId : " + allLiveVodInfo.getWebcastCourseId());
                    }
                    //分页
                    JSONObject Pager = jsonObject.getJSONObject("Pager");
                    // Paging is written to the fragment's mPageModelInfo field, which the handler
                    // then reads for TotalSum and the next pull-up uses for its page index.
                    mPageModelInfo.setCurrentPageIndex(Pager.optInt("PageIndex"));
                    mPageModelInfo.setPageCount(Pager.optInt("PageCount"));
                    mPageModelInfo.setTotalSum(Pager.optInt("TotalSum"));

                    Message msg = new Message();
                    // isPullNext picks the message code, and that code decides in the handler
                    // whether this page replaces or extends the rows.
                    if (isPullNext) {
                        msg.what = Success_Next;
                    } else {
                        msg.what = Success;
                    }
                    msg.obj = listAllLiveData;
                    // Handing the list over in msg.obj moves it to the main thread; the worker
                    // keeps no reference to it afterwards.
                    mHandler.sendMessage(msg);
                } else {
                    mHandler.sendEmptyMessage(Failed);
                }
            } catch (Exception e) {
                mHandler.sendEmptyMessage(Failed);
                e.printStackTrace();
            }
        }
    }


    /**
     * Formats an amount without its fraction when the fraction is under 0.01. For example, 99.0f
     * gives 99, while 99.5f gives 99.5 in Float.toString form.
     */
    private String getFormatMoney(float money) {
        String moneyStr = "" + money;
        int moneyInt = (int) money;
        double moneyDou = money - moneyInt;
        if (moneyDou < 0.01) {
            moneyStr = moneyInt + "";
        }
        return moneyStr;
    }

    /**
     * Html.ImageGetter that opens the source URL and decodes the image on the calling thread,
     * sizing it to its intrinsic width and height. Any exception during the download or decoding
     * returns null.
     */
    Html.ImageGetter imgGetter = new Html.ImageGetter() {
        public Drawable getDrawable(String source) {
            Drawable drawable = null;
            Log.i("RG", "source---?>>>" + source);
            URL url;
            try {
                url = new URL(source);
                Log.i("RG", "url---?>>>" + url);
                drawable = Drawable.createFromStream(url.openStream(), ""); // 获取网路图片  
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight());
            Log.i("RG", "url---?>>>" + url);
            return drawable;
        }
    };
    /**
     * Html.ImageGetter for local images. The img source must be a drawable resource id written as
     * a decimal integer; a non-numeric source makes parseInt throw NumberFormatException.
     */
    Html.ImageGetter imageGetter = new Html.ImageGetter() {
        public Drawable getDrawable(String source) {
            Drawable drawable = null;
            int resId = Integer.parseInt(source);
            drawable = getResources().getDrawable(resId);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight());

            return drawable;
        }
    };

}
