/*
 * Shows the details of one service order: it requests the order by id, parses the JSON reply into
 * an OrderDetailBean, and fills the labels, status line, evaluate button and order-type grid from
 * it. mOrderId comes from initCustomData and is sent by getParamsMap, and both the data and empty
 * responses go through updateData. The views are found in initView, and initListener and
 * updateData use them, so initView must run first. Taps on the status line or the evaluate button
 * open DeviceFrameActivity with the parsed bean, so these need a finished response.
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
import android.widget.GridView;
import android.widget.TextView;

import cn.xiaoneng.activity.help.DeviceFrameActivity;
import cn.xiaoneng.adapter.OrderTypeAdapter;
import cn.xiaoneng.bean.selfservice.OrderDetailBean;
import cn.xiaoneng.fragment.base.BaseNetStatusFragment;
import cn.xiaoneng.net.NetUtil;

import com.google.gson.Gson;
import com.xiaoneng.xnchatui.R;

import java.util.HashMap;
import java.util.Map;

/**
 *  订单详情页面
 */
public class OrderDetailFragmentMirror23 extends BaseNetStatusFragment implements View.OnClickListener {
  /**
   * Read from the bundle passed to initCustomData and sent as the "order_id" request parameter; it
   * stays null if that key is absent.
   */
  private String mOrderId;
  //View相关
  private TextView mTvProName, mTvBrandName, mTvModName, mTvOrderId, mTvRequestTime, mTvEnterTime,
      mTvDescribe, mTvStatus, mTvCustomerName, mTvCustomerPhone, mTvCustomerAddress, mTvEngineer,
      mTvPay;
  /**
   * Its text, selected state and clickability are set in updateData from the bean's if_evaluate
   * value.
   */
  private Button mBtnOrderDetailEvaluate;
  //订单相关
  private OrderDetailBean mOrderDetailBean;

  //订单类型相关
  private GridView mGvOrderType;
  /**
   * Built once per inflated view; setOrderType moves its selection to match the order's service
   * type.
   */
  private OrderTypeAdapter mOrderTypeAdapter;

  @Override
  protected void initCustomData(Bundle savedInstanceState) {
    // A missing "order_id" key leaves mOrderId null, which is then sent as the parameter value.
    mOrderId = savedInstanceState.getString("order_id");
  }

  @Override
  protected View initView(LayoutInflater inflater, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_order_detail_mirror_23, null);
    mTvProName = (TextView) view.findViewById(R.id.tv_order_detail_pro_name);
    mTvBrandName = (TextView) view.findViewById(R.id.tv_order_detail_brand_name);
    mTvModName = (TextView) view.findViewById(R.id.tv_order_detail_modal_name);
    mTvOrderId = (TextView) view.findViewById(R.id.tv_order_detail_order_id);
    mTvRequestTime = (TextView) view.findViewById(R.id.tv_order_detail_request_time);
    mTvEnterTime = (TextView) view.findViewById(R.id.tv_order_detail_enter_time);
    mTvDescribe = (TextView) view.findViewById(R.id.tv_order_detail_order_describe);
    mTvStatus = (TextView) view.findViewById(R.id.tv_order_detail_status);
    mTvCustomerName = (TextView) view.findViewById(R.id.tv_order_detail_customer_name);
    mTvCustomerPhone = (TextView) view.findViewById(R.id.tv_order_detail_customer_phone);
    mTvCustomerAddress = (TextView) view.findViewById(R.id.tv_order_detail_customer_address);
    mTvEngineer = (TextView) view.findViewById(R.id.tv_order_detail_engineer);
    mTvPay = (TextView) view.findViewById(R.id.tv_order_detail_pay);
    mBtnOrderDetailEvaluate = (Button) view.findViewById(R.id.btn_order_detail_evaluate);

