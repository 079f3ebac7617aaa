package com.galdarix.uhome.uplus.nebula.ui.widget;

/**
 * 进度通知
 */
public interface ProgressNotifier {

    /**
     * 更新进度
     *
     * @param msg 进度信息
     */
    void updateProgress(int msg);
}
