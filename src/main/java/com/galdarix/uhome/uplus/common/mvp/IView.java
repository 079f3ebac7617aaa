package com.galdarix.uhome.uplus.common.mvp;

/**
 * A page of the security module that a presenter drives; BasePresenter holds it between attachView
 * and detachView.
 */
public interface IView {
}
