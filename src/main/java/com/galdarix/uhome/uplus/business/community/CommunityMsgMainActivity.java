package com.galdarix.uhome.uplus.business.community;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.galdarix.uhome.uplus.R;

/**
 * The community message center opened from the badge on the user's own page: one row leads to the
 * comment messages, the other to the notices.
 */
public class CommunityMsgMainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.com_message_main);
        findViewById(R.id.id_com_message_main_back).setOnClickListener(v -> finish());
        findViewById(R.id.id_com_message_main_comment).setOnClickListener(
                v -> startActivity(new Intent(this, CommunityMsgCommentActivity.class)));
        findViewById(R.id.id_com_message_main_notice).setOnClickListener(
                v -> startActivity(new Intent(this, CommunityMsgNoticeActivity.class)));
    }
}
