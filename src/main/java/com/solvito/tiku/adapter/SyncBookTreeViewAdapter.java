/*
 * Shows exam sites as an expandable tree in a list, and starts practice or purchase for the row
 * the user taps. The adapter keeps a flat list of the rows now visible. Tapping a row's icon or
 * frame splices that node's direct children into the list or takes its descendants out, then
 * redraws. The practice button, beginExam and CancelDialog check VIP privilege, buy state and how
 * many questions are left before they launch a practice screen. The launch writes the chosen site,
 * the remaining count, a copy of the visible rows and refresh flags into static fields of
 * ExamApplication, which the next screen and other pages read. The isShuaTi mode (0, 1 or 2) picks
 * the button icons, the rating bar, the exam type and the target activity.
 */
package com.solvito.tiku.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.test_activity.DisplayPapersActivity;
import com.solvito.newer.tiku.test_activity.SecurePayInfo2Activity;
import com.solvito.newer.tiku.test_activity.ZDYModeActivity;
import com.solvito.newer.tiku.tools.TouristManager;
import com.solvito.tiku.info.TreeElementInfo;
import com.solvito.tiku.util.IntentUtil;
import com.solvito.tiku.util.StatisticRunnable;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.util.VipUtils;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over TreeElementInfo rows. treeElementList is the caller's own list object, not a
 * copy, so expanding and collapsing change the caller's list in place. Rows must be in display
 * order, with each node's visible descendants directly after it.
 */
public class SyncBookTreeViewAdapter extends BaseAdapter {

    /**
     * Held as an Activity, not a plain Context, because the click paths call
     * startActivityForResult, overridePendingTransition and getIntent on it.
     */
    private Activity context;
    private LayoutInflater mInflater;
    /**
     * Holds the visible rows. getCount, getView and notifyExapanded index into it. findTreeElement
     * also starts its recursive search from these rows.
     */
    public List<TreeElementInfo> treeElementList;
    /**
     * Sets the practice button's default visibility at the start of getView. The buy-state
     * branches then override it in nearly every case. It only decides the outcome for a level-1,
     * non-free row whose buy state is not -1, 0 or 1.
     */
    private boolean mFlag;
    /**
     * Holds the dialog created most recently. The dialog's own buttons dismiss it through this
     * field, so it must point at the dialog on screen.
     */
    private CancelDialog mCancelDialog;
    /**
     * Mode flag compared against 0, 1 and 2. Mode 1 shows the rating bar and launches exam type
     * 17. Mode 2 opens ZDYModeActivity from the row button. Mode 0 uses exam type 18 and checks
     * how many questions are left.
     */
    private int isShuaTi = 0;
    /**
     * Called at the start of every buy click, before the tourist check runs.
     */
    private Listener mListener;

