/*
 * Shows a list of items of type T in a MAlertDialogSelect and lets the user confirm one. Rows come
 * from PickerListAdapter, whose label text comes from the DataConvert given to setDatas. Tapping a
 * row only marks and highlights it; the right button passes the marked item and its position to
 * OnSelectListener and then closes the dialog. The left button closes without a selection, and
 * cancel and dismiss events go to optional listeners. The selected index lives in the adapter and
 * persists across show calls until it is changed.
 */
package com.galdarix.uhome.uplus.device.wholescene.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.widget.MAlertDialogSelect;

import java.util.List;

/**
 * 简单选择器
 */
public class SimpleOptionPicker<T> {
    private MAlertDialogSelect dialogSelect;
    private PickerListAdapter adapter;
    /**
     * Raw-typed field read by the adapter's getView; while it is null, every row shows empty text.
     */
    private DataConvert dataConvert;

    private OnCancelListener cancelListener;
    private OnDismissListener onDismissListener;
    private OnSelectListener onSelectListener;

    public SimpleOptionPicker(Context context) {
        adapter = new PickerListAdapter(context);
        dialogSelect = new MAlertDialogSelect(context, 1);
        // Each dialog event is forwarded only if a listener has been set; with no listener the
        // event is ignored.
        dialogSelect.setOnCancelListener(dialog -> {
            if (cancelListener != null) {
                cancelListener.onCancel();
            }
        });
        dialogSelect.setOnDismissListener(dialog -> {
            if (onDismissListener != null) {
                onDismissListener.onDismiss();
            }
        });
        final ListView listView = (ListView) dialogSelect.findViewById(R.id.dialog_listview);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // A tap only records the position and redraws the rows to move the highlight; no
            // callback fires until the user confirms.
            adapter.setSelectItem(position);
            adapter.notifyDataSetChanged();
        });
        TextView closeView = (TextView) dialogSelect.findViewById(R.id.left_btn);
        closeView.setOnClickListener(v -> {
            // Closes without a selection callback, although the dismiss listener still fires.
            dismiss();
        });

        TextView finishView = (TextView) dialogSelect.findViewById(R.id.right_btn);
        finishView.setOnClickListener(v -> {
            int selectId = adapter.getSelectItem();
            // With nothing selected, confirm does nothing and the dialog stays open.
            if (selectId != PickerListAdapter.INVALID_INT) {
                if (onSelectListener != null) {
                    onSelectListener.onSelect(adapter.getItem(selectId), selectId);
                }
                // The dialog is dismissed after the callback, so the listener runs while the
                // dialog is still showing.
                dismiss();
            }
        });
    }

    public void show() {
        dialogSelect.show();
    }

    public void dismiss() {
        dialogSelect.dismiss();
    }

    public void setDatas(List<T> datas, DataConvert<T> dataConvert) {
        this.dataConvert = dataConvert;
        // The adapter keeps this exact list reference, and the selected index is not reset when
        // the data changes.
        adapter.setDatas(datas);
    }

    public void setSelectIndex(int id) {
        // The index is stored without a range check, and confirm later passes it straight to
        // getItem; INVALID_INT means no selection.
        adapter.setSelectItem(id);
    }

    public void setCancelListener(OnCancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    public void setOnDismissListener(OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    public void setOnSelectListener(OnSelectListener<T> onSelectListener) {
        this.onSelectListener = onSelectListener;
    }


    public class PickerListAdapter extends BaseAdapter {
        /**
         * Sentinel meaning no row is selected; it is also the starting value.
         */
        public static final int INVALID_INT = -1;
        private List<T> datas;
        private int selectItem = INVALID_INT;
        private Context mContext;
        private LayoutInflater layoutItem;

        public PickerListAdapter(Context context) {
            mContext = context;
        }

        public void setDatas(List<T> datas) {
            this.datas = datas;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null list shows as zero rows.
            return datas == null ? 0 : datas.size();
        }

        @Override
        public T getItem(int position) {
            // No null guard here; confirm only reaches it when a selection has been recorded.
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View paramView, ViewGroup paramViewGroup) {

            ViewHolder viewHolder;
            View view = paramView;
            // Inflation and lookup happen only when no recycled view is supplied; otherwise the
            // holder cached in the view's tag is reused.
            if (view == null) {
                layoutItem = LayoutInflater.from(mContext);
                view = layoutItem.inflate(R.layout.alertdialog_select_bottomitem,
                        null);
                viewHolder = new ViewHolder();
                viewHolder.devTitle = (TextView) view.findViewById(R.id.dialog_textview_value);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            String text = "";
            if (dataConvert != null) {
                // The converter receives both the item and its position to build the label.
                text = dataConvert.getText(datas.get(position), position);
            }
            viewHolder.devTitle.setText(text);
            viewHolder.devTitle.setGravity(Gravity.CENTER);
            // 高亮选中项
            if (position == selectItem) {
                view.setBackgroundColor(mContext.getResources().getColor(R.color.lighter_gray));
            } else {
                // The reset is explicit because a recycled row may still carry the highlight from
                // another position.
                view.setBackgroundColor(Color.TRANSPARENT);
            }

            return view;
        }

        private class ViewHolder {
            TextView devTitle;
        }

        public int getSelectItem() {
            return selectItem;
        }

        public void setSelectItem(int selectItem) {
            this.selectItem = selectItem;
        }
    }

    /**
     * Within these interfaces, R is a type parameter that hides the imported resource class R.
     */
    public interface OnSelectListener<R> {
        void onSelect(R data, int pos);
    }

    interface OnDismissListener {
        void onDismiss();
    }

    public interface OnCancelListener {
        void onCancel();
    }

    /**
     * Turns an item and its position into the text shown in its row.
     */
    public interface DataConvert<R> {
        String getText(R data, int pos);
    }
}
