/*
 * Lists the users of a group, one User per row. Every position uses the success-user cell layout,
 * and onCreateViewHolder creates a UserViewHolder for every row.
 */
package com.solvito.newer.tiku.group_book.adaper;

import android.content.Context;
import android.view.View;

import com.solvito.newer.tiku.group_book.bean.User;
import com.solvito.newer.tiku.group_book.widget.recycler.RecyclerAdapter;
import com.solvito.wantiku.R;

/**
 * 拼团成功用户RecyclerAdapter
 */
public class UserRecyclerAdapter extends RecyclerAdapter<User> {


    public UserRecyclerAdapter(Context context) {
        super(context);
    }

    @Override
    protected CustomViewHolder<User> onCreateViewHolder(View itemView, int viewType) {
        return new UserViewHolder(itemView);
    }

    @Override
    protected int getItemViewType(int position, User user) {
        // A single layout serves both real users and empty slots; UserViewHolder draws the
        // difference, not the view type.
        return R.layout.cell_group_success_user;
    }

}
