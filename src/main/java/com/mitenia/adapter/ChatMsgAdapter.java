/*
 * Feeds a chat list view. Each ChatMsgEntity in coll becomes one row, and the numeric string from
 * getIsComMeg picks its layout: text, image or voice, on the left or right side. getView inflates
 * a layout and builds a view holder the first time a row is made, or reads the holder back from a
 * recycled view's tag. It then fills the time header through TimeStamp2Date, the content, the
 * click handlers and the send-status indicators. Voice playback goes through static player state
 * (mediaPlayer, playState, anim, ivPlaying), so playVoice and stopVoice control a single clip for
 * every adapter instance. A long press on a text bubble calls showPop, which copies the text and
 * remembers the last copied row.
 */
package com.mitenia.adapter;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Environment;
import android.text.ClipboardManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.mitenia.activity.XNDialogImageActivity;
import com.mitenia.bean.ChatMsgEntity;
import com.mitenia.imageloader.ImageShow;
import com.mitenia.menu.XNMethod;
import com.mitenia.utils.FaceConversionUtil;
import com.mitenia.utils.LoadVoice;
import com.mitenia.utils.XNLog;
import com.mitenia.xnlibrary.R;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 聊天界面适配器
 */
public class ChatMsgAdapter extends BaseAdapter {
    /**
     * 点击播放
     */
    private static boolean playState = false;
    /**
     * Static, so it is shared by every adapter instance. playVoice releases it and puts a new
     * MediaPlayer in its place before each clip, so any reference kept from earlier points at a
     * released player.
     */
    private static MediaPlayer mediaPlayer = new MediaPlayer();
    /**
     * Animation on the icon of the clip that is playing now. playVoice sets it, and so does a
     * recycled row that shows the playing clip. stopVoice, the completion listener and the next
     * playVoice stop it.
     */
    private static AnimationDrawable anim;
    /**
     * Icon view that gets the idle drawable back when playback ends. It is always set together
     * with anim.
     */
    private static ImageView ivPlaying;
    /**
     * 上次播放的标识
     */
    private String playingTag = "";
    /**
     * The caller's list itself, not a copy. getCount, getItem, getView and TimeStamp2Date all
     * index it directly, so any change to it shows up the next time the list asks for rows.
     */
    private List<ChatMsgEntity> coll;
    /**
     * Context used to inflate popups, start the image viewer or a configured activity, show toasts
     * and reach the clipboard.
     */
    private Context context;
    /**
     * Text view last coloured red by the copy button in showPop. It is put back to plain text when
     * a different row is copied next.
     */
    private TextView lastTextView;
    // 左侧文本
    private static final int VALUE_LIFT_TEXT = 0;
    // 右侧文本
    private static final int VALUE_RIGHT_TEXT = 1;
    // 左侧图片
    private static final int VALUE_LEFT_IMAGE = 2;
    // 右侧图片
    private static final int VALUE_RIGHT_IMAGE = 3;
    // 左侧语音
    private static final int VALUE_LEFT_VOICE = 4;
    // 右侧语音
    private static final int VALUE_RIGHT_VOICE = 5;
    // 左侧GIF
    private static final int VALUE_LEFT_GIF = 6;
    // 右侧GIF
    private static final int VALUE_RIGHT_GIF = 7;
    /**
     * Built once from the constructor's context and used for every row layout.
     */
    private LayoutInflater mInflater;
    /**
     * Time of the last ACTION_DOWN on any GIF WebView. The field is shared by all rows and,
     * together with end, separates a tap (under 1000 ms) from a long hold.
     */
    private long start = 0;
    /**
     * Time of the last ACTION_UP on a GIF WebView. It is compared with start.
     */
    private long end = 0;
    // 聊天语音 缓存MAP
    private Map<String, String> voiceMap = new HashMap<String, String>();

