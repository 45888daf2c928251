/*
 * Fetches the pick-list values of one data field and returns a one-element JSON array holding the
 * comma-joined values, the field name and the field type. initializeObject stores the request and
 * sessions and reads no OptionalParameters. generateInputXml builds the pick-list request from the
 * DataClassIndex and dataFieldId parameters with object type "D". generateOutputParameterlist
 * sends that request and converts the reply.
 */
package Component.DataClass;

import Component.ComponentBase;

import org.json.JSONArray;
import org.json.JSONObject;

import com.newgen.dmsapi.DMSInputXml;
import com.newgen.dmsapi.DMSXmlList;
import com.newgen.dmsapi.DMSXmlResponse;
import com.newgen.eworkstyle.supportbeans.EWSessionBean;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class FetchDataFieldsPickList extends ComponentBase {
    DMSInputXml dmsInputXML = new DMSInputXml();
    public void generateInputXml() throws Exception {
        String dataDefIndex=request.getParameter("DataClassIndex");
        String objectType="D";
        String dataFieldIndex=request.getParameter("dataFieldId");
        this.inputXml = this.dmsInputXML.getGetPickList(this.sessionBean.getCabinetName(),this.sessionBean.getUserDbId(),dataDefIndex,objectType,dataFieldIndex,"*","0","100");
    }
    public String generateOutputParameterlist() throws Exception {
        String outputParameters = "";
        String responseXml = "";
        String dataClassFieldValues="";
        JSONObject json = new JSONObject();
        try {
            responseXml = this.sessionBean.execute(this.inputXml);
        } catch (Exception ex) {
            json.put("Status", ex.getMessage());
            return json.toString();
        }
        // Parsing happens outside the try, so a parse failure propagates to the caller.
        DMSXmlResponse xmlResponse = new DMSXmlResponse(responseXml);
        JSONObject json1 = new JSONObject();
        JSONArray jArray = new JSONArray();
        String statusFlag = xmlResponse.getVal("Status");
        // Success is a Status of "0" (in any case). Otherwise the reply's Error text is returned
        // as {"Status": ...}.
        if (statusFlag.equalsIgnoreCase("0")) {
            DMSXmlList fieldValueList = xmlResponse.createList("Fields", "FieldValue");
            if (fieldValueList != null) {
                fieldValueList.reInitialize();
                while (fieldValueList.hasMoreElements()) {

                    // Each value gets a trailing comma, so values A and B build "A,B,".
                    dataClassFieldValues+=fieldValueList.getVal("FieldValue")+",";
                    fieldValueList.skip();
                }
            }
            // Strips the final comma: in "A,B," the last comma is at index 3, leaving "A,B". With
            // no values the string is empty, lastIndexOf gives -1, and the result stays "".
            int i=dataClassFieldValues.lastIndexOf(",");
            if (i==-1){
                dataClassFieldValues="";
            }
            else {
                dataClassFieldValues=dataClassFieldValues.substring(0,i);
            }
                // The name and type are read from the top level of the reply, not from the value
                // list.
                String dataFieldName=xmlResponse.getVal("FieldName");
                String dataFieldType=xmlResponse.getVal("FieldType");
                json1.put("DataFieldValueList", dataClassFieldValues);
                json1.put("DataFieldName", dataFieldName);
                json1.put("DataFieldType", dataFieldType);
                jArray.put(json1);
                outputParameters = jArray.toString();


        } else {
            json.put("Status", xmlResponse.getVal("Error"));
            return json.toString();
        }
        return outputParameters;
    }
    public void initializeObject(HttpServletRequest request, EWSessionBean sessionBean, HttpSession session) throws Exception {
        this.request = request;
        this.sessionBean = sessionBean;
        this.session = session;
    }
}
