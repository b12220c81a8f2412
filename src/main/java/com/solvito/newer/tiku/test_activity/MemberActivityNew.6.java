package com.solvito.newer.tiku.test_activity;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.VipNewInfo;
import com.solvito.newer.tiku.util.CommonUtils;
import com.solvito.newer.tiku.util.StatusBarUtil;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.util.ApiConstant;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.loopviewpager.ViewPagerModify;
import com.solvito.wantiku.R;
import java.util.List;
import org.json.JSONObject;

/**
 * Membership page. The header fades with sticky, the nav tabs follow the membership levels, and
 * the card changes its look with the selected position and the user's VipPrivilege level and
 * remaining days. The activity also acts as the ViewPagerModify page transformer.
 */
public class MemberActivityNew extends FragmentActivity implements View.OnClickListener, ViewPagerModify.PageTransformer {
    private LinearLayout main_bg;

    //头部标题栏
    private ImageView back2;
    private ImageView kabao_member_icon2;
    private TextView header_title;
    private TextView tv_question;
    private TextView view2;
    private RelativeLayout user_state_layout;
    private ImageView user_state_img;
    private TextView user_state_tv;
    private View btn_poster;


    //底部会员级别导航栏
    private RelativeLayout member1;
    private RelativeLayout member2;
    private RelativeLayout member3;
    private RelativeLayout member4;
    private TextView nav_title_logo1;
    private TextView nav_title_logo2;
    private TextView nav_title_logo3;

    //底部会员级别导航栏-选中后样式
    private RelativeLayout member1_s;
    private RelativeLayout member2_s;
    private RelativeLayout member3_s;
    private RelativeLayout member4_s;
    private TextView nav_title_logo1_s;
    private TextView nav_title_logo2_s;
    private TextView nav_title_logo3_s;


    //中间会员卡样式
    private RelativeLayout card_layout;
    private ImageView head_bg_icon;
    private ImageView member_logo;
    private TextView title;
    private TextView title_info;

    /**
     * Membership levels from the server. setNavLayout reads getLevelId and getIsRecommend from
     * each entry.
     */
    private List<VipNewInfo> mVipNewInfoLists;
    /**
     * Header fade progress read by setMainCard. Values outside 0..1 are clamped by its branches,
     * not here.
     */
    private float sticky = 0;
    /**
     * Infos behind cards 1, 2 and 3. Any of them may be null, and the card then keeps the previous
     * description.
     */
    private VipNewInfo mVipNewInfo1;
    private VipNewInfo mVipNewInfo2;
    private VipNewInfo mVipNewInfo3;

    //会员到期时间
    private String examTime = "";