    /**
     * Keeps the list by reference and prepares the inflater. Nothing is bound until the list calls
     * getView.
     */
    public ChatMsgAdapter(Context context, List<ChatMsgEntity> coll) {
        this.coll = coll;
        mInflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public int getCount() {
        return coll.size();
    }

    @Override
    public Object getItem(int position) {
        return coll.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when messages are inserted above a row.
        return position;
    }

    /**
     * Parses getIsComMeg as the view type. Any exception, such as from a null or non-numeric
     * value, is logged and the type falls back to 0 (left text). For example "3" gives a right
     * image row and "abc" gives 0.
     */
    @Override
    public int getItemViewType(int position) {
        int type = 0;
        try {
            ChatMsgEntity entity = coll.get(position);
            type = Integer.parseInt(entity.getIsComMeg());
        } catch (Exception e) {
            XNLog.i("出错了", e.toString());
        }
        return type;
    }

    @Override
    public int getViewTypeCount() {
        // Eight types, 0 to 7, matching the VALUE_ constants. getItemViewType must stay inside
        // 0..7, because the list keeps one pool of recycled views per type.
        return 8;
    }

    /**
     * Binds one row. A null convertView means inflate the layout for this type, look up its child
     * views, fill them and store the holder as the tag. Otherwise the holder is cast back from the
     * tag, which relies on the list handing back only views of the same type. Both branches repeat
     * the same binding, so a change made in one must also be made in the other.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Captured as final so the click, touch and long-press listeners created below keep acting
        // on this message, even after the row is bound to another one.
        final ChatMsgEntity entity = coll.get(position);// 数据源
        int type = 0;
        // Here an empty type string gives 0, but a non-numeric one throws NumberFormatException.
        // getItemViewType catches that case instead.
        if (!TextUtils.isEmpty(entity.getIsComMeg())) {
            type = Integer.parseInt(entity.getIsComMeg());
        }
        // Fresh row: inflate with a null parent, build the holder, then fill it exactly as the
        // recycle branch does.
        if (convertView == null) {
            switch (type) {
                case VALUE_LIFT_TEXT:// 初始化左侧文本
                    convertView = mInflater.inflate(R.layout.xn_chatting_item_msg_text_left, null);
                    final LeftText leftText = new LeftText();
                    leftText.tvSendTime = (TextView) convertView.findViewById(R.id.tv_lt_sendtime);
                    leftText.tvContent = (TextView) convertView.findViewById(R.id.tv_chatcontent);
                    leftText.rl_lefttext_sendtime = (RelativeLayout) convertView.findViewById(R.id.rl_lefttext_sendtime);
                    leftText.div_userhead = (ImageView) convertView.findViewById(R.id.div_userhead);

                    // A long press opens the copy popup. The type is parsed again so showPop can
                    // shift the popup for a left (0) or right (1) bubble. Returning true consumes
                    // the press, so auto-linked text does not also react to it.
                    leftText.tvContent.setOnLongClickListener(new OnLongClickListener() {

                        @Override
                        public boolean onLongClick(View v) {
                            showPop(context, v, Integer.parseInt(entity.getIsComMeg()), position);
                            return true;
                        }
                    });
                    // Only logs the agent id and icon. No avatar is loaded into div_userhead here.
                    if (entity.getUsericon() != null && entity.getUsericon() != "") {
                        XNLog.i("客服头像", "usericon，chatma1：" + entity.getCsid() + entity.getUsericon());
                    }
                    // entity.getDate() is a long, so the string passed is never null. An empty
                    // result means this message came within 30 seconds of the previous one, and
                    // the header is hidden.
                    String time = TimeStamp2Date(entity.getDate() + "", position, coll);
                    if (!"".equals(time) && time != null) {
                        leftText.rl_lefttext_sendtime.setVisibility(View.VISIBLE);
                        leftText.tvSendTime.setText(time);
                    } else {
                        leftText.tvSendTime.setText(time);
                        leftText.rl_lefttext_sendtime.setVisibility(View.GONE);
                    }
                    // Empty or null text clears the bubble instead of running the emoticon
                    // converter on it.
                    if (!TextUtils.isEmpty(entity.getText())) {
                        // With no customer content pattern configured, the text gets emoticon
                        // spans and every auto-link kind that Linkify.ALL covers: web, email,
                        // phone and map addresses.
                        if (XNMethod.runXNInfoEntity.getCustomerContent() == null || "".equals(XNMethod.runXNInfoEntity.getCustomerContent())){
                            leftText.tvContent.setAutoLinkMask(Linkify.ALL);
                            SpannableString spannableString = FaceConversionUtil.getInstance().getExpressionString(context,entity.getText());
                            leftText.tvContent.setText(spannableString);
                        }else{
                            // When the text contains the configured pattern, auto-links are turned
                            // off so they cannot take the tap. The click handler then opens the
                            // configured activity with the matched part of the text as its url.
                            if(entity.getText().contains(XNMethod.runXNInfoEntity.getCustomerContent())){
                                leftText.tvContent.setAutoLinkMask(0);
                                leftText.tvContent.setFocusable(true);
                                leftText.tvContent.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Does nothing unless both the package name and the target
                                        // class name are set. These two make up the ComponentName
                                        // below.
                                        if(XNMethod.runXNInfoEntity.getPackageName()==null || XNMethod.runXNInfoEntity.getPackageName()=="" || XNMethod.runXNInfoEntity.getTargetName()==null || XNMethod.runXNInfoEntity.getTargetName()==""){
                                        }else{
                                            ComponentName componetName =new ComponentName(XNMethod.runXNInfoEntity.getPackageName(),XNMethod.runXNInfoEntity.getTargetName());
                                            try {
                                                Intent intent =new Intent();
                                                intent.setComponent(componetName);
                                                // The url runs from the first occurrence of the
                                                // pattern up to the first space after it, or to the
                                                // end of the text. Example: text "see abc/x?id=1
                                                // now" with pattern "abc" gives "abc/x?id=1".
                                                String url = entity.getText().substring(entity.getText().indexOf(XNMethod.runXNInfoEntity.getCustomerContent()));
                                                if(url.contains(" ")){
                                                    url = url.substring(0, url.indexOf(" "));
                                                }
                                                intent.putExtra("url",url);
                                                intent.putExtra("customerid",entity.getCustomerid());
                                                intent.putExtra("customername",XNMethod.runXNInfoEntity.getCustomerName());
                                                // A component that cannot be started, or any other
                                                // exception while building the intent, shows the
                                                // failure toast instead of ending the app.
                                                context.startActivity(intent);
                                            }catch (Exception e){
                                                Toast.makeText(context, R.string.xn_tt_openspecifiedactivity_fail, Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    }
                                });
                            }else{
                                // Text without the pattern keeps full auto-linking. A fresh row
                                // has no click listener to clear.
                                leftText.tvContent.setAutoLinkMask(Linkify.ALL);
                            }
                            // In both pattern branches the emoticon spans are built by the
                            // overload that also takes the pattern.
                            SpannableString spannableString = FaceConversionUtil.getInstance().getExpressionString(context,entity.getText(),XNMethod.runXNInfoEntity.getCustomerContent());
                            leftText.tvContent.setText(spannableString);
                        }
                    } else {
                        leftText.tvContent.setText("");
                    }
                    // The holder is kept in the tag so the recycle branch can skip findViewById.
                    convertView.setTag(leftText);
                    break;
                // Right text is the user's own message. It gets the same binding as the left side
                // plus a send-status spinner and failure icon.
                case VALUE_RIGHT_TEXT:// 右侧文本
                    convertView = mInflater.inflate(R.layout.xn_chatting_item_msg_text_right, null);
                    final RightText rightText = new RightText();
                    rightText.sdk_tvSendTime = (TextView) convertView.findViewById(R.id.tv_rt_sendtime);
                    rightText.sdk_tvContent = (TextView) convertView.findViewById(R.id.sdk_tv_chatcontent);
                    rightText.rl_righttext_sendtime = (RelativeLayout) convertView.findViewById(R.id.rl_righttext_sendtime);
                    rightText.pB_text = (ProgressBar) convertView.findViewById(R.id.pb_text);
                    rightText.iV_rt_false = (ImageView) convertView.findViewById(R.id.iv_rt_false);
                    rightText.sdk_tvContent.setOnLongClickListener(new OnLongClickListener() {

                        @Override
                        public boolean onLongClick(View v) {
                            // Same long-press copy popup as the left side. Type 1 moves the popup
                            // 16 px to the left of the bubble centre.
                            showPop(context, v, Integer.parseInt(entity.getIsComMeg()), position);
                            return true;
                        }
                    });
                    String time2 = TimeStamp2Date(entity.getDate() + "", position,
                            coll);
                    if (!"".equals(time2) && time2 != null) {
                        rightText.rl_righttext_sendtime.setVisibility(View.VISIBLE);
                        rightText.sdk_tvSendTime.setText(time2);
                    } else {
                        rightText.sdk_tvSendTime.setText(time2);
                        rightText.rl_righttext_sendtime.setVisibility(View.GONE);
                    }
                    // On this side the text is not checked for emptiness before the emoticon
                    // conversion or the pattern test.
                    if (XNMethod.runXNInfoEntity.getCustomerContent() == null || "".equals(XNMethod.runXNInfoEntity.getCustomerContent())){
                        rightText.sdk_tvContent.setAutoLinkMask(Linkify.ALL);
                        SpannableString spannableString = FaceConversionUtil.getInstance().getExpressionString(context,entity.getText());
                        rightText.sdk_tvContent.setText(spannableString);
                    }else{
                        if(entity.getText().contains(XNMethod.runXNInfoEntity.getCustomerContent())){
                            rightText.sdk_tvContent.setAutoLinkMask(0);
                            rightText.sdk_tvContent.setFocusable(true);
                            // Same launch as the left side: the url is cut from the pattern to the
                            // next space and sent to the configured activity with the customer id
                            // and name.
                            rightText.sdk_tvContent.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if(XNMethod.runXNInfoEntity.getPackageName()==null || XNMethod.runXNInfoEntity.getPackageName()=="" || XNMethod.runXNInfoEntity.getTargetName()==null || XNMethod.runXNInfoEntity.getTargetName()==""){
                                    }else{
                                        ComponentName componetName =new ComponentName(XNMethod.runXNInfoEntity.getPackageName(),XNMethod.runXNInfoEntity.getTargetName());
                                        try {
                                            Intent intent =new Intent();
                                            intent.setComponent(componetName);
                                            String url = entity.getText().substring(entity.getText().indexOf(XNMethod.runXNInfoEntity.getCustomerContent()));
                                            if(url.contains(" ")){
                                                url = url.substring(0, url.indexOf(" "));
                                            }
                                            intent.putExtra("url",url);
                                            intent.putExtra("customerid",entity.getCustomerid());
                                            intent.putExtra("customername",XNMethod.runXNInfoEntity.getCustomerName());
                                            context.startActivity(intent);
                                        }catch (Exception e){
                                            Toast.makeText(context, R.string.xn_tt_openspecifiedactivity_fail, Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }
                            });
                        }else{
                            rightText.sdk_tvContent.setAutoLinkMask(Linkify.ALL);
                        }
                        SpannableString spannableString = FaceConversionUtil.getInstance().getExpressionString(context,entity.getText(),XNMethod.runXNInfoEntity.getCustomerContent());
                        rightText.sdk_tvContent.setText(spannableString);
                    }
                    // Send status: "0" shows the spinner, "1" hides both indicators, "2" shows the
                    // failure icon. A null status leaves the layout's default visibility, and any
                    // other number changes nothing.
                    if (entity.getSendstatus() != null) {
                        switch (Integer.parseInt(entity.getSendstatus())) {
                            case 0:
                                // 发送中
                                rightText.pB_text.setVisibility(View.VISIBLE);
                                rightText.iV_rt_false.setVisibility(View.GONE);
                                break;
                            case 1:
                                // 发送成功
                                rightText.pB_text.setVisibility(View.GONE);
                                rightText.iV_rt_false.setVisibility(View.GONE);
                                break;
                            case 2:
                                // 发送失败
                                rightText.pB_text.setVisibility(View.GONE);
                                rightText.iV_rt_false.setVisibility(View.VISIBLE);
                                break;
                        }
                    }
                    convertView.setTag(rightText);
                    break;
                // Left image: either a WebView for GIFs or a plain ImageView, with a tap opening
                // XNDialogImageActivity.
                case VALUE_LEFT_IMAGE:// 初始化左侧图片
                    convertView = mInflater.inflate(R.layout.xn_chatting_item_msg_image_left, null);
                    final LeftImage leftImage = new LeftImage();
                    leftImage.l_tv_sendtime = (TextView) convertView.findViewById(R.id.tv_li_sendtime);
                    leftImage.Imagecontent = (ImageView) convertView.findViewById(R.id.l_tv_chatimage);
                    leftImage.rl_leftimg_sendtime = (RelativeLayout) convertView.findViewById(R.id.rl_leftimg_sendtime);
                    leftImage.iv_userhead = (ImageView) convertView.findViewById(R.id.iv_userhead);
                    leftImage.l_web_view = (WebView) convertView.findViewById(R.id.l_web_view);
                    leftImage.l_rl_wv = (RelativeLayout) convertView.findViewById(R.id.l_rl_wv);
                    leftImage.l_web_view.setBackgroundResource(R.drawable.l2);
                    // setBackgroundColor replaces the drawable set on the line above.
                    leftImage.l_web_view.setBackgroundColor(Color.TRANSPARENT);
                    if (entity.getUsericon() != null && entity.getUsericon() != "") {
                        XNLog.i("客服头像", "usericon，chatma2：" + entity.getCsid() + entity.getUsericon());
                    }
                    String time3 = TimeStamp2Date(entity.getDate() + "", position,
                            coll);
                    if (!"".equals(time3) && time3 != null) {
                        leftImage.rl_leftimg_sendtime.setVisibility(View.VISIBLE);
                        leftImage.l_tv_sendtime.setText(time3);
                    } else {
                        leftImage.l_tv_sendtime.setText(time3);
                        leftImage.rl_leftimg_sendtime.setVisibility(View.GONE);
                    }
                    // A source URL that ends in gif overrides the stored extension. Example:
                    // extension "jpg" with source ".../a.gif" takes the WebView branch.
                    String extension = entity.getExtension();// 图片类型
                    if(entity.getSourceurl().endsWith("gif")){
                        extension = "gif";
                    }
                    // GIF path: the ImageView is hidden and the image is drawn inside a small HTML
                    // page in the WebView.
                    if ("gif".equals(extension)) {// 如果为GIF图，调用WebView
                        leftImage.Imagecontent.setVisibility(View.GONE);
                        leftImage.l_rl_wv.setVisibility(View.VISIBLE);
                        leftImage.l_web_view.loadUrl("");
                        leftImage.l_web_view.getSettings().setJavaScriptEnabled(true);
                        leftImage.l_web_view.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                        // Links followed inside the page load in the same WebView and are not
                        // handed to another app.
                        leftImage.l_web_view.setWebViewClient(new WebViewClient() {
                            @Override
                            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                view.loadUrl(url);
                                return true;
                            }
                        });
                        String sourceurl1 = entity.getSourceurl();
                        // The page scales the image to the full view width on a grey background.
                        // htmlEncode escapes quotes, ampersands and angle brackets, so the URL
                        // cannot close the src attribute.
                        String executeurl1 = "<HTML><body bgcolor='#f3f3f3'><div align=center><IMG style='width:100%;'src='"
                                + TextUtils.htmlEncode(sourceurl1) + "'/></div></body></html>";
                        leftImage.l_web_view.loadDataWithBaseURL(null, executeurl1, "text/html",
                                "UTF-8", null);
                        // Taps on the WebView are detected by timing. ACTION_DOWN stores start,
                        // ACTION_UP stores end, and a gap under 1000 ms opens the viewer. Example:
                        // down at 5000 and up at 5400 gives 400 and opens it; up at 6200 gives
                        // 1200 and does nothing. start and end are shared fields, so touches on
                        // two GIF rows at once share them.
                        leftImage.l_web_view.setOnTouchListener(new OnTouchListener() {

                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                switch (event.getAction()) {
                                    case MotionEvent.ACTION_DOWN:// 按下
                                        start = System.currentTimeMillis();
                                        break;
                                    case MotionEvent.ACTION_UP:// 抬起
                                        end = System.currentTimeMillis();
                                        if ((end - start) < 1000) {// 响应时间小于1秒视作点击操作
                                            XNLog.i("点击", "图片1");
                                            // The viewer gets the extension, the original source
                                            // URL and a local path. Here extension is the entity's
                                            // field, not the gif value worked out above.
                                            Intent Inte = new Intent(
                                                    context,
                                                    XNDialogImageActivity.class);
                                            Inte.putExtra("extension",
                                                    entity.getExtension());// 图片类型（GIF）
                                            Inte.putExtra("url", entity.getSourceurl());// 原始路径
                                            try{
                                                // !"".equals(null) is true, so a null localfile is
                                                // passed on as null. The fixed "22" is sent only for
                                                // an empty path or when reading it throws.
                                                if (!"".equals(entity.getLocalfile())) {// 如果本地存放路径不为空（说明已经加载过），则直接展示
                                                    Inte.putExtra(
                                                            "locationurl",
                                                            entity.getLocalfile());
                                                } else {// 如果本地存放路径为空，则执行缓存
                                                    Inte.putExtra("locationurl",
                                                            "22");
                                                }
                                            }catch(Exception e){
                                                Inte.putExtra("locationurl", "22");
                                            }
                                            context.startActivity(Inte);
                                        }
                                        break;
                                }
                                // Returning false leaves the event unconsumed, so the WebView
                                // still handles its own scrolling and touch.
                                return false;
                            }
                        });
                    } else {
                        // Non-GIF: the WebView container is hidden and the placeholder shows until
                        // the loader replaces it.
                        leftImage.l_rl_wv.setVisibility(View.GONE);
                        leftImage.Imagecontent.setVisibility(View.VISIBLE);
                        leftImage.Imagecontent.setImageResource(R.drawable.pic_icon);
                        // A tap on the plain image opens the same viewer with the same extras and
                        // the same "22" fallback as the GIF path.
                        leftImage.Imagecontent.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                Intent Inte = new Intent(context, XNDialogImageActivity.class);
                                Inte.putExtra("extension", entity.getExtension());// 图片类型
                                Inte.putExtra("url", entity.getSourceurl());// 原始路径
                                try{
                                    if (!"".equals(entity.getLocalfile())) {
                                        Inte.putExtra("locationurl", entity.getLocalfile());
                                    } else {
                                        Inte.putExtra("locationurl", "22");
                                    }
                                }catch (Exception e){
                                    Inte.putExtra("locationurl", "22");
                                }
                                context.startActivity(Inte);
                            }
                        });
                        // An emotion flag of "1" loads the source URL. A null flag or any other
                        // number loads the url field, and a non-numeric flag throws
                        // NumberFormatException.
                        String emotion = entity.getEmotion();
                        if (emotion != null && Integer.parseInt(emotion) == 1) {
                            XNMethod.mImageloader(context,entity.getSourceurl(), leftImage.Imagecontent);
                        } else {
                            XNMethod.mImageloader(context,entity.getUrl(), leftImage.Imagecontent);
                        }
                    }
                    convertView.setTag(leftImage);
                    break;
                // Right image is the user's own picture. It adds two pairs of status indicators,
                // one for the GIF area and one for the plain image.
                case VALUE_RIGHT_IMAGE:// 初始化右侧图片
                    convertView = mInflater.inflate(R.layout.xn_chatting_item_msg_image_right, null);
                    final RightImage rightImage = new RightImage();
                    rightImage.i_tv_sendtime = (TextView) convertView.findViewById(R.id.tv_ri_sendtime);
                    rightImage.i_Imagecontent = (ImageView) convertView.findViewById(R.id.i_tv_chatimage);
                    rightImage.rl_rightimg_sendtime = (RelativeLayout) convertView.findViewById(R.id.rl_rightimg_sendtime);
                    rightImage.pB_image = (ProgressBar) convertView.findViewById(R.id.pb_image);
                    rightImage.pB_imagei = (ProgressBar) convertView.findViewById(R.id.pb_imagei);
                    rightImage.iV_ri_false = (ImageView) convertView.findViewById(R.id.iv_ri_false);
                    rightImage.iV_ri_falsei = (ImageView) convertView.findViewById(R.id.iv_ri_falsei);
                    rightImage.r_web_view = (WebView) convertView.findViewById(R.id.r_web_view);
                    rightImage.r_rl_wv = (RelativeLayout) convertView.findViewById(R.id.r_rl_wv);
                    String time4 = TimeStamp2Date(entity.getDate() + "", position,
                            coll);
                    if (!"".equals(time4) && time4 != null) {
                        rightImage.rl_rightimg_sendtime.setVisibility(View.VISIBLE);
                        rightImage.i_tv_sendtime.setText(time4);
                    } else {
                        rightImage.i_tv_sendtime.setText(time4);
                        rightImage.rl_rightimg_sendtime.setVisibility(View.GONE);
                    }
                    // On this side only the extension field decides GIF. The source URL is not
                    // checked, unlike the left side.
                    if ("gif".equals(entity.getExtension())) {
                        //如果为GIF图，调用WebView
                        rightImage.i_Imagecontent.setVisibility(View.GONE);
                        rightImage.r_rl_wv.setVisibility(View.VISIBLE);
                        rightImage.r_web_view.loadUrl("");
                        rightImage.r_web_view.getSettings().setJavaScriptEnabled(true);
                        rightImage.r_web_view.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                        rightImage.r_web_view.setWebViewClient(new WebViewClient() {
                            @Override
                            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                view.loadUrl(url);
                                return true;
                            }
                        });
                        String sourceurl1;
                        if(entity.getSourceurl().endsWith("gif")){
                            sourceurl1 = "file://" + entity.getSourceurl();
                        }else{
                            sourceurl1 = entity.getSourceurl();
                        }
                        String executeurl1 = "<HTML><body bgcolor='#f3f3f3'><div align=center><IMG style='width:100%;'src='"
                                + TextUtils.htmlEncode(sourceurl1) + "'/></div></body></html>";
                        rightImage.r_web_view.loadDataWithBaseURL(null, executeurl1,
                                "text/html", "UTF-8", null);
                        rightImage.r_web_view.setOnTouchListener(new OnTouchListener() {

                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                switch (event.getAction()) {
                                    case MotionEvent.ACTION_DOWN:// 按下
                                        start = System.currentTimeMillis();
                                        break;
                                    case MotionEvent.ACTION_UP:// 抬起
                                        end = System.currentTimeMillis();
                                        if ((end - start) < 1000) {// 响应时间小于1秒视作点击操作
                                            XNLog.i("点击", "图片2");
                                            Intent Inte = new Intent(context,XNDialogImageActivity.class);
                                            Inte.putExtra("extension",entity.getExtension());// 图片类型（GIF）
                                            Inte.putExtra("url", entity.getSourceurl());// 原始路径
                                            try{
                                                if (!"".equals(entity.getLocalfile())) {// 如果本地存放路径不为空（说明已经加载过），则直接展示
                                                    Inte.putExtra("locationurl",entity.getLocalfile());
                                                } else {// 如果本地存放路径为空，则执行缓存
                                                    Inte.putExtra("locationurl","22");
                                                }
                                            }catch (Exception e){
                                                Inte.putExtra("locationurl","22");
                                            }
                                            context.startActivity(Inte);
                                        }
                                        break;
                                }
                                return false;
                            }
                        });
                    } else {
                        rightImage.r_rl_wv.setVisibility(View.GONE);
                        rightImage.i_Imagecontent.setVisibility(View.VISIBLE);
                        // 设置默认图片
                        rightImage.i_Imagecontent.setImageResource(R.drawable.pic_icon);
                        // In a fresh row, an image with a non-empty url loads through ImageLoader
                        // directly with XNMethod.options. Every listener callback is empty, so
                        // loading has no side effects here. An empty url keeps the placeholder.
                        if (!entity.getUrl().equals("")) {
                            ImageLoader.getInstance().displayImage(entity.getUrl(),
                                    rightImage.i_Imagecontent, XNMethod.options,new ImageLoadingListener() {

                                        @Override
                                        public void onLoadingStarted(String imageUri, View view) {
                                        }
                                        @Override
                                        public void onLoadingFailed(String imageUri, View view,
                                                                    FailReason failReason) {
                                        }
                                        @Override
                                        public void onLoadingComplete(String imageUri, View view,
                                                                      Bitmap loadedImage) {
                                        }
                                        @Override
                                        public void onLoadingCancelled(String imageUri, View view) {
                                        }
                                    });

                        } else {
                            rightImage.i_Imagecontent.setImageResource(R.drawable.pic_icon);
                        }

                        // A tap opens the viewer with the extension, the original source and the
                        // localfile path, falling back to "22".
                        rightImage.i_Imagecontent.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                XNLog.i("点击", "图片2");
                                Intent Inte = new Intent(context,XNDialogImageActivity.class);
                                Inte.putExtra("extension",entity.getExtension());// 图片类型
                                Inte.putExtra("url",entity.getSourceurl());// 原始路径
                                try{
                                    if (!"".equals(entity.getLocalfile())) {// 如果本地存放路径不为空（说明已经加载过），则直接展示
                                        Inte.putExtra("locationurl", entity.getLocalfile());
                                    } else {// 如果本地存放路径为空，则执行缓存
                                        Inte.putExtra("locationurl", "22");
                                    }
                                }catch (Exception e){
                                    Inte.putExtra("locationurl", "22");
                                }
                                context.startActivity(Inte);
                            }
                        });
                    }
                    XNLog.i("发送状态", "entity.getSendstatus()1:" + entity.getSendstatus());
                    // GIF rows use pB_image and iV_ri_false, while plain images use pB_imagei and
                    // iV_ri_falsei. For any status at most one of the four is visible: 0 shows the
                    // spinner, 1 shows none, 2 shows the failure icon.
                    if (entity.getSendstatus() != null) {
                        switch (Integer.parseInt(entity.getSendstatus())) {
                            case 0:
                                // 发送中
                                if(entity.getExtension().equals("gif")){
                                    rightImage.pB_image.setVisibility(View.VISIBLE);
                                    rightImage.iV_ri_false.setVisibility(View.GONE);
                                    rightImage.pB_imagei.setVisibility(View.GONE);
                                    rightImage.iV_ri_falsei.setVisibility(View.GONE);
                                }else{
                                    rightImage.pB_image.setVisibility(View.GONE);
                                    rightImage.iV_ri_false.setVisibility(View.GONE);
                                    rightImage.pB_imagei.setVisibility(View.VISIBLE);
                                    rightImage.iV_ri_falsei.setVisibility(View.GONE);
                                }
                                break;
                            case 1:
                                // 发送成功
                                if(entity.getExtension().equals("gif")){
                                    rightImage.pB_image.setVisibility(View.GONE);
                                    rightImage.iV_ri_false.setVisibility(View.GONE);
                                    rightImage.pB_imagei.setVisibility(View.GONE);
                                    rightImage.iV_ri_falsei.setVisibility(View.GONE);
                                }else{
                                    rightImage.pB_image.setVisibility(View.GONE);
                                    rightImage.iV_ri_false.setVisibility(View.GONE);
                                    rightImage.pB_imagei.setVisibility(View.GONE);
                                    rightImage.iV_ri_falsei.setVisibility(View.GONE);
                                }
                                break;
                            case 2:
                                // 发送失败
                                if(entity.getExtension().equals("gif")){
                                    rightImage.pB_image.setVisibility(View.GONE);
                                    rightImage.iV_ri_false.setVisibility(View.VISIBLE);
                                    rightImage.pB_imagei.setVisibility(View.GONE);
                                    rightImage.iV_ri_falsei.setVisibility(View.GONE);
                                }else{
                                    rightImage.pB_image.setVisibility(View.GONE);
                                    rightImage.iV_ri_false.setVisibility(View.GONE);
                                    rightImage.pB_imagei.setVisibility(View.GONE);
                                    rightImage.iV_ri_falsei.setVisibility(View.VISIBLE);
                                }
                                break;
                        }
                    }
                    convertView.setTag(rightImage);
                    break;
                case VALUE_LEFT_VOICE:// 左侧语音 【未用】
                    break;
                // Right voice: a bubble sized by the clip length. Tapping it plays or stops the
                // clip through the shared static player.
                case VALUE_RIGHT_VOICE:// 右侧语音
                    convertView = mInflater.inflate(R.layout.xn_chatting_item_msg_voice_right, null);
                    final RightVoice rightVoice = new RightVoice();
                    rightVoice.rSendTime = (TextView) convertView.findViewById(R.id.tv_rv_sendtime);
                    rightVoice.rightVoiceLegth = (TextView) convertView.findViewById(R.id.tv_length_r);
                    rightVoice.rlVoice = (RelativeLayout) convertView.findViewById(R.id.i_tv_chatcc);
                    rightVoice.rl_rightvoice_sendtime = (RelativeLayout) convertView.findViewById(R.id.rl_rightvoice_sendtime);
                    rightVoice.pB_voice = (ProgressBar) convertView.findViewById(R.id.pb_voice);
                    rightVoice.iV_rv_false = (ImageView) convertView.findViewById(R.id.iv_rv_false);
                    rightVoice.iv_chatting_r = (ImageView) convertView.findViewById(R.id.iv_chatting_r);
                    // The width grows with the length in seconds: under 10 gives 120, 10 to 29
                    // gives 160, 30 and up gives 220. Example: "12" gives 160. The widths are raw
                    // pixels. A null length keeps the layout's width, and a non-numeric length
                    // throws.
                    ViewGroup.LayoutParams lp = rightVoice.rlVoice.getLayoutParams();
                    if (entity.getLength() != null) {
                        if (Integer.parseInt(entity.getLength()) < 10) {
                            lp.width = 120;
                            rightVoice.rlVoice.setLayoutParams(lp);
                        } else if (Integer.parseInt(entity.getLength()) >= 10
                                && Integer.parseInt(entity.getLength()) < 30) {
                            lp.width = 160;
                            rightVoice.rlVoice.setLayoutParams(lp);
                        } else if (Integer.parseInt(entity.getLength()) >= 30) {
                            lp.width = 220;
                            rightVoice.rlVoice.setLayoutParams(lp);
                        }
                    }
                    // The length is shown with a seconds mark. A null length shows as the word
                    // null.
                    rightVoice.rightVoiceLegth.setText(entity.getLength() + "″ ");
                    String time5 = TimeStamp2Date(entity.getDate() + "", position,
                            coll);
                    if (!"".equals(time5) && time5 != null) {
                        rightVoice.rl_rightvoice_sendtime.setVisibility(View.VISIBLE);
                        rightVoice.rSendTime.setText(time5);
                    } else {
                        rightVoice.rSendTime.setText(time5);
                        rightVoice.rl_rightvoice_sendtime.setVisibility(View.GONE);
                    }
                    // Path of the local copy under external storage. A URL ending in .amr keeps
                    // its last segment, including its leading slash. A longer URL without .amr
                    // takes its last 10 characters plus ".amr". A URL of 10 characters or fewer
                    // falls back to localfile. Example: ".../f?id=0123456789" gives
                    // "/xnlocalstorage/recordaudio/0123456789.amr".
                    final String url = entity.getUrl();
                    final String str;
                    if (url.endsWith(".amr")) {
                        str = "/xnlocalstorage/recordaudio/" + url.substring(url.lastIndexOf("/"));
                    } else {
                        if(url.length()>10){
                            str = "/xnlocalstorage/recordaudio/" + url.substring(url.length()-10,url.length()) + ".amr";
                        }else{
                            str = entity.getLocalfile();
                        }

                    }
                    // urlPlay is the file that LoadVoice's onPost plays and stores in voiceMap. It
                    // is also the value compared with playingTag to spot the row that is playing.
                    final String urlPlay = Environment.getExternalStorageDirectory() + str;
                    ImageView iv = (ImageView) rightVoice.rlVoice.findViewById(R.id.iv_chatting_r);
                    // If this row's path is the one playing now, the animation restarts on this
                    // view and the view becomes the one stopVoice resets. Other rows show the idle
                    // icon. playingTag holds whatever path playVoice was given, so it matches
                    // urlPlay only for clips played from the cached path, not from localfile.
                    if (!playingTag.equals(urlPlay)) {
                        iv.setImageResource(R.drawable.qw);
                    } else {
                        if (playState) {
                            iv.setImageResource(R.drawable.voice_anim);
                            AnimationDrawable an = (AnimationDrawable) iv.getDrawable();
                            an.start();
                            anim = an;
                            ivPlaying = iv;
                        }
                    }
                    // Tap handling, shared by all voice rows through playState and lastposition.
                    rightVoice.rlVoice.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            final ImageView ivs = (ImageView) v.findViewById(R.id.iv_chatting_r);
                            // While a clip plays, a tap first stops it. It starts this clip only
                            // when the tap is on a different row from the last tap, so tapping the
                            // playing bubble again works as stop. Example: tap row 5 (plays), tap
                            // row 5 (stops), tap row 7 (plays row 7).
                            if (playState) {
                                stopVoice();
                                if (lastposition != position) {
                                    // A send status other than "1" means the message is the user's
                                    // own, still sending or failed, so it plays from localfile. A
                                    // null status throws in parseInt.
                                    if (Integer.parseInt(entity.getSendstatus()) != 1) {
                                        playVoice(entity.getLocalfile(), ivs);
                                    } else {
                                        // A sent clip plays from the path cached in voiceMap. On
                                        // the first play, LoadVoice runs on the remote URL, and
                                        // onPost records urlPlay in voiceMap and plays it.
                                        if (voiceMap.containsKey(url)) {
                                            String url1 = voiceMap.get(url);
                                            playVoice(url1, ivs);
                                        } else {
                                            new LoadVoice(new LoadVoice.OnPostLoad() {

                                                @Override
                                                public void onPost() {
                                                    voiceMap.put(url, urlPlay);
                                                    playVoice(urlPlay, ivs);
                                                }
                                            }).execute(url);
                                        }
                                    }
                                }
                            } else {
                                if (Integer.parseInt(entity.getSendstatus()) != 1) {
                                    playVoice(entity.getLocalfile(), ivs);
                                } else {
                                    if (voiceMap.containsKey(url)) {
                                        String url1 = voiceMap.get(url);
                                        playVoice(url1, ivs);
                                    } else {
                                        new LoadVoice(new LoadVoice.OnPostLoad() {

                                            @Override
                                            public void onPost() {
                                                voiceMap.put(url, urlPlay);
                                                playVoice(urlPlay, ivs);
                                            }
                                        }).execute(url);
                                    }
                                }
                            }
                            // Recorded on every tap, including one that only stopped playback, so
                            // the next tap can tell whether it hit the same row.
                            lastposition = position;
                        }
                    });
                    // Same status mapping as the right text row: spinner for "0", nothing for "1",
                    // failure icon for "2".
                    if (entity.getSendstatus() != null) {
                        XNLog.i("初始化数据", "entity.getSendstatus():" + entity.getSendstatus());
                        switch (Integer.parseInt(entity.getSendstatus())) {
                            case 0:
                                // 发送中
                                rightVoice.pB_voice.setVisibility(View.VISIBLE);
                                rightVoice.iV_rv_false.setVisibility(View.GONE);
                                break;
                            case 1:
                                // 发送成功
                                rightVoice.pB_voice.setVisibility(View.GONE);
                                rightVoice.iV_rv_false.setVisibility(View.GONE);
                                break;
                            case 2:
                                // 发送失败
                                rightVoice.pB_voice.setVisibility(View.GONE);
                                rightVoice.iV_rv_false.setVisibility(View.VISIBLE);
                                break;
                        }
                    }
                    convertView.setTag(rightVoice);
                    break;
                case VALUE_LEFT_GIF:// 左侧GIF
                    break;
                case VALUE_RIGHT_GIF:// 右侧GIF
                    break;
            }
        } else {
            // Recycled row: the holder comes from the tag, and every text, listener and visibility
            // is set again because the view last showed a different message.
            switch (type) {
                case VALUE_LIFT_TEXT: // 左侧文本
                    final LeftText leftText = (LeftText) convertView.getTag();
                    // The long-press listener is replaced, so position and entity refer to the
                    // current message and not to the one the view showed before.
                    leftText.tvContent.setOnLongClickListener(new OnLongClickListener() {

                        @Override
                        public boolean onLongClick(View v) {
                            showPop(context, v, Integer.parseInt(entity.getIsComMeg()), position);
                            return true;
                        }
                    });
                    if (entity.getUsericon() != null && entity.getUsericon() != "") {
                        XNLog.i("客服头像", "usericon，chatma3：" + entity.getCsid() + entity.getUsericon());
                    }
                    String time = TimeStamp2Date(entity.getDate() + "", position,
                            coll);
                    if (!"".equals(time) && time != null) {
                        leftText.rl_lefttext_sendtime.setVisibility(View.VISIBLE);
                        leftText.tvSendTime.setText(time);
                    } else {
                        leftText.tvSendTime.setText(time);
                        leftText.rl_lefttext_sendtime.setVisibility(View.GONE);
                    }
                    // Same three-way text binding as the fresh row: no pattern, pattern found, or
                    // pattern absent.
                    if (!TextUtils.isEmpty(entity.getText())) {
                        if (XNMethod.runXNInfoEntity.getCustomerContent() == null || "".equals(XNMethod.runXNInfoEntity.getCustomerContent())){
                            leftText.tvContent.setAutoLinkMask(Linkify.ALL);
                            SpannableString spannableString = FaceConversionUtil.getInstance().getExpressionString(context,entity.getText());
                            leftText.tvContent.setText(spannableString);
                        }else{
                            // With the pattern present, auto-links are turned off and the click
                            // opens the configured activity with the url cut from the pattern to
                            // the next space.
                            if(entity.getText().contains(XNMethod.runXNInfoEntity.getCustomerContent())){
                                leftText.tvContent.setAutoLinkMask(0);
                                leftText.tvContent.setFocusable(true);
                                leftText.tvContent.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if(XNMethod.runXNInfoEntity.getPackageName()==null || XNMethod.runXNInfoEntity.getPackageName()=="" || XNMethod.runXNInfoEntity.getTargetName()==null || XNMethod.runXNInfoEntity.getTargetName()==""){
                                        }else{
                                            ComponentName componetName =new ComponentName(XNMethod.runXNInfoEntity.getPackageName(),XNMethod.runXNInfoEntity.getTargetName());
                                            try {
                                                Intent intent =new Intent();
                                                intent.setComponent(componetName);
                                                String url = entity.getText().substring(entity.getText().indexOf(XNMethod.runXNInfoEntity.getCustomerContent()));
                                                if(url.contains(" ")){
                                                    url = url.substring(0, url.indexOf(" "));
                                                }
                                                intent.putExtra("url",url);
                                                intent.putExtra("customerid",entity.getCustomerid());
                                                intent.putExtra("customername",XNMethod.runXNInfoEntity.getCustomerName());
                                                context.startActivity(intent);
                                            }catch (Exception e){
                                                Toast.makeText(context, R.string.xn_tt_openspecifiedactivity_fail, Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    }
                                });
                            }else{
                                // Removing the click listener is needed here. Without it, a view
                                // that last showed a matching message would still launch the
                                // activity for this text.
                                leftText.tvContent.setAutoLinkMask(Linkify.ALL);
                                leftText.tvContent.setOnClickListener(null);
                            }
                            SpannableString spannableString = FaceConversionUtil.getInstance().getExpressionString(context,entity.getText(),XNMethod.runXNInfoEntity.getCustomerContent());
                            leftText.tvContent.setText(spannableString);
                        }
                    } else {
                        leftText.tvContent.setText("");
                    }
                    break;
                case VALUE_RIGHT_TEXT: // 右侧文本
                    // Same binding as the fresh right text row, with the click listener cleared
                    // below when the pattern is absent.
                    final RightText rightText = (RightText) convertView.getTag();
                    rightText.sdk_tvContent.setOnLongClickListener(new OnLongClickListener() {

                        @Override
                        public boolean onLongClick(View v) {
                            showPop(context, v, Integer.parseInt(entity.getIsComMeg()), position);
                            return true;
                        }
                    });
                    String time2 = TimeStamp2Date(entity.getDate() + "", position,
                            coll);
                    if (!"".equals(time2) && time2 != null) {
                        rightText.rl_righttext_sendtime.setVisibility(View.VISIBLE);
                        rightText.sdk_tvSendTime.setText(time2);
                    } else {
                        rightText.sdk_tvSendTime.setText(time2);
                        rightText.rl_righttext_sendtime.setVisibility(View.GONE);
                    }
                    if (XNMethod.runXNInfoEntity.getCustomerContent() == null || "".equals(XNMethod.runXNInfoEntity.getCustomerContent())){
                        rightText.sdk_tvContent.setAutoLinkMask(Linkify.ALL);
                        SpannableString spannableString = FaceConversionUtil.getInstance().getExpressionString(context,entity.getText());
                        rightText.sdk_tvContent.setText(spannableString);
                    }else{
                        if(entity.getText().contains(XNMethod.runXNInfoEntity.getCustomerContent())){
                            rightText.sdk_tvContent.setAutoLinkMask(0);
                            rightText.sdk_tvContent.setFocusable(true);
                            rightText.sdk_tvContent.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if(XNMethod.runXNInfoEntity.getPackageName()==null || XNMethod.runXNInfoEntity.getPackageName()=="" || XNMethod.runXNInfoEntity.getTargetName()==null || XNMethod.runXNInfoEntity.getTargetName()==""){
                                    }else{
                                        ComponentName componetName =new ComponentName(XNMethod.runXNInfoEntity.getPackageName(),XNMethod.runXNInfoEntity.getTargetName());
                                        try {
                                            Intent intent =new Intent();
                                            intent.setComponent(componetName);
                                            String url = entity.getText().substring(entity.getText().indexOf(XNMethod.runXNInfoEntity.getCustomerContent()));
                                            if(url.contains(" ")){
                                                url = url.substring(0, url.indexOf(" "));
                                            }
                                            intent.putExtra("url",url);
                                            intent.putExtra("customerid",entity.getCustomerid());
                                            intent.putExtra("customername",XNMethod.runXNInfoEntity.getCustomerName());
                                            context.startActivity(intent);
                                        }catch (Exception e){
                                            Toast.makeText(context, R.string.xn_tt_openspecifiedactivity_fail, Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }
                            });
                        }else{
                            rightText.sdk_tvContent.setAutoLinkMask(Linkify.ALL);
                            // Clears any launch listener left from the message this recycled view
                            // showed before.
                            rightText.sdk_tvContent.setOnClickListener(null);
                        }
                        SpannableString spannableString = FaceConversionUtil.getInstance().getExpressionString(context,entity.getText(),XNMethod.runXNInfoEntity.getCustomerContent());
                        rightText.sdk_tvContent.setText(spannableString);
                    }
                    // Visibility is set again on every bind so a spinner or failure icon from the
                    // earlier message does not carry over. A null status keeps whatever the view
                    // showed last.
                    if (entity.getSendstatus() != null) {
                        XNLog.i("初始化数据", "entity.getSendstatus():" + entity.getSendstatus());
                        switch (Integer.parseInt(entity.getSendstatus())) {
                            case 0:
                                // 发送中
                                rightText.pB_text.setVisibility(View.VISIBLE);
                                rightText.iV_rt_false.setVisibility(View.GONE);
                                break;
                            case 1:
                                // 发送成功
                                rightText.pB_text.setVisibility(View.GONE);
                                rightText.iV_rt_false.setVisibility(View.GONE);
                                break;
                            case 2:
                                // 发送失败
                                rightText.pB_text.setVisibility(View.GONE);
                                rightText.iV_rt_false.setVisibility(View.VISIBLE);
                                break;
                        }
                    }
                    break;
                case VALUE_LEFT_IMAGE: // 左侧图片
                    // Left image rebinding: it repeats the GIF test on the source URL, the WebView
                    // page, the tap timing and the viewer extras.
                    final LeftImage leftImage = (LeftImage) convertView.getTag();
                    if (entity.getUsericon() != null && entity.getUsericon() != "") {
                        XNLog.i("客服头像", "usericon，chatma4：" + entity.getCsid() + entity.getUsericon());
                    }
                    String time3 = TimeStamp2Date(entity.getDate() + "", position,
                            coll);
                    if (!"".equals(time3) && time3 != null) {
                        leftImage.rl_leftimg_sendtime.setVisibility(View.VISIBLE);
                        leftImage.l_tv_sendtime.setText(time3);
                    } else {
                        leftImage.l_tv_sendtime.setText(time3);
                        leftImage.rl_leftimg_sendtime.setVisibility(View.GONE);
                    }
                    String extension = entity.getExtension();// 图片类型
                    // As in the fresh row, a source ending in gif forces the WebView path whatever
                    // the extension says.
                    if(entity.getSourceurl().endsWith("gif")){
                        extension = "gif";
                    }
                    if ("gif".equals(extension)) {// 如果为GIF图，调用WebView
                        leftImage.Imagecontent.setVisibility(View.GONE);
                        leftImage.l_rl_wv.setVisibility(View.VISIBLE);
                        leftImage.l_web_view.loadUrl("");
                        leftImage.l_web_view.getSettings().setJavaScriptEnabled(true);
                        leftImage.l_web_view.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                        leftImage.l_web_view.setWebViewClient(new WebViewClient() {
                            @Override
                            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                view.loadUrl(url);
                                return true;
                            }
                        });
                        String sourceurl1 = entity.getSourceurl();
                        String executeurl1 = "<HTML><body bgcolor='#f3f3f3'><div align=center><IMG style='width:100%;'src='"
                                + TextUtils.htmlEncode(sourceurl1) + "'/></div></body></html>";
                        leftImage.l_web_view.loadDataWithBaseURL(null, executeurl1, "text/html",
                                "UTF-8", null);
                        // The tap timing again uses the shared start and end fields, with the same
                        // 1000 ms limit.
                        leftImage.l_web_view.setOnTouchListener(new OnTouchListener() {

                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                switch (event.getAction()) {
                                    case MotionEvent.ACTION_DOWN:// 按下
                                        start = System.currentTimeMillis();
                                        break;
                                    case MotionEvent.ACTION_UP:// 抬起
                                        end = System.currentTimeMillis();
                                        if ((end - start) < 1000) {// 响应时间小于1秒视作点击操作
                                            XNLog.i("点击", "图片3");
                                            Intent Inte = new Intent(context,XNDialogImageActivity.class);
                                            Inte.putExtra("extension",entity.getExtension());// 图片类型（GIF）
                                            Inte.putExtra("url",entity.getSourceurl());// 原始路径
                                            try{
                                                if (!"".equals(entity.getLocalfile())) {// 如果本地存放路径不为空（说明已经加载过），则直接展示
                                                    Inte.putExtra("locationurl", entity.getLocalfile());
                                                } else {// 如果本地存放路径为空，则执行缓存
                                                    Inte.putExtra("locationurl", "22");
                                                }
                                            }catch (Exception e){
                                                Inte.putExtra("locationurl", "22");
                                            }
                                            context.startActivity(Inte);
                                        }
                                        break;
                                }
                                return false;
                            }
                        });
                    } else {
                        // The placeholder is set before loading, so a recycled view does not
                        // briefly show the previous message's picture.
                        leftImage.l_rl_wv.setVisibility(View.GONE);
                        leftImage.Imagecontent.setVisibility(View.VISIBLE);
                        leftImage.Imagecontent.setImageResource(R.drawable.pic_icon);
                        leftImage.Imagecontent.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                Intent Inte = new Intent(context, XNDialogImageActivity.class);
                                Inte.putExtra("extension", entity.getExtension());// 图片类型
                                Inte.putExtra("url", entity.getSourceurl());// 原始路径
                                try{
                                    if (!"".equals(entity.getLocalfile())) {// 如果本地存放路径不为空（说明已经加载过），则直接展示
                                        Inte.putExtra("locationurl", entity.getLocalfile());
                                    } else {// 如果本地存放路径为空，则执行缓存
                                        Inte.putExtra("locationurl", "22");
                                    }
                                }catch (Exception e){
                                    Inte.putExtra("locationurl", "22");
                                }
                                context.startActivity(Inte);
                            }
                        });
                        // The emotion flag "1" picks the source URL, otherwise the url field is
                        // used.
                        String emotion = entity.getEmotion();
                        if (emotion != null && Integer.parseInt(emotion) == 1) {
                            XNMethod.mImageloader(context,entity.getSourceurl(), leftImage.Imagecontent);
                        } else {
                            XNMethod.mImageloader(context,entity.getUrl(), leftImage.Imagecontent);
                        }
                    }
                    break;
                case VALUE_RIGHT_IMAGE: // 右侧图片
                    // Right image rebinding. Each bind shows one of the WebView or the ImageView
                    // and hides the other.
                    RightImage rightImage = (RightImage) convertView.getTag();
                    String time4 = TimeStamp2Date(entity.getDate() + "", position,
                            coll);
                    if (!"".equals(time4) && time4 != null) {
                        rightImage.rl_rightimg_sendtime.setVisibility(View.VISIBLE);
                        rightImage.i_tv_sendtime.setText(time4);
                    } else {
                        rightImage.i_tv_sendtime.setText(time4);
                        rightImage.rl_rightimg_sendtime.setVisibility(View.GONE);
                    }
                    if ("gif".equals(entity.getExtension())) {
                        //如果为GIF图，调用WebView
                        rightImage.i_Imagecontent.setVisibility(View.GONE);
                        rightImage.r_rl_wv.setVisibility(View.VISIBLE);
                        rightImage.r_web_view.loadUrl("");
                        rightImage.r_web_view.getSettings().setJavaScriptEnabled(true);
                        rightImage.r_web_view.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                        rightImage.r_web_view.setWebViewClient(new WebViewClient() {
                            @Override
                            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                view.loadUrl(url);
                                return true;
                            }
                        });
                        String sourceurl1;
                        if(entity.getSourceurl().endsWith("gif")){
                            sourceurl1 = "file://" + entity.getSourceurl();
                        }else{
                            sourceurl1 = entity.getSourceurl();
                        }
                        String executeurl1 = "<HTML><body bgcolor='#f3f3f3'><div align=center><IMG style='width:100%;'src='"
                                + TextUtils.htmlEncode(sourceurl1) + "'/></div></body></html>";
                        rightImage.r_web_view.loadDataWithBaseURL(null, executeurl1,
                                "text/html", "UTF-8", null);
                        rightImage.r_web_view.setOnTouchListener(new OnTouchListener() {

                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                switch (event.getAction()) {
                                    case MotionEvent.ACTION_DOWN:// 按下
                                        start = System.currentTimeMillis();
                                        break;
                                    case MotionEvent.ACTION_UP:// 抬起
                                        end = System.currentTimeMillis();
                                        if ((end - start) < 1000) {// 响应时间小于1秒视作点击操作
                                            XNLog.i("点击", "图片4");
                                            Intent Inte = new Intent(context,XNDialogImageActivity.class);
                                            Inte.putExtra("extension",entity.getExtension());// 图片类型（GIF）
                                            Inte.putExtra("url",entity.getSourceurl());// 原始路径
                                            try{
                                                if (!"".equals(entity.getLocalfile())) {// 如果本地存放路径不为空（说明已经加载过），则直接展示
                                                    Inte.putExtra("locationurl", entity.getLocalfile());
                                                } else {// 如果本地存放路径为空，则执行缓存
                                                    Inte.putExtra("locationurl", "22");
                                                }
                                            }catch (Exception e){
                                                Inte.putExtra("locationurl", "22");
                                            }
                                            context.startActivity(Inte);
                                        }
                                        break;
                                }
                                return false;
                            }
                        });
                    } else {
                        rightImage.r_rl_wv.setVisibility(View.GONE);
                        rightImage.i_Imagecontent.setVisibility(View.VISIBLE);
                        // 设置默认图片
                        rightImage.i_Imagecontent
                                .setImageResource(R.drawable.pic_icon);
                        // Recycled right images load through XNMethod.mImageloader, not the direct
                        // ImageLoader call that fresh rows use.
                        if (!entity.getUrl().equals("")) {
                            XNMethod.mImageloader(context,entity.getUrl(), rightImage.i_Imagecontent);
                        } else {
                            rightImage.i_Imagecontent.setImageResource(R.drawable.pic_icon);
                        }
                        rightImage.i_Imagecontent.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                XNLog.i("点击", "图片4");
                                Intent Inte = new Intent(context,XNDialogImageActivity.class);
                                Inte.putExtra("extension",entity.getExtension());// 图片类型
                                Inte.putExtra("url",entity.getSourceurl());// 原始路径
                                try{
                                    if (!"".equals(entity.getLocalfile())) {// 如果本地存放路径不为空（说明已经加载过），则直接展示
                                        Inte.putExtra("locationurl",entity.getLocalfile());
                                    } else {// 如果本地存放路径为空，则执行缓存
                                        Inte.putExtra("locationurl","22");
                                    }
                                }catch (Exception e){
                                    Inte.putExtra("locationurl","22");
                                }
                                context.startActivity(Inte);
                            }
                        });
                    }

                    XNLog.i("发送状态", "entity.getSendstatus()1:" + entity.getSendstatus());
                    // Same four-indicator mapping as the fresh row, chosen by whether the
                    // extension equals "gif".
                    if (entity.getSendstatus() != null) {
                        switch (Integer.parseInt(entity.getSendstatus())) {
                            case 0:
                                // 发送中
                                if(entity.getExtension().equals("gif")){
                                    rightImage.pB_image.setVisibility(View.VISIBLE);
                                    rightImage.iV_ri_false.setVisibility(View.GONE);
                                    rightImage.pB_imagei.setVisibility(View.GONE);
                                    rightImage.iV_ri_falsei.setVisibility(View.GONE);
                                }else{
                                    rightImage.pB_image.setVisibility(View.GONE);
                                    rightImage.iV_ri_false.setVisibility(View.GONE);
                                    rightImage.pB_imagei.setVisibility(View.VISIBLE);
                                    rightImage.iV_ri_falsei.setVisibility(View.GONE);
                                }
                                break;
                            case 1:
                                // 发送成功
                                if(entity.getExtension().equals("gif")){
                                    rightImage.pB_image.setVisibility(View.GONE);
                                    rightImage.iV_ri_false.setVisibility(View.GONE);
                                    rightImage.pB_imagei.setVisibility(View.GONE);
                                    rightImage.iV_ri_falsei.setVisibility(View.GONE);
                                }else{
                                    rightImage.pB_image.setVisibility(View.GONE);
                                    rightImage.iV_ri_false.setVisibility(View.GONE);
                                    rightImage.pB_imagei.setVisibility(View.GONE);
                                    rightImage.iV_ri_falsei.setVisibility(View.GONE);
                                }
                                break;
                            case 2:
                                // 发送失败
                                if(entity.getExtension().equals("gif")){
                                    rightImage.pB_image.setVisibility(View.GONE);
                                    rightImage.iV_ri_false.setVisibility(View.VISIBLE);
                                    rightImage.pB_imagei.setVisibility(View.GONE);
                                    rightImage.iV_ri_falsei.setVisibility(View.GONE);
                                }else{
                                    rightImage.pB_image.setVisibility(View.GONE);
                                    rightImage.iV_ri_false.setVisibility(View.GONE);
                                    rightImage.pB_imagei.setVisibility(View.GONE);
                                    rightImage.iV_ri_falsei.setVisibility(View.VISIBLE);
                                }
                                break;
                        }
                    }
                    break;
                case VALUE_LEFT_VOICE:// 左侧语音 【未用】
                    break;
                case VALUE_RIGHT_VOICE: // 右侧语音
                    // Voice rebinding: text, header, width, cache path, playing animation and tap
                    // handler are all set again.
                    final RightVoice rightVoice = (RightVoice) convertView.getTag();
                    rightVoice.rightVoiceLegth.setText(entity.getLength()
                            + "″ ");
                    String time5 = TimeStamp2Date(entity.getDate() + "", position,
                            coll);
                    if (!"".equals(time5) && time5 != null) {
                        rightVoice.rl_rightvoice_sendtime.setVisibility(View.VISIBLE);
                        rightVoice.rSendTime.setText(time5);
                    } else {
                        rightVoice.rSendTime.setText(time5);
                        rightVoice.rl_rightvoice_sendtime.setVisibility(View.GONE);
                    }
                    // Same width steps as the fresh row: 120, 160 or 220 pixels for under 10, 10
                    // to 29, and 30 or more seconds.
                    ViewGroup.LayoutParams lp1 = rightVoice.rlVoice.getLayoutParams();
                    if (entity.getLength() != null) {
                        if (Integer.parseInt(entity.getLength()) < 10) {
                            lp1.width = 120;
                            rightVoice.rlVoice.setLayoutParams(lp1);
                        } else if (Integer.parseInt(entity.getLength()) >= 10
                                && Integer.parseInt(entity.getLength()) < 30) {
                            lp1.width = 160;
                            rightVoice.rlVoice.setLayoutParams(lp1);
                        } else if (Integer.parseInt(entity.getLength()) >= 30) {
                            lp1.width = 220;
                            rightVoice.rlVoice.setLayoutParams(lp1);
                        }
                    }
                    final String url = entity.getUrl();
                    final String str;
                    // Here the suffix test is "amr" without the dot. Otherwise the path is built
                    // the same way as in the fresh row.
                    if (url.endsWith("amr")) {
                        str = "/xnlocalstorage/recordaudio/" + url.substring(url.lastIndexOf("/"));
                    } else {
                        if(url.length()>10){
                            str = "/xnlocalstorage/recordaudio/" + url.substring(url.length()-10,url.length()) + ".amr";
                        }else{
                            str = entity.getLocalfile();
                        }
                    }
                    final String urlPlay = Environment.getExternalStorageDirectory()
                            + str;
                    ImageView iv = (ImageView) rightVoice.rlVoice.findViewById(R.id.iv_chatting_r);
                    // A recycled view that now shows the playing clip takes over the animation, so
                    // stopVoice resets the icon that is on screen.
                    if (!playingTag.equals(urlPlay)) {
                        iv.setImageResource(R.drawable.qw);
                    } else {
                        if (playState) {
                            iv.setImageResource(R.drawable.voice_anim);
                            AnimationDrawable an = (AnimationDrawable) iv.getDrawable();
                            an.start();
                            anim = an;
                            ivPlaying = iv;
                        }
                    }
                    // Same play and stop rules as the fresh row, keyed on the shared playState,
                    // lastposition and voiceMap.
                    rightVoice.rlVoice.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            final ImageView ivs = (ImageView) v.findViewById(R.id.iv_chatting_r);
                            if (playState) {
                                stopVoice();
                                if (lastposition != position) {
                                    if (Integer.parseInt(entity.getSendstatus()) != 1) {
                                        playVoice(entity.getLocalfile(), ivs);
                                    } else {
                                        if (voiceMap.containsKey(url)) {
                                            String url1 = voiceMap.get(url);
                                            playVoice(url1, ivs);
                                        } else {
                                            new LoadVoice(new LoadVoice.OnPostLoad() {

                                                @Override
                                                public void onPost() {
                                                    voiceMap.put(url, urlPlay);
                                                    playVoice(urlPlay, ivs);
                                                }
                                            }).execute(url);
                                        }
                                    }
                                }
                            } else {
                                if (Integer.parseInt(entity.getSendstatus()) != 1) {
                                    playVoice(entity.getLocalfile(), ivs);
                                } else {
                                    if (voiceMap.containsKey(url)) {
                                        String url1 = voiceMap.get(url);
                                        playVoice(url1, ivs);
                                    } else {
                                        new LoadVoice(new LoadVoice.OnPostLoad() {

                                            @Override
                                            public void onPost() {
                                                voiceMap.put(url, urlPlay);
                                                playVoice(urlPlay, ivs);
                                            }
                                        }).execute(url);
                                    }
                                }
                            }
                            lastposition = position;
                        }
                    });
                    if (entity.getSendstatus() != null) {
                        XNLog.i("初始化数据", "entity.getSendstatus():" + entity.getSendstatus());
                        switch (Integer.parseInt(entity.getSendstatus())) {
                            case 0:
                                // 发送中
                                rightVoice.pB_voice.setVisibility(View.VISIBLE);
                                rightVoice.iV_rv_false.setVisibility(View.GONE);
                                break;
                            case 1:
                                // 发送成功
                                rightVoice.pB_voice.setVisibility(View.GONE);
                                rightVoice.iV_rv_false.setVisibility(View.GONE);
                                break;
                            case 2:
                                // 发送失败
                                rightVoice.pB_voice.setVisibility(View.GONE);
                                rightVoice.iV_rv_false.setVisibility(View.VISIBLE);
                                break;
                        }
                    }
                    break;
                case VALUE_LEFT_GIF: // 左侧GIF
                    break;
                case VALUE_RIGHT_GIF: // 右侧GIF
                    break;
            }
        }
        return convertView;
    }

    /**
     * Returns the header time for a row, or "" to hide it. A null string gives the current time as
     * "MM-dd hh:mm" (12-hour clock). Row 0 always gets its own time as "MM-dd HH:mm". Any later
     * row gets it only when it is more than 30000 ms after the previous row. Example: previous
     * 1000000, this 1030001 shows a header, while 1030000 gives "". Formatting uses the device's
     * default time zone.
     */
    @SuppressLint("SimpleDateFormat")
    private String TimeStamp2Date(String timestampString, int position,
                                  List<ChatMsgEntity> listsize) {
        String date = "";
        if (timestampString == null) {
            SimpleDateFormat sDateFormat = new SimpleDateFormat(
                    "MM-dd hh:mm");
            date = sDateFormat.format(new java.util.Date());
        } else {
            if (position > 0) {
                // 获取聊天列表中上一个对象中的发送时间
                ChatMsgEntity entity = listsize.get(position - 1);
                long date1 = entity.getDate();
                // A non-numeric timestamp string throws NumberFormatException.
                long mdate = Long.parseLong(timestampString);
                // A gap of exactly 30000 ms still groups the message with the previous one and
                // hides the header.
                if (mdate - date1 > 30000) {
                    Long timestamp = Long.parseLong(timestampString);
                    date = new SimpleDateFormat("MM-dd HH:mm")
                            .format(new java.util.Date(timestamp));
                }
            }else{
                Long timestamp = Long.parseLong(timestampString);
                date = new SimpleDateFormat("MM-dd HH:mm")
                        .format(new java.util.Date(timestamp));
            }
        }
        return date;
    }

    /**
     * Holder for a left text row, stored in the row's tag.
     */
    class LeftText {
        public TextView tvSendTime;
        public TextView tvContent;
        public RelativeLayout rl_lefttext_sendtime;
        public ImageView div_userhead;
    }

    /**
     * Holder for a right text row, including its spinner and failure icon.
     */
    class RightText {
        public TextView sdk_tvSendTime;
        public TextView sdk_tvContent;
        public RelativeLayout rl_righttext_sendtime;
        public ProgressBar pB_text;
        public ImageView iV_rt_false;
    }

    /**
     * Holder for a left image row. The WebView and its container are used for GIFs, the ImageView
     * for other images.
     */
    class LeftImage {
        public TextView l_tv_sendtime;
        public ImageView Imagecontent;
        public RelativeLayout rl_leftimg_sendtime;
        public ImageView iv_userhead;
        public WebView l_web_view;
        public RelativeLayout l_rl_wv;
    }

    /**
     * Holder for a right image row. pB_image and iV_ri_false are shown for GIFs, pB_imagei and
     * iV_ri_falsei for plain images.
     */
    class RightImage {
        public TextView i_tv_sendtime;
        public ImageView i_Imagecontent;
        public RelativeLayout rl_rightimg_sendtime;
        public ProgressBar pB_image;
        public ProgressBar pB_imagei;
        public ImageView iV_ri_false;
        public ImageView iV_ri_falsei;
        public WebView r_web_view;
        public RelativeLayout r_rl_wv;
    }

    class LeftVoice {
        public TextView lSendTime;
        public ImageView leftVoice;
        public TextView leftLoiceLegth;
        public ImageView lChattingAnim;
        public RelativeLayout rl_leftvoice_sendtime;
        public RelativeLayout llVoice;
    }

    /**
     * Holder for a right voice row. The click handler finds the icon again through the tapped view
     * rather than through this holder.
     */
    class RightVoice {
        public TextView rSendTime;
        public ImageView rightVoice;
        public TextView rightVoiceLegth;
        public ImageView rChattingAnim;
        public RelativeLayout rlVoice;
        public RelativeLayout rl_rightvoice_sendtime;
        public ProgressBar pB_voice;
        public ImageView iV_rv_false;
        public ImageView iv_chatting_r;
    }

    private void mHeadIconLoader(String url, ImageView image) {
        if (url != null) {
            ImageShow.getInstance(context).DisplayImage(url,
                    image, R.drawable.kefu,
                    R.drawable.kefu);
        } else {
            image.setImageResource(R.drawable.kefu);
        }
    }// 加载头像

    /**
     * Stops the shared player and resets the playing icon, but only while playState is true. By
     * then anim and ivPlaying are set, because every path that sets playState to true also sets
     * them. Being static, it acts on whichever clip any adapter instance started.
     */
    public static void stopVoice() {
        if (playState) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            playState = false;
            anim.stop();
            ivPlaying.setImageResource(R.drawable.qw);
        }
    }

