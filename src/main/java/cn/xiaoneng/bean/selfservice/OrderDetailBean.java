/*
 * Carries the full detail of one order record as flat public string fields plus one list of Object
 * entries, and supports Java serialization. toString prints every field in a fixed order,
 * including the two employee fields declared at the end of the class, so one log line shows the
 * whole record.
 */
package cn.xiaoneng.bean.selfservice;

import java.io.Serializable;
import java.util.List;

/**
 * 功能：工单详情信息项
 */

public class OrderDetailBean implements Serializable {

    /**
     * Every value is kept as a string, including ones that look numeric such as oughtmoney,
     * distance, before_tds and after_tds, so any arithmetic on them needs parsing first.
     */
    public String act_service_mode_id;
    public String act_service_mode_name;
    public String actal_wo_state;
    public String after_tds;
    public String assign_date;
    public String before_tds;
    public String bequeath_reason;
    public String branch_code;
    public String branch_id;
    public String branch_name;
    public String call_time;
    public String city_name;
    public String customer_address;
    public String customer_name;
    public String customer_phone;
    public String distance;
    public String enter_time;
    public String evaluate_result;
    public String fault_reason_desc;
    public String gb_code;
    /**
     * Flag-like values such as if_evaluate, if_warrant and is_pay are strings too, so tests on
     * them need String.equals against the exact stored text rather than a boolean check, and an
     * unset one stays null.
     */
    public String if_evaluate;
    public String if_warrant;
    public String is_pay;
    public String method_describe;
    public String mid_result_type;
    public String mobile_phone;
    public String modal_name;
    public String old_order_id;
    public String order_id;
    public String oughtmoney;
    public String parent_prd_id;
    public String parent_prd_name;
    public String phenomena_desc;
    public String prodtype_id;
    public String product_id;
    public String product_name;
    public String product_no;
    public String province;
    public String region_name;
    public String require_desc;
    public String require_service_date;
    public String require_service_type;
    public String require_service_type_name;
    public String server_close_time;
    public String server_info_id;
    public String server_name;
    public String service_info_id;
    public String service_net_info_code;
    public String service_type_desc;
    public String service_type_id;
    public String service_type_name;
    public String system_id;
    public String verification_code;
    public String water_pressure;
    /**
     * wo_status and wo_status_name are held side by side; nothing in this class keeps them
     * consistent with each other.
     */
    public String wo_status;
    public String wo_status_name;
    /**
     * Java serialization of the bean succeeds only if this list and every entry in it are
     * Serializable; otherwise writeObject throws NotSerializableException.
     */
    public List<Object> woPartApplyInfoList;

    @Override
    public String toString() {
        // Builds the text by plain concatenation, so a null field prints as the word null inside
        // the quotes, for example order_id='null', and the list prints through its own toString. A
        // field added to the class appears here only once it is also added to this chain.
        return "OrderDetailBean{" +
                "act_service_mode_id='" + act_service_mode_id + '\'' +
                ", act_service_mode_name='" + act_service_mode_name + '\'' +
                ", actal_wo_state='" + actal_wo_state + '\'' +
                ", after_tds='" + after_tds + '\'' +
                ", assign_date='" + assign_date + '\'' +
                ", before_tds='" + before_tds + '\'' +
                ", bequeath_reason='" + bequeath_reason + '\'' +
                ", branch_code='" + branch_code + '\'' +
                ", branch_id='" + branch_id + '\'' +
                ", branch_name='" + branch_name + '\'' +
                ", call_time='" + call_time + '\'' +
                ", city_name='" + city_name + '\'' +
                ", customer_address='" + customer_address + '\'' +
                ", customer_name='" + customer_name + '\'' +
                ", customer_phone='" + customer_phone + '\'' +
                ", distance='" + distance + '\'' +
                ", employee_id='" + employee_id + '\'' +
                ", employee_name='" + employee_name + '\'' +
                ", enter_time='" + enter_time + '\'' +
                ", evaluate_result='" + evaluate_result + '\'' +
                ", fault_reason_desc='" + fault_reason_desc + '\'' +
                ", gb_code='" + gb_code + '\'' +
                ", if_evaluate='" + if_evaluate + '\'' +
                ", if_warrant='" + if_warrant + '\'' +
                ", is_pay='" + is_pay + '\'' +
                ", method_describe='" + method_describe + '\'' +
                ", mid_result_type='" + mid_result_type + '\'' +
                ", mobile_phone='" + mobile_phone + '\'' +
                ", modal_name='" + modal_name + '\'' +
                ", old_order_id='" + old_order_id + '\'' +
                ", order_id='" + order_id + '\'' +
                ", oughtmoney='" + oughtmoney + '\'' +
                ", parent_prd_id='" + parent_prd_id + '\'' +
                ", parent_prd_name='" + parent_prd_name + '\'' +
                ", phenomena_desc='" + phenomena_desc + '\'' +
                ", prodtype_id='" + prodtype_id + '\'' +
                ", product_id='" + product_id + '\'' +
                ", product_name='" + product_name + '\'' +
                ", product_no='" + product_no + '\'' +
                ", province='" + province + '\'' +
                ", region_name='" + region_name + '\'' +
                ", require_desc='" + require_desc + '\'' +
                ", require_service_date='" + require_service_date + '\'' +
                ", require_service_type='" + require_service_type + '\'' +
                ", require_service_type_name='" + require_service_type_name + '\'' +
                ", server_close_time='" + server_close_time + '\'' +
                ", server_info_id='" + server_info_id + '\'' +
                ", server_name='" + server_name + '\'' +
                ", service_info_id='" + service_info_id + '\'' +
                ", service_net_info_code='" + service_net_info_code + '\'' +
                ", service_type_desc='" + service_type_desc + '\'' +
                ", service_type_id='" + service_type_id + '\'' +
                ", service_type_name='" + service_type_name + '\'' +
                ", system_id='" + system_id + '\'' +
                ", verification_code='" + verification_code + '\'' +
                ", water_pressure='" + water_pressure + '\'' +
                ", wo_status='" + wo_status + '\'' +
                ", wo_status_name='" + wo_status_name + '\'' +
                ", woPartApplyInfoList=" + woPartApplyInfoList +
                '}';
    }

    /**
     * Declared after toString but still part of the record; toString prints these two between
     * distance and enter_time, keeping name order.
     */
    public String employee_id;
    public String employee_name;

}
