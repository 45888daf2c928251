/*
 * Stand-in for the document server's reply reader: getVal answers the text or inner markup of the
 * first element of that name (names match ignoring case), "" when there is none.
 */
package com.newgen.dmsapi;

import docserver.Xml;

public class DMSXmlResponse {

    private final String xml;

    public DMSXmlResponse() {
        this("");
    }

    public DMSXmlResponse(String xml) {
        this.xml = xml == null ? "" : xml;
    }

    public String getVal(String tag) {
        return Xml.get(xml, tag);
    }

    /** the itemTag elements of the first listTag element, null when there is no such list */
    public DMSXmlList createList(String listTag, String itemTag) {
        return Xml.has(xml, listTag) ? new DMSXmlList(Xml.get(xml, listTag), itemTag) : null;
    }

    @Override
    public String toString() {
        return xml;
    }
}
