package Component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The four searches, on three documents imported here (alpha in 11 Invoices, beta in 12 Receipts,
 * both of a new data class; gamma in 20 Staff without one) and on the seeded folders; 12 Receipts
 * gets values of the data class for the folder searches, cleared at the end.
 */
public class SearchTest extends WebappTest {

    private static final String U = "Search_" + System.nanoTime() + "_";
    private static String dc;
    private static String cust;
    private static String age;
    private static String joined;

    @BeforeClass
    public static void documents() throws Exception {
        dc = object("DataClass.AddDataClass", "DataDefName", U + "DC", "Comment", "x", "FieldValue",
                "1$CustName$Customer$S$0$D@0$Age$Age$I$0$D@0$Joined$Joined$D$0$D").getString("Status").replace("Success,Index=", "");
        JSONArray fields = array("DataClass.DataClassProperty", "DataClassIndex", dc);
        cust = fields.getJSONObject(0).getString("IndexId");
        age = fields.getJSONObject(1).getString("IndexId");
        joined = fields.getJSONObject(2).getString("IndexId");
        String[][] docs = {{"11", "alpha", "Alice", "30", "15/06/2024"}, {"12", "beta", "Bob", "45", "01/01/2020"}};
        for (String[] d : docs) {
            upload("ImportDocument", "file", "a.txt", "text".getBytes(StandardCharsets.UTF_8), "DocExt", "txt", "destFolderIndex", d[0],
                    "documentName", U + d[1], "dataClassName", U + "DC", "dataClassIndex", dc, "dfList", String.join("\u0015",
                            cust, "CustName", d[2], age, "Age", d[3], joined, "Joined", d[4]));
        }
        upload("ImportDocument", "file", "a.txt", "text".getBytes(StandardCharsets.UTF_8), "DocExt", "txt", "destFolderIndex", "20",
                "documentName", U + "gamma");
        receipts("x\u0015" + cust + "\u0015S\u0015" + U + "Carol\u0016x\u0015" + age + "\u0015I\u001550\u0016x\u0015" + joined
                + "\u0015D\u00151/3/2022");
    }

    @AfterClass
    public static void clearReceipts() throws Exception {
        receipts("x\u0015" + cust + "\u0015S\u0016x\u0015" + age + "\u0015I\u0016x\u0015" + joined + "\u0015D");
    }

    private static void receipts(String fieldList) throws Exception {
        assertTrue(call("Folder.changeFolderProperty", "folderIndex", "12", "folderName", "Receipts", "owner", "supervisor",
                "datadefIndex", dc, "fieldList", fieldList).contains("Success"));
    }

    /** a search as the forms send it (all of U's documents, first page), with some parameters changed */
    private static String search(String component, String... changes) throws Exception {
        Map<String, String> p = new LinkedHashMap<>();
        String[] defaults = {"LookInFolder", "0", "incsubfolder", "Y", "increferences", "N", "Name", U + "*", "Owner", "",
            "Size", "all", "Type", "", "previous", "", "between", "", "dateCriterion", "", "dataClassName", "", "dataClassFields", "",
            "globalIndexFields", "", "searchFTS", "", "sortDDTField", "N", "OrderBy", "1", "SortOrder", "A", "noOfRecToFetch", "10",
            "CurrentBatch", "1", "PrevDocIndex", "0"};
        for (int i = 0; i < defaults.length; i += 2) {
            p.put(defaults[i], defaults[i + 1]);
        }
        for (int i = 0; i < changes.length; i += 2) {
            p.put(changes[i], changes[i + 1]);
        }
        List<String> params = new ArrayList<>();
        p.forEach((k, v) -> {
            params.add(k);
            params.add(v);
        });
        return call(component, params.toArray(new String[0]));
    }

    private static JSONObject reply(String component, String... changes) throws Exception {
        return new JSONObject(search(component, changes));
    }

    /** the names found (without U), after the counts */
    private static List<String> found(String component, String... changes) throws Exception {
        JSONArray a = new JSONArray(search(component, changes));
        List<String> names = new ArrayList<>();
        for (int i = 1; i < a.length(); i++) {
            JSONObject o = a.getJSONObject(i);
            names.add(o.has("FolderName") ? o.getString("FolderIndex") : o.getString("DocumentName").replace(U, ""));
        }
        assertEquals(String.valueOf(names.size()), a.getJSONObject(0).getString("noOfRecordsFetched"));
        return names;
    }

