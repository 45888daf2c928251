/*
 * Part of the document server stand-in: reminders on documents. A reminder is kept for one user
 * (UserIndex) on one document at a date-time; it is pending once that date-time has come.
 */
package docserver;

import java.time.DateTimeException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ReminderOptions {

    private static final Pattern DATE_TIME = Pattern.compile("(\\d{4})-(\\d{1,2})-(\\d{1,2}) (\\d{1,2}):(\\d{1,2})(?::(\\d{1,2}))?");
    private static final DateTimeFormatter FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /** stores the Reminder items (all or none) and answers each one's new index and date-time */
    public static String getSetReminderXml(Req r) {
        Item user = r.user();
        List<Item> added = new ArrayList<>();
        for (Xml.Element e : Xml.all(r.xml, "Reminder")) {
            Item given = Item.of(e.inner);
            Item doc = DocumentOptions.document(r, given.get("DocumentIndex").trim());
            String userIndex = given.get("UserIndex").trim().isEmpty() ? user.get("UserIndex") : given.get("UserIndex").trim();
            Cabinet.find(r.cabinet.users, userIndex, -50011, "User " + userIndex + " not found");
            added.add(new Item().set("ReminderIndex", 0).set("DocumentIndex", doc.get("DocumentIndex"))
                    .set("UserIndex", userIndex).set("ReminderDateTime", FORMAT.format(dateTime(given.get("ReminderDateTime"))))
                    .set("Comment", given.get("Comment")));
        }
        StringBuilder sb = new StringBuilder();
        for (Item reminder : added) {
            reminder.set("ReminderIndex", r.cabinet.newIndex());
            r.cabinet.reminders.put(reminder.num("ReminderIndex"), reminder);
            sb.append("<Reminder><ReminderIndex>").append(reminder.get("ReminderIndex")).append("</ReminderIndex><ReminderDateTime>")
                    .append(reminder.get("ReminderDateTime")).append("</ReminderDateTime></Reminder>");
        }
        return "<Reminders>" + sb + "</Reminders>";
    }

    /**
     * a user's (UserIndex, else the signed-in user's) reminders due by CurrentDateTime (else now), oldest first,
     * with their document, its folder and the document's global index values (none are kept)
     */
    public static String getGetPendingRemindersXml(Req r) {
        Item user = r.user();
        String userIndex = r.get("UserIndex").isEmpty() ? user.get("UserIndex") : r.get("UserIndex");
        LocalDateTime by = r.get("CurrentDateTime").isEmpty() ? LocalDateTime.now() : dateTime(r.get("CurrentDateTime"));
        List<Item> due = new ArrayList<>();
        for (Item reminder : r.cabinet.reminders.values()) {
            if (reminder.get("UserIndex").equals(userIndex) && !dateTime(reminder.get("ReminderDateTime")).isAfter(by)
                    && r.cabinet.documents.containsKey(reminder.num("DocumentIndex"))) {
                due.add(reminder);
            }
        }
        due.sort(Comparator.comparing((Item reminder) -> reminder.get("ReminderDateTime")));
        int count = r.num("NoOfRecordsToFetch", due.size());
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < due.size() && i < count; i++) {
            Item reminder = due.get(i);
            Item doc = r.cabinet.documents.get(reminder.num("DocumentIndex"));
            Item folder = r.cabinet.folders.get(doc.num("ParentFolderIndex"));
            sb.append("<Reminder>").append(reminder.tags()).append("<DocumentName>").append(doc.get("DocumentName"))
                    .append("</DocumentName><DocumentType>").append(doc.get("DocumentType")).append("</DocumentType><CreatedByAppName>")
                    .append(doc.get("CreatedByAppName")).append("</CreatedByAppName><Owner>").append(doc.get("Owner"))
                    .append("</Owner><ParentFolderIndex>").append(doc.get("ParentFolderIndex")).append("</ParentFolderIndex>");
            if (folder != null) {
                sb.append("<ParentFolderName>").append(folder.get("FolderName")).append("</ParentFolderName><FolderDataDefIndex>")
                        .append(folder.get("DataDefIndex")).append("</FolderDataDefIndex><FolderDataDefName>")
                        .append(folder.get("DataDefName")).append("</FolderDataDefName>");
            }
            sb.append("<GlobalIndexes></GlobalIndexes></Reminder>");
        }
        return "<Reminders>" + sb + "</Reminders>";
    }

    /** deletes the signed-in user's reminders named by the Reminder items (all or none) */
    public static String getDeleteReminderXml(Req r) {
        Item user = r.user();
        List<Integer> gone = new ArrayList<>();
        for (Xml.Element e : Xml.all(r.xml, "Reminder")) {
            String index = Xml.get(e.inner, "ReminderIndex").trim();
            Item reminder = Cabinet.find(r.cabinet.reminders, index, -50193, "Reminder " + index + " not found");
            if (!reminder.get("UserIndex").equals(user.get("UserIndex"))) {
                throw new Fault(-50193, "Reminder " + index + " not found");
            }
            gone.add(reminder.num("ReminderIndex"));
        }
        r.cabinet.reminders.keySet().removeAll(gone);
        return "";
    }

    /** a "yyyy-M-d H:m[:s]" date-time, or -50194 */
    private static LocalDateTime dateTime(String text) {
        Matcher m = DATE_TIME.matcher(text.trim());
        try {
            if (m.matches()) {
                return LocalDateTime.of(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)),
                        Integer.parseInt(m.group(4)), Integer.parseInt(m.group(5)), m.group(6) == null ? 0 : Integer.parseInt(m.group(6)));
            }
        } catch (DateTimeException e) {
            // answered below
        }
        throw new Fault(-50194, "Invalid date-time " + text);
    }
}
