package com.galdarix.uhome.crash.monitor.config

/**
 * Marks a bean the crash monitor writes into crash logs as JSON.
 */
interface SerializeBean
