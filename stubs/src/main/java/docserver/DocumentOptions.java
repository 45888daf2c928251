/*
 * Part of the document server stand-in: documents.
 */
package docserver;

public class DocumentOptions {

    /** stores a new document in a folder, with its data class values */
    public static String addDocument(Req r) {
        Item user = r.user();
        Item folder = FolderOptions.folder(r, r.get("FolderIndex"));
        String now = Cabinet.now();
        String ext = r.get("CreatedByAppName");
        Item doc = new Item().set("DocumentIndex", r.cabinet.newIndex()).set("DocumentName", r.get("DocumentName"))
                .set("ParentFolderIndex", folder.get("FolderIndex")).set("DocumentSize", r.get("DocumentSize"))
                .set("DocumentType", ext.matches("(?i)tiff?|gif|bmp|jpe?g|png|pcx|dcx") ? "I" : "N")
                .set("CreatedByAppName", ext).set("Owner", user.get("UserName")).set("OwnerIndex", user.get("UserIndex"))
                .set("CreationDateTime", now).set("RevisedDateTime", now).set("AccessDateTime", now)
                .set("Comment", r.get("Comment")).set("NoOfPages", r.get("NoOfPages").isEmpty() ? "1" : r.get("NoOfPages"))
                .set("ImageVolumeIndex", r.get("ImageVolumeIndex")).set("DocumentVersionNo", "1.0")
                .set("CheckoutStatus", "N").set("CheckoutBy", "").set("LockByUser", "");
        doc.set("ISIndex", doc.get("DocumentIndex") + "#1");
        FolderOptions.setValues(r, doc, Xml.get(r.xml, "DataDefinition"));
        r.cabinet.documents.put(doc.num("DocumentIndex"), doc);
        return "<Document>" + doc.tags() + FolderOptions.dataDefinition(r.cabinet, doc) + "</Document>";
    }
}
