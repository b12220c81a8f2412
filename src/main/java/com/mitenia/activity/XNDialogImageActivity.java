/*
 * Shows one picture full screen and lets the user save it to external storage. onCreate reads url,
 * extension and locationurl from the launching Intent. A url ending in "gif" forces the GIF path,
 * which renders the image in a WebView through webViewPicture. Other images go into an ImageView,
 * either fetched by XNMethod.mImageloader or decoded from a local file. A bottom bar is shown by a
 * long press or the menu key and hidden by a short tap, and a tap while the bar is hidden closes
 * the screen; saving reads the drawing cache of whichever view is showing the image.
 */
package com.mitenia.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mitenia.menu.XNMethod;
import com.mitenia.photoview.PhotoViewAttacher;
import com.mitenia.photoview.PhotoViewAttacher.OnPhotoTapListener;
import com.mitenia.utils.ImageUtils;
import com.mitenia.utils.XNLog;
import com.mitenia.xnlibrary.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class XNDialogImageActivity extends Activity {
	private RelativeLayout rl_bigpicture;
	private ImageView iv_bigpicture;
	private WebView wv_biggif;
	private LinearLayout ll_Bottom;
	private String url;
	private String extension;
	private PhotoViewAttacher pva;
	private TextView tv_Pic_back,tv_Stolocal;
    /**
     * start and end hold the millisecond timestamps of the last ACTION_DOWN and ACTION_UP on the
     * WebView, and their difference decides whether a touch counts as a tap.
     */
    private long start=0;
    private long  end=0;
    /**
     * Static, so code without a reference to this screen can post to it; it is reassigned on each
     * non-GIF onCreate, and what=100 attaches zoom and tap handling to the ImageView.
     */
    public static Handler picHandler;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xn_activity_myimage_dialog);
		
		this.rl_bigpicture=(RelativeLayout) findViewById(R.id.rl_bigpicture);
		this.ll_Bottom=(LinearLayout) findViewById(R.id.ll_pic_bottom);
		this.wv_biggif=(WebView) findViewById(R.id.wv_biggif);
		
		this.iv_bigpicture=(ImageView) findViewById(R.id.show_image_item);
		// Needed so getDrawingCache returns the rendered image when the save button reads it.
		iv_bigpicture.setDrawingCacheEnabled(true);
		this.tv_Pic_back=(TextView) findViewById(R.id.tv_pic_back);
		this.tv_Stolocal=(TextView) findViewById(R.id.tv_stolocal);
		Intent intent=getIntent();
		url=intent.getStringExtra("url");
		extension=intent.getStringExtra("extension");
		// The url suffix overrides the extension from the Intent, e.g. a url ending ".gif" with
		// extension "jpg" still takes the WebView path.
		if(url.endsWith("gif")){
			extension="gif";
		}
		String locationurl=intent.getStringExtra("locationurl");
		
	  tv_Pic_back.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			finish();
		}
	});
		
		
	 tv_Stolocal.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try{
					// Each branch saves the bitmap of the view currently showing the image; any
					// exception is caught below and only printed, so the user sees no message when
					// saving fails.
					if(extension.equals("gif")){
						XNLog.i("动图网址", "url:"+url);
						saveGIFFile(wv_biggif.getDrawingCache());
					}else{
						saveJPGFile(iv_bigpicture.getDrawingCache());
					}
					// This toast runs only when saving finished without throwing.
					Toast.makeText(getApplicationContext(),
							R.string.xn_tt_savepicture_success, Toast.LENGTH_SHORT).show();
					XNLog.i("savesucceed", "savesucceed");
					}catch(Exception e){
						e.printStackTrace();
					
					}
			}
		});		
		
		if(extension.equals("gif")){
			iv_bigpicture.setVisibility(View.GONE);
			wv_biggif.setVisibility(View.VISIBLE);
			webViewPicture(url);
		}else{
			wv_biggif.setVisibility(View.GONE);
			iv_bigpicture.setVisibility(View.VISIBLE);
			// Created before any image is set, so the message sent after decoding a local file
			// finds a handler.
			picHandler=new Handler(){
				@Override
				public void handleMessage(Message msg) {
					switch(msg.what){
						case 100:
							// The attacher is created only after the bitmap is in place, and its
							// tap and long-press listeners drive the bottom bar.
							pva=new PhotoViewAttacher(iv_bigpicture);
							pva.setOnPhotoTapListener(new OnPhotoTapListener() {
								
								@Override
								public void onPhotoTap(View view, float x, float y) {
									XNLog.i("tap", "onPhotoTap");
									if(ll_Bottom.getVisibility()==View.VISIBLE){
										ll_Bottom.setVisibility(View.GONE);
										ll_Bottom.setAnimation(AnimationUtils.loadAnimation(XNDialogImageActivity.this, android.R.anim.slide_out_right));
									}else{
										finish();
									}
								}
							});
							pva.setOnLongClickListener(new OnLongClickListener() {
								
								@Override
								public boolean onLongClick(View arg0) {
									XNLog.i("tap", "onLongClick");
									ll_Bottom.setVisibility(View.VISIBLE);
									ll_Bottom.setAnimation(AnimationUtils.loadAnimation(XNDialogImageActivity.this, android.R.anim.slide_in_left));
									// Returning false leaves the long press unconsumed.
									return false;
								}
							});

							break;
					}
				}
			};

			iv_bigpicture.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
			if (!TextUtils.isEmpty(locationurl)) {
				// The literal "22" is handled like an empty locationurl: the image is fetched from
				// url by the shared loader instead of read from disk.
				if("22".equals(locationurl)){
					XNMethod.mImageloader(this,url,iv_bigpicture);
				}else{
					try{
						
						// decode the local file scaled to at most 1280x720
						Bitmap bitmap = ImageUtils.getBitmapByPath(locationurl,
								ImageUtils.getOptions(locationurl), 1280, 720);
						iv_bigpicture.setImageBitmap(bitmap);
					    // In this class, message 100 is sent only here, after a local bitmap is
					    // set; if the file is missing the exception skips the send, and the view
					    // keeps only its finish-on-click listener.
					    if(picHandler != null)
							picHandler.sendEmptyMessage(100);
				    } catch (FileNotFoundException e) {
				    }	
				}
				
		          
			} else {
				XNMethod.mImageloader(this, url, this.iv_bigpicture);
			}
		}

	}

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU:
			   // The menu key shows the bar but still passes the event on to the superclass.
			   ll_Bottom.setVisibility(View.VISIBLE);
			   ll_Bottom.setAnimation(AnimationUtils.loadAnimation(XNDialogImageActivity.this, android.R.anim.slide_in_left));
			   return super.onKeyDown(keyCode, event);
		case KeyEvent.KEYCODE_BACK:
			// Back finishes the screen and returns true to consume the key.
			finish();
			return true;

		default:
			return super.onKeyDown(keyCode, event);
		}

	}
	
	
	 private void webViewPicture(String url) {
			
			// A cached copy of the image is used when one exists, so reopening the same GIF need
			// not go to the network.
			this.wv_biggif.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK); 
			wv_biggif.setDrawingCacheEnabled(true);
			
			
			this.wv_biggif.setWebViewClient(new WebViewClient(){
				
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// Links load inside this WebView rather than being handed to another app.
					view.loadUrl(url);
					return true;
				}
			});
			
				String sourceurl=url;  
				if(url.startsWith("/")){
					sourceurl="file://"+url;
				}
				// the image address is escaped so it cannot break out of the src attribute
				String executeurl = "<HTML><body bgcolor='#FFFFFF'><div align=center><IMG style='width:100%;'src='"+TextUtils.htmlEncode(sourceurl)+"'/></div></body></html>";
			wv_biggif.loadDataWithBaseURL(null, executeurl, "text/html", "UTF-8",null);
			
			wv_biggif.setOnLongClickListener(new OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					if(ll_Bottom.getVisibility()==View.GONE){
						ll_Bottom.setVisibility(View.VISIBLE);
						ll_Bottom.setAnimation(AnimationUtils.loadAnimation(XNDialogImageActivity.this, android.R.anim.slide_in_left));
						}
					// Consumes the long press; this listener only shows the bar and never hides
					// it.
					return true;
				}
			});
			wv_biggif.setOnTouchListener(new OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    	
                        start = System.currentTimeMillis();

                        break;

                    case MotionEvent.ACTION_UP:
                     
                        end = System.currentTimeMillis();

                        // A press shorter than 500 ms counts as a tap: down at 1000 and up at 1300
                        // gives 300, so the bar is hidden, or the screen closes if the bar was
                        // already hidden; a 600 ms press does neither.
                        if (end - start < 500) {

                        	if(ll_Bottom.getVisibility()==View.VISIBLE){
        						ll_Bottom.setVisibility(View.GONE);
        						ll_Bottom.setAnimation(AnimationUtils.loadAnimation(XNDialogImageActivity.this, android.R.anim.slide_out_right));
        					}else{
                    		finish();
        					}
                        }
                        
                        break;
					
					}
					// Returning false lets the WebView keep handling the event, which the
					// long-press listener depends on.
					return false;
				}
			});
	}
	
	
	/**
	 * Writes the WebView drawing cache as JPEG data at quality 100 into a timestamped file ending
	 * in user.gif under xnuserstorage; a null cache throws before any file is created, and later
	 * failures are logged and rethrown unchanged.
	 */
	private void saveGIFFile(Bitmap bitmap)throws Exception{
		if(bitmap == null)
			throw new IOException("no drawing cache");
	  
		
		String dir = Environment.getExternalStorageDirectory().getAbsolutePath()+"/xnuserstorage/";
		String savedirstr = Environment.getExternalStorageDirectory().getAbsolutePath()+"/xnuserstorage/"+System.currentTimeMillis()+"user.gif";
		File filedir = new File(dir);
		// mkdir creates only the xnuserstorage level itself, not any missing parents.
		if(!filedir.exists())
			filedir.mkdir();
		
		File myCaptureFile = new File(savedirstr);
		if(!myCaptureFile.exists())
			myCaptureFile.createNewFile();
		
		BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
		
		 try{
			 // compress returns false when encoding fails; that becomes an IOException so the
			 // caller skips the success toast.
			 if(bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos)){
					bos.flush();
					bos.close();
			 }else{
					throw new IOException("compress failed");
			 }
			 
		 }catch(Exception e){
			 XNLog.i("time001","---"+e.toString());
			 e.printStackTrace();
			 throw e;
		 }
		 
	}
	/**
	 * Same layout as saveGIFFile but the file name ends in user.jpg; any exception inside the try,
	 * including a NullPointerException from a null bitmap, is rewrapped as an IOException carrying
	 * the original's text, and by then the empty file already exists.
	 */
	private void saveJPGFile(Bitmap bitmap) throws IOException {
		String dir = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/xnuserstorage/";
		String savedirstr = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/xnuserstorage/"
				+ System.currentTimeMillis() + "user.jpg";
		File dirFile = new File(dir);
		if (!dirFile.exists())
			dirFile.mkdir();
		File myCaptureFile = new File(savedirstr);
		if (!myCaptureFile.exists())
			myCaptureFile.createNewFile();
		BufferedOutputStream bos = new BufferedOutputStream(
				new FileOutputStream(myCaptureFile));
		try {
			if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos)) {
				bos.flush();
				bos.close();
			} else {
				throw new IOException("compress failed");
			}
		} catch (Exception e) {
			XNLog.i("time001", "---" + e.toString());
			e.printStackTrace();
			throw new IOException(e.toString());
		}
	}

}
