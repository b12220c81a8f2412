/*
 * Supplies a ViewPager with one WanNengHomeFragment per ExamSubject, titled by the subject's exam
 * name. The base adapter fills mListData and then calls updateFragment, which can first remove the
 * old fragments from the FragmentManager and then rebuilds mCategoryRooms so that getItem stays
 * index-aligned with getCount. A registered HomeTabAbility receives the index passed to
 * changeTabAbility.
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

public class FragmentCategoryAdapter extends FragmentUpdateListAdapter<ExamSubject> {
	private static final String TAG = "FragmentCategoryAdapter";
	private static final boolean DEBUG = false;
	private List<Fragment> mCategoryRooms;
	private HomeTabAbility homeTabAbilityProxy;

	public FragmentCategoryAdapter(FragmentManager fm) {
		super(fm);
		// The base constructor only calls createContainer, so this list is not needed until now,
		// but it must exist before the first updateFragment call.
		checkCategoryRoomsList();
	}

	private void checkCategoryRoomsList() {
		if (mCategoryRooms == null) {
			mCategoryRooms = new ArrayList<>();
		}
	}

	private void initCategoryRooms() {
		// The list is rebuilt from scratch, so an empty mListData leaves no pages and getItem must
		// not be called.
		mCategoryRooms.clear();

		int size = mListData.size();
		WanNengHomeFragment categoryRoomFragment;
		for (int i = 0; i < size; i++) {

			// Each fragment gets the height last stored by setCategoryList, which assigns it
			// before triggering this rebuild.
			categoryRoomFragment = new WanNengHomeFragment(mListData.get(i).getExamName(),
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
		if(null != homeTabAbilityProxy){
			homeTabAbilityProxy.changeTabAbility(i);
		}
	}

	public interface HomeTabAbility{
		public void changeTabAbility(int i);
	}
}
