/*
 * Part of the document server stand-in: folders, and the data class values that folders and
 * documents carry.
 */
package docserver;

public class FolderOptions {

    /** a folder with its counts, the user's rights and its data class values */
    public static String getGetFolderPropertyXml(Req r) {
        r.user();
        Item folder = folder(r, r.get("FolderIndex"));
        return "<Folder>" + describe(r.cabinet, folder) + "</Folder>";
    }

    /** a folder and the folders above it, up to the root */
    public static String getGetAncestorListXml(Req r) {
        r.user();
        StringBuilder sb = new StringBuilder();
        for (Item folder = folder(r, r.get("FolderIndex")); folder != null;
                folder = r.cabinet.folders.get(folder.num("ParentFolderIndex"))) {
            sb.insert(0, folder.xml("Folder"));
        }
        return "<Folders>" + sb + "</Folders>";
    }

    /** a folder's tags, counts, rights and data class values */
    static String describe(Cabinet cabinet, Item folder) {
        int folders = 0;
        int documents = 0;
        for (Item each : cabinet.folders.values()) {
            folders += each.get("ParentFolderIndex").equals(folder.get("FolderIndex")) ? 1 : 0;
        }
        for (Item each : cabinet.documents.values()) {
            documents += each.get("ParentFolderIndex").equals(folder.get("FolderIndex")) ? 1 : 0;
        }
        return folder.tags() + "<NoOfSubFolders>" + folders + "</NoOfSubFolders><NoOfDocuments>" + documents
                + "</NoOfDocuments><AccessType>S</AccessType><LoginUserRights>1111111111</LoginUserRights>"
                + "<EnableFTSFlag>N</EnableFTSFlag><ImageVolumeIndex>1</ImageVolumeIndex>" + dataDefinition(cabinet, folder);
    }

    /** the folder of that index, or -50017 */
    static Item folder(Req r, String index) {
        return Cabinet.find(r.cabinet.folders, index, -50017, "Folder " + index + " not found");
    }

    /**
     * sets an object's data class and values from a fragment holding DataDefIndex (or DataDefName)
     * and Field items; a field is named by IndexId, or by IndexName holding its name or id
     */
    static void setValues(Req r, Item object, String fragment) {
        String index = Xml.get(fragment, "DataDefIndex").trim();
        String name = Xml.get(fragment, "DataDefName").trim();
        if (index.isEmpty() && name.isEmpty()) {
            return;
        }
        Item dc = null;
        for (Item each : r.cabinet.dataClasses.values()) {
            if (each.get("DataDefIndex").equals(index) || (index.isEmpty() && each.get("DataDefName").equalsIgnoreCase(name))) {
                dc = each;
            }
        }
        if (dc == null) {
            throw new Fault(-50028, "Data class " + index + name + " not found");
        }
        if (!dc.get("DataDefIndex").equals(object.get("DataDefIndex"))) {
            object.values.clear();
        }
        object.set("DataDefIndex", dc.get("DataDefIndex")).set("DataDefName", dc.get("DataDefName"));
        for (Xml.Element e : Xml.all(fragment, "Field")) {
            Item given = Item.of(e.inner);
            for (Item field : dc.fields) {
                if (field.get("IndexId").equals(given.get("IndexId")) || field.get("IndexName").equalsIgnoreCase(given.get("IndexName"))
                        || field.get("IndexId").equals(given.get("IndexName"))) {
                    object.values.put(field.get("IndexId"), given.get("IndexValue"));
                }
            }
        }
    }

    /** an object's data class with the fields' values, "" when it has none */
    static String dataDefinition(Cabinet cabinet, Item object) {
        Item dc = cabinet.dataClasses.get(object.get("DataDefIndex").isEmpty() ? -1 : object.num("DataDefIndex"));
        if (dc == null) {
            return "";
        }
        StringBuilder fields = new StringBuilder();
        for (Item field : dc.fields) {
            String value = object.values.get(field.get("IndexId"));
            fields.append("<Field>").append(field.tags()).append("<IndexValue>").append(value == null ? "" : value)
                    .append("</IndexValue></Field>");
        }
        return "<DataDefinition><DataDefIndex>" + dc.get("DataDefIndex") + "</DataDefIndex><DataDefName>"
                + dc.get("DataDefName") + "</DataDefName><Fields>" + fields + "</Fields></DataDefinition>";
    }
}
