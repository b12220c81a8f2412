/*
 * Binds a list of KuaiXunInfo news-flash items into RecyclerView cards: a title that may carry an
 * inline tag image, a link to the original post, collapsible content, like, comment, collect and
 * share counters, and up to three pictures. Like, collect and expand taps change the KuaiXunInfo
 * object in place and update the views at once, then hand a Runnable that calls an HTTP endpoint
 * to Utils.executeTask without reading back its result. Title, comment and share taps are passed
 * to the two listeners given through setOnItemClickListener. isItemHeader and getGroupName support
 * day-grouped headers by comparing each item's date with the one before it.
 */
package com.solvito.newer.tiku.adapter;

import android.annotation.SuppressLint;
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

import org.json.JSONObject;

public class NewsFlashAdapter2 extends RecyclerView.Adapter<NewsFlashAdapter2.ViewHolder> {
    /**
     * Held as an Activity rather than a plain Context because binding calls startActivityForResult
     * and overridePendingTransition on it.
     */
    private Activity mContext;
    /**
     * The caller's list is kept by reference, and binding writes to its items (isClick, like,
     * reply and collect counts), so that state survives view recycling and rebinds.
     */
    private List<KuaiXunInfo> list;
    private OnItemClickListener onItemClickListener;
    private OnItemClickListener1 onItemClickListener1;
    private SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    private SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm");

    public NewsFlashAdapter2(Activity context, List<KuaiXunInfo> list) {
        this.mContext = context;
        this.list = list;
    }

