/*
 * Same paging scheme as the home adapter, but each ExamSubject becomes a WanNengExerciseFragment
 * built from its exam name, subject ID and the stored height. setCategoryList in the base fills
 * mListData, then updateFragment removes the prior fragments if asked and refills mCategoryRooms
 * in list order. Tab changes are passed on to an optional HomeTabAbility listener.
 */
package com.solvito.newer.tiku.wanneng;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.solvito.newer.tiku.bean.ExamSubject;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 注释: Fragment的更新列表Adapter
 */

public class FragmentCategoryAdapter2 extends FragmentUpdateListAdapter<ExamSubject> {
	private static final String TAG = "FragmentCategoryAdapter";
	private static final boolean DEBUG = false;
	private List<Fragment> mCategoryRooms;
	private HomeTabAbility homeTabAbilityProxy;

	public FragmentCategoryAdapter2(FragmentManager fm) {
		super(fm);
		checkCategoryRoomsList();
	}

	private void checkCategoryRoomsList() {
		if (mCategoryRooms == null) {
			mCategoryRooms = new ArrayList<>();
		}
	}

	private void initCategoryRooms() {
		// Clearing first keeps position i of mCategoryRooms matched to position i of mListData
		// after the rebuild.
		mCategoryRooms.clear();

		int size = mListData.size();
		WanNengExerciseFragment categoryRoomFragment;
		for (int i = 0; i < size; i++) {

			categoryRoomFragment = new WanNengExerciseFragment(mListData.get(i).getExamName(),
					mListData.get(i).getSubjectID(),height);
			mCategoryRooms.add(categoryRoomFragment);
		}

	}

	@Override
	public CharSequence getPageTitle(int position) {
		return mListData.get(position).getExamName();
	}

	@Override
	public Fragment getItem(int position) {
		return mCategoryRooms.get(position);
	}

	@Override
	public void updateFragment(boolean clear) {
		if (clear) {
			// Runs before initCategoryRooms so the removal targets the previous fragments;
			// FragmentPagerAdapter would otherwise find those by tag and reattach them instead of
			// asking getItem for the new ones.
			clearFragmentCache();
		}
		initCategoryRooms();
	}

	/**
	 * 创建模板容器
	 * 
	 * @return 空的容器
	 */
	@Override
	protected List<ExamSubject> createContainer() {
		return new ArrayList<ExamSubject>();
	}

	public void setHomeTabAbility(HomeTabAbility homeTabAbilityProxy) {
		this.homeTabAbilityProxy = homeTabAbilityProxy;
	}

	public void clearFragmentCache() {
		FragmentTransaction trasaction = mFragmentManager.beginTransaction();
		for (Fragment fragment : mCategoryRooms) {
			trasaction.remove(fragment);
		}

		trasaction.commitAllowingStateLoss();
	}

	public void changeTabAbility(int i){
		// A missing listener makes this a no-op.
		if(null != homeTabAbilityProxy){
			homeTabAbilityProxy.changeTabAbility(i);
		}
	}

	public interface HomeTabAbility{
		public void changeTabAbility(int i);
	}
}
