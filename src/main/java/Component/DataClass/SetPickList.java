/*
 * Applies a pick-list change to a data field as directed by the actionType parameter. It sends two
 * set requests in turn: first with object type "D", then, only if that succeeds, with "F". Every
 * argument comes from the request (DataClassIndex, dataFieldIndex, fieldValue, actionType).
 * generateOutputParameterlist builds and sends both requests itself, since generateInputXml is
 * empty. initializeObject must run first to store the request, session bean and HTTP session.
 */
package Component.DataClass;

import Component.ComponentBase;

import org.json.JSONObject;

import com.newgen.dmsapi.DMSInputXml;
import com.newgen.dmsapi.DMSXmlResponse;
import com.newgen.eworkstyle.supportbeans.EWSessionBean;

import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class SetPickList extends ComponentBase {
    DMSInputXml dmsInputXML = new DMSInputXml();
    /**
     * Holds the request built inside generateOutputParameterlist; generateInputXml never sets it.
     */
    String inputXML = "";

    public void generateInputXml() throws Exception {
    }

    public String generateOutputParameterlist() throws Exception {
        String outputParameters = "";
        String dataDefIndex = this.request.getParameter("DataClassIndex");
        String objectType = "D";
        String dataFieldIndex = "";
        dataFieldIndex = this.request.getParameter("dataFieldIndex");
        String responseXml = "";
        String actionType = "";
        JSONObject json = new JSONObject();
        String fieldValue = "";
        fieldValue = this.request.getParameter("fieldValue");
        actionType = this.request.getParameter("actionType");
        this.inputXML = this.dmsInputXML.setPickList(this.sessionBean.getCabinetName(), this.sessionBean.getUserDbId(), dataDefIndex, "D", dataFieldIndex, fieldValue, actionType, "Y");
        responseXml = "";
        try {
            responseXml = this.sessionBean.execute(this.inputXML);
        } catch (Exception ex) {
            json.put("Status", ex.getMessage());
            return json.toString();
        }
        DMSXmlResponse xmlResponse = new DMSXmlResponse(responseXml);
        String statusFlag = xmlResponse.getVal("Status");
        // Status is compared exactly with "0" for both calls.
        if (statusFlag.equals("0")) {
            // Messages come from the session's adminGenRSB ResourceBundle. This success text is
            // stored before the second call, so it remains in the output if that call also
            // succeeds.
            String successMessage=((ResourceBundle)session.getAttribute("adminGenRSB")).getString("Success");
            json.put("Status",successMessage);
            // The second request repeats every argument except the object type, which becomes "F"
            // instead of "D".
            this.inputXML = this.dmsInputXML.setPickList(this.sessionBean.getCabinetName(), this.sessionBean.getUserDbId(), dataDefIndex, "F", dataFieldIndex, fieldValue, actionType, "Y");
            responseXml = "";
            try {
                responseXml = this.sessionBean.execute(this.inputXML);
            } catch (Exception ex2) {
                // A failure in the second call overwrites Status with the exception message, and
                // the change from the first call is not undone here.
                json.put("Status", ex2.getMessage());
                return json.toString();
            }
            DMSXmlResponse xmlResponse2 = new DMSXmlResponse(responseXml);
            String statusFlag2 = xmlResponse2.getVal("Status");
            // Full success returns both keys, for example {"Status":<Success
            // text>,"Status1":<PickList_Set_Successfully text>}.
            if (statusFlag2.equals("0")){
                String pickListSetMessage=((ResourceBundle)session.getAttribute("adminGenRSB")).getString("PickList_Set_Successfully");
                json.put("Status1",pickListSetMessage);
                return json.toString();
            }
            else{
                // A failed second reply replaces the earlier success Status with its Error text.
                json.put("Status",xmlResponse2.getVal("Error"));
                return json.toString();
            }
        } else {
            json.put("Status",xmlResponse.getVal("Error"));
            return json.toString();
        }
    }

    public void initializeObject(HttpServletRequest request, EWSessionBean sessionBean, HttpSession session) throws Exception {
        this.request = request;
        this.sessionBean = sessionBean;
        this.session = session;
    }
}