    /**
     * onItemClickListener receives title and comment taps, onItemClickListener1 receives share
     * taps; the click classes below call them directly, so they must be set before such taps
     * arrive.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener, OnItemClickListener1 onItemClickListener1) {
        this.onItemClickListener = onItemClickListener;
        this.onItemClickListener1 = onItemClickListener1;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_news_flash_title2, parent, false);
        return new ViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Final because the anonymous click listeners below capture this item and mutate it when
        // tapped.
        final KuaiXunInfo info = list.get(position);
        //显示标题
        if (!TextUtils.isEmpty(info.TagUrl)) {
            // The tag image goes in front of the title as an HTML img tag; MImageGetter is given
            // the TextView and Activity and resolves the src into a drawable.
            String mInfo = "<img src=\"" + info.TagUrl + "\"/> " + info.Title;
            holder.title.setText(Html.fromHtml(mInfo, new MImageGetter(holder.title, mContext), null));
        } else {
            holder.title.setText(info.Title);
        }

        //显示原帖子
        if (TextUtils.isEmpty(info.OriLink)) {
            // Visibility is set in both branches because a recycled holder may still show the link
            // from a previous item.
            holder.see_orign.setVisibility(View.GONE);
        } else {
            holder.see_orign.setVisibility(View.VISIBLE);
            holder.see_orign.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(mContext, "yuanwen_click");
                    Intent intent = new Intent();
                    intent.putExtra("Type", "kuaixun");
                    intent.putExtra("Title", "万题库快讯");
                    intent.putExtra("Url", info.OriLink);
                    intent.setClass(mContext, WebviewActivity.class);
                    // The web page's result returns to the hosting Activity's onActivityResult
                    // with request code 0x111.
                    mContext.startActivityForResult(intent, 0x111);
                }
            });
        }

        //显示内容
        holder.content.setText(info.NewsContent);
        // The expanded state lives on the item, not the holder, so a card scrolled away and back
        // keeps it; 100 lines stands for expanded, 5 for collapsed.
        if (info.isClick) {
            holder.content.setMaxLines(100);
        } else {
            holder.content.setMaxLines(5);
        }
        //收起和展开
        holder.content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the stored state; the detail event is only posted on expanding, while
                // the analytics event fires both ways.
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
        //显示时间
        holder.time.setText(info.time);
        //点击标题
        holder.title.setOnClickListener(new MyOnClickListener(position, holder.title, 1));
        //显示重要性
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

        //顶：
        // 点赞数
        if (info.LikeCount <= 0) {
            info.LikeCount = 0;
            holder.ding_tv.setText("赞");
        } else {
            holder.ding_tv.setText("" + info.LikeCount);
        }

        // 0已赞 ，-1未赞
        if (info.UserLikeStatus == 0) {
            holder.ding_iv.setImageResource(R.drawable.kuaixun_btn_ding_s);
            holder.ding_tv.setTextColor(Color.parseColor("#41D497"));
        } else {
            holder.ding_iv.setImageResource(R.drawable.kuaixun_btn_ding_n);
            holder.ding_tv.setTextColor(Color.parseColor("#979797"));
        }

        // 评论
        if (info.ReplyCount <= 0) {
            info.ReplyCount = 0;
            holder.pinglun_tv.setText("评论");
        } else {
            holder.pinglun_tv.setText("" + info.ReplyCount);
        }

        // 收藏数
        if (info.CollectionCount > 0) {
            holder.shoucang_count.setText("" + info.CollectionCount);
            holder.shoucang_count.setVisibility(View.VISIBLE);
        } else {
            holder.shoucang_count.setVisibility(View.GONE);
        }

        //是否收藏：<0未收藏 ，其余已收藏
        if (info.FastNewsSaveId < 0) {
            holder.shoucang_iv.setImageResource(R.drawable.kuaixun_ic_shoucang);
            holder.shoucang_count.setTextColor(Color.parseColor("#999999"));
        } else {
            holder.shoucang_iv.setImageResource(R.drawable.kuaixun_ic_shoucang_s);
            holder.shoucang_count.setTextColor(Color.parseColor("#FF7E00"));
        }

        // The shown share count is the sum of ShareCount and InitCount, e.g. 3 + 10 shows "13"; a
        // sum of 0 or less shows the word label.
        if (info.ShareCount + info.InitCount <= 0) {
            holder.share_tv.setText("分享");
        } else {
            holder.share_tv.setText("" + (info.ShareCount + info.InitCount));
        }
        holder.share_layout.setOnClickListener(new MyOnClickListener1(position, holder.share_layout));

        //点赞
        holder.ding_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item and views change first and the request is queued afterwards: status 2
                // for unlike, 0 for like; the server's reply does not alter the item.
                if (info.UserLikeStatus == 0) {//取消点赞
                    info.UserLikeStatus = -1;
                    holder.ding_iv.setImageResource(R.drawable.kuaixun_btn_ding_n);
                    holder.ding_tv.setTextColor(Color.parseColor("#979797"));
                    // E.g. LikeCount 1 drops to 0 and the label falls back to the word; the clamp
                    // keeps the count from going below 0.
                    info.LikeCount--;
                    if (info.LikeCount <= 0) {
                        info.LikeCount = 0;
                        holder.ding_tv.setText("赞");
                    } else {
                        holder.ding_tv.setText("" + info.LikeCount);
                    }

                    Utils.executeTask(new FastNewsLikeOrDislike(info.FastNewsId, 2));
                } else { //点赞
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

                    // The scale animation plays only on liking, not on unliking.
                    Animation mAnimation = AnimationUtils.loadAnimation(mContext, R.anim.kuaixun_dianzan_scale);
                    holder.ding_iv.startAnimation(mAnimation);

                    Utils.executeTask(new FastNewsLikeOrDislike(info.FastNewsId, 0));
                }

                // Posted on every tap, whether liking or unliking.
                KuaiXunPost.setNewsDetailJson(KuaiXunPost.CreatNewDetailJson(info.TypeId, info.FastNewsId, KuaiXunPost.NEWS_ding));
            }
        });

        //评论
        if (info.ReplyCount > 0) {
            holder.pinglun_layout.setOnClickListener(new MyOnClickListener(position, holder.title, 2));
            holder.pinglun_tv.setText("" + info.ReplyCount);
        } else {
            holder.pinglun_layout.setOnClickListener(new MyOnClickListener(position, holder.title, 1));
            info.ReplyCount = 0;
            holder.pinglun_tv.setText("评论");
        }

        //收藏
        holder.shoucang_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (info.FastNewsSaveId < 0) { //收藏
                    // Set to 1 only as a local "collected" marker so the next tap takes the cancel
                    // branch.
                    info.FastNewsSaveId = 1;
                    info.CollectionCount++;
                    holder.shoucang_iv.setImageResource(R.drawable.kuaixun_ic_shoucang_s);
                    holder.shoucang_count.setTextColor(Color.parseColor("#FF7E00"));
                    holder.shoucang_count.setText(info.CollectionCount + "");
                    holder.shoucang_count.setVisibility(View.VISIBLE);

                    Utils.executeTask(new SaveFastNewsSave(info.FastNewsId));
                    Animation mAnimation = AnimationUtils.loadAnimation(mContext, R.anim.kuaixun_dianzan_scale);
                    holder.shoucang_iv.startAnimation(mAnimation);
                    ToastUtils.showToast(mContext, "收藏成功", Toast.LENGTH_SHORT);
                } else {//取消收藏
                    info.FastNewsSaveId = -1;
                    info.CollectionCount--;
                    holder.shoucang_iv.setImageResource(R.drawable.kuaixun_ic_shoucang);
                    holder.shoucang_count.setTextColor(Color.parseColor("#999999"));
                    // When the count reaches 0 the number is hidden rather than showing "0".
                    if (info.CollectionCount > 0) {
                        holder.shoucang_count.setText(info.CollectionCount + "");
                    } else {
                        holder.shoucang_count.setVisibility(View.GONE);
                    }
                    Utils.executeTask(new DeleteFastNewsSave(info.FastNewsId));
                    ToastUtils.showToast(mContext, "收藏已取消", Toast.LENGTH_SHORT);
                }
            }
        });


        //显示图片
        if (info.PicList != null && info.PicList.size() > 0) {
            // Single picture: Glide first decodes it as a Bitmap at original size to measure it,
            // then sizes one_img and loads the same URL into it.
            if (info.PicList.size() == 1) {
                holder.one_img.setVisibility(View.VISIBLE);
                holder.img_layout.setVisibility(View.GONE);

                RequestOptions mOptions = new RequestOptions().dontAnimate();
                RequestOptions mOptions1 = new RequestOptions().centerCrop().dontAnimate();

                Glide.with(mContext).asBitmap().load(info.PicList.get(0)).apply(mOptions).into(new SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        // The holder may have been rebound to another item while the bitmap
                        // loaded; a mismatched position means the result belongs to an old item
                        // and is dropped.
                        if (holder.getAdapterPosition() != position) {
                            return;
                        }
                        int is_h = resource.getHeight();
                        int is_w = resource.getWidth();
                        //高度大于  268dp
                        if (is_h > Utils.dip2px(mContext, 268f)) {
                            int h = Utils.dip2px(mContext, 268f);
                            ViewGroup.LayoutParams playerLayoutParams = holder.one_img.getLayoutParams();
                            if (is_w > (UiUtil.getScreenWidth() - Utils.dip2px(mContext, 51.7f))) {
                                playerLayoutParams.width = UiUtil.getScreenWidth() - Utils.dip2px(mContext, 51.7f);
                            } else {
                                playerLayoutParams.width = is_w;
                            }
                            playerLayoutParams.height = h;
                            holder.one_img.setLayoutParams(playerLayoutParams);
                            Glide.with(mContext).load(info.PicList.get(0)).apply(mOptions1).into(holder.one_img);
                        } else {
                            // Height is within 268dp; only the width may still need capping.
                            ViewGroup.LayoutParams playerLayoutParams = holder.one_img.getLayoutParams();
                            //宽度大于可用宽度（屏宽减51.7dp）
                            if (is_w > (UiUtil.getScreenWidth() - Utils.dip2px(mContext, 51.7f))) {
                                playerLayoutParams.width = UiUtil.getScreenWidth() - Utils.dip2px(mContext, 51.7f);
                                playerLayoutParams.height = is_h;
                                holder.one_img.setLayoutParams(playerLayoutParams);
                                // Here only the width is capped and the height is the image's
                                // own, so the second load center-crops.
                                Glide.with(mContext).load(info.PicList.get(0)).apply(mOptions1).into(holder.one_img);
                            } else {
                                // Fits both limits, so the view takes the bitmap's pixel size and
                                // the image is loaded without cropping.
                                playerLayoutParams.width = is_w;
                                playerLayoutParams.height = is_h;
                                holder.one_img.setLayoutParams(playerLayoutParams);
                                Glide.with(mContext).load(info.PicList.get(0)).apply(mOptions).into(holder.one_img);
                            }
                        }
                    }
                });


            } else if (info.PicList.size() == 2) {
                // Two pictures: img3 is INVISIBLE rather than GONE, so it keeps its slot in the
                // row's layout.
                holder.one_img.setVisibility(View.GONE);
                holder.img_layout.setVisibility(View.VISIBLE);
                holder.img1.setVisibility(View.VISIBLE);
                holder.img2.setVisibility(View.VISIBLE);
                holder.img3.setVisibility(View.INVISIBLE);
                ExamApplication.imageLoader.displayImage(info.PicList.get(0), holder.img1);
                ExamApplication.imageLoader.displayImage(info.PicList.get(1), holder.img2);
            } else {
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
            holder.one_img.setVisibility(View.GONE);
            holder.img_layout.setVisibility(View.GONE);
        }


        //点击查看大图
        holder.one_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, GalleryActivity.class);
                intent.putExtra("index", 0);
                intent.putStringArrayListExtra("paths", info.PicList);
                intent.putExtra("canDelete", false);
                mContext.startActivity(intent);
                mContext.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);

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
            }
        });


    }

    @Override
    public int getItemCount() {
        // Reads the shared list's size on each call, so changes to it show after the adapter is
        // notified.
        return list.size();
    }

    //判断position是否为每天最早的一个
    public boolean isItemHeader(int position) {
        if (position > list.size() - 1) {
            return false;
        } else if (position == 0) {
            return true;
        } else {
            return !list.get(position - 1).date.equals(list.get(position).date);
        }
    }


    /*该item显示的时间*/
    public String getGroupName(int position) {
        if (position > list.size() - 1) {//防止越界
            return "";
        }
        // Fresh local formatters are created on each call and shadow the fields of the same names.
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String time = "";
        try {
            // CreateTime is expected in the yyyy-MM-dd'T'HH:mm:ss form; any time of day is
            // discarded by reformatting to yyyy-MM-dd.
            time = sdf.format(sdf2.parse(list.get(position).CreateTime));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String time1 = sdf.format(new Date());
        long interval = 0;
        long interval1 = 0;
        try {
            interval1 = sdf.parse(time).getTime();
            interval = sdf.parse(time1).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (position > list.size() - 1) {//防止越界
            return "";
        }
        // The label text is the item's own date field; only the prefix is derived from CreateTime.
        String time2 = list.get(position).date;
        if (interval1 == interval) {
            time2 = "今天 " + time2;
        } else if ((interval - interval1) == 86400000) {
            time2 = "昨天 " + time2;
        } else if ((interval - interval1) == 2 * 86400000) {
            time2 = "前天 " + time2;
        }

        return time2;
    }

    /**
     * Receives share taps; rela is the share layout the tap came from.
     */
    public interface OnItemClickListener1 {
        void onItemClick(View view, int position, View rela);
    }

    /**
     * Looks up every child view once per inflated item so binding only sets values and listeners.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView time;
        TextView title;
        TextView content;
        View logo;
        View logo1;
        TextView see_orign;

        //顶：
        LinearLayout ding_layout;
        ImageView ding_iv;
        TextView ding_tv;

        //评论：
        LinearLayout pinglun_layout;
        ImageView pinglun_iv;
        TextView pinglun_tv;

        //收藏：
        LinearLayout shoucang_layout;
        ImageView shoucang_iv;
        TextView shoucang_tv;
        TextView shoucang_count;

        //分享：
        LinearLayout share_layout;
        TextView share_tv;

        ImageView one_img;
        LinearLayout img_layout;
        ImageView img1;
        ImageView img2;
        ImageView img3;

        ViewHolder(View view) {
            super(view);
            time = (TextView) view.findViewById(R.id.time);
            title = (TextView) view.findViewById(R.id.title);
            content = (TextView) view.findViewById(R.id.content);
            logo = view.findViewById(R.id.logo);
            logo1 = view.findViewById(R.id.logo1);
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
     * number is 1 for a title tap and 2 for a comment-area tap on an item that has replies.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position, View v, int number);
    }

    //点击事件
    private class MyOnClickListener implements View.OnClickListener {
        /**
         * Fixed at bind time; the listener is replaced on each rebind, so it matches the position
         * the holder was last bound to.
         */
        private int position;
        /**
         * Holds the title view, also for comment-area taps, not the whole item view.
         */
        private View itemView;
        private int type; //1-标题 2-评论

        public MyOnClickListener(int position, View itemView, int type) {
            this.position = position;
            this.itemView = itemView;
            this.type = type;
        }

        @Override
        public void onClick(View v) {
            // v is the tapped view and itemView the title, so a comment tap passes the comment
            // layout and the title together.
            onItemClickListener.onItemClick(v, position, itemView, type);
        }
    }

    //点击事件
    private class MyOnClickListener1 implements View.OnClickListener {
        private int position;
        private View itemView;

        public MyOnClickListener1(int position, View itemView) {
            this.position = position;
            this.itemView = itemView;
        }

        @Override
        public void onClick(View v) {
            // Passes the tapped view and the share layout, which here are the same view.
            onItemClickListener1.onItemClick(v, position, itemView);
        }
    }

    /**
     * Sends one like or unlike for a news item; status 0 likes and 2 cancels, as chosen by the
     * like click.
     */
    private class FastNewsLikeOrDislike implements Runnable {
        private int fastnewsid;
        private int status;//0点赞，2：取消点赞

        FastNewsLikeOrDislike(int id, int status) {
            this.fastnewsid = id;
            this.status = status;
        }

        @Override
        public void run() {
            try {
                // The URL string resource takes the id and status as format arguments, both passed
                // as strings.
                String url1 = mContext.getString(R.string.url_FastNewsLikeOrDislike, "" + fastnewsid, "" + status);
                String content1 = new HttpDownload(url1).getContent();
                JSONObject jsonObject = new JSONObject(content1);
                // The "S" value is read but not used; any network or JSON failure is caught and
                // only printed.
                jsonObject.optInt("S");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends a collect request for one news item; queued by the collect click after the views
     * already show the item as collected.
     */
    private class SaveFastNewsSave implements Runnable {
        private int fastnewsid;

        SaveFastNewsSave(int id) {
            this.fastnewsid = id;
        }

        @Override
        public void run() {
            try {
                // The URL string resource takes the news id as its only format argument.
                String url1 = mContext.getString(R.string.url_SaveFastNewsSave, "" + fastnewsid);
                String content1 = new HttpDownload(url1).getContent();
                JSONObject jsonObject = new JSONObject(content1);
                jsonObject.optInt("S");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends the cancel-collect request; queued after the views already show the item as not
     * collected.
     */
    private class DeleteFastNewsSave implements Runnable {
        private int fastnewsid;

        DeleteFastNewsSave(int id) {
            this.fastnewsid = id;
        }

        @Override
        public void run() {
            try {
                String url1 = mContext.getString(R.string.url_DeleteFastNewsSave, "" + fastnewsid);
                String content1 = new HttpDownload(url1).getContent();
                JSONObject jsonObject = new JSONObject(content1);
                // As with the other requests, the reply's "S" value is read and discarded, and
                // failures are only printed.
                jsonObject.optInt("S");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
