/*
 * Connects the close icon of the service bottom sheet to its closeServiceDialog method when the
 * fragment binds its view, and removes that click listener on unbind; unbinding twice throws.
 */
package com.solvito.newer.tiku.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvito.wantiku.R;

public class BottomMJServiceDialog_ViewBinding implements Unbinder {
    private BottomMJServiceDialog target;

    private View view7f0905db;

    public BottomMJServiceDialog_ViewBinding(final BottomMJServiceDialog target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.image_close, "method 'closeServiceDialog'");
        view7f0905db = view;
        // ButterKnife's debouncing listener filters out rapid repeated clicks before calling the
        // target.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.closeServiceDialog();
            }
        });
    }

    public void unbind() {
        if (this.target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // The listener is removed before the view reference is dropped, so the view stops calling
        // the old target.
        view7f0905db.setOnClickListener(null);
        view7f0905db = null;
    }
}
