/*
 * Part of the document server stand-in: data classes, their fields and the fields' pick lists.
 */
package docserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class DataClassOptions {

    /** a page of the data classes, sorted by name */
    public static String getGetDataDefListExtXml(Req r) {
        r.user();
        List<Item> all = new ArrayList<>(r.cabinet.dataClasses.values());
        all.sort(Comparator.comparing((Item dc) -> dc.get("DataDefName").toLowerCase()));
        if (r.get("SortType").equalsIgnoreCase("D")) {
            java.util.Collections.reverse(all);
        }
        int start = r.num("StartIndex", 0);
        int count = r.num("NoOfRecordsToFetch", all.size());
        StringBuilder sb = new StringBuilder();
        for (int i = start; i < all.size() && i < start + count; i++) {
            sb.append(all.get(i).xml("DataDefinition"));
        }
        return (sb.length() > 0 ? "<DataDefinitions>" + sb + "</DataDefinitions>" : "")
                + "<TotalNoOfRecords>" + all.size() + "</TotalNoOfRecords>";
    }

    /** a data class with its fields */
    public static String getGetDataDefPropertyXml(Req r) {
        r.user();
        return xml(dataClass(r));
    }

    /** a new data class; its fields get new ids */
    public static String getAddDataDefinitionXml(Req r) {
        r.user();
        checkName(r, "");
        Item dc = new Item().set("DataDefIndex", r.cabinet.newIndex());
        describe(dc, r);
        r.cabinet.dataClasses.put(dc.num("DataDefIndex"), dc);
        return xml(dc);
    }

    /** a data class's name, comment and fields: fields are kept by name, those not restated go */
    public static String getChangeDataDefinitionXml(Req r) {
        r.user();
        Item dc = dataClass(r);
        checkName(r, dc.get("DataDefIndex"));
        List<Item> old = new ArrayList<>(dc.fields);
        dc.fields.clear();
        describe(dc, r);
        for (Item field : dc.fields) {
            for (Item before : old) {
                if (before.get("IndexName").equalsIgnoreCase(field.get("IndexName"))) {
                    field.set("IndexId", before.get("IndexId")).set("Pickable", before.get("Pickable"));
                    field.pickLists.putAll(before.pickLists);
                }
            }
        }
        return xml(dc);
    }

    public static String getDeleteDataDefinitionXml(Req r) {
        r.user();
        r.cabinet.dataClasses.remove(dataClass(r).num("DataDefIndex"));
        return "";
    }

    /** adds ("A") or deletes ("D") a value of a field's pick list */
    public static String setPickList(Req r) {
        r.user();
        Item field = field(r);
        List<String> values = field.pickLists.computeIfAbsent(r.get("ObjectType"), k -> new ArrayList<>());
        String value = r.get("FieldValue");
        if (r.get("ActionType").equalsIgnoreCase("A")) {
            if (value.isEmpty() || values.contains(value)) {
                throw new Fault(-50039, "Pick-list value '" + value + "' is empty or already exists");
            }
            values.add(value);
        } else if (r.get("ActionType").equalsIgnoreCase("D")) {
            if (!values.remove(value)) {
                throw new Fault(-50040, "Pick-list value '" + value + "' not found");
            }
        } else {
            throw new Fault(-50041, "Invalid action type " + r.get("ActionType"));
        }
        field.set("Pickable", field.pickLists.values().stream().anyMatch(l -> !l.isEmpty()) ? "Y" : "N");
        return "";
    }

    /** a page of a field's pick-list values that match the prefix ("*" or "" for all) */
    public static String getGetPickList(Req r) {
        r.user();
        Item field = field(r);
        String prefix = r.get("Prefix").replace("*", "");
        List<String> matching = new ArrayList<>();
        for (String value : field.pickLists.getOrDefault(r.get("ObjectType"), new ArrayList<>())) {
            if (value.toLowerCase().startsWith(prefix.toLowerCase())) {
                matching.add(value);
            }
        }
        int start = r.num("StartIndex", 0);
        int count = r.num("NoOfRecordsToFetch", matching.size());
        StringBuilder sb = new StringBuilder();
        int fetched = 0;
        for (int i = start; i < matching.size() && i < start + count; i++, fetched++) {
            sb.append("<FieldValue><FieldValue>").append(matching.get(i)).append("</FieldValue></FieldValue>");
        }
        return "<FieldName>" + field.get("IndexName") + "</FieldName><FieldType>" + field.get("IndexType")
                + "</FieldType><Fields>" + sb + "</Fields><NoOfRecordsFetched>" + fetched
                + "</NoOfRecordsFetched><TotalNoOfRecords>" + matching.size() + "</TotalNoOfRecords>";
    }

    public static String getPickListValues(Req r) {
        return getGetPickList(r);
    }

    /** the request's data class, or -50028 */
    static Item dataClass(Req r) {
        return Cabinet.find(r.cabinet.dataClasses, r.get("DataDefIndex"), -50028, "Data class " + r.get("DataDefIndex") + " not found");
    }

    /** the request's field (IndexId) of the request's data class */
    private static Item field(Req r) {
        for (Item field : dataClass(r).fields) {
            if (field.get("IndexId").equals(r.get("IndexId"))) {
                return field;
            }
        }
        throw new Fault(-50038, "Field " + r.get("IndexId") + " not found");
    }

    /** refuses a name that another data class holds */
    private static void checkName(Req r, String self) {
        String name = r.get("DataDefName");
        if (name.isEmpty()) {
            throw new Fault(-50030, "Data class name is empty");
        }
        for (Item dc : r.cabinet.dataClasses.values()) {
            if (dc.get("DataDefName").equalsIgnoreCase(name) && !dc.get("DataDefIndex").equals(self)) {
                throw new Fault(-50031, "Data class " + name + " already exists");
            }
        }
    }

    /** name, comment, flags and fields as the request gives them; new fields get new ids */
    private static void describe(Item dc, Req r) {
        dc.set("DataDefName", r.get("DataDefName")).set("Comment", r.get("Comment"))
                .set("EnableLogFlag", r.get("EnableLogFlag").isEmpty() ? "N" : r.get("EnableLogFlag"))
                .set("Type", r.get("Type")).set("GroupId", r.get("GroupId").isEmpty() ? "0" : r.get("GroupId"));
        for (Xml.Element e : Xml.all(r.xml, "Field")) {
            Item field = Item.of(e.inner);
            field.set("IndexId", r.cabinet.newIndex()).set("Pickable", "N");
            dc.fields.add(field);
        }
    }

    /** a data class as its DataDefinition element */
    static String xml(Item dc) {
        StringBuilder fields = new StringBuilder();
        for (Item field : dc.fields) {
            fields.append(field.xml("Field"));
        }
        return "<DataDefinition>" + dc.tags() + "<Fields>" + fields + "</Fields></DataDefinition>";
    }
}
