/*
 * Maps a task count and a cost to a load Level.
 */
package com.galdarix.uhome.usdk.library.mq;

import com.galdarix.uhome.usdk.library.mq.core.Level;

/**
 * 消息传递过滤器
 */
public interface MessageFilter {

    Level filter(int taskCount, int cost);
}
