package com.solvito.newer.tiku.test_fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import com.solvito.newer.tiku.BaseFragment;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.test_activity.DaKaActivity;
import com.solvito.newer.tiku.test_activity.DataReportActivity;
import com.solvito.newer.tiku.test_activity.HomeActivity;
import com.solvito.newer.tiku.test_activity.MemberActivityNew;
import com.solvito.newer.tiku.test_activity.StudyPlanActivity;
import com.solvito.newer.tiku.test_activity.WanWenActivity;
import com.solvito.newer.tiku.tools.TouristManager;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.live.LivePlayInfo;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.view.loopviewpager.LoopPagerAdapterWrapper;
import com.solvito.tiku.view.loopviewpager.ViewPagerModify;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.umeng.analytics.MobclickAgent;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

public class StudyFragment extends BaseFragment implements View.OnClickListener,ViewPagerModify.PageTransformer{


    private ArrayList<Fragment> list = null;

    private HomeActivity mainActity;
    private LayoutInflater inflater;     //定义全局inflater

    //顶部轮播中最近点击的内容位置
    private int mNewHomeHeadView_mCurrentItem;

    private ArrayList<Integer> mHeadLists;

    private int mEstimateScore;
    private int mTotalScore;
    private int mTotalAnswerCount;

    private int VipCouponUserRecordId;//会员记录id
    private int UserId;//用户Id
    private int CouponVipLevel;//优惠券会员级别
    private int UserVipExpireDays;//用户当前会员到期天数，已到期为负数
    private int CouponType;//优惠券类型
    private String CouponTypeName;//优惠券类型中文名称
    private String CouponTitle;//优惠券标题
    private int CouponPrice;//优惠券面值
    private int MinPayPrice;//优惠券使用的最低优惠价格
    private String GetTime;//领取优惠券时间
    private String ExpireBeginTimeTitle;//优惠券倒计时开始文本
    private String ExpireEndTimeTitle;//优惠券倒计时结束文本
    private int ExpireCountdownSecond;//优惠券有效时间倒计时：秒
    private boolean isHasVipCoupon=false;

    private int showNote;

    /**
     * Runs off the main thread. It fetches the VIP coupon and fills the coupon fields. It sends
     * message 1 only when S is 1 and Data is present; every other case, including a network or
     * parse failure, sends 2.
     */
    private class AcceptUserVipCoupon implements Runnable{
        @Override
        public void run() {
            try {
                String mUrl = getString(R.string.Url_AcceptUserVipCoupon, "4", "0");
                HttpDownload httpDown = new HttpDownload(mUrl);
                String content = httpDown.getContent();
                JSONObject Object = new JSONObject(content);
                int S = Object.optInt("S");
                if (S == 1) {
                    JSONObject Data = Object.optJSONObject("Data");
                    if (Data != null) {
                        // The flag is set before the fields are filled. A reader on another thread
                        // can see it true while the fields still hold old values.
                        isHasVipCoupon = true;
                        VipCouponUserRecordId = Data.optInt("VipCouponUserRecordId");//会员记录id
                        UserId = Data.optInt("UserId");//用户Id
                        CouponVipLevel = Data.optInt("CouponVipLevel");//优惠券会员级别
                        UserVipExpireDays = Data.optInt("UserVipExpireDays");//用户当前会员到期天数，已到期为负数
                        CouponType = Data.optInt("CouponType");//优惠券类型
                        CouponTypeName = Data.optString("CouponTypeName");//优惠券类型中文名称
                        CouponTitle = Data.optString("CouponTitle");//优惠券标题
                        CouponPrice = Data.optInt("CouponPrice");//优惠券面值
                        MinPayPrice = Data.optInt("MinPayPrice");//优惠券使用的最低优惠价格
                        GetTime = Data.optString("GetTime");//领取优惠券时间
                        ExpireBeginTimeTitle = Data.optString("ExpireBeginTimeTitle");//优惠券倒计时开始文本
                        ExpireEndTimeTitle = Data.optString("ExpireEndTimeTitle");//优惠券倒计时结束文本
                        ExpireCountdownSecond = Data.optInt("ExpireCountdownSecond");//优惠券有效时间倒计时：秒
                        // The handler is only told after all fields are written, so code handling
                        // message 1 sees a complete coupon.
                        mAcceptUserVipCouponHandler.sendEmptyMessage(1);
                    } else {
                        mAcceptUserVipCouponHandler.sendEmptyMessage(2);
                    }
                } else {
                    mAcceptUserVipCouponHandler.sendEmptyMessage(2);
                }
            } catch (Exception e) {
                e.printStackTrace();
                mAcceptUserVipCouponHandler.sendEmptyMessage(2);
            }
        }
    }

