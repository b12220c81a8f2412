// Stand-in for the Baidu wallet SDK's PhoneHistoryFixView: the list of earlier numbers under the phone input.
package com.baidu.wallet.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.baidu.wallet.core.utils.contacts.ContractInfo;

import java.util.ArrayList;
import java.util.List;

public class PhoneHistoryFixView extends ListView {
	public interface OnPhoneHistoryFixViewClickListener {
		void onFixViewClickClearHistory();

		void onFixViewClickListViewItemAndSetText(String mobile);

		void onFixViewDisplayHistoryViews(boolean show);
	}

	private OnPhoneHistoryFixViewClickListener listener;

	public PhoneHistoryFixView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnItemClickListener((parent, view, position, id) -> {
			if (listener != null) listener.onFixViewClickListViewItemAndSetText(String.valueOf(parent.getItemAtPosition(position)));
		});
	}

	public void setOnPhoneHistoryFixViewClickListener(OnPhoneHistoryFixViewClickListener listener) {
		this.listener = listener;
	}

	public void setInputNumberHasSpace(boolean hasSpace) {
	}

	public void setListViewState(boolean show, boolean history) {
		setVisibility(show ? VISIBLE : GONE);
		if (listener != null) listener.onFixViewDisplayHistoryViews(show);
	}

	public void displayHistoryData(ArrayList<String> mobiles) {
		setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, mobiles));
	}

	public void displayHistoryData(List<ContractInfo> contacts) {
		List<String> numbers = new ArrayList<>();
		for (ContractInfo c : contacts) numbers.add(c.getName());
		setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, numbers));
	}
}
