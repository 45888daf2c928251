/*
 * Runs the folder jobs on seeded folders and restores every rename, move and lock in finally
 * blocks so the seeded names, owners, parents and locks are back afterwards. row() picks the first
 * object with a given key value from a reply array, subfolders() wraps folderList with a fixed
 * OrderBy, and move() wraps moveFolder. Also covers the global index and service lists and the
 * logo upload, which overwrites a file in the source tree and writes the saved bytes back.
 * printFolder adds two documents to folder 20 on each run.
 */
package Component;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Base64;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/**
 * The folder jobs, the global index and service lists and the logo upload. No job here adds
 * folders: the seeded ones (10 Accounts holding 11 Invoices and 12 Receipts, 20 Staff) are used and
 * every rename or move is undone.
 */
public class FolderTest extends WebappTest {

    /**
     * A relative path, resolved against the working directory, so it only finds the file when run
     * from the project root.
     */
    private static final Path LOGO = Paths.get("src/main/webapp/webaccess/images/logo.gif");

    /**
     * optString lets rows without the key, such as a counts object, be skipped without error;
     * answers the first match, or null when none matches, which moveFolder asserts.
     */
    private static JSONObject row(JSONArray rows, String key, String value) {
        for (int i = 0; i < rows.length(); i++) {
            if (value.equals(rows.getJSONObject(i).optString(key))) {
                return rows.getJSONObject(i);
            }
        }
        return null;
    }

    /**
     * prevObjectIndex is "" for the first page, otherwise the index of the last folder of the page
     * before, as folderList pages it.
     */
    private static JSONArray subfolders(String parent, String sortOrder, String count, String previous) throws Exception {
        return array("webaccess.folderList", "parentFolderId", parent, "OrderBy", "2", "SortOrder", sortOrder,
                "noOfRecToFetch", count, "prevObjectIndex", previous);
    }

    private static JSONObject move(String folder, String to, String parent) throws Exception {
        return object("Folder.moveFolder", "fromId", folder, "toId", to, "parentId", parent, "folderPath", "");
    }

    @Test
    public void folderProperty() throws Exception {
        // folderProperty answers by position: 0 holds DataDefIndex, 1 AccessType, 2 name and
        // owner.
        JSONArray property = array("Folder.folderProperty", "folderIndex", "20");
        assertEquals("S", property.getJSONObject(1).getString("AccessType"));
        assertEquals("Staff", property.getJSONObject(2).getString("FolderName"));
        assertEquals("clerk", property.getJSONObject(2).getString("Owner"));
    }

    @Test
    public void changeFolderProperty() throws Exception {
        // Status reads "Success,Index=<n>", so removing the prefix leaves the index n.
        String dc = object("DataClass.AddDataClass", "DataDefName", "DC_FolderTest", "FieldValue",
                "1$CustName$Customer$S$0$D@0$Since$Since$D$0$D").getString("Status").replace("Success,Index=", "");
        JSONArray fields = array("DataClass.DataClassFieldList", "dataClassId", dc);
        String cust = row(fields, "FieldName", "CustName").getString("FieldIndex");
        String since = row(fields, "FieldName", "Since").getString("FieldIndex");
        try {
            assertEquals("Folder Property Modified Successfully", object("Folder.changeFolderProperty", "folderIndex", "12",
                    "folderName", "Receipts_renamed", "owner", "clerk", "datadefIndex", dc,
                    "fieldList", "x\u0015" + cust + "\u0015S\u0015Acme\u0016x\u0016x\u0015" + since + "\u0015D\u001505/03/2024").getString("Success"));
            JSONArray property = array("Folder.folderProperty", "folderIndex", "12");
            assertEquals(dc, property.getJSONObject(0).getString("DataDefIndex"));
            assertEquals("DC_FolderTest", property.getJSONObject(2).getString("DataDefName"));
            assertEquals("Receipts_renamed", property.getJSONObject(2).getString("FolderName"));
            assertEquals("clerk", property.getJSONObject(2).getString("Owner"));
            // Field values are looked up by IndexId instead of by position.
            assertEquals("Acme", row(property, "IndexId", cust).getString("IndexValue"));
            assertEquals("2024-03-05", row(property, "IndexId", since).getString("IndexValue"));
        } finally {
            // Restores the seeded name and owner; both fields are sent without a value, which
            // clears them as checked below, while the data class stays assigned.
            object("Folder.changeFolderProperty", "folderIndex", "12", "folderName", "Receipts", "owner", "supervisor",
                    "datadefIndex", dc, "fieldList", "x\u0015" + cust + "\u0015S\u0016x\u0015" + since + "\u0015D");
        }
        // Reached only if the body passed.
        JSONArray property = array("Folder.folderProperty", "folderIndex", "12");
        assertEquals("Receipts", property.getJSONObject(2).getString("FolderName"));
        assertEquals("", row(property, "IndexId", cust).getString("IndexValue"));
    }

