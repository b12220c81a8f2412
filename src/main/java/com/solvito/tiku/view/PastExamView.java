/*
 * Renders one past exam paper as a list row with its title, difficulty, participant count,
 * completion label and a practice button icon. The constructor that takes a PastExamInfo inflates
 * the row layout and keeps its child views, then setUI fills them. setpastExamInfo swaps the data
 * and refills the same views. setUI builds the title with inline icon spans through setImageSpan.
 * It picks the practice icon from the paper's lock flag, the global past-exam lock flag and the
 * VIP privilege data held on ExamApplication.
 */
package com.solvito.tiku.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.VipPrivilegeRes;
import com.solvito.newer.tiku.group_book.widget.CenterAlignImageSpan;
import com.solvito.newer.tiku.util.PixelsUtil;
import com.solvito.tiku.info.PastExamInfo;
import com.solvito.tiku.util.VipUtils;
import com.solvito.wantiku.R;

public class PastExamView extends LinearLayout {
    private Context mContext;
    private TextView mCheckedTextDone;
    private TextView mTextUserCount;
    private TextView mTextDifficulty;
    private TextView tv_excise;
    private TextView mTvTitle;
    /**
     * Source for every value setUI shows. It is dereferenced without a null check, so it must be
     * set before setUI runs.
     */
    private PastExamInfo mPastExamInfo;

    public PastExamView(Context context) {
        super(context);
    }

    public PastExamView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * Only this constructor stores the context and calls initView. The other two leave mContext
     * and the child view fields null.
     */
    public PastExamView(Context context, PastExamInfo pastExamInfo) {
        super(context);
        this.mContext = context;
        this.mPastExamInfo = pastExamInfo;
        initView();
    }

    /**
     * Relies on the child views and mContext that initView set up, so it only works on a view
     * built with the constructor that takes a PastExamInfo.
     */
    public void setpastExamInfo(PastExamInfo pastExamInfo) {
        this.mPastExamInfo = pastExamInfo;
        setUI();
    }

    private void initView() {
        // Clears earlier children so calling initView again does not stack a second row.
        removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // With a null parent, the layout root's XML layout params are ignored, and addView gives
        // it the LinearLayout defaults.
        View view = inflater.inflate(R.layout.new_adapter_simulation_item, null);
        mTvTitle = (TextView) view.findViewById(R.id.text_title);
        mTextDifficulty = (TextView) view.findViewById(R.id.text_difficulty);
        mTextUserCount = (TextView) view.findViewById(R.id.text_examusercount);
        mCheckedTextDone = (TextView) view.findViewById(R.id.checked_text_done);
        tv_excise = (TextView) view.findViewById(R.id.tv_excise);
        addView(view);
        setUI();
    }



    /**
     * Recomputed at the start of each setUI and then read by the icon selection further down.
     */
    private boolean mVipUnlock = false;

    private void setUI() {
        int finishCount = mPastExamInfo.getFinishCount();
        int unFinishCount = mPastExamInfo.getUnFinishCount();
        String difficulty = String.format(mContext.getString(R.string.difficulty), mPastExamInfo.getDifficultyFactor());
        String mAlreadyDone = String.format(mContext.getString(R.string.already_done_number), finishCount + "");


        // Must be evaluated before the icon branches below, which read it in both the outer and
        // inner conditions.
        mVipUnlock = confirmChapterVipUnlock();

        Html.ImageGetter imgGetter = new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                Drawable drawable = null;

                int sourceId = Integer.parseInt(source);
                drawable = getResources().getDrawable(sourceId);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());

