package com.mitenia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.mitenia.bean.ChatEmoji;

import java.util.List;

/**
 * 一页表情的网格
 */
public class EmojiAdapter extends BaseAdapter {

	private final Context context;
	private final List<ChatEmoji> data;

	public EmojiAdapter(Context context, List<ChatEmoji> data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView view = convertView == null ? new ImageView(context) : (ImageView) convertView;
		view.setImageResource(data.get(position).getId());
		return view;
	}
}