    /**
     * Calls setData at once, so every node's buy state already matches its top-level ancestor when
     * the first row is drawn. The list must not be null, because setData reads its size.
     */
    public SyncBookTreeViewAdapter(Activity context, int height, List<TreeElementInfo> treeElementList, boolean flag,
            int isShuaTi, Listener listener) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        this.treeElementList = treeElementList;
        mFlag = flag;
        this.isShuaTi = isShuaTi;
        this.mListener = listener;
        setData();
    }

    /**
     * Swaps in a new row list and mode, then repeats the buy-state propagation. It does not call
     * notifyDataSetChanged, so the caller must do that to redraw.
     */
    public void setList(List<TreeElementInfo> treeElementList, int isShuaTi) {
        this.treeElementList = treeElementList;
        this.isShuaTi = isShuaTi;
        setData();
    }

    /**
     * Applies each row's own BuyState to that row and all nodes below it. Example: a root with
     * BuyState 1 whose children hold 0 ends with all children at 1. If an expanded child also sits
     * later in the list, its pass reapplies the value it has just inherited, so the result is the
     * same.
     */
    private void setData() {
        //根据第0层的节点设置树状结构的各节点的buyState
        for (int i = 0; i < treeElementList.size(); i++) {
            //递归设置树状list
            setBuyStateRecursive(treeElementList.get(i), treeElementList.get(i).BuyState);
        }
    }

    /**
     * Walks the tree depth-first and overwrites each node with the value passed in. A null child
     * list ends that branch.
     */
    private void setBuyStateRecursive(TreeElementInfo treeElementInfo, int parentBuyState) {
        //设置当前节点
        treeElementInfo.setBuyState(parentBuyState);
        if (treeElementInfo.getChildList() != null) {
            //设置树状结构list
            for (TreeElementInfo treeElement : treeElementInfo.getChildList()) {
                setBuyStateRecursive(treeElement, parentBuyState);
            }
        }
    }

    /*
     * 创建这个元素的ViewHolder对象
     */
    class ViewHolder {
        TextView caption;
        ImageView icon;
        View IvLine1;
        View IvLine2;
        TextView Line3;
        TextView Line4;
        Button tvBuy;
        TextView tvPractice;
        RatingBar ratingBar;
        ProgressBar progressBar;
        TextView quantity;
        View framControl;
        TextView tvTag;
    }

    /*
     * 为每个元素填充View
     */
    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {
        // Declared final because the posted Runnable and the click listeners below capture it
        // after getView returns.
        final ViewHolder holder;
        // A recycled view still shows its previous row, so every visibility, text and listener
        // below has to be set again on each call.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.new_adapter_syncbook_item, null);
            holder = new ViewHolder();
            holder.caption = convertView.findViewById(R.id.caption);
            holder.icon = convertView.findViewById(R.id.icon);
            holder.IvLine1 = convertView.findViewById(R.id.line1);
            holder.IvLine2 = convertView.findViewById(R.id.line2);
            holder.Line3 = convertView.findViewById(R.id.line3);
            holder.Line4 = convertView.findViewById(R.id.line4);
            holder.tvPractice = convertView.findViewById(R.id.btn_practice);
            holder.ratingBar = convertView.findViewById(R.id.rating);
            holder.progressBar = convertView.findViewById(R.id.progress);
            holder.quantity = convertView.findViewById(R.id.quantity);
            holder.framControl = convertView.findViewById(R.id.fram_control);
            holder.tvBuy = convertView.findViewById(R.id.btn_buy);
            holder.tvTag = convertView.findViewById(R.id.sync_item_tag);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (isShuaTi == 2) {
            Drawable rightDrawable = context.getResources().getDrawable(R.drawable.new_btn_practice_normal);
            // setCompoundDrawables draws a drawable inside its current bounds. Without this bounds
            // call the icon would have zero size and not show.
            rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
            holder.tvPractice.setCompoundDrawables(null, null, rightDrawable, null);
        } else {
            Drawable rightDrawable = context.getResources().getDrawable(R.drawable.new_btn_practice_normal);
            rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
            holder.tvPractice.setCompoundDrawables(null, null, rightDrawable, null);
        }
        // Whether the rating bar shows also changes the connector-line height computed later,
        // which takes off 16dp when the bar is GONE.
        if (isShuaTi == 1) {
            holder.ratingBar.setVisibility(View.VISIBLE);
        } else {
            holder.ratingBar.setVisibility(View.GONE);
        }
        if (mFlag) {
            holder.tvPractice.setVisibility(View.VISIBLE);
        } else {
            holder.tvPractice.setVisibility(View.GONE);
        }
        //设置折叠线
        final TreeElementInfo treeElement = treeElementList.get(position);
        TreeElementInfo nextTreeElement = null;
        if (treeElementList.size() - 1 > position) {
            nextTreeElement = treeElementList.get(position + 1);
        }

        // Expanded top-level row: the lower connector shows, because its children follow directly
        // below.
        if (treeElement.isExpanded() && treeElement.SiteLevel == 1) {
            holder.IvLine1.setVisibility(View.INVISIBLE);
            holder.IvLine2.setVisibility(View.VISIBLE);
            holder.Line3.setVisibility(View.VISIBLE);
            holder.Line4.setVisibility(View.GONE);
        }
        // Collapsed top-level row: no vertical connector, only the Line4 element.
        if (!treeElement.isExpanded() && treeElement.SiteLevel == 1) {
            //第一层的节点
            holder.IvLine1.setVisibility(View.INVISIBLE);
            holder.IvLine2.setVisibility(View.INVISIBLE);
            holder.Line3.setVisibility(View.GONE);
            holder.Line4.setVisibility(View.VISIBLE);
        }
        // Deeper rows show both connectors by default. The next block trims this for the last
        // child in a group.
        if (treeElement.SiteLevel != 1) {
            //第二层的节点
            holder.IvLine1.setVisibility(View.VISIBLE);
            holder.IvLine2.setVisibility(View.VISIBLE);
            holder.Line3.setVisibility(View.VISIBLE);
            holder.Line4.setVisibility(View.GONE);
        }
        // A collapsed child followed by a top-level row or by the end of the list closes its
        // group. Example: rows [A(1), a1(2), a2(2), B(1)] with a2 collapsed: a2 hides IvLine2 and
        // shows Line4, while a1 keeps both connectors.
        if (treeElement.SiteLevel != 1 && !treeElement.isExpanded()) {
            if (nextTreeElement == null || nextTreeElement.SiteLevel == 1) {
                holder.IvLine1.setVisibility(View.VISIBLE);
                holder.IvLine2.setVisibility(View.INVISIBLE);
                holder.Line3.setVisibility(View.GONE);
                holder.Line4.setVisibility(View.VISIBLE);
            }
        }

        // Line3 is GONE for every row, whatever the branches above set.
        holder.Line3.setVisibility(View.GONE);

        //设置-加号
        if (treeElement.isHasChild()) {
            if (treeElement.isExpanded()) {
                if (treeElement.getSiteLevel() == 1) {
                    holder.icon.setImageResource(R.drawable.new_indicator1_expand);
                } else {
                    holder.icon.setImageResource(R.drawable.new_indicator2_expand);
                }
            } else {
                if (treeElement.getSiteLevel() == 1) {
                    holder.icon.setImageResource(R.drawable.new_indicator1_fold);
                } else {
                    holder.icon.setImageResource(R.drawable.new_indicator2_fold);
                }
            }
        } else {
            holder.icon.setImageResource(R.drawable.new_indicator);
        }

        // The icon and the whole frame share the toggle. The listener keeps the position given at
        // bind time, and that position stays correct because each toggle calls
        // notifyDataSetChanged and rebinds every row.
        holder.icon.setOnClickListener(
                new TreeElementIconClickListener(this.context, treeElementList, position));
        holder.framControl.setOnClickListener(
                new TreeElementIconClickListener(this.context, treeElementList, position));

        //设置数据
        //"(第j题/共k题)"采用串联的方式
        final int userTotalQuestions = treeElement.getUserTotalQuestions();
        final int totalQuestions = treeElement.getTotalQuestions();
        String quantity =
                String.format(context.getString(R.string.tv_quantity), "" + userTotalQuestions + "", "" + totalQuestions + "");

        // Percent done, in integer math. Example: 7 of 20 gives 700/20 = 35. A total of 0 divides
        // by 1 instead of 0, so there is no exception.
        holder.progressBar.setProgress(userTotalQuestions * 100 / Math.max(totalQuestions, 1));
        int quantityStar = GetStars(treeElement.getStartCount());
        holder.ratingBar.setRating(quantityStar);
        holder.quantity.setText(quantity);
        holder.caption.setText(treeElement.getExamSiteName());
        // The tag is hidden by default. Only the expired, non-privileged level-1 branch shows it
        // again, so a recycled row never keeps an old tag.
        holder.tvTag.setVisibility(View.GONE);

        // For top-level rows, the buy and practice buttons are chosen from IsFree, the buy state
        // and VIP privilege.
        if (treeElement.getSiteLevel() == 1) {
            if (treeElement.IsFree == 0) {
                //免费
                holder.tvBuy.setVisibility(View.GONE);
                holder.tvPractice.setVisibility(View.VISIBLE);
                holder.tvTag.setVisibility(View.GONE);
                holder.tvTag.setTextColor(Color.parseColor("#999999"));
                if (isShuaTi == 2) {
                    Drawable rightPracticeDrawable = context.getResources().getDrawable(R.drawable.new_btn_practice_normal);
                    rightPracticeDrawable.setBounds(0, 0, rightPracticeDrawable.getMinimumWidth(),
                            rightPracticeDrawable.getMinimumHeight());
                    holder.tvPractice.setCompoundDrawables(null, null, rightPracticeDrawable, null);
                } else {
                    Drawable rightPracticeDrawable = context.getResources().getDrawable(R.drawable.new_btn_practice_normal);
                    rightPracticeDrawable.setBounds(0, 0, rightPracticeDrawable.getMinimumWidth(),
                            rightPracticeDrawable.getMinimumHeight());
                    holder.tvPractice.setCompoundDrawables(null, null, rightPracticeDrawable, null);
                }

            } else {
                // Buy state -1 is expired. A holder of privilege 20 can still practise and sees
                // the VIP icon. Anyone else gets the renew button and an orange "expired" tag
                // instead of the practice button.
                if (treeElement.getBuyState() == -1) {
                    if (VipUtils.hasPrivilege(20)) {
                        //已过期
                        holder.tvBuy.setVisibility(View.GONE);
                        holder.tvPractice.setVisibility(View.VISIBLE);
                        if (isShuaTi == 2) {
                            Drawable rightPracticeDrawable = context.getResources().getDrawable(R.drawable.new_vip_icon_biji);
                            rightPracticeDrawable.setBounds(0, 0, rightPracticeDrawable.getMinimumWidth(),
                                    rightPracticeDrawable.getMinimumHeight());
                            holder.tvPractice.setCompoundDrawables(null, null, rightPracticeDrawable, null);
                        } else {
                            Drawable rightPracticeDrawable = context.getResources().getDrawable(R.drawable.new_vip_icon_biji);
                            rightPracticeDrawable.setBounds(0, 0, rightPracticeDrawable.getMinimumWidth(),
                                    rightPracticeDrawable.getMinimumHeight());
                            holder.tvPractice.setCompoundDrawables(null, null, rightPracticeDrawable, null);
                        }
                    } else {
                        holder.tvBuy.setVisibility(View.VISIBLE);
                        holder.tvPractice.setVisibility(View.GONE);
                        holder.tvBuy.setBackgroundResource(R.drawable.new_renew);
                        holder.tvTag.setVisibility(View.VISIBLE);
                        holder.tvTag.setTextColor(Color.parseColor("#ff7e00"));
                        holder.tvTag.setText("已过期");
                    }
                } else if (treeElement.getBuyState() == 0) {
                    if (VipUtils.hasPrivilege(20)) {
                        holder.tvBuy.setVisibility(View.GONE);
                        holder.tvPractice.setVisibility(View.VISIBLE);
                        if (isShuaTi == 2) {
                            Drawable rightPracticeDrawable = context.getResources().getDrawable(R.drawable.new_vip_icon_biji);
                            rightPracticeDrawable.setBounds(0, 0, rightPracticeDrawable.getMinimumWidth(),
                                    rightPracticeDrawable.getMinimumHeight());
                            holder.tvPractice.setCompoundDrawables(null, null, rightPracticeDrawable, null);
                        } else {
                            Drawable rightPracticeDrawable = context.getResources().getDrawable(R.drawable.new_vip_icon_biji);
                            rightPracticeDrawable.setBounds(0, 0, rightPracticeDrawable.getMinimumWidth(),
                                    rightPracticeDrawable.getMinimumHeight());
                            holder.tvPractice.setCompoundDrawables(null, null, rightPracticeDrawable, null);
                        }
                    } else {
                        holder.tvBuy.setVisibility(View.VISIBLE);
                        holder.tvPractice.setVisibility(View.GONE);
                        holder.tvBuy.setBackgroundResource(R.drawable.new_buy);
                    }
                } else if (treeElement.getBuyState() == 1) {
                    if (VipUtils.hasPrivilege(20) && treeElement.getIsFree() == 1) {
                        holder.tvBuy.setVisibility(View.GONE);
                        holder.tvPractice.setVisibility(View.VISIBLE);
                        if (isShuaTi == 2) {
                            Drawable rightPracticeDrawable = context.getResources().getDrawable(R.drawable.new_vip_icon_biji);
                            rightPracticeDrawable.setBounds(0, 0, rightPracticeDrawable.getMinimumWidth(),
                                    rightPracticeDrawable.getMinimumHeight());
                            holder.tvPractice.setCompoundDrawables(null, null, rightPracticeDrawable, null);
                        } else {
                            Drawable rightPracticeDrawable = context.getResources().getDrawable(R.drawable.new_vip_icon_biji);
                            rightPracticeDrawable.setBounds(0, 0, rightPracticeDrawable.getMinimumWidth(),
                                    rightPracticeDrawable.getMinimumHeight());
                            holder.tvPractice.setCompoundDrawables(null, null, rightPracticeDrawable, null);
                        }
                    } else {
                        holder.tvBuy.setVisibility(View.GONE);
                        holder.tvPractice.setVisibility(View.VISIBLE);
                        if (isShuaTi == 2) {
                            Drawable rightPracticeDrawable = context.getResources().getDrawable(R.drawable.new_btn_practice_normal);
                            rightPracticeDrawable.setBounds(0, 0, rightPracticeDrawable.getMinimumWidth(),
                                    rightPracticeDrawable.getMinimumHeight());
                            holder.tvPractice.setCompoundDrawables(null, null, rightPracticeDrawable, null);
                        } else {
                            Drawable rightPracticeDrawable = context.getResources().getDrawable(R.drawable.new_btn_practice_normal);
                            rightPracticeDrawable.setBounds(0, 0, rightPracticeDrawable.getMinimumWidth(),
                                    rightPracticeDrawable.getMinimumHeight());
                            holder.tvPractice.setCompoundDrawables(null, null, rightPracticeDrawable, null);
                        }
                    }

                }
            }
        } else {
            if (treeElement.IsFree == 0) {
                //免费
                holder.tvBuy.setVisibility(View.GONE);
                holder.tvPractice.setVisibility(View.VISIBLE);
                if (isShuaTi == 2) {
                    Drawable rightPracticeDrawable = context.getResources().getDrawable(R.drawable.new_btn_practice_normal);
                    rightPracticeDrawable.setBounds(0, 0, rightPracticeDrawable.getMinimumWidth(),
                            rightPracticeDrawable.getMinimumHeight());
                    holder.tvPractice.setCompoundDrawables(null, null, rightPracticeDrawable, null);
                } else {
                    Drawable rightPracticeDrawable = context.getResources().getDrawable(R.drawable.new_btn_practice_normal);
                    rightPracticeDrawable.setBounds(0, 0, rightPracticeDrawable.getMinimumWidth(),
                            rightPracticeDrawable.getMinimumHeight());
                    holder.tvPractice.setCompoundDrawables(null, null, rightPracticeDrawable, null);
                }
            } else {
                if (treeElement.getBuyState() == -1) {
                    if (VipUtils.hasPrivilege(20)) {
                        //已过期
                        holder.tvBuy.setVisibility(View.GONE);
                        holder.tvPractice.setVisibility(View.VISIBLE);
                        if (isShuaTi == 2) {
                            Drawable rightPracticeDrawable = context.getResources().getDrawable(R.drawable.new_vip_icon_biji);
                            rightPracticeDrawable.setBounds(0, 0, rightPracticeDrawable.getMinimumWidth(),
                                    rightPracticeDrawable.getMinimumHeight());
                            holder.tvPractice.setCompoundDrawables(null, null, rightPracticeDrawable, null);
                        } else {
                            Drawable rightPracticeDrawable = context.getResources().getDrawable(R.drawable.new_vip_icon_biji);
                            rightPracticeDrawable.setBounds(0, 0, rightPracticeDrawable.getMinimumWidth(),
                                    rightPracticeDrawable.getMinimumHeight());
                            holder.tvPractice.setCompoundDrawables(null, null, rightPracticeDrawable, null);
                        }
                    } else {
                        holder.tvBuy.setVisibility(View.GONE);
                        holder.tvPractice.setVisibility(View.VISIBLE);
                        if (isShuaTi == 2) {
                            Drawable rightPracticeDrawable = context.getResources().getDrawable(R.drawable.new_btn_practice_disable);
                            rightPracticeDrawable.setBounds(0, 0, rightPracticeDrawable.getMinimumWidth(),
                                    rightPracticeDrawable.getMinimumHeight());
                            holder.tvPractice.setCompoundDrawables(null, null, rightPracticeDrawable, null);
                        } else {
                            Drawable rightPracticeDrawable = context.getResources().getDrawable(R.drawable.new_btn_practice_disable);
                            rightPracticeDrawable.setBounds(0, 0, rightPracticeDrawable.getMinimumWidth(),
                                    rightPracticeDrawable.getMinimumHeight());
                            holder.tvPractice.setCompoundDrawables(null, null, rightPracticeDrawable, null);
                        }

                    }
                } else if (treeElement.getBuyState() == 0) {
                    if (VipUtils.hasPrivilege(20)) {
                        holder.tvBuy.setVisibility(View.GONE);
                        holder.tvPractice.setVisibility(View.VISIBLE);
                        if (isShuaTi == 2) {
                            Drawable rightPracticeDrawable = context.getResources().getDrawable(R.drawable.new_vip_icon_biji);
                            rightPracticeDrawable.setBounds(0, 0, rightPracticeDrawable.getMinimumWidth(),
                                    rightPracticeDrawable.getMinimumHeight());
                            holder.tvPractice.setCompoundDrawables(null, null, rightPracticeDrawable, null);
                        } else {
                            Drawable rightPracticeDrawable = context.getResources().getDrawable(R.drawable.new_vip_icon_biji);
                            rightPracticeDrawable.setBounds(0, 0, rightPracticeDrawable.getMinimumWidth(),
                                    rightPracticeDrawable.getMinimumHeight());
                            holder.tvPractice.setCompoundDrawables(null, null, rightPracticeDrawable, null);
                        }
                    } else {
                        holder.tvBuy.setVisibility(View.GONE);
                        holder.tvPractice.setVisibility(View.VISIBLE);
                        if (isShuaTi == 2) {
                            Drawable rightPracticeDrawable = context.getResources().getDrawable(R.drawable.new_btn_practice_disable);
                            rightPracticeDrawable.setBounds(0, 0, rightPracticeDrawable.getMinimumWidth(),
                                    rightPracticeDrawable.getMinimumHeight());
                            holder.tvPractice.setCompoundDrawables(null, null, rightPracticeDrawable, null);
                        } else {
                            Drawable rightPracticeDrawable = context.getResources().getDrawable(R.drawable.new_btn_practice_disable);
                            rightPracticeDrawable.setBounds(0, 0, rightPracticeDrawable.getMinimumWidth(),
                                    rightPracticeDrawable.getMinimumHeight());
                            holder.tvPractice.setCompoundDrawables(null, null, rightPracticeDrawable, null);
                        }
                    }

                } else {
                    if (VipUtils.hasPrivilege(20)) {
                        holder.tvBuy.setVisibility(View.GONE);
                        holder.tvPractice.setVisibility(View.VISIBLE);
                        if (isShuaTi == 2) {
                            Drawable rightPracticeDrawable = context.getResources().getDrawable(R.drawable.new_vip_icon_biji);
                            rightPracticeDrawable.setBounds(0, 0, rightPracticeDrawable.getMinimumWidth(),
                                    rightPracticeDrawable.getMinimumHeight());
                            holder.tvPractice.setCompoundDrawables(null, null, rightPracticeDrawable, null);
                        } else {
                            Drawable rightPracticeDrawable = context.getResources().getDrawable(R.drawable.new_vip_icon_biji);
                            rightPracticeDrawable.setBounds(0, 0, rightPracticeDrawable.getMinimumWidth(),
                                    rightPracticeDrawable.getMinimumHeight());
                            holder.tvPractice.setCompoundDrawables(null, null, rightPracticeDrawable, null);
                        }
                    } else {
                        holder.tvBuy.setVisibility(View.GONE);
                        holder.tvPractice.setVisibility(View.VISIBLE);
                        if (isShuaTi == 2) {
                            Drawable rightPracticeDrawable = context.getResources().getDrawable(R.drawable.new_btn_practice_normal);
                            rightPracticeDrawable.setBounds(0, 0, rightPracticeDrawable.getMinimumWidth(),
                                    rightPracticeDrawable.getMinimumHeight());
                            holder.tvPractice.setCompoundDrawables(null, null, rightPracticeDrawable, null);
                        } else {
                            Drawable rightPracticeDrawable = context.getResources().getDrawable(R.drawable.new_btn_practice_normal);
                            rightPracticeDrawable.setBounds(0, 0, rightPracticeDrawable.getMinimumWidth(),
                                    rightPracticeDrawable.getMinimumHeight());
                            holder.tvPractice.setCompoundDrawables(null, null, rightPracticeDrawable, null);
                        }
                    }
                }
            }
        }

        // The buy click reports to the listener, then passes through TouristManager.onClick with
        // the values 1 and 10. The payment screen opens only if that gate calls back.
        holder.tvBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onClickBuy();
                int isVisitor = 1;
                TouristManager.onClick(context, isVisitor, 10, new TouristManager.ClickListener() {
                    @Override
                    public void onClick() {
                        MobclickAgent.onEvent(context, "V2_5_BuyStart");
                        Intent intent = new Intent(context, SecurePayInfo2Activity.class);
                        intent.putExtra("ExamSiteId", treeElement.getExamSiteId());
                        int Intent_NoticeId = -1;
                        // NoticeId and SourceType are copied from the hosting activity's launch
                        // extras, and only when present. Otherwise the defaults -1 and 100 go only
                        // to the statistics task.
                        Bundle oldExtra = context.getIntent().getExtras();
                        if (oldExtra != null) {
                            if (oldExtra.containsKey("NoticeId")) {
                                Intent_NoticeId = oldExtra.getInt("NoticeId");
                                intent.putExtra("NoticeId", Intent_NoticeId);
                            }
                        }
                        int Intent_SourceType = 100;
                        if (oldExtra != null) {
                            if (oldExtra.containsKey("SourceType")) {
                                Intent_SourceType = oldExtra.getInt("SourceType");
                                intent.putExtra("SourceType", Intent_SourceType);
                            }
                        }
                        intent.putExtra("Channel", 10);

                        // Hands the statistics report to Utils.executeTask before the payment
                        // screen starts.
                        Utils.executeTask(
                                new StatisticRunnable(context, 10, Intent_NoticeId,
                                        3, Intent_SourceType));
                        // Uses request code 273, so the hosting activity receives the payment
                        // result in onActivityResult.
                        context.startActivityForResult(intent, 273);
                        context.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
                        // 刷新我的课程
                        ExamApplication.goRefreshVedio = true;
                        ExamApplication.goRefreshHandout = true;
                        // 刷新讲义练习
                        ExamApplication.goRefreshSyncExercise = true;

                    }
                });
            }
        });

        // Practice click. The privileged branch skips the buy-state checks, and the other branch
        // toasts and stops for an unbought or expired paid node. Both then run the same
        // remaining-count checks and the same mode-specific launch.
        holder.tvPractice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (VipUtils.hasPrivilege(20)) {
                    // In mode 0, a node with no questions left opens the completion dialog instead
                    // of a session.
                    if (isShuaTi == 1 || isShuaTi == 2) {
                    } else {
                        if (totalQuestions - userTotalQuestions == 0) {
                            mCancelDialog = new CancelDialog(context, true, 0, treeElement, isShuaTi);
                            mCancelDialog.show();
                            return;
                        }
                    }

                    // The "almost done" dialog is only for mode 0, level-1 rows with more than 15
                    // questions and at most 15 left. Example: total 40, done 30 leaves 10, so the
                    // dialog shows 10. Done 20 leaves 20 and launches directly. A total of 12
                    // never shows it.
                    if (isShuaTi == 1 || isShuaTi == 2 || treeElement.getSiteLevel() != 1
                            || (totalQuestions - userTotalQuestions) > 15
                            || totalQuestions <= 15) {

                    } else {
                        // The count is already known to be at most 15. A negative value, meaning
                        // more done than the total, is shown as finished.
                        if ((totalQuestions - userTotalQuestions) <= 0) {
                            mCancelDialog = new CancelDialog(context, true, 0, treeElement, isShuaTi);
                        } else {
                            mCancelDialog = new CancelDialog(context, false,
                                    totalQuestions - userTotalQuestions, treeElement, isShuaTi);
                        }
                        mCancelDialog.show();
                        return;
                    }
                    // Mode 0 goes through the tourist gate with the values 5 and haveFinishedData
                    // and the trailing 1. The practice screen opens only from the callback.
                    if (isShuaTi == 0) {
                        int isVisitor = 1;
                        // True when TouristManager's static exercise count has reached or passed
                        // its total. The gate uses it when deciding whether to call back.
                        final boolean haveFinishedData =
                                TouristManager.mTotalExerciseNum <= TouristManager.mExerciseNum;
                        TouristManager.onClick(context, isVisitor, 5, haveFinishedData, new TouristManager.ClickListener() {

                            @Override
                            public void onClick() {
                                Bundle bundle = new Bundle();
                                bundle.putInt("SubjectID", treeElement.getSubjectId());
                                bundle.putString("DisplayTitle", treeElement.getExamSiteName());
                                bundle.putString("ParseMark", "SpecialExercisePaperResult");
                                bundle.putInt("ExamSiteId", treeElement.getExamSiteId());
                                bundle.putInt("IsReset", 0);
                                // Stores the remaining and total counts in static fields for the
                                // practice screen.
                                ExamApplication.shengYuTiShu =
                                        treeElement.TotalQuestions - treeElement.UserTotalQuestions;
                                ExamApplication.oldShengYuTiShu = treeElement.TotalQuestions;
                                bundle.putInt("ExamType", 18);
                                //设置当前的id
                                ExamApplication.currentId0 = treeElement.getExamSiteId();
                                ExamApplication.currentId = treeElement.getExamSiteId();
                                if (treeElement.getSiteLevel() == 1) {
                                    ExamApplication.tag = 0;
                                } else {
                                    ExamApplication.tag = 1;
                                }
                                Intent intent = new Intent(context, DisplayPapersActivity.class);
                                intent.putExtras(bundle);
                                //组装treeElementList
                                ExamApplication.treeElementList0 = new ArrayList<>();
                                for (int i = 0; i < treeElementList.size(); i++) {
                                    ExamApplication.treeElementList0.add(treeElementList.get(i));
                                }
                                ExamApplication.treeElementList = ExamApplication.treeElementList0;
                                // Request code 546 sends the practice result back to the hosting
                                // activity.
                                context.startActivityForResult(intent, 546);
                                context.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
                                // 智能提示弹窗
                                ExamApplication.bShowFirst = true;
                                // 打开我的课程，刷新数据
                                ExamApplication.goRefreshVedio = true;
                                // 刷新讲义
                                ExamApplication.goRefreshSyncExercise = true;
                            }
                        }, 1);
                    } else if (isShuaTi == 1) {
                        int isVisitor = 1;
                        final boolean haveFinishedData =
                                TouristManager.mTotalExerciseNum <= TouristManager.mExerciseNum;
                        TouristManager.onClick(context, isVisitor, 5, haveFinishedData, new TouristManager.ClickListener() {

                            @Override
                            public void onClick() {
                                Bundle bundle = new Bundle();
                                bundle.putInt("SubjectID", treeElement.getSubjectId());
                                bundle.putString("DisplayTitle", treeElement.getExamSiteName());
                                bundle.putString("ParseMark", "SpecialExercisePaperResult");
                                bundle.putInt("ExamSiteId", treeElement.getExamSiteId());
                                bundle.putInt("ExamType", 17);
                                Intent intent = new Intent(context, DisplayPapersActivity.class);
                                intent.putExtras(bundle);
                                //组装treeElementList
                                ExamApplication.treeElementList0 = new ArrayList<>();
                                for (int i = 0; i < treeElementList.size(); i++) {
                                    ExamApplication.treeElementList0.add(treeElementList.get(i));
                                }
                                ExamApplication.treeElementList = ExamApplication.treeElementList0;
                                context.startActivityForResult(intent, 546);
                                context.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
                            }
                        }, 1);
                    } else if (isShuaTi == 2) {
                        int isVisitor = 1;
                        final boolean haveFinishedData =
                                TouristManager.mTotalExerciseNum <= TouristManager.mExerciseNum;
                        TouristManager.onClick(context, isVisitor, 5, haveFinishedData, new TouristManager.ClickListener() {

                            @Override
                            public void onClick() {
                                Intent intent = new Intent(context, ZDYModeActivity.class);
                                intent.putExtra("examSiteId", treeElement.getExamSiteId());
                                intent.putExtra("ExamSiteName", treeElement.getExamSiteName());
                                intent.putExtra("PreparentSiteName", treeElement.PreparentSiteName);
                                intent.putExtra("parentSiteName", treeElement.parentSiteName);
                                intent.putExtra("type", 300);
                                intent.putExtra("SubjectID", treeElement.getSubjectId());
                                context.startActivity(intent);
                            }
                        }, 1);

                    }
                } else {

                        if (VipUtils.hasPrivilege(20)) {

                        } else {
                            // Without privilege, a paid node (IsFree 1) is blocked with a "buy
                            // first" toast in state 0 and a "renew" toast in state -1. Any other
                            // state continues.
                            if (treeElement.getIsFree() == 1 && treeElement.getBuyState() == 0) {
                                MyToast.show(context, "亲，请先购买~", Toast.LENGTH_SHORT);
                                return;
                            } else if (treeElement.getIsFree() == 1
                                    && treeElement.getBuyState() == -1) {
                                MyToast.show(context, "已过期，请续费", Toast.LENGTH_SHORT);
                                return;
                            }
                        }
                        // Same completion check as the privileged branch: mode 0 with nothing left
                        // opens the finished dialog.
                        if (isShuaTi == 1 || isShuaTi == 2) {
                        } else {
                            if (totalQuestions - userTotalQuestions == 0) {
                                mCancelDialog = new CancelDialog(context, true, 0, treeElement, isShuaTi);
                                mCancelDialog.show();
                                return;
                            }
                        }


                    // Same 15-question rule as the privileged branch: a level-1 row in mode 0,
                    // total above 15, at most 15 left.
                    if (isShuaTi == 1 || isShuaTi == 2 || treeElement.getSiteLevel() != 1
                            || (totalQuestions - userTotalQuestions) > 15
                            || totalQuestions <= 15) {

                        } else {
                            if ((totalQuestions - userTotalQuestions) <= 0) {
                                mCancelDialog = new CancelDialog(context, true, 0, treeElement, isShuaTi);
                            } else {
                                mCancelDialog = new CancelDialog(context, false,
                                        totalQuestions - userTotalQuestions, treeElement, isShuaTi);
                            }
                            mCancelDialog.show();
                            return;
                        }

                    // The launches below match the privileged branch, field for field, in each
                    // mode.
                    if (isShuaTi == 0) {
                        int isVisitor = 1;
                        final boolean haveFinishedData =
                                TouristManager.mTotalExerciseNum <= TouristManager.mExerciseNum;
                        TouristManager.onClick(context, isVisitor, 5, haveFinishedData, new TouristManager.ClickListener() {

                            @Override
                            public void onClick() {
                                Bundle bundle = new Bundle();
                                bundle.putInt("SubjectID", treeElement.getSubjectId());
                                bundle.putString("DisplayTitle", treeElement.getExamSiteName());
                                bundle.putString("ParseMark", "SpecialExercisePaperResult");
                                bundle.putInt("ExamSiteId", treeElement.getExamSiteId());
                                bundle.putInt("IsReset", 0);
                                ExamApplication.shengYuTiShu =
                                        treeElement.TotalQuestions - treeElement.UserTotalQuestions;
                                ExamApplication.oldShengYuTiShu = treeElement.TotalQuestions;
                                bundle.putInt("ExamType", 18);
                                //设置当前的id
                                ExamApplication.currentId0 = treeElement.getExamSiteId();
                                ExamApplication.currentId = treeElement.getExamSiteId();
                                if (treeElement.getSiteLevel() == 1) {
                                    ExamApplication.tag = 0;
                                } else {
                                    ExamApplication.tag = 1;
                                }
                                Intent intent = new Intent(context, DisplayPapersActivity.class);
                                intent.putExtras(bundle);
                                //组装treeElementList
                                ExamApplication.treeElementList0 = new ArrayList<>();
                                for (int i = 0; i < treeElementList.size(); i++) {
                                    ExamApplication.treeElementList0.add(treeElementList.get(i));
                                }
                                ExamApplication.treeElementList = ExamApplication.treeElementList0;
                                context.startActivityForResult(intent, 546);
                                context.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
                                // 智能提示弹窗
                                ExamApplication.bShowFirst = true;
                                // 打开我的课程，刷新数据
                                ExamApplication.goRefreshVedio = true;
                                // 刷新讲义
                                ExamApplication.goRefreshSyncExercise = true;
                            }
                        }, 1);
                    } else if (isShuaTi == 1) {
                        int isVisitor = 1;
                        final boolean haveFinishedData =
                                TouristManager.mTotalExerciseNum <= TouristManager.mExerciseNum;
                        TouristManager.onClick(context, isVisitor, 5, haveFinishedData, new TouristManager.ClickListener() {

                            @Override
                            public void onClick() {
                                Bundle bundle = new Bundle();
                                bundle.putInt("SubjectID", treeElement.getSubjectId());
                                bundle.putString("DisplayTitle", treeElement.getExamSiteName());
                                bundle.putString("ParseMark", "SpecialExercisePaperResult");
                                bundle.putInt("ExamSiteId", treeElement.getExamSiteId());
                                bundle.putInt("ExamType", 17);
                                Intent intent = new Intent(context, DisplayPapersActivity.class);
                                intent.putExtras(bundle);
                                //组装treeElementList
                                ExamApplication.treeElementList0 = new ArrayList<>();
                                for (int i = 0; i < treeElementList.size(); i++) {
                                    ExamApplication.treeElementList0.add(treeElementList.get(i));
                                }
                                ExamApplication.treeElementList = ExamApplication.treeElementList0;
                                context.startActivityForResult(intent, 546);
                                context.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
                            }
                        }, 1);
                    } else if (isShuaTi == 2) {
                        int isVisitor = 1;
                        final boolean haveFinishedData =
                                TouristManager.mTotalExerciseNum <= TouristManager.mExerciseNum;
                        TouristManager.onClick(context, isVisitor, 5, haveFinishedData, new TouristManager.ClickListener() {

                            @Override
                            public void onClick() {
                                Intent intent = new Intent(context, ZDYModeActivity.class);
                                intent.putExtra("examSiteId", treeElement.getExamSiteId());
                                intent.putExtra("ExamSiteName", treeElement.getExamSiteName());
                                intent.putExtra("PreparentSiteName", treeElement.PreparentSiteName);
                                intent.putExtra("parentSiteName", treeElement.parentSiteName);
                                intent.putExtra("type", 300);
                                intent.putExtra("SubjectID", treeElement.getSubjectId());
                                context.startActivity(intent);
                            }
                        }, 1);

                    }
                }

            }
        });

        //分割线
        holder.framControl.post(new Runnable() {

            @Override
            public void run() {
                int height;
                // A height of -1 means not yet measured. The first value is cached on the node, so
                // later visibility changes on this row do not resize the line.
                if (treeElement.getHeight() == -1) {
                    // Example at one pixel per dp: quantity 20, caption 24, progress 4, rating and
                    // tag GONE gives 61+20+24+4-16 = 93. Taking off 17 and an icon height of 30
                    // leaves 46.
                    height = getHeight() - Utils.dip2px(context, 17) - holder.icon.getHeight();
                    treeElement.setHeight(height);
                } else {
                    height = treeElement.getHeight();
                }

                ViewGroup.LayoutParams params = holder.IvLine2.getLayoutParams();
                params.height = height;
                holder.IvLine2.setLayoutParams(params);
            }

            // Sums a fixed 61dp and the visible text, progress and tag heights. It takes off 16dp
            // when the rating bar is hidden.
            private int getHeight() {
                int height = 0;
                height = Utils.dip2px(context, 61);
                height += holder.quantity.getHeight();
                height += holder.caption.getHeight();
                if (holder.progressBar.getVisibility() != View.GONE) {
                    height += holder.progressBar.getHeight();
                }
                if (holder.ratingBar.getVisibility() != View.GONE) {
                    height += holder.ratingBar.getHeight();
                } else {
                    height -= Utils.dip2px(context, 16);
                }
                if (holder.tvTag.getVisibility() != View.GONE) {
                    height += holder.tvTag.getHeight();
                }
                return height;
            }
        });

        return convertView;
    }

    /*
     * 改变折叠状态下的List的大小 参数 ：position 改变某一节点的值
     */
    public void notifyExapanded(int expandPosition) {
        // An index past the end does nothing, which covers taps that arrive after the list has
        // shrunk.
        if (treeElementList.size() <= expandPosition) {
            return;
        }
        /*
         * 判断节点属于展开状态 --> 关闭 --> 删除所有子孙节点(treeElementList中只删除可视的)
         */
        if (treeElementList.get(expandPosition).isExpanded()) {
            treeElementList.get(expandPosition).setExpanded(false);
            TreeElementInfo temp = treeElementList.get(expandPosition);
            ArrayList<TreeElementInfo> toBeDeleted = new ArrayList<TreeElementInfo>();
            int i = expandPosition + 1;
            while (i < treeElementList.size() && temp.getLevel() < treeElementList.get(i).getLevel()) {
                toBeDeleted.add(treeElementList.get(i));
                i++;
            }
            // removeAll removes by equals, so a row equal to one being removed, anywhere else in
            // the list, would go as well.
            treeElementList.removeAll(toBeDeleted);

            // Renumbers every row after the changed one so each stored position equals its new
            // index.
            for (int k = expandPosition + 1; k < treeElementList.size(); k++) {
                treeElementList.get(k).setPosition(k);
            }
        } else {
            /*
             * 判断节点属于关闭状态 --> 展开 --> 添加所有子节点
             */
            TreeElementInfo temp = treeElementList.get(expandPosition);
            temp.setExpanded(true);
            int templevel = temp.getLevel() + 1;
            // The child list must be a non-null ArrayList, otherwise the cast or size call throws.
            // Callers reach this only for nodes that report children.
            ArrayList<TreeElementInfo> added = (ArrayList<TreeElementInfo>) temp.getChildList();
            for (int k = 0; k < added.size(); k++) {
                added.get(k).setLevel(templevel);
                added.get(k).setExpanded(false);
                treeElementList.add(expandPosition + k + 1, added.get(k));
            }
            // Example: re-expanding A in [A, B] gives [A, a1, a2, B], and positions 1 to 3 are
            // rewritten.
            for (int k = expandPosition + 1; k < treeElementList.size(); k++) {
                treeElementList.get(k).setPosition(k);
            }
        }
    }

    @Override
    public int getCount() {
        return treeElementList.size();
    }

    /**
     * Returns the position, not the node. Callers must read treeElementList themselves.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Starts practice for a site given by id, from outside the list. type acts as the mode here.
     * Unlike the row button, this path has no tourist gate and launches directly.
     */
    public void beginExam(final int type, final int ExamSiteId) {
        // 刷新讲义
        ExamApplication.goRefreshSyncExercise = true;
        // Searches the whole tree, including collapsed children. An unknown id shows a toast and
        // stops.
        final TreeElementInfo treeElement = findTreeElement(treeElementList, ExamSiteId);
        if (treeElement == null) {
            MyToast.show(context, "停用", Toast.LENGTH_SHORT);
            return;
        }
        final int userTotalQuestions = treeElement.getUserTotalQuestions();
        final int totalQuestions = treeElement.getTotalQuestions();

        if (VipUtils.hasPrivilege(20)) {

            // Only mode 0 with zero questions left opens the completion dialog. Other modes, or
            // any count left, go on.
            if(type == 1 || type == 2 ||(totalQuestions - userTotalQuestions) != 0) {

            } else {
                mCancelDialog = new CancelDialog(this.context, true, 0, treeElement, type);
                mCancelDialog.show();
                return;
            }

        } else {

            // Without privilege, a paid node that is unbought or expired is stopped with a toast
            // before any dialog.
            if (treeElement.getIsFree() == 1 && treeElement.getBuyState() == 0) {
                MyToast.show(context, "亲，请先购买~", Toast.LENGTH_SHORT);
                return;
            } else if (treeElement.getIsFree() == 1 && treeElement.getBuyState() == -1) {
                MyToast.show(context, "已过期，请续费", Toast.LENGTH_SHORT);

                return;
            }
            if(type == 1 || type == 2 ||(totalQuestions - userTotalQuestions) != 0) {

            } else {
                mCancelDialog = new CancelDialog(this.context, true, 0, treeElement, type);
                mCancelDialog.show();
                return;
            }
        }

        // Same rule as the row button: for a type-0 level-1 node with a total over 15, at most 15
        // left opens the remaining-count dialog.
        if (type == 1 || type == 2 || treeElement.getSiteLevel() != 1 || (totalQuestions - userTotalQuestions) > 15
                || totalQuestions <= 15) {

        } else {
            if ((totalQuestions - userTotalQuestions) <= 0) {
                mCancelDialog = new CancelDialog(this.context, true, 0, treeElement, type);
            } else {
                mCancelDialog =
                        new CancelDialog(this.context, false, totalQuestions - userTotalQuestions, treeElement, type);
            }
            mCancelDialog.show();
            return;
        }

        Bundle bundle = new Bundle();
        // Type 0 launches exam type 18, type 1 launches 17, and type 2 launches 26 in analysis
        // mode. Any other type launches nothing.
        if (type == 0) {
            bundle.putInt("SubjectID", treeElement.getSubjectId());
            bundle.putString("DisplayTitle", treeElement.getExamSiteName());
            bundle.putString("ParseMark", "SpecialExercisePaperResult");
            bundle.putInt("ExamSiteId", treeElement.getExamSiteId());
            bundle.putInt("IsReset", 0);
            ExamApplication.shengYuTiShu = treeElement.TotalQuestions - treeElement.UserTotalQuestions;
            ExamApplication.oldShengYuTiShu = treeElement.TotalQuestions;
            bundle.putInt("ExamType", 18);
            //设置当前的id
            ExamApplication.currentId0 = treeElement.getExamSiteId();
            ExamApplication.currentId = treeElement.getExamSiteId();
            if (treeElement.getSiteLevel() == 1) {
                ExamApplication.tag = 0;
            } else {
                ExamApplication.tag = 1;
            }
            Intent intent = new Intent(context, DisplayPapersActivity.class);
            intent.putExtras(bundle);
            //组装treeElementList
            ExamApplication.treeElementList0 = new ArrayList<>();
            for (int i = 0; i < treeElementList.size(); i++) {
                ExamApplication.treeElementList0.add(treeElementList.get(i));
            }
            ExamApplication.treeElementList = ExamApplication.treeElementList0;
            context.startActivityForResult(intent, 546);
            context.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
            // 智能提示弹窗
            ExamApplication.bShowFirst = true;
            // 打开我的课程，刷新数据
            ExamApplication.goRefreshVedio = true;
            // 刷新讲义
            ExamApplication.goRefreshSyncExercise = true;

        } else if (type == 1) {
            bundle.putInt("SubjectID", treeElement.getSubjectId());
            bundle.putString("DisplayTitle", treeElement.getExamSiteName());
            bundle.putString("ParseMark", "SpecialExercisePaperResult");
            bundle.putInt("ExamSiteId", treeElement.getExamSiteId());
            bundle.putInt("ExamType", 17);
            Intent intent = new Intent(context, DisplayPapersActivity.class);
            intent.putExtras(bundle);
            //组装treeElementList
            ExamApplication.treeElementList0 = new ArrayList<>();
            for (int i = 0; i < treeElementList.size(); i++) {
                ExamApplication.treeElementList0.add(treeElementList.get(i));
            }
            ExamApplication.treeElementList = ExamApplication.treeElementList0;
            context.startActivityForResult(intent, 546);
            context.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
        } else if (type == 2) {
            bundle.putInt("SubjectID", treeElement.getSubjectId());
            bundle.putString("DisplayTitle", treeElement.getExamSiteName());
            bundle.putString("ParseMark", "SpecialExercisePaperResult");
            bundle.putInt("ExamSiteId", treeElement.getExamSiteId());
            bundle.putInt("IsReset", 0);
            ExamApplication.shengYuTiShu = treeElement.TotalQuestions - treeElement.UserTotalQuestions;
            ExamApplication.oldShengYuTiShu = treeElement.TotalQuestions;
            bundle.putInt("ExamType", 26);
            bundle.putBoolean("AnalysisModle", true);
            //设置当前的id
            ExamApplication.currentId0 = treeElement.getExamSiteId();
            ExamApplication.currentId = treeElement.getExamSiteId();
            if (treeElement.getSiteLevel() == 1) {
                ExamApplication.tag = 0;
            } else {
                ExamApplication.tag = 1;
            }
            Intent intent = new Intent(context, DisplayPapersActivity.class);
            intent.putExtras(bundle);
            //组装treeElementList
            ExamApplication.treeElementList0 = new ArrayList<>();
            for (int i = 0; i < treeElementList.size(); i++) {
                ExamApplication.treeElementList0.add(treeElementList.get(i));
            }
            ExamApplication.treeElementList = ExamApplication.treeElementList0;
            context.startActivityForResult(intent, 546);
            context.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
            // 智能提示弹窗
            ExamApplication.bShowFirst = true;
            // 打开我的课程，刷新数据
            ExamApplication.goRefreshVedio = true;
            // 刷新讲义
            ExamApplication.goRefreshSyncExercise = true;
        }
    }

    /**
     * Confirmation dialog. In "over" mode it offers a fresh attempt at the node. Otherwise it
     * shows the remaining count and offers to go on. It keeps the node so its buttons can launch
     * without the list.
     */
    class CancelDialog extends Dialog implements View.OnClickListener {

        TextView tvNegative;
        TextView tvPositive;
        boolean bOver = false;
        int number = 0;
        TreeElementInfo treeElement;
        Activity content;

        /**
         * The window is set to full-screen size and given no title before the content view is set.
         * The isShuaTi argument only picks the button text.
         */
        public CancelDialog(Activity context, boolean over, int number, TreeElementInfo treeElement, int isShuaTi) {
            super(context, R.style.upgrade_dialog);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            bOver = over;
            this.number = number;
            this.treeElement = treeElement;
            setContentView(R.layout.new_view_dialog);
            TextView tv_message = findViewById(R.id.tv_message);
            TextView btn_negative = findViewById(R.id.btn_negative);
            TextView btn_positive = findViewById(R.id.btn_positive);
            if (over) {
                if (treeElement.getSiteLevel() == 1) {
                    tv_message.setText("恭喜您：本章节已经做完，\n距离成功又进了一步！");
                } else {
                    tv_message.setText("恭喜您：本小节已经做完，\n距离成功又进了一步！");
                }
                btn_negative.setText("取消");
                btn_positive.setText("再刷一次");
            } else {
                // The remaining count is inserted into HTML, so it is shown in its own colour
                // between the two lines of text.
                tv_message.setText(Html.fromHtml("提醒您：还剩  " + "<font color='#ff8800'>" + number
                        + " </font>" + "道题" + "<br>" + "马上达到终点，加油！"));
                btn_negative.setText("取消");
                btn_positive.setText("继续做题");
                if (isShuaTi == 2) {
                    btn_positive.setText("继续看题");
                } else {
                    btn_positive.setText("继续做题");
                }
            }
            // Taps outside the dialog do not close it. Back, and the two buttons, still do.
            this.setCanceledOnTouchOutside(false);
            this.content = context;
            findViewById();
        }

        /**
         * This no-argument overload finds the two buttons again and routes both clicks to onClick
         * below.
         */
        private void findViewById() {
            tvNegative = (TextView) this.findViewById(R.id.btn_negative);
            tvPositive = (TextView) this.findViewById(R.id.btn_positive);
            tvNegative.setOnClickListener(this);
            tvPositive.setOnClickListener(this);
        }

        /**
         * The negative button only dismisses. The positive one sets the refresh flag, dismisses,
         * then branches on whether the node is finished, on privilege, and on the adapter's
         * isShuaTi field, not the constructor argument.
         */
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.btn_negative) {
                    mCancelDialog.dismiss();
            } else if (id == R.id.btn_positive) {
                    // 刷新讲义
                    ExamApplication.goRefreshSyncExercise = true;
                    mCancelDialog.dismiss();
                    // Finished: every launch sends IsReset 1 and sets the remaining count to the
                    // full total, because the attempt starts over.
                    if (bOver) {
                        if (VipUtils.hasPrivilege(20)) {
                            if (isShuaTi == 0) {
                                int isVisitor = 1;
                                final boolean haveFinishedData =
                                        TouristManager.mTotalExerciseNum <= TouristManager.mExerciseNum;
                                TouristManager.onClick(context, isVisitor, 5, haveFinishedData, new TouristManager.ClickListener() {

                                    @Override
                                    public void onClick() {
                                        Bundle bundle = new Bundle();
                                        bundle.putInt("SubjectID", treeElement.getSubjectId());
                                        bundle.putString("DisplayTitle", treeElement.getExamSiteName());
                                        bundle.putString("ParseMark", "SpecialExercisePaperResult");
                                        bundle.putInt("ExamSiteId", treeElement.getExamSiteId());
                                        //IsReset  1 表示需要重做
                                        bundle.putInt("IsReset", 1);
                                        ExamApplication.shengYuTiShu = treeElement.TotalQuestions;
                                        ExamApplication.oldShengYuTiShu = treeElement.TotalQuestions;
                                        bundle.putInt("ExamType", 18);
                                        //设置当前的id
                                        ExamApplication.currentId0 = treeElement.getExamSiteId();
                                        ExamApplication.currentId = treeElement.getExamSiteId();
                                        if (treeElement.getSiteLevel() == 1) {
                                            ExamApplication.tag = 0;
                                        } else {
                                            ExamApplication.tag = 1;
                                        }
                                        Intent intent = new Intent(context, DisplayPapersActivity.class);
                                        intent.putExtras(bundle);
                                        //组装treeElementList
                                        ExamApplication.treeElementList0 = new ArrayList<>();
                                        for (int i = 0; i < treeElementList.size(); i++) {
                                            ExamApplication.treeElementList0.add(treeElementList.get(i));
                                        }
                                        ExamApplication.treeElementList = ExamApplication.treeElementList0;
                                        context.startActivityForResult(intent, 546);
                                        context.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
                                        // 智能提示弹窗
                                        ExamApplication.bShowFirst = true;
                                        // 打开我的课程，刷新数据
                                        ExamApplication.goRefreshVedio = true;
                                        // 刷新讲义
                                        ExamApplication.goRefreshSyncExercise = true;
                                    }
                                }, 1);
                            } else if (isShuaTi == 1) {
                                int isVisitor = 1;
                                final boolean haveFinishedData =
                                        TouristManager.mTotalExerciseNum <= TouristManager.mExerciseNum;
                                TouristManager.onClick(context, isVisitor, 5, haveFinishedData, new TouristManager.ClickListener() {

                                    @Override
                                    public void onClick() {
                                        Bundle bundle = new Bundle();
                                        bundle.putInt("SubjectID", treeElement.getSubjectId());
                                        bundle.putString("DisplayTitle", treeElement.getExamSiteName());
                                        //IsReset  1 表示需要重做
                                        bundle.putInt("IsReset", 1);
                                        bundle.putString("ParseMark", "SpecialExercisePaperResult");
                                        bundle.putInt("ExamSiteId", treeElement.getExamSiteId());
                                        bundle.putInt("ExamType", 17);
                                        Intent intent = new Intent(context, DisplayPapersActivity.class);
                                        intent.putExtras(bundle);
                                        //组装treeElementList
                                        ExamApplication.treeElementList0 = new ArrayList<>();
                                        for (int i = 0; i < treeElementList.size(); i++) {
                                            ExamApplication.treeElementList0.add(treeElementList.get(i));
                                        }
                                        ExamApplication.treeElementList = ExamApplication.treeElementList0;
                                        context.startActivityForResult(intent, 546);
                                        context.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
                                    }
                                }, 1);
                            } else if (isShuaTi == 2) {
                                int isVisitor = 1;
                                final boolean haveFinishedData =
                                        TouristManager.mTotalExerciseNum <= TouristManager.mExerciseNum;
                                // Mode 2 here opens the practice screen with exam type 26 in
                                // analysis mode, not ZDYModeActivity as the row button does.
                                TouristManager.onClick(context, isVisitor, 5, haveFinishedData, new TouristManager.ClickListener() {

                                    @Override
                                    public void onClick() {
                                        Bundle bundle = new Bundle();
                                        bundle.putInt("SubjectID", treeElement.getSubjectId());
                                        bundle.putString("DisplayTitle", treeElement.getExamSiteName());
                                        bundle.putString("ParseMark", "SpecialExercisePaperResult");
                                        bundle.putInt("ExamSiteId", treeElement.getExamSiteId());
                                        //IsReset  1 表示需要重做
                                        bundle.putInt("IsReset", 1);
                                        bundle.putBoolean("AnalysisModle", true);
                                        ExamApplication.shengYuTiShu = treeElement.TotalQuestions;
                                        ExamApplication.oldShengYuTiShu = treeElement.TotalQuestions;
                                        bundle.putInt("ExamType", 26);
                                        //设置当前的id
                                        ExamApplication.currentId0 = treeElement.getExamSiteId();
                                        ExamApplication.currentId = treeElement.getExamSiteId();
                                        if (treeElement.getSiteLevel() == 1) {
                                            ExamApplication.tag = 0;
                                        } else {
                                            ExamApplication.tag = 1;
                                        }
                                        Intent intent = new Intent(context, DisplayPapersActivity.class);
                                        intent.putExtras(bundle);
                                        //组装treeElementList
                                        ExamApplication.treeElementList0 = new ArrayList<>();
                                        for (int i = 0; i < treeElementList.size(); i++) {
                                            ExamApplication.treeElementList0.add(treeElementList.get(i));
                                        }
                                        ExamApplication.treeElementList = ExamApplication.treeElementList0;
                                        context.startActivityForResult(intent, 546);
                                        context.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
                                        // 智能提示弹窗
                                        ExamApplication.bShowFirst = true;
                                        // 打开我的课程，刷新数据
                                        ExamApplication.goRefreshVedio = true;
                                        // 刷新讲义
                                        ExamApplication.goRefreshSyncExercise = true;
                                    }
                                }, 1);
                            }
                        } else {
                            // Without privilege, the same buy-state toasts stop a fresh attempt at
                            // a paid node that is unbought or expired.
                            if (VipUtils.hasPrivilege(20)) {

                            } else {
                                if (treeElement.getIsFree() == 1 && treeElement.getBuyState() == 0) {
                                    MyToast.show(context, "亲，请先购买~", Toast.LENGTH_SHORT);
                                    return;
                                } else if (treeElement.getIsFree() == 1
                                        && treeElement.getBuyState() == -1) {
                                    MyToast.show(context, "已过期，请续费", Toast.LENGTH_SHORT);
                                    return;
                                }
                            }

                            if (isShuaTi == 0) {
                                int isVisitor = 1;
                                final boolean haveFinishedData =
                                        TouristManager.mTotalExerciseNum <= TouristManager.mExerciseNum;
                                TouristManager.onClick(context, isVisitor, 5, haveFinishedData, new TouristManager.ClickListener() {

                                    @Override
                                    public void onClick() {
                                        Bundle bundle = new Bundle();
                                        bundle.putInt("SubjectID", treeElement.getSubjectId());
                                        bundle.putString("DisplayTitle", treeElement.getExamSiteName());
                                        bundle.putString("ParseMark", "SpecialExercisePaperResult");
                                        bundle.putInt("ExamSiteId", treeElement.getExamSiteId());
                                        //IsReset  1 表示需要重做
                                        bundle.putInt("IsReset", 1);
                                        ExamApplication.shengYuTiShu = treeElement.TotalQuestions;
                                        ExamApplication.oldShengYuTiShu = treeElement.TotalQuestions;
                                        bundle.putInt("ExamType", 18);
                                        //设置当前的id
                                        ExamApplication.currentId0 = treeElement.getExamSiteId();
                                        ExamApplication.currentId = treeElement.getExamSiteId();
                                        if (treeElement.getSiteLevel() == 1) {
                                            ExamApplication.tag = 0;
                                        } else {
                                            ExamApplication.tag = 1;
                                        }
                                        Intent intent = new Intent(context, DisplayPapersActivity.class);
                                        intent.putExtras(bundle);
                                        //组装treeElementList
                                        ExamApplication.treeElementList0 = new ArrayList<>();
                                        for (int i = 0; i < treeElementList.size(); i++) {
                                            ExamApplication.treeElementList0.add(treeElementList.get(i));
                                        }
                                        ExamApplication.treeElementList = ExamApplication.treeElementList0;
                                        context.startActivityForResult(intent, 546);
                                        context.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
                                        // 智能提示弹窗
                                        ExamApplication.bShowFirst = true;
                                        // 打开我的课程，刷新数据
                                        ExamApplication.goRefreshVedio = true;
                                        // 刷新讲义
                                        ExamApplication.goRefreshSyncExercise = true;
                                    }
                                }, 1);
                            } else if (isShuaTi == 1) {
                                int isVisitor = 1;
                                final boolean haveFinishedData =
                                        TouristManager.mTotalExerciseNum <= TouristManager.mExerciseNum;
                                TouristManager.onClick(context, isVisitor, 5, haveFinishedData, new TouristManager.ClickListener() {

                                    @Override
                                    public void onClick() {
                                        Bundle bundle = new Bundle();
                                        bundle.putInt("SubjectID", treeElement.getSubjectId());
                                        bundle.putString("DisplayTitle", treeElement.getExamSiteName());
                                        //IsReset  1 表示需要重做
                                        bundle.putInt("IsReset", 1);
                                        bundle.putString("ParseMark", "SpecialExercisePaperResult");
                                        bundle.putInt("ExamSiteId", treeElement.getExamSiteId());
                                        bundle.putInt("ExamType", 17);
                                        Intent intent = new Intent(context, DisplayPapersActivity.class);
                                        intent.putExtras(bundle);
                                        //组装treeElementList
                                        ExamApplication.treeElementList0 = new ArrayList<>();
                                        for (int i = 0; i < treeElementList.size(); i++) {
                                            ExamApplication.treeElementList0.add(treeElementList.get(i));
                                        }
                                        ExamApplication.treeElementList = ExamApplication.treeElementList0;
                                        context.startActivityForResult(intent, 546);
                                        context.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
                                    }
                                }, 1);
                            } else if (isShuaTi == 2) {
                                int isVisitor = 1;
                                final boolean haveFinishedData =
                                        TouristManager.mTotalExerciseNum <= TouristManager.mExerciseNum;
                                TouristManager.onClick(context, isVisitor, 5, haveFinishedData, new TouristManager.ClickListener() {

                                    @Override
                                    public void onClick() {
                                        Bundle bundle = new Bundle();
                                        bundle.putInt("SubjectID", treeElement.getSubjectId());
                                        bundle.putString("DisplayTitle", treeElement.getExamSiteName());
                                        bundle.putString("ParseMark", "SpecialExercisePaperResult");
                                        bundle.putInt("ExamSiteId", treeElement.getExamSiteId());
                                        //IsReset  1 表示需要重做
                                        bundle.putInt("IsReset", 1);
                                        bundle.putBoolean("AnalysisModle", true);
                                        ExamApplication.shengYuTiShu = treeElement.TotalQuestions;
                                        ExamApplication.oldShengYuTiShu = treeElement.TotalQuestions;
                                        bundle.putInt("ExamType", 26);
                                        //设置当前的id
                                        ExamApplication.currentId0 = treeElement.getExamSiteId();
                                        ExamApplication.currentId = treeElement.getExamSiteId();
                                        if (treeElement.getSiteLevel() == 1) {
                                            ExamApplication.tag = 0;
                                        } else {
                                            ExamApplication.tag = 1;
                                        }
                                        Intent intent = new Intent(context, DisplayPapersActivity.class);
                                        intent.putExtras(bundle);
                                        //组装treeElementList
                                        ExamApplication.treeElementList0 = new ArrayList<>();
                                        for (int i = 0; i < treeElementList.size(); i++) {
                                            ExamApplication.treeElementList0.add(treeElementList.get(i));
                                        }
                                        ExamApplication.treeElementList = ExamApplication.treeElementList0;
                                        context.startActivityForResult(intent, 546);
                                        context.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);

                                        // 智能提示弹窗
                                        ExamApplication.bShowFirst = true;
                                        // 打开我的课程，刷新数据
                                        ExamApplication.goRefreshVedio = true;
                                        // 刷新讲义
                                        ExamApplication.goRefreshSyncExercise = true;
                                    }
                                }, 1);
                            }
                        }
                    } else {
                        if (VipUtils.hasPrivilege(20)) {
                            if (isShuaTi == 0) {
                                int isVisitor = 1;
                                final boolean haveFinishedData =
                                        TouristManager.mTotalExerciseNum <= TouristManager.mExerciseNum;
                                TouristManager.onClick(context, isVisitor, 5, haveFinishedData, new TouristManager.ClickListener() {

                                    @Override
                                    public void onClick() {
                                        Bundle bundle = new Bundle();
                                        bundle.putInt("SubjectID", treeElement.getSubjectId());
                                        bundle.putString("DisplayTitle", treeElement.getExamSiteName());
                                        bundle.putString("ParseMark", "SpecialExercisePaperResult");
                                        bundle.putInt("ExamSiteId", treeElement.getExamSiteId());
                                        bundle.putInt("IsReset", 0);
                                        ExamApplication.shengYuTiShu =
                                                treeElement.TotalQuestions - treeElement.UserTotalQuestions;
                                        ExamApplication.oldShengYuTiShu = treeElement.TotalQuestions;
                                        bundle.putInt("ExamType", 18);
                                        //设置当前的id
                                        ExamApplication.currentId0 = treeElement.getExamSiteId();
                                        ExamApplication.currentId = treeElement.getExamSiteId();
                                        if (treeElement.getSiteLevel() == 1) {
                                            ExamApplication.tag = 0;
                                        } else {
                                            ExamApplication.tag = 1;
                                        }
                                        //组装treeElementList
                                        ExamApplication.treeElementList0 = new ArrayList<>();
                                        for (int i = 0; i < treeElementList.size(); i++) {
                                            ExamApplication.treeElementList0.add(treeElementList.get(i));
                                        }
                                        ExamApplication.treeElementList = ExamApplication.treeElementList0;
                                        IntentUtil.startDisplayPapersAcitvity(context, bundle);
                                    }
                                }, 1);
                            } else if (isShuaTi == 1) {
                                int isVisitor = 1;
                                final boolean haveFinishedData =
                                        TouristManager.mTotalExerciseNum <= TouristManager.mExerciseNum;
                                TouristManager.onClick(context, isVisitor, 5, haveFinishedData, new TouristManager.ClickListener() {

                                    @Override
                                    public void onClick() {
                                        Bundle bundle = new Bundle();
                                        bundle.putInt("SubjectID", treeElement.getSubjectId());
                                        bundle.putString("DisplayTitle", treeElement.getExamSiteName());
                                        bundle.putInt("IsReset", 0);
                                        bundle.putString("ParseMark", "SpecialExercisePaperResult");
                                        bundle.putInt("ExamSiteId", treeElement.getExamSiteId());
                                        bundle.putInt("ExamType", 17);
                                        //组装treeElementList
                                        ExamApplication.treeElementList0 = new ArrayList<>();
                                        for (int i = 0; i < treeElementList.size(); i++) {
                                            ExamApplication.treeElementList0.add(treeElementList.get(i));
                                        }
                                        ExamApplication.treeElementList = ExamApplication.treeElementList0;
                                        IntentUtil.startDisplayPapersAcitvity(context, bundle);
                                    }
                                }, 1);
                            } else {
                                int isVisitor = 1;
                                final boolean haveFinishedData =
                                        TouristManager.mTotalExerciseNum <= TouristManager.mExerciseNum;
                                TouristManager.onClick(context, isVisitor, 5, haveFinishedData, new TouristManager.ClickListener() {

                                    @Override
                                    public void onClick() {
                                        Bundle bundle = new Bundle();
                                        bundle.putInt("SubjectID", treeElement.getSubjectId());
                                        bundle.putString("DisplayTitle", treeElement.getExamSiteName());
                                        bundle.putString("ParseMark", "SpecialExercisePaperResult");
                                        bundle.putInt("ExamSiteId", treeElement.getExamSiteId());
                                        bundle.putInt("IsReset", 0);
                                        ExamApplication.shengYuTiShu =
                                                treeElement.TotalQuestions - treeElement.UserTotalQuestions;
                                        ExamApplication.oldShengYuTiShu = treeElement.TotalQuestions;
                                        bundle.putBoolean("AnalysisModle", true);
                                        bundle.putInt("ExamType", 18);
                                        //设置当前的id
                                        ExamApplication.currentId0 = treeElement.getExamSiteId();
                                        ExamApplication.currentId = treeElement.getExamSiteId();
                                        if (treeElement.getSiteLevel() == 1) {
                                            ExamApplication.tag = 0;
                                        } else {
                                            ExamApplication.tag = 1;
                                        }
                                        //组装treeElementList
                                        ExamApplication.treeElementList0 = new ArrayList<>();
                                        for (int i = 0; i < treeElementList.size(); i++) {
                                            ExamApplication.treeElementList0.add(treeElementList.get(i));
                                        }
                                        ExamApplication.treeElementList = ExamApplication.treeElementList0;
                                        IntentUtil.startDisplayPapersAcitvity(context, bundle);
                                    }
                                }, 1);
                            }
                        } else {
                            // Non-privileged continuing uses the same buy-state gate, then the
                            // same launches as the privileged branch.
                            if (VipUtils.hasPrivilege(20)) {

                            } else {
                                if (treeElement.getIsFree() == 1 && treeElement.getBuyState() == 0) {
                                    MyToast.show(context, "亲，请先购买~", Toast.LENGTH_SHORT);
                                    return;
                                } else if (treeElement.getIsFree() == 1
                                        && treeElement.getBuyState() == -1) {
                                    MyToast.show(context, "已过期，请续费", Toast.LENGTH_SHORT);
                                    return;
                                }
                            }

                            if (isShuaTi == 0) {
                                int isVisitor = 1;
                                final boolean haveFinishedData =
                                        TouristManager.mTotalExerciseNum <= TouristManager.mExerciseNum;
                                TouristManager.onClick(context, isVisitor, 5, haveFinishedData, new TouristManager.ClickListener() {

                                    @Override
                                    public void onClick() {
                                        Bundle bundle = new Bundle();
                                        bundle.putInt("SubjectID", treeElement.getSubjectId());
                                        bundle.putString("DisplayTitle", treeElement.getExamSiteName());
                                        bundle.putString("ParseMark", "SpecialExercisePaperResult");
                                        bundle.putInt("ExamSiteId", treeElement.getExamSiteId());
                                        bundle.putInt("IsReset", 0);
                                        ExamApplication.shengYuTiShu =
                                                treeElement.TotalQuestions - treeElement.UserTotalQuestions;
                                        ExamApplication.oldShengYuTiShu = treeElement.TotalQuestions;
                                        bundle.putInt("ExamType", 18);
                                        //设置当前的id
                                        ExamApplication.currentId0 = treeElement.getExamSiteId();
                                        ExamApplication.currentId = treeElement.getExamSiteId();
                                        if (treeElement.getSiteLevel() == 1) {
                                            ExamApplication.tag = 0;
                                        } else {
                                            ExamApplication.tag = 1;
                                        }
                                        //组装treeElementList
                                        ExamApplication.treeElementList0 = new ArrayList<>();
                                        for (int i = 0; i < treeElementList.size(); i++) {
                                            ExamApplication.treeElementList0.add(treeElementList.get(i));
                                        }
                                        ExamApplication.treeElementList = ExamApplication.treeElementList0;
                                        IntentUtil.startDisplayPapersAcitvity(context, bundle);

                                    }
                                }, 1);
                            } else if (isShuaTi == 1) {
                                int isVisitor = 1;
                                final boolean haveFinishedData =
                                        TouristManager.mTotalExerciseNum <= TouristManager.mExerciseNum;
                                TouristManager.onClick(context, isVisitor, 5, haveFinishedData, new TouristManager.ClickListener() {

                                    @Override
                                    public void onClick() {
                                        Bundle bundle = new Bundle();
                                        bundle.putInt("SubjectID", treeElement.getSubjectId());
                                        bundle.putString("DisplayTitle", treeElement.getExamSiteName());
                                        bundle.putInt("IsReset", 0);
                                        bundle.putString("ParseMark", "SpecialExercisePaperResult");
                                        bundle.putInt("ExamSiteId", treeElement.getExamSiteId());
                                        bundle.putInt("ExamType", 17);
                                        //组装treeElementList
                                        ExamApplication.treeElementList0 = new ArrayList<>();
                                        for (int i = 0; i < treeElementList.size(); i++) {
                                            ExamApplication.treeElementList0.add(treeElementList.get(i));
                                        }
                                        ExamApplication.treeElementList = ExamApplication.treeElementList0;
                                        IntentUtil.startDisplayPapersAcitvity(context, bundle);

                                    }
                                }, 1);
                            } else {
                                int isVisitor = 1;
                                final boolean haveFinishedData =
                                        TouristManager.mTotalExerciseNum <= TouristManager.mExerciseNum;
                                TouristManager.onClick(context, isVisitor, 5, haveFinishedData, new TouristManager.ClickListener() {

                                    @Override
                                    public void onClick() {
                                        Bundle bundle = new Bundle();
                                        bundle.putInt("SubjectID", treeElement.getSubjectId());
                                        bundle.putString("DisplayTitle", treeElement.getExamSiteName());
                                        bundle.putString("ParseMark", "SpecialExercisePaperResult");
                                        bundle.putInt("ExamSiteId", treeElement.getExamSiteId());
                                        bundle.putInt("IsReset", 0);
                                        ExamApplication.shengYuTiShu =
                                                treeElement.TotalQuestions - treeElement.UserTotalQuestions;
                                        ExamApplication.oldShengYuTiShu = treeElement.TotalQuestions;
                                        bundle.putBoolean("AnalysisModle", true);
                                        bundle.putInt("ExamType", 18);
                                        //设置当前的id
                                        ExamApplication.currentId0 = treeElement.getExamSiteId();
                                        ExamApplication.currentId = treeElement.getExamSiteId();
                                        if (treeElement.getSiteLevel() == 1) {
                                            ExamApplication.tag = 0;
                                        } else {
                                            ExamApplication.tag = 1;
                                        }
                                        //组装treeElementList
                                        ExamApplication.treeElementList0 = new ArrayList<>();
                                        for (int i = 0; i < treeElementList.size(); i++) {
                                            ExamApplication.treeElementList0.add(treeElementList.get(i));
                                        }
                                        ExamApplication.treeElementList = ExamApplication.treeElementList0;
                                        IntentUtil.startDisplayPapersAcitvity(context, bundle);
                                    }
                                }, 1);
                            }

                        }
                    }
            }
        }

    }

    /**
     * Row toggle handler. It keeps the list reference and index from bind time. A leaf node shows
     * its name in a toast instead of expanding.
     */
    public class TreeElementIconClickListener implements View.OnClickListener {

        private Context context;
        private List<TreeElementInfo> treeElementList;
        private int position;

        public TreeElementIconClickListener(Context context, List<TreeElementInfo> treeElementList,
                int position) {
            this.context = context;
            this.treeElementList = treeElementList;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (!treeElementList.get(position).isHasChild()) {
                MyToast.show(context,treeElementList.get(position).getExamSiteName(), Toast.LENGTH_SHORT);
                return;
            }
            // The splice must happen before notifyDataSetChanged, so the redraw sees the new rows.
            notifyExapanded(position);
            notifyDataSetChanged();
        }
    }

    /*
     * 按ExamSiteId递归查找节点对象
     */
    private TreeElementInfo findTreeElement(List<TreeElementInfo> treeElementList, int examSiteId) {
        if (treeElementList == null) {
            return null;
        }
        TreeElementInfo treeElement;
        for (TreeElementInfo info : treeElementList) {
            treeElement = info;
            if (treeElement.getExamSiteId() == examSiteId) {
                return treeElement;
            }
            treeElement = findTreeElement(treeElement.getChildList(), examSiteId);
            if (treeElement != null) {
                return treeElement;
            }
        }
        return null;
    }

    /**
     * Maps the count to stars in bands of 20. 0 gives 0, 1–20 gives 1, 45 gives 3, and 81–100
     * gives 5. Values below 0 or above 100 match no band and give 0.
     */
    private int GetStars(int SyncExerciseCount) {
        int startCount = SyncExerciseCount;
        int Quantity = 0;
        if (startCount == 0) {
            Quantity = 0;
        } else if (startCount > 0 && startCount <= 20) {
            Quantity = 1;
        } else if (startCount > 20 && startCount <= 40) {
            Quantity = 2;
        } else if (startCount > 40 && startCount <= 60) {
            Quantity = 3;
        } else if (startCount > 60 && startCount <= 80) {
            Quantity = 4;
        } else if (startCount > 80 && startCount <= 100) {
            Quantity = 5;
        }
        return Quantity;
    }

    /**
     * Implemented by the host and called synchronously on each buy click, even when the tourist
     * gate then stops the purchase.
     */
    public interface Listener {
        public void onClickBuy();
    }

}
