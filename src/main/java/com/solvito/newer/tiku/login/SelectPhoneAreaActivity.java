/*
 * Lets the user pick a province and then one of its cities, and hands the choice back to the
 * caller as an activity result. onCreate binds the two lists and starts a background load of the
 * province and city data, taken from JSON cached in ExamApplication when there is any and
 * otherwise from the network. The loader posts the parsed provinces to mHanlder, which fills the
 * province list on the main thread. A province click fills the city list from that province's
 * cityList. A city click writes the city and province into ExamApplication, puts a "cityname"
 * extra on the intent and finishes.
 */
package com.solvito.newer.tiku.login;

import android.widget.Toast;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.colorUi.widget.ColorRelativeLayout;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.CityInfo;
import com.solvito.tiku.info.ProviceInfo;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SelectPhoneAreaActivity extends BaseActivity {
	private ListView mLvProvice;
	private ListView mLvCity;
	private LayoutInflater mInflater;
	private List<ProviceInfo> mProviceInfoList;//省级列表
	private List<CityInfo> mCityInfos;
	private ProviceAdapter mProviceAdapter;
	private CityAdapter mCityAdapter;
	private MyDialog mMyDialog;
	/**
	 * Set by each province click and written into ExamApplication again, together with province,
	 * only when a city is then chosen.
	 */
	private int provinceID;
	private String province;
	/**
	 * Message codes shared by the loader thread and mHanlder.
	 */
	private final int Success=111;
	private final int Failed=222;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.new_activity_select_area_phone);
		// Order matters: the views must exist before initView attaches adapters, and the adapters
		// and lists must exist before the loader result or any click arrives.
		findViewById();
		initView();
		execute();
		onListViewClick();
	}

	private void onListViewClick() {
		mLvProvice.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The city column stays hidden until the first province click. Showing it also
				// switches ProviceAdapter from a checkmark to a background highlight.
				if(mLvCity.getVisibility()==View.GONE)
				mLvCity.setVisibility(View.VISIBLE);
				// CityAdapter reads mCityInfos directly, so the list is refilled in place rather
				// than replaced.
				mCityInfos.clear();
				mCityInfos.addAll(mProviceInfoList.get(position).cityList);
				mCityAdapter.notifyDataSetChanged();
				provinceID = mProviceInfoList.get(position).ProvinceID;
				province=mProviceInfoList.get(position).Province;
				// Storing the ID before the redraw below lets ProviceAdapter highlight the clicked
				// row.
				ExamApplication.setProvinceID(provinceID);
				mProviceAdapter.notifyDataSetChanged();
				SensorsDataAutoTrackHelper.trackListView(parent, view, position);
			}
		});
		mLvCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ExamApplication.setCityID(mCityInfos.get(position).CityID);
				ExamApplication.setCityName(mCityInfos.get(position).City);
				ExamApplication.setProvinceID(provinceID);
				ExamApplication.setProvince(province);
				mCityAdapter.notifyDataSetChanged();
				// The launching intent is reused as the result data.
				Intent intent=getIntent();
                // getProvince() was just set from province, so a province "X" and a city "Y" give
                // "X Y".
                intent.putExtra("cityname", ExamApplication.getProvince()+" "+mCityInfos.get(position).City);
                setResult(RESULT_OK, intent);
                finish();
				overridePendingTransition(R.anim.animation, R.anim.animation_right_out);
				SensorsDataAutoTrackHelper.trackListView(parent, view, position);
			}
		});
	}

	private void findViewById() {
		mLvProvice = (ListView) getContentView().findViewById(R.id.lv_provice);
		mLvCity = (ListView) getContentView().findViewById(R.id.lv_city);
	}

	private void initView() {
		mMyDialog=new MyDialog(this, R.style.dialog);
		mInflater=getLayoutInflater();
		mProviceInfoList=new ArrayList<ProviceInfo>();
		mCityInfos=new ArrayList<CityInfo>();
		mCityAdapter=new CityAdapter();
		mProviceAdapter=new ProviceAdapter();
		mLvProvice.setAdapter(mProviceAdapter);
		mLvCity.setAdapter(mCityAdapter);
		setTitle("选择报考地");
	}

	private void execute() {
		mMyDialog.setTextTip("正在获取考区");
		mMyDialog.show();

		Utils.executeTask(new Runnable()
		{

            @Override
            public void run()
            {
                String url = getAreaList();
                try
                {
                    HttpDownload httpDownload = new HttpDownload(url);

                    // The load is cache-first. An empty cached string forces an immediate
                    // download. Otherwise the cached JSON is shown at once and a fresh copy is
                    // fetched afterwards (see needUpdate).
                    String areaContent = ExamApplication.getPhoneAreaContent();
                    boolean needUpdate = false;
                    if (areaContent.equals(""))
                    {
                    	needUpdate = true;
                        areaContent = httpDownload.getContent();
                    }

                    JSONObject allAreaObj = new JSONObject(areaContent);
                    List<ProviceInfo> list = new ArrayList<ProviceInfo>();
                    // Any MsgCode other than 1 sends Failed, so the loading dialog closes and the
                    // failure toast is shown.
                    if (allAreaObj.optInt("MsgCode") == 1)
                    {
                        JSONArray jsonArray = allAreaObj.getJSONArray("AreaModels");
                        for (int i = 0; i < jsonArray.length(); i++)
                        {
                            JSONObject obj = jsonArray.getJSONObject(i);
                            ProviceInfo p = new ProviceInfo();
                            p.Province = obj.optString("Province");
                            p.ProvinceID = obj.optInt("ProvinceID");
                            // getJSONArray throws when a province has no CityList, so the whole
                            // load falls to the catch and posts Failed.
                            JSONArray cityList=obj.getJSONArray("CityList");
                            List<CityInfo> clist=new ArrayList<CityInfo>();
                            for(int j=0;j<cityList.length();j++){
                            	JSONObject cobj=cityList.getJSONObject(j);
                            	CityInfo c=new CityInfo();
                            	c.City=cobj.optString("City");
                            	c.CityID=cobj.optInt("CityID");
                            	clist.add(c);
                            }
                            p.cityList=clist;
                            list.add(p);
                        }
                        // The parsed list goes to the handler so that mProviceInfoList is changed
                        // on the main thread.
                        Message msg=new Message();
                        msg.what=Success;
                        msg.obj=list;
                        mHanlder.sendMessage(msg);
                        
                        // Only a reply with MsgCode 1 is cached, so a failed reply does not
                        // replace stored content.
                        ExamApplication.setPhoneAreaContent(areaContent);
                    }
                    else
                    {
                        mHanlder.sendEmptyMessage(Failed);
                    }

                    // When the cache was used, the download still runs and a successful reply is
                    // stored for the next opening. The list already on screen is not rebuilt from
                    // it.
                    if (needUpdate == false)
                    {
                        areaContent = httpDownload.getContent();
                        JSONObject updateObj = new JSONObject(areaContent);
                        if (updateObj.optInt("MsgCode") == 1)
                        {
                        	ExamApplication.setPhoneAreaContent(areaContent);
                        }
                    }
                }
                catch (Exception e)
                {
                    // This also catches errors from the refresh step, which runs after Success has
                    // already been posted.
                    mHanlder.sendEmptyMessage(Failed);
                    e.printStackTrace();
                    Log.v("Exam8Exception", "exception = " + e.toString());
                }
            }

            private String getAreaList()
            {
                return getString(R.string.url_province_city_list);
            }
		});
	}

	/**
	 * Created on the activity's thread, so the list and adapter updates below run there.
	 */
	private Handler mHanlder=new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case Success:
				mMyDialog.dismiss();
				@SuppressWarnings("unchecked")
				List<ProviceInfo> list = (List<ProviceInfo>)msg.obj;
				// A successful reply with an empty AreaModels array is treated like a failure.
				if(list==null||list.size()==0){
					MyToast.show(SelectPhoneAreaActivity.this, "省级列表加载失败", Toast.LENGTH_SHORT);
					return;
				}
				// ProviceAdapter reads this list, so it is refilled in place.
				mProviceInfoList.clear();
				mProviceInfoList.addAll(list);
				mProviceAdapter.notifyDataSetChanged();
				break;
			case Failed:
				mMyDialog.dismiss();
				MyToast.show(SelectPhoneAreaActivity.this, "省级列表加载失败", Toast.LENGTH_SHORT);
				break;
			default:
				break;
			}
		}
	};
	//市级列表数据适配器
	class CityAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return mCityInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return mCityInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Rows are identified by position, unlike ProviceAdapter, which uses ProvinceID.
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			if (convertView == null) {
				view = mInflater.inflate(R.layout.view_select_examitem,null);
			} else {
				view = convertView;
			}
			CityInfo c=mCityInfos.get(position);
			RelativeLayout rl=(RelativeLayout)view.findViewById(R.id.re_main);
			ImageView iv = (ImageView) view.findViewById(R.id.iv_select);
			ColorTextView tv = (ColorTextView) view.findViewById(R.id.tv_select);
			tv.setText(c.City);
			// The row is highlighted by comparing against the globally stored city ID, which is
			// updated on each city click.
			if(c.CityID==ExamApplication.getCityID()){
				iv.setVisibility(View.VISIBLE);
				tv.setColorResource(R.attr.new_wenzi_cheng);
			}else{
				iv.setVisibility(View.GONE);
				tv.setColorResource(R.attr.new_wenzi_shen);
			}
			return view;
		}
	}
	//省级列表数据适配器
	class ProviceAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return mProviceInfoList.size();
		}

		@Override
		public Object getItem(int position) {
			return mProviceInfoList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Returns the province's ID rather than its position.
			return mProviceInfoList.get(position).ProvinceID;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			if (convertView == null) {
				view = mInflater.inflate(R.layout.view_select_examitem,null);
			} else {
				view = convertView;
			}
			ColorRelativeLayout rl=(ColorRelativeLayout)view.findViewById(R.id.re_main);
			ImageView iv = (ImageView) view.findViewById(R.id.iv_select);
			ColorTextView tv = (ColorTextView) view.findViewById(R.id.tv_select);
			ProviceInfo p=mProviceInfoList.get(position);
			tv.setText(p.Province);
			if(p.ProvinceID==ExamApplication.getProvinceID()){
				iv.setVisibility(View.VISIBLE);
				tv.setColorResource(R.attr.new_wenzi_cheng);
			}else{
				iv.setVisibility(View.GONE);
				tv.setColorResource(R.attr.new_wenzi_shen);
			}
			// Once the city column is visible, every province row hides its checkmark. The
			// selected province is then marked by its background instead.
			if(mLvCity.getVisibility()==View.VISIBLE){
				iv.setVisibility(View.GONE);
				if(p.ProvinceID==ExamApplication.getProvinceID()){
					rl.setBackgroundResource(R.attr.new_wenzi_qian);
				}else{
					rl.setBackgroundResource(R.attr.new_color1_selector);
				}
			}
			return view;
		}
	}

}
