/*
 * Shows one image whose resource id arrives as the int extra "image" (0 if absent), in a window
 * that requests content transitions for a shared-element animation.
 */
package com.example.xxp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;

import com.solvito.wantiku.R;
import com.example.xxp.BaseActivity;

public class Demo3Activity extends BaseActivity {

	private ImageView imageview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is set, and super.onCreate sets the
		// base frame.
		getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
		super.onCreate(savedInstanceState);
		
		setContentLayout(R.layout.activity_demo3);
		setTitle("共享元素");
		
		imageview = (ImageView) findViewById(R.id.imageview);
		
		
		Intent intent =  getIntent();
		int imageId = intent.getIntExtra("image", 0);
		imageview.setImageResource(imageId);
	}

}
