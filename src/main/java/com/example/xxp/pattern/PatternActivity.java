/*
 * Shows a two-column grid of six design-pattern sections and opens the screen for the tapped one.
 * initView builds mList, hands that same list to RecyclerAdapter and registers a click listener,
 * which MyOnClickListener calls with the bound position. The listener maps the section id to a
 * target: 1 opens the summary, 2 the UML screen, and every other id opens PatternAListActivity.
 * That activity uses the forwarded "id" to choose which topic list to show.
 */
package com.example.xxp.pattern;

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

public class PatternActivity extends BaseActivity {


    /**
     * The six sections, whose ids 3 to 6 are the values PatternAListActivity.initList turns into
     * topic lists.
     */
    private List<Info> mList;

    private RecyclerView mRecyclerView;
    private RecyclerAdapter mAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_pattern);
        setTitle("设计模式");

        initView();
    }

    private void initView() {
        mList = new ArrayList<>();
        mList.add(new Info("软件设计模式概述", 1));
        mList.add(new Info("UML类图关系", 2));
        mList.add(new Info("面向对象设计原则", 3));
        mList.add(new Info("创建型模式", 4));
        mList.add(new Info("结构型模式", 5));
        mList.add(new Info("行为型模式", 6));

        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // Two columns in vertical orientation, so the six entries form three rows.
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false));
        mAdapter = new RecyclerAdapter(mList);
        mAdapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position, View viewById) {
                Info info = mList.get(position);
                Intent intent = new Intent();
                // Example: tapping position 4 ("结构型模式", id 5) reaches the last branch and opens
                // PatternAListActivity with id 5, which shows the seven structural entries.
                if (info.id == 1) {
                    intent.setClass(PatternActivity.this, PatternSummaryActivity.class);
                } else if (info.id == 2) {
                    intent.setClass(PatternActivity.this, PatternUMLActivity.class);
                } else {
                    intent.setClass(PatternActivity.this, PatternAListActivity.class);
                }
                // PatternAListActivity reads "id" as its section selector and "title" for its
                // title bar.
                intent.putExtra("title", info.title);
                intent.putExtra("id", info.id);
                // Every id gets a target class from the branches above, so unlike
                // PatternAListActivity no component check comes before starting.
                startActivity(intent);
            }
        });
        mRecyclerView.setAdapter(mAdapter);
    }

    class Info {
        public Info(String title, int id) {
            this.title = title;
            this.id = id;
        }

        String title;
        int id;
    }


    /**
     * 适配器
     */

    public static class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.ViewHolder> {
        /**
         * Holds the activity's list itself, so the grid shows exactly the entries initView added.
         */
        private List<Info> list;
        // 声明自定义的接口
        private OnItemClickListener onItemClickListener;

        public RecyclerAdapter(List<Info> list) {
            this.list = list;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_ui_list, viewGroup, false);
            ViewHolder viewHolder = new ViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(final RecyclerAdapter.ViewHolder viewHolder, final int position) {
            // Rebinding a recycled cell replaces its click listener, so the captured position
            // always matches the title set next.
            viewHolder.itemView.setOnClickListener(new MyOnClickListener(position, viewHolder.itemView));
            viewHolder.tv.setText(list.get(position).title);
        }


        @Override
        public int getItemCount() {
            return list.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            ImageView iv;
            TextView tv;

            public ViewHolder(View view) {
                super(view);
                iv = (ImageView) view.findViewById(R.id.iv);
                tv = (TextView) view.findViewById(R.id.tv);
            }
        }


        // 创建自定义的接口
        public interface OnItemClickListener {
            void onItemClick(View v, int position, View viewById);
        }

        // 提供设置自定义监听器的方法
        public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
            // Must be called before the grid can be tapped, because onClick invokes the listener
            // without checking for null.
            this.onItemClickListener = onItemClickListener;
        }

        // 自定义内部类，用来实现条目的单击事件
        private class MyOnClickListener implements View.OnClickListener{
            private int position;
            private View view1;
            public MyOnClickListener(int position, View view1) {
                this.position = position;
                this.view1 = view1;
            }

            @Override
            public void onClick(View v) {
                // Passes the position captured in onBindViewHolder together with the cell view.
                onItemClickListener.onItemClick(v, position, view1);
            }
        }
    }
}
