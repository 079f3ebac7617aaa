/*
 * Shows device types in a four-column grid. onCreateView builds the grid and wires the back button
 * and item clicks to the presenter, each also logging an analytics event. It then calls start() to
 * load. Because onCreateView uses the presenter, setPresenter must have run before the view is
 * created. Results refill one list owned here and shared with the adapter. The loading dialog is
 * created on demand and cleared on hide.
 */
package com.galdarix.uhome.uplus.binding.presentation.type;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galdarix.uhome.uplus.binding.R;
import com.galdarix.uhome.uplus.binding.domain.model.DeviceTypeBrandItem;
import com.galdarix.uhome.uplus.binding.presentation.RecycleViewAttrs;
import com.galdarix.uhome.uplus.binding.presentation.brand.DeviceBindInfoAdapter;
import com.galdarix.uhome.uplus.binding.presentation.brand.DeviceBrandInfoActivity;
import com.galdarix.uhome.uplus.binding.util.AnalyticsUtils;
import com.galdarix.uhome.uplus.phone.ui.widget.MProgressDialog;
import com.galdarix.uhome.uplus.phone.ui.widget.MToast;

import java.util.ArrayList;
import java.util.List;

public class DeviceTypeInfoFragment extends Fragment implements DeviceTypeInfoContract.View {

    private DeviceTypeInfoContract.Presenter classInfoPresenter;

    private ImageView mImageViewBack;

    private RecyclerView mRecyclerView;
    private DeviceBindInfoAdapter mDeviceClassAdapter;
    /**
     * The adapter holds this same list object. showDeviceTypeList changes it in place, so the
     * adapter sees new items after the notify call.
     */
    private List<Object> deviceClassList = new ArrayList<>();
    private GridLayoutManager mGridLayoutManager;

    private MProgressDialog mProgressDialog;

    /**
     * The framework re-creates fragments through this empty public constructor, so it must stay.
     */
    public DeviceTypeInfoFragment() {}

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_device_classinfo, container, false);

        mImageViewBack = (ImageView) rootView.findViewById(R.id.device_info_back);
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.device_class2_view);
        // Four items per row.
        mGridLayoutManager = new GridLayoutManager(getActivity(), 4);
        mRecyclerView.setLayoutManager(mGridLayoutManager);
        mRecyclerView.addItemDecoration(new RecycleViewAttrs(10));
        mDeviceClassAdapter = new DeviceBindInfoAdapter(getActivity(), deviceClassList);
        mRecyclerView.setAdapter(mDeviceClassAdapter);

        mImageViewBack.setOnClickListener(view -> {
            classInfoPresenter.cancel();
            AnalyticsUtils.onEventTrace(getActivity(), "1004192043");
        });

        mDeviceClassAdapter.setOnDeviceItemClick((view, position, name) -> {
            classInfoPresenter.selectDeviceType(name);
            AnalyticsUtils.onEventTrace(getActivity(), "1004192044");
        });

        // Loading starts only after the adapter is attached, so results that arrive on the main
        // thread land in a ready grid.
        classInfoPresenter.start();

        return rootView;
    }

    @Override
    public void setPresenter(DeviceTypeInfoContract.Presenter presenter) {
        classInfoPresenter = presenter;
    }

    @Override
    public void showLoadingIndicator(boolean active) {
        if (active) {
            // Keeps at most one dialog. A second true while one is shown is ignored, and false
            // drops the reference so the next true makes a fresh dialog.
            if (mProgressDialog == null) {
                mProgressDialog = new MProgressDialog(getActivity());
                mProgressDialog.show(R.string.getting_data, false);
            }
        } else {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
        }
    }

    @Override
    public void showOperationFailError() {
        new MToast(getActivity(), R.string.operation_failure);
    }

    @Override
    public void showDeviceTypeList(List<DeviceTypeBrandItem> typeList) {
        // A null result leaves the current items in place. An empty list clears the grid.
        if (typeList != null) {
            deviceClassList.clear();
            deviceClassList.addAll(typeList);
            mDeviceClassAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showDeviceScanPage() {
        // Back closes the hosting activity, returning to whatever screen opened it.
        getActivity().finish();
    }

    @Override
    public void showDeviceBrandPage(String className) {
        Intent intent = new Intent(getActivity(), DeviceBrandInfoActivity.class);
        // The selected type name travels under the "className" key.
        intent.putExtra("className", className);
        startActivity(intent);
    }
}
