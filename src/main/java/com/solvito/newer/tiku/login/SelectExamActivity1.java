/*
 * Lets the user pick exam subjects from two lists and saves the choice. A background task loads
 * the subjects from the server and fills the two shared lists, then posts SUCCESS, FAILED or -1 to
 * a main-thread handler, which attaches the adapters. Tapping a row flips its select flag. The
 * Done button, the title-bar left button and the back key all call submitSelectExam, which
 * collects the selected subjects and either returns a result code straight away (registration
 * flow) or posts the choice through updataSubjectExam. The lists and adapters are only read on the
 * UI thread after the loader has finished writing the lists.
 */
package com.solvito.newer.tiku.login;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.ExamSubject;
import com.solvito.newer.tiku.test_activity.HomeActivity;
import com.solvito.newer.tiku.wanneng.WanNengHomeActivity;
import com.solvito.tiku.config.VersionConfig;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.util.HttpUtil;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.StaticMemberUtils;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectExamActivity1 extends BaseActivity {

	private LayoutInflater mInflater;

	/**
	 * mListChoiced takes subjects whose IsOption is 0, or every subject when the single-level
	 * config returns 1; mListChoiceing takes the rest. Both are created in initData before the
	 * loader runs.
	 */
	private List<ExamSubject> mListChoiced;
	private List<ExamSubject> mListChoiceing;
	private ListView mLvChoiced;
	private ListView mLvChoiceing;
	private ChoicedExamAdapter mChoicedExamAdapter;
	private ChoiceingExamAdapter mChoiceingExamAdapter;
	private MyDialog mMyDialog;
	/**
	 * Read from the "RegistLogin" intent extra; when true, submitting finishes with a result code
	 * and skips the network post.
	 */
	private boolean mResgistUserLogin=false;
	
	/**
	 * Section headers over the two lists; the handler hides both when either list comes back
	 * empty.
	 */
	private TextView tv_gonggongkemu,tv_zhuanyekemu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.new_activity_select_exam);
		findViewById();
		initMember();
		initData();
		initListListener();
		onCompleteBtn();
	}

	private void onCompleteBtn() {
		getbtn_right().setText("完成");
		getbtn_right().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				submitSelectExam();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
	}

	

	private void findViewById() {
		mLvChoiced = (ListView) findViewById(R.id.lv_choiced_exam);
		mLvChoiceing = (ListView) findViewById(R.id.lv_choiceing_exam);
		
		tv_gonggongkemu=(TextView)findViewById(R.id.tv_gonggongkemu);
		tv_zhuanyekemu=(TextView)findViewById(R.id.tv_zhuanyekemu);
		
		// The extra is read here rather than in initData, so it is set before any button or key
		// can trigger a submit.
		mResgistUserLogin=getIntent().getBooleanExtra("RegistLogin", false);
		setTitle("考试科目管理");
		getbtn_left().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Both lists are empty before loading finishes or after it fails, so the screen
				// just closes. Otherwise submitSelectExam runs, and it keeps the screen open with
				// a toast while nothing is selected.
				if(mListChoiced.size() == 0 && mListChoiceing.size() == 0){
					finish();
				}else{
					submitSelectExam();
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});

	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key follows the same rule as the left button. Returning true consumes
		// the key, so the screen stays up when submitSelectExam refuses because nothing is
		// selected.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if(mListChoiced.size() == 0 && mListChoiceing.size() == 0){
				return super.onKeyDown(keyCode, event);
			}else{
				submitSelectExam();
				return true;
			}
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}

	private void initMember() {
		mInflater = getLayoutInflater();

	}

	private void initData() {
		// The dialog is created before the loader starts; the handler and the post callbacks treat
		// a null dialog as a sign the screen was destroyed.
		mMyDialog=new MyDialog(this,R.style.dialog,true);
		mMyDialog.setTextTip("正在加载科目");
		mListChoiced = new ArrayList<ExamSubject>();
		mListChoiceing = new ArrayList<ExamSubject>();
		
		mMyDialog.show();
		Utils.executeTask(new getAllSelectExam());
		
	}

	private void initListListener() {
		mLvChoiceing.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions index the list directly, because each adapter's getItem reads the same
				// list by position.
				ExamSubject subject = mListChoiceing.get(position);
				// Rows flagged as explanation act as headers and are not toggled.
				if (subject.isExplain()) {
					// explanation rows cannot be selected
				} else {
					subject.setSelect(!subject.isSelect());
					mChoiceingExamAdapter.notifyDataSetChanged();
				}
				SensorsDataAutoTrackHelper.trackListView(parent, view, position);
			}
		});

		mLvChoiced.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ExamSubject subject = mListChoiced.get(position);
				subject.setSelect(!subject.isSelect());
				mChoicedExamAdapter.notifyDataSetChanged();
				SensorsDataAutoTrackHelper.trackListView(parent, view, position);
			}
		});
	}

	/**
	 * Returns true at the first selected row found, checking mListChoiced before mListChoiceing.
	 */
	private boolean isSelect() {
		int index;
		for (index = 0; index < mListChoiced.size(); index++) {
			if (mListChoiced.get(index).isSelect()){
				return true;
			}
		}
		for (index = 0; index < mListChoiceing.size(); index++) {
			if (mListChoiceing.get(index).isSelect()){
				return true;
			}
		}
		return false;
	}
	
	
	private void submitSelectExam() {
		if (!isSelect()) {
			MyToast.show(this, "您还没有选择任何考试科目，请选择！",
					Toast.LENGTH_SHORT);
			return;
		}
		// Selected subjects from mListChoiced come first, then those from mListChoiceing; this
		// order is kept in the SubjectIds string built later.
		List<ExamSubject> list =new ArrayList<ExamSubject>();
		for (int i = 0; i < mListChoiced.size(); i++) {
			ExamSubject subject = mListChoiced.get(i);
			if (subject.isSelect())
				list.add(subject);
		}
		for (int i = 0; i < mListChoiceing.size(); i++) {
			ExamSubject subject = mListChoiceing.get(i);
			if (subject.isSelect())
				list.add(subject);
		}
		// Stored globally; updataSubjectExam builds SubjectIds from this list, not from the JSON
		// below.
		StaticMemberUtils.setSlidingMenuExamList(list);
		
		// The JSON uses the same keys (MsgCode, SubjectEntities, SubjectId, IsSelect…) that
		// getAllSelectExam parses. After a successful post it is saved to preferences and handed
		// to the home activity.
		JSONObject objectResult= new JSONObject();
        try {
        	objectResult.put("MsgCode","1");
        	objectResult.put("Msg","成功");
        	JSONArray jsonarray =new JSONArray();
        	for(int i=0;i<list.size();i++){
        		ExamSubject subject =list.get(i);
        		JSONObject object = new JSONObject();
        		object.put("SubjectId",subject.getSubjectID());
        		object.put("SubjectName",subject.getExamName());
        		object.put("IsOption",subject.getIsOption());
        		// Always 1 here, since the list holds only selected subjects.
        		if(subject.isSelect()){
        			object.put("IsSelect",1);
        		}else{
        			object.put("IsSelect", 0);
        		}
        		jsonarray.put(object);
        	}
        	objectResult.put("SubjectEntities",jsonarray);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
        if(this.mResgistUserLogin){
    		// 546 is the same value as FAILED, and the successful server path at the end also
    		// returns it.
    		setResult(546);
    		finish();
    		overridePendingTransition(R.anim.animation, R.anim.animation_right_out);
        }else{
            mMyDialog.setTextTip("正在提交~");
            mMyDialog.show();
            // The JSON string is carried into the task so it can be saved once the server reports
            // success.
            Utils.executeTask(new updataSubjectExam(objectResult.toString()));
        }		
    }

	
	
	private final class ChoicedExamAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mListChoiced.size();
		}

		@Override
		public Object getItem(int position) {
			return mListChoiced.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reused rows are rebound on every call, so the name and check mark always match the
			// subject at this position.
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.view_select_examitem, null);
			}

			ImageView ivSelect = (ImageView) convertView
					.findViewById(R.id.iv_select);
			TextView tvSelect = (TextView) convertView
					.findViewById(R.id.tv_select);
			ExamSubject subject = mListChoiced.get(position);
			tvSelect.setText(subject.getExamName());
			if (subject.isSelect()) {
				ivSelect.setVisibility(View.VISIBLE);
			} else {
				ivSelect.setVisibility(View.INVISIBLE);
			}
			return convertView;
		}

	}

	private final class ChoiceingExamAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mListChoiceing.size();
		}

		@Override
		public Object getItem(int position) {
			return mListChoiceing.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.view_select_examitem, null);
			}

			ImageView ivSelect = (ImageView) convertView
					.findViewById(R.id.iv_select);
			TextView tvSelect = (TextView) convertView
					.findViewById(R.id.tv_select);
			LinearLayout LL_layoutEXAMTip  =(LinearLayout) convertView
					.findViewById(R.id.exam_tip);
			TextView TV_kemuName  =(TextView) convertView
					.findViewById(R.id.exam_kemu);
			
			ExamSubject subject = mListChoiceing.get(position);
			tvSelect.setText(subject.getExamName());

			if (subject.isSelect()) {
				ivSelect.setVisibility(View.VISIBLE);
			} else {
				ivSelect.setVisibility(View.INVISIBLE);
			}

			// This runs after the select branch, so for explanation rows GONE overrides the check
			// mark visibility set above.
			if (subject.isExplain()) {
				LL_layoutEXAMTip.setVisibility(View.VISIBLE);
				TV_kemuName.setText(subject.getExplainName());
				ivSelect.setVisibility(View.GONE);
				tvSelect.setVisibility(View.GONE);
			} else {
				LL_layoutEXAMTip.setVisibility(View.GONE);
			}

			return convertView;
		}

	}
	
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// The dialog is hidden and cleared only if it is still showing. Later callbacks check it
    	// for null before dismissing it.
    	if(mMyDialog.isShowing()){
    		mMyDialog.hide();
    		mMyDialog=null;
    	}
    }
    
    /**
     * 273 and 546 are the handler message codes; 546 is also passed to setResult when the submit
     * succeeds.
     */
    private final static int   SUCCESS	=273,FAILED = 546;
    
    /**
     * Handler() binds to the looper of the thread that builds the activity (the main thread), so
     * handleMessage can touch views.
     */
    private Handler mAllSelectExamHandler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A null dialog means onDestroy already ran while loading, so no view work is done.
			if (mMyDialog == null) {
				return;
			}
			switch (msg.what) {
			case SUCCESS:
				 mMyDialog.dismiss();
				 // Adapters are created only here, after the loader has finished filling both
				 // lists.
				 mChoiceingExamAdapter = new ChoiceingExamAdapter();
				 mLvChoiceing.setAdapter(mChoiceingExamAdapter);
				 mChoicedExamAdapter = new ChoicedExamAdapter();
				 mLvChoiced.setAdapter(mChoicedExamAdapter);
				 if(mListChoiceing==null||mListChoiceing.size()==0
						 ||mListChoiced==null||mListChoiced.size()==0){
					 tv_gonggongkemu.setVisibility(View.GONE);
					 tv_zhuanyekemu.setVisibility(View.GONE);
				 }
				break;
			// FAILED (server MsgCode not 1) closes the dialog silently. The default branch covers
			// the -1 sent on an exception and also shows a toast.
			case FAILED:
				mMyDialog.dismiss();
				break;

			default:
				mMyDialog.dismiss();
				MyToast.show(SelectExamActivity1.this, "数据加载失败！", Toast.LENGTH_SHORT);
				break;
			}
		}
    };
    
    class getAllSelectExam implements Runnable{

		@Override
		public void run() {
			String url = getAllSlectExamURL();
			
			try {
				HttpDownload download = new HttpDownload(url);
				// Any network or parse error jumps to the catch, which sends -1.
				JSONObject jsonObject = new JSONObject(download.getContent());
				

				// getInt throws if MsgCode is missing, which also ends in -1.
				if (jsonObject.getInt("MsgCode") == 1) {
					JSONArray jsonArray = jsonObject.getJSONArray("SubjectEntities");
					
					for (int i = 0; i < jsonArray.length(); i++) {

						JSONObject object = jsonArray.getJSONObject(i);
						ExamSubject subjects = new ExamSubject();

						// optString and optInt return ""/0 when a key is missing, so a subject
						// without IsOption goes to mListChoiced. IsSelect uses getInt, so a
						// missing IsSelect throws and leaves the lists partly filled before -1 is
						// sent.
						subjects.setExamName(object.optString("SubjectName"));
						subjects.setIsOption(object.optInt("IsOption"));
						subjects.setSubjectID(object.optInt("SubjectId"));
						if (object.getInt("IsSelect") == 1) {
							subjects.setSelect(true);
						} else {
							subjects.setSelect(false);
						}
			
						// With single level 1, every subject lands in mListChoiced and
						// mListChoiceing stays empty, so the handler hides both headers.
						if(VersionConfig.getSingleLevel(SelectExamActivity1.this)==1){
							mListChoiced.add(subjects);
						}else{
							if (subjects.getIsOption() == 0) {
								mListChoiced.add(subjects);
							} else {
								mListChoiceing.add(subjects);
							}
						}					
					}


					// All list writes finish before this message, and the handler reads the lists
					// only after receiving it.
					mAllSelectExamHandler.sendEmptyMessage(SUCCESS);
					

				} else {
					mAllSelectExamHandler.sendEmptyMessage(FAILED);
				}
				
			} catch (Exception e) {
				mAllSelectExamHandler.sendEmptyMessage(-1);
				e.printStackTrace();
				Log.v("Exam8Exception", "exception = " + e.toString());
			}
		
		}
		
		private String getAllSlectExamURL() {
			// With neither area config flag set, the plain subject URL is used; otherwise the area
			// ID from ExamApplication is formatted into it.
			if(!VersionConfig.getSelectShiyeDW()&&!VersionConfig.getSelectJiaoshiZP()){
				return String.format(getString(R.string.url_slidingmenu_subject));
			}else {
				return String.format(getString(R.string.url_GetAreaSubjects_EnterAreaId),ExamApplication.getShiYeDWAreID());
			}
		}
		
    }
    
    
    class updataSubjectExam implements Runnable{
    	/**
    	 * Stays empty when the no-argument constructor is used, so an empty value would be saved
    	 * to preferences on success.
    	 */
    	String jsonString="";
    	
    	public updataSubjectExam() {
    		
		}
    	
    	public updataSubjectExam(String Jsonstring) {
    		jsonString=Jsonstring;
		}

		@Override
		public void run() {
			// Each map is one form field with "key" and "value" entries, passed in order to
			// HttpUtil.post.
			List<HashMap<String, String>> params = new ArrayList<HashMap<String, String>>();
			HashMap<String,String> userId =new HashMap<String, String>();
			userId.put("key", "UserId");
			userId.put("value", ""+ExamApplication.getAccountInfo().userId);
			
			String subjectIds = "";
			// Joins the stored IDs with commas and no trailing comma: IDs 3, 7 and 12 give
			// "3,7,12".
			for (int i = 0; i < StaticMemberUtils.geSlidingMenuExamList().size(); i++) {
				subjectIds += StaticMemberUtils.geSlidingMenuExamList().get(i).getSubjectID();
				if (i != StaticMemberUtils.geSlidingMenuExamList().size() - 1) 
					subjectIds += ",";
			}
			
			HashMap<String,String> subjectIdsnew =new HashMap<String, String>();
			subjectIdsnew.put("key", "SubjectIds");
			subjectIdsnew.put("value", subjectIds);
			
			HashMap<String,String> selectedsubjectLevel =new HashMap<String, String>();
			selectedsubjectLevel.put("key", "SubjectLevel");
			selectedsubjectLevel.put("value", ""+ExamApplication.SubjectLevel);
			
			HashMap<String,String> subjectParentId = new HashMap<String, String>();
			subjectParentId.put("key", "SubjectParentId");
			subjectParentId.put("value", ""+ExamApplication.subjectParentId);
			
			
			
			params.add(userId);
			params.add(subjectIdsnew);
			params.add(selectedsubjectLevel);
			params.add(subjectParentId);
			
			HashMap<String,String> EnterAreaId=new HashMap<String, String>();
			EnterAreaId.put("key", "EnterAreaId");
			EnterAreaId.put("value",ExamApplication.getShiYeDWAreID());
			
			
			// EnterAreaId is sent only under the same config flags that chose the area URL when
			// loading.
			if(VersionConfig.getSelectShiyeDW()||VersionConfig.getSelectJiaoshiZP()){
				params.add(EnterAreaId);
			}
			try {
				// The post runs on the worker thread; the response is handled on the UI thread via
				// runOnUiThread.
				final String strPostResult = HttpUtil.post(
						getString(R.string.url_updata_subject_v2), params);
				Log.v("PostResult", "strPostResult = " + strPostResult);

				runOnUiThread(new Runnable() {

					@Override
					public void run() {

						JSONObject jsonPostResult = null;
						try {
							jsonPostResult = new JSONObject(strPostResult);
							// The dialog may already be null if the activity was destroyed while
							// posting.
							if (mMyDialog != null && mMyDialog.isShowing()) {
								mMyDialog.dismiss();
							}
							// The update response reports success as "S" equal to 1; any other
							// value keeps the screen open with a failure toast.
							if (jsonPostResult.optInt("S")==1) {

								MyToast.show(SelectExamActivity1.this, "提交成功~", 1000);
								
								// Key is userId + "_" + subject parent, with the JSON from
								// submitSelectExam as the value.
								MySharedPreferences.getMySharedPreferences(SelectExamActivity1.this).setValue(ExamApplication.getAccountInfo().userId
										+ "_" +  VersionConfig.getSubjectParent(),jsonString);
								try {
									 // The package name decides which home activity's static
									 // instance gets the new selection. A missing instance is
									 // skipped, and exceptions are caught so the screen still
									 // finishes.
									 String appPackageName=Utils.getPackageName();
										if("wannengku".equalsIgnoreCase(appPackageName)){
										if(WanNengHomeActivity.SActivity!=null){
											WanNengHomeActivity.SActivity.switchSubjectExam(jsonString);
										}
									}else if("wantiku".equalsIgnoreCase(appPackageName)){
										if(HomeActivity.SActivity!=null){
											HomeActivity.SActivity.switchSubjectExam(jsonString);
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
								
								setResult(FAILED);
								finish();
								overridePendingTransition(R.anim.animation,
										R.anim.animation_right_out);
							} else {
								MyToast.show(SelectExamActivity1.this, "提交失败！", 1000);
							}
						} catch (JSONException e) {
							// An unparseable response closes the screen without a toast.
							if (mMyDialog != null) {
								mMyDialog.dismiss();
							}
							finish();
							e.printStackTrace();
						}
					}
				});

			} catch (Exception e) {
				// A failed post closes the screen and shows a failure toast on the UI thread.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (mMyDialog != null) {
							mMyDialog.dismiss();
						}
						finish();
						MyToast.show(SelectExamActivity1.this, "提交失败~", 1000);
					}
				});
				e.printStackTrace();
			}
		
		
		
		}
    	
    	
    }
    

}
