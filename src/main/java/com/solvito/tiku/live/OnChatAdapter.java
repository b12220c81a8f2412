/*
 * Binds chat messages into list rows for a live class and lets a manager act on the user who sent
 * one. init() chooses the public list or a user's private list from the chat managers, and must
 * run before rows appear because the list starts empty. Each row takes one of three styles by
 * message role: a gift banner (role -1), a teacher line (role 1), or a user line with a VIP
 * prefix. Tapping a row's text calls back into ChatFragment, and when PlayerLiveActivity.IsManager
 * is 1 it opens KitOutDialog. That dialog sends a gag, kick or ban request through
 * SocketDataManager.
 */
package com.solvito.tiku.live;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.live_activity.PlayerLiveActivity;
import com.solvito.tiku.inter.MyTouch;
import com.solvito.tiku.live.chat.AbsChatMessage;
import com.solvito.tiku.live.chat.PrivateChatManager;
import com.solvito.tiku.live.chat.PublicChatManager;
import com.solvito.tiku.socket.SocketDataManager;
import com.solvito.tiku.socketInfo.CommentType;
import com.solvito.tiku.socketInfo.KitOutUserInfo;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * mList holds whatever list the chat manager returns in init, so getCount and every binding read
 * that list directly.
 */
public class OnChatAdapter extends AbstractAdapter<AbsChatMessage> {
    private Context mContext;
    private List<AbsChatMessage> mList = new ArrayList<AbsChatMessage>();
    /**
     * These row views are fields of the adapter, not the holder; each ViewHolder constructor
     * overwrites them, so they always point at the row built most recently.
     */
    private MyTextView mViewContextText;
    private TextView mSendNameText;
    private long mUserId;
    private ChatFragment mChatFragment;
    private MyTouch myTouch;

    private LinearLayout lin_lianji;
    private TextView tv_lianjie_msg;
    private TextView tv_lianjie_tip;
    private ImageView im_gift;

    /**
     * The list starts empty, so getCount returns 0 until init supplies a conversation.
     */
    public OnChatAdapter(ChatFragment chatFragment, Context context, MyTouch touch) {
        super(context);
        mList = new ArrayList<AbsChatMessage>();
        mContext = context;
        myTouch = touch;
        mChatFragment = chatFragment;

    }

    /**
     * The list can be swapped at any time, and notifyDataSetChanged makes the ListView rebind
     * every row against the new list.
     */
    public void init(long mUserId, long sendUserId) {
        this.mUserId = mUserId;
        // -1000 selects the public class chat, anything else a private chat with that user
        if (sendUserId == -1000L) {
            mList = new ArrayList<AbsChatMessage>();
            mList = PublicChatManager.getIns().getMsgList();
        } else {
            mList = new ArrayList<AbsChatMessage>();
            mList = PrivateChatManager.getIns().getMsgListByUserId(
                    sendUserId);
        }
        notifyDataSetChanged();
    }

    @Override
    protected AbstractAdapter<AbsChatMessage>.AbstractViewHolder createViewHolder(
            View view) {
        return new ViewHolder(view);
    }

