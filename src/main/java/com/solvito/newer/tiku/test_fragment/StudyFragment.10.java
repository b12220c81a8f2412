package com.solvito.newer.tiku.test_fragment;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import com.solvito.newer.tiku.BaseFragment;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.ADResponse;
import com.solvito.newer.tiku.bean.NotifyMessage;
import com.solvito.newer.tiku.bean.Response;
import com.solvito.newer.tiku.bean.VipToast;
import com.solvito.newer.tiku.coupon.CouponUtils;
import com.solvito.newer.tiku.group_book.widget.recycler.RecyclerAdapter;
import com.solvito.newer.tiku.test_activity.HomeActivity;
import com.solvito.newer.tiku.util.PixelsUtil;
import com.solvito.tiku.config.VersionConfig;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.AdInfo;
import com.solvito.tiku.info.AdIntentType;
import com.solvito.tiku.util.HttpUtil;
import com.solvito.tiku.util.LogUtil;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.loopviewpager.LoopPagerAdapterWrapper;
import com.solvito.tiku.view.loopviewpager.ViewPagerModify;
import com.solvito.wantiku.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.umeng.analytics.MobclickAgent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

public class StudyFragment extends BaseFragment implements View.OnClickListener, ViewPagerModify.PageTransformer   {


    private HomeActivity mainActity;
    private Handler  mHandlerAd;

    private Handler mHandler;


    // 要删除的广告id
    private int mAdId;

    /**
     * 广告删除
     */
    class DelAdTagRunnable implements Runnable {
        public DelAdTagRunnable() {

        }

