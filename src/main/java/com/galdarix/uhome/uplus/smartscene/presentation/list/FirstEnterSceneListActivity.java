/*
 * Shows a first-visit overlay for the scene list, which closes when its outer layout is tapped.
 * The view lookup in initView only works after setContentView, so onCreate must keep this order.
 */
package com.galdarix.uhome.uplus.smartscene.presentation.list;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.galdarix.uhome.uplus.smartscene.R;

public class FirstEnterSceneListActivity extends Activity implements View.OnClickListener {
    private RelativeLayout mOutRel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first_enter_scene_list);

        initView();
        setOnListener();
    }

    private void initView() {
        mOutRel = findViewById(R.id.out_rel);
    }

    private void setOnListener() {
        mOutRel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.out_rel) {
            finish();
            // Called right after finish, this swaps the default close animation for a fade.
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }
}
