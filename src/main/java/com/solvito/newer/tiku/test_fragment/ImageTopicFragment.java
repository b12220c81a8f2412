package com.solvito.newer.tiku.test_fragment;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.tiku.inter.MyTouch;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

/**
 * Picture panel of the reply bar: picks one picture from the gallery, previews it and reports its
 * file path through MyTouch.setImgUrl; the red dot on the bar's picture button marks a chosen
 * picture.
 */
public class ImageTopicFragment extends Fragment {
    private static final int SELECT_PHOTO = 0x111;
    private MyTouch mMyTouch;
    private ImageView mRed;
    private ImageView mPreview;

    public void init(MyTouch myTouch, ImageView red) {
        mMyTouch = myTouch;
        mRed = red;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_image_topic, container, false);
        mPreview = (ImageView) view.findViewById(R.id.img_preview);
        mPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), SELECT_PHOTO);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != SELECT_PHOTO || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        String[] column = {MediaStore.Images.Media.DATA};
        Cursor c = getActivity().getContentResolver().query(data.getData(), column, null, null, null);
        if (c == null || !c.moveToFirst()) {
            return;
        }
        String path = c.getString(c.getColumnIndex(column[0]));
        c.close();
        ExamApplication.imageLoader.displayImage("file:///" + path, mPreview, Utils.options);
        setPicture(path, View.VISIBLE);
    }

    /** Drops the chosen picture. */
    public void clear() {
        if (mPreview != null) {
            mPreview.setImageResource(R.drawable.photo2nor);
        }
        setPicture("", View.GONE);
    }

    private void setPicture(String path, int red) {
        if (mMyTouch != null) {
            mMyTouch.setImgUrl(path);
        }
        if (mRed != null) {
            mRed.setVisibility(red);
        }
    }
}