                return drawable;
            }
        };
        
        // 给标题加图标
        SpannableStringBuilder sb = new SpannableStringBuilder(mPastExamInfo.getPaperName());
        // Three spaces go in at the front, and setImageSpan covers index 0 to 1 with the badge.
        // The badge therefore replaces the first space, and the other two separate it from the
        // title text.
        if (mPastExamInfo.getNonMemberVideoOpen() == 1 && mPastExamInfo.getIsLock() != 1) {
            sb.insert(0,"   ");
            // 解决ImageSpan图片不居中的问题（spannableLayout）
            setImageSpan(sb,R.drawable.label_xianmian);
        }
        // Uses the same front insertion as the badge above. Because this runs second, its badge is
        // inserted at the very front.
        if(mPastExamInfo.getContainsVideoParsing() == 1){
            sb.insert(0,"   ");
            // 解决ImageSpan图片不居中的问题（spannableLayout）
            setImageSpan(sb,R.drawable.ic_parse_video);
        }
        // The trailing space is the character the newicon branch of setImageSpan spans, from
        // length minus 1 to length.
        if (mPastExamInfo.getIsNew() == 1) {
            sb.append(" ");
            setImageSpan(sb,R.drawable.newicon);
        }

        mTvTitle.setText(sb);
        mTextDifficulty.setText(difficulty);
        mTextUserCount.setText(mPastExamInfo.getExamUserCount() + "人已做");

        mCheckedTextDone.setVisibility(View.VISIBLE);
        // INVISIBLE keeps the label's space in the row. Example: finishCount 3 and unFinishCount 0
        // shows the already-done text with 3. Any unfinished attempt shows the not-done text
        // instead.
        if (finishCount + unFinishCount == 0) {
            mCheckedTextDone.setVisibility(View.INVISIBLE);
        } else if (unFinishCount > 0) {
            mCheckedTextDone.setText(mContext.getString(R.string.not_done));
        } else {
            mCheckedTextDone.setText(mAlreadyDone);
        }

        // With the global lock on and no VIP unlock, a locked paper gets the unlock-style icon and
        // an open paper gets the practice icon. Otherwise a locked paper starts with the lock
        // icon, which a VIP unlock can replace.
        if(ExamApplication.IsPastExamLock==1 && !mVipUnlock) {
            if(mPastExamInfo.getIsLock()==1) {
                Drawable dra = mContext.getResources().getDrawable(R.drawable.home_ic_jiesuo);
                dra.setBounds(0, 0, dra.getMinimumWidth(), dra.getMinimumHeight());
                tv_excise.setCompoundDrawables(null, dra, null, null);
            } else {
                Drawable dra = mContext.getResources().getDrawable(R.drawable.new_btn_practice1_normal);
                dra.setBounds(0, 0, dra.getMinimumWidth(), dra.getMinimumHeight());
                tv_excise.setCompoundDrawables(null, dra, null, null);
            }
        } else {
            if(mPastExamInfo.getIsLock()==1) {
                Drawable dra = mContext.getResources().getDrawable(R.drawable.new_chapter_lock_icon);
                dra.setBounds(0, 0, dra.getMinimumWidth(), dra.getMinimumHeight());
                tv_excise.setCompoundDrawables(null, dra, null, null);
                // A VIP unlock replaces the lock icon. The VIP variant is used only when the
                // privilege's toast list contains 1; otherwise the plain unlock icon is used.
                if (mVipUnlock) {
                    // 章节会员解锁章节
                    if(ExamApplication.VipPrivilege!=null && ExamApplication.VipPrivilege.getToasts()!=null && ExamApplication.VipPrivilege.getToasts().contains(1)){
                        dra = mContext.getResources().getDrawable(R.drawable.new_ic_jiesuo_vip);
                        dra.setBounds(0, 0, dra.getMinimumWidth(), dra.getMinimumHeight());
                        tv_excise.setCompoundDrawables(null, dra, null, null);
                    }else{
                        dra = mContext.getResources().getDrawable(R.drawable.home_ic_jiesuo);
                        dra.setBounds(0, 0, dra.getMinimumWidth(), dra.getMinimumHeight());
                        tv_excise.setCompoundDrawables(null, dra, null, null);
                    }
                }
            } else {
                Drawable dra = mContext.getResources().getDrawable(R.drawable.new_btn_practice1_normal);
                dra.setBounds(0, 0, dra.getMinimumWidth(), dra.getMinimumHeight());
                tv_excise.setCompoundDrawables(null, dra, null, null);
            }
        }
    }


    /**
     * Sizes the badge in dp and attaches it as a vertically centred span. By default it covers
     * index 0 to 1; for newicon it covers the last character. setUI passes only these three ids.
     */
    private void setImageSpan(SpannableStringBuilder sb,int resId){
        int start = 0;
        int end = 1;
        Drawable d = null;
        switch (resId){
            case R.drawable.ic_parse_video:
                d = getResources().getDrawable(R.drawable.ic_parse_video);
                // dip2px converts dp to pixels for the current density, so the badges keep the
                // same physical size on every screen.
                d.setBounds(0, 0, PixelsUtil.dip2px(getContext(),18), PixelsUtil.dip2px(getContext(),14));
                break;
            case R.drawable.label_xianmian:
                d = getResources().getDrawable(R.drawable.label_xianmian);
                d.setBounds(0, 0, PixelsUtil.dip2px(getContext(),27), PixelsUtil.dip2px(getContext(),14));
                break;
            case R.drawable.newicon:
                d = getResources().getDrawable(R.drawable.newicon);
                d.setBounds(0, 0, PixelsUtil.dip2px(getContext(),30), PixelsUtil.dip2px(getContext(),20));
                start = sb.length()-1;
                end = sb.length();
                break;
        }
        CenterAlignImageSpan imageSpan = new CenterAlignImageSpan(d);
        sb.setSpan(imageSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }




    /**
     * 判断当前章节是否会员解锁章节
     * @return false 普通章节   true 会员解锁章节
     */
    public boolean confirmChapterVipUnlock() {
        // Without privilege data from the server, no chapter counts as VIP unlocked.
        VipPrivilegeRes memberRes = ExamApplication.VipPrivilege;
        if(memberRes==null){
            return false;
        }

        //先判断该特权是否需要会员等级
        int memberLevel = VipUtils.getVipLevelByPrivilege(4);
        // A level of zero or below means privilege 4 is not tied to any membership level, so
        // nothing is unlocked.
        if(memberLevel<=0){
            return false;
        }

        // Privilege 4 must appear in the locks list, and the user must hold it according to
        // VipUtils. Otherwise the result is false.
        if(memberRes.getLocks() != null && memberRes.getLocks().contains(4)){
            return VipUtils.hasPrivilege(4);
        }

        return false;
    }




}
