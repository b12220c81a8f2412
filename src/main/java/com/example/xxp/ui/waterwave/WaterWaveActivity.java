/*
 * Screen that loads the activity_water_wave layout through the base activity and sets its title.
 */
package com.example.xxp.ui.waterwave;

import android.os.Bundle;

import com.solvito.wantiku.R;
import com.example.xxp.BaseActivity;

public class WaterWaveActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_water_wave);
        setTitle("波纹涟漪效果");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Called on every resume, so any setup placed in initView repeats each time the screen
        // returns to the foreground.
        initView();
    }

    private void initView() {

    }
}
