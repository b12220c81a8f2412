/*
 * Rating screen with five choices scored 5 down to 1. Tapping a row stores its score in evaluate
 * and repaints all rows through mColorselect, so only the chosen row is highlighted; score 5 is
 * selected on open. Confirming zeroes ChatActivity's evaluation counter, sends the score through
 * ChatActivity and closes the screen. Cancelling closes it without sending.
 */
package com.mitenia.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mitenia.xnlibrary.R;

/**
 * 评价页面
 * 
 */
public class ValuationActivity extends Activity {
	RelativeLayout re,re_vgood,re_good,re_ordinary,re_displeasure,re_ungood;
	ImageView item_vgood,item_good,item_ordinary,item_displeasure,item_ungood;
	TextView sdk_item_vgood,sdk_item_good,sdk_item_ordinary,sdk_item_displeasure,sdk_item_ungood,sdk_cancel,sdk_define;
	/**
	 * Current score, from 1 to 5. It starts at 5 and is the value the confirm button sends.
	 */
	int evaluate = 5;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xn_activity_valuationpage);
		initView();
		
	}
	private void initView(){
		
		item_vgood=(ImageView) findViewById(R.id.item_vgood);
		sdk_item_vgood=(TextView) findViewById(R.id.sdk_item_vgood);
		item_good=(ImageView) findViewById(R.id.item_good);
		sdk_item_good=(TextView) findViewById(R.id.sdk_item_good);
		item_ordinary=(ImageView) findViewById(R.id.item_ordinary);
		sdk_item_ordinary=(TextView) findViewById(R.id.sdk_item_ordinary);
		item_displeasure=(ImageView) findViewById(R.id.item_displeasure);
		sdk_item_displeasure=(TextView) findViewById(R.id.sdk_item_displeasure);
		item_ungood=(ImageView) findViewById(R.id.item_ungood);
		sdk_item_ungood=(TextView) findViewById(R.id.sdk_item_ungood);
		
		
		sdk_cancel=(TextView) findViewById(R.id.sdk_cancel);
		sdk_define=(TextView) findViewById(R.id.sdk_define);
		
		re_vgood=(RelativeLayout) findViewById(R.id.re_vgood);
		re_good=(RelativeLayout) findViewById(R.id.re_good);
		re_ordinary=(RelativeLayout) findViewById(R.id.re_ordinary);
		re_displeasure=(RelativeLayout) findViewById(R.id.re_displeasure);
		re_ungood=(RelativeLayout) findViewById(R.id.re_ungood);
		
		// Must follow the findViewById calls, since mColorselect writes to the item views.
		mColorselect(evaluate);		//默认选中很满意
		initdata();
		
	}
	
	/**设置各选项及按钮的点击事件
	 * 
	 */
	private void initdata(){
		// Rows map to scores from top to bottom: vgood 5, good 4, ordinary 3, displeasure 2,
		// ungood 1.
		re_vgood.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				evaluate = 5;
				mColorselect(evaluate);
			}
		});
		
		re_good.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				evaluate = 4;
				mColorselect(evaluate);
				
			}
		});
		
		re_ordinary.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				evaluate = 3;
				mColorselect(evaluate);
				
			}
		});
		
		re_displeasure.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				evaluate = 2;
				mColorselect(evaluate);
				
			}
		});
		
		re_ungood.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				evaluate = 1;
				mColorselect(evaluate);
				
			}
		});
		
		sdk_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Closes without calling sendScore, so no score is sent.
				finish();
			}
		});
		
		sdk_define.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The counter is zeroed before sending. The first two sendScore arguments are
				// fixed and only the third follows the choice, so choosing ordinary sends "3".
				ChatActivity.evaluateFlagNum=0;
				ChatActivity.getInstance().sendScore(ValuationActivity.this,String.valueOf(5),String.valueOf(1),String.valueOf(evaluate));
				finish();
			}
		});
		
		
	}
	
	/**
	 * Repaints every row: the row whose score equals evaluate gets the selected icon and color,
	 * and all others get the unselected ones. Each row is tested on its own, so a value outside 1
	 * to 5 leaves every row unselected.
	 */
	protected void mColorselect(int evaluate) {
		if(evaluate==5){
			item_vgood.setImageResource(R.drawable.sdk_pj_item_select);
			sdk_item_vgood.setTextColor
			(getResources().getColor(R.color.xn_sdk_val_selected));
		}else{
			item_vgood.setImageResource(R.drawable.sdk_pj_item_un);
			sdk_item_vgood.setTextColor
			(getResources().getColor(R.color.xn_sdk_val_unselected));
		}
		if(evaluate==4){
			item_good.setImageResource(R.drawable.sdk_pj_item_select);
			sdk_item_good.setTextColor
			(getResources().getColor(R.color.xn_sdk_val_selected));
		}else{
			item_good.setImageResource(R.drawable.sdk_pj_item_un);
			sdk_item_good.setTextColor
			(getResources().getColor(R.color.xn_sdk_val_unselected));
		}
		if(evaluate==3){
			item_ordinary.setImageResource(R.drawable.sdk_pj_item_select);
			sdk_item_ordinary.setTextColor
			(getResources().getColor(R.color.xn_sdk_val_selected));
		}else{
			item_ordinary.setImageResource(R.drawable.sdk_pj_item_un);
			sdk_item_ordinary.setTextColor
			(getResources().getColor(R.color.xn_sdk_val_unselected));
		}
		if(evaluate==2){
			item_displeasure.setImageResource(R.drawable.sdk_pj_item_select);
			sdk_item_displeasure.setTextColor
			(getResources().getColor(R.color.xn_sdk_val_selected));
		}else{
			item_displeasure.setImageResource(R.drawable.sdk_pj_item_un);
			sdk_item_displeasure.setTextColor
			(getResources().getColor(R.color.xn_sdk_val_unselected));
		}
		if(evaluate==1){
			item_ungood.setImageResource(R.drawable.sdk_pj_item_select);
			sdk_item_ungood.setTextColor
			(getResources().getColor(R.color.xn_sdk_val_selected));
		}else{
			item_ungood.setImageResource(R.drawable.sdk_pj_item_un);
			sdk_item_ungood.setTextColor
			(getResources().getColor(R.color.xn_sdk_val_unselected));
		}
		
		
	}
}
