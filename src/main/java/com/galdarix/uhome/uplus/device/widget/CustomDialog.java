/*
 * A dialog with no window title that lists families through DeviceFamilyAdapter under a fixed
 * share title, with an item click listener supplied by the caller. The public constructor inflates
 * the content and wires up the list. setDataset then replaces the contents of the single list the
 * adapter holds and notifies it, so the adapter is never rebuilt.
 */
package com.galdarix.uhome.uplus.device.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devicelist.DeviceFamilyAdapter;
import com.galdarix.uhome.uplus.family.domain.model.Family;

import java.util.ArrayList;
import java.util.List;

public class CustomDialog extends Dialog {

    private Activity mContext;
    private TextView dialogTitle;
    private ListView dialogListView;
    private DeviceFamilyAdapter deviceFamilyAdapter;
    private View contentView;
    private AdapterView.OnItemClickListener mListener;
    /**
     * Shared with the adapter: only its contents change, never the reference.
     */
    private List<Family> mMyFamilies = new ArrayList<>();

    public CustomDialog(@NonNull Activity context, AdapterView.OnItemClickListener listener) {
        super(context);
        mContext = context;
        mListener = listener;
        contentView = LayoutInflater.from(mContext).inflate(R.layout.view_custom_dialog, null);
        initDialog();
    }

    /**
     * Neither of these constructors calls initDialog, so no content view, list or adapter is set
     * up.
     */
    protected CustomDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    protected CustomDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    private void initDialog() {
        // Has to come before setContentView, because window features can't be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(contentView);
        setCanceledOnTouchOutside(true);
        dialogTitle = (TextView) contentView.findViewById(R.id.dialog_title);
        dialogListView = (ListView) contentView.findViewById(R.id.dialog_listview);
        deviceFamilyAdapter = new DeviceFamilyAdapter(mContext, mMyFamilies);
        dialogListView.setAdapter(deviceFamilyAdapter);
        dialogListView.setOnItemClickListener(mListener);

        dialogTitle.setText(R.string.device_share_title);
    }

    /**
     * Replaces the contents rather than appending: three old families and two new ones leave two
     * rows. A null dataset makes addAll throw.
     */
    public void setDataset(List<Family> dataset) {
        if (mMyFamilies.size() != 0) {
            mMyFamilies.clear();
        }
        mMyFamilies.addAll(dataset);
        deviceFamilyAdapter.notifyDataSetChanged();
    }
}
