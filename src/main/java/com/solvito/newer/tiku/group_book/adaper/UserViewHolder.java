/*
 * Draws one group member slot: portrait, name and two badge icons. The constructor caches the four
 * views, and onBind takes one of two branches by user id. A non-zero id draws a real member with a
 * visible border, a portrait and a name. An id of 0 draws an empty slot with a transparent border,
 * a placeholder image and no name. Because rows are reused, every branch sets each view again so
 * nothing remains from the previous user.
 */
package com.solvito.newer.tiku.group_book.adaper;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.group_book.bean.User;
import com.solvito.newer.tiku.group_book.widget.recycler.RecyclerAdapter;
import com.solvito.newer.tiku.view.CircleImageView;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;

public class UserViewHolder extends RecyclerAdapter.CustomViewHolder<User> {

    CircleImageView mImagePortrait;
    TextView mTextName;
    ImageView mIconRicher;
    ImageView mIconMaster;

    public UserViewHolder(View itemView) {
        super(itemView);
        mImagePortrait = itemView.findViewById(R.id.cell_image_ykportrait);
        mTextName = itemView.findViewById(R.id.cell_text_username);
        mIconRicher = itemView.findViewById(R.id.cell_image_richer);
        mIconMaster = itemView.findViewById(R.id.cell_image_master);
    }

    @Override
    protected void onBind(User user) {
        //用户不为空
        if (user.getUserId() != 0) {
            // Real members get a coloured border; the empty-slot branch uses a colour with alpha
            // 00, which hides the border.
            mImagePortrait.setBorderColor(Color.parseColor("#FFFFE2B1"));
            // Both a null and an empty avatar URL fall back to the bundled default portrait.
            if (TextUtils.isEmpty(user.getAvatarUrl())) {
                //默认头像
                mImagePortrait.setImageResource(R.drawable.ic_group_portrait_default);
            } else {
                //用户头像
                ExamApplication.imageLoader.displayImage(user.getAvatarUrl(), mImagePortrait, Utils.optionGroupUserPortrait);
            }

            if (!TextUtils.isEmpty(user.getNickName())) {
                mTextName.setText(user.getNickName());
            } else {
                // Without a nickname, the row borrows the nickname of the account that is logged
                // in, but only when this slot is that account's own user id.
                if (user.getUserId() == ExamApplication.getAccountInfo().userId) {
                    mTextName.setText(ExamApplication.getAccountInfo().nickName);
                } else {
                    // The text is cleared on purpose so that a reused row never keeps another
                    // user's name.
                    mTextName.setText("");
                }
            }

        } else {
            //用户为空
            mImagePortrait.setBorderColor(Color.parseColor("#00000000"));

            //空用户头像
            mImagePortrait.setImageResource(R.drawable.ic_group_portrait_none);

            // Clears the name for empty slots for the same reuse reason.
            mTextName.setText("");
        }

        // The badges are set after both branches, so they follow the flags even for a slot whose
        // user id is 0.
        mIconRicher.setVisibility(user.isHao() ? View.VISIBLE : View.GONE);

        mIconMaster.setVisibility(user.isMaster() ? View.VISIBLE : View.GONE);

    }
}
