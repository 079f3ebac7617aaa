// Stand-in for the Xiaoneng customer-service SDK core (not in the tree, not served): only the members the app uses.
package cn.xiaoneng.chatcore;

/** Values the SDK shares process-wide: the visitor's uid and the network type (0 none, 1 Wi-Fi, 2 mobile). */
public class GlobalParam {

    private static final GlobalParam INSTANCE = new GlobalParam();

    public String _uid;
    public int _netType;

    public static GlobalParam getInstance() {
        return INSTANCE;
    }
}