    @Test
    public void lockAndUnlockFolder() throws Exception {
        try {
            assertEquals("Folder locked Successfully", object("Folder.lockFolder", "folderIndex", "11").getString("Success"));
            // A lock shows as FolderLock Y on the folder's row in its parent's listing.
            assertEquals("Y", row(subfolders("10", "A", "100", ""), "FolderIndex", "11").getString("FolderLock"));
            // Relocking a folder this user already locked succeeds.
            assertEquals("Folder locked Successfully", object("Folder.lockFolder", "folderIndex", "11").getString("Success"));
        } finally {
            assertEquals("Folder unlocked Successfully", object("Folder.unlockFolder", "folderIndex", "11").getString("Status"));
        }
        assertEquals("N", row(subfolders("10", "A", "100", ""), "FolderIndex", "11").getString("FolderLock"));
        // Unlocking a folder that is not locked answers a Status message, while a folder that does
        // not exist answers an ErrorCode.
        assertEquals("Folder cannot be unlocked", object("Folder.unlockFolder", "folderIndex", "11").getString("Status"));
        assertEquals(-50017, object("Folder.unlockFolder", "folderIndex", "999999").getInt("ErrorCode"));
    }

    @Test
    public void moveFolder() throws Exception {
        try {
            // Moves Invoices (11) from Accounts (10) into Staff (20); parentId names the current
            // parent, so the undo swaps 10 and 20.
            assertEquals("Folder filed successfully", move("11", "20", "10").getString("Success"));
            assertEquals("20", row(subfolders("20", "A", "100", ""), "FolderName", "Invoices").getString("ParentFolderIndex"));
            // row() answers null because 11 is no longer listed under 10.
            assertEquals(null, row(subfolders("10", "A", "100", ""), "FolderIndex", "11"));
        } finally {
            assertEquals("Folder filed successfully", move("11", "10", "20").getString("Success"));
        }
        assertEquals("10", row(subfolders("10", "A", "100", ""), "FolderIndex", "11").getString("ParentFolderIndex"));
    }

    @Test
    public void printFolder() throws Exception {
        // Upload replies are not checked here; the names repeat on every run and row() picks the
        // first match.
        for (String name : new String[] {"Print_a", "Print_b"}) {
            upload("ImportDocument", "file", "note.txt", "to print".getBytes(StandardCharsets.UTF_8),
                    "destFolderIndex", "20", "DocExt", "txt", "documentName", name);
        }
        // With folderProperty true the reply holds the folder properties at 0, counts at 1 and one
        // element per document after that, so two documents give a length of 4 and both totals
        // equal length - 2.
        JSONArray print = array("Folder.PrintFolder", "folderIndex", "20", "folderProperty", "true", "SortOrder", "A",
                "OrderBy", "2", "BatchSize", "100");
        JSONObject props = print.getJSONObject(0);
        assertEquals("Staff", props.getString("FolderName"));
        assertTrue(props.getString("Rights"), props.getString("Rights").startsWith("Read, Write, "));
        assertEquals(print.length() - 2, Integer.parseInt(print.getJSONObject(1).getString("TotalNoOfRecords")));
        assertEquals(print.length() - 2, Integer.parseInt(props.getString("NoOfDocuments")));
        JSONObject doc = row(print, "DocumentName", "Print_a");
        assertEquals("TXT", doc.getString("CreatedByApplication"));
        // For these text documents ImageId equals DocumentIndex.
        assertEquals(doc.getString("DocumentIndex"), doc.getString("ImageId"));
        assertTrue(row(print, "DocumentName", "Print_b") != null);

        // Without folder properties and with batch 1, the reply is the counts object plus one
        // document, and TotalNoOfRecords reports 1, the size of the batch.
        JSONArray page = array("Folder.PrintFolder", "folderIndex", "20", "folderProperty", "false", "SortOrder", "A",
                "OrderBy", "2", "BatchSize", "1");
        assertEquals(2, page.length());
        assertEquals("1", page.getJSONObject(0).getString("TotalNoOfRecords"));
    }

    @Test
    public void folderList() throws Exception {
        // Element 0 is the counts object; with 100 per page all children of 10 fit, so the total
        // equals length - 1.
        JSONArray all = subfolders("10", "A", "100", "");
        int total = Integer.parseInt(all.getJSONObject(0).getString("TotalNoOfRecords"));
        assertEquals(all.length() - 1, total);
        assertTrue(row(all, "FolderName", "Invoices") != null && row(all, "FolderName", "Receipts") != null);
        // FolderPath runs from the root folder docs down to the folder itself.
        assertEquals("docs/Accounts/Invoices", row(all, "FolderName", "Invoices").getString("FolderPath"));
        JSONArray first = subfolders("10", "A", "1", "");
        assertEquals("1", first.getJSONObject(0).getString("noOfRecordsFetched"));
        assertEquals(all.getJSONObject(1).getString("FolderIndex"), first.getJSONObject(1).getString("FolderIndex"));
        // The next page of one starts after the index passed as prevObjectIndex, so it matches the
        // second row of the full list.
        JSONArray second = subfolders("10", "A", "1", first.getJSONObject(1).getString("FolderIndex"));
        assertEquals(all.getJSONObject(2).getString("FolderIndex"), second.getJSONObject(1).getString("FolderIndex"));
        JSONArray descending = subfolders("10", "D", "100", "");
        // The last row of the descending list (element total) is the first row of the ascending
        // one.
        assertEquals(all.getJSONObject(1).getString("FolderIndex"), descending.getJSONObject(total).getString("FolderIndex"));
    }

