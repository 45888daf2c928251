/*
 * Imports a shared set of documents into folder 12 once per JVM, then checks import, listing with
 * sort and paging, property reads and changes, locking and moving against them. docs() is the
 * lazily built fixture: it creates a data class, imports five documents and maps each document
 * name in folder 12 to its index; every test needing a fixture calls it first. list() and
 * indexes() unwrap a documentList reply, whose element 0 is a counts object and whose rest are
 * document rows. moveDocument leaves Doc_text in folder 20, and the other tests share the same
 * static map.
 */
package Component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.newgen.dmsapi.DMSInputXml;
import com.newgen.eworkstyle.supportbeans.EWSessionBean;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FilenameFilter;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/** ImportDocument and the document jobs, on documents imported into the seeded folder 12 (Receipts). */
public class DocumentTest extends WebappTest {

    /**
     * Null until the first docs() call. It then holds name to DocumentIndex for every document
     * listed in folder 12 at that moment, not only the fixtures; a repeated name keeps the row
     * listed last.
     */
    private static Map<String, String> docs;
    /**
     * Index of the Doc_Docs data class, set inside docs(); it is only valid after docs() has run,
     * which importDocument relies on when comparing DataDefIndex.
     */
    private static String dataClass;

    /** imports Doc_text, Doc_gif, Doc_dc and Doc_change (with data class values) and Doc_users once; their indexes by name */
    private static synchronized Map<String, String> docs() throws Exception {
        // synchronized plus the null check make the imports run once even if test methods share
        // the class across threads; docs is assigned only after every import succeeded, so a
        // failure leaves it null and the next call starts over from AddDataClass.
        if (docs == null) {
            // FieldValue holds three field records separated by '@' (CustName, Age, Since), each
            // split by '$'.
            String added = object("DataClass.AddDataClass", "DataDefName", "Doc_Docs", "Comment", "doc",
                    "FieldValue", "1$CustName$Customer name$S$0$D@0$Age$Age years$I$0$D@0$Since$Since$D$0$D").getString("Status");
            // The Status reply carries the new index after '=', so for "Success,Index=7" the
            // substring after the first '=' gives "7".
            dataClass = added.substring(added.indexOf('=') + 1);
            // The field list is read back because the dfList entries must name each field by its
            // FieldIndex.
            JSONArray fields = array("DataClass.DataClassFieldList", "dataClassId", dataClass);
            byte[] text = "doc text".getBytes(StandardCharsets.UTF_8);
            imported(upload("ImportDocument", "file", "a.txt", text,
                    "DocExt", "txt", "destFolderIndex", "12", "documentName", "Doc_text"));
            // gif() builds the image bytes in memory, so no image file has to exist on disk.
            imported(upload("ImportDocument", "file", "p.gif", gif(), "DocExt", "gif", "destFolderIndex", "12",
                    "documentName", "Doc_gif"));
            String dfList = id(fields, "CustName") + "\u0015CustName\u0015Alice\u0015" + id(fields, "Age") + "\u0015Age\u0015\u0016";
            // Doc_change gets the same values as Doc_dc so documentPropertyAndChange can rewrite
            // it while importDocument still reads Doc_dc's original values.
            for (String name : new String[] {"Doc_dc", "Doc_change"}) {
                imported(upload("ImportDocument", "file", "a.txt", text, "DocExt", "txt", "destFolderIndex", "12",
                        "documentName", name, "dataClassName", "Doc_Docs", "dataClassIndex", dataClass, "dfList", dfList));
            }
            // Doc_users, with its UserList, is the document the lock test uses.
            imported(upload("ImportDocument", "file", "a.txt", text, "DocExt", "txt",
                    "destFolderIndex", "12", "documentName", "Doc_users", "Comments", "see", "FullFolderName", "Receipts",
                    "UserList", "U#0#2#clerk,U#0#1#supervisor#N"));
            // The import reply is only checked as text, so the indexes come from the folder
            // listing instead.
            docs = new HashMap<>();
            for (JSONObject doc : list("12", "OrderBy", "2")) {
                docs.put(doc.getString("DocumentName"), doc.getString("DocumentIndex"));
            }
        }
        return docs;
    }

    /**
     * Both checks must hold; the whole page is the assertion message, so a failure shows the
     * server's reply.
     */
    private static void imported(String page) {
        assertTrue(page, page.contains("Document imported successfully") && page.endsWith("Message:Success"));
    }

