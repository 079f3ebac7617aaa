/*
 * Holds one request to set device attributes: a list of commands, a needClean flag, and the RxJava
 * emitter through which the caller is told the CalcLogicResult of that request.
 */
package com.galdarix.uhome.uplus.logic.entity;

import com.galdarix.uhome.uplus.logic.engine.CalcLogicResult;
import com.galdarix.uhome.uplus.logic.model.Command;

import io.reactivex.ObservableEmitter;

import java.util.List;

public class OperateDeviceCommand {
    // 操作设备的属性 多属性设置
    private List<Command> commands;
    private boolean needClean;
    // 异步回调函数，通知调用端控制指令的执行结果
    private ObservableEmitter<CalcLogicResult> callbackEmitter;

    public OperateDeviceCommand() {
    }

    /**
     * The list and emitter references are stored as given, not copied.
     */
    public OperateDeviceCommand(List<Command> commands, boolean needClean, ObservableEmitter<CalcLogicResult> callbackEmitter) {
        this.commands = commands;
        this.needClean = needClean;
        this.callbackEmitter = callbackEmitter;
    }

    public List<Command> getCommands() {
        return commands;
    }

    public void setCommands(List<Command> commands) {
        this.commands = commands;
    }

    public boolean getNeedClean() {
        return needClean;
    }

    public void setNeedClean(boolean needClean) {
        this.needClean = needClean;
    }

    public ObservableEmitter<CalcLogicResult> getCallbackEmitter() {
        return callbackEmitter;
    }

    public void setCallbackEmitter(ObservableEmitter<CalcLogicResult> callbackEmitter) {
        this.callbackEmitter = callbackEmitter;
    }

    @Override
    public String toString() {
        // The emitter is printed through its own toString.
        return "OperateDeviceCommand{" +
                "commands=" + commands +
                ", needClean=" + needClean +
                ", callbackEmitter=" + callbackEmitter +
                '}';
    }
}
