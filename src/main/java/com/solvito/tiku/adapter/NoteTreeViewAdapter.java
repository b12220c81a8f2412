/*
 * Shows a tree of note groups as a flat list, where opening a node inserts its children right
 * after it in the same list and closing it removes them. The constructor copies each row's
 * purchase state down to its children and grandchildren. getView then decides which action buttons
 * and connector lines a row shows from isLeft, examPaperType, IsFree, BuyState and SiteLevel.
 * Clicks on the icon or on the row's control area go through TreeElementIconClickListener into
 * notifyExapanded, which edits treeElementList in place and refreshes the list. getCount and
 * getItem read that same list, so what it holds is exactly what the list view shows.
 */
package com.solvito.tiku.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.solvito.newer.tiku.colorUi.widget.ColorImageView;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.test_activity.RecordsNewsActivity;
import com.solvito.newer.tiku.test_activity.SecurePayInfo2Activity;
import com.solvito.newer.tiku.tools.TouristManager;
import com.solvito.tiku.info.NoteTreeElementInfo;
import com.solvito.tiku.util.VipUtils;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * <br/>
 * 笔记分组使用的树形Adapter
 */

public class NoteTreeViewAdapter extends ArrayAdapter<NoteTreeElementInfo> {

    /**
     * Built from the constructor's context and used in getView to inflate each new row.
     */
    private LayoutInflater mInflater;// 加载视图容器
    /**
     * The rows in display order; the caller's list object is kept and edited in place by
     * notifyExapanded, so the caller sees every insert and removal.
     */
    private List<NoteTreeElementInfo> treeElementList;// 数据元素
    /**
     * Layout inflated for each new row; it must contain every id that getView looks up.
     */
    private int viewResourceId;// 适配器绑定的视图资源ID
    /**
     * Used to start screens from click handlers, where it is cast to Activity, so it must be an
     * Activity.
     */
    private Context context;

    /**
     * Chooses the "type" extra when opening notes: "collect" gives 2, "error" gives 1, anything
     * else gives 3; tag.equals is called on it, so it must not be null.
     */
    private String tag = "";
    /**
     * A value of 0 always shows the look button; values 1 and 2 turn the look click into a no-op
     * for a paid item (IsFree 1) that is not bought.
     */
    private int isLeft = -1 ;
    /**
     * Stays -1 until setData(String, int) runs; a value of 10 turns on the VIP privilege check in
     * getView and in the look click.
     */
    private int examPaperType = -1 ;
    /**
     * Sent as "InfoName" when a note screen is opened.
     */
    private String title = "笔记";
    /**
     * Sent as the int extra "SubjectId".
     */
    private int mSubjectID;

    /**
     * 构造函数
     */
    public NoteTreeViewAdapter(Context context, int textViewResourceId, List<NoteTreeElementInfo> objects , int left,String Tag,int subjectID) {
        // The superclass gets the same list reference that treeElementList holds.
        super(context, textViewResourceId, objects);
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        treeElementList = objects;
        viewResourceId = textViewResourceId;
        isLeft = left ;
        tag = Tag;
        mSubjectID = subjectID ;
        // Copies purchase state down before the first row is bound, so child rows show their
        // parent's BuyState.
        setData();
    }

    /**
     * Both values are read again when a row is bound and when it is clicked, so a call here
     * changes rows bound afterwards and clicks on rows that are already showing.
     */
    public void setData(String title , int examPaperType ){
        this.title = title ;
        this.examPaperType = examPaperType ;
    }

    /**
     * Swaps in a new list and copies purchase state down again; it does not refresh the view, so
     * the caller must call notifyDataSetChanged itself.
     */
    public void setList(List<NoteTreeElementInfo> objects, boolean hasParent){
        treeElementList = objects;
        setData();
    }

    @Override
    public int getCount() {
        // Reads treeElementList rather than the superclass copy, so rows that notifyExapanded adds
        // or removes show up in the count.
        return treeElementList.size();
    }

    @Override
    public NoteTreeElementInfo getItem(int position) {
        // Throws IndexOutOfBoundsException for a position outside the current list.
        return treeElementList.get(position);
    }