        @Override
        public void run() {
            if (!isAdded())
            return;
            List<HashMap<String, String>> params = new ArrayList<HashMap<String, String>>();
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("key", "UserId");
            // Both form fields are sent as strings; mAdId is read when the task runs, not when it
            // is created.
            map.put("value", "" + ExamApplication.getAccountInfo().userId);
            params.add(map);
            map = new HashMap<String, String>();
            map.put("key", "ADId");
            map.put("value", "" + mAdId);
            params.add(map);

            String strRusult = "";
            try {
                Log.v("strRusult",
                        "URL = " + StudyFragment.this.getString(R.string.url_ad_del) + ",userId+" + ExamApplication.getAccountInfo().userId + ",ADId+" + mAdId);
                strRusult = HttpUtil.post(
                        StudyFragment.this.getString(R.string.url_ad_del), params);
                Log.v("strRusult", "strRusult = " + strRusult);
                JSONObject o = new JSONObject(strRusult);
                // Only MsgCode 1 is logged as success; other codes and any exception end the task
                // silently with no retry.
                if (o.getInt("MsgCode") == 1) {
                    Log.d("exam8", "广告删除成功");
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }





    /**
     * 获取所有广告
     */
    class GetAdListRunnable implements Runnable {
        public GetAdListRunnable() {

        }

        @Override
        public void run() {
            // Skipped once the fragment is detached, because getString below needs an attached
            // fragment.
            if (!isAdded())
            return;

            String url = StudyFragment.this.getString(R.string.url_ad_list);
            try {
                // Short delay before the request; it runs on this Runnable's own thread, not the
                // UI thread.
                Thread.sleep(100);
                String strRusult = new HttpDownload(url).getContent();
                JSONObject o = new JSONObject(strRusult);
                if (o.getInt("MsgCode") == 1) {
                    JSONArray adArray = o.getJSONArray("AdList");
                    // The list is cleared only after MsgCode is 1, so a failed request leaves the
                    // previous ads in place.
                    mAdLists.clear();
                    if (adArray != null && adArray.length() != 0) {
                        for (int i = 0; i < adArray.length(); i++) {
                            AdInfo ad = new AdInfo();
                            JSONObject data = adArray.getJSONObject(i);
                            ad.adId = data.optInt("ADId");
                            ad.adTitle = data.optString("ADTitle");
                            ad.isDel = data.optInt("IsDel");
                            ad.adUrl = data.optString("Url");
                            ad.adIntentType = data.optInt("ADType");
                            ad.HeadMasterId = data.optInt("HeadMasterId");
                            ad.CourseId = data.optString("CourseId");
                            // Only ads with isDel equal to 0 are kept; everything else from the
                            // server is skipped.
                            if (ad.isDel == 0) {
                                // 未删除的加入数组
                                if (ad.adIntentType == 61) {
                                    if (ExamApplication.VipPrivilege != null &&
                                            ExamApplication.VipPrivilege.getUserVipLevel() > 0 &&
                                            ExamApplication.VipPrivilege.getRemainDays() >= 0) {
                                        mAdLists.add(0, ad);
                                    } else {
                                        mAdLists.add(ad);
                                    }

                                } else {
                                    mAdLists.add(ad);
                                }

                            }
                        }

                        // 274 is sent whenever nothing usable is left, whether from an empty
                        // array, a non-success code, or any exception; 273 means mAdLists holds at
                        // least one ad.
                        if (mAdLists.size() == 0) {
                            mHandlerAd.sendEmptyMessage(274);
                        } else {
                            Message msg = new Message();
                            msg.what = 273;
                            mHandlerAd.sendMessage(msg);
                        }
                    } else {
                        mHandlerAd.sendEmptyMessage(274);
                    }
                } else {
                    mHandlerAd.sendEmptyMessage(274);
                }

            } catch (Exception e) {
                mHandlerAd.sendEmptyMessage(274);
                e.printStackTrace();
            }
        }
    }



    // 轮播图的adapter
    class LoopViewPagerAdapter extends PagerAdapter {

        private Context context;
        private ImageLoader imageLoader;
        private DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder().showImageOnLoading(com.gensee.rtlib.R.drawable.ic_launcher)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageForEmptyUri(com.gensee.rtlib.R.drawable.ic_launcher).showImageOnFail(com.gensee.rtlib.R.drawable.ic_launcher)
                .cacheInMemory(false).cacheOnDisk(true).build();

        // 轮播控件使用虚拟的页面位置，这里按虚拟位置自己保存一份视图
        private SparseArray<ImageView> views;

        public LoopViewPagerAdapter(Context context) {
            this.context = context;
            imageLoader = ImageLoader.getInstance();
            // Capacity is the ad count plus two, which leaves room for the extra positions a
            // looping pager adds around the real pages.
            views = new SparseArray<ImageView>(mAdLists.size() + 2);
        }

        @Override
        public int getCount() {
            return mAdLists.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // With more than one ad the pager runs in loop mode, so the position is mapped to the
            // virtual index used as the key in views; a single ad is not wrapped and uses the
            // position as is.
            int virtualIndex = position;
            if (mAdLists.size() != 1)
                virtualIndex = LoopPagerAdapterWrapper.getVirtual(position);
            container.removeView(views.get(virtualIndex));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            int realPosition = position;
            // The virtual position keys the cached view, while the real position indexes mAdLists;
            // with exactly one ad both stay equal to the incoming position.
            if (mAdLists.size() != 1) {
                position = LoopPagerAdapterWrapper.getVirtual(realPosition);
                realPosition = LoopPagerAdapterWrapper.getReal(realPosition);
            }
            // A view already built for this virtual position is re-added instead of rebuilt, so a
            // page that scrolls out and back keeps its image and click listener.
            ImageView view = views.get(position);
            if (view != null) {
                // The view goes in at index 0, the same index used when a new image is added
                // below.
                container.addView(view, 0);
                return view;
            }
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            ImageView img = new ImageView(context);
            img.setLayoutParams(params);
            img.setScaleType(ImageView.ScaleType.FIT_XY);
            ExamApplication.imageLoader.displayImage(mAdLists.get(realPosition).adTitle,
                    img, Utils.optionAd);
            // The view is cached before it is added, so destroyItem can find and remove it by the
            // same virtual index later.
            views.put(position, img);
            // Any exception from adding the view is dropped, and the image is still returned as
            // the page object.
            try {
                ((ViewPagerModify) container).addView(img, 0);
            } catch (Exception e) {
            }
            // The click listener reads mAdLists at this captured real index, so it reflects
            // whatever list is current when the click happens, not when the page was built.
            final int pos = realPosition;
            img.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View paramView) {
                    AdInfo info = mAdLists.get(pos);
                    // An ad with no URL only records the click for tracking and opens nothing.
                    if (info.adUrl == null || "".equals(info.adUrl)) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(paramView);
                        return;
                    }

                    MobclickAgent.onEvent(getActivity(), "V3_Ad_GO");
                    //根据adintentType 跳转
                    if (info.adIntentType == 27) {
                        mainActity.OnAdLiveClick(1);
                    } else if (info.adIntentType == 29) {
                        ((HomeActivity) getActivity()).OnBtnThumbClick();
                    } else if (info.adIntentType == 37) {
                        String url = info.adUrl;
                        CouponUtils.showCouponFetchActivity(getActivity(), url);
                    } else {
                        AdIntentType type = new AdIntentType();
                        type.adUrl = info.adUrl;
                        type.displayTitle = ExamApplication.getAccountInfo().displayTitle;
                        type.subjectId = ExamApplication.getAccountInfo().subjectId;
                        type.HeadMasterId = info.HeadMasterId;
                        type.CourseId = info.CourseId;
                        Utils.startActivityFromAd(getActivity(), info.adIntentType, type, 2);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(paramView);
                }

            });
            return img;
        }

        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public boolean isViewFromObject(View paramView, Object paramObject) {
            // The page object returned by instantiateItem is the ImageView itself, so identity
            // comparison is enough.
            return paramView == paramObject;
        }

