/*
 * Shows a bottom sheet with a title, a formatted score and a mini-program QR image, plus two share
 * buttons. Each button calls the matching Listener method and then dismisses the dialog. The
 * constructor does not show the dialog; the caller must call show.
 */
package com.solvito.newer.tiku.tools;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class KaoHouChengjiDanInfoDialog extends Dialog implements View.OnClickListener {
    private RelativeLayout share_btn1, share_btn2;
    private TextView title;
    private TextView points;
    private ImageView QR_code;
    private Activity mContext;
    private Listener mListener;
    private String mTitleStr;
    private double mPoint;

    /**
     * The arguments are stored before initView runs, because initView reads mTitleStr and mPoint.
     */
    public KaoHouChengjiDanInfoDialog(Activity context, String titleStr, double point, Listener listener) {
        super(context, R.style.upgrade_dialog);
        this.mContext = context;
        this.mListener = listener;
        this.mTitleStr = titleStr;
        this.mPoint = point;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_kaohou_chengjidan_info);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setWindowAnimations(R.style.AnimBottom);
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        this.setCanceledOnTouchOutside(true);
        initView();
    }


    private void initView() {
        title = (TextView) findViewById(R.id.title);
        points =  (TextView) findViewById(R.id.points);
        QR_code = (ImageView) findViewById(R.id.QR_code);
        initQr();
        title.setText(mTitleStr);
        // Concatenating "" turns whatever Utils.getNum returns into text for the label.
        points.setText(Utils.getNum(mPoint) + "");
        share_btn1 = (RelativeLayout) findViewById(R.id.share_btn1);
        share_btn2 = (RelativeLayout) findViewById(R.id.share_btn2);
        share_btn1.setOnClickListener(this);
        share_btn2.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The listener runs before dismiss. With a null listener, either button only closes
            // the dialog.
            case R.id.share_btn1:
                if (mListener != null) {
                    mListener.btn1();
                }
                dismiss();
                break;
            case R.id.share_btn2:
                if (mListener != null) {
                    mListener.btn2();
                }
                dismiss();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    /**
     * Builds a comma-separated scene value from the current subject settings. Only profession 432
     * fills provinceId, and only 715 fills areaId; any other profession keeps 0 and "0". For
     * example, profession 100, level 2 and subject 5 give "1,100,2,5,0,0,1,2,".
     */
    private void initQr() {
        String areaId = "0";
        int provinceId = 0;
        int professionId = ExamApplication.subjectParentId;
        if (professionId == 432) {
            provinceId = ExamApplication.getProvinceID();
        } else if (professionId == 715) {
            areaId = ExamApplication.getShiYeDWAreID();
        }

        String param = "1,"+professionId+","+ExamApplication.getSubjectExamLevel()+","+ExamApplication.getSubjectID()+","+provinceId+","+areaId + ",1,2,";
        String url = "https://miniapp.example/api/checkin/GetMinAppCodeImage?scene="+param+"&page=packageOther/pages/examHelpList/examHelpList&packageId=1";

        // The image loads asynchronously into QR_code using the display options in Utils.optionAd,
        // so the dialog can appear before the code does.
        ExamApplication.imageLoader.displayImage(url, QR_code, Utils.optionAd);



    }

    public interface Listener {
        void btn1();
        void btn2();
    }


}
