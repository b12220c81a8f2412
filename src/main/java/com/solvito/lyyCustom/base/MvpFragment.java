/*
 * A Fragment base that pairs a presenter with a ButterKnife-bound layout. onCreate stores the host
 * activity as context and activity, then creates the presenter and attaches this fragment as its
 * view; onCreateView inflates the layout, binds views and optionally registers with EventBus.
 * Unlike BaseFragment, these last until onDestroy rather than onDestroyView, where the presenter
 * is detached, views unbound and EventBus unregistered. Lifecycle changes are forwarded to the
 * analytics tracker.
 */
package com.solvito.lyyCustom.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;

import org.greenrobot.eventbus.EventBus;

public abstract class MvpFragment<V, T extends BasePresenter<V>> extends Fragment {

    protected T mPresenter;
    protected FragmentActivity activity;
    protected Context mContext;
    protected View mView;
    /**
     * Holds the unbinder from the latest onCreateView, released in onDestroy.
     */
    protected Unbinder unBinder;
    /**
     * Must be set before onCreateView, where registration is decided.
     */
    protected boolean USE_EVENTBUS = false;

    protected abstract T createPresenter();

    protected abstract int getContentView();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mContext = getActivity();
        this.activity = getActivity();
        mPresenter = createPresenter();
        // There is no null check here, so createPresenter must return a presenter.
        mPresenter.attachView((V) this);

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(getContentView(), container, false);//@根据业务需求 选择LayoutInflater.from(mContext).inflate(id）inflater.inflate(id）
        unBinder = ButterKnife.bind(this, mView);//@绑定黄油刀
        // A view returned from onCreateView must not already have a parent, so any existing one is
        // removed first.
        if (null != mView) {
            ViewGroup parent = (ViewGroup) mView.getParent();
            if (parent != null) {
                parent.removeView(mView);
            }
        }
        if (USE_EVENTBUS) {
            // The check prevents a second registration when the view is recreated, because
            // unregistering happens only in onDestroy.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        }
        return mView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPresenter != null)
            mPresenter.detachView();
        if (unBinder != null)
            unBinder.unbind();
        if (USE_EVENTBUS && EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }


    public int getDimens(int view) {
        // requireContext() throws IllegalStateException when the fragment is not attached.
        return requireContext().getResources().getDimensionPixelSize(view);
    }

    /**
     * Each remaining override calls super and then reports the change to the Sensors Data fragment
     * tracker.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        FragmentTrackHelper.trackOnHiddenChanged(this,hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        FragmentTrackHelper.trackFragmentPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        FragmentTrackHelper.trackFragmentResume(this);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentTrackHelper.onFragmentViewCreated(this,view,savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this,isVisibleToUser);
    }
}
