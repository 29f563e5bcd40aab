/*
 * Part of the stand-in for the app's own servers (see StandInServer): a group of endpoints of one
 * of the app's servers.
 */
package com.synoria.standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;

public interface Routes {

    /**
     * Answers the request and returns true when the path is one of this group's; returns false,
     * without reading the request, when it is not.
     */
    boolean route(HttpExchange exchange, String method, String path) throws IOException, StandInServer.BadRequest;

    /** The action of a POST under base (the path after base); "" for any other request, an action of no group. */
    static String postAction(String method, String path, String base) {
        return "POST".equals(method) && path.startsWith(base) ? path.substring(base.length()) : "";
    }
}
