/*
 * The delegate is taken from UpStorageInjection.trace once, at first use, so setTrace must come
 * before that.
 */
package com.galdarix.uhome.uplus.storage.adapter

import com.galdarix.uhome.uplus.storage.UpStorageInjection

internal object TraceAdapter : Trace by UpStorageInjection.trace
