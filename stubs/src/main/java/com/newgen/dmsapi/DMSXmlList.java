/*
 * Stand-in for the document server's list cursor. A new list stands on its first item; the
 * boolean forms walk it forwards (true) or backwards (false).
 */
package com.newgen.dmsapi;

import docserver.Xml;

import java.util.List;

public class DMSXmlList {

    private final List<Xml.Element> items;
    private int cursor;

    DMSXmlList(String xml, String itemTag) {
        items = Xml.all(xml, itemTag);
    }

    public void reInitialize() {
        reInitialize(true);
    }

    public void reInitialize(boolean forward) {
        cursor = forward ? 0 : items.size() - 1;
    }

    public boolean hasMoreElements() {
        return hasMoreElements(true);
    }

    public boolean hasMoreElements(boolean forward) {
        return cursor >= 0 && cursor < items.size();
    }

    public void skip() {
        skip(true);
    }

    public void skip(boolean forward) {
        cursor += forward ? 1 : -1;
    }

    /** a value of the current item */
    public String getVal(String tag) {
        return Xml.get(current(), tag);
    }

    /** a list inside the current item */
    public DMSXmlList createList(String listTag, String itemTag) {
        return Xml.has(current(), listTag) ? new DMSXmlList(Xml.get(current(), listTag), itemTag) : null;
    }

    private String current() {
        return cursor >= 0 && cursor < items.size() ? items.get(cursor).inner : "";
    }
}
