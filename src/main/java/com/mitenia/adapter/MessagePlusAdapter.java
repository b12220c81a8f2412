/*
 * Feeds an AdapterView with function buttons, each built from a MessagePlus holding an icon, a
 * name and an action code. getView reuses row views through a ViewFolder holder kept in the view's
 * tag. It wires each button to an action chosen by the item's getPosition value rather than its
 * place in the list: opening the photo or camera screen, opening the evaluation screen, or setting
 * XNMethod.selectClass and firing MIntent's callback. The static nflag and ChatActivity's
 * evaluation flags are shared with other classes and decide which actions run.
 */
package com.mitenia.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mitenia.activity.ChatActivity;
import com.mitenia.activity.ShowCameraActivity;
import com.mitenia.activity.ShowPhotoActivity;
import com.mitenia.activity.ValuationActivity;
import com.mitenia.bean.MessagePlus;
import com.mitenia.menu.MIntent;
import com.mitenia.menu.XNMethod;
import com.mitenia.xnlibrary.R;

import java.util.ArrayList;
import java.util.List;

public class MessagePlusAdapter extends BaseAdapter {

	Context mContext;
	LayoutInflater inflater;
	/**
	 * The list constructor keeps the caller's list itself, so addItem and removeItem change that
	 * same list.
	 */
	List<MessagePlus> mData = new ArrayList<MessagePlus>();
	/**
	 * Counts taps on the evaluation button while evaluation is unavailable; the count belongs to
	 * each adapter instance.
	 */
	int notTotoast = 0;
	/**
	 * Static, so every adapter shares it; it is set to 1 once the camera screen opens and is never
	 * reset in this class.
	 */
	public static int nflag = 0;

	public MessagePlusAdapter(Context context) {
		mContext = context;
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public MessagePlusAdapter(Context context, List<MessagePlus> mdata) {
		mContext = context;
		mData = mdata;
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Neither addItem nor removeItem notifies the AdapterView, so the screen updates only after
	 * notifyDataSetChanged is called.
	 */
	public void addItem(MessagePlus item) {
		mData.add(item);
	}

	public void removeItem(int position) {
		mData.remove(position);
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the list index.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewFolder folder = null;
		final MessagePlus item = mData.get(position);
		// Only a newly inflated view gets a holder; recycled views reuse the one stored in their
		// tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.xn_message_function_layout,
					null);

			folder = new ViewFolder();

			folder.imagebtn = (ImageView) convertView
					.findViewById(R.id.messageFunctionBtn);
			folder.txtView = (TextView) convertView
					.findViewById(R.id.messageFunctionName);
			convertView.setTag(folder);

		} else {
			folder = (ViewFolder) convertView.getTag();
		}

		folder.imagebtn.setBackgroundResource(item.icon);
		folder.txtView.setText(item.name);
		folder.imagebtn.setTag(position);
		folder.imagebtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// getPosition is the action code stored in the item, independent of the position
				// argument; codes outside 0 to 5 do nothing.
				if (item.getPosition() == 0) {
					Intent inte = new Intent(mContext, ShowPhotoActivity.class);
					mContext.startActivity(inte);
				} else if (item.getPosition() == 1) {
					// While nflag is 1, further taps do not open the camera screen again.
					if (nflag == 0) {
						Intent intew = new Intent(mContext,
								ShowCameraActivity.class);
						mContext.startActivity(intew);
						nflag = 1;
					}
				} else if (item.getPosition() == 2) {

					if (ChatActivity.evaluateFlagNum == 1) {
						Intent intew = new Intent(mContext,
								ValuationActivity.class);
						mContext.startActivity(intew);
					} else {
						// Toasts only on every fifth blocked tap: counts 0 and 5 show a message
						// and 1 to 4 stay silent; ealuated picks which message appears.
						if (notTotoast % 5 == 0) {
							if (ChatActivity.ealuated) {
								Toast.makeText(mContext, R.string.xn_evaluated,
										Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(mContext, R.string.xn_noevaluat,
										Toast.LENGTH_SHORT).show();
							}

						}
						notTotoast++;

					}

				} else if (item.getPosition() == 3) {
					// Codes 3, 4 and 5 differ only in the selectClass value, 0, 1 or 2, which is
					// set before the shared callback runs.
					XNMethod.selectClass = 0;
					MIntent.getInstance().yidaoCallBack();
				} else if (item.getPosition() == 4) {
					XNMethod.selectClass = 1;
					MIntent.getInstance().yidaoCallBack();
					
				} else if (item.getPosition() == 5) {
					XNMethod.selectClass = 2;
					MIntent.getInstance().yidaoCallBack();
				}

			}
		});
		return convertView;
	}

	class ViewFolder {
		ImageView imagebtn;
		TextView txtView;
	}
}
