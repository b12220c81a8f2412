package com.solvito.newer.tiku.test_activity;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import com.solvito.newer.tiku.adapter.VipTeQuanDetailDoltAdapter;
import com.solvito.newer.tiku.bean.VipNewInfo;
import com.solvito.tiku.info.MemberNewInfo;
import com.solvito.tiku.util.UiUtil;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.loopviewpager.EnableChildSlideFrameLayout;
import com.solvito.tiku.view.loopviewpager.LoopViewPager;
import com.solvito.tiku.view.loopviewpager.ViewPagerModify;
import com.solvito.wantiku.R;
import java.util.List;

public class MemberActivityNew extends FragmentActivity  implements
		View.OnClickListener, ViewPagerModify.PageTransformer {
	private VipNewInfo mVipNewInfo1;
	private VipNewInfo mVipNewInfo2;
	private VipNewInfo mVipNewInfo3;
	private View dolt;

	private int mMiddleBannerWidth;
	private int mMiddleBannerHeight;

	private LoopViewPagerAdapter mLoopViewPagerAdapter;

	private VipTeQuanDetailDoltAdapter mVipTeQuanAdapter;
	private TextView player_info;
	private RelativeLayout member_play_layout;
	private ImageView player_bg;

	private EnableChildSlideFrameLayout homeHeaderView;
	private LoopViewPager loopViewPager;
	private List<MemberNewInfo> mMemberNewInfosLast;

	private void setDolt(int num){
		switch(num){
		case 1:
			dolt.setBackgroundResource(R.drawable.member_new_dolt_bg_s1);
			break;
		case 2:
			dolt.setBackgroundResource(R.drawable.member_new_dolt_bg_s2);
			break;
		case 3:
		// Any value other than 1 or 2 falls through to the third style.
		default:
			dolt.setBackgroundResource(R.drawable.member_new_dolt_bg_s3);
			break;
		}
	}
	/**
	 * The play entry is shown only when the chosen tier's CCID is non-empty. The matching
	 * mVipNewInfo must be non-null.
	 */
	private void setVideo(int num){
		switch(num){
		case 1:
			if (TextUtils.isEmpty(mVipNewInfo1.getCCID())) {
				member_play_layout.setVisibility(View.GONE);
			}else{
				player_bg.setImageResource(R.drawable.member_play_bg_chaoji);
				player_info.setText("1分钟了解万题库会员");
				member_play_layout.setVisibility(View.VISIBLE);
			}
			break;
		case 2:
			if (TextUtils.isEmpty(mVipNewInfo2.getCCID())) {
				member_play_layout.setVisibility(View.GONE);
			}else{
				player_bg.setImageResource(R.drawable.member_play_bg_chaoji);
				player_info.setText("1分钟了解万题库会员");
				member_play_layout.setVisibility(View.VISIBLE);
			}
			break;
		case 3:
		default:
			if (TextUtils.isEmpty(mVipNewInfo3.getCCID())) {
				member_play_layout.setVisibility(View.GONE);
			}else{
				player_bg.setImageResource(R.drawable.member_play_bg_chaoji);
				player_info.setText("1分钟了解万题库超级会员");
				member_play_layout.setVisibility(View.VISIBLE);
			}
			break;
		}
	}
	private void setTeQuanDolt(int num){
		switch(num){
			case 1:
				mVipTeQuanAdapter.setColor(1);
				break;
			case 2:
				mVipTeQuanAdapter.setColor(2);
				break;
			// The third tier maps to color 4, not 3, and so does any unknown value.
			case 3:
			default:
				mVipTeQuanAdapter.setColor(4);
				break;
		}
	}
	private void setLoopViewPager() {
		// The side pages stay partly visible because the pager is 62.4dp narrower than the screen.
		// For example, 1080px at density 3 gives about 1080 - 187 = 893px.
		mMiddleBannerWidth = UiUtil.getScreenWidth() - Utils.dip2px(this, 62.4F);
		mMiddleBannerHeight = Utils.dip2px(this, 320.0F);
		// mMemberNewInfosLast must be set before this call. A null list throws here.
		if (mMemberNewInfosLast.size() > 0) {
			mLoopViewPagerAdapter = new LoopViewPagerAdapter(this);
			loopViewPager.setAdapter(mLoopViewPagerAdapter);
			homeHeaderView.setVisibility(View.VISIBLE);

			// With a single entry, looping is turned off and the page takes the full width.
			if (mMemberNewInfosLast.size() == 1) {
				homeHeaderView.setDisableLoop(true);
				ViewGroup.LayoutParams params = loopViewPager.getLayoutParams();
				params.width = ViewGroup.LayoutParams.MATCH_PARENT;
				params.height = mMiddleBannerHeight;
				loopViewPager.setLayoutParams(params);
			} else {
				ViewGroup.LayoutParams params = loopViewPager.getLayoutParams();
				params.width = mMiddleBannerWidth;
				params.height = mMiddleBannerHeight;
				loopViewPager.setLayoutParams(params);
				loopViewPager.setCurrentItem(0);
				homeHeaderView.setDisableLoop(false);
			}
		} else {
			// An empty list shrinks the pager to 0x0 instead of hiding it, and homeHeaderView's
			// visibility is left unchanged.
			ViewGroup.LayoutParams params = loopViewPager.getLayoutParams();
			params.width = 0;
			params.height = 0;
			loopViewPager.setLayoutParams(params);
			homeHeaderView.setDisableLoop(false);
		}
	}

}
