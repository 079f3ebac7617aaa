/*
 * Wires the fragment's four annotated view fields to views found by id in the source view, failing
 * when a required view is missing or has the wrong type. unbind nulls those fields and can only
 * succeed once per binding.
 */
package com.galdarix.uhome.uplus.community.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.andview.refreshview.XRefreshView;
import com.galdarix.uhome.uplus.community.R;

public class NewestFragment_ViewBinding implements Unbinder {
    private NewestFragment target;
    @UiThread
    public NewestFragment_ViewBinding(NewestFragment target,View source){
        this.target = target;

        // The description strings name the field in the exception raised when the view cannot be
        // found.
        target.xRefreshView = Utils.findRequiredViewAsType(source, R.id.id_com_new_list_view, "field 'xRefreshView'", XRefreshView.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.id_com_new_list, "field 'recyclerView'", RecyclerView.class);
        target.noGroupView = Utils.findRequiredView(source,R.id.id_new_no_group_view,"field 'noGroupView'");
        target.addGroup = Utils.findRequiredViewAsType(source,R.id.id_new_no_data_add_group,"field 'addGroup'", Button.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        NewestFragment target = this.target;
        // target is cleared on the first call, so a second unbind throws instead of silently doing
        // nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.xRefreshView = null;
        target.recyclerView = null;
        target.noGroupView = null;
        target.addGroup = null;
    }
}
