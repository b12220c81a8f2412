/*
 * Builds the pages of a ViewPager banner from a list of menu entries, dropping the first four
 * entries and splitting the rest into pages that each hold a GridView of icons. The constructor
 * and setList store the trimmed list, getCount turns its size into a page count, and
 * instantiateItem cuts the same slice for a position and binds it through an inner BaseAdapter.
 * Labels, icons and promotion badges come from BitmapManager and ExamApplication state at bind
 * time, and a tap on a cell is passed to BitmapManager.onItemClick. Because getItemPosition
 * returns POSITION_NONE, each notifyDataSetChanged makes the pager rebuild its pages from the
 * current list.
 */
package com.solvito.newer.tiku.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.tools.BitmapManager;
import com.solvito.tiku.info.SlidingMenuContentInfo;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

public class BannerAdapterNew extends PagerAdapter {
    /**
     * Entries after the first four of the given list; set by the constructor and setList, and
     * empty when the list had four or fewer items.
     */
    private List<SlidingMenuContentInfo> listMockInfoListCache;
    private LayoutInflater inflater;//加载布局

    /**
     * 关联Activity
     */
    private Activity context;
    private int mChildCount = 0;
    public BannerAdapterNew(LayoutInflater inflater, Activity context, List<SlidingMenuContentInfo> items) {
        this.inflater = inflater;
        this.context = context;
        // Only entries from index 4 on are paged, so four or fewer items give no pages; for 10
        // items indices 4 to 9 are kept, six entries.
        if (items.size()>4){
            this.listMockInfoListCache = items.subList(4, items.size());
        }else {
            listMockInfoListCache = new ArrayList<>();
        }
    }


    @Override
    public int getCount() {
        if (listMockInfoListCache == null) {
            return 0;
        }
        // Page size is eight once at least eight entries remain, otherwise four, and the count is
        // the size divided by that page size rounded up. Example: 6 entries give 6/4 = 1 remainder
        // 2, so 2 pages; 17 entries give 17/8 = 2 remainder 1, so 3 pages; 0 entries give 0 pages.
        if (listMockInfoListCache.size() >= 8) {
            if (listMockInfoListCache.size() % 8 == 0) {
                return listMockInfoListCache.size() / 8;
            } else {
                return (listMockInfoListCache.size() / 8) + 1;
            }
        } else {
            if (listMockInfoListCache.size() % 4 == 0) {
                return listMockInfoListCache.size() / 4;
            } else {
                return (listMockInfoListCache.size() / 4) + 1;
            }
        }
    }

    /**
     * Applies the same skip-four rule as the constructor and then notifies the pager; the list
     * must not be null, as size is read at once.
     */
    public void setList(List<SlidingMenuContentInfo> list) {
        if (list.size()>4){
            this.listMockInfoListCache = list.subList(4, list.size());
            notifyDataSetChanged();
        }else {
            listMockInfoListCache = new ArrayList<>();
            notifyDataSetChanged();
        }
    }


    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated without a parent; container.addView below attaches it at full width and height.
        View view = inflater.inflate(R.layout.new_item_banner_new, null);

