package com.galdarix.uhome.uplus.common.net;

/**
 * The security module's server environment, chosen from the app's server environment.
 */
public enum HSecurityEnvironment {
    PRODUCTION,
    PRE_PRODUCTION
}