    private Handler mAcceptUserVipCouponHandler;


    // 头部轮播图ViewPager的Adapter
    class HeadLoopViewPagerAdapter extends PagerAdapter {

        private Context mHcontext;
        private SparseArray<View> views;

        public HeadLoopViewPagerAdapter(Context context) {
            mHcontext = context;
            views = new SparseArray<View>(mHeadLists.size() + 2);
        }

        @Override
        public int getCount() {
            return mHeadLists.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // A single-item list skips the virtual mapping, so the key here matches the one used
            // in instantiateItem; the two must map positions the same way or the wrong cached view
            // is removed.
            int newPosition = position;
            if (mHeadLists.size() != 1) {
                newPosition = LoopPagerAdapterWrapper.getVirtual(position);
            }

            container.removeView(views.get(newPosition));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // newPosition is the key for the view cache and realPosition indexes mHeadLists. With
            // more than one item both come from LoopPagerAdapterWrapper, so the extra looped
            // positions map back onto real items.
            int newPosition = position;
            int realPosition = position;
            if (mHeadLists.size() != 1) {
                newPosition = LoopPagerAdapterWrapper.getVirtual(position);
                realPosition = LoopPagerAdapterWrapper.getReal(position);
            }

            // A cached view is reattached instead of inflated again, so its text keeps the values
            // from when it was first built until the cache is cleared.
            View view = views.get(newPosition);
            if (view != null) {
                container.addView(view, 0);
                return view;
            }

            // headType picks the layout and the click target: 1 scores, 2 membership, 3 study
            // plan, 4 check-in, 5 Q&A. Any other value leaves view null, and the
            // setOnClickListener call below then throws.
            int headType = mHeadLists.get(realPosition);
            switch (headType) {
                case 1:
                    view = inflater.inflate(R.layout.new_home_head_view_pager_view1, null);

                    TextView yucefen = (TextView) view.findViewById(R.id.yucefen);
                    TextView total_answer = (TextView) view.findViewById(R.id.total_answer);
                    TextView total_score = (TextView) view.findViewById(R.id.total_score);
                    total_score.setText(mTotalScore + "");
                    // A negative estimated score is shown as "?" instead of a number.
                    if (mEstimateScore < 0) {
                        yucefen.setText("?");
                    } else {
                        yucefen.setText(mEstimateScore + "");
                    }
                    total_answer.setText(mTotalAnswerCount + "");

                    break;
                case 2:
                    view = inflater.inflate(R.layout.new_home_head_view_pager_view2, null);
                    TextView open_num = (TextView) view.findViewById(R.id.open_num);
                    TextView kaitong_layout = (TextView) view.findViewById(R.id.kaitong_layout);

                    kaitong_layout.setText("?");
                    // When VipPrivilege is null, open_num keeps the text from its layout.
                    if (ExamApplication.VipPrivilege != null) {
                        open_num.setText(ExamApplication.VipPrivilege.getShowCount() + "");
                    }

                    break;

                case 3:
                    view = inflater.inflate(R.layout.new_home_head_view_pager_view3, null);
                    TextView rank = (TextView) view.findViewById(R.id.rank);
                    TextView tv_title = (TextView) view.findViewById(R.id.tv_title);

                    ImageView no_rank = (ImageView) view.findViewById(R.id.no_rank);
                    TextView text1 = (TextView) view.findViewById(R.id.text1);
                    // text2 is looked up through butterknife.R while the other ids come from the
                    // app's R. The lookup only works if both resolve to the id used in this
                    // layout.
                    TextView text2 = (TextView) view.findViewById(butterknife.R.id.text2);
                    TextView text3 = (TextView) view.findViewById(R.id.text3);
                    TextView text4 = (TextView) view.findViewById(R.id.text4);
                    TextView open_people = (TextView) view.findViewById(R.id.open_people);
                    TextView today_people = (TextView) view.findViewById(R.id.today_people);
                    if (ExamApplication.IsJoin) {
                        text1.setText("连续学习");
                        text2.setText("天");
                        text3.setText("已学习");
                        text4.setText("天");
                        open_people.setText(ExamApplication.ContinuesDays + "");
                        today_people.setText(ExamApplication.TotalDays + "");
                        tv_title.setText("学习计划排名");
                        rank.setText(ExamApplication.RankNum + "");
                    } else {
                        tv_title.setText("我的学习计划");
                        rank.setText("?");
                        text1.setText("已加入");
                        text2.setText("人");
                        text3.setText("今日加入");
                        text4.setText("人");
                        open_people.setText(ExamApplication.TotalJoin + "");
                        today_people.setText(ExamApplication.TodayJoin + "");
                    }

                    break;
                case 4:
                    view = inflater.inflate(R.layout.new_home_head_view_pager_view4, null);
                    TextView daka_rank = (TextView) view.findViewById(R.id.daka_rank);
                    TextView daka_tv_title = (TextView) view.findViewById(R.id.daka_tv_title);

                    TextView text1_daka = (TextView) view.findViewById(R.id.text1);
                    TextView text2_daka = (TextView) view.findViewById(butterknife.R.id.text2);
                    TextView text3_daka = (TextView) view.findViewById(R.id.text3);
                    TextView text4_daka = (TextView) view.findViewById(R.id.text4);
                    TextView open_people_daka = (TextView) view.findViewById(R.id.open_people);
                    TextView today_people_daka = (TextView) view.findViewById(R.id.today_people);
                    daka_rank.setText("?");
                    // The check-in data comes from the host HomeActivity and is read only while
                    // the fragment is attached. With no data, or TotalJoin of 0, the break leaves
                    // the layout's default labels and a "?" rank.
                    if ((mainActity instanceof HomeActivity) && isAdded()) {
                        HomeActivity ma = (HomeActivity) mainActity;
                        if (ma.dakaInfo == null || ma.dakaInfo.TotalJoin == 0) {
                            break;
                        }
                        if (ma.dakaInfo.IsJoin) {
                            text1_daka.setText("连续打卡");
                            text2_daka.setText("天");
                            text3_daka.setText("已打卡");
                            text4_daka.setText("天");
                            daka_tv_title.setText("打卡排名");
                            // After the check above, these repeated null and TotalJoin checks
                            // always pass. Both FinishedToday branches set the same rank.
                            if (ma.dakaInfo != null && ma.dakaInfo.TotalJoin != 0) {
                                open_people_daka.setText(ma.dakaInfo.ContinuesDays + "");
                                today_people_daka.setText(ma.dakaInfo.TotalDays + "");
                            }
                            if (ma.dakaInfo.FinishedToday) {
                                if (ma.dakaInfo != null && ma.dakaInfo.TotalJoin != 0) {
                                    daka_rank.setText(ma.dakaInfo.RankNum + "");
                                }
                            } else {
                                if (ma.dakaInfo != null && ma.dakaInfo.TotalJoin != 0) {
                                    daka_rank.setText(ma.dakaInfo.RankNum + "");
                                }
                            }
                        } else {
                            text1_daka.setText("已加入");
                            text2_daka.setText("人");
                            text3_daka.setText("今日加入");
                            text4_daka.setText("人");
                            daka_tv_title.setText("我的打卡");
                            if (ma.dakaInfo != null && ma.dakaInfo.TotalJoin != 0) {
                                open_people_daka.setText(ma.dakaInfo.TotalJoin + "");
                                today_people_daka.setText(ma.dakaInfo.TodayJoin + "");
                            }
                        }
                    }
                    break;
                case 5:
                    view = inflater.inflate(R.layout.new_home_head_view_pager_view5, null);
                    TextView today_answer = (TextView) view.findViewById(R.id.today_answer);
                    today_answer.setText(ExamApplication.wanwen_jieda_count + "");
                    break;
            }

            // The view is cached before it is added, so a later instantiateItem for the same
            // virtual position reuses it.
            views.put(newPosition, view);
            // Any exception from adding the view is swallowed. The view stays cached and gets its
            // click listener either way.
            try {
                ((ViewPagerModify) container).addView(view, 0);
            } catch (Exception e) {
            }
            // These final copies let the click listener see the real index and type that were
            // current when the view was built.
            final int position1 = realPosition;
            final int Type = headType;
            view.setOnClickListener(new View.OnClickListener() {   //头部viewpager的item点击事件

                @Override
                public void onClick(View v) {
                    // Auto-scroll of the header is held while the click is handled, so the pager
                    // does not move away from the item the user tapped.
                    releaseAutoScroll();   //开始点击事件，设置定时不滚动
                    mNewHomeHeadView_mCurrentItem = position1;
                    MobclickAgent.onEvent(getActivity(), "total-banner");

                    switch (Type) {
                        case 1://游客逻辑处理
                            // Type 1 goes through TouristManager. The report screen opens only
                            // from the callback, so whether a guest reaches it depends on
                            // TouristManager.
                            TouristManager.onClick(getActivity(), 1,5, true, new TouristManager.ClickListener(){
                                @Override
                                public void onClick() {
                                    MobclickAgent.onEvent(getActivity(),"estimate_score_new");
                                    Intent intent = new Intent(getActivity(), DataReportActivity.class);
                                    intent.putExtra("estimateScore", mEstimateScore);
                                    intent.putExtra("totalScore", mTotalScore);
                                    intent.putExtra("SubjectId", ExamApplication.getSubjectID());
                                    getActivity().startActivity(intent);
                                    getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
                                }
                            },1);

                            break;
                        case 2:
                            MobclickAgent.onEvent(getActivity(), "member-banner");
                            Intent intent = new Intent(getActivity(), MemberActivityNew.class);
                            intent.putExtra("source", 20);
                            getActivity().startActivity(intent);
                            break;
                        case 3:
                            MobclickAgent.onEvent(getActivity(), "plan-banner");
                            intent = new Intent(getActivity(), StudyPlanActivity.class);
                            // NEW_TASK and CLEAR_TOP bring back an existing StudyPlanActivity
                            // instead of stacking a new one. The preference write after it hides
                            // the "new" mark for the study plan.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            MySharedPreferences.getMySharedPreferences(ExamApplication.getInstance()).setbooleanValue("isShowStudyPlanNew", false);
                            break;
                        case 4:
                            MobclickAgent.onEvent(getActivity(), "daka-banner");
                            MobclickAgent.onEvent(getActivity(), "daka_app_banner");
                            intent = new Intent(getActivity(), DaKaActivity.class);
                            startActivity(intent);
                            break;
                        case 5:
                            MobclickAgent.onEvent(getActivity(), "AIwanwen_banner_click");
                            Intent wanwenInt = new Intent(getActivity(), WanWenActivity.class);
                            startActivity(wanwenInt);
                            break;
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            return view;
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View arg0) {
        }

        @Override
        public void finishUpdate(View arg0) {
        }
    }

    class GetBigVipPriceInfo implements Runnable{
        @Override
        public void run() {
            // Stops early when the fragment is detached, because getString needs an attached
            // context. The fragment can still detach after this check, during the download.
            if (!isAdded()) {
                return;
            }
            String mUrl = getString(R.string.url_GetBigVipPriceInfo);
            try {

                HttpDownload httpDown = new HttpDownload(mUrl);
                String content = httpDown.getContent();
                JSONObject object = new JSONObject(content);
                int MsgCode = object.optInt("MsgCode");
                if (MsgCode == 1) {
                    JSONArray jsonArrayContent = object.optJSONArray("Data");
                    if (jsonArrayContent != null) {
                        // Only the last entry of Data and the last entry of its Price array are
                        // used. An empty array makes getJSONObject throw, which ends up in the
                        // catch and sends message 2.
                        JSONObject Data = jsonArrayContent.getJSONObject(jsonArrayContent.length() - 1);
                        JSONArray jsonArray = Data.optJSONArray("Price");
                        JSONObject Price = jsonArray.getJSONObject(jsonArray.length() - 1);
                        Double SaveAmount = Price.optDouble("SaveAmount");
                        // SaveAmount is cut toward zero, so 19.9 becomes 19. A missing field gives
                        // NaN from optDouble, and intValue turns that into 0.
                        showNote = SaveAmount.intValue();
                        mPriceHandler.sendEmptyMessage(1);
                    } else {
                        mPriceHandler.sendEmptyMessage(2);
                    }
                } else {
                    mPriceHandler.sendEmptyMessage(2);
                }
            } catch (Exception ex) {
                mPriceHandler.sendEmptyMessage(2);
                ex.printStackTrace();
            }
        }
    }

    Handler mPriceHandler;

    class LiveCourseListRunnable implements Runnable {
        @Override
        public void run() {
            // Stops early when the fragment is detached, because getString needs an attached
            // context.
            if (!isAdded()) {
                return;
            }
            String mUrl = getString(R.string.url_GetHomeCourseList);
            try {
                HttpDownload httpDown = new HttpDownload(mUrl);
                String content = httpDown.getContent();
                JSONObject object = new JSONObject(content);
                Log.e("TodayLiveFragment", content);
                int MsgCode = object.optInt("MsgCode");
                if (MsgCode == 1) {
                    // getJSONObject and getJSONArray throw when the key is missing, so a response
                    // without ZhiboConfig or CourseList sends 0x222 instead of a partial list.
                    JSONObject ZhiboConfig = object.getJSONObject("ZhiboConfig");
                    ExamApplication.RapePushLive = ZhiboConfig.optBoolean("CompelPush");

                    JSONArray jsonArray = object.getJSONArray("CourseList");
                    List<LivePlayInfo> liveList = new ArrayList<>();

                    for (int i = 0; i < jsonArray.length(); i++) {
                        LivePlayInfo info = new LivePlayInfo();
                        JSONObject jsubcontent = jsonArray.getJSONObject(i);
                        info.setOpenWebAndroid(ZhiboConfig.optBoolean("OpenWebAndroid"));
                        // A DefauleShowVideo of 0, or a missing one, hides the video by default.
                        // Any other number shows it.
                        if (jsubcontent.optInt("DefauleShowVideo") == 0) {
                            info.setDefauleShowVideo(false);
                        } else {
                            info.setDefauleShowVideo(true);
                        }
                        info.setBookingNum(jsubcontent.optInt("BookingNum"));
                        // The server sends times in seconds and LivePlayInfo stores milliseconds,
                        // so 1600000000 becomes 1600000000000. A missing field stays 0.
                        info.setDataEndTime(jsubcontent.optLong("dataEndTime") * 1000);
                        info.setDataStartTime(jsubcontent.optLong("dataStartTime") * 1000);
                        info.setDomain(jsubcontent.optString("domain"));
                        info.setJoinpwd(jsubcontent.optString("JoinPassword"));
                        info.setLiveUrl(jsubcontent.optString("CourseUrl"));
                        info.setNumber(jsubcontent.optString("RoomNumber"));
                        info.setPlayState(jsubcontent.optInt("PlayState"));
                        info.setPlayTime(jsubcontent.optString("PlayTime"));
                        info.setSubjectName(jsubcontent.optString("CourseTitle"));
                        info.setTeacherName(jsubcontent.optString("TeacherName"));
                        info.setUrlPhoto(jsubcontent.optString("TeacherUrl"));
                        info.setCourseID(jsubcontent.optInt("CourseID"));
                        info.setShortSlogan(jsubcontent.optString("ShortTitle"));
                        info.setTeacherId(jsubcontent.optString("TeacherId"));
                        // The section id is filled from the "TeacherId" key, the same value as the
                        // teacher id above.
                        info.setSectionId(jsubcontent.optString("TeacherId"));
                        info.setPassword(jsubcontent.optString("Passwrod"));
                        info.setCourseTitle(jsubcontent.optString("CourseTitle"));
                        info.setWebcastid(jsubcontent.optString("GenseeUrl"));
                        info.setVodId(jsubcontent.optString("VodId"));

                        info.setLimitBookingNum(jsubcontent.optInt("LimitBookingNum"));
                        info.setRemainBookingNum(jsubcontent.optInt("RemainBookingNum"));
                        info.setIsShowBookingNum(jsubcontent.optInt("IsShowBookingNum"));
                        info.setIsBookingJoinRoom(jsubcontent.optInt("IsBookingJoinRoom"));
                        info.setIsBooking(jsubcontent.optInt("IsBooking"));
                        info.setCoursePrice(jsubcontent.optDouble("CoursePrice"));
                        info.masterId = jsubcontent.optInt("HeadMasterId");
                        info.Kickout = jsubcontent.optInt("Kickout");
                        info.setQQOrWeChat(jsubcontent.optInt("QQOrWeChat"));
                        info.setIsNeedZhuLi(jsubcontent.optInt("IsNeedZhuLi"));
                        liveList.add(info);
                    }

                    // 0x111 carries the parsed List<LivePlayInfo> in msg.obj; it can be empty when
                    // CourseList is empty. 0x222 signals failure and carries no data.
                    Message msg = new Message();
                    msg.what = 0x111;
                    msg.obj = liveList;
                    LiveCourseListHandler.sendMessage(msg);
                } else {
                    LiveCourseListHandler.sendEmptyMessage(0x222);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                LiveCourseListHandler.sendEmptyMessage(0x222);
            }
        }
    }
    private Handler LiveCourseListHandler;

}
