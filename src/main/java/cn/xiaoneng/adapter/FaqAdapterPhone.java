package cn.xiaoneng.adapter;

import cn.xiaoneng.bean.faq.FaqBean;

import java.util.List;

/**
 * The phone FAQ list: one row per question title, as the device grid shows them.
 */
public class FaqAdapterPhone extends FaqAdapter {

    public FaqAdapterPhone(List<FaqBean> data) {
        super(data);
    }
}