    protected class ViewHolder extends
            AbstractAdapter<AbsChatMessage>.AbstractViewHolder {
        public ViewHolder(View view) {
            mSendNameText = (TextView) view.findViewById(R.id.chatnametext);

            lin_lianji = (LinearLayout) view.findViewById(R.id.lin_lianji);
            tv_lianjie_msg = (TextView) view.findViewById(R.id.tv_lianjie_msg);
            tv_lianjie_tip = (TextView) view.findViewById(R.id.tv_lianjie_tip);
            im_gift = (ImageView) view.findViewById(R.id.im_gift);

            mViewContextText = (MyTextView) view
                    .findViewById(R.id.chatcontexttextview);
        }

        @Override
        public void init(final int position) {
            mList.get(position).getTime();
            String userName = mList.get(position).getSendUserName();
            // Names longer than 12 characters keep only their first 11; a 15-character name
            // becomes 11 characters, while a 12-character name stays whole.
            if (userName.length() > 12) {
                userName = userName.substring(0, 11);
            }
            Log.v("SendUserId", "getSendUserId() :: " + mList.get(position).getSendUserId());
            if (mList.get(position).getRole() == -1) {
                // gift message: "sender#gift#imageUrl#tip"
                lin_lianji.setVisibility(View.VISIBLE);
                mViewContextText.setVisibility(View.GONE);
                String rich = mList.get(position).getRich();

                // A rich string like a#b#c#d splits into four parts; with fewer than four the
                // method returns with the gift layout shown, the text view hidden and the gift
                // fields left unset.
                String[] msgSpan = rich.split("#");
                if (msgSpan.length < 4)
                    return;
                // Sender and gift are wrapped in orange font tags around a gray label, and
                // Html.fromHtml turns the tags into colored spans.
                String content = "<font color='#FF7E00'>" + msgSpan[0] + "</font><font color='#666666'> 赠送给老师 </font><font color='#FF7E00'>" + msgSpan[1] + "</font>";
                tv_lianjie_msg.setText(Html.fromHtml(content));
                ExamApplication.imageLoader.displayImage(msgSpan[2], im_gift);
                tv_lianjie_tip.setText(msgSpan[3]);
            } else {
                if (mList.get(position).getRole() == 1) {
                    lin_lianji.setVisibility(View.GONE);
                    mViewContextText.setVisibility(View.VISIBLE);

                    // The text is cleaned of span tags and of every "br" sequence before display,
                    // and bare answers "1" and "2" are replaced by bracketed tokens.
                    String text = mList.get(position).getText();
                    String vip = "【VIPlaoshi】";
                    text = text.replaceAll("<span>", "");
                    text = text.replaceAll("br", "");
                    text = text.replaceAll("</span>", "");
                    if (text.equals("1")) {
                        text = "【Kou1】";
                    } else if (text.equals("2")) {
                        text = "【Kou2】";
                    }
                    // The row reads prefix + name + ": " + text, so the span offsets below are
                    // computed from the prefix and name lengths.
                    SpannableStringBuilder spanned_vip = (SpannableStringBuilder) Utils
                            .createSpannable(vip + userName + ": " + text);
                    ForegroundColorSpan colorSpan;
                    ForegroundColorSpan colorSpan2;
                    colorSpan = new ForegroundColorSpan(Color.parseColor("#da5744"));
                    colorSpan2 = new ForegroundColorSpan(Color.parseColor("#da5744"));
                    // The prefix here is 11 characters, so for the name Ann the first span covers
                    // 11 to 14 (the name) and the second covers 14 to 16 (the colon and space).
                    spanned_vip.setSpan(colorSpan, vip.length(),
                            vip.length() + userName.length(),
                            Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    spanned_vip.setSpan(colorSpan2, vip.length() + userName.length(),
                            vip.length() + userName.length() + 2,
                            Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    mViewContextText.setText(spanned_vip);
                } else {
                    // Every role other than -1 and 1 lands here, and the prefix comes from the
                    // sender's VIP level.
                    lin_lianji.setVisibility(View.GONE);
                    String vip = Utils.getVIPleVels(mList.get(position)
                            .getSendUserId());

                    // A level-zero prefix is blanked, so the spans start at 0; for the name Bo
                    // they cover 0 to 2 and 2 to 4.
                    if (vip.equals("【VIP0】")) {
                        vip = "";
                    }
                    String text = mList.get(position).getText();
                    text = text.replaceAll("<span>", "");
                    text = text.replaceAll("br", "");
                    text = text.replaceAll("</span>", "");
                    Log.e("========", text);
                    // strip the bracketed part from app promotion messages
                    if (text.contains("美好明天APP") && text.contains("【")) {
                        int start = text.indexOf(0x3010);
                        int end = text.indexOf(0x3011);
                        String before = text.substring(0, start);
                        String after = text.substring(end + 1, text.length());
                        if (after == null) {
                            after = "";
                        }
                        text = before + after;
                    }
                    if (text.equals("1")) {
                        text = "【Kou1】";
                    } else if (text.equals("2")) {
                        text = "【Kou2】";
                    }
                    SpannableStringBuilder spanned_vip = (SpannableStringBuilder) Utils
                            .createSpannable(vip + userName + ": " + text);
                    ForegroundColorSpan colorSpan;
                    ForegroundColorSpan colorSpan2;
                    // The color comes from a string resource parsed by Color.parseColor. Two span
                    // objects are needed because calling setSpan again with the same object only
                    // moves that span.
                    colorSpan = new ForegroundColorSpan(Color.parseColor(ExamApplication.getInstance().getString(R.string.new_chat_user)));
                    colorSpan2 = new ForegroundColorSpan(Color.parseColor(ExamApplication.getInstance().getString(R.string.new_chat_user)));
                    spanned_vip.setSpan(colorSpan, vip.length(),
                            vip.length() + userName.length(),
                            Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    spanned_vip.setSpan(colorSpan2,
                            vip.length() + userName.length(),
                            vip.length() + userName.length() + 2,
                            Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    mViewContextText.setText(spanned_vip);
                }
            }
        }

    }

    /**
     * This is the only way to reach a row's message, because getItem returns null.
     */
    public AbsChatMessage getUserInfo(int position) {
        return mList.get(position);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    /**
     * ListView lookups such as getItemAtPosition will see null here.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call and convertView is ignored, so the shared view
        // fields always refer to the row being returned.
        convertView = createView();
        AbstractAdapter<AbsChatMessage>.AbstractViewHolder viewHolder = createViewHolder(convertView);
        convertView.setTag(viewHolder);
        viewHolder.init(position);
        // The listener is attached after init, while mViewContextText still points at this row's
        // text view.
        mViewContextText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mChatFragment.onItemClick();
                Log.v("SendUserId", "mViewContextText : ");
                // mList.get(position) is read at click time, so a list swapped by init in between
                // is the one consulted.
                if (PlayerLiveActivity.IsManager == 1)
                    new KitOutDialog(mContext, R.style.dialog, mList.get(position)).show();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }

        });
        return convertView;
    }

    @Override
    protected View createView() {
        // Inflating with a null parent means the item root's XML layout params are not resolved
        // against the ListView.
        return LayoutInflater.from(mContext).inflate(
                R.layout.chat_listitem_layout, null);
    }

    /**
     * Confirmation dialog for moderating one message's sender. The radio group sets currentItem,
     * and the positive button sends the matching socket command.
     */
    class KitOutDialog extends Dialog implements android.view.View.OnClickListener {
        TextView btn_negative;
        TextView btn_positive;
        TextView tv_title;
        RadioGroup radio_group_title;
        RadioButton kitout_Gag, kitout_user, kitout_Title;

        public KitOutDialog(Context context, int theme, AbsChatMessage data) {
            super(context, theme);
            mAbsChatMessage = data;
            // Removing the title must come before setContentView, or Android rejects the window
            // feature request.
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.view_kitout_dialog);
            setCanceledOnTouchOutside(true);
            btn_negative = (TextView) findViewById(R.id.btn_negative);
            btn_positive = (TextView) findViewById(R.id.btn_positive);
            tv_title = (TextView) findViewById(R.id.tv_title);
            btn_negative.setOnClickListener(this);
            btn_positive.setOnClickListener(this);
            radio_group_title = (RadioGroup) findViewById(R.id.radio_group_title);
            kitout_Gag = (RadioButton) findViewById(R.id.kitout_Gag);
            kitout_user = (RadioButton) findViewById(R.id.kitout_user);
            kitout_Title = (RadioButton) findViewById(R.id.kitout_Title);
            tv_title.setText(mAbsChatMessage.getSendUserName());
            // Radio ids map to indexes 0 (gag), 1 (kick from room) and 2 (ban), which onClick
            // reads when the positive button is pressed.
            radio_group_title.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    switch (checkedId) {
                        case R.id.kitout_Gag:
                            currentItem = 0;
                            break;
                        case R.id.kitout_user:
                            currentItem = 1;
                            break;
                        case R.id.kitout_Title:
                            currentItem = 2;
                            break;
                    }
                    SensorsDataAutoTrackHelper.trackRadioGroup(group, checkedId);

                }
            });
        }

        @Override
        public void onClick(View v) {
            // The negative button only dismisses; the positive button dismisses and then sends.
            switch (v.getId()) {
                case R.id.btn_negative:
                    dismiss();
                    break;
                case R.id.btn_positive:
                    dismiss();
                    KitOutUserInfo kitOutInfo;
                    // The sender id is passed through Utils.getEscapeUserID before it goes into
                    // any request.
                    long userRealId = Utils.getEscapeUserID(mAbsChatMessage.getSendUserId());
                    // currentItem starts at 0, so confirming without touching the radio group
                    // sends a gag.
                    switch (currentItem) {
                        case 0:
                            // The success toast is shown before SendData and does not depend on
                            // its result.
                            MyToast.show(mContext, "禁言成功", Toast.LENGTH_SHORT);
                            kitOutInfo = new KitOutUserInfo();
                            kitOutInfo.userId = userRealId;
                            kitOutInfo.Comment = CommentType.Gag;
                            SocketDataManager.getSocketDataInstance().SendData(kitOutInfo);
                            break;
                        case 1:
                            MyToast.show(mContext, "踢出成功", Toast.LENGTH_SHORT);
                            kitOutInfo = new KitOutUserInfo();
                            kitOutInfo.userId = userRealId;
                            // Only the kick request carries a live id, taken from
                            // ExamApplication.couserID.
                            kitOutInfo.LiveId = ExamApplication.couserID;
                            kitOutInfo.Comment = CommentType.KickOutLiveRoom;
                            Log.v("KitOut", "userRealId = " + userRealId + ",LiveId = " + ExamApplication.couserID);
                            SocketDataManager.getSocketDataInstance().SendData(kitOutInfo);
                            break;
                        case 2:
                            MyToast.show(mContext, "封号成功", Toast.LENGTH_SHORT);
                            kitOutInfo = new KitOutUserInfo();
                            kitOutInfo.userId = userRealId;
                            kitOutInfo.Comment = CommentType.KickOutUser;
                            SocketDataManager.getSocketDataInstance().SendData(kitOutInfo);
                            break;
                        default:
                            break;
                    }
                    break;
            }
            // Click tracking runs for either button after the switch.
            SensorsDataAutoTrackHelper.trackViewOnClick(v);

        }

        /**
         * Field initializers run before the constructor body, so the constructor's assignment to
         * mAbsChatMessage and later listener writes to currentItem are kept.
         */
        int currentItem = 0;
        AbsChatMessage mAbsChatMessage;
    }
}
