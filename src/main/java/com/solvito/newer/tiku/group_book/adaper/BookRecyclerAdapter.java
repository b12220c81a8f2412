/*
 * Turns a list of Book items into rows through the generic RecyclerAdapter base. Every position
 * reports the same layout resource as its view type, and onCreateViewHolder wraps each row view in
 * a BookViewHolder, which fills it from the book.
 */
package com.solvito.newer.tiku.group_book.adaper;

import android.content.Context;
import android.view.View;

import com.solvito.newer.tiku.group_book.bean.Book;
import com.solvito.newer.tiku.group_book.widget.recycler.RecyclerAdapter;
import com.solvito.wantiku.R;

/**
 * 拼团成功教材RecyclerAdapter
 */
public class BookRecyclerAdapter extends RecyclerAdapter<Book> {


    public BookRecyclerAdapter(Context context) {
        super(context);
    }

    @Override
    protected CustomViewHolder<Book> onCreateViewHolder(View itemView, int viewType) {
        return new BookViewHolder(itemView);
    }

    @Override
    protected int getItemViewType(int position, Book book) {
        // Using the layout id as the view type gives every book row one type, and
        // onCreateViewHolder ignores viewType anyway.
        return R.layout.cell_group_success_book;
    }


}
