/*
 * Keeps one process-wide socket.io Socket in a static field; get_socket returns null until
 * set_Socket runs.
 */
package com.galvotor.taxiquickdriver.Server;

import com.github.nkzawa.socketio.client.Socket;

public class SocketConnect {
    static Socket socket;
    static int todey_price = 0;

    public static void set_Socket(Socket soc1) {
        socket = soc1;
    }

    public static Socket get_socket() {
        return socket;
    }
}
