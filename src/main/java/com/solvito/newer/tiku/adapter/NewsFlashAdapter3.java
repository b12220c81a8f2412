/*
 * Binds a list of news-flash items into RecyclerView rows, with keyword highlighting, tag icons,
 * expandable text, image previews, and like, collection, comment and share controls.
 * onBindViewHolder is the centre: it renders each item's fields and attaches listeners that change
 * the KuaiXunInfo object in place. The same listeners redraw the row, post a KuaiXunEventBusMsg,
 * and hand a network Runnable to Utils.executeTask. Title, comment and share clicks go to the two
 * listener interfaces that the host registers through setOnItemClickListener. The keyword and the
 * date label from getGroupName take effect only when a row is bound.
 */
package com.solvito.newer.tiku.adapter;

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
import android.widget.Toast;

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
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class NewsFlashAdapter3 extends RecyclerView.Adapter<NewsFlashAdapter3.ViewHolder> {

    private Activity mContext;
    /**
     * The adapter holds this list as given and reads it by position, so changes the caller makes
     * to it show up only after the adapter is notified. Like, reply and collection handlers also
     * write counts and flags back into these items.
     */
    private List<KuaiXunInfo> list; //用于填充数据的集合
    /**
     * Both listeners are called without a null check, so setOnItemClickListener must run before a
     * title, comment or share control is tapped.
     */
    private OnItemClickListener onItemClickListener;
    private OnItemClickListener1 onItemClickListener1;
    private SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    private SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm");
    /**
     * The empty default turns highlighting off; any non-empty value is wrapped in a coloured font
     * tag in titles and content.
     */
    private String keyword = "";

    public NewsFlashAdapter3(Activity context, List<KuaiXunInfo> list) {
        //通过构造方法外界传参进来一个集合用于操作数据
        this.mContext = context;
        this.list = list;
    }

    //给item实现点击方法提供一个回调接口
    public void setOnItemClickListener(OnItemClickListener onItemClickListener, OnItemClickListener1 onItemClickListener1) {
        this.onItemClickListener = onItemClickListener;
        this.onItemClickListener1 = onItemClickListener1;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each row inflates item_news_flash_title3 without attaching it to the parent, as
        // RecyclerView requires.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_news_flash_title3, parent, false);
        ViewHolder holder = new ViewHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Every branch below sets both states of each view property, because a recycled holder
        // still shows whatever the previous item left behind.
        final KuaiXunInfo info = list.get(position);
        if (!TextUtils.isEmpty(keyword)) {
            // String.replace swaps every literal occurrence, case-sensitive, for a font tag whose
            // colour comes from the new_bg string resource. For example, keyword "gold" in "gold
            // rises" becomes "<font color='…'>gold</font> rises" before Html.fromHtml parses it.
            String text = info.Title.replace(keyword, "<font color='" + ExamApplication.getInstance().getString(R.string.new_bg) + "'>" + keyword + "</font>");
            if (!TextUtils.isEmpty(info.TagUrl)) {
                // An img tag is placed before the title, and MImageGetter receives the TextView
                // and activity so it can supply the drawable for TagUrl.
                String keyText = "<img src=\"" + info.TagUrl + "\"/> " + text;
                holder.title.setText(Html.fromHtml(keyText, new MImageGetter(holder.title,mContext), null));
            } else {
                holder.title.setText(Html.fromHtml(text));
            }

        } else {
            if (!TextUtils.isEmpty(info.TagUrl)) {
                String keyText = "<img src=\"" + info.TagUrl + "\"/> " + info.Title;
                holder.title.setText(Html.fromHtml(keyText, new MImageGetter(holder.title,mContext), null));
            } else {
                // Only when there is no keyword and no tag is the title set as plain text, so
                // markup in Title is shown literally here but parsed in the other three branches.
                holder.title.setText(info.Title);
            }
        }
        // An empty OriLink hides the link, and the GONE branch resets visibility on recycled rows
        // that had shown it.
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
                    intent.putExtra("Title", "示例快讯");
                    intent.putExtra("Url", info.OriLink);
                    intent.setClass(mContext, WebviewActivity.class);
                    // Request code 273 sends the WebviewActivity result back to the hosting
                    // activity's onActivityResult, not to this adapter.
                    mContext.startActivityForResult(intent, 273);

                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
        if (!TextUtils.isEmpty(keyword)) {
            // Content is highlighted the same way as the title, but it never gets a tag image.
            String text = info.NewsContent.replace(keyword, "<font color='" + ExamApplication.getInstance().getString(R.string.new_bg) + "'>" + keyword + "</font>");
            holder.content.setText(Html.fromHtml(text));
        } else {
            holder.content.setText(info.NewsContent);
        }

        // isClick lives on the model, so a row that was expanded stays expanded after scrolling
        // away and being rebound; 100 lines counts as expanded and 5 as collapsed.
        if (info.isClick) {
            holder.content.setMaxLines(100);
        } else {
            holder.content.setMaxLines(5);
        }
        holder.content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only expanding reports a KuaiXunPost list-click event. Collapsing changes just
                // the line limit and the flag.
                if (info.isClick) {
                    info.isClick = false;
                    holder.content.setMaxLines(5);
                } else {
                    info.isClick = true;
                    holder.content.setMaxLines(100);
                    JSONObject type = KuaiXunPost.CreatNewDetailJson(info.TypeId, info.FastNewsId, KuaiXunPost.NEWS_list_click);
                    KuaiXunPost.setNewsDetailJson(type);
                }
                MobclickAgent.onEvent(mContext, "kuaixun_zhankai");

                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // The label is the relative day from getGroupName, then a space, then the item's separate
        // time string.
        holder.time.setText(getGroupName(info.CreateTime) + " " + info.time);
        holder.title.setOnClickListener(new MyOnClickListener(position, holder.title, 1));
        // Important items get orange time, title and logo and show logo1. The else branch restores
        // the default colours for recycled rows.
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
        // A count of zero or less is written back as 0 on the model and shown as the word "赞"
        // instead of a number.
        if (info.LikeCount <= 0) {
            info.LikeCount = 0;
            holder.ding_tv.setText("赞");
        } else {
            holder.ding_tv.setText(info.LikeCount + "");
        }
        // UserLikeStatus 0 means the user has liked the item, shown by the _s icon in green. Any
        // other value shows the neutral icon.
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
            holder.pinglun_tv.setText(info.ReplyCount + "");
        }
        if (info.CollectionCount > 0) {
            holder.shoucang_count.setText(info.CollectionCount + "");
            holder.shoucang_count.setVisibility(View.VISIBLE);
        } else {
            holder.shoucang_count.setVisibility(View.GONE);
        }
        if (info.FastNewsSaveId < 0) {
            // 未收藏
            holder.shoucang_iv.setImageResource(R.drawable.kuaixun_ic_shoucang);
            holder.shoucang_count.setTextColor(Color.parseColor("#999999"));
        } else {
            holder.shoucang_iv.setImageResource(R.drawable.kuaixun_ic_shoucang_s);
            holder.shoucang_count.setTextColor(Color.parseColor("#FF7E00"));
        }
        // The share label shows ShareCount plus InitCount only when ShareCount is positive. For
        // example, 3 and 10 show "13", while a ShareCount of 0 shows "分享" whatever InitCount is.
        if (info.ShareCount <= 0) {
            holder.share_tv.setText("分享");
        } else {
            holder.share_tv.setText((info.ShareCount + info.InitCount) + "");
        }
        holder.share_layout.setOnClickListener(new MyOnClickListener1(position, holder.share_layout));
        holder.ding_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Liking is toggled and drawn at once, before any server reply. Leaving the liked
                // state sets status -1, lowers the count (clamped at 0), and sends status 2 to the
                // server.
                if (info.UserLikeStatus == 0) {
                    info.UserLikeStatus = -1;
                    holder.ding_iv.setImageResource(R.drawable.kuaixun_btn_ding_n);
                    holder.ding_tv.setTextColor(Color.parseColor("#979797"));
                    info.LikeCount -= 1;
                    if (info.LikeCount <= 0) {
                        info.LikeCount = 0;
                        holder.ding_tv.setText("赞");
                    } else {
                        holder.ding_tv.setText(info.LikeCount + "");
                    }
                    // The Runnable's result is never passed back to the row, so the toggled model
                    // and icon stay as drawn whether or not the request succeeds.
                    Utils.executeTask(new FastNewsLikeOrDislike(info.FastNewsId, 2));
                } else {
                    info.UserLikeStatus = 0;
                    holder.ding_iv.setImageResource(R.drawable.kuaixun_btn_ding_s);
                    holder.ding_tv.setTextColor(Color.parseColor("#41D497"));
                    info.LikeCount += 1;
                    if (info.LikeCount <= 0) {
                        info.LikeCount = 0;
                        holder.ding_tv.setText("赞");
                    } else {
                        holder.ding_tv.setText(info.LikeCount + "");
                    }
                    Animation animationScale = AnimationUtils.loadAnimation(mContext, R.anim.kuaixun_dianzan_scale);
                    holder.ding_iv.startAnimation(animationScale);
                    // Liking sets status 0, raises the count, plays the scale animation on the
                    // icon, and sends status 0 to the server.
                    Utils.executeTask(new FastNewsLikeOrDislike(info.FastNewsId, 0));
                }
                // This adapter posts 1 as the first message argument for like changes and 3 for
                // collection changes, carrying the new status, count and news id so other
                // subscribers can sync their copy of the item.
                EventBus.getDefault().post(new KuaiXunEventBusMsg(1, 2, info.UserLikeStatus, info.LikeCount, info.FastNewsId));

                JSONObject type = KuaiXunPost.CreatNewDetailJson(info.TypeId, info.FastNewsId, KuaiXunPost.NEWS_ding);
                KuaiXunPost.setNewsDetailJson(type);

                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // With replies, a comment tap reaches the host as type 2. With none, it is sent as type 1,
        // the same type a title tap uses.
        if (info.ReplyCount > 0) {
            holder.pinglun_layout.setOnClickListener(new MyOnClickListener(position, holder.title, 2));
            holder.pinglun_tv.setText(info.ReplyCount + "");
        } else {
            holder.pinglun_layout.setOnClickListener(new MyOnClickListener(position, holder.title, 1));
            info.ReplyCount = 0;
            holder.pinglun_tv.setText("评论");
        }

        holder.shoucang_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A FastNewsSaveId below zero means not collected. Collecting sets it to 1, adds
                // one to CollectionCount, shows the count, animates the icon and shows a toast.
                if (info.FastNewsSaveId < 0) {
                    // 未收藏
                    info.FastNewsSaveId = 1;
                    info.CollectionCount += 1;
                    holder.shoucang_iv.setImageResource(R.drawable.kuaixun_ic_shoucang_s);
                    holder.shoucang_count.setTextColor(Color.parseColor("#FF7E00"));
                    holder.shoucang_count.setText(info.CollectionCount + "");
                    holder.shoucang_count.setVisibility(View.VISIBLE);
                    // As with likes, the row is redrawn before this request runs, and the
                    // request's outcome never changes it.
                    Utils.executeTask(new SaveFastNewsSave(info.FastNewsId));
                    Animation animationScale = AnimationUtils.loadAnimation(mContext, R.anim.kuaixun_dianzan_scale);
                    holder.shoucang_iv.startAnimation(animationScale);
                    ToastUtils.showToast(mContext, "收藏成功", Toast.LENGTH_SHORT);
                } else {
                    // Removing from the collection sets the id to -1 and lowers the count. When
                    // the count drops to zero or below, the count view is hidden instead of
                    // showing 0.
                    info.FastNewsSaveId = -1;
                    info.CollectionCount -= 1;
                    holder.shoucang_iv.setImageResource(R.drawable.kuaixun_ic_shoucang);
                    holder.shoucang_count.setTextColor(Color.parseColor("#999999"));
                    if (info.CollectionCount > 0) {
                        holder.shoucang_count.setText(info.CollectionCount + "");
                    } else {
                        holder.shoucang_count.setVisibility(View.GONE);
                    }
                    Utils.executeTask(new DeleteFastNewsSave(info.FastNewsId));
                    ToastUtils.showToast(mContext, "收藏已取消", Toast.LENGTH_SHORT);
                }
                // The fourth argument is always 0 here because collection messages carry the
                // saved-id flag in the third slot, not a count.
                EventBus.getDefault().post(new KuaiXunEventBusMsg(3, 2, info.FastNewsSaveId, 0, info.FastNewsId));

                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });


        // The tag links the view to the item it was bound for, so the asynchronous Glide callback
        // below can tell whether the holder has since been rebound.
        holder.one_img.setTag(R.id.one_img, info);
        if (info.PicList != null && info.PicList.size() > 0) {
            if (info.PicList.size() == 1) {
                holder.one_img.setVisibility(View.VISIBLE);
                holder.img_layout.setVisibility(View.GONE);
                RequestOptions requestOptions = new RequestOptions().dontAnimate();
                RequestOptions requestOptions1 = new RequestOptions().centerCrop().dontAnimate();
                // The first request loads the full-size bitmap only to read its real pixel size. A
                // second load then draws into one_img after its layout params are set.
                Glide.with(mContext)
                        .asBitmap()
                        .load(info.PicList.get(0))
                        .apply(requestOptions)
                        .into(new SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {
                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                // A recycled holder may now show a different item. Dropping the
                                // callback stops an old bitmap from resizing a newer row.
                                if (holder.one_img.getTag(R.id.one_img) != info) {
                                    return;
                                }
                                // The height cap is 268dp and the width cap is the screen width
                                // minus 51.7dp. For example, if 268dp is 804px, a 600x900 bitmap
                                // gets height 804 and width 600, and centerCrop fills that box.
                                int h = resource.getHeight();
                                int w = resource.getWidth();
                                if (h > Utils.dip2px(mContext, 268)) {
                                    int hw = Utils.dip2px(mContext, 268);
                                    ViewGroup.LayoutParams params = holder.one_img.getLayoutParams();
                                    // A bitmap taller than the cap is also limited to the width
                                    // cap, and centerCrop trims whatever no longer fits.
                                    if (w > UiUtil.getScreenWidth() - Utils.dip2px(mContext, 51.7f)) {
                                        params.width = UiUtil.getScreenWidth() - Utils.dip2px(mContext, 51.7f);
                                    } else {
                                        params.width = w;
                                    }
                                    params.height = hw;
                                    holder.one_img.setLayoutParams(params);
                                    Glide.with(mContext).load(info.PicList.get(0)).apply(requestOptions1).into(holder.one_img);
                                } else {
                                    ViewGroup.LayoutParams params = holder.one_img.getLayoutParams();
                                    // An image wider than the limit but not taller than 268dp
                                    // takes its own height, and centerCrop trims the
                                    // sides.
                                    if (w > UiUtil.getScreenWidth() - Utils.dip2px(mContext, 51.7f)) {
                                        params.width = UiUtil.getScreenWidth() - Utils.dip2px(mContext, 51.7f);
                                        params.height = h;
                                        holder.one_img.setLayoutParams(params);
                                        Glide.with(mContext).load(info.PicList.get(0)).apply(requestOptions1).into(holder.one_img);
                                    } else {
                                        params.width = w;
                                        params.height = h;
                                        holder.one_img.setLayoutParams(params);
                                        Glide.with(mContext).load(info.PicList.get(0)).apply(requestOptions).into(holder.one_img);
                                    }
                                }
                            }
                        });
            } else if (info.PicList.size() == 2) {
                // Two pictures use the grid row. Setting img3 INVISIBLE instead of GONE keeps the
                // third slot's space in the row layout.
                holder.one_img.setVisibility(View.GONE);
                holder.img_layout.setVisibility(View.VISIBLE);
                holder.img1.setVisibility(View.VISIBLE);
                holder.img2.setVisibility(View.VISIBLE);
                holder.img3.setVisibility(View.INVISIBLE);
                ExamApplication.imageLoader.displayImage(info.PicList.get(0), holder.img1);
                ExamApplication.imageLoader.displayImage(info.PicList.get(1), holder.img2);
            } else {
                // Three or more pictures fill all three slots. Any picture after the third is not
                // shown in the row but is still passed to the gallery.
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
            // With no pictures both image areas are hidden, which also clears what a recycled row
            // was showing.
            holder.one_img.setVisibility(View.GONE);
            holder.img_layout.setVisibility(View.GONE);
        }
        // Each image opens GalleryActivity with the whole PicList and the tapped slot's index (0,
        // 1 or 2), with deletion turned off.
        holder.one_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, GalleryActivity.class);
                intent.putExtra("index", 0);
                intent.putStringArrayListExtra("paths", info.PicList);
                intent.putExtra("canDelete", false);
                mContext.startActivity(intent);
                mContext.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);

                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        holder.img1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, GalleryActivity.class);
                intent.putExtra("index", 0);
                intent.putStringArrayListExtra("paths", info.PicList);
                intent.putExtra("canDelete", false);
                mContext.startActivity(intent);
                mContext.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);

                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        holder.img2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, GalleryActivity.class);
                intent.putExtra("index", 1);
                intent.putStringArrayListExtra("paths", info.PicList);
                intent.putExtra("canDelete", false);
                mContext.startActivity(intent);
                mContext.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);

                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        holder.img3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, GalleryActivity.class);
                intent.putExtra("index", 2);
                intent.putStringArrayListExtra("paths", info.PicList);
                intent.putExtra("canDelete", false);
                mContext.startActivity(intent);
                mContext.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);

                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });


    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * The holder looks up all views once at creation, so binding does not repeat findViewById.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView time;
        TextView title;
        TextView content;
        View logo;
        View logo1;
        TextView see_orign;
        LinearLayout ding_layout;
        ImageView ding_iv;
        TextView ding_tv;
        LinearLayout pinglun_layout;
        ImageView pinglun_iv;
        TextView pinglun_tv;
        LinearLayout shoucang_layout;
        ImageView shoucang_iv;
        TextView shoucang_tv;
        TextView shoucang_count;
        LinearLayout share_layout;
        TextView share_tv;
        ImageView one_img;
        LinearLayout img_layout;
        ImageView img1;
        ImageView img2;
        ImageView img3;

        ViewHolder(View itemView) {
            super(itemView);
            // time and title are looked up with ids from butterknife.R, while the other views use
            // the app's R. These ids must match views in the inflated layout, or the binding code
            // will hit null views.
            time = (TextView) itemView.findViewById(butterknife.R.id.time);
            title = (TextView) itemView.findViewById(butterknife.R.id.title);
            content = itemView.findViewById(R.id.content);
            logo = itemView.findViewById(R.id.logo);
            logo1 = itemView.findViewById(R.id.logo1);
            see_orign = itemView.findViewById(R.id.see_orign);
            ding_layout = itemView.findViewById(R.id.ding_layout);
            ding_iv = itemView.findViewById(R.id.ding_iv);
            ding_tv = itemView.findViewById(R.id.ding_tv);
            pinglun_layout = itemView.findViewById(R.id.pinglun_layout);
            pinglun_iv = itemView.findViewById(R.id.pinglun_iv);
            pinglun_tv = itemView.findViewById(R.id.pinglun_tv);
            shoucang_layout = itemView.findViewById(R.id.shoucang_layout);
            shoucang_iv = itemView.findViewById(R.id.shoucang_iv);
            shoucang_tv = itemView.findViewById(R.id.shoucang_tv);
            shoucang_count = itemView.findViewById(R.id.shoucang_count);
            share_layout = itemView.findViewById(R.id.share_layout);
            share_tv = itemView.findViewById(R.id.share_tv);
            one_img = itemView.findViewById(R.id.one_img);
            img_layout = itemView.findViewById(R.id.img_layout);
            img1 = itemView.findViewById(R.id.img1);
            img2 = itemView.findViewById(R.id.img2);
            img3 = itemView.findViewById(R.id.img3);
        }
    }

    /**
     * type tells the host which control was tapped: 1 for the title or a comment button with no
     * replies, 2 for a comment button with replies.
     */
    public interface OnItemClickListener {
        void onItemClick(View v, int position, View view, int type);
    }

    /**
     * This listener receives share-button taps, passing the tapped view, the bound position and
     * the share layout.
     */
    public interface OnItemClickListener1 {
        void onItemClick(View v, int position, View view);
    }

    //给RV中的条目设置点击事件
    private class MyOnClickListener implements View.OnClickListener {
        //position代表条目索引
        private int position;
        private View view1;
        private int type;

        /**
         * position is captured at bind time, so the index passed on is the one the row had when it
         * was last bound.
         */
        public MyOnClickListener(int position, View view1, int type) {
            this.position = position;
            this.view1 = view1;
            this.type = type;

        }

        @Override
        public void onClick(View v) {
            // The host listener gets the clicked view, the position, the title view that was
            // passed in, and the type.
            onItemClickListener.onItemClick(v, position, view1, type);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }

    //给RV中的条目设置点击事件
    private class MyOnClickListener1 implements View.OnClickListener {
        //position代表条目索引
        private int position;
        private View view1;

        public MyOnClickListener1(int position, View view1) {
            this.position = position;
            this.view1 = view1;
        }

        @Override
        public void onClick(View v) {
            // The share callback gets the clicked view, the bound position and the share layout.
            onItemClickListener1.onItemClick(v, position, view1);

            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }

    /**
     * Removes an item from the user's collection on the server. The URL is built from the
     * url_DeleteFastNewsSave format string with the news id.
     */
    private class DeleteFastNewsSave implements Runnable {
        private int fastnewsid;

        DeleteFastNewsSave(int fastnewsid) {
            this.fastnewsid = fastnewsid;
        }

        @Override
        public void run() {
            // Any failure in the URL, download or JSON step is caught and printed. Nothing is
            // reported to the row or the user.
            String getUrl = "";
            String docContent = "";
            try {
                getUrl = mContext.getString(R.string.url_DeleteFastNewsSave, fastnewsid + "");
                HttpDownload httpoper = new HttpDownload(getUrl);
                docContent = httpoper.getContent();
                JSONObject object = new JSONObject(docContent);
                int S = object.optInt("S");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Adds an item to the user's collection on the server. It follows the same download-then-parse
     * steps as the delete task but uses the url_SaveFastNewsSave format.
     */
    private class SaveFastNewsSave implements Runnable {
        private int fastnewsid;

        SaveFastNewsSave(int fastnewsid) {
            this.fastnewsid = fastnewsid;
        }

        @Override
        public void run() {
            String getUrl = "";
            String docContent = "";
            try {
                getUrl = mContext.getString(R.string.url_SaveFastNewsSave, fastnewsid + "");
                HttpDownload httpoper = new HttpDownload(getUrl);
                docContent = httpoper.getContent();
                JSONObject object = new JSONObject(docContent);
                int S = object.optInt("S");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends a like change to the server. status is 0 when the user likes an item and 2 when the
     * like is removed, as the ding handler passes them.
     */
    private class FastNewsLikeOrDislike implements Runnable {
        private int fastnewsid;
        private int status;

        FastNewsLikeOrDislike(int fastnewsid, int status) {
            this.fastnewsid = fastnewsid;
            this.status = status;
        }

        @Override
        public void run() {
            String getUrl = "";
            String docContent = "";
            try {
                // The format string takes two arguments, the news id then the status, both passed
                // as strings.
                getUrl = mContext.getString(R.string.url_FastNewsLikeOrDislike, fastnewsid + "", status + "");
                HttpDownload httpoper = new HttpDownload(getUrl);
                docContent = httpoper.getContent();
                JSONObject object = new JSONObject(docContent);
                int S = object.optInt("S");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //判断是否是头布局
    public boolean isItemHeader(int position) {
        // Position 0 always starts a group. Any later row starts one only when its date field
        // differs from the previous row's, compared with equals.
        if (position == 0) {
            return true;
        } else {
            // The previous item's date must not be null, or equals throws a NullPointerException.
            if (list.get(position - 1).date.equals(list.get(position).date)) {
                return false;
            } else {
                return true;
            }
        }


    }

    /**
     * Turns an ISO-style timestamp without a zone into a month-day label, with 今天, 昨天 or 前天 in
     * front for today, yesterday or the day before.
     */
    public String getGroupName(String day) {
        // New formatters are made on each call, separate from the same-named fields, so nothing is
        // shared between calls.
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sdf3 = new SimpleDateFormat("MM月dd日");
        Date date = null;
        String dat = "";
        try {
            // The timestamp is cut to its yyyy-MM-dd day so that the time of day does not affect
            // the comparison.
            date = sdf1.parse(day);
            dat = sdf2.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Today's date is formatted and parsed the same way, so both values are local midnights
        // and can be compared directly.
        String str_time = sdf2.format(new Date());
        long dateTime = 0;
        long nowTime = 0;
        try {
            dateTime = sdf2.parse(dat).getTime();
            nowTime = sdf2.parse(str_time).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String dayString = sdf3.format(date);
        // Only exact differences count. One day apart gives 86,400,000 ms and the 昨天 prefix, and
        // two days apart gives 172,800,000 ms and 前天. Any other gap, including a future date,
        // returns the plain month-day label.
        if (dateTime == nowTime) {
            return "今天 " + dayString;
        } else if (nowTime - dateTime == (60 * 60 * 24 * 1000)) {
            return "昨天 " + dayString;
        } else if (nowTime - dateTime == (60 * 60 * 24 * 2 * 1000)) {
            return "前天 " + dayString;
        } else {
            return dayString;
        }
    }

    /**
     * The new keyword is not redrawn here. It takes effect for each row only on its next bind, so
     * the caller must notify the adapter to refresh the rows already on screen.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
