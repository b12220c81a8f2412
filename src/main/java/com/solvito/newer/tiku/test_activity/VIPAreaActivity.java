/*
 * Shows the VIP area screen. It has two two-column grids of zone cards, one filled from the
 * response's new list and one from its history list, and both come from a single network request.
 * Entry goes through show, which lets TouristManager decide whether the activity starts.
 * initWidget creates the adapters and the loading dialog, and initData then uses them, so
 * initWidget must run before initData. Tapping a card opens VipAreaDetailActivity with that zone's
 * id and title, and tapping the top image opens the member page.
 */
package com.solvito.newer.tiku.test_activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.VipZoneResponse;
import com.solvito.newer.tiku.group_book.base.BaseActivity;
import com.solvito.newer.tiku.group_book.widget.recycler.RecyclerAdapter;
import com.solvito.newer.tiku.tools.TouristManager;
import com.solvito.newer.tiku.util.NetWorkUtils;
import com.solvito.tiku.util.VipUtils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class VIPAreaActivity extends BaseActivity {

    @BindView(R.id.recycler_recent)
    RecyclerView mRecyclerRecent;
    @BindView(R.id.recycler_jingpin)
    RecyclerView mRecyclerJP;
    @BindView(R.id.layout_recently)
    View mLayoutRecent;
    @BindView(R.id.layout_jingpin)
    View mLayoutJinPin;
    @BindView(R.id.image_top_vip)
    ImageView mImageVip;

    VipZoneAdapter mRecentAdapter;
    VipZoneAdapter mJPAdapter;

    MyDialog mLoading;

    /**
     * The intent is started only inside the TouristManager click callback, so whether the screen
     * opens is up to TouristManager.onClick. The message passed asks a guest to log in or register
     * before entering the member area.
     */
    public static void show(Activity activity) {
        TouristManager.ClickListener clickListener = new TouristManager.ClickListener() {
            @Override
            public void onClick() {
                Intent intent = new Intent();
                intent.setClass(activity, VIPAreaActivity.class);
                activity.startActivity(intent);
            }
        };
        TouristManager.onClick(activity, 4, 0, true, "登录/注册后即可进入我的会员", clickListener,-1);
    }

    @Override
    protected void initWindow() {
        super.initWindow();
        setCustomDensity();
    }

    @Override
    protected void initWidget() {
        super.initWidget();

        // Each section has its own adapter and grid, so the recent and history lists are filled
        // and hidden independently.
        mRecyclerRecent.setLayoutManager(new GridLayoutManager(this, 2));
        mRecentAdapter = new VipZoneAdapter(this);
        mRecyclerRecent.setAdapter(mRecentAdapter);
        mRecyclerJP.setLayoutManager(new GridLayoutManager(this, 2));
        mJPAdapter = new VipZoneAdapter(this);
        mRecyclerJP.setAdapter(mJPAdapter);

        // initData calls show on this dialog, so it has to exist before initData runs.
        mLoading = new MyDialog(this, R.style.dialog);
        mLoading.setTextTip("正在加载,请稍后...");
    }

    @OnClick({R.id.image_top_vip})
    void goMemberPage() {
        Intent intent = new Intent(this, MemberActivityNew.class);
        // The page position comes from the VIP level that holds privilege 10. This is the same
        // privilege the detail screen checks before playing a course or opening its handout.
        intent.putExtra("currentPosition", VipUtils.getVipLevelByPrivilege(10));
        intent.putExtra("source", 17);
        startActivity(intent);
    }

    @Override
    protected void initData() {
        super.initData();

        // The dialog stays up until onComplete dismisses it or onError hides it.
        mLoading.show();
        NetWorkUtils.getInstance().getVipZone(new NetWorkUtils.HttpObserverImpl<VipZoneResponse>() {
            @Override
            public void onNext(VipZoneResponse vipZoneResponse) {
                super.onNext(vipZoneResponse);

                // A section is shown only when its list is non-null and has at least one item. For
                // example, an empty history list collapses the whole section with GONE instead of
                // showing an empty grid. When a section is hidden, its adapter keeps whatever
                // items it held before.
                if (vipZoneResponse.getNewList() != null && vipZoneResponse.getNewList().size() > 0) {
                    mLayoutRecent.setVisibility(View.VISIBLE);
                    mRecentAdapter.replace(vipZoneResponse.getNewList());
                } else {
                    mLayoutRecent.setVisibility(View.GONE);
                }

                if (vipZoneResponse.getHistoryList() != null && vipZoneResponse.getHistoryList().size() > 0) {
                    mLayoutJinPin.setVisibility(View.VISIBLE);
                    mJPAdapter.replace(vipZoneResponse.getHistoryList());
                } else {
                    mLayoutJinPin.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                // onError only hides the dialog, while onComplete dismisses it.
                mLoading.hide();
            }

            @Override
            public void onComplete() {
                super.onComplete();
                mLoading.dismiss();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_viparea;
    }

    @OnClick(R.id.toolbar_back)
    public void onBack() {
        finish();
    }


    /**
     * Adapter for one zone grid. Every position reports the same layout resource as its view type,
     * so all cells are ZoneViewHolders.
     */
    static class VipZoneAdapter extends RecyclerAdapter<VipZoneResponse.ZoneItem> {

        public VipZoneAdapter(Context context) {
            super(context);
        }

        @Override
        protected CustomViewHolder<VipZoneResponse.ZoneItem> onCreateViewHolder(View root, int viewType) {
            return new ZoneViewHolder(root, mContext);
        }

        @Override
        protected int getItemViewType(int position, VipZoneResponse.ZoneItem zoneItem) {
            return R.layout.layout_vip_zone_item;
        }
    }

    /**
     * Grid cell for one zone. It is bound through VIPAreaActivity$ZoneViewHolder_ViewBinding and
     * opens that zone's detail screen when tapped.
     */
    static class ZoneViewHolder extends RecyclerAdapter.CustomViewHolder<VipZoneResponse.ZoneItem> {

        @BindView(R.id.image_vip_top)
        ImageView mImage;
        @BindView(R.id.text_course_title)
        TextView mTitle;
        @BindView(R.id.text_course_count)
        TextView mCourseCount;

        Context mContext;

        public ZoneViewHolder(View itemView, Context context) {
            super(itemView);

            mContext = context;

            // mData is read at click time, so a recycled holder opens the item it was last bound
            // to. mContext is cast to Activity, which works because the adapters are built with
            // this activity.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int id = mData.getId();
                    String title = mData.getZoneTitle();
                    Bundle bundle = new Bundle();
                    bundle.putInt(VipAreaDetailActivity.ZONE_ID_KEY, id);
                    bundle.putString(VipAreaDetailActivity.ZONE_TITLE_KEY, title);
                    VipAreaDetailActivity.show((Activity) mContext, bundle);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }

        @Override
        protected void onBind(VipZoneResponse.ZoneItem zoneItem) {
            // A null item binds nothing, so the cell keeps its previous text and image.
            if (zoneItem != null) {
                mTitle.setText(zoneItem.getZoneTitle());
                // The detail count is followed by the word for lessons, so a count of 12 shows as
                // "12课时".
                mCourseCount.setText(String.format("%d课时", zoneItem.getDetailCount()));

                RequestOptions options = new RequestOptions().centerCrop();
                // Glide is given the application instance, so the load is tied to the
                // application's lifecycle rather than to this screen's. centerCrop fills the image
                // view and crops the overflow.
                Glide.with(ExamApplication.getInstance()).load(zoneItem.getZonePic()).apply(options).into(mImage);
            }
        }
    }

}
