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

/**
 * Makes one extra server call per field of the data class and returns one object per field,
 * holding its name, index, type and joined values.
 */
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
        // json1 is reassigned for each field. json serves only for returning errors.
        JSONObject json1,json = new JSONObject();
        try {
            responseXml = this.sessionBean.execute(this.inputXml);
        } catch (Exception ex) {
            json.put("Status", ex.getMessage());
            return json.toString();
        }
        DMSXmlResponse debug = new DMSXmlResponse(responseXml);
        String statusFlag = debug.getVal("Status");
        if (statusFlag.equalsIgnoreCase("0")) {
            DMSXmlList dataClassList = debug.createList("Fields", "Field");
            JSONArray ja = new JSONArray();
            dataClassList.reInitialize();
            while (dataClassList.hasMoreElements()) {
                json1 = new JSONObject();
                dataFiledValueList="";
                dataFieldName = dataClassList.getVal("IndexName");
                dataFieldIndex = dataClassList.getVal("IndexId");
                // objectType comes from the request, where FetchDataFieldsPickList fixes it to D.
                // It is the same on every pass.
                String objectType=request.getParameter("objectType");
                dataFieldType = dataClassList.getVal("IndexType");
                json1.put("DataFieldName", dataFieldName);
                json1.put("DataFieldIndex", dataFieldIndex);
                json1.put("DataFieldType", dataFieldType);
                // Each pass overwrites inputXml and responseXml, so afterwards they hold the last
                // pick-list call.
                inputXml = this.dmsInputXML.getGetPickList(this.sessionBean.getCabinetName(), this.sessionBean.getUserDbId(), dataDefIndex,objectType,dataFieldIndex,"*","0","10");
                try {
                    responseXml = this.sessionBean.execute(this.inputXml);
                } catch (Exception ex1) {
                    // A failure on any field discards all rows built so far and returns only the
                    // error.
                    json.put("Status", ex1.getMessage());
                    return json.toString();
                }
                DMSXmlResponse debug1 = new DMSXmlResponse(responseXml);
                // The pick-list response Status is not checked. A field gets an empty value list
                // whenever no FieldValue list is present.
                DMSXmlList dataClassList1 = debug1.createList("Fields", "FieldValue");
                if (dataClassList1 != null) {
                    dataClassList1.reInitialize();
                    while (dataClassList1.hasMoreElements()) {
                        dataFiledValueList+=dataClassList1.getVal("FieldValue")+",";
                        dataClassList1.skip();
                    }
                }
                // Same trailing-comma trim: "a,b," becomes "a,b", and nothing becomes "".
                int i=dataFiledValueList.lastIndexOf(",");
                if (i==-1){
                    dataFiledValueList="";
                }
                else {
                    dataFiledValueList=dataFiledValueList.substring(0,i);
                }
                json1.put("DataFieldValueList", dataFiledValueList);
                ja.put(json1);
                dataClassList.skip();
            }
            outputParameters = ja.toString();
        } else {
            json.put("Status",debug.getVal("Error"));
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
