/*
 * Hosts a XiaoUFloatView inside the given root layout and reacts to its events, to bubble events
 * and to a main-tab broadcast. The constructor builds and wires the view, but it appears only
 * after addXiaoUToActivity; destroy releases it and detaches it from the same layout. Bubble drags
 * drive the view's position and drag state, and a switch to a new tab makes the view visible and
 * sends it back to the screen edge.
 */
package com.galdarix.uhome.uplus.xiaou;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.galdarix.uhome.uplus.log.Log;
import com.galdarix.uhome.uplus.xiaou.listener.BubbleListener;
import com.galdarix.uhome.uplus.xiaou.listener.ClickListener;
import com.galdarix.uhome.uplus.xiaou.listener.XiaoUListener;
import com.galdarix.uhome.uplus.xiaou.model.BubbleData;
import com.galdarix.uhome.uplus.xiaou.util.UpXiaoUTraceUtil;
import com.galdarix.uhome.uplus.xiaou.view.XiaoUFloatView;

import org.json.JSONObject;

/**
 * @description: 小U浮窗，负责添加、移除及可见性切换
 */
public class XiaoUFloat extends BroadcastReceiver implements XiaoUListener, BubbleListener {
    private XiaoUFloatView xiaoUFloatView;
    private FrameLayout rootLayout;
    private Activity activity;
    /**
     * Index of the last tab handled by onReceive; -1 means none yet, so the first valid index
     * always triggers a refresh.
     */
    private int lastTabIndex = -1;

    private static final String ACTION_MAIN_TAB_SWITCH = "flutter_package_maintab_switch";
    private static final String EXTRA_MESSAGE_DATA = "messageData";

    public XiaoUFloat(Activity context, FrameLayout rootLayout) {
        this.activity = context;
        this.rootLayout = rootLayout;
        xiaoUFloatView = new XiaoUFloatView(context);
        // Registers this object for the view's own callbacks, such as click and edge movement.
        xiaoUFloatView.setXiaoUListener(this);
    }

    public void addXiaoUToActivity() {
        rootLayout.addView(xiaoUFloatView);
    }

    public void updateXiaoUPosition() {
        xiaoUFloatView.updatePosition();
    }

    //  XiaoUListener start
    @Override
    public void onXiaoUAdded() {

    }

    @Override
    public void onXiaoUClick() {
        // A click clears the bubble-showing state, just as onBubbleDismiss does.
        xiaoUFloatView.updateBubbleShowingState(false);
    }

    @Override
    public void onXiaoUPositionChange(int x, int y) {

    }

    @Override
    public void onXiaoUSuctionEdge(int toLeft) {

    }

    @Override
    public void onXiaoUPositionRefresh(int x, int y) {

    }

    @Override
    public void onXiaoUMoveToScreenEdge(int toLeft, int duration) {

    }

    @Override
    public void onXiaoUCancelSuctionEdge(int toLeft) {

    }

    @Override
    public void onXiaoUMoveToScreenEdgeEnd(boolean toLeft) {
        if (toLeft) {
            // Only a move that ends at the left edge is traced, with EVENT_XIAOU_DRAG_KEY.
            UpXiaoUTraceUtil.trace(FloatServiceConfig.EVENT_XIAOU_DRAG_KEY);
        }
    }

    // BubbleListener
    @Override
    public void onBubbleDragging(int x, int y) {
        // The drag flag is set on every drag step, then the float follows the bubble to x, y.
        xiaoUFloatView.updateUserDragState(true);
        xiaoUFloatView.changePositionWithBubble(x, y);
    }

    @Override
    public void onBubbleDragRelease() {
        xiaoUFloatView.updateUserDragState(false);
        // After release the float is first sent to the screen edge, then its position is saved.
        xiaoUFloatView.moveToScreenEdge(false);
        xiaoUFloatView.saveLastLeavePosition();
    }

    @Override
    public void onBubbleShown(BubbleData bubbleData) {
        xiaoUFloatView.updateBubbleShowingState(true);
    }

    @Override
    public void onBubbleDismiss() {
        xiaoUFloatView.updateBubbleShowingState(false);
    }

    public void setClickListener(ClickListener listener) {
        xiaoUFloatView.setClickListener(listener);
    }

    public void destroy() {
        xiaoUFloatView.destroy();
        rootLayout.removeView(xiaoUFloatView);
    }


    private void changeVisible(boolean visible){
        xiaoUFloatView.changeVisible(visible);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        // 底部tab切换接收
        if (!TextUtils.isEmpty(intent.getAction()) && TextUtils.equals(ACTION_MAIN_TAB_SWITCH, intent.getAction())) {
            String msgData = intent.getStringExtra(EXTRA_MESSAGE_DATA);
            if (TextUtils.isEmpty(msgData)) {
                Log.logger().error( "XiaoUFloat ACTION_MAIN_TAB msgData isEmpty ");
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(msgData);
                // The index is read from a key also named messageData inside the JSON; e.g. the
                // extra {"messageData":2} gives 2, while a missing field gives -1 and is ignored.
                int index = jsonObject.optInt(EXTRA_MESSAGE_DATA, -1);
                // Repeating the current tab does nothing; a new tab cancels running edge
                // animations before the float moves to the edge.
                if (index >= 0 && lastTabIndex != index) {
                    changeVisible(true);
                    xiaoUFloatView.cancelAllSuctionEdgeAnimator();
                    xiaoUFloatView.moveToScreenEdge(false);
                    lastTabIndex = index;
                }
            } catch (Exception e) {
                Log.logger().error( "XiaoUFloat receive ACTION_MAIN_TAB error", e);
            }
        }
    }
}
