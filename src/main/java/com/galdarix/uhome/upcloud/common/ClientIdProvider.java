/*
 * Hook through which the host gives a client id. ApiServer.getClientId prefers it over the default
 * uuid config.
 */
package com.galdarix.uhome.upcloud.common;

/**
 * 由宿主提供客户端ID
 */
public interface ClientIdProvider {
    String getClientId();
}
