/*
 * A Fragment base that inflates a data-binding layout and, once the view exists, calls
 * getArgumentsData, initView, initData and onClickListener in that order. The binding lives only
 * as long as the view: it is cleared in onDestroyView, so subclasses must not touch dataBinding
 * after that. EventBus registration is opt-in through USE_EVENTBUS and follows the view too,
 * registering in onCreateView and unregistering in onDestroyView. Lifecycle changes are forwarded
 * to the analytics tracker.
 */
package com.solvito.lyyCustom.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseFragment<DB extends ViewDataBinding> extends Fragment {

    /**
     * Captured once in onCreate; getActivity() may still be null at that point if the fragment is
     * not attached.
     */
    protected FragmentActivity activity;
    protected DB dataBinding;
    /**
     * Must be set before onCreateView, where registration is decided.
     */
    protected boolean USE_EVENTBUS = false;

    protected abstract int getContentViewId();

    protected abstract void initView();

    protected void initData() {
    }

    protected void getArgumentsData() {
    }
    protected void onClickListener() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reuses a binding that still exists; after onDestroyView it is null, so a new one is
        // inflated for the new view.
        if (dataBinding == null) {
            dataBinding = DataBindingUtil.inflate(inflater, getContentViewId(), container, false);
        }
        // A fragment whose view is gone, for example on the back stack, is unregistered and
        // receives no events until its view is recreated.
        if (USE_EVENTBUS && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return dataBinding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getArgumentsData();
        initView();
        initData();
        onClickListener();

        FragmentTrackHelper.onFragmentViewCreated(this,view,savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the old view hierarchy so it is not kept alive after the view is destroyed.
        dataBinding = null;
        if (USE_EVENTBUS && EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }



    public int getDimens(int view) {
        // getResources() throws IllegalStateException when the fragment is not attached to a
        // context.
        return getResources().getDimensionPixelSize(view);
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
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this,isVisibleToUser);
    }
}
