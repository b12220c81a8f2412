package com.solvito.newer.tiku.test_activity;

import android.content.Context;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.VipPri;
import com.solvito.newer.tiku.bean.VipPriceInfo;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.MemberNewInfo;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.loopviewpager.LoopPagerAdapterWrapper;
import com.solvito.tiku.view.loopviewpager.ViewPagerModify;
import com.solvito.wantiku.R;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

public class MemberActivityNew extends FragmentActivity implements View.OnClickListener, ViewPagerModify.PageTransformer {
	/**
	 * 当前页面所有的fragment的列表
	 */
	private ArrayList<Fragment> list = null;

	private List<VipPriceInfo> mPriceInfoList = new ArrayList<>();

	private TextView view1, view2, title;

	public double elseMoney = 0;

	private boolean IsInvited = false;

	private int OneYear, SixMonth, ThreeMonth;

	private List<MemberNewInfo> mMemberNewInfosLast;

	private String PageUrl;
	private String ImageUrl;

	/**
	 * Loads the user's balance into elseMoney. isFirst sends 1 on success and 2 on failure;
	 * otherwise 3 is sent either way.
	 */
	class GetAllExamsRunnable implements Runnable {
		boolean isFirst;

		public GetAllExamsRunnable(boolean isFirst) {
			super();
			this.isFirst = isFirst;
		}

		private String getExerciseCountURL() {
			return String.format(getString(R.string.url_getuserinfo), ExamApplication.getAccountInfo().userId + "");
		}

		@Override
		public void run() {
			String url = getExerciseCountURL();
			try {
				String responseString = new HttpDownload(url).getContent();
				JSONObject json = new JSONObject(responseString);
				JSONObject object = json.getJSONObject("UserInfo");
				// Written on the worker thread before the message is sent, so the handler sees the
				// new value.
				elseMoney = object.getDouble("UserMoney");
				if (isFirst)
					YuanbaoHandler.sendEmptyMessage(1);
				else
					YuanbaoHandler.sendEmptyMessage(3);
			} catch (Exception e) {
				if (isFirst)
					YuanbaoHandler.sendEmptyMessage(2);
				else
					YuanbaoHandler.sendEmptyMessage(3);
				e.printStackTrace();
			}

		}

	}

	class GetVipInviteConfigRunnable implements Runnable {

		@Override
		public void run() {
			String url = getString(R.string.url_GetVipInviteConfig);
			try {
				String responseString = new HttpDownload(url).getContent();
				JSONObject json = new JSONObject(responseString);
				// A missing MsgCode reads as 0 and counts as failure.
				if (json.optInt("MsgCode") == 1) {
					// Missing keys read as 0 through optInt.
					ThreeMonth = json.optInt("ThreeMonth");
					SixMonth = json.optInt("SixMonth");
					OneYear = json.optInt("OneYear");
					mInviteHandler.sendEmptyMessage(1);
				} else {
					mInviteHandler.sendEmptyMessage(2);
				}
			} catch (Exception e) {
				mInviteHandler.sendEmptyMessage(2);
				e.printStackTrace();
			}

		}

	}

	class GetVipInviteCheckUser implements Runnable {

		@Override
		public void run() {
			String url = getString(R.string.url_VipInviteCheckUser);
			try {
				String responseString = new HttpDownload(url).getContent();
				JSONObject json = new JSONObject(responseString);
				if (json.optInt("MsgCode") == 1) {
					// On failure paths IsInvited keeps its previous value; only message 2 is sent.
					IsInvited = json.optBoolean("IsInvited");
					if (IsInvited) {
						mRedHandler.sendEmptyMessage(1);
					} else {
						mRedHandler.sendEmptyMessage(2);
					}
				} else {
					mRedHandler.sendEmptyMessage(2);
				}
			} catch (Exception e) {
				mRedHandler.sendEmptyMessage(2);
				e.printStackTrace();
			}

		}

	}

	class GetWenJuanConfig implements Runnable {

