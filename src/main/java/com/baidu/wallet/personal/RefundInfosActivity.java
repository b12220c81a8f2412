/*
 * Shows the refund records of one transaction, passed in through the launching intent, as a list
 * of collapsible rows. onCreate pulls the RefundInfo array out of the intent and sizes the per-row
 * expanded flags, then initViews wires the list, the adapter and the two help links. RefundAdapter
 * fills each row from its RefundInfo: texts, colored descriptions, a three- or four-node progress
 * view and state colors. Rows expand and collapse through the shared expanded array. After every
 * layout change and on resume, updateHelpVisibility measures all rows and decides whether help is
 * offered by the fixed help text or by the list footer, never both.
 */
package com.baidu.wallet.personal;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.apollon.utils.ResUtils;
import com.baidu.wallet.base.widget.pulltorefresh.PullToRefreshListView;
import com.baidu.wallet.core.beans.BeanActivity;
import com.baidu.wallet.paysdk.lightapp.LightappBrowseActivity;
import com.baidu.wallet.personal.datamodel.RefundInfo;
import com.baidu.wallet.personal.datamodel.RefundNode;
import com.baidu.wallet.personal.datamodel.TransRecord;
import com.baidu.wallet.personal.ui.widget.BDProcessStepView;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class RefundInfosActivity extends BeanActivity {
    /**
     * Data source for the adapter; getCount and getView index straight into it, so it must be
     * non-null before the adapter is created.
     */
    private RefundInfo[] refundInfos;
    private PullToRefreshListView pullListView;
    private ListView listView;
    private RefundAdapter adapter;
    private TextView helpText;
    private TextView footerHelpText;
    /**
     * One flag per refund row, indexed like refundInfos; true means the row shows its detail
     * layout. Keeping this outside the row views lets the state survive view recycling.
     */
    private boolean[] expanded;
    /**
     * List footer holding a second help link, shown only when the rows would reach the fixed help
     * text.
     */
    View footerView;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no extras, no bundle, a wrong type or a null refund array, the activity finishes
        // and returns before setContentView, so no view code ever runs without data.
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            finish();
            return;
        }

        Object obj = bundle.get("extra_trans_record");
        // instanceof is already false for null, so the cast below is only reached with a real
        // TransRecord.
        if (obj == null || !(obj instanceof TransRecord)) {
            finish();
            return;
        }

        // An empty array passes this check; the list then has zero rows and the help logic
        // measures a height of 0.
        refundInfos = ((TransRecord) obj).refund_info;
        if (refundInfos == null) {
            finish();
            return;
        }

        // Must be sized before initViews, because setAdapter can trigger getView, which reads and
        // writes this array by row position.
        expanded = new boolean[refundInfos.length];

        setContentView(ResUtils.layout(mAct, "wallet_personal_trans_refunds"));
        initViews();
        initActionBar("bd_wallet_trans_detail_for_mobile");
    }

    private void initViews() {
        // The pull-to-refresh widget is used only as a plain list: loading and refreshing are both
        // turned off and the inner ListView is taken out.
        pullListView = (PullToRefreshListView) findViewById(ResUtils.id(mAct, "bd_wallet_pull_up_view"));
        pullListView.setPullLoadEnabled(false);
        pullListView.setPullRefreshEnabled(false);
        listView = pullListView.getRefreshableView();
        listView.setBackgroundColor(ResUtils.getColor(mAct, "wallet_base_background1_color"));
        listView.setAlwaysDrawnWithCacheEnabled(true);
        listView.setCacheColorHint(ResUtils.getColor(mAct, "wallet_base_background1_color"));
        // A transparent selector and no divider keep touches and row borders from drawing over the
        // row layouts.
        listView.setSelector(new ColorDrawable(0));

        adapter = new RefundAdapter();

        listView.setDivider(null);

        helpText = (TextView) findViewById(ResUtils.id(mAct, "bd_wallet_personal_trans_refund_help"));
        // Both this header help text and the footer help text open the same refund help page in
        // LightappBrowseActivity through the "jump_url" extra.
        helpText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), LightappBrowseActivity.class)
                        .putExtra("jump_url", "https://wallet-help.example/hd/refund_help?hideShare=1"));
            }
        });

        // Inflated with a null parent, so the footer layout is not attached until addFooterView.
        footerView = getLayoutInflater().inflate(ResUtils.layout(mAct, "wallet_personal_trans_refund_footer"), null);
        footerHelpText = (TextView) footerView
                .findViewById(ResUtils.id(mAct, "bd_wallet_personal_trans_refund_footer_help"));
        footerHelpText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), LightappBrowseActivity.class)
                        .putExtra("jump_url", "https://wallet-help.example/hd/refund_help?hideShare=1"));
            }
        });
        // Added before setAdapter, which older ListView versions require for footers to be shown.
        listView.addFooterView(footerView);

        // Every relayout of the list, including those caused by expanding or collapsing a row,
        // re-runs the footer/help decision.
        listView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
                    int oldRight, int oldBottom) {

                updateHelpVisibility();
            }
        });

        listView.setAdapter(adapter);

    }

    /**
     * Left empty; this screen renders only the data handed over in the intent.
     */
    @Override
    public void handleResponse(int what, Object obj, String result) {

    }

    /**
     * Decides where the help link goes by comparing the bottom of the list's content with the
     * on-screen position of the fixed help text. For example, with the list top at y=200, rows
     * adding up to 900 px and the help text at y=1000, 200+900=1100 is past 1000. The footer is
     * then shown and the help text made INVISIBLE, which keeps its space; otherwise the footer is
     * removed and the help text shown.
     */
    private void updateHelpVisibility() {
        int[] loc = new int[2];

        listView.getLocationInWindow(loc);
        int top = loc[1];

        int[] sh = new int[2];
        // The footer is hidden before reading the help text position, so the reading is taken with
        // the footer gone.
        footerView.setVisibility(View.GONE);
        helpText.getLocationInWindow(sh);

        // Sums the measured rows only; the footer and the list padding are not part of this
        // height.
        int listHeightNoPadding = getListHeight(listView);

        if (top + listHeightNoPadding > sh[1]) {
            footerView.setVisibility(View.VISIBLE);
            helpText.setVisibility(View.INVISIBLE);
        } else {
            footerView.setVisibility(View.GONE);
            helpText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds a fresh row for every position with a null convertView and measures it without size
     * limits. The result is the natural content height, which can differ from the laid-out height
     * when rows are width-constrained.
     */
    private int getListHeight(ListView listView) {
        listView.getAdapter();

        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View listItem = adapter.getView(i, null, listView);
            // Calling getView here also runs the binding code, including the single-row branch
            // that flips expanded.
            listItem.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            totalHeight += listItem.getMeasuredHeight();
        }

        return totalHeight;

    }

    @Override
    public void onResume() {
        super.onResume();
        // The list may already be laid out at this point, so the decision is repeated rather than
        // waiting for the next layout change.
        updateHelpVisibility();
    }

    /**
     * Caches the row's subviews after a single round of findViewById; getView stores it with
     * setTag and reads it back when a row is recycled.
     */
    class ViewHolder {

        TextView infoText;
        View goodsNameLayout;
        View itemLayout;
        View detailLayout;
        View expandOrderView;
        TextView stateText;
        TextView state1Text;
        TextView resultTipText;
        TextView amountText;
        LinearLayout resultDescLayout;
        TextView cashbackDescText;
        TextView toDescText;
        View toDescSeparateView;
        View separateView;
        BDProcessStepView stepView;
        TextView resultMsgText;
        View contractOrderView;
        LinearLayout arrowLayout;
    }

    // Text enclosed between a pair of '#' is shown in the given color.
    private SpannableStringBuilder parseColoredText(String text, int color) {
        // Walks the text '#' by '#', appending plain runs as they are and each run between a pair
        // of '#' as a colored span, with the '#' characters dropped. Tracing "Refund to #card# in
        // 3 days": the first '#' is at 10, so "Refund to " is appended. The closing '#' is at 15,
        // so "card" (4 characters, 15-10-1) is colored, and last_index moves to 16. No further '#'
        // is found, so " in 3 days" is appended plain.
        if (!TextUtils.isEmpty(text)) {
            int last_index = 0;
            int next_index = 0;
            SpannableStringBuilder builder = new SpannableStringBuilder();
            while (true) {
                if (last_index >= text.length()) {
                    break;
                }

                next_index = text.indexOf('#', last_index);
                if (next_index != -1) {
                    builder.append(text.substring(last_index, next_index));
                    // last_index now points at the closing '#'; after the span is appended it is
                    // moved one past it, so the next search starts after the pair.
                    last_index = text.indexOf('#', next_index + 1);
                    if (last_index == -1) {
                        // A lone '#' without a partner: everything after it is appended uncolored
                        // and the '#' itself is dropped, so "a#b" gives "ab".
                        builder.append(text.substring(next_index + 1));
                        break;
                    } else {
                        SpannableString sp = new SpannableString(text.substring(next_index + 1, last_index));
                        // The span covers the whole extracted substring. For "##" that substring
                        // is empty, giving a zero-length span and no visible text.
                        sp.setSpan(new ForegroundColorSpan(color), 0, last_index - next_index - 1,
                                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        builder.append(sp);
                        last_index++;
                    }
                } else {
                    builder.append(text.substring(last_index));
                    break;
                }
            }

            return builder;
        }

        // Null for null or empty input; getView only calls this with non-empty text.
        return null;
    }

    /**
     * Binds one RefundInfo per row. Its click listeners and the final expand step share the outer
     * expanded array, so a row's open state is restored whenever it is bound again.
     */
    private final class RefundAdapter extends BaseAdapter {

        private final LayoutInflater inflater;

        public RefundAdapter() {
            inflater = LayoutInflater.from(mAct);
        }

        @Override
        public int getCount() {
            // Row count is the refund count; getCount() == 1 switches the rows into the
            // always-expanded mode used below.
            return refundInfos.length;
        }

        public RefundInfo getRefundInfo(final int position) {
            return refundInfos[position];
        }

        @Override
        public Object getItem(int position) {
            return getRefundInfo(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View rowView;
            final ViewHolder holder;
            // A recycled row carries its ViewHolder as its tag; a new row is inflated with a null
            // parent and all subviews are looked up once.
            if (convertView != null) {
                rowView = convertView;
                holder = (ViewHolder) rowView.getTag();
            } else {
                holder = new ViewHolder();
                rowView = inflater.inflate(ResUtils.layout(mAct, "wallet_personal_trans_refund_item"), null);
                holder.expandOrderView = rowView.findViewById(ResUtils.id(mAct,
                        "wallet_personal_refund_expand_order_tv"));
                holder.detailLayout = rowView.findViewById(ResUtils.id(mAct, "bd_wallet_refund_detail_layout"));
                holder.itemLayout = rowView.findViewById(ResUtils.id(mAct, "bd_wallet_refund_item"));
                holder.goodsNameLayout = rowView.findViewById(ResUtils.id(mAct, "bd_wallet_ll_trans_goods_name"));
                holder.contractOrderView = rowView.findViewById(ResUtils.id(mAct,
                        "wallet_personal_refund_contract_order_tv"));
                holder.infoText = (TextView) rowView.findViewById(ResUtils.id(mAct, "wallet_personal_refund_info"));
                holder.stateText = (TextView) rowView.findViewById(ResUtils.id(mAct, "wallet_personal_refund_state_tv"));
                holder.state1Text = (TextView) rowView.findViewById(ResUtils.id(mAct, "wallet_personal_refund_state_1"));
                holder.resultTipText = (TextView) rowView.findViewById(ResUtils.id(mAct, "bd_wallet_result_tip"));
                holder.amountText = (TextView) rowView.findViewById(ResUtils.id(mAct, "wallet_personal_refund_amount"));

                holder.resultDescLayout = (LinearLayout) rowView.findViewById(ResUtils.id(mAct,
                        "wallet_personal_refund_result_desc"));
                holder.toDescSeparateView = rowView.findViewById(ResUtils.id(mAct,
                        "wallet_personal_refund_to_desc_separate"));
                holder.cashbackDescText = (TextView) rowView.findViewById(ResUtils.id(mAct,
                        "wallet_personal_refund_cashback_desc"));
                holder.toDescText = (TextView) rowView.findViewById(ResUtils.id(mAct,
                        "wallet_personal_refund_to_desc"));
                holder.separateView = rowView.findViewById(ResUtils.id(mAct, "wallet_personal_refund_separate"));
                holder.stepView = (BDProcessStepView) rowView.findViewById(ResUtils.id(mAct,
                        "wallet_personal_refund_nodes"));

                holder.resultMsgText = (TextView) rowView.findViewById(ResUtils.id(mAct,
                        "wallet_personal_refund_result_msg"));
                holder.arrowLayout = (LinearLayout) rowView.findViewById(ResUtils.id(mAct,
                        "wallet_personal_refund_arrowrectangle"));

                rowView.setTag(holder);
            }

            RefundInfo refundInfo = refundInfos[position];
            // The text fields are written only when the value is non-empty; an empty value leaves
            // whatever text the view already shows.
            if (!TextUtils.isEmpty(refundInfo.refund_title)) {
                holder.infoText.setText(refundInfo.refund_title);
                holder.resultTipText.setText(refundInfo.refund_title);
            }

            if (!TextUtils.isEmpty(refundInfo.refund_state_name)) {
                holder.stateText.setText(refundInfo.refund_state_name);
                holder.state1Text.setText(refundInfo.refund_state_name);
            }

            if (!TextUtils.isEmpty(refundInfo.refund_amount)) {
                holder.amountText.setText(refundInfo.refund_amount);
            }

            if (!TextUtils.isEmpty(refundInfo.refund_result_msg)) {
                holder.resultMsgText.setText(refundInfo.refund_result_msg);
            }

            // The refund destination is colored with the main color between '#' pairs. Either
            // description being present makes the shared description layout and its separator
            // visible.
            if (!TextUtils.isEmpty(refundInfo.refund_to_desc)) {
                holder.toDescText.setText(parseColoredText(refundInfo.refund_to_desc,
                        getResources().getColor(ResUtils.color(mAct, "wallet_base_mainColor"))));
                holder.toDescText.setVisibility(View.VISIBLE);
                holder.resultDescLayout.setVisibility(View.VISIBLE);
                holder.toDescSeparateView.setVisibility(View.VISIBLE);
            } else {
                holder.toDescText.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(refundInfo.cashback_desc)) {
                holder.cashbackDescText.setText(parseColoredText(refundInfo.cashback_desc, getResources().getColor(
                        ResUtils.color(mAct, "wallet_base_font_text1Color"))));
                holder.cashbackDescText.setVisibility(View.VISIBLE);
                holder.resultDescLayout.setVisibility(View.VISIBLE);
                holder.toDescSeparateView.setVisibility(View.VISIBLE);
            } else {
                holder.cashbackDescText.setVisibility(View.GONE);
            }

            // The separator between the two descriptions shows only when both are present; with
            // only one, nothing separates them.
            if (TextUtils.isEmpty(refundInfo.cashback_desc) || TextUtils.isEmpty(refundInfo.refund_to_desc)) {
                holder.separateView.setVisibility(View.GONE);
            } else {
                holder.separateView.setVisibility(View.VISIBLE);
            }

            // Clicking the collapsed item layout expands the row, and clicking the goods-name area
            // collapses it. Both do so only when there is more than one refund, because a single
            // refund is always expanded below. The visibility change is applied to the holder at
            // once, and the flag keeps it for later binds.
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (getCount() > 1) {
                        expanded[position] = !expanded[position];
                        holder.detailLayout.setVisibility(View.VISIBLE);
                        holder.itemLayout.setVisibility(View.GONE);
                    }
                }
            });

            holder.goodsNameLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (getCount() > 1) {
                        expanded[position] = !expanded[position];
                        holder.detailLayout.setVisibility(View.GONE);
                        holder.itemLayout.setVisibility(View.VISIBLE);
                    }
                }
            });

            // The progress view is hidden unless there are exactly 3 or 4 nodes; any other count,
            // or null, leaves it GONE.
            RefundNode[] nodes = refundInfo.refund_nodes;
            if (nodes == null || nodes.length < 3 || nodes.length > 4) {
                holder.stepView.setVisibility(View.GONE);
            }

            if (nodes != null) {
                if (nodes.length == 4) {
                    holder.stepView.setVisibility(View.VISIBLE);
                    // Default step labels come from string resources and are then replaced by the
                    // node labels on the next call, so the node data wins.
                    holder.stepView.setStepTips(getString(ResUtils.string(mAct, "bd_wallet_trans_refund_node_start")),
                            getString(ResUtils.string(mAct, "bd_wallet_trans_refund_node_wallet")),
                            getString(ResUtils.string(mAct, "bd_wallet_trans_refund_node_bank")),
                            getString(ResUtils.string(mAct, "bd_wallet_trans_refund_node_success")));
                    holder.stepView.setStepTips(nodes[0].node, nodes[1].node, nodes[2].node, nodes[3].node);
                    // Times are converted from the full "yyyy-MM-dd HH:mm:ss" form to the shorter
                    // "MM-dd HH:mm" form. The result is written back into the node, so a later
                    // bind finds the short form. That form does not match the full pattern, raises
                    // ParseException and is kept as it is. An unparsable time is shown unchanged.
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    SimpleDateFormat outputFormat = new SimpleDateFormat("MM-dd HH:mm");
                    if (!TextUtils.isEmpty(nodes[0].time)) {
                        try {
                            nodes[0].time = outputFormat.format(formatter.parse(nodes[0].time));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }

                    if (!TextUtils.isEmpty(nodes[1].time)) {
                        try {
                            nodes[1].time = outputFormat.format(formatter.parse(nodes[1].time));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }

                    if (!TextUtils.isEmpty(nodes[2].time)) {
                        try {
                            nodes[2].time = outputFormat.format(formatter.parse(nodes[2].time));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }

                    if (!TextUtils.isEmpty(nodes[3].time)) {
                        try {
                            nodes[3].time = outputFormat.format(formatter.parse(nodes[3].time));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }

                    holder.stepView.setStepTipsTime(nodes[0].time, nodes[1].time, nodes[2].time, nodes[3].time);

                    // The first step is always drawn as done. Each later node's state picks its
                    // style: 1 gives the main color and check icon, -1 the fail icon and fail text
                    // colors, and any other value the undone icon and separator color.
                    holder.stepView.mStep1Image.setImageDrawable(getResources().getDrawable(
                            ResUtils.drawable(mAct, "wallet_base_result_time_axis_check")));
                    if (nodes[1].state == 1) {
                        holder.stepView.setColor1(getResources().getColor(
                                ResUtils.color(mAct, "wallet_base_mainColor")));
                        holder.stepView.mStep2Image.setImageDrawable(getResources().getDrawable(
                                ResUtils.drawable(mAct, "wallet_base_result_time_axis_check")));
                        holder.stepView.mTips2.setTextColor(getResources().getColor(
                                ResUtils.color(mAct, "wallet_base_font_text1Color")));
                    } else if (nodes[1].state == -1) {
                        holder.stepView.setColor1(getResources().getColor(
                                ResUtils.color(mAct, "wallet_base_font_text3Color")));
                        holder.stepView.mStep2Image.setImageDrawable(getResources().getDrawable(
                                ResUtils.drawable(mAct, "wallet_base_result_step_fail")));
                        holder.stepView.mTips2.setTextColor(getResources().getColor(
                                ResUtils.color(mAct, "wallet_base_font_text6Color")));
                    } else {
                        holder.stepView.setColor1(getResources().getColor(
                                ResUtils.color(mAct, "wallet_base_separate2Color")));
                        holder.stepView.mStep2Image.setImageDrawable(getResources().getDrawable(
                                ResUtils.drawable(mAct, "wallet_base_result_step_undo")));
                        holder.stepView.mTips2.setTextColor(getResources().getColor(
                                ResUtils.color(mAct, "wallet_base_font_text1Color")));
                    }

                    if (nodes[2].state == 1) {
                        holder.stepView.setColor2(getResources().getColor(
                                ResUtils.color(mAct, "wallet_base_mainColor")));
                        holder.stepView.mStep3Image
                                .setImageDrawable(getResources().getDrawable(
                                        ResUtils.drawable(mAct, "wallet_base_result_time_axis_check")));
                        holder.stepView.mTips3.setTextColor(getResources().getColor(
                                ResUtils.color(mAct, "wallet_base_font_text1Color")));
                    } else if (nodes[2].state == -1) {
                        holder.stepView.setColor2(getResources().getColor(
                                ResUtils.color(mAct, "wallet_base_font_text3Color")));
                        holder.stepView.mStep3Image.setImageDrawable(getResources().getDrawable(
                                ResUtils.drawable(mAct, "wallet_base_result_step_fail")));
                        holder.stepView.mTips3.setTextColor(getResources().getColor(
                                ResUtils.color(mAct, "wallet_base_font_text6Color")));
                    } else {
                        holder.stepView.setColor2(getResources().getColor(
                                ResUtils.color(mAct, "wallet_base_separate2Color")));
                        holder.stepView.mStep3Image.setImageDrawable(getResources().getDrawable(
                                ResUtils.drawable(mAct, "wallet_base_result_step_undo")));
                        holder.stepView.mTips3.setTextColor(getResources().getColor(
                                ResUtils.color(mAct, "wallet_base_font_text1Color")));
                    }

                    if (nodes[3].state == 1) {
                        holder.stepView.setColor3(getResources().getColor(
                                ResUtils.color(mAct, "wallet_base_mainColor")));
                        holder.stepView.mStep4Image
                                .setImageDrawable(getResources().getDrawable(
                                        ResUtils.drawable(mAct, "wallet_base_result_time_axis_check")));
                        holder.stepView.mTips4.setTextColor(getResources().getColor(
                                ResUtils.color(mAct, "wallet_base_font_text1Color")));
                    } else if (nodes[3].state == -1) {
                        holder.stepView.setColor3(getResources().getColor(
                                ResUtils.color(mAct, "wallet_base_font_text3Color")));
                        holder.stepView.mStep4Image.setImageDrawable(getResources().getDrawable(
                                ResUtils.drawable(mAct, "wallet_base_result_step_fail")));
                        holder.stepView.mTips4.setTextColor(getResources().getColor(
                                ResUtils.color(mAct, "wallet_base_font_text6Color")));
                    } else {
                        holder.stepView.setColor3(getResources().getColor(
                                ResUtils.color(mAct, "wallet_base_separate2Color")));
                        holder.stepView.mStep4Image.setImageDrawable(getResources().getDrawable(
                                ResUtils.drawable(mAct, "wallet_base_result_step_undo")));
                        holder.stepView.mTips4.setTextColor(getResources().getColor(
                                ResUtils.color(mAct, "wallet_base_font_text1Color")));
                    }

                    // Tells the view how many nodes to draw and forces a redraw with the new
                    // colors and drawables.
                    holder.stepView.setPoints(4);
                    holder.stepView.invalidate();

                } else if (nodes.length == 3) {
                    // The three-node path follows the four-node path with one fewer node, using
                    // setColor1 and setColor2 and three labels and times.
                    holder.stepView.setVisibility(View.VISIBLE);
                    holder.stepView.setStepTips(getString(ResUtils.string(mAct, "bd_wallet_trans_refund_node_start")),
                            getString(ResUtils.string(mAct, "bd_wallet_trans_refund_node_wallet")),
                            getString(ResUtils.string(mAct, "bd_wallet_trans_refund_node_success")));
                    holder.stepView.setStepTips(nodes[0].node, nodes[1].node, nodes[2].node);
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    SimpleDateFormat outputFormat = new SimpleDateFormat("MM-dd HH:mm");
                    if (!TextUtils.isEmpty(nodes[0].time)) {
                        try {
                            nodes[0].time = outputFormat.format(formatter.parse(nodes[0].time));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }

                    if (!TextUtils.isEmpty(nodes[1].time)) {
                        try {
                            nodes[1].time = outputFormat.format(formatter.parse(nodes[1].time));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }

                    if (!TextUtils.isEmpty(nodes[2].time)) {
                        try {
                            nodes[2].time = outputFormat.format(formatter.parse(nodes[2].time));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }

                    holder.stepView.setStepTipsTime(nodes[0].time, nodes[1].time, nodes[2].time);
                    holder.stepView.mStep1Image.setImageDrawable(getResources().getDrawable(
                            ResUtils.drawable(mAct, "wallet_base_result_time_axis_check")));

                    if (nodes[1].state == 1) {
                        holder.stepView.setColor1(getResources().getColor(
                                ResUtils.color(mAct, "wallet_base_mainColor")));
                        holder.stepView.mStep2Image.setImageDrawable(getResources().getDrawable(
                                ResUtils.drawable(mAct, "wallet_base_result_time_axis_check")));
                        holder.stepView.mTips2.setTextColor(getResources().getColor(
                                ResUtils.color(mAct, "wallet_base_font_text1Color")));
                    } else if (nodes[1].state == -1) {
                        holder.stepView.setColor1(getResources().getColor(
                                ResUtils.color(mAct, "wallet_base_font_text3Color")));
                        holder.stepView.mStep2Image.setImageDrawable(getResources().getDrawable(
                                ResUtils.drawable(mAct, "wallet_base_result_step_fail")));
                        holder.stepView.mTips2.setTextColor(getResources().getColor(
                                ResUtils.color(mAct, "wallet_base_font_text6Color")));
                    } else {
                        holder.stepView.setColor1(getResources().getColor(
                                ResUtils.color(mAct, "wallet_base_separate2Color")));
                        holder.stepView.mStep2Image.setImageDrawable(getResources().getDrawable(
                                ResUtils.drawable(mAct, "wallet_base_result_step_undo")));
                        holder.stepView.mTips2.setTextColor(getResources().getColor(
                                ResUtils.color(mAct, "wallet_base_font_text1Color")));
                    }

                    if (nodes[2].state == 1) {
                        holder.stepView.setColor2(getResources().getColor(
                                ResUtils.color(mAct, "wallet_base_mainColor")));
                        holder.stepView.mStep4Image
                                .setImageDrawable(getResources().getDrawable(
                                        ResUtils.drawable(mAct, "wallet_base_result_time_axis_check")));
                        holder.stepView.mTips4.setTextColor(getResources().getColor(
                                ResUtils.color(mAct, "wallet_base_font_text1Color")));
                    } else if (nodes[2].state == -1) {
                        holder.stepView.setColor2(getResources().getColor(
                                ResUtils.color(mAct, "wallet_base_font_text3Color")));
                        holder.stepView.mStep4Image.setImageDrawable(getResources().getDrawable(
                                ResUtils.drawable(mAct, "wallet_base_result_step_fail")));
                        holder.stepView.mTips4.setTextColor(getResources().getColor(
                                ResUtils.color(mAct, "wallet_base_font_text6Color")));
                    } else {
                        holder.stepView.setColor2(getResources().getColor(
                                ResUtils.color(mAct, "wallet_base_separate2Color")));
                        holder.stepView.mStep4Image.setImageDrawable(getResources().getDrawable(
                                ResUtils.drawable(mAct, "wallet_base_result_step_undo")));
                        holder.stepView.mTips4.setTextColor(getResources().getColor(
                                ResUtils.color(mAct, "wallet_base_font_text1Color")));
                    }

                    holder.stepView.setPoints(3);
                    holder.stepView.invalidate();
                }

            }

            // Runs after the description code, so states 2 and 3 hide the description layout even
            // when descriptions were present. The arrow layout around the result message shows in
            // states 1 and 2 only when a message exists. Any other state leaves the colors and
            // visibility as they were.
            switch (refundInfo.refund_state) {
                case 1:
                    holder.state1Text.setTextColor(getResources().getColor(
                            ResUtils.color(mAct, "wallet_base_font_text3Color")));
                    if (!TextUtils.isEmpty(refundInfo.refund_result_msg)) {
                        holder.arrowLayout.setVisibility(View.VISIBLE);
                    } else {
                        holder.arrowLayout.setVisibility(View.GONE);
                    }
                    holder.state1Text.setTextColor(getResources().getColor(
                            ResUtils.color(mAct, "wallet_base_font_text3Color")));
                    holder.stateText.setTextColor(getResources().getColor(
                            ResUtils.color(mAct, "wallet_base_font_text3Color")));
                    break;
                case 2:
                    // For state 2 the state texts end up in the failure color; the later
                    // setTextColor call replaces the earlier one.
                    holder.resultDescLayout.setVisibility(View.GONE);
                    holder.state1Text.setTextColor(getResources().getColor(
                            ResUtils.color(mAct, "wallet_base_font_text6Color")));
                    if (!TextUtils.isEmpty(refundInfo.refund_result_msg)) {
                        holder.arrowLayout.setVisibility(View.VISIBLE);
                    } else {
                        holder.arrowLayout.setVisibility(View.GONE);
                    }
                    holder.state1Text.setTextColor(getResources().getColor(
                            ResUtils.color(mAct, "wallet_base_trans_fail")));
                    holder.stateText.setTextColor(getResources().getColor(
                            ResUtils.color(mAct, "wallet_base_trans_fail")));
                    break;
                case 3:
                    // State 3 hides both the description layout and the result-message arrow and
                    // uses the waiting color for both state texts.
                    holder.resultDescLayout.setVisibility(View.GONE);
                    holder.arrowLayout.setVisibility(View.GONE);
                    holder.state1Text.setTextColor(getResources().getColor(
                            ResUtils.color(mAct, "wallet_base_trans_wait_pay")));
                    holder.stateText.setTextColor(getResources().getColor(
                            ResUtils.color(mAct, "wallet_base_trans_wait_pay")));
                    break;

                default:
                    break;
            }

            // A single refund is always shown with its detail layout open and the contract-order
            // view hidden, whatever the flag holds. With several refunds the expanded flag decides
            // which of the two layouts is visible.
            if (getCount() == 1) {
                expanded[position] = !expanded[position];
                holder.detailLayout.setVisibility(View.VISIBLE);
                holder.itemLayout.setVisibility(View.GONE);

                holder.contractOrderView.setVisibility(View.GONE);
            } else {

                if (expanded[position]) {
                    holder.detailLayout.setVisibility(View.VISIBLE);
                    holder.itemLayout.setVisibility(View.GONE);
                } else {
                    holder.detailLayout.setVisibility(View.GONE);
                    holder.itemLayout.setVisibility(View.VISIBLE);
                }

            }
            return rowView;
        }
    }
}
