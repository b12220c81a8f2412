/*
 * Drives a live-class panel and its recorded replay, along with static helpers for course watch
 * time, coupon rules, live-state checks, error text and the course source list.
 * `bindLiveClassesView` must run first, because it stores the layout and video views that every
 * later step reads. `getLiveStreamingReplay` then fetches the playback list on a worker thread and
 * picks the course whose teacher name matches the given string. It asks a `VodSite` for that
 * course's playback object, and the `onVodObject` callback starts an `AudioMedPlayer` that draws
 * into the stored document and anchor views. Player callbacks come back to this object: `onInit`
 * stores a start position and `onVideoStart` seeks to it.
 */
package com.solvito.newer.tiku.control;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.solvito.lyyCustom.utils.DrawableUtil;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.LiveStreamingBean;
import com.solvito.newer.tiku.bean.ThreeScoreBean;
import com.solvito.newer.tiku.bean.ThreeScoreListData;
import com.solvito.newer.tiku.util.AudioMedPlayer;
import com.solvito.newer.tiku.util.CommonUtils;
import com.solvito.newer.tiku.util.ListUtils;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.live.LivePlayInfo;
import com.solvito.tiku.util.ApiConstant;
import com.solvito.tiku.util.ScreenUtil;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;
import com.solvito.wantiku.bean.CouponByCodeData;
import com.solvito.wantiku.bean.GetCouponRuleBean;
import com.solvito.wantiku.bean.GetCouponRuleData;
import com.solvito.wantiku.util.CustomizationKt;
import com.gensee.common.ServiceType;
import com.gensee.entity.ChatMsg;
import com.gensee.entity.DocInfo;
import com.gensee.entity.InitParam;
import com.gensee.entity.QAMsg;
import com.gensee.entity.VodObject;
import com.gensee.media.GSOLPlayer;
import com.gensee.room.RtSdk;
import com.gensee.view.GSDocViewGx;
import com.gensee.view.GSVideoView;
import com.gensee.vod.VodSite;
import com.google.gson.Gson;

import java.util.List;
import java.util.Timer;

/**
 * Registers itself as the player listener in `initPlayer`, so the `GSOLPlayer` callbacks below
 * arrive on this shared instance.
 */
public class StackControl implements GSOLPlayer.OnOLPlayListener {

    /**
     * Single shared instance created lazily by `getInstance`.
     */
    private static volatile StackControl stackControl;
    /**
     * The context captured by whichever call first created the instance; later callers' contexts
     * are not used.
     */
    private final Context context;

    public StackControl(Context context) {
        this.context = context;
    }

    /**
     * Returns the existing instance if there is one, so only the first caller's context is ever
     * stored.
     */
    public static synchronized StackControl getInstance(Context context) {
        if (stackControl == null) {
            synchronized (StackControl.class) {
                stackControl = new StackControl(context);
            }
        }
        return stackControl;
    }




    // 直播推流布局
    private RelativeLayout zhibo_ing_layout;
    /**
     * Animation of the live-state icon; it stays null until the panel is shown, and
     * `typeLiveVideoView` checks for that before stopping it.
     */
    private AnimationDrawable imgLiveStateDrawable;

    // 直播列表布局
    private View zhibo_list_layout, sticky_nav_layout;
    // 主讲老师
    private GSVideoView tv_anchor_vedio;
    // ppt文档
    private GSDocViewGx zhiboing_video;

