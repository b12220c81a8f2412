package com.solvito.newer.tiku.test_activity;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.adapter.MemberNewTeQuanAdapter;
import com.solvito.newer.tiku.bean.VipNewInfo;
import com.solvito.tiku.util.VipUtils;
import com.solvito.tiku.view.loopviewpager.ViewPagerModify;
import com.solvito.wantiku.R;
import java.util.List;

/**
 * Member page that shows up to four rows of privileges, one row per VIP level entry. Each row is a
 * RecyclerView with a count label above it, and divider lines sit between rows. A see-more bar can
 * fold away the lower rows.
 */
public class MemberActivityNew extends FragmentActivity implements View.OnClickListener, ViewPagerModify.PageTransformer {
    /**
     * Divider k sits between row k and row k+1. It is visible only when both of those rows are
     * visible.
     */
    private View tequan_fenge_line1, tequan_fenge_line2, tequan_fenge_line3;
    /**
     * Row i displays entry i-1 of mVipNewInfoLists. Its adapter and label below use the same
     * index.
     */
    private RecyclerView tequanRW1, tequanRW2, tequanRW3, tequanRW4;
    private MemberNewTeQuanAdapter mTeQuanAdapter1, mTeQuanAdapter2, mTeQuanAdapter3, mTeQuanAdapter4;
    private TextView num_layout1, num_layout2, num_layout3, num_layout4;
    /**
     * Starts false, so the first fill shows the collapsed layout. Branches that hide the see-more
     * bar ignore this flag and show all their rows.
     */
    private boolean isSeeMore = false;
    /**
     * Entries are read in list order, top row first. Only sizes 1 to 4 produce a layout.
     */
    private List<VipNewInfo> mVipNewInfoLists;

