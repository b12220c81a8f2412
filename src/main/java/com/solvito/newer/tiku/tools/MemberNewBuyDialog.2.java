package com.solvito.newer.tiku.tools;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.VipNewInfo;
import com.solvito.newer.tiku.bean.VipPriceInfo;
import com.solvito.newer.tiku.test_fragment.VipPriceFragment;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.wantiku.R;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * Membership purchase dialog that shows one price page per level in a ViewPager. A tab row above
 * it is keyed by level ids 1, 2, 4 and 8.
 */
public class MemberNewBuyDialog extends DialogFragment implements View.OnClickListener {
  private LinearLayout vip_lijian_layout4;
  private TextView vip_lijian_tv4;
  private Dialog dialog;
  private Activity mContext;
  private TextView vip_lijian_tv_bottom;
  private TextView nav_title1;
  private TextView nav_title2;
  private TextView nav_title3;
  private TextView nav_title4;

  private RelativeLayout member1;
  private RelativeLayout member2;
  private RelativeLayout member3;
  private RelativeLayout member4;
  private TextView nav_title_logo1;
  private TextView nav_title_logo2;
  private TextView nav_title_logo3;
  private TextView nav_title_logo4;
  private ImageView nav_title_logo1_im;
  private ImageView nav_title_logo2_im;
  private ImageView nav_title_logo3_im;
  private ImageView nav_title_logo4_im;
  private View line1;
  private View line2;
  private View line3;
  private View line4;
  private LinearLayout upgrade_layout;
  private TextView upgrade_tv;
  private LinearLayout yhq_layout;
  private ImageView yhq_duihao;
  private TextView yhq_info;
  private TextView yhq_time;
  private RelativeLayout yuanbao_layout;
  private ImageView yuanbao_duihao;
  private TextView yuanbao;
  private TextView jian_jiangjin;
  private TextView buy_text;
  private ViewPager mViewPager;
  private MyPagerAdapter mMyPagerAdapter;
  private VipPriceFragment fragment1;
  private VipPriceFragment fragment2;
  private VipPriceFragment fragment3;
  private VipPriceFragment fragment4;

  private LinearLayout xieyi_layout;
  private ImageView xieyi_iv_btn;
  private TextView xieyi_tv_btn;
  private TextView xieyi;
  private Timer mTimer;
  private Timer mTimer4;
  private MyDialog mMyDialog;

  private void setViewPager(int id) {
    // If no entry has this level id, the pager falls back to page 0.
    int index = 0;
    for (int i = 0; i < mVipNewInfoLists.size(); i++) {
      if (mVipNewInfoLists.get(i).getLevelId() == id) {
        index = i;
        break;
      }
    }
    mViewPager.setCurrentItem(index);
  }

  /**
   * This maps level ids to tab slots: 1 to member1, 2 to member2, 4 to member3 and 8 to member4.
   * It only ever sets views VISIBLE and never hides them. Level 8 is shown only when
   * isVipWanNengShow is set, and its badge is handled in initView.
   */
  private void setNavLayout() {
    for (int i = 0; i < mVipNewInfoLists.size(); i++) {
      VipNewInfo vipNewInfo = mVipNewInfoLists.get(i);
      if (vipNewInfo.getLevelId() == 1) {
        member1.setVisibility(View.VISIBLE);
        if (vipNewInfo.getIsRecommend()) {
          nav_title_logo1.setVisibility(View.VISIBLE);
        }
      } else if (vipNewInfo.getLevelId() == 2) {
        member2.setVisibility(View.VISIBLE);
        if (vipNewInfo.getIsRecommend()) {
          nav_title_logo2.setVisibility(View.VISIBLE);
        }
      } else if (vipNewInfo.getLevelId() == 4) {
        member3.setVisibility(View.VISIBLE);
        if (vipNewInfo.getIsRecommend()) {
          nav_title_logo3.setVisibility(View.VISIBLE);
        }
      } else if (ExamApplication.isVipWanNengShow && vipNewInfo.getLevelId() == 8) {
        member4.setVisibility(View.VISIBLE);
      }
    }
  }