		@Override
		public void run() {
			String url = getString(R.string.url_GetWenJuanConfig, "5");
			try {
				String responseString = new HttpDownload(url).getContent();
				JSONObject json = new JSONObject(responseString);
				if (json.optInt("MsgCode") == 1) {
					// Missing keys read as empty strings through optString.
					ImageUrl = json.optString("ImageUrl");
					PageUrl = json.optString("PageUrl");
					GetWenJuanConfigHandler.sendEmptyMessage(1);
				} else {
					GetWenJuanConfigHandler.sendEmptyMessage(2);
				}
			} catch (Exception e) {
				GetWenJuanConfigHandler.sendEmptyMessage(2);
				e.printStackTrace();
			}

		}

	}

	class GetBigVipPriceInfo implements Runnable {

		@Override
		public void run() {
			String url = getString(R.string.url_GetBigVipPriceInfo);
			try {
				String responseString = new HttpDownload(url).getContent();
				JSONObject json = new JSONObject(responseString);
				if (json.optInt("MsgCode") == 1) {
					// A missing or non-array Data sends 2 and leaves mPriceInfoList unchanged.
					JSONArray array = json.optJSONArray("Data");
					if (array != null) {
						for (int i = 0; i < array.length(); i++) {
							VipPriceInfo info = new VipPriceInfo();
							JSONObject jsonObject = array.getJSONObject(i);
							info.VipLevel = jsonObject.optInt("VipLevel");
							info.LevelName = jsonObject.optString("LevelName");
							info.IsRecommend = jsonObject.optBoolean("IsRecommend");
							info.Tag = jsonObject.optString("Tag");
							info.ActiveBeginTime = jsonObject.optString("ActiveBeginTime");
							info.ActiveEndTime = jsonObject.optString("ActiveEndTime");
							// Missing numeric keys give 0 from optLong and NaN from optDouble.
							info.CountdownSecond = jsonObject.optLong("CountdownSecond");
							info.DiscountAmount = jsonObject.optDouble("DiscountAmount");
							info.IsShowActive = jsonObject.optBoolean("IsShowActive");
							info.Prices = new ArrayList<>();
							// A missing Price array throws on length(). The catch then sends 2,
							// but levels already added stay in mPriceInfoList.
							JSONArray priceArray = jsonObject.optJSONArray("Price");
							for (int j = 0; j < priceArray.length(); j++) {
								VipPri pri = new VipPri();
								JSONObject priceJson = priceArray.getJSONObject(j);
								pri.Id = priceJson.optInt("Id");
								pri.SubjectParentId = priceJson.optInt("SubjectParentId");
								pri.SubjectLevel = priceJson.optInt("SubjectLevel");
								pri.PriceType = priceJson.optInt("PriceType");
								pri.Price = priceJson.optDouble("Price");
								pri.IsPromotion = priceJson.optBoolean("IsPromotion");
								pri.IsRecommend = priceJson.optBoolean("IsRecommend");
								pri.PromotionStartTime = priceJson.optString("PromotionStartTime");
								pri.PromotionEndTime = priceJson.optString("PromotionEndTime");
								pri.PromotionPrice = priceJson.optDouble("PromotionPrice");
								pri.State = priceJson.optBoolean("State");
								pri.PriceTypeString = priceJson.optString("PriceTypeString");
								pri.PricePerDay = priceJson.optDouble("PricePerDay");
								pri.VipLevel = priceJson.optInt("VipLevel");
								pri.ShowNote = priceJson.optString("ShowNote");
								pri.SaveAmount = priceJson.optDouble("SaveAmount");
								pri.VipLength = priceJson.optInt("VipLength");
								info.Prices.add(pri);
							}
							// Appends without clearing, so each run adds its levels after any
							// existing entries.
							mPriceInfoList.add(info);

						}
						mPriceHandler.sendEmptyMessage(1);
					} else {
						mPriceHandler.sendEmptyMessage(2);
					}
				} else {
					mPriceHandler.sendEmptyMessage(2);
				}
			} catch (Exception e) {
				mPriceHandler.sendEmptyMessage(2);
				e.printStackTrace();
			}

		}

	}