    //初始化订单类型
    initOrderTypeView(view);
    return view;
  }

  @Override
  protected void initListener() {
    mTvStatus.setOnClickListener(this);
    mBtnOrderDetailEvaluate.setOnClickListener(this);
  }

  @Override
  protected boolean needRefreshData() {
    return false;
  }

  @Override
  protected String getUrl() {
    // The URL is looked up by key in NetUtil's map.
    return NetUtil.getUrlMap(mContext).get("haier_service_url_order_detail");
  }

  @Override
  protected Map<String, String> getParamsMap() {
    Map<String, String> paramsMap = new HashMap<>();
    // The only request parameter; a null id is put into the map as it is.
    paramsMap.put("order_id", mOrderId);
    return paramsMap;
  }

  @Override
  protected void onResponseData(String data) {
    updateData(data);
  }

  @Override
  protected void onResponseEmpty(String data) {
    // An empty reply is parsed the same way as data; Gson turns empty or null input into a null
    // bean, so the first field read throws and the catch in updateData runs.
    updateData(data);
  }

  /**
   * On failure nothing changes, so the labels keep their inflated layout text.
   */
  @Override
  protected void onResponseFailed() {

  }

  private void updateData(String data) {
    // Any failure in this block, such as bad JSON, a null bean or a status without brackets, lands
    // in the catch and closes the host screen.
    try {
      mOrderDetailBean = (new Gson()).fromJson(data, OrderDetailBean.class);

      //编号，并显示
      mTvOrderId.setText(String.format(mContext.getResources().
              getText(R.string.str_order_detail_label_order_id).toString(),
          (TextUtils.isEmpty(mOrderDetailBean.server_info_id)? "": mOrderDetailBean.server_info_id)));

      //入屡时间
      mTvEnterTime.setText(String.format(mContext.getResources().
              getText(R.string.str_order_detail_enter_time).toString(),
          (TextUtils.isEmpty(mOrderDetailBean.enter_time)? "": mOrderDetailBean.enter_time)));

      //服务日期
      mTvRequestTime.setText(String.format(mContext.getResources().
              getText(R.string.str_order_detail_request_time).toString(),
          (TextUtils.isEmpty(mOrderDetailBean.require_service_date)? "": mOrderDetailBean.require_service_date)));

      //服务说明
      mTvDescribe.setText(String.format(mContext.getResources().
              getText(R.string.str_order_detail_order_desc).toString(),
          (TextUtils.isEmpty(mOrderDetailBean.require_service_type_name)? "": mOrderDetailBean.require_service_type_name)));
      // A switch on a null String throws, so a null type is skipped; a name that matches none of
      // the six cases leaves the grid selection unchanged.
      if (mOrderDetailBean.require_service_type_name != null) setOrderType();

      //服务状态
      mTvStatus.setText(decorateStatusString(mOrderDetailBean.wo_status_name));

      //宝贝名称
      mTvProName.setText(String.format(mContext.getResources().
              getText(R.string.str_order_detail_pro_name).toString(),
          (TextUtils.isEmpty(mOrderDetailBean.product_name)? "": mOrderDetailBean.product_name)));

      //品牌/产地
      mTvBrandName.setText(String.format(mContext.getResources().
              getText(R.string.str_order_detail_brand_name).toString(),
          (TextUtils.isEmpty(mOrderDetailBean.branch_name)? "": mOrderDetailBean.branch_name)));

      //型号
      mTvModName.setText(String.format(mContext.getResources().
              getText(R.string.str_order_detail_modal_name).toString(),
          (TextUtils.isEmpty(mOrderDetailBean.modal_name)? "": mOrderDetailBean.modal_name)));

      //顾客名称
      mTvCustomerName.setText(mOrderDetailBean.customer_name);

      //顾客手机号
      mTvCustomerPhone.setText(mOrderDetailBean.customer_phone);

      //顾客地址
      mTvCustomerAddress.setText(mOrderDetailBean.customer_address);

      //服务人员
      mTvEngineer.setText(String.format(mContext.getResources().
              getText(R.string.str_order_detail_emp_name).toString(),
          (TextUtils.isEmpty(mOrderDetailBean.employee_name)? "": mOrderDetailBean.employee_name)));

      //收费
      mTvPay.setText(String.format(mContext.getResources().
          getText(R.string.str_order_detail_pay).toString(), mOrderDetailBean.oughtmoney));

      //订单状态相关
      mTvStatus.setClickable(true);
      // The status line stays tappable and visible whatever the status text is.
      mTvStatus.setVisibility(View.VISIBLE);
      //已经评价
      boolean hasBeenEvaluated = "已评价".equals(mOrderDetailBean.if_evaluate);
      mBtnOrderDetailEvaluate.setText(mContext.getResources().getText(hasBeenEvaluated? R.string.str_order_detail_evaluated: R.string.str_order_detail_evaluate).toString());
      mBtnOrderDetailEvaluate.setSelected(hasBeenEvaluated);
      // setOnClickListener makes a view clickable again, so this only holds if initListener has
      // already run.
      mBtnOrderDetailEvaluate.setClickable(!hasBeenEvaluated);
    }
    catch (Exception e) {
      e.printStackTrace();
      Activity parentActivity = getActivity();
      // getActivity is null once the fragment is detached, so the finish is skipped in that case.
      if (parentActivity != null) parentActivity.finish();
    }
  }

  /** 将状态文字中方括号内的部分着色 */
  private SpannableString decorateStatusString(String key) {
    // The status name is placed into the resource template, and only the part between the first
    // '[' and the first ']' is coloured.
    String original = String.format(mContext.getResources().getText(R.string.str_order_detail_status).toString(), key);
    SpannableString textSpan = new SpannableString(original);
    // Example: for "Status [Done]", '[' is at 7, so the span starts at 8 and ends at ']' at 12,
    // colouring "Done"; without brackets the range becomes 0 to -1 and setSpan throws.
    textSpan.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.colorBlueTab)),
        original.indexOf('[') + 1, original.indexOf(']'), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    return textSpan;
  }

  /** 初始化订单类型列表 */
  private void initOrderTypeView(View view) {
    //查找控件
    mGvOrderType = (GridView) view.findViewById(R.id.gv_order_type);

    mOrderTypeAdapter = new OrderTypeAdapter(mContext);
    mGvOrderType.setAdapter(mOrderTypeAdapter);
  }

  private void setOrderType() {

    // This compares by String content, so the name must match one of the labels exactly.
    switch (mOrderDetailBean.require_service_type_name) {
      case "安装":
        // Each case passes a fixed position, 0 to 5, to the adapter as its selected item.
        mOrderTypeAdapter.setCurrentSelected(0);
        break;
      case "移机":
        mOrderTypeAdapter.setCurrentSelected(1);
        break;
      case "维修":
        mOrderTypeAdapter.setCurrentSelected(2);
        break;
      case "清洗保养":
        mOrderTypeAdapter.setCurrentSelected(3);
        break;
      case "延保":
        mOrderTypeAdapter.setCurrentSelected(4);
        break;
      case "以旧换新":
        mOrderTypeAdapter.setCurrentSelected(5);
        break;
    }
  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
    if (id == R.id.ll_order_detail_label_order || id == R.id.ll_order_detail_label_route
        || id == R.id.ll_order_detail_label_pro || id == R.id.ll_order_detail_label_supervision) {
      // Tapping one of these label views toggles its selected state.
      v.setSelected(!v.isSelected());
    } else if (id == R.id.tv_order_detail_status) {
      //服务流程
      Intent intent = new Intent(mContext, DeviceFrameActivity.class);
      // DeviceFrameActivity reads "ContentType" to choose what to show, and the bean goes inside a
      // Bundle stored under the same "OrderRoute" key.
      intent.putExtra("ContentType", "OrderRoute");
      Bundle bundle = new Bundle();
      // mOrderDetailBean is null until a response has been parsed, so a tap before that passes
      // null.
      bundle.putSerializable("OrderRoute", mOrderDetailBean);
      intent.putExtra("OrderRoute", bundle);
      startActivity(intent);
    } else if (id == R.id.btn_order_detail_evaluate) {
      //服务评价
      Intent intent = new Intent(mContext, DeviceFrameActivity.class);
      // Same pattern as the route case, with the "OrderEvaluate" key used both for the content
      // type and for the bundle holding the bean.
      intent.putExtra("ContentType", "OrderEvaluate");
      Bundle bundle = new Bundle();
      bundle.putSerializable("OrderEvaluate", mOrderDetailBean);
      intent.putExtra("OrderEvaluate", bundle);
      startActivity(intent);
    }
  }
}