    /**
     * Stops any current clip, then plays voicePath on a new MediaPlayer. On success, playState,
     * playingTag, ivPlaying and anim are updated together, and a completion listener later clears
     * playState and resets the icon.
     */
    private void playVoice(final String voicePath, final ImageView v) {
        if (playState) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            playState = false;
            anim.stop();
            ivPlaying.setImageResource(R.drawable.qw);
        }
        if (!playState) {
            // The new icon starts animating before the file is opened. It is stored in anim only
            // after start succeeds.
            v.setImageResource(R.drawable.voice_anim);
            AnimationDrawable an = (AnimationDrawable) v.getDrawable();
            an.start();
            // The old player is released before it is replaced, which frees its native resources.
            // A stopped or never-started player may be released.
            mediaPlayer.release();
            mediaPlayer = new MediaPlayer();
            String url = voicePath;
            try {
                mediaPlayer.setDataSource(url);
                // prepare blocks the calling thread until the file is ready. Here that is the UI
                // thread, either from the tap or from LoadVoice's onPost.
                mediaPlayer.prepare();
                mediaPlayer.start();
                playState = true;
                playingTag = voicePath;
                ivPlaying = v;
                anim = an;
                // When the clip ends normally, playState goes false and the stored icon goes back
                // to idle. playingTag keeps the old path.
                mediaPlayer.setOnCompletionListener(new OnCompletionListener() {

                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        if (playState) {
                            playState = false;
                        }
                        anim.stop();
                        ivPlaying.setImageResource(R.drawable.qw);
                    }
                });
            } catch (IOException e) {
                // On IOException, anim and ivPlaying still refer to the previous clip, or are null
                // if none has played yet. A NullPointerException from resetting them is caught and
                // shown as the empty-file toast.
                e.printStackTrace();
                try{
                    anim.stop();
                    ivPlaying.setImageResource(R.drawable.qw);
                }catch (Exception e1){
                    Toast.makeText(context, R.string.xn_toast_filempty, Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
                playState = false;
            } else {
                playState = false;
            }
        }

    }

