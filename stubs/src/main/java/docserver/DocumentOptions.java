/*
 * Part of the document server stand-in: documents, and the locks of documents and folders.
 */
package docserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class DocumentOptions {

    /**
     * the sort fields of the document lists by OrderBy code: 1 index, 2 name, 3 owner, 4 created,
     * 5 revised, 6 accessed, 7 size, 8 pages, 9 order number; the numeric ones compare as numbers
     */
    static final String[] ORDER_BY = {null, "DocumentIndex", "DocumentName", "Owner", "CreationDateTime",
        "RevisedDateTime", "AccessDateTime", "DocumentSize", "NoOfPages", "DocOrderNo"};

    /** stores a new document in a folder, with its data class values */
    public static String addDocument(Req r) {
        Item user = r.user();
        Item folder = FolderOptions.folder(r, r.get("FolderIndex"));
        String now = Cabinet.now();
        String ext = r.get("CreatedByAppName");
        String volume = r.get("ImageVolumeIndex").isEmpty() ? "1" : r.get("ImageVolumeIndex");
        Item doc = new Item().set("DocumentIndex", r.cabinet.newIndex()).set("DocumentName", r.get("DocumentName"))
                .set("ParentFolderIndex", folder.get("FolderIndex")).set("DocumentSize", r.get("DocumentSize"))
                .set("DocumentType", ext.matches("(?i)tiff?|gif|bmp|jpe?g|png|pcx|dcx") ? "I" : "N")
                .set("CreatedByAppName", ext).set("Owner", user.get("UserName")).set("OwnerIndex", user.get("UserIndex"))
                .set("CreationDateTime", now).set("RevisedDateTime", now).set("AccessDateTime", now)
                .set("Comment", r.get("Comment")).set("NoOfPages", r.get("NoOfPages").isEmpty() ? "1" : r.get("NoOfPages"))
                .set("ImageVolumeIndex", volume).set("DocumentVersionNo", "1.0")
                .set("DocOrderNo", documents(r.cabinet, folder).size() + 1).set("UsefulInfo", "")
                .set("ReferenceFlag", "N").set("AnnotationFlag", "N").set("LinkDocFlag", "N").set("PullPrintFlag", "N")
                .set("CheckoutStatus", "N").set("CheckoutBy", "").set("LockByUser", "")
                .set("DataDefIndex", "0").set("DataDefName", "");
        doc.set("ISIndex", doc.get("DocumentIndex") + "#" + volume);
        FolderOptions.setValues(r, doc, Xml.get(r.xml, "DataDefinition"));
        r.cabinet.documents.put(doc.num("DocumentIndex"), doc);
        return "<Document>" + doc.tags() + FolderOptions.dataDefinition(r.cabinet, doc) + "</Document>";
    }

    /**
     * one batch of a folder's documents in the order of OrderBy and SortOrder (A or D), starting
     * after the row PreviousIndex (0 for the first batch) whose sort value is LastSortField (or, when
     * that is empty, that document's own value)
     */
    public static String getGetDocumentListExtXml(Req r) {
        r.user();
        Item folder = FolderOptions.folder(r, r.get("FolderIndex"));
        int orderBy = r.num("OrderBy", 5);
        String sortOrder = r.get("SortOrder");
        if (orderBy < 1 || orderBy >= ORDER_BY.length) {
            throw new Fault(-50071, "Invalid order by " + orderBy);
        }
        if (!sortOrder.equals("A") && !sortOrder.equals("D")) {
            throw new Fault(-50070, "Invalid sort order " + sortOrder);
        }
        String field = ORDER_BY[orderBy];
        boolean numeric = orderBy == 1 || orderBy >= 7;
        Comparator<Item> order = (a, b) -> compare(a.get(field), a.num("DocumentIndex"), b.get(field), b.num("DocumentIndex"), numeric);
        List<Item> all = documents(r.cabinet, folder);
        all.sort(sortOrder.equals("A") ? order : order.reversed());
        int previous = r.num("PreviousIndex", 0);
        String last = r.get("LastSortField");
        if (previous > 0 && last.isEmpty() && r.cabinet.documents.containsKey(previous)) {
            last = r.cabinet.documents.get(previous).get(field);
        }
        int count = r.num("NoOfRecordsToFetch", all.size());
        StringBuilder sb = new StringBuilder();
        int fetched = 0;
        for (Item doc : all) {
            int side = compare(doc.get(field), doc.num("DocumentIndex"), last, previous, numeric);
            if (fetched < count && (previous <= 0 || (sortOrder.equals("A") ? side > 0 : side < 0))) {
                sb.append("<Document>").append(doc.tags()).append(rights()).append("</Document>");
                fetched++;
            }
        }
        return "<TotalNoOfRecords>" + all.size() + "</TotalNoOfRecords><NoOfRecordsFetched>" + fetched
                + "</NoOfRecordsFetched><Documents>" + sb + "</Documents><NoOfReferenceFetched>0</NoOfReferenceFetched>"
                + "<TotalNoOfReference>0</TotalNoOfReference><FolderReferences></FolderReferences>";
    }

    /** a document's properties, lock holder, global index values (none are kept) and data class values */
    public static String getGetDocumentPropertyXml(Req r) {
        r.user();
        Item doc = document(r, r.get("DocumentIndex"));
        return doc.tags() + rights() + "<GlobalIndexes><Fields></Fields></GlobalIndexes>"
                + FolderOptions.dataDefinition(r.cabinet, doc);
    }

    /** a document's data class values (the request names no other property) */
    public static String getChangeDocumentPropertyXml(Req r) {
        Item user = r.user();
        Item doc = document(r, r.get("DocumentIndex"));
        checkLock(user, doc, "Document");
        FolderOptions.setValues(r, doc, Xml.get(r.xml, "DataDefinition"));
        doc.set("RevisedDateTime", Cabinet.now());
        return "";
    }

    /** files the listed documents (Document items: DocumentIndex, ParentFolderIndex) into DestFolderIndex */
    public static String getMoveDocumentExt(Req r) {
        Item user = r.user();
        Item to = FolderOptions.folder(r, r.get("DestFolderIndex"));
        List<Item> moving = new ArrayList<>();
        for (Xml.Element e : Xml.all(r.xml, "Document")) {
            Item given = Item.of(e.inner);
            Item doc = document(r, given.get("DocumentIndex").trim());
            String parent = given.get("ParentFolderIndex").trim();
            if (!parent.isEmpty() && !parent.equals(doc.get("ParentFolderIndex"))) {
                throw new Fault(-50065, "Document " + doc.get("DocumentIndex") + " is not in folder " + parent);
            }
            if (doc.get("ParentFolderIndex").equals(to.get("FolderIndex"))) {
                throw new Fault(-50064, "Document " + doc.get("DocumentIndex") + " is already in folder " + to.get("FolderName"));
            }
            checkLock(user, doc, "Document");
            moving.add(doc);
        }
        for (Item doc : moving) {
            doc.set("DocOrderNo", documents(r.cabinet, to).size() + 1).set("ParentFolderIndex", to.get("FolderIndex"));
        }
        return "";
    }

    /**
     * locks (LockFlag Y) or unlocks (N) a document (ObjectType D) or folder (F) for the signed-in
     * user; the holder is kept in the object's LockByUser, and another user's lock is refused
     */
    public static String getProcessLocksXml(Req r) {
        Item user = r.user();
        String type = r.get("ObjectType");
        Item object;
        if (type.equalsIgnoreCase("D")) {
            object = document(r, r.get("ObjectIndex"));
        } else if (type.equalsIgnoreCase("F")) {
            object = FolderOptions.folder(r, r.get("ObjectIndex"));
        } else {
            throw new Fault(-50066, "Invalid object type " + type);
        }
        checkLock(user, object, type.equalsIgnoreCase("D") ? "Document" : "Folder");
        if (r.get("LockFlag").equalsIgnoreCase("Y")) {
            object.set("LockByUser", user.get("UserName"));
        } else if (r.get("LockFlag").equalsIgnoreCase("N")) {
            object.set("LockByUser", "");
        } else {
            throw new Fault(-50067, "Invalid lock flag " + r.get("LockFlag"));
        }
        return "";
    }

    /** the document of that index, or -50018 */
    static Item document(Req r, String index) {
        return Cabinet.find(r.cabinet.documents, index, -50018, "Document " + index + " not found");
    }

    /** the documents of a folder, by index */
    static List<Item> documents(Cabinet cabinet, Item folder) {
        List<Item> result = new ArrayList<>();
        for (Item doc : cabinet.documents.values()) {
            if (doc.get("ParentFolderIndex").equals(folder.get("FolderIndex"))) {
                result.add(doc);
            }
        }
        return result;
    }

    /** refuses an object that another user holds locked */
    private static void checkLock(Item user, Item object, String what) {
        String holder = object.get("LockByUser");
        if (!holder.isEmpty() && !holder.equals(user.get("UserName"))) {
            throw new Fault(-50063, what + " is locked by " + holder);
        }
    }

    /** the signed-in user's rights on a document: all of them */
    private static String rights() {
        return "<AccessType>S</AccessType><LoginUserRights>1111111111</LoginUserRights>";
    }

    /** compares two rows by sort value (as numbers when numeric), then by index */
    private static int compare(String value, int index, String otherValue, int otherIndex, boolean numeric) {
        int c = numeric ? Long.compare(number(value), number(otherValue)) : value.compareToIgnoreCase(otherValue);
        return c != 0 ? c : Integer.compare(index, otherIndex);
    }

    private static long number(String value) {
        return value.matches("-?\\d+") ? Long.parseLong(value) : 0;
    }
}
