/*
 * Stand-in for the JSON package the components use: a thin subclass that hands on to org.json.
 */
package JSON;

public class JSONArray extends org.json.JSONArray {
}
