/*
 * Checks the downloaded package against the expected hash, using the file delegate's MD5
 * calculation. It succeeds without reading the file when no hash is given. It fails on an
 * unsupported algorithm, a read error or a mismatch, and sets the step status in each case.
 */
package com.galdarix.uhome.uplus.resource.process.validate;

import com.galdarix.uhome.uplus.resource.UpResourceHelper;
import com.galdarix.uhome.uplus.resource.UpResourceListener;
import com.galdarix.uhome.uplus.resource.UpResourcePrompter;
import com.galdarix.uhome.uplus.resource.UpResourceResult;
import com.galdarix.uhome.uplus.resource.UpResourceTask;
import com.galdarix.uhome.uplus.resource.delegate.system.FileDelegate;
import com.galdarix.uhome.uplus.resource.domain.UpResourceInfo;
import com.galdarix.uhome.uplus.resource.process.UpResourceProcessorBase;

/**
 * 校验下载文件的摘要(算法如 "MD5")与资源信息的 hashStr 是否一致; 资源信息不带 hashStr 时不校验。
 */
public class UpResourceValidator extends UpResourceProcessorBase {

    private final String algorithm;

    public UpResourceValidator(FileDelegate fileDelegate, String algorithm) {
        super(fileDelegate);
        this.algorithm = algorithm;
    }

    @Override
    public String name() {
        return "UpResourceValidator";
    }

    @Override
    public UpResourceResult<UpResourceInfo> process(UpResourceTask task, UpResourcePrompter prompter, UpResourceListener listener) {
        setState(STATE_RUNNING);
        UpResourceInfo info = task.getResourceInfo();
        if (UpResourceHelper.isBlank(info.getHashStr())) {
            setState(STATE_SUCCESS);
            return new UpResourceResult<>(UpResourceResult.ErrorCode.SUCCESS, info, "无需校验");
        }
        // Only MD5 is accepted, in any letter case; any other algorithm fails whenever a hash is
        // present.
        if (!"MD5".equalsIgnoreCase(algorithm)) {
            setState(STATE_FAILURE);
            return new UpResourceResult<>(UpResourceResult.ErrorCode.FAILURE, info, "不支持的校验算法: " + algorithm);
        }
        String hash;
        try {
            hash = fileDelegate.calcMd5(task.getDownloadFile());
        } catch (Exception e) {
            setState(STATE_FAILURE);
            return new UpResourceResult<>(UpResourceResult.ErrorCode.FAILURE, info, "读取资源包失败: " + e.getMessage());
        }
        // Compared ignoring case, so upper- and lower-case hex digests of the same bytes match.
        if (!info.getHashStr().equalsIgnoreCase(hash)) {
            setState(STATE_FAILURE);
            return new UpResourceResult<>(UpResourceResult.ErrorCode.FAILURE, info, "资源包校验失败");
        }
        setState(STATE_SUCCESS);
        return new UpResourceResult<>(UpResourceResult.ErrorCode.SUCCESS, info, "校验成功");
    }
}
