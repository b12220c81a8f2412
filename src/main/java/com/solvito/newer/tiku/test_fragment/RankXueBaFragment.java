/*
 * Shows two leaderboards of answer accuracy, a daily one and an overall one, as the two pages of a
 * ViewPager that the user switches by swiping or by tapping two header buttons. onCreateView
 * builds both pages with their list headers and footers, and onActivityCreated, which relies on
 * those views, attaches adapters, shows a loading dialog and starts one GetRankRunnable with tag
 * 20 and one with tag 10. Each task downloads JSON and runs it through parser, which fills that
 * tab's subject, date, share image, status text and own rank. The task then refreshes both tabs on
 * the UI thread. currentTag records the selected page and is shared by the pager listener, the
 * button clicks, setMode and getShareUrl.
 */
package com.solvito.newer.tiku.test_fragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.colorUi.widget.ColorButton;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.ItemRank;
import com.solvito.tiku.util.IntentUtil;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RankXueBaFragment extends Fragment implements View.OnClickListener {
    private Activity mainActivity;
    private View mainView;

    /**
     * list1 receives the tag 20 (daily) result and list2 the tag 10 (overall) result, each
     * replaced wholesale when its task finishes.
     */
    private List<ItemRank> list1 = null;
    private List<ItemRank> list2 = null;

    private MyAdapter adapter1 = null;
    private MyAdapter adapter2 = null;

    /**
     * 0 selects the first (daily) page and 1 the second (overall) page, matching the ViewPager
     * positions.
     */
    private int currentTag = 0;

    private String sSubject1, sSubject2;

    /**
     * Start empty so the UI callback can show them even if the other tab's task has not finished
     * yet.
     */
    private String sGenerateDate1 = "", sGenerateDate2 = "";

    /**
     * Hold HTML markup built in parser and rendered through Html.fromHtml.
     */
    private String sState1 = "", sState2 = "";

    /**
     * Inserted into the font tags of the status texts to highlight the user's own accuracy and
     * rank.
     */
    private String color = "#ff4a4a";
    private MyDialog myDialog = null;

    /**
     * Set only when the response's MineRank has a nonzero UserId, and stay null otherwise.
     */
    private ItemRank myRank1, myRank2;

    private String mShareImage1, mShareImage2;

    private TextView Tourist_state1, Tourist_state2;

    private TextView mTextRankState1, mTextRankState2;
    private TextView mTextRankTime1, mTextRankTime2;
    private TextView mTextTag1, mTextTag2;
    private TextView mTextSubject1, mTextSubject2;

    private ViewPager mViewPager = null;// 页卡内容

    private List<View> listViews = null; // Tab页面列表
    private View topView1, topView2;
    private View footerView1, footerView2;
    private View view1, view2;

    private ListView listView1;
    private ListView listView2;
    private ColorButton mBtnNearLive, mBtnTodayLive;
    private ColorTextView mTvNearLive, mTvTodayLive;
    private LayoutInflater inflater;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mainActivity = getActivity();
        mBtnTodayLive.setOnClickListener(this);
        mBtnNearLive.setOnClickListener(this);
        adapter1 = new MyAdapter();
        adapter2 = new MyAdapter();
        // Both lists start empty rather than null, so when only one task has finished, the
        // callback's setList for the other tab passes an empty list and getCount returns 0 instead
        // of throwing.
        list1 = new ArrayList<ItemRank>();
        list2 = new ArrayList<ItemRank>();
        listView1.setAdapter(adapter1);
        listView2.setAdapter(adapter2);
        myDialog = new MyDialog(mainActivity, R.style.dialog, true);
        myDialog.setTextTip("正在加载");
        // Shown once, but each task's callback dismisses it, so the first task to finish or fail
        // closes it.
        myDialog.show();
        Utils.executeTask(new GetRankRunnable(20));
        Utils.executeTask(new GetRankRunnable(10));
        // Applies the tab styling for the initial currentTag of 0, along with the tourist or
        // member footer visibility.
        setMode();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        mainView = inflater.inflate(R.layout.new_rank_tiba, null);

        this.inflater = inflater;
        mBtnTodayLive = (ColorButton) mainView.findViewById(R.id.btn_first);
        mBtnNearLive = (ColorButton) mainView.findViewById(R.id.btn_second);

        mTvTodayLive = (ColorTextView) mainView.findViewById(R.id.tv_first);
        mTvNearLive = (ColorTextView) mainView.findViewById(R.id.tv_second);

        mBtnTodayLive.setText("每日正确率排名");
        mBtnNearLive.setText("总正确率排名");

        mViewPager = (ViewPager) mainView.findViewById(R.id.pager);
        listViews = new ArrayList<View>();

        // Both pages inflate the same layout, so each lookup of list_rank below returns that
        // page's own ListView.
        view1 = inflater.inflate(R.layout.new_rank_list, null);
        view2 = inflater.inflate(R.layout.new_rank_list, null);

        footerView1 = inflater.inflate(R.layout.new_rank_footer, null);
        footerView2 = inflater.inflate(R.layout.new_rank_footer, null);

        view1.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        listView1 = (ListView) view1.findViewById(R.id.list_rank);
        listView2 = (ListView) view2.findViewById(R.id.list_rank);

        view2.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        listViews.add(view1);
        listViews.add(view2);

        // The pages are the two prebuilt views. instantiateItem adds the cached view and returns
        // that view as its key, so isViewFromObject is a plain identity check. destroyItem only
        // detaches the view, which stays in listViews for reuse.
        mViewPager.setAdapter(new PagerAdapter() {
            public int getCount() {
                return listViews.size();
            }

            public void destroyItem(ViewGroup arg0, int arg1, Object arg2) {
                arg0.removeView((View) arg2);
            }

            public Object instantiateItem(ViewGroup arg0, int arg1) {
                arg0.addView(listViews.get(arg1));
                return listViews.get(arg1);
            }

            public boolean isViewFromObject(View arg0, Object arg1) {
                return arg0 == (arg1);
            }

        });

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrollStateChanged(int arg0) {
            }

            public void onPageScrolled(int arg0, float arg1,
                                       int arg2) {
            }

            // getCount is 2, so only positions 0 and 1 can arrive here, and each one mirrors the
            // button handling in onClick.
            public void onPageSelected(int arg0) {
                if (arg0 == 0) {
                    currentTag = 0;

                    setMode();

                } else if (arg0 == 1) {
                    currentTag = 1;

                    setMode();
                }
            }
        });

        topView1 = inflater.inflate(R.layout.new_xueba_head, null);
        topView2 = inflater.inflate(R.layout.new_xueba_head, null);

        mTextRankState1 = (TextView) footerView1.findViewById(R.id.rank_state);
        Tourist_state1 = (TextView) footerView1.findViewById(R.id.Tourist_state);
        mTextRankTime1 = (TextView) footerView1.findViewById(R.id.rank_time);
        mTextTag1 = (TextView) topView1.findViewById(R.id.tv_currentag);
        mTextSubject1 = (TextView) topView1.findViewById(R.id.tv_tag1);

        mTextRankState2 = (TextView) footerView2.findViewById(R.id.rank_state);
        mTextRankTime2 = (TextView) footerView2.findViewById(R.id.rank_time);
        Tourist_state2 = (TextView) footerView2.findViewById(R.id.Tourist_state);
        mTextTag2 = (TextView) topView2.findViewById(R.id.tv_currentag);
        mTextSubject2 = (TextView) topView2.findViewById(R.id.tv_tag1);

        // These run before setAdapter in onActivityCreated, which older ListView implementations
        // require for headers and footers.
        listView1.addHeaderView(topView1);
        listView2.addHeaderView(topView2);
        listView1.addFooterView(footerView1);
        // The second page's footer goes into the page's container_root layout instead of into
        // listView2 as a list footer.
        LinearLayout containerRoot = (LinearLayout) view2.findViewById(R.id.container_root);
        containerRoot.addView(footerView2);

        mTextTag1.setText("每日答题正确率");
        mTextTag2.setText("总答题正确率");

        // The footer prompt shown to tourists opens the login entry screen with argument 3.
        Tourist_state1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                IntentUtil.startLoginPreActivity(getActivity(), 3);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        Tourist_state2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                IntentUtil.startLoginPreActivity(getActivity(), 3);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        return mainView;
    }

    /**
     * Parses one leaderboard response. Tag 20 fills the daily fields and tag 10 fills the overall
     * fields, while any other tag only parses RankList. Missing keys make getString or getInt
     * throw a JSONException, which reaches the catch in run and shows the failure toast.
     */
    public List<ItemRank> parser(String json, int tag) throws Exception {
        List<ItemRank> list = new ArrayList<ItemRank>();
        ItemRank item = null;
        JSONObject jsonObject = new JSONObject(json);
        if (tag == 20) {

            sSubject1 = jsonObject.getString("RankSubjectName");
            sGenerateDate1 = jsonObject.getString("GenerateDateFormat");
            mShareImage1 = jsonObject.getString("ShareImgUrl");

            JSONObject mineRank = jsonObject.getJSONObject("MineRank");
            int userid = mineRank.getInt("UserId");
            // A UserId of 0 means the user has no entry, so a prompt to start answering replaces
            // the accuracy text and myRank1 is left as it was.
            if (userid == 0) {
                sState1 = "燃烧你的小宇宙，赶快去做题。";
            } else {
                myRank1 = new ItemRank();
                myRank1.userid = mineRank.getInt("UserId");
                myRank1.number = mineRank.getString("CountFormat");
                myRank1.rank = mineRank.getInt("RankNum");
                myRank1.username = mineRank.getString("NickName");
                // For example, rank 3 with CountFormat "95.5" produces "你的昨日正确率是<font
                // color='#ff4a4a'>95.5</font>%，恭喜获得第<font color='#ff4a4a'>3</font>名。", while rank
                // 11 gets only the accuracy followed by "继续努力".
                if (myRank1.rank <= 10) {
                    sState1 = "你的昨日正确率是<font color='" + color + "'>"
                            + myRank1.number
                            + "</font>%，恭喜获得第<font color='" + color
                            + "'>" + myRank1.rank + "</font>名。";


                } else {
                    sState1 = "你的昨日正确率是<font color='" + color + "'>"
                            + myRank1.number + "</font>%，继续努力。";


                }
            }

        } else if (tag == 10) {

            JSONObject mineRank = jsonObject.getJSONObject("MineRank");
            sSubject2 = jsonObject.getString("RankSubjectName");
            sGenerateDate2 = jsonObject.getString("GenerateDateFormat");
            mShareImage2 = jsonObject.getString("ShareImgUrl");

            int userid = mineRank.getInt("UserId");
            if (userid == 0) {
                sState2 = "燃烧你的小宇宙，赶快去做题。";
            } else {
                myRank2 = new ItemRank();
                myRank2.number = mineRank.getString("CountFormat");
                myRank2.rank = mineRank.getInt("RankNum");
                myRank2.userid = mineRank.getInt("UserId");
                myRank2.username = mineRank.getString("NickName");

                // Unlike the daily text, the overall text for ranks above 10 still states the rank
                // number.
                if (myRank2.rank <= 10) {
                    sState2 = "你的总正确率是<font color='" + color + "'>"
                            + myRank2.number + "</font>%，恭喜获得第<font color='" + color
                            + "'>" + myRank2.rank + "</font>名。";


                } else {
                    sState2 = "你的总正确率是<font color='" + color + "'>"
                            + myRank2.number + "</font>%，当前排名第" + myRank2.rank + "名。";


                }

            }
        }

        // Parsed for every tag. An empty RankList yields an empty list, and the adapter then shows
        // only the header.
        JSONArray jsonArray = jsonObject.getJSONArray("RankList");
        for (int i = 0; i < jsonArray.length(); i++) {
            jsonObject = jsonArray.getJSONObject(i);
            item = new ItemRank();
            item.number = jsonObject.getString("CountFormat");
            item.rank = jsonObject.getInt("RankNum");
            item.userid = jsonObject.getInt("UserId");
            item.username = jsonObject.getString("NickName");
            item.picurl = jsonObject.getString("PicUrl");
            list.add(item);
        }

        return list;
    }

    /**
     * Backs one page's list. setList swaps in the caller's list by reference, and
     * notifyDataSetChanged must follow for the ListView to redraw.
     */
    private final class MyAdapter extends BaseAdapter {

        ViewHolder holder = null;
        private List<ItemRank> list = new ArrayList<ItemRank>();
        private ItemRank itemRankTag;


        public void setList(List<ItemRank> l, ItemRank tag) {

            itemRankTag = tag;

            list = l;
        }

        public int getCount() {
            return list.size();
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses convertView and its ViewHolder tag, so every field that varies by row is set on
         * each call to overwrite what a recycled row last showed.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            if (v == null) {
                v = inflater.inflate(R.layout.new_item_rank, null);
                holder = new ViewHolder();
                v.setTag(holder);
                holder.mBtnRank = v.findViewById(R.id.btn_rank);
                holder.mTvName = (TextView) v.findViewById(R.id.tv_name);
                holder.mTvNumber = (TextView) v.findViewById(R.id.tv_number);
                holder.mTvLiang = (TextView) v.findViewById(R.id.tv_liang);
                holder.circularImage = v.findViewById(R.id.cover_user_photo);
                holder.mIvTag = v.findViewById(R.id.iv_arrow);
            } else {
                holder = (ViewHolder) v.getTag();
            }
            ItemRank rank = list.get(position);
            holder.mBtnRank.setText(rank.rank + "");
            holder.mTvName.setText(rank.username);
            holder.mIvTag.setVisibility(View.INVISIBLE);
            holder.mTvNumber.setText(rank.number + "");
            holder.mTvLiang.setText("%");
            ExamApplication.imageLoader.displayImage(rank.picurl,
                    holder.circularImage, Utils.optionshead);

            // Theme 0 colours ranks 1 to 5 on a gradient from red to yellow, so rank 2, for
            // example, gets #ff3300. Every other rank, and every rank under other themes, is grey.
            // Each branch sets a colour so a recycled row never keeps a stale one.
            if (ExamApplication.currentTheme == 0) {

                switch (rank.rank) {
                    case 1:
                        holder.mBtnRank.setTextColor(Color.parseColor("#ff0000"));
                        break;
                    case 2:
                        holder.mBtnRank.setTextColor(Color.parseColor("#ff3300"));
                        break;
                    case 3:
                        holder.mBtnRank.setTextColor(Color.parseColor("#ff6600"));
                        break;
                    case 4:
                        holder.mBtnRank.setTextColor(Color.parseColor("#ff9900"));
                        break;
                    case 5:
                        holder.mBtnRank.setTextColor(Color.parseColor("#ffcc00"));
                        break;
                    default:
                        holder.mBtnRank.setTextColor(Color.parseColor("#a0a0a0"));
                        break;
                }

            } else
            {
                holder.mBtnRank.setTextColor(Color.parseColor("#a0a0a0"));
            }

            return v;
        }

    }

    /**
     * tag selects the leaderboard: 20 for daily and 10 for overall. It is substituted into the
     * request URL and steers parser.
     */
    class GetRankRunnable implements Runnable {
        int tag;

        public GetRankRunnable(int tag) {
            this.tag = tag;
        }

        public void run() {
            // The fragment is checked before the request, and again in the UI callbacks below in
            // case it is detached while the download is in progress.
            if (!isAdded())
                return;
            String url = getTextBookURL();
            try {
                String json = new HttpDownload(url).getContent();
                // parser writes this tab's shared fields from the task; the UI callback below
                // reads them afterwards.
                final List<ItemRank> list = parser(json, tag);

                if (tag == 20) {
                    list1 = list;
                } else if (tag == 10) {
                    list2 = list;
                }


                // The callback refreshes both tabs whichever task finished. The later callback
                // therefore shows both results, and before that the other tab shows its empty list
                // and empty strings.
                mainActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        if (!isAdded()) {
                            return;
                        }
                        adapter1.setList(list1, myRank1);
                        adapter2.setList(list2, myRank2);

                        adapter1.notifyDataSetChanged();
                        adapter2.notifyDataSetChanged();

                        mTextSubject1.setText(sSubject1);
                        mTextSubject2.setText(sSubject1);
                        myDialog.dismiss();

                        mTextRankTime1.setText(sGenerateDate1);
                        mTextRankState1.setText(Html.fromHtml(sState1));

                        mTextRankTime2.setText(sGenerateDate2);
                        mTextRankState2.setText(Html.fromHtml(sState2));
                    }
                });
            } catch (Exception e) {
                // A failed download or parse leaves the lists as they were and only dismisses the
                // dialog with a toast, provided the fragment is still attached.
                mainActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        if(isAdded()) {
                            MyToast.show(getActivity(), "加载失败", Toast.LENGTH_SHORT);
                            myDialog.dismiss();
                        }
                    }
                });
                e.printStackTrace();
            }
        }

        /**
         * The url_rank_tag string resource is a format pattern, and the int tag is substituted
         * into it.
         */
        private String getTextBookURL() {
            String urlStr = getString(R.string.url_rank_tag);
            return String.format(urlStr, tag);
        }
    }

    // 得到分享路径
    public String getShareUrl() {

        // Returns the share image of the visible tab. It stays null until that tab's response has
        // been parsed.
        if (currentTag == 0)
            return mShareImage1;
        else
            return mShareImage2;

    }


    /**
     * Highlights the selected tab: its button text and underline use new_wenzi_hong, while the
     * other tab gets new_wenzi_shen text and a new_fenge_line underline. Login visibility is
     * refreshed first.
     */
    private void setMode() {
        refreshXubaTousit();

        if (currentTag == 0) {
            // 设置selector样式

            mBtnNearLive.setTextColorResource(R.attr.new_wenzi_shen);
            mBtnTodayLive.setTextColorResource(R.attr.new_wenzi_hong);

            mTvTodayLive.setBackResource(R.attr.new_wenzi_hong);
            mTvNearLive.setBackResource(R.attr.new_fenge_line);


        } else if (currentTag == 1) {
            mBtnNearLive.setTextColorResource(R.attr.new_wenzi_hong);
            mBtnTodayLive.setTextColorResource(R.attr.new_wenzi_shen);

            mTvTodayLive.setBackResource(R.attr.new_fenge_line);
            mTvNearLive.setBackResource(R.attr.new_wenzi_hong);

        }
    }

    class ViewHolder {
        public Button mBtnRank;
        public TextView mTvName;
        public TextView mTvNumber;
        public TextView mTvLiang;
        public ImageView mIvTag;
        public ImageView circularImage;/// 头像
    }

    @Override
    public void onClick(View v) {
        // currentTag and the styling are set before setCurrentItem; the onPageSelected that
        // follows sets the same values again and changes nothing.
        switch (v.getId()) {
            case R.id.btn_first:
                currentTag = 0;
                setMode();
                mViewPager.setCurrentItem(currentTag);
                break;
            case R.id.btn_second:
                currentTag = 1;
                setMode();
                mViewPager.setCurrentItem(currentTag);
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);

    }

    // 判断当前是否登录
    public void refreshXubaTousit() {

        if (mTextRankState1 == null || Tourist_state1 == null)
            return;

        if (ExamApplication.getAccountInfo().isTourist) {
            mTextRankState1.setVisibility(View.GONE);
            Tourist_state1.setVisibility(View.VISIBLE);


            mTextRankState2.setVisibility(View.GONE);
            Tourist_state2.setVisibility(View.VISIBLE);
        } else {

            mTextRankState1.setVisibility(View.VISIBLE);
            Tourist_state1.setVisibility(View.GONE);


            mTextRankState2.setVisibility(View.VISIBLE);
            Tourist_state2.setVisibility(View.GONE);
        }
    }

    /**
     * This and the lifecycle overrides below forward each event to the analytics
     * FragmentTrackHelper after the superclass call.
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
        // Visibility changes inside a pager are reported through this hint, so it is tracked
        // separately from pause and resume.
        super.setUserVisibleHint(isVisibleToUser);
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

}
