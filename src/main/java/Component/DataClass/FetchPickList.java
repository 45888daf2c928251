/*
 * Builds, for every field of one data class, an object holding its name, index, type and
 * comma-joined pick-list values. generateInputXml builds a property request for the DataClassIndex
 * parameter. generateOutputParameterlist sends it, then builds and sends a separate pick-list
 * request for each returned field, so one call makes one server request plus one per field.
 * initializeObject must run first because both methods read the stored request and session bean;
 * it reads no OptionalParameters.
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

public class FetchPickList extends ComponentBase {
    DMSInputXml dmsInputXML = new DMSInputXml();
    public void generateInputXml() throws Exception {
        String dataDefIndex=request.getParameter("DataClassIndex");
        this.inputXml = this.dmsInputXML.getGetDataDefPropertyXml(this.sessionBean.getCabinetName(), this.sessionBean.getUserDbId(), dataDefIndex);
    }
    public String generateOutputParameterlist() throws Exception {
        String outputParameters = "";
        String responseXml = "";
        String dataFiledValueList = "";
        String dataFieldName = "";
        String dataFieldType = "";
        String dataFieldIndex = "";
        String dataDefIndex=request.getParameter("DataClassIndex");
        // Only json is initialised here; json1 gets a fresh object for each field.
        JSONObject json1,json = new JSONObject();
        try {
            responseXml = this.sessionBean.execute(this.inputXml);
        } catch (Exception ex) {
            json.put("Status", ex.getMessage());
            return json.toString();
        }
        DMSXmlResponse xmlResponse = new DMSXmlResponse(responseXml);
        String statusFlag = xmlResponse.getVal("Status");
        if (statusFlag.equalsIgnoreCase("0")) {
            DMSXmlList fieldList = xmlResponse.createList("Fields", "Field");
            JSONArray ja = new JSONArray();
            // Each pass reads a field's name, index and type, asks for that field's pick list,
            // joins the values, then advances to the next field.
            fieldList.reInitialize();
            while (fieldList.hasMoreElements()) {
                json1 = new JSONObject();
                // Reset for each field so that values do not carry over from the previous field.
                dataFiledValueList="";
                dataFieldName = fieldList.getVal("IndexName");
                dataFieldIndex = fieldList.getVal("IndexId");
                // objectType is read from the request on every pass, whereas
                // FetchDataFieldsPickList fixes it to "D".
                String objectType=request.getParameter("objectType");
                dataFieldType = fieldList.getVal("IndexType");
                json1.put("DataFieldName", dataFieldName);
                json1.put("DataFieldIndex", dataFieldIndex);
                json1.put("DataFieldType", dataFieldType);
                // inputXml is overwritten with each field's pick-list request, so after the loop
                // it no longer holds the property request.
                inputXml = this.dmsInputXML.getGetPickList(this.sessionBean.getCabinetName(), this.sessionBean.getUserDbId(), dataDefIndex,objectType,dataFieldIndex,"*","0","10");
                try {
                    responseXml = this.sessionBean.execute(this.inputXml);
                } catch (Exception ex1) {
                    json.put("Status", ex1.getMessage());
                    return json.toString();
                }
                DMSXmlResponse pickListResponse = new DMSXmlResponse(responseXml);
                DMSXmlList fieldValueList = pickListResponse.createList("Fields", "FieldValue");
                // Values are taken from the FieldValue entries of the pick-list reply, if it has
                // any.
                if (fieldValueList != null) {
                    fieldValueList.reInitialize();
                    while (fieldValueList.hasMoreElements()) {
                        dataFiledValueList+=fieldValueList.getVal("FieldValue")+",";
                        fieldValueList.skip();
                    }
                }
                // Drops the trailing comma, so "X,Y," becomes "X,Y". No values leave "".
                int i=dataFiledValueList.lastIndexOf(",");
                if (i==-1){
                    dataFiledValueList="";
                }
                else {
                    dataFiledValueList=dataFiledValueList.substring(0,i);
                }
                json1.put("DataFieldValueList", dataFiledValueList);
                ja.put(json1);
                fieldList.skip();
            }
            // The array has one object per field; for example, two fields give two elements.
            outputParameters = ja.toString();
        } else {
            json.put("Status",xmlResponse.getVal("Error"));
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
