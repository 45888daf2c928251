/*
 * Stand-in for the document server's call broker: hands each request to the document server
 * stand-in (docserver.DocServer), which keeps its cabinet in this JVM.
 */
package com.newgen.dmsapi;

import docserver.DocServer;

import java.io.IOException;

public class DMSCallBroker {

    public static String execute(String xml, String serverIp, short port, int arg4) throws IOException {
        return DocServer.execute(xml);
    }

    public static String execute(String xml, String serverIp, short port, String arg4, int arg5, boolean arg6) throws IOException {
        return DocServer.execute(xml);
    }
}
