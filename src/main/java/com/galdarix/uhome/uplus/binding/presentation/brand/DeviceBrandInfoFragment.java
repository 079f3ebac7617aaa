/*
 * Displays the brands for a device class in a four-column grid and forwards taps to the presenter.
 * It owns the list the adapter reads and fills it in place when the presenter delivers data. Once
 * its views exist, it asks the presenter to start loading. The presenter must already be set
 * through setPresenter when onCreateView runs, because start and both click handlers use it.
 */
package com.galdarix.uhome.uplus.binding.presentation.brand;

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
import android.widget.TextView;

import com.galdarix.uhome.uplus.binding.R;
import com.galdarix.uhome.uplus.binding.domain.model.DeviceTypeBrandItem;
import com.galdarix.uhome.uplus.binding.presentation.RecycleViewAttrs;
import com.galdarix.uhome.uplus.binding.presentation.model.DeviceModelInfoActivity;
import com.galdarix.uhome.uplus.binding.util.AnalyticsUtils;
import com.galdarix.uhome.uplus.phone.ui.widget.MProgressDialog;
import com.galdarix.uhome.uplus.phone.ui.widget.MToast;

import java.util.ArrayList;
import java.util.List;

/**
 * 产品品牌列表界面
 */
public class DeviceBrandInfoFragment extends Fragment implements DeviceBrandInfoContract.View{
	
	private RecyclerView mRecyclerView;

	private DeviceBindInfoAdapter mDeviceClassAdapter;

	private GridLayoutManager mGridLayoutManager;

	private DeviceBrandInfoContract.Presenter brandInfoPresenter;

	/**
	 * Same instance the adapter holds, so it must be mutated, not reassigned, for the grid to see
	 * new data.
	 */
	private List<Object> deviceBrandList;

    private MProgressDialog mProgressDialog;

	private ImageView mImageViewBack;

	/**
	 * The list is created here so the adapter built in onCreateView always gets a non-null,
	 * initially empty list.
	 */
	public DeviceBrandInfoFragment() {

        // Required empty public constructor
		deviceBrandList = new ArrayList<>();
    }

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fragment_device_classinfo, container, false);
		
		mImageViewBack = (ImageView) rootView.findViewById(R.id.device_info_back);

		TextView mText = (TextView) rootView.findViewById(R.id.edit_title);
		mText.setText(R.string.device_choose_brand);
		
		mRecyclerView = (RecyclerView) rootView.findViewById(R.id.device_class2_view);

		mGridLayoutManager = new GridLayoutManager(getActivity(), 4);

		mRecyclerView.setLayoutManager(mGridLayoutManager);

		mRecyclerView.addItemDecoration(new RecycleViewAttrs(10));

		mDeviceClassAdapter = new DeviceBindInfoAdapter(getActivity(), deviceBrandList);
	
		mRecyclerView.setAdapter(mDeviceClassAdapter);
		
		mImageViewBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				brandInfoPresenter.cancel();
				// Trace events use fixed identifiers, one for back and one for a brand tap.
				AnalyticsUtils.onEventTrace(getActivity(),"1004192045");
			}
		});
		
		// brand is the label text of the tapped cell, so that name is what the presenter forwards
		// as the brand code.
		mDeviceClassAdapter.setOnDeviceItemClick((view, position, brand) -> {
            brandInfoPresenter.selectDeviceBrand(brand);
            AnalyticsUtils.onEventTrace(getActivity(),"1004192046");
        });
		
		// Called after the adapter and listeners are set, so a delivered result has a grid to
		// fill.
		brandInfoPresenter.start();
		return rootView;
	}

	@Override
	public void showLoadingIndicator(boolean isActive) {

		// At most one dialog exists: a second true call while it is shown does nothing, and false
		// clears the field so the next true builds a new one.
		if ( isActive ) {
            if ( mProgressDialog == null ) {
                mProgressDialog = new MProgressDialog(getActivity());
                mProgressDialog.show(R.string.getting_data, false);
            }
        } else {
            if ( mProgressDialog != null ) {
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
	public void showDeviceBrandList(List<DeviceTypeBrandItem> deviceTypeBeaList) {

		// A null list is ignored and the previous rows stay on screen.
		if ( deviceTypeBeaList != null ) {

			deviceBrandList.clear();
			deviceBrandList.addAll(deviceTypeBeaList);
			//clear and add a new list

			mDeviceClassAdapter.notifyDataSetChanged();
		}

	}

	@Override
	public void showDeviceTypePage() {
		getActivity().finish();
	}

	@Override
	public void showDeviceModelPage(String deviceCode, String brandCode) {
		// The class name travels as the "class1" extra and the brand as "brand".
		Intent intent = new Intent(getActivity(), DeviceModelInfoActivity.class);
		intent.putExtra("class1",deviceCode);
		intent.putExtra("brand",brandCode);
		startActivity(intent);
	}

	@Override
	public void setPresenter(DeviceBrandInfoContract.Presenter presenter) {
		brandInfoPresenter = presenter;
	}

}
