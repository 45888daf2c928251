/*
 * Exercises the data class jobs through ControllerServlet: adding, listing, reading, changing and
 * deleting a data class, setting and reading pick lists on its fields, and the replies to wrong
 * input. Each test makes its own data class with addDataClass, named DC_ plus the test's theme.
 * Rows are looked up by key with row, because the jobs answer lists whose trailing entries hold
 * counts or class details instead of fields.
 */
package Component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/** The data class jobs and their pick lists, through ControllerServlet. */
public class DataClassTest extends WebappTest {

    static final String FIELDS = "1$CustName$Customer name$S$0$D@0$Age$Age years$I$0$D";

    /** adds a data class with the two fields above and answers its index */
    static String addDataClass(String name) throws Exception {
        String status = object("DataClass.AddDataClass", "DataDefName", name, "Comment", "first", "FieldValue", FIELDS).getString("Status");
        assertTrue(status, status.startsWith("Success,Index="));
        // The index follows the prefix; for example, Success,Index=42 answers 42, and any other
        // Status fails the assertion, which shows the text.
        return status.substring("Success,Index=".length());
    }

    /** the IndexId of a field of a data class, read with DataClassFieldList */
    static String fieldId(String dataClass, String fieldName) throws Exception {
        // DataClassFieldList uses the keys FieldName and FieldIndex, unlike IndexName and IndexId
        // in DataClassProperty; a missing field fails with the whole list in the message.
        JSONArray fields = array("DataClass.DataClassFieldList", "dataClassId", dataClass);
        for (int i = 0; i < fields.length(); i++) {
            if (fields.getJSONObject(i).getString("FieldName").equals(fieldName)) {
                return fields.getJSONObject(i).getString("FieldIndex");
            }
        }
        throw new AssertionError(fieldName + " not in " + fields);
    }

    private static JSONObject row(JSONArray rows, String key, String value) {
        for (int i = 0; i < rows.length(); i++) {
            // optString answers empty text for rows without the key, such as count rows, so those
            // rows are passed over; the first match wins, and no match gives null.
            if (value.equals(rows.getJSONObject(i).optString(key))) {
                return rows.getJSONObject(i);
            }
        }
        return null;
    }

    @Test
    public void addListReadChangeAndDelete() throws Exception {
        String index = addDataClass("DC_Life");
        assertEquals(index, row(array("DataClass.DataClassList"), "DataDefName", "DC_Life").getString("DataDefIndex"));
        JSONArray fetched = array("DataClass.FetchDataClassList");
        assertEquals("first", row(fetched, "DataDefName", "DC_Life").getString("Comment"));
        // The last entry of FetchDataClassList holds TotalNoOfRecords, which equals the number of
        // entries before it; for example, 6 entries mean a total of 5.
        assertEquals(fetched.length() - 1, Integer.parseInt(fetched.getJSONObject(fetched.length() - 1).getString("TotalNoOfRecords")));

        JSONArray property = array("DataClass.DataClassProperty", "DataClassIndex", index);
        assertEquals("S", row(property, "IndexName", "CustName").getString("IndexType"));
        assertEquals("I", row(property, "IndexName", "Age").getString("IndexType"));
        // The two fields come first, so entry 2 holds DataClassName and entry 3, read further
        // down, holds the comment.
        assertEquals("DC_Life", property.getJSONObject(2).getString("DataClassName"));
        assertEquals("I", row(array("DataClass.DataClassFieldList", "dataClassId", index), "FieldName", "Age").getString("FieldType"));

        String custName = fieldId(index, "CustName");
        // The changed FieldValue adds a seventh part, NA, to each entry and renames Age to Years.
        // The comment with CR LF comes back with a single space as changed now, and CustName keeps
        // the IndexId it had.
        assertEquals("Data class modified successfully", object("DataClass.ChangeDataClassProperty", "DataDefIndex", index,
                "DataDefName", "DC_Life", "Comment", "changed\r\nnow", "FieldValue",
                "1$CustName$Customer name$S$0$D$NA@0$Years$Age in years$I$0$D$NA").getString("Status"));
        property = array("DataClass.DataClassProperty", "DataClassIndex", index);
        assertEquals("changed now", property.getJSONObject(3).getString("Comment"));
        assertEquals(custName, row(property, "IndexName", "CustName").getString("IndexId"));
        assertTrue(row(property, "IndexName", "Years") != null && row(property, "IndexName", "Age") == null);

        assertEquals("Success,Data class deleted successfully",
                object("DataClass.DeleteDataClass", "DataClassIndex", index, "DataClassName", "DC_Life").getString("Status"));
        // After the delete, the class is gone from FetchDataClassList.
        assertEquals(null, row(array("DataClass.FetchDataClassList"), "DataDefName", "DC_Life"));
    }

