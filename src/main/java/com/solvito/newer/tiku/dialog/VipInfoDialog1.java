/*
 * Builds a full-screen, titleless membership upsell dialog for one privilege type given to the
 * constructor. initView picks the picture, headline and perk lines from that type. VipUtils turns
 * the type into a membership level, which supplies the privilege name in the texts and the
 * "currentPosition" tab of the membership screen. On the go button, onClick maps the same type to
 * a numeric source code, starts MemberActivityNew with both extras and dismisses.
 */
package com.solvito.newer.tiku.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvito.newer.tiku.test_activity.MemberActivityNew;
import com.solvito.tiku.config.VersionConfig;
import com.solvito.tiku.util.VipUtils;
import com.solvito.tiku.view.MediumBoldTextView;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class VipInfoDialog1 extends Dialog implements android.view.View.OnClickListener {

    private Activity mContext;
    MediumBoldTextView mButtonGo;
    /**
     * Only 1 and 19 to 23 are recognised by initView and onClick; any other value keeps the
     * layout's own image and headline and sends source 0.
     */
    private int type;//1:真题
    private ImageView img;
    private TextView tv1;
    private TextView tequan;
    private TextView tequan1;
    private TextView tequan2;

    public VipInfoDialog1(Activity context, int type) {
        super(context, R.style.dialog);
        mContext = context;
        this.type = type;
        // The feature request has to come before setContentView, since Android rejects window
        // feature requests once content is added; the layout is then stretched to fill both
        // dimensions.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(R.layout.dialog_vip_info1);
        // initView looks up views in the content view, so it can only run after setContentView.
        initView();
    }

    private void initView() {
        setCanceledOnTouchOutside(true);
        mButtonGo = (MediumBoldTextView) findViewById(R.id.button_go);
        mButtonGo.setOnClickListener(this);
        img = (ImageView) findViewById(R.id.img);
        tv1 = (TextView) findViewById(R.id.tv1);
        tequan = (TextView) findViewById(R.id.tequan);
        tequan1 = (TextView) findViewById(R.id.tequan1);
        tequan2 = (TextView) findViewById(R.id.tequan2);
        // The level is computed once here and reused both by the headline of cases 19 to 22 and by
        // the button text after the switch, so for types 1 and 23 it still decides the button
        // text.
        int level = VipUtils.getVipLevelByPrivilege(type);//新会员等级

        switch (type) {
            case 1://jiexi
                img.setImageResource(R.drawable.popup_vip_zhenti_icon);
                String show = "真题视频解析，会员专享";
                tv1.setText(show);
                // Types 1 and 23 hide all three perk lines, while 19 to 22 only set and show
                // tequan and leave tequan1 and tequan2 as the layout defines them.
                tequan.setVisibility(View.GONE);
                tequan1.setVisibility(View.GONE);
                tequan2.setVisibility(View.GONE);
                break;
            case 19://zhangjie
                img.setImageResource(R.drawable.popup_vip_chapter_icon);
                String show1 = "加入"+VipUtils.getPrivilegeName(level);
                tv1.setText(show1);
                tequan.setText("章节课免费");
                tequan.setVisibility(View.VISIBLE);
                break;
            case 20://jiaocai
                img.setImageResource(R.drawable.popup_vip_jiaocai_icon);
                String show3 = "加入"+VipUtils.getPrivilegeName(level);
                tv1.setText(show3);
                tequan.setText("教材章节练习免费");
                tequan.setVisibility(View.VISIBLE);
                break;
            case 21:// zuihou3
                img.setImageResource(R.drawable.popup_vip_last3_icon);
                String show2 = "加入"+VipUtils.getPrivilegeName(level);
                tv1.setText(show2);
                tequan.setText("精华3套卷免费");
                tequan.setVisibility(View.VISIBLE);
                break;
            case 22://gaopin
                img.setImageResource(R.drawable.popup_vip_gaopin_icon);
                String show4 = "加入"+VipUtils.getPrivilegeName(level);
                tv1.setText(show4);
                tequan.setText("高频数据免费");
                tequan.setVisibility(View.VISIBLE);
                break;
            case 23:// xizhu
                int subjectParent = VersionConfig.getSubjectParent();
                // The subject parent id from VersionConfig picks one of three picture and text
                // pairs: 804 has its own, the eight ids below share a second, and every other id
                // falls to the third.
                if (subjectParent == 804) {
                    img.setImageResource(R.drawable.tg2_vip_head_dialog_img2);
                    String text = "通关必刷1000题，会员专享";
                    tv1.setText(text);
                } else if (subjectParent == 8 || subjectParent == 532
                        || subjectParent == 58 || subjectParent == 435
                        || subjectParent == 443 || subjectParent == 795
                        || subjectParent == 515 || subjectParent == 649) {
                    img.setImageResource(R.drawable.tg2_vip_head_dialog_img3);
                    String text = "通关必刷200题，会员专享";
                    tv1.setText(text);
                }else {
                    img.setImageResource(R.drawable.tg2_vip_head_dialog_img);
                    String text = "通关必刷500题，会员专享";
                    tv1.setText(text);
                }
                tequan.setVisibility(View.GONE);
                tequan1.setVisibility(View.GONE);
                tequan2.setVisibility(View.GONE);
                break;

            default:
                break;
        }
        // Runs after the switch for every type, default included, so the button always shows the
        // privilege name of the looked-up level.
        String text = "了解"+VipUtils.getPrivilegeName(level);
        mButtonGo.setText(text);
    }

    @Override
    public void onClick(View v) {

        // Stays 0 for a type outside the inner switch; for example type 20 sends 55 and type 23
        // sends 65.
        int source=0;
        switch (v.getId()) {
            case R.id.button_go:

                switch (type) {
                    case 1://jiexi
                        source = 54;
                        break;
                    case 19://zhangjie
                        source = 58;
                        break;
                    case 20://jiaocai
                        source = 55;
                        break;
                    case 21:// zuihou3
                        source = 56;
                        break;
                    case 22://gaopin
                        source = 57;
                        break;
                    case 23:// xizhu
                        source=65;
                        break;
                    default:
                        break;
                }
                //跳转哪里，关闭 弹窗
                Intent intent = new Intent(mContext, MemberActivityNew.class);
                // The level is looked up again from the same type, so it matches the one used for
                // the dialog's texts.
                intent.putExtra("currentPosition", VipUtils.getVipLevelByPrivilege(type));
                intent.putExtra("source", source);
                mContext.startActivity(intent);
                dismiss();
                break;
            default:
                break;
        }
        // Called after the switch for any view routed here, so a click is reported whether or not
        // it opened the membership screen.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

}
