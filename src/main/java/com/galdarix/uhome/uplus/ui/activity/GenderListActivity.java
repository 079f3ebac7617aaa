/*
 * Lets the user pick a gender and saves it to their profile. The list has two rows, whose values
 * are 0 and 1. The row marked at start comes from the "DefaultGender" extra. Tapping a row changes
 * only the adapter's selected value. Done checks the network, sends the value under "sex", and
 * only after success updates the cached user and returns it with result code 2001. Back and a
 * failed request return no result. Cancelling the progress dialog cancels this context's HTTP
 * requests.
 */
package com.galdarix.uhome.uplus.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.basic.net.NetManager;
import com.galdarix.uhome.uplus.business.ResultHandler;
import com.galdarix.uhome.uplus.business.cloud.HttpRequestManager;
import com.galdarix.uhome.uplus.business.userinfo.UserManager;
import com.galdarix.uhome.uplus.data.ErrorType;
import com.galdarix.uhome.uplus.data.HDError;
import com.galdarix.uhome.uplus.data.UplusResult;
import com.galdarix.uhome.uplus.ui.widget.MProgressDialog;
import com.galdarix.uhome.uplus.ui.widget.MToast;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改性别的页面
 *
 */
public class GenderListActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener,
                                                            DialogInterface.OnCancelListener {
    private TextView editDone;
    private ImageView backIcon;
    /**
     * This holds only the starting value. The live choice is kept in the adapter.
     */
    private int selValue;
    private Context mContext;
    private ListView mList;
    private MyAdapter mAdapter;
    private NetManager nm;
    private MProgressDialog mProgressDialog;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mProgressDialog = new MProgressDialog(mContext);
        mProgressDialog.setOnCancelListener(this);
        nm = NetManager.getInstance(this);
        setContentView(R.layout.gender_list_activity);
        editDone = (TextView) findViewById(R.id.done);
        editDone.setOnClickListener(this);
        backIcon = (ImageView) findViewById(R.id.back_iocn);
        backIcon.setOnClickListener(this);

        // The default is 99, which matches neither 0 nor 1, so when the extra is absent no row
        // shows the indicator.
        selValue = getIntent().getIntExtra("DefaultGender", 99);
        initList();
    }

    private void initList() {
        mList = (ListView) findViewById(R.id.gender_list);
        String[] entries = getResources().getStringArray(R.array.gender_array);
        // The adapter reads both arrays by row position, so gender_array must have exactly as many
        // strings as this array has values.
        int[] entryValues = new int[] { 0, 1 };
        mAdapter = new MyAdapter(this, entries, entryValues, selValue);
        mList.setAdapter(mAdapter);
        mList.setOnItemClickListener(this);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_iocn:
                finish();
                break;
            case R.id.done:
                // A network state of 0 counts as offline. The user only sees a toast and nothing
                // is sent.
                if (nm.getNetworkState() == 0) {
                    new MToast(this, R.string.network_none);
                } else {
                    mProgressDialog.show(R.string.please_wait);
                    Map<String, String> genderMap = new HashMap<String, String>();
                    // If no row was tapped, this sends the DefaultGender value unchanged. For
                    // example, it sends "99" when the extra was missing.
                    genderMap.put("sex", String.valueOf(mAdapter.getSelValue()));
                    UserManager.getInstance(this).updateUserProfile(this, genderMap, true, new ResultHandler<UplusResult>() {
                        @Override
                        public void onSuccess(UplusResult result) {
                            mProgressDialog.dismiss();
                            // The integral message is shown only when it is non-empty.
                            if (!TextUtils.isEmpty(UserManager.getInstance(GenderListActivity.this).getCurrentUser().getIntegralMessage())) {
                                new MToast(GenderListActivity.this, UserManager.getInstance(GenderListActivity.this).getCurrentUser().getIntegralMessage());
                            }
                            // The cached user is changed only after the server accepts the update,
                            // so a failure leaves the old gender in place.
                            UserManager.getInstance(GenderListActivity.this).getCurrentUser().setGender(mAdapter.getSelValue());
                            Intent intent = new Intent();
                            intent.putExtra("GetGender", mAdapter.getSelValue());
                            // The caller reads the new value from "GetGender" when the result code
                            // is 2001.
                            setResult(2001, intent);
                            finish();
                        }

                        @Override
                        public void onFailure(HDError error, UplusResult result) {
                            mProgressDialog.dismiss();
                            // An HTTP error with code "0" is reported as no network. Any other
                            // error shows a generic failure toast.
                            if (ErrorType.HTTP_ERROR == error.getErrorType() && "0".equals(error.getCode())) {
                                new MToast(GenderListActivity.this, R.string.network_none);
                            } else {
                                new MToast(GenderListActivity.this, R.string.operation_failure);
                            }
                        }
                    });
                }
                break;
        }
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list has no header, so the clicked position matches the adapter position.
        mAdapter.togglePosition(position);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        HttpRequestManager.cancelRequest(this);
    }

    /**
     * Caches the two views of a row so a recycled row skips findViewById.
     */
    static class ViewHolder {
        TextView gender;
        ImageView indicator;
    }

    /**
     * Tracks the selection as an entry value, not a position. This lets an outside default such as
     * 99 match no row.
     */
    public static class MyAdapter extends BaseAdapter {
        Context mContext;
        String[] mEntries;
        int[] mEntryValues;
        int selected;

        public MyAdapter(Context context, String[] entries, int[] entryValues, int value) {
            mContext = context;
            mEntries = entries;
            mEntryValues = entryValues;
            selected = value;
        }

        @Override
        public int getCount() {
            return mEntries.length;
        }

        @Override
        public Integer getItem(int position) {
            // Returns the row's numeric value, not its label.
            return mEntryValues[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();

                convertView = LayoutInflater.from(mContext).inflate(R.layout.gender_list_item, null);
                holder.gender = (TextView) convertView.findViewById(R.id.gender_sel);
                holder.indicator = (ImageView) convertView.findViewById(R.id.indicator);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.gender.setText(mEntries[position]);
            // The indicator is set on every bind, because a recycled row may still show the
            // previous row's state.
            updateSelected(holder, position);

            return convertView;
        }

        private void updateSelected(ViewHolder holder, int position) {
            // INVISIBLE, unlike GONE, keeps the indicator's space, so row layout doesn't shift as
            // the selection moves.
            if (selected == mEntryValues[position]) {
                holder.indicator.setVisibility(View.VISIBLE);
            } else {
                holder.indicator.setVisibility(View.INVISIBLE);
            }
        }

        public void togglePosition(int pos) {
            // Out-of-range positions leave the selection unchanged, but the list is still
            // refreshed.
            if (pos > -1 && pos < mEntries.length) {
                selected = mEntryValues[pos];
            }
            notifyDataSetChanged();
        }

        public int getSelValue() {
            return selected;
        }
    }
}
