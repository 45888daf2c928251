/*
 * Stand-in for the JSON package the components use: a thin subclass that hands on to org.json.
 */
package JSON;

public class JSONObject extends org.json.JSONObject {
}
