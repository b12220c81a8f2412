/*
 * Shows chat for recorded playback. Messages handed to refresh are queued, and a background thread
 * takes them one at a time, cuts a bracketed segment from texts that carry a marker string, and
 * posts each one to the handler. The handler appends to mList, keeps at most 20 entries, refreshes
 * the list, scrolls to the end and passes the cleaned text to the host PlayerSingleVodActivity's
 * danmaku methods. onActivityCreated must run before anything is shown, since it creates mList,
 * the adapter and the worker; onDestroyView clears the loop flag.
 */
package com.solvito.tiku.live;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.tiku.live.vod.PlayerSingleVodActivity;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;
import com.gensee.entity.ChatMsg;
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class VodChatFragment extends Fragment {
	private View mainView ;
	private PlayerSingleVodActivity mainActivity;
	
	private ListView mChatListView ;
	private ChatListAdapter  mChatListAdapter ;
	private List<Msg> mList;
	
	/**
	 * Runs on the thread that created the fragment. The worker posts what == 1 once per message,
	 * with the message in obj; it is added to mList here, just before the adapter is told.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what ==1){
				// Caps the list at 20 entries by dropping the oldest first, then adds the new
				// one. mList is only changed here, on the thread the adapter reads it on.
				if(mList != null){
					int size = mList.size();
					if(size <20)
					mList.add((Msg) msg.obj);
					else{
						while(mList.size()>=20){
							mList.remove(0);
						}
						mList.add((Msg) msg.obj);
					}
				}
				// setSelection is given the position just past the last row, so the list scrolls
				// to the newest message after each insert.
				mChatListAdapter.notifyDataSetChanged();
				mChatListView.setSelection((mChatListAdapter.getCount()));
					// The overlay text comes from the Bundle copy of content, not from msg.obj;
					// <span>, </span> and every br sequence are stripped, and null or empty
					// becomes an empty string.
					String chatmsg = msg.getData().getString("msg");
					chatmsg=TextUtils.isEmpty(chatmsg)?"":
					chatmsg.replaceAll("<span>", "").replaceAll("br", "").replaceAll("</span>", "");
					// Text containing 【 goes to addDanmaKuShowTextAndImage and everything else to
					// addDanmaku; both need mainActivity, which is set in onActivityCreated.
					if(chatmsg.contains("【")){
					    mainActivity.addDanmaKuShowTextAndImage(true,chatmsg);
					}else{
					    mainActivity.addDanmaku(true,chatmsg, false);	
					}
					 isRefresh=true;
				}
		}
	};
	private  boolean isRefresh=true;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent; mChatListView is found here but gets its adapter only in
		// onActivityCreated.
		mainView = inflater.inflate(R.layout.new_fragment_chat_vod , null);
		mChatListView = (ListView)mainView.findViewById(R.id.chat_listview);
		return mainView;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Because of this cast, only a PlayerSingleVodActivity can host this fragment; any other
		// activity throws ClassCastException here.
		mainActivity=(PlayerSingleVodActivity) getActivity();
		mChatListAdapter = new ChatListAdapter();
		// mList and the adapter must exist before startHistoryChat runs, because the handler and
		// getCount read them as soon as the first message arrives.
		mList = new ArrayList<VodChatFragment.Msg>();
		mChatListView.setAdapter(mChatListAdapter);
		startHistoryChat();
		
	}
	/**
	 * Loop flag for the worker thread, checked at the top of each pass and cleared in
	 * onDestroyView.
	 */
	private boolean mIsRunnning=true;
	  /**
	   * Unbounded queue between refresh (producer) and the worker (consumer). It exists from
	   * construction, so messages passed to refresh before onActivityCreated wait here until the
	   * worker starts.
	   */
	  private BlockingQueue<Msg> mBlockingQueue = new LinkedBlockingQueue<VodChatFragment.Msg>();;
	 /**
	  * Holder copied from a ChatMsg in refresh. Its fields are public because the worker rewrites
	  * richtext and content in place, and senderRole 1 selects the prefixed row style.
	  */
	 public class Msg{
			public Msg(long SenderId,String sender, String richText,String msg,int sendroles) {
				this.sender = sender;
				this.richtext = richText;
				this.content = msg;
				this.senderRole = sendroles;
				this.SenderId=SenderId;
			}
			public String richtext ;
			public String content ;
			public String sender ;
			public int  senderRole;
			public long SenderId;
		}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		mIsRunnning=false;
	}
	 /**
	  * Worker loop: take one message, trim it, and post it to the handler, which adds it to mList. It
	  * pauses 100 ms between passes, so at most about ten messages are handled per second.
	  */
	 private void startHistoryChat() {
		new Thread(){
		 @Override
		public void run() {
			 super.run();
			 while(mIsRunnning){
				
				 if(isRefresh){
					try {
					Msg MsgEntity = mBlockingQueue.take();;
					// When a text holds the marker string and a 【, the part from the first 【
					// through the first 】 is cut out: ab【x】cd becomes abcd. richtext and content
					// are each handled by the same steps.
					if(MsgEntity.richtext.contains("美好明天APP")&&MsgEntity.richtext.contains("【")){
						int mIndex = MsgEntity.richtext.indexOf('【');
						int mlastIndex=MsgEntity.richtext.indexOf('】');
						String head=MsgEntity.richtext.substring(0, mIndex);
						String last=MsgEntity.richtext.substring(mlastIndex+1);
						if(last==null){
							last="";
						}
						MsgEntity.richtext=head+last;
					}
					
					if(MsgEntity.content.contains("美好明天APP")&&MsgEntity.content.contains("【")){
						int mIndex = MsgEntity.content.indexOf('【');
						int mlastIndex=MsgEntity.content.indexOf('】');
						String head=MsgEntity.content.substring(0, mIndex);
						String last=MsgEntity.content.substring(mlastIndex+1);
						if(last==null){
							last="";
						}
						MsgEntity.content=head+last;
					}
					// content goes both into obj and, under the key msg, into the Bundle; the
					// handler uses obj for the list and the Bundle for the overlay.
					Message msg = new Message();
					msg.what = 1;
					msg.obj = MsgEntity;
					Bundle data = new  Bundle();
					data.putString("msg", MsgEntity.content);
					msg.setData(data);
					// The 10 ms delay defers the UI update; the handler adds the message to mList.
					handler.sendMessageDelayed(msg, 10);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					
				 }
				try {
					sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				} 
			}
		}
		}.start();
	}
	
	private class ChatListAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		class ViewHolder{
			MyTextView msg;
			ColorTextView name;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if(convertView == null){
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.chat_listitem_layout, null);
				holder  = new ViewHolder();
				holder.name = (ColorTextView)convertView.findViewById(R.id.chatnametext);
				holder.msg = (MyTextView)convertView.findViewById(R.id.chatcontexttextview);
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder) convertView.getTag();
			}
			String name = mList.get(position).sender;
			// senderRole 1 gets the fixed 11-character 【VIPlaoshi】 prefix. The name span therefore
			// runs from 11 to 11 plus the name length, and the second span covers the two
			// characters of ": ". With the name Li the spans are 11–13 and 13–15, both #da5744.
			if (mList.get(position).senderRole == 1) {
				String senderMsg=mList.get(position).content;
		        senderMsg=TextUtils.isEmpty(senderMsg)?"":
		        	senderMsg.replaceAll("<span>", "").replaceAll("br", "").replaceAll("</span>", "");
		         // A body that is exactly 1 or 2 is replaced by the token 【Kou1】 or 【Kou2】 before
		         // it is shown.
		         if(senderMsg.equals("1")){
		        	senderMsg="【Kou1】";
		         }else if(senderMsg.equals("2")){
		        	 senderMsg="【Kou2】";		 
		         }
				SpannableStringBuilder richText1 = (SpannableStringBuilder) Utils.createSpannable("【VIPlaoshi】"+ name+": "+senderMsg);
				ForegroundColorSpan span = new ForegroundColorSpan(Color
						.parseColor("#da5744"));
				ForegroundColorSpan span2 = new ForegroundColorSpan(Color
						.parseColor("#da5744"));
				richText1.setSpan(span, 11, 11+name.length(),
						Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				richText1.setSpan(span2, 11+name.length(), 11+name.length()+2,
						Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				holder.msg.setText(richText1);
			}else{
				//vipLevel是zhi直播中等级
	        	String vipLevel=Utils.getVIPleVels(mList.get(position).SenderId);
				// A 【VIP0】 level is dropped, so the spans then start at 0. Otherwise they shift by
				// the prefix length: a 6-character prefix and the name Ann give 6–9 and 9–11.
				if (vipLevel.equals("【VIP0】")) {
					vipLevel="";
				}
				String senderMsg=mList.get(position).content;
				senderMsg =senderMsg.replaceAll("<span>", "").replaceAll("br", "").replaceAll("</span>", "");
		         if(senderMsg.equals("1")){
		        	senderMsg="【Kou1】";
		         }else if(senderMsg.equals("2")){
		        	 senderMsg="【Kou2】";
		        	 
		         }
				SpannableStringBuilder richText1 = (SpannableStringBuilder) Utils.createSpannable(vipLevel+name+": "+senderMsg);
				ForegroundColorSpan span = new ForegroundColorSpan(Color
						.parseColor(ExamApplication.getInstance().getString(R.string.new_chat_user)));
				ForegroundColorSpan span2 = new ForegroundColorSpan(Color
						.parseColor(ExamApplication.getInstance().getString(R.string.new_chat_user)));
				richText1.setSpan(span, vipLevel.length(), vipLevel.length()+name.length(),
						Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				richText1.setSpan(span2,vipLevel.length()+name.length(), vipLevel.length()+name.length()+2,
						Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				holder.msg.setText(richText1);
			}
			return convertView;
		}
	}

	
	
	/**
	 * Copies the ChatMsg fields into a Msg and queues it. add on this unbounded queue does not
	 * block, so the caller never waits for the worker.
	 */
	public void refresh(ChatMsg chat){
		Msg msg = new Msg(chat.getSenderId(),chat.getSender(), chat.getRichText(), chat.getContent(),chat.getSenderRole());
		 mBlockingQueue.add(msg);
	}

	/**
	 * These lifecycle overrides call super and then forward the event to the analytics
	 * auto-tracking helper.
	 */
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
	public void onResume() {
		super.onResume();
		FragmentTrackHelper.trackFragmentResume(this);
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
}