    //根据开关配置显示海报入口
    private void setPosterVisibility() {
        Utils.executeTask(new Runnable() {
            @Override
            public void run() {
                try {
                    // Runs off the UI thread, and views are touched only inside runOnUiThread. Any
                    // exception from the request or the JSON parsing is caught and printed, and
                    // the poster button keeps its current visibility.
                    String url = String.format(ApiConstant.API_AGENT_MEMBER_GETSWITCHCONFIG, 160);
                    final HttpDownload httpDownload = new HttpDownload(url);
                    final String content = httpDownload.getContent();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject jsonObject = new JSONObject(content);
                                int msgCode = jsonObject.getInt("MsgCode");
                                // Only MsgCode 1 applies the switch: Data 1 shows the button and
                                // any other value hides it. The meta save and message 2 happen
                                // only in this case.
                                if (msgCode == 1) {
                                    int data = jsonObject.getInt("Data");
                                    btn_poster.setVisibility(data == 1 ? View.VISIBLE : View.GONE);
                                    CommonUtils.saveAgentMemberEntryMeta(1);
                                    posterHandler.sendEmptyMessage(2);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Shows one nav tab per level present in mVipNewInfoLists. The list must be non-null; an empty
     * list shows nothing. Tabs are only ever made visible here, never hidden, so each call adds to
     * what earlier calls showed.
     */
    private void setNavLayout() {
        // Level ids map to tabs as 1 to member1, 2 to member2, 4 to member3 and 8 to member4. Id 8
        // counts only while ExamApplication.isVipWanNengShow is true; all other ids are skipped.
        for (int i = 0; i < mVipNewInfoLists.size(); i++) {
            VipNewInfo item = mVipNewInfoLists.get(i);
            if (item.getLevelId() == 1) {
                member1.setVisibility(View.VISIBLE);
                // The normal and selected variant of each tab are always shown as a pair.
                member1_s.setVisibility(View.VISIBLE);
                //身份推荐等级
                if (item.getIsRecommend()) {
                    // The recommend mark is only switched on; a false getIsRecommend leaves it as
                    // it was.
                    nav_title_logo1.setVisibility(View.VISIBLE);
                    nav_title_logo1_s.setVisibility(View.VISIBLE);
                }
            } else if (item.getLevelId() == 2) {
                member2.setVisibility(View.VISIBLE);
                member2_s.setVisibility(View.VISIBLE);
                //身份推荐等级
                if (item.getIsRecommend()) {
                    nav_title_logo2.setVisibility(View.VISIBLE);
                    nav_title_logo2_s.setVisibility(View.VISIBLE);
                }

            } else if (item.getLevelId() == 4) {
                member3.setVisibility(View.VISIBLE);
                member3_s.setVisibility(View.VISIBLE);
                //身份推荐等级
                if (item.getIsRecommend()) {
                    nav_title_logo3.setVisibility(View.VISIBLE);
                    nav_title_logo3_s.setVisibility(View.VISIBLE);
                }
            } else if (ExamApplication.isVipWanNengShow) {
                if (item.getLevelId() == 8) {
                    member4.setVisibility(View.VISIBLE);
                    member4_s.setVisibility(View.VISIBLE);
                }
            }
        }

    }

    /**
     * Applies one position to every part of the page. Positions 1 and 2 select the first two
     * cards; every other value, including 0 or a negative, falls to the third card in setMainCard.
     */
    private void setCurrentPosition(int position) {
        setMainCard(position);
        setNav(position);
        setTeQuanTitle(position);
        setTeQuanList(position);
        setDolt(position);
        setVideo(position);
        setTeQuanDolt(position);

    }


    //设置会员卡
    private void setMainCard(int position) {
        // Starts disabled, and every branch below sets it again. The label is enabled only for 已过期
        // and 暂未开通, never for 使用中.
        user_state_tv.setEnabled(false);
        if (position == 1) {
            // sticky at or below 0 is treated as 0: white header text and a fully transparent
            // back2, kabao_member_icon2 and view2.
            if (sticky <= 0) {
                int color1 = Color.parseColor("#FFFFFF");
                header_title.setTextColor(color1);
                tv_question.setTextColor(color1);

                back2.setAlpha(0);
                kabao_member_icon2.setAlpha(0);
                view2.setAlpha(0);
                StatusBarUtil.setAndroidNativeLightStatusBar(this, false);

            } else if (sticky < 1) {
                // Between the two ends the header text fades from white to black as sticky rises.
                // Each RGB channel is (1 - sticky) * 255, truncated by the int cast, so sticky 0.4
                // gives 153,153,153 and sticky 0.5 gives 127,127,127. The icons take sticky
                // directly as their alpha, so they fade in at the same rate.
                int color2 = Color.argb(255, (int) ((1 - sticky) * 255), (int) ((1 - sticky) * 255), (int) ((1 - sticky) * 255));
                header_title.setTextColor(color2);
                tv_question.setTextColor(color2);

                back2.setAlpha(sticky);
                kabao_member_icon2.setAlpha(sticky);
                view2.setAlpha(sticky);
                StatusBarUtil.setAndroidNativeLightStatusBar(this, false);

            } else {
                int color1 = Color.parseColor("#000000");
                header_title.setTextColor(color1);
                tv_question.setTextColor(color1);

                back2.setAlpha(1);
                kabao_member_icon2.setAlpha(1);
                view2.setAlpha(1);
                StatusBarUtil.setAndroidNativeLightStatusBar(this, true);
            }

            // Backgrounds and logo change with the card, independent of the user's level.
            main_bg.setBackgroundResource(R.drawable.member_new_title_bg1);
            card_layout.setBackgroundResource(R.drawable.member_new_card_bg1);
            title.setText(ExamApplication.subjectParentName + "轻享会员");
            // With no info or an empty description, title_info is left unchanged and keeps the
            // text of whichever card was shown before.
            if (mVipNewInfo1 != null && !TextUtils.isEmpty(mVipNewInfo1.getDescription())) {
                title_info.setText(mVipNewInfo1.getDescription());
            }
            clearTextViewStyle(title);
            title.setTextColor(Color.parseColor("#8E4300"));
            title_info.setTextColor(Color.parseColor("#8E4300"));
            member_logo.setImageResource(R.drawable.member_new_logo1);
            // Hidden first so a badge from another card never carries over. Only the in-use branch
            // for the card's own level shows it again.
            head_bg_icon.setVisibility(View.GONE);
            // On this card only level 1 can show 已过期 or the head badge. Levels 2, 4 and 8 show 使用中
            // while days remain and 暂未开通 once they turn negative. Any other level shows 暂未开通. Zero
            // remaining days still counts as in use, since only values below 0 take the other
            // branch.
            if (ExamApplication.VipPrivilege.getUserVipLevel() == 1) {
                if (ExamApplication.VipPrivilege.getRemainDays() < 0) {
                    // 已逾期
                    user_state_layout.setBackgroundResource(R.drawable.vip_user_state_bg_yiguoqi);
                    user_state_img.setAlpha(1f);
                    user_state_img.setVisibility(View.VISIBLE);
                    user_state_tv.setText("已过期");
                    user_state_tv.setTextColor(Color.parseColor("#FFFFFF"));
                    user_state_tv.setEnabled(true);
                } else {
                    // 使用中
                    head_bg_icon.setImageResource(R.drawable.vip_head_icon_bg_qingxiang);
                    head_bg_icon.setVisibility(View.VISIBLE);
                    user_state_layout.setBackgroundResource(R.drawable.vip_user_state_bg_weikaitong);
                    user_state_img.setVisibility(View.GONE);
                    // Appends examTime as the expiry date. Every in-use branch leaves the label
                    // disabled.
                    user_state_tv.setText("使用中 " + examTime + "到期");
                    user_state_tv.setTextColor(Color.parseColor("#FF7327"));
                    user_state_tv.setEnabled(false);
                }

            } else if (ExamApplication.VipPrivilege.getUserVipLevel() == 2) {
                // For a level other than the card's own, negative remaining days read as 暂未开通
                // rather than 已过期.
                if (ExamApplication.VipPrivilege.getRemainDays() < 0) {
                    //暂未开通
                    user_state_layout.setBackgroundResource(R.drawable.vip_user_state_bg_weikaitong);
                    user_state_img.setVisibility(View.GONE);
                    user_state_tv.setText("暂未开通");
                    user_state_tv.setTextColor(Color.parseColor("#FF7327"));
                    user_state_tv.setEnabled(true);
                } else {
                    // 使用中
                    user_state_layout.setBackgroundResource(R.drawable.vip_user_state_bg_weikaitong);
                    user_state_img.setVisibility(View.GONE);
                    user_state_tv.setText("使用中 " + examTime + "到期");
                    user_state_tv.setTextColor(Color.parseColor("#FF7327"));
                    user_state_tv.setEnabled(false);
                }

            } else if (ExamApplication.VipPrivilege.getUserVipLevel() == 4) {
                if (ExamApplication.VipPrivilege.getRemainDays() < 0) {
                    //暂未开通
                    user_state_layout.setBackgroundResource(R.drawable.vip_user_state_bg_weikaitong);
                    user_state_img.setVisibility(View.GONE);
                    user_state_tv.setText("暂未开通");
                    user_state_tv.setTextColor(Color.parseColor("#FF7327"));
                    user_state_tv.setEnabled(true);
                } else {
                    // 使用中
                    user_state_layout.setBackgroundResource(R.drawable.vip_user_state_bg_weikaitong);
                    user_state_img.setVisibility(View.GONE);
                    user_state_tv.setText("使用中 " + examTime + "到期");
                    user_state_tv.setTextColor(Color.parseColor("#FF7327"));
                    user_state_tv.setEnabled(false);
                }
            } else if (ExamApplication.VipPrivilege.getUserVipLevel() == 8) {
                if (ExamApplication.VipPrivilege.getRemainDays() < 0) {
                    //暂未开通
                    user_state_layout.setBackgroundResource(R.drawable.vip_user_state_bg_weikaitong);
                    user_state_img.setVisibility(View.GONE);
                    user_state_tv.setText("暂未开通");
                    user_state_tv.setTextColor(Color.parseColor("#FF7327"));
                    user_state_tv.setEnabled(true);
                } else {
                    // 使用中
                    user_state_layout.setBackgroundResource(R.drawable.vip_user_state_bg_weikaitong);
                    user_state_img.setVisibility(View.GONE);
                    user_state_tv.setText("使用中 " + examTime + "到期");
                    user_state_tv.setTextColor(Color.parseColor("#FF7327"));
                    user_state_tv.setEnabled(false);
                }
            } else {
                //暂未开通
                user_state_layout.setBackgroundResource(R.drawable.vip_user_state_bg_weikaitong);
                user_state_img.setVisibility(View.GONE);
                user_state_tv.setText("暂未开通");
                user_state_tv.setTextColor(Color.parseColor("#FF7327"));
                user_state_tv.setEnabled(true);
            }

        } else if (position == 2) {

            // Same header fade as the first card.
            if (sticky <= 0) {
                int color1 = Color.parseColor("#FFFFFF");
                header_title.setTextColor(color1);
                tv_question.setTextColor(color1);

                back2.setAlpha(0);
                kabao_member_icon2.setAlpha(0);
                view2.setAlpha(0);
                StatusBarUtil.setAndroidNativeLightStatusBar(this, false);

            } else if (sticky < 1) {
                int color2 = Color.argb(255, (int) ((1 - sticky) * 255), (int) ((1 - sticky) * 255), (int) ((1 - sticky) * 255));
                header_title.setTextColor(color2);
                tv_question.setTextColor(color2);

                back2.setAlpha(sticky);
                kabao_member_icon2.setAlpha(sticky);
                view2.setAlpha(sticky);
                StatusBarUtil.setAndroidNativeLightStatusBar(this, false);

            } else {
                int color1 = Color.parseColor("#000000");
                header_title.setTextColor(color1);
                tv_question.setTextColor(color1);

                back2.setAlpha(1);
                kabao_member_icon2.setAlpha(1);
                view2.setAlpha(1);
                StatusBarUtil.setAndroidNativeLightStatusBar(this, true);
            }

            main_bg.setBackgroundResource(R.drawable.member_new_title_bg2);
            card_layout.setBackgroundResource(R.drawable.member_new_card_bg2);
            if (mVipNewInfo2 != null && !TextUtils.isEmpty(mVipNewInfo2.getDescription())) {
                title_info.setText(mVipNewInfo2.getDescription());
            }
            clearTextViewStyle(title);
            title.setText(ExamApplication.subjectParentName + "功勋会员");
            title.setTextColor(Color.parseColor("#83140C"));
            title_info.setTextColor(Color.parseColor("#9D312A"));
            member_logo.setImageResource(R.drawable.member_new_logo2);
            head_bg_icon.setVisibility(View.GONE);
            // Level 1 is always 暂未开通 on this card, whatever its remaining days. Only level 2 can
            // reach 已过期 or the gongxun badge.
            if (ExamApplication.VipPrivilege.getUserVipLevel() == 1) {
                //暂未开通
                user_state_layout.setBackgroundResource(R.drawable.vip_user_state_bg_weikaitong);
                user_state_img.setVisibility(View.GONE);
                user_state_tv.setText("暂未开通");
                user_state_tv.setTextColor(Color.parseColor("#FF5041"));
                user_state_tv.setEnabled(true);

            } else if (ExamApplication.VipPrivilege.getUserVipLevel() == 2) {
                if (ExamApplication.VipPrivilege.getRemainDays() < 0) {
                    // 已逾期
                    user_state_layout.setBackgroundResource(R.drawable.vip_user_state_bg_yiguoqi);
                    user_state_img.setAlpha(1f);
                    user_state_img.setVisibility(View.VISIBLE);
                    user_state_tv.setText("已过期");
                    user_state_tv.setTextColor(Color.parseColor("#FFFFFF"));
                    user_state_tv.setEnabled(true);
                } else {
                    // 使用中
                    head_bg_icon.setImageResource(R.drawable.vip_head_icon_bg_gongxun);
                    head_bg_icon.setVisibility(View.VISIBLE);
                    user_state_layout.setBackgroundResource(R.drawable.vip_user_state_bg_weikaitong);
                    user_state_img.setVisibility(View.GONE);
                    user_state_tv.setText("使用中 " + examTime + "到期");
                    user_state_tv.setTextColor(Color.parseColor("#FF5041"));
                    user_state_tv.setEnabled(false);

                }
            } else if (ExamApplication.VipPrivilege.getUserVipLevel() == 4) {
                if (ExamApplication.VipPrivilege.getRemainDays() < 0) {
                    //暂未开通
                    user_state_layout.setBackgroundResource(R.drawable.vip_user_state_bg_weikaitong);
                    user_state_img.setVisibility(View.GONE);
                    user_state_tv.setText("暂未开通");
                    user_state_tv.setTextColor(Color.parseColor("#FF5041"));
                    user_state_tv.setEnabled(true);
                } else {
                    // 使用中
                    user_state_layout.setBackgroundResource(R.drawable.vip_user_state_bg_weikaitong);
                    user_state_img.setVisibility(View.GONE);
                    user_state_tv.setText("使用中 " + examTime + "到期");
                    user_state_tv.setTextColor(Color.parseColor("#FF5041"));
                    user_state_tv.setEnabled(false);
                }
            } else if (ExamApplication.VipPrivilege.getUserVipLevel() == 8) {
                if (ExamApplication.VipPrivilege.getRemainDays() < 0) {
                    //暂未开通
                    user_state_layout.setBackgroundResource(R.drawable.vip_user_state_bg_weikaitong);
                    user_state_img.setVisibility(View.GONE);
                    user_state_tv.setText("暂未开通");
                    user_state_tv.setTextColor(Color.parseColor("#FF5041"));
                    user_state_tv.setEnabled(true);
                } else {
                    // 使用中
                    user_state_layout.setBackgroundResource(R.drawable.vip_user_state_bg_weikaitong);
                    user_state_img.setVisibility(View.GONE);
                    user_state_tv.setText("使用中 " + examTime + "到期");
                    user_state_tv.setTextColor(Color.parseColor("#FF5041"));
                    user_state_tv.setEnabled(false);
                }
            } else {
                //暂未开通
                user_state_layout.setBackgroundResource(R.drawable.vip_user_state_bg_weikaitong);
                user_state_img.setVisibility(View.GONE);
                user_state_tv.setText("暂未开通");
                user_state_tv.setTextColor(Color.parseColor("#FF5041"));
                user_state_tv.setEnabled(true);
            }
        } else {
            // The third card keeps black header text, an opaque back2 and kabao_member_icon2, and
            // the light status bar flag at every sticky value. Only view2 fades, with sticky as
            // its alpha.
            if (sticky <= 0) {
                int color1 = Color.parseColor("#000000");
                header_title.setTextColor(color1);
                tv_question.setTextColor(color1);

                back2.setAlpha(1);
                kabao_member_icon2.setAlpha(1);
                view2.setAlpha(0);
                StatusBarUtil.setAndroidNativeLightStatusBar(this, true);

            } else if (sticky < 1) {
                int color2 = Color.parseColor("#000000");
                header_title.setTextColor(color2);
                tv_question.setTextColor(color2);

                back2.setAlpha(1);
                kabao_member_icon2.setAlpha(1);
                view2.setAlpha(sticky);
                StatusBarUtil.setAndroidNativeLightStatusBar(this, true);

            } else {
                int color1 = Color.parseColor("#000000");
                header_title.setTextColor(color1);
                tv_question.setTextColor(color1);

                back2.setAlpha(1);
                kabao_member_icon2.setAlpha(1);
                view2.setAlpha(1);
                StatusBarUtil.setAndroidNativeLightStatusBar(this, true);
            }

            main_bg.setBackgroundResource(R.drawable.member_new_title_bg3);
            card_layout.setBackgroundResource(R.drawable.member_new_card_bg3);
            title.setText(ExamApplication.subjectParentName + "超级会员");
            if (mVipNewInfo3 != null && !TextUtils.isEmpty(mVipNewInfo3.getDescription())) {
                title_info.setText(mVipNewInfo3.getDescription());
            }
            clearTextViewStyle(title);
            title.setTextColor(Color.parseColor("#FFDB84"));
            title_info.setTextColor(Color.parseColor("#D7B874"));
            member_logo.setImageResource(R.drawable.member_new_logo3);
            head_bg_icon.setVisibility(View.GONE);
            // Levels 1 and 2 are always 暂未开通 on this card. Only level 4 can reach 已过期 or the
            // chaoji badge. Level 8 shows in use while days remain.
            if (ExamApplication.VipPrivilege.getUserVipLevel() == 1) {
                //暂未开通
                user_state_layout.setBackgroundResource(R.drawable.vip_user_state_bg_weikaitong1);
                user_state_img.setVisibility(View.GONE);
                user_state_tv.setText("暂未开通");
                user_state_tv.setTextColor(Color.parseColor("#A58970"));
                user_state_tv.setEnabled(true);

            } else if (ExamApplication.VipPrivilege.getUserVipLevel() == 2) {
                //暂未开通
                user_state_layout.setBackgroundResource(R.drawable.vip_user_state_bg_weikaitong1);
                user_state_img.setVisibility(View.GONE);
                user_state_tv.setText("暂未开通");
                user_state_tv.setTextColor(Color.parseColor("#A58970"));
                user_state_tv.setEnabled(true);

            } else if (ExamApplication.VipPrivilege.getUserVipLevel() == 4) {
                if (ExamApplication.VipPrivilege.getRemainDays() < 0) {
                    // 已逾期
                    user_state_layout.setBackgroundResource(R.drawable.vip_user_state_bg_yiguoqi1);
                    // The expired icon is half transparent on this card and fully opaque on the
                    // other two. Its alpha is set before the view is shown.
                    user_state_img.setAlpha(0.5f);
                    user_state_img.setVisibility(View.VISIBLE);
                    user_state_tv.setText("已过期");
                    user_state_tv.setTextColor(Color.parseColor("#BCB29B"));
                    user_state_tv.setEnabled(true);
                } else {
                    // 使用中
                    head_bg_icon.setImageResource(R.drawable.vip_head_icon_bg_chaoji);
                    head_bg_icon.setVisibility(View.VISIBLE);
                    user_state_layout.setBackgroundResource(R.drawable.vip_user_state_bg_weikaitong1);
                    user_state_img.setVisibility(View.GONE);
                    user_state_tv.setText("使用中 " + examTime + "到期");
                    user_state_tv.setTextColor(Color.parseColor("#A58970"));
                    user_state_tv.setEnabled(false);
                }

            } else if (ExamApplication.VipPrivilege.getUserVipLevel() == 8) {
                if (ExamApplication.VipPrivilege.getRemainDays() < 0) {
                    //暂未开通
                    user_state_layout.setBackgroundResource(R.drawable.vip_user_state_bg_weikaitong1);
                    user_state_img.setVisibility(View.GONE);
                    user_state_tv.setText("暂未开通");
                    user_state_tv.setTextColor(Color.parseColor("#A58970"));
                    user_state_tv.setEnabled(true);
                } else {
                    // 使用中
                    user_state_layout.setBackgroundResource(R.drawable.vip_user_state_bg_weikaitong1);
                    user_state_img.setVisibility(View.GONE);
                    user_state_tv.setText("使用中 " + examTime + "到期");
                    user_state_tv.setTextColor(Color.parseColor("#A58970"));
                    user_state_tv.setEnabled(false);
                }
            } else {
                //暂未开通
                user_state_layout.setBackgroundResource(R.drawable.vip_user_state_bg_weikaitong1);
                user_state_img.setVisibility(View.GONE);
                user_state_tv.setText("暂未开通");
                user_state_tv.setTextColor(Color.parseColor("#A58970"));
                user_state_tv.setEnabled(true);
            }
        }
    }
}
