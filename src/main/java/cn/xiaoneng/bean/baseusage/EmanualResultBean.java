package cn.xiaoneng.bean.baseusage;

/**
 * Response of the electronic manual request: result is the manual page's address.
 */
public class EmanualResultBean {

    private String result;

    public String getResult() {
        return result;
    }
}
