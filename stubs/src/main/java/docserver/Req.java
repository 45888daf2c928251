/*
 * Part of the document server stand-in: one request as DMSInputXml builds it.
 */
package docserver;

public class Req {

    public final String xml;
    public final Cabinet cabinet;

    Req(String xml, Cabinet cabinet) {
        this.xml = xml;
        this.cabinet = cabinet;
    }

    /** the value of an element, "" when there is none */
    public String get(String tag) {
        return Xml.get(xml, tag).trim();
    }

    /** the value of an element as a number, or dflt when it is empty */
    public int num(String tag, int dflt) {
        String value = get(tag);
        return value.isEmpty() ? dflt : Integer.parseInt(value);
    }

    /** the signed-in user whose session the request names */
    public Item user() {
        Item user = cabinet.sessions.get(get("UserDBId"));
        if (user == null) {
            throw new Fault(-50146, "Invalid session");
        }
        return user;
    }
}