  private ArrayList<Fragment> list = null;
  /**
   * This holds a level id (1, 2, 4 or 8), not a pager index. It defaults to 1 and is replaced with
   * the selected page's level on every page change.
   */
  private int currentPosition = 1;
  /**
   * These hold the chosen price option for each level: _1 for level 1, _2 for level 2, _3 for
   * level 4 and _4 for level 8.
   */
  private int current1_price_p = 0;
  private int current2_price_p = 0;
  private int current3_price_p = 0;
  private int current4_price_p = 0;
  private List<VipPriceInfo> mPriceInfoList = new ArrayList<>();
  private boolean isActivityS = false;
  private long countdown4 = 0L;
  private List<VipNewInfo> mVipNewInfoLists;

  /**
   * Binds the views, starts the countdown timers, builds one VipPriceFragment per price entry,
   * positions the pager on currentPosition and then requests coupons. mPriceInfoList and
   * mVipNewInfoLists must be set before this runs.
   */
  private void initView(View v) {
    this.mMyDialog = new MyDialog(mContext, R.style.dialog, true);
    vip_lijian_tv_bottom = (TextView) v.findViewById(R.id.vip_lijian_tv_bottom);
    // The bottom countdown shows only when IsOldPeople is false and a limit countdown remains. The
    // null check keeps a second timer from being created.
    if (!ExamApplication.IsOldPeople) {
      if (ExamApplication.VipPrivilege.getLimitCountDown() > 0) {
        if (mTimer == null) {
          this.mTimer = createNewTimer();
        }
        vip_lijian_tv_bottom.setVisibility(View.VISIBLE);
      } else {
        vip_lijian_tv_bottom.setVisibility(View.GONE);
      }
    } else {
      vip_lijian_tv_bottom.setVisibility(View.GONE);
    }
    vip_lijian_layout4 = (LinearLayout) v.findViewById(R.id.vip_lijian_layout4);
    vip_lijian_tv4 = (TextView) v.findViewById(R.id.vip_lijian_tv4);


    member1 = (RelativeLayout) v.findViewById(R.id.member1);
    member2 = (RelativeLayout) v.findViewById(R.id.member2);
    member3 = (RelativeLayout) v.findViewById(R.id.member3);
    member4 = (RelativeLayout) v.findViewById(R.id.member4); // 万能会员
    member1.setOnClickListener(this);
    member2.setOnClickListener(this);
    member3.setOnClickListener(this);
    member4.setOnClickListener(this);

    nav_title1 = (TextView) v.findViewById(R.id.nav_title1);
    nav_title2 = (TextView) v.findViewById(R.id.nav_title2);
    nav_title3 = (TextView) v.findViewById(R.id.nav_title3);
    nav_title4 = (TextView) v.findViewById(R.id.nav_title4);
    nav_title_logo1 = (TextView) v.findViewById(R.id.nav_title_logo1);
    nav_title_logo2 = (TextView) v.findViewById(R.id.nav_title_logo2);
    nav_title_logo3 = (TextView) v.findViewById(R.id.nav_title_logo3);
    nav_title_logo4 = (TextView) v.findViewById(R.id.nav_title_logo4);
    line1 = (View) v.findViewById(R.id.line1);
    line2 = (View) v.findViewById(R.id.line2);
    line3 = (View) v.findViewById(R.id.line3);
    line4 = (View) v.findViewById(R.id.line4);
    nav_title_logo1_im = (ImageView) v.findViewById(R.id.nav_title_logo1_im);
    nav_title_logo2_im = (ImageView) v.findViewById(R.id.nav_title_logo2_im);
    nav_title_logo3_im = (ImageView) v.findViewById(R.id.nav_title_logo3_im);
    nav_title_logo4_im = (ImageView) v.findViewById(R.id.nav_title_logo4_im);

    upgrade_layout = (LinearLayout) v.findViewById(R.id.upgrade_layout);
    upgrade_layout.setOnClickListener(this);
    upgrade_tv = (TextView) v.findViewById(R.id.upgrade_tv);
    yhq_layout = (LinearLayout) v.findViewById(R.id.yhq_layout);
    yhq_duihao = (ImageView) v.findViewById(R.id.yhq_duihao);
    yhq_layout.setOnClickListener(this);
    yhq_info = (TextView) v.findViewById(R.id.yhq_info);
    yhq_time = (TextView) v.findViewById(R.id.yhq_time);
    yuanbao_layout = (RelativeLayout) v.findViewById(R.id.yuanbao_layout);
    yuanbao_duihao = (ImageView) v.findViewById(R.id.yuanbao_duihao);
    yuanbao_duihao.setOnClickListener(this);
    yuanbao = (TextView) v.findViewById(R.id.yuanbao);
    yuanbao.setOnClickListener(this);
    jian_jiangjin = (TextView) v.findViewById(R.id.jian_jiangjin);
    buy_text = (TextView) v.findViewById(R.id.buy_text);
    buy_text.setOnClickListener(this);
    mViewPager = (ViewPager) v.findViewById(R.id.price_view_pager);
    list = new ArrayList<>();

    xieyi_layout = (LinearLayout) v.findViewById(R.id.xieyi_layout);
    xieyi_iv_btn = (ImageView) v.findViewById(R.id.xieyi_iv_btn);
    xieyi_tv_btn = (TextView) v.findViewById(R.id.xieyi_tv_btn);
    xieyi = (TextView) v.findViewById(R.id.xieyi);
    xieyi.setOnClickListener(this);
    xieyi_iv_btn.setOnClickListener(this);
    xieyi_tv_btn.setOnClickListener(this);
    xieyi_layout.setOnClickListener(this);
    // Only one to four price entries build pages. Any other count, including zero, leaves list
    // empty, so the pager has no pages.
    if (mPriceInfoList.size() == 1) {
      fragment1 = new VipPriceFragment(mPriceInfoList.get(0), new VipPriceFragment.Listener() {
        @Override
        public void refresh(int position) {
          switch (currentPosition) {
            case 1:
              current1_price_p = position;
              break;
            case 2:
              current2_price_p = position;
              break;
            case 4:
              current3_price_p = position;
              break;
            case 8:
              current4_price_p = position;
              break;
          }
          setPricePanel(currentPosition);
        }
      });
      list.add(fragment1);
    } else if (mPriceInfoList.size() == 2) {
      fragment1 = new VipPriceFragment(mPriceInfoList.get(0), new VipPriceFragment.Listener() {
        @Override
        public void refresh(int position) {
          switch (currentPosition) {
            case 1:
              current1_price_p = position;
              break;
            case 2:
              current2_price_p = position;
              break;
            case 4:
              current3_price_p = position;
              break;
            case 8:
              current4_price_p = position;
              break;
          }
          setPricePanel(currentPosition);
        }
      });

      fragment2 = new VipPriceFragment(mPriceInfoList.get(1), new VipPriceFragment.Listener() {
        @Override
        public void refresh(int position) {
          switch (currentPosition) {
            case 1:
              current1_price_p = position;
              break;
            case 2:
              current2_price_p = position;
              break;
            case 4:
              current3_price_p = position;
              break;
            case 8:
              current4_price_p = position;
              break;
          }
          setPricePanel(currentPosition);
        }
      });
      list.add(fragment1);
      list.add(fragment2);
    } else if (mPriceInfoList.size() == 3) {
      fragment1 = new VipPriceFragment(mPriceInfoList.get(0), new VipPriceFragment.Listener() {
        @Override
        public void refresh(int position) {
          switch (currentPosition) {
            case 1:
              current1_price_p = position;
              break;
            case 2:
              current2_price_p = position;
              break;
            case 4:
              current3_price_p = position;
              break;
            case 8:
              current4_price_p = position;
              break;
          }
          setPricePanel(currentPosition);
        }
      });

      fragment2 = new VipPriceFragment(mPriceInfoList.get(1), new VipPriceFragment.Listener() {
        @Override
        public void refresh(int position) {
          switch (currentPosition) {
            case 1:
              current1_price_p = position;
              break;
            case 2:
              current2_price_p = position;
              break;
            case 4:
              current3_price_p = position;
              break;
            case 8:
              current4_price_p = position;
              break;
          }
          setPricePanel(currentPosition);
        }
      });

      fragment3 = new VipPriceFragment(mPriceInfoList.get(2), new VipPriceFragment.Listener() {
        @Override
        public void refresh(int position) {
          switch (currentPosition) {
            case 1:
              current1_price_p = position;
              break;
            case 2:
              current2_price_p = position;
              break;
            case 4:
              current3_price_p = position;
              break;
            case 8:
              current4_price_p = position;
              break;
          }
          setPricePanel(currentPosition);
        }
      });
      list.add(fragment1);
      list.add(fragment2);
      list.add(fragment3);
    } else if (mPriceInfoList.size() == 4) {
      fragment1 = new VipPriceFragment(mPriceInfoList.get(0), new VipPriceFragment.Listener() {
        @Override
        public void refresh(int position) {
          switch (currentPosition) {
            case 1:
              current1_price_p = position;
              break;
            case 2:
              current2_price_p = position;
              break;
            case 4:
              current3_price_p = position;
              break;
            case 8:
              current4_price_p = position;
              break;
          }
          setPricePanel(currentPosition);
        }
      });

      fragment2 = new VipPriceFragment(mPriceInfoList.get(1), new VipPriceFragment.Listener() {
        @Override
        public void refresh(int position) {
          switch (currentPosition) {
            case 1:
              current1_price_p = position;
              break;
            case 2:
              current2_price_p = position;
              break;
            case 4:
              current3_price_p = position;
              break;
            case 8:
              current4_price_p = position;
              break;
          }
          setPricePanel(currentPosition);
        }
      });

      fragment3 = new VipPriceFragment(mPriceInfoList.get(2), new VipPriceFragment.Listener() {
        @Override
        public void refresh(int position) {
          switch (currentPosition) {
            case 1:
              current1_price_p = position;
              break;
            case 2:
              current2_price_p = position;
              break;
            case 4:
              current3_price_p = position;
              break;
            case 8:
              current4_price_p = position;
              break;
          }
          setPricePanel(currentPosition);
        }
      });

      fragment4 = new VipPriceFragment(mPriceInfoList.get(3), new VipPriceFragment.Listener() {
        @Override
        public void refresh(int position) {
          switch (currentPosition) {
            case 1:
              current1_price_p = position;
              break;
            case 2:
              current2_price_p = position;
              break;
            case 4:
              current3_price_p = position;
              break;
            case 8:
              current4_price_p = position;
              break;
          }
          setPricePanel(currentPosition);
        }
      });
      list.add(fragment1);
      list.add(fragment2);
      list.add(fragment3);
        // The level 8 page is added only when this flag is set. With four entries and the flag
        // off, the pager shows three pages.
        if (ExamApplication.isVipWanNengShow) {
          list.add(fragment4);
          if (isActivityS) {
            // The level 8 countdown timer starts only for this activity case and only while time
            // remains.
            if (countdown4 > 0) { // 有时间展示
              this.mTimer4 = createNewTimer4();
            }
            // A literal "null" string counts as no tag, the same as an empty one. The animated
            // image is then shown instead of the tag text.
            if (!TextUtils.isEmpty(mPriceInfoList.get(3).Tag) && !"null".equals(mPriceInfoList.get(3).Tag)) {
              nav_title_logo4.setVisibility(View.VISIBLE);
              nav_title_logo4.setText(mPriceInfoList.get(3).Tag);
              nav_title_logo4_im.setVisibility(View.GONE);
            } else {
              nav_title_logo4.setVisibility(View.GONE);
              nav_title_logo4_im.setVisibility(View.VISIBLE);
              // start动画
              AnimationDrawable anim = (AnimationDrawable) nav_title_logo4_im.getDrawable();
              anim.start();
            }
          } else {
            nav_title_logo4.setVisibility(View.GONE);
            nav_title_logo4_im.setVisibility(View.VISIBLE);
            // start动画
            AnimationDrawable anim = (AnimationDrawable) nav_title_logo4_im.getDrawable();
            anim.start();
          }
      }
    }
    mMyPagerAdapter = new MyPagerAdapter(getChildFragmentManager());
    mViewPager.setAdapter(mMyPagerAdapter);

    // If no price entry matches currentPosition, the pager opens on page 0.
    int tempCurrentPosition = 0;
    for (int i = 0; i < mPriceInfoList.size(); i++) {
      if (mPriceInfoList.get(i).VipLevel == this.currentPosition) {
        tempCurrentPosition = i;
        break;
      }
    }
    // A limit of 3 keeps up to three pages on each side, so with at most four pages every fragment
    // stays attached.
    mViewPager.setOffscreenPageLimit(3);
    // The listener is registered before setCurrentItem so that the initial jump below can update
    // currentPosition and the tabs.
    mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int i, float v, int i1) {
      }