	/**
	 * Reports order data; the response is ignored and failures are only logged.
	 */
	class SaveVipOrderDataRunnable implements Runnable {
		private int Source;
		private int Type;

		SaveVipOrderDataRunnable(int Source, int Type) {
			this.Source = Source;
			this.Type = Type;
		}

		@Override
		public void run() {
			// Both ints are passed as strings to the URL format.
			String url = getString(R.string.url_Sys_SaveVipOrderData, Source + "", Type + "");
			try {
				new HttpDownload(url).getContent();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	public class MyPagerAdapter extends FragmentPagerAdapter {

		public MyPagerAdapter(FragmentManager fm) {

			super(fm);
		}

		@Override
		public Fragment getItem(int position) {

			return list.get(position);

		}

		@Override
		public int getCount() {
			return list.size();
		}

	}

	/**
	 * Pages for the looping privilege pager. Built views are cached by virtual position and
	 * reused, so each page is inflated once.
	 */
	class LoopViewPagerAdapter extends PagerAdapter {
		private SparseArray<View> views;
		private Context context;

		public LoopViewPagerAdapter(Context context) {
			this.context = context;
			// Initial capacity only; the SparseArray grows if more positions are stored.
			this.views = new SparseArray<View>(mMemberNewInfosLast.size() + 2);
		}

		@Override
		public int getCount() {
			return mMemberNewInfosLast.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// With a single item, positions are used as given. Otherwise they are mapped to the
			// virtual position, the same key instantiateItem caches under.
			if (mMemberNewInfosLast.size() != 1) {
				position = LoopPagerAdapterWrapper.getVirtual(position);
			}
			// The view is detached but stays in the cache for later reuse.
			container.removeView(this.views.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			int virtual = position;
			int real = position;
			// virtual keys the cache; real indexes mMemberNewInfosLast. With one item both equal
			// position.
			if (mMemberNewInfosLast.size() != 1) {
				virtual = LoopPagerAdapterWrapper.getVirtual(position);
				real = LoopPagerAdapterWrapper.getReal(position);
				position = virtual;
			}
			View view = this.views.get(position);
			if (view != null) {
				container.addView(view, 0);
				return view;
			}
			view = LayoutInflater.from(MemberActivityNew.this).inflate(R.layout.item_member_tequan_detail_layout, null);
			var title = (TextView) view.findViewById(R.id.title);
			var info1 = (TextView) view.findViewById(R.id.info1);
			var pic = (ImageView) view.findViewById(R.id.pic);
			var info2 = (TextView) view.findViewById(R.id.info2);

			MemberNewInfo memberInfo = mMemberNewInfosLast.get(real);
			// Numbering is 1-based from the real index: real 0 with name "A" shows "1、A". An empty
			// name still shows "1、".
			if (!TextUtils.isEmpty(memberInfo.getPrivilegeName()))
				title.setText(real + 1 + "、" + memberInfo.getPrivilegeName());
			else
				title.setText(real + 1 + "、");

			if (!TextUtils.isEmpty(memberInfo.getShortDesc()))
				info1.setText(memberInfo.getShortDesc());
			else
				info1.setText("");
			try {
				if (!TextUtils.isEmpty(memberInfo.getImgUrl()))
					ExamApplication.imageLoader.displayImage(memberInfo.getImgUrl(), pic, Utils.optionAd);
				else
					ExamApplication.imageLoader.displayImage("", pic, Utils.optionAd);
			} catch (Exception e) {

			}
			if (!TextUtils.isEmpty(memberInfo.getLongDesc()))
				info2.setText(memberInfo.getLongDesc());
			else
				info2.setText("");
			view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			// Cached before attaching, so a failed addView below still leaves the view cached and
			// returned.
			this.views.put(position, view);
			try {
				((ViewPagerModify) container).addView(view, 0);
			} catch (Exception e) {

			}
			return view;
		}

		@Override
		public void finishUpdate(View container) {}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {}

		/**
		 * Nothing is saved, and restoreState ignores its input, so pages are rebuilt after a
		 * restore.
		 */
		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {}
	}

}
