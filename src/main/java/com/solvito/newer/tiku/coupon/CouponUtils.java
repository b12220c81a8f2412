/*
 * Static helpers for the coupon screens. useCouponPage turns a coupon's scope and type fields into
 * a navigation target, and checks the user's current subject before it opens live courses.
 * showCouponFetchActivity opens the claim page for a numeric campaign id, or stores the id and
 * starts login first for a tourist account.
 */
package com.solvito.newer.tiku.coupon;

import android.widget.Toast;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.coupon.model.Coupon;
import com.solvito.newer.tiku.test_activity.HomeActivity;
import com.solvito.tiku.info.AccountInfo;
import com.solvito.tiku.live.vod.AllLiveVodInfo;
import com.solvito.tiku.live.vod.LiveCourseDetailActivity;
import com.solvito.tiku.live.vod.LiveVodMainActivity;
import com.solvito.tiku.util.IntentUtil;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;

/**
 * 优惠券工具类
 */
public class CouponUtils {

    /**
     * 使用对应的优惠券
     * @param activity
     * @param coupon
     */
    public static void useCouponPage(Activity activity, Coupon coupon) {
        // Scope 1 goes to live courses, 2 to a home study tab chosen by applicationTypeKe, 3 to a
        // practice screen chosen by applicationTypeTi, and any other value to home study with (0,
        // 1).
        int applicationScope = coupon.getApplicationScope();

        //适用范围： 1: 直播课，3: 刷题功能，其余跳转到学习首页
        if (applicationScope == 1) {
            //优惠券上指定了科目且与当前科目不符时才提示切换
            if (coupon.getApplySubjectIdList() == null || coupon.getApplySubjectIdList().size() == 0) {
                Intent intent = new Intent();
                intent.setClass(activity, LiveVodMainActivity.class);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
            } else {
                // A parent-subject mismatch counts only when the coupon sets a non-zero parent id:
                // coupon parent 5 with current 7 shows the prompt, while coupon parent 0 goes on
                // to the subject list check.
                if (coupon.getSubjectParentId() != ExamApplication.subjectParentId && coupon.getSubjectParentId() != 0) {
                    showSwitch(activity, "请将科目切换到'" + coupon.getSubjectParentName() + "'后查看");
                } else {

                    // The current subject id is looked up in the coupon's subject list.
                    if (!coupon.getApplySubjectIdList().contains(ExamApplication.getAccountInfo().subjectId)) {
                        showSwitch(activity, "请将切换到指定科目后查看");
                    } else {
                        // A course id of 0 or less opens the live course list; a positive id opens
                        // that course's detail page.
                        if (coupon.getCourseId() <= 0) {
                            Intent intent = new Intent();
                            intent.setClass(activity, LiveVodMainActivity.class);
                            activity.startActivity(intent);
                            activity.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
                        } else {
                            AllLiveVodInfo allLiveVodInfo = new AllLiveVodInfo();
                            // The id is passed as a string inside a serializable AllLiveVodInfo
                            // under the "AllLiveVodInfo" key.
                            allLiveVodInfo.setWebcastCourseId(coupon.getCourseId() + "");
                            Intent intent = new Intent();
                            intent.setClass(activity, LiveCourseDetailActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("AllLiveVodInfo", allLiveVodInfo);
                            intent.putExtras(bundle);
                            activity.startActivity(intent);
                            activity.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);

                        }

                    }
                }
            }
        } else if (applicationScope == 2) {
            int applicationTypeKe = coupon.getApplicationTypeKe();
            // Only type 2 selects tab argument 2; types 0, 1 and every other value use 1.
            if (applicationTypeKe == 0) {
                HomeActivity.showHomeStudyWithType(activity, 0, 1);
            } else if (applicationTypeKe == 1) {
                HomeActivity.showHomeStudyWithType(activity, 0, 1);
            } else if (applicationTypeKe == 2) {
                HomeActivity.showHomeStudyWithType(activity, 0, 2);
            } else {
                HomeActivity.showHomeStudyWithType(activity, 0, 1);
            }

        } else if (applicationScope == 3) {
            AccountInfo accountInfo = ExamApplication.getAccountInfo();
            int applicationTypeTi = coupon.getApplicationTypeTi();
            Bundle bundle = new Bundle();
            // Every practice screen gets the current subject id under "SubjectID" along with its
            // display title.
            bundle.putInt("SubjectID", accountInfo.subjectId);

            // Types are matched exactly against 1, 2, 4, 8 and 16, so any other value, such as 3,
            // falls back to home study.
            if (applicationTypeTi == 1) {
                //高频点
                bundle.putString("DisplayTitle", "高频数据");
                IntentUtil.startHighFrequencyActivity(activity, bundle);
            } else if (applicationTypeTi == 2) {
                //精品三套卷
                bundle.putString("DisplayTitle", "精品三套卷");
                IntentUtil.startLastNPaperActivity(activity, bundle);
            } else if (applicationTypeTi == 4) {
                bundle.putString("DisplayTitle", "提分密卷");
                IntentUtil.startUpScoreActivity(activity, bundle);
            } else if (applicationTypeTi == 8) {
                bundle.putString("DisplayTitle", "阅后即焚");
                IntentUtil.startExamSprintAcitvity(activity, bundle);
            } else if (applicationTypeTi == 16) {
                //教材练习卷
                bundle.putString("DisplayTitle", "教材强化练习");
                IntentUtil.startAsyncBookAcitvity(activity, bundle);
            } else {
                HomeActivity.showHomeStudyWithType(activity, 0, 1);
            }
        } else {
            HomeActivity.showHomeStudyWithType(activity, 0, 1);
        }
    }

    /**
     * 展示优惠券活动页面
     * @param activity
     * @param activityId
     */
    public static void showCouponFetchActivity(Activity activity, String activityId) {
        // A null or empty id does nothing.
        if (!TextUtils.isEmpty(activityId)) {
            try {
                // A non-numeric id throws here and is only logged by the catch below.
                int activityIdNum = Integer.parseInt(activityId);
                if (!ExamApplication.getAccountInfo().isTourist) {
                    CouponFetchActivity.show(activity, activityIdNum);
                } else {
                    ExamApplication.getInstance().setOpenCouponPage(true);
                    ExamApplication.getInstance().setCouponActivityId(activityIdNum);
                    IntentUtil.startLoginPreActivity(activity, 3);
                }
            } catch (Exception ex) {
                Log.e("StudyFragment Error", ex.getMessage());
            }
        }
    }

    /**
     * Shows the subject-switch prompt as a long toast through MyToast.
     */
    private static void showSwitch(Context ac, String msg) {
        MyToast.show(ac, msg, Toast.LENGTH_LONG);
    }
}
