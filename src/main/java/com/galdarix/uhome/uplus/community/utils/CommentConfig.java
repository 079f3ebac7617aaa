package com.galdarix.uhome.uplus.community.utils;

public class CommentConfig {

	/**
	 * Tells which community action a failure came from.
	 */
	public enum errorType{
		/**
		 * 圈动态刷新
		 */
		REFRESH,
		/**
		 * 圈动态加载更多
		 */
		LOADMORE,
		/**
		 * 分享评论的评论
		 */
		COMMENT,
		/**
		 * 点赞
		 */
		FAVER,
		/**
		 * 删除贴子
		 */
		DELETE,
		/**
		 * 删除评论
		 */
		DELETECOMMENT
	}
	
}
