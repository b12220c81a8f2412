/*
 * Shows a materials screen: a horizontal strip of exam-subject tabs above a ViewPager of
 * ZiliaoListFragment pages, with a floating questionnaire button and an activation banner over
 * them. Tabs and pages come from the same list, mHeadLists, which has an extra subject with ID 0
 * at index 0, so tab index and page index always match. Tapping a tab and swiping a page both go
 * through setRecyclerViewPosition to keep the two in step. Two background Runnables fetch the
 * questionnaire config and the activation-code status, then post SUCCESS or FAILED to handlers
 * that show or hide the button and the banner. A NavEventBusMsg of type 1 or 11 calls refresh,
 * which rebuilds both lists and fetches both again.
 */
package com.solvito.newer.tiku.test_fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.solvito.newer.tiku.BaseFragment;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.adapter.ZiLiaoListRVAdapter;
import com.solvito.newer.tiku.bean.ExamSubject;
import com.solvito.newer.tiku.bean.NavEventBusMsg;
import com.solvito.newer.tiku.bean.ZiLiaoEventBusMsg;
import com.solvito.newer.tiku.dialog.JiHuoBuoZhouDialog;
import com.solvito.newer.tiku.login.SelectExamActivity;
import com.solvito.newer.tiku.test_activity.HomeActivity;
import com.solvito.newer.tiku.test_activity.WebviewActivity;
import com.solvito.newer.tiku.test_activity.ZiLiaoSearchActivity;
import com.solvito.newer.tiku.util.CommonUtils;
import com.solvito.newer.tiku.util.ListUtils;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.util.CenterLayoutManager;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.StaticMemberUtils;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.util.ZiliaoHeadSpaceItemDecorationTeQuan;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class ZiLiaoFragment extends BaseFragment {
    private ViewPager mViewPager;
    private RecyclerView mRecyclerView;
    private List<ExamSubject> mHeadLists;
    private ZiLiaoListRVAdapter mZiLiaoListRVAdapter;
    private MyPagerAdapter1 mMyPagerAdapter;
    private HomeActivity mainActity;
    private View mainView;
    private LayoutInflater inflater;
    private ImageView head_nav_more_btn;
    private RelativeLayout search_btn;
    /**
     * Index shared by the tab strip and the pager. As an instance field it keeps its value when
     * the view is created again.
     */
    private int mPosition = 0;
    /**
     * Page fragments, one per entry of mHeadLists and in the same order. Both pager adapters read
     * it directly.
     */
    private ArrayList<Fragment> list = null;
    private RelativeLayout ziliao_btn_layout;
    private ImageView ziliao_btn;
    private ImageView ziliao_btn_close;
    /**
     * True only while the questionnaire button is shown. animOut and animIn do nothing while it is
     * false.
     */
    private boolean ziliaoFlag = false;
    /**
     * ImageUrl and PageUrl are written on the worker thread before the SUCCESS message is sent,
     * and read on the handler's thread.
     */
    private String ImageUrl;
    private String PageUrl;
    /**
     * Formats to day precision. The formatted date is the stored value that hides the banner for
     * the rest of the day.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    private static final int SUCCESS = 1;
    private static final int FAILED = 2;
    private RelativeLayout jihuo_layout;
    private TextView jihuo_btn;
    private ImageView ziliao_jihuo_close;
    /**
     * Slide state of the button: 1 means it is in place, 2 means it has slid out.
     */
    private int flag = 1;
    /**
     * False while a slide animation runs, so a second animation cannot start until onAnimationEnd.
     */
    private boolean isAnimEnd = true;
    private int ActiveCodeStatus;

    /**
     * Built with the no-argument Handler, so it handles messages on the looper of the thread that
     * created the fragment, and there it may touch the views.
     */
    Handler GetWenJuanConfigHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SUCCESS:
                    // An empty image URL or page URL counts as having no questionnaire, so the
                    // button is hidden.
                    if (TextUtils.isEmpty(ImageUrl) || TextUtils.isEmpty(PageUrl)) {
                        ziliao_btn_layout.setVisibility(View.GONE);
                        ziliaoFlag = false;
                        return;
                    }
                    // The stored value is the PageUrl the user last closed for this parent
                    // subject. The button stays hidden only while the server returns that same
                    // URL. For example, if "a" was closed and the server now returns "b", the
                    // button shows again.
                    String wenjuan = MySharedPreferences.getMySharedPreferences(getActivity()).getValue(ExamApplication.subjectParentId + "ziliao_wenjuan_" + "1", "");
                    if (PageUrl.equals(wenjuan)) {
                        ziliao_btn_layout.setVisibility(View.GONE);
                        ziliaoFlag = false;
                    } else {
                        ExamApplication.imageLoader.displayImage(ImageUrl, ziliao_btn, Utils.optionAd);
                        ziliao_btn_layout.setVisibility(View.VISIBLE);
                        ziliao_btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MobclickAgent.onEvent(getActivity(), "fankui_ziliaoku_click");
                                Intent intent = new Intent();
                                intent.putExtra("Type", "wenjuan");
                                intent.putExtra("Title", "想要的资料");
                                String nUrl;
                                // The token goes after "&" when the URL already has a query and
                                // after "?" otherwise. For example, ".../form?id=3" becomes
                                // ".../form?id=3&token=T" and ".../form" becomes
                                // ".../form?token=T".
                                if (PageUrl.contains("?"))
                                    nUrl = PageUrl + "&token=" + ExamApplication.Token;
                                else
                                    nUrl = PageUrl + "?token=" + ExamApplication.Token;

                                intent.putExtra("Url", nUrl);
                                intent.setClass(getActivity(), WebviewActivity.class);
                                getActivity().startActivity(intent);
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        });
                        ziliao_btn_close.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Closing saves the current PageUrl under the same key that the
                                // check above reads, so this questionnaire stays hidden until the
                                // server sends a different URL.
                                MySharedPreferences.getMySharedPreferences(getActivity())
                                        .setValue(ExamApplication.subjectParentId + "ziliao_wenjuan_" + "1", PageUrl);
                                ziliao_btn_layout.setVisibility(View.GONE);
                                ziliaoFlag = false;
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        });
                        // Set only after both listeners are attached. From here on, child pages
                        // can slide the button.
                        ziliaoFlag = true;
                    }
                    break;
                case FAILED:
                    ziliao_btn_layout.setVisibility(View.GONE);
                    ziliaoFlag = false;
                    break;
            }
        }
    };

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Guarded because onCreateView runs again when the view is recreated, and registering a
        // subscriber twice makes EventBus throw.
        if (!EventBus.getDefault().isRegistered(ZiLiaoFragment.this))
            EventBus.getDefault().register(ZiLiaoFragment.this);
        // A null source list, or an empty result from deepCopy, leaves mHeadLists empty. The extra
        // tab is still added below, so there is at least one tab and one page.
        List<ExamSubject> list = StaticMemberUtils.geSlidingMenuExamList();
        if (list != null) {
            if (!ListUtils.isEmpty(Utils.deepCopy(list)))
                mHeadLists = Utils.deepCopy(list);
            else mHeadLists = new ArrayList<>();
        } else {
            mHeadLists = new ArrayList<>();
        }

        // Extra tab with subject ID 0. It always ends up at index 0, so page i > 0 matches index i
        // - 1 of the source exam list.
        ExamSubject examSubject = new ExamSubject();
        examSubject.setExamName("最新");
        examSubject.setSubjectID(0);
        if (!mHeadLists.isEmpty())
            mHeadLists.add(0, examSubject);
        else
            mHeadLists.add(examSubject);

        this.inflater = inflater;
        mainView = inflater.inflate(R.layout.fragment_ziliao_list, null);

        head_nav_more_btn = mainView.findViewById(R.id.head_nav_more_btn);
        head_nav_more_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentToExamSelect = new Intent(getActivity(), SelectExamActivity.class);
                intentToExamSelect.putExtra("RegistLogin", false);
                startActivity(intentToExamSelect);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        search_btn = mainView.findViewById(R.id.search_btn);
        search_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ZiLiaoSearchActivity.class);
                startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        ziliao_btn_layout = mainView.findViewById(R.id.ziliao_btn_layout);
        ziliao_btn = mainView.findViewById(R.id.ziliao_btn);
        ziliao_btn_close = mainView.findViewById(R.id.ziliao_btn_close);
        jihuo_layout = mainView.findViewById(R.id.jihuo_layout);
        jihuo_btn = mainView.findViewById(R.id.jihuo_btn);
        ziliao_jihuo_close = mainView.findViewById(R.id.ziliao_jihuo_close);
        jihuo_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog opens only for statuses 2 and 4, the same statuses for which
                // mCodeHandler can show the banner. Other statuses only record the click.
                if (ActiveCodeStatus == 4 || ActiveCodeStatus == 2) {
                    new JiHuoBuoZhouDialog(getActivity(), new JiHuoBuoZhouDialog.Listener() {
                        @Override
                        public void jihuo() {
                            MiniProgram();
                        }
                    }).show();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        ziliao_jihuo_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jihuo_layout.setVisibility(View.GONE);
                // Saves today's date. setZiliaoLayout hides the banner while the date is the same,
                // and it shows again on a later day if the status is still 2 or 4.
                String current_date = sdf.format(new Date(System.currentTimeMillis()));
                MySharedPreferences.getMySharedPreferences(getActivity())
                        .setValue(ExamApplication.subjectParentId + "ziliao_jihuo_close", current_date);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mRecyclerView = mainView.findViewById(R.id.recyclerView);
        CenterLayoutManager gridLayoutManager = new CenterLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        // The same spacing of 14.3 dp, converted to pixels, is passed for both arguments.
        mRecyclerView.addItemDecoration(new ZiliaoHeadSpaceItemDecorationTeQuan(Utils.dip2px(getActivity(),14.3f), Utils.dip2px(getActivity(),14.3f)));
        mZiLiaoListRVAdapter = new ZiLiaoListRVAdapter(getActivity(), mHeadLists);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(mZiLiaoListRVAdapter);
        mZiLiaoListRVAdapter.setOnItemClickListener(new ZiLiaoListRVAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, View item_view) {
                // setCurrentItem also fires onPageSelected when the page changes, which runs
                // setRecyclerViewPosition again and posts the nav message for pages other than 0.
                mPosition = position;
                setRecyclerViewPosition(position);
                mViewPager.setCurrentItem(position);//切换到不同页面
            }
        });

        // One page per tab, built with that tab's subject ID. refresh builds the pages with the
        // same listener code.
        this.list = new ArrayList<>();
        for (int i = 0; i < mHeadLists.size(); i++) {
            ExamSubject headlist = mHeadLists.get(i);
            this.list.add(new ZiliaoListFragment(headlist.getSubjectID(),new ZiliaoListFragment.Listener(){
                @Override
                public void animOut() {
                    // Slides out only if the button is shown, in place (flag 1) and not already
                    // animating. When the animation ends, flag becomes 2, so the order is always
                    // out, then in, then out again.
                    if (ziliaoFlag && flag == 1 && isAnimEnd) {
                        isAnimEnd = false;
                        Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.daka_wenjuan_anim_right_out);
                        anim.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                isAnimEnd = true;
                                flag = 2;
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                        ziliao_btn_layout.startAnimation(anim);
                    }
                }

                @Override
                public void animIn() {
                    // The reverse of animOut: slides in only from flag 2 and when no animation is
                    // running, then sets flag back to 1.
                    if (ziliaoFlag && flag == 2 && isAnimEnd) {
                        isAnimEnd = false;
                        Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.daka_wenjuan_anim_right_in);
                        anim.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                isAnimEnd = true;
                                flag = 1;
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                        ziliao_btn_layout.startAnimation(anim);
                    }
                }
            }));
        }
        mViewPager = mainView.findViewById(R.id.pager);
        // Uses the child fragment manager because the pages are nested inside this fragment.
        mMyPagerAdapter = new MyPagerAdapter1(getChildFragmentManager());
        mViewPager.setAdapter(mMyPagerAdapter);
        // Keeps up to two pages on each side of the current page alive.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mPosition = position;
                setRecyclerViewPosition(position);
                // Page 0 is the extra tab and has no exam, so no message is posted for it. Other
                // pages post type 2 with the index shifted by one, for example page 3 posts 2.
                if (mPosition != 0)
                    EventBus.getDefault().post(new NavEventBusMsg(2, mPosition - 1, ""));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Applies the stored position to both the strip and the pager, so they agree from the
        // start.
        setRecyclerViewPosition(mPosition);
        mViewPager.setCurrentItem(mPosition);
        return mainView;
    }

    /**
     * Marks the selected tab in the adapter and scrolls the strip to it.
     */
    private void setRecyclerViewPosition(int pos) {
        mZiLiaoListRVAdapter.setCurrentPosition(pos);
        mRecyclerView.smoothScrollToPosition(pos);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host activity must be a HomeActivity, or this cast throws ClassCastException.
        mainActity = (HomeActivity) getActivity();
        // Both requests start in the background. Their results reach the views only through the
        // two handlers.
        Utils.executeTask(new GetWenJuanConfig());
        Utils.executeTask(new GetActiveCode());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(ZiLiaoFragment.this);
        // Drops pending questionnaire messages so the handler does not touch views after the
        // fragment is destroyed.
        if (GetWenJuanConfigHandler != null) {
            GetWenJuanConfigHandler.removeCallbacksAndMessages(null);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMain(ZiLiaoEventBusMsg event) {
        switch (event.getType()) {
            case 1:
                break;
            case 2:
                break;
        }
    }


    /**
     * A FragmentPagerAdapter that serves pages straight from list, with the page count equal to
     * its size.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            return list.get(i);
        }

        @Override
        public int getCount() {
            return list.size();
        }
    }

    /**
     * A FragmentStatePagerAdapter that serves pages straight from list, with the page count equal
     * to its size.
     */
    public class MyPagerAdapter1 extends FragmentStatePagerAdapter {

        public MyPagerAdapter1(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            return list.get(i);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE marks every page as changed. notifyDataSetChanged in refresh then
            // destroys the old fragments and loads the new ones from list.
            return PagerAdapter.POSITION_NONE;
        }
    }

    // Loads the questionnaire entry (image and page URL) shown on this page.
    class GetWenJuanConfig implements Runnable {
        /**
         * Returns at once if the fragment is detached, because getString needs a context. Only
         * MsgCode 1 is success. Any other code, or any exception from the download or the JSON
         * parsing, sends FAILED, which hides the button.
         */
        public void run() {
            if (!isAdded()) return;
            String url = getString(R.string.url_GetWenJuanConfig, "1");
            String content = "";
            try {
                HttpDownload hd = new HttpDownload(url);
                content = hd.getContent();
                JSONObject jsonObject = new JSONObject(content);
                int MsgCode = jsonObject.optInt("MsgCode");
                if (MsgCode == 1) {
                    ImageUrl = jsonObject.optString("ImageUrl");
                    PageUrl = jsonObject.optString("PageUrl");
                    GetWenJuanConfigHandler.sendEmptyMessage(SUCCESS);
                } else {
                    GetWenJuanConfigHandler.sendEmptyMessage(FAILED);
                }
            } catch (Exception e) {
                GetWenJuanConfigHandler.sendEmptyMessage(FAILED);
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows the banner unless the date saved when it was last closed for this parent subject
     * equals today's date. If nothing was saved, the empty string never matches, so the banner
     * shows.
     */
    private void setZiliaoLayout() {
        String current_date = sdf.format(new Date(System.currentTimeMillis()));
        String value = MySharedPreferences.getMySharedPreferences(getActivity()).getValue(ExamApplication.subjectParentId + "ziliao_jihuo_close", "");
        if (current_date.equals(value)) {
            jihuo_layout.setVisibility(View.GONE);
        } else {
            jihuo_layout.setVisibility(View.VISIBLE);
        }
    }

    private String ActiveCode = "";

    /**
     * Same pattern as GetWenJuanConfig. It stores ActiveCode and ActiveCodeStatus before it
     * signals mCodeHandler.
     */
    class GetActiveCode implements Runnable {
        public void run() {
            if (!isAdded()) return;

            String url = getString(R.string.url_GetActiveCode, "1");
            String content = "";
            try {
                HttpDownload hd = new HttpDownload(url);
                content = hd.getContent();
                JSONObject jsonObject = new JSONObject(content);
                int MsgCode = jsonObject.optInt("MsgCode");
                if (MsgCode == 1) {
                    ActiveCode = jsonObject.optString("ActiveCode");
                    ActiveCodeStatus = jsonObject.optInt("ActiveCodeStatus");
                    mCodeHandler.sendEmptyMessage(SUCCESS);
                } else {
                    mCodeHandler.sendEmptyMessage(FAILED);
                }
            } catch (Exception e) {
                mCodeHandler.sendEmptyMessage(FAILED);
                e.printStackTrace();
            }
        }
    }

    /**
     * Statuses 0 and 1 hide the banner. Statuses 2 and 4 show it unless it was closed today. Any
     * other status changes nothing; after refresh the banner is already hidden, so a status of 3
     * keeps it hidden.
     */
    private Handler mCodeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SUCCESS:
                    if (ActiveCodeStatus == 1) {
                        jihuo_layout.setVisibility(View.GONE);
                    } else if (ActiveCodeStatus == 0) {
                        jihuo_layout.setVisibility(View.GONE);
                    } else if (ActiveCodeStatus == 2) {
                        setZiliaoLayout();
                    } else if (ActiveCodeStatus == 4) {
                        setZiliaoLayout();
                    }
                    break;
                case FAILED:
                    jihuo_layout.setVisibility(View.GONE);
                    break;
            }
        }
    };


    /**
     * Uses the cached WeChat value when it is present. Otherwise it fetches the accounts for code
     * "51" and uses the element at index 1, so that result needs at least two entries.
     * requireContext throws if the fragment is detached by the time the callback runs.
     */
    public void MiniProgram() {
        if (!TextUtils.isEmpty(ExamApplication.mHeadMasterInfo.weChat)) {
            CommonUtils.startWxMinApp(requireContext(), ExamApplication.mHeadMasterInfo.weChat);
        } else {
            CommonUtils.obtainMasterWeChatAccount(requireContext(), "51", weChatAccounts -> {
                String weChatAccount = weChatAccounts.get(1);
                CommonUtils.startWxMinApp(requireContext(), weChatAccount);
            });
        }
    }


    /**
     * Types 1 and 11 both rebuild the screen. Other types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMain(NavEventBusMsg event) {
        switch (event.getType()) {
            case 1:
                refresh();
                break;
            case 11:
                refresh();
                break;
        }
    }

    /**
     * Rebuilds tabs and pages from the current exam list. If the source list is null, mHeadLists
     * is the cleared old list and holds only the extra tab.
     */
    public void refresh() {
        mHeadLists.clear();
        List<ExamSubject> list = StaticMemberUtils.geSlidingMenuExamList();
        if (list != null) {
            mHeadLists = Utils.deepCopy(list);
        }
        ExamSubject examSubject = new ExamSubject();
        examSubject.setExamName("最新");
        examSubject.setSubjectID(0);
        if (!mHeadLists.isEmpty())
            mHeadLists.add(0, examSubject);
        else
            mHeadLists.add(examSubject);

        // Gives the strip the new list before the pages are rebuilt.
        mZiLiaoListRVAdapter.setList(mHeadLists);

        // Fills the same list object again rather than replacing it, because both pager adapters
        // read this field.
        this.list.clear();
        for (int i = 0; i < mHeadLists.size(); i++) {
            ExamSubject headlist = mHeadLists.get(i);
            this.list.add(new ZiliaoListFragment(headlist.getSubjectID(),new ZiliaoListFragment.Listener(){
                @Override
                public void animOut() {
                    if (ziliaoFlag && flag == 1 && isAnimEnd) {
                        isAnimEnd = false;
                        Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.daka_wenjuan_anim_right_out);
                        anim.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                isAnimEnd = true;
                                flag = 2;
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                        ziliao_btn_layout.startAnimation(anim);
                    }
                }

                @Override
                public void animIn() {
                    if (ziliaoFlag && flag == 2 && isAnimEnd) {
                        isAnimEnd = false;
                        Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.daka_wenjuan_anim_right_in);
                        anim.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                isAnimEnd = true;
                                flag = 1;
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                        ziliao_btn_layout.startAnimation(anim);
                    }
                }
            }));
        }
        // With POSITION_NONE, this replaces every page with the new fragments.
        mMyPagerAdapter.notifyDataSetChanged();

        // Runs after the pager has its new page count, so setCurrentItem can reach any index in
        // the new list.
        reSetPosition();
        // Blocks the slide animations until the new questionnaire config arrives. The button's
        // visibility changes only when the handler runs.
        ziliaoFlag = false;
        Utils.executeTask(new GetWenJuanConfig());

        // Hides the banner until the new activation status arrives, so the old banner does not
        // stay on screen for the new subject.
        jihuo_layout.setVisibility(View.GONE);
        Utils.executeTask(new GetActiveCode());
    }

    /**
     * Sets mPosition to the first tab whose name equals the stored "isSlectExam" value. If no tab
     * matches, mPosition is left unchanged.
     */
    private void initPosition() {
        String data = MySharedPreferences.getMySharedPreferences(getActivity())
                .getValue("isSlectExam", "");

        for (int i = 0; i < mHeadLists.size(); i++) {
            if (mHeadLists.get(i).getExamName().equals(data)) {
                mPosition = i;
                break;
            }
        }
    }

    /**
     * Same search as initPosition, but falls back to tab 0. For example, if the stored name is at
     * index 3, the position becomes 3; if that exam is gone from the list, the strip and pager go
     * to 0.
     */
    private void reSetPosition() {
        String data = MySharedPreferences.getMySharedPreferences(getActivity())
                .getValue("isSlectExam", "");
        boolean flg = false;
        int i = 0;
        for (i = 0; i < mHeadLists.size(); i++) {
            if (mHeadLists.get(i).getExamName().equals(data)) {
                mPosition = i;
                flg = true;
                break;
            }
        }
        if (flg) {
            setRecyclerViewPosition(mPosition);
        } else {
            mPosition = 0;
            setRecyclerViewPosition(0);
        }

        mViewPager.setCurrentItem(mPosition);//切换到不同页面
    }
}
