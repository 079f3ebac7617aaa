/*
 * Shows the details of one service order and lets the user open the order's route or evaluation
 * screen. The order id comes in through initCustomData and is sent as the only request parameter
 * to the URL from getUrl. Both the data and the empty response callbacks pass the body to
 * updateData, which parses it into mOrderDetailBean and fills the views. Four header rows act as
 * toggles: their selected flags are the only state that updateViewStatus reads to show or collapse
 * rows, dividers and arrows. The status text and the evaluate button stay unclickable until a
 * parse succeeds, because their click handlers pass mOrderDetailBean on to DeviceFrameActivity.
 */
package cn.xiaoneng.fragment.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.xiaoneng.activity.help.DeviceFrameActivity;
import cn.xiaoneng.bean.selfservice.OrderDetailBean;
import cn.xiaoneng.fragment.base.BaseNetStatusFragment;
import cn.xiaoneng.net.NetUtil;

import com.google.gson.Gson;
import com.xiaoneng.xnchatui.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Each label click handler, plus the status text and evaluate button, is routed through the single
 * onClick below.
 */
public class OrderDetailFragmentFridge21 extends BaseNetStatusFragment implements
        View.OnClickListener {

    /**
     * Section header rows; each one's isSelected() flag means "expanded" and is flipped on click.
     */
    private LinearLayout mLlLabelOrder;
    private LinearLayout mLlLabelRoute;
    private LinearLayout mLlLabelPro;
    private LinearLayout mLlLabelSupervision;
    /**
     * Detail rows that updateViewStatus shows or removes according to their section header.
     */
    private LinearLayout mLlItemEnterTime;
    private LinearLayout mLlItemRequestTime;
    private LinearLayout mLlItemDescribe;
    private LinearLayout mLlItemRoute;
    private LinearLayout mLlItemPro;
    private LinearLayout mLlItemModal;
    private LinearLayout mLlItemContactName;
    private LinearLayout mLlItemContactPhone;
    private LinearLayout mLlItemContactAddress;
    private LinearLayout mLlItemStation;
    private LinearLayout mLlItemEngineer;
    private LinearLayout mLlItemCash;
    private TextView mTvOrderId;
    private TextView mTvEnterTime;
    private TextView mTvRequestTime;
    private TextView mTvDescribe;
    private TextView mTvStatus;
    private TextView mTvProName;
    private TextView mTvModName;
    private TextView mTvCustomerName;
    private TextView mTvCustomerPhone;
    private TextView mTvCustomerAddress;
    private TextView mTvStation;
    private TextView mTvEngineer;
    private TextView mTvPay;
    private Button mBtnOrderDetailEvaluate;
    private ImageView mIvOrder;
    private ImageView mIvRoute;
    private ImageView mIvPro;
    private ImageView mIvSupervision;
    /**
     * Read once from the arguments and sent as the "order_id" parameter; a missing key leaves it
     * null.
     */
    private String mOrderId;
    /**
     * Stays null until updateData parses a response; the status and evaluate clicks put this
     * object into the launched activity's extras.
     */
    private OrderDetailBean mOrderDetailBean;
    /**
     * Section dividers, hidden and shown together with the rows of their section.
     */
    private View mDivider1;
    private View mDivider2;
    private View mDivider3;
    private View mDivider4;
    private View mDivider5;
    private View mDivider6;
    private View mDivider7;
    private View mDivider8;
    private View mDivider9;

    @Override
    protected void initCustomData(Bundle bundle) {
        mOrderId = bundle.getString("order_id");
    }

    @Override
    protected View initView(LayoutInflater inflater, Bundle savedInstanceState) {
        // Views are looked up once here; every later method assumes these fields are set.
        View contentView = inflater.inflate(R.layout.fragment_order_detail_fridge_21, null);
        //标题
        mLlLabelOrder = (LinearLayout) contentView.findViewById(R.id.ll_order_detail_label_order);
        mLlLabelRoute = (LinearLayout) contentView.findViewById(R.id.ll_order_detail_label_route);
        mLlLabelPro = (LinearLayout) contentView.findViewById(R.id.ll_order_detail_label_pro);
        mLlLabelSupervision = (LinearLayout) contentView.findViewById(R.id.ll_order_detail_label_supervision);
        //条目
        mLlItemEnterTime = (LinearLayout) contentView.findViewById(R.id.ll_order_detail_item_enter_time);
        mLlItemRequestTime = (LinearLayout) contentView.findViewById(R.id.ll_order_detail_item_request_time);
        mLlItemDescribe = (LinearLayout) contentView.findViewById(R.id.ll_order_detail_item_describe);
        mLlItemRoute = (LinearLayout) contentView.findViewById(R.id.ll_order_detail_item_route);
        mLlItemPro = (LinearLayout) contentView.findViewById(R.id.ll_order_detail_item_pro);
        mLlItemModal = (LinearLayout) contentView.findViewById(R.id.ll_order_detail_item_modal);
        mLlItemContactName = (LinearLayout) contentView.findViewById(R.id.ll_order_detail_item_contact_name);
        mLlItemContactPhone = (LinearLayout) contentView.findViewById(R.id.ll_order_detail_item_contact_phone);
        mLlItemContactAddress = (LinearLayout) contentView.findViewById(R.id.ll_order_detail_item_contact_address);
        mLlItemStation = (LinearLayout) contentView.findViewById(R.id.ll_order_detail_item_station);
        mLlItemEngineer = (LinearLayout) contentView.findViewById(R.id.ll_order_detail_item_engineer);
        mLlItemCash = (LinearLayout) contentView.findViewById(R.id.ll_order_detail_item_cash);
        //文本
        mTvOrderId = (TextView) contentView.findViewById(R.id.tv_order_detail_order_id);
        mTvEnterTime = (TextView) contentView.findViewById(R.id.tv_order_detail_enter_time);
        mTvRequestTime = (TextView) contentView.findViewById(R.id.tv_order_detail_request_time);
        mTvDescribe = (TextView) contentView.findViewById(R.id.tv_order_detail_describe);
        mTvStatus = (TextView) contentView.findViewById(R.id.tv_order_detail_status);
        mTvProName = (TextView) contentView.findViewById(R.id.tv_order_detail_pro_name);
        mTvModName = (TextView) contentView.findViewById(R.id.tv_order_detail_modal_name);
        mTvCustomerName = (TextView) contentView.findViewById(R.id.tv_order_detail_customer_name);
        mTvCustomerPhone = (TextView) contentView.findViewById(R.id.tv_order_detail_customer_phone);
        mTvCustomerAddress = (TextView) contentView.findViewById(R.id.tv_order_detail_customer_address);
        mTvStation = (TextView) contentView.findViewById(R.id.tv_order_detail_station);
        mTvEngineer = (TextView) contentView.findViewById(R.id.tv_order_detail_engineer);
        mTvPay = (TextView) contentView.findViewById(R.id.tv_order_detail_pay);
        //标题右侧箭头
        mIvOrder = (ImageView) contentView.findViewById(R.id.iv_order_detail_arrow_order);
        mIvRoute = (ImageView) contentView.findViewById(R.id.iv_order_detail_arrow_route);
        mIvPro = (ImageView) contentView.findViewById(R.id.iv_order_detail_arrow_pro);
        mIvSupervision = (ImageView) contentView.findViewById(R.id.iv_order_detail_arrow_supervision);
        //分割线
        mDivider1 = contentView.findViewById(R.id.divider_order_detail_1);
        mDivider2 = contentView.findViewById(R.id.divider_order_detail_2);
        mDivider3 = contentView.findViewById(R.id.divider_order_detail_3);
        mDivider4 = contentView.findViewById(R.id.divider_order_detail_4);
        mDivider5 = contentView.findViewById(R.id.divider_order_detail_5);
        mDivider6 = contentView.findViewById(R.id.divider_order_detail_6);
        mDivider7 = contentView.findViewById(R.id.divider_order_detail_7);
        mDivider8 = contentView.findViewById(R.id.divider_order_detail_8);
        mDivider9 = contentView.findViewById(R.id.divider_order_detail_9);
        //按钮
        mBtnOrderDetailEvaluate = (Button) contentView.findViewById(R.id.btn_order_detail_evaluate);
        //监听
        mLlLabelOrder.setOnClickListener(this);
        mLlLabelRoute.setOnClickListener(this);
        mLlLabelPro.setOnClickListener(this);
        mLlLabelSupervision.setOnClickListener(this);
        mTvStatus.setOnClickListener(this);
        mBtnOrderDetailEvaluate.setOnClickListener(this);
        // All four sections start expanded, and updateViewStatus must run after these flags are
        // set because it only reads them.
        mLlLabelOrder.setSelected(true);
        mLlLabelRoute.setSelected(true);
        mLlLabelPro.setSelected(true);
        mLlLabelSupervision.setSelected(true);
        updateViewStatus();
        //默认隐藏
        mTvStatus.setClickable(false);
        mTvStatus.setVisibility(View.INVISIBLE);
        mBtnOrderDetailEvaluate.setClickable(false);
        // Selected is the same state updateData gives the button for an already evaluated order.
        mBtnOrderDetailEvaluate.setSelected(true);
        return contentView;
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected boolean needRefreshData() {
        return false;
    }

    @Override
    protected String getUrl() {
        // The endpoint is looked up by key in the map NetUtil builds from the context.
        return NetUtil.getUrlMap(mContext).get("haier_service_url_order_detail");
    }

    @Override
    protected Map<String, String> getParamsMap() {
        // A fresh map per call, holding only the order id.
        Map<String, String> map = new HashMap<>();
        map.put("order_id", mOrderId);
        return map;
    }

    @Override
    protected void onResponseFailed() {
        //UI空
    }

    @Override
    protected void onResponseEmpty(String response) {
        // An empty body goes through the same parse; if Gson yields null for it, the first field
        // access throws and the catch in updateData closes the activity.
        updateData(response);
    }

    @Override
    protected void onResponseData(String response) {
        updateData(response);
    }

    private void updateData(String response) {
        try {
            // Any parse error or missing field access below lands in the catch, which closes the
            // host activity instead of leaving a half-filled screen.
            mOrderDetailBean = new Gson().fromJson(response, OrderDetailBean.class);
            //订单信息
            mTvOrderId.setText(String.format(mContext.getResources().getText(R.string.str_order_detail_label_order_id).toString(), TextUtils.isEmpty(mOrderDetailBean.server_info_id) ? "" : mOrderDetailBean.server_info_id));
            mTvEnterTime.setText(mOrderDetailBean.enter_time);
            mTvRequestTime.setText(mOrderDetailBean.require_service_date);
            mTvDescribe.setText(mOrderDetailBean.require_service_type_name);
            // The status text gets the bracketed, colored form built by decorateStatusString.
            mTvStatus.setText(decorateStatusString(mOrderDetailBean.wo_status_name));

            //产品信息
            mTvProName.setText(mOrderDetailBean.product_name);
            mTvModName.setText(mOrderDetailBean.modal_name);

            //联系人信息
            mTvEngineer.setText(mOrderDetailBean.employee_name);
            mTvCustomerName.setText(mOrderDetailBean.customer_name);
            mTvCustomerPhone.setText(mOrderDetailBean.customer_phone);
            mTvCustomerAddress.setText(mOrderDetailBean.customer_address);

            //受理信息
            mTvStation.setText(mOrderDetailBean.server_name);
            mTvEngineer.setText(mOrderDetailBean.employee_name);
            // The amount is formatted into a string resource template; its format specifier must
            // accept the type of oughtmoney or format throws and the activity closes.
            mTvPay.setText(String.format(mContext.getResources().getText(R.string.str_order_detail_item_order_payment).toString(),
                    mOrderDetailBean.oughtmoney));
            //数据加载成功时，允许点击
            mTvStatus.setClickable(true);
            mTvStatus.setVisibility(View.VISIBLE);
            //评价信息
            boolean hasBeenEvaluated = "已评价".equals(mOrderDetailBean.if_evaluate);
            mBtnOrderDetailEvaluate.setText(mContext.getResources().getText(hasBeenEvaluated ? R.string.str_order_detail_evaluated : R.string.str_order_detail_evaluate).toString());
            mBtnOrderDetailEvaluate.setSelected(hasBeenEvaluated);
            // An evaluated order gets the evaluated label, the selected look and no click;
            // otherwise the button is enabled.
            mBtnOrderDetailEvaluate.setClickable(!hasBeenEvaluated);
        } catch (Exception e) {
            e.printStackTrace();
            // getActivity() is null once the fragment is detached, so the finish is skipped then.
            Activity activity = getActivity();
            if (activity != null) {
                activity.finish();
            }
        }

    }

    /**
     * Formats the status name into a template and colors only the part between the first '[' and
     * the first ']'. For a text "Status: [Done]" the '[' is at index 8, so the span runs from 9 to
     * 13 and covers "Done". If the brackets are missing, the start becomes 0 and the end -1,
     * setSpan throws, and updateData closes the activity.
     */
    private SpannableString decorateStatusString(String wo_status_name) {
        String src = String.format(mContext.getResources().getText(R.string.str_order_detail_item_order_status_click).toString(), wo_status_name);
        SpannableString spannableString = new SpannableString(src);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.colorBlueTab));
        spannableString.setSpan(foregroundColorSpan, src.indexOf('[') + 1, src.indexOf(']'), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Re-renders the sections from the four header selected flags; GONE rather than INVISIBLE
     * makes collapsed rows give up their space.
     */
    private void updateViewStatus() {
        //分隔线
        mDivider1.setVisibility(mLlLabelOrder.isSelected() ? View.VISIBLE : View.GONE);
        mDivider2.setVisibility(mLlLabelOrder.isSelected() ? View.VISIBLE : View.GONE);
        //订单信息
        mLlItemEnterTime.setVisibility(mLlLabelOrder.isSelected() ? View.VISIBLE : View.GONE);
        mLlItemRequestTime.setVisibility(mLlLabelOrder.isSelected() ? View.VISIBLE : View.GONE);
        mLlItemDescribe.setVisibility(mLlLabelOrder.isSelected() ? View.VISIBLE : View.GONE);
        //上门信息
        mLlItemRoute.setVisibility(mLlLabelRoute.isSelected() ? View.VISIBLE : View.GONE);
        //产品信息
        mLlItemPro.setVisibility(mLlLabelPro.isSelected() ? View.VISIBLE : View.GONE);
        mLlItemModal.setVisibility(mLlLabelPro.isSelected() ? View.VISIBLE : View.GONE);
        //联络信息
        mLlItemContactName.setVisibility(mLlLabelPro.isSelected() ? View.VISIBLE : View.GONE);
        mLlItemContactPhone.setVisibility(mLlLabelPro.isSelected() ? View.VISIBLE : View.GONE);
        mLlItemContactAddress.setVisibility(mLlLabelPro.isSelected() ? View.VISIBLE : View.GONE);
        //分隔线
        mDivider3.setVisibility(mLlLabelPro.isSelected() ? View.VISIBLE : View.GONE);
        mDivider4.setVisibility(mLlLabelPro.isSelected() ? View.VISIBLE : View.GONE);
        mDivider5.setVisibility(mLlLabelPro.isSelected() ? View.VISIBLE : View.GONE);
        mDivider6.setVisibility(mLlLabelPro.isSelected() ? View.VISIBLE : View.GONE);
        //受理信息
        mLlItemStation.setVisibility(mLlLabelSupervision.isSelected() ? View.VISIBLE : View.GONE);
        mLlItemEngineer.setVisibility(mLlLabelSupervision.isSelected() ? View.VISIBLE : View.GONE);
        mLlItemCash.setVisibility(mLlLabelSupervision.isSelected() ? View.VISIBLE : View.GONE);
        //分隔线
        mDivider7.setVisibility(mLlLabelSupervision.isSelected() ? View.VISIBLE : View.GONE);
        mDivider8.setVisibility(mLlLabelSupervision.isSelected() ? View.VISIBLE : View.GONE);
        mDivider9.setVisibility(mLlLabelSupervision.isSelected() ? View.VISIBLE : View.GONE);
        //箭头
        mIvOrder.setSelected(mLlLabelOrder.isSelected());
        mIvRoute.setSelected(mLlLabelRoute.isSelected());
        mIvPro.setSelected(mLlLabelPro.isSelected());
        mIvSupervision.setSelected(mLlLabelSupervision.isSelected());
    }

    @Override
    public void onClick(View view) {
        // Dispatches on view id, since one listener serves six views.
        int id = view.getId();
        if (id == R.id.ll_order_detail_label_order
                || id == R.id.ll_order_detail_label_route
                || id == R.id.ll_order_detail_label_pro
                || id == R.id.ll_order_detail_label_supervision) {
            // Flips the clicked header's own flag; updateViewStatus then reads all four flags, so
            // other sections keep their state.
            view.setSelected(!view.isSelected());
            updateViewStatus();
        } else if (id == R.id.tv_order_detail_status) {
            // Opens the route screen with the content type "OrderRoute" and the parsed bean inside
            // a nested bundle stored under the same key.
            Intent intent = new Intent(mContext, DeviceFrameActivity.class);
            intent.putExtra("ContentType", "OrderRoute");
            Bundle bundle = new Bundle();
            bundle.putSerializable("OrderRoute", mOrderDetailBean);
            intent.putExtra("OrderRoute", bundle);
            startActivity(intent);
        } else if (id == R.id.btn_order_detail_evaluate) {
            // The same pattern as the route screen, keyed "OrderEvaluate"; it is reachable only
            // while the button is clickable, i.e. after a successful parse of an order not yet
            // evaluated.
            Intent intent = new Intent(mContext, DeviceFrameActivity.class);
            intent.putExtra("ContentType", "OrderEvaluate");
            Bundle bundle = new Bundle();
            bundle.putSerializable("OrderEvaluate", mOrderDetailBean);
            intent.putExtra("OrderEvaluate", bundle);
            startActivity(intent);
        }
    }
}