    // 子节点和孙节点沿用父节点的购买状态
    private void setData(){
        // For every entry now in the list, each child and each grandchild takes that entry's
        // BuyState. Example: a parent with BuyState 1 whose child has BuyState 0 sets the child
        // and all of its children to 1. Entries nested deeper than grandchildren are not touched
        // by this pass.
        for(int j = 0 ; j < treeElementList.size() ; j++){
            NoteTreeElementInfo parentInfo = treeElementList.get(j) ;
            if(parentInfo.getChildList() != null){
                for(int i = 0 ; i < parentInfo.getChildList().size() ; i++ ){
                    NoteTreeElementInfo child = parentInfo.getChildList().get(i) ;
                    //给第一级节点 赋值
                    child.BuyState = parentInfo.BuyState ;
                    if(child.getChildList() != null){
                        for(int k = 0 ; k < child.getChildList().size() ; k++){
                            child.getChildList().get(k).BuyState = parentInfo.BuyState ;
                        }
                    }
                }
            }
        }
    }

    /**
     * Binds one row in a fixed order: choose the action buttons, then the connector lines, then
     * the expand icon and its listeners, then the click handlers for renew and look, and last the
     * caption.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder viewHolder = null;
        NoteTreeElementInfo nextelement = null ;

        if (convertView == null) {
            // Inflates with no parent, so layout params from the root of the row layout are not
            // applied.
            view = mInflater.inflate(viewResourceId, null);
            //得到listview中的每一个component
            // 设置组视图的子视图缓冲
            viewHolder = new ViewHolder();
            viewHolder.caption = (TextView) view.findViewById(R.id.caption);// 名称
            viewHolder.icon = (ColorImageView) view.findViewById(R.id.icon);// 图标
            viewHolder.IvLine1 = (View) view.findViewById(R.id.line1);
            viewHolder.IvLine2 = (View) view.findViewById(R.id.line2);
            viewHolder.Line3 = (TextView) view.findViewById(R.id.line3);
            viewHolder.Line4 = (TextView) view.findViewById(R.id.line4);
            viewHolder.look = (ColorTextView) view.findViewById(R.id.look);
            viewHolder.look1 = (ColorTextView) view.findViewById(R.id.look1);
            viewHolder.renew = (TextView)view.findViewById(R.id.btn_renew);
            viewHolder.overdue = (TextView)view.findViewById(R.id.isFree);
            viewHolder.framControl = view.findViewById(R.id.fram_control);
            // Stores the holder on the view so a recycled convertView can skip the findViewById
            // lookups.
            view.setTag(viewHolder);// 绑定ViewHolder对象
        } else {
            view = convertView;// 取出ViewHolder对象
            viewHolder = (ViewHolder) view.getTag();
        }

        // 设置treeElementList中指定位置的数据element
        final NoteTreeElementInfo element = treeElementList.get(position);
        // With isLeft 0 the purchase checks are skipped: renew and overdue are hidden and look
        // shows, with the disabled icon when the row has no questions.
        if(isLeft == 0){
            viewHolder.renew.setVisibility(View.GONE);

            viewHolder.overdue.setVisibility(View.GONE);
            viewHolder.look.setVisibility(View.VISIBLE);
            viewHolder.look.setDrawRight(R.attr.new_btn_analytical_normal);

            if(element.UserTotalQuestions == 0 ){
                viewHolder.look.setDrawRight(R.attr.new_btn_analytical_disable);
            }
        }else if(examPaperType == 10){

            // With the VIP privilege, look shows the member icon whether or not the row has
            // questions.
            if(VipUtils.hasPrivilege(20))//全站VIP时，笔记全部都可以浏览
            {
                viewHolder.overdue.setVisibility(View.GONE);
                viewHolder.renew.setVisibility(View.GONE);
                viewHolder.look.setVisibility(View.VISIBLE);
                viewHolder.look.setDrawRight(R.attr.new_btn_analytical_normal_member);

                if(element.UserTotalQuestions == 0 ){
                    viewHolder.look.setDrawRight(R.attr.new_btn_analytical_normal_member);
                }
            } else if(element.IsFree == 0){
                viewHolder.overdue.setVisibility(View.GONE);
                viewHolder.renew.setVisibility(View.GONE);
                viewHolder.look.setVisibility(View.VISIBLE);
                viewHolder.look.setDrawRight(R.attr.new_btn_analytical_normal);

                if(element.UserTotalQuestions == 0 ){
                    viewHolder.look.setDrawRight(R.attr.new_btn_analytical_disable);
                }
            }else if(element.BuyState == 1){
                viewHolder.overdue.setVisibility(View.GONE);
                viewHolder.renew.setVisibility(View.GONE);
                viewHolder.look.setVisibility(View.VISIBLE);
                viewHolder.look.setDrawRight(R.attr.new_btn_analytical_normal);

                if(element.UserTotalQuestions == 0 ){
                    viewHolder.look.setDrawRight(R.attr.new_btn_analytical_disable);
                }
            }else if(element.BuyState == 0){
                viewHolder.overdue.setVisibility(View.GONE);

                // An unbought top-level row offers renew in place of look; an unbought lower row
                // keeps look but shows the disabled icon.
                if(element.SiteLevel == 1){
                    viewHolder.renew.setVisibility(View.VISIBLE);
                    // The cast gives back the same holder, so this is the same as viewHolder.look.
                    ViewHolder.class.cast(viewHolder).look.setVisibility(View.GONE);
                }else{
                    viewHolder.renew.setVisibility(View.GONE);
                    viewHolder.look.setVisibility(View.VISIBLE);
                    viewHolder.look.setDrawRight(R.attr.new_btn_analytical_disable);
                }
            }else if(element.BuyState == -1){
                //过期
                if(element.SiteLevel == 1){
                    viewHolder.overdue.setVisibility(View.GONE);
                    viewHolder.renew.setVisibility(View.VISIBLE);
                    viewHolder.look.setVisibility(View.GONE);
                }else{
                    viewHolder.overdue.setVisibility(View.GONE);
                    viewHolder.renew.setVisibility(View.GONE);
                    viewHolder.look.setVisibility(View.VISIBLE);
                    viewHolder.look.setDrawRight(R.attr.new_btn_analytical_disable);
                }
            }
        }
        else{
            // Runs the same order as the examPaperType 10 branch, but with no VIP check.
            if(element.IsFree == 0){
                viewHolder.overdue.setVisibility(View.GONE);
                viewHolder.renew.setVisibility(View.GONE);
                viewHolder.look.setVisibility(View.VISIBLE);
                viewHolder.look.setDrawRight(R.attr.new_btn_analytical_normal);

                if(element.UserTotalQuestions == 0 ){
                    viewHolder.look.setDrawRight(R.attr.new_btn_analytical_disable);
                }
            }else if(element.BuyState == 1){
                viewHolder.overdue.setVisibility(View.GONE);
                viewHolder.renew.setVisibility(View.GONE);
                viewHolder.look.setVisibility(View.VISIBLE);
                viewHolder.look.setDrawRight(R.attr.new_btn_analytical_normal);

                if(element.UserTotalQuestions == 0 ){
                    viewHolder.look.setDrawRight(R.attr.new_btn_analytical_disable);
                }
            }else if(element.BuyState == 0){
                viewHolder.overdue.setVisibility(View.GONE);
                if(element.SiteLevel == 1){
                    viewHolder.renew.setVisibility(View.VISIBLE);
                    ViewHolder.class.cast(viewHolder).look.setVisibility(View.GONE);
                }else{
                    viewHolder.renew.setVisibility(View.GONE);
                    viewHolder.look.setVisibility(View.VISIBLE);
                    viewHolder.look.setDrawRight(R.attr.new_btn_analytical_disable);
                }
            }else if(element.BuyState == -1){
                //过期
                if(element.SiteLevel == 1){
                    viewHolder.overdue.setVisibility(View.GONE);
                    viewHolder.renew.setVisibility(View.VISIBLE);
                    viewHolder.look.setVisibility(View.GONE);
                }else{
                    viewHolder.overdue.setVisibility(View.GONE);
                    viewHolder.renew.setVisibility(View.GONE);
                    viewHolder.look.setVisibility(View.VISIBLE);
                    viewHolder.look.setDrawRight(R.attr.new_btn_analytical_disable);
                }
            }
        }

        // nextelement stays null for the last row; the bottom-row line check below relies on that.
        if(treeElementList.size() - 1 > position ){
            nextelement = treeElementList.get(position + 1);
        }

        //展开的一级标题
        if(element.isExpanded() && element.SiteLevel == 1){
            viewHolder.IvLine1.setVisibility(View.INVISIBLE);
            viewHolder.IvLine2.setVisibility(View.VISIBLE);
            viewHolder.Line3.setVisibility(View.VISIBLE);
            viewHolder.Line4.setVisibility(View.GONE);
        }

        //闭合的一级标题
        if(!element.isExpanded() && element.SiteLevel == 1){
            viewHolder.IvLine1.setVisibility(View.INVISIBLE);
            viewHolder.IvLine2.setVisibility(View.INVISIBLE);
            viewHolder.Line3.setVisibility(View.GONE);
            viewHolder.Line4.setVisibility(View.VISIBLE);
        }

        //二级标题
        if(element.SiteLevel != 1){
            viewHolder.IvLine1.setVisibility(View.VISIBLE);
            viewHolder.IvLine2.setVisibility(View.VISIBLE);
            viewHolder.Line3.setVisibility(View.VISIBLE);
            viewHolder.Line4.setVisibility(View.GONE);
        }

        //底部二级标题
        if(element.SiteLevel != 1 && !element.isExpanded() && (nextelement == null || nextelement.SiteLevel == 1)){
            viewHolder.IvLine1.setVisibility(View.VISIBLE);
            viewHolder.IvLine2.setVisibility(View.INVISIBLE);
            viewHolder.Line3.setVisibility(View.GONE);
            viewHolder.Line4.setVisibility(View.VISIBLE);
        }

        // Runs after all the line blocks, so Line3 is hidden on every row no matter which block
        // set it visible.
        viewHolder.Line3.setVisibility(View.GONE);


        //判断是否有子元素列表
        if (element.isHasChild()) {
            //判断是否被展开
            if (element.isExpanded()) {
                //判断根节点或子节点
                if (element.SiteLevel == 1) {
                    // The icon depends on whether the row is open and whether it is top-level;
                    // this gives four images in all.
                    viewHolder.icon.setImageRes(R.attr.new_indicator1_expand);
                }else{
                    viewHolder.icon.setImageRes(R.attr.new_indicator2_expand);
                }
            } else {
                if (element.SiteLevel == 1){
                    viewHolder.icon.setImageRes(R.attr.new_indicator1_fold);
                }else {
                    viewHolder.icon.setImageRes(R.attr.new_indicator2_fold);
                }
            }
            // A new listener is made on each bind so that it holds this row's current position;
            // the icon and the control area both toggle the same row.
            viewHolder.icon.setOnClickListener(new TreeElementIconClickListener(context, treeElementList, this, position));
            //文字点击也可以触发图标
            viewHolder.framControl.setOnClickListener(new TreeElementIconClickListener(context, treeElementList, this, position));
        } else {
            //反之icon图标是不可点击的
            viewHolder.icon.setClickable(false);
            viewHolder.framControl.setClickable(false);
            viewHolder.icon.setImageRes(R.attr.new_indicator);
        }

        // questionCount and countNote hold the same value, the row's UserTotalQuestions.
        final int questionCount = element.UserTotalQuestions ;

        final int countNote = element.UserTotalQuestions;

        // Puts the question count into the tv_notequantity format string that look1 shows.
        String lookNote = String.format(context.getString(R.string.tv_notequantity),countNote);

        viewHolder.renew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TouristManager decides whether the inner callback runs; the buy screen opens
                // only when the row is unbought (BuyState 0) or expired (BuyState -1).
                TouristManager.onClick(context, 1, 5, new TouristManager.ClickListener() {
                    @Override
                    public void onClick() {
                        if(element.BuyState == 0 || element.BuyState == -1){

                            MobclickAgent.onEvent(context, "V2_5_BuyStart");
                            Intent intent = new Intent(context,SecurePayInfo2Activity.class);
                            // The screen is started for a result with request code 273, so the
                            // host Activity's onActivityResult must check for that code.
                            intent.putExtra("ExamSiteId", element.ExamSiteId);
                            ((Activity)context).startActivityForResult(intent,273);
                            ((Activity)context).overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
                        }
                    }
                });
                // Records the click for analytics after the TouristManager call, whether or not
                // the buy screen opened.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        viewHolder.look1.setText(lookNote);

        // A row with no questions has look made unclickable and gets no new look listener.
        if (countNote == 0) {
            viewHolder.look.setClickable(false);

        } else {

            viewHolder.look.setClickable(true);
            // Opens RecordsNewsActivity for this row. For examPaperType 10 with the VIP privilege,
            // the purchase gate is skipped; otherwise, with isLeft 1 or 2, a paid row (IsFree 1)
            // that is not bought returns after recording the click.
            viewHolder.look.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    //判断是否是全站VIP
                    if(examPaperType == 10)
                    {
                        if(VipUtils.hasPrivilege(20))//全站VIP时，笔记全部都可以浏览
                        {

                        }
                        else {
                            //闭合的章节
                            if ((isLeft == 1 || isLeft == 2) && element.IsFree == 1 && element.BuyState != 1) {
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                return;
                            }
                        }

                        // The bundle is filled in but never attached to any Intent, so the extras
                        // that reach the screen are only the ones put on the intent.
                        Bundle b = new Bundle();
                        b.putString("SubjectID", mSubjectID+"");
                        b.putString("ExamSiteId", element.ExamSiteId + "");

                        // Apart from the "type" value chosen from tag, each of the three branches
                        // puts the same extras.
                        if (tag.equals("collect")) {
                            Intent intent = new Intent(context, RecordsNewsActivity.class);
                            intent.putExtra("type", 2);
                            intent.putExtra("SubjectId", mSubjectID);
                            intent.putExtra("examPaperType", examPaperType);
                            intent.putExtra("siteId", element.ExamSiteId);
                            intent.putExtra("InfoName", title);
                            context.startActivity(intent);
                            ((Activity)context).overridePendingTransition(R.anim.animation_right_in, R.anim.animation);

                        }else if (tag.equals("error")) {
                            Intent intent = new Intent(context, RecordsNewsActivity.class);
                            intent.putExtra("type", 1);
                            intent.putExtra("SubjectId", mSubjectID);
                            intent.putExtra("examPaperType", examPaperType);
                            intent.putExtra("siteId", element.ExamSiteId);
                            intent.putExtra("InfoName", title);
                            context.startActivity(intent);
                            ((Activity)context).overridePendingTransition(R.anim.animation_right_in, R.anim.animation);

                        }else{
                            Intent intent = new Intent(context, RecordsNewsActivity.class);
                            intent.putExtra("type", 3);
                            intent.putExtra("SubjectId", mSubjectID);
                            intent.putExtra("examPaperType", examPaperType);
                            intent.putExtra("siteId", element.ExamSiteId);
                            intent.putExtra("InfoName", title);
                            context.startActivity(intent);
                            ((Activity)context).overridePendingTransition(R.anim.animation_right_in, R.anim.animation);

                        }
                    }
                    else{
                        //闭合的章节
                        if ((isLeft == 1 || isLeft == 2) && element.IsFree == 1 && element.BuyState != 1) {
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            return;
                        }

                        Bundle b = new Bundle();
                        b.putString("SubjectID", mSubjectID+"");
                        b.putString("ExamSiteId", element.ExamSiteId + "");

                        if (tag.equals("collect")) {
                            Intent intent = new Intent(context, RecordsNewsActivity.class);
                            intent.putExtra("type", 2);
                            intent.putExtra("SubjectId", mSubjectID);
                            intent.putExtra("examPaperType", examPaperType);
                            intent.putExtra("siteId", element.ExamSiteId);
                            intent.putExtra("InfoName", title);
                            context.startActivity(intent);
                            ((Activity)context).overridePendingTransition(R.anim.animation_right_in, R.anim.animation);

                        }else if (tag.equals("error")) {
                            Intent intent = new Intent(context, RecordsNewsActivity.class);
                            intent.putExtra("type", 1);
                            intent.putExtra("SubjectId", mSubjectID);
                            intent.putExtra("examPaperType", examPaperType);
                            intent.putExtra("siteId", element.ExamSiteId);
                            intent.putExtra("InfoName", title);
                            context.startActivity(intent);
                            ((Activity)context).overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
                        }else{
                            Intent intent = new Intent(context, RecordsNewsActivity.class);
                            intent.putExtra("type", 3);
                            intent.putExtra("SubjectId", mSubjectID);
                            intent.putExtra("examPaperType", examPaperType);
                            intent.putExtra("siteId", element.ExamSiteId);
                            intent.putExtra("InfoName", title);
                            context.startActivity(intent);
                            ((Activity)context).overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
                        }
                    }
                    // Records the click for analytics on every path that is not an early return.
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
        // 设置caption字段
        viewHolder.caption.setText(element.ExamSiteName);
        return view;
    }

    /**
     * Holds the row's views so a recycled row can be bound again without lookups.
     */
    class ViewHolder {
        TextView caption;// 名称
        ColorImageView icon;// 图标
        ColorTextView look;
        ColorTextView look1;
        View IvLine1;
        View IvLine2;
        TextView Line3;
        TextView Line4;
        TextView overdue;
        TextView renew;
        View framControl;

    }

