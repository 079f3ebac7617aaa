/*
 * Shows an evaluation form for one work order: the order's product and model name, a three-way
 * rating radio group and a comment box. initCustomData takes the OrderDetailBean from the bundle,
 * initView binds the widgets and wires the submit button, and initData fills the header and
 * preselects the positive rating. The bean must therefore be present before initData runs.
 */
package cn.xiaoneng.fragment.order;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.xiaoneng.bean.selfservice.OrderDetailBean;
import cn.xiaoneng.fragment.base.BaseFragment;

import com.xiaoneng.xnchatui.R;

/**
 * 工单评价页面
 */
public class OrderEvaluateFragment extends BaseFragment {

    private OrderDetailBean mOrderDetailBean;

    private TextView mTvProModalName;
    RadioGroup mRgOrderEvaluate;
    EditText mEtOrderEvaluate;
    Button mBtnOrderEvaluate;

    @Override
    protected void initCustomData(Bundle savedInstanceState) {
        // Uses the same key that OrderDetailFragmentPhone stores the bean under. A missing entry
        // leaves the field null, and initData would then throw on it.
        mOrderDetailBean = (OrderDetailBean) savedInstanceState.getSerializable("OrderEvaluate");
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The container supplies layout parameters, and false leaves attaching the view to the
        // fragment machinery.
        View view = inflater.inflate(R.layout.fragment_order_evaluate_fridge_10, container, false);

        mTvProModalName = (TextView) view.findViewById(R.id.tv_order_evaluate_pro_modal);
        mRgOrderEvaluate = (RadioGroup) view.findViewById(R.id.rg_order_evaluate);
        mEtOrderEvaluate = (EditText) view.findViewById(R.id.et_order_evaluate);
        mBtnOrderEvaluate = (Button) view.findViewById(R.id.btn_order_detail_evaluate);
        mBtnOrderEvaluate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitEvaluate();
            }
        });
        return view;
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {
        // Product and model are joined with one space; a null field shows as "null".
        mTvProModalName.setText(mOrderDetailBean.product_name + " " + mOrderDetailBean.modal_name);
        // Preselecting means getCheckedRadioButtonId returns the positive option unless the user
        // picks another.
        mRgOrderEvaluate.check(R.id.rb_evaluate_positive);
    }

    private void submitEvaluate() {
        String evaluateLabel = "";
        int id = mRgOrderEvaluate.getCheckedRadioButtonId();
        if (id == R.id.rb_evaluate_positive) {
            evaluateLabel = mContext.getResources().getText(R.string.str_order_evaluate_rb_positive).toString();
        } else if (id == R.id.rb_evaluate_normal) {
            evaluateLabel = mContext.getResources().getText(R.string.str_order_evaluate_rb_normal).toString();
        } else if (id == R.id.rb_evaluate_negative) {
            evaluateLabel = mContext.getResources().getText(R.string.str_order_evaluate_rb_negative).toString();
        }
        Toast.makeText(mContext, "评价提交成功", Toast.LENGTH_SHORT).show();
    }
}
