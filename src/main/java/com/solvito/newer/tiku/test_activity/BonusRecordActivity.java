/*
 * Shows a user's bonus record: their avatar, nickname and balance, a list of bonus entries and a
 * list of coupons, with a share action and an "earn more" action. onCreate binds the views and
 * starts GetRankRunnable on a background task. That runnable downloads one JSON document, and
 * parser and parser1 turn it into the two lists, the user's own summary (cBonus) and the share
 * image address. The results are then handed to the UI thread, where the lists are swapped in and
 * both adapters are notified. Sharing reuses shareImage, so it only works after a successful load.
 */
package com.solvito.newer.tiku.test_activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.json.Bonus;
import com.solvito.tiku.json.Coupon;
import com.solvito.tiku.util.IntentUtil;
import com.solvito.tiku.util.ShareUtils;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyListView;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.umeng.analytics.MobclickAgent;

import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BonusRecordActivity extends BaseActivity implements View.OnClickListener
{
	/**
	 * Summary of the viewing user, assigned by parser on the background thread and read on the UI
	 * thread only after parsing has finished.
	 */
	public Bonus cBonus;
	LayoutInflater inflater;
	private List<Bonus> list;
	private List<Coupon> listCoupons;
	/**
	 * Shared by both adapters: BonusAdapter fills only the money and time fields, while
	 * CouponAdapter fills all five.
	 */
	class ViewHolder
	{
		TextView tvBonusMoney;
		TextView tvBonusTime;
		TextView tvCouponName;
		TextView tvCouponMin;
		TextView tvCouponTime;
	}

	private MyListView mListBonus;
	private MyListView mListCoupon;
	private ImageView mIvHead;
	private TextView mTvNickName;
	private TextView mTvElseMoney;
	private BonusAdapter adapter;
	private CouponAdapter adaptercoupon;
	private boolean bIsMyBonus;
	private MyDialog myDialog;
	private MyDialog mShereDialog;
	private LinearLayout mLinearEarn;
	private LinearLayout mLinearList;
	private TextView mTvUserProtocal;
	private TextView mTvHuoJiangTag;
	public int userId;
	/**
	 * Starts empty, so onClickShare reports failure until parser has read ShareImgUrl.
	 */
	private String shareImage = "";
	private String contentStr;
	private LinearLayout mContainLin;
	private Bitmap bitmap;
	private Bitmap viewBitmap;

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_bonusrecord);
		// Views must be bound first, because initData sets their visibility and adapters.
		findViewById();
		initData();
	}

	private void findViewById()
	{
		mListBonus = (MyListView) findViewById(R.id.list_bonus);
		mListCoupon = (MyListView) findViewById(R.id.list_coupons);
		mIvHead = (ImageView) findViewById(R.id.record_head);
		mTvNickName = (TextView) findViewById(R.id.record_nickname);
		mTvElseMoney = (TextView) findViewById(R.id.record_elsemoney);
		mLinearEarn = (LinearLayout) findViewById(R.id.ll_gotoearn);
		mLinearList = (LinearLayout) findViewById(R.id.ll_list_item);
		mContainLin = (LinearLayout) findViewById(R.id.contain_lin);
		mTvUserProtocal = (TextView) findViewById(R.id.tv_useprotocal);
		mTvHuoJiangTag = (TextView) findViewById(R.id.tv_huojiangtag);
		setTitle("奖金记录");
	}

	private void initData()
	{
		contentStr = "羊年祈福，逢考必过！做个题也能中奖真是醉了！\n万能库带你轻松通关" + getString(R.string.app_paper) + "~";
		mShereDialog = new MyDialog(BonusRecordActivity.this, R.style.dialog);
		mShereDialog.setTextTip("正在生成图片");
		// Both extras are read from getExtras() without a null check, so the launching intent must
		// carry a bundle.
		bIsMyBonus = getIntent().getExtras().getBoolean("bIsMyBonus");
		userId = getIntent().getExtras().getInt("userid");
		myDialog = new MyDialog(this, R.style.dialog, true);
		myDialog.setTextTip("正在加载数据...");
		mTvUserProtocal.setVisibility(View.GONE);
		mListCoupon.setVisibility(View.GONE);
		inflater = getLayoutInflater();
		list = new ArrayList<Bonus>();
		// The adapters are attached to empty lists, so the screen renders nothing until the
		// download replaces them.
		adapter = new BonusAdapter();
		mListBonus.setAdapter(adapter);
		listCoupons = new ArrayList<Coupon>();
		adaptercoupon = new CouponAdapter();
		mListCoupon.setAdapter(adaptercoupon);
		myDialog.show();
		Utils.executeTask(new GetRankRunnable());
		mTvUserProtocal.setOnClickListener(this);

	}

	public void onClick(View view)
	{
		switch (view.getId())
		{
		case R.id.checked_share:
			onClickShare();
			break;
		case R.id.tv_useprotocal:
			Bundle bundle = new Bundle();
			bundle.putString("Type", "UseProtocal");
			bundle.putString("Url", "http://www.quizapp.example/app/hongbaotan.html");
			IntentUtil.startWebViewActivity(BonusRecordActivity.this, bundle);
			break;
		default:
			break;
		}
		// Runs after every click, whichever case matched.
		SensorsDataAutoTrackHelper.trackViewOnClick(view);
	}

	class GetRankRunnable implements Runnable
	{

		public void run()
		{
			String url = getTextBookURL();
			try
			{
				// The same response string is parsed twice, once per list; any download or JSON
				// failure falls to the catch below.
				String data = new HttpDownload(url).getContent();
				List<Bonus> list = parser(data);
				List<Coupon> listcoupon = parser1(data);
				runOnUiThread(new Runnable()
				{
					public void run()
					{
						// The lists are swapped in here on the UI thread, so the adapters never
						// count the new lists before notifyDataSetChanged below tells the views.
						BonusRecordActivity.this.list = list;
						BonusRecordActivity.this.listCoupons = listcoupon;
						// Each section's header is hidden on its own; for example 0 bonuses and 2
						// coupons hides the bonus tag but keeps the list container visible.
						if(list.size() == 0){
							mTvHuoJiangTag.setVisibility(View.GONE);
						}
						if(listCoupons.size() == 0){
							mTvUserProtocal.setVisibility(View.GONE);
						}
						if(list.size() == 0 && listCoupons.size() == 0){
							mLinearEarn.setVisibility(View.VISIBLE);
							mLinearList.setVisibility(View.GONE);
						}else{
							mLinearEarn.setVisibility(View.GONE);
							mLinearList.setVisibility(View.VISIBLE);
						}
						// cBonus is set by parser before this runnable is posted, so it is
						// non-null here.
						ExamApplication.imageLoader.displayImage(cBonus.picurl, mIvHead, Utils.optionshead);
						mTvNickName.setText(cBonus.nickname);
						// elsemoney must be numeric text; "12.5" is shown as "¥ 12.50".
						mTvElseMoney.setText("¥ " + new DecimalFormat("0.00").format(Double.parseDouble(cBonus.elsemoney)));
						adapter.notifyDataSetChanged();
						adaptercoupon.notifyDataSetChanged();
						myDialog.dismiss();
					}

				});
			} catch (Exception e)
			{
				runOnUiThread(new Runnable()
				{
					public void run()
					{
						// A failed load leaves the empty lists and the default views in place.
						MyToast.show(BonusRecordActivity.this, "加载失败", Toast.LENGTH_SHORT);
						myDialog.dismiss();
					}
				});
				e.printStackTrace();
			}
		}

		private String getTextBookURL()
		{
			// Both URL templates take the user id as their format argument; bIsMyBonus chooses the
			// second one.
			String url = String.format(getString(R.string.url_bonus_record), userId);
			if (bIsMyBonus)
			{
				url = String.format(getString(R.string.url_bonus_mymoney), userId);
			}
			return url;
		}

	}

	/**
	 * Needs RankList, ShareImgUrl and MineRank at the top level, and getString throws
	 * JSONException if any key in an entry is missing. Besides returning the bonus rows, it sets
	 * the shareImage and cBonus fields as side effects.
	 */
	public List<Bonus> parser(String json) throws JSONException
	{
		List<Bonus> list = new ArrayList<Bonus>();
		// This local shadows the field; the field is written through this.cBonus below.
		Bonus cBonus;
		JSONObject object = new JSONObject(json);
		JSONArray rank = object.getJSONArray("RankList");
		for (int i = 0; i < rank.length(); i++)
		{
			cBonus = new Bonus();
			// The object variable is reused for each array element.
			object = rank.getJSONObject(i);
			cBonus.singlemoney = object.getString("MoneyFormat");
			cBonus.singletime = object.getString("DateFormat");
			list.add(cBonus);

		}
		shareImage = new JSONObject(json).getString("ShareImgUrl");
		JSONObject object1 = new JSONObject(json).getJSONObject("MineRank");
		this.cBonus = new Bonus();
		this.cBonus.picurl = object1.getString("PicUrl");
		this.cBonus.nickname = object1.getString("NickName");
		this.cBonus.singlemoney = object1.getString("MoneyFormat");
		this.cBonus.maxsingle = object1.getString("MaxMoneyFormat");
		this.cBonus.elsemoney = object1.getString("UserMoneyFormat");

		return list;
	}

	/**
	 * Reads the Coupons array from the same document; every coupon must carry all six keys.
	 */
	public List<Coupon> parser1(String json) throws JSONException
	{
		List<Coupon> list = new ArrayList<Coupon>();
		Coupon cCoupon;
		JSONObject object = new JSONObject(json);
		JSONArray coupons = object.getJSONArray("Coupons");
		for (int i = 0; i < coupons.length(); i++)
		{
			cCoupon = new Coupon();
			object = coupons.getJSONObject(i);
			cCoupon.couponid = object.getString("CouponId");
			cCoupon.couponName = object.getString("CouponName");
			cCoupon.deductmoney = object.getString("DeductMoney");
			cCoupon.minPayment = object.getString("MinPayment");
			cCoupon.expirationDateFormat = object.getString("ExpirationDateFormat");
			cCoupon.createDateFormat = object.getString("CreateDateFormat");
			list.add(cCoupon);

		}
		return list;
	}

	@Override
	public void onBackTopPressed()
	{
		MobclickAgent.onEvent(BonusRecordActivity.this, "BackTop");
		finish();
		overridePendingTransition(R.anim.animation, R.anim.animation_right_out);
	}

	@Override
	public void onBackPressed()
	{
		MobclickAgent.onEvent(BonusRecordActivity.this, "BackEvent");
		finish();
		overridePendingTransition(R.anim.animation, R.anim.animation_right_out);
	}

	private class BonusAdapter extends BaseAdapter
	{

		/**
		 * Reads the activity's current list field, so it sees the replacement list once the UI
		 * runnable has swapped it in.
		 */
		public int getCount()
		{
			return list.size();
		}

		/**
		 * Returns the position rather than the Bonus object.
		 */
		public Object getItem(int position)
		{
			return position;
		}

		public long getItemId(int position)
		{
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent)
		{
			final ViewHolder viewholder;
			// A recycled row already holds its ViewHolder in the tag, so the child lookups run
			// once per inflated row.
			if (null == convertView)
			{
				viewholder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_bonus_record, null);
				viewholder.tvBonusMoney = (TextView) convertView.findViewById(R.id.bonus_tv_money);
				viewholder.tvBonusTime = (TextView) convertView.findViewById(R.id.bonus_tv_time);
				convertView.setTag(viewholder);
			} else
			{
				viewholder = (ViewHolder) convertView.getTag();
			}
			Bonus data = list.get(position);
			viewholder.tvBonusMoney.setText(data.singlemoney);
			viewholder.tvBonusTime.setText(data.singletime);
			return convertView;
		}

	}

	private class CouponAdapter extends BaseAdapter
	{

		public int getCount()
		{
			return listCoupons.size();
		}

		public Object getItem(int position)
		{
			return position;
		}

		public long getItemId(int position)
		{
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent)
		{
			final ViewHolder viewholder;
			if (null == convertView)
			{
				viewholder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_coupon_record, null);
				viewholder.tvBonusMoney = (TextView) convertView.findViewById(R.id.bonus_tv_money);
				viewholder.tvBonusTime = (TextView) convertView.findViewById(R.id.bonus_tv_time);
				viewholder.tvCouponName = (TextView) convertView.findViewById(R.id.item_tv_couponname);
				viewholder.tvCouponMin = (TextView) convertView.findViewById(R.id.item_tv_couponmin);
				viewholder.tvCouponTime = (TextView) convertView.findViewById(R.id.item_tv_couponttime);
				convertView.setTag(viewholder);
			} else
			{
				viewholder = (ViewHolder) convertView.getTag();
			}
			Coupon data = listCoupons.get(position);
			// deductmoney and minPayment must parse as doubles; "5" is shown as "5.00", and a
			// minPayment of "100" becomes "单次消费满100.00元可用".
			viewholder.tvBonusMoney.setText(new DecimalFormat("0.00").format(Double.parseDouble(data.deductmoney)));
			viewholder.tvBonusTime.setText(data.createDateFormat);
			viewholder.tvCouponName.setText(data.couponName);
			viewholder.tvCouponMin.setText("单次消费满" + new DecimalFormat("0.00").format(Double.parseDouble(data.minPayment)) + "元可用");
			viewholder.tvCouponTime.setText("有效期至  " + data.expirationDateFormat);
			return convertView;
		}

	}

	public void gotoEarn(View v)
	{
		// The "tag" extra records where the screen was opened from: 0 behaves like back, 1 returns
		// RESULT_OK with the incoming intent, 2 opens the lucky event page, and any other value
		// does nothing.
		int whichFrom = getIntent().getExtras().getInt("tag");
		switch (whichFrom)
		{
		case 0:
			// Reuses the back handler, so the back event is also recorded.
			onBackPressed();
			break;
		case 1:
			setResult(RESULT_OK, getIntent());
			finish();
			overridePendingTransition(R.anim.animation, R.anim.animation_right_out);
			break;
		case 2:
			Bundle bundle = new Bundle();
			bundle.putString("LuckyURL", ExamApplication.mLuckyUrl);
			IntentUtil.startLuckyEventActivity(BonusRecordActivity.this, bundle);
			break;
		default:
			break;
		}
	}

	private void onClickShare()
	{
		// Guards against sharing before the record has loaded.
		if (shareImage == null || "".equals(shareImage))
		{
			MyToast.show(getApplicationContext(), "分享失败", Toast.LENGTH_SHORT);
		} else
		{
			mShereDialog.show();
			// The dialog is dismissed on every path through GetShareRunnable, whether the share
			// succeeds or fails.
			Utils.executeTask(new GetShareRunnable(shareImage));
		}

	}

	class GetShareRunnable implements Runnable
	{

		/**
		 * This runnable's own bitmap shadows the activity's bitmap field.
		 */
		private Bitmap bitmap;
		String tag;

		public GetShareRunnable(String shareImage)
		{
			this.tag = shareImage;
		}

		public void run()
		{
			try
			{
				HttpDownload hd = new HttpDownload();
				InputStream inputStream = hd.getInputStreamFromURL(tag);
				// Recycles a bitmap this instance decoded earlier; a fresh instance starts with
				// null.
				if (null != bitmap)
				{
					bitmap.recycle();
				}
				// decodeStream returns null for undecodable data, which leads to the failure toast
				// below.
				bitmap = BitmapFactory.decodeStream(inputStream);
				runOnUiThread(new Runnable()
				{

					public void run()
					{
						mShereDialog.dismiss();
						if (null != bitmap)
						{
							// Shares the fixed contentStr text together with the downloaded image.
							ShareUtils shareUtils = new ShareUtils(BonusRecordActivity.this, contentStr, bitmap, null, null);
							shareUtils.share();
						} else
						{
							MyToast.show(getApplicationContext(), "分享失败", Toast.LENGTH_SHORT);
						}

					}
				});

			} catch (Exception e)
			{
				e.printStackTrace();
				// Network errors end here; the dialog is dismissed so it does not stay on screen.
				BonusRecordActivity.this.runOnUiThread(new Runnable()
				{
					public void run()
					{
						mShereDialog.dismiss();
						MyToast.show(getApplicationContext(), "分享失败", Toast.LENGTH_SHORT);
					}
				});
			}

		}
	}

}
