/*
 * Callback that receives raw package data as a string.
 */
package com.galdarix.uhome.usdk.base.event;

public interface IPackageReceive {

    void onReceive(String packageData);

}
