/*
 * Declares how ClientHandler work is handed off: exec receives a handler, closed receives one, and
 * closeAll takes none.
 */
package com.galdarix.uhome.uplus.circle.presentation.leboscreen.third.nanohttpd.protocols.http.threading;

import com.galdarix.uhome.uplus.circle.presentation.leboscreen.third.nanohttpd.protocols.http.ClientHandler;

public interface IAsyncRunner {

    void closeAll();

    void closed(ClientHandler clientHandler);

    void exec(ClientHandler code);

}
