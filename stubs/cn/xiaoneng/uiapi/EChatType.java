// Stand-in for the Xiaoneng customer-service SDK core (not in the tree, not served): only the members the app uses.
package cn.xiaoneng.uiapi;

/** An online (text) chat or a call with an agent. */
public enum EChatType {
    ONLINE_CHAT,
    CALL_CHAT
}