    // Fills the privilege lists and their count labels for the VIP levels shown;
    // the argument selects the color scheme and the layout of the lists.
    private void setTeQuanList(int level) {
        // The default branch is written first, but Java takes it only when level is neither 1 nor
        // 2. Adding a case for another level moves that level out of this branch. Every branch
        // sets the visibility of all four rows, all four labels, all three dividers and the
        // see-more bar. This matters because a view left untouched keeps whatever visibility an
        // earlier call gave it. A list size other than 1 to 4 matches no branch, so every view
        // stays as it was. A null list throws on the first size() call.
        switch (level) {
            default:
                if (mVipNewInfoLists.size() == 1) {
                    List priInfos = mVipNewInfoLists.get(0).getPris();
                    // With a single entry, the whole list goes into row 1. There is no divider and
                    // no see-more, since nothing can fold.
                    mTeQuanAdapter1.setList(priInfos, true);
                    tequanRW1.setVisibility(View.VISIBLE);
                    // Label rule used for every row: the level name from getPrivilegeName1, then
                    // the count, then "+". For example, an entry with 12 privileges shows the name
                    // followed by "12+". The count is always the full getPris() size of that
                    // entry, not the size of the list the adapter receives.
                    num_layout1.setText(VipUtils.getPrivilegeName1(mVipNewInfoLists.get(0).getLevelId()) + priInfos.size() + "+");
                    tequanRW2.setVisibility(View.GONE);
                    tequanRW3.setVisibility(View.GONE);
                    tequanRW4.setVisibility(View.GONE);
                    num_layout1.setVisibility(View.VISIBLE);
                    num_layout2.setVisibility(View.GONE);
                    num_layout3.setVisibility(View.GONE);
                    num_layout4.setVisibility(View.GONE);
                    tequan_fenge_line1.setVisibility(View.GONE);
                    tequan_fenge_line2.setVisibility(View.GONE);
                    tequan_fenge_line3.setVisibility(View.GONE);
                    see_more_layout.setVisibility(View.GONE);

                } else if (mVipNewInfoLists.size() == 2) {
                    List priInfos1 = mVipNewInfoLists.get(0).getPris();
                    List priInfos2 = mVipNewInfoLists.get(1).getPris();
                    // For two entries, the layout depends on the first entry's levelId. If it is
                    // 4, row 1 takes the full first list and row 2 folds behind see-more.
                    // Otherwise both rows are derived with subList1 and subList, and both are
                    // always shown.
                    if (mVipNewInfoLists.get(0).getLevelId() == 4) {
                        mTeQuanAdapter1.setList(priInfos1, true);
                        // Across the whole method, the second setList argument follows one rule.
                        // It is true for rows that stay visible while collapsed and false for rows
                        // that only appear when expanded. Keep the two in step when changing which
                        // rows fold.
                        mTeQuanAdapter2.setList(VipUtils.subList(priInfos1, priInfos2), false);
                        see_more_layout.setVisibility(View.VISIBLE);
                        // This text color goes with the chaoji arrows throughout the default
                        // branch. Levels 2 and 1 each use a different color and arrow set.
                        see_more_text.setTextColor(Color.parseColor("#F9B52B"));
                        // When expanded, the arrow points up and the folded row appears with its
                        // label and divider. When collapsed, the arrow points down and only row 1
                        // remains.
                        if (isSeeMore) {
                            see_more_arrow.setImageResource(R.drawable.chaoji_icon_arrow_up);
                            //展开状态
                            tequanRW1.setVisibility(View.VISIBLE);
                            tequanRW2.setVisibility(View.VISIBLE);
                            tequanRW3.setVisibility(View.GONE);
                            tequanRW4.setVisibility(View.GONE);
                            num_layout1.setVisibility(View.VISIBLE);
                            num_layout2.setVisibility(View.VISIBLE);
                            num_layout3.setVisibility(View.GONE);
                            num_layout4.setVisibility(View.GONE);
                            num_layout1.setText(VipUtils.getPrivilegeName1(mVipNewInfoLists.get(0).getLevelId()) + priInfos1.size() + "+");
                            num_layout2.setText(VipUtils.getPrivilegeName1(mVipNewInfoLists.get(1).getLevelId()) + priInfos2.size() + "+");
                            tequan_fenge_line1.setVisibility(View.VISIBLE);
                            tequan_fenge_line2.setVisibility(View.GONE);
                            tequan_fenge_line3.setVisibility(View.GONE);
                        } else {
                            //关闭状态
                            see_more_arrow.setImageResource(R.drawable.chaoji_icon_arrow_down);
                            tequanRW1.setVisibility(View.VISIBLE);
                            tequanRW2.setVisibility(View.GONE);
                            num_layout1.setText(VipUtils.getPrivilegeName1(mVipNewInfoLists.get(0).getLevelId()) + priInfos1.size() + "+");
                            tequanRW3.setVisibility(View.GONE);
                            tequanRW4.setVisibility(View.GONE);
                            num_layout1.setVisibility(View.VISIBLE);
                            num_layout2.setVisibility(View.GONE);
                            num_layout3.setVisibility(View.GONE);
                            num_layout4.setVisibility(View.GONE);
                            // Only row 1 is visible, so divider 1 is hidden as well.
                            tequan_fenge_line1.setVisibility(View.GONE);
                            tequan_fenge_line2.setVisibility(View.GONE);
                            tequan_fenge_line3.setVisibility(View.GONE);
                        }
                    } else {
                        // No row folds here, so both adapters get true and the see-more bar is
                        // hidden.
                        mTeQuanAdapter1.setList(VipUtils.subList1(priInfos1, priInfos2), true);
                        mTeQuanAdapter2.setList(VipUtils.subList(priInfos1, priInfos2), true);
                        see_more_layout.setVisibility(View.GONE);
                        tequanRW1.setVisibility(View.VISIBLE);
                        tequanRW2.setVisibility(View.VISIBLE);
                        num_layout1.setText(VipUtils.getPrivilegeName1(mVipNewInfoLists.get(0).getLevelId()) + priInfos1.size() + "+");
                        num_layout2.setText(VipUtils.getPrivilegeName1(mVipNewInfoLists.get(1).getLevelId()) + priInfos2.size() + "+");
                        tequanRW3.setVisibility(View.GONE);
                        tequanRW4.setVisibility(View.GONE);
                        num_layout1.setVisibility(View.VISIBLE);
                        num_layout2.setVisibility(View.VISIBLE);
                        num_layout3.setVisibility(View.GONE);
                        num_layout4.setVisibility(View.GONE);
                        tequan_fenge_line1.setVisibility(View.VISIBLE);
                        tequan_fenge_line2.setVisibility(View.GONE);
                        tequan_fenge_line3.setVisibility(View.GONE);
                    }
                } else if (mVipNewInfoLists.size() == 3) {
                    //三个等级
                    List priInfos1 = mVipNewInfoLists.get(0).getPris();
                    List priInfos2 = mVipNewInfoLists.get(1).getPris();
                    List priInfos3 = mVipNewInfoLists.get(2).getPris();
                    // For three entries, the layout depends on the third entry's levelId. If it is
                    // 4, all three rows show with no see-more. Otherwise row 3 folds.
                    if (mVipNewInfoLists.get(2).getLevelId() == 4) {
                        mTeQuanAdapter1.setList(VipUtils.subList1(priInfos1, priInfos3), true);
                        // In this sub-branch, rows 1 and 2 are built with the third entry's list
                        // as an input. In the else sub-branch, they use only the first two lists.
                        mTeQuanAdapter2.setList(VipUtils.subList(priInfos1, VipUtils.subList1(priInfos2, priInfos3)), true);
                        mTeQuanAdapter3.setList(VipUtils.subList(priInfos2, priInfos3), true);
                        tequanRW1.setVisibility(View.VISIBLE);
                        tequanRW2.setVisibility(View.VISIBLE);
                        tequanRW3.setVisibility(View.VISIBLE);
                        num_layout1.setText(VipUtils.getPrivilegeName1(mVipNewInfoLists.get(0).getLevelId()) + priInfos1.size() + "+");
                        num_layout2.setText(VipUtils.getPrivilegeName1(mVipNewInfoLists.get(1).getLevelId()) + priInfos2.size() + "+");
                        num_layout3.setText(VipUtils.getPrivilegeName1(mVipNewInfoLists.get(2).getLevelId()) + priInfos3.size() + "+");
                        num_layout1.setVisibility(View.VISIBLE);
                        num_layout2.setVisibility(View.VISIBLE);
                        num_layout3.setVisibility(View.VISIBLE);
                        tequan_fenge_line1.setVisibility(View.VISIBLE);
                        tequan_fenge_line2.setVisibility(View.VISIBLE);
                        // All three rows are always visible here, so the see-more bar is hidden.
                        see_more_layout.setVisibility(View.GONE);

                    } else {
                        // Rows 1 and 2 stay visible in both states. Only row 3 depends on
                        // isSeeMore.
                        mTeQuanAdapter1.setList(VipUtils.subList1(priInfos1, priInfos2), true);
                        mTeQuanAdapter2.setList(VipUtils.subList(priInfos1, priInfos2), true);
                        mTeQuanAdapter3.setList(VipUtils.subList(priInfos2, priInfos3), false);
                        see_more_layout.setVisibility(View.VISIBLE);
                        see_more_text.setTextColor(Color.parseColor("#F9B52B"));
                        if (isSeeMore) {
                            see_more_arrow.setImageResource(R.drawable.chaoji_icon_arrow_up);
                            //展开状态
                            tequanRW1.setVisibility(View.VISIBLE);
                            tequanRW2.setVisibility(View.VISIBLE);
                            tequanRW3.setVisibility(View.VISIBLE);
                            num_layout1.setVisibility(View.VISIBLE);
                            num_layout2.setVisibility(View.VISIBLE);
                            num_layout3.setVisibility(View.VISIBLE);
                            num_layout1.setText(VipUtils.getPrivilegeName1(mVipNewInfoLists.get(0).getLevelId()) + priInfos1.size() + "+");
                            num_layout2.setText(VipUtils.getPrivilegeName1(mVipNewInfoLists.get(1).getLevelId()) + priInfos2.size() + "+");
                            num_layout3.setText(VipUtils.getPrivilegeName1(mVipNewInfoLists.get(2).getLevelId()) + priInfos3.size() + "+");
                            tequan_fenge_line1.setVisibility(View.VISIBLE);
                            tequan_fenge_line2.setVisibility(View.VISIBLE);
                        } else {
                            //关闭状态
                            see_more_arrow.setImageResource(R.drawable.chaoji_icon_arrow_down);
                            tequanRW1.setVisibility(View.VISIBLE);
                            tequanRW2.setVisibility(View.VISIBLE);
                            num_layout1.setText(VipUtils.getPrivilegeName1(mVipNewInfoLists.get(0).getLevelId()) + priInfos1.size() + "+");
                            num_layout2.setText(VipUtils.getPrivilegeName1(mVipNewInfoLists.get(1).getLevelId()) + priInfos2.size() + "+");
                            tequanRW3.setVisibility(View.GONE);
                            num_layout1.setVisibility(View.VISIBLE);
                            num_layout2.setVisibility(View.VISIBLE);
                            num_layout3.setVisibility(View.GONE);
                            tequan_fenge_line1.setVisibility(View.VISIBLE);
                            tequan_fenge_line2.setVisibility(View.GONE);
                        }
                    }
                    // Only three entries exist, so row 4, its label and divider 3 are hidden in
                    // every sub-branch.
                    tequanRW4.setVisibility(View.GONE);
                    num_layout4.setVisibility(View.GONE);
                    tequan_fenge_line3.setVisibility(View.GONE);
                } else if (mVipNewInfoLists.size() == 4) {
                    //四个等级
                    if (ExamApplication.isVipWanNengShow) {
                        List priInfos1 = mVipNewInfoLists.get(0).getPris();
                        List priInfos2 = mVipNewInfoLists.get(1).getPris();
                        List priInfos3 = mVipNewInfoLists.get(2).getPris();
                        List priInfos4 = mVipNewInfoLists.get(3).getPris();
                        // Rows 1 to 3 are built exactly as in the three-entry case where the third
                        // levelId is 4. Row 4 is the only row that folds.
                        mTeQuanAdapter1.setList(VipUtils.subList1(priInfos1, priInfos3), true);
                        mTeQuanAdapter2.setList(VipUtils.subList(priInfos1, VipUtils.subList1(priInfos2, priInfos3)), true);
                        mTeQuanAdapter3.setList(VipUtils.subList(priInfos2, priInfos3), true);
                        mTeQuanAdapter4.setList(VipUtils.subList(priInfos3, priInfos4), false);
                        see_more_layout.setVisibility(View.VISIBLE);
                        see_more_text.setTextColor(Color.parseColor("#F9B52B"));
                        if (isSeeMore) {
                            see_more_arrow.setImageResource(R.drawable.chaoji_icon_arrow_up);
                            //展开状态
                            tequanRW1.setVisibility(View.VISIBLE);
                            tequanRW2.setVisibility(View.VISIBLE);
                            tequanRW3.setVisibility(View.VISIBLE);
                            tequanRW4.setVisibility(View.VISIBLE);
                            num_layout1.setVisibility(View.VISIBLE);
                            num_layout2.setVisibility(View.VISIBLE);
                            num_layout3.setVisibility(View.VISIBLE);
                            num_layout4.setVisibility(View.VISIBLE);
                            num_layout1.setText(VipUtils.getPrivilegeName1(mVipNewInfoLists.get(0).getLevelId()) + priInfos1.size() + "+");
                            num_layout2.setText(VipUtils.getPrivilegeName1(mVipNewInfoLists.get(1).getLevelId()) + priInfos2.size() + "+");
                            num_layout3.setText(VipUtils.getPrivilegeName1(mVipNewInfoLists.get(2).getLevelId()) + priInfos3.size() + "+");
                            num_layout4.setText(VipUtils.getPrivilegeName1(mVipNewInfoLists.get(3).getLevelId()) + priInfos4.size() + "+");
                            tequan_fenge_line1.setVisibility(View.VISIBLE);
                            tequan_fenge_line2.setVisibility(View.VISIBLE);
                            tequan_fenge_line3.setVisibility(View.VISIBLE);
                        } else {
                            //关闭状态
                            see_more_arrow.setImageResource(R.drawable.chaoji_icon_arrow_down);
                            tequanRW1.setVisibility(View.VISIBLE);
                            tequanRW2.setVisibility(View.VISIBLE);
                            tequanRW3.setVisibility(View.VISIBLE);
                            num_layout1.setText(VipUtils.getPrivilegeName1(mVipNewInfoLists.get(0).getLevelId()) + priInfos1.size() + "+");
                            num_layout2.setText(VipUtils.getPrivilegeName1(mVipNewInfoLists.get(1).getLevelId()) + priInfos2.size() + "+");
                            num_layout3.setText(VipUtils.getPrivilegeName1(mVipNewInfoLists.get(2).getLevelId()) + priInfos3.size() + "+");

                            // When collapsed, rows 1 to 3 and dividers 1 and 2 stay. Only row 4
                            // and divider 3 go away.
                            tequanRW4.setVisibility(View.GONE);
                            num_layout1.setVisibility(View.VISIBLE);
                            num_layout2.setVisibility(View.VISIBLE);
                            num_layout3.setVisibility(View.VISIBLE);
                            num_layout4.setVisibility(View.GONE);
                            tequan_fenge_line1.setVisibility(View.VISIBLE);
                            tequan_fenge_line2.setVisibility(View.VISIBLE);
                            tequan_fenge_line3.setVisibility(View.GONE);
                        }
                    } else {
                        // The fourth entry is ignored here, and the third entry's levelId chooses
                        // the layout the same way as the three-entry case above.
                        List priInfos1 = mVipNewInfoLists.get(0).getPris();
                        List priInfos2 = mVipNewInfoLists.get(1).getPris();
                        List priInfos3 = mVipNewInfoLists.get(2).getPris();
                        if (mVipNewInfoLists.get(2).getLevelId() == 4) {
                            mTeQuanAdapter1.setList(VipUtils.subList1(priInfos1, priInfos3), true);
                            mTeQuanAdapter2.setList(VipUtils.subList(priInfos1, VipUtils.subList1(priInfos2, priInfos3)), true);
                            mTeQuanAdapter3.setList(VipUtils.subList(priInfos2, priInfos3), true);
                            tequanRW1.setVisibility(View.VISIBLE);
                            tequanRW2.setVisibility(View.VISIBLE);
                            tequanRW3.setVisibility(View.VISIBLE);
                            num_layout1.setText(VipUtils.getPrivilegeName1(mVipNewInfoLists.get(0).getLevelId()) + priInfos1.size() + "+");
                            num_layout2.setText(VipUtils.getPrivilegeName1(mVipNewInfoLists.get(1).getLevelId()) + priInfos2.size() + "+");
                            num_layout3.setText(VipUtils.getPrivilegeName1(mVipNewInfoLists.get(2).getLevelId()) + priInfos3.size() + "+");
                            num_layout1.setVisibility(View.VISIBLE);
                            num_layout2.setVisibility(View.VISIBLE);
                            num_layout3.setVisibility(View.VISIBLE);
                            tequan_fenge_line1.setVisibility(View.VISIBLE);
                            tequan_fenge_line2.setVisibility(View.VISIBLE);
                            see_more_layout.setVisibility(View.GONE);

                        } else {
                            mTeQuanAdapter1.setList(VipUtils.subList1(priInfos1, priInfos2), true);
                            mTeQuanAdapter2.setList(VipUtils.subList(priInfos1, priInfos2), true);
                            mTeQuanAdapter3.setList(VipUtils.subList(priInfos2, priInfos3), false);
                            see_more_layout.setVisibility(View.VISIBLE);
                            see_more_text.setTextColor(Color.parseColor("#F9B52B"));
                            if (isSeeMore) {
                                see_more_arrow.setImageResource(R.drawable.chaoji_icon_arrow_up);
                                //展开状态
                                tequanRW1.setVisibility(View.VISIBLE);
                                tequanRW2.setVisibility(View.VISIBLE);
                                tequanRW3.setVisibility(View.VISIBLE);
                                num_layout1.setVisibility(View.VISIBLE);
                                num_layout2.setVisibility(View.VISIBLE);
                                num_layout3.setVisibility(View.VISIBLE);
                                num_layout1.setText(VipUtils.getPrivilegeName1(mVipNewInfoLists.get(0).getLevelId()) + priInfos1.size() + "+");
                                num_layout2.setText(VipUtils.getPrivilegeName1(mVipNewInfoLists.get(1).getLevelId()) + priInfos2.size() + "+");
                                num_layout3.setText(VipUtils.getPrivilegeName1(mVipNewInfoLists.get(2).getLevelId()) + priInfos3.size() + "+");
                                tequan_fenge_line1.setVisibility(View.VISIBLE);
                                tequan_fenge_line2.setVisibility(View.VISIBLE);
                            } else {
                                //关闭状态
                                see_more_arrow.setImageResource(R.drawable.chaoji_icon_arrow_down);
                                tequanRW1.setVisibility(View.VISIBLE);
                                tequanRW2.setVisibility(View.VISIBLE);
                                num_layout1.setText(VipUtils.getPrivilegeName1(mVipNewInfoLists.get(0).getLevelId()) + priInfos1.size() + "+");
                                num_layout2.setText(VipUtils.getPrivilegeName1(mVipNewInfoLists.get(1).getLevelId()) + priInfos2.size() + "+");
                                tequanRW3.setVisibility(View.GONE);
                                num_layout1.setVisibility(View.VISIBLE);
                                num_layout2.setVisibility(View.VISIBLE);
                                num_layout3.setVisibility(View.GONE);
                                tequan_fenge_line1.setVisibility(View.VISIBLE);
                                tequan_fenge_line2.setVisibility(View.GONE);
                            }
                        }
                        // Row 4 can never show on this path, whichever sub-branch ran.
                        tequanRW4.setVisibility(View.GONE);
                        num_layout4.setVisibility(View.GONE);
                        tequan_fenge_line3.setVisibility(View.GONE);
                    }
                }
                break;
            // Level 2 layouts, with their own text color and gongxun arrows. For two and three
            // entries, the split is on whether the first entry's levelId is 1.
            case 2:
                if (mVipNewInfoLists.size() == 1) {
                    List priInfos = mVipNewInfoLists.get(0).getPris();
                    mTeQuanAdapter1.setList(priInfos, true);
                    tequanRW1.setVisibility(View.VISIBLE);
                    num_layout1.setText(VipUtils.getPrivilegeName1(mVipNewInfoLists.get(0).getLevelId()) + priInfos.size() + "+");
                    tequanRW2.setVisibility(View.GONE);
                    tequanRW3.setVisibility(View.GONE);
                    tequanRW4.setVisibility(View.GONE);
                    num_layout1.setVisibility(View.VISIBLE);
                    num_layout2.setVisibility(View.GONE);
                    num_layout3.setVisibility(View.GONE);
                    num_layout4.setVisibility(View.GONE);
                    tequan_fenge_line1.setVisibility(View.GONE);
                    tequan_fenge_line2.setVisibility(View.GONE);
                    tequan_fenge_line3.setVisibility(View.GONE);
                    see_more_layout.setVisibility(View.GONE);
                } else if (mVipNewInfoLists.size() == 2) {

                    //拿到从一个等级到另一个等级，新增的权益
                    List priInfos1 = mVipNewInfoLists.get(0).getPris();
                    List priInfos2 = mVipNewInfoLists.get(1).getPris();
                    // If the first levelId is 1, both rows are derived lists, always shown, with
                    // no see-more.
                    if (mVipNewInfoLists.get(0).getLevelId() == 1) {
                        mTeQuanAdapter1.setList(VipUtils.subList1(priInfos1, priInfos2), true);
                        mTeQuanAdapter2.setList(VipUtils.subList(priInfos1, priInfos2), true);
                        tequanRW1.setVisibility(View.VISIBLE);
                        tequanRW2.setVisibility(View.VISIBLE);
                        tequanRW3.setVisibility(View.GONE);
                        tequanRW4.setVisibility(View.GONE);
                        num_layout1.setText(VipUtils.getPrivilegeName1(mVipNewInfoLists.get(0).getLevelId()) + priInfos1.size() + "+");
                        num_layout2.setText(VipUtils.getPrivilegeName1(mVipNewInfoLists.get(1).getLevelId()) + priInfos2.size() + "+");
                        num_layout1.setVisibility(View.VISIBLE);
                        num_layout2.setVisibility(View.VISIBLE);
                        num_layout3.setVisibility(View.GONE);
                        num_layout4.setVisibility(View.GONE);
                        tequan_fenge_line1.setVisibility(View.VISIBLE);
                        tequan_fenge_line2.setVisibility(View.GONE);
                        tequan_fenge_line3.setVisibility(View.GONE);
                        see_more_layout.setVisibility(View.GONE);
                    } else {

                        // Otherwise row 1 takes the full first list and row 2 folds behind
                        // see-more.
                        mTeQuanAdapter1.setList(priInfos1, true);
                        mTeQuanAdapter2.setList(VipUtils.subList(priInfos1, priInfos2), false);
                        // Only rows 1 and 2 can appear on this path. Rows 3 and 4 and dividers 2
                        // and 3 are hidden before the state check, so neither state needs to touch
                        // them.
                        tequanRW3.setVisibility(View.GONE);
                        num_layout3.setVisibility(View.GONE);
                        tequan_fenge_line2.setVisibility(View.GONE);
                        tequanRW4.setVisibility(View.GONE);
                        num_layout4.setVisibility(View.GONE);
                        tequan_fenge_line3.setVisibility(View.GONE);
                        see_more_layout.setVisibility(View.VISIBLE);
                        see_more_text.setTextColor(Color.parseColor("#FF877E"));
                        if (isSeeMore) {
                            see_more_arrow.setImageResource(R.drawable.gongxun_icon_arrow_up);
                            //展开状态
                            tequanRW1.setVisibility(View.VISIBLE);
                            tequanRW2.setVisibility(View.VISIBLE);
                            num_layout1.setText(VipUtils.getPrivilegeName1(mVipNewInfoLists.get(0).getLevelId()) + priInfos1.size() + "+");
                            num_layout2.setText(VipUtils.getPrivilegeName1(mVipNewInfoLists.get(1).getLevelId()) + priInfos2.size() + "+");
                            num_layout1.setVisibility(View.VISIBLE);
                            num_layout2.setVisibility(View.VISIBLE);
                            tequan_fenge_line1.setVisibility(View.VISIBLE);
                        } else {
                            //关闭状态
                            see_more_arrow.setImageResource(R.drawable.gongxun_icon_arrow_down);
                            tequanRW1.setVisibility(View.VISIBLE);
                            tequanRW2.setVisibility(View.GONE);
                            num_layout1.setText(VipUtils.getPrivilegeName1(mVipNewInfoLists.get(0).getLevelId()) + priInfos1.size() + "+");
                            num_layout1.setVisibility(View.VISIBLE);
                            num_layout2.setVisibility(View.GONE);
                            tequan_fenge_line1.setVisibility(View.GONE);
                        }
                    }
                } else if (mVipNewInfoLists.size() == 3) {
                    //拿到从一个等级到另一个等级，新增的权益
                    List priInfos1 = mVipNewInfoLists.get(0).getPris();
                    List priInfos2 = mVipNewInfoLists.get(1).getPris();
                    List priInfos3 = mVipNewInfoLists.get(2).getPris();
                    // Rows beyond the third are hidden up front. The see-more bar is shown for
                    // both sub-branches, unlike the two-entry case, where the levelId-1 path hides
                    // it.
                    tequanRW4.setVisibility(View.GONE);
                    num_layout4.setVisibility(View.GONE);
                    tequan_fenge_line3.setVisibility(View.GONE);
                    see_more_layout.setVisibility(View.VISIBLE);
                    see_more_text.setTextColor(Color.parseColor("#FF877E"));
                    // If the first levelId is 1, rows 1 and 2 stay visible and only row 3 folds.
                    if (mVipNewInfoLists.get(0).getLevelId() == 1) {
                        mTeQuanAdapter1.setList(VipUtils.subList1(priInfos1, priInfos2), true);
                        mTeQuanAdapter2.setList(VipUtils.subList(priInfos1, priInfos2), true);
                        mTeQuanAdapter3.setList(VipUtils.subList(priInfos2, priInfos3), false);
                        if (isSeeMore) {
                            see_more_arrow.setImageResource(R.drawable.gongxun_icon_arrow_up);
                            //展开状态
                            tequanRW1.setVisibility(View.VISIBLE);
                            tequanRW2.setVisibility(View.VISIBLE);
                            tequanRW3.setVisibility(View.VISIBLE);
                            num_layout1.setText(VipUtils.getPrivilegeName1(mVipNewInfoLists.get(0).getLevelId()) + priInfos1.size() + "+");
                            num_layout2.setText(VipUtils.getPrivilegeName1(mVipNewInfoLists.get(1).getLevelId()) + priInfos2.size() + "+");
                            num_layout3.setText(VipUtils.getPrivilegeName1(mVipNewInfoLists.get(2).getLevelId()) + priInfos3.size() + "+");
                            num_layout1.setVisibility(View.VISIBLE);
                            num_layout2.setVisibility(View.VISIBLE);
                            num_layout3.setVisibility(View.VISIBLE);
                            tequan_fenge_line1.setVisibility(View.VISIBLE);
                            tequan_fenge_line2.setVisibility(View.VISIBLE);
                        } else {
                            //关闭状态
                            see_more_arrow.setImageResource(R.drawable.gongxun_icon_arrow_down);
                            tequanRW1.setVisibility(View.VISIBLE);
                            tequanRW2.setVisibility(View.VISIBLE);
                            tequanRW3.setVisibility(View.GONE);
                            num_layout1.setText(VipUtils.getPrivilegeName1(mVipNewInfoLists.get(0).getLevelId()) + priInfos1.size() + "+");
                            num_layout2.setText(VipUtils.getPrivilegeName1(mVipNewInfoLists.get(1).getLevelId()) + priInfos2.size() + "+");
                            num_layout1.setVisibility(View.VISIBLE);
                            num_layout2.setVisibility(View.VISIBLE);
                            num_layout3.setVisibility(View.GONE);
                            tequan_fenge_line1.setVisibility(View.VISIBLE);
                            tequan_fenge_line2.setVisibility(View.GONE);
                        }
                    } else {

                        // Otherwise only row 1 stays visible, and rows 2 and 3 fold together.
                        mTeQuanAdapter1.setList(priInfos1, true);
                        mTeQuanAdapter2.setList(VipUtils.subList(priInfos1, priInfos2), false);
                        mTeQuanAdapter3.setList(VipUtils.subList(priInfos2, priInfos3), false);
                        if (isSeeMore) {
                            see_more_arrow.setImageResource(R.drawable.gongxun_icon_arrow_up);
                            //展开状态
                            tequanRW1.setVisibility(View.VISIBLE);
                            tequanRW2.setVisibility(View.VISIBLE);
                            tequanRW3.setVisibility(View.VISIBLE);
                            num_layout1.setText(VipUtils.getPrivilegeName1(mVipNewInfoLists.get(0).getLevelId()) + priInfos1.size() + "+");
                            num_layout2.setText(VipUtils.getPrivilegeName1(mVipNewInfoLists.get(1).getLevelId()) + priInfos2.size() + "+");
                            num_layout3.setText(VipUtils.getPrivilegeName1(mVipNewInfoLists.get(2).getLevelId()) + priInfos3.size() + "+");
                            num_layout1.setVisibility(View.VISIBLE);
                            num_layout2.setVisibility(View.VISIBLE);
                            num_layout3.setVisibility(View.VISIBLE);
                            tequan_fenge_line1.setVisibility(View.VISIBLE);
                            tequan_fenge_line2.setVisibility(View.VISIBLE);
                        } else {
                            //关闭状态
                            see_more_arrow.setImageResource(R.drawable.gongxun_icon_arrow_down);
                            tequanRW1.setVisibility(View.VISIBLE);
                            tequanRW2.setVisibility(View.GONE);
                            tequanRW3.setVisibility(View.GONE);
                            num_layout1.setText(VipUtils.getPrivilegeName1(mVipNewInfoLists.get(0).getLevelId()) + priInfos1.size() + "+");
                            num_layout1.setVisibility(View.VISIBLE);
                            num_layout2.setVisibility(View.GONE);
                            num_layout3.setVisibility(View.GONE);
                            tequan_fenge_line1.setVisibility(View.GONE);
                            tequan_fenge_line2.setVisibility(View.GONE);
                        }
                    }
                } else if (mVipNewInfoLists.size() == 4) {
                    // Here the flag decides whether row 4 exists. There is no levelId check on
                    // this path: rows 1 and 2 always stay visible, and rows 3 and 4 fold.
                    if (ExamApplication.isVipWanNengShow) {
                        //拿到从一个等级到另一个等级，新增的权益
                        List priInfos1 = mVipNewInfoLists.get(0).getPris();
                        List priInfos2 = mVipNewInfoLists.get(1).getPris();
                        List priInfos3 = mVipNewInfoLists.get(2).getPris();
                        List priInfos4 = mVipNewInfoLists.get(3).getPris();
                        mTeQuanAdapter1.setList(VipUtils.subList1(priInfos1, priInfos2), true);
                        mTeQuanAdapter2.setList(VipUtils.subList(priInfos1, priInfos2), true);
                        mTeQuanAdapter3.setList(VipUtils.subList(priInfos2, priInfos3), false);
                        mTeQuanAdapter4.setList(VipUtils.subList(priInfos3, priInfos4), false);
                        see_more_layout.setVisibility(View.VISIBLE);
                        see_more_text.setTextColor(Color.parseColor("#FF877E"));
                        if (isSeeMore) {
                            see_more_arrow.setImageResource(R.drawable.gongxun_icon_arrow_up);
                            //展开状态
                            tequanRW1.setVisibility(View.VISIBLE);
                            tequanRW2.setVisibility(View.VISIBLE);
                            tequanRW3.setVisibility(View.VISIBLE);
                            tequanRW4.setVisibility(View.VISIBLE);
                            num_layout1.setVisibility(View.VISIBLE);
                            num_layout2.setVisibility(View.VISIBLE);
                            num_layout3.setVisibility(View.VISIBLE);
                            num_layout4.setVisibility(View.VISIBLE);
                            num_layout1.setText(VipUtils.getPrivilegeName1(mVipNewInfoLists.get(0).getLevelId()) + priInfos1.size() + "+");
                            num_layout2.setText(VipUtils.getPrivilegeName1(mVipNewInfoLists.get(1).getLevelId()) + priInfos2.size() + "+");
                            num_layout3.setText(VipUtils.getPrivilegeName1(mVipNewInfoLists.get(2).getLevelId()) + priInfos3.size() + "+");
                            num_layout4.setText(VipUtils.getPrivilegeName1(mVipNewInfoLists.get(3).getLevelId()) + priInfos4.size() + "+");
                            tequan_fenge_line1.setVisibility(View.VISIBLE);
                            tequan_fenge_line2.setVisibility(View.VISIBLE);
                            tequan_fenge_line3.setVisibility(View.VISIBLE);
                        } else {
                            //关闭状态
                            see_more_arrow.setImageResource(R.drawable.gongxun_icon_arrow_down);
                            // When collapsed, rows 1 and 2 and divider 1 remain. Rows 3 and 4 and
                            // their dividers are hidden.
                            tequanRW1.setVisibility(View.VISIBLE);
                            tequanRW2.setVisibility(View.VISIBLE);
                            num_layout1.setText(VipUtils.getPrivilegeName1(mVipNewInfoLists.get(0).getLevelId()) + priInfos1.size() + "+");
                            num_layout2.setText(VipUtils.getPrivilegeName1(mVipNewInfoLists.get(1).getLevelId()) + priInfos2.size() + "+");

                            tequanRW3.setVisibility(View.GONE);
                            tequanRW4.setVisibility(View.GONE);
                            num_layout1.setVisibility(View.VISIBLE);
                            num_layout2.setVisibility(View.VISIBLE);
                            num_layout3.setVisibility(View.GONE);
                            num_layout4.setVisibility(View.GONE);
                            tequan_fenge_line1.setVisibility(View.VISIBLE);
                            tequan_fenge_line2.setVisibility(View.GONE);
                            tequan_fenge_line3.setVisibility(View.GONE);
                        }
                    } else {
                        //拿到从一个等级到另一个等级，新增的权益
                        List priInfos1 = mVipNewInfoLists.get(0).getPris();
                        List priInfos2 = mVipNewInfoLists.get(1).getPris();
                        List priInfos3 = mVipNewInfoLists.get(2).getPris();
                        // Row 4 and divider 3 are hidden for both sub-branches, and the see-more
                        // bar is always shown.
                        tequanRW4.setVisibility(View.GONE);
                        num_layout4.setVisibility(View.GONE);
                        tequan_fenge_line3.setVisibility(View.GONE);
                        see_more_layout.setVisibility(View.VISIBLE);
                        see_more_text.setTextColor(Color.parseColor("#FF877E"));
                        if (mVipNewInfoLists.get(0).getLevelId() == 1) {
                            mTeQuanAdapter1.setList(VipUtils.subList1(priInfos1, priInfos2), true);
                            mTeQuanAdapter2.setList(VipUtils.subList(priInfos1, priInfos2), true);
                            mTeQuanAdapter3.setList(VipUtils.subList(priInfos2, priInfos3), false);
                            if (isSeeMore) {
                                see_more_arrow.setImageResource(R.drawable.gongxun_icon_arrow_up);
                                //展开状态
                                tequanRW1.setVisibility(View.VISIBLE);
                                tequanRW2.setVisibility(View.VISIBLE);
                                tequanRW3.setVisibility(View.VISIBLE);
                                num_layout1.setText(VipUtils.getPrivilegeName1(mVipNewInfoLists.get(0).getLevelId()) + priInfos1.size() + "+");
                                num_layout2.setText(VipUtils.getPrivilegeName1(mVipNewInfoLists.get(1).getLevelId()) + priInfos2.size() + "+");
                                num_layout3.setText(VipUtils.getPrivilegeName1(mVipNewInfoLists.get(2).getLevelId()) + priInfos3.size() + "+");
                                num_layout1.setVisibility(View.VISIBLE);
                                num_layout2.setVisibility(View.VISIBLE);
                                num_layout3.setVisibility(View.VISIBLE);
                                tequan_fenge_line1.setVisibility(View.VISIBLE);
                                tequan_fenge_line2.setVisibility(View.VISIBLE);
                            } else {
                                //关闭状态
                                see_more_arrow.setImageResource(R.drawable.gongxun_icon_arrow_down);
                                tequanRW1.setVisibility(View.VISIBLE);
                                tequanRW2.setVisibility(View.VISIBLE);
                                tequanRW3.setVisibility(View.GONE);
                                num_layout1.setText(VipUtils.getPrivilegeName1(mVipNewInfoLists.get(0).getLevelId()) + priInfos1.size() + "+");
                                num_layout2.setText(VipUtils.getPrivilegeName1(mVipNewInfoLists.get(1).getLevelId()) + priInfos2.size() + "+");
                                num_layout1.setVisibility(View.VISIBLE);
                                num_layout2.setVisibility(View.VISIBLE);
                                num_layout3.setVisibility(View.GONE);
                                tequan_fenge_line1.setVisibility(View.VISIBLE);
                                tequan_fenge_line2.setVisibility(View.GONE);
                            }
                        } else {

                            mTeQuanAdapter1.setList(priInfos1, true);
                            mTeQuanAdapter2.setList(VipUtils.subList(priInfos1, priInfos2), false);
                            mTeQuanAdapter3.setList(VipUtils.subList(priInfos2, priInfos3), false);
                            if (isSeeMore) {
                                see_more_arrow.setImageResource(R.drawable.gongxun_icon_arrow_up);
                                //展开状态
                                tequanRW1.setVisibility(View.VISIBLE);
                                tequanRW2.setVisibility(View.VISIBLE);
                                tequanRW3.setVisibility(View.VISIBLE);
                                num_layout1.setText(VipUtils.getPrivilegeName1(mVipNewInfoLists.get(0).getLevelId()) + priInfos1.size() + "+");
                                num_layout2.setText(VipUtils.getPrivilegeName1(mVipNewInfoLists.get(1).getLevelId()) + priInfos2.size() + "+");
                                num_layout3.setText(VipUtils.getPrivilegeName1(mVipNewInfoLists.get(2).getLevelId()) + priInfos3.size() + "+");
                                num_layout1.setVisibility(View.VISIBLE);
                                num_layout2.setVisibility(View.VISIBLE);
                                num_layout3.setVisibility(View.VISIBLE);
                                tequan_fenge_line1.setVisibility(View.VISIBLE);
                                tequan_fenge_line2.setVisibility(View.VISIBLE);
                            } else {
                                //关闭状态
                                see_more_arrow.setImageResource(R.drawable.gongxun_icon_arrow_down);
                                tequanRW1.setVisibility(View.VISIBLE);
                                tequanRW2.setVisibility(View.GONE);
                                tequanRW3.setVisibility(View.GONE);
                                num_layout1.setText(VipUtils.getPrivilegeName1(mVipNewInfoLists.get(0).getLevelId()) + priInfos1.size() + "+");
                                num_layout1.setVisibility(View.VISIBLE);
                                num_layout2.setVisibility(View.GONE);
                                num_layout3.setVisibility(View.GONE);
                                tequan_fenge_line1.setVisibility(View.GONE);
                                tequan_fenge_line2.setVisibility(View.GONE);
                            }
                        }
                    }
                }
                break;
            // Level 1 layouts, with their own text color and qingxiang arrows. There is no levelId
            // check: row 1 always gets the full first list, and every later row folds.
            case 1:
                if (mVipNewInfoLists.size() == 1) {
                    List priInfos = mVipNewInfoLists.get(0).getPris();
                    mTeQuanAdapter1.setList(priInfos, true);
                    tequanRW1.setVisibility(View.VISIBLE);
                    // This single-entry label uses a fixed literal prefix instead of
                    // getPrivilegeName1, unlike every other label in this method.
                    num_layout1.setText("轻享" + priInfos.size() + "+");
                    tequanRW2.setVisibility(View.GONE);
                    tequanRW3.setVisibility(View.GONE);
                    tequanRW4.setVisibility(View.GONE);
                    num_layout1.setVisibility(View.VISIBLE);
                    num_layout2.setVisibility(View.GONE);
                    num_layout3.setVisibility(View.GONE);
                    num_layout4.setVisibility(View.GONE);
                    tequan_fenge_line1.setVisibility(View.GONE);
                    tequan_fenge_line2.setVisibility(View.GONE);
                    tequan_fenge_line3.setVisibility(View.GONE);
                    see_more_layout.setVisibility(View.GONE);
                } else if (mVipNewInfoLists.size() == 2) {
                    //拿到从一个等级到另一个等级，新增的权益
                    List priInfos1 = mVipNewInfoLists.get(0).getPris();
                    List priInfos2 = mVipNewInfoLists.get(1).getPris();
                    // Row 1 takes the full first list. Row 2 appears only when expanded.
                    mTeQuanAdapter1.setList(priInfos1, true);
                    mTeQuanAdapter2.setList(VipUtils.subList(priInfos1, priInfos2), false);
                    see_more_layout.setVisibility(View.VISIBLE);
                    see_more_text.setTextColor(Color.parseColor("#FFA25C"));
                    if (isSeeMore) {
                        see_more_arrow.setImageResource(R.drawable.qingxiang_icon_arrow_up);
                        //展开状态
                        tequanRW1.setVisibility(View.VISIBLE);
                        tequanRW2.setVisibility(View.VISIBLE);
                        num_layout1.setVisibility(View.VISIBLE);
                        num_layout2.setVisibility(View.VISIBLE);
                        num_layout1.setText(VipUtils.getPrivilegeName1(mVipNewInfoLists.get(0).getLevelId()) + priInfos1.size() + "+");
                        num_layout2.setText(VipUtils.getPrivilegeName1(mVipNewInfoLists.get(1).getLevelId()) + priInfos2.size() + "+");
                        tequan_fenge_line1.setVisibility(View.VISIBLE);
                    } else {
                        //关闭状态
                        see_more_arrow.setImageResource(R.drawable.qingxiang_icon_arrow_down);
                        tequanRW1.setVisibility(View.VISIBLE);
                        tequanRW2.setVisibility(View.GONE);
                        num_layout1.setVisibility(View.VISIBLE);
                        num_layout1.setText(VipUtils.getPrivilegeName1(mVipNewInfoLists.get(0).getLevelId()) + priInfos1.size() + "+");
                        num_layout2.setVisibility(View.GONE);
                        tequan_fenge_line1.setVisibility(View.GONE);
                    }
                    // Rows 3 and 4 and dividers 2 and 3 are hidden in both states, since only two
                    // entries exist.
                    tequanRW3.setVisibility(View.GONE);
                    tequanRW4.setVisibility(View.GONE);
                    num_layout3.setVisibility(View.GONE);
                    num_layout4.setVisibility(View.GONE);
                    tequan_fenge_line2.setVisibility(View.GONE);
                    tequan_fenge_line3.setVisibility(View.GONE);
                } else if (mVipNewInfoLists.size() == 3) {
                    //拿到从一个等级到另一个等级，新增的权益
                    List priInfos1 = mVipNewInfoLists.get(0).getPris();
                    List priInfos2 = mVipNewInfoLists.get(1).getPris();
                    List priInfos3 = mVipNewInfoLists.get(2).getPris();
                    // All rows after the first fold, so only row 1 shows while collapsed.
                    mTeQuanAdapter1.setList(priInfos1, true);
                    mTeQuanAdapter2.setList(VipUtils.subList(priInfos1, priInfos2), false);
                    mTeQuanAdapter3.setList(VipUtils.subList(priInfos2, priInfos3), false);
                    see_more_layout.setVisibility(View.VISIBLE);
                    see_more_text.setTextColor(Color.parseColor("#FFA25C"));
                    if (isSeeMore) {
                        see_more_arrow.setImageResource(R.drawable.qingxiang_icon_arrow_up);
                        //展开状态
                        tequanRW1.setVisibility(View.VISIBLE);
                        tequanRW2.setVisibility(View.VISIBLE);
                        tequanRW3.setVisibility(View.VISIBLE);
                        num_layout1.setVisibility(View.VISIBLE);
                        num_layout2.setVisibility(View.VISIBLE);
                        num_layout3.setVisibility(View.VISIBLE);
                        num_layout1.setText(VipUtils.getPrivilegeName1(mVipNewInfoLists.get(0).getLevelId()) + priInfos1.size() + "+");
                        num_layout2.setText(VipUtils.getPrivilegeName1(mVipNewInfoLists.get(1).getLevelId()) + priInfos2.size() + "+");
                        num_layout3.setText(VipUtils.getPrivilegeName1(mVipNewInfoLists.get(2).getLevelId()) + priInfos3.size() + "+");
                        tequan_fenge_line1.setVisibility(View.VISIBLE);
                        tequan_fenge_line2.setVisibility(View.VISIBLE);
                    } else {
                        //关闭状态
                        see_more_arrow.setImageResource(R.drawable.qingxiang_icon_arrow_down);
                        tequanRW1.setVisibility(View.VISIBLE);
                        num_layout1.setText(VipUtils.getPrivilegeName1(mVipNewInfoLists.get(0).getLevelId()) + priInfos1.size() + "+");
                        tequanRW2.setVisibility(View.GONE);
                        tequanRW3.setVisibility(View.GONE);
                        num_layout1.setVisibility(View.VISIBLE);
                        num_layout2.setVisibility(View.GONE);
                        num_layout3.setVisibility(View.GONE);
                        tequan_fenge_line1.setVisibility(View.GONE);
                        tequan_fenge_line2.setVisibility(View.GONE);
                    }
                    // Three entries never fill row 4, so it and divider 3 are hidden after either
                    // state.
                    tequanRW4.setVisibility(View.GONE);
                    num_layout4.setVisibility(View.GONE);
                    tequan_fenge_line3.setVisibility(View.GONE);
                } else if (mVipNewInfoLists.size() == 4) {
                    // With four entries, the flag decides whether row 4 is filled. Rows 2 to 4 all
                    // fold behind see-more.
                    if (ExamApplication.isVipWanNengShow) {
                        //拿到从一个等级到另一个等级，新增的权益
                        List priInfos1 = mVipNewInfoLists.get(0).getPris();
                        List priInfos2 = mVipNewInfoLists.get(1).getPris();
                        List priInfos3 = mVipNewInfoLists.get(2).getPris();
                        List priInfos4 = mVipNewInfoLists.get(3).getPris();
                        mTeQuanAdapter1.setList(priInfos1, true);
                        mTeQuanAdapter2.setList(VipUtils.subList(priInfos1, priInfos2), false);
                        mTeQuanAdapter3.setList(VipUtils.subList(priInfos2, priInfos3), false);
                        mTeQuanAdapter4.setList(VipUtils.subList(priInfos3, priInfos4), false);
                        see_more_layout.setVisibility(View.VISIBLE);
                        see_more_text.setTextColor(Color.parseColor("#FFA25C"));
                        if (isSeeMore) {
                            see_more_arrow.setImageResource(R.drawable.qingxiang_icon_arrow_up);
                            //展开状态
                            tequanRW1.setVisibility(View.VISIBLE);
                            tequanRW2.setVisibility(View.VISIBLE);
                            tequanRW3.setVisibility(View.VISIBLE);
                            tequanRW4.setVisibility(View.VISIBLE);
                            num_layout1.setVisibility(View.VISIBLE);
                            num_layout2.setVisibility(View.VISIBLE);
                            num_layout3.setVisibility(View.VISIBLE);
                            num_layout4.setVisibility(View.VISIBLE);
                            num_layout1.setText(VipUtils.getPrivilegeName1(mVipNewInfoLists.get(0).getLevelId()) + priInfos1.size() + "+");
                            num_layout2.setText(VipUtils.getPrivilegeName1(mVipNewInfoLists.get(1).getLevelId()) + priInfos2.size() + "+");
                            num_layout3.setText(VipUtils.getPrivilegeName1(mVipNewInfoLists.get(2).getLevelId()) + priInfos3.size() + "+");
                            num_layout4.setText(VipUtils.getPrivilegeName1(mVipNewInfoLists.get(3).getLevelId()) + priInfos4.size() + "+");
                            tequan_fenge_line1.setVisibility(View.VISIBLE);
                            tequan_fenge_line2.setVisibility(View.VISIBLE);
                            tequan_fenge_line3.setVisibility(View.VISIBLE);

                        } else {
                            //关闭状态
                            see_more_arrow.setImageResource(R.drawable.qingxiang_icon_arrow_down);
                            // When collapsed, only row 1 remains and every divider is hidden.
                            tequanRW1.setVisibility(View.VISIBLE);
                            num_layout1.setText(VipUtils.getPrivilegeName1(mVipNewInfoLists.get(0).getLevelId()) + priInfos1.size() + "+");
                            tequanRW2.setVisibility(View.GONE);
                            tequanRW3.setVisibility(View.GONE);
                            tequanRW4.setVisibility(View.GONE);
                            num_layout1.setVisibility(View.VISIBLE);
                            num_layout2.setVisibility(View.GONE);
                            num_layout3.setVisibility(View.GONE);
                            num_layout4.setVisibility(View.GONE);
                            tequan_fenge_line1.setVisibility(View.GONE);
                            tequan_fenge_line2.setVisibility(View.GONE);
                            tequan_fenge_line3.setVisibility(View.GONE);
                        }
                    } else {
                        //拿到从一个等级到另一个等级，新增的权益
                        List priInfos1 = mVipNewInfoLists.get(0).getPris();
                        List priInfos2 = mVipNewInfoLists.get(1).getPris();
                        List priInfos3 = mVipNewInfoLists.get(2).getPris();
                        mTeQuanAdapter1.setList(priInfos1, true);
                        mTeQuanAdapter2.setList(VipUtils.subList(priInfos1, priInfos2), false);
                        mTeQuanAdapter3.setList(VipUtils.subList(priInfos2, priInfos3), false);
                        see_more_layout.setVisibility(View.VISIBLE);
                        see_more_text.setTextColor(Color.parseColor("#FFA25C"));
                        if (isSeeMore) {
                            see_more_arrow.setImageResource(R.drawable.qingxiang_icon_arrow_up);
                            //展开状态
                            tequanRW1.setVisibility(View.VISIBLE);
                            tequanRW2.setVisibility(View.VISIBLE);
                            tequanRW3.setVisibility(View.VISIBLE);
                            num_layout1.setVisibility(View.VISIBLE);
                            num_layout2.setVisibility(View.VISIBLE);
                            num_layout3.setVisibility(View.VISIBLE);
                            num_layout1.setText(VipUtils.getPrivilegeName1(mVipNewInfoLists.get(0).getLevelId()) + priInfos1.size() + "+");
                            num_layout2.setText(VipUtils.getPrivilegeName1(mVipNewInfoLists.get(1).getLevelId()) + priInfos2.size() + "+");
                            num_layout3.setText(VipUtils.getPrivilegeName1(mVipNewInfoLists.get(2).getLevelId()) + priInfos3.size() + "+");
                            tequan_fenge_line1.setVisibility(View.VISIBLE);
                            tequan_fenge_line2.setVisibility(View.VISIBLE);
                        } else {
                            //关闭状态
                            see_more_arrow.setImageResource(R.drawable.qingxiang_icon_arrow_down);
                            tequanRW1.setVisibility(View.VISIBLE);
                            num_layout1.setText(VipUtils.getPrivilegeName1(mVipNewInfoLists.get(0).getLevelId()) + priInfos1.size() + "+");
                            tequanRW2.setVisibility(View.GONE);
                            tequanRW3.setVisibility(View.GONE);
                            num_layout1.setVisibility(View.VISIBLE);
                            num_layout2.setVisibility(View.GONE);
                            num_layout3.setVisibility(View.GONE);
                            tequan_fenge_line1.setVisibility(View.GONE);
                            tequan_fenge_line2.setVisibility(View.GONE);
                        }
                        // Row 4 can never show on this path, so it is hidden after either state.
                        tequanRW4.setVisibility(View.GONE);
                        num_layout4.setVisibility(View.GONE);
                        tequan_fenge_line3.setVisibility(View.GONE);
                    }
                }
                break;
        }
    }

    /**
     * The see-more bar is shown only where at least one row can fold. Its text color and its up or
     * down arrow are set again on every fill, and each level value uses its own color and arrow
     * pair.
     */
    private RelativeLayout see_more_layout;
    private TextView see_more_text;
    private ImageView see_more_arrow;
}
