package com.galdarix.uhome.uplus.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.galdarix.uhome.uplus.R;

/**
 * What a smart scene does and which devices it needs, shown when the device list page cannot start
 * the scene yet (no template, or no device of the family takes part). Extra "type": 0 the
 * leave-home scene, 1 the bad-air scene that turns on the air conditioner.
 */
public class SceneIntroduceActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scene_introduce_activity);
        boolean badAir = getIntent().getIntExtra("type", 0) == 1;
        ((TextView) findViewById(R.id.scene_introduce_title)).setText(
                badAir ? R.string.scene_introduce_bad_air_title : R.string.scene_away_from_home);
        ((TextView) findViewById(R.id.scene_introduce_text)).setText(
                badAir ? R.string.scene_introduce_bad_air_text : R.string.scene_introduce_leave_home_text);
        findViewById(R.id.scene_introduce_back).setOnClickListener(v -> finish());
    }
}