    /**
     * Position of the last voice tap, shared by all voice rows. It starts at 0, so while a clip
     * plays, a first tap on row 0 only stops it.
     */
    private int lastposition;

    /**
     * 复制消息内容
     */
    @SuppressWarnings("deprecation")
    public void showPop(final Context context, final View view,
                        final int leftOrRight, final int position) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout1 = inflater.inflate(R.layout.xn_popupwindow_copy, null);
        final PopupWindow menuWindow = new PopupWindow(layout1,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focus, outside touches and a non-null background together let a touch outside the popup
        // dismiss it.
        menuWindow.setFocusable(true);
        menuWindow.setOutsideTouchable(true);
        menuWindow.update();
        menuWindow.setBackgroundDrawable(new BitmapDrawable());

        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        layout1.measure(w, h);

        int height = layout1.getMeasuredHeight();
        int width = layout1.getMeasuredWidth();
        int xOffset = 0;
        if (leftOrRight == 0) {
            xOffset = location[0] - width / 2 + view.getWidth() / 2 + 16;
        } else if (leftOrRight == 1) {
            xOffset = location[0] - width / 2 + view.getWidth() / 2 - 16;
        }
        // The popup top sits four fifths of its height above the bubble top, so its lower fifth
        // overlaps the bubble. Example: height 50 and bubble top 400 give y 360.
        int yOffset = location[1] - height * 4 / 5;

        menuWindow.showAtLocation(view, Gravity.TOP | Gravity.LEFT, xOffset,
                yOffset);

        Button mMainbtn = (Button) layout1.findViewById(R.id.btn_copytext);
        mMainbtn.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // If a different row was copied before, the earlier view gets its plain text back.
                // This drops its red colour and also any emoticon or link spans it had.
                if (lastcopyposition != position) {
                    if (lastTextView != null) {
                        String str = lastTextView.getText().toString();
                        SpannableStringBuilder builder = new SpannableStringBuilder(str);
                        BackgroundColorSpan redSpan = new BackgroundColorSpan(R.color.xn_transparent);
                        builder.setSpan(redSpan, 0, str.length(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        lastTextView.setText(str);
                    }
                }
                // view is the long-pressed TextView itself, passed in from the listener.
                String str = ((TextView) view).getText().toString();
                SpannableStringBuilder builder = new SpannableStringBuilder(str);
                // The whole text of the pressed bubble turns red to mark what was copied. It stays
                // red until another row is copied or the view is rebound.
                ForegroundColorSpan spn = new ForegroundColorSpan(context.getResources().getColor(R.color.xn_red));
                builder.setSpan(spn, 0, str.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ClipboardManager cmb = (ClipboardManager) context
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                // 将字符串存入剪贴板
                ((TextView) view).setText(builder);
                // The clipboard gets the trimmed text, while the red colour covers the untrimmed
                // length.
                cmb.setText(str.trim());
                lastcopyposition = position;
                lastTextView = (TextView) view;
                menuWindow.dismiss();
            }
        });
    }

    /**
     * Starts at 0, so when row 0 is the first copy the reset step is skipped. lastTextView is
     * still null at that point anyway.
     */
    private int lastcopyposition = 0;

}
