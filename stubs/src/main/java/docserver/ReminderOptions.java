/*
 * Part of the document server stand-in: reminders on documents.
 */
package docserver;

public class ReminderOptions {
}
