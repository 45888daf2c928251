/*
 * Part of the document server stand-in: one stored object (user, folder, document, data class,
 * field, global index, service, reminder) as its reply tags and their values.
 */
package docserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Item {

    /** the object's tags and values, written out in this order */
    public final Map<String, String> p = new LinkedHashMap<>();
    /** a data class's fields */
    public final List<Item> fields = new ArrayList<>();
    /** a folder's or document's data class values, by IndexId */
    public final Map<String, String> values = new LinkedHashMap<>();
    /** a field's pick-list values, by object type (D documents, F folders) */
    public final Map<String, List<String>> pickLists = new LinkedHashMap<>();

    /** an item of the tags of an XML fragment */
    public static Item of(String xml) {
        Item item = new Item();
        for (Xml.Element e : Xml.children(xml)) {
            item.set(e.name, e.inner);
        }
        return item;
    }

    public String get(String tag) {
        String value = p.get(tag);
        return value == null ? "" : value;
    }

    public int num(String tag) {
        return Integer.parseInt(get(tag));
    }

    public Item set(String tag, Object value) {
        p.put(tag, value == null ? "" : String.valueOf(value));
        return this;
    }

    /** the tags as elements, without a wrapper */
    public String tags() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : p.entrySet()) {
            sb.append('<').append(e.getKey()).append('>').append(e.getValue()).append("</").append(e.getKey()).append('>');
        }
        return sb.toString();
    }

    /** the tags inside an element named tag */
    public String xml(String tag) {
        return "<" + tag + ">" + tags() + "</" + tag + ">";
    }
}
