package com.solvito.newer.tiku.test_activity;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;
import com.solvito.newer.tiku.bean.VipNewInfo;
import com.solvito.tiku.view.loopviewpager.ViewPagerModify;
import java.util.List;

public class MemberActivityNew extends FragmentActivity implements View.OnClickListener, ViewPagerModify.PageTransformer  {

	private ViewPager mViewPager;
	private List<VipNewInfo> mVipNewInfoLists;
	/**
	 * Each tab exists twice, a plain set and an "_s" set; setNav gives both sets the same state so
	 * the two bars always match.
	 */
	private TextView nav_title1,nav_title2,nav_title3,nav_title4;
	private View  line1,line2,line3,line4;
	private TextView nav_title1_s,nav_title2_s,nav_title3_s,nav_title4_s;
	private View  line1_s,line2_s,line3_s,line4_s;

	// Highlights the chosen tab title and shows its indicator line, in both tab bars;
	// any type other than 1 or 2 selects the third tab.
	private void setNav(int type){
		// No branch highlights the fourth tab, so title4 always ends up grey and line4 hidden.
		switch(type){
			case 1:
				// #333333 marks the chosen tab and #BBBBBB the others. Every branch sets all eight
				// views, so no earlier highlight is left behind.
				nav_title1.setTextColor(Color.parseColor("#333333"));
				nav_title2.setTextColor(Color.parseColor("#BBBBBB"));
				nav_title3.setTextColor(Color.parseColor("#BBBBBB"));
				nav_title4.setTextColor(Color.parseColor("#BBBBBB"));
				line1.setVisibility(View.VISIBLE);
				line2.setVisibility(View.GONE);
				line3.setVisibility(View.GONE);
				line4.setVisibility(View.GONE);
				nav_title1_s.setTextColor(Color.parseColor("#333333"));
				nav_title2_s.setTextColor(Color.parseColor("#BBBBBB"));
				nav_title3_s.setTextColor(Color.parseColor("#BBBBBB"));
				nav_title4_s.setTextColor(Color.parseColor("#BBBBBB"));
				line1_s.setVisibility(View.VISIBLE);
				line2_s.setVisibility(View.GONE);
				line3_s.setVisibility(View.GONE);
				line4_s.setVisibility(View.GONE);
				break;
			case 2:
				nav_title1.setTextColor(Color.parseColor("#BBBBBB"));
				nav_title2.setTextColor(Color.parseColor("#333333"));
				nav_title3.setTextColor(Color.parseColor("#BBBBBB"));
				nav_title4.setTextColor(Color.parseColor("#BBBBBB"));
				line1.setVisibility(View.GONE);
				line2.setVisibility(View.VISIBLE);
				line3.setVisibility(View.GONE);
				line4.setVisibility(View.GONE);
				nav_title1_s.setTextColor(Color.parseColor("#BBBBBB"));
				nav_title2_s.setTextColor(Color.parseColor("#333333"));
				nav_title3_s.setTextColor(Color.parseColor("#BBBBBB"));
				nav_title4_s.setTextColor(Color.parseColor("#BBBBBB"));
				line1_s.setVisibility(View.GONE);
				line2_s.setVisibility(View.VISIBLE);
				line3_s.setVisibility(View.GONE);
				line4_s.setVisibility(View.GONE);
				break;
			case 3:
			default:
				nav_title1.setTextColor(Color.parseColor("#BBBBBB"));
				nav_title2.setTextColor(Color.parseColor("#BBBBBB"));
				nav_title3.setTextColor(Color.parseColor("#333333"));
				nav_title4.setTextColor(Color.parseColor("#BBBBBB"));
				line1.setVisibility(View.GONE);
				line2.setVisibility(View.GONE);
				line3.setVisibility(View.VISIBLE);
				line4.setVisibility(View.GONE);
				nav_title1_s.setTextColor(Color.parseColor("#BBBBBB"));
				nav_title2_s.setTextColor(Color.parseColor("#BBBBBB"));
				nav_title3_s.setTextColor(Color.parseColor("#333333"));
				nav_title4_s.setTextColor(Color.parseColor("#BBBBBB"));
				line1_s.setVisibility(View.GONE);
				line2_s.setVisibility(View.GONE);
				line3_s.setVisibility(View.VISIBLE);
				line4_s.setVisibility(View.GONE);
				break;
		}
	}
	
	// Moves the pager to the first page whose level id matches, or to page 0 if none does.
	private void setViewPager(int level){
		
		int junxueIndex = 0;
		// mVipNewInfoLists must be set before this is called. An empty list skips the loop and the
		// pager goes to item 0.
		for(int i=0;i<mVipNewInfoLists.size();i++){
			if(mVipNewInfoLists.get(i).getLevelId()==level){
				// The break keeps the earliest page when several pages share the same level id.
				junxueIndex = i;
				break;
			}
		}
		mViewPager.setCurrentItem(junxueIndex);
	}

}
