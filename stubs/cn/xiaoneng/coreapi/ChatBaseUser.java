// Stand-in for the Xiaoneng customer-service SDK core (not in the tree, not served): only the members the app uses.
package cn.xiaoneng.coreapi;

import java.io.Serializable;

/** One member of a chat session: the visitor or an agent. sex 1 is male; status 1 is online. */
public class ChatBaseUser implements Serializable {

    public String uid;
    public String uname;
    public String usericon;
    public int sex;
    public int status;
}
