/*
 * Shows the cards passed in the intent extra "cardList" and activates one when its row is tapped.
 * Activation runs UseVipCardRunnable off the main thread with the card id and row position. On
 * MsgCode 1 it shows CardPackageSucDialog with that card's PrivilegeDays, sets its State to 1 and
 * redraws the list. A null or empty list shows the empty layout instead. Both buttons open the
 * mini program through CommonUtils.startWxMinApp, and back always returns RESULT_OK.
 */
package com.solvito.newer.tiku.test_activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.adapter.CardPackageAdapter;
import com.solvito.newer.tiku.tools.CardPackageSucDialog;
import com.solvito.newer.tiku.util.CommonUtils;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.CardInfo;
import com.solvito.tiku.util.SpaceItemDecoration;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.List;

import org.json.JSONObject;

public class CardPackageActivity extends BaseActivity implements View.OnClickListener{

    private ScrollView mScrollView;
    private RelativeLayout mEmptyLayout;
    private RecyclerView mCardList;
    private List<CardInfo> mList;
    private CardPackageAdapter mAdapter;
    private MyDialog mMyDialog;
    /**
     * -1 when the caller passed no LastAcitvityId extra.
     */
    private int mLastAcitvityId;
    private TextView btn;
    private TextView btn2;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTag(7);
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.new_activity_card_package);
        setHeadLine(View.GONE);
        setTitle("卡包");
        mMyDialog =  new MyDialog(this,R.style.dialog);
        mMyDialog.setTextTip("正在激活中");
        mLastAcitvityId = getIntent().getIntExtra("LastAcitvityId",-1);
        // Unchecked cast of the serialized extra; it is null when the extra is missing, which
        // initView treats like an empty list.
        mList = (List<CardInfo>) getIntent().getSerializableExtra("cardList");
        initView();
    }

    private void initView() {
        mScrollView = findViewById(R.id.scroll_view);
        mEmptyLayout = findViewById(R.id.empty_layout);
        btn = findViewById(R.id.btn);
        btn.setOnClickListener(this);
        btn2 = findViewById(R.id.btn2);
        btn2.setOnClickListener(this);

        mCardList = findViewById(R.id.card_list);
        mCardList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mCardList.addItemDecoration(new SpaceItemDecoration(Utils.dip2px(CardPackageActivity.this, 13.3f)));
        // The adapter gets this same list object, so changing an item's State and then calling
        // notifyDataSetChanged is enough to redraw it.
        mAdapter = new CardPackageAdapter(mList);
        mCardList.setItemAnimator(new DefaultItemAnimator());
        mCardList.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new CardPackageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, View view2) {
                    // The dialog text was set once in onCreate; the runnable dismisses it after
                    // the request ends.
                    mMyDialog.show();
                    Utils.executeTask(new UseVipCardRunnable(mList.get(position).CardId,position));
            }
        });
        // Null and size 0 are handled alike: the scroll view is hidden and the empty layout is
        // shown.
        if (mList == null || mList.size() == 0) {
            mScrollView.setVisibility(View.GONE);
            mEmptyLayout.setVisibility(View.VISIBLE);
        } else {
            mScrollView.setVisibility(View.VISIBLE);
            mEmptyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Keeps the tapped card's id for the URL and its position so the success path can find the
     * same entry in mList.
     */
    class UseVipCardRunnable implements Runnable{
        int cardId;
        int position;
        public UseVipCardRunnable(int cardId, int position) {
            this.cardId = cardId;
            this.position = position;
        }

        private String getExerciseCountURL(){
            // cardId is formatted into the url_UseVipCard string resource.
            return getString(R.string.url_UseVipCard,cardId + "");
        }

        @Override
        public void run() {
            String url = getExerciseCountURL();
            try {
                HttpDownload httpDownload = new HttpDownload(url);
                String codeString = httpDownload.getContent();
                JSONObject json = new JSONObject(codeString);
                // optInt gives 0 for a missing MsgCode, so only an explicit 1 counts as activated.
                int code = json.optInt("MsgCode");
                if (code == 1){
                    // Dialog, list and adapter changes must run on the main thread, so the success
                    // path is posted with runOnUiThread.
                    CardPackageActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mMyDialog.dismiss();
                            new CardPackageSucDialog(CardPackageActivity.this, mList.get(position).PrivilegeDays);
                            // The entry is marked activated with State 1 after the success dialog
                            // is created, and the whole list is then refreshed.
                            mList.get(position).State = 1;
                            mAdapter.notifyDataSetChanged();
                        }
                    });
                }else {
                    mMyDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A network or JSON failure only closes the progress dialog, with no message to
                // the user.
                CardPackageActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mMyDialog.dismiss();
                    }
                });

            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn:
            // Both buttons fall through to the same action.
            case R.id.btn2:
                goToWeiXin();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onBackPressed() {
        // Every back press returns RESULT_OK, whether or not a card was activated.
        setResult(RESULT_OK);
        super.onBackPressed();
    }
    public void goToWeiXin() {
        CommonUtils.startWxMinApp(this, "");
    }
}