    @Test
    public void getAncestorFolderList() throws Exception {
        // The list runs from the root down to the folder itself, inclusive; the root reports
        // parent 0.
        JSONArray ancestors = array("webaccess.GetAncestorFolderList", "folderIndex", "11");
        assertEquals(3, ancestors.length());
        String[][] expected = {{"docs", "1", "0"}, {"Accounts", "10", "1"}, {"Invoices", "11", "10"}};
        for (int i = 0; i < expected.length; i++) {
            JSONObject folder = ancestors.getJSONObject(i);
            assertArrayEquals(expected[i], new String[] {folder.getString("FolderName"), folder.getString("FolderIndex"),
                folder.getString("ParentFolderIndex")});
        }
    }

    @Test
    public void globalIndexList() throws Exception {
        JSONArray list = array("GlobalIndex.GlobalIndexList");
        assertEquals("S", row(list, "GIName", "Region").getString("GIType"));
        assertEquals("I", row(list, "GIName", "Year").getString("GIType"));
        assertEquals("N", row(list, "GIName", "Year").getString("Pickable"));
    }

    @Test
    public void serviceList() throws Exception {
        JSONArray list = array("ServiceFramework.ServiceList");
        JSONObject indexer = row(list, "ServiceName", "Indexer");
        // The Indexer window crosses midnight: a 22:30 start plus a duration of 3 ends at 1:30.
        assertEquals("22:30", indexer.getString("StartTime"));
        assertEquals("3", indexer.getString("Duration"));
        assertEquals("1:30", indexer.getString("EndTime"));
        // Here the counts object is the last element, and its TotalNoOfRecords equals the number
        // of rows before it.
        assertEquals(String.valueOf(list.length() - 1), list.getJSONObject(list.length() - 1).getString("TotalNoOfRecords"));
    }

    @Test
    public void uploadLogo() throws Exception {
        // Saved first so the finally block can write it back even if an assertion fails.
        byte[] placeholder = Files.readAllBytes(LOGO);
        // Fixed bytes given as Base64, compared byte for byte with the file after the upload.
        byte[] gif = Base64.getDecoder().decode("R0lGODlhAgACAIAAAAAAAP///ywAAAAAAgACAAACAoRRADs=");
        try {
            String reply = upload("UploadLogo", "logo", "logo.gif", gif, "PersonalName", "Tester");
            // The reply refers to displayconfiguration.jsp and passes PersonalName on.
            assertTrue(reply, reply.contains("displayconfiguration.jsp?lastLoginTime=null") && reply.contains("PersonalName=Tester"));
            assertArrayEquals(gif, Files.readAllBytes(LOGO));
        } finally {
            Files.write(LOGO, placeholder);
        }
    }

    @Test
    public void wrongInputAnswersErrors() throws Exception {
        assertEquals(-50017, object("Folder.folderProperty", "folderIndex", "999999").getInt("ErrorCode"));
        // Renaming Receipts to "invoices" next to its sibling Invoices is refused with -50124, the
        // same code a move into the folder's current parent gets below.
        assertEquals(-50124, object("Folder.changeFolderProperty", "folderIndex", "12", "folderName", "invoices",
                "fieldList", "").getInt("ErrorCode"));
        // The refused rename left the name unchanged.
        assertEquals("Receipts", array("Folder.folderProperty", "folderIndex", "12").getJSONObject(2).getString("FolderName"));
        JSONObject taken = move("11", "10", "10");
        // getString pins the exact text form of the code, which getInt would also accept from a
        // string.
        assertEquals("-50124", taken.getString("ErrorCode"));
        assertEquals("Error:", taken.getString("Status"));
        // Moving Accounts into its own child 12, or into itself, is refused with -50081.
        assertEquals(-50081, move("10", "12", "1").getInt("ErrorCode"));
        assertEquals(-50081, move("10", "10", "1").getInt("ErrorCode"));
        // parentId 20 is not Invoices' current parent (10).
        assertEquals(-50065, move("11", "12", "20").getInt("ErrorCode"));
        assertEquals(-50017, move("11", "999999", "10").getInt("ErrorCode"));
        assertEquals("Folder 999999 not found", object("webaccess.GetAncestorFolderList", "folderIndex", "999999").getString("Status"));
        assertEquals(-90004, object("webaccess.folderList", "parentFolderId", "999999", "OrderBy", "2", "SortOrder", "A").getInt("ErrorCode"));
        byte[] placeholder = Files.readAllBytes(LOGO);
        // With no file part the page alerts FILE NOT FOUND and the logo file keeps its bytes.
        assertTrue(upload("UploadLogo", null, null, null, "PersonalName", "Tester").contains("alert('FILE NOT FOUND')"));
        assertArrayEquals(placeholder, Files.readAllBytes(LOGO));
    }
}
