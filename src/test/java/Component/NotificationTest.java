package Component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/** Reminders on an imported document: SetNotification, GetGeneratedNotification, DismissNotification. */
public class NotificationTest extends WebappTest {

    /**
     * The raw reply: a JSON array holding one string, which is itself a JSON object with Success;
     * it is compared exactly, never parsed.
     */
    private static final String SET_OK = "[\"{\\\"Success\\\":\\\"Notification Set Successfully\\\"}\"]";

    /** imports a text document into folder 12 and answers its index, found by name in the folder's list */
    private static String importDocument() throws Exception {
        // The upload reply is not checked; a failed import surfaces as the AssertionError below.
        String name = "Note_" + System.nanoTime();
        upload("ImportDocument", "file", name + ".txt", "reminder me".getBytes(StandardCharsets.UTF_8),
                "destFolderIndex", "12", "DocExt", "txt", "documentName", name);
        // BatchSize 10000 keeps the new document within one page; element 0 is the counts object
        // and is skipped.
        JSONArray docs = array("Document.documentList", "folderIndex", "12", "BatchSize", "10000");
        for (int i = 1; i < docs.length(); i++) {
            if (docs.getJSONObject(i).getString("DocumentName").equals(name)) {
                return docs.getJSONObject(i).getString("DocumentIndex");
            }
        }
        throw new AssertionError("imported document " + name + " not listed");
    }

    /** one reminder of ReminderList: document, date-time, comment, user (supervisor) */
    private static String reminder(String doc, String dateTime, String comment) {
        return doc + '\u0015' + dateTime + '\u0015' + comment + '\u0015' + "1";
    }

    private static String set(String... reminders) throws Exception {
        // TimeZone "0" applies no offset, so reminder times are taken as times in the server's
        // zone.
        return call("omniProcess.SetNotification", "TimeZone", "0", "ReminderList", String.join("\u0016", reminders));
    }

