/*
 * Builds and shows the face-edit dialog for one row of the list. It inflates dialog_face_edit,
 * sets the title and button texts and limits the name field's length. The dialog is sized to three
 * quarters of the screen width. The OK button passes the typed name to Base64ResultCallback,
 * cancel uses EmptyClickListener, and the add-face text opens FaceEditActivity through
 * FaceEditCallback. All of these are bound to the same row position.
 */
package com.galdarix.uhome.hcamera.storage;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdarix.uhome.hcamera.R;
import com.galdarix.uhome.hcamera.adapter.AssistantVideoListAdapter;
import com.galdarix.uhome.hcamera.helper.ConfirmClickListener;
import com.galdarix.uhome.hcamera.helper.DialogCallbacks;
import com.galdarix.uhome.hcamera.helper.DismissThenDelegateListener;
import com.galdarix.uhome.hcamera.helper.InputConfirmListener;
import com.galdarix.uhome.hcamera.helper.LengthLimitWatcher;

final class FaceEditDialogListener implements AssistantVideoListAdapter.FaceEditListener {
    final StorageVideoAiFragment fragment;

    FaceEditDialogListener(StorageVideoAiFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onFaceEdit(int position) {
        // Both callbacks capture position now but read videoList only when fired, so the list must
        // not shrink while the dialog is open.
        Context context = fragment.getActivity();
        View.OnClickListener emptyClick = new EmptyClickListener(this);
        DialogCallbacks.InputCallback onBase64 = new Base64ResultCallback(this, position);
        DialogCallbacks.ConfirmCallback onConfirm = new FaceEditCallback(this, position);

        final Dialog dialog = new Dialog(context);
        // Touching outside does not close the dialog, so it ends only through one of its three
        // buttons.
        dialog.setCanceledOnTouchOutside(false);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_face_edit, null);
        TextView title = (TextView) view.findViewById(R.id.title);
        TextView ok = (TextView) view.findViewById(R.id.ok);
        ok.setText("确定");
        TextView cancel = (TextView) view.findViewById(R.id.cancel);
        cancel.setText("取消");
        title.setText("编辑名称");
        final EditText et_name = (EditText) view.findViewById(R.id.et_name);
        // The watcher is attached to the name field before the dialog is shown, so every typed
        // change is checked against its limit.
        et_name.addTextChangedListener(new LengthLimitWatcher(et_name, context));
        TextView tv_add_face = (TextView) view.findViewById(R.id.tv_add_face);
        LinearLayout ll = (LinearLayout) view.findViewById(R.id.tuya_dialog_layout);
        dialog.setContentView(view);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.bg_tuya_dialog);
        // The literal "window" is the value of Context.WINDOW_SERVICE, so this returns the
        // WindowManager.
        WindowManager fm = (WindowManager) context.getSystemService("window");
        Display d = fm.getDefaultDisplay();
        // Width is 75% of the display width truncated to int, so a 1080-pixel screen gives 810.
        // The height of -1 is MATCH_PARENT.
        ViewGroup.LayoutParams params = new FrameLayout.LayoutParams((int) ((double) d.getWidth() * 0.75D), -1);
        ll.setLayoutParams(params);
        // InputConfirmListener receives et_name and the Base64ResultCallback, which starts
        // FaceImageLoader with the string it is given.
        ok.setOnClickListener(new InputConfirmListener(dialog, onBase64, et_name));
        cancel.setOnClickListener(new DismissThenDelegateListener(dialog, emptyClick));
        // The add-face text goes through ConfirmClickListener to FaceEditCallback, which opens
        // FaceEditActivity for the same row.
        tv_add_face.setOnClickListener(new ConfirmClickListener(dialog, onConfirm));
        dialog.show();
    }
}
