/*
 * Fetches a user's award records and coupons from a server and shows them in two lists under a
 * header with avatar, nickname and balance. onCreateView inflates the layout, and
 * onActivityCreated binds the views, reads the launch extras, attaches both adapters, shows the
 * loading state and starts GetRankRunnable on a background task. The runnable builds the request
 * URL, downloads JSON and runs parser, which fills the award list and the shared cBonus header,
 * then parser1 for the coupons. It then swaps both lists in on the UI thread and refreshes the
 * adapters. On any failure it shows an empty view whose click retries the whole load; gotoEarn
 * separately acts on the launch extra "tag".
 */
package com.solvito.newer.tiku.test_fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.solvito.newer.tiku.BaseFragment;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.inter.OnFragmentClick;
import com.solvito.newer.tiku.view.CircleImageView;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.json.Bonus;
import com.solvito.tiku.json.Coupon;
import com.solvito.tiku.util.IntentUtil;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyListView;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks on the usage-protocol text; no other view is registered with this listener in the
 * shown code.
 */
public class MyWalletFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Root of the inflated layout; findViewById searches only inside it, so onCreateView has to
	 * run before onActivityCreated.
	 */
	private View mMainView;
	private MyListView mListBonus, mListCoupon;

	private BonusAdapter adapter;
	private CouponAdapter adaptercoupon;
	/**
	 * Both lists start empty in initData, so the adapters report zero rows until the first
	 * download finishes; afterwards they are replaced whole on the UI thread, never edited in
	 * place.
	 */
	private List<Bonus> list;
	private List<Coupon> listCoupons;
	/**
	 * Read from the launch extra "userid" and formatted into the request URL.
	 */
	public int userId;
	/**
	 * Written by parser on the worker thread from the "MineRank" object and read by the UI
	 * callback for the header; it stays null until a parse succeeds.
	 */
	public Bonus cBonus;
	private LayoutInflater inflater;
	private String shareImage = "";
	private CircleImageView mIvHead;
	private TextView mTvNickName, mTvElseMoney, mTvUserProtocal,mTvHuoJiangTag;
	private LinearLayout mLinearList, mContainLin;
	private MyDialog mShereDialog;
	/**
	 * Chooses which URL resource getTextBookURL formats.
	 */
	private boolean bIsMyBonus;
	private String contentStr;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// findViewById must come before initData, which attaches adapters to the found list views;
		// initData must come before the task, which reads userId and bIsMyBonus.
		findViewById();
		initData();
		showHideLoading(true);
		Utils.executeTask(new GetRankRunnable());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout is handed to the base class through setContentView instead of being returned
		// here; the returned view comes from the base onCreateView.
		mMainView = inflater.inflate(R.layout.new_fragment_bonusrecord, null);
		setContentView(mMainView);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	private void initData() {
		contentStr =  "羊年祈福，逢考必过！做个题也能中奖真是醉了！\n万能库带你轻松通关"+getString(R.string.app_paper)+"~";
		mShereDialog = new MyDialog(getActivity(), R.style.dialog);
		mShereDialog.setTextTip("正在生成图片");
		
		// getExtras() must not be null; a missing "bIsMyBonus" reads as false and a missing
		// "userid" as 0, by Bundle defaults.
		bIsMyBonus = getActivity().getIntent().getExtras().getBoolean("bIsMyBonus");
		userId = getActivity().getIntent().getExtras().getInt("userid");
		inflater = getActivity().getLayoutInflater();
		list = new ArrayList<Bonus>();
		adapter = new BonusAdapter();
		mListBonus.setAdapter(adapter);

		listCoupons = new ArrayList<Coupon>();
		adaptercoupon = new CouponAdapter();
		mListCoupon.setAdapter(adaptercoupon);
		
		mTvUserProtocal.setOnClickListener(this);
	}

	private void findViewById() {
		mListBonus = (MyListView) mMainView.findViewById(R.id.list_bonus);
		mListCoupon = (MyListView) mMainView.findViewById(R.id.list_coupons);
		mIvHead = (CircleImageView) mMainView.findViewById(R.id.record_head);
		mTvNickName = (TextView) mMainView.findViewById(R.id.record_nickname);
		mTvElseMoney = (TextView) mMainView.findViewById(R.id.record_elsemoney);
		mLinearList = (LinearLayout) mMainView.findViewById(R.id.ll_list_item);
		mContainLin = (LinearLayout) mMainView.findViewById(R.id.contain_lin);
		mTvUserProtocal = (TextView) mMainView.findViewById(R.id.tv_useprotocal);
		mTvHuoJiangTag = (TextView) mMainView.findViewById(R.id.tv_huojiangtag);
		mListBonus.setFocusable(false);
		mListCoupon.setFocusable(false);
	}

	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.tv_useprotocal){
			Bundle bundle = new Bundle();
			bundle.putString("Type", "UseProtocal");
			bundle.putString("Url", "http://www.exam-app.example/app/hongbaotan.html");
			IntentUtil.startWebViewActivity(getActivity(), bundle);
		}
		
		// Every click is reported to the analytics helper, whatever the view.
		SensorsDataAutoTrackHelper.trackViewOnClick (v); 
	}

	class GetRankRunnable implements Runnable {
		public GetRankRunnable() {
		}

		public void run() {
			// The task may start after the fragment is detached; getString in getTextBookURL needs
			// an attached fragment, so the run stops early instead.
			if (!isAdded()) {
				return;
			}
			String strUrl = getTextBookURL();
			try {
				HttpDownload download = new HttpDownload(strUrl);
				String strJson = download.getContent();
				// Both parsers re-read the same response. A missing key or malformed JSON throws
				// JSONException, which skips the UI update and goes to the failure branch.
				final List<Bonus> list = parser(strJson);
				final List<Coupon> listCoupon = parser1(strJson);
				// The adapters read list and listCoupons while the view draws, so the lists are
				// swapped and notifyDataSetChanged is called only on the UI thread. Both lists are
				// replaced only after both parsers succeed, so the adapters never see one list
				// from the new response and one from the old.
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						MyWalletFragment.this.list = list;
						MyWalletFragment.this.listCoupons = listCoupon;
						showHideLoading(false);
						// Each empty list hides its own heading. Only when both are empty is the
						// empty view shown instead of the content.
						if (MyWalletFragment.this.list.size() == 0) {
							// 当获奖列表为0的时候
							mTvHuoJiangTag.setVisibility(View.GONE);
						}
						
						if (MyWalletFragment.this.listCoupons.size() == 0) {
							// 当优惠条列表为0的时候
							mTvUserProtocal.setVisibility(View.GONE);
						}
						
					    if (MyWalletFragment.this.list.size() == 0
								&& MyWalletFragment.this.listCoupons.size() == 0) {
							showHideEmpty(true, "有钱就是任性，没钱寸步难行", null);
						} else {
							showContentView(true);
						}

						ExamApplication.imageLoader.displayImage(cBonus.picurl, mIvHead, Utils.optionshead);

						mTvNickName.setText(cBonus.nickname);
						// The balance string is parsed as a double and shown with two decimals,
						// e.g. "12.5" becomes "¥ 12.50".
						mTvElseMoney.setText("¥ " + new DecimalFormat("0.00").format(Double.parseDouble(cBonus.elsemoney)));
						adapter.notifyDataSetChanged();
						adaptercoupon.notifyDataSetChanged();
					}
				});

			} catch (Exception el) {
				if (!isAdded()) {
					return;
				}
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						MyToast.show(getActivity(), "加载失败", Toast.LENGTH_SHORT);
						showHideLoading(false);
						// The retry shows loading again and submits a fresh runnable, so the user
						// can retry as often as they tap.
						showHideEmpty(true, "", new OnFragmentClick() {

							@Override
							public void onClick() {
								// 重新加载奖金记录
								showHideLoading(true);
								Utils.executeTask(new GetRankRunnable());
							}
						});
					}
				});
				el.printStackTrace();
			}
		}

		private String getTextBookURL() {
			// Both URL resources take userId as their only format argument; the award-record URL
			// is the default, and it is replaced when bIsMyBonus is true.
			String strUrl = String.format(getString(R.string.url_bonus_record), userId);
			if (bIsMyBonus) {
				strUrl = String.format(getString(R.string.url_bonus_mymoney), userId);
			}
			return strUrl;
		}
	}

	/**
	 * Shared by both adapters; award rows fill only the first two fields.
	 */
	class ViewHolder {
		TextView tvBonusMoney;
		TextView tvBonusTime;
		TextView tvCouponName;
		TextView tvCouponMin;
		TextView tvCouponTime;
	}

	/**
	 * Reads the fragment's list field on every call, so reassigning list and calling
	 * notifyDataSetChanged is enough to refresh it.
	 */
	private class BonusAdapter extends BaseAdapter {
		ViewHolder holder;

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than the Bonus at that position.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A row is inflated and its holder stored as the tag only when no recycled view is
			// offered; recycled rows take their holder back from the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_bonus_record, null);
				holder.tvBonusMoney = (TextView) convertView.findViewById(R.id.bonus_tv_money);
				holder.tvBonusTime = (TextView) convertView.findViewById(R.id.bonus_tv_time);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final Bonus bonus = list.get(position);
			holder.tvBonusMoney.setText(bonus.singlemoney);
			holder.tvBonusTime.setText(bonus.singletime);
			return convertView;
		}
	}

	/**
	 * Same recycling pattern as BonusAdapter, but it uses the coupon row layout and fills all five
	 * holder fields from listCoupons.
	 */
	private class CouponAdapter extends BaseAdapter {
		ViewHolder holder;

		@Override
		public int getCount() {
			return listCoupons.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_coupon_record, null);
				holder.tvBonusMoney = (TextView) convertView.findViewById(R.id.bonus_tv_money);
				holder.tvBonusTime = (TextView) convertView.findViewById(R.id.bonus_tv_time);
				holder.tvCouponName = (TextView) convertView.findViewById(R.id.item_tv_couponname);
				holder.tvCouponMin = (TextView) convertView.findViewById(R.id.item_tv_couponmin);
				holder.tvCouponTime = (TextView) convertView.findViewById(R.id.item_tv_couponttime);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final Coupon coupon = listCoupons.get(position);
			// Amount strings are formatted to two decimals, e.g. a deduct money of "5" shows as
			// "5.00" and a minimum payment of "100" appears as "100.00" inside the spend text.
			holder.tvBonusMoney
					.setText(new DecimalFormat("0.00").format(Double.parseDouble(coupon.deductmoney)));
			holder.tvBonusTime.setText(coupon.createDateFormat);
			holder.tvCouponName.setText(coupon.couponName);
			holder.tvCouponMin.setText("单次消费满"
					+ new DecimalFormat("0.00").format(Double.parseDouble(coupon.minPayment)) + "元可用");
			holder.tvCouponTime.setText("有效期至  " + coupon.expirationDateFormat);
			return convertView;
		}
	}

	/**
	 * Builds one Bonus per "RankList" entry from MoneyFormat and DateFormat, then sets shareImage
	 * and cBonus as side effects. Any missing key throws before the return, possibly after
	 * shareImage has already been set.
	 */
	public List<Bonus> parser(String strJson) throws JSONException {
		List<Bonus> listBonus = new ArrayList<Bonus>();
		Bonus bonus = new Bonus();
		JSONArray array = new JSONObject(strJson).getJSONArray("RankList");
		for (int i = 0; i < array.length(); i++) {
			bonus = new Bonus();
			JSONObject object = array.getJSONObject(i);
			bonus.singlemoney = object.getString("MoneyFormat");
			bonus.singletime = object.getString("DateFormat");
			listBonus.add(bonus);
		}
		// Each top-level lookup parses strJson again instead of reusing one JSONObject.
		shareImage = new JSONObject(strJson).getString("ShareImgUrl");
		JSONObject minObject = new JSONObject(strJson).getJSONObject("MineRank");
		cBonus = new Bonus();
		cBonus.picurl = minObject.getString("PicUrl");
		cBonus.nickname = minObject.getString("NickName");
		cBonus.singlemoney = minObject.getString("MoneyFormat");
		cBonus.maxsingle = minObject.getString("MaxMoneyFormat");
		cBonus.elsemoney = minObject.getString("UserMoneyFormat");
		return listBonus;
	}
	
	/**
	 * Builds one Coupon per "Coupons" entry with six string fields. An empty array gives an empty
	 * list, and a missing field throws JSONException.
	 */
	public List<Coupon> parser1(String strJson) throws JSONException {
		List<Coupon> listCoupons = new ArrayList<Coupon>();
		Coupon coupon = new Coupon();
		JSONArray array = new JSONObject(strJson).getJSONArray("Coupons");
		for (int i = 0; i < array.length(); i++) {
			coupon = new Coupon();
			JSONObject object = array.getJSONObject(i);
			coupon.couponid = object.getString("CouponId");
			coupon.couponName = object.getString("CouponName");
			coupon.deductmoney = object.getString("DeductMoney");
			coupon.minPayment = object.getString("MinPayment");
			coupon.expirationDateFormat = object.getString("ExpirationDateFormat");
			coupon.createDateFormat = object.getString("CreateDateFormat");
			listCoupons.add(coupon);
		}
		return listCoupons;
	}

	/**
	 * Branches on the launch extra "tag": 0 just finishes; 1 returns RESULT_OK with the launching
	 * intent and finishes with a slide-out animation; 2 opens the lucky-event page with
	 * ExamApplication.mLuckyUrl. A missing tag reads as 0 and finishes.
	 */
	public void gotoEarn() {
		Bundle bundle;
		switch (getActivity().getIntent().getExtras().getInt("tag")) {
		case 0:
			getActivity().finish();

			break;
		case 1:
			getActivity().setResult(FragmentActivity.RESULT_OK, getActivity().getIntent());
			getActivity().finish();
			// Called right after finish() so the given exit animation replaces the default
			// transition.
			getActivity().overridePendingTransition(R.anim.animation, R.anim.animation_right_out);

			break;
		case 2:
			bundle = new Bundle();
			bundle.putString("LuckyURL", ExamApplication.mLuckyUrl);
			IntentUtil.startLuckyEventActivity(getActivity(), bundle);

			break;

		default:
			break;
		}

	}

}