    /** one data class condition as the forms write it: id (ignored), name, type, operator, value, conjunction */
    private static String cond(String field, String type, String operator, String value, String conjunction) {
        return String.join("\u0017", "x", field, type, operator, value, conjunction);
    }

    private static String dataClass() {
        return U + "DC#" + dc;
    }

    @Test
    public void searchDocument() throws Exception {
        String c = "webaccess.SearchDocument";
        assertEquals(List.of("alpha", "beta", "gamma"), found(c));
        assertEquals(List.of("alpha", "beta"), found(c, "LookInFolder", "10"));
        JSONArray a = new JSONArray(search(c, "dataClassName", dataClass(), "dataClassFields",
                cond("Age", "I", "Greater Than", "40", "AND")));
        assertEquals(2, a.length());
        assertEquals(U + "beta", a.getJSONObject(1).getString("DocumentName"));
        assertEquals("45", a.getJSONObject(1).getJSONArray("FieldArray").getJSONObject(1).getString("FieldValue"));
        assertEquals(List.of(), found(c, "dataClassName", dataClass(), "dataClassFields", cond("Age", "I", "Greater Than", "45", "AND")));
    }

    @Test
    public void searchDocumentOP() throws Exception {
        String c = "omniProcess.SearchDocumentOP";
        assertEquals(List.of("beta"), found(c, "Name", U + "BETA"));
        assertEquals(List.of("alpha"), found(c, "LookInFolder", "11", "incsubfolder", "N"));
        assertEquals(List.of("alpha"), found(c, "dataClassName", dataClass(), "dataClassFields",
                cond("CustName", "S", "Contains", "ali", "AND")));
        // Greater Than is strict; a Between without its lower bound keeps its upper one
        assertEquals(List.of("beta"), found(c, "dataClassName", dataClass(), "dataClassFields",
                cond("Age", "I", "Greater Than", "30", "AND")));
        assertEquals(List.of("beta"), found(c, "dataClassName", dataClass(), "dataClassFields",
                cond("Joined", "D", "bt", "\u0015\u00161/1/2021", "AND")));
    }

    @Test
    public void searchFolder() throws Exception {
        String c = "webaccess.SearchFolder";
        assertEquals(List.of("11"), found(c, "LookInFolder", "docs", "Name", "Inv*ces"));
        assertTrue(found(c, "LookInFolder", "10", "Name", "").containsAll(List.of("11", "12")));
        JSONArray a = new JSONArray(search(c, "LookInFolder", "docs", "Name", "", "dataClassName", dataClass(),
                "dataClassFields", cond("CustName", "S", "equals", U + "Carol", "AND")));
        assertEquals(2, a.length());
        assertEquals("docs/Accounts/Receipts", a.getJSONObject(1).getString("FolderPath"));
        assertEquals(U + "Carol", a.getJSONObject(1).getJSONArray("FieldArray").getJSONObject(0).getString("FieldValue"));
        assertEquals(List.of(), found(c, "LookInFolder", "docs", "Name", "", "dataClassName", dataClass(), "dataClassFields",
                cond("Age", "I", "Greater Than", "50", "AND")));
        assertEquals(List.of("12"), found(c, "LookInFolder", "docs", "Name", "", "dataClassName", dataClass(), "dataClassFields",
                cond("Joined", "D", "bt", "\u0015\u001631/12/2030", "AND")));
    }

    @Test
    public void searchFolderOP() throws Exception {
        String c = "omniProcess.SearchFolderOP";
        assertEquals(List.of("12"), found(c, "LookInFolder", "docs", "Name", "receipts"));
        assertTrue(found(c, "LookInFolder", "10", "incsubfolder", "N", "Name", "").containsAll(List.of("11", "12")));
        assertEquals(List.of("12"), found(c, "Name", "", "dataClassName", dataClass(), "dataClassFields",
                cond("Age", "I", "gt", "49", "AND") + "\u0018" + cond("CustName", "S", "contains", U, "AND")));
        assertEquals(List.of(), found(c, "Name", "", "dataClassName", dataClass(), "dataClassFields",
                cond("Age", "I", "Greater Than", "50", "AND")));
        assertEquals(List.of(), found(c, "Name", "", "dataClassName", dataClass(), "dataClassFields",
                cond("Joined", "D", "bt", "\u0015\u00161/1/2021", "AND")));
        // a date range without dateCriterion is on the modified date
        assertEquals(List.of(), found(c, "LookInFolder", "docs", "Name", "receipts", "between", "1/1/2000#31/12/2000"));
    }

