/*
 * Loads a URL into an ImageView with Glide, decoding it as a Bitmap and caching it on disk. A null
 * context or view returns before any request starts. The placeholder shows while loading, and the
 * error drawable is set for failures. The request listener only logs failures. A custom ViewTarget
 * sets the bitmap itself and puts the placeholder back when Glide clears the request.
 */
package com.solvito.lyyCustom.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.solvito.wantiku.R;

public class GlideImageLoader {
    private final static String TAG = "imgloader";

    public static void loadImage(Context context, String url, ImageView imageView) {
        if (context == null) return;
        if (imageView == null) return;
        // DiskCacheStrategy.ALL caches both the fetched data and the decoded result.
        RequestOptions options =
                new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .dontAnimate()
                        .placeholder(R.drawable.message_error)
                        .error(R.drawable.excercise_erro);
        Glide.with(context)
                .asBitmap()
                .load(url)
                .apply(options)
                // 过度动画和渐变适用
                .transition(BitmapTransitionOptions.withCrossFade())
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        Log.e(TAG, e.getMessage(), e);
                        // Returning false lets Glide go on to its normal failure handling for the
                        // target.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                }).into(new ViewTarget<ImageView, Bitmap>(imageView) {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                try {
                    // The bitmap is marked as possibly transparent before display; any exception
                    // is swallowed, and the view keeps its previous content.
                    resource.setHasAlpha(true);
                    imageView.setImageBitmap(resource);
                } catch (Exception e) {

                }
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
                super.onLoadCleared(placeholder);
                // view is the ImageView held by ViewTarget; restoring the placeholder keeps a
                // cleared request from leaving a stale bitmap on screen.
                view.setImageDrawable(placeholder);
            }
        });
    }
}
