// Stand-in for the Xiaoneng customer-service SDK core (not in the tree, not served): only the members the app uses.
package cn.xiaoneng.coreapi;

import java.io.Serializable;

/**
 * A system message of a chat session; msgsubtype says which fields count (the app sends 53 evaluation, 55 goods,
 * 57 ERP and 58 start page).
 */
public class SystemMessageBody implements Serializable {

    public int msgsubtype;
    public String parentpagetitle;
    public String parentpageurl;
    public int goodShowType;
    public String goodsid;
    public String goodsshowurl;
    public String itemparam;
    public String erp;
    public int score;
    public String solvestatustext;
    public String scoreresult;
    public String proposal;
    public boolean isonlyone;
}