    @Test
    public void malformedDatesAndNumbers() throws Exception {
        String[] ageIs = {"dataClassName", dataClass(), "dataClassFields", cond("Age", "I", "equals", "abc", "AND")};
        String notNumber = "Invalid search condition: 'abc' is not a number for Age";
        assertEquals(-50010, reply("omniProcess.SearchFolderOP", ageIs).getInt("ErrorCode"));
        assertEquals(notNumber, reply("webaccess.SearchFolder", ageIs).getString("OperationError"));
        assertEquals(notNumber, reply("webaccess.SearchDocument", ageIs).getString("OperationError"));
        assertEquals(-50010, reply("omniProcess.SearchDocumentOP", "between", "1/13/2024#1/1/2025", "dateCriterion", "Creation").getInt("ErrorCode"));
        assertEquals("For input string: \"x\"", reply("webaccess.SearchDocument", "between", "x/1/2024#1/1/2025", "dateCriterion", "Creation")
                .getString("Status"));
        assertEquals("For input string: \"abc\"", reply("omniProcess.SearchDocumentOP", "Size", "abc").getString("Status"));
        assertEquals(-50017, reply("webaccess.SearchFolder", "LookInFolder", "99999").getInt("ErrorCode"));
        assertEquals(-50038, reply("omniProcess.SearchDocumentOP", "globalIndexFields", "x#Nope#S#equals#1").getInt("ErrorCode"));
    }

    @Test
    public void documentCriteria() throws Exception {
        String c = "omniProcess.SearchDocumentOP";
        assertEquals(List.of(), found(c, "Owner", "clerk"));
        assertEquals(3, found(c, "Owner", "supervisor", "between", "1/1/2020#31/12/2099", "dateCriterion", "Modified").size());
        assertEquals(List.of(), found(c, "between", "<=#31/12/2020", "dateCriterion", "Accessed"));
        assertEquals(List.of(), found(c, "between", "1/1/2000#31/12/2000"));
        assertEquals(List.of("alpha", "beta"), found(c, "dataClassName", dataClass(), "dataClassFields",
                cond("Age", "I", "bt", "20\u001635", "OR") + "\u0018" + cond("Joined", "D", "lt", "1/1/2021", "AND")));
        assertEquals(List.of("gamma"), found(c, "dataClassName", "None#0"));
        assertEquals(List.of("gamma"), found(c, "searchFTS", "GAMMA"));
        assertEquals(List.of(), found(c, "globalIndexFields", "x#Region#S#equals#North"));
        assertEquals(List.of("alpha", "beta", "gamma"), found(c, "Size", "1", "Type", "txt"));
    }

    @Test
    public void pagingSortAndReport() throws Exception {
        String c = "webaccess.SearchDocument";
        JSONArray page = new JSONArray(search(c, "noOfRecToFetch", "1", "CurrentBatch", "2"));
        assertEquals("3", page.getJSONObject(0).getString("TotalNoOfRecords"));
        assertEquals(U + "beta", page.getJSONObject(1).getString("DocumentName"));
        assertEquals(List.of("gamma", "beta", "alpha"), found(c, "OrderBy", "2", "SortOrder", "D"));
        assertEquals(List.of("beta", "alpha"), found("omniProcess.SearchDocumentOP", "dataClassName", dataClass(),
                "OrderBy", age + "DF", "SortOrder", "D"));
        String file = new JSONArray(search(c, "GenerateReport", "true")).getJSONObject(0).getString("ReportFileName");
        String report = Files.readString(Paths.get(file));
        Files.delete(Paths.get(file));
        assertTrue(report.contains(U + "gamma") && report.contains("CustName=Bob; Age=45"));
        file = new JSONArray(search("webaccess.SearchFolder", "LookInFolder", "10", "Name", "", "GenerateReport", "true"))
                .getJSONObject(0).getString("ReportFileName");
        assertTrue(Files.readString(Paths.get(file)).contains("\"Receipts\""));
        Files.delete(Paths.get(file));
    }
}
