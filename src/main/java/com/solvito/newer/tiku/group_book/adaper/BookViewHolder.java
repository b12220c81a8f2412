/*
 * Holds the views of one book row and fills them from a Book. The constructor looks up the name,
 * cover and right-marker views once, and onBind reuses them each time the row is rebound to
 * another book.
 */
package com.solvito.newer.tiku.group_book.adaper;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.group_book.bean.Book;
import com.solvito.newer.tiku.group_book.widget.recycler.RecyclerAdapter;
import com.solvito.wantiku.R;

/**
 * 拼团成功教材RecyclerAdapter的ViewHolder
 */
public class BookViewHolder extends RecyclerAdapter.CustomViewHolder<Book> {

    TextView mBookName;
    ImageView mCoverImage;
    ImageView mBookRight;

    public BookViewHolder(View itemView) {
        super(itemView);
        // The lookups run only here, so every later onBind call just writes to the cached views.
        mBookName = itemView.findViewById(R.id.cell_text_book_name);
        mCoverImage = itemView.findViewById(R.id.cell_image_book_cover);
        mBookRight = itemView.findViewById(R.id.cell_book_right);
    }

    @Override
    protected void onBind(Book book) {
        mBookName.setText(book.getGoodsName());
        // The cover is handed to the shared application image loader instead of being decoded
        // here.
        ExamApplication.imageLoader.displayImage(book.getImageUrl(), mCoverImage);
        // GONE rather than INVISIBLE, so a book without the flag leaves no empty gap where the
        // marker would sit.
        mBookRight.setVisibility(book.isHasRight() ? View.VISIBLE : View.GONE);

    }
}
