// Stand-in for the Xiaoneng customer-service SDK core (not in the tree, not served): only the members the app uses.
package cn.xiaoneng.coreapi;

import java.io.Serializable;

/** A page visit reported to the customer-service side: title, address, referrer and the order and user it concerns. */
public class TrailActionBody implements Serializable {

    public String ttl;
    public String url;
    public String sellerid;
    public String ref;
    public String orderid;
    public String orderprice;
    public int isvip;
    public int userlevel;
    public String ntalkerparam;
}
