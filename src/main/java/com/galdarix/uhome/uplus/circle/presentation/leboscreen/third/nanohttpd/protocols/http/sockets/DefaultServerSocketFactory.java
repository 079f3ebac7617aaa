/*
 * Produces a new, unbound ServerSocket each time create is called; the caller binds it to an
 * address and port, and a socket error surfaces as an IOException.
 */
package com.galdarix.uhome.uplus.circle.presentation.leboscreen.third.nanohttpd.protocols.http.sockets;

import com.galdarix.uhome.uplus.circle.presentation.leboscreen.third.nanohttpd.util.IFactoryThrowing;

import java.io.IOException;
import java.net.ServerSocket;

/**
 * A factory to create the default {@link ServerSocket}
 */
public class DefaultServerSocketFactory implements IFactoryThrowing<ServerSocket, IOException> {

    /**
     * Default constructor.
     */
    public DefaultServerSocketFactory() {
    }

    @Override
    public ServerSocket create() throws IOException {
        return new ServerSocket();
    }

}
