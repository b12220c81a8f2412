/*
 * Shows the paged list of comments for one item whose id arrives as the MIJUANID argument.
 * initArgs reads the id. initWidget binds the RecyclerView and gives it a linear layout, an inset
 * divider and a scroll listener that asks for the next page at the bottom. initData requests the
 * first page, and each non-empty page is appended to one shared list; the adapter is created with
 * the first page and notified for later ones. CommentAdapter builds CommentViewHolder rows that
 * show avatar, stars, text, user name and a relative date.
 */
package com.solvito.newer.tiku.test_fragment.mijuan;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.Evaluation;
import com.solvito.newer.tiku.bean.MJCommentResponse;
import com.solvito.newer.tiku.group_book.widget.recycler.RecyclerAdapter;
import com.solvito.newer.tiku.test_activity.PassPaperCommentActivity;
import com.solvito.newer.tiku.util.NetWorkUtils;
import com.solvito.newer.tiku.util.PixelsUtil;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class CommentFragment extends MiJuanBaseFragment {
    @BindView(R.id.recycler_comment)
    RecyclerView mCommentRecycler;

    /**
     * Stays -1 only until initArgs runs; Bundle.getInt yields 0, not -1, when the key is absent.
     */
    private int mMiJuanID = -1;

    /**
     * The adapter receives this list when it is created; later pages are appended here and
     * followed by notifyDataSetChanged.
     */
    private List<Evaluation> mCommentList = new ArrayList<>();

    /**
     * Set to false by the first null or empty page, after which loadData returns at once.
     */
    private boolean mHasMoreComment = true;

    /**
     * Index sent with the next request; the first request sends 0.
     */
    private int mPageIndex = 0;

    private static final int pageSize = 10;

    /**
     * Divider thickness in dp, converted to pixels both when drawing and when reserving row space.
     */
    private static final float dividerHeight = 0.5f;

    CommentAdapter mCommentAdapter;

    @Override
    protected void initArgs(Bundle bundle) {
        super.initArgs(bundle);
        mMiJuanID = bundle.getInt("MIJUANID");
    }

    @Override
    protected void initWidget(View view) {
        super.initWidget(view);
        ButterKnife.bind(this, view);
        // Inside PassPaperCommentActivity the list's margins are zeroed; the cast requires the
        // RecyclerView's parent to be a FrameLayout.
        if (getActivity() instanceof PassPaperCommentActivity) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mCommentRecycler.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, 0);
        }

        mCommentRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        mCommentRecycler.addItemDecoration(new LineDivider(getContext()));
        // 滑到底部时加载下一页
        mCommentRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int itemCount = recyclerView.getAdapter().getItemCount();
                int pos = manager.findLastVisibleItemPosition();
                int childCount = recyclerView.getChildCount();
                // Loads only once scrolling stops with the last item visible: with 10 items,
                // itemCount is decremented to 9, which must equal the last visible position;
                // childCount > 0 skips a list with no rows.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && pos==--itemCount
                        && childCount>0){
                    // 调用加载数据
                    loadData();
                }
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        loadData();
    }

    private void loadData() {
        // The page index advances as the request is sent and is moved back to the failed page when
        // a request fails, so the next load asks for that page again. Two quick idle events can
        // also send two requests with consecutive indexes.
        if (!mHasMoreComment) return;
        // Captured before the increment so the failure handler restores exactly the page that was
        // sent: sending page 2 leaves mPageIndex at 3, and a failure sets it back to 2.
        final int requestedPage = mPageIndex++;
        NetWorkUtils.getInstance().getTongGuanMiJuanEval(mMiJuanID, requestedPage, pageSize, new NetWorkUtils.Callback<MJCommentResponse>() {
            @Override
            public void success(MJCommentResponse mjCommentResponse) {
                // A null or empty page is taken as the end of the comments.
                if (mjCommentResponse.getData() != null && mjCommentResponse.getData().size()>0){
                    mCommentList.addAll((Collection) mjCommentResponse.getData());
                    // Until the first non-empty page arrives, the RecyclerView has no adapter at
                    // all.
                    if (mCommentAdapter==null) {
                        mCommentAdapter = new CommentAdapter(getActivity(), mCommentList);
                        mCommentRecycler.setAdapter(mCommentAdapter);
                    }else {
                        mCommentAdapter.notifyDataSetChanged();
                    }
                }else {
                    mHasMoreComment = false;
                }
            }

            @Override
            public void failed(String errorMsg) {
                mPageIndex = requestedPage;
            }
        });
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_comment;
    }

    // 分割线
    static class LineDivider extends RecyclerView.ItemDecoration{
        public static final int[] ATRRS = new int[]{ R.drawable.shape_divider };

        private Drawable mDivider;
        private Context mContext;
        private int mLinePaddingLeft;

        public LineDivider(Context context) {
            this.mContext = context;
            // Each divider starts 15dp to the right of the list's left padding and runs to its
            // right padding.
            mLinePaddingLeft = PixelsUtil.dip2px(context, 15);

            TypedArray typedArray = context.obtainStyledAttributes(ATRRS);
            mDivider = context.getResources().getDrawable(R.drawable.shape_divider);
            typedArray.recycle();
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            drawLine(c, parent, state);
        }

        public void drawLine(Canvas c, RecyclerView parent, RecyclerView.State state) {
            int left = parent.getPaddingLeft();
            int right = parent.getWidth() - parent.getPaddingRight();
            final int childCount = parent.getChildCount();

            // The last attached child is skipped, so no line is drawn below the final visible row;
            // every other row gets a line starting at its bottom edge plus bottom margin.
            for (int i = 0; i < childCount; i++) {
                if (i==childCount-1) continue;
                final View child = parent.getChildAt(i);
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

                final int top = child.getBottom() + params.bottomMargin;
                final int bottom = top + PixelsUtil.dip2px(mContext, dividerHeight);
                mDivider.setBounds(left+mLinePaddingLeft, top, right, bottom);
                mDivider.draw(c);
            }
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Every row, the last one included, reserves dividerHeight below itself, so each drawn
            // line lands in that gap rather than over the next row.
            outRect.set(0, 0, 0,  PixelsUtil.dip2px(mContext, dividerHeight));
        }
    }

    /**
     * Holds one comment row; hasDate is fixed when the holder is created and decides whether the
     * date view is shown at all.
     */
    static class CommentViewHolder extends RecyclerAdapter.CustomViewHolder<Evaluation>{
        @BindView(R.id.image_portrait)
        ImageView mPortrait;

        @BindView(R.id.text_user_name)
        TextView mUserName;

        @BindView(R.id.text_date)
        TextView mTextDate;

        @BindView(R.id.text_comment_content)
        TextView mTextContent;

        @BindView(R.id.rating_score)
        RatingBar mScore;

        private boolean mHasDate;

        public CommentViewHolder(View itemView, boolean hasDate) {
            super(itemView);
            mHasDate = hasDate;
        }

        @Override
        protected void onBind(Evaluation evaluation) {
            // Visibility is applied even for a null evaluation, in which case the other views keep
            // whatever a previous binding left in them.
            mTextDate.setVisibility(mHasDate?View.VISIBLE:View.GONE);
            if (evaluation!=null) {
                ExamApplication.imageLoader.displayImage(evaluation.getPicUrl(), mPortrait, Utils.optionNewHead);
                mScore.setRating(evaluation.getStars());
                mTextContent.setText(evaluation.getContent());
                // 日期判断
                long date2TimeStamp = Utils.date2TimeStamp2(evaluation.getCreateDate(), "yyyy-MM-dd'T'HH:mm:ss");
                if (System.currentTimeMillis() - date2TimeStamp< 1000*60){
                    mTextDate.setText("刚刚");
                }else if (System.currentTimeMillis() - date2TimeStamp < 1000*60*60){
                    mTextDate.setText((System.currentTimeMillis() - date2TimeStamp) / 1000/60 + "分钟前");
                }else if (System.currentTimeMillis() - date2TimeStamp < 1000*60*60*24){
                    mTextDate.setText((System.currentTimeMillis() - date2TimeStamp) / 1000/60/60 + "小时前");
                }else if (System.currentTimeMillis() - date2TimeStamp < (1000*60*60*24)*2){ // 48小时以内都显示
                    mTextDate.setText("1天前");
                }else {
                    // Keeps only the text before the first T of the creation string, that is, its
                    // date part.
                    mTextDate.setText(evaluation.getCreateDate().split("T")[0]);
                }
                mUserName.setText(evaluation.getUserName());
            }
        }
    }

    static class CommentAdapter extends RecyclerAdapter<Evaluation>{
        /**
         * Read only in onCreateViewHolder, so changing it affects rows created afterwards, not
         * holders that already exist.
         */
        private boolean mHasDate = true;

        public boolean isHasDate() {
            return mHasDate;
        }

        public void setHasDate(boolean mHasDate) {
            this.mHasDate = mHasDate;
        }

        public CommentAdapter(Context context, List<Evaluation> datas){
            super(context, datas);
        }

        @Override
        protected CustomViewHolder<Evaluation> onCreateViewHolder(View itemView, int viewType) {
            return new CommentViewHolder(itemView, mHasDate);
        }

        @Override
        protected int getItemViewType(int position, Evaluation o) {
            // Every position reports the same row layout id as its view type, so all rows share
            // one type.
            return R.layout.layout_mijuan_comment_item;
        }
    }
}
