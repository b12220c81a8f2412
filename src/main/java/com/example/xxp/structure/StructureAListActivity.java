/*
 * Shows a fixed vertical list of eleven library entries, each row with a title and an image, and
 * opens StructureInfoActivity with the tapped entry's title and id. initView fills mList through
 * initList and then hands that same list object to RecyclerAdapter, so the adapter reads rows
 * straight from the activity's list. Each row picks its image source and its loader, Glide or
 * Picasso, by adapter position alone. A tap travels from the row's MyOnClickListener through the
 * adapter's OnItemClickListener back into the activity, which looks the entry up by that position.
 */
package com.example.xxp.structure;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.solvito.wantiku.R;
import com.example.xxp.BaseActivity;
import com.example.xxp.ui.recyclerview.TopDecoration;
import com.example.xxp.utils.Utils;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class StructureAListActivity extends BaseActivity{

    private int mId = 1;
    private RecyclerView mRecyclerView;
    private RecyclerAdapter mAdapter;
    private List<Info> mList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_ui_alist);
        setTitle("Android开源框架");
        initView();
    }

    /**
     * initList must run before the adapter is built, because the constructor keeps a reference to
     * mList rather than copying it. The RecyclerView also needs its layout manager and adapter set
     * before it can show any rows.
     */
    private void initView() {
        mList = new ArrayList<>();
        initList();
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mAdapter = new RecyclerAdapter(this, mList);
        mAdapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, View view1) {
                // The entry with id 6 shows a long Toast before navigating. It still falls through
                // to the same navigation as every other entry, so it also opens the info screen.
                if(mList.get(position).id==6){
                    try {
                        Thread.sleep(4000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    Toast toast = Toast.makeText(getApplicationContext(), "点击完成", Toast.LENGTH_LONG);
                    toast.show();
                }
                // The "title" and "id" extras are what StructureInfoActivity receives for the
                // tapped entry.
                final Info info = mList.get(position);
                Intent intent = new Intent();
                intent.setClass(StructureAListActivity.this,StructureInfoActivity.class);
                intent.putExtra("title", info.title);
                intent.putExtra("id", info.id);
                startActivity(intent);
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addItemDecoration(new TopDecoration(Utils.dip2px(this, 10), Utils.dip2px(this, 16)));
    }

    /**
     * Clears mList first, so a second call rebuilds the list instead of appending duplicates. Ids
     * run from 1 to 11 in list order, so position p holds id p+1. For example, position 5 is the
     * blockcanary entry with id 6. The click handler tests the id, while the adapter picks images
     * by position.
     */
    private void initList(){
        mList.clear();
        mList.add(new Info("okHttp网络框架",1));
        mList.add(new Info("retrofit网络框架",2));
        mList.add(new Info("glide图片加载框架",3));
        mList.add(new Info("picasso图片加载框架",4));
        mList.add(new Info("fresco图片加载框架",5));
        mList.add(new Info("blockcanary UI卡顿优化框架",6));
        mList.add(new Info("leakcanary内存优化框架",7));
        mList.add(new Info("rxjava异步框架",8));
        mList.add(new Info("eventbus异步框架",9));
        mList.add(new Info("butterknife依赖注入框架",10));
        mList.add(new Info("dagger2依赖注入框架",11));
    }
    /**
     * A title and id pair. The id is forwarded as the "id" extra and is also the value the click
     * handler compares against.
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
     * Binds Info rows into item_ui_list_alist views. The list it shows is the activity's own
     * object, not a copy.
     */
    public static class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.ViewHolder> {

        private List<Info> list;
        private Context mContext;
        public RecyclerAdapter(Context context, List<Info> list){
            mContext = context;
            this.list = list;
        }
        /**
         * Must be set before any row is tapped, because MyOnClickListener calls it without a null
         * check.
         */
        private OnItemClickListener onItemClickListener;

        @Override
        public RecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ui_list_alist, parent, false);
            ViewHolder viewHolder = new ViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            holder.tv.setText(list.get(position).title);
            holder.itemView.setOnClickListener(new MyOnClickListener(position, holder.itemView));
            // Circle-crop options shared by positions 0, 1, 2 and 4.
            final RequestOptions requestOptions = new RequestOptions().circleCrop();

            if(position==0) {
                Glide.with(mContext).load("http://192.168.1.101:3000/index/aaa.jpg").apply(requestOptions).into(holder.iv);
            }else if(position==1){
                Glide.with(mContext).load(R.drawable.ad1).apply(requestOptions).into(holder.iv);
            }else if(position==2){
                Glide.with(mContext).load(R.drawable.ad2).apply(requestOptions).into(holder.iv);
            }else if(position==3){
                // Each diskCacheStrategy call replaces the one before it, so ALL is the strategy
                // that applies. skipMemoryCache(true) still sends the load past the memory cache.
                // banner5 shows while the image loads, banner6 shows on failure, and the result is
                // requested at 300 by 300.
                final RequestOptions option = new RequestOptions()
                        .placeholder(R.drawable.banner5)//占位符
                        .error(R.drawable.banner6) //异常占位符
                        .override(300, 300) //指定图片的尺寸
                        .fitCenter()
                        .centerCrop()
                        .circleCrop()//指定图标是否是圆角
                        .skipMemoryCache(true)//跳过内存缓存
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .diskCacheStrategy(DiskCacheStrategy.DATA)
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .priority(Priority.HIGH);
                Glide.with(mContext).load("http://192.168.1.101:3000/index/aaa.jpg").apply(option).into(holder.iv);
            }else if(position==4){
                // Loads into a custom target instead of the ImageView, and the callback sets the
                // drawable by hand. holder is declared final so this anonymous class can reach it.
                SimpleTarget<Drawable> simpleTarget = new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        holder.iv.setImageDrawable(resource);
                    }
                };
                Glide.with(mContext).load(R.drawable.ad5).apply(requestOptions).into(simpleTarget);
            }else if(position==5){
                // This request neither reads from nor writes to Picasso's memory cache or the
                // network cache. It resizes to 300 by 300 and center-crops the result. The
                // "picasso" tag groups such requests so that Picasso's tag calls can pause, resume
                // or cancel them together.
                Picasso.with(mContext)
                        .load("http://192.168.1.101:3000/index/bbb.jpg")
                        .placeholder(R.drawable.banner5)
                        .error(R.drawable.banner6)
                        .resize(300, 300)
                        .centerCrop()
                        .tag("picasso")
                        .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                        .networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE)
                        .priority(Picasso.Priority.HIGH)
                        .into(holder.iv);
            }else if(position==6){
                Picasso.with(mContext).load(R.drawable.ad6).into(holder.iv);
            }else{
                // Every position from 7 to the end of the list shows this same drawable.
                Picasso.with(mContext).load(R.drawable.ad7).into(holder.iv);
            }
        }

        @Override
        public int getItemCount() {
            // The row count follows the shared list, which holds eleven entries after initList.
            return list.size();
        }

        public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
            this.onItemClickListener = onItemClickListener;
        }

        /**
         * Captures the bound position and the row view. view1 is passed as the third argument of
         * onItemClick; because the listener is set on itemView, it is the same view as v.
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
         * Looks up the iv and tv children once per inflated row, so later binds do not repeat
         * findViewById.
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
         * view is the clicked view, position is the adapter position at bind time, and view1 is
         * the row view given when the listener was created.
         */
        public interface OnItemClickListener {
            void onItemClick(View view, int position, View view1);
        }
    }
}
