package com.galdarix.uhome.nebula.core;

/**
 * H5容器的Loading视图提供者，由应用设置给NebulaCommonManager
 */
public interface H5LoadingViewProvider {
}
