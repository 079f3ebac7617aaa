/*
 * Declares an empty public class that has no fields or methods.
 */
package com.galdarix.uhome.uplus.fabricengine;

public class TestClass {
}
