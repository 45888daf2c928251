/*
 * Looks up one data class in the definition list held in the HTTP session and returns its fields
 * as JSON, without any server call. It reads the same isXmlDataLoaded and DataClassXmlFile
 * attributes as the file mode of FetchDataClassList, so those attributes must already be stored
 * before this returns fields. generateInputXml does nothing, and initializeObject stores the
 * request and session that generateOutputParameterlist reads. The output is an array of field
 * objects followed by a DataClassName object and a Comment object.
 */
package Component.DataClass;

import Component.ComponentBase;

import org.json.JSONArray;
import org.json.JSONObject;

import com.newgen.dmsapi.DMSXmlList;
import com.newgen.dmsapi.DMSXmlResponse;
import com.newgen.eworkstyle.supportbeans.EWSessionBean;

import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class FetchDataFieldsFromXML extends ComponentBase {
    /**
     * No request is built, because the data comes from the session.
     */
    public void generateInputXml() throws Exception {
    }

    public String generateOutputParameterlist() throws Exception {
        String outputParameters = "";
        // DataClassIndex is compared with each entry's index. A missing one matches no entry.
        String dataDefIndex = this.request.getParameter("DataClassIndex");
        System.out.println("The data class index is " + dataDefIndex);

        String isXmlDataLoaded = (String)this.session.getAttribute("isXmlDataLoaded");
        // The loaded flag is compared without regard to case. Any other value, or none, falls
        // through to the Not Ready reply at the end.
        if ((isXmlDataLoaded != null) && (isXmlDataLoaded.equalsIgnoreCase("Y"))) {
            DMSXmlResponse xmlResponse = (DMSXmlResponse)this.session.getAttribute("DataClassXmlFile");
            DMSXmlList dataClassList = null;
            if (xmlResponse != null) {
                dataClassList = xmlResponse.createList("DataDefinitions", "DataDefinition");
            }
            if (dataClassList != null) {
                dataClassList.reInitialize();

                // A linear scan: the first entry whose DataDefIndex equals the parameter wins, and
                // the method returns from inside the loop, so any later entry with the same index
                // is never read.
                while (dataClassList.hasMoreElements()) {
                    System.out.println("In the data clsss index is " + dataClassList.getVal("DataDefIndex"));
                    if (dataClassList.getVal("DataDefIndex").equals(dataDefIndex)) {
                        System.out.println("In the if loop of DI");
                        // The Fields list is built from the matched entry, not from the whole
                        // response, so only that class's fields appear.
                        DMSXmlList fieldList = dataClassList.createList("Fields", "Field");
                        if (fieldList != null) {
                            JSONArray ja = new JSONArray();
                            fieldList.reInitialize(true);
                            while (fieldList.hasMoreElements(true)) {
                                JSONObject json1 = new JSONObject();
                                // These keys match the output of DataClassProperty, except that no
                                // ValueExist entry is produced.
                                json1.put("IndexId", fieldList.getVal("IndexId"));
                                json1.put("IndexName", fieldList.getVal("IndexName"));
                                json1.put("IndexType", fieldList.getVal("IndexType"));
                                json1.put("IndexFlag", fieldList.getVal("IndexFlag"));
                                json1.put("IndexAttribute", fieldList.getVal("IndexAttribute"));
                                json1.put("UsefulInfoFlag", fieldList.getVal("UsefulInfoFlag"));
                                json1.put("IndexLength", fieldList.getVal("IndexLength"));
                                ja.put(json1);
                                fieldList.skip(true);
                            }
                            // For example, two fields give four elements: the two fields, then the
                            // name, then the comment.
                            JSONObject nameJson = new JSONObject();
                            nameJson.put("DataClassName", dataClassList.getVal("DataDefName"));
                            ja.put(nameJson);
                            JSONObject commentJson = new JSONObject();
                            commentJson.put("Comment", dataClassList.getVal("Comment"));
                            ja.put(commentJson);
                            outputParameters = ja.toString();

                            return outputParameters;
                        }
                        // A matched class with no Fields list returns plain text, not JSON.
                        outputParameters = "No Fields";
                        return outputParameters;
                    }

                    // This advance runs only for entries that do not match.
                    dataClassList.skip();
                }
                // No entry matched the index.
                JSONObject json = new JSONObject();
                json.put("Message", "Not Ready");
                return json.toString();
            }
            // The session held no response, or the response had no DataDefinitions list.
            JSONObject json = new JSONObject();
            json.put("Message", "Not Ready");
            return json.toString();
        }
        JSONObject json = new JSONObject();
        json.put("Message", "Not Ready");
        return json.toString();
    }

    public void initializeObject(HttpServletRequest request, EWSessionBean sessionBean, HttpSession session)
            throws Exception {
        this.request = request;
        this.sessionBean = sessionBean;
        this.session = session;
        String reqdParams = this.request.getParameter("OptionalParameters");
        // Splits OptionalParameters on commas into requiredParameters. Missing, empty or "null"
        // values add nothing.
        if ((reqdParams != null) && (!reqdParams.equalsIgnoreCase("null")) && (!reqdParams.equals("")))
        {
            StringTokenizer st = new StringTokenizer(reqdParams, ",");
            while (st.hasMoreElements()) {
                this.requiredParameters.add((String)st.nextElement());
            }
        }
    }
}
