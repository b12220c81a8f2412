/*
 * Shows five course entries in a two-column grid. Tapping one starts JavaAListActivity with that
 * entry's title and id, which that screen uses to choose its topic list. initView builds the list
 * before the adapter, which keeps a reference to it, so click positions index mList directly.
 */
package com.example.xxp.java;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvito.wantiku.R;
import com.example.xxp.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class JavaActivity extends BaseActivity {

    private RecyclerView mRecyclerView;
    private RecyclerAdapter mAdapter;
    private List<Info> mList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_ui);
        setTitle("Java基础");
        initView();

    }

    private void initView() {

        mList = new ArrayList<Info>();
        // These ids match the cases in JavaAListActivity.initList, where 1 to 5 each select one
        // topic list.
        mList.add(new Info("Java初级教程", 1));
        mList.add(new Info("Java面向对象教程", 2));
        mList.add(new Info("Java 高级课程", 3));
        mList.add(new Info("Java 练习", 4));
        mList.add(new Info("Android 练习", 5));

        mRecyclerView = findViewById(R.id.recycler_view);
        // orientation可以设置recyclerview的显示是水平那个或者是垂直方向
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false));

        mAdapter = new RecyclerAdapter(mList);
        mAdapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, View view1) {
                Info info = mList.get(position);

                // Only title and id are sent; JavaAListActivity stores id as its mId.
                Intent intent = new Intent(JavaActivity.this, JavaAListActivity.class);
                intent.putExtra("title", info.title);
                intent.putExtra("id", info.id);
                startActivity(intent);
            }
        });
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Has the same shape as the adapter in JavaAListActivity but inflates item_ui_list. It holds
     * the activity's list by reference, so later changes to mList show only after a notify call.
     */
    public static class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.ViewHolder> {
        private List<Info> list;

        public RecyclerAdapter(List<Info> list) {
            this.list = list;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // create a new view
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ui_list, parent, false);
            ViewHolder viewHolder = new ViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // The listener is replaced on each bind so a recycled cell reports its newest
            // position.
            holder.itemView.setOnClickListener(new MyOnClickListener(position, holder.itemView));
            holder.tv.setText(list.get(position).title);
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        /**
         * Caches the icon and text views per inflated cell; binding sets only the text.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            ImageView iv;   //图标
            TextView tv;    //说明

            public ViewHolder(View itemView) {
                super(itemView);
                iv = (ImageView) itemView.findViewById(R.id.iv);
                tv = (TextView) itemView.findViewById(R.id.tv);
            }
        }

        /**
         * Has to be set before any cell is clicked; initView sets it before attaching the adapter.
         */
        private OnItemClickListener onItemClickListener;

        public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
            this.onItemClickListener = onItemClickListener;
        }

        /**
         * Keeps the bound position and the cell view. Since it is set on itemView, v and view1
         * refer to the same view.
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

        public interface OnItemClickListener {
            public void onItemClick(View view, int position, View view2);
        }

    }

    /**
     * Pairs an entry's title with the course id passed on to JavaAListActivity.
     */
    class Info {
        String title;
        int id;

        public Info(String title, int id) {
            this.title = title;
            this.id = id;
        }
    }
}
