/*
 * Shows a dialog built from the server-failure layout, whose only wired control, the clickbtn text
 * view, closes it.
 */
package com.mitenia.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mitenia.xnlibrary.R;

public class MyCustomDialog extends AlertDialog {
	TextView tv_etName,tv_tip;
	Context context;
	private OnCustomDialogListener customDialogListener;
	
	public interface OnCustomDialogListener{
		void back(String name);
	}
	/**
	 * The theme goes straight to AlertDialog, and no listener is stored with this constructor.
	 */
	public MyCustomDialog(Context context, int theme) {
		super(context, theme);
		
	}
	
	public MyCustomDialog(Context context,int theme,OnCustomDialogListener customDialogListener){
		super(context, theme);
		this.customDialogListener = customDialogListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is set in onCreate, so the views are found only when the dialog is first
		// created, not in the constructor.
		setContentView(R.layout.xn_dialog_severfail);
		tv_tip = (TextView) findViewById(R.id.edit0);
		tv_etName = (TextView) findViewById(R.id.edit);
		TextView clickBtn = (TextView) findViewById(R.id.clickbtn);
        
        clickBtn.setOnClickListener(clickListener);
         
	}
	private View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			MyCustomDialog.this.dismiss();
		}
	};
	
	
}
