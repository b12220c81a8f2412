/*
 * Shows a group-purchase invitation dialog built from a GroupInfo. The constructor inflates the
 * layout, wires the views and starts a scale animation on the invite button, then fills the three
 * texts from the info. A caller registers an InviteWxListener through setInviteListener. Pressing
 * the invite button calls that listener, if one is set, and then dismisses the dialog. Touching
 * outside the dialog cancels it.
 */
package com.solvito.newer.tiku.group_book.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import com.solvito.newer.tiku.group_book.bean.GroupInfo;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.Locale;

public class InviteGroupBookDialog extends Dialog implements View.OnClickListener {
    Button mButtonInvite;
    TextView mTextTopName;
    TextView mTextGoodsName;
    TextView mTextRestUser;

    /**
     * Null until setInviteListener is called; onClick checks for null, so the dialog still
     * dismisses when no listener was registered.
     */
    private InviteWxListener mListener;

    public interface InviteWxListener {
        void invite();
    }

    public InviteGroupBookDialog(Context context, GroupInfo info) {
        super(context, R.style.gAlertDialogTheme);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_invite_group, null);
        setContentView(view);
        // initView must run before initData, because initData writes into the TextViews that
        // initView looks up.
        initView(view);
        initData(info);
    }

    private void initView(View root) {
        setCanceledOnTouchOutside(true);

        mButtonInvite = (Button) root.findViewById(R.id.invite_wx);
        mButtonInvite.setOnClickListener(this);
        // The animation is attached and started during construction, before any show call.
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.invite_wx_scale);
        mButtonInvite.setAnimation(animation);
        animation.start();
        mTextTopName = (TextView) root.findViewById(R.id.dialog_text_top_name);
        mTextGoodsName = (TextView) root.findViewById(R.id.dialog_text_goods_name);
        mTextRestUser = (TextView) root.findViewById(R.id.dialog_text_rest_user);

    }

    private void initData(GroupInfo info) {
        mTextTopName.setText("你收到了一份资料包");
        // Locale.CHINA fixes how %d is formatted; if getRestUser() returns 3, the text becomes
        // 还差3人拼团即可开启.
        mTextRestUser.setText(String.format(Locale.CHINA, "还差%d人拼团即可开启", info.getRestUser()));
        mTextGoodsName.setText(info.getGoodsName());
    }

    /**
     * Unlike the GroupInfo constructor, this one only applies the theme: it sets no content view
     * and looks up no views, so the view fields stay null and the button gets no listener.
     */
    public InviteGroupBookDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public void setInviteListener(InviteWxListener listener) {
        this.mListener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                dismiss();
                break;
            // The listener runs before dismiss, so it is called while the dialog is still showing.
            case R.id.invite_wx:
                if (this.mListener != null) {
                    this.mListener.invite();
                }
                dismiss();
                break;
        }
        // Runs after the switch for every click, including ids that match no case.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
