// Stand-in for the Xiaoneng customer-service SDK core (not in the tree, not served): only the members the app uses.
package cn.xiaoneng.coreapi;

import java.io.Serializable;

/** The goods a chat is about; the *_type fields say how the app and the agent show them. */
public class ItemParamsBody implements Serializable {

    public int appgoodsinfo_type;
    public int clientgoodsinfo_type;
    public int clicktoshow_type;
    public String itemparam;
    public String goods_id;
    public String goods_image;
    public String goods_name;
    public String goods_price;
    public String goods_showurl;
    public String goods_size;
    public String goods_color;
    public String goods_url;
}
