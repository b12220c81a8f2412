/*
 * Shows the comments on one news flash item, given by fastnewid, as a flat list where each
 * top-level comment is followed by its sub replies. GetFastNewsReply fetches and parses the JSON
 * through Utils.executeTask and hands the result to ReplyHandler. ReplyHandler swaps the list into
 * mList, refreshes ListAdapter, posts counts on EventBus and updates the host activity. A long
 * press on the user's own comment runs DeleteFastNewsReply, whose outcome goes to
 * DeleteFastNewsReplyHandler; on success that handler reloads the list. Like taps change the row
 * and its PingLunInfo at once and send FastNewsReplyLikeOrDislike without waiting for a reply.
 */
package com.solvito.newer.tiku.test_fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.KuaiXunBaseFragment;
import com.solvito.newer.tiku.bean.KuaiXunEventBusMsg;
import com.solvito.newer.tiku.bean.PingLunInfo;
import com.solvito.newer.tiku.bean.ReplyEventBusMsg;
import com.solvito.newer.tiku.test_activity.NewsFlashDetailActivity;
import com.solvito.newer.tiku.tools.KuaiXunDeleteDialog;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.util.ToastUtils;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class KuaixunPingLunFragment extends KuaiXunBaseFragment{

	/**
	 * Created in onFirstUserVisible, together with mList and mAdapter. Both handlers dereference
	 * these, so no load may finish before that method has run.
	 */
	private ListView mListView;
    private List<PingLunInfo> mList;
    private ListAdapter mAdapter;
    private View mainView;
	/**
	 * Used both as URL text and as an int through Integer.parseInt in ReplyHandler, so it has to
	 * be numeric. The default "-1" parses to -1.
	 */
	private String fastnewid="-1";
	private Listener mListener;
	private LayoutInflater inflater;
	private MyDialog mMyDialog;
	
    /**
     * Message 1 carries the loaded list, which replaces mList here, and 2 means nothing to show.
     * Both are sent from the background load.
     */
    private Handler ReplyHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 1:
                    mList.clear();
                    mList.addAll((List<PingLunInfo>) msg.obj);
                    showContentView(true);
                    mAdapter.notifyDataSetChanged();
                    // Throws NumberFormatException if fastnewid is not a plain integer. Because
                    // this happens inside the handler, the count events below would then not be
                    // posted.
                    int fastnewsid = Integer.parseInt(fastnewid);
                    // Search mode posts two KuaiXunEventBusMsg events whose second argument is 2
                    // and 3. Otherwise it posts one event whose second argument is 1. Every event
                    // carries the flattened count, sub replies included, and the numeric id.
                    if(isSearch){
                    	EventBus.getDefault().post(new KuaiXunEventBusMsg(2,2,0,mList.size(),fastnewsid));
                    	EventBus.getDefault().post(new KuaiXunEventBusMsg(2,3,0,mList.size(),fastnewsid));
                    }else {
                    	EventBus.getDefault().post(new KuaiXunEventBusMsg(2,1,0,mList.size(),fastnewsid));
					}
                    // mainActivity is assigned in onActivityCreated, so this relies on the
                    // fragment having reached that point before a load completes.
                    mainActivity.refreshPingLun(mList.size());
                    
                    // Linear search over the flattened list, so a sub reply id matches too. For
                    // example, [A id 5, reply id 9, B id 12] with reviewReplayid 9 gives pos 1. An
                    // id that is not found leaves pos at 0 and scrolls to the top. reviewReplayid
                    // is not reset here, so each later reload scrolls again.
                    if(reviewReplayid != -1){
                		int pos = 0;
                		for (int i = 0; i < mList.size(); i++) {
							if(mList.get(i).ReviewReplyId == reviewReplayid){
								pos = i;
								break;
							}
						}
                		mListView.smoothScrollToPosition(pos);
                	}
                    break;
                case 2:
                	showHideEmpty(true,"快来发表你的评论吧", null);
                    break;

            }
        }
    };
    
    /**
     * Receives the result of DeleteFastNewsReply. Message 1 means the server returned S == 1.
     * Message 2 covers any other S value and any exception. Both paths close the progress dialog
     * that the long-press delete opened.
     */
    Handler DeleteFastNewsReplyHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 1:
                	if(mMyDialog != null)
                		mMyDialog.dismiss(); 
                	ToastUtils.showToast(getActivity(), "删除评论成功", 1000);
                	// Tells other EventBus subscribers that a reply changed before the list itself
                	// is reloaded.
                	EventBus.getDefault().post(new ReplyEventBusMsg(1,1));
                	// Reloads rather than removing the row locally, so the deleted comment and its
                	// sub replies disappear and the counts posted by ReplyHandler are recomputed
                	// from the server.
                	Utils.executeTask(new GetFastNewsReply());
                    break;
                case 2:
                	if(mMyDialog != null)
                		mMyDialog.dismiss(); 
                	// On failure mList is left untouched, so the comment stays visible.
                	ToastUtils.showToast(getActivity(), "删除评论失败", 1000);
                	
                	break;
            }
            
        }
    };

	private boolean isSearch;
	private NewsFlashDetailActivity mainActivity;
    
	/**
	 * Stores the news flash id, the click callback used by every row's content and reply button,
	 * and the search flag that chooses which count events ReplyHandler posts.
	 */
	public KuaixunPingLunFragment(String fastnewid,Listener listener,boolean isSearch) {
		mListener = listener;
		this.fastnewid = fastnewid;
		this.isSearch=isSearch;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater = inflater;
		// Inflated with no parent and handed to the base class through setContentView; the view
		// actually returned is whatever the base's onCreateView builds.
		mainView = inflater.inflate(R.layout.fragment_kuai_xun_pinglunl, null);
		setContentView(mainView);
		
		
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
        // Built here because it needs the Activity. The delete flow and its handler check it for
        // null before use.
        mMyDialog = new MyDialog(getActivity(), R.style.dialog);
        mMyDialog.setTextTip("正在删除中");
        // The cast fails with ClassCastException unless the host activity is a
        // NewsFlashDetailActivity.
        mainActivity  = (NewsFlashDetailActivity) getActivity();

	}
	@Override
	public void onFirstUserVisible() {
		setLoadingHeight();
		mListView = (ListView) mainView.findViewById(R.id.listview);
		mList = new ArrayList<PingLunInfo>();
        mAdapter = new ListAdapter();
        mListView.setAdapter(mAdapter);
        // The click returns false when the dialog is opened for the user's own item and true for
        // anyone else's. Both top-level comments and sub replies can be deleted this way.
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Only the author of a comment may delete it
				if(mList.get(position).UserId == ExamApplication.getAccountInfo().userId){
					new KuaiXunDeleteDialog(getActivity(), new KuaiXunDeleteDialog.Listener() {
						
						@Override
						public void delete() {
							if(mMyDialog != null)
								mMyDialog.show(); 
							// mList.get(position) is read only when delete() is called, that is
							// after the user confirms in the dialog.
							Utils.executeTask(new DeleteFastNewsReply( mList.get(position).ReviewReplyId));
						}
					});
					return false;
				}
				return true;
			}
		});
		showHideLoading(true);
        Utils.executeTask(new GetFastNewsReply());
	}
	
	/**
	 * Refetches the whole list from the server; results replace mList through ReplyHandler. It
	 * must not be called before onFirstUserVisible, because the handler uses mList and mAdapter.
	 */
	public void addReply(){
		Utils.executeTask(new GetFastNewsReply());
	}
	
	/**
	 * Stores a ReviewReplyId that ReplyHandler scrolls to after a load. It only takes effect if
	 * set before that load's message is handled.
	 */
	public void setLocation(int reviewReplayid) {
		this.reviewReplayid  = reviewReplayid;		
	}
	
	/**
	 * -1 means no scroll target.
	 */
	private int reviewReplayid = -1;
	
	public interface Listener{
		public void onClickItem(PingLunInfo pingLunInfo);
	}
	private class GetFastNewsReply implements Runnable{
		@Override
		public void run() {
			// getString needs an attached fragment, so a detached fragment skips the request
			// entirely and posts no message.
			if(!isAdded())
				return;
			
			try {
				
				String url = getString(R.string.url_GetFastNewsReply,""+fastnewid);
				HttpDownload hd = new HttpDownload(url);
				String jsonStr = hd.getContent();
				
                JSONObject jsonObject = new JSONObject(jsonStr);

                // optInt yields 0 when "S" is missing, so a response without it is treated like a
                // failure and shows the empty hint.
                if (jsonObject.optInt("S") == 1) {
                    // If "Data" is absent, optJSONArray returns null and the length call throws;
                    // the catch below turns that into message 2.
                    JSONArray jsonArray = jsonObject.optJSONArray("Data");
                    if (jsonArray.length() > 0){
                    	// Items are collected into a new list that replaces mList on the UI
                    	// thread. An empty "Data" keeps the previous items in mList and only
                    	// shows the empty hint.
                    	List<PingLunInfo> replies = new ArrayList<PingLunInfo>();
                    	for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject object = jsonArray.getJSONObject(i);
							PingLunInfo info = new PingLunInfo();
                            // Type 0 marks a top-level comment. ListAdapter uses this value
                            // directly as the view type, so it must stay 0 or 1 to match
                            // getViewTypeCount.
                            info.type = 0;
                            info.ReviewReplyId = object.optInt("ReviewReplyId");
                            info.SubjectParentId = object.optInt("SubjectParentId");
                            info.SubjectLevelId = object.optInt("SubjectLevelId");
                            info.ReviewTypeId = object.optInt("ReviewTypeId");
                            info.ReviewContentId = object.optInt("ReviewContentId");
                            info.ReplyContent = object.optString("ReplyContent");
                            info.OriReplyId = object.optInt("OriReplyId");
                            info.DirectReplyId = object.optInt("DirectReplyId");
                            info.DirectUserId = object.optInt("DirectUserId");
                            info.DirectReplyUserPic = object.optString("DirectReplyUserPic");
                            info.DirectReplyUserName = object.optString("DirectReplyUserName");
                            info.UserId = object.optInt("UserId");
                            info.UserPic = object.optString("UserPic");
                            info.UserName = object.optString("UserName");
                            info.IsLike = object.optBoolean("IsLike");
                            info.LickCount = object.optInt("LikeCount");
                            info.DisLickCount = object.optInt("DislikeCount");
                            info.ReplyCount = object.optInt("ReplyCount");
                            info.HasRead = object.optBoolean("HasRead");
                            info.CreateTime = object.optString("CreateTime");
                            // The parent is added before its sub replies, so each reply sits
                            // directly under its comment. For example, A with replies r1 and r2,
                            // followed by B, becomes [A, r1, r2, B].
                            replies.add(info);
                            
                            // optJSONArray gives null when "SubReplies" is missing, which the null
                            // check covers.
                            JSONArray subreply = object.optJSONArray("SubReplies");
                            if(subreply != null && subreply.length() > 0){
                            	for (int j = 0; j < subreply.length(); j++) {
									JSONObject jsbreply = subreply.getJSONObject(j);
									PingLunInfo childinfo = new PingLunInfo();
                                    // Type 1 makes the adapter use the reply layout with the
                                    // "reply to" prefix.
                                    childinfo.type = 1;
                                    childinfo.ReviewReplyId = jsbreply.optInt("ReviewReplyId");
                                    childinfo.SubjectParentId = jsbreply.optInt("SubjectParentId");
                                    childinfo.SubjectLevelId = jsbreply.optInt("SubjectLevelId");
                                    childinfo.ReviewTypeId = jsbreply.optInt("ReviewTypeId");
                                    childinfo.ReviewContentId = jsbreply.optInt("ReviewContentId");
                                    childinfo.ReplyContent = jsbreply.optString("ReplyContent");
                                    childinfo.OriReplyId = jsbreply.optInt("OriReplyId");
                                    childinfo.DirectReplyId = jsbreply.optInt("DirectReplyId");
                                    childinfo.DirectUserId = jsbreply.optInt("DirectUserId");
                                    childinfo.DirectReplyUserPic = jsbreply.optString("DirectReplyUserPic");
                                    childinfo.DirectReplyUserName = jsbreply.optString("DirectReplyUserName");
                                    childinfo.UserId = jsbreply.optInt("UserId");
                                    childinfo.UserPic = jsbreply.optString("UserPic");
                                    childinfo.UserName = jsbreply.optString("UserName");
                                    childinfo.IsLike = jsbreply.optBoolean("IsLike");
                                    childinfo.LickCount = jsbreply.optInt("LikeCount");
                                    childinfo.DisLickCount = jsbreply.optInt("DislikeCount");
                                    childinfo.ReplyCount = jsbreply.optInt("ReplyCount");
                                    childinfo.HasRead = jsbreply.optBoolean("HasRead");
                                    childinfo.CreateTime = jsbreply.optString("CreateTime");
                                    replies.add(childinfo);
								}
                            }
						}
                    	// This only tests whether anything was added.
                    	if (replies.size() > 0){
                            ReplyHandler.obtainMessage(1, replies).sendToTarget();
                        }
                        else{
                        	ReplyHandler.sendEmptyMessage(2);
                        }
                    }else{
                    	ReplyHandler.sendEmptyMessage(2);
                    }
                }else{
                	ReplyHandler.sendEmptyMessage(2);
                }
			} catch (Exception e) {
				e.printStackTrace();
				ReplyHandler.sendEmptyMessage(2);
			}
		}
		
	}
	
	 /**
	  * Sends one delete request for the given ReviewReplyId. Only the "S" field decides success
	  * (1) or failure (anything else), and the outcome is reported through
	  * DeleteFastNewsReplyHandler.
	  */
	 private class DeleteFastNewsReply implements Runnable {
        private int ReviewReplyId;

        DeleteFastNewsReply(int ReviewReplyId) {
        	this.ReviewReplyId  = ReviewReplyId;

        }
		@Override
		public void run() {
			if(!isAdded())
				return;
			try {
				String url = getString(R.string.url_DeleteFastNewsReply,""+ReviewReplyId);
				HttpDownload httpUtil = new HttpDownload(url);
				JSONObject jsonObject = new JSONObject(
						httpUtil.getContent());
                int result = jsonObject.optInt("S");
                if (result == 1) {
					DeleteFastNewsReplyHandler.sendEmptyMessage(1);
				} else {
					DeleteFastNewsReplyHandler.sendEmptyMessage(2);
				}
			} catch (Exception e) {
				e.printStackTrace();
				DeleteFastNewsReplyHandler.sendEmptyMessage(2);
			}
			
		}
    }
	 
	
	/**
	 * Sends a like change for one reply. The only callers pass status 0 when liking and 2 when
	 * unliking. The response's "S" value is read but not used, and exceptions are only printed, so
	 * the row keeps its changed state whatever the server answers.
	 */
	private class FastNewsReplyLikeOrDislike implements Runnable{
        private int ReviewReplyId;
        private int status;

        FastNewsReplyLikeOrDislike(int ReviewReplyId,int status) {
        	this.ReviewReplyId  = ReviewReplyId;
        	this.status = status;

        }
		@Override
		public void run() {
			if(!isAdded())
				return;
			try {
				String url = getString(R.string.url_FastNewsReplyLikeOrDislike,""+ReviewReplyId,""+status);
				HttpDownload httpUtil = new HttpDownload(url);
				JSONObject jsonObject = new JSONObject(
						httpUtil.getContent());
                jsonObject.optInt("S");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
    
    /**
     * Reads mList directly instead of holding a copy, so every change to mList must be followed by
     * notifyDataSetChanged on the UI thread.
     */
    class ListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int i) {
            return mList.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Returns the position, so item ids change whenever the list is reloaded.
            return i;
        }

        @Override
		public int getItemViewType(int position) {
			// Returns the PingLunInfo type: 0 for a comment, 1 for a sub reply. The value must
			// stay below getViewTypeCount.
			return mList.get(position).type;
		}

		@Override
        public int getViewTypeCount() {
            return 2;
        }
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final PingLunInfo info = mList.get(position);
			int viewType = getItemViewType(position);
			final ImageView like;
			final TextView likeNum;
			View view;
			if(viewType == 0){
				view = inflater.inflate(R.layout.kuaixun_pinglun_list_item1, parent, false);
				View top_line = view.findViewById(R.id.top_line);
				ImageView user_pic = (ImageView) view.findViewById(R.id.user_pic);
				TextView user_name = (TextView) view.findViewById(R.id.user_name);
				 like = (ImageView) view.findViewById(R.id.like);
				 likeNum = (TextView) view.findViewById(R.id.like_num);
				TextView user_content= (TextView) view.findViewById(R.id.user_content);
				TextView time= (TextView) view.findViewById(R.id.time);
				View dolt= view.findViewById(R.id.dolt);
				TextView reply_btn= (TextView) view.findViewById(R.id.reply_btn);
				
				// Only the first row hides its top divider line; every later comment row shows it.
				if(position == 0){
					top_line.setVisibility(View.GONE);
				}else {
					top_line.setVisibility(View.VISIBLE);
				}
				ExamApplication.imageLoader.displayImage(info.UserPic, user_pic
						, Utils.optionshead);
				// A null or empty UserName shows a fixed anonymous label instead.
				if(TextUtils.isEmpty(info.UserName)){
					user_name.setText("匿名用户");
				}else {
					user_name.setText(info.UserName);
				}
				if(info.IsLike){
					like.setImageResource(R.drawable.kuaixun_btn_ding_s);
					likeNum.setTextColor(Color.parseColor("#41D497"));
				}else {
					like.setImageResource(R.drawable.kuaixun_btn_ding_n);
					likeNum.setTextColor(Color.parseColor("#979797"));
				}
				// The tap flips IsLike on the shared PingLunInfo, so the new state survives when
				// the row is rebuilt. For example, a liked item with count 3 becomes unliked and
				// shows 2. An unliked item with count 0 becomes liked, shows 1 and plays the scale
				// animation. A count that drops to 0 or below is stored as 0 and hidden.
				like.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(info.IsLike){
							info.IsLike=false;
							like.setImageResource(R.drawable.kuaixun_btn_ding_n);
							likeNum.setTextColor(Color.parseColor("#979797"));
							Utils.executeTask(new  FastNewsReplyLikeOrDislike(info.ReviewReplyId, 2));
							info.LickCount--;
							if (info.LickCount>0) {
								likeNum.setVisibility(View.VISIBLE);
								likeNum.setText(""+info.LickCount);
							}else {
								info.LickCount=0;
								likeNum.setVisibility(View.GONE);
							}
						}else {
							info.IsLike=true;
							like.setImageResource(R.drawable.kuaixun_btn_ding_s);
							likeNum.setTextColor(Color.parseColor("#41D497"));
							// The animation plays only when liking, not when unliking.
							Animation shake = AnimationUtils.loadAnimation(getActivity(), R.anim.kuaixun_dianzan_scale);
							like.startAnimation(shake);
							Utils.executeTask(new  FastNewsReplyLikeOrDislike(info.ReviewReplyId, 0));
							info.LickCount++;
							if (info.LickCount>0) {
								likeNum.setVisibility(View.VISIBLE);
								likeNum.setText(""+info.LickCount);
							}else {
								info.LickCount=0;
								likeNum.setVisibility(View.GONE);
							}
						}
						SensorsDataAutoTrackHelper.trackViewOnClick(v);
					}
				});
				// Normalizes the stored count as a side effect: a value of 0 or below is written
				// back as 0, and the number view is hidden.
				if (info.LickCount>0) {
					likeNum.setVisibility(View.VISIBLE);
					likeNum.setText(""+info.LickCount);
				}else {
					info.LickCount=0;
					likeNum.setVisibility(View.GONE);
				}
				user_content.setText(info.ReplyContent);
				time.setText(Utils.formatKuaiXunTime(info.CreateTime));
                
				// A tap on the text and a tap on the reply button both pass this row's PingLunInfo
				// to the listener given to the constructor.
				user_content.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						mListener.onClickItem(info);
						SensorsDataAutoTrackHelper.trackViewOnClick(v);
					}
				});
				reply_btn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						mListener.onClickItem(info);
						SensorsDataAutoTrackHelper.trackViewOnClick(v);
					}
				});
			}else{
				// Sub reply rows use their own layout. It has no top divider, so the position
				// check above does not apply here.
				view = inflater.inflate(R.layout.kuaixun_pinglun_list_item2, parent, false);
				ImageView user_pic = (ImageView) view.findViewById(R.id.user_pic);
				TextView user_name = (TextView) view.findViewById(R.id.user_name);
				like = (ImageView) view.findViewById(R.id.like);
				likeNum = (TextView) view.findViewById(R.id.like_num);
				TextView user_content= (TextView) view.findViewById(R.id.user_content);
				TextView time= (TextView) view.findViewById(R.id.time);
				View dolt= view.findViewById(R.id.dolt);
				TextView reply_btn= (TextView) view.findViewById(R.id.reply_btn);
				
				ExamApplication.imageLoader.displayImage(info.UserPic, user_pic
						, Utils.optionshead);
				if(TextUtils.isEmpty(info.UserName)){
					user_name.setText("匿名用户");
				}else {
					user_name.setText(info.UserName);
				}
				if(info.IsLike){
					like.setImageResource(R.drawable.kuaixun_btn_ding_s);
					likeNum.setTextColor(Color.parseColor("#41D497"));
				}else {
					like.setImageResource(R.drawable.kuaixun_btn_ding_n);
					likeNum.setTextColor(Color.parseColor("#979797"));
				}
				like.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(info.IsLike){
							info.IsLike=false;
							like.setImageResource(R.drawable.kuaixun_btn_ding_n);
							likeNum.setTextColor(Color.parseColor("#979797"));
							Utils.executeTask(new  FastNewsReplyLikeOrDislike(info.ReviewReplyId, 2));
							info.LickCount--;
							if (info.LickCount>0) {
								likeNum.setVisibility(View.VISIBLE);
								likeNum.setText(""+info.LickCount);
							}else {
								info.LickCount=0;
								likeNum.setVisibility(View.GONE);
							}
						}else {
							info.IsLike=true;
							like.setImageResource(R.drawable.kuaixun_btn_ding_s);
							likeNum.setTextColor(Color.parseColor("#41D497"));
							Animation shake = AnimationUtils.loadAnimation(getActivity(), R.anim.kuaixun_dianzan_scale);
							like.startAnimation(shake);
							Utils.executeTask(new  FastNewsReplyLikeOrDislike(info.ReviewReplyId, 0));
							info.LickCount++;
							if (info.LickCount>0) {
								likeNum.setVisibility(View.VISIBLE);
								likeNum.setText(""+info.LickCount);
							}else {
								info.LickCount=0;
								likeNum.setVisibility(View.GONE);
							}
						}
						SensorsDataAutoTrackHelper.trackViewOnClick(v);
					}
				});
				if (info.LickCount>0) {
					likeNum.setVisibility(View.VISIBLE);
					likeNum.setText(""+info.LickCount);
				}else {
					info.LickCount=0;
					likeNum.setVisibility(View.GONE);
				}
				// Builds HTML with the name of the user being replied to in bold dark grey before
				// the reply text. Html.fromHtml then renders that markup, so any markup inside
				// DirectReplyUserName or ReplyContent is rendered too.
				user_content.setText(Html.fromHtml("回复"+"<font color='#333333'><strong>"+info.DirectReplyUserName+"："+"</strong></font>"+info.ReplyContent));
				// Utils.formatKuaiXunTime formats the raw CreateTime string from the server for
				// display.
				time.setText(Utils.formatKuaiXunTime(info.CreateTime));
                
				user_content.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						mListener.onClickItem(info);
						SensorsDataAutoTrackHelper.trackViewOnClick(v);
					}
				});
				reply_btn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						mListener.onClickItem(info);
						SensorsDataAutoTrackHelper.trackViewOnClick(v);
					}
				});
			}
			
			return view;
		}
    }

}
