/*
 * Shows the one-key-exit scene's device categories as a single-column list, with a back icon.
 * onCreate binds the views and creates the presenter. The presenter passes itself back through
 * setPresenter and is then started. Starting it pushes the built list into refreshDeviceList,
 * which installs a new adapter.
 */
package com.galdarix.uhome.uplus.smartscene.presentation.onekeyexitdetail;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.galdarix.uhome.uplus.smartscene.R;
import com.galdarix.uhome.uplus.smartscene.data.model.DeviceBean;

import java.util.List;

public class OneKeyExitDetailActivity extends FragmentActivity implements View.OnClickListener, OneKeyExitContract.View{
    private RecyclerView mRecyclerView;
    private OneKeyExitAdapter mOneKeyExitAdapter;
    private ImageView backBtn;
    private OneKeyExitContract.Presenter presenter;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_one_key_exit_detail);
        // Views must exist before the presenter starts, because start calls refreshDeviceList,
        // which uses mRecyclerView.
        initViews();
        // the presenter registers itself through setPresenter
        new OneKeyExitPresenter(this, this);
        // presenter is non-null here only because the constructor above called setPresenter
        // synchronously.
        presenter.start();
    }
    
    private void initViews(){
        mRecyclerView = (RecyclerView) this.findViewById(R.id.one_key_recycle_view);
        backBtn = (ImageView) this.findViewById(R.id.back_iocn);
        // A span count of one makes the grid lay rows out like a vertical list.
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        backBtn.setOnClickListener(this);
    }
    
    
    @Override
    public void onClick(View v) {
       if (v.getId() == R.id.back_iocn) {
           onBackPressed();
       }
    }
    
    @Override
    public void refreshDeviceList(List<DeviceBean> deviceBeenList) {
        // Each refresh builds a new adapter over the given list rather than updating the old one.
        mOneKeyExitAdapter = new OneKeyExitAdapter(OneKeyExitDetailActivity.this, deviceBeenList);
        mRecyclerView.setAdapter(mOneKeyExitAdapter);
        mOneKeyExitAdapter.notifyDataSetChanged();
    }
    
    @Override
    public void setPresenter(OneKeyExitContract.Presenter presenter) {
        this.presenter = presenter;
    }
}
