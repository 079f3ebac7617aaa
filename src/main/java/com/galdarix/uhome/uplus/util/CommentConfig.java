package com.galdarix.uhome.uplus.util;

/**
 * 类 名　称：CommentConfig
 * 功能描述： 评论的提供用于区分评论的类别
 */

public class CommentConfig {
    /**
     * 回复类型
     */
    public static enum commentType {
        /**
         * 回复楼主
         */
        ME_TO_ME,
        /**
         * 回复其他人
         */
        ME_TO_OHTER
    }

    /**
     * 错误类型
     */
    public static enum errorType {
        /**
         * 下拉刷新时，服务器返回数据失败
         */
        REFRESH,
        /**
         * 加载更多时，服务器返回数据失败
         */
        LOADMORE,
        /**
         * 提交评论时，服务器返回数据失败
         */
        COMMENT,
        /**
         * 处理用户喜欢的动作，服务器返回数据失败
         */
        FAVER,
        /**
         * 删除当前贴子时，服务器返回数据失败
         */
        DELETE,

        /**
         * 删除评论时，服务器返回数据失败
         */
        DELETECOMMENT
    }
}
