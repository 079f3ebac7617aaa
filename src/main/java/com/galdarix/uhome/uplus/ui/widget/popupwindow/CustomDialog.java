/*
 * Shows a title-less dialog that lists families in a ListView through DeviceFamilyAdapter, under a
 * fixed title string. The Activity constructor inflates the content and wires the caller's
 * item-click listener. setDataset later swaps the rows in place. The two protected constructors
 * only call the superclass, so they build no views or adapter, and setDataset needs a dialog made
 * through the Activity constructor.
 */
package com.galdarix.uhome.uplus.ui.widget.popupwindow;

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

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.family.MyFamily;
import com.galdarix.uhome.uplus.ui.adapter.DeviceFamilyAdapter;

import java.util.ArrayList;
import java.util.List;

public class CustomDialog extends Dialog {

    private Activity mContext;
    private TextView dialogTitle;
    private ListView dialogListView;
    private AdapterView.OnItemClickListener mListener;
    private DeviceFamilyAdapter deviceFamilyAdapter;
    /**
     * The adapter is given this exact list instance, so setDataset changes its contents instead of
     * replacing it, and that is what notifyDataSetChanged picks up.
     */
    private List<MyFamily> mMyFamilies=new ArrayList<MyFamily>();
    private View contentView;

    public CustomDialog(@NonNull Activity context,AdapterView.OnItemClickListener listener) {
        super(context);
        mContext = context;
        mListener=listener;

        contentView = LayoutInflater.from(mContext).inflate(R.layout.view_custom_dialog, null);

        initDialog();
    }



    protected CustomDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }




    protected CustomDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }




    private void initDialog(){

        // requestWindowFeature has to come before setContentView, because the platform rejects
        // feature requests once content has been added.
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

    public void setDataset(List<MyFamily> dataset){
        // The list is cleared and refilled, so an empty dataset leaves an empty list. A null
        // dataset throws from addAll after the old rows are already gone, and the adapter is not
        // notified.
        if (mMyFamilies.size()!=0){
            mMyFamilies.clear();
        }
        mMyFamilies.addAll(dataset);
        deviceFamilyAdapter.notifyDataSetChanged();
    }

}