      @Override
      public void onPageSelected(int position) {
        // The pager position must index mVipNewInfoLists and mPriceInfoList in the same order,
        // because the pages are built from mPriceInfoList but the level is read from
        // mVipNewInfoLists.
        currentPosition = mVipNewInfoLists.get(position).getLevelId();
        setCurrentPosition(currentPosition);
        // On the level 8 page, the recommend badges of the other three tabs are hidden. On any
        // other page, setNavLayout shows them again.
        if (currentPosition == 8) {
          nav_title_logo1.setVisibility(View.GONE);
          nav_title_logo2.setVisibility(View.GONE);
          nav_title_logo3.setVisibility(View.GONE);
        } else {
          setNavLayout();
        }
      }

      @Override
      public void onPageScrollStateChanged(int i) {

      }
    });
    mViewPager.setCurrentItem(tempCurrentPosition);

    // This runs after the pager has been positioned, so the badges hidden for a level 8 start are
    // shown again here.
    setNavLayout();

    // 获取会员优惠券
    Utils.executeTask(new GetUserVipCoupon());
  }

  /**
   * Tab styling and the price panel are always updated together for the same level id.
   */
  private void setCurrentPosition(int currentPosition) {
    setNav(currentPosition);
    setPricePanel(currentPosition);
  }

  private void setNav(int currentPosition) {
    // The selected tab gets dark text #333333 and its underline. The others get grey #BBBBBB. An
    // unknown level leaves the tabs unchanged.
    switch (currentPosition) {
      case 1:
        nav_title1.setTextColor(Color.parseColor("#333333"));
        nav_title2.setTextColor(Color.parseColor("#BBBBBB"));
        nav_title3.setTextColor(Color.parseColor("#BBBBBB"));
        nav_title4.setTextColor(Color.parseColor("#BBBBBB"));
        line1.setVisibility(View.VISIBLE);
        line2.setVisibility(View.GONE);
        line3.setVisibility(View.GONE);
        line4.setVisibility(View.GONE);
        break;
      case 2:
        nav_title1.setTextColor(Color.parseColor("#BBBBBB"));
        nav_title2.setTextColor(Color.parseColor("#333333"));
        nav_title3.setTextColor(Color.parseColor("#BBBBBB"));
        nav_title4.setTextColor(Color.parseColor("#BBBBBB"));
        line1.setVisibility(View.GONE);
        line2.setVisibility(View.VISIBLE);
        line3.setVisibility(View.GONE);
        line4.setVisibility(View.GONE);
        break;
      case 4:
        nav_title1.setTextColor(Color.parseColor("#BBBBBB"));
        nav_title2.setTextColor(Color.parseColor("#BBBBBB"));
        nav_title3.setTextColor(Color.parseColor("#333333"));
        nav_title4.setTextColor(Color.parseColor("#BBBBBB"));
        line1.setVisibility(View.GONE);
        line2.setVisibility(View.GONE);
        line3.setVisibility(View.VISIBLE);
        line4.setVisibility(View.GONE);
        break;
      case 8:
        nav_title1.setTextColor(Color.parseColor("#BBBBBB"));
        nav_title2.setTextColor(Color.parseColor("#BBBBBB"));
        nav_title3.setTextColor(Color.parseColor("#BBBBBB"));
        nav_title4.setTextColor(Color.parseColor("#333333"));
        line1.setVisibility(View.GONE);
        line2.setVisibility(View.GONE);
        line3.setVisibility(View.GONE);
        line4.setVisibility(View.VISIBLE);
        break;
    }
  }


  public class MyPagerAdapter extends FragmentPagerAdapter {

    public MyPagerAdapter(FragmentManager fm) {
      super(fm);
    }

    /**
     * This returns the fragments built in initView rather than creating new ones. list must be
     * filled before the adapter is set.
     */
    @Override
    public Fragment getItem(int position) {
      return list.get(position);
    }

    @Override
    public int getCount() {
      return list.size();
    }
  }

  public interface Listener {
    void success();
  }

}
