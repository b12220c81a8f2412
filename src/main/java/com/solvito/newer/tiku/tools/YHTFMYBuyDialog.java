/*
 * Builds and runs a dialog that asks the user whether to give up buying one of three offers picked
 * by type (13, 14 or 15), listing four reasons with a count beside each and a total count. The
 * constructor does all setup: it applies the window style, logs a show event, then initView fills
 * the texts and decides from VIP config and the user's level whether the member link appears. Each
 * of the four exit paths (close icon, back key, confirm button, member link) first dismisses the
 * dialog and then calls the matching Listener method when a listener was given.
 */
package com.solvito.newer.tiku.tools;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.tiku.util.VipUtils;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.umeng.analytics.MobclickAgent;

public class YHTFMYBuyDialog extends Dialog implements View.OnClickListener{

    private Activity mContext;
    private int type;
    /**
     * Total shown in num_person; pos1 to pos4 are the counts printed beside text1 to text4, in the
     * same order.
     */
    private int ShowCount;
    private int pos1, pos2, pos3, pos4;

    private TextView title;
    private TextView num_person;
    private TextView text1;
    private TextView text2;
    private TextView text3;
    private TextView text4;

    private TextView num1;
    private TextView num2;
    private TextView num3;
    private TextView num4;


    private ImageView close;
    private TextView confirm_btn;
    private TextView member_btn;

    private Listener mListener;

    public YHTFMYBuyDialog(Activity context, int type, int count, int pos1, int pos2, int pos3, int pos4, Listener listener) {
        super(context, R.style.study_plan_share_dialog);
        mContext = context;
        this.type = type;
        this.mListener = listener;
        this.ShowCount = count;
        this.pos1 = pos1;
        this.pos2 = pos2;
        this.pos3 = pos3;
        this.pos4 = pos4;
        // The no-title feature must be requested before setContentView, because Android rejects
        // feature requests once content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_yhtfmy_buy_dialog);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.CENTER);
        // Outside taps are ignored, so the dialog only closes through a path that notifies the
        // listener.
        setCanceledOnTouchOutside(false);
        // Logged on construction, so it counts created dialogs even if show() is never called.
        MobclickAgent.onEvent(mContext, "kq_dialog_show");
        initView();
    }

    private void initView() {
        close = findViewById(R.id.close);
        close.setOnClickListener(this);

        title = findViewById(R.id.title);
        num_person = findViewById(R.id.num_person);
        text1 = findViewById(R.id.text1);
        text2 = findViewById(R.id.text2);
        text3 = findViewById(R.id.text3);
        text4 = findViewById(R.id.text4);

        num1 = findViewById(R.id.num1);
        num2 = findViewById(R.id.num2);
        num3 = findViewById(R.id.num3);
        num4 = findViewById(R.id.num4);

        confirm_btn = findViewById(R.id.confirm_btn);
        confirm_btn.setOnClickListener(this);

        member_btn = findViewById(R.id.member_btn);
        member_btn.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        member_btn.getPaint().setAntiAlias(true);//抗锯齿
        member_btn.setOnClickListener(this);

        // Any other type leaves title and text1 to text4 with whatever the layout holds, while the
        // counts below are still written.
        switch (type) {
            case 13:
                title.setText("真的要放弃购买名师密押吗？");
                text1.setText("全是重点");
                text2.setText("视频解析超详细");
                text3.setText("冲着老师买的");
                text4.setText("试卷超值");
                break;
            case 14:
                title.setText("真的要放弃购买阅后即焚吗？");
                text1.setText("全是得分点");
                text2.setText("很值得买");
                text3.setText("朋友极力推荐");
                text4.setText("加血包很给力");
                break;
            case 15:
                title.setText("真的要放弃购买考前金卷吗？");
                text1.setText("全是得分点");
                text2.setText("高性价比");
                text3.setText("朋友极力推荐");
                text4.setText("适合考前冲刺");
                break;
        }

        // Concatenating with an empty string makes a String; passing the int straight to setText
        // would make Android treat it as a resource id.
        num_person.setText("" + ShowCount);
        // With pos1 = 25 this shows （25个）.
        num1.setText("（" + pos1 + "个）");
        num2.setText("（" + pos2 + "个）");
        num3.setText("（" + pos3 + "个）");
        num4.setText("（" + pos4 + "个）");

        confirm_btn.setText("立即开通");

        // The link is hidden unless subject config exists and the global flag is on. It then shows
        // only when the type maps to a VIP level above 0 and the user is either below that level,
        // or at or above it with remaining days under 0. Example: required level 2, user level 3
        // and 10 days left gives GONE; the same user with -1 days left sees the name for level 2
        // followed by 免费看.
        if (!VipUtils.HasSubjectConfig() || !ExamApplication.isVipWanNengShow) {
            member_btn.setVisibility(View.GONE);
        } else {
            if (VipUtils.getVipLevelByPrivilege(type) > 0) {
                if (ExamApplication.VipPrivilege.getUserVipLevel() >= VipUtils.getVipLevelByPrivilege(type)) {
                    if (ExamApplication.VipPrivilege.getRemainDays() < 0) {
                        int vipLevel = VipUtils.getVipLevelByPrivilege(type);
                        member_btn.setText(VipUtils.getPrivilegeName(vipLevel) + "免费看");
                        member_btn.setVisibility(View.VISIBLE);
                    } else {
                        member_btn.setVisibility(View.GONE);
                    }
                } else {
                    int vipLevel = VipUtils.getVipLevelByPrivilege(type);
                    member_btn.setText(VipUtils.getPrivilegeName(vipLevel) + "免费看");
                    member_btn.setVisibility(View.VISIBLE);
                }
            } else {
                member_btn.setVisibility(View.GONE);
            }
        }


    }

    @Override
    public void onClick(View v) {
        // Each case dismisses before calling the listener; with a null listener the dialog simply
        // closes.
        switch (v.getId()) {
            case R.id.close:
                dismiss();
                if (mListener != null)
                    mListener.back();
                break;
            case R.id.confirm_btn:
                // Only the confirm button logs a click event, pairing with the show event logged
                // in the constructor.
                MobclickAgent.onEvent(mContext, "kq_dialog_click");
                dismiss();
                if (mListener != null) {
                    mListener.submit();
                }
                break;
            case R.id.member_btn:
                dismiss();
                if (mListener != null)
                    mListener.toMember(type);
                break;
        }
        // Runs for every click after the switch, including ids that match no case.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);

    }


    @Override
    public void onBackPressed() {
        // The back key behaves exactly like the close icon: dismiss, then back().
        dismiss();
        if (mListener != null) {
            mListener.back();
        }
    }

    public interface Listener {
        public void submit();

        public void back();

        public void toMember(int type);
    }
}
