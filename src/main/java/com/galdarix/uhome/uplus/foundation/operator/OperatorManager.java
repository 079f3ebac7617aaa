/*
 * Keeps a registry of operator creators by key and a list of operators in flight. operate either
 * folds the caller's callback into a running operator with the same key that still accepts
 * callbacks, or builds a new operator from the registry. A new operator is given the scheduler,
 * args and callback, recorded as running, and then started. Operators leave the list through
 * removeOperator or disposeAll. The constructor preloads thirteen keys, and register can add or
 * replace more.
 */
package com.galdarix.uhome.uplus.foundation.operator;

import com.galdarix.uhome.upbase.callback.UpBaseCallback;
import com.galdarix.uhome.upbase.callback.UpBaseCode;
import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.upbase.rx.UpScheduler;
import com.galdarix.uhome.uplus.foundation.UpUserDomainLog;
import com.galdarix.uhome.uplus.foundation.UpUserDomainProvider;
import com.galdarix.uhome.uplus.foundation.operator.authdata.LogInOp;
import com.galdarix.uhome.uplus.foundation.operator.authdata.RefreshTokenOp;
import com.galdarix.uhome.uplus.foundation.operator.authdata.RefreshUserOp;
import com.galdarix.uhome.uplus.foundation.operator.device.RefreshDeviceListOp;
import com.galdarix.uhome.uplus.foundation.operator.family.CreateFamilyOp;
import com.galdarix.uhome.uplus.foundation.operator.family.DeleteFamilyAsAdminOp;
import com.galdarix.uhome.uplus.foundation.operator.family.RefreshAllFamilyDetailOp;
import com.galdarix.uhome.uplus.foundation.operator.family.RefreshFamilyListOp;
import com.galdarix.uhome.uplus.foundation.operator.family.RemoveDevicesFromFamilyOp;
import com.galdarix.uhome.uplus.foundation.operator.family.UnbindDevicesFromFamilyOp;
import com.galdarix.uhome.uplus.foundation.operator.user.ModifyAddressOp;
import com.galdarix.uhome.uplus.foundation.operator.user.ModifyUserInfoOp;
import com.galdarix.uhome.uplus.foundation.operator.user.SearchUserInfoOp;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 算子管理: 按 key 创建已注册的算子并执行; 同一 key 的算子正在执行且能追加回调时, 回调并入该算子而不重复执行.
 */
public class OperatorManager {

    /**
     * 按上下文创建一个算子.
     */
    public interface Creator {
        Operator<?> create(UpUserDomainProvider provider);
    }

    private final UpUserDomainProvider provider;
    private final UpScheduler scheduler;
    /**
     * A concurrent map, so register may be called after construction from any thread; a repeated
     * key replaces the earlier creator.
     */
    private final Map<String, Creator> creators = new ConcurrentHashMap<>();
    /**
     * A copy-on-write list, so disposeAll can remove entries while iterating its snapshot. operate
     * also locks on this list, so its search for a running operator and its add of a new one
     * happen as one step with respect to other operate calls.
     */
    private final List<Operator<?>> running = new CopyOnWriteArrayList<>();

    public OperatorManager(UpUserDomainProvider provider, UpScheduler scheduler) {
        this.provider = provider;
        this.scheduler = scheduler;
        register(LogInOp.OP_KEY, LogInOp::new);
        register(RefreshUserOp.OP_KEY, RefreshUserOp::new);
        register(RefreshTokenOp.OP_KEY, RefreshTokenOp::new);
        register(RefreshDeviceListOp.OP_KEY, RefreshDeviceListOp::new);
        register(RefreshFamilyListOp.OP_KEY, RefreshFamilyListOp::new);
        register(RefreshAllFamilyDetailOp.OP_KEY, RefreshAllFamilyDetailOp::new);
        register(CreateFamilyOp.OP_KEY, CreateFamilyOp::new);
        register(DeleteFamilyAsAdminOp.OP_KEY, DeleteFamilyAsAdminOp::new);
        register(UnbindDevicesFromFamilyOp.OP_KEY, UnbindDevicesFromFamilyOp::new);
        register(RemoveDevicesFromFamilyOp.OP_KEY, RemoveDevicesFromFamilyOp::new);
        register(SearchUserInfoOp.OP_KEY, SearchUserInfoOp::new);
        register(ModifyUserInfoOp.OP_KEY, ModifyUserInfoOp::new);
        register(ModifyAddressOp.OP_KEY, ModifyAddressOp::new);
    }

    public void register(String key, Creator creator) {
        creators.put(key, creator);
    }

    /**
     * 执行 key 对应的算子; 未注册的 key 直接以失败回调.
     */
    @SuppressWarnings("unchecked")
    public static <T> void operate(OperatorManager manager, String key, OperatorArgs args, UpBaseCallback<T> callback) {
        // Example: while the first refreshDeviceList operator is running and accepts callbacks, a
        // second call only appends its callback, and one request serves both. A merged call's args
        // are dropped, because only the running operator's args apply.
        Operator<T> op;
        synchronized (manager.running) {
            for (Operator<?> runningOp : manager.running) {
                if (runningOp.operatorKey().equals(key) && runningOp.canAppendCallback()) {
                    ((Operator<T>) runningOp).appendCallback(callback);
                    return;
                }
            }
            Creator creator = manager.creators.get(key);
            if (creator == null) {
                UpUserDomainLog.logger().warn("operate: no operator registered for {}", key);
                if (callback != null) {
                    // The result carries failure, null data, a fixed error code and a message
                    // naming the key; with a null callback the miss is only logged.
                    callback.onResult(new UpBaseResult<T>(UpBaseCode.FAILURE, null, "999999", "不支持的操作: " + key));
                }
                return;
            }
            // Scheduler and args go in before the first callback and before the operator is listed
            // as running, so a later caller that merges into it finds it fully set up.
            op = (Operator<T>) creator.create(manager.provider);
            op.setScheduler(manager.scheduler);
            op.setArgs(args);
            op.appendCallback(callback);
            manager.running.add(op);
        }
        // Started after the lock is released, so other operate calls are not held while it runs.
        op.operate();
    }

    public void removeOperator(Operator<?> operator) {
        running.remove(operator);
    }

    /**
     * 退出登录时结束仍在执行的算子, 其结果不再生效; leftRunning (可为 null) 除外, 它照常结束并回调.
     */
    public void disposeAll(Operator<?> leftRunning) {
        // Iterates the list's snapshot; leftRunning stays listed, and every other operator is
        // disposed and then removed.
        for (Operator<?> op : running) {
            if (op != leftRunning) {
                op.dispose();
                running.remove(op);
            }
        }
    }
}
