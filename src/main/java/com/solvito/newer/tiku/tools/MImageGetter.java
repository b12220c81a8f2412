package com.solvito.newer.tiku.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.solvito.newer.tiku.ExamApplication;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Image getter for Html.fromHtml that loads each img src in the background and shows it inline,
 * scaled to the line height of the TextView; the text is set again once an image arrives.
 */
public class MImageGetter implements Html.ImageGetter {
    private TextView mTextView;
    private Context mContext;

    public MImageGetter(TextView textView, Context context) {
        this.mTextView = textView;
        this.mContext = context;
    }

    @Override
    public Drawable getDrawable(String source) {
        final LevelListDrawable drawable = new LevelListDrawable();
        ExamApplication.imageLoader.loadImage(source, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (loadedImage == null || loadedImage.getHeight() == 0) {
                    return;
                }
                int height = mTextView.getLineHeight();
                int width = loadedImage.getWidth() * height / loadedImage.getHeight();
                drawable.addLevel(1, 1, new BitmapDrawable(mContext.getResources(), loadedImage));
                drawable.setBounds(0, 0, width, height);
                drawable.setLevel(1);
                mTextView.setText(mTextView.getText());
            }
        });
        return drawable;
    }
}
