/*
 * Deletes the data class named by the DataClassIndex request parameter. On success it writes an
 * audit trail entry and returns a localized success message. initializeObject must run first to
 * store the request and sessions. generateInputXml builds the delete request, and
 * generateOutputParameterlist sends it and reports the outcome as {"Status": ...}.
 */
package Component.DataClass;

import Component.ComponentBase;

import org.json.JSONObject;

import com.newgen.dmsapi.DMSInputXml;
import com.newgen.dmsapi.DMSXmlResponse;
import com.newgen.eworkstyle.supportbeans.EWSessionBean;

import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class DeleteDataClass extends ComponentBase {
    DMSInputXml dmsInputXml = new DMSInputXml();
    public void generateInputXml() throws Exception {
        String dataClassIndex=request.getParameter("DataClassIndex");
        inputXml = this.dmsInputXml.getDeleteDataDefinitionXml(this.sessionBean.getCabinetName(), this.sessionBean.getUserDbId(), dataClassIndex,"1");
    }

    public String generateOutputParameterlist() throws Exception {
        String outputParameters = "";
        String responseXml = "";
        // The index and name are read again here only for the audit entry.
        String dataClassIndex=request.getParameter("DataClassIndex");
        String dataClassName=request.getParameter("DataClassName");
        JSONObject json=new JSONObject();
        DMSXmlResponse xmlResponse;
        try{
        responseXml = this.sessionBean.execute(this.inputXml);
        xmlResponse = new DMSXmlResponse(responseXml);
        }
        catch(Exception ex) {
            json.put("Status", ex.getMessage());
            return json.toString();
        }
        // Status is compared exactly with "0"; any other value returns the reply's Error text.
        if(xmlResponse.getVal("Status").equals("0"))
        {
            // The message comes from the ResourceBundle stored in the session under adminGenRSB,
            // so that attribute must be present whenever a delete succeeds.
            String text=((ResourceBundle)session.getAttribute("adminGenRSB")).getString("DataClass_Deleted_Successfully");
            // Concatenating with "" turns a missing DataClassName into the text "null" in the
            // audit entry.
            sessionBean.generateAuditTrail("111","C",dataClassIndex, "D", "-1", "", dataClassName+"");
            // The output looks like {"Status":"Success,<message>"}, so a caller can test the text
            // before the first comma.
            json.put("Status","Success,"+text);
        }else {
            json.put("Status",xmlResponse.getVal("Error"));
        }
        return json.toString();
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
