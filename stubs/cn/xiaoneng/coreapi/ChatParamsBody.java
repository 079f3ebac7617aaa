// Stand-in for the Xiaoneng customer-service SDK core (not in the tree, not served): only the members the app uses.
package cn.xiaoneng.coreapi;

import java.io.Serializable;

/** What a chat starts with: the page it was opened from, a match text, an ERP parameter and the goods shown. */
public class ChatParamsBody implements Serializable {

    public String startPageTitle;
    public String startPageUrl;
    public String matchstr;
    public String erpParam;
    public ItemParamsBody itemparams = new ItemParamsBody();
}
