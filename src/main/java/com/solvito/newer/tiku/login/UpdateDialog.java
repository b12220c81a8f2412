/*
 * A dialog that shows a new-version description with an update button and a close icon. The update
 * button calls AppCheckUpdate.INSTANCE.allChannelCheckUpdate and then closes the dialog; the close
 * icon only closes it. The description string replaces the default text before the views are
 * bound.
 */
package com.solvito.newer.tiku.login;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvito.lyyCustom.utils.AppCheckUpdate;
import com.solvito.tiku.util.PermissionsChecker;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class UpdateDialog extends Dialog implements View.OnClickListener {

    private String      description = "发现新版本";
    private Listener    listener;
    private Context     mContext;
    private Button      update;
    private ImageView   close;
    private TextView    mDescription;
    private PermissionsChecker mChecker;

    /**
     * Only sets the theme; it inflates no layout and binds no views, so the view fields stay null.
     */
    public UpdateDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Inflates dialog_update and sets it as the content before initView, which looks up the
     * description, update and close views inside that layout.
     */
    public UpdateDialog(Context context, String updateDescription) {
        super(context, R.style.gAlertDialogTheme);
        mContext = context;
        description = updateDescription;

        mChecker = new PermissionsChecker(mContext);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_update,null);
        setContentView(view);
        initView(view);
    }

    private void initView(View view) {
        setCanceledOnTouchOutside(true);
        mDescription = (TextView) findViewById(R.id.description);
        mDescription.setText(description);
        update = (Button) findViewById(R.id.update);
        update.setOnClickListener(this);
        close = (ImageView) findViewById(R.id.close);
        close.setOnClickListener(this);
    }
    
    public void setListener(Listener listener) {
        this.listener = listener;
    }
    
    /**
     * Both buttons dismiss the dialog; the analytics tracking call runs for every click, including
     * ids that match no case.
     */
    @Override  
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.update:
                AppCheckUpdate.INSTANCE.allChannelCheckUpdate();//执行更新
                dismiss();
                break;
            case R.id.close:
                dismiss();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public interface Listener {

        void update();
    }

}
