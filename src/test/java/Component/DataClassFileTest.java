/*
 * Drives the export-file path end to end: a multipart upload to UploadDataClassXml puts the parsed
 * file on the session, and then FetchDataClassList with FromFile=Y, FetchDataFieldsFromXML and
 * AddDataClassFromXml read it. Calls made through freshCall run in a session with nothing loaded.
 * The upload and the other helpers share one session, so the jobs see the file uploaded earlier in
 * the same test.
 */
package Component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/** UploadDataClassXml and the three jobs that read the loaded export file. */
public class DataClassFileTest extends WebappTest {

    /**
     * The export holds two data classes, 7001 with two fields and 7002 with one, and a total of 2;
     * these indexes belong to the file and are replaced by server ones on import.
     */
    private static final String EXPORT = "<?xml version=\"1.0\"?><Response><Status>0</Status><DataDefinitions>"
            + dataClass("7001", "Export_Orders", "orders", field("7011", "OrderNo", "I") + field("7012", "Buyer", "S"))
            + dataClass("7002", "Export_Items", "items", field("7021", "ItemCode", "S"))
            + "</DataDefinitions><TotalNoOfRecords>2</TotalNoOfRecords></Response>";

    private static String dataClass(String index, String name, String comment, String fields) {
        return "<DataDefinition><DataDefIndex>" + index + "</DataDefIndex><DataDefName>" + name
                + "</DataDefName><Comment>" + comment + "</Comment><EnableLogFlag>N</EnableLogFlag><Type>G</Type>"
                + "<GroupId>0</GroupId><Fields>" + fields + "</Fields></DataDefinition>";
    }

    private static String field(String id, String name, String type) {
        return "<Field><IndexId>" + id + "</IndexId><IndexName>" + name + "</IndexName><IndexType>" + type
                + "</IndexType><IndexFlag>D</IndexFlag><IndexAttribute>0</IndexAttribute>"
                + "<UsefulInfoFlag>N</UsefulInfoFlag><IndexLength>255</IndexLength></Field>";
    }

    /** a call in a session of its own (no cookies), so nothing is loaded yet */
    private static String freshCall(String query) throws Exception {
        // No cookie is sent, so the server opens a new session, which StartListener signs in, and
        // that session has no DataClassXmlFile yet.
        HttpRequest request = HttpRequest.newBuilder(URI.create(base() + "/ControllerServlet"))
                .header("Content-Type", "application/x-www-form-urlencoded")
                .POST(HttpRequest.BodyPublishers.ofString(query)).build();
        return HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString()).body();
    }

    @Test
    public void notReadyBeforeUpload() throws Exception {
        // All three jobs answer exactly {"Message":"Not Ready"} when nothing is loaded.
        String notReady = new JSONObject().put("Message", "Not Ready").toString();
        assertEquals(notReady, freshCall("requestCall=Component.DataClass.FetchDataClassList&FromFile=Y"));
        assertEquals(notReady, freshCall("requestCall=Component.DataClass.FetchDataFieldsFromXML&DataClassIndex=7001"));
        assertEquals(notReady, freshCall("requestCall=Component.DataClass.AddDataClassFromXml&ImportIds=7001"));
    }

    @Test
    public void uploadListFieldsAndImport() throws Exception {
        // The page echoes the original file name in its alert, so export.xml LOADED shows the file
        // reached the session.
        String page = upload("UploadDataClassXml", "XmlFile", "export.xml", EXPORT.getBytes(StandardCharsets.UTF_8));
        assertTrue(page, page.contains("export.xml LOADED"));

        JSONArray list = array("DataClass.FetchDataClassList", "FromFile", "Y");
        // The list holds one entry per data class in file order, plus a last entry holding
        // TotalNoOfRecords: 2 + 1 = 3.
        assertEquals(3, list.length());
        assertEquals("Export_Orders", list.getJSONObject(0).getString("DataDefName"));
        assertEquals("7002", list.getJSONObject(1).getString("DataDefIndex"));
        assertEquals("items", list.getJSONObject(1).getString("Comment"));
        assertEquals("2", list.getJSONObject(2).getString("TotalNoOfRecords"));

        JSONArray fields = array("DataClass.FetchDataFieldsFromXML", "DataClassIndex", "7001");
        // The two fields of 7001 come first, then the data class name, then its comment, four
        // entries in all.
        assertEquals(4, fields.length());
        assertEquals("7011", fields.getJSONObject(0).getString("IndexId"));
        assertEquals("Buyer", fields.getJSONObject(1).getString("IndexName"));
        assertEquals("255", fields.getJSONObject(1).getString("IndexLength"));
        assertEquals("Export_Orders", fields.getJSONObject(2).getString("DataClassName"));
        assertEquals("orders", fields.getJSONObject(3).getString("Comment"));
        // an index the file does not hold, or none, answers as an unloaded file does
        assertEquals("Not Ready", object("DataClass.FetchDataFieldsFromXML", "DataClassIndex", "1").getString("Message"));
        assertEquals("Not Ready", object("DataClass.FetchDataFieldsFromXML").getString("Message"));

        JSONArray added = array("DataClass.AddDataClassFromXml", "ImportIds", "7001,7002");
        assertEquals(2, added.length());
        for (int i = 0; i < 2; i++) {
            // Status is read with get and toString, so both a number 0 and the text "0" pass.
            assertEquals(added.toString(), "0", added.getJSONObject(i).get("Status").toString());
        }
        String ordersIndex = null;
        JSONArray server = array("DataClass.DataClassList");
        int found = 0;
        // Exactly two server data classes start with Export_, and neither keeps a file index, so
        // the server assigned new ones.
        for (int i = 0; i < server.length(); i++) {
            JSONObject dc = server.getJSONObject(i);
            if (dc.getString("DataDefName").startsWith("Export_")) {
                found++;
                assertNotEquals("7001", dc.getString("DataDefIndex"));
                assertNotEquals("7002", dc.getString("DataDefIndex"));
                if (dc.getString("DataDefName").equals("Export_Orders")) {
                    ordersIndex = dc.getString("DataDefIndex");
                }
            }
        }
        assertEquals(2, found);
        // the fields arrived, with server ids
        JSONArray created = array("DataClass.DataClassProperty", "DataClassIndex", ordersIndex);
        assertEquals("OrderNo", created.getJSONObject(0).getString("IndexName"));
        assertEquals("I", created.getJSONObject(0).getString("IndexType"));
        assertNotEquals("7011", created.getJSONObject(0).getString("IndexId"));
        assertEquals("Buyer", created.getJSONObject(1).getString("IndexName"));

        // importing again: the server refuses the names, one answer per item with its code
        JSONObject again = array("DataClass.AddDataClassFromXml", "ImportIds", "7002").getJSONObject(0);
        assertEquals("Export_Items", again.getString("DataDefName"));
        assertEquals(-50031, again.getInt("Status"));

        // a loaded file without a data class list is not ready either
        upload("UploadDataClassXml", "XmlFile", "none.xml", "<Response><Status>0</Status></Response>".getBytes(StandardCharsets.UTF_8));
        assertEquals("Not Ready", object("DataClass.FetchDataClassList", "FromFile", "Y").getString("Message"));
    }

    @Test
    public void uploadWithoutFileIsRefused() throws Exception {
        // With no file part, the servlet finds no file and answers the FILE NOT FOUND page.
        assertTrue(upload("UploadDataClassXml", null, null, null).contains("FILE NOT FOUND"));
    }
}
