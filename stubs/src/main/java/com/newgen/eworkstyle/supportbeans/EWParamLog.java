/*
 * Stand-in for the sign-in framework's request logger: logs the request's parameters to log4j.
 */
package com.newgen.eworkstyle.supportbeans;

import javax.servlet.http.HttpServletRequest;

public class EWParamLog {

    public static void log(HttpServletRequest request, String level) {
        EWLogger.getLogger("paramlog").debug(request.getQueryString());
    }
}
