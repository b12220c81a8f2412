/*
 * Shows a ranking of study plans in a paged list, with the current user's own plan pinned in a
 * header row, and lets the user like or unlike any listed plan. Loading runs in stages:
 * GetRankingListIndex fetches the ordered plan id list, mHandler then requests the first page and
 * the user's own entry, and each page of up to 30 ids is posted by GetRankingListDataRunnable and
 * appended by mHandler1. The background runnables touch no views; they report through the Handler
 * fields, which run on the main thread and update the shared list, adapter and header. The
 * header's rank comes from the index of the user's id in planIdList, while each row's rank comes
 * from its list position. Scrolling to the last row triggers the next page, with getFlag and
 * isAddRemoveLike each keeping one request of their kind in flight.
 */
package com.solvito.newer.tiku.test_activity;

import android.widget.Toast;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.util.HttpUtil;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class StudyPlanRankActivity1 extends BaseActivity{
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    /**
     * Built around mPlanInfoLists itself, so rows appended by mHandler1 show up after
     * notifyDataSetChanged.
     */
    private RecyclerAdapter mAdapter;
    /**
     * True while a load started by scrolling is pending; mHandler1 resets the footer on success,
     * and both the no-more branch of getDateList and a failed page clear it.
     */
    private boolean isUP = false;
    private LinearLayoutManager mLayoutManager;
    private List<PlanListInfo> mPlanInfoLists;
    /**
     * Last visible adapter position, refreshed on every scroll and compared with the item count
     * when scrolling stops.
     */
    private int lastVisibleItem = 0;
    /**
     * 1-based rank of mMyPlanId in planIdList; it stays -1 when the id is absent, which the header
     * shows as 99+.
     */
    private int rankNO = -1;
    /**
     * 1-based number of the next page of 30 ids to request; mHandler1 advances it only after a
     * page arrives.
     */
    private int page = 1;
    /**
     * Every plan id in rank order, filled from the index request; each page is a slice of it.
     */
    private List<Integer> planIdList = new ArrayList<>();
    private MyDialog mMydialog;
    @BindView(R.id.null_layout)
    RelativeLayout mNullLayout;
    @BindView(R.id.rank_icon)
    ImageView mRankIcon;
    @BindView(R.id.rank_num)
    TextView mRankNum;
    @BindView(R.id.header)
    ImageView mHeader;
    @BindView(R.id.title)
    TextView mTitle;
    @BindView(R.id.adress)
    TextView mAdress;
    @BindView(R.id.heart)
    ImageView mHeart;
    @BindView(R.id.study_num)
    TextView mStudyNum;
    @BindView(R.id.heart_num)
    TextView mHeartNum;
    @BindView(R.id.rank_layout)
    RelativeLayout mRankLayout;

    /**
     * Read from the launching intent, -1 when the extra is missing.
     */
    private int mMyPlanId;//我的计划Id
    private int m_PlanId;//计划Id
    private int m_UserId;// 用户Id
    private String m_NickName;//用户昵称
    private String m_PicUrl;//用户图像url
    private int m_LikeNum;//获赞、点赞数
    private int m_StudyDays;//学习天数（坚持学习天数）
    private int m_ProvinceId;// 省份Id
    private String m_ProvinceName;// 省份名称
    private boolean m_IsLike;// 该列表中的用户，是否被当前用户点过赞
    /**
     * Message codes shared by mHandler, mHandler1 and mHandler2; mHandler5 uses its own literal
     * codes 1 to 4.
     */
    private static final int SUCCESS = 1;
    private static final int FAILED = 2;

    /**
     * Handles the id list result: on success it starts the first page and, once rankNO is known,
     * the header request; on failure it swaps the rank header for the empty layout.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == SUCCESS) {
                getDateList();
                // A linear scan with no break, so a duplicated id would take its later index; e.g.
                // mMyPlanId at index 7 gives rankNO 8.
                for (int i = 0; i < planIdList.size(); i++) {
                    if (planIdList.get(i) == mMyPlanId) {
                        rankNO = i + 1;
                    }
                }
                // Started after rankNO is set so that mHandler2 can read it when the header data
                // arrives.
                Utils.executeTask(new GetMyDataRunnable());
            } else if (msg.what == FAILED) {
                mMydialog.dismiss();
                mRankLayout.setVisibility(View.GONE);
                mNullLayout.setVisibility(View.VISIBLE);
            }
        }
    };

    //获取idlist
    class GetRankingListIndex implements Runnable {
        @Override
        public void run() {
            String url = getString(R.string.url_GetRankingListIndex).toString();
            try {
                HttpDownload httpDownload = new HttpDownload(url);
                String content = httpDownload.getContent();
                JSONObject jsonObject = new JSONObject(content);
                // S equal to 1 marks success; any other value, including a missing key since
                // optInt then returns 0, counts as failure.
                if (jsonObject.optInt("S") == 1) {
                    // optJSONArray returns null when Data is absent, so such a reply throws in the
                    // loop and ends in the catch as FAILED.
                    JSONArray arrayList = jsonObject.optJSONArray("Data");
                    for (int i = 0; i < arrayList.length(); i++) {
                        // Each element must be an Integer for this cast to unbox; any other type
                        // throws and the catch reports FAILED.
                        int s = (int) arrayList.get(i);
                        planIdList.add(s);
                    }
                    // A FAILED result closes the loading dialog in mHandler and shows the empty
                    // layout.
                    mHandler.sendEmptyMessage(SUCCESS);
                } else {
                    mHandler.sendEmptyMessage(FAILED);
                }
            } catch (Exception e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(FAILED);
            }
        }
    }

    /**
     * Lets getDateList start only one page request at a time; cleared when a request starts and
     * set again by mHandler1 or by the footer's delayed reset.
     */
    private boolean getFlag = true;
    /**
     * Receives each page built by GetRankingListDataRunnable.
     */
    private Handler mHandler1 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SUCCESS:
                    mMydialog.dismiss();
                    getFlag = true;
                    // Appending before page++ means the next request starts right after these ids;
                    // e.g. with 75 ids, page 1 covers indices 0 to 29 and page becomes 2.
                    mPlanInfoLists.addAll((List<PlanListInfo>) msg.obj);
                    page++;
                    if (isUP) {
                        if(mPlanInfoLists.size()<0) {//空数据的情况
                            mAdapter.updateList(false, true);
                        }
                        // Returns the footer to hasMore with hidden tips, which makes isFadeTips
                        // true again so the scroll listener can trigger another page.
                        mAdapter.updateList(true, true);
                        isUP = false;
                    }
                    mAdapter.notifyDataSetChanged();

                    break;
                case FAILED:
                    mMydialog.dismiss();
                    getFlag = true;
                    isUP = false;
                    // Any failed page, a later one included, hides the header and shows the empty
                    // layout.
                    mRankLayout.setVisibility(View.GONE);
                    mNullLayout.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };

    //获取我的排行榜
    class GetMyDataRunnable implements Runnable {
        @Override
        public void run() {
            String url = getString(R.string.url_GetRankingListData).toString();
            try {
                // post
                JSONArray jsonArray = new JSONArray();
                // The same data endpoint as the list, asked for a one-element array holding only
                // the user's plan id.
                jsonArray.put(mMyPlanId);
                String content = HttpUtil.postGetString(url, jsonArray.toString(), "UTF-8");
                JSONObject jsonObject = new JSONObject(content);
                if (jsonObject.optInt("S") == 1) {
                    JSONArray plansJsonArray = jsonObject.optJSONArray("PlanList");
                    // getJSONObject throws when PlanList is empty, and a missing PlanList gives
                    // null here; both end in FAILED, which mHandler2 ignores, so the header keeps
                    // its layout defaults.
                    JSONObject item = plansJsonArray.getJSONObject(0);

                    m_PlanId = item.optInt("PlanId");
                    m_UserId = item.optInt("UserId");
                    m_NickName = item.optString("NickName");
                    m_PicUrl = item.optString("PicUrl");
                    m_LikeNum = item.optInt("LikeNum");
                    m_StudyDays = item.optInt("StudyDays");
                    m_ProvinceId = item.optInt("ProvinceId");
                    m_ProvinceName = item.optString("ProvinceName");
                    m_IsLike = item.optBoolean("IsLike");
                    mHandler2.sendEmptyMessage(SUCCESS);
                } else {
                    mHandler2.sendEmptyMessage(FAILED);
                }
            } catch (Exception e) {
                e.printStackTrace();
                mHandler2.sendEmptyMessage(FAILED);
            }
        }
    }

    //显示我自己的数据
    private Handler mHandler2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only SUCCESS is handled; the rank shown comes from rankNO, set earlier by mHandler.
            if (msg.what == SUCCESS) {
                // Ranks 1 to 3 show a medal image instead of a number, as the first three list
                // rows do.
                if (rankNO == 1) {
                    mRankIcon.setVisibility(View.VISIBLE);
                    mRankNum.setVisibility(View.GONE);
                    mRankIcon.setImageResource(R.drawable.study_plan_rank_1);
                } else if (rankNO == 2) {
                    mRankIcon.setVisibility(View.VISIBLE);
                    mRankNum.setVisibility(View.GONE);
                    mRankIcon.setImageResource(R.drawable.study_plan_rank_2);
                } else if (rankNO == 3) {
                    mRankIcon.setVisibility(View.VISIBLE);
                    mRankNum.setVisibility(View.GONE);
                    mRankIcon.setImageResource(R.drawable.study_plan_rank_3);
                } else if(rankNO == -1){
                    mRankNum.setVisibility(View.VISIBLE);
                    mRankIcon.setVisibility(View.GONE);
                    mRankNum.setText("99+");
                }else {
                    // Any other rank is printed as a number, e.g. rankNO 8 shows 8.
                    mRankNum.setVisibility(View.VISIBLE);
                    mRankIcon.setVisibility(View.GONE);
                    mRankNum.setText(rankNO+"");
                }
                mTitle.setText(m_NickName);
                mAdress.setText(m_ProvinceName);
                mStudyNum.setText("坚持学习" + m_StudyDays + "天");
                mHeartNum.setText(m_LikeNum + "");
                RequestOptions options = new RequestOptions()
                        .placeholder(R.drawable.new_mine_default_photo)
                        .error(R.drawable.new_mine_default_photo);
                // Loads through the application instance, so the request is not bound to this
                // activity's lifecycle; the default photo shows while loading and on error.
                Glide.with(ExamApplication.getInstance())
                        .load(m_PicUrl)
                        .apply(options)
                        .into(mHeader);
                // The heart shows whether the current user has liked this plan, as the server
                // reported it.
                if(m_IsLike){
                    mHeart.setImageResource(R.drawable.study_plan_heart_s); ;
                }else {
                    mHeart.setImageResource(R.drawable.study_plan_heart_n); ;
                }
            }
        }
    };

    //获取列表
    class GetRankingListDataRunnable implements Runnable {
        /**
         * Ids for one page, sliced from planIdList by getDateList.
         */
        JSONArray list;

        GetRankingListDataRunnable(JSONArray list) {
            this.list = list;
        }

        @Override
        public void run() {
            String url = getString(R.string.url_GetRankingListData).toString();
            try {
                // Posts the page's id array; the reply lists the matching plans under PlanList.
                String content = HttpUtil.postGetString(url, list.toString(), "UTF-8");
                JSONObject jsonObject = new JSONObject(content);
                if (jsonObject.optInt("S") == 1) {
                    JSONArray plansJsonArray = jsonObject.optJSONArray("PlanList");
                    List<PlanListInfo> pageList = new ArrayList<>();
                    for (int i = 0; i < plansJsonArray.length(); i++) {
                        JSONObject item = plansJsonArray.getJSONObject(i);
                        PlanListInfo planListInfo = new PlanListInfo();
                        planListInfo.PlanId = item.optInt("PlanId");
                        planListInfo.UserId = item.optInt("UserId");
                        planListInfo.NickName = item.optString("NickName");
                        planListInfo.PicUrl = item.optString("PicUrl");
                        planListInfo.LikeNum = item.optInt("LikeNum");
                        planListInfo.StudyDays = item.optInt("StudyDays");
                        planListInfo.ProvinceId = item.optInt("ProvinceId");
                        planListInfo.ProvinceName = item.optString("ProvinceName");
                        planListInfo.IsLike = item.optBoolean("IsLike");
                        // Entries are appended on the main thread to the list the adapter reads,
                        // so each page follows the previous one and the adapter positions line up
                        // with ranks.
                        pageList.add(planListInfo);
                    }
                    // An empty page still counts as SUCCESS when earlier pages exist, but an empty
                    // result with nothing loaded yet is FAILED, which shows the empty layout.
                    if (mPlanInfoLists != null && mPlanInfoLists.size() + pageList.size() > 0) {
                        mHandler1.obtainMessage(SUCCESS, pageList).sendToTarget();
                    } else {
                        mHandler1.sendEmptyMessage(FAILED);
                    }
                } else {
                    mHandler1.sendEmptyMessage(FAILED);
                }
            } catch (Exception e) {
                mHandler1.sendEmptyMessage(FAILED);
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.new_activity_study_plan_rank);
        setTitle("耐力榜");
        // Created before initView, which shows it and starts the id list request.
        mMydialog = new MyDialog(this, R.style.dialog);
        mMyPlanId = getIntent().getIntExtra("PlanId",-1);
        initView();
    }

    /**
     * Wires the list to the adapter, installs the paging scroll listener and starts loading;
     * mPlanInfoLists must exist first because the adapter keeps that same list.
     */
    private void initView() {
        mPlanInfoLists = new ArrayList<>();
        mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new RecyclerAdapter(mPlanInfoLists);
        mRecyclerView.setAdapter(mAdapter);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // newState 0 is RecyclerView.SCROLL_STATE_IDLE, so the check runs only when
                // scrolling stops; fadeTips true means the footer is not already showing a load.
                if (newState == 0 && mAdapter.isFadeTips() == true) {
                    // getItemCount includes the footer, so this holds when the last data row is
                    // the last visible item; e.g. 30 rows give a count of 31 and fire at position
                    // 29.
                    if (lastVisibleItem + 2 == mAdapter.getItemCount()) {
                        // Shows the loading text and sets fadeTips false, which blocks this branch
                        // until a later updateList call resets it.
                        mAdapter.updateList(true, false);
                        isUP = true;
                        // Waits one second before asking for the next page; getDateList drops the
                        // call if a request is already running.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                //load datas
                                getDateList();
                            }
                        }, 1000);
                    }
                }

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Kept current so the idle check above compares against the latest position.
                lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
            }
        });

        // The dialog is dismissed by mHandler on a failed id request or by mHandler1 when a page
        // request finishes.
        mMydialog.setTextTip("加载中");
        mMydialog.show();
        Utils.executeTask(new GetRankingListIndex());
    }

    /**
     * Slices the next page of up to 30 ids from planIdList by page number and posts it; when no
     * ids remain it switches the footer to its no-more state.
     */
    private void getDateList() {
        if(!getFlag){
            return;
        }
        if (planIdList != null) {
            // Set before branching, so in the no-more branch it stays false until the footer's
            // delayed reset sets it true 1500 ms later.
            getFlag = false;
            JSONArray list = new JSONArray();
            // Full page: with 75 ids and page 2, 75 >= 60, so indices 30 to 59 are sent.
            if (planIdList.size() >= page * 30) {
                for (int i = (page - 1) * 30; i < page * 30; i++) {
                    list.put(planIdList.get(i));
                }
                Utils.executeTask(new GetRankingListDataRunnable(list));
            } else if (planIdList.size() > (page - 1) * 30) {
                for (int i = (page - 1) * 30; i < planIdList.size(); i++) {
                    list.put(planIdList.get(i));
                }
                Utils.executeTask(new GetRankingListDataRunnable(list));
            } else {
                // Reached when no ids remain, e.g. 75 ids at page 4.
                isUP = false;
                mAdapter.updateList(false, true);
            }
        }
    }

    /**
     * Renders one row per loaded plan plus one trailing footer; hasMore and fadeTips decide the
     * footer text and are changed only through updateList.
     */
    public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<StudyPlanRankActivity1.PlanListInfo> list;
        private boolean hasMore = true;
        /**
         * While hasMore is true, fadeTips true hides the footer text and false shows the loading
         * text.
         */
        private boolean fadeTips = true;

        public RecyclerAdapter(List<StudyPlanRankActivity1.PlanListInfo> list) {
            this.list = list;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Type 0 is the footer, as assigned by getItemViewType.
            if (viewType == 0) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_study_plan_rank_list_footer, parent, false);
                return new FooterHolder(view);
            }
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_study_plan_rank_list, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Data rows bind plan fields; the footer branches below depend on hasMore and
            // fadeTips.
            if (holder instanceof RecyclerAdapter.ViewHolder) {
                final StudyPlanRankActivity1.PlanListInfo info = list.get(position);
                // The displayed rank is the position plus one; the first three rows get medal
                // images instead of a number.
                if (position == 0) {
                    ((ViewHolder) holder).rank_icon.setVisibility(View.VISIBLE);
                    ((ViewHolder) holder).rank_num.setVisibility(View.GONE);
                    ((ViewHolder) holder).rank_icon.setImageResource(R.drawable.study_plan_rank_1);
                } else if (position == 1) {
                    ((ViewHolder) holder).rank_icon.setVisibility(View.VISIBLE);
                    ((ViewHolder) holder).rank_num.setVisibility(View.GONE);
                    ((ViewHolder) holder).rank_icon.setImageResource(R.drawable.study_plan_rank_2);
                } else if (position == 2) {
                    ((ViewHolder) holder).rank_icon.setVisibility(View.VISIBLE);
                    ((ViewHolder) holder).rank_num.setVisibility(View.GONE);
                    ((ViewHolder) holder).rank_icon.setImageResource(R.drawable.study_plan_rank_3);
                } else {
                    ((ViewHolder) holder).rank_num.setVisibility(View.VISIBLE);
                    ((ViewHolder) holder).rank_icon.setVisibility(View.GONE);
                    ((ViewHolder) holder).rank_num.setText((position+1)+"");
                }
                RequestOptions options = new RequestOptions()
                        .placeholder(R.drawable.new_mine_default_photo)
                        .error(R.drawable.new_mine_default_photo);
                Glide.with(ExamApplication.getInstance())
                        .load(info.PicUrl)
                        .apply(options)
                        .into(((ViewHolder) holder).header);
                ((ViewHolder) holder).title.setText(info.NickName);
                ((ViewHolder) holder).adress.setText(info.ProvinceName);
                ((ViewHolder) holder).study_num.setText("坚持学习" + info.StudyDays + "天");
                if(info.IsLike){
                    ((ViewHolder) holder).heart.setImageResource(R.drawable.study_plan_heart_s); ;
                }else {
                    ((ViewHolder) holder).heart.setImageResource(R.drawable.study_plan_heart_n); ;
                }
                ((ViewHolder) holder).heart_num.setText(info.LikeNum + "");
                ((ViewHolder) holder).heart.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Allows one like or unlike request at a time across all rows; mHandler5
                        // clears the flag in every outcome.
                        if(!isAddRemoveLike){
                            isAddRemoveLike = true;
                            // Records an analytics event for the tap before the request starts.
                            MobclickAgent.onEvent(StudyPlanRankActivity1.this, "plan_onbtn_like");
                            // A liked plan is unliked; that result refreshes rows through
                            // notifyDataSetChanged rather than a callback.
                            if(info.IsLike){
                                Utils.executeTask(new RemoveLikeRunnable(info.PlanId,position));
                            }else {
                                // The callback runs after mHandler5 has incremented LikeNum on the
                                // same object as info, so the count shown is the new one; e.g. 5
                                // likes become 6.
                                Utils.executeTask(new AddLikeRunnable(info.PlanId, position, new CallBack() {
                                    @Override
                                    public void call() {
                                        ((ViewHolder) holder).heart.setImageResource(R.drawable.study_plan_heart_s); ;
                                        ((ViewHolder) holder).heart_num.setText(info.LikeNum+"");
                                        // Plays the scale animation on this row's heart.
                                        Animation animation = AnimationUtils.loadAnimation(StudyPlanRankActivity1.this,R.anim.scale_list);
                                        ((ViewHolder) holder).heart.startAnimation(animation);
                                    }
                                }));
                            }
                        }


                    }
                });
            } else if (hasMore == true) {
                // While more may exist, the footer shows the loading text only when fadeTips is
                // false.
                if (fadeTips == false) {
                    ((FooterHolder) holder).tips.setVisibility(View.VISIBLE);
                    ((FooterHolder) holder).tips.setText("正在加载更多...");
                } else {
                    ((FooterHolder) holder).tips.setVisibility(View.GONE);
                }
            } else if (hasMore == false) {
                ((FooterHolder) holder).tips.setVisibility(View.VISIBLE);
                ((FooterHolder) holder).tips.setText("没有更多数据了");
                // Hides the no-more text after 1500 ms and sets getFlag back to true so a later
                // scroll can ask again; in the no-more case nothing else resets getFlag.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ((FooterHolder) holder).tips.setVisibility(View.GONE);
                        getFlag = true;
                    }
                }, 1500);
            }
        }

        @Override
        public int getItemViewType(int position) {
            // The last position is always the footer; e.g. with 30 rows position 30 is the footer.
            if (position == getItemCount() - 1) {
                return 0;
            } else {
                return 1;
            }
        }

        @Override
        public int getItemCount() {
            // One extra slot for the footer, so an empty list still shows it.
            return list.size() + 1;
        }

        /**
         * Number of data rows, which is also the footer's position.
         */
        public int getRealLastPosition() {
            return list.size();
        }

        public boolean isFadeTips() {
            return fadeTips;
        }

        /**
         * Rebinds every item so the footer picks up the new state.
         */
        public void updateList(boolean hasMore, boolean fadeTips) {
            this.hasMore = hasMore;
            this.fadeTips = fadeTips;
            notifyDataSetChanged();
        }

        /**
         * Looks up the row's views once per inflated row.
         */
        class ViewHolder extends RecyclerView.ViewHolder {

            ImageView rank_icon;
            ImageView header;
            TextView rank_num;
            TextView title;
            TextView adress;
            ImageView heart;
            TextView study_num;
            TextView heart_num;
            public ViewHolder(View itemView) {
                super(itemView);
                 rank_icon = itemView.findViewById(R.id.rank_icon);
                 header = itemView.findViewById(R.id.header);
                 rank_num = itemView.findViewById(R.id.rank_num);
                 title = itemView.findViewById(R.id.title);
                 adress = itemView.findViewById(R.id.adress);
                 heart = itemView.findViewById(R.id.heart);
                 study_num = itemView.findViewById(R.id.study_num);
                 heart_num = itemView.findViewById(R.id.heart_num);
            }
        }

        /**
         * Holds the footer's single text view.
         */
        class FooterHolder extends RecyclerView.ViewHolder {
            private TextView tips;

            public FooterHolder(View itemView) {
                super(itemView);
                tips = (TextView) itemView.findViewById(R.id.tips);
            }
        }
    }

    /**
     * One ranking row as read from a PlanList entry; its private fields are read and written
     * directly by the enclosing activity.
     */
    class PlanListInfo {
        private int PlanId;//计划Id
        private int UserId;// 用户Id
        private String NickName;//用户昵称
        private String PicUrl;//用户图像url
        private int LikeNum;//获赞、点赞数
        private int StudyDays;//学习天数（坚持学习天数）
        private int ProvinceId;// 省份Id
        private String ProvinceName;// 省份名称
        private boolean IsLike;// 该列表中的用户，是否被当前用户点过赞
    }

    /**
     * Called on the main thread by mHandler5 after a like succeeds, to update the tapped row's
     * views.
     */
    interface CallBack{
        void call();
    }
    /**
     * True while a like or unlike request is pending; further heart taps do nothing until
     * mHandler5 clears it.
     */
    private boolean isAddRemoveLike = false;
    /**
     * Posts the plan id as PlanId and reports to mHandler5 with code 1, carrying the row position,
     * plan id and callback, or with code 2 on any failure.
     */
    class AddLikeRunnable implements Runnable {
        int planid;
        int position;
        CallBack call;
        AddLikeRunnable(int planid,int position,CallBack call) {
            this.planid = planid;
            this.position = position;
            this.call = call;
        }

        @Override
        public void run() {
            String url = getString(R.string.url_AddLike).toString();
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("PlanId",planid);
                String content = HttpUtil.postGetString(url, jsonObject.toString(), "UTF-8");
                JSONObject jsonObject1 = new JSONObject(content);
                if (jsonObject1.optInt("S") == 1) {
                    Message message = new Message();
                    message.what = 1;
                    // Position and plan id travel in arg1 and arg2 so mHandler5 can update the row
                    // and, for the user's own plan, the header.
                    message.arg1 = position;
                    message.arg2 = planid;
                    message.obj = call;
                    mHandler5.sendMessage(message);
                } else {
                    mHandler5.sendEmptyMessage(2);
                }
            } catch (Exception e) {
                e.printStackTrace();
                mHandler5.sendEmptyMessage(2);
            }
        }
    }

    /**
     * Sends the same request shape as AddLikeRunnable to the unlike endpoint, reporting code 3 on
     * success and 4 on failure; no callback is needed because mHandler5 rebinds all rows.
     */
    class RemoveLikeRunnable implements Runnable {
        int planid;
        int position;
        RemoveLikeRunnable(int planid,int position) {
            this.planid = planid;
            this.position = position;
        }

        @Override
        public void run() {
            String url = getString(R.string.url_RemoveLike).toString();
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("PlanId",planid);
                String content = HttpUtil.postGetString(url, jsonObject.toString(), "UTF-8");
                JSONObject jsonObject1 = new JSONObject(content);
                if (jsonObject1.optInt("S") == 1) {
                    Message message = new Message();
                    message.what = 3;
                    message.arg1 = position;
                    message.arg2 = planid;
                    mHandler5.sendMessage(message);
                } else {
                    mHandler5.sendEmptyMessage(4);
                }
            } catch (Exception e) {
                e.printStackTrace();
                mHandler5.sendEmptyMessage(4);
            }
        }
    }

    /**
     * Applies like results on the main thread: codes 1 and 3 update the row's data and, for the
     * user's own plan, the header; codes 2 and 4 show a toast. Each of the four cases clears
     * isAddRemoveLike.
     */
    private Handler mHandler5 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // arg1 is the adapter position captured at tap time, used as the index into
                    // the loaded list.
                    mPlanInfoLists.get(msg.arg1).IsLike = true;
                    mPlanInfoLists.get(msg.arg1).LikeNum = mPlanInfoLists.get(msg.arg1).LikeNum+1;
                    CallBack call = (CallBack) msg.obj;
                    call.call();
                    isAddRemoveLike = false;
                    // When the liked plan is the user's own, the header heart and count change
                    // too, e.g. m_LikeNum 4 becomes 5.
                    if(msg.arg2 == mMyPlanId){
                        mHeart.setImageResource(R.drawable.study_plan_heart_s); ;
                        Animation animation = AnimationUtils.loadAnimation(StudyPlanRankActivity1.this,R.anim.scale_list);
                        mHeart.setAnimation(animation);
                        m_LikeNum++;
                        m_IsLike = true;
                        mHeartNum.setText(m_LikeNum+"");
                    }
                    break;
                case 2:
                    MyToast.show(StudyPlanRankActivity1.this, "点赞失败", Toast.LENGTH_LONG);
                    isAddRemoveLike = false;
                    break;
                case 3:
                    mPlanInfoLists.get(msg.arg1).IsLike = false;
                    mPlanInfoLists.get(msg.arg1).LikeNum = mPlanInfoLists.get(msg.arg1).LikeNum -1;
                    // Unlike has no callback, so all rows rebind to show the new heart and count.
                    mAdapter.notifyDataSetChanged();
                    isAddRemoveLike = false;
                    // Mirrors the change in the header for the user's own plan, lowering m_LikeNum
                    // by one.
                    if(msg.arg2 == mMyPlanId){
                        mHeart.setImageResource(R.drawable.study_plan_heart_n); ;
                        m_LikeNum--;
                        m_IsLike = false;
                        mHeartNum.setText(m_LikeNum+"");
                    }
                    break;
                case 4:
                    MyToast.show(StudyPlanRankActivity1.this, "取消点赞失败", Toast.LENGTH_LONG);
                    isAddRemoveLike = false;
                    break;
            }
        }
    };
}