    /**
     * A 20x10 RGB image with one red pixel at (3,4), written with ImageIO's GIF writer.
     */
    private static byte[] gif() throws Exception {
        BufferedImage image = new BufferedImage(20, 10, BufferedImage.TYPE_INT_RGB);
        image.setRGB(3, 4, 0xff0000);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "gif", out);
        return out.toByteArray();
    }

    /**
     * Linear search by FieldName; a missing field fails the test with the full list in the message
     * instead of returning null.
     */
    private static String id(JSONArray fields, String name) {
        for (int i = 0; i < fields.length(); i++) {
            if (fields.getJSONObject(i).getString("FieldName").equals(name)) {
                return fields.getJSONObject(i).getString("FieldIndex");
            }
        }
        throw new AssertionError(name + " not in " + fields);
    }

    /** the document rows of a documentList call on a folder (the counts object dropped); BatchSize 1000 unless given */
    private static List<JSONObject> list(String folder, String... params) throws Exception {
        // Caller parameters come first and folderIndex and BatchSize are appended: list("12",
        // "OrderBy", "2") sends OrderBy 2, folderIndex 12, BatchSize 1000.
        String[] all = java.util.Arrays.copyOf(params, params.length + 4);
        System.arraycopy(new String[] {"folderIndex", folder, "BatchSize", "1000"}, 0, all, params.length, 4);
        JSONArray reply = array("Document.documentList", all);
        List<JSONObject> rows = new ArrayList<>();
        // Starts at 1 to skip the counts object at element 0.
        for (int i = 1; i < reply.length(); i++) {
            rows.add(reply.getJSONObject(i));
        }
        // Every call also checks that noOfRecordsFetched equals the number of rows actually
        // returned.
        assertEquals(String.valueOf(rows.size()), reply.getJSONObject(0).getString("noOfRecordsFetched"));
        return rows;
    }

    /**
     * Keeps the rows' order, which the sort and paging checks compare list against list.
     */
    private static List<String> indexes(List<JSONObject> rows) {
        List<String> result = new ArrayList<>();
        for (JSONObject row : rows) {
            result.add(row.getString("DocumentIndex"));
        }
        return result;
    }

    @Test
    public void importDocument() throws Exception {
        Map<String, String> docs = docs();
        // containsAll rather than equality, because folder 12 also holds documents imported by
        // other tests.
        assertTrue(docs.toString(), docs.keySet().containsAll(List.of("Doc_text", "Doc_gif", "Doc_dc", "Doc_users")));
        JSONObject gif = object("Document.documentProperty", "documentIndex", docs.get("Doc_gif"));
        // A GIF import is reported with application name TIF and document type I.
        assertEquals("TIF", gif.getString("CreatedByAppName"));
        assertEquals("I", gif.getString("DocumentType"));
        assertEquals("12", gif.getString("ParentFolderIndex"));
        // docDataProperty answers by position: 0 holds DataDefIndex, 2 DataDefName, and 3 and 4
        // the values of CustName and Age in field order; Age was imported empty.
        JSONArray dc = array("Document.docDataProperty", "documentIndex", docs.get("Doc_dc"));
        assertEquals(dataClass, dc.getJSONObject(0).getString("DataDefIndex"));
        assertEquals("Doc_Docs", dc.getJSONObject(2).getString("DataDefName"));
        assertEquals("Alice", dc.getJSONObject(3).getString("IndexValue"));
        assertEquals("", dc.getJSONObject(4).getString("IndexValue"));
    }

    @Test
    public void importNamesTheDocumentAfterItsFileAndLeavesNoFile() throws Exception {
        // A nanoTime suffix keeps the name unique across runs. No documentName is sent, so the
        // listing check at the end expects the name taken from the file name without its
        // extension.
        String name = "Doc_" + System.nanoTime();
        File tmp = new File(System.getProperty("java.io.tmpdir"));
        // Only temp files whose names start with od_ are counted.
        FilenameFilter ours = (dir, file) -> file.startsWith("od_");
        // SETTINGS is a static Properties read through reflection with get(null); removing a key
        // changes it for the whole JVM, hence the restore in the finally block.
        Field field = EWSessionBean.class.getDeclaredField("SETTINGS");
        field.setAccessible(true);
        Properties settings = (Properties) field.get(null);

        // without the thumbnail server's port the thumbnail fails, after the document is added
        String port = (String) settings.remove("ThumbnailServerPort");
        // Holds the od_ files present after the import that were not there before it.
        Set<String> left = new HashSet<>();
        try {
            Set<String> before = Set.of(tmp.list(ours));
            imported(upload("ImportDocument", "file", name + ".gif", gif(), "DocExt", "gif", "destFolderIndex", "12"));
            left.addAll(List.of(tmp.list(ours)));
            left.removeAll(before);
        } finally {
            settings.setProperty("ThumbnailServerPort", port);
        }
        // An empty set means the import removed every temp file it created, even though the
        // thumbnail step failed.
        assertEquals(Set.of(), left);
        // The document is still listed, so a failed thumbnail does not undo the import.
        assertTrue(list("12").stream().anyMatch(doc -> doc.getString("DocumentName").equals(name)));
    }

    @Test
    public void importMistakes() throws Exception {
        // An empty file is refused with a JSON fragment instead of the success page.
        assertEquals("\"Message\":\"CANNOT UPLOAD 0KB FILE\"", upload("ImportDocument", "file", "e.txt", new byte[0],
                "DocExt", "txt", "destFolderIndex", "12", "documentName", "Doc_empty"));
        // A DocExt containing a slash is refused before anything is imported.
        assertEquals("Error:Invalid file extension", upload("ImportDocument", "file", "a.txt", "x".getBytes(StandardCharsets.UTF_8),
                "DocExt", "a/b", "destFolderIndex", "12", "documentName", "Doc_bad"));
    }

    @Test
    public void documentListPagesAndSorts() throws Exception {
        // Called only so the fixtures exist; the checks below need at least four documents in
        // folder 12, and the fixtures alone give five.
        docs();
        List<JSONObject> byName = list("12", "OrderBy", "2", "SortOrder", "A");
        List<String> all = indexes(byName);
        for (int i = 1; i < byName.size(); i++) {
            String a = byName.get(i - 1).getString("DocumentName");
            String b = byName.get(i).getString("DocumentName");
            // Names only have to be non-decreasing ignoring case.
            assertTrue(a + " before " + b, a.compareToIgnoreCase(b) <= 0);
        }
        // Reversing the descending list must reproduce the ascending one exactly.
        List<String> descending = indexes(list("12", "OrderBy", "2", "SortOrder", "D"));
        Collections.reverse(descending);
        assertEquals(all, descending);

        // Paging: Next with PrevIndex set to the last index of a batch answers the following
        // batch, and Prev with PrevIndex set to the first index of a batch answers the one before.
        // With all = [a, b, c, d, …]: first is [a, b], Next from b gives [c, d], and Prev from c
        // gives [a, b] again.
        List<String> first = indexes(list("12", "OrderBy", "2", "BatchSize", "2"));
        assertEquals(all.subList(0, 2), first);
        List<String> second = indexes(list("12", "OrderBy", "2", "BatchSize", "2", "BatchOption", "Next", "PrevIndex", first.get(1)));
        assertEquals(all.subList(2, 4), second);
        assertEquals(first, indexes(list("12", "OrderBy", "2", "BatchSize", "2", "BatchOption", "Prev", "PrevIndex", second.get(0))));
        // Descending paging mirrors this: the first page is the last two of the ascending list
        // reversed, and Next from its second entry gives the two before them.
        List<String> firstDown = indexes(list("12", "OrderBy", "2", "BatchSize", "2", "SortOrder", "D"));
        assertEquals(List.of(all.get(all.size() - 1), all.get(all.size() - 2)), firstDown);
        assertEquals(List.of(all.get(all.size() - 3), all.get(all.size() - 4)), indexes(list("12", "OrderBy", "2",
                "BatchSize", "2", "SortOrder", "D", "BatchOption", "Next", "PrevIndex", firstDown.get(1))));
        // Called directly so the counts object can be read: TotalNoOfRecords counts the whole
        // folder although the batch is 2.
        JSONArray counts = array("Document.documentList", "folderIndex", "12", "BatchSize", "2");
        assertEquals(String.valueOf(all.size()), counts.getJSONObject(0).getString("TotalNoOfRecords"));
    }

    @Test
    public void documentPropertyAndChange() throws Exception {
        Map<String, String> docs = docs();
        JSONObject text = object("Document.documentProperty", "documentIndex", docs.get("Doc_text"));
        assertEquals("Doc_text", text.getString("DocumentName"));
        assertEquals("TXT", text.getString("CreatedByAppName"));
        // A document without a data class answers two rows, with DataDefIndex "0".
        JSONArray none = array("Document.docDataProperty", "documentIndex", docs.get("Doc_text"));
        assertEquals(2, none.length());
        assertEquals("0", none.getJSONObject(0).getString("DataDefIndex"));

        // Read first to get the IndexId of CustName at row 3 for the first record.
        JSONArray before = array("Document.docDataProperty", "documentIndex", docs.get("Doc_change"));
        // a record without name and type changes no field; a date keeps its day's two digits
        String fieldList = "x\u0015" + before.getJSONObject(3).getString("IndexId") + "\u0015S\u0015Bob\u0016x\u0015Age\u0015I\u001542"
                + "\u0016x\u0016x\u0015Since\u0015D\u001505/03/2024";
        assertEquals("Document Property Modified Successfully", object("Document.changeDocumentProperty", "documentIndex",
                docs.get("Doc_change"), "dataDefName", "Doc_Docs", "fieldList", fieldList).getString("Success"));
        JSONArray after = array("Document.docDataProperty", "documentIndex", docs.get("Doc_change"));
        // Rows 3, 4 and 5 follow field order: CustName, Age, Since. The Age record named the field
        // by name rather than by index and still took effect.
        assertEquals("Bob", after.getJSONObject(3).getString("IndexValue"));
        assertEquals("42", after.getJSONObject(4).getString("IndexValue"));
        assertEquals("2024-03-05", after.getJSONObject(5).getString("IndexValue"));

        // 999999 is an index no document has.
        assertEquals(-50018, object("Document.documentProperty", "documentIndex", "999999").getInt("ErrorCode"));
        // The same fieldList is refused when the data class name does not exist.
        assertEquals(-50028, object("Document.changeDocumentProperty", "documentIndex", docs.get("Doc_change"),
                "dataDefName", "Doc_NoSuchClass", "fieldList", fieldList).getInt("ErrorCode"));
    }

    @Test
    public void lockAndUnlockDocument() throws Exception {
        String doc = docs().get("Doc_users");
        // Locking twice as the same user succeeds both times.
        assertEquals("Document locked Successfully", object("Document.lockDocument", "documentIndex", doc).getString("Success"));
        assertEquals("Document locked Successfully", object("Document.lockDocument", "documentIndex", doc).getString("Success"));
        // Unlock reports in Status, whereas lock reports in Success.
        assertEquals("Document unlocked Successfully", object("Document.unlockDocument", "documentIndex", doc).getString("Status"));

        // another user (clerk, signed in straight to the document server of this JVM) holds it
        String clerk = docserver.Xml.get(docserver.DocServer.execute("<Request><Option>connect</Option><UserName>clerk"
                + "</UserName><UserPassword>clerk351</UserPassword></Request>"), "UserDBId");
        // With "Y" the request takes the lock for clerk, as the refused lock, unlock and move
        // below show; the same request with "N" releases it.
        String lock = docserver.DocServer.execute(new DMSInputXml().getProcessLocksXml("docs", clerk, "", "", "Y", "D", doc));
        assertTrue(lock, lock.contains("<Status>0</Status>"));
        assertEquals("Document in use by clerk", object("Document.lockDocument", "documentIndex", doc).getString("Status"));
        assertEquals("Document cannot be unlocked", object("Document.unlockDocument", "documentIndex", doc).getString("Status"));
        // A move is refused while another user holds the lock.
        assertEquals(-50063, object("Document.moveDocument", "documentIndex", doc, "parentIndex", "12", "toId", "20").getInt("ErrorCode"));
        // Released before the last checks so this user can lock and unlock again.
        docserver.DocServer.execute(new DMSInputXml().getProcessLocksXml("docs", clerk, "", "", "N", "D", doc));
        assertEquals("Document locked Successfully", object("Document.lockDocument", "documentIndex", doc).getString("Success"));
        assertEquals("Document unlocked Successfully", object("Document.unlockDocument", "documentIndex", doc).getString("Status"));
        // nobody holds it now; a document that is not there answers the property request's error
        assertEquals("Document cannot be unlocked", object("Document.unlockDocument", "documentIndex", doc).getString("Status"));
        assertEquals(-50018, object("Document.unlockDocument", "documentIndex", "999999").getInt("ErrorCode"));
    }

    @Test
    public void moveDocument() throws Exception {
        // The move is not undone, so afterwards the shared map still holds Doc_text's index while
        // the document sits in folder 20.
        String doc = docs().get("Doc_text");
        assertEquals("Document filed successfully", object("Document.moveDocument", "documentIndex", doc,
                "parentIndex", "12", "toId", "20", "folderPath", "/Staff").getString("Success"));
        // Both folders are checked so that a copy instead of a move would fail.
        assertTrue(indexes(list("20")).contains(doc));
        assertFalse(indexes(list("12")).contains(doc));
        assertEquals("20", object("Document.documentProperty", "documentIndex", doc).getString("ParentFolderIndex"));
        // the current folder named wrongly, the folder it is already in, a folder that is not there
        assertEquals(-50065, object("Document.moveDocument", "documentIndex", doc, "parentIndex", "12", "toId", "11").getInt("ErrorCode"));
        assertEquals(-50064, object("Document.moveDocument", "documentIndex", doc, "parentIndex", "20", "toId", "20").getInt("ErrorCode"));
        assertEquals(-50017, object("Document.moveDocument", "documentIndex", doc, "parentIndex", "20", "toId", "99999").getInt("ErrorCode"));
    }
}