    /**
     * Caches the panel's views in fields for later calls and picks which panel shows from the play
     * state. When the document view ends up visible, it also styles the panel and starts the state
     * animation. It returns the live layout for the caller to place.
     */
    public View bindLiveClassesView(View view, LivePlayInfo livePlayInfo) {
        zhibo_ing_layout = view.findViewById(R.id.zhibo_ing_layout);

        final FrameLayout mFlVideo = view.findViewById(R.id.zhiboing_video_layout);
        zhiboing_video = view.findViewById(R.id.zhiboing_video);
        tv_anchor_vedio = view.findViewById(R.id.tv_anchor_vedio);
        ImageView mLiveStateImg = view.findViewById(R.id.img_live_state);
        zhibo_list_layout = view.findViewById(R.id.zhibo_list_layout);

        sticky_nav_layout = view.findViewById(R.id.sticky_nav_layout);



        // Touch on the document view is turned off, so it acts only as a display surface for the
        // replay.
        zhiboing_video.setTouchforbidden(true);

        // Play state 2 hides the sticky nav and shows the live layout; any other state does the
        // reverse.
        if (livePlayInfo.getPlayState() == 2) {
            typeLiveVideoView(View.GONE, View.VISIBLE);
        } else {
            typeLiveVideoView(View.VISIBLE, View.GONE);
        }

        // Styling, animation and sizing are applied only while the document view is visible.
        if (zhiboing_video.getVisibility() == View.VISIBLE) {
            zhibo_ing_layout.setBackground(DrawableUtil.setGradualColor(Utils.dip2px(context,9),
                    Color.parseColor("#FEEDE4"),
                    Color.parseColor("#FEF5EF")));

            mFlVideo.setBackground(DrawableUtil.setRoundBgColor(Utils.dip2px(context, 4.8F), 0xFFFFFFFF));

            // Assumes the image's drawable is an `AnimationDrawable`; a different drawable type
            // would throw a `ClassCastException` here.
            imgLiveStateDrawable = (AnimationDrawable) mLiveStateImg.getDrawable();
            imgLiveStateDrawable.start();

            ViewGroup.LayoutParams layoutParams = zhiboing_video.getLayoutParams();
            // Each video takes half the screen width left after 80 dp of margins; for example, a
            // 1080 px screen at density 3 gives (1080 − 240) / 2 = 420 px.
            layoutParams.width = (ScreenUtil.getScreenWidth(context) - Utils.dip2px(context, 80)) / 2;
            zhiboing_video.setLayoutParams(layoutParams);


            // Clips the document view to a rounded rectangle the size of its on-screen visible
            // rect, with a 4.3 dp corner radius.
            zhiboing_video.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    Rect rect = new Rect();
                    view.getGlobalVisibleRect(rect);

                    float halfDip = Utils.dip2px(context,4.3F);
                    outline.setRoundRect(new Rect(0, 0, rect.right - rect.left - 0, rect.bottom - rect.top - 0), halfDip);
                }
            });
            // Without this flag the outline above would be computed but the content would not be
            // clipped to it.
            zhiboing_video.setClipToOutline(true);
        }

        return zhibo_ing_layout;
    }


    /**
     * The first argument sets the sticky nav and the second sets the live layout, so callers pass
     * them as opposite values.
     */
    private void typeLiveVideoView(int gone, int visible) {
        sticky_nav_layout.setVisibility(gone);

        // The state animation stops only when the nav is being hidden and an animation was started
        // by `bindLiveClassesView`.
        if (gone == View.GONE && imgLiveStateDrawable != null) {
            imgLiveStateDrawable.stop();
        }

        zhibo_ing_layout.setVisibility(visible);
    }


    /** 获取录播回放 */
    public void getLiveStreamingReplay(String payCourseList) {
        // The URL is read from resources on the calling thread; the download and parsing run on a
        // worker thread.
        String url = context.getString(R.string.url_GetPlayBackList);
        Utils.executeTask(() -> {
            try {
                HttpDownload http = new HttpDownload(url);
                String json = http.getContent();

                Gson gson = ExamApplication.getGsonInstance();
                LiveStreamingBean liveStreamingBean = gson.fromJson(json, LiveStreamingBean.class);
                // The UI is updated only for `msgCode` 1 with a non-empty playback list; parse or
                // network failures are swallowed by the catch below.
                if (liveStreamingBean.getMsgCode() == 1) {
                    if (!ListUtils.isEmpty(liveStreamingBean.getPlayBackList())) {
                        // View changes and player setup must happen on the UI thread, so the
                        // matching loop runs there.
                        CommonUtils.switchUIThread(() -> {
                            boolean typePay = false;

                            for (LiveStreamingBean.PlayBackList playBackList : liveStreamingBean.getPlayBackList()) {
                                if (ListUtils.isEmpty(playBackList.getCourseList())) continue;

                                for (LiveStreamingBean.PlayBackList.Course course : playBackList.getCourseList()) {
                                    // A course matches when its teacher name, turned into a
                                    // string, equals `payCourseList`; an empty or null argument
                                    // matches nothing.
                                    if (TextUtils.isEmpty(payCourseList) || !payCourseList.equals(String.valueOf(course.getTeacherName()))) {
                                        continue;
                                    }
                                    // Stored so the `VodSite` callback can pass the same course to
                                    // `initPlayer`.
                                    mCourse = course;

                                    initVodSite(course);

                                    typePay = true;
                                    // This `break` leaves only the inner course loop, so a later
                                    // playback group can still match and start another `VodSite`.
                                    break;
                                }
                            }
                            // The live layout stays shown only if it was already visible and a
                            // course matched; otherwise the sticky nav is shown instead.
                            if (zhibo_ing_layout.getVisibility() == View.VISIBLE && typePay) {
                                typeLiveVideoView(View.GONE, View.VISIBLE);
                            } else {
                                typeLiveVideoView(View.VISIBLE, View.GONE);
                            }
                        });
                    }
                }

            } catch (Exception e) {
                //数据获取失败
            }
        });
    }

    /**
     * The last matched course, read back when the playback object arrives.
     */
    private LiveStreamingBean.PlayBackList.Course mCourse;

    private VodSite vodSite;
    /**
     * Builds the SDK request from the course's domain, vod id and password, plus the account
     * nickname and a numeric user id.
     */
    private InitParam getInitParams(LiveStreamingBean.PlayBackList.Course course) {
        InitParam initParam = new InitParam();
        // @param domain 分配的domain
        initParam.setDomain(course.getDomain());
        // @param liveId liveId or vodId
        initParam.setLiveId(course.getVodId());
        initParam.setVodPwd(course.getPasswrod());
        initParam.setNickName(ExamApplication.getAccountInfo().nickName);
        // The registered mobile number is parsed as the user id; if it is not numeric, the user id
        // is simply left unset.
        try {
            // @param userId 用于统计,唯一值，一般是userId与组织ID结合在一起
            initParam.setUserId(Long.parseLong(ExamApplication.getRegMobile()));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        initParam.setServiceType(ServiceType.ST_CASTLINE);
        return initParam;

    }

    /** 设置播放源 */
    private void initVodSite(LiveStreamingBean.PlayBackList.Course course) {
        // A new `VodSite` is created for each matched course, and the field keeps only the latest
        // one.
        vodSite = new VodSite(context);
        vodSite.setVodListener(new VodSite.OnVodListener() {
            @Override
            public void onVodObject(final String s) {
                // @param object(json)
                CommonUtils.switchUIThread(new Runnable() {
                    @Override
                    public void run() {
                        // `isInit` guards against building the player twice; `initPlayer` also
                        // checks `vodPlayer` for null.
                        if (isInit) {
                            return;
                        }
                        initPlayer(mCourse, s);
                        isInit = false;
                    }
                });
            }

            @Override
            public void onVodDetail(VodObject vodObject) {
                // @param vodObject

            }

            @Override
            public void onQaHistory(String s, List<QAMsg> list, int i, boolean b) {
                // @param requestId 每条请求ID
                // @param list 返回问答列表
                // @param maxId 最小的消息ID
                // @param isLast 是否是首页数据
            }

            @Override
            public void onChatHistory(String s, List<ChatMsg> list, int i, boolean b) {
                // @param requestId 每条请求ID
                // @param list 返回聊天列表
                // @param maxId 最小的消息ID
                // @param isLast 是否是首页数据
            }

            @Override
            public void onVodErr(int i) {
                // @param err

            }
        });
        // Starts the asynchronous request; the result comes back through `onVodObject` above.
        vodSite.getVodObject(getInitParams(course));
    }


    /**
     * Created once by `initPlayer`; `pause`, `resume`, `onCaching` and `onVideoStart` all act on
     * it.
     */
    private AudioMedPlayer vodPlayer;
    private boolean isInit;

    private void initPlayer(LiveStreamingBean.PlayBackList.Course course, String vodObj) {
        // Once a player exists, later playback objects are ignored, so the first course to arrive
        // stays on screen.
        if (vodPlayer == null) {
            vodPlayer = new AudioMedPlayer();
            zhiboing_video.showFillView();
            vodPlayer.setGSDocViewGx(zhiboing_video);
            vodPlayer.setGSVideoView(tv_anchor_vedio);
            // This object is passed as the listener, which routes playback events to the overrides
            // below.
            vodPlayer.play(vodObj, this, "", false);
        }
    }


    /**
     * Does nothing until a player has been created.
     */
    public void pause() {
        if (vodPlayer != null) {
            vodPlayer.pause();
        }
    }
    public void resume() {
        if (vodPlayer != null) {
            vodPlayer.resume();
        }
    }

    private int startPosition;
    private int deadlinePosition;
    private RtSdk rtSdk;

    @Override
    public void onInit(int total, boolean hasDoc, int startPosition, List<DocInfo> docInfos) {
        // The reported start position is halved before storing; for example, 1000 becomes 500, and
        // that is the value `onVideoStart` later seeks to.
        this.startPosition = (startPosition / 2);
    }

    @Override
    public void onPlayPause() {

    }

    @Override
    public void onPlayResume() {

    }

    @Override
    public void onAudioLevel(int i) {

    }

    @Override
    public void onChat(List<ChatMsg> list) {

    }

    @Override
    public void onPosition(int i) {

    }

    @Override
    public void onCaching(boolean b) {
        // Closes the player's audio whenever the SDK reports a caching change, whether the flag is
        // true or false.
        vodPlayer.audioClose();
    }

    @Override
    public void onPageSize(int i, int i1, int i2) {

    }

    @Override
    public void onSeek(int i) {

    }

    @Override
    public void onPlayStop() {

    }

    @Override
    public void onError(int i) {

    }

    @Override
    public void onDocInfo(List<DocInfo> list) {

    }

    @Override
    public void onVideoSize(int i, int i1, int i2) {

    }

    @Override
    public void onVideoStart() {
        CommonUtils.switchUIThread(new Runnable() {
            @Override
            public void run() {
                // It seeks only when the stored start is positive; otherwise a short toast shows
                // the value.
                if (StackControl.this.startPosition > 0) {
                    vodPlayer.seekTo(StackControl.this.startPosition);
                } else {
                    // 直播回放无历史记录
                    Toast.makeText(context, "当前还没有进度" + startPosition, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onChatCensor(String s, String s1) {

    }


    /**
     * Schedules a repeating task every 60 000 ms that requests the watch-time URL for the course
     * on a worker thread. The response and any errors are discarded, and the returned `Timer` is
     * what the caller uses to stop the loop.
     */
    public static Timer updateWatchUserTime(final int courseId) {
        return CustomizationKt.setTimeLoopStack(() -> {
            Utils.executeTask(() -> {
                String url = String.format(ApiConstant.APP_API_THREECOURSE_UPDATEUSERWATCHTIMES, courseId);
                try {
                    HttpDownload http = new HttpDownload(url);
                    String json = http.getContent();
                } catch (Exception ignored) {
                }
            });
        }, 60 * 1000L);
    }

    /**
     * Sends a single stop-watching request for the course on a worker thread, ignoring the
     * response and any failure.
     */
    public static void stopWatchUserTime(final int courseId) {
        Utils.executeTask(() -> {
            String url = String.format(ApiConstant.APP_API_THREECOURSE_userStopWatch, courseId);
            try {
                HttpDownload http = new HttpDownload(url);
                String json = http.getContent();
            } catch (Exception ignored) {
            }
        });
    }

    public static void getGrabCoupon(GrabCouponInterface gci, String thirdId) {
    }

    /**
     * The token and product id are formatted into the URL. The JSON is parsed on the worker thread,
     * and the callback fires on the UI thread only for msgCode 1 with non-null data. Otherwise
     * nothing is reported back.
     */
    public static void getCouponRule(GrabCouponRuleInterface gcri, int productId) {
        Utils.executeTask(() -> {
            // The token is read from the application at the moment the task runs, not when
            // `getCouponRule` is called.
            String url = String.format(ApiConstant.APP_API_THREECOURSE_getCouponRule, ExamApplication.sMingtianToken, productId);
            try {
                HttpDownload http = new HttpDownload(url);
                String json = http.getContent();
                Gson gson = ExamApplication.getGsonInstance();
                GetCouponRuleBean mData = gson.fromJson(json, GetCouponRuleBean.class);
                CommonUtils.switchUIThread(() -> {
                    if (null != mData && mData.getMsgCode() == 1 && null != mData.getData()) {
                        gcri.couponRule(mData.getData());
                    }
                });
            } catch (Exception ignored) {
            }
        });
    }

    /**
     * Compares the current time with the two converted timestamps. It returns 0 before the start,
     * 1 strictly between start and end, and 2 after the end. When the current millisecond equals a
     * boundary and no earlier test matched, it falls through to -1.
     */
    public static int getLiveState(String liveStartTime, String liveEndTime) {
        long liveStart = CommonUtils.convertToTimestamp(liveStartTime);
        long liveEnd = CommonUtils.convertToTimestamp(liveEndTime);
        long currentTimeMillis = System.currentTimeMillis();
        // 直播未开始
        if (currentTimeMillis < liveStart) {
            return 0;
        }
        // 直播中
        if (currentTimeMillis > liveStart && currentTimeMillis < liveEnd) {
            return 1;
        }
        // 已结束
        if (currentTimeMillis > liveEnd) {
            return 2;
        }
        return -1;
    }


    /**
     * Maps the playback SDK's numeric error codes to user-facing text; codes not listed return an
     * empty string.
     */
    public static String getErrMsg(int err) {
        String msg = "";

        switch (err) {
            // 请先调用getVodObject
            case -201:
                msg = "请先调用getVodObject";
                break;
            // 超时
            case -101:
                msg = "超时";
                break;
            case -100:
                msg = ("domain" + " 不正确");
                break;
            // 站点不可用
            case -103:
                msg = "站点不可用";
                break;
            // 无网络
            case -104:
                msg = ("无网络请检查网络连接");
                break;
            // 数据过期
            case -105:
                msg = ("数据过期");
                break;
            // 请检查填写的serviceType
            case -106:
                msg = ("请检查填写的" + "serviceType");
                break;
            // 请检查参数
            case -107:
                msg = ("请检查" + "参数");
                break;
            // 调用getVodObject失败
            case 14:
                msg = "调用getVodObject失败";
                break;
            // 点播编号不存在或点播不存在
            case 15:
                msg = "点播编号不存在或点播不存在";
                break;
            // 点播密码错误
            case 16:
                msg = "点播密码错误";
                break;
            // 登录帐号或登录密码错误
            case 17:
                msg = "登录帐号或登录密码错误";
                break;
            // 不支持移动设备
            case 18:
                msg = "不支持移动设备";
                break;
            // 视频不存在
            case 19:
                msg = "视频不存在";
                break;

        }
        return msg;
    }

    /** 获取三分源 */
    public void getThreeSourceData(NetCallBack netCallBack) {
        // The request runs on a worker thread and the callback runs on the UI thread. It receives
        // the data only for `msgCode` 1 and null for any other code. If the download or parsing
        // throws, the callback is never called.
        Utils.executeTask(() -> {
            try {
                String json = new HttpDownload(ApiConstant.APP_API_THREECOURSE_GETLIST).getContent();
                ThreeScoreBean mData = ExamApplication.getGsonInstance().fromJson(json, ThreeScoreBean.class);
                CommonUtils.switchUIThread(() -> {
                    netCallBack.success(null != mData && mData.getMsgCode() == 1 ? mData.getData() : null);
                });
            } catch (Exception ignored) {
            }
        });
    }


    /**
     * Receives the course source list, which may be null as described above.
     */
    public interface NetCallBack {
        void success(List<ThreeScoreListData> threeScoreListData);
    }

    /**
     * Callback type taken by `getGrabCoupon`.
     */
    public interface GrabCouponInterface {
        void grabCoupon(CouponByCodeData mGrabCoupon);
    }
    /**
     * Receives the coupon rule data; `getCouponRule` calls it only on success.
     */
    public interface GrabCouponRuleInterface {
        void couponRule(GetCouponRuleData mGrabCouponRule);
    }
}
