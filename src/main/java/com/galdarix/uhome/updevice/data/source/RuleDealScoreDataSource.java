package com.galdarix.uhome.updevice.data.source;

import com.galdarix.uhome.updevice.common.UpStringResult;

import io.reactivex.Observable;

/**
 * 规则计算命令下发的评分分数
 */
public interface RuleDealScoreDataSource {
    /**
     * 规则计算下发命令返回的数据 均为string结果类型
     */
    Observable<UpStringResult> accordRuleDealScore();
}
