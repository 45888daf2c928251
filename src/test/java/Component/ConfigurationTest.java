/*
 * Checks the configuration folders kept under System_Criteria through the webapp: the default
 * searches and tools set up when a session starts, and the add, list, detail, modify and delete
 * jobs of webaccess and omniProcess. The tests that add folders use names starting with Cfg_. They
 * find each folder again by FolderName with find, which also fails when a name is listed twice,
 * and then check the details read back. Tests that change the shared Folder Tree or Tab
 * Configuration folders send the old values back in a finally block, so the defaults stay as the
 * other tests expect.
 */
package Component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/** The default set-up that the start runs, and the configuration jobs on System_Criteria. */
public class ConfigurationTest extends WebappTest {

    /** a search configuration's form; the given pairs come first, so they win */
    private static String[] form(String name, String configtype, String... first) {
        // The base holds 22 name-value pairs (44 strings), and configtype and configType both
        // carry the same value. For example, with one extra pair in first, such as folderId and an
        // id, the answer has 46 strings with that pair leading, so a key given in first is sent
        // twice.
        String[] base = {"name", name, "type", "Document", "scope", "Configuration", "searchinlookinfolder", "false",
            "lookinfolder", "false", "includereferences", "false", "includesubfolder", "false", "LookInFolderId", "undefined",
            "general", "true", "generaloperations", "{\"Name\":\"Y\"}", "date", "false", "dateoperations", "{}",
            "dataclass", "true", "dataclassoperations", "{\"DataClassName\":\"All\"}", "globalindex", "false",
            "globalindexoperations", "{\"Fields\":\"All\"}", "othersettings", "{\"ResultBatchSize\":\"10\"}", "fts", "false",
            "fulltextsearch", "{}", "configtype", configtype, "configType", configtype, "category", "Search"};
        // The joined array is sized first plus base, and the two copies put first at 0 and base
        // right after it; an empty first answers a copy of base alone.
        String[] all = new String[first.length + base.length];
        System.arraycopy(first, 0, all, 0, first.length);
        System.arraycopy(base, 0, all, first.length, base.length);
        return all;
    }

    /** the FolderId of the item of that FolderName, null when it is not listed */
    private static String find(JSONArray list, String name) {
        // The loop runs over the whole list instead of stopping at the first match, so a second
        // item with the same FolderName trips the assertNull; an empty list or an absent name
        // answers null.
        String found = null;
        for (int i = 0; i < list.length(); i++) {
            if (list.getJSONObject(i).getString("FolderName").equals(name)) {
                assertNull(name + " listed twice", found);
                found = list.getJSONObject(i).getString("FolderId");
            }
        }
        return found;
    }

    /**
     * Calls the named webaccess job with its type parameter; for example, list("configList",
     * "Criterion") calls webaccess.configList with type=Criterion.
     */
    private static JSONArray list(String component, String type) throws Exception {
        return array("webaccess." + component, "type", type);
    }

    /** adds a configuration through AddConfiguration and answers its folder index */
    private static String add(String name, String configtype, String... first) throws Exception {
        // AddConfiguration answers a Success text built from the configtype, such as SnapShot
        // Added Successfully. The new folder's index is then looked up by name in the All snapshot
        // list, which the tests show holds Configuration, Criteria and SnapShot folders but not
        // Folder Tree.
        assertEquals(configtype + " Added Successfully",
                object("webaccess.AddConfiguration", form(name, configtype, first)).getString("Success"));
        return find(list("configListSnap", "All"), name);
    }

    /**
     * Reads the parent of the first Tools item as the System_Criteria folder index. This needs a
     * non-empty Tools list, and the default Process File item provides one.
     */
    private static String systemCriteria() throws Exception {
        return list("ConfigurationList", "Tools").getJSONObject(0).getString("ParentFolderIndex");
    }

    /** the CriterionName stored on a configuration folder */
    private static String criterionName(String id) throws Exception {
        // Folder.folderProperty answers a list of properties, and the fourth entry, at index 3,
        // holds the CriterionName under IndexValue.
        return array("Folder.folderProperty", "folderIndex", id).getJSONObject(3).getString("IndexValue");
    }

