/*
 * Stand-in for the sign-in framework's static helpers.
 */
package com.newgen.eworkstyle.supportbeans;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;

public class EWUtility {

    /** a date typed in the user's format (e.g. DD/MM/YYYY) in the server's yyyy-MM-dd */
    public static String convertDate(String value, String format) throws Exception {
        String pattern = format.replace("D", "d").replace("Y", "y");
        return new SimpleDateFormat("yyyy-MM-dd").format(new SimpleDateFormat(pattern).parse(value.trim()));
    }

    /** a URL-encoded parameter in plain text */
    public static String decode(String value) throws Exception {
        return value == null ? "" : URLDecoder.decode(value, "UTF-8");
    }

    /** the flag at the given position of the provisioning string, "N" when it has none */
    public static String getProvisioningFlag(int position, String provisioning) {
        return provisioning != null && provisioning.length() > position ? provisioning.substring(position, position + 1) : "N";
    }
}
