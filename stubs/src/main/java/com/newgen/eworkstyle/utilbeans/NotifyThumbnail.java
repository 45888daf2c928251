/*
 * Stand-in for the thumbnail server: logs each document it is told about.
 */
package com.newgen.eworkstyle.utilbeans;

import com.newgen.eworkstyle.supportbeans.EWLogger;

public class NotifyThumbnail {

    public void notify(String cabinet, String serverIp, String serverPort, String imageServerIp, String imageServerPort,
            String documentIndex, String isIndex, String appName, String documentType, String documentName,
            String noOfPages, String userName, String password, String thumbnailServerIp, int thumbnailServerPort) {
        EWLogger.getLogger("thumbnail").debug("document " + documentIndex + " (" + documentName + ") sent to "
                + thumbnailServerIp + ":" + thumbnailServerPort);
    }
}