        List<SlidingMenuContentInfo> items;//每一个gridView的item集合
        // Must follow the same page-size rule as getCount so each position maps to a slice inside
        // the list; Math.min cuts the last page short. Example: 6 entries at position 1 give
        // subList(4, 6), two cells.
        if (listMockInfoListCache.size() >= 8) {
            items = listMockInfoListCache.subList(position * 8, Math.min((position * 8 + 8), listMockInfoListCache.size()));
        } else {
            items = listMockInfoListCache.subList(position * 4, Math.min((position * 4 + 4), listMockInfoListCache.size()));
        }
        GridView gridView = view.findViewById(R.id.gridView);
        // Cell adapter over this page's slice; getItem and getItemId both return the position, and
        // the click listener reads the entry from items directly.
        gridView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return items.size();
            }

            @Override
            public Object getItem(int position) {
                return position;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                SlidingMenuContentInfo data = items.get(position);
                ViewHolder holder;
                // A recycled cell reuses the ViewHolder stored in its tag, so views are inflated
                // and looked up only on first use.
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.new_banner_item_grid,null);
                    holder = new ViewHolder();
                    holder.mIvPic = convertView.findViewById(R.id.comm_iv);
                    holder.re_View = convertView.findViewById(R.id.re_View);
                    holder.mTvName = convertView.findViewById(R.id.comm_name);
                    holder.new_sales_promotion_icon = convertView.findViewById(R.id.new_sales_promotion_icon);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                // The label defaults to the entry name; type 1600 takes ExamApplication.mIconName
                // instead, and type 160 shows the first fixed label only when VipPrivilege is
                // present, has a subject config, a level above zero and zero or more remaining
                // days, else the second.
                holder.mTvName.setText(data.getName());
                if(data.getType() == 1600){
                    holder.mTvName.setText(ExamApplication.mIconName);
                }
                if(data.getType() == 160){
                    if (ExamApplication.VipPrivilege!=null&&ExamApplication.VipPrivilege.getHasSubjectConfig() && ExamApplication.VipPrivilege.getUserVipLevel() > 0&& ExamApplication.VipPrivilege.getRemainDays() >= 0) {
                        holder.mTvName.setText("我的会员");
                    } else {
                        holder.mTvName.setText("会员中心");
                    }
                }
                int iconResID = BitmapManager.getInstance().getBannerDownIcon(data.getType());
                // Disk caching is turned off for every icon load in this cell.
                RequestOptions options = new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.NONE);
                // Types flagged as GIF load as animated; otherwise three names get their own
                // drawables and all others use the resource BitmapManager returns for the type.
                if (BitmapManager.getInstance().getBannerIsGif(data.getType()))
                    Glide.with(context).asGif().apply(options).load(iconResID).into(holder.mIvPic);
                else {
                    switch (data.getName()){
                        case "必刷200题":
                            Glide.with(context).load(R.drawable.g_home_tongguan_200_down).apply(options).into(holder.mIvPic);
                            break;
                        case "必刷500题":
                            Glide.with(context).load(R.drawable.g_home_tongguan_500_down).apply(options).into(holder.mIvPic);
                            break;
                        case "必刷1000题":
                            Glide.with(context).load(R.drawable.g_home_tongguan_1000_down).apply(options).into(holder.mIvPic);
                            break;
                        default:
                            Glide.with(context).load(iconResID).apply(options).into(holder.mIvPic);
                    }
                    }
                // A non-empty exam icon URL is also displayed in the same ImageView through
                // ExamApplication.imageLoader, started after the Glide request.
                if (!"".equals(data.getExamIconUrl())) {
                    ExamApplication.imageLoader.displayImage(data.getExamIconUrl(), holder.mIvPic);
                }
                BitmapManager.getInstance().setNewBannerLabel(context, data, holder.new_sales_promotion_icon);
                return convertView;
            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Passes the entry and the tapped cell's badge view to BitmapManager, then records
                // the click with the analytics helper.
                SlidingMenuContentInfo data = items.get(position);
                View iconLogo = view.findViewById(R.id.new_sales_promotion_icon);
                BitmapManager.getInstance().onItemClick(context, data, iconLogo);
                SensorsDataAutoTrackHelper.trackListView(parent,view,position);
            }
        });

        container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * POSITION_NONE tells the ViewPager that no existing page is still valid, so after setList
     * every page is destroyed and instantiated again with fresh slices.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public void notifyDataSetChanged() {
        mChildCount = getCount();
        super.notifyDataSetChanged();
    }

    @Override
    public void destroyItem(View arg0, int arg1, Object arg2) {
        super.destroyItem(arg0, arg1, arg2);
    }

    class ViewHolder {
        ImageView mIvPic;
        TextView mTvName;
        RelativeLayout re_View;
        ImageView new_sales_promotion_icon;
    }

}
