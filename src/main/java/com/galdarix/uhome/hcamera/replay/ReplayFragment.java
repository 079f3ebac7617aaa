/*
 * Base for the replay pages: the hooks the activity calls (back, restart, edit and storage-setting
 * results) do nothing by default, and getSelectDay falls back to the current time in milliseconds.
 * Each lifecycle override calls the framework first, then reports the event to the GrowingIO
 * FragmentInjector.
 */
package com.galdarix.uhome.hcamera.replay;

import androidx.fragment.app.Fragment;

import com.growingio.android.sdk.autotrack.inject.FragmentInjector;

public abstract class ReplayFragment extends Fragment {

    public long getSelectDay() {
        return System.currentTimeMillis();
    }

    public void onBackClick() {

    }

    public void onPageRestart() {

    }

    public void onStorageSettingResult() {

    }

    public void onEditResult() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        FragmentInjector.androidxFragmentOnDestroyView(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        FragmentInjector.androidxFragmentOnHiddenChanged(this, hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
        FragmentInjector.androidxFragmentOnResume(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        FragmentInjector.androidxFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
