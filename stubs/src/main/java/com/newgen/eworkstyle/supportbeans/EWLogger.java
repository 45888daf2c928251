/*
 * Stand-in for the sign-in framework's logger factory: hands on to log4j.
 */
package com.newgen.eworkstyle.supportbeans;

import org.apache.log4j.Logger;

public class EWLogger {

    public static Logger getLogger(String name) {
        return Logger.getLogger(name);
    }
}
