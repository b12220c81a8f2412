/*
 * Shows live-course search results as an expandable list with one group per day, and lets the user
 * book, cancel, buy or enter each course from its row. A search keyword goes into
 * NearLiveDataRunnable, which fetches and parses the course JSON and posts the result to mHandler;
 * the handler swaps it into mParentList and mHashMap, which the adapter reads directly. Row clicks
 * go through TouristManager.onClick and then onStateClick, which changes the LivePlayInfo in
 * place, starts an OrderCurserRunnable to report bookings to the server, and redraws the list. A
 * failed booking call reloads the whole list through initRefresh.
 */
package com.solvito.newer.tiku.wanneng;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvito.newer.tiku.BaseFragment;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.inter.OnDialogListener;
import com.solvito.newer.tiku.inter.OnFragmentClick;
import com.solvito.newer.tiku.live_activity.PlayerLiveActivity;
import com.solvito.newer.tiku.test_activity.WebviewActivity;
import com.solvito.newer.tiku.tools.DialogUtils;
import com.solvito.newer.tiku.tools.TouristManager;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.live.LivePlayInfo;
import com.solvito.tiku.live.vod.LiveCourseDetailDialog;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.CustomToast;
import com.solvito.wantiku.R;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 直播搜索结果列表
 *
 */
public class SearchLiveFragement extends BaseFragment {
    /**
     * Pull-to-refresh wrapper; its inner ExpandableListView is what the adapter is attached to,
     * and every load result calls onRefreshComplete on it.
     */
    private PullToRefreshExpandableListView mPullToRefreshExpandableListView;
    private ExpandableListView mExpandableListView;
    /**
     * Group keys in display order, each being a month string joined to a day string; the adapter's
     * group count and group titles come from this list.
     */
    private List<String> mParentList;
    /**
     * Maps each group key in mParentList to that day's courses; the adapter indexes it by the key
     * at a group position, so both collections must describe the same groups.
     */
    private HashMap<String, List<LivePlayInfo>> mHashMap;
    private NearLiveBaseAdapber mNearLiveBaseAdapber;
    /**
     * mPanimation plays the plus-one effect after a booking and mDanimation the minus-one effect
     * after a cancel; they are loaded from the same resource as two separate Animation objects.
     */
    private Animation mPanimation;
    private Animation mDanimation;

