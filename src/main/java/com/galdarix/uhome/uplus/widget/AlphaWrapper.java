/*
 * Lets a type report its opacity value as a string through getAlpha.
 */
package com.galdarix.uhome.uplus.widget;

/**
 * 
 * 控制不透明度
 */
public interface AlphaWrapper {

	String getAlpha();
}
