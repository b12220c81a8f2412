/*
 * Shows the top-level UI menu as a two-column grid of seven titled entries and turns a tap into a
 * launch of the matching screen. initView builds the list, gives that same list to RecyclerAdapter
 * and installs a click listener that looks up the tapped Info by position. Entries 2, 3 and 7 open
 * their own activities. The rest open UIAListActivity, whose "id" extra then decides which
 * sub-list it shows.
 */
package com.example.xxp.ui;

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
import com.example.xxp.ui.cardview.CardViewActivity;
import com.example.xxp.ui.waterwave.WaterWaveActivity;
import com.example.xxp.ui.zhizhu.ZhiZhuActivity;

import java.util.ArrayList;
import java.util.List;

public class UIActivity extends BaseActivity{

    private RecyclerView mRecyclerView;
    private RecyclerAdapter mAdapter;
    private List<Info> mList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_ui);
        setTitle("Android UI");
        initView();
    }

    private void initView() {
        mList = new ArrayList<>();
        // Ids follow list order, so position p holds id p+1. These ids are the values the click
        // handler here and UIAListActivity switch on.
        mList.add(new Info("RecyclerView", 1));
        mList.add(new Info("CardView", 2));
        mList.add(new Info("波纹涟漪效果", 3));
        mList.add(new Info("Dialog", 4));
        mList.add(new Info("转场效果", 5));
        mList.add(new Info("Toast", 6));
        mList.add(new Info("蜘蛛图", 7));
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // Two columns filled row by row, so the seven entries make four rows, with the last row
        // half full.
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false));
        mAdapter = new RecyclerAdapter(mList);
        mAdapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, View view1) {
                final Info info = mList.get(position);
                if (info.id == 2) {
                    Intent intent = new Intent(UIActivity.this, CardViewActivity.class);
                    intent.putExtra("title", info.title);
                    intent.putExtra("id", info.id);
                    startActivity(intent);
                } else if (info.id == 3) {
                    Intent intent = new Intent(UIActivity.this, WaterWaveActivity.class);
                    startActivity(intent);
                } else if (info.id == 7) {
                    Intent intent = new Intent(UIActivity.this, ZhiZhuActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(UIActivity.this, UIAListActivity.class);
                    intent.putExtra("title", info.title);
                    intent.putExtra("id", info.id);
                    startActivity(intent);
                }
            }
        });
        mRecyclerView.setAdapter(mAdapter);
    }

    class Info{
        String title;
        int id;
        public Info(String title,int id){
            this.title = title;
            this.id = id;
        }
    }
    /**
     * Inflates item_ui_list cells for the grid and binds only the title text.
     */
    public static class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.ViewHolder> {

        private List<Info> list;
        public RecyclerAdapter(List<Info> list){
            this.list = list;
        }
        /**
         * Must be set before a tap, because the click path does not check it for null.
         */
        private OnItemClickListener onItemClickListener;

        @Override
        public RecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ui_list, parent, false);
            ViewHolder viewHolder = new ViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerAdapter.ViewHolder holder, int position) {
            // The listener is replaced on every bind, so a recycled cell reports the position it
            // currently shows.
            holder.itemView.setOnClickListener(new MyOnClickListener(position, holder.itemView));
            holder.tv.setText(list.get(position).title);
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
            this.onItemClickListener = onItemClickListener;
        }

        /**
         * Forwards the bound position and the cell view to onItemClickListener.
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
         * Caches the cell's child views once per inflation.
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

        public interface OnItemClickListener {
            void onItemClick(View view, int position, View view1);
        }
    }
}