    @Test
    public void pickListsSetFetchAndDelete() throws Exception {
        String index = addDataClass("DC_Pick");
        String field = fieldId(index, "CustName");
        // Each value is added with actionType A and confirmed in Status1, and the joined list
        // keeps the order of adding: Alice,Albert,Bob.
        for (String value : new String[] {"Alice", "Albert", "Bob"}) {
            JSONObject set = object("DataClass.SetPickList", "DataClassIndex", index, "dataFieldIndex", field, "fieldValue", value, "actionType", "A");
            assertEquals("Pick list set successfully", set.getString("Status1"));
        }
        assertEquals("Alice,Albert,Bob", array("DataClass.FetchDataFieldsPickList", "DataClassIndex", index, "dataFieldId", field)
                .getJSONObject(0).getString("DataFieldValueList"));
        // FetchPickList with objectType D lists every field, with empty text for Age, which has no
        // values; the field list marks CustName with ValueExist Y.
        JSONArray all = array("DataClass.FetchPickList", "DataClassIndex", index, "objectType", "D");
        assertEquals("Alice,Albert,Bob", row(all, "DataFieldName", "CustName").getString("DataFieldValueList"));
        assertEquals("", row(all, "DataFieldName", "Age").getString("DataFieldValueList"));
        assertEquals("Y", row(array("DataClass.DataClassFieldList", "dataClassId", index), "FieldName", "CustName").getString("ValueExist"));

        // Two values start with Al, yet with startFrom 1 and up to 10 records the reply holds only
        // Albert, followed by the fetched and total counts as separate objects.
        JSONArray prefixed = array("webaccess.fetchPickListValues", "datadefIndex", index, "dataFieldIndex", field,
                "objectType", "F", "prefixString", "Al", "startFrom", "1", "noOfRecords", "10");
        assertEquals("[{\"FieldValue\":\"Albert\"},{\"NoOfRecordsFetched\":\"1\"},{\"TotalNoOfRecords\":\"2\"}]", prefixed.toString());

        // actionType D removes Bob, leaving Alice,Albert.
        object("DataClass.SetPickList", "DataClassIndex", index, "dataFieldIndex", field, "fieldValue", "Bob", "actionType", "D");
        assertEquals("Alice,Albert", array("DataClass.FetchDataFieldsPickList", "DataClassIndex", index, "dataFieldId", field)
                .getJSONObject(0).getString("DataFieldValueList"));
    }

    @Test
    public void wrongInputAnswersErrors() throws Exception {
        String index = addDataClass("DC_Errors");
        assertEquals("Data class DC_Errors already exists",
                object("DataClass.AddDataClass", "DataDefName", "DC_Errors", "FieldValue", FIELDS).getString("Status"));
        // The first part x is not a number, so the add answers the parse message and no
        // DC_Selector class is created.
        assertEquals("For input string: \"x\"",
                object("DataClass.AddDataClass", "DataDefName", "DC_Selector", "FieldValue", "x$CustName$Desc$S$0$D").getString("Status"));
        assertEquals(null, row(array("DataClass.DataClassList"), "DataDefName", "DC_Selector"));
        // DataClassProperty is read as raw text here, and the not-found message appears in it.
        assertTrue(call("DataClass.DataClassProperty", "DataClassIndex", "999999").contains("Data class 999999 not found"));
        // A FromFile value of n answers an object with a Status key.
        assertTrue(object("DataClass.FetchDataClassList", "FromFile", "n").has("Status"));
        assertEquals("Data class 999999 not found", object("DataClass.DataClassFieldList", "dataClassId", "999999").getString("Status"));
        assertEquals("Data class 999999 not found", object("DataClass.DeleteDataClass", "DataClassIndex", "999999").getString("Status"));
        assertEquals("Data class 999999 not found",
                object("DataClass.SetPickList", "DataClassIndex", "999999", "dataFieldIndex", "1", "fieldValue", "v", "actionType", "A").getString("Status"));
        String field = fieldId(index, "CustName");
        // Deleting a value the pick list does not hold answers without Status1.
        JSONObject unknownValue = object("DataClass.SetPickList", "DataClassIndex", index, "dataFieldIndex", field, "fieldValue", "Nobody", "actionType", "D");
        assertFalse(unknownValue.has("Status1"));
        JSONObject unknownField = object("webaccess.fetchPickListValues", "datadefIndex", index, "dataFieldIndex", "999999",
                "objectType", "D", "prefixString", "*", "startFrom", "0", "noOfRecords", "10");
        // An unknown field index answers ErrorCode -50038.
        assertEquals(-50038, unknownField.getInt("ErrorCode"));
    }
}
