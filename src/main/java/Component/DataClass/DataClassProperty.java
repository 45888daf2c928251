/*
 * Fetches the properties of the data class named by the DataClassIndex request parameter and
 * returns its fields as a JSON array, followed by the class name and comment. initializeObject
 * stores the request and session objects first. generateInputXml builds the property request from
 * DataClassIndex, and generateOutputParameterlist sends it and converts the reply. A Status other
 * than "0" yields {"Status": the reply's Error text}.
 */
package Component.DataClass;

import Component.ComponentBase;

import org.json.JSONArray;
import org.json.JSONObject;

import com.newgen.dmsapi.DMSInputXml;
import com.newgen.dmsapi.DMSXmlList;
import com.newgen.dmsapi.DMSXmlResponse;
import com.newgen.eworkstyle.supportbeans.EWSessionBean;

import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class DataClassProperty extends ComponentBase {
    /**
     * A single request builder per instance, used by generateInputXml.
     */
    DMSInputXml dmsInputXML = new DMSInputXml();
    public void generateInputXml() throws Exception {
        String dataDefIndex=request.getParameter("DataClassIndex");
        inputXml = this.dmsInputXML.getGetDataDefPropertyXml(this.sessionBean.getCabinetName(), this.sessionBean.getUserDbId(), dataDefIndex);
    }

    public String generateOutputParameterlist() throws Exception {
        String outputParameters = "";
        String responseXml = "";
        // Only the call is inside the try. The reply is parsed afterwards, so a parse failure
        // propagates to the caller.
        try {
            responseXml = this.sessionBean.execute(this.inputXml);
        }
        catch (Exception ex) {
            outputParameters = outputParameters
                    + "\"Status\":\"" + ex.getMessage() + "\"";
            return outputParameters;
        }
        DMSXmlResponse xmlResponse = new DMSXmlResponse(responseXml);
        String statusFlag = xmlResponse.getVal("Status");
        // Success is a Status of "0", compared without regard to case.
        if (statusFlag.equalsIgnoreCase("0")) {
            DMSXmlList fieldList = xmlResponse.createList("Fields", "Field");

            if (fieldList != null) {
                JSONArray ja = new JSONArray();
                fieldList.reInitialize(true);
                while(fieldList.hasMoreElements(true)){
                    JSONObject json1=new JSONObject();
                    json1.put("IndexId",fieldList.getVal("IndexId"));
                    json1.put("IndexName",fieldList.getVal("IndexName"));
                    json1.put("IndexType",fieldList.getVal("IndexType"));
                    json1.put("IndexFlag",fieldList.getVal("IndexFlag"));
                    json1.put("IndexAttribute",fieldList.getVal("IndexAttribute"));
                    json1.put("UsefulInfoFlag",fieldList.getVal("UsefulInfoFlag"));
                    json1.put("IndexLength",fieldList.getVal("IndexLength"));
                    // The output key ValueExist carries the reply's Pickable value under a
                    // different name.
                    json1.put("ValueExist",fieldList.getVal("Pickable"));
                    ja.put(json1);
                    fieldList.skip(true);
                }
                // The last two array elements are the class name object and the comment object, so
                // a caller reading fields must stop before them; for example, three fields give an
                // array of five.
                ja.put(new JSONObject().put("DataClassName",xmlResponse.getVal("DataDefName")));
                ja.put(new JSONObject().put("Comment",xmlResponse.getVal("Comment")));
                outputParameters = ja.toString();
            } else {
                // A successful reply with no Fields list returns this plain text, not JSON.
                outputParameters = "No Fields";
            }
        }else{
            JSONObject json=new JSONObject();
            json.put("Status",xmlResponse.getVal("Error"));
            return json.toString();
        }
        return outputParameters;
    }
    public void initializeObject(HttpServletRequest request, EWSessionBean sessionBean, HttpSession session) throws Exception {
        this.request = request;
        this.sessionBean = sessionBean;
        this.session = session;
        // Splits OptionalParameters on commas into requiredParameters. Missing, empty or "null"
        // values add nothing.
        String reqdParams = this.request.getParameter("OptionalParameters");
        if (reqdParams != null && !reqdParams.equalsIgnoreCase("null") && !reqdParams.equals("")) {
            StringTokenizer st = new StringTokenizer(reqdParams, ",");
            while (st.hasMoreElements()) {
                this.requiredParameters.add((String)st.nextElement());
            }
        }
    }
}
