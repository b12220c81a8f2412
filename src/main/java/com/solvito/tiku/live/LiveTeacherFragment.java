/*
 * Shows a teacher header (photo, name, title, rating, a section notice and a switch whose state is
 * sent to the server) above a pull-to-refresh list of recommended live courses. onActivityCreated
 * builds the header, attaches the adapter and refresh listener, and hands a GetLiveCourseRunnable
 * to Utils.executeTask. That runnable downloads and parses JSON into fragment fields, then posts a
 * block to the UI thread that fills the header and replaces the list. The switch state lives in
 * isSBOpen, which setSwitchButton, setNotifyOpen, setNotifyClose and the switch listener write,
 * and which UnNoticeTeacherRunnable reads when it builds its request. mLivePlayInfo chooses which
 * URL is fetched and whether the rating block is shown.
 */
package com.solvito.tiku.live;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.colorUi.widget.ColorImageView;
import com.solvito.newer.tiku.colorUi.widget.ColorListView;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.view.CircleImageView;
import com.solvito.newer.tiku.view.MyPullToRefreshListView;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.live.vod.AllLiveVodInfo;
import com.solvito.tiku.live.vod.LiveCourseDetailActivity;
import com.solvito.tiku.live.vod.TeacheMsgInfo;
import com.solvito.tiku.live.vod.TeacherEvaluationListActivity;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.ExamTextView;
import com.solvito.wantiku.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.kyleduo.switchbutton.SwitchButtonColorUtils;
import com.kyleduo.switchbutton.SwitchButton;
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LiveTeacherFragment extends Fragment {
    private View mainView;
    private SwitchButton mSB;
    private MyPullToRefreshListView mPullToRefreshListView;
    /**
     * Backing list for AllLiveAdapter; created once in initData, after which only its contents
     * change, so the adapter always reads this same instance.
     */
    private List<AllLiveVodInfo> mAllLiveList;

    /**
     * GetLiveCourseRunnable writes the fields from here to mStarValue while parsing, and its
     * posted UI block reads them to fill the header.
     */
    private int mCourseId;
    private String mSectionNoticeText, mSectionNoticeImage;
    /**
     * Stays 0 until the first successful download; the click handler on mGOtoPingJia reads it at
     * click time, so it passes whatever the latest download set.
     */
    private int mTeacherId;
    private String mTeacherName;
    private String mTeacherUrl;
    private String mTeacherTitle;
    private String mTeacherIntro;
    /**
     * Both come from optDouble, which yields NaN when the key is missing; mStarQuantity feeds the
     * RatingBar as a float, and mStarValue is shown with "分" appended, so 4.5 is displayed as
     * "4.5分".
     */
    private double mStarQuantity;
    private double mStarValue;
    private AllLiveAdapter mAllLiveAdapter;

    private View mRlHead1;
    private CircleImageView mCoverUserPhoto;
    private ColorTextView mTeacherNameTV, mTeacherTitleTV;
    private RatingBar mRatingCourseTeacher;
    private ColorTextView mStarValueTV, mGOtoPingJia, mGongGaoTV;
    private LinearLayout mGongGao;
    private ColorImageView mGongGaoImg;
    /**
     * Set only by the one-argument constructor; getTextBookURL and the posted UI block in
     * GetLiveCourseRunnable read isVodLive() from it.
     */
    private LivePlayInfo mLivePlayInfo;
    private LinearLayout mPingJiaLayout;

    public LiveTeacherFragment() {
    }

    public LiveTeacherFragment(LivePlayInfo livePlayInfo) {
        mLivePlayInfo = livePlayInfo;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without a parent, so the root's layout parameters from the XML are not applied
        // here; initView later looks up the list inside mainView.
        mainView = inflater.inflate(R.layout.fragment_live_teacher, null);
        return mainView;
    }

    /**
     * mSB stays null until addHeader runs from onActivityCreated, so the null checks let callers
     * use this earlier; it repeats the tourist rule from addHeader so the switch follows any
     * account change.
     */
    public void resume() {
        if (ExamApplication.getAccountInfo().isTourist) {
            if (mSB != null) {
                mSB.setEnabled(false);
            }
        } else {
            if (mSB != null) {
                mSB.setEnabled(true);
            }
        }
    }

    /**
     * initView must run first because initData and onRefreshScrollViewListener both use
     * mPullToRefreshListView, which initView looks up; the header is added before initData
     * attaches the adapter.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        initData();
        onRefreshScrollViewListener();
    }


    /**
     * 1 means the switch is checked and 0 means it is not; addHeader applies it to the switch, and
     * UnNoticeTeacherRunnable sends it as a string in the request URL.
     */
    private int isSBOpen = 0;

    private void initView() {
        mPullToRefreshListView = (MyPullToRefreshListView) mainView.findViewById(R.id.list);
        addHeader();

        // The first download starts as soon as the header exists; pull-down refreshes later start
        // further runs of the same runnable.
        Utils.executeTask(new GetLiveCourseRunnable());
    }

    private void addHeader() {


        // Removes the previous header when addHeader runs again, so the list never carries two
        // copies; on the first call mRlHead1 is null and nothing is removed.
        if (mRlHead1 != null) {
            mPullToRefreshListView.getRefreshableView().removeHeaderView(mRlHead1);
        }

        mRlHead1 = LayoutInflater.from(getActivity()).inflate(
                R.layout.new_fragment_live_teacher_head, null);
        mCoverUserPhoto = (CircleImageView) mRlHead1
                .findViewById(R.id.cover_user_photo);
        mTeacherNameTV = (ColorTextView) mRlHead1
                .findViewById(R.id.teacher_name);
        mTeacherTitleTV = (ColorTextView) mRlHead1
                .findViewById(R.id.teacher_title);
        mRatingCourseTeacher = (RatingBar) mRlHead1
                .findViewById(R.id.rating_course_teacher);
        mStarValueTV = (ColorTextView) mRlHead1
                .findViewById(R.id.star_value);
        mGOtoPingJia = (ColorTextView) mRlHead1.findViewById(R.id.goto_pingjia);
        // Opens TeacherEvaluationListActivity with mTeacherId converted to a String extra named
        // "TeacherId", so an id of 25 is passed as "25".
        mGOtoPingJia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent tIntent = new Intent(getActivity(), TeacherEvaluationListActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putString("TeacherId", "" + mTeacherId);
                tIntent.putExtras(mBundle);
                startActivity(tIntent);
                // Reports the click to the analytics library after the activity has been started.
                SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
            }
        });

        mSB = (SwitchButton) mRlHead1.findViewById(R.id.switchbutton);
        // Sizes are given in dp and converted with Utils.dip2px for the screen density; a 10 dp
        // radius on a 20 dp square thumb gives a round thumb.
        mSB.setAnimationDuration(300);
        mSB.setThumbRangeRatio(2.5f);
        mSB.setThumbRadius(Utils.dip2px(
                getActivity(), 10));
        mSB.setThumbSize(Utils.dip2px(
                getActivity(), 20), Utils.dip2px(
                getActivity(), 20));
        // The thumb tint is read from the string resource R.string.new_bg; Color.parseColor throws
        // IllegalArgumentException if that string is not a color.
        mSB.setThumbColor(SwitchButtonColorUtils.generateThumbColorWithTintColor(Color
                .parseColor(ExamApplication.getInstance().getString(
                        R.string.new_bg))));
        mSB.setBackColor(SwitchButtonColorUtils
                .generateBackColorWithTintColor(Color.parseColor("#999999")));
        // CompoundButton calls this listener whenever the checked state changes, including changes
        // made through setChecked, so setNotifyOpen and setNotifyClose also lead to a request.
        mSB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                // The flag is stored before the request is scheduled because
                // UnNoticeTeacherRunnable reads isSBOpen when it runs, not when it is created.
                if (arg1) {
                    isSBOpen = 1;
                } else {
                    isSBOpen = 0;
                }
                Utils.executeTask(new UnNoticeTeacherRunnable());
                SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
            }
        });
        // Tourist accounts can see the switch but cannot toggle it.
        if (ExamApplication.getAccountInfo().isTourist) {
            mSB.setEnabled(false);
        } else {
            mSB.setEnabled(true);
        }

        // Applies a value that setSwitchButton may have stored before the header view existed.
        if (isSBOpen == 0) {
            mSB.setChecked(false);
        } else {
            mSB.setChecked(true);
        }

        mGongGao = (LinearLayout) mRlHead1.findViewById(R.id.gonggao);
        mGongGaoTV = (ColorTextView) mRlHead1.findViewById(R.id.gonggao_tv);
        mGongGaoImg = (ColorImageView) mRlHead1.findViewById(R.id.gonggao_img);
        mPingJiaLayout = (LinearLayout) mRlHead1.findViewById(R.id.pingjia);

        // Added before initData calls setAdapter, the order that older ListView versions require
        // for header views.
        mPullToRefreshListView.getRefreshableView().addHeaderView(mRlHead1);
    }

    /**
     * Only stores the flag without touching the switch, so the value takes effect the next time
     * addHeader runs; setNotifyOpen and setNotifyClose update both.
     */
    public void setSwitchButton(int isSbOpen) {
        isSBOpen = isSbOpen;

    }


    private void initData() {
        mAllLiveList = new ArrayList<AllLiveVodInfo>();
        mAllLiveAdapter = new AllLiveAdapter();
        mPullToRefreshListView.setAdapter(mAllLiveAdapter);
    }

    /**
     * Only pull-down reloads data; pull-up does nothing. Both the success and failure paths of
     * GetLiveCourseRunnable call onRefreshComplete, which ends the refresh indicator.
     */
    private void onRefreshScrollViewListener() {
        mPullToRefreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ColorListView>() {

                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ColorListView> arg0) {
                        Utils.executeTask(new GetLiveCourseRunnable());
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ColorListView> arg0) {

                    }
                });
    }

    /**
     * Returns the 0/1 flag as it was last set locally by any of the writers of isSBOpen.
     */
    public int getIsSbOPen() {

        return isSBOpen;
    }

    /**
     * mSB is used without a null check, so this must be called after addHeader has run; the
     * checked change then goes through the listener set in addHeader.
     */
    public void setNotifyOpen() {
        isSBOpen = 1;
        mSB.setChecked(true);
    }

    public void setNotifyClose() {
        isSBOpen = 0;
        mSB.setChecked(false);
    }

    /**
     * One row per entry of mAllLiveList; the item id is simply the row position.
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

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated only when there is no recycled view; the looked-up children
            // are cached in a ViewHolder stored as the view's tag.
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(
                        R.layout.new_adpter_all_live_item, null);
                holder.tv_course_time = (TextView) convertView
                        .findViewById(R.id.tv_course_time);
                holder.liveVodName = (ExamTextView) convertView
                        .findViewById(R.id.live_vod_name);
                holder.liveVodNumber = (TextView) convertView
                        .findViewById(R.id.live_vod_number);
                holder.liveVodPrice = (TextView) convertView
                        .findViewById(R.id.live_vod_price);
                holder.Lin_live_vod_price = (LinearLayout) convertView
                        .findViewById(R.id.Lin_live_vod_price);
                holder.Lin_live_vod_price_gone = (LinearLayout) convertView
                        .findViewById(R.id.Lin_live_vod_price_gone);
                holder.liveVodPriceGone = (TextView) convertView
                        .findViewById(R.id.live_vod_price_gone);
                holder.liveVodPriceState = (TextView) convertView.findViewById(R.id.live_vod_price_state);
                holder.live_vod_recomend = (ImageView) convertView
                        .findViewById(R.id.live_vod_recomend);
                holder.reMain = (RelativeLayout) convertView
                        .findViewById(R.id.re_main);

                holder.lin_teacher_msgs = (LinearLayout) convertView.findViewById(R.id.lin_teacher_msgs);
                holder.lin_teacher_msg1 = (LinearLayout) convertView.findViewById(R.id.lin_teacher_msg1);
                holder.lin_teacher_msg2 = (LinearLayout) convertView.findViewById(R.id.lin_teacher_msg2);
                holder.lin_teacher_msg3 = (LinearLayout) convertView.findViewById(R.id.lin_teacher_msg3);
                holder.tv_teacher_msg1 = (TextView) convertView.findViewById(R.id.tv_teacher_msg1);
                holder.tv_teacher_msg2 = (TextView) convertView.findViewById(R.id.tv_teacher_msg2);
                holder.tv_teacher_msg3 = (TextView) convertView.findViewById(R.id.tv_teacher_msg3);
                holder.Im__teacher_msg1 = (CircleImageView) convertView.findViewById(R.id.Im__teacher_msg1);
                holder.Im__teacher_msg2 = (CircleImageView) convertView.findViewById(R.id.Im__teacher_msg2);
                holder.Im__teacher_msg3 = (CircleImageView) convertView.findViewById(R.id.Im__teacher_msg3);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final AllLiveVodInfo allLiveVodInfo = mAllLiveList.get(position);
            // Shows at most three teacher slots, filled in list order: a list of 5 fills slots 1
            // to 3 with entries 0 to 2, and the rest are not shown. Every branch sets all three
            // visibilities because a recycled row keeps the state of the item it showed before.
            if (allLiveVodInfo.getTeacheMsgInfoList().size() == 0) {
                holder.lin_teacher_msg1.setVisibility(View.GONE);
                holder.lin_teacher_msg2.setVisibility(View.GONE);
                holder.lin_teacher_msg3.setVisibility(View.GONE);
            } else if (allLiveVodInfo.getTeacheMsgInfoList().size() == 1) {
                holder.lin_teacher_msg1.setVisibility(View.VISIBLE);
                holder.lin_teacher_msg2.setVisibility(View.GONE);
                holder.lin_teacher_msg3.setVisibility(View.GONE);
                holder.tv_teacher_msg1.setText(allLiveVodInfo.getTeacheMsgInfoList().get(0).getTeacherName());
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

            // init is called on every bind, before the text is set.
            holder.liveVodName.init(getActivity());
            holder.liveVodName.setText(allLiveVodInfo.CourseNameExt);

            // Builds the text as "begin - end (quantity)" from the three strings stored during
            // parsing.
            holder.tv_course_time.setText(allLiveVodInfo.getBeginCourseDateStr()
                    + " - " + allLiveVodInfo.getEndCourseDateStr() + " ("
                    + allLiveVodInfo.getCourseQuantityStr() + ")");

            // BuyInfoColor holds HTML markup, which Html.fromHtml turns into styled text.
            holder.liveVodNumber.setText(Html.fromHtml(allLiveVodInfo.getBuyInfoColor()));
            // Both price views get the same value; the branch below chooses which of the two
            // layouts is visible.
            holder.liveVodPrice.setText(allLiveVodInfo.getCoursePrice());
            holder.liveVodPriceGone.setText(allLiveVodInfo.getCoursePrice());
            holder.liveVodPriceState.setText(allLiveVodInfo.getSaleInfo());
            // A BuyState of 1 also selects the plain layout even when sale text exists; the
            // discount layout appears only for non-empty sale text together with any other
            // BuyState.
            if (allLiveVodInfo.getSaleInfo().equals("") || allLiveVodInfo.getBuyState() == 1) {//没优惠，不显示优惠布局，显示原价（价格在左），右边状态不显示
                holder.Lin_live_vod_price_gone.setVisibility(View.GONE);
                holder.liveVodPriceState.setVisibility(View.GONE);
                holder.Lin_live_vod_price.setVisibility(View.VISIBLE);
            } else {
                holder.Lin_live_vod_price_gone.setVisibility(View.VISIBLE);//有优惠，则显示优惠布局，显示原价（价格在右），右边状态显示
                holder.liveVodPriceState.setVisibility(View.VISIBLE);
                holder.Lin_live_vod_price.setVisibility(View.GONE);
            }

            // The listener is set again on every bind, so a recycled row opens the item it
            // currently shows; the item is passed as a Serializable extra named "AllLiveVodInfo".
            holder.reMain.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(),
                            LiveCourseDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("AllLiveVodInfo", allLiveVodInfo);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
                }
            });

            return convertView;
        }

    }

    /**
     * Holds the child views looked up once per inflated row, so getView can rebind without calling
     * findViewById again.
     */
    class ViewHolder {

        TextView tv_course_time;
        ExamTextView liveVodName;
        TextView liveVodPrice, liveVodPriceGone;
        TextView liveVodNumber;
        LinearLayout Lin_live_vod_price, Lin_live_vod_price_gone;
        TextView liveVodPriceState;
        ImageView live_vod_recomend;
        RelativeLayout reMain;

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
    }

    /**
     * Treats an Html img source as a decimal drawable resource id; Integer.parseInt throws
     * NumberFormatException for any other text. Setting bounds to the intrinsic size lets Html lay
     * the image out at its natural size.
     */
    Html.ImageGetter imageGetter = new Html.ImageGetter() {

        public Drawable getDrawable(String source) {
            int imageResourceId = Integer.parseInt(source);
            Drawable drawable = getResources().getDrawable(imageResourceId);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            return drawable;
        }

    };

    /**
     * Downloads the teacher and course data, parses it into fragment fields and a fresh list, then
     * applies everything on the UI thread.
     */
    class GetLiveCourseRunnable implements Runnable {
        public GetLiveCourseRunnable() {
        }

        @Override
        public void run() {
            // Stops early when the fragment is no longer attached, since getString in
            // getTextBookURL and the activity's UI thread are both needed below.
            if (!LiveTeacherFragment.this.isAdded()) {
                return;
            }
            final FragmentActivity activity = getActivity();
            if (activity == null) {
                return;
            }
            String Url = getTextBookURL();
            try {
                String httpContent = new HttpDownload(Url).getContent();
                // Any network, JSON or runtime exception from here on jumps to the catch block,
                // which only ends the refresh, so the header and list keep their previous content.
                JSONObject jSon = new JSONObject(httpContent);
                mCourseId = jSon.optInt("CourseId");
                mSectionNoticeText = jSon.optString("SectionNoticeText");
                mSectionNoticeImage = jSon.optString("SectionNoticeImage");
                // optJSONObject returns null when "Teacher" is absent, and the next call then ends
                // parsing through the catch block.
                JSONObject teacherJson = jSon.optJSONObject("Teacher");
                mTeacherId = teacherJson.optInt("TeacherId");
                mTeacherName = teacherJson.optString("TeacherName");
                mTeacherUrl = teacherJson.optString("TeacherUrl");
                mTeacherTitle = teacherJson.optString("TeacherTitle");
                mTeacherIntro = teacherJson.optString("TeacherIntro");
                mStarQuantity = teacherJson.optDouble("StarQuantity");
                mStarValue = teacherJson.optDouble("StarValue");


                final List<AllLiveVodInfo> liveVodInfoTemps = new ArrayList<AllLiveVodInfo>();


                JSONArray mAllLiveChapterArray = jSon.optJSONArray("RecommendCourseInfo");
                // The items are collected in a new list and swapped in on the UI thread, so a
                // pull-down refresh replaces the items instead of adding to them. If
                // "RecommendCourseInfo" is missing, the list ends up empty.
                if (mAllLiveChapterArray != null) {
                    for (int i = 0; i < mAllLiveChapterArray.length(); i++) {
                        AllLiveVodInfo allLiveVodInfo = new AllLiveVodInfo();
                        JSONObject jsonObject = mAllLiveChapterArray.getJSONObject(i);

                        allLiveVodInfo.setBeginCourseDateStr(jsonObject
                                .optString("BeginCourseDateStr"));
                        allLiveVodInfo.setBuyInfo(jsonObject
                                .optString("BuyInfo"));
                        allLiveVodInfo.setBuyState(jsonObject
                                .optInt("BuyState"));
                        allLiveVodInfo.setCourseName(jsonObject
                                .optString("CourseName"));
                        allLiveVodInfo.setCoursePrice(jsonObject
                                .optString("CoursePriceInt"));
                        allLiveVodInfo.setCourseQuantityStr(jsonObject
                                .optString("CourseQuantityStr"));
                        allLiveVodInfo.setEndCourseDateStr(jsonObject
                                .optString("EndCourseDateStr"));
                        allLiveVodInfo.setEndSaleDateStr(jsonObject
                                .optString("EndSaleDateStr"));
                        allLiveVodInfo.setIsBuy(jsonObject.optInt("IsBuy"));
                        allLiveVodInfo.setSaleInfo(jsonObject
                                .optString("SaleInfo"));
                        allLiveVodInfo.setTeachers(jsonObject
                                .optString("Teachers"));
                        allLiveVodInfo.setWebcastCourseId(jsonObject
                                .optString("WebcastCourseId").toString());
                        allLiveVodInfo.setIsRecommend(jsonObject.optInt("IsRecommend"));
                        // These fields are public on AllLiveVodInfo and are set directly instead
                        // of through setters.
                        allLiveVodInfo.HasCourseBook = jsonObject.optInt("HasCourseBook");
                        allLiveVodInfo.HasAgreement = jsonObject.optInt("HasAgreement");
                        allLiveVodInfo.AgreementTitle = jsonObject.optString("AgreementTitle");
                        allLiveVodInfo.AgreementUrl = jsonObject.optString("AgreementUrl");
                        allLiveVodInfo.CourseBookPrice = jsonObject.optInt("CourseBookPrice");
                        allLiveVodInfo.CourseNameExt = (jsonObject.optString("CourseNameExt"));
                        allLiveVodInfo.setBuyInfoColor((jsonObject.optString("BuyInfoColor")));
                        allLiveVodInfo.setEndSaleDateStrColor((jsonObject.optString("EndSaleDateStrColor")));

                        // optJSONArray returns null when "WebcastTeacherList" is missing, and the
                        // loop then throws. Items parsed before that point are dropped, and
                        // the UI update below is skipped.
                        JSONArray WebcastTeacherListObjectAll = jsonObject.optJSONArray("WebcastTeacherList");
                        List<TeacheMsgInfo> msgList = new ArrayList<TeacheMsgInfo>();
                        // Each entry becomes a TeacheMsgInfo holding only a name and a photo URL,
                        // in server order, and the adapter fills its slots in that order.
                        for (int i2 = 0; i2 < WebcastTeacherListObjectAll.length(); i2++) {
                            JSONObject teacherobject = WebcastTeacherListObjectAll.optJSONObject(i2);
                            TeacheMsgInfo info = new TeacheMsgInfo();
                            info.setTeacherName(teacherobject.optString("TeacherName"));
                            info.setTeacherUrl(teacherobject.optString("TeacherUrl"));
                            msgList.add(info);
                        }

                        allLiveVodInfo.setTeacheMsgInfoList(msgList);

                        liveVodInfoTemps.add(allLiveVodInfo);
                    }

                }

                // All view changes are made inside this posted block because views may only be
                // touched on the UI thread; the fields it reads were all assigned above before it
                // was posted.
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        mPullToRefreshListView.onRefreshComplete();
                        ExamApplication.imageLoader.displayImage(mTeacherUrl, mCoverUserPhoto, Utils.optionshead);
                        // The notice block is hidden only when both text and image are empty;
                        // otherwise each part is shown only if it is non-empty, so an empty text
                        // with an image URL shows the image alone.
                        if (TextUtils.isEmpty(mSectionNoticeText)
                                && TextUtils.isEmpty(mSectionNoticeImage)) {
                            mGongGao.setVisibility(View.GONE);
                        } else {
                            mGongGao.setVisibility(View.VISIBLE);
                            if (TextUtils.isEmpty(mSectionNoticeText)) {
                                mGongGaoTV.setVisibility(View.GONE);
                            } else {
                                mGongGaoTV.setVisibility(View.VISIBLE);
                                mGongGaoTV.setText(mSectionNoticeText);
                            }
                            if (TextUtils.isEmpty(mSectionNoticeImage)) {
                                mGongGaoImg.setVisibility(View.GONE);
                            } else {
                                mGongGaoImg.setVisibility(View.VISIBLE);
                                ExamApplication.imageLoader.displayImage(
                                        mSectionNoticeImage,
                                        mGongGaoImg, Utils.options);
                            }
                        }
                        mTeacherNameTV.setText(mTeacherName);
                        mTeacherTitleTV.setText(mTeacherTitle);
                        mTeacherNameTV.setText(mTeacherName);
                        // Rating and score appear only for VOD sessions; otherwise INVISIBLE hides
                        // the block while keeping its space in the layout.
                        if (mLivePlayInfo.isVodLive()) {
                            mRatingCourseTeacher.setRating((float) mStarQuantity);
                            mStarValueTV.setText(mStarValue + "分");
                            mPingJiaLayout.setVisibility(View.VISIBLE);
                        } else {
                            mPingJiaLayout.setVisibility(View.INVISIBLE);
                        }

                        // Clearing and refilling the list, rather than assigning a new one, keeps
                        // the instance the adapter reads, and notifyDataSetChanged then redraws
                        // the rows.
                        mAllLiveList.clear();
                        mAllLiveList.addAll(liveVodInfoTemps);
                        mAllLiveAdapter.notifyDataSetChanged();
                    }
                });


            } catch (Exception e) {
                // The failure path still ends the refresh so the pull-down indicator does not stay
                // visible; it uses the activity captured before the request.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mPullToRefreshListView.onRefreshComplete();
                    }
                });
                e.printStackTrace();
            }
        }


        /**
         * VOD sessions use the section id in the URL template, and other sessions use the course
         * id converted to a string; both templates are string resources filled by String.format.
         */
        private String getTextBookURL() {
            String postURL;
            if (mLivePlayInfo.isVodLive()) {
                postURL = String.format(
                        getString(R.string.url_webcast_GetCourse1),
                        mLivePlayInfo.getSectionId());

            } else {
                postURL = String.format(
                        getString(R.string.url_webcast_GetZhiboCourse1),
                        "" + mLivePlayInfo.getCourseID());

            }
            return postURL;
        }
    }

    /**
     * Sends the current switch state to the server; the teacher id comes from
     * ExamApplication.TeacherId, not from mTeacherId parsed by GetLiveCourseRunnable.
     */
    class UnNoticeTeacherRunnable implements Runnable {
        @Override
        public void run() {
            if (!LiveTeacherFragment.this.isAdded()) {
                return;
            }

            // The four values are formatted as strings in order: user id, teacher id, switch flag
            // and course type, so a checked switch sends "1".
            String postURL = String.format(getString(R.string.url_TeacherNotice_SetCourseNotice), "" + ExamApplication.getAccountInfo().userId, ExamApplication.TeacherId, "" + isSBOpen, "" + ExamApplication.CourseType);


            String httpContent = "";
            try {

                httpContent = new HttpDownload(postURL).getContent();
                JSONObject jSon = new JSONObject(httpContent);
                int MsgCode = 0;
                if (jSon.has("MsgCode")) {
                    MsgCode = jSon.optInt("MsgCode");
                }


                // The response is only logged under the tag "NoticeState"; the switch and isSBOpen
                // are not changed by it.
                Log.v("NoticeState", "UnNoticeTeacherRunnable--httpContent = " + httpContent);
            } catch (Exception e) {
                // On any failure the exception is printed and the switch keeps the state the user
                // set.
                e.printStackTrace();
            }
        }
    }

    /**
     * The lifecycle overrides from here to the end call super first and then forward the same
     * event to FragmentTrackHelper for analytics tracking.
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

    /**
     * Visibility hints from a pager are forwarded as well, so tracking also covers fragments shown
     * as pages rather than through show and hide.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
