/*
 * Overrides nothing, so it uses the same base URLs, paths, request bodies and answer parsing as
 * UpOmsResDataSource.
 */
package com.galdarix.uhome.uplus.resource.source.seasia;

import com.galdarix.uhome.uplus.resource.source.oms.UpOmsResDataSource;

/**
 * 东南亚地区的资源数据源: 请求与应答格式同 OMS。
 */
public class SeAsiaResDataSource extends UpOmsResDataSource {
    public SeAsiaResDataSource(boolean testDataEnabled) {
        super(testDataEnabled);
    }
}
