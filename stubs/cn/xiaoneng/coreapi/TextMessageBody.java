// Stand-in for the Xiaoneng customer-service SDK core (not in the tree, not served): only the members the app uses.
package cn.xiaoneng.coreapi;

import java.io.Serializable;

/** A text message of a chat session with its font settings; hide "1" keeps it out of the visitor's list. */
public class TextMessageBody implements Serializable {

    public String hide;
    public String textmsg;
    public int fontsize;
    public String color;
    public boolean italic;
    public boolean bold;
    public boolean underline;
}
