/*
 * Holds one row of an order list as public string fields, with a toString that prints every field
 * for logging. Unlike the detail record it is not Serializable, and its field set differs: it has
 * wo_id, road_name and the emp_ fields where the detail record has order_id and the employee_
 * fields.
 */
package cn.xiaoneng.bean.selfservice;

/**
 * 功能：工单列表信息项
 */

public class OrderItemBean {

    /**
     * The emp_ fields are declared first, but toString prints them after customer_name, following
     * name order.
     */
    public String emp_id;
    public String emp_name;

    public String emp_phone;


    public String address;
    public String assign_date;
    public String brand_desc;
    public String brand_id;
    public String c_day;
    public String city_name;
    public String customer_name;
    public String enter_time;
    public String gb_code;

    /**
     * if_check, if_zj_check and similar values are strings, so tests on them must compare text
     * with equals, and a field that was never set stays null rather than defaulting to false.
     */
    public String if_check;
    public String if_zj_check;
    public String mobile_phone;
    public String modal_id;
    public String modal_name;
    public String oughtmoney;
    public String parent_prd_id;
    public String parent_prd_name;
    public String pj_result;
    public String product_id;
    public String product_name;

    public String product_no;
    public String province;
    public String real_type;
    public String region_name;
    public String remark;
    public String require_service_time;
    public String road_name;
    public String server_close_time;
    public String server_info_id;
    public String server_name;
    public String service_time;
    public String service_type_id;
    public String type;
    public String wo_id;
    public String wo_status;
    public String wo_status_zy;

    @Override
    public String toString() {
        // Appends each field as name='value'. A null prints as 'null', so an empty field and an
        // unset one look different: '' versus 'null'. For example, with only wo_id set to "7", the
        // output holds wo_id='7' and every other field as 'null'. A new field shows up here only
        // once it is also appended to this chain.
        return "OrderItemBean{" +
                "address='" + address + '\'' +
                ", assign_date='" + assign_date + '\'' +
                ", brand_desc='" + brand_desc + '\'' +
                ", brand_id='" + brand_id + '\'' +
                ", c_day='" + c_day + '\'' +
                ", city_name='" + city_name + '\'' +
                ", customer_name='" + customer_name + '\'' +
                ", emp_id='" + emp_id + '\'' +
                ", emp_name='" + emp_name + '\'' +
                ", emp_phone='" + emp_phone + '\'' +
                ", enter_time='" + enter_time + '\'' +
                ", gb_code='" + gb_code + '\'' +
                ", if_check='" + if_check + '\'' +
                ", if_zj_check='" + if_zj_check + '\'' +
                ", mobile_phone='" + mobile_phone + '\'' +
                ", modal_id='" + modal_id + '\'' +
                ", modal_name='" + modal_name + '\'' +
                ", oughtmoney='" + oughtmoney + '\'' +
                ", parent_prd_id='" + parent_prd_id + '\'' +
                ", parent_prd_name='" + parent_prd_name + '\'' +
                ", pj_result='" + pj_result + '\'' +
                ", product_id='" + product_id + '\'' +
                ", product_name='" + product_name + '\'' +
                ", product_no='" + product_no + '\'' +
                ", province='" + province + '\'' +
                ", real_type='" + real_type + '\'' +
                ", region_name='" + region_name + '\'' +
                ", remark='" + remark + '\'' +
                ", require_service_time='" + require_service_time + '\'' +
                ", road_name='" + road_name + '\'' +
                ", server_close_time='" + server_close_time + '\'' +
                ", server_info_id='" + server_info_id + '\'' +
                ", server_name='" + server_name + '\'' +
                ", service_time='" + service_time + '\'' +
                ", service_type_id='" + service_type_id + '\'' +
                ", type='" + type + '\'' +
                ", wo_id='" + wo_id + '\'' +
                ", wo_status='" + wo_status + '\'' +
                ", wo_status_zy='" + wo_status_zy + '\'' +
                '}';
    }
}
