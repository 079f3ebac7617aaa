package com.galdarix.uhome.uplus.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.galdarix.uhome.uplus.application.UplusApplication;
import com.galdarix.uhome.uplus.circle.FamilyCircleNewMessageInfo;
import com.galdarix.uhome.uplus.circle.data.database.FamilyCircleNewMessageDao;
import com.galdarix.uhome.uplus.user.UserInjection;
import com.galdarix.uhome.uplus.user.domain.model.User;

import java.util.ArrayList;
import java.util.List;

/**
 * The family circle's new messages (comments and likes on the user's posts), opened from the
 * "N条新消息" header of the circle list. Showing them marks them all read and clears the count.
 */
public class FamilyCircleNewMessageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String userId = ((User) UserInjection.provideGetCurrentUser().executeUseCase().blockingSingle()).getId();
        FamilyCircleNewMessageDao dao = FamilyCircleNewMessageDao.getInstance(this);
        List<String> rows = new ArrayList<>();
        for (FamilyCircleNewMessageInfo info : dao.query(userId)) {
            rows.add(info.getNickname() + ": " + (info.getContent() == null ? "" : info.getContent())
                    + "  " + info.getTime());
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        setContentView(list);
        dao.updateUnread(userId);
        UplusApplication.fmlMsgUnread = 0;
    }
}
