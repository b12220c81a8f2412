/*
 * Shows a vertical list of topic titles for one course, chosen by the "id" intent extra, and opens
 * JavaInfoActivity for the tapped topic. onCreate reads the extras, then initView fills mList
 * through initList before building the adapter. The adapter keeps a reference to that same list,
 * so the click callback can index mList with the adapter position. The course id travels on as
 * "mId" beside the topic's own "id" and "title".
 */
package com.example.xxp.java;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvito.wantiku.R;
import com.example.xxp.BaseActivity;
import com.example.xxp.ui.recyclerview.TopDecoration;
import com.example.xxp.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class JavaAListActivity extends BaseActivity {

    private RecyclerView mRecyclerView;
    private RecyclerAdapter mAdapter;
    /**
     * Selects which case of initList fills the list. A value outside 1 to 5 matches no case and
     * leaves the list empty.
     */
    private int mId = 1;    //id为1，则为java基础
    private List<Info> mList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_ui_alist);
        // getIntExtra returns 1 when the launching intent has no "id" extra, so the first course
        // is shown by default.
        mId = getIntent().getIntExtra("id", 1);
        String title = getIntent().getStringExtra("title");
        setTitle(title);
        initView();

    }

    private void initView() {

        // The list must exist and be filled before the adapter is built, because the adapter reads
        // this list directly.
        mList = new ArrayList<Info>();
        initList();

        mRecyclerView = findViewById(R.id.recycler_view);
        // use a linear layout manager
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mAdapter = new RecyclerAdapter(mList);
        mAdapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, View view1) {
                // position is the adapter position captured at bind time. It indexes mList because
                // the adapter shares this list.
                Info info = mList.get(position);

                Intent intent = new Intent();
                intent.setClass(JavaAListActivity.this, JavaInfoActivity.class);
                intent.putExtra("title", info.title);
                intent.putExtra("id", info.id);
                // Both ids are sent because topic ids restart at 1 in every course. For example,
                // course 1 topic 1 and course 2 topic 1 both carry id 1, so only the pair tells
                // them apart.
                intent.putExtra("mId", mId);
                startActivity(intent);
            }
        });
        mRecyclerView.setAdapter(mAdapter);

        // The two spacing values are written in dp and turned into pixels for the screen before
        // TopDecoration receives them.
        mRecyclerView.addItemDecoration(new TopDecoration(Utils.dip2px(this, 10), Utils.dip2px(this, 16)));

    }

    private void initList() {
        // Clearing first means a repeated call rebuilds the list instead of appending duplicate
        // entries.
        mList.clear();
        // Each case is one course. Ids inside a case run from 1 upward in display order, and the
        // same ids are sent to the detail screen.
        switch (mId) {
            case 1:
                mList.add(new Info("Java 基本数据类型", 1));
                mList.add(new Info("Java 变量类型", 2));
                mList.add(new Info("Java 修饰符", 3));
                mList.add(new Info("Java 运算符", 4));
                mList.add(new Info("Java 循环结构-for,while及do...while", 5));
                mList.add(new Info("Java 条件语句-if...else及switch case", 6));
                mList.add(new Info("Java Number & Math 类", 7));
                mList.add(new Info("Java Character 类", 8));
                mList.add(new Info("Java String 类", 9));
                mList.add(new Info("Java 数组", 10));
                mList.add(new Info("Java 日期时间", 11));
                mList.add(new Info("Java 正则表达式", 12));
                mList.add(new Info("Java 流(Stream)、文件(File)和IO", 13));
                mList.add(new Info("Java 异常处理", 14));
                break;
            case 2:
                mList.add(new Info("Java 继承", 1));
                mList.add(new Info("Java 重写(Override)与重载(Overload)", 2));
                mList.add(new Info("Java 多态", 3));
                mList.add(new Info("Java 抽象类", 4));
                mList.add(new Info("Java 封装", 5));
                mList.add(new Info("Java 接口", 6));
                mList.add(new Info("Java 包(package)", 7));
                break;
            case 3:
                mList.add(new Info("Java 数据结构", 1));
                mList.add(new Info("Java 集合框架", 2));
                mList.add(new Info("Java 泛型", 3));
                mList.add(new Info("Java 序列化", 4));
                mList.add(new Info("Java 网络编程", 5));
                mList.add(new Info("Java 多线程编程", 6));
                mList.add(new Info("Java 8 新特性", 7));
                mList.add(new Info("Java 9 新特性", 8));
                break;
            case 4:
                mList.add(new Info("Java基础一", 1));
                mList.add(new Info("Java基础二", 2));
                mList.add(new Info("Java基础三", 3));
                mList.add(new Info("Java基础四", 4));
                mList.add(new Info("Java集合框架篇", 5));
                mList.add(new Info("Java多线程篇", 6));
                mList.add(new Info("Java泛型篇", 7));
                mList.add(new Info("Java数据库篇", 8));
                break;
            case 5:
                mList.add(new Info("Android UI", 1));
                mList.add(new Info("Android 四大组件", 2));
                mList.add(new Info("Touch事件传递机制", 3));
                mList.add(new Info("Android异步消息处理机制", 4));
                mList.add(new Info("ANR是什么？怎样避免和解决ANR", 5));
                mList.add(new Info("内存泄漏和内存溢出是什么？一般怎么处理内存泄漏", 6));
                mList.add(new Info("图片加载框架有哪些？他们之间的区别是什么？", 7));
                mList.add(new Info("网络框架有哪些？他们之间的区别是什么？", 8));
                break;
        }
    }

    /**
     * Binds each Info title into an item_ui_list_alist row and forwards row clicks to the
     * registered OnItemClickListener.
     */
    public static class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.ViewHolder> {
        private List<Info> list;

        public RecyclerAdapter(List<Info> list) {
            this.list = list;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // create a new view
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ui_list_alist, parent, false);
            ViewHolder viewHolder = new ViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            holder.tv.setText(list.get(position).title);
            // A fresh listener is attached on every bind, so a recycled row reports the position
            // it was last bound to, not the one it was first created for.
            holder.itemView.setOnClickListener(new MyOnClickListener(position, holder.itemView));
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        /**
         * Looks up the row's icon and text views once when the row is inflated, so binding only
         * has to set the text.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            ImageView iv;   //图标
            TextView tv;    //说明

            public ViewHolder(View itemView) {
                super(itemView);
                iv = itemView.findViewById(R.id.iv);
                tv = itemView.findViewById(R.id.tv);
            }
        }

        /**
         * Stores the bound position and the row view so a click can report both. Because it is set
         * on itemView, the clicked view v and view1 are the same view here.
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
         * Set by the activity in initView before the adapter is attached; onClick calls it
         * directly.
         */
        private OnItemClickListener onItemClickListener;

        public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
            this.onItemClickListener = onItemClickListener;
        }

        /**
         * 多传入一个view2参数，类似于click和touch的onclick和ontouch事件
         */
        public interface OnItemClickListener {
            public void onItemClick(View view, int position, View view2);
        }
    }

    /**
     * Pairs a displayed title with its id inside the current course.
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
