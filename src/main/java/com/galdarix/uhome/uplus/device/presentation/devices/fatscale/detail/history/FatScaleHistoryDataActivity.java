/*
 * Shows a list of one fat scale's stored measurements. It reads the scale address from the
 * launching intent and asks the weight database for at most ten of the latest records for the
 * current user on that address. It hands them to HistoryRecyclerAdapter in a vertical list, and
 * the back icon closes the screen.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.fatscale.detail.history;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.bluetooth.model.UserInfo;
import com.galdarix.uhome.uplus.device.presentation.bluetooth.model.WeightEntity;
import com.galdarix.uhome.uplus.device.presentation.bluetooth.utils.UserUtil;
import com.galdarix.uhome.uplus.device.presentation.devices.fatscale.database.WeightDataDB;

import java.util.List;

public class FatScaleHistoryDataActivity extends Activity{
    private String mac;
    private TextView tvTitle;
    private ImageView ivBack;
    private RecyclerView recycleView;
    private HistoryRecyclerAdapter adapter;
    private LinearLayoutManager manager;
    private List<WeightEntity> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fat_scale_history_data);
        initView();
    }

    private void initView() {
        // The address comes from the "mac" extra and goes unchanged into the database query;
        // getStringExtra returns null when the extra is absent.
        mac = getIntent().getStringExtra("mac");
        tvTitle = (TextView) findViewById(R.id.tv_title);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        recycleView = (RecyclerView) findViewById(R.id.recycler_view);
        tvTitle.setText(R.string.fat_scale);
        tvTitle.setTextColor(Color.BLACK);
        ivBack.setImageResource(R.drawable.nav_icon_back);
        ivBack.setOnClickListener(v -> finish());

        manager = new LinearLayoutManager(this);
        //设置布局管理器
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recycleView.setLayoutManager(manager);

        // With no user info the query is skipped and list stays null; the adapter counts a null
        // list as zero items, so the screen shows an empty list.
        UserInfo userInfo = UserUtil.getUserInfo();
        if(userInfo!=null){
            // The query is scoped by account id, user id and scale address and limited to 10
            // records.
            list  = WeightDataDB.getInstance(this).loadLatestWeight(userInfo.getAccountId(),userInfo.getId(),10,mac);
        }
        //设置适配器
        adapter = new HistoryRecyclerAdapter(list, this);
        recycleView.setAdapter(adapter);
    }
}
