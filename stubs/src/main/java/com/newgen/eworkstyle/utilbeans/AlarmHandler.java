/*
 * Stand-in for the alarm service: logs each reminder it is asked to raise.
 */
package com.newgen.eworkstyle.utilbeans;

import com.newgen.eworkstyle.supportbeans.EWLogger;

public class AlarmHandler {

    private final String host;

    public AlarmHandler(String host) {
        this.host = host;
    }

    public void setReminder(String dateTime, String reminderIndex, String group, String flag) {
        EWLogger.getLogger("alarm").debug("reminder " + reminderIndex + " at " + dateTime + " for " + group + " sent to " + host);
    }
}
