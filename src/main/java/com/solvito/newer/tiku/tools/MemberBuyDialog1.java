/*
 * Shows a bottom-sheet purchase screen for membership plans. The plans and the balance come from
 * the launching Intent. The user picks a plan, can choose to apply the balance, and confirms. The
 * screen then asks the server for an order and moves on to a result screen or a payment screen.
 * The item-click and balance-toggle handlers update the shared fields mPosition, ischoice and
 * Deduct. setMoney derives Deduct and setBottom turns it into the button text. createForm sends
 * the selected PriceType and Deduct from a background task and posts UI work back with
 * runOnUiThread.
 */
package com.solvito.newer.tiku.tools;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.colorUi.widget.ColorImageView;
import com.solvito.newer.tiku.test_activity.SecurePayChoice4Activity;
import com.solvito.newer.tiku.test_activity.SecurePayResultActivity;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.ListInfo;
import com.solvito.tiku.util.HttpUtil;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class MemberBuyDialog1 extends BaseActivity implements View.OnClickListener {

  private RelativeLayout ContentLayout;
  /**
   * Comes straight from the "PriceInfos" extra and must be non-empty, because setMoney reads
   * mList.get(mPosition) during initView.
   */
  private List<ListInfo> mList;
  private ListAdapter mAdapter;
  private ListView mListview;
  /**
   * Index of the selected plan; it starts at 0, so the first plan is priced before any click.
   */
  private int mPosition = 0;
  private RelativeLayout dialog1;
  private LinearLayout ll_elsemoney;
  private TextView bottom_buy;
  /**
   * Whether the balance should be applied; the balance row and its checkbox image flip it.
   */
  private boolean ischoice = true;
  private ColorImageView iv_elsemoney;
  private int source = 0;
  /**
   * Amount of balance applied to the selected plan; it is also sent to the server as the Deduct
   * order parameter.
   */
  private double Deduct = 0;
  protected double zhifumoney;
  protected String ordername;
  protected String time;
  protected String duration;
  private TextView yuanbao;
  /**
   * Balance read from the "elseMoney" extra; initView forces values below 0.0001 to exactly 0.
   */
  public double elseMoney = 0;
  private TextView jian_jiangjin;
  private MyDialog mMyDialog;
  /**
   * Every amount shown on this screen goes through this pattern, so it always has two decimals,
   * e.g. 12.5 shows as "12.50".
   */
  private DecimalFormat dft = new DecimalFormat("0.00");

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    setTag(7);
    super.onCreate(savedInstanceState);
    setContentLayout(R.layout.view_member_buy_dialog);
    hideTitleView();
    setLinearContentBg(R.color.xn_black_half);

    elseMoney = getIntent().getDoubleExtra("elseMoney", 0);
    source = getIntent().getIntExtra("source", 0);
    // The extra must hold an ArrayList, or this cast throws.
    mList = (ArrayList<ListInfo>) getIntent().getSerializableExtra("PriceInfos");
    initView();
  }

  private void initView() {
    dialog1 = (RelativeLayout) findViewById(R.id.dialog);
    Animation myAnimation = AnimationUtils.loadAnimation(this, R.anim.push_bottom_in);
    dialog1.startAnimation(myAnimation);
    yuanbao = (TextView) findViewById(R.id.yuanbao);
    jian_jiangjin = (TextView) findViewById(R.id.jian_jiangjin);
    ll_elsemoney = (LinearLayout) findViewById(R.id.ll_elsemoney);
    ll_elsemoney.setOnClickListener(this);
    iv_elsemoney = (ColorImageView) findViewById(R.id.iv_elsemoney);
    iv_elsemoney.setOnClickListener(this);

    // 支付
    bottom_buy = (TextView) findViewById(R.id.bottom_buy);
    bottom_buy.setOnClickListener(this);
    // The 0.0001 threshold treats tiny positive balances as none, hides the row and zeroes the
    // value, so later exact != 0 checks work.
    if (elseMoney < 0.0001) {
      ll_elsemoney.setVisibility(View.GONE);
      elseMoney = 0;

    } else {
      ll_elsemoney.setVisibility(View.VISIBLE);
      yuanbao.setText("元宝" + dft.format(elseMoney));

    }
    // Must run after bottom_buy and jian_jiangjin are bound, since setMoney and setBottom write to
    // both.
    setMoney();
    ContentLayout = (RelativeLayout) findViewById(R.id.ContentLayout);
    ContentLayout.setOnClickListener(this);
    mListview = (ListView) findViewById(R.id.listview);
    mMyDialog = new MyDialog(this, R.style.dialog, true);

    mAdapter = new ListAdapter();
    mListview.setAdapter(mAdapter);
    mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clicking the plan that is already selected skips the flag swap and the repricing, but
        // the click is still tracked.
        if (mPosition != position) {
          mList.get(mPosition).isSelect = false;
          mList.get(position).isSelect = true;
          mPosition = position;
          mAdapter.notifyDataSetChanged();
          // With no balance the deduction stays 0 and only the bottom text is refreshed. This
          // covers the case where the balance row is hidden.
          if (elseMoney != 0) {
            setMoney();
          } else {
            setBottom();
          }
        }
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
      }
    });

  }

  /**
   * Sets Deduct to the smaller of the plan's effective price and the balance when the balance is
   * applied, and to 0 when it is not. The effective price is zhekouPrice when isShowCU is set,
   * else price. Example: zhekouPrice 30 and elseMoney 12.5 give Deduct 12.5; with elseMoney 50 it
   * gives Deduct 30.
   */
  private void setMoney() {
    if (ischoice) {
      if (mList.get(mPosition).isShowCU) {
        Deduct = mList.get(mPosition).zhekouPrice < elseMoney ? mList.get(mPosition).zhekouPrice : elseMoney;
      } else {
        Deduct = mList.get(mPosition).price < elseMoney ? mList.get(mPosition).price : elseMoney;
      }
      jian_jiangjin.setText("-" + dft.format(Deduct));
      setBottom();
    } else {
      Deduct = 0;
      jian_jiangjin.setText("-" + dft.format(Deduct));
      setBottom();
    }

  }

  /**
   * With no deduction, the label carries the plan's full effective price. Otherwise it carries the
   * price minus Deduct. For the examples in setMoney that is 17.50, or 0.00 when the balance
   * covers the whole price. Deduct never exceeds the price, so the amount is never negative.
   */
  private void setBottom() {
    if (Deduct == 0) {
      if (mList.get(mPosition).isShowCU) {
        bottom_buy.setText("确认支付" +dft.format( mList.get(mPosition).zhekouPrice) + "元");
      } else {
        bottom_buy.setText("确认支付" +dft.format( mList.get(mPosition).price)+ "元");
      }
    } else {
      if (mList.get(mPosition).isShowCU) {
        bottom_buy.setText("确认另付" + dft.format( (mList.get(mPosition).zhekouPrice - Deduct) )+ "元");
      } else {
        bottom_buy.setText("确认另付" +dft.format( (mList.get(mPosition).price - Deduct) ) + "元");
      }
    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      // A tap on the outer area closes the sheet the same way as the back key.
      case R.id.ContentLayout:
        onBackTopPressed();
        break;
      case R.id.ll_elsemoney:
      case R.id.iv_elsemoney:
        // Unchecking the balance clears Deduct and swaps the checkbox image. Re-checking
        // recomputes Deduct from the current plan through setMoney.
        if (ischoice) {
          Deduct = 0;
          iv_elsemoney.setImageResource(R.drawable.member_vip_choice_n);
          ischoice = false;
          setMoney();
        } else {
          iv_elsemoney.setImageResource(R.drawable.member_vip_choice_s);
          ischoice = true;
          setMoney();
        }

        break;
      case R.id.bottom_buy:
        // Reports source with type 4 on a separate task, without waiting, before the order request
        // starts.
        Utils.executeTask(new SaveVipOrderDataRunnable(source, 4));
        createForm();
        break;

      default:
        break;
    }
    SensorsDataAutoTrackHelper.trackViewOnClick(v);
  }

  /**
   * Shows the blocking progress dialog and posts PriceType, OrderSource and Deduct to the
   * order-confirm URL on a background task. The JSON reply decides the next step. If MsgCode is
   * not 1, the server's Msg is toasted. Otherwise the order fields are stored and the payable
   * amount chooses between the result screen and the payment screen.
   */
  private void createForm() {
    mMyDialog.setTextTip("生成订单中");
    mMyDialog.show();
    Utils.executeTask(new Runnable() {

      @Override public void run() {
        try {
          List<HashMap<String, String>> params = new ArrayList<HashMap<String, String>>();
          HashMap<String, String> map1 = new HashMap<String, String>();
          HashMap<String, String> map2 = new HashMap<String, String>();
          HashMap<String, String> map3 = new HashMap<String, String>();
          map1.put("key", "PriceType");
          map1.put("value", "" + mList.get(mPosition).PriceType);
          map2.put("key", "OrderSource");
          map2.put("value", "" + source);
          map3.put("key", "Deduct");
          map3.put("value", "" + Deduct);
          params.add(map1);
          params.add(map2);
          params.add(map3);
          // post is kept final so the raw reply can be handed unchanged to the payment screen
          // below.
          final String post = HttpUtil.post(getOrderInfoURL(), params);
          JSONObject json = new JSONObject(post);
          if (json.getInt("MsgCode") != 1) {
            final String msg = json.getString("Msg");
            runOnUiThread(new Runnable() {
              @Override public void run() {
                mMyDialog.dismiss();
                MyToast.show(MemberBuyDialog1.this, msg, Toast.LENGTH_SHORT);
              }
            });
          } else {
            ordername = json.getString("OrderName");
            time = json.getString("ExpireDesc");
            duration = json.getString("ExpireDate");
            zhifumoney = json.getDouble("OrderPaymentAmount");

            mMyDialog.dismiss();
            runOnUiThread(new Runnable() {
              @Override public void run() {
                // Any amount below 0.0001 counts as fully paid, e.g. when Deduct covers the whole
                // price. That branch reports type 2, opens the result screen with the order
                // details and closes this screen with RESULT_OK.
                if (zhifumoney < 0.0001) {
                  Utils.executeTask(new SaveVipOrderDataRunnable(source, 2));
                  Intent intent = new Intent(MemberBuyDialog1.this, SecurePayResultActivity.class);
                  intent.putExtra("type", 2);
                  intent.putExtra("ordername", ordername);
                  intent.putExtra("time", time);
                  intent.putExtra("duration", duration);
                  // A static reference to the result Intent is also stored on the application
                  // class, beside the normal startActivity call.
                  ExamApplication.intent = intent;
                  startActivity(intent);
                  overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
                  Intent intentResult = getIntent();
                  setResult(Activity.RESULT_OK, intentResult);
                  finish();
                  overridePendingTransition(R.anim.animation, R.anim.umeng_socialize_fade_out);

                } else {
                  // A positive amount opens the payment screen with request code 0x111. Only
                  // onActivityResult decides whether this screen then closes.
                  Intent intent1 = new Intent(MemberBuyDialog1.this, SecurePayChoice4Activity.class);
                  intent1.putExtra("Price", zhifumoney);
                  intent1.putExtra("post", post);
                  startActivityForResult(intent1, 0x111);//第一个参数是Intent对象，第二个参数是requestCode，一个大于0的整数，其值的含义由开发者自己定义
                  overridePendingTransition(R.anim.animation_right_in, R.anim.animation);

                }
              }
            });
          }
        } catch (Exception e) {
          runOnUiThread(new Runnable() {
            @Override public void run() {
              MyToast.show(MemberBuyDialog1.this, "订单生成失败", Toast.LENGTH_SHORT);
              mMyDialog.dismiss();
            }
          });
          e.printStackTrace();
        }

      }

      private String getOrderInfoURL() {
        String url = getString(R.string.url_Sys_VIPOrderConfirm);
        return url;
      }
    });

  }

  /**
   * Renders each plan row from mList. Views are recycled through a ViewHolder stored in the view's
   * tag.
   */
  class ListAdapter extends BaseAdapter {

    @Override public int getCount() {
      return mList.size();
    }

    @Override public Object getItem(int position) {
      return mList.get(position);
    }

    @Override public long getItemId(int position) {
      return position;
    }

    @Override public View getView(int position, View convertView, ViewGroup parent) {
      ViewHolder holder;
      if (convertView == null) {
        convertView = getLayoutInflater().inflate(R.layout.new_item_member_list, null);
        holder = new ViewHolder();
        holder.layout = (RelativeLayout) convertView.findViewById(R.id.layout);
        holder.TvMonth = (TextView) convertView.findViewById(R.id.month);
        holder.TvMonthInfo = (TextView) convertView.findViewById(R.id.monthinfo);
        holder.TvZhekouPrice = (TextView) convertView.findViewById(R.id.zhekouPrice);
        holder.TvPrice = (TextView) convertView.findViewById(R.id.price);
        holder.IvIsShowCu = (ImageView) convertView.findViewById(R.id.label);
        holder.TopLine = convertView.findViewById(R.id.top_line);
        holder.BottomLine = convertView.findViewById(R.id.bottom_line);
        convertView.setTag(holder);
      } else {
        holder = (ViewHolder) convertView.getTag();
      }
      // Divider rules: the first row hides its top line and the last row hides its bottom line. A
      // single-item list takes the position 0 branch, so its bottom line stays visible.
      if (position == 0) {
        holder.TopLine.setVisibility(View.GONE);
        holder.BottomLine.setVisibility(View.VISIBLE);
      } else if (position == mList.size() - 1) {
        holder.TopLine.setVisibility(View.VISIBLE);
        holder.BottomLine.setVisibility(View.GONE);
      } else {
        holder.TopLine.setVisibility(View.VISIBLE);
        holder.BottomLine.setVisibility(View.VISIBLE);
      }
      holder.TvMonth.setText(mList.get(position).month);
      holder.TvMonthInfo.setText(mList.get(position).monthinfo);
      // A discounted plan shows zhekouPrice as the main price plus a struck-through original price
      // and a label image. Otherwise the main price field shows price and both extras are hidden.
      if (mList.get(position).isShowCU) {
        holder.IvIsShowCu.setVisibility(View.VISIBLE);
        holder.TvPrice.setVisibility(View.VISIBLE);
        holder.TvZhekouPrice.setText("￥" + dft.format(mList.get(position).zhekouPrice));
        holder.TvPrice.setText("￥" + dft.format(mList.get(position).price));
        holder.TvPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
      } else {
        holder.TvZhekouPrice.setText("￥" + dft.format(mList.get(position).price));
        holder.IvIsShowCu.setVisibility(View.GONE);
        holder.TvPrice.setVisibility(View.GONE);

      }

      // The background reflects the isSelect flag, which the list's click handler moves from the
      // old position to the new one.
      if (mList.get(position).isSelect) {
        holder.layout.setBackgroundResource(R.drawable.member_vip_xuanzhong);
      } else {
        holder.layout.setBackgroundResource(R.drawable.member_vip_xuanzhong_normal);
      }
      return convertView;
    }

    class ViewHolder {

      RelativeLayout layout;
      TextView TvMonth, TvMonthInfo, TvZhekouPrice, TvPrice;
      View TopLine, BottomLine;
      ImageView IvIsShowCu;
    }
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only an OK result for request code 0x111 closes this screen with RESULT_OK; a cancelled
    // payment leaves the sheet open.
    if (resultCode == Activity.RESULT_OK) {
      switch (requestCode) {
        case 0x111:

          setResult(Activity.RESULT_OK);
          finish();
          overridePendingTransition(R.anim.animation, R.anim.umeng_socialize_fade_out);

          break;
        default:
          break;
      }
    }
  }

  /**
   * The exit animation is started on the sheet, but finish() is called right after it.
   */
  @Override public void onBackTopPressed() {
    // 底部DIALOG 消失动画
    if (dialog1 != null) {
      Animation myAnimation = AnimationUtils.loadAnimation(this, R.anim.push_bottom_out);
      dialog1.startAnimation(myAnimation);
    }
    Utils.hideSoftInputFromWindow(MemberBuyDialog1.this);
    finish();
    overridePendingTransition(R.anim.animation, R.anim.umeng_socialize_fade_out);
  }

  @Override public void onBackPressed() {
    if (dialog1 != null) {
      Animation myAnimation = AnimationUtils.loadAnimation(this, R.anim.push_bottom_out);
      dialog1.startAnimation(myAnimation);
    }
    Utils.hideSoftInputFromWindow(MemberBuyDialog1.this);
    finish();
    overridePendingTransition(R.anim.animation, R.anim.umeng_socialize_fade_out);
  }

  @Override protected void onDestroy() {
    super.onDestroy();

  }

  /**
   * Fire-and-forget report: builds the SaveVipOrderData URL from Source and Type and fetches it.
   * The response is ignored and failures are only logged.
   */
  class SaveVipOrderDataRunnable implements Runnable {

    private int Source;
    private int Type;

    SaveVipOrderDataRunnable(int source, int type) {
      this.Source = source;
      this.Type = type;
    }

    @Override public void run() {
      String vipOrderDataURL =
          getString(R.string.url_Sys_SaveVipOrderData, "" + this.Source, "" + this.Type);
      try {
        new HttpDownload(vipOrderDataURL).getContent();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }
}
