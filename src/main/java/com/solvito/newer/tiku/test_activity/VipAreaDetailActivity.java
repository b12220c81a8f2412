/*
 * Lists the courses of a single VIP zone. show forwards a Bundle holding the zone id and title,
 * initArgs reads it, initWidget sets the title and a vertical list, and initData fetches the
 * zone's courses by id to fill the list and the lesson count. Each course row plays its video or
 * opens its PDF handout only when the user holds VIP privilege 10; otherwise it shows
 * VipInfoDialog for that privilege.
 */
package com.solvito.newer.tiku.test_activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.VipUserStatus;
import com.solvito.newer.tiku.bean.VipZoneDetailInfo;
import com.solvito.newer.tiku.bean.VipZoneDetailResponse;
import com.solvito.newer.tiku.bean.ZoneDetailItem;
import com.solvito.newer.tiku.chapter_activity.CCPlayChapterActivity;
import com.solvito.newer.tiku.dialog.VipInfoDialog;
import com.solvito.newer.tiku.group_book.base.BaseActivity;
import com.solvito.newer.tiku.group_book.widget.recycler.RecyclerAdapter;
import com.solvito.newer.tiku.util.NetWorkUtils;
import com.solvito.tiku.chapter.download.DownloadInfo;
import com.solvito.tiku.live.vod.HandoutLookActivity;
import com.solvito.tiku.util.SpaceItemDecoration;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.util.VipUtils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.wantiku.R;

import java.util.ArrayList;

public class VipAreaDetailActivity extends BaseActivity{

    /**
     * These keys are written by VIPAreaActivity's zone cell and read back in initArgs.
     */
    public static final String ZONE_ID_KEY = "ZONE_ID_KEY";
    public static final String ZONE_TITLE_KEY = "ZONE_TITLE_KEY";

    private int mZoneID;
    private String mZoneTitle;

    @BindView(R.id.recycler_course)
    RecyclerView mRecyclerView;
    @BindView(R.id.toolbar_title)
    TextView mTitle;
    @BindView(R.id.text_course_count)
    TextView mCourseCount;

    private CourseAdapter mCourseAdapter;

    MyDialog mLoading;

    public static void show(Activity activity, Bundle args) {
        Intent intent = new Intent();
        intent.setClass(activity, VipAreaDetailActivity.class);
        intent.putExtras(args);
        activity.startActivity(intent);
    }

    @Override
    protected void initWindow() {
        super.initWindow();
        setCustomDensity();
    }

    @Override
    protected boolean initArgs(Bundle bundle) {
        if (bundle == null) {
            return false;
        }
        mZoneID = bundle.getInt(ZONE_ID_KEY, -1);
        if (mZoneID == -1) {
            return false;
        }
        // The title may be null if the key is missing. Only the id is required.
        mZoneTitle = bundle.getString(ZONE_TITLE_KEY);
        return super.initArgs(bundle);
    }

