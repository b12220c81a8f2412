/*
 * Shows a detail page as a vertical list of five rows built from the response passed in the
 * arguments. initArgs reads the response, initData builds the row list in a fixed order, and the
 * adapter maps each row's layout id to the holder that fills it. Each vertical scroll delta is
 * forwarded to the host's scroll listener. The comment and teacher rows ask the host to switch
 * tabs. The description row can start a countdown for a timed sale, which the fragment holds only
 * weakly and cancels on destroy.
 */
package com.solvito.newer.tiku.test_fragment.mijuan;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.TongGuanMiJuanResponse;
import com.solvito.newer.tiku.dialog.BottomMJServiceDialog;
import com.solvito.newer.tiku.group_book.widget.recycler.RecyclerAdapter;
import com.solvito.newer.tiku.test_activity.PassPaperActivity;
import com.solvito.newer.tiku.view.VerticalImageSpan;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;
import com.umeng.analytics.MobclickAgent;
import com.youth.cust_banner.Banner;
import com.youth.cust_banner.loader.ImageLoader;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DetailFragment extends MiJuanBaseFragment {
    @BindView(R.id.recycler_mixun_detail)
    RecyclerView mRecyclerView;
    DetailAdapter mDetailAdapter;
    /**
     * It is final because the adapter holds this same list instance, so initData refills it in
     * place and then notifies the adapter.
     */
    final List<DetailItemData> mDataList = new ArrayList<>();
    /**
     * Set from the host in onAttach when the host implements the interface, or through
     * setOnContentScrollListener.
     */
    private OnContentScrollListener mScrollListener;
    private TabChanger mTabChanger;
    /**
     * Weak, so the fragment does not keep the timer alive by itself. The strong reference lives in
     * the description holder, and onDestroy cancels whatever this still reaches.
     */
    WeakReference<CountDownTimer> countDownTimerRef;

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_mi_juan_detail;
    }

    @Override
    protected void initWidget(View root) {
        super.initWidget(root);
        // Binds this fragment's annotated fields against the root view, so mRecyclerView can be
        // used from this point on.
        ButterKnife.bind(this, mRoot);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mDetailAdapter = new DetailAdapter(getActivity(), mDataList);
        mRecyclerView.setAdapter(mDetailAdapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                Log.e("RecyclerScroll", "mYOffset " + mYOffset);
                // Passes only this scroll step's vertical delta, not an accumulated position, and
                // a downward scroll gives a positive dy.
                mScrollListener.onScrollOffsetY(dy);
            }
        });
    }

    private static int mYOffset;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // When the host activity implements these interfaces, it becomes the scroll listener and
        // the tab changer that the comment and teacher rows use.
        if (context instanceof OnContentScrollListener) {
            setOnContentScrollListener((OnContentScrollListener) context);
        }
        if (context instanceof TabChanger) {
            mTabChanger = (TabChanger) context;
        }
    }

    public void setOnContentScrollListener(OnContentScrollListener listener) {
        mScrollListener = listener;
    }

    @Override
    protected void initArgs(Bundle bundle) {
        super.initArgs(bundle);
        // Reads the response stored under "PAPER_DATA". initData below uses this value and builds
        // no rows when it is null.
        mData = (TongGuanMiJuanResponse) bundle.getSerializable("PAPER_DATA");
    }

    @Override
    protected void initData() {
        super.initData();
        if (mData == null) {
            return;
        }
        // Clearing first makes a repeated initData replace the rows instead of appending a second
        // set. Every row gets the same response, and only the layout id differs to choose the
        // holder. The order fixes each row's position, which matters because the countdown's
        // onFinish refreshes the description row by index 1.
        mDataList.clear();
        DetailItemData itemData = new DetailItemData(R.layout.layout_mixun_detail_banner, mData);
        mDataList.add(itemData);
        itemData = new DetailItemData(R.layout.layout_mixun_detail_desc, mData);
        mDataList.add(itemData);
        itemData = new DetailItemData(R.layout.layout_mixun_detail_comment, mData);
        mDataList.add(itemData);
        itemData = new DetailItemData(R.layout.layout_mixun_detail_teacher, mData);
        mDataList.add(itemData);
        itemData = new DetailItemData(R.layout.layout_mixun_detail_images, mData);
        mDataList.add(itemData);

        mDetailAdapter.notifyDataSetChanged();
    }

    @Override
    public void refresh(TongGuanMiJuanResponse data) {
        super.refresh(data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops a countdown that is still running so it no longer writes to the description row's
        // views. The reference is empty once the timer has been collected.
        if (countDownTimerRef != null && countDownTimerRef.get() != null) {
            countDownTimerRef.get().cancel();
        }
    }

    /**
     * Shows the response's detail image URLs as stacked images, and a null list leaves the
     * container empty after the views are cleared.
     */
    class ImagesHolder extends RecyclerAdapter.CustomViewHolder<DetailItemData> {
        @BindView(R.id.image_list)
        LinearLayout mImageList;

        public ImagesHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void onBind(DetailItemData item) {
            mImageList.removeAllViews();
            if (item.getData().getTongGuanMiJuanDetail() != null) {
                // Adds one full-width ImageView per URL on each bind, after the views from any
                // earlier bind of this holder have been removed.
                for (String url : item.getData().getTongGuanMiJuanDetail()) {
                    ImageView imageView = new ImageView(getContext());
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    imageView.setLayoutParams(params);
                    // Glide is bound to the activity here, so the load follows that activity's
                    // lifecycle.
                    Glide.with(getActivity()).load(url).into(imageView);
                    mImageList.addView(imageView);
                }
            }

        }
    }

    /**
     * Lists the response's teachers with the teacher adapter in its short form. A click on the
     * header text asks the host to switch to tab index 2 after logging an analytics event.
     */
    class TeacherHolder extends RecyclerAdapter.CustomViewHolder<DetailItemData> {
        @BindView(R.id.recycler_teacher)
        RecyclerView mTeacherRecycler;
        TeacherFragment.TeacherAdapter mTeacherAdapter;

        public TeacherHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void onBind(DetailItemData item) {
            mTeacherRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
            mTeacherRecycler.addItemDecoration(new CommentFragment.LineDivider(getContext()));
            if (item.getData() != null
                    && item.getData().getTeachers() != null) {
                // A new adapter is built on each bind from the current teachers. When the data or
                // the list is null, any previous adapter stays in place.
                mTeacherAdapter = new TeacherFragment.TeacherAdapter(getActivity(), item.getData().getTeachers());
                mTeacherAdapter.setSimpleDesc(true);
                mTeacherRecycler.setAdapter(mTeacherAdapter);
            }
        }

        @OnClick(R.id.textview)
        void goTeacherLayout() {
            MobclickAgent.onEvent(getActivity(), "t_chujuanmingshi");
            // Uses the tab changer captured in onAttach from the host activity.
            mTabChanger.changeTab(2);
        }
    }

    /**
     * Shows the top evaluations without dates, together with the evaluation count and the
     * good-rating ratio. Both the count header and the all-comments button switch the host to tab
     * index 1, but only the button also logs an analytics event.
     */
    class CommentHolder extends RecyclerAdapter.CustomViewHolder<DetailItemData> {
        @BindView(R.id.recycler_comment)
        RecyclerView mCommentRecycler;
        @BindView(R.id.text_comment_count)
        TextView mCommentCount;
        @BindView(R.id.text_good_ratio)
        TextView mGoodCommentRatio;
        CommentFragment.CommentAdapter mCommentAdapter;

        public CommentHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void onBind(DetailItemData item) {
            mCommentRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
            mCommentRecycler.addItemDecoration(new CommentFragment.LineDivider(getContext()));
            if (item.getData() != null
                    && item.getData().getTopEvaluation() != null) {
                mCommentAdapter = new CommentFragment.CommentAdapter(getActivity(), item.getData().getTopEvaluation());
                mCommentAdapter.setHasDate(false);
                mCommentRecycler.setAdapter(mCommentAdapter);
            }
            // Counts above 100 are capped in the text, so 150 shows "100+" while exactly 100 shows
            // "100".
            if (item.getData().getEvaluationCount() > 100) {
                mCommentCount.setText("100+");
            } else {
                mCommentCount.setText(item.getData().getEvaluationCount() + "");
            }
            // The ratio is appended to the label exactly as the response provides it, with no
            // formatting here.
            mGoodCommentRatio.setText("好评率" + item.getData().getGoodEvaluationRatio());
        }

        @OnClick(R.id.button_all_comment)
        void checkAllComment() {
            MobclickAgent.onEvent(getActivity(), "t_all_pingjia");
            mTabChanger.changeTab(1);
        }

        @OnClick(R.id.comment_title)
        void goAllComment() {
            mTabChanger.changeTab(1);
        }
    }

    BottomMJServiceDialog mServiceDialog;

    /**
     * Fills the name, price, sale and service area. When sale info is present, it chooses one of
     * three layouts: a timed sale that is still running, a limited-quantity offer without a
     * running timer, or the plain price. Without sale info, only the service list is filled.
     */
    class DescHolder extends RecyclerAdapter.CustomViewHolder<DetailItemData> {
        @BindView(R.id.text_mijuan_name)
        TextView mTextName;
        @BindView(R.id.text_mijuan_short_name)
        TextView mTextShortName;
        @BindView(R.id.text_old_price)
        TextView mTextOldPrice;
        @BindView(R.id.text_sale_price)
        TextView mTextSalePrice;
        @BindView(R.id.text_sale_price1)
        TextView mTextSalePrice1;
        @BindView(R.id.text_sale_price_no)
        TextView mTextSalePriceNo;
        @BindView(R.id.text_sale_price_decimal)
        TextView mTextPriceDecimal;
        @BindView(R.id.text_sale_price_decimal_no)
        TextView mTextPriceDecimalNo;
        @BindView(R.id.layout_xianshicuxiao)
        View mLayoutLimit;
        @BindView(R.id.layout_no_sale)
        View mLayoutNoLimit;
        @BindView(R.id.text_limit_day)
        TextView mTextLimitDay;
        @BindView(R.id.text_limit_hour)
        TextView mTextLimitHour;
        @BindView(R.id.text_limit_minute)
        TextView mTextLimitMinute;
        @BindView(R.id.text_limit_second)
        TextView mTextLimitSecond;
        @BindView(R.id.lin_sale_price)
        LinearLayout mLinSalePrice;
        @BindView(R.id.service_flow)
        TextView mServiceFlow;

        @BindView(R.id.image_fuwu)
        ImageView mFuWuImage;

        @BindView(R.id.img)
        ImageView mImg;
        @BindView(R.id.LastCount)
        TextView LastCount;
        @BindView(R.id.ProductCount)
        TextView ProductCount;
        @BindView(R.id.layout1)
        LinearLayout layout1;
        @BindView(R.id.layout2)
        LinearLayout layout2;

        public DescHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void onBind(DetailItemData item) {
            SpannableStringBuilder totalBuilder = new SpannableStringBuilder();
            // The service names come from the fragment's response rather than from the row item,
            // although initData builds every row item from that same response.
            List<TongGuanMiJuanResponse.ServiceItem> list = mData.getData().getServiceList();
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    TongGuanMiJuanResponse.ServiceItem serviceItem = list.get(i);
                    SpannableStringBuilder builder = new SpannableStringBuilder(serviceItem.getServiceName());
                    // Every name except the last gets five trailing spaces, and the dot image
                    // covers the middle one. For "A" the text becomes "A     " of length 6 and the
                    // span covers index 3 to 4, leaving two spaces on each side of the dot.
                    if (i < list.size() - 1) {
                        builder.append("     ");
                        builder.setSpan(new VerticalImageSpan(getContext(), R.drawable.tgmj_point), builder.length() - 3,
                                builder.length() - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    totalBuilder.append(builder);
                }
                mServiceFlow.setText(totalBuilder);
            }
            TongGuanMiJuanResponse.SaleInfo saleInfo = item.getData().getSaleInfo();
            if (saleInfo != null) {
                // The "0.00" pattern gives two decimals, which the splits at the point rely on to
                // fill the integer and fraction views separately. For example, 159.2 formats as
                // "159.20".
                DecimalFormat df = new DecimalFormat("0.00");
                String normalPriceStr = df.format(item.getData().getNormalPrice());
                // An end date that cannot be parsed gives 0, so diffTime is negative and the
                // timed-sale branch is skipped.
                long endTime = formatLong(saleInfo.getEndDate());
                long currentTime = System.currentTimeMillis();
                long diffTime = endTime - currentTime;
                // The timed layout is used only while the sale flag is set and the end time is now
                // or later. An expired sale falls through to the other two branches.
                if (item.getData().isSale() && diffTime >= 0) {
                    //有时限优惠
                    String salePriceStr = df.format(saleInfo.getSalePrice() * saleInfo.getOriPrice());
                    mTextShortName.setTextColor(Color.parseColor("#FF415C"));
                    mFuWuImage.setImageResource(R.drawable.fuwu);
                    mLayoutLimit.setVisibility(View.VISIBLE);
                    mLayoutNoLimit.setVisibility(View.GONE);
                    mTextSalePrice.setText("￥" + salePriceStr.split("\\.")[0]);
                    mTextPriceDecimal.setText("." + salePriceStr.split("\\.")[1]);
                    mTextOldPrice.setText("￥" + item.getData().getSaleInfo().getOriPrice());
                    // With a positive product count, the remaining and total quantities replace
                    // the countdown and no timer is started.
                    if (item.getData().getProductCount() > 0) {
                        layout1.setVisibility(View.GONE);
                        layout2.setVisibility(View.VISIBLE);
                        LastCount.setText(item.getData().getLastCount() + "");
                        ProductCount.setText("限量" + item.getData().getProductCount() + "套");
                    } else {
                        // Rebinding the row replaces a running timer, so the old timer stops
                        // writing to these views.
                        if (mCountDownTimer != null) {
                            mCountDownTimer.cancel();//时间变更，重新启动定时器
                            mCountDownTimer = null;
                        }
                        /**
                         * 开启定时器，改变剩余时间
                         */
                        mCountDownTimer = new CountDownTimer(diffTime, 1000) {
                            @Override
                            public void onTick(long l) {
                                // Splits the remaining time into days, hours, minutes and seconds.
                                // For example, 93784000 ms gives 93784 s, 1563 min and 26 h, shown
                                // as "1天", "02", "03" and "04".
                                long diffSecond = l / 1000;
                                long diffMin = diffSecond / 60;
                                long diffHour = diffMin / 60;
                                int hour = (int) (diffHour % 24);
                                long diffDay = diffHour / 24;
                                mTextLimitDay.setText(String.format("%d天", diffDay));
                                mTextLimitHour.setText(String.format("%02d", hour));
                                mTextLimitMinute.setText(String.format("%02d", diffMin % 60));
                                mTextLimitSecond.setText(String.format("%02d", diffSecond % 60));
                            }

                            @Override
                            public void onFinish() {
                                // Posted to the list so the rebind runs after this timer callback.
                                // Position 1 is the description row from initData, and the rebind
                                // recomputes its layout from the current time.
                                mRecyclerView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        mDetailAdapter.notifyItemChanged(1);
                                        // Only a PassPaperActivity host has its buy button
                                        // recolored when the countdown ends.
                                        if (getActivity() instanceof PassPaperActivity) {
                                            ((PassPaperActivity) getActivity()).mButtonBuy.setBackgroundColor(Color.parseColor("#FF7E00"));
                                        }
                                    }
                                });
                            }
                        }.start();
                        // The fragment keeps only this weak link to the timer so that onDestroy
                        // can cancel it.
                        countDownTimerRef = new WeakReference<>(mCountDownTimer);
                    }
                } else {
                    // Without a running timed sale, a positive product count still shows the
                    // limited-quantity layout. It uses the normal price as the sale price, hides
                    // the old price, and shows the remaining and total counts.
                    if (item.getData().getProductCount() > 0) {
                        //无时限优惠，本期限量优惠
                        mLayoutLimit.setVisibility(View.VISIBLE);
                        mLayoutNoLimit.setVisibility(View.GONE);
                        String salePriceStr1 = df.format(item.getData().getNormalPrice());
                        mTextShortName.setTextColor(Color.parseColor("#FF415C"));
                        mFuWuImage.setImageResource(R.drawable.fuwu);
                        mLayoutLimit.setVisibility(View.VISIBLE);
                        mLayoutNoLimit.setVisibility(View.GONE);
                        mTextSalePrice1.setText("￥" + item.getData().getNormalPrice());
                        mTextSalePrice1.setVisibility(View.VISIBLE);
                        mLinSalePrice.setVisibility(View.GONE);
                        mTextSalePrice.setText("￥" + salePriceStr1.split("\\.")[0]);
                        mTextPriceDecimal.setText("." + salePriceStr1.split("\\.")[1]);
                        mTextOldPrice.setText("￥" + item.getData().getSaleInfo().getOriPrice());
                        mTextOldPrice.setVisibility(View.GONE);
                        layout1.setVisibility(View.GONE);
                        layout2.setVisibility(View.VISIBLE);
                        LastCount.setText(item.getData().getLastCount() + "");
                        ProductCount.setText("限量" + item.getData().getProductCount() + "套");
                    } else {
                        //无时限优惠
                        mTextShortName.setTextColor(Color.parseColor("#FF7E00"));
                        mFuWuImage.setImageResource(R.drawable.fuwu_feeicu);
                        mLayoutLimit.setVisibility(View.GONE);
                        mLayoutNoLimit.setVisibility(View.VISIBLE);
                        mTextSalePriceNo.setText(normalPriceStr.split("\\.")[0]);
                        mTextPriceDecimalNo.setText("." + normalPriceStr.split("\\.")[1]);
                    }
                }
                // The old price is drawn struck through, and this step runs for all three layouts,
                // even when that view is hidden.
                mTextOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                //通关密卷名称
                mTextName.setText(item.getData().getTongGuanMiJuanName());
                //简短描述
                mTextShortName.setText(item.getData().getTongGuanMiJuanShortName());
                ExamApplication.imageLoader.displayImage(item.getData().getPromotionImg(), mImg, Utils.optionAd);
            }
        }

        /**
         * Parses a timestamp in the yyyy-MM-dd'T'HH:mm:ss pattern, read in the device's default
         * time zone, to epoch milliseconds. A parse failure is printed and returns 0.
         */
        private long formatLong(String toBeTransfer) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            Date date = null;
            try {
                date = format.parse(toBeTransfer);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (date == null) {
                return 0;
            }
            return date.getTime();
        }

        /**
         * Tapping either the service list or the service layout logs the same event and opens the
         * same bottom dialog with the response's data.
         */
        @OnClick(R.id.service_flow)
        void showBottomDialog() {
            MobclickAgent.onEvent(getActivity(), "t_detail_service");
            BottomMJServiceDialog.show(getFragmentManager(), mData.getData());
        }

        @OnClick(R.id.layout_fuwu)
        void showBottomDialogLayout() {
            MobclickAgent.onEvent(getActivity(), "t_detail_service");
            BottomMJServiceDialog.show(getFragmentManager(), mData.getData());
        }

        /**
         * Held strongly by the holder, while the fragment reaches it only through
         * countDownTimerRef.
         */
        CountDownTimer mCountDownTimer;
    }

    /**
     * Runs the response's banner list as an auto-playing, swipeable carousel whose images load
     * through Glide. Nothing is configured when the list is null.
     */
    class BannerHolder extends RecyclerAdapter.CustomViewHolder<DetailItemData> {


        @BindView(R.id.banner)
        Banner mBanner;

        public BannerHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void onBind(DetailItemData item) {
            if (mData.getData().getBannerList() == null) {
                return;
            }
            mBanner.setImageLoader(new GlideImageLoader());
            mBanner.setBannerStyle(2);
            //设置是否允许手动滑动轮播图
            mBanner.setViewPagerIsScroll(true);
            //设置是否自动轮播
            mBanner.isAutoPlay(true);
            //设置轮播时间
            mBanner.setDelayTime(4500);
            //设置图片源
            mBanner.setImages(mData.getData().getBannerList());
            //banner设置方法全部调用完毕时最后调用
            mBanner.start();
        }
    }

    /**
     * Lets the banner load each image path through Glide, using the context the banner passes in.
     */
    class GlideImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            Glide.with(context).load(path).into(imageView);
        }
    }

    /**
     * Each row's view type is its layout resource id, so getItemViewType returns it directly.
     * onCreateViewHolder maps each of the five ids to its holder, and any other type yields a null
     * holder.
     */
    class DetailAdapter extends RecyclerAdapter<DetailItemData> {
        public DetailAdapter(Context context, List<DetailItemData> dataList) {
            super(context, dataList);
        }

        @Override
        protected int getItemViewType(int position, DetailItemData data) {
            return data.getLayoutType();
        }

        @Override
        protected CustomViewHolder<DetailItemData> onCreateViewHolder(View view, int viewType) {
            CustomViewHolder<DetailItemData> holder = null;
            switch (viewType) {
                case R.layout.layout_mixun_detail_banner:
                    holder = new BannerHolder(view);
                    break;
                case R.layout.layout_mixun_detail_desc:
                    holder = new DescHolder(view);
                    break;
                case R.layout.layout_mixun_detail_comment:
                    holder = new CommentHolder(view);
                    break;
                case R.layout.layout_mixun_detail_teacher:
                    holder = new TeacherHolder(view);
                    break;
                case R.layout.layout_mixun_detail_images:
                    holder = new ImagesHolder(view);
                    break;
            }
            return holder;
        }
    }

    /**
     * One list row, holding the response shared by all rows and the layout id that picks its
     * holder.
     */
    class DetailItemData {
        private TongGuanMiJuanResponse data;
        private int layoutType;

        public DetailItemData(int type, TongGuanMiJuanResponse data) {
            this.data = data;
            this.layoutType = type;
        }

        public TongGuanMiJuanResponse getData() {
            return data;
        }

        public void setData(TongGuanMiJuanResponse data) {
            this.data = data;
        }

        public int getLayoutType() {
            return layoutType;
        }
    }

    /**
     * Implemented by the host activity to receive each vertical scroll delta of the list.
     */
    public interface OnContentScrollListener {
        void onScrollOffsetY(int offset);
    }
}
