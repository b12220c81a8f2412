/*
 * Builds a second-level list whose rows and tap behaviour depend on the "id" extra it was started
 * with, which is stored in mId. onCreate reads mId before initView, and initList switches on it to
 * fill mList; the adapter then shows titles from that same list. On a tap, a nested switch on mId
 * and the entry's id does one of two things. It either shows a dialog, or it picks the next
 * activity, passes the title and id along, and for some entries replaces the window transition.
 * The adapter holds no routing logic; it only renders titles and reports positions.
 */
package com.example.xxp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.wantiku.R;
import com.example.xxp.BaseActivity;
import com.example.xxp.ui.dialog.DialogUtils;
import com.example.xxp.ui.recyclerview.RecyclerViewActivity;
import com.example.xxp.ui.recyclerview.TopDecoration;
import com.example.xxp.ui.transfer.ExtractColorActivity;
import com.example.xxp.ui.transfer.TranserOldActivity;
import com.example.xxp.ui.transfer.TransferMoreActivity;
import com.example.xxp.ui.transfer.TransferNewActivity;
import com.example.xxp.ui.transfer.TransferSingleActivity;
import com.example.xxp.ui.transfer.UpExtractColorActivity;
import com.example.xxp.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class UIAListActivity extends BaseActivity{

    /**
     * Selects which section this screen shows. It starts at 1 and is overwritten from the
     * launching Intent in onCreate.
     */
    private int mId = 1;
    private RecyclerView mRecyclerView;
    private RecyclerAdapter mAdapter;
    private List<Info> mList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_ui_alist);
        // Must be read before initView, because initList and the click routing both switch on mId.
        // A missing extra falls back to 1, the RecyclerView section.
        mId = getIntent().getIntExtra("id", 1);
        String title = getIntent().getStringExtra("title");
        setTitle(title);
        initView();
    }

    private void initView() {
        mList = new ArrayList<>();
        initList();
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mAdapter = new RecyclerAdapter(mList);
        mAdapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, View view1) {
                final Info info = mList.get(position);
                Intent intent = new Intent();
                switch (mId) {
                    // Every entry in section 1 opens the same activity; only the "title" and "id"
                    // extras differ between entries.
                    case 1:
                        intent.setClass(UIAListActivity.this, RecyclerViewActivity.class);
                        break;
                    // Entry 1 builds a dialog through DialogUtils.Builder, with a Toast for each
                    // of the left and right buttons. It then returns before the startActivity call
                    // below, so no activity is launched.
                    case 4:
                        switch (info.id) {
                            case 1:
                                DialogUtils.Builder builder = new DialogUtils.Builder(UIAListActivity.this);
                                builder.title("确定删除文件")
                                        .content("删除后将无法还原")
                                        .leftText("不删除").rightText("删除")
                                        .isCanceledOnBack(true).isCanceledOnTouchOutside(true)
                                        .bgRadius(10)
                                        .rightTextColor("#6fce29")
                                        .onLeft(new DialogUtils.Left() {
                                            @Override
                                            public void onLeft() {
                                                Toast.makeText(UIAListActivity.this, "left", Toast.LENGTH_SHORT).show();
                                            }
                                        })
                                        .onRight(new DialogUtils.Right() {
                                            @Override
                                            public void onRight() {
                                                Toast.makeText(UIAListActivity.this, "right", Toast.LENGTH_SHORT).show();
                                            }
                                        })
                                        .build();
                                return;
                        }
                        break;
                    // Ids 1 to 5 each map to their own transfer activity. Ids 6 and 7 both open
                    // TranserOldActivity and differ only in the transition applied after
                    // startActivity.
                    case 5:
                        switch (info.id) {
                            case 1:
                                intent.setClass(UIAListActivity.this, TransferNewActivity.class);
                                break;
                            case 2:
                                intent.setClass(UIAListActivity.this, TransferSingleActivity.class);
                                break;
                            case 3:
                                intent.setClass(UIAListActivity.this, TransferMoreActivity.class);
                                break;
                            case 4:
                                intent.setClass(UIAListActivity.this, ExtractColorActivity.class);
                                break;
                            case 5:
                                intent.setClass(UIAListActivity.this, UpExtractColorActivity.class);
                                break;
                            case 6:
                                intent.setClass(UIAListActivity.this, TranserOldActivity.class);
                                break;
                            case 7:
                                intent.setClass(UIAListActivity.this, TranserOldActivity.class);
                                break;
                        }
                        break;
                    // Any section without its own case opens RecyclerViewActivity, the same as
                    // section 1.
                    default:
                        intent.setClass(UIAListActivity.this, RecyclerViewActivity.class);
                        break;
                }
                // The next screen receives the same "title" and "id" keys that this activity reads
                // in onCreate.
                intent.putExtra("title", info.title);
                intent.putExtra("id", info.id);
                startActivity(intent);
                // overridePendingTransition has to come right after startActivity to affect that
                // launch. Only entries 6 and 7 of section 5 replace the default animation: entry 6
                // uses a fade and entry 7 a left-to-right slide.
                switch (mId) {
                    case 5:
                        switch (info.id) {
                            case 6:
                                overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
                                break;
                            case 7:
                                overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
                                break;
                        }
                        break;
                }
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addItemDecoration(new TopDecoration(Utils.dip2px(this, 10), Utils.dip2px(this, 16)));
    }

    /**
     * Clears mList before filling it, so a rebuild does not duplicate rows. Section 1 gets nine
     * entries, section 5 gets seven and section 4 gets one. Within each section, ids start at 1
     * and follow list order.
     */
    private void initList(){
        mList.clear();
        switch (mId){
            case 1:
                mList.add(new Info("竖向布局",1));
                mList.add(new Info("横向布局",2));
                mList.add(new Info("竖向Grid布局",3));
                mList.add(new Info("横向Grid布局",4));
                mList.add(new Info("瀑布流布局",5));
                mList.add(new Info("添加HeaderView和FooterView",6));
                mList.add(new Info("拖拽、侧滑删除",7));
                mList.add(new Info("ScrollView冲突",8));
                mList.add(new Info("无限循环布局",9));
                break;
            case 5:
                mList.add(new Info("新转场效果",1));
                mList.add(new Info("单个共享转场效果",2));
                mList.add(new Info("多个共享转场效果",3));
                mList.add(new Info("提取模糊效果",4));
                mList.add(new Info("上推渐变效果",5));
                mList.add(new Info("传统淡入淡出",6));
                mList.add(new Info("传统左右交错",7));
                break;
            case 4://dialog
                mList.add(new Info("建造者模式构建Dialog",1));
                break;
            // Any other mId gets the first five RecyclerView entries. For example, UIActivity
            // opens this screen with id 6 for its Toast entry, which lands here.
            default:
                mList.add(new Info("竖向布局",1));
                mList.add(new Info("横向布局",2));
                mList.add(new Info("竖向Grid布局",3));
                mList.add(new Info("横向Grid布局",4));
                mList.add(new Info("瀑布流布局",5));
                break;
        }
    }
    /**
     * A title and id pair. The id selects the branch in the click routing and is forwarded as the
     * "id" extra.
     */
    class Info{
        String title;
        int id;
        public Info(String title,int id){
            this.title = title;
            this.id = id;
        }
    }
    /**
     * Text-only adapter: it inflates item_ui_list_alist rows and binds only the title.
     */
    public static class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.ViewHolder> {

        private List<Info> list;
        public RecyclerAdapter(List<Info> list){
            this.list = list;
        }
        /**
         * Must be set before the first tap, because the click path calls it without a null check.
         */
        private OnItemClickListener onItemClickListener;

        @Override
        public RecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ui_list_alist, parent, false);
            ViewHolder viewHolder = new ViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerAdapter.ViewHolder holder, int position) {
            holder.tv.setText(list.get(position).title);
            holder.itemView.setOnClickListener(new MyOnClickListener(position, holder.itemView));
        }

        @Override
        public int getItemCount() {
            // The row count follows the shared list, so it depends on mId: 9, 7, 1 or 5.
            return list.size();
        }

        public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
            this.onItemClickListener = onItemClickListener;
        }

        /**
         * Forwards taps to onItemClickListener with the position recorded at bind time. view1 is
         * the row view, which is also the view that was clicked.
         */
        private class MyOnClickListener implements View.OnClickListener {
            private int position;
            private View view1;

            public MyOnClickListener(int position, View view1) {
                this.position = position;
                this.view1 = view1;
            }

            @Override
            public void onClick(View v) {
                onItemClickListener.onItemClick(v, position, view1);
            }
        }

        /**
         * Caches the row's child views once per inflation.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            ImageView iv;
            TextView tv;

            public ViewHolder(View itemView) {
                super(itemView);
                iv = (ImageView) itemView.findViewById(R.id.iv);
                tv = (TextView) itemView.findViewById(R.id.tv);
            }
        }

        /**
         * position indexes the activity's mList; view and view1 are the clicked view and the row
         * view.
         */
        public interface OnItemClickListener {
            void onItemClick(View view, int position, View view1);
        }
    }
}
