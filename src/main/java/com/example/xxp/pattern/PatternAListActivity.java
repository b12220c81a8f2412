/*
 * Shows a vertical list of topics chosen by the "id" extra and opens a detail screen for the
 * tapped row. onCreate reads that extra into mId, and initView fills mList through initList before
 * handing the same list to RecyclerAdapter, so adapter positions and click positions index the
 * same entries. Each bound row gets a MyOnClickListener holding its position, which calls back
 * into the activity's listener. That listener picks the target activity from mId and forwards mId,
 * the row title and the row id.
 */
package com.example.xxp.pattern;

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

public class PatternAListActivity extends BaseActivity {


    /**
     * Backing data shared by reference with mAdapter; initList has to fill it before the adapter
     * is built so getItemCount sees the entries.
     */
    private List<Info> mList;

    private RecyclerView mRecyclerView;
    private RecyclerAdapter mAdapter;

    /**
     * Section selector: 3 to 6 fill the list with named entries, 1 and 2 leave it empty, and any
     * other value falls to the default entries.
     */
    private int mId = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_ui_alist);
        // A missing extra gives 1, which shows an empty list.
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
            public void onItemClick(View v, int position, View viewById) {
                Info info = mList.get(position);
                Intent intent = new Intent();
                // Only mId 3 and 4 set a target class; for 5, 6 or anything else the Intent gets
                // no component. Example: with mId 4, tapping position 1 sends mId 4, title "原型模式"
                // and id 2 to PatternDesign1Activity.
                switch (mId) {
                    case 3:
                        intent.setClass(PatternAListActivity.this, PatternPrincipleActivity.class);
                        break;

                    case 4:
                        intent.setClass(PatternAListActivity.this, PatternDesign1Activity.class);
                        break;
                }
                intent.putExtra("mId", mId);
                intent.putExtra("title", info.title);
                intent.putExtra("id", info.id);
                // When no case above matched, the Intent has no component, so this guard skips
                // startActivity and the tap does nothing.
                if (intent.getComponent() != null) {
                    startActivity(intent);
                }
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addItemDecoration(new TopDecoration(Utils.dip2px(this, 10), Utils.dip2px(this, 16)));
    }

    /**
     * 初始化list集合
     */
    private void initList() {
        // Clearing first means a repeated call replaces the entries instead of appending a second
        // copy.
        mList.clear();
        switch (mId) {
            case 1:
                break;
            case 2:
                break;
            case 3:
                // In every section ids start at 1 and follow row order, so an item's id is its
                // position plus one.
                mList.add(new Info("开闭原则", 1));
                mList.add(new Info("里氏替换原则", 2));
                mList.add(new Info("依赖倒置原则", 3));
                mList.add(new Info("单一职责原则", 4));
                mList.add(new Info("接口隔离原则", 5));
                mList.add(new Info("迪米特法则", 6));
                mList.add(new Info("合成复用原则", 7));
                break;
            case 4:
                mList.add(new Info("单例模式", 1));
                mList.add(new Info("原型模式", 2));
                mList.add(new Info("工厂模式", 3));
                mList.add(new Info("抽象工厂模式", 4));
                mList.add(new Info("建造者模式", 5));
                break;
            case 5:
                mList.add(new Info("代理模式", 1));
                mList.add(new Info("适配器模式", 2));
                mList.add(new Info("桥接模式", 3));
                mList.add(new Info("装饰者模式", 4));
                mList.add(new Info("外观模式", 5));
                mList.add(new Info("享元模式", 6));
                mList.add(new Info("组合模式", 7));
                break;
            case 6:
                mList.add(new Info("模板方法模式", 1));
                mList.add(new Info("策略模式", 2));
                mList.add(new Info("命令模式", 3));
                mList.add(new Info("责任链模式", 4));
                mList.add(new Info("状态模式", 5));
                mList.add(new Info("观察者模式", 6));
                mList.add(new Info("中介模式", 7));
                mList.add(new Info("迭代器模式", 8));
                mList.add(new Info("访问者模式", 9));
                mList.add(new Info("备忘录模式", 10));
                mList.add(new Info("解释器模式", 11));
                break;

            // Any mId not listed shows the same seven entries as case 3.
            default:
                mList.add(new Info("开闭原则", 1));
                mList.add(new Info("里氏替换原则", 2));
                mList.add(new Info("依赖倒置原则", 3));
                mList.add(new Info("单一职责原则", 4));
                mList.add(new Info("接口隔离原则", 5));
                mList.add(new Info("迪米特法则", 6));
                mList.add(new Info("合成复用原则", 7));
                break;
        }

    }

    /**
     * One row: title is displayed and forwarded as "title", id is forwarded as "id".
     */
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
         * The activity's own list instance, not a copy, so it always reflects mList.
         */
        private List<Info> list;
        // 声明自定义的接口
        private OnItemClickListener onItemClickListener;

        public RecyclerAdapter(List<Info> list) {
            this.list = list;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_ui_list_alist, viewGroup, false);
            ViewHolder viewHolder = new ViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(final RecyclerAdapter.ViewHolder viewHolder, final int position) {
            viewHolder.tv.setText(list.get(position).title);
            // A fresh listener is attached on every bind, because a recycled row view would
            // otherwise keep the position from its previous binding.
            viewHolder.itemView.setOnClickListener(new MyOnClickListener(position, viewHolder.itemView));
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
            /**
             * Receives the clicked view, the position captured at bind time, and the row's
             * itemView; the last two views are the same object here because the listener is set on
             * itemView.
             */
            void onItemClick(View v, int position, View viewById);
        }

        // 提供设置自定义监听器的方法
        public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
            // Has to be called before any row can be clicked, since onClick calls the listener
            // without a null check.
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
                // Reports the position stored when the row was bound, not a position looked up at
                // click time.
                onItemClickListener.onItemClick(v, position, view1);
            }
        }
    }
}
