/*
 * Shows a bottom sheet listing the services of a paper response handed to show. show reuses one
 * shared instance, stores the response in its arguments under "PAPER_DATA" and shows it only if it
 * is not already added. onAttach reads that argument back, onCreateView inflates the layout and
 * binds the close button, and each onResume builds a fresh adapter over the response's service
 * list. Each row picks its icon by name from the service id and the response's sale flag, and
 * lifecycle callbacks are forwarded to the analytics helper.
 */
package com.solvito.newer.tiku.dialog;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solvito.newer.tiku.bean.TongGuanMiJuanResponse;
import com.solvito.newer.tiku.group_book.widget.recycler.RecyclerAdapter;
import com.solvito.wantiku.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;

import java.util.List;

public class BottomMJServiceDialog extends BottomSheetDialogFragment {
    View mRootView;

    /**
     * Set in onAttach from the arguments; onResume and every row's onBind read it, so it has to be
     * in place before the view resumes.
     */
    TongGuanMiJuanResponse mMiJuanData;

    private static BottomMJServiceDialog instance;

    /**
     * A single shared instance backs every show until it is destroyed; onDestroy clears the
     * field, so the next show makes a new one.
     */
    public static BottomMJServiceDialog getInstance() {
        if (instance == null) {
            instance = new BottomMJServiceDialog();
        }
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run before the dialog is created, which is why it sits in onCreate
        // rather than in a later callback.
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.layout_bottom_mj_service, container, false);
        // The recycler is looked up directly rather than through a binding annotation, and gets a
        // vertical list layout each time the view is created.
        mServiceRecycler = rootView.findViewById(R.id.service_recycler);
        mServiceRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRootView = rootView;
        ButterKnife.bind(this, mRootView);
        return rootView;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onAttach(Context context) {
        super.onAttach(context);
        // onAttach runs before onCreateView and onResume, so the response read here, the one
        // stored by show, is ready when the adapter is built.
        mMiJuanData = (TongGuanMiJuanResponse) getArguments().get("PAPER_DATA");
    }

    private ServiceAdapter mAdapter;
    RecyclerView mServiceRecycler;

    @Override
    public void onResume() {
        super.onResume();
        // A new adapter is made on every resume, so returning to the sheet rebinds the list from
        // the current response.
        mAdapter = new ServiceAdapter(getContext(), mMiJuanData.getServiceList());

        mServiceRecycler.setAdapter(mAdapter);
        FragmentTrackHelper.trackFragmentResume(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        FragmentTrackHelper.trackFragmentPause(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The field is cleared only while it still points at this fragment, so destroying an older
        // instance cannot drop a newer one.
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

    @OnClick(R.id.image_close)
    void closeServiceDialog() {
        dismiss();
    }

    public static void show(FragmentManager fragmentManager, TongGuanMiJuanResponse responseData) {
        // If the shared instance is already added the call does nothing, so a second show while
        // the sheet is open ignores the new response.
        if (!getInstance().isAdded()) {
            BottomMJServiceDialog dialog = getInstance();
            Bundle bundle = new Bundle();
            bundle.putSerializable("PAPER_DATA", responseData);
            dialog.setArguments(bundle);
            dialog.show(fragmentManager, BottomMJServiceDialog.class.getName());
        }
    }

    class ServiceViewHolder extends RecyclerAdapter.CustomViewHolder<TongGuanMiJuanResponse.ServiceItem> {
        @BindView(R.id.image_service_icon)
        ImageView mIcon;
        @BindView(R.id.text_service_name)
        TextView mServiceName;
        @BindView(R.id.text_service_desc)
        TextView mServiceDesc;

        public ServiceViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void onBind(TongGuanMiJuanResponse.ServiceItem serviceItem) {
            if (serviceItem != null) {
                // Icon names come from this template: "i" becomes the service id when it is 1 to
                // 4, and "c" becomes "r" for a sale paper or "o" otherwise; id 3 with sale true
                // gives r_3_tgmj_tmpl, and id 7 with sale false gives o_i_tgmj_tmpl.
                String resString = "c_i_tgmj_tmpl";

                //服务id在1~4之间时使用对应编号的图标
                if (serviceItem.getServiceId() <= 4 && serviceItem.getServiceId() > 0) {
                    resString = resString.replace("i", String.valueOf(serviceItem.getServiceId()));
                }
                if (mMiJuanData.isSale()) {
                    resString = resString.replace("c", "r");
                } else {
                    resString = resString.replace("c", "o");
                }
                // The drawable is resolved by name at run time within the application's own
                // package.
                int resId = getResources().getIdentifier(resString, "drawable", getContext().getApplicationInfo().packageName);
                mIcon.setImageResource(resId);
                mServiceName.setText(serviceItem.getServiceName());
                mServiceDesc.setText(serviceItem.getServiceDescription());
            }
        }
    }

    class ServiceAdapter extends RecyclerAdapter<TongGuanMiJuanResponse.ServiceItem> {

        public ServiceAdapter(Context context, List<TongGuanMiJuanResponse.ServiceItem> data) {
            super(context, data);
        }

        @Override
        protected CustomViewHolder<TongGuanMiJuanResponse.ServiceItem> onCreateViewHolder(View itemView, int viewType) {
            return new BottomMJServiceDialog.ServiceViewHolder(itemView);
        }

        @Override
        protected int getItemViewType(int position, TongGuanMiJuanResponse.ServiceItem serviceItem) {
            // The item layout id doubles as the view type, so every position reports the same
            // type.
            return R.layout.layout_mj_service_item;
        }
    }


}
