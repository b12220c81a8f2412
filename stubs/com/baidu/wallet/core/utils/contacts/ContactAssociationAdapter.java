// Stand-in for the Baidu wallet SDK's ContactAssociationAdapter: contact suggestions for the phone input; the
// address book is not read here, so it suggests none.
package com.baidu.wallet.core.utils.contacts;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

public class ContactAssociationAdapter extends BaseAdapter implements Filterable {
	public ContactAssociationAdapter(Context context, boolean withHistory) {
	}

	@Override
	public int getCount() {
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return convertView;
	}

	@Override
	public Filter getFilter() {
		return new Filter() {
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				return new FilterResults();
			}

			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
			}
		};
	}
}
