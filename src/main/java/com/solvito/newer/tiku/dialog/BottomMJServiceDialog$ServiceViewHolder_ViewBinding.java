/*
 * Wires a service row holder to its item view: the constructor looks up the icon and both text
 * views by id and stores them in the holder, and unbind later nulls those fields so the holder
 * stops referencing the views.
 */
package com.solvito.newer.tiku.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvito.wantiku.R;

public class BottomMJServiceDialog$ServiceViewHolder_ViewBinding implements Unbinder {
    private BottomMJServiceDialog.ServiceViewHolder target;

    public BottomMJServiceDialog$ServiceViewHolder_ViewBinding(BottomMJServiceDialog.ServiceViewHolder target, View source) {
        this.target = target;

        target.mIcon = Utils.findRequiredViewAsType(source, R.id.image_service_icon, "field 'mIcon'", ImageView.class);
        target.mServiceName = Utils.findRequiredViewAsType(source, R.id.text_service_name, "field 'mServiceName'", TextView.class);
        target.mServiceDesc = Utils.findRequiredViewAsType(source, R.id.text_service_desc, "field 'mServiceDesc'", TextView.class);
    }

    public void unbind() {
        BottomMJServiceDialog.ServiceViewHolder target = this.target;
        // Unbinding is allowed once; a second call finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mIcon = null;
        target.mServiceName = null;
        target.mServiceDesc = null;
    }
}
