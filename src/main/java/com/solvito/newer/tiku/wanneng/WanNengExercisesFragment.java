/*
 * Hosts a ViewPager of category pages built by FragmentCategoryAdapter2 from a list of
 * ExamSubject. The list starts empty in initView. refresh swaps in a new list, rebinds the adapter
 * and jumps to a page. Page selections are forwarded to the PageChangeListener given to the
 * constructor. changeTabAbility moves an outside tab indicator to the subject whose position field
 * matches.
 */
package com.solvito.newer.tiku.wanneng;

import com.solvito.tiku.view.TabPageIndicator1;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.solvito.newer.tiku.BaseFragment;
import com.solvito.newer.tiku.bean.ExamSubject;
import com.solvito.wantiku.R;

import java.util.ArrayList;
import java.util.List;

/***
 * 万能课堂的soucre Fragment
 */
public class WanNengExercisesFragment extends BaseFragment {
    // 顶部导航栏
    private TabPageIndicator1 mTabIndicator;
    // 滑动窗口Viewpager
    private ViewPager mViewPager;
    // 用于显示列表的Fragment adapter
    private FragmentCategoryAdapter2 mFragmentCategoryAdapter;
    // 科目分类列表
    private List<ExamSubject> mCateLists = new ArrayList<ExamSubject>();
    /**
     * Passed unchanged to each setCategoryList call.
     */
    private int height;
    PageChangeListener listener=null;
    /**
     * Leaves the indicator, height and listener at their defaults.
     */
    public WanNengExercisesFragment() {
	}
    /**
     * The tab indicator belongs to the caller, and this fragment only moves its current item.
     */
    public WanNengExercisesFragment(TabPageIndicator1 mTabIndicator,int height,PageChangeListener listener) {
    	this.height = height;
    	this.mTabIndicator = mTabIndicator;
    	this.listener = listener;
	}
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.new_fragment_wanneng_exercises, null);
        initView();
        return mainView;
    }
    /**
     * Binds the adapter to the initially empty list. The fourth flag is false here, while refresh
     * passes true.
     */
    private void initView() {
    	// 初始化viewpager
        mViewPager = (ViewPager) mainView.findViewById(R.id.pager);
        mViewPager.setOnPageChangeListener(onPageChangeListener);
        mFragmentCategoryAdapter = new FragmentCategoryAdapter2(getChildFragmentManager());
        // 更新顶部导航栏
        mFragmentCategoryAdapter.setCategoryList(height, mCateLists, true, false,2);
        // 设置viewpager的adapter
        mViewPager.setAdapter(mFragmentCategoryAdapter);
	}
    // update title bar
    ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
		
		@Override
		public void onPageSelected(int position) {
			// Reports every page the pager settles on to the listener set in the constructor.
			listener.onSelect(position);
		}
		
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}
		
		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}
	};
    public interface PageChangeListener{
    	public void onSelect(int position);
    }
    /**
     * 刷新数据
     * 
     * @param cateLists
     * @param position
     */
    public void refresh(List<ExamSubject> cateLists,int position) {
        // The pager and child fragment manager are only usable while the fragment is attached.
        if (!isAdded())
            return;
        // The caller's list is kept by reference, so changeTabAbility searches this same list.
        mCateLists = cateLists;
        if (mFragmentCategoryAdapter==null) {
        	mFragmentCategoryAdapter = new FragmentCategoryAdapter2(getChildFragmentManager());
        }
        // The adapter is set on the pager before its category list is replaced.
        mViewPager.setAdapter(mFragmentCategoryAdapter);
        mFragmentCategoryAdapter.setCategoryList(height, mCateLists, true, true,2);
        setPosition(position);
    }

    /**
     * Searches the list in order and picks the first subject whose position equals examCategory;
     * for example, positions [3, 7, 9] with 7 select tab 1. If nothing matches, the tab stays
     * where it is.
     */
    public void changeTabAbility(int examCategory) {
        int size = mCateLists.size();
        for (int i = 0; i < size; i++) {
            ExamSubject info = mCateLists.get(i);
            if (info.position == examCategory) {
                mTabIndicator.setCurrentItem(i);
                break;
            }
        }
    }
    public void setPosition(int position){
    	// Does nothing before onCreateView has created the pager.
    	if(mViewPager!=null){
    		mViewPager.setCurrentItem(position);
    	}
    }
}
