/*
 * Base ViewPager adapter like the plain list adapter, but it also stores a subjectId for
 * subclasses and notifies the pager both at once and after a delay in the non-sync mode.
 * setCategoryList saves height and subjectId, replaces mListData and calls updateCategory, which
 * optionally cancels a queued refresh, lets the subclass rebuild its fragments via updateFragment,
 * then notifies according to the update state. POSITION_NONE from getItemPosition makes each
 * notification rebuild every page.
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
public abstract class FragmentUpdateListAdapter3<T> extends FragmentPagerAdapter {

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
	protected int subjectId;

	public FragmentUpdateListAdapter3(FragmentManager fm) {
		super(fm);
		mFragmentManager = fm;
		// createContainer runs before subclass constructors, so it must build its list without
		// using subclass state; a null return throws IllegalStateException.
		this.mListData = createContainer();
		if (mListData == null) {
			throw new IllegalStateException("creatcontainer method must not return null");
		}
		// The main looper ensures the posted refresh calls notifyDataSetChanged on the UI thread.
		mUpdateDataHandler = new Handler(Looper.getMainLooper());
		mUpdateCallBack = new Runnable() {
			@Override
			public void run() {
				if (mListData != null) {
					FragmentUpdateListAdapter3.this.notifyDataSetChanged();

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
			// Cancels a refresh still pending from a previous setCategoryList, leaving only the
			// one posted below.
			mUpdateDataHandler.removeCallbacks(mUpdateCallBack);
		}
		updateFragment(isClear);
		switch (updateState) {
		case NOSYNCUPDATE:
			// The pager updates immediately and is notified once more 500 ms later through the
			// posted callback.
			notifyDataSetChanged();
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

	private Runnable mUpdateCallBack;

	public void setCategoryList(int height, List<T> categorys, boolean removeOldCallback, boolean isClear,
			int updateState,int subjectId) {
		this.height = height;
		// Stored together with height before the null check, so a later rebuild uses them even if
		// this call passes no list.
		this.subjectId = subjectId;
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

		// Returning POSITION_NONE makes the pager drop and recreate all pages on every notify.
		return POSITION_NONE;

	}

}
