/*
 * Base ViewPager adapter that keeps a list of items and rebuilds its fragments whenever
 * setCategoryList replaces the list. setCategoryList stores the height, copies the items into
 * mListData and calls updateCategory, which can cancel a pending refresh, asks the subclass to
 * rebuild through updateFragment, then notifies the pager at once, 500 ms later or not at all.
 * getItemPosition answering POSITION_NONE makes each notification recreate every page.
 */
package com.solvito.newer.tiku.wanneng;

import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Fragment的更新列表
 * @param <T>
 */
public abstract class FragmentUpdateListAdapter<T> extends FragmentPagerAdapter {

	/** 无更新 */
	public static final int NOUPDATE = 0;
	/** 非同步更新 */
	public static final int NOSYNCUPDATE = 1;
	/** 同步更新 */
	public static final int SYNCUPDATE = 2;
	final List<T> mListData;
	FragmentManager mFragmentManager;
	Handler mUpdateDataHandler;
	protected int height;

	public FragmentUpdateListAdapter(FragmentManager fm) {
		super(fm);
		mFragmentManager = fm;
		// Called before any subclass constructor body runs, so createContainer must not depend on
		// subclass fields; a null result is rejected at once.
		this.mListData = createContainer();
		if (mListData == null) {
			throw new IllegalStateException("creatcontainer method must not return null");
		}
		// Bound to the main looper so the delayed refresh always runs on the UI thread whatever
		// thread posts it.
		mUpdateDataHandler = new Handler(Looper.getMainLooper());
		mUpdateCallBack = new Runnable() {
			@Override
			public void run() {
				if (mListData != null) {
					FragmentUpdateListAdapter.this.notifyDataSetChanged();

				}
			}
		};
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		return super.instantiateItem(container, position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		super.destroyItem(container, position, object);
	}

	@Override
	public void finishUpdate(ViewGroup container) {
		super.finishUpdate(container);
	}

	/**
	 * 更新Fragment的主要方法
	 * 
	 * @param removeOldCallback 是否移除老的回调
	 * @param isClear 是否清除Fragment中保存的信息
	 * @param updateState 更新的状态
	 * @param updateTime 延迟更新的时间
	 */
	private final void updateCategory(boolean removeOldCallback, boolean isClear, int updateState, long updateTime) {
		if (removeOldCallback) {
			// Reusing the same Runnable lets this cancel a refresh still queued from an earlier
			// call, so back-to-back updates end in one delayed notify.
			mUpdateDataHandler.removeCallbacks(mUpdateCallBack);
		}
		updateFragment(isClear);
		switch (updateState) {
		case NOSYNCUPDATE:
			// setCategoryList is the only caller and passes 500, so the pager is notified half a
			// second after the fragments are rebuilt.
			mUpdateDataHandler.postDelayed(mUpdateCallBack, updateTime);
			break;
		case SYNCUPDATE:
			if (mListData != null) {
				notifyDataSetChanged();
			}
		default:
			break;
		}
	}

	/**
	 * One shared instance, so removeCallbacks can cancel exactly the refresh that postDelayed
	 * queued.
	 */
	private Runnable mUpdateCallBack;

	public void setCategoryList(int height, List<T> categorys, boolean removeOldCallback, boolean isClear,
			int updateState) {
		this.height = height;
		// Height is saved even for a null list, which then leaves the current data and fragments
		// unchanged.
		if (categorys == null) {
			return;
		}
		mListData.clear();
		mListData.addAll(categorys);

		updateCategory(removeOldCallback, isClear, updateState, 500);
	}

	/**
	 * 根据当前数据重建Fragment
	 * 
	 * @param clearcache 是否先移除已缓存的Fragment
	 */

	public abstract void updateFragment(boolean clearcache);

	/**
	 * [创建一个模板容器]
	 * 
	 * @return [一个新的空集合容器]
	 */

	protected abstract List<T> createContainer();

	@Override
	public int getCount() {
		return mListData.size();
	}

	@Override
	public int getItemPosition(Object object) {

		// Every page is reported as gone, so each notifyDataSetChanged destroys and
		// re-instantiates all pages instead of keeping stale fragments.
		return POSITION_NONE;

	}

}
