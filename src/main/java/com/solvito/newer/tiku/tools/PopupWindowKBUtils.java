/*
 * Shows a 150dp-wide dropdown that lists subject headings from the static
 * KaoBaPlayManager.sKaobaHeadList. Tapping a row writes its SubjectId and SubjectName into
 * KaoBaPlayManager's static current-title fields, asks the OnPopupListener to refreshList, and
 * then dismisses. Tapping the background layout only dismisses. The adapter keeps no copy of the
 * list and reads the static list on every count and bind, so the rows reflect whatever the list
 * holds when it is laid out.
 */
package com.solvito.newer.tiku.tools;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvito.newer.tiku.util.KaoBaPlayManager;
import com.solvito.tiku.info.KaoBaListHeadInfo;
import com.solvito.tiku.util.NO2Click;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class PopupWindowKBUtils extends PopupWindow {

    private Activity context;
    private OnPopupListener onPopupListener;
    private LinearLayout layout;
    private ListView listview;
    private KaoBaAdapter mAdapter;

    public PopupWindowKBUtils(Activity context, OnPopupListener listener) {

        this.context = context;
        this.onPopupListener = listener;

        View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.new_popup_kaoba, null);

        // 设置弹窗的View
        this.setContentView(view);

        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Width is fixed and height wraps the list, so the popup grows with the number of
        // headings.
        this.setWidth(Utils.dip2px(context, 150));

        // 设置弹窗可点击
        this.setFocusable(true);

        // Together with focusable and the background drawable set below, this lets a touch outside
        // the popup dismiss it.
        this.setOutsideTouchable(true);

        // 设置弹窗的背景
        this.setBackgroundDrawable(new BitmapDrawable());

        layout = (LinearLayout) view.findViewById(R.id.layout);

        // The root layout fills the popup's background area, so a tap there closes it without
        // changing the selection.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupWindowKBUtils.this.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        listview = (ListView) view.findViewById(R.id.listview);

        mAdapter = new KaoBaAdapter();
        listview.setAdapter(mAdapter);

    }

    /**
     * 显示popupWindow
     */
    public void PopupWindowShow(View parent) {
        // Drops the popup 2dp below the anchor, with no horizontal shift.
        this.showAsDropDown(parent, 0, Utils.dip2px(context, 2));

    }

    /**
     * 自定义PopupWindow监听事件
     */
    public interface OnPopupListener {
        void refreshList();
    }
    class KaoBaAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Reads the shared static list directly, so a change to it shows up the next time the
            // ListView lays out.
            return KaoBaPlayManager.sKaobaHeadList.size();
        }

        @Override
        public Object getItem(int position) {
            return KaoBaPlayManager.sKaobaHeadList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder ;
            // A recycled row reuses the child views cached in its ViewHolder tag instead of
            // calling findViewById again.
            if (convertView == null) {
                 holder = new ViewHolder();
                convertView = context.getLayoutInflater().inflate(R.layout.item_kaoba_title_list, null);
                holder.layout = (RelativeLayout) convertView.findViewById(R.id.layout);
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.line = (View) convertView.findViewById(R.id.line);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final KaoBaListHeadInfo info = KaoBaPlayManager.sKaobaHeadList.get(position);
            holder.title.setText(info.SubjectName);
            if (KaoBaPlayManager.sKaoBaCurrentTitleId == info.SubjectId){
                holder.title.setTextColor(Color.parseColor("#FFFFFF"));
            }else {
                holder.title.setTextColor(Color.parseColor("#FFFFFF"));
            }
            // Hides the divider under the last row. For example, with 3 headings, position 2 hides
            // its line and positions 0 and 1 show theirs.
            if (position == KaoBaPlayManager.sKaobaHeadList.size() - 1) {
                holder.line.setVisibility(View.GONE);
            }else {
                holder.line.setVisibility(View.VISIBLE);
            }

            // The listener is set again on every bind so that a recycled row captures the info for
            // its current position.
            holder.layout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // When isFastClick reports a repeat tap, nothing happens except tracking, and
                    // the popup does not dismiss.
                    if (!NO2Click.isFastClick()) {
                        // The selection is stored only when a listener exists, but the popup
                        // dismisses either way.
                        if (onPopupListener != null) {
                            // The static fields are written before refreshList so the listener
                            // reads the new selection.
                            KaoBaPlayManager.sKaoBaCurrentTitleId = info.SubjectId;
                            KaoBaPlayManager.sKaoBaTitle = info.SubjectName;
                            onPopupListener.refreshList();
                        }
                        dismiss();
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
            return convertView;
        }

        class ViewHolder {
            RelativeLayout layout;
            TextView title;
            View line;
        }
    }

}