    @Override
    protected void initWidget() {
        super.initWidget();
        mLoading = new MyDialog(this, R.style.dialog);
        mLoading.setTextTip("正在加载,请稍后...");
        mTitle.setText(mZoneTitle);

        mCourseAdapter = new CourseAdapter(this);
        // Rows are spaced by 6dp, converted to pixels with Utils.dip2px.
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(Utils.dip2px(this, 6)));
        mRecyclerView.setAdapter(mCourseAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void initData() {
        super.initData();

        // The dialog is dismissed in both onError and onComplete.
        mLoading.show();
        NetWorkUtils.getInstance().getVipZoneDetail(new NetWorkUtils.HttpObserverImpl<VipZoneDetailResponse>() {
            @Override
            public void onNext(VipZoneDetailResponse vipZoneDetailResponse) {
                super.onNext(vipZoneDetailResponse);

                // A null course list leaves the adapter and count unchanged. An empty list shows a
                // count of 0. With 5 courses the header reads "系列课程（5课时）", meaning series courses
                // with 5 lessons.
                if (vipZoneDetailResponse.getCourseList() != null) {
                    mCourseAdapter.replace(vipZoneDetailResponse.getCourseList());
                    mCourseCount.setText(String.format("系列课程（%d课时）", vipZoneDetailResponse.getCourseList().size()));
                }
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                mLoading.dismiss();
            }

            @Override
            public void onComplete() {
                super.onComplete();
                mLoading.dismiss();
            }
        }, mZoneID);
    }

    @OnClick({R.id.toolbar_back})
    public void onBack() {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Requests the user's VIP status every time the screen resumes.
        NetWorkUtils.getInstance().context(this).updateUserVipStatue(new NetWorkUtils.Callback<VipUserStatus>() {
            @Override
            public void success(VipUserStatus vipUserStatus) {
                vipUserStatus.getIsValid();
            }

            @Override
            public void failed(String erroMsg) {

            }
        });
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_vip_area_detail;
    }

    /**
     * An inner, non-static adapter, so its holders can use VipAreaDetailActivity.this to show
     * VipInfoDialog.
     */
    class CourseAdapter extends RecyclerAdapter<ZoneDetailItem> {
        public CourseAdapter(Context context) {
            super(context);
        }

        @Override
        protected CustomViewHolder<ZoneDetailItem> onCreateViewHolder(View root, int viewType) {
            return new CourseViewHolder(root, mContext);
        }

        @Override
        protected int getItemViewType(int position, ZoneDetailItem zoneDetailItem) {
            return R.layout.layout_vip_course_item;
        }
    }

    /**
     * One course row. It is bound through VipAreaDetailActivity$CourseViewHolder_ViewBinding, and
     * its clicks read mData, the item last bound to it.
     */
    class CourseViewHolder extends RecyclerAdapter.CustomViewHolder<ZoneDetailItem> {

        @BindView(R.id.text_name)
        TextView mCourseTitle;
        @BindView(R.id.text_saw_count)
        TextView mSawCount;
        @BindView(R.id.text_master_name)
        TextView mMasterName;
        @BindView(R.id.master_portrait)
        ImageView mMasterPortrait;
        @BindView(R.id.text_check_pdf)
        TextView mTextCheckPDF;

        private Context mContext;

        public boolean isVip = false;

        public CourseViewHolder(View itemView, Context context) {
            super(itemView);
            mContext = context;
        }

        @Override
        protected void onBind(ZoneDetailItem zoneDetailItem) {
            // The PDF link is shown only when the note URL is non-empty, and it is hidden for a
            // null item. This keeps checkPdf from being reached without a URL to open.
            if (zoneDetailItem != null) {
                mCourseTitle.setText(zoneDetailItem.getCourseTitle());
                // The click count is followed by the words for "people watching", so 230 shows as
                // "230人在看".
                mSawCount.setText(String.format("%d人在看",zoneDetailItem.getClickCount()));
                mMasterName.setText(zoneDetailItem.getHeadMasterName());
                mTextCheckPDF.setVisibility(TextUtils.isEmpty(zoneDetailItem.getNoteUrl()) ?
                        View.GONE : View.VISIBLE);
                ExamApplication.imageLoader.displayImage(zoneDetailItem.getHeadMasterUrl(), mMasterPortrait, Utils.optionNewHead);
            }else {
                mTextCheckPDF.setVisibility(View.GONE);
            }
        }

        /**
         * Plays the row's course video when privilege 10 is held. The course is wrapped in a
         * one-element DownloadInfo list, and teacher details are added as extras for
         * CCPlayChapterActivity.
         */
        @OnClick(R.id.card_layout)
        void playVideo() {
            if (VipUtils.hasPrivilege(10)) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                DownloadInfo downloadInfo = new DownloadInfo(mData.getCourseUrl(),
                        -10, -10, "", mData.getCourseTitle(),
                        -10, -10, ExamApplication.getSubjectID(), mData.getCourseVideoSize());
                ArrayList<DownloadInfo> downloadInfoList = new ArrayList<>();
                downloadInfoList.add(downloadInfo);
                intent.putExtra("IsVipZone", true);
                intent.putExtra("vipTeacherName", mData.getHeadMasterName());
                intent.putExtra("vipTeacherDesc", mData.getHeadMasterIntroduce());
                intent.putExtra("imageTeacherPortrait", mData.getHeadMasterUrl());
                intent.putExtra("HeadMasterSubjectParentName", mData.getHeadMasterSubjectParentName());
                intent.putParcelableArrayListExtra("CCDownloadInfoList", downloadInfoList);
                intent.setClass(mContext, CCPlayChapterActivity.class);
                mContext.startActivity(intent);

                // Sent after playback starts, keyed by the course id. Its callbacks only pass
                // through to the base observer.
                NetWorkUtils.getInstance().getVipZoneDetailInfo(new NetWorkUtils.HttpObserverImpl<VipZoneDetailInfo>() {
                    @Override
                    public void onNext(VipZoneDetailInfo vipZoneDetail) {
                        super.onNext(vipZoneDetail);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                    }
                }, mData.getId());
            } else {
                // Without privilege 10, the dialog for that privilege is shown instead of playing.
                new VipInfoDialog(VipAreaDetailActivity.this, 10).show();
            }
        }

        @OnClick(R.id.text_check_pdf)
        void checkPdf() {
            // Opens the handout only with privilege 10. The note URL goes in as LecturePdfUrl,
            // HandloutUrl is left empty, and the extra key names, including "Tittle", must match
            // what HandoutLookActivity reads.
            if (VipUtils.hasPrivilege(10)) {
                Intent intent = new Intent(mContext, HandoutLookActivity.class);
                intent.putExtra("HandloutUrl", "");
                intent.putExtra("LecturePdfUrl", mData.getNoteUrl());
                intent.putExtra("Tittle", mData.getCourseTitle());
                mContext.startActivity(intent);
            } else {
                new VipInfoDialog(VipAreaDetailActivity.this, 10).show();
            }
        }
    }
}