        @Override
        public void restoreState(Parcelable paramParcelable, ClassLoader paramClassLoader) {
        }

        @Override
        public Parcelable saveState() {
            // No state is saved, so after a restore every page is built again from mAdLists.
            return null;
        }

        @Override
        public void startUpdate(View container) {
        }
    }




    /**
     * 获取广告标签
     */
    class GetAdTagRunnable implements Runnable {
        public GetAdTagRunnable() {

        }

        @Override
        public void run() {
            if (!isAdded())
            return;
            // The format string takes three values in order: the subject parent, the subject id
            // and the user id.
            String url = String.format(StudyFragment.this.getString(R.string.url_ad),
                    "" + VersionConfig.getSubjectParent(), "" + ExamApplication.getAccountInfo().subjectId, ""
                    + ExamApplication.getAccountInfo().userId);
            try {
                Thread.sleep(100);
                Log.d("exam8", "ad_url+" + url);
                String strRusult = new HttpDownload(url).getContent();
                JSONObject o = new JSONObject(strRusult);
                Log.d("exam8", "ad_content+" + strRusult);
                if (o.getInt("MsgCode") == 1) {
                    AdInfo ad = new AdInfo();
                    ad.adId = o.optInt("ADId");
                    ad.adTitle = o.optString("ADTitle");
                    ad.isDel = o.optInt("IsDel");
                    ad.adUrl = o.optString("Url");
                    ad.adIntentType = o.optInt("ADType");
                    // This sends 273 with a single AdInfo in obj, while GetAdListRunnable sends
                    // 273 with no obj, so the handler has to tell the two cases apart by obj.
                    Message msg = new Message();
                    msg.what = 273;
                    msg.obj = ad;
                    mHandlerAd.sendMessage(msg);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }






    /**
     * 拉取会员弹窗信息
     */
    class GetVipToastRunnable implements Runnable {

        @Override
        public void run() {
            if (!isAdded())
            return;
            String url = StudyFragment.this.getString(R.string.url_GetVipToast);
            try {
                String strRusult = new HttpDownload(url).getContent();
                Gson gson = new Gson();
                VipToast vipToast = gson.fromJson(strRusult, VipToast.class);
                // If the sale flag and the toast flag are both false, what keeps its default of 0
                // and the message is still sent.
                if (vipToast.getMsgCode() == 1) {//返回成功
                    Message msg = Message.obtain();
                    msg.obj = vipToast;//保存的是返回信息
                    // The sale flag is checked first, so it wins over the toast flag when both are
                    // set.
                    if (vipToast.isHasSale()) {//有特价信息
                        msg.what = 1;//what=1代表的是特价信息
                    } else if (vipToast.isHasToast()) {//有提示信息
                        msg.what = 2;//what=2代表的是提示信息
                    }
                    mHandler.sendMessage(msg);//使用handle分发消息
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }



    /**
     * 首页消息通知
     *
     */
    class GetHomeMessageNotify implements Runnable {

        @Override
        public void run() {
            if (!isAdded())
            return;
            int subjectParentId = VersionConfig.getSubjectParent();
            String url = String.format(StudyFragment.this.getString(R.string.url_GetHomeNotifyMessage), subjectParentId);
            try {
                LogUtil.print("GetHomeMessageNotify", "url " + url);
                Log.e("exam8", "ad_url+" + url);
                String strRusult = new HttpDownload(url).getContent();
                // The anonymous TypeToken subclass keeps the generic type Response<NotifyMessage>
                // so Gson can parse the nested data.
                TypeToken<Response<NotifyMessage>> token = new TypeToken<Response<NotifyMessage>>() {

                };
                Gson gson = new Gson();
                Response<NotifyMessage> response = gson.fromJson(strRusult, token.getType());
                LogUtil.print("GetHomeMessageNotify", "content " + response);
                if (response.getMsgCode() == 1) {//返回成功
                    Message msg = new Message();
                    // A success response with no data sends nothing.
                    if (response.getData() != null) {
                        msg.obj = response.getData();
                        // This goes to mHandlerAd with what 2, separate from the 273 and 274 codes
                        // that handler also receives.
                        msg.what = 2;
                        mHandlerAd.sendMessage(msg);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }



    private ArrayList<AdInfo> mAdLists;

    // 学习页面的fragment列表
    private ArrayList<Fragment> list = null;



    public class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Pages come straight from list, so list must be set before this adapter is attached.
            return list.get(position);
        }

        @Override
        public int getCount() {
            return list.size();
        }

    }

    // 广告条目，点击前往广告页
    static class AdViewHolder extends RecyclerAdapter.CustomViewHolder<ADResponse.NewAdInfo> {
        ImageView mAdImage;
        Context mContext;

        public AdViewHolder(View itemView, Context context) {
            super(itemView);
            mContext = context;
            mAdImage = (ImageView) itemView.findViewById(R.id.ad_image);
        }

        @Override
        protected void onBind(ADResponse.NewAdInfo item) {
            ExamApplication.imageLoader.displayImage(item.getADTitle(), mAdImage, Utils.options);
            mAdImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AdOnClick();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }


        void AdOnClick() {
            MobclickAgent.onEvent(mContext, "V3_Ad_GO");
            // mData is the item bound in onBind, and it is read at click time.
            int type = mData.getADType();
            if (type == 27) {
                ((HomeActivity) mContext).OnAdLiveClick(1);
            } else if (type == 29) {
                ((HomeActivity) mContext).OnBtnThumbClick();
            } else if (type == 37) {
                String url = mData.getUrl();
                CouponUtils.showCouponFetchActivity((Activity) mContext, url);
            } else {
                com.solvito.tiku.info.AdIntentType intentType = new com.solvito.tiku.info.AdIntentType();
                intentType.adUrl = mData.getUrl();
                intentType.displayTitle = ExamApplication.getAccountInfo().displayTitle;
                intentType.subjectId = ExamApplication.getAccountInfo().subjectId;
                intentType.HeadMasterId = mData.getHeadMasterId();
                // The course id is turned into a string here, matching the string CourseId that
                // the list ads carry.
                intentType.CourseId = String.valueOf(mData.getCourseId());
                Utils.startActivityFromAd((Activity) mContext, type, intentType, 2);
            }
        }

    }

    private static class NewAdRecyclerAdapter extends RecyclerAdapter<ADResponse.NewAdInfo> {


        public NewAdRecyclerAdapter(Context context, List<ADResponse.NewAdInfo> list) {
            super(context, list);
        }

        @Override
        protected CustomViewHolder<ADResponse.NewAdInfo> onCreateViewHolder(View itemView, int viewType) {
            return new AdViewHolder(itemView, mContext);
        }

        @Override
        protected int getItemViewType(int position, ADResponse.NewAdInfo data) {
            // The layout id doubles as the view type, and every item uses the same layout.
            return R.layout.layout_ad_item;
        }

    }

    static class AdRecyclerDivider extends RecyclerView.ItemDecoration {
        private int dividerHeight = 10;
        private Context mContext;
        private Paint mPaint;
        private Rect mDivider;

        public void setDividerHeight(int h) {
            dividerHeight = h;
        }

        public AdRecyclerDivider(Context context) {
            mContext = context;
            mPaint = new Paint();
            // The paint is transparent, so the drawn rectangles are invisible and the gap comes
            // only from the item offsets.
            mPaint.setColor(Color.TRANSPARENT);
            mDivider = new Rect();
        }


        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            drawDivider(c, parent, state);
        }

        public void drawDivider(Canvas c, RecyclerView parent, RecyclerView.State state) {
            int left, top, right, bottom;
            top = parent.getPaddingTop();
            bottom = parent.getMeasuredHeight() - parent.getPaddingBottom();
            int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View view = parent.getChildAt(i);
                RecyclerView.LayoutParams layout = (RecyclerView.LayoutParams) view
                        .getLayoutParams();
                // Each strip starts at the child's right edge plus its margin and spans the padded
                // height; dividerHeight is in dp, so with 10 dp at density 2 it is 20 px wide.
                left = view.getRight() + layout.rightMargin;
                right = left + PixelsUtil.dip2px(mContext, dividerHeight);
                mDivider.set(left, top, right, bottom);
                c.drawRect(left, top, right, bottom, mPaint);
            }
        }


        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // The offset goes on the left of every item, the first one included, so it reads as a
            // horizontal gap even though the field is named height.
            outRect.set(Utils.dip2px(mContext, dividerHeight), 0, 0, 0);
        }


    }
}