    /**
     * The omniProcess add and modify jobs answer a JSON array whose second element is itself JSON
     * text; this parses that text into an object, such as one holding ReloadId.
     */
    private static JSONObject second(String reply) {
        return new JSONObject(new JSONArray(reply).getString(1));
    }

    @Test
    public void defaultSetUpRunsOnceAndListsTheDefaults() throws Exception {
        // Each of the five default searches must appear exactly once in the Search list; find
        // fails on a repeat, so a default set-up that ran twice would show here.
        JSONArray search = list("ConfigurationList", "Search");
        for (String name : new String[] {"Document Search", "Advanced Document Search", "Full Text Search", "Folder Search",
            "Advanced Folder Search"}) {
            assertNotNull(name, find(search, name));
        }
        assertNotNull(find(list("ConfigurationList", "Tools"), "Process File"));
        // The details of the default Document Search answer seven entries, with the name Default
        // Document Search in the first.
        JSONArray details = array("webaccess.ConfigDetails", "FolderIndex", find(search, "Document Search"));
        assertEquals("Default Document Search", details.getJSONObject(0).getString("name"));
        assertEquals(7, details.length());
        // a session of its own: the start finds System_Criteria and adds nothing again
        HttpResponse<String> fresh = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(base()
                + "/ControllerServlet?requestCall=Component.webaccess.ConfigurationList&type=Repository")).build(),
                HttpResponse.BodyHandlers.ofString());
        // The Repository list is parsed from the raw body of the new session's call; Folder Tree
        // and Tab Configuration must each still be listed only once.
        JSONArray repository = new JSONArray(fresh.body());
        assertNotNull(find(repository, "Folder Tree"));
        assertNotNull(find(repository, "Tab Configuration"));
    }

    @Test
    public void addConfigurationAndItsDuplicate() throws Exception {
        String id = add("Cfg_Add", "Configuration");
        assertEquals(id, find(list("configList", "Configuration"), "Cfg_Add"));
        // A second add under the same name is refused with ErrorCode -90006 and the text
        // Configuration already exists, while the first folder stays listed.
        JSONObject again = object("webaccess.AddConfiguration", form("Cfg_Add", "Configuration"));
        assertEquals(-90006, again.getInt("ErrorCode"));
        assertEquals("Configuration already exists", again.getString("OperationError"));
    }

    @Test
    public void configListByType() throws Exception {
        // configList lists a Criteria folder under Criterion and not under Configuration; the
        // default searches fall under Other instead of Configuration, and the Tools item Process
        // File is not under Other.
        String mine = add("Cfg_Criteria", "Criteria");
        assertEquals(mine, find(list("configList", "Criterion"), "Cfg_Criteria"));
        assertNull(find(list("configList", "Configuration"), "Cfg_Criteria"));
        assertNull(find(list("configList", "Configuration"), "Advanced Document Search"));
        assertNotNull(find(list("configList", "DesktopSettings"), "Tab Configuration"));
        JSONArray other = list("configList", "Other");
        assertNotNull(find(other, "Advanced Document Search"));
        assertNull(find(other, "Process File"));
    }

    @Test
    public void configListSnapByType() throws Exception {
        // configListSnap groups differently from configList: Advanced Folder Search is listed
        // under Configuration here, and Folder Tree appears under DesktopSettings but not in All.
        String snap = add("Cfg_Snap", "SnapShot");
        assertEquals(snap, find(list("configListSnap", "SnapShot"), "Cfg_Snap"));
        assertNotNull(find(list("configListSnap", "Configuration"), "Advanced Folder Search"));
        JSONArray desktop = list("configListSnap", "DesktopSettings");
        assertNotNull(find(desktop, "Folder Tree"));
        assertNotNull(find(desktop, "Tab Configuration"));
        assertNull(find(list("configListSnap", "All"), "Folder Tree"));
    }

    @Test
    public void configurationListByCategoryHidesCriteria() throws Exception {
        // The extra category pair goes ahead of the base Search category, so the folder is filed
        // under Cfg_Category, and ConfigurationList for that category then lists just this one
        // item.
        String id = add("Cfg_Category", "Configuration", "category", "Cfg_Category");
        JSONArray listed = list("ConfigurationList", "Cfg_Category");
        assertEquals(1, listed.length());
        assertEquals(id, find(listed, "Cfg_Category"));
        // A Criteria folder with the same category is added, yet the count stays at one, so
        // ConfigurationList leaves criteria out.
        add("Cfg_HiddenCriteria", "Criteria", "category", "Cfg_Category");
        assertEquals(1, list("ConfigurationList", "Cfg_Category").length());
    }

    @Test
    public void modifyConfigurationThenDetails() throws Exception {
        String id = add("Cfg_Modify", "Configuration");
        // Before the change, lookinfolder reads false, as the base form sends; the modify passes
        // folderId first and overrides lookinfolder and generaloperations.
        assertEquals("false", array("webaccess.ConfigDetails", "FolderIndex", id).getJSONObject(0).getString("lookinfolder"));
        assertEquals("Criterion Modified Successfully", object("webaccess.ModifyConfiguration", form("Cfg_Modify",
                "Configuration", "folderId", id, "lookinfolder", "true", "generaloperations", "{\"Owner\":\"Y\"}")).getString("Success"));
        // In the details, the first entry holds the flags and the second holds the operations
        // text, stored as sent: {"Owner":"Y"}.
        JSONArray details = array("webaccess.ConfigDetails", "FolderIndex", id);
        assertEquals("true", details.getJSONObject(0).getString("lookinfolder"));
        assertEquals("{\"Owner\":\"Y\"}", details.getJSONObject(1).getString("operations"));
    }

    @Test
    public void deleteConfigCriteriaThenGone() throws Exception {
        String id = add("Cfg_Delete", "Configuration");
        // Deleting needs the folder id and its parent, the System_Criteria index; a second delete
        // of the same id answers a Status that mentions not found instead of Success.
        assertEquals("Search Condition Deleted Successfully",
                object("webaccess.deleteConfigCriteria", "foldId", id, "parentId", systemCriteria()).getString("Success"));
        assertNull(find(list("configList", "Configuration"), "Cfg_Delete"));
        assertTrue(object("webaccess.deleteConfigCriteria", "foldId", id, "parentId", systemCriteria())
                .getString("Status").contains("not found"));
    }

    @Test
    public void reportConfigurationAddDetailsModify() throws Exception {
        // AddReportConfiguration answers an array whose second element is JSON text with FolderId
        // and whose third holds ParentFolderId, which must be the System_Criteria index. The URL
        // carries ? and & to check that it comes back unchanged.
        JSONArray added = array("webaccess.AddReportConfiguration", "name", "Cfg_Report", "type", "Report", "scope",
                "Configuration", "configtype", "ReportConfiguration", "ReportName", "Cfg R", "ReportURL", "http://cfg.invalid/r?a=1&b=2");
        String id = new JSONObject(added.getString(1)).getString("FolderId");
        assertEquals(systemCriteria(), new JSONObject(added.getString(2)).getString("ParentFolderId"));
        added = array("webaccess.AddReportConfiguration", "name", "Cfg_SnapReport", "type", "Report", "scope",
                "Configuration", "configtype", "SnapShot", "ReportName", "Cfg S", "ReportURL", "s");
        String snapId = new JSONObject(added.getString(1)).getString("FolderId");
        // Maps each ReportConfiguration item's FolderId to its ReportType: the ReportConfiguration
        // add reads back R and the SnapShot add reads back S. configListSnap lists the first under
        // ReportConfiguration and the second only under SnapShot.
        JSONObject reportTypes = new JSONObject();
        for (Object each : list("configList", "ReportConfiguration")) {
            reportTypes.put(((JSONObject) each).getString("FolderId"), ((JSONObject) each).getString("ReportType"));
        }
        assertEquals("R", reportTypes.getString(id));
        assertEquals("S", reportTypes.getString(snapId));
        assertEquals(id, find(list("configListSnap", "ReportConfiguration"), "Cfg_Report"));
        assertNull(find(list("configListSnap", "ReportConfiguration"), "Cfg_SnapReport"));
        assertEquals(snapId, find(list("configListSnap", "SnapShot"), "Cfg_SnapReport"));
        JSONArray details = array("webaccess.ReportConfigDetails", "FolderIndex", id);
        assertEquals("Cfg R", details.getJSONObject(0).getString("ReportName"));
        assertEquals("http://cfg.invalid/r?a=1&b=2", details.getJSONObject(1).getString("ReportURL"));
        // ModifyReportConfiguration renames the folder and replaces ReportName and ReportURL; the
        // details list ReportName in the first entry and ReportURL in the second.
        assertEquals("Criterion Modified Successfully", object("webaccess.ModifyReportConfiguration", "folderId", id,
                "name", "Cfg_Report2", "type", "Report", "scope", "Configuration", "ReportName", "Cfg R2", "ReportURL", "u2")
                .getString("Success"));
        details = array("webaccess.ReportConfigDetails", "FolderIndex", id);
        assertEquals("Cfg R2", details.getJSONObject(0).getString("ReportName"));
        assertEquals("u2", details.getJSONObject(1).getString("ReportURL"));
    }

    @Test
    public void modifyReportKeepsFourSections() throws Exception {
        String id = add("Cfg_ModifyReport", "Configuration");
        // ModifyReport takes the full search form under a new name. Afterwards ConfigDetails
        // answers five entries, the first holding the new name, and configList finds the same
        // folder id under that name.
        assertEquals("Criterion Modified Successfully", object("webaccess.ModifyReport", form("Cfg_ModifyReport2",
                "Configuration", "folderId", id)).getString("Success"));
        JSONArray details = array("webaccess.ConfigDetails", "FolderIndex", id);
        assertEquals(5, details.length());
        assertEquals("Cfg_ModifyReport2", details.getJSONObject(0).getString("name"));
        assertEquals(id, find(list("configList", "Configuration"), "Cfg_ModifyReport2"));
    }

    @Test
    public void tabConfigurationThenDetails() throws Exception {
        // Tab Configuration is a shared default folder, and its CriterionName must stay the same
        // across the change. The finally block sets defaultTabConfig back to empty so that Cfg_Tab
        // does not stay the default for later calls.
        String tab = find(list("configList", "DesktopSettings"), "Tab Configuration");
        String target = add("Cfg_Tab", "Configuration");
        assertEquals("Tab Configuration", criterionName(tab));
        try {
            assertEquals("Tab Configuration Settings Modified Successfully", object("webaccess.TabConfiguration", "folderId",
                    tab, "name", "Tab Configuration", "defaultTab", "Search#home", "defaultTabConfig", target).getString("Success"));
            assertEquals("Tab Configuration", criterionName(tab));
            // The tab details are read with subType tab: DefaultConfiguration holds the folder id
            // sent as defaultTabConfig, and DefaultTab holds Search#home.
            JSONObject details = array("webaccess.ConfigDetails", "FolderIndex", tab, "subType", "tab").getJSONObject(0);
            assertEquals(target, details.getString("DefaultConfiguration"));
            assertEquals("Search#home", details.getString("DefaultTab"));
        } finally {
            object("webaccess.TabConfiguration", "folderId", tab, "name", "Tab Configuration", "defaultTab", "Search#home",
                    "defaultTabConfig", "");
        }
    }

    @Test
    public void folderTreeConfigurationThenDetails() throws Exception {
        String tree = find(list("configList", "DesktopSettings"), "Folder Tree");
        // The current Folder Tree settings are kept first so the finally block can send them back
        // whether or not the assertions pass; DisplayFields takes names joined by #.
        JSONObject before = array("webaccess.ConfigDetails", "FolderIndex", tree).getJSONObject(0);
        try {
            assertEquals("Folder Tree Settings Modified Successfully", object("webaccess.FolderTreeConfiguration", "folderId",
                    tree, "name", "Folder Tree", "ResultBatchSize", "20", "SortOrder", "D", "OrderBy", "2", "DisplayFields",
                    "Owner#DocumentSize").getString("Success"));
            JSONObject details = array("webaccess.ConfigDetails", "FolderIndex", tree).getJSONObject(0);
            assertEquals("20", details.getString("ResultBatchSize"));
            assertEquals("Owner#DocumentSize", details.getString("DisplayFields"));
        } finally {
            object("webaccess.FolderTreeConfiguration", "folderId", tree, "name", "Folder Tree", "ResultBatchSize",
                    before.getString("ResultBatchSize"), "SortOrder", before.getString("SortOrder"), "OrderBy",
                    before.getString("OrderBy"), "DisplayFields", before.getString("DisplayFields"));
        }
    }

    @Test
    public void addAndModifyOPConfiguration() throws Exception {
        // ReloadId has the form name#folderId#parentId; for example, Cfg_OP#123#45 splits into the
        // name, the new folder 123 and System_Criteria 45.
        String sc = systemCriteria();
        String[] reload = second(call("omniProcess.AddConfigurationOP", form("Cfg_OP", "OPConfiguration", "category", "Tools")))
                .getString("ReloadId").split("#");
        assertEquals("Cfg_OP", reload[0]);
        assertEquals(sc, reload[2]);
        assertEquals(reload[1], find(list("ConfigurationList", "Tools"), "Cfg_OP"));
        // A second add under the same name, here with the base Search category, is still refused
        // with -90006.
        assertEquals(-90006, object("omniProcess.AddConfigurationOP", form("Cfg_OP", "OPConfiguration")).getInt("ErrorCode"));
        // The modify answers the same ReloadId shape of name, folder and System_Criteria, and the
        // changed includesubfolder flag reads back as true.
        String modified = call("omniProcess.ModifyOPConfiguration", form("Cfg_OP", "OPConfiguration", "folderId", reload[1],
                "category", "Tools", "includesubfolder", "true"));
        assertEquals("Cfg_OP#" + reload[1] + "#" + sc, second(modified).getString("ReloadId"));
        assertEquals("true", array("webaccess.ConfigDetails", "FolderIndex", reload[1]).getJSONObject(0).getString("includesubfolder"));
    }

    @Test
    public void addConfigurationImport() throws Exception {
        // The import form uses its own fields instead of those of form, and its ReloadId carries
        // the folder id as the second #-separated part.
        String[] importForm = {"name", "Cfg_Import", "type", "Document", "scope", "Configuration", "destinationFoldInfo", "F1",
            "cdocumentName", "true", "documentNameval", "FileName", "dataclass", "true", "dataclassoperations", "None",
            "configtype", "importTool"};
        String id = second(call("omniProcess.AddConfigurationImport", importForm)).getString("ReloadId").split("#")[1];
        JSONArray details = array("webaccess.ConfigDetails", "FolderIndex", id);
        assertEquals("Cfg_Import", details.getJSONObject(0).getString("name"));
        // An import configuration is not listed among the Tools, and a repeat of the same form
        // answers -50124.
        assertNull(find(list("ConfigurationList", "Tools"), "Cfg_Import"));
        assertEquals(-50124, object("omniProcess.AddConfigurationImport", importForm).getInt("ErrorCode"));
    }

    @Test
    public void jobsOnAMissingFolder() throws Exception {
        // Folder 987654 is taken as one that does not exist, and each job answers in its own way:
        // ConfigDetails with ErrorCode -90007, ModifyConfiguration with a Status holding a JSON
        // error text, and ModifyOPConfiguration with ErrorCode -50017.
        assertEquals(-90007, object("webaccess.ConfigDetails", "FolderIndex", "987654").getInt("ErrorCode"));
        assertEquals("{\"Error\":\"Criterion could not be modified\"}",
                object("webaccess.ModifyConfiguration", form("Cfg_Missing", "Configuration", "folderId", "987654")).getString("Status"));
        assertEquals(-50017, object("omniProcess.ModifyOPConfiguration", form("Cfg_Missing", "OPConfiguration", "folderId",
                "987654")).getInt("ErrorCode"));
    }
}
