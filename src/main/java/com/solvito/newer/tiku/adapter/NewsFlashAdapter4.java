/*
 * Binds a list of news-flash items (KuaiXunInfo) into RecyclerView cards that show a title with an
 * optional inline tag image, expandable content, like, comment, collect and share counters, and up
 * to three images. Clicks change the shared item objects in place, redraw the affected views, post
 * EventBus messages and queue HTTP requests through Utils.executeTask. Title, comment and share
 * clicks go to the two listeners given to setOnItemClickListener, which must be set before any
 * such click. isItemHeader and getGroupName build sticky day headers by comparing each item's date
 * string with the one before it.
 */
package com.solvito.newer.tiku.adapter;

import android.widget.Toast;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.KuaiXunEventBusMsg;
import com.solvito.newer.tiku.bean.KuaiXunInfo;
import com.solvito.newer.tiku.test_activity.WebviewActivity;
import com.solvito.newer.tiku.tools.KuaiXunPost;
import com.solvito.newer.tiku.tools.MImageGetter;
import com.solvito.tiku.activity.GalleryActivity;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.util.ToastUtils;
import com.solvito.tiku.util.UiUtil;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class NewsFlashAdapter4 extends RecyclerView.Adapter<NewsFlashAdapter4.ViewHolder> {

    private SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    private SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm");

    /**
     * The caller's list itself, not a copy: bindings and click handlers write isClick, LikeCount,
     * ReplyCount and UserLikeStatus back into its items, so that state survives view recycling.
     */
    private List<KuaiXunInfo> list;
    /**
     * Kept as an Activity rather than a plain Context because the handlers call
     * startActivityForResult and overridePendingTransition on it.
     */
    private Activity mContext;
    private OnItemClickListener onItemClickListener;
    private OnItemClickListener1 onItemClickListener1;

    public NewsFlashAdapter4(Activity mContext, List<KuaiXunInfo> list) {
        this.mContext = mContext;
        this.list = list;
    }

    /**
     * The first listener gets title and comment clicks with a type code; the second gets share
     * clicks.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener, OnItemClickListener1 onItemClickListener1) {
        this.onItemClickListener = onItemClickListener;
        this.onItemClickListener1 = onItemClickListener1;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the item view to itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_news_flash_title2, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        final KuaiXunInfo info = list.get(position);
        // Records which item this holder now shows, so the asynchronous image callback below can
        // tell that the holder was rebound to another item.
        holder.boundInfo = info;

        // With a tag image, the title is turned into HTML with an img tag in front, and
        // MImageGetter supplies that image; without one, the plain title is set.
        if (!TextUtils.isEmpty(info.TagUrl)) {
            String html = "<img src=\"" + info.TagUrl + "\"/> " + info.Title;
            holder.title.setText(Html.fromHtml(html, new MImageGetter(holder.title, mContext), null));
        } else {
            holder.title.setText(info.Title);
        }
        // With no original link the button is hidden, so any listener left from an earlier binding
        // can't fire. With a link, a click logs an analytics event and opens WebviewActivity with
        // request code 0x111.
        if (TextUtils.isEmpty(info.OriLink)) {
            holder.see_orign.setVisibility(View.GONE);
        } else {
            holder.see_orign.setVisibility(View.VISIBLE);
            holder.see_orign.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    MobclickAgent.onEvent(mContext, "yuanwen_click");

                    Intent intent = new Intent();
                    intent.putExtra("Type", "kuaixun");
                    intent.putExtra("Title", "考学通快讯");
                    intent.putExtra("Url", info.OriLink);
                    intent.setClass(mContext, WebviewActivity.class);
                    mContext.startActivityForResult(intent, 0x111);

                }
            });
        }
        holder.content.setText(info.NewsContent);
        // isClick stores each item's expanded state, so a recycled view gets back 100 lines when
        // expanded or 5 when collapsed.
        if (info.isClick) {
            holder.content.setMaxLines(100);
        } else {
            holder.content.setMaxLines(5);
        }
        holder.content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Tapping the content toggles between 5 and 100 lines. Only expanding reports a
                // detail record through KuaiXunPost. The analytics event fires in both directions.
                if (info.isClick) {
                    info.isClick = false;
                    holder.content.setMaxLines(5);
                } else {
                    info.isClick = true;
                    holder.content.setMaxLines(100);

                    KuaiXunPost.setNewsDetailJson(KuaiXunPost.CreatNewDetailJson(info.TypeId, info.FastNewsId, KuaiXunPost.NEWS_list_click));
                }

                MobclickAgent.onEvent(mContext, "kuaixun_zhankai");
            }
        });

        holder.time.setText(info.time);

        // The position is the one captured when the row was bound. Type 1 marks a title click.
        holder.title.setOnClickListener(new MyOnClickListener(position, holder.title, 1));

        // Important items get orange time, title and logo, and show the extra logo1 marker. Others
        // fall back to dark grey and the theme color.
        if (info.Important) {
            holder.time.setTextColor(Color.parseColor("#FF7E00"));
            holder.title.setTextColor(Color.parseColor("#FF7E00"));
            holder.logo.setBackgroundColor(Color.parseColor("#FF7E00"));
            holder.logo1.setVisibility(View.VISIBLE);
        } else {
            holder.time.setTextColor(Color.parseColor("#333333"));
            holder.title.setTextColor(Color.parseColor("#333333"));
            holder.logo.setBackgroundResource(R.color.new_head_bg);
            holder.logo1.setVisibility(View.GONE);
        }

        // A negative count is clamped to 0 in the item itself. Zero shows the label text in place
        // of a number.
        if (info.LikeCount <= 0) {
            info.LikeCount = 0;
            holder.ding_tv.setText("赞");
        } else {
            holder.ding_tv.setText("" + info.LikeCount);
        }
        // UserLikeStatus 0 means liked (green filled icon); any other value shows the grey unliked
        // icon.
        if (info.UserLikeStatus == 0) {
            holder.ding_iv.setImageResource(R.drawable.kuaixun_btn_ding_s);
            holder.ding_tv.setTextColor(Color.parseColor("#41D497"));
        } else {
            holder.ding_iv.setImageResource(R.drawable.kuaixun_btn_ding_n);
            holder.ding_tv.setTextColor(Color.parseColor("#979797"));
        }

        if (info.ReplyCount <= 0) {
            info.ReplyCount = 0;
            holder.pinglun_tv.setText("评论");
        } else {
            holder.pinglun_tv.setText("" + info.ReplyCount);
        }

        // The collection count appears only when positive.
        if (info.CollectionCount > 0) {
            holder.shoucang_count.setText("" + info.CollectionCount);
            holder.shoucang_count.setVisibility(View.VISIBLE);
        } else {
            holder.shoucang_count.setVisibility(View.GONE);
        }

        // A negative FastNewsSaveId marks the item as not collected (plain grey icon); zero or
        // more shows the filled orange icon.
        if (info.FastNewsSaveId < 0) {
            holder.shoucang_iv.setImageResource(R.drawable.kuaixun_ic_shoucang);
            holder.shoucang_count.setTextColor(Color.parseColor("#999999"));
        } else {
            holder.shoucang_iv.setImageResource(R.drawable.kuaixun_ic_shoucang_s);
            holder.shoucang_count.setTextColor(Color.parseColor("#FF7E00"));
        }

        // The shown share number is ShareCount plus InitCount. For example 3 and 10 display as
        // "13"; a sum of 0 or less shows the label.
        if (info.ShareCount + info.InitCount <= 0) {
            holder.share_tv.setText("分享");
        } else {
            holder.share_tv.setText("" + (info.ShareCount + info.InitCount));
        }

        // The share click is forwarded to the second listener along with the share layout view.
        holder.share_layout.setOnClickListener(new MyOnClickListener1(position, holder.share_layout));

        holder.ding_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The like is toggled optimistically. Liked (0) becomes -1, the count drops, and
                // status 2 is sent. Otherwise the status becomes 0, the count rises, the icon
                // animates, and status 0 is sent. For example a liked item with 5 likes goes to 4
                // after one tap.
                if (info.UserLikeStatus == 0) {
                    info.UserLikeStatus = -1;
                    holder.ding_iv.setImageResource(R.drawable.kuaixun_btn_ding_n);
                    holder.ding_tv.setTextColor(Color.parseColor("#979797"));
                    info.LikeCount--;
                    if (info.LikeCount <= 0) {
                        info.LikeCount = 0;
                        holder.ding_tv.setText("赞");
                    } else {
                        holder.ding_tv.setText("" + info.LikeCount);
                    }

                    // The request runs in the background, and its result never reaches the UI, so
                    // a failed call leaves the local change in place.
                    Utils.executeTask(new FastNewsLikeOrDislike(info.FastNewsId, 2));

                } else {
                    info.UserLikeStatus = 0;
                    holder.ding_iv.setImageResource(R.drawable.kuaixun_btn_ding_s);
                    holder.ding_tv.setTextColor(Color.parseColor("#41D497"));
                    info.LikeCount++;
                    if (info.LikeCount <= 0) {
                        info.LikeCount = 0;
                        holder.ding_tv.setText("赞");
                    } else {
                        holder.ding_tv.setText("" + info.LikeCount);
                    }

                    Animation shakeAnimation = AnimationUtils.loadAnimation(mContext, R.anim.kuaixun_dianzan_scale);
                    holder.ding_iv.startAnimation(shakeAnimation);

                    Utils.executeTask(new FastNewsLikeOrDislike(info.FastNewsId, 0));

                }

                // Broadcasts the new status and count with the item id, so other subscribers can
                // match their copy of this item.
                EventBus.getDefault().post(new KuaiXunEventBusMsg(1, 2, info.UserLikeStatus, info.LikeCount, info.FastNewsId));

                //替换json
                KuaiXunPost.setNewsDetailJson(KuaiXunPost.CreatNewDetailJson(info.TypeId, info.FastNewsId, KuaiXunPost.NEWS_ding));

            }
        });

        // With replies, the comment button sends type 2. Without replies it sends type 1, the same
        // code as a title click. The counter label is rewritten by the same rule as above.
        if (info.ReplyCount > 0) {
            holder.pinglun_layout.setOnClickListener(new MyOnClickListener(position, holder.title, 2));
            holder.pinglun_tv.setText("" + info.ReplyCount);
        } else {
            holder.pinglun_layout.setOnClickListener(new MyOnClickListener(position, holder.title, 1));
            info.ReplyCount = 0;
            holder.pinglun_tv.setText("评论");
        }

        // This button only removes a collection. It shows a toast and posts two EventBus messages,
        // the second carrying this row's position. It then queues the server call. The local item
        // and icon are left unchanged here.
        holder.shoucang_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ToastUtils.showToast(mContext, "收藏已取消", Toast.LENGTH_SHORT);
                EventBus.getDefault().post(new KuaiXunEventBusMsg(3, 2, -1, 0, info.FastNewsId));
                EventBus.getDefault().post(new KuaiXunEventBusMsg(3, 4, position, 0, info.FastNewsId));

                Utils.executeTask(new DeleteFastNewsSave(info.FastNewsId));

            }
        });

        // The layout depends on the image count: one image uses the single sized view; two or more
        // use the three-slot row.
        if (info.PicList != null && info.PicList.size() > 0) {
            if (info.PicList.size() == 1) {
                holder.one_img.setVisibility(View.VISIBLE);
                holder.img_layout.setVisibility(View.GONE);

                RequestOptions requestOptions = new RequestOptions().dontAnimate();
                RequestOptions requestOptions1 = new RequestOptions().centerCrop().dontAnimate();

                // The bitmap is first loaded at its original size only to measure it. A second
                // Glide request then puts the image into the view at the computed size.
                Glide.with(mContext).asBitmap()
                        .load(info.PicList.get(0))
                        .apply(requestOptions)
                        .into(new SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {
                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {

                                // The holder may have been rebound while the image loaded. In that
                                // case the result is dropped so it can't resize or fill another
                                // item's view.
                                if (holder.boundInfo != info) {
                                    return;
                                }

                                int height = resource.getHeight();
                                int width = resource.getWidth();

                                // Tall images get a height capped at 268dp, a width capped at
                                // screen width minus 51.7dp, and center-crop. For example, if
                                // 268dp is 804px and the width limit is 925px, a 1200×2000 bitmap
                                // gets a 925×804 view.
                                if (height > Utils.dip2px(mContext, 268)) {
                                    int realHeight = Utils.dip2px(mContext, 268);

                                    ViewGroup.LayoutParams layoutParams = holder.one_img.getLayoutParams();
                                    if (width > (UiUtil.getScreenWidth() - Utils.dip2px(mContext, 51.7f))) {
                                        layoutParams.width = UiUtil.getScreenWidth() - Utils.dip2px(mContext, 51.7f);
                                    } else {
                                        layoutParams.width = width;
                                    }
                                    layoutParams.height = realHeight;

                                    holder.one_img.setLayoutParams(layoutParams);

                                    Glide.with(mContext).load(info.PicList.get(0))
                                            .apply(requestOptions1)
                                            .into(holder.one_img);


                                } else {


                                    // For shorter images, an over-wide bitmap has only its width
                                    // capped and is center-cropped; the height is set to the
                                    // bitmap's height. Otherwise the view takes the
                                    // bitmap's exact pixel size and the bitmap is loaded without
                                    // cropping.
                                    ViewGroup.LayoutParams layoutParams = holder.one_img.getLayoutParams();
                                    if (width > (UiUtil.getScreenWidth() - Utils.dip2px(mContext, 51.7f))) {
                                        layoutParams.width = UiUtil.getScreenWidth() - Utils.dip2px(mContext, 51.7f);
                                        layoutParams.height = height;
                                        holder.one_img.setLayoutParams(layoutParams);

                                        Glide.with(mContext).load(info.PicList.get(0))
                                                .apply(requestOptions1)
                                                .into(holder.one_img);

                                    } else {
                                        layoutParams.width = width;
                                        layoutParams.height = height;

                                        holder.one_img.setLayoutParams(layoutParams);

                                        Glide.with(mContext).load(info.PicList.get(0))
                                                .apply(requestOptions)
                                                .into(holder.one_img);

                                    }
                                }

                            }
                        });


            } else if (info.PicList.size() == 2) {
                holder.one_img.setVisibility(View.GONE);
                holder.img_layout.setVisibility(View.VISIBLE);

                holder.img1.setVisibility(View.VISIBLE);
                holder.img2.setVisibility(View.VISIBLE);
                // INVISIBLE rather than GONE keeps the empty third slot's space, so the two images
                // take the same slots as in a three-image row.
                holder.img3.setVisibility(View.INVISIBLE);

                ExamApplication.imageLoader.displayImage(info.PicList.get(0), holder.img1);
                ExamApplication.imageLoader.displayImage(info.PicList.get(1), holder.img2);
            } else {
                // Three or more images: only the first three are shown.
                holder.one_img.setVisibility(View.GONE);
                holder.img_layout.setVisibility(View.VISIBLE);

                holder.img1.setVisibility(View.VISIBLE);
                holder.img2.setVisibility(View.VISIBLE);
                holder.img3.setVisibility(View.VISIBLE);

                ExamApplication.imageLoader.displayImage(info.PicList.get(0), holder.img1);
                ExamApplication.imageLoader.displayImage(info.PicList.get(1), holder.img2);
                ExamApplication.imageLoader.displayImage(info.PicList.get(2), holder.img3);
            }
        } else {
            // No images, or a null list: both image areas are hidden.
            holder.one_img.setVisibility(View.GONE);
            holder.img_layout.setVisibility(View.GONE);
        }

        // Each image opens the gallery on the full path list, starting at that slot's index (0, 1
        // or 2), with deletion turned off. The listeners are attached even when a slot is hidden.
        holder.one_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //点击图片预览图片
                Intent intent = new Intent(mContext, GalleryActivity.class);
                intent.putExtra("index", 0);
                intent.putStringArrayListExtra("paths", info.PicList);
                intent.putExtra("canDelete", false);
                mContext.startActivity(intent);
                // Called right after startActivity so the gallery opens with the slide-in
                // animation.
                mContext.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
            }
        });

        holder.img1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //点击图片预览图片
                Intent intent = new Intent(mContext, GalleryActivity.class);
                intent.putExtra("index", 0);
                intent.putStringArrayListExtra("paths", info.PicList);
                intent.putExtra("canDelete", false);
                mContext.startActivity(intent);
                mContext.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
            }
        });

        holder.img2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //点击图片预览图片
                Intent intent = new Intent(mContext, GalleryActivity.class);
                intent.putExtra("index", 1);
                intent.putStringArrayListExtra("paths", info.PicList);
                intent.putExtra("canDelete", false);
                mContext.startActivity(intent);
                mContext.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
            }
        });

        holder.img3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //点击图片预览图片
                Intent intent = new Intent(mContext, GalleryActivity.class);
                intent.putExtra("index", 2);
                intent.putStringArrayListExtra("paths", info.PicList);
                intent.putExtra("canDelete", false);
                mContext.startActivity(intent);
                mContext.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
            }
        });

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Looks up every child view once when the holder is created, so binding only sets values and
     * listeners.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        TextView time, title, content, see_orign;
        TextView ding_tv, pinglun_tv, shoucang_count, shoucang_tv, share_tv;
        View logo, logo1;
        ImageView ding_iv, pinglun_iv, shoucang_iv;
        LinearLayout ding_layout, pinglun_layout, share_layout, shoucang_layout;
        ImageView one_img, img1, img2, img3;
        LinearLayout img_layout;
        /**
         * The item last bound to this holder. The image callback compares it with its own item.
         */
        KuaiXunInfo boundInfo;

        ViewHolder(View view) {
            super(view);
            time = (TextView) view.findViewById(R.id.time);
            title = (TextView) view.findViewById(R.id.title);
            content = (TextView) view.findViewById(R.id.content);
            logo = (View) view.findViewById(R.id.logo);
            logo1 = (View) view.findViewById(R.id.logo1);
            see_orign = (TextView) view.findViewById(R.id.see_orign);

            ding_layout = (LinearLayout) view.findViewById(R.id.ding_layout);
            ding_iv = (ImageView) view.findViewById(R.id.ding_iv);
            ding_tv = (TextView) view.findViewById(R.id.ding_tv);

            pinglun_layout = (LinearLayout) view.findViewById(R.id.pinglun_layout);
            pinglun_iv = (ImageView) view.findViewById(R.id.pinglun_iv);
            pinglun_tv = (TextView) view.findViewById(R.id.pinglun_tv);

            shoucang_layout = (LinearLayout) view.findViewById(R.id.shoucang_layout);
            shoucang_iv = (ImageView) view.findViewById(R.id.shoucang_iv);
            shoucang_tv = (TextView) view.findViewById(R.id.shoucang_tv);
            shoucang_count = (TextView) view.findViewById(R.id.shoucang_count);

            share_layout = (LinearLayout) view.findViewById(R.id.share_layout);
            share_tv = (TextView) view.findViewById(R.id.share_tv);

            one_img = (ImageView) view.findViewById(R.id.one_img);
            img_layout = (LinearLayout) view.findViewById(R.id.img_layout);
            img1 = (ImageView) view.findViewById(R.id.img1);
            img2 = (ImageView) view.findViewById(R.id.img2);
            img3 = (ImageView) view.findViewById(R.id.img3);
        }
    }

    /**
     * Sends the click to the first listener with the bound position, the title view and the type
     * code (1 or 2).
     */
    private class MyOnClickListener implements View.OnClickListener {

        private int position;
        private View view1;
        private int type;

        public MyOnClickListener(int position, View view1, int type) {
            this.position = position;
            this.view1 = view1;
            this.type = type;
        }

        @Override
        public void onClick(View view) {
            onItemClickListener.onItemClick(view, position, view1, type);
        }
    }

    /**
     * Sends share clicks to the second listener with the bound position and the share layout.
     */
    private class MyOnClickListener1 implements View.OnClickListener {

        private int position;
        private View view1;

        public MyOnClickListener1(int position, View view1) {
            this.position = position;
            this.view1 = view1;
        }

        @Override
        public void onClick(View view) {
            onItemClickListener1.onItemClick(view, position, view1);
        }
    }

    /**
     * Gets type 1 for title clicks and for comment clicks on items with no replies, and type 2 for
     * comment clicks when replies exist.
     */
    public interface OnItemClickListener {
        /**
         * @param view     点击的视图
         * @param position 点击的位置
         */
        void onItemClick(View view, int position, View view1, int type);
    }

    /**
     * Gets share-button clicks only.
     */
    public interface OnItemClickListener1 {
        /**
         * @param view     点击的视图
         * @param position 点击的位置
         */
        void onItemClick(View view, int position, View view1);
    }

    /*** 判断是否是吸顶view */
    public boolean isItemHeader(int position) {
        // A position past the end is not a header, and the first row always is. Any other row
        // starts a group when its date string differs from the previous row's.
        if (position > list.size() - 1) return false;
        if (position == 0) {
            return true;
        } else {
            String previous = list.get(position - 1).date;
            String current = list.get(position).date;
            return !previous.equals(current);
        }
    }

    /**
     * 获取吸顶view文字
     */
    public String getGroupName(int position) {
        // A position past the end gives an empty label.
        if (position > list.size() - 1) return "";

        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String today, yesterday1;
        long today1 = 0, yesterday11 = 0;
        String name = "";
        try {
            // CreateTime is read as a date-time like yyyy-MM-dd'T'HH:mm:ss and cut down to its
            // day, so both it and today parse to midnight timestamps that can be compared.
            name = sdf.format(sdf2.parse(list.get(position).CreateTime));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        today = sdf.format(new Date());
        try {
            yesterday11 = sdf.parse(name).getTime();
            today1 = sdf.parse(today).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The label text is the item's date field. It gets a today, yesterday or day-before prefix
        // when the midnight difference is 0, 86,400,000 or 172,800,000 ms; any other gap leaves it
        // unprefixed.
        name = list.get(position).date;
        if (yesterday11 == today1) {
            name = "今天 " + name;
        } else if (today1 - yesterday11 == 24 * 60 * 60 * 1000L) {
            name = "昨天 " + name;
        } else if (today1 - yesterday11 == (2 * 24 * 60 * 60 * 1000L)) {
            name = "前天 " + name;
        }
        return name;

    }

    /**
     * Queued by the like button. It fills the like URL resource with the item id and a status
     * code, fetches it and parses the JSON reply. Any network or JSON exception is printed and
     * dropped.
     */
    private class FastNewsLikeOrDislike implements Runnable {
        private int fastnewsid;
        /**
         * This adapter sends 0 when liking and 2 when taking a like back.
         */
        private int status;    //点赞,0 踩,2

        FastNewsLikeOrDislike(int fastnewsid, int status) {
            this.fastnewsid = fastnewsid;
            this.status = status;
        }

        @Override
        public void run() {

            try {
                String url = mContext.getString(R.string.url_FastNewsLikeOrDislike, "" + fastnewsid, "" + status);
                HttpDownload hd = new HttpDownload(url);
                String result = hd.getContent();
                JSONObject jsonObject = new JSONObject(result);
                int S = jsonObject.optInt("S");

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 收藏快讯
     */
    private class SaveFastNewsSave implements Runnable {
        private int fastnewsid;

        SaveFastNewsSave(int fastnewsid) {
            this.fastnewsid = fastnewsid;
        }

        @Override
        public void run() {

            try {
                String url = mContext.getString(R.string.url_SaveFastNewsSave, "" + fastnewsid);
                HttpDownload hd = new HttpDownload(url);
                String result = hd.getContent();

                JSONObject jsonObject = new JSONObject(result);
                int S = jsonObject.optInt("S");

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 取消收藏快讯
     */
    private class DeleteFastNewsSave implements Runnable {
        /**
         * Queued by the collect button. It fills the delete URL resource with the item id, fetches
         * it and parses the reply, printing and dropping any exception.
         */
        private int fastnewsid;

        DeleteFastNewsSave(int fastnewsid) {
            this.fastnewsid = fastnewsid;
        }

        @Override
        public void run() {

            try {
                String url = mContext.getString(R.string.url_DeleteFastNewsSave, "" + fastnewsid);
                HttpDownload hd = new HttpDownload(url);
                String result = hd.getContent();

                JSONObject jsonObject = new JSONObject(result);
                int S = jsonObject.optInt("S");

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
