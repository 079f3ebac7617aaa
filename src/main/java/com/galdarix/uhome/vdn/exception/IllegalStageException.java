/*
 * Checked exception with only a message; Page.moveToStage throws it when Stage.isValid rejects a
 * stage.
 */
package com.galdarix.uhome.vdn.exception;

/**
 * 页面被移到未知的导航阶段时抛出。
 */
public class IllegalStageException extends Exception
{
    public IllegalStageException(String message)
    {
        super(message);
    }
}
