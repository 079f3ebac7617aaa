package com.galdarix.uhome.uplus.xiaou.listener;

/**
 * Callbacks for the float's click, drag, edge snapping and attachment, with integer coordinates.
 */
public interface XiaoUListener {

    // 小U 点击
    void onXiaoUClick();

    // XiaoU位置变化了
    void onXiaoUPositionChange(int newX, int newY);

    // XiaoU位置变化了
    void onXiaoUPositionRefresh(int newX, int newY);

    // XiaoU 开始吸附屏幕两侧
    void onXiaoUSuctionEdge(int endX);

    // XiaoU 结束吸附屏幕
    void onXiaoUCancelSuctionEdge(int autoAnimEndX);

    // 开始自动移至屏幕两侧
    void onXiaoUMoveToScreenEdge(int startX, int endX);

    // 自动移至屏幕两侧完成
    void onXiaoUMoveToScreenEdgeEnd(boolean isSuction);

    // 添加到Activity完成
    void onXiaoUAdded();
}
