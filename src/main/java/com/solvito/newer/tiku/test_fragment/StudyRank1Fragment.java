/*
 * Shows a ranking of study plans as a paged list, with a header card for the current user's own
 * plan. On first visibility, GetRankingListIndex fetches the ranked plan IDs into planIdList.
 * getDateList then sends them 30 at a time to the ranking-data endpoint, and each page is appended
 * through mHandler1. GetMyDataRunnable fills the header card through mHandler2. Each runnable is
 * handed to Utils.executeTask and reports back only through a Handler, which is where views and
 * shared lists are touched. The getFlag and isAddRemoveLike flags allow only one page request and
 * one like request at a time.
 */
package com.solvito.newer.tiku.test_fragment;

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
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.solvito.newer.tiku.BaseFragment;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.util.HttpUtil;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class StudyRank1Fragment extends BaseFragment {
    private View mainVIew;
    private ImageView mHeader;
    private TextView mTitle;
    private TextView mAdress;
    private TextView mStudyNum;
    private ImageView mHeart;
    private TextView mHeartNum;
    private TextView mRankNum;
    private ImageView mRankIcon;
    private RecyclerView mRecyclerView;
    private RecyclerAdapter mAdapter;
    /**
     * Set when a scroll reaches the bottom and starts a load. mHandler1 uses it to hide the footer
     * tip again once that page arrives. It is cleared on page success, on page failure, and when
     * getDateList finds no more IDs.
     */
    private boolean isUP =false;
    private List<PlanListInfo> mPlanInfoLists;

    private RelativeLayout mRankLayout;
    private RelativeLayout mNullLayout;

    private LinearLayoutManager mLayoutManager;//得到RecyclerView中子View的位置
    /**
     * Updated in onScrolled and compared with the adapter's item count, which includes the footer,
     * to detect that the list has reached its end.
     */
    private int lastVisibleItem = 0;

    /**
     * One-based position of mMyPlanId in planIdList. It stays -1 when the plan is not in the
     * ranking, and mHandler2 then shows "99+".
     */
    private int rankNO=-1;
    /**
     * Read from the activity intent extra "PlanId". When the extra is absent it is -1, and the
     * header goes straight to the FAILED2 defaults.
     */
    private int mMyPlanId; //计划ID
    /**
     * The m_ fields are written by GetMyDataRunnable and read by mHandler2 after SUCCESS2.
     * mHandler5 also adjusts m_LikeNum and m_IsLike when the user likes or unlikes their own plan.
     */
    private int m_PlanId; //计划ID
    private int m_UserId; //用户ID
    private String m_NickName; //昵称
    private String m_PicUrl; //头图地址
    private int m_LikeNum; //点赞数量
    private int m_StudyDays; //坚持学习天数
    private int m_ProvinceId; //用户所在省份ID
    private String m_ProvinceName; //用户所在省份名称
    private boolean m_IsLike; //是否已经点赞

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without a parent and handed to BaseFragment.setContentView. The
        // view returned is whatever BaseFragment.onCreateView produces, not mainVIew itself.
        mainVIew=inflater.inflate(R.layout.new_activity_study_plan_rank,null);
        setContentView(mainVIew);
        // Must follow the inflation, because every lookup in initView searches mainVIew.
        initView();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onFirstUserVisible() {
        // The loading state stays up until one of the handlers calls showContentView(true) on
        // success or failure.
        showHideLoading(true);
        // Only the ID list is fetched here. Pages and the header card are requested from mHandler
        // once that list arrives.
        Utils.executeTask(new GetRankingListIndex());
    }

    private void initView() {
        mMyPlanId=getActivity().getIntent().getIntExtra("PlanId",-1);

        mRankLayout=(RelativeLayout) mainVIew.findViewById(R.id.rank_layout);
        mNullLayout=(RelativeLayout) mainVIew.findViewById(R.id.null_layout);

        mRecyclerView=(RecyclerView)mainVIew.findViewById(R.id.recycler_view);
        mRankIcon=(ImageView) mainVIew.findViewById(R.id.rank_icon);
        mHeader=(ImageView) mainVIew.findViewById(R.id.header);
        mRankNum=(TextView) mainVIew.findViewById(R.id.rank_num);
        mTitle=(TextView) mainVIew.findViewById(R.id.title);
        mAdress=(TextView) mainVIew.findViewById(R.id.adress);
        mStudyNum=(TextView) mainVIew.findViewById(R.id.study_num);
        mHeart=(ImageView) mainVIew.findViewById(R.id.heart);
        mHeartNum=(TextView) mainVIew.findViewById(R.id.heart_num);

        // The adapter keeps this same list instance, so the addAll in mHandler1 changes what the
        // adapter shows.
        mPlanInfoLists= new ArrayList<PlanListInfo>();

        //初始化RecyclerView
        mLayoutManager=new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager); //添加Layout管理器
        mAdapter=new RecyclerAdapter(mPlanInfoLists);//初始化数据适配器
        mRecyclerView.setAdapter(mAdapter);//添加数据适配器
        //滚动监听
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // With 30 rows, getItemCount is 31 because of the footer. The load therefore fires
                // when lastVisibleItem is 29, the last data row. Requiring fadeTips blocks a
                // second trigger while the loading tip is showing.
                if (newState == RecyclerView.SCROLL_STATE_IDLE  //当前是停止状态
                        && mAdapter.isFadeTips()//当前没有显示加载更多
                        && lastVisibleItem + 2 == mAdapter.getItemCount()) {//滚动到最底部。因为上拉加载更多会显示一个footer，所以用倒数第二项来判断
                    // hasMore true and fadeTips false make the footer show "正在加载更多...". This also
                    // makes isFadeTips false until the page result resets it.
                    mAdapter.updateList(true, false);
                    isUP =true;
                    //延时1s后获取数据
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            //获取数据，更新列表  这里有延时.
                            getDateList();
                        }
                    }, 1000);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();//获取最后一个可见view的位置
            }
        });
    }

    /***
     * 按页取计划ID（每页30个）并请求排名数据
     */
    private void getDateList() {
        // getFlag is false while a page request is in flight, and after the last page until the
        // footer's 1.5 s timer resets it. Calls made in that window do nothing.
        if (!getFlag) {
            return;
        }
        if (planIdList != null) {
            // Cleared in every branch, including "no more data", so a further call is blocked
            // until mHandler1 or the footer timer sets it back.
            getFlag = false;
            JSONArray array = new JSONArray();
            // Example with 45 IDs: page 1 sends indices 0–29, and page 2 fails this test (45 <
            // 60). Page 2 then passes the next test (45 > 30) and sends 30–44. Page 3 fails both
            // tests and reaches "no more".
            if (planIdList.size() >= page * 30) {
                for (int i = (page - 1) * 30; i < page * 30; i++) {
                    array.put(planIdList.get(i));
                }
                Utils.executeTask(new GetRankingListDataRunnable(array));
            } else if (planIdList.size() > (page - 1) * 30) {
                for (int i = (page - 1) * 30; i < planIdList.size(); i++) {
                    array.put(planIdList.get(i));
                }
                Utils.executeTask(new GetRankingListDataRunnable(array));
            } else {
                //没有更多数据
                isUP = false;
                // Shows "没有更多数据了" in the footer. onBindViewHolder hides it after 1.5 s and sets
                // getFlag back to true.
                mAdapter.updateList(false, true);
            }
        }
    }

    /**
     * Renders the data rows plus one footer row that is always last. View type 0 is the footer and
     * 1 is a data row.
     */
    public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<PlanListInfo> list;

        private boolean hasMore = true; //刚进来数据是空的，会进入这个方法，防止一上来页面就显示没有更多数据
        private boolean fadeTips =true;//隐藏Tip


        public  RecyclerAdapter (List<PlanListInfo> list){
            this.list=list;
        }
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // viewType 0 is produced only for the last position, which getItemViewType reserves
            // for the footer.
            if (viewType == 0) {
                //footer
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_study_plan_rank_list_footer, parent, false);
                return new FooterHolder(view);
            }
            View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_study_plan_rank_list,parent,false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The footer is told apart by its holder class, because its position has no entry in
            // list.
            if (holder instanceof ViewHolder) {
                final PlanListInfo info=list.get(position);
                // The first three positions get medal images and every later row shows position+1.
                // Each branch sets the visibility of both views because holders are recycled.
                if(position==0){
                    ((ViewHolder) holder).rank_icon.setVisibility(View.VISIBLE);
                    ((ViewHolder) holder).rank_num.setVisibility(View.GONE);
                    ((ViewHolder) holder).rank_icon.setImageResource(R.drawable.study_plan_rank_1);
                }else if(position==1){
                    ((ViewHolder) holder).rank_icon.setVisibility(View.VISIBLE);
                    ((ViewHolder) holder).rank_num.setVisibility(View.GONE);
                    ((ViewHolder) holder).rank_icon.setImageResource(R.drawable.study_plan_rank_2);
                }else if(position==2){
                    ((ViewHolder) holder).rank_icon.setVisibility(View.VISIBLE);
                    ((ViewHolder) holder).rank_num.setVisibility(View.GONE);
                    ((ViewHolder) holder).rank_icon.setImageResource(R.drawable.study_plan_rank_3);
                }else{
                    ((ViewHolder) holder).rank_num.setVisibility(View.VISIBLE);
                    ((ViewHolder) holder).rank_icon.setVisibility(View.GONE);
                    ((ViewHolder) holder).rank_num.setText((position+1)+"");
                }

                // The same default photo is used while the image loads and when it fails.
                RequestOptions options = new RequestOptions()
                        .placeholder(R.drawable.new_mine_default_photo)
                        .error(R.drawable.new_mine_default_photo);
                //用户头像地址
                Glide.with(ExamApplication.getInstance()).load(info.PicUrl).apply(options).into(((ViewHolder) holder).header);

                //用户昵称
                ((ViewHolder) holder).title.setText(info.NickName);
                //用户省份
                ((ViewHolder) holder).adress.setText(info.ProvinceName);
                //学习天数
                ((ViewHolder) holder).study_num.setText("坚持学习"+info.StudyDays+"天");
                //判断是否已点赞
                if(info.IsLike){
                    ((ViewHolder) holder).heart.setImageResource(R.drawable.study_plan_heart_s);
                }else{
                    ((ViewHolder) holder).heart.setImageResource(R.drawable.study_plan_heart_n);
                }
                //点赞数量
                ((ViewHolder) holder).heart_num.setText(info.LikeNum+"");
                //添加监听
                ((ViewHolder) holder).heart.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // One flag covers all rows, so taps on any heart are ignored until
                        // mHandler5 reports the outcome of the pending request.
                        if(!isAddRemoveLike) {
                            isAddRemoveLike = true;
                            MobclickAgent.onEvent(getActivity(),"plan_onbtn_like");
                            if (info.IsLike) {
                                // The unlike path passes no callback. mHandler5 updates the model
                                // and calls notifyDataSetChanged to redraw the row.
                                Utils.executeTask(new RemoveLikeRunnable(info.PlanId, position));
                            } else {
                                // The callback runs inside mHandler5 after LikeNum has been
                                // incremented, so info.LikeNum already holds the new count here.
                                Utils.executeTask(new AddLikeRunnable(info.PlanId, position, new CallBack() {
                                    @Override
                                    public void call() {
                                        //设置已点赞
                                        ((ViewHolder) holder).heart.setImageResource(R.drawable.study_plan_heart_s);

                                        //点赞数量
                                        ((ViewHolder) holder).heart_num.setText(info.LikeNum + "");

                                        Animation anim = AnimationUtils.loadAnimation(((ViewHolder) holder).heart.getContext(), R.anim.scale_list);
                                        ((ViewHolder) holder).heart.startAnimation(anim);
                                    }
                                }));
                            }
                        }
                        // Runs on every click, including clicks ignored because a like request is
                        // pending.
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            } else {
                 // hasMore with fadeTips hides the tip, and hasMore without fadeTips shows the
                 // loading text. No hasMore shows the end text, which hides itself after 1.5 s.
                 if(hasMore){
                     if(fadeTips){
                         ((FooterHolder)holder).tips.setVisibility(View.GONE);
                     }else{
                         //显示加载更多
                         ((FooterHolder)holder).tips.setVisibility(View.VISIBLE);
                         ((FooterHolder)holder).tips.setText("正在加载更多...");
                     }
                 }else{
                     //显示没有更多了
                     ((FooterHolder)holder).tips.setVisibility(View.VISIBLE);
                     ((FooterHolder)holder).tips.setText("没有更多数据了");
                     // mHandler is used only as a timer here. A posted Runnable does not reach
                     // handleMessage.
                     mHandler.postDelayed(new Runnable() {
                         @Override
                         public void run() {
                             //隐藏提示
                             ((FooterHolder)holder).tips.setVisibility(View.GONE);
                             // Reopens getDateList. A later scroll to the bottom will again find
                             // no IDs and show the end text.
                             getFlag=true;
                         }
                     }, 1500);

                 }
            }
        }

        @Override
        public int getItemViewType(int position) {
            // The footer always takes the last position, so an empty list still renders a footer
            // alone.
            if (position == getItemCount() - 1) {
                //最后一个，应该加载Footer
                return 0;
            }
            return 1;
        }

        @Override
        public int getItemCount() {
            // Example: 30 loaded rows give 31 items, with the footer at position 30.
            return list.size() + 1;//footer需要多占一个位置
        }

       class ViewHolder extends RecyclerView.ViewHolder{
            ImageView rank_icon;
            ImageView header;
            TextView rank_num;
            TextView title;
            TextView adress;
            ImageView heart;
            TextView study_num;
            TextView heart_num;

            public ViewHolder(View view){
                super(view);
                rank_icon=(ImageView) view.findViewById(R.id.rank_icon);
                header=(ImageView) view.findViewById(R.id.header);
                rank_num=(TextView) view.findViewById(R.id.rank_num);
                title=(TextView) view.findViewById(R.id.title);
                adress=(TextView) view.findViewById(R.id.adress);
                heart=(ImageView) view.findViewById(R.id.heart);
                study_num=(TextView) view.findViewById(R.id.study_num);
                heart_num=(TextView) view.findViewById(R.id.heart_num);
            }
        }

        class FooterHolder extends RecyclerView.ViewHolder {

            private TextView tips;

            public FooterHolder(View view) {
                super(view);
                tips = (TextView) view.findViewById(R.id.tips);
            }
        }

        /**
         * 返回RecyclerView中的实际数据数量
         */
        public int getRealLastPosition() {
            // Counts only data rows, one fewer than getItemCount.
            return list.size();
        }

        public boolean isFadeTips() {
            return fadeTips;
        }

        /**
         * 修改hasMore，fadeTips，并调用notifyDataSetChanged刷新列表。
         *
         * @param isHasMore 是否还有更多数据
         * @param isFadeTips 是否隐藏footer提示
         */
        public void updateList(boolean isHasMore, boolean isFadeTips) {
            hasMore = isHasMore;
            fadeTips = isFadeTips;
            // A full refresh is needed so the footer row is rebound with the new hasMore and
            // fadeTips values.
            notifyDataSetChanged();
        }
    }

    //是否可以加载数据
    private boolean getFlag = true;
    /**
     * Each handler checks msg.what only against its own pair of codes, so the pairs reuse the
     * values 1 and 2 without clashing.
     */
    private static final int SUCCESS = 1;
    private static final int FAILED = 2;
    private static final int SUCCESS1 = 1;
    private static final int FAILED1 = 2;
    private static final int SUCCESS2 = 1;
    private static final int FAILED2 = 2;
    /**
     * One-based. It advances only when a page succeeds in mHandler1, so after a failure the next
     * call requests the same slice again.
     */
    private int page=1; //获取第几页数据

    /**
     * Plan IDs in ranking order from GetRankingListIndex. Index plus one is the rank used for
     * rankNO.
     */
    private List<Integer> planIdList = new ArrayList<Integer>();
    /**
     * Receives the outcome of GetRankingListIndex and starts both the first page load and the
     * header request.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SUCCESS:
                    // The first page is requested before the own-rank search. getFlag is true at
                    // this point, so the request goes out.
                    getDateList();
                    //查找自己的排名
                    for (int i = 0; i < planIdList.size(); i++) {
                        // Integer is unboxed for this comparison, so values are compared. Example:
                        // [7, 3, 9] with mMyPlanId 9 gives rankNO 3. If the ID occurred twice, the
                        // later index would win.
                        if(planIdList.get(i)==mMyPlanId){
                            rankNO=i+1;
                        }
                    }
                    if(mMyPlanId==-1){
                        mHandler2.sendEmptyMessage(FAILED2);
                    }else{
                        Utils.executeTask(new GetMyDataRunnable());
                    }
                    break;
                // Without the ID list there is nothing to page through, so the whole ranking area
                // is replaced by the empty layout.
                case FAILED:
                    mRankLayout.setVisibility(View.GONE);
                    mNullLayout.setVisibility(View.VISIBLE);
                    showContentView(true);
                    break;
            }
        }
    };

    /**
     * Receives each page from GetRankingListDataRunnable, or its failure.
     */
    private Handler mHandler1 = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SUCCESS1:
                    // msg.obj is the pageList built on the worker thread. It is appended here on
                    // the handler's thread.
                    mPlanInfoLists.addAll((List<PlanListInfo>) msg.obj);
                    getFlag = true;
                    page+=1;
                    // Only scroll-triggered loads reset the footer. The first load, started from
                    // mHandler, leaves the footer in its initial hidden state.
                    if(isUP){
                        if(mPlanInfoLists.size()<0) {
                            mAdapter.updateList(false, true);

                        }
                        // hasMore true and fadeTips true hide the footer tip and make isFadeTips
                        // true again, so the next scroll can trigger.
                        mAdapter.updateList(true, true);
                        isUP =false;
                    }
                    mAdapter.notifyDataSetChanged();
                    break;
                // Any page failure, including one after earlier pages loaded, hides the whole
                // ranking layout and shows the empty layout.
                case FAILED1:
                    getFlag = true;
                    isUP =false;
                    mRankLayout.setVisibility(View.GONE);
                    mNullLayout.setVisibility(View.VISIBLE);
                    showContentView(true);
                    break;
            }
        }
    };

    /**
     * Fills the header card from the m_ fields and rankNO, or with defaults when there is no own
     * plan data.
     */
    private Handler mHandler2 = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SUCCESS2: {
                    //设置排名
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
                    }else if (rankNO == -1) {
                        mRankNum.setVisibility(View.VISIBLE);
                        mRankIcon.setVisibility(View.GONE);
                        mRankNum.setText("99+");
                    } else {
                        mRankNum.setVisibility(View.VISIBLE);
                        mRankIcon.setVisibility(View.GONE);
                        //显示排名数字
                        mRankNum.setText(rankNO+"");
                    }

                    //昵称
                    mTitle.setText(m_NickName);
                    //地址
                    mAdress.setText(m_ProvinceName);
                    //学习天数
                    mStudyNum.setText("坚持学习"+m_StudyDays+"天");
                    //点赞数量
                    mHeartNum.setText(m_LikeNum+"");
                    RequestOptions options = new RequestOptions()
                            .placeholder(R.drawable.new_mine_default_photo)
                            .error(R.drawable.new_mine_default_photo);
                    Glide.with(ExamApplication.getInstance()).load(m_PicUrl).apply(options).into(mHeader);
                    //判断是否已点赞
                    if (m_IsLike) {
                        mHeart.setImageResource(R.drawable.study_plan_heart_s);
                    } else {
                        mHeart.setImageResource(R.drawable.study_plan_heart_n);
                    }

                    // Ends the loading state. On the normal path this happens here rather than in
                    // mHandler1, so the list can appear before the header is ready.
                    showContentView(true);
                    break;
                }
                // The nickname and province show whatever the m_ fields hold, possibly never set.
                // The photo comes from the account info instead of m_PicUrl.
                case FAILED2: {
                    //昵称
                    mTitle.setText(m_NickName);
                    //地址
                    mAdress.setText(m_ProvinceName);
                    //学习天数
                    mStudyNum.setText("坚持学习0天");
                    //点赞数量
                    mHeartNum.setText("0");
                    RequestOptions options = new RequestOptions()
                            .placeholder(R.drawable.new_mine_default_photo)
                            .error(R.drawable.new_mine_default_photo);
                    Glide.with(ExamApplication.getInstance()).load(ExamApplication.getAccountInfo().picUrl).apply(options).into(mHeader);

                    showContentView(true);
                    break;
                }
            }
        }
    };

    /**
     * Lets the row that was tapped redraw itself after mHandler5 has updated that row's model.
     */
    interface CallBack {
        void call();
    }


    //是否正在请求点赞或取消点赞
    private boolean isAddRemoveLike=false;
    /**
     * Codes 1 and 2 are like success and failure, and 3 and 4 are unlike success and failure. On
     * success, arg1 is the row position and arg2 is the plan ID.
     */
    private Handler mHandler5 = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1://点赞成功
                    CallBack callBack = (CallBack) msg.obj;
                    // The model is updated before callBack.call(), because the callback reads the
                    // new LikeNum from it.
                    mPlanInfoLists.get(msg.arg1).IsLike=true;
                    mPlanInfoLists.get(msg.arg1).LikeNum=mPlanInfoLists.get(msg.arg1).LikeNum+1;
                    callBack.call();
                    isAddRemoveLike=false;

                    // When the liked plan is the user's own, the header's separate copies
                    // m_LikeNum and m_IsLike are updated as well.
                    if(msg.arg2==mMyPlanId){
                        //设置已点赞
                        mHeart.setImageResource(R.drawable.study_plan_heart_s);

                        Animation anim = AnimationUtils.loadAnimation(mHeart.getContext(),R.anim.scale_list);
                        mHeart.setAnimation(anim);

                        //点赞数量
                        m_LikeNum=m_LikeNum+1;
                        //设置已点赞
                        m_IsLike=true;
                        //点赞数量
                        mHeartNum.setText(m_LikeNum+"");
                    }
                    break;
                case 2://点赞失败
                    MyToast.show(getActivity(),"点赞失败",Toast.LENGTH_LONG);
                    isAddRemoveLike=false;
                    break;
                case 3://取消点赞成功
                    // Unlike redraws through a full notifyDataSetChanged instead of a row
                    // callback.
                    mPlanInfoLists.get(msg.arg1).IsLike=false;
                    mPlanInfoLists.get(msg.arg1).LikeNum=mPlanInfoLists.get(msg.arg1).LikeNum-1;
                    mAdapter.notifyDataSetChanged();
                    isAddRemoveLike=false;

                    // Keeps the header card in step when the unliked plan is the user's own.
                    if(msg.arg2==mMyPlanId){
                        //设置未点赞
                        mHeart.setImageResource(R.drawable.study_plan_heart_n);

                        //点赞数量
                        m_LikeNum=m_LikeNum-1;
                        //设置未点赞
                        m_IsLike=false;
                        //点赞数量
                        mHeartNum.setText(m_LikeNum+"");
                    }
                    break;
                case 4://取消点赞失败
                    MyToast.show(getActivity(),"取消点赞失败",Toast.LENGTH_LONG);
                    isAddRemoveLike=false;
                    break;
            }
        }
    };

    /***
     * 排名数据
     */
    class PlanListInfo{
        private int PlanId; //计划ID
        private int UserId; //用户ID
        private String NickName; //昵称
        private String PicUrl; //头图地址
        private int LikeNum; //点赞数量
        private int StudyDays; //坚持学习天数
        private int ProvinceId; //用户所在省份ID
        private String ProvinceName; //用户所在省份名称
        private boolean IsLike; //是否已经点赞
    }

    /***
     * 获取互动排名页开始数据
     */
    class GetRankingListIndex implements Runnable{
        public void run() {
            // getString needs an attached fragment, so a detached fragment skips the request and
            // sends no message.
            if (!isAdded()) {
                return;
            }
            String url = getString(R.string.url_GetRankingListIndex);
            try {
                HttpDownload hd = new HttpDownload(url);
                String result = hd.getContent();
                JSONObject jsonObject = new JSONObject(result);
                int status = jsonObject.optInt("S");
                // "S" carries the status, and 1 means success. Any other value, or a missing key
                // (optInt gives 0), reports FAILED.
                if (status == 1) {
                    JSONArray array = jsonObject.optJSONArray("Data");
                    // If "Data" is absent, optJSONArray returns null and array.length() throws.
                    // The catch below then reports FAILED.
                    for(int i=0; i<array.length();i++){
                        // Each Data element is cast to an int. A non-integer element throws and is
                        // reported as FAILED, which shows the empty layout.
                        int PlanId = (int) array.get(i);
                        planIdList.add(PlanId);
                    }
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
     * Fetches the user's own plan by posting a one-element array [mMyPlanId] to the same endpoint
     * that serves list pages.
     */
    class GetMyDataRunnable implements Runnable{
        public void run() {
            if (!isAdded()) {
                return;
            }
            String url = getString(R.string.url_GetRankingListData);
            try {
                JSONArray jsonRequestObject = new JSONArray();
                jsonRequestObject.put(mMyPlanId);
                String result = HttpUtil.postGetString(url, jsonRequestObject.toString(), "UTF-8");
                JSONObject jsonObject = new JSONObject(result);
                int status = jsonObject.optInt("S");
                if (status == 1) {
                    JSONArray array = jsonObject.optJSONArray("PlanList");

                    // An empty PlanList makes getJSONObject(0) throw, and the catch reports
                    // FAILED2.
                    JSONObject object=array.getJSONObject(0);
                    m_PlanId = object.optInt("PlanId"); //计划ID
                    m_UserId = object.optInt("UserId"); //用户ID
                    m_NickName = object.optString("NickName"); //昵称
                    m_PicUrl = object.optString("PicUrl"); //头图地址
                    m_LikeNum = object.optInt("LikeNum"); //点赞数量
                    m_StudyDays = object.optInt("StudyDays"); //坚持学习天数
                    m_ProvinceId = object.optInt("ProvinceId"); //用户所在省份ID
                    m_ProvinceName = object.optString("ProvinceName"); //用户所在省份名称
                    // Missing keys fall back to optInt 0, an empty optString and optBoolean false,
                    // not to an error.
                    m_IsLike = object.optBoolean("IsLike"); //是否已经点赞

                    mHandler2.sendEmptyMessage(SUCCESS2);

                } else {
                    mHandler2.sendEmptyMessage(FAILED2);
                }
            } catch (Exception e) {
                e.printStackTrace();
                mHandler2.sendEmptyMessage(FAILED2);
            }
        }
    }

    /***
     * 获取互动排名页面数据
     */
    class GetRankingListDataRunnable implements Runnable{
        JSONArray list;
        /**
         * Holds the slice of plan IDs built by getDateList, posted as the request body.
         */
        GetRankingListDataRunnable(JSONArray PlanIdList){
            list=PlanIdList;
        }

        public void run() {
            if (!isAdded()) {
                return;
            }

            String url = getString(R.string.url_GetRankingListData);
            try {
                String result = HttpUtil.postGetString(url, list.toString(), "UTF-8");
                JSONObject jsonObject = new JSONObject(result);
                int status = jsonObject.optInt("S");
                if (status == 1) {
                    JSONArray array = jsonObject.optJSONArray("PlanList");
                    List<PlanListInfo> pageList = new ArrayList<PlanListInfo>();

                    for(int i=0; i<array.length();i++){
                        JSONObject object=array.getJSONObject(i);
                        PlanListInfo planobj=new PlanListInfo();
                        planobj.PlanId = object.optInt("PlanId"); //计划ID
                        planobj.UserId = object.optInt("UserId"); //用户ID
                        planobj.NickName = object.optString("NickName"); //昵称
                        planobj.PicUrl = object.optString("PicUrl"); //头图地址
                        planobj.LikeNum = object.optInt("LikeNum"); //点赞数量
                        planobj.StudyDays = object.optInt("StudyDays"); //坚持学习天数
                        planobj.ProvinceId = object.optInt("ProvinceId"); //用户所在省份ID
                        planobj.ProvinceName = object.optString("ProvinceName"); //用户所在省份名称
                        planobj.IsLike = object.optBoolean("IsLike"); //是否已经点赞

                        // Rows are collected on the worker thread and appended to the list the
                        // adapter is bound to on the main thread, just before it is notified.
                        pageList.add(planobj);
                    }

                    // Example: if no rows are loaded yet and this page returns none, the total is
                    // 0 and FAILED1 shows the empty layout. An empty page after earlier pages
                    // still counts as SUCCESS1.
                    if (mPlanInfoLists != null && mPlanInfoLists.size() + pageList.size() > 0) {
                        mHandler1.obtainMessage(SUCCESS1, pageList).sendToTarget(); //成功

                    } else {
                        mHandler1.sendEmptyMessage(FAILED1); //失败
                    }
                } else {
                    mHandler1.sendEmptyMessage(FAILED1); //失败
                }
            } catch (Exception e) {
                mHandler1.sendEmptyMessage(FAILED1); //失败
                e.printStackTrace();
            }
        }
    }

    /***
     * ----------------请求点赞
     */
    class AddLikeRunnable implements Runnable{
        /**
         * The position and plan ID travel back in the message's arg1 and arg2, and the callback
         * travels in obj.
         */
        int planid=0;
        int position=0;
        CallBack call;
        AddLikeRunnable(int planid,int position,CallBack call){
            this.planid=planid;
            this.position=position;
            this.call=call;
        }
        public void run() {
            if (!isAdded()) {
                return;
            }
            String url = getString(R.string.url_AddLike);
            try {
                JSONObject jsonRequestObject = new JSONObject();
                jsonRequestObject.put("PlanId",planid);

                String result = HttpUtil.postGetString(url, jsonRequestObject.toString(), "UTF-8");
                JSONObject jsonObject = new JSONObject(result);
                int status = jsonObject.optInt("S");
                if (status == 1) {
                    // A fresh Message carries three values, which sendEmptyMessage cannot do.
                    Message msg=new Message();
                    msg.what=1;
                    msg.arg1=position;
                    msg.arg2=planid;
                    msg.obj=call;
                    mHandler5.sendMessage(msg); //成功
                } else {
                    // Failure sends only code 2, which tells mHandler5 to toast and release
                    // isAddRemoveLike.
                    mHandler5.sendEmptyMessage(2); //失败
                }
            } catch (Exception e) {
                e.printStackTrace();
                mHandler5.sendEmptyMessage(2);
            }
        }
    }
    /***
     * ----------------请求取消点赞
     */
    class RemoveLikeRunnable implements Runnable{
        /**
         * Same request shape as AddLikeRunnable, but results use codes 3 and 4 and carry no
         * callback.
         */
        int planid=0;
        int position=0;
        RemoveLikeRunnable(int planid,int position){
            this.planid=planid;
            this.position=position;
        }
        public void run() {
            if (!isAdded()) {
                return;
            }
            String url = getString(R.string.url_RemoveLike);
            try {
                JSONObject jsonRequestObject = new JSONObject();
                jsonRequestObject.put("PlanId",planid);
                String result = HttpUtil.postGetString(url, jsonRequestObject.toString(), "UTF-8");
                JSONObject jsonObject = new JSONObject(result);
                int status = jsonObject.optInt("S");
                if (status == 1) {
                    Message msg=new Message();
                    msg.what=3;
                    msg.arg1=position;
                    msg.arg2=planid;
                    // arg2 lets mHandler5 detect that the unliked plan is the user's own.
                    mHandler5.sendMessage(msg); //成功
                } else {
                    mHandler5.sendEmptyMessage(4); //失败
                }
            } catch (Exception e) {
                e.printStackTrace();
                mHandler5.sendEmptyMessage(4);
            }
        }
    }
}
