/*
 * Shows a short, centered toast with a custom layout as soon as an instance is constructed, from
 * either a string resource or plain text.
 */
package com.galdarix.uhome.uplus.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.log.Log;

/**
 * 
 * 自定义toast提示框
 */
public class MToast {
    
    private Context context;
    /**
     * Shared by all instances, so each new message cancels the previous one instead of queuing
     * behind it.
     */
    private static Toast toast;
    private static final String TAG = "MToast";
    /**
     * 显示提示
     * @param context
     * @param stringId
     */
    public MToast(Context context, int stringId){
        this.context = context;
        show( context.getString(stringId) );
    }
    
    /**
     * 显示提示
     * @param context
     * @param string
     */
    public MToast(Context context, String string){
        this.context = context;
        show(string);
    }
    
    private void show(String string){
        if (toast != null) {
            Log.d(TAG, "czf toast != null");
            toast.cancel();
            toast=null;
        }
        // Built from the instance's context, which the static field then keeps reachable until the
        // next toast replaces it.
        toast = new Toast(context);
        Log.d(TAG, "czf context=" + context);
        View view = LayoutInflater.from(context).inflate(R.layout.toast, null);
        TextView txtMsg = (TextView) view.findViewById(R.id.message);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setView(view);
        txtMsg.setText(string);
        toast.show();
    }
}
