/*
 * Shows a two-level province and city picker and returns the chosen pair to the activity that
 * started it. A background task reads the area JSON from the ExamApplication cache, or downloads
 * it when the cache is empty. It parses the JSON into ProviceInfo objects that each hold a
 * CityInfo list, and hands them to a main-thread Handler that fills the province list. Tapping a
 * province reveals the city list and loads that province's cities; tapping a city writes the names
 * and IDs into the intent and finishes with RESULT_OK. The fields provinceID and cityID are shared
 * with both adapters, which use them to mark the current selection.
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

public class SelectMailAddressAreaActivity extends BaseActivity
{
	private ListView mLvProvice;
	private ListView mLvCity;
	private LayoutInflater mInflater;
	private List<ProviceInfo> mProviceInfoList;
	private List<CityInfo> mCityInfos;
	private ProviceAdapter mProviceAdapter;
	private CityAdapter mCityAdapter;
	private MyDialog mMyDialog;
	/**
	 * ID of the city to mark in the city list; it comes from the "cityID" extra and defaults to
	 * -1.
	 */
	private int cityID;
	private String city;
	private String province;
	/**
	 * Comes from the "provinceID" extra (default -1), is replaced on each province tap, and is
	 * compared against each row in ProviceAdapter.getView.
	 */
	private int provinceID;
	/**
	 * what codes for messages posted to mHanlder from the worker thread.
	 */
	private final int Success = 111;
	private final int Failed = 222;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.new_activity_select_area_phone);
		provinceID = getIntent().getIntExtra("provinceID", -1);
		cityID = getIntent().getIntExtra("cityID", -1);
		// Order matters: initView attaches adapters to the views found here, and execute uses the
		// dialog that initView creates.
		findViewById();
		initView();
		execute();
		onListViewClick();
	}

	private void onListViewClick()
	{
		mLvProvice.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				// The first province tap reveals the city list; once it is visible, ProviceAdapter
				// switches from a checkmark to a background highlight.
				if (mLvCity.getVisibility() == View.GONE)
				{
					mLvCity.setVisibility(View.VISIBLE);
				}
				// The list is refilled in place because CityAdapter reads mCityInfos directly.
				mCityInfos.clear();
				mCityInfos.addAll(mProviceInfoList.get(position).cityList);
				mCityAdapter.notifyDataSetChanged();
				provinceID = mProviceInfoList.get(position).ProvinceID;
				province = mProviceInfoList.get(position).Province;
				// provinceID has just changed, so the province rows are redrawn to move the
				// highlight.
				mProviceAdapter.notifyDataSetChanged();
				SensorsDataAutoTrackHelper.trackListView(parent, view, position);
			}
		});

		mLvCity.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				mCityAdapter.notifyDataSetChanged();
				// The launching intent is reused as the result, so the caller's own extras come
				// back too, and "provinceID" is overwritten with the new value. For example,
				// "cityname" becomes the province and city joined by one space.
				Intent intent = getIntent();
				city = mCityInfos.get(position).City;
				intent.putExtra("province", province);
				intent.putExtra("city", city);
				intent.putExtra("cityname", province + " " + city);
				intent.putExtra("provinceID", provinceID);
				cityID = mCityInfos.get(position).CityID;
				intent.putExtra("CityID", cityID);
				setResult(RESULT_OK, intent);
				finish();
				overridePendingTransition(R.anim.animation,
						R.anim.animation_right_out);
				SensorsDataAutoTrackHelper.trackListView(parent, view, position);
			}
		});
	}

	private void findViewById()
	{
		mLvProvice = (ListView) getContentView().findViewById(R.id.lv_provice);
		mLvCity = (ListView) getContentView().findViewById(R.id.lv_city);
	}

	private void initView()
	{
		mMyDialog = new MyDialog(this, R.style.dialog);
		mInflater = getLayoutInflater();
		mProviceInfoList = new ArrayList<ProviceInfo>();
		mCityInfos = new ArrayList<CityInfo>();
		mCityAdapter = new CityAdapter();
		mProviceAdapter = new ProviceAdapter();
		mLvProvice.setAdapter(mProviceAdapter);
		mLvCity.setAdapter(mCityAdapter);
		setTitle("所在地区");
	}

	private void execute()
	{
		mMyDialog.setTextTip("正在获取地区");
		mMyDialog.show();
		// The body runs off the main thread; the UI is touched only through messages to mHanlder.
		Utils.executeTask(new Runnable()
		{
			@Override
			public void run()
			{
				String url = getAreaList();

				try
				{
					HttpDownload httpDownload = new HttpDownload(url);
					String content = ExamApplication.getPhoneAreaContent();
					boolean isDown = false;
					// With non-empty cached content, the cache is parsed and shown at once and the
					// server is contacted afterwards; with an empty cache, the download is parsed
					// directly.
					if (!content.equals(""))
					{
						isDown = false;
					} else
					{
						isDown = true;
						content = httpDownload.getContent();
					}
					JSONObject jsonObject = new JSONObject(content);
					List<ProviceInfo> mList = new ArrayList<ProviceInfo>();
					// A MsgCode other than 1 posts Failed, so the dialog is dismissed in that case
					// too.
					if (jsonObject.optInt("MsgCode") == 1)
					{
						JSONArray provinceArray = jsonObject
								.getJSONArray("AreaModels");
						// getJSONArray throws when "AreaModels" or "CityList" is missing, and that
						// exception is reported through the catch below.
						for (int i = 0; i < provinceArray.length(); i++)
						{
							JSONObject proviceObject = provinceArray
									.getJSONObject(i);
							ProviceInfo proviceInfo = new ProviceInfo();
							proviceInfo.Province = proviceObject
									.optString("Province");
							proviceInfo.ProvinceID = proviceObject
									.optInt("ProvinceID");

							JSONArray cityArray = proviceObject
									.getJSONArray("CityList");
							List<CityInfo> cityInfos = new ArrayList<CityInfo>();
							for (int j = 0; j < cityArray.length(); j++)
							{
								JSONObject cityObject = cityArray
										.getJSONObject(j);
								CityInfo cityInfo = new CityInfo();
								cityInfo.City = cityObject.optString("City");
								cityInfo.CityID = cityObject.optInt("CityID");
								cityInfos.add(cityInfo);
							}
							proviceInfo.cityList = cityInfos;
							mList.add(proviceInfo);
						}
						Message message = new Message();
						message.what = Success;
						message.obj = mList;
						// The list is posted before the content is cached, so the display does not
						// wait for the save.
						mHanlder.sendMessage(message);
						// 保存数据
						ExamApplication.setPhoneAreaContent(content);
					} else
					{
						mHanlder.sendEmptyMessage(Failed);
					}
					// Cached content was shown; refresh the cache from the server
					if (!isDown)
					{
						// The fresh content only replaces the cache when its MsgCode is 1; it is
						// not posted, so it first shows on a later opening.
						content = httpDownload.getContent();
						JSONObject jsonObject2 = new JSONObject(content);
						if (jsonObject2.optInt("MsgCode") == 1)
						{
							ExamApplication.setPhoneAreaContent(content);
						}
					}
				} catch (Exception e)
				{
					// Any exception, whether from the download or from JSON parsing, dismisses the
					// dialog and shows the failure toast.
					mHanlder.sendEmptyMessage(Failed);
					e.printStackTrace();
					Log.v("Exam8Exception", "exception = " + e.toString());
				}
			}

			// The URL is the string resource as it stands; nothing is appended.
			private String getAreaList()
			{
				StringBuffer sb = new StringBuffer();
				sb.append(getString(R.string.url_province_city_list));
				return sb.toString();
			}
		});
	}

	/**
	 * The Handler is built while the activity is constructed on the main thread, so handleMessage
	 * runs on that thread.
	 */
	private Handler mHanlder = new Handler()
	{
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
				case Success :
					mMyDialog.dismiss();
					List<ProviceInfo> list = (List<ProviceInfo>) msg.obj;
					// A successful response with zero provinces gets the same toast as a failure.
					if (list != null && list.size() != 0)
					{
						mProviceInfoList.clear();
						mProviceInfoList.addAll(list);
						mProviceAdapter.notifyDataSetChanged();
					} else
					{
						MyToast.show(SelectMailAddressAreaActivity.this,
								"省级列表加载失败", Toast.LENGTH_SHORT);
					}
					break;
				case Failed :
					mMyDialog.dismiss();
					MyToast.show(SelectMailAddressAreaActivity.this,
							"省级列表加载失败", Toast.LENGTH_SHORT);
					break;
			}
		}
	};

	class ProviceAdapter extends BaseAdapter
	{

		@Override
		public int getCount()
		{
			return mProviceInfoList.size();
		}

		@Override
		public Object getItem(int position)
		{
			return mProviceInfoList.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			// Province rows use ProvinceID as their item id, while CityAdapter uses the position.
			return mProviceInfoList.get(position).ProvinceID;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			if (convertView == null)
			{
				convertView = mInflater.inflate(
						R.layout.view_select_examitem, null);
			}
			ColorRelativeLayout re_main = (ColorRelativeLayout) convertView
					.findViewById(R.id.re_main);
			ImageView iv_select = (ImageView) convertView
					.findViewById(R.id.iv_select);
			ColorTextView tv_select = (ColorTextView) convertView
					.findViewById(R.id.tv_select);
			ProviceInfo provinceInfo = mProviceInfoList.get(position);
			tv_select.setText(provinceInfo.Province);
			// A row is marked when its ProvinceID equals the current provinceID. With the default
			// of -1, a row is marked only if its own ID is -1.
			if (provinceInfo.ProvinceID == provinceID)
			{
				iv_select.setVisibility(View.VISIBLE);
				tv_select.setColorResource(R.attr.new_wenzi_cheng);
			} else
			{
				iv_select.setVisibility(View.GONE);
				tv_select.setColorResource(R.attr.new_wenzi_shen);
			}
			// While the city list is showing, the checkmark is hidden and the selected province is
			// marked by its background instead.
			if (mLvCity.getVisibility() == View.VISIBLE)
			{
				iv_select.setVisibility(View.GONE);
				if (provinceInfo.ProvinceID == provinceID)
				{
					re_main.setBackgroundResource(R.attr.new_wenzi_qian);
				} else
				{
					re_main.setBackgroundResource(R.attr.new_color1_selector);
				}
			}

			return convertView;
		}
	}

	class CityAdapter extends BaseAdapter
	{

		@Override
		public int getCount()
		{
			return mCityInfos.size();
		}

		@Override
		public Object getItem(int position)
		{
			return mCityInfos.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			if (convertView == null)
			{
				convertView = mInflater.inflate(
						R.layout.view_select_examitem, null);
			}
			CityInfo cityInfo = mCityInfos.get(position);
			RelativeLayout re_main = (RelativeLayout) convertView
					.findViewById(R.id.re_main);
			ImageView iv_select = (ImageView) convertView
					.findViewById(R.id.iv_select);
			ColorTextView tv_select = (ColorTextView) convertView
					.findViewById(R.id.tv_select);
			tv_select.setText(cityInfo.City);
			// cityID changes only in the city click handler, which finishes the activity, so the
			// mark always reflects the incoming "cityID" extra.
			if (cityInfo.CityID == cityID)
			{
				iv_select.setVisibility(View.VISIBLE);
				tv_select.setColorResource(R.attr.new_wenzi_cheng);
			} else
			{
				iv_select.setVisibility(View.GONE);
				tv_select.setColorResource(R.attr.new_wenzi_shen);
			}
			return convertView;
		}
	}
}
