/*
 * Hosts a news-flash list fragment in the content container under a fixed title, with an extra
 * title-bar button that toggles a popup menu. The menu's three callbacks open a favorites screen,
 * a reply screen started for a result with request code 2456, and a search screen after logging an
 * analytics event. All three use the same slide-in transition.
 */
package com.solvito.newer.tiku.test_activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.solvito.newer.tiku.BaseFragmentActivity;
import com.solvito.newer.tiku.test_fragment.NewsFlashFragment;
import com.solvito.newer.tiku.tools.PopupWindowKXUtils;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.umeng.analytics.MobclickAgent;

public class NewsFlashActivity extends BaseFragmentActivity {

    private FragmentTransaction transaction;
    private NewsFlashFragment mNewsFlashFragment;
    private PopupWindowKXUtils mPopupWindowKXUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("快讯");
        setContentLayout(R.layout.activity_news_falsh);

        // PopupWindowKXUtils calls these listener methods when the user picks a menu entry.
        mPopupWindowKXUtils = new PopupWindowKXUtils(this,new PopupWindowKXUtils.OnPopupListener(){

            @Override
            public void shoucang() {
                Intent intent = new Intent(NewsFlashActivity.this,KuaixunShouCangActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.animation_right_in,R.anim.animation);
            }

            @Override
            public void reply() {
                Intent intent = new Intent(NewsFlashActivity.this,KuaixunRePlyActivity.class);
                startActivityForResult(intent,2456);
                overridePendingTransition(R.anim.animation_right_in,R.anim.animation);

            }

            @Override
            public void search() {
                MobclickAgent.onEvent(NewsFlashActivity.this, "Kuaixun_search");
                Intent intent = new Intent(NewsFlashActivity.this,KuaiXunSearchActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.animation_right_in,R.anim.animation);

            }
        });
        getbtn_right2().setImageResource(R.drawable.kuaixun_setting_icon);
        getbtn_right2().setVisibility(View.VISIBLE);
        // Each tap flips the popup: it closes if open, and otherwise opens anchored to this same
        // button.
        getbtn_right2().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPopupWindowKXUtils.isShowing()) {
                    mPopupWindowKXUtils.dismiss();
                } else {
                    mPopupWindowKXUtils.PopupWindowShow(getbtn_right2());
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // The fragment is added only on a fresh start; after the activity is recreated the
        // fragment manager restores the existing copy.
        if (savedInstanceState == null) {
            transaction = getSupportFragmentManager().beginTransaction();
            mNewsFlashFragment = new NewsFlashFragment();
            transaction.add(R.id.content,mNewsFlashFragment).commit();
        } else {
            // After recreation, the restored fragment is looked up in R.id.content so the field
            // points at it instead of staying null.
            mNewsFlashFragment = (NewsFlashFragment) getSupportFragmentManager().findFragmentById(R.id.content);
        }
    }
}
