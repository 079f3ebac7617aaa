package com.galdarix.uhome.uplus.common.mvp;

/**
 * A data source of the security module; presenters keep theirs by name in a model map.
 */
public interface IModel {
}