    /**
     * 列表中icon图标的单击监听器
     */
    public class TreeElementIconClickListener implements View.OnClickListener {

        // position为指定添加或删除的元数据在当前树中的位置
        private Context context;
        /**
         * The same list object the adapter holds, so its size check sees changes made after this
         * listener was created.
         */
        private List<NoteTreeElementInfo> treeElementList;
        private NoteTreeViewAdapter treeViewAdapter;
        /**
         * The row index at bind time; it can be out of date if rows were added or removed since.
         */
        private int position;

        public TreeElementIconClickListener(Context context, List<NoteTreeElementInfo> treeElementList, NoteTreeViewAdapter treeViewAdapter, int position) {
            this.context = context;
            this.treeElementList = treeElementList;
            this.treeViewAdapter = treeViewAdapter;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Ignores a click whose position is now past the end of the list, as happens after
            // rows were removed.
            if (position > treeElementList.size() - 1) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            if (treeElementList.get(position).isHasChild()) {
                //通知展开或收缩,参数为列表条目的index
                NoteTreeViewAdapter.this.notifyExapanded(position);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            } else {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        }

    }

    /**
     * 通知列表是否被扩展
     */
    public void notifyExapanded(int position) {
        //判断List列表是否<=Position
        if (treeElementList.size() <= position) {
            return;
        }
        //判断是否被扩展
        if (treeElementList.get(position).isExpanded()) {//收缩
            //设置expanded属性为false
            treeElementList.get(position).setExpanded(false);
            //如果是收缩的话，一并删除其内部已经被打开的子元素下的所有元素
            NoteTreeElementInfo element = treeElementList.get(position);
            ArrayList<NoteTreeElementInfo> forRemovelist = new ArrayList<NoteTreeElementInfo>();
            //此时元素列表是打开的层级列表，element为父元素
            for (int i = position + 1; i < treeElementList.size(); i++) {
                //如果level大于父元素的Lever级别，add删除的列表
                if (element.getLevel() < treeElementList.get(i).getLevel()) {
                    forRemovelist.add(treeElementList.get(i));
                } else {
                    //由于元素通常都是同级别，所以就不用往下遍历别的元素了。
                    break;
                }
            }
            // 在列表中删除
            treeElementList.removeAll(forRemovelist);
            // 因删除后要更改排序，否则删除错误
            for (int i = position + 1; i < treeElementList.size(); i++) {
                // Renumbers every entry after the row so that each stored position matches its new
                // index.
                treeElementList.get(i).setPosition(i);
            }
            // 更新视图
            notifyDataSetChanged();
        } else { //展开
            // 设置对应的列表条目从无扩展变成扩展状态
            NoteTreeElementInfo element = treeElementList.get(position);
            element.setExpanded(true);
            // 新增数据
            int level = element.getLevel();
            level++;
            // The cast needs getChildList to return an ArrayList, or it throws ClassCastException;
            // a null child list adds nothing.
            ArrayList<NoteTreeElementInfo> childElementList = (ArrayList<NoteTreeElementInfo>) element.getChildList();
            for (int i = 0; childElementList != null && i < childElementList.size(); i++) {
                NoteTreeElementInfo e = childElementList.get(i);
                // Inserted children are one level deeper than the row and always closed, even if
                // they were open before.
                e.setLevel(level);
                e.setExpanded(false);
                // Children go in just after the row, in the order they have in the child list.
                // Example: a row at index 3 with two children puts them at 4 and 5, and the entry
                // that was at 4 moves to 6.
                treeElementList.add(position + i + 1, e);//增加元素
            }
            // 因增加数据后要修改条目位置，否则定位错误
            for (int i = position + 1; i < treeElementList.size(); i++) {
                treeElementList.get(i).setPosition(i);
            }
            // 更新视图
            notifyDataSetChanged();
        }

    }
}
