package com.solvito.newer.tiku.adapter;

import android.app.Activity;
import android.text.Html;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.tools.MImageGetter;
import com.solvito.tiku.info.NewPaperNoteInfo;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;

import java.util.List;

/**
 * One page per note: the question with its options, then the note text and its pictures. Live
 * pages are kept by position so an edited note can be redrawn in place.
 */
public class NewPaperNoteTransAdapter extends PagerAdapter {
    private Activity mActivity;
    private String mSubjectId;
    private List<NewPaperNoteInfo> mNewPaperNoteInfos;
    private SparseArray<View> mPages = new SparseArray<View>();

    public NewPaperNoteTransAdapter(Activity activity, String subjectId, List<NewPaperNoteInfo> newPaperNoteInfos) {
        this.mActivity = activity;
        this.mSubjectId = subjectId;
        this.mNewPaperNoteInfos = newPaperNoteInfos;
    }

    public void setNewPaperNoteInfos(List<NewPaperNoteInfo> newPaperNoteInfos) {
        this.mNewPaperNoteInfos = newPaperNoteInfos;
        notifyDataSetChanged();
    }

    /** Redraws the note part of a page still attached to the pager. */
    public void refreshPaperNoteView(int position) {
        View page = mPages.get(position);
        if (page != null) {
            bindNote(page, mNewPaperNoteInfos.get(position));
        }
    }

    @Override
    public int getCount() {
        return mNewPaperNoteInfos == null ? 0 : mNewPaperNoteInfos.size();
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = mActivity.getLayoutInflater().inflate(R.layout.new_paper_note_trans_item, container, false);
        NewPaperNoteInfo info = mNewPaperNoteInfos.get(position);
        ((TextView) page.findViewById(R.id.origin)).setText(info.Origin);
        setHtml((TextView) page.findViewById(R.id.question_title), info.QuestionTitle);
        LinearLayout options = (LinearLayout) page.findViewById(R.id.question_options);
        for (String option : info.QuestionOptions) {
            TextView tv = new TextView(mActivity);
            setHtml(tv, option);
            options.addView(tv);
        }
        bindNote(page, info);
        container.addView(page);
        mPages.put(position, page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        mPages.remove(position);
        container.removeView((View) object);
    }

    private void setHtml(TextView tv, String html) {
        tv.setText(html == null ? "" : Html.fromHtml(html, new MImageGetter(tv, mActivity), null));
    }

    private void bindNote(View page, NewPaperNoteInfo info) {
        ((TextView) page.findViewById(R.id.remark)).setText(info.Remark);
        LinearLayout images = (LinearLayout) page.findViewById(R.id.images);
        images.removeAllViews();
        int size = Utils.dip2px(mActivity, 90);
        for (String url : info.Images) {
            ImageView img = new ImageView(mActivity);
            img.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMarginEnd(Utils.dip2px(mActivity, 10));
            images.addView(img, params);
            ExamApplication.imageLoader.displayImage(url, img, Utils.subjectlogo);
        }
    }
}
