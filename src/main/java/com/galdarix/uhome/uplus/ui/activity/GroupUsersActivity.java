/*
 * Opens with an empty list and asks the IM service for the group's details. When they arrive, it
 * fills a members list and the adapter's nicknames in the same order, so a row's position also
 * indexes its member. A tap returns RESULT_OK with that member and finishes. A failure only shows
 * a toast and leaves the list as it was.
 */
package com.galdarix.uhome.uplus.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.ResultHandler;
import com.galdarix.uhome.uplus.business.im.imservice.ImServiceManager;
import com.galdarix.uhome.uplus.data.HDError;
import com.galdarix.uhome.uplus.data.UplusGroupDetails;
import com.galdarix.uhome.uplus.data.im.GroupUsers;
import com.galdarix.uhome.uplus.ui.widget.MToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks a member of a chat group to mention: lists the members of the group given as
 * "group_no_key" (from the group's details) and answers the tapped one's nickname as "user_name"
 * and id as "UserId". Back answers nothing.
 */
public class GroupUsersActivity extends Activity {

    /**
     * Parallel to the adapter's strings: users.get(position) is the member shown in row position.
     */
    private final List<GroupUsers> users = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_users);
        findViewById(R.id.back_iocn).setOnClickListener(v -> finish());
        ListView list = (ListView) findViewById(R.id.group_users_list);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(adapter);
        // The position indexes users, which is safe because both lists are refilled together in
        // onSuccess.
        list.setOnItemClickListener((parent, view, position, id) -> {
            Intent data = new Intent();
            data.putExtra("user_name", users.get(position).getNickname());
            data.putExtra("UserId", users.get(position).getUserId());
            setResult(RESULT_OK, data);
            finish();
        });
        // The call is asynchronous, so the list stays empty until onSuccess refills it.
        ImServiceManager.getInstance(this).getGroupDetails(this, getIntent().getStringExtra("group_no_key"),
                new ResultHandler<UplusGroupDetails>() {
                    @Override
                    public void onSuccess(UplusGroupDetails details) {
                        // Missing details or a missing member list leaves the current rows
                        // unchanged.
                        List<GroupUsers> members = details.getHdGroupDetails() == null ? null : details.getHdGroupDetails().getGroupUsers();
                        if (members != null) {
                            // Both lists are cleared before refilling, so a second answer replaces
                            // the rows instead of adding to them.
                            users.clear();
                            users.addAll(members);
                            adapter.clear();
                            for (GroupUsers user : members) {
                                adapter.add(user.getNickname());
                            }
                        }
                    }

                    @Override
                    public void onFailure(HDError error, UplusGroupDetails details) {
                        // On failure the page stays open with whatever rows it already had.
                        new MToast(GroupUsersActivity.this, R.string.operation_failure);
                    }
                });
    }
}