    /** the pending reminders of a document by ClientDate */
    private static List<JSONObject> pending(String doc, String clientDate) throws Exception {
        // ClientDate uses yyyy-MM-dd HH:mm:ss. This reply has no counts object, so the loop starts
        // at 0; order is kept, and the tests expect reminders in the order they were set.
        JSONArray all = array("omniProcess.GetGeneratedNotification", "ClientDate", clientDate);
        List<JSONObject> mine = new ArrayList<>();
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString("DocumentIndex").equals(doc)) {
                mine.add(all.getJSONObject(i));
            }
        }
        return mine;
    }

    @Test
    public void setsTwoRemindersInOneRequest() throws Exception {
        String doc = importDocument();
        // the second reminder has no comment nor user: it takes none from the first
        assertEquals(SET_OK, set(reminder(doc, "2030-1-15 10:30", "call back"), doc + "\u00152030-2-1 9:00"));
        // A ClientDate after both reminder times, so both count as pending.
        List<JSONObject> due = pending(doc, "2030-03-01 00:00:00");
        assertEquals(2, due.size());
        assertEquals("call back", due.get(0).getString("Comment"));
        assertEquals("", due.get(1).getString("Comment"));
        assertTrue(due.get(0).getString("DocumentName").startsWith("Note_"));
        assertEquals("Receipts", due.get(0).getString("ParentFolderName"));
        assertEquals("Y", due.get(0).getString("IsOwner"));
        assertEquals("TXT", due.get(0).getString("CreatedByAppName"));
    }

    @Test
    public void dismissesOneReminder() throws Exception {
        String doc = importDocument();
        set(reminder(doc, "2030-1-15 10:30", "first"), reminder(doc, "2030-1-16 10:30", "second"));
        List<JSONObject> due = pending(doc, "2030-03-01 00:00:00");
        // Dismisses the first reminder only; the second stays pending.
        assertEquals("[\"{\\\"Success\\\":\\\"Notification Dismissed Successfully\\\"}\"]",
                call("omniProcess.DismissNotification", "ReminderIndexes", due.get(0).getString("ReminderIndex")));
        due = pending(doc, "2030-03-01 00:00:00");
        assertEquals(1, due.size());
        assertEquals("second", due.get(0).getString("Comment"));
    }

    @Test
    public void reminderTimeTakesTheClientOffsetIntoTheServerZone() throws Exception {
        String doc = importDocument();
        // 7:00 at +05:30, an offset without summer time, on the first Sunday of April 2030
        assertEquals(SET_OK, call("omniProcess.SetNotification", "TimeZone", "-330", "ReminderList", reminder(doc, "2030-4-7 7:00", "x")));
        // TimeZone is in minutes with the sign opposite to the offset: -330 stands for +05:30. In
        // a JVM running in UTC, 7:00 at +05:30 becomes 1:30, the time the reminder falls due.
        LocalDateTime due = ZonedDateTime.of(2030, 4, 7, 7, 0, 0, 0, ZoneOffset.ofHoursMinutes(5, 30))
                .withZoneSameInstant(ZoneId.systemDefault()).toLocalDateTime();
        DateTimeFormatter format = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
        // Not pending one second before the due time, pending exactly at it, so the ClientDate
        // bound is inclusive.
        assertEquals(0, pending(doc, format.format(due.minusSeconds(1))).size());
        assertEquals(1, pending(doc, format.format(due)).size());
    }

    @Test
    public void nonNumericTimeZoneIsRefused() throws Exception {
        JSONObject reply = object("omniProcess.SetNotification", "TimeZone", "abc",
                "ReminderList", reminder("1", "2030-1-15 10:30", "x"));
        // Status carries the message of the NumberFormatException raised while parsing "abc".
        assertEquals("For input string: \"abc\"", reply.getString("Status"));
    }

    @Test
    public void onlyRemindersDueByTheClientDateArePending() throws Exception {
        String doc = importDocument();
        set(reminder(doc, "2030-1-15 10:30", "early"), reminder(doc, "2030-2-1 9:00", "late"));
        // A reminder whose time equals ClientDate is pending; the later one is not.
        List<JSONObject> due = pending(doc, "2030-01-15 10:30:00");
        assertEquals(1, due.size());
        assertEquals("early", due.get(0).getString("Comment"));
        assertEquals(0, pending(doc, "2030-01-15 10:29:59").size());
        // A ClientDate that cannot be parsed answers -50194.
        JSONObject bad = object("omniProcess.GetGeneratedNotification", "ClientDate", "tomorrow");
        assertEquals(-50194, bad.getInt("ErrorCode"));
    }

    @Test
    public void refusedRequestsChangeNothing() throws Exception {
        String doc = importDocument();
        // a list naming an unknown document or user sets none of its reminders
        JSONObject reply = new JSONObject(set(reminder(doc, "2030-1-15 10:30", "kept out"), reminder("999999", "2030-1-15 10:30", "x")));
        assertEquals(-50018, reply.getInt("ErrorCode"));
        // User 999999 is refused with -50011.
        reply = object("omniProcess.SetNotification", "TimeZone", "0", "ReminderList", doc + "\u00152030-1-15 10:30\u0015x\u0015999999");
        assertEquals(-50011, reply.getInt("ErrorCode"));
        assertEquals(0, pending(doc, "2030-03-01 00:00:00").size());
        // a dismissal naming an unknown reminder dismisses none
        set(reminder(doc, "2030-1-15 10:30", "stays"));
        String index = pending(doc, "2030-03-01 00:00:00").get(0).getString("ReminderIndex");
        // ReminderIndexes splits indexes on '#'; one unknown index refuses the whole request, so
        // the known reminder stays pending.
        reply = object("omniProcess.DismissNotification", "ReminderIndexes", index + "#999999");
        assertEquals(-50193, reply.getInt("ErrorCode"));
        assertEquals(1, pending(doc, "2030-03-01 00:00:00").size());
    }
}
