/*
 * Turns a list of RecordsFeileiTitleInfo entries into pager pages, titled by titleName and built
 * as one of two fragment types depending on the entry's key. The base adapter stores subjectId and
 * the list in setCategoryList, then calls updateFragment, which may remove the old fragments and
 * then rebuilds mCategoryRooms in list order. changeTabAbility forwards an index to a registered
 * HomeTabAbility.
 */
package com.solvito.newer.tiku.wanneng;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.solvito.newer.tiku.test_fragment.RecordsItem1Fragment;
import com.solvito.newer.tiku.test_fragment.RecordsItem2Fragment;
import com.solvito.tiku.info.RecordsFeileiTitleInfo;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 注释: Fragment的更新列表Adapter
 */

public class FragmentCategoryAdapter3 extends FragmentUpdateListAdapter3<RecordsFeileiTitleInfo> {
	private static final String TAG = "FragmentCategoryAdapter3";
	private static final boolean DEBUG = false;
	private List<Fragment> mCategoryRooms;
	private HomeTabAbility homeTabAbilityProxy;

	public FragmentCategoryAdapter3(FragmentManager fm) {
		super(fm);
		checkCategoryRoomsList();
	}

	private void checkCategoryRoomsList() {
		if (mCategoryRooms == null) {
			mCategoryRooms = new ArrayList<>();
		}
	}

	private void initCategoryRooms() {
		mCategoryRooms.clear();

		int size = mListData.size();
		Fragment fragment;
		for (int i = 0; i < size; i++) {

			// Keys 1, 10 and 30 get RecordsItem1Fragment and any other key gets
			// RecordsItem2Fragment; for example, an entry with key 20 becomes a
			// RecordsItem2Fragment.
			if(mListData.get(i).key == 1 || mListData.get(i).key == 30||mListData.get(i).key == 10){
				// subjectId comes from the base class and is set by setCategoryList before this
				// rebuild runs.
				fragment = new RecordsItem1Fragment(mListData.get(i).key,mListData.get(i).titleName,subjectId);
			}else
				fragment = new RecordsItem2Fragment(mListData.get(i).key,mListData.get(i).titleName,subjectId);

			mCategoryRooms.add(fragment);
		}

	}

	@Override
	public CharSequence getPageTitle(int position) {
		return mListData.get(position).titleName;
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
	protected List<RecordsFeileiTitleInfo> createContainer() {
		return new ArrayList<>();
	}

	public void setHomeTabAbility(HomeTabAbility homeTabAbilityProxy) {
		this.homeTabAbilityProxy = homeTabAbilityProxy;
	}

	public void clearFragmentCache() {
		// Only the fragments built by the last rebuild are removed, so this must run before
		// mCategoryRooms is cleared.
		FragmentTransaction trasaction = mFragmentManager.beginTransaction();
		for (Fragment fragment : mCategoryRooms) {
			trasaction.remove(fragment);
		}

		// The removal still commits if the host has already saved its state, at the cost of that
		// state not reflecting it.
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
