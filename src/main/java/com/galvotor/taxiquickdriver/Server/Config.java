/*
 * Holds the server addresses: the REST base URL ends in a slash for Retrofit path joining; the
 * socket.io URL does not.
 */
package com.galvotor.taxiquickdriver.Server;

public interface Config {
    // The system property "taxiquick.server" (for example http://127.0.0.1:2020) points REST and
    // socket.io at another server, such as the replacement in stubs/.
    String baseUrl = System.getProperty("taxiquick.server", "http://api.example:2020") + "/";
    String baseUrlSocket = System.getProperty("taxiquick.server", "http://api.example:2020");
}
