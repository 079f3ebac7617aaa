package com.galdarix.uhome.uplus.business.community;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.ResultHandler;
import com.galdarix.uhome.uplus.business.community.adapter.CommunityMsgListAdapter;
import com.galdarix.uhome.uplus.community.bean.CommunityPushMsgBean;
import com.galdarix.uhome.uplus.business.community.bean.CommunityPushMsgResult;
import com.galdarix.uhome.uplus.business.community.data.CommunityPushMsgDao;
import com.galdarix.uhome.uplus.business.community.view.NoMsgDataView;
import com.galdarix.uhome.uplus.data.HDError;
import com.galdarix.uhome.uplus.ui.widget.MProgressDialog;
import com.galdarix.uhome.uplus.ui.widget.RecycleViewDivider;
import com.galdarix.uhome.uplus.util.AlertDialogUtil;

import java.util.ArrayList;
import java.util.List;

public class CommunityMsgCommentActivity extends AppCompatActivity implements View.OnClickListener{
    private CommunityMsgListAdapter adapter;
    private ImageView backButton;
    private TextView titleView;
    private Button deleteButton;
    private RecyclerView recyclerView;
    private LinearLayoutManager linearLayoutManager;
    private NoMsgDataView noData;
    private MProgressDialog progressDialog;
    private List<CommunityPushMsgBean> dataList;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.com_message_main_mode);
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        handler.sendEmptyMessage(3);
    }

    private void initView() {
        dataList = new ArrayList<>();
        progressDialog = new MProgressDialog(this,true);
        adapter = new CommunityMsgListAdapter(this,dataList);
        adapter.setType(2);
        backButton = (ImageView)findViewById(R.id.id_com_message_back);
        titleView = (TextView) findViewById(R.id.id_com_message_title);
        deleteButton = (Button) findViewById(R.id.id_com_message_mode_delete);
        recyclerView = (RecyclerView) findViewById(R.id.id_com_message_list);
        noData = (NoMsgDataView) findViewById(R.id.id_com_message_no_view);
        noData.setShowContent(2);
        linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new RecycleViewDivider(this,LinearLayoutManager.HORIZONTAL,0,getResources().getColor(android.R.color.transparent)));
        recyclerView.setAdapter(adapter);
        titleView.setText(R.string.community_message_comment);
        backButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        noData.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    private void initData() {
        progressDialog.show();
        dataList.clear();
        CommunityPushMsgDao.getInstance(this).query("COMMUNITY_USER_COMMMENT", new ResultHandler<CommunityPushMsgResult>() {
            @Override
            public void onSuccess(CommunityPushMsgResult uplusResult) {
                progressDialog.dismiss();
                if(uplusResult.getCommunityPushMessageInfoList().size() > 0){
                    dataList.addAll(uplusResult.getCommunityPushMessageInfoList());
                    handler.sendEmptyMessage(1);
                }else{
                    handler.sendEmptyMessage(2);
                }
            }

            @Override
            public void onFailure(HDError error, CommunityPushMsgResult uplusResult) {
                progressDialog.dismiss();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.id_com_message_back:
                finish();
                break;
            case R.id.id_com_message_mode_delete:
                showDeleteMsgDialog();
                break;
        }
    }

    private void showDeleteMsgDialog() {
        AlertDialogUtil.showDialog(this, "确定要删除消息吗？", "取消", "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which){
                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        break;
                    case DialogInterface.BUTTON_POSITIVE:
                        dialog.dismiss();
                        CommunityPushMsgDao.getInstance(CommunityMsgCommentActivity.this).delete("COMMUNITY_USER_COMMMENT");
                        initData();
                        break;
                }
            }
        });
    }

    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    noData.setVisibility(View.GONE);
                    deleteButton.setTextColor(getResources().getColor(R.color.community_apply_title_color));
                    deleteButton.setEnabled(true);
                    recyclerView.setVisibility(View.VISIBLE);
                    adapter.notifyDataSetChanged();
                    break;
                case 2:
                    recyclerView.setVisibility(View.GONE);
                    deleteButton.setTextColor(getResources().getColor(R.color.community_apply_reason_title_color));
                    deleteButton.setEnabled(false);
                    noData.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    CommunityPushMsgDao.getInstance(CommunityMsgCommentActivity.this).markAsReaded("COMMUNITY_USER_COMMMENT");
                    break;
            }
        }
    };
}
