/*
 * Part of the document server stand-in: folders, and the data class values that folders and
 * documents carry.
 */
package docserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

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

    /** a new folder under a parent; its type (Arg8) defaults to G, its configuration type is its comment */
    public static String getAddFolderXml(Req r) {
        Item user = r.user();
        Item parent = folder(r, r.get("ParentFolderIndex"));
        checkName(r, parent.get("FolderIndex"), r.get("FolderName"), "");
        String now = Cabinet.now();
        Item folder = new Item().set("FolderIndex", r.cabinet.newIndex()).set("FolderName", r.get("FolderName"))
                .set("ParentFolderIndex", parent.get("FolderIndex")).set("Owner", user.get("UserName"))
                .set("OwnerIndex", user.get("UserIndex")).set("FolderType", r.get("Arg8").isEmpty() ? "G" : r.get("Arg8"))
                .set("Comment", r.get("FolderType")).set("CreationDateTime", now).set("RevisedDateTime", now)
                .set("AccessDateTime", now).set("FolderLock", "N").set("LockByUser", "");
        setValues(r, folder, Xml.get(r.xml, "DataDefinition"));
        r.cabinet.folders.put(folder.num("FolderIndex"), folder);
        return folder.tags();
    }

    /** a folder's name, owner, comment (its configuration type) and data class values, where given; answers its tags */
    public static String getChangeFolderPropertyXml(Req r) {
        r.user();
        Item folder = folder(r, r.get("FolderIndex"));
        String name = r.get("FolderName");
        if (!name.isEmpty()) {
            checkName(r, folder.get("ParentFolderIndex"), name, folder.get("FolderIndex"));
            folder.set("FolderName", name);
        }
        for (Item user : r.cabinet.users.values()) {
            if (user.get("UserName").equalsIgnoreCase(r.get("Owner"))) {
                folder.set("Owner", user.get("UserName")).set("OwnerIndex", user.get("UserIndex"));
            }
        }
        String comment = r.get("Comment").isEmpty() ? r.get("FolderType") : r.get("Comment");
        if (!comment.isEmpty()) {
            folder.set("Comment", comment);
        }
        setValues(r, folder, Xml.get(r.xml, "DataDefinition"));
        folder.set("RevisedDateTime", Cabinet.now());
        return folder.tags();
    }

    /** a page of a folder's subfolders (of the type Arg13 asks for), sorted, after PreviousIndex */
    public static String getGetFolderListExtXml(Req r) {
        r.user();
        Item parent = folder(r, r.get("ParentFolderIndex"));
        List<Item> all = new ArrayList<>();
        for (Item each : r.cabinet.folders.values()) {
            if (each.get("ParentFolderIndex").equals(parent.get("FolderIndex"))
                    && (r.get("Arg13").isEmpty() || each.get("FolderType").equalsIgnoreCase(r.get("Arg13")))) {
                all.add(each);
            }
        }
        sort(all, r.get("OrderBy"), r.get("SortOrder"));
        int start = 0;
        for (int i = 0; i < all.size(); i++) {
            start = all.get(i).get("FolderIndex").equals(r.get("PreviousIndex")) ? i + 1 : start;
        }
        int count = r.num("NoOfRecordsToFetch", all.size());
        StringBuilder sb = new StringBuilder();
        int fetched = 0;
        for (int i = start; i < all.size() && fetched < count; i++, fetched++) {
            sb.append("<Folder>").append(describe(r.cabinet, all.get(i)))
                    .append("<FolderPath>").append(path(r.cabinet, all.get(i))).append("</FolderPath></Folder>");
        }
        return "<TotalNoOfRecords>" + all.size() + "</TotalNoOfRecords><NoOfRecordsFetched>" + fetched
                + "</NoOfRecordsFetched><Folders>" + sb + "</Folders>";
    }

    /**
     * moves a folder, with what it holds, under DestFolderIndex; refuses the root, a folder that is
     * not under the ParentFolderIndex given, a destination inside the folder itself, and a
     * destination that already holds that name (-50124, so also the folder's own parent)
     */
    public static String getMoveFolderXml(Req r) {
        r.user();
        Item folder = folder(r, r.get("FolderIndex"));
        Item to = folder(r, r.get("DestFolderIndex"));
        String parent = r.get("ParentFolderIndex");
        if (folder.get("ParentFolderIndex").equals("0")) {
            throw new Fault(-50080, "The cabinet's root folder can't be moved");
        }
        if (!parent.isEmpty() && !parent.equals(folder.get("ParentFolderIndex"))) {
            throw new Fault(-50065, "Folder " + folder.get("FolderIndex") + " is not in folder " + parent);
        }
        for (Item each = to; each != null; each = r.cabinet.folders.get(each.num("ParentFolderIndex"))) {
            if (each == folder) {
                throw new Fault(-50081, "Folder " + folder.get("FolderName") + " can't be moved under itself");
            }
        }
        checkName(r, to.get("FolderIndex"), folder.get("FolderName"), "");
        folder.set("ParentFolderIndex", to.get("FolderIndex"));
        return "";
    }

    /** deletes a folder with all its subfolders and their documents */
    public static String getDeleteFolderXml(Req r) {
        r.user();
        delete(r.cabinet, folder(r, r.get("FolderIndex")).get("FolderIndex"));
        return "";
    }

    /** keeps the ACL on the folder (F) or data class (T) */
    public static String getSetACLXml(Req r) {
        r.user();
        Item object = r.get("ObjectType").equalsIgnoreCase("F") ? folder(r, r.get("ObjectIndex"))
                : Cabinet.find(r.cabinet.dataClasses, r.get("ObjectIndex"), -50028,
                        "Data class " + r.get("ObjectIndex") + " not found");
        object.set("ACL", Xml.get(r.xml, "UserGroupACL"));
        return "";
    }

    /**
     * the sort fields of the folder lists by OrderBy code: 1 index, 2 name, 3 owner, 4 created, 5 revised,
     * 6 accessed
     */
    static final String[] ORDER_BY = {null, "FolderIndex", "FolderName", "Owner", "CreationDateTime", "RevisedDateTime",
        "AccessDateTime"};

    /** sorts by OrderBy (the name for any other code), D for descending */
    static void sort(List<Item> items, String orderBy, String sortOrder) {
        String tag = ORDER_BY[orderBy.matches("[1-6]") ? Integer.parseInt(orderBy) : 2];
        Comparator<Item> order = tag.equals("FolderIndex") ? Comparator.comparingInt((Item i) -> i.num(tag))
                : Comparator.comparing((Item i) -> i.get(tag).toLowerCase());
        items.sort(sortOrder.equalsIgnoreCase("D") ? order.reversed() : order);
    }

    private static void delete(Cabinet cabinet, String index) {
        for (Item child : new ArrayList<>(cabinet.folders.values())) {
            if (child.get("ParentFolderIndex").equals(index)) {
                delete(cabinet, child.get("FolderIndex"));
            }
        }
        cabinet.documents.values().removeIf(doc -> doc.get("ParentFolderIndex").equals(index));
        cabinet.folders.remove(Integer.parseInt(index));
    }

    /** refuses an empty name, or one that another folder under the parent holds (-50124) */
    static void checkName(Req r, String parentIndex, String name, String self) {
        if (name.isEmpty()) {
            throw new Fault(-50016, "Folder name is empty");
        }
        for (Item each : r.cabinet.folders.values()) {
            if (each.get("ParentFolderIndex").equals(parentIndex) && each.get("FolderName").equalsIgnoreCase(name)
                    && !each.get("FolderIndex").equals(self)) {
                throw new Fault(-50124, "Folder " + name + " already exists");
            }
        }
    }

    /** a folder's tags (its lock flag following its lock holder), counts, rights and data class values */
    static String describe(Cabinet cabinet, Item folder) {
        folder.set("LockByUser", folder.get("LockByUser")).set("FolderLock", folder.get("LockByUser").isEmpty() ? "N" : "Y");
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
    /** the folder names from the root down to the folder, joined by / */
    static String path(Cabinet cabinet, Item folder) {
        StringBuilder sb = new StringBuilder(folder.get("FolderName"));
        for (Item f = cabinet.folders.get(folder.num("ParentFolderIndex")); f != null; f = cabinet.folders.get(f.num("ParentFolderIndex"))) {
            sb.insert(0, f.get("FolderName") + "/");
        }
        return sb.toString();
    }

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
        if ((index.isEmpty() || index.equals("0")) && name.isEmpty()) {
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

    /** an object's data class with the fields' values (index 0 and no fields when it has none) */
    static String dataDefinition(Cabinet cabinet, Item object) {
        Item dc = cabinet.dataClasses.get(object.get("DataDefIndex").isEmpty() ? -1 : object.num("DataDefIndex"));
        if (dc == null) {
            return "<DataDefinition><DataDefIndex>0</DataDefIndex><DataDefName></DataDefName><Fields></Fields></DataDefinition>";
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
