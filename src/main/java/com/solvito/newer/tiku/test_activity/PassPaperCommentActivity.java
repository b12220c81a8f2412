package com.solvito.newer.tiku.test_activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.solvito.newer.tiku.BaseFragmentActivity;
import com.solvito.newer.tiku.test_fragment.mijuan.CommentFragment;
import com.solvito.wantiku.R;

/**
 * The reviews of one 通关密卷 (CommentFragment full screen), opened after the user's own review was
 * sent from CCParseActivity.
 */
public class PassPaperCommentActivity extends BaseFragmentActivity {

    public static void show(Context context, int miJuanId) {
        Intent intent = new Intent(context, PassPaperCommentActivity.class);
        intent.putExtra("MIJUANID", miJuanId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_fragment_screens);
        setTitle("学员评价");
        CommentFragment fragment = new CommentFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("MIJUANID", getIntent().getIntExtra("MIJUANID", 0));
        fragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commit();
    }
}
