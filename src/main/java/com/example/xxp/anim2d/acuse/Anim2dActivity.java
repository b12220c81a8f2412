/*
 * Shows a vertical list of nine demo entries and, when one is tapped, opens the screen that
 * matches its id. initView fills mList through initList and hands that same list to
 * RecyclerAdapter. It then registers a click callback that maps Info.id to a target activity class
 * and passes the entry's title and id as extras. The adapter binds each row's text from the list
 * and attaches a per-row click listener that reports the row position back to the activity.
 */
package com.example.xxp.anim2d.acuse;

import android.content.Context;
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

public class Anim2dActivity extends BaseActivity {

    private RecyclerView mRecyclerView;
    private RecyclerAdapter mAdapter;
    /**
     * Entries in this list define the row order, so row position n reads the Info at index n and
     * its id picks the target screen.
     */
    private List<Info> mList;
    private int mId = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_ui_alist);
        setTitle("Android开源框架");
        // Runs after setContentLayout so that findViewById can find the RecyclerView in the
        // inflated layout.
        initView();
    }

    private void initView() {
        mList = new ArrayList<Info>();
        // The list is filled before the adapter is built, so the first layout pass already has all
        // nine rows.
        initList();
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mAdapter = new RecyclerAdapter(this, mList);
        mAdapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, View itemView) {
                // position is the one captured when the row was bound, so the list must not be
                // reordered without rebinding, or a tap opens the wrong entry.
                Info info = mList.get(position);
                Intent intent = new Intent();
                // Ids 1 to 8 map to ShowAct and ShowAct1 to ShowAct7 in turn, and id 9 maps to
                // ShowAct_OpenGuard; for example the third entry has id 3 and opens ShowAct2.
                switch (info.id) {
                    case 1: {
                        intent.setClass(Anim2dActivity.this, ShowAct.class);
                        break;
                    }
                    case 2: {
                        intent.setClass(Anim2dActivity.this, ShowAct1.class);
                        break;
                    }
                    case 3: {
                        intent.setClass(Anim2dActivity.this, ShowAct2.class);
                        break;
                    }
                    case 4: {
                        intent.setClass(Anim2dActivity.this, ShowAct3.class);
                        break;
                    }
                    case 5: {
                        intent.setClass(Anim2dActivity.this, ShowAct4.class);
                        break;
                    }
                    case 6: {
                        intent.setClass(Anim2dActivity.this, ShowAct5.class);
                        break;
                    }
                    case 7: {
                        intent.setClass(Anim2dActivity.this, ShowAct6.class);
                        break;
                    }
                    case 8: {
                        intent.setClass(Anim2dActivity.this, ShowAct7.class);
                        break;
                    }
                    case 9: {
                        intent.setClass(Anim2dActivity.this, ShowAct_OpenGuard.class);
                        break;
                    }
                }

                // The target screen receives the entry's title and numeric id as the extras
                // "title" and "id".
                intent.putExtra("title", info.title);
                intent.putExtra("id", info.id);
                startActivity(intent);
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        // Both spacing values are given in dp and converted to pixels for the device density
        // before being passed to TopDecoration.
        mRecyclerView.addItemDecoration(new TopDecoration(Utils.dip2px(this, 10.0F),
                Utils.dip2px(this, 16.0F)));
    }

    private void initList() {
        // Clearing first means a repeated call rebuilds the nine entries instead of appending
        // duplicates.
        mList.clear();
        mList.add(new Info("showAct", 1));
        mList.add(new Info("showAct1", 2));
        mList.add(new Info("showAct2", 3));
        mList.add(new Info("showAct3", 4));
        mList.add(new Info("showAct4", 5));
        mList.add(new Info("showAct5", 6));
        mList.add(new Info("showAct6", 7));
        mList.add(new Info("showAct7", 8));
        mList.add(new Info("showAct8", 9));
    }

    class Info {
        String title;
        int id;

        public Info(String title, int id) {
            this.title = title;
            this.id = id;
        }
    }

    public static class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.ViewHolder> {
        private Context mContext;
        private List<Info> list;
        private OnItemClickListener onItemClickListener;

        /**
         * The adapter stores the caller's list reference, so changes to mList show up in
         * getItemCount and binding after the adapter is notified.
         */
        public RecyclerAdapter(Context context, List<Info> list) {
            mContext = context;
            this.list = list;
        }

        @Override
        public RecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ui_list_alist,
                    parent, false);
            RecyclerAdapter.ViewHolder viewHolder = new RecyclerAdapter.ViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerAdapter.ViewHolder holder, int position) {
            holder.tv.setText(list.get(position).title);
            // A fresh listener is made on every bind, so a recycled row always reports the
            // position it was last bound to.
            holder.itemView.setOnClickListener(new MyOnClickListener(position, holder.itemView));
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
            this.onItemClickListener = onItemClickListener;
        }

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
            void onItemClick(View view, int position, View itemView);
        }


        /**
         * Ties one row's bound position and item view to the adapter-wide callback.
         */
        private class MyOnClickListener implements View.OnClickListener {

            private int position;
            private View itemView;

            public MyOnClickListener(int position, View itemView) {
                this.position = position;
                this.itemView = itemView;
            }

            @Override
            public void onClick(View v) {
                // The callback is read at click time, so it must be set through
                // setOnItemClickListener before any tap, or this call throws NullPointerException.
                onItemClickListener.onItemClick(v, position, itemView);
            }
        }
    }
}
