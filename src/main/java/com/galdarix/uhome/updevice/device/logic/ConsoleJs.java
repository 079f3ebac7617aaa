/*
 * Declares one J2V8 void callback per console level: log, info, warn, error.
 */
package com.galdarix.uhome.updevice.device.logic;

import com.eclipsesource.v8.JavaVoidCallback;

interface ConsoleJs {

    JavaVoidCallback log();

    JavaVoidCallback info();

    JavaVoidCallback warn();

    JavaVoidCallback error();
}