    /**
     * Page index sent with every search request; it starts at 1 and this class never changes it.
     */
    private int mCurrentPage = 1;
    /**
     * Last keyword given to searchByTargKey, kept so initRefresh can repeat the same search.
     */
    public String keyWordstr = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView has to run before initData, because initData sets the adapter and group
        // listener on the list view that initView looks up.
        View mainView = inflater.inflate(R.layout.new_fragment_near_live_list, null);
        setContentView(mainView);
        initView(mainView);
        initData();
        // The layout is handed to BaseFragment through setContentView, and the view actually
        // returned is whatever BaseFragment's own onCreateView builds.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void initView(View mainView) {
        mPullToRefreshExpandableListView = (PullToRefreshExpandableListView) mainView.findViewById(R.id.expandable_listView);
        mExpandableListView = mPullToRefreshExpandableListView.getRefreshableView();
        // A null group indicator removes the default expand or collapse arrow from the day
        // headers.
        mExpandableListView.setGroupIndicator(null);
        // Both animations come from the same resource but are loaded separately, so the add and
        // cancel effects each have their own instance.
        mPanimation = AnimationUtils.loadAnimation(getActivity(), R.anim.applaud_animation);
        mDanimation = AnimationUtils.loadAnimation(getActivity(), R.anim.applaud_animation);
    }

    /**
     * Entry point for a new search: it stores the keyword for later refreshes, shows the loading
     * view, and hands the request to Utils.executeTask. The keyword has its spaces removed inside
     * NearLiveDataRunnable.
     */
    public void searchByTargKey(String mKeyword) {
        keyWordstr=mKeyword;
        showHideLoading(true);
        Utils.executeTask(new NearLiveDataRunnable(mKeyword, mCurrentPage));
    }

    /**
     * Repeats the last search with keyWordstr. It does nothing until initData has created the
     * adapter, that is, before onCreateView has run. The group collections are replaced with new
     * empty lists before the request starts.
     */
    public void initRefresh() {
        if (mNearLiveBaseAdapber == null)
            return;
        showHideLoading(true);
        mParentList = new ArrayList<>();
        mHashMap = new HashMap<>();
        Utils.executeTask(new NearLiveDataRunnable(keyWordstr, mCurrentPage));
    }

    /**
     * Creates the empty group collections and the adapter that reads them, so the adapter's counts
     * are valid before any search result arrives.
     */
    private void initData() {
        mParentList = new ArrayList<>();
        mHashMap = new HashMap<>();
        mNearLiveBaseAdapber = new NearLiveBaseAdapber();
        mExpandableListView.setAdapter(mNearLiveBaseAdapber);

        //设置监听
        mExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                SensorsDataAutoTrackHelper.trackExpandableListViewOnGroupClick(parent, v, groupPosition);
                // Returning true marks the group click as handled, so ExpandableListView skips its
                // default toggle and tapping a day header never collapses it.
                return true;
            }
        });
    }

    /**
     * Acts on a tapped course according to its play state and the current time. State 0 books,
     * reports that the course has ended, or opens the player. State 1 cancels a free booking.
     * State 2 opens the player. State 3 only shows a message. State 5 lets a booked free course be
     * cancelled. Each branch runs inside a TouristManager.onClick callback and changes
     * livePlayInfo in place. The caller redraws the list after this returns.
     */
    private void onStateClick(final ViewHolder viewHolderCahche, final LivePlayInfo livePlayInfo) {
        if (livePlayInfo.getPlayState() == 0) {
            // Start and end times are in milliseconds because the parser multiplies the server's
            // values by 1000, which lets them be compared directly with System.currentTimeMillis.
            if (System.currentTimeMillis() < livePlayInfo.getDataStartTime()) {
                TouristManager.onClick(getActivity(), 2, 0,true, new TouristManager.ClickListener() {
                    @Override
                    public void onClick() {
                        viewHolderCahche.TvAnimationAdd.setVisibility(View.VISIBLE);
                        viewHolderCahche.TvAnimationAdd.startAnimation(mPanimation);

                        // The plus-one view is shown for one second and then hidden again. The
                        // Handler is created on the thread running this callback.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                viewHolderCahche.TvAnimationAdd.setVisibility(View.GONE);

                            }
                        }, 1000);
                        CustomToast.show(getActivity(), "预约成功");
                        // The model is updated on the client right away, so the row shows the new
                        // counts without reloading; OrderCurserRunnable then reports the same
                        // change to the server.
                        livePlayInfo.setRemainBookingNum(livePlayInfo.getRemainBookingNum() - 1);
                        livePlayInfo.setBookingNum(livePlayInfo.getBookingNum() + 1);
                        livePlayInfo.setIsBooking(1);
                        // A limit of 0 counts as unlimited, so the course stays bookable.
                        // Examples: limit 10 with 1 seat left goes to 0 remaining, and because the
                        // limit is not 0 the state becomes 5. Limit 0 with remaining 0 goes to -1,
                        // but the limit is 0, so the state becomes 1.
                        if (livePlayInfo.getRemainBookingNum() > 0 || livePlayInfo.getLimitBookingNum() == 0) {
                            livePlayInfo.setPlayState(1);
                        } else {
                            livePlayInfo.setPlayState(5);
                        }
                        // Flag 0 is sent for a booking; the cancel paths send 1. The flag is the
                        // second value formatted into the booking URL.
                        Utils.executeTask(new OrderCurserRunnable(livePlayInfo, 0));

                    }
                },4);

            } else if (System.currentTimeMillis() > livePlayInfo.getDataEndTime()) {
                // This branch covers a course that is not booked and whose end time has passed.
                // Only the local state changes, to 3, and nothing is sent to the server.
                TouristManager.onClick(getActivity(), 2, 0, true, new TouristManager.ClickListener() {
                    @Override
                    public void onClick() {
                        CustomToast.show(getActivity(), "直播已结束,无法为您预约");
                        livePlayInfo.setPlayState(3);
                    }
                }, 4);
            } else {
                // Between the start and end times the course is live. The fourth argument to
                // TouristManager.onClick here is computed by comparing its two live counters,
                // while the other branches pass a fixed true.
                boolean isFull = TouristManager.mTotalLiveNum <= TouristManager.mLiveNum;
                TouristManager.onClick(getActivity(), 2, 8, isFull, new TouristManager.ClickListener() {
                    @Override
                    public void onClick() {
                        // The course is marked as playing before IntentLivePlay runs, so the
                        // redraw shows it as live even when IntentLivePlay refuses entry.
                        livePlayInfo.setPlayState(2);
                        IntentLivePlay(livePlayInfo);
                    }
                }, 4);
            }
        } else if (livePlayInfo.getPlayState() == 1) {
            TouristManager.onClick(getActivity(), 2, 0, true, new TouristManager.ClickListener() {
                @Override
                public void onClick() {
                    // Only free courses can be cancelled from the booked state. For a paid course
                    // the user just sees a message and the model stays the same.
                    if (livePlayInfo.getCoursePrice() > 0) {
                        CustomToast.show(getActivity(), "您已预约~");
                    } else {
                        viewHolderCahche.TvAnimationDifference.setVisibility(View.VISIBLE);
                        viewHolderCahche.TvAnimationDifference.startAnimation(mDanimation);

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                viewHolderCahche.TvAnimationDifference.setVisibility(View.GONE);

                            }
                        }, 1000);
                        CustomToast.show(getActivity(), "预约已取消");
                        // A cancel undoes a booking exactly: one fewer booked, one more remaining,
                        // state back to 0 and IsBooking back to 0. Flag 1 tells the server to
                        // cancel.
                        livePlayInfo.setBookingNum(livePlayInfo.getBookingNum() - 1);
                        livePlayInfo.setRemainBookingNum(livePlayInfo.getRemainBookingNum() + 1);
                        livePlayInfo.setPlayState(0);
                        livePlayInfo.setIsBooking(0);
                        Utils.executeTask(new OrderCurserRunnable(livePlayInfo, 1));
                    }
                }
            }, 4);
        } else if (livePlayInfo.getPlayState() == 2) {
            // State 2 uses the same live-counter check as the in-progress branch of state 0.
            boolean isFull = TouristManager.mTotalLiveNum <= TouristManager.mLiveNum;
            TouristManager.onClick(getActivity(), 2, 8, isFull, new TouristManager.ClickListener() {
                @Override
                public void onClick() {
                    // A course shown as playing whose end time has passed is marked as ended on
                    // tap rather than opened.
                    if (System.currentTimeMillis() > livePlayInfo.getDataEndTime()) {

                        CustomToast.show(getActivity(), "直播已结束");
                        livePlayInfo.setPlayState(3);
                    } else {
                        // A paid live course the user has not booked opens the prompt dialog,
                        // which leads to the course detail screen. Every other case goes straight
                        // to IntentLivePlay, which makes its own checks.
                        if (livePlayInfo.getIsBooking() == 0 && livePlayInfo.getCoursePrice() > 0) {
                            showCancelDialog(livePlayInfo);
                        } else {
                            IntentLivePlay(livePlayInfo);
                        }
                    }
                }
            }, 4);
        } else if (livePlayInfo.getPlayState() == 3) {
            // An ended course only shows a message; no state changes and nothing is sent.
            TouristManager.onClick(getActivity(), 2, 0, true, new TouristManager.ClickListener() {
                @Override
                public void onClick() {
                    CustomToast.show(getActivity(), "直播已结束");
                }
            }, 4);
        } else if (livePlayInfo.getPlayState() == 5) {
            TouristManager.onClick(getActivity(), 2, 0, true, new TouristManager.ClickListener() {
                @Override
                public void onClick() {
                    // From the full state, only a free course that is booked can be cancelled, and
                    // that returns it to state 0. As in the cancel in state 1, IsBooking is reset.
                    if (livePlayInfo.getIsBooking() == 1 && livePlayInfo.getCoursePrice() <= 0) {
                        viewHolderCahche.TvAnimationDifference.setVisibility(View.VISIBLE);
                        viewHolderCahche.TvAnimationDifference.startAnimation(mDanimation);

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                viewHolderCahche.TvAnimationDifference.setVisibility(View.GONE);

                            }
                        }, 1000);
                        CustomToast.show(getActivity(), "预约已取消");
                        livePlayInfo.setBookingNum(livePlayInfo.getBookingNum() - 1);
                        livePlayInfo.setRemainBookingNum(livePlayInfo.getRemainBookingNum() + 1);
                        livePlayInfo.setPlayState(0);
                        livePlayInfo.setIsBooking(0);
                        Utils.executeTask(new OrderCurserRunnable(livePlayInfo, 1));

                    } else {
                        // Reached for a paid course or one not booked while full: booked users are
                        // told they already have a booking, and everyone else that the course is
                        // full.
                        if (livePlayInfo.getIsBooking() == 1) {
                            CustomToast.show(getActivity(), "您已预约~");
                        } else {
                            CustomToast.show(getActivity(), "预约已满");
                        }
                    }
                }
            }, 4);
        }
    }

    //未预约付费直播时的提示弹层
    public void showCancelDialog(final LivePlayInfo livePlayInfo) {
        // Two-button prompt for a paid live course the user has not booked. The left button only
        // dismisses it. The right button passes the TouristManager check and opens
        // LiveCourseDetailDialog with the course ID as a string, type 1 and flag 3, the same
        // extras the buy button sends.
        new DialogUtils(getActivity(), 2, "您未预约此课程,现在预约马上可观看直播!", new String[]{"遗憾错过", "立即观看"}, false, new OnDialogListener() {
            @Override
            public void onLeftButton() {
                super.onLeftButton();

            }

            @Override
            public void onRightButton() {
                super.onRightButton();
                TouristManager.onClick(getActivity(), 2, 0, new TouristManager.ClickListener() {
                    @Override
                    public void onClick() {
                        Intent intent = new Intent(getActivity(), LiveCourseDetailDialog.class);
                        intent.putExtra("vip_course_id", livePlayInfo.getCourseID() + "");
                        intent.putExtra("type", 1);
                        intent.putExtra("flag", 3);
                        // Success is also used here as the request code for
                        // startActivityForResult.
                        startActivityForResult(intent, Success);
                    }
                });

            }
        });

    }

    /**
     * The two message codes for mHandler. 0x111 is 273 and 0x222 is 546, the literal values
     * NearLiveDataRunnable sends, so its messages land in these cases.
     */
    private final int Success = 0x111;//返回成功
    private final int Failed = 0x222;//返回失败

    /**
     * Gets the search results and applies them to the list. Views are changed only here, not
     * inside the fetch Runnable, which talks to this handler through messages.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case Success:
                    showHideLoading(false);
                    HashMap<String, Object> map = (HashMap<String, Object>) msg.obj;
                    mPullToRefreshExpandableListView.onRefreshComplete();
                    if (map != null) {
                        // The collections are null only if initData never ran; the user then sees
                        // the empty state rather than a crash on clear.
                        if (mParentList == null || mHashMap == null) {
                            showHideEmpty(true, "未搜索到相关直播哦~", null);
                            return;
                        }
                        mParentList.clear();
                        mHashMap.clear();
                        // The parsed list is copied into the existing mParentList object, but the
                        // parsed HashMap replaces mHashMap outright. The adapter reads both fields
                        // on every call, so it sees the new data either way.
                        List<String> PalentList = (List<String>) map.get("ParentList");
                        mHashMap = (HashMap<String, List<LivePlayInfo>>) map.get("HashMap");
                        if (PalentList != null && mHashMap != null) {
                            mParentList.addAll(PalentList);
                            // The group count is read after mParentList has been refilled, so
                            // every day of the new result is expanded. Together with the consumed
                            // group click, days are always shown expanded.
                            for (int i = 0; i < mNearLiveBaseAdapber.getGroupCount(); i++) {
                                mExpandableListView.expandGroup(i);
                            }
                        }
                    } else {
                        showHideEmpty(true, "未搜索到相关直播哦~", null);
                    }
                    mNearLiveBaseAdapber.notifyDataSetChanged();
                    // An empty result, whether from a null map or zero parsed days, shows the
                    // no-results message; otherwise the content view is shown.
                    if (mParentList.size() == 0)
                        showHideEmpty(true, "未搜索到相关直播哦~", null);
                    else
                        showContentView(true);
                    break;

                case Failed:
                    showHideLoading(false);
                    // A failure replaces the screen only when nothing is shown yet, and then
                    // offers a tap that retries through initRefresh. If older results exist they
                    // stay visible and only the pull-to-refresh spinner stops.
                    if (mParentList == null || mParentList.size() == 0) {
                        showHideEmpty(true, "", new OnFragmentClick() {
                            @Override
                            public void onClick() {
                                showHideLoading(true);
                                initRefresh();
                            }
                        });
                    }
                    mPullToRefreshExpandableListView.onRefreshComplete();
                    break;

            }
        }
    };

    /**
     * 获取数据
     */
    class NearLiveDataRunnable implements Runnable {
        /**
         * Page index and cleaned keyword for one request, fixed when the Runnable is built.
         */
        int pageIndex;
        String keyWord;

        public NearLiveDataRunnable(String key, int pageIndex) {
            // Every plain space is removed, not only leading and trailing ones; for example "a b "
            // becomes "ab".
            keyWord = key.replaceAll(" ", "");
            this.pageIndex = pageIndex;
        }

        @Override
        public void run() {
            // getString needs the fragment to be attached to an activity, so a fragment that has
            // already detached skips the request.
            if (!isAdded())
                return;
            // The url_SearchZhibo format string takes the keyword and page as its two values. The
            // user ID, the parent subject ID and a fixed subjectId of 0 are then appended as query
            // parameters before Utils.getURL processes the result.
            String url = String.format(getString(R.string.url_SearchZhibo), keyWord.trim(), pageIndex + "") + "&userId=" + ExamApplication.getAccountInfo().userId + "&subjectParentId=" + ExamApplication.subjectParentId + "&subjectId=0";
            url = Utils.getURL(url);
            try {
                HttpDownload httpDownload = new HttpDownload(url);
                String content = httpDownload.getContent();
                System.out.println("content:" + content);
                JSONObject jsonObject = new JSONObject(content);
                int flag = jsonObject.getInt("S");
                // S equal to 1 means success. Any other value, and any exception during download
                // or parsing, sends the Failed message, so the handler always gets an answer.
                if (flag == 1) {
                    List<String> parentList = new ArrayList<>();
                    HashMap<String, List<LivePlayInfo>> hashMap = new HashMap<>();
                    HashMap<String, Object> map = new HashMap<>();
                    // The response nests three levels: a top CourseList of entries with a month
                    // and a DayList, each day with a day value and its own CourseList of courses.
                    // Each day becomes one group holding that day's courses.
                    JSONArray jsonArrayzhou = jsonObject.getJSONArray("CourseList");
                    for (int zhou = 0; zhou < jsonArrayzhou.length(); zhou++) {
                        JSONObject jsonObjectzhou = jsonArrayzhou.getJSONObject(zhou);
                        JSONArray jsonArraytian = jsonObjectzhou.getJSONArray("DayList");
                        for (int tian = 0; tian < jsonArraytian.length(); tian++) {
                            JSONObject jsonObjecttian = jsonArraytian.getJSONObject(tian);
                            JSONArray jsonArrayke = jsonObjecttian.getJSONArray("CourseList");
                            List<LivePlayInfo> list = new ArrayList<LivePlayInfo>();
                            for (int ke = 0; ke < jsonArrayke.length(); ke++) {
                                LivePlayInfo liveplayinfo = new LivePlayInfo();
                                JSONObject jsonObjectke = jsonArrayke.getJSONObject(ke);
                                //属于每天下面的第一个课程
                                if (ke == 0) {
                                    liveplayinfo.setOrderDay(jsonObjecttian.optString("day") + "");
                                }
                                //属于最后一天的课程
                                if (tian == jsonArraytian.length() - 1) {
                                    // The last-day test uses the day index within the current
                                    // month entry, so the flag is set on every course of each
                                    // entry's final day.
                                    liveplayinfo.setLastLine(true);
                                }
                                liveplayinfo.setBookingNum(jsonObjectke.optInt("BookingNum"));
                                // The server sends times in seconds. Multiplying by 1000 turns
                                // them into milliseconds, so for example 90 becomes 90000.
                                liveplayinfo.setDataEndTime(jsonObjectke.optLong("dataEndTime") * 1000);
                                liveplayinfo.setDataStartTime(jsonObjectke.optLong("dataStartTime") * 1000);
                                liveplayinfo.setDomain(jsonObjectke.optString("domain"));
                                liveplayinfo.setJoinpwd(jsonObjectke.optString("JoinPassword"));
                                liveplayinfo.setLiveUrl(jsonObjectke.optString("CourseUrl"));
                                liveplayinfo.setNumber(jsonObjectke.optString("RoomNumber"));
                                // The server's PlayState becomes the starting state that
                                // onStateClick and getChildView branch on: 0, 1, 2, 3 or 5.
                                liveplayinfo.setPlayState(jsonObjectke.optInt("PlayState"));
                                liveplayinfo.setPlayTime(jsonObjectke.optString("PlayTime"));
                                liveplayinfo.setSubjectName(jsonObjectke.optString("CourseTitle"));
                                liveplayinfo.setTeacherName(jsonObjectke.optString("TeacherName"));
                                liveplayinfo.setUrlPhoto(jsonObjectke.optString("TeacherUrl"));
                                liveplayinfo.setCourseID(jsonObjectke.optInt("CourseID"));
                                liveplayinfo.setShortSlogan(jsonObjectke.optString("ShortTitle"));
                                liveplayinfo.setLimitBookingNum(jsonObjectke.optInt("LimitBookingNum"));
                                liveplayinfo.setRemainBookingNum(jsonObjectke.optInt("RemainBookingNum"));
                                liveplayinfo.setIsShowBookingNum(jsonObjectke.optInt("IsShowBookingNum"));
                                liveplayinfo.setIsBookingJoinRoom(jsonObjectke.optInt("IsBookingJoinRoom"));
                                liveplayinfo.setIsBooking(jsonObjectke.optInt("IsBooking"));
                                liveplayinfo.setCoursePrice(jsonObjectke.optDouble("CoursePrice"));
                                liveplayinfo.Kickout = jsonObjectke.optInt("Kickout");
                                list.add(liveplayinfo);
                            }
                            // The group key is the month string joined to the day string. The same
                            // key names the group title and the map entry.
                            parentList.add(jsonObjectzhou.optString("month") + jsonObjecttian.optString("day"));
                            hashMap.put(jsonObjectzhou.optString("month") + jsonObjecttian.optString("day"), list);
                        }
                    }
                    // Both results travel in one map under the keys the Success case reads back:
                    // ParentList and HashMap.
                    map.put("ParentList", parentList);
                    map.put("HashMap", hashMap);
                    Message message = new Message();
                    // 273 equals Success (0x111).
                    message.what = 273;
                    message.obj = map;
                    mHandler.sendMessage(message);

                } else {
                    // 546 equals Failed (0x222).
                    mHandler.sendEmptyMessage(546);
                }
            } catch (Exception e) {
                mHandler.sendEmptyMessage(546);
                e.printStackTrace();
            }
        }
    }


    /**
     * Caches the child row's views in the row's tag, so a recycled row is rebound without looking
     * each view up again.
     */
    class ViewHolder {
        ImageView ImHeadPhoto;//头像图片背景
        TextView TvSubjectName;
        TextView TvPlayTime;
        ImageView ImPlayState;
        TextView TvTeacher;
        LinearLayout ReMain;
        LinearLayout LinOrderNumber;//预约人数布局
        TextView TvOrderNumber;//预约人数
        TextView TvAnimationAdd;//预约加1
        TextView TvAnimationDifference;//取消预约减1
        LinearLayout LinOrderLimit;//限制布局
        TextView TvRemainNumber;//剩余预约人数
        TextView TvUpperLimitNumber;//预约人数上限
        ImageView ImOrderFull;//爆满图标
        TextView tv_live_buy;//报名按钮
        TextView free_lable;//免费标签
        View time_line;
    }

    /**
     * Adapter that reads mParentList for groups and mHashMap for each group's courses. Row clicks,
     * not the list, drive all actions, because children are not selectable.
     */
    class NearLiveBaseAdapber extends BaseExpandableListAdapter {

        /**
         * getChild and getChildId are not used for binding: getChildView fetches the course from
         * mHashMap itself.
         */
        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return null;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return 0;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // The key at the group position must be present in mHashMap, because the returned list
            // is used without a null check.
            List<LivePlayInfo> list = mHashMap.get(mParentList.get(groupPosition));
            return list.size();
        }

        @Override
        public int getGroupCount() {
            return mParentList.size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return mParentList.get(groupPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        /**
         * Day header: it shows the group key as its title and reuses the recycled view when one is
         * given.
         */
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.adpter_near_live_group, null);
            }
            TextView textView = (TextView) convertView.findViewById(R.id.tv_month);
            textView.setText(mParentList.get(groupPosition));
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ViewHolder viewHolderCahche;
            // A new row inflates the layout and stores a ViewHolder in its tag. A recycled row
            // takes its ViewHolder back from the tag, so every field below is reset on each bind
            // to avoid showing the previous course's values.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.new_adpter_live_near_item, null);
                viewHolderCahche = new ViewHolder();
                viewHolderCahche.ImHeadPhoto = (ImageView) convertView.findViewById(R.id.ImHeadPhone);
                viewHolderCahche.TvSubjectName = (TextView) convertView.findViewById(R.id.tv_subject_name);
                viewHolderCahche.TvPlayTime = (TextView) convertView.findViewById(R.id.tv_play_time);
                viewHolderCahche.ImPlayState = (ImageView) convertView.findViewById(R.id.Im_play_state_name);
                viewHolderCahche.TvTeacher = (TextView) convertView.findViewById(R.id.tv_teacher);
                viewHolderCahche.ReMain = (LinearLayout) convertView.findViewById(R.id.re_main);
                viewHolderCahche.LinOrderNumber = (LinearLayout) convertView.findViewById(R.id.lin_order_number);
                viewHolderCahche.TvOrderNumber = (TextView) convertView.findViewById(R.id.tv_order_number);
                viewHolderCahche.TvAnimationAdd = (TextView) convertView.findViewById(R.id.live_near_animation_add);//预约成功加一的动画
                viewHolderCahche.TvAnimationDifference = (TextView) convertView.findViewById(R.id.live_near_animation_difference);//取消预约减一的动画
                viewHolderCahche.LinOrderLimit = (LinearLayout) convertView.findViewById(R.id.lin_order_Limit);
                viewHolderCahche.TvRemainNumber = (TextView) convertView.findViewById(R.id.tv_remain_number);
                viewHolderCahche.TvUpperLimitNumber = (TextView) convertView.findViewById(R.id.tv_Upper_limit_number);
                viewHolderCahche.ImOrderFull = (ImageView) convertView.findViewById(R.id.im_order_full);
                viewHolderCahche.tv_live_buy = (TextView) convertView.findViewById(R.id.tv_live_buy);
                viewHolderCahche.free_lable = (TextView) convertView.findViewById(R.id.free_lable);
                viewHolderCahche.time_line = convertView.findViewById(R.id.time_line);
                convertView.setTag(viewHolderCahche);
            } else {
                viewHolderCahche = (ViewHolder) convertView.getTag();
            }
            // The row holds a direct reference to the course object, so changes made by
            // onStateClick are in the data the next redraw reads.
            final LivePlayInfo livePlayInfo = mHashMap.get(mParentList.get(groupPosition)).get(childPosition);

            viewHolderCahche.free_lable.setVisibility(View.VISIBLE);
            // The first two characters are colored transparent, which leaves a blank gap of that
            // width before the title. The span covers only indexes 0 and 1.
            SpannableStringBuilder style = new SpannableStringBuilder("缩进" + livePlayInfo.getSubjectName());
            style.setSpan(new ForegroundColorSpan(Color.TRANSPARENT), 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            viewHolderCahche.TvSubjectName.setText(style);


            viewHolderCahche.TvPlayTime.setText(livePlayInfo.getPlayTime());

            viewHolderCahche.TvTeacher.setText(livePlayInfo.getTeacherName() + "");
            ExamApplication.imageLoader.displayImage(livePlayInfo.getBigTeacherUrl(), viewHolderCahche.ImHeadPhoto, Utils.optionsheadHaoKe);
            viewHolderCahche.TvOrderNumber.setText(livePlayInfo.getBookingNum() + "");
            viewHolderCahche.TvRemainNumber.setText(livePlayInfo.getRemainBookingNum() + "");
            viewHolderCahche.TvUpperLimitNumber.setText(livePlayInfo.getLimitBookingNum() + "");
            // The price is cut to an integer for the button label, so 19.9 reads "19元约".
            viewHolderCahche.tv_live_buy.setText((int) livePlayInfo.getCoursePrice() + "元约");
            // The state picks the icon and which counters show. States 0, 1 and 5 show either the
            // booking count or the remaining-and-limit pair depending on IsShowBookingNum. States
            // 2 and 3 hide both. Only state 5 shows the full badge.
            switch (livePlayInfo.getPlayState()) {
                case 0:
                    viewHolderCahche.ImPlayState.setImageResource(R.drawable.new_live_unorder);
                    viewHolderCahche.ImOrderFull.setVisibility(View.INVISIBLE);//爆满
                    // IsShowBookingNum equal to 0 shows the booked count alone; any other value
                    // shows the remaining seats and the limit instead.
                    if (livePlayInfo.getIsShowBookingNum() == 0) {
                        viewHolderCahche.LinOrderNumber.setVisibility(View.VISIBLE);
                        viewHolderCahche.LinOrderLimit.setVisibility(View.GONE);
                    } else {
                        viewHolderCahche.LinOrderNumber.setVisibility(View.GONE);
                        viewHolderCahche.LinOrderLimit.setVisibility(View.VISIBLE);
                    }
                    break;
                case 1:
                    viewHolderCahche.ImPlayState.setImageResource(R.drawable.new_live_order);
                    viewHolderCahche.ImOrderFull.setVisibility(View.INVISIBLE);//爆满
                    if (livePlayInfo.getIsShowBookingNum() == 0) {
                        viewHolderCahche.LinOrderNumber.setVisibility(View.VISIBLE);
                        viewHolderCahche.LinOrderLimit.setVisibility(View.GONE);
                    } else {
                        viewHolderCahche.LinOrderNumber.setVisibility(View.GONE);
                        viewHolderCahche.LinOrderLimit.setVisibility(View.VISIBLE);
                    }
                    break;
                case 2:
                    viewHolderCahche.ImPlayState.setImageResource(R.drawable.new_live_playing);
                    // The new_live_playing drawable must be an AnimationDrawable, because it is
                    // cast and started here; any other drawable type would throw
                    // ClassCastException.
                    AnimationDrawable animationDrawable = (AnimationDrawable) viewHolderCahche.ImPlayState.getDrawable();
                    animationDrawable.start();
                    viewHolderCahche.ImOrderFull.setVisibility(View.INVISIBLE);
                    viewHolderCahche.LinOrderNumber.setVisibility(View.GONE);
                    viewHolderCahche.LinOrderLimit.setVisibility(View.GONE);
                    break;
                case 3:
                    viewHolderCahche.ImOrderFull.setVisibility(View.INVISIBLE);
                    viewHolderCahche.LinOrderNumber.setVisibility(View.GONE);
                    viewHolderCahche.LinOrderLimit.setVisibility(View.GONE);
                    viewHolderCahche.ImPlayState.setImageResource(R.drawable.new_live_over);
                    break;
                case 5:
                    // A full course still shows whether this user has booked it, using the same
                    // icons as states 0 and 1.
                    if (livePlayInfo.getIsBooking() == 0) {
                        viewHolderCahche.ImPlayState.setImageResource(R.drawable.new_live_unorder);
                    } else {
                        viewHolderCahche.ImPlayState.setImageResource(R.drawable.new_live_order);
                    }
                    viewHolderCahche.ImOrderFull.setVisibility(View.VISIBLE);
                    if (livePlayInfo.getIsShowBookingNum() == 0) {
                        viewHolderCahche.LinOrderNumber.setVisibility(View.VISIBLE);
                        viewHolderCahche.LinOrderLimit.setVisibility(View.GONE);
                    } else {
                        viewHolderCahche.LinOrderNumber.setVisibility(View.GONE);
                        viewHolderCahche.LinOrderLimit.setVisibility(View.VISIBLE);
                    }
                    break;
            }
            // Paid, not booked, and neither live nor ended: the price button takes the place of
            // the state icon. The row click below uses the same test to choose between buying and
            // onStateClick.
            if (livePlayInfo.getCoursePrice() > 0 && livePlayInfo.getIsBooking() == 0 && livePlayInfo.getPlayState() != 2 && livePlayInfo.getPlayState() != 3) {
                viewHolderCahche.tv_live_buy.setVisibility(View.VISIBLE);
                viewHolderCahche.ImPlayState.setVisibility(View.GONE);
            } else {
                viewHolderCahche.tv_live_buy.setVisibility(View.GONE);
                viewHolderCahche.ImPlayState.setVisibility(View.VISIBLE);
            }
            // A final copy lets the click listeners below capture the holder.
            final ViewHolder finalViewHolderCahche = viewHolderCahche;

            //购买点击事件
            viewHolderCahche.tv_live_buy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Buying a full course only shows a message. Otherwise it opens the course
                    // detail dialog with the same extras as showCancelDialog.
                    TouristManager.onClick(getActivity(), 2, 10, new TouristManager.ClickListener() {
                        @Override
                        public void onClick() {
                            if (livePlayInfo.getPlayState() == 5) {
                                CustomToast.show(getActivity(), "预约已满~");
                            } else {
                                Intent intent = new Intent(getActivity(), LiveCourseDetailDialog.class);
                                intent.putExtra("vip_course_id", livePlayInfo.getCourseID() + "");
                                intent.putExtra("type", 1);
                                intent.putExtra("flag", 3);
                                startActivityForResult(intent, Success);
                            }
                        }
                    });
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            viewHolderCahche.ImPlayState.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the state icon goes through TouristManager.onClick, then runs
                    // onStateClick and redraws the list so the changed state, counts and icon show
                    // up.
                    TouristManager.onClick(getActivity(), 2, 0, true, new TouristManager.ClickListener() {
                        @Override
                        public void onClick() {
                            onStateClick(finalViewHolderCahche, livePlayInfo);
                            mNearLiveBaseAdapber.notifyDataSetChanged();
                        }
                    }, 4);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            //设置条目的点击事件
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The same paid-and-not-booked test as for the price button: such rows open
                    // the course detail dialog, and all others go through onStateClick.
                    if (livePlayInfo.getCoursePrice() > 0 && livePlayInfo.getIsBooking() == 0 && livePlayInfo.getPlayState() != 2 && livePlayInfo.getPlayState() != 3) {
                        TouristManager.onClick(getActivity(), 2, 10, new TouristManager.ClickListener() {
                            @Override
                            public void onClick() {
                                Intent intent = new Intent(getActivity(), LiveCourseDetailDialog.class);
                                intent.putExtra("vip_course_id", livePlayInfo.getCourseID() + "");
                                intent.putExtra("type", 1);
                                intent.putExtra("flag", 3);
                                startActivityForResult(intent, Success);
                            }
                        });
                    } else {
                        TouristManager.onClick(getActivity(), 2, 0, true, new TouristManager.ClickListener() {
                            @Override
                            public void onClick() {
                                onStateClick(finalViewHolderCahche, livePlayInfo);
                                mNearLiveBaseAdapber.notifyDataSetChanged();
                            }
                        }, 4);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);

                }
            });
            return convertView;
        }

        /**
         * Ids are plain positions and the group ids are not stable across data changes, so false
         * is returned.
         */
        @Override
        public boolean hasStableIds() {
            return false;
        }

        /**
         * Children are not selectable, which leaves each row's own click listener to handle taps.
         */
        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return false;
        }
    }


    //预约与取消预约
    class OrderCurserRunnable implements Runnable {
        /**
         * The course whose ID is sent; its local state has already been changed before this runs.
         */
        LivePlayInfo livePlayInfo;
        /**
         * 0 for a booking and 1 for a cancel, as passed by onStateClick.
         */
        int flag;

        public OrderCurserRunnable(LivePlayInfo livePlayInfo, int flag) {
            super();
            this.livePlayInfo = livePlayInfo;
            this.flag = flag;
        }

        @Override
        public void run() {
            // getString and getActivity both need the fragment attached, so a detached fragment
            // drops the request.
            if (!isAdded())
                return;
            // The url_zhibo_booking format string takes the course ID and the flag, both as
            // strings.
            String url = String.format(getString(R.string.url_zhibo_booking), livePlayInfo.getCourseID() + "", flag + "");
            try {
                HttpDownload httpDownload = new HttpDownload(url);
                String content = httpDownload.getContent();
                JSONObject jsonObject = new JSONObject(content);
                int optInt = jsonObject.optInt("MsgCode");
                // A failed booking call reloads the list, so the local model shows the server's
                // state again.
                if (optInt == 1) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.v("OrderCurser", "Success");
                        }
                    });
                } else {
                    onBookingFailed();
                }
            } catch (Exception e) {
                e.printStackTrace();
                onBookingFailed();
            }
        }

        /**
         * The reload is posted through mHandler rather than called here, and it checks isAdded
         * again when it runs, since the fragment may have detached in the meantime.
         */
        private void onBookingFailed() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (isAdded())
                        initRefresh();
                }
            });
        }
    }

    private void IntentLivePlay(final LivePlayInfo livePlayInfo) {
        // Kickout equal to 1 blocks entry before any other check.
        if (livePlayInfo.Kickout == 1) {
            CustomToast.show(getActivity(), "抱歉，您无法进入本场直播！");
            return;
        }

        // A course with IsBookingJoinRoom set to 1 lets in only users who have booked it.
        if (livePlayInfo.getIsBooking() == 0 && livePlayInfo.getIsBookingJoinRoom() == 1) {
            CustomToast.show(getActivity(),"抱歉，你未预约！");
            return;
        }

        MobclickAgent.onEvent(getActivity(), "V3_live_today_IntentLivePlay");
        // Courses flagged for web playback open in WebviewActivity. The rest start
        // PlayerLiveActivity with the whole LivePlayInfo as an extra, which Intent requires to be
        // Serializable or Parcelable.
        if (livePlayInfo.isOpenWebAndroid()) {
            startWebLive(livePlayInfo);
        } else {
            Intent intent = new Intent();
            intent.putExtra("Flag", true);
            intent.putExtra("liveinfo", livePlayInfo);
            intent.setClass(getActivity(), PlayerLiveActivity.class);
            startActivity(intent);
        }
    }

    private void startWebLive(LivePlayInfo info) {
        // The viewer's display name is the nickname, or the username when the nickname is empty.
        String displayName = ExamApplication.getAccountInfo().nickName;
        if ("".equals(displayName)) {
            displayName = ExamApplication.getAccountInfo().userName;
        }
        // A name that Utils.isPhone1 accepts keeps only its first three and last four digits. For
        // example 13812345678 becomes 138****5678. A name shorter than 11 characters makes
        // substring throw, which is caught, and the name is left unmasked.
        if (Utils.isPhone1(displayName)) {
            try {
                displayName = displayName.substring(0, 3) + "****" + displayName.substring(7, 11);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Intent intent = new Intent();
        intent.putExtra("Type", "Live");
        intent.putExtra("Title", info.getShortSlogan());
        // The display name is appended to the live URL as the nickName query parameter.
        intent.putExtra("Url", info.getLiveUrl() + "?nickName=" + displayName);
        intent.setClass(getActivity(), WebviewActivity.class);
        startActivityForResult(intent, Success);
    }
}
