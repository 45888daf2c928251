package Component.DataClass;

import Component.ComponentBase;

import org.json.JSONArray;
import org.json.JSONObject;

import com.newgen.dmsapi.DMSInputXml;
import com.newgen.dmsapi.DMSXmlList;
import com.newgen.dmsapi.DMSXmlResponse;
import com.newgen.eworkstyle.supportbeans.EWException;
import com.newgen.eworkstyle.supportbeans.EWSessionBean;

import java.io.IOException;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 *
 * @Package Component.DataClass
 * @File AddDataClassFromXml.java
 * @Purpose class to add data class from an xml file
 */
public class AddDataClassFromXml extends ComponentBase {

    /**
     * generate input xml for adding data class
     *
     * @throws Exception
     */
    @Override
    public void generateInputXml() throws Exception {
    }

    /**
     * adds data class in the system
     *
     * @param objXmlList xml list
     * @return String response message
     * @throws IOException
     * @throws EWException
     */
    private String addDataClassInSystem(DMSXmlList objXmlList) throws IOException, EWException {
        String strDataDefName = "";
        String strComment = "";
        String strEnableLogging = "";
        String strType = "";
        String strGroupId = "";
        String strHistoryDataRequired = "";
        String strFields = "";
        //Fill Values in Variable.
        strDataDefName = objXmlList.getVal("DataDefName");
        strComment = objXmlList.getVal("Comment");
        strEnableLogging = objXmlList.getVal("EnableLogFlag");
        strType = objXmlList.getVal("Type");
        strGroupId = objXmlList.getVal("GroupId");
        // field ids are reset so the system assigns new ones
        strFields = objXmlList.getVal("Fields");
        strFields = strFields.replaceAll("<IndexId>\\d+</IndexId>", "<IndexId>0</IndexId>");
        DMSInputXml objInputXml = new DMSInputXml();
        String strHistoryDataRequired1 = "Y";
        String strMappingXML = "";
        String strAddDataClassXml = objInputXml.getAddDataDefinitionXml(sessionBean.getCabinetName(), sessionBean.getUserDbId(), strHistoryDataRequired1, strDataDefName, strComment, strEnableLogging, strType, strGroupId, strMappingXML, strFields);
        return sessionBean.execute(strAddDataClassXml);
    }

    /**
     * returns output parameter list for adddata class
     *
     * @return String output message
     * @throws Exception
     */
    @Override
    public String generateOutputParameterlist() throws Exception {

        String strImportIds = request.getParameter("ImportIds");
        DMSXmlResponse objXmlParser = null;
        objXmlParser = (DMSXmlResponse) session.getAttribute("DataClassXmlFile");
        DMSXmlList objXmlList = null;
        if (objXmlParser != null) {
            objXmlList = objXmlParser.createList("DataDefinitions", "DataDefinition");
        }
        if (objXmlList != null) {
            //Get only selected ids from strImportIds:
            StringTokenizer stForImportIds = new StringTokenizer(strImportIds, ",");
            String strDataSourceId = "";
            JSONArray responseList = new JSONArray();
            while (stForImportIds.hasMoreTokens()) {//Start of while stForImportIds.hasMoreTokens()
                strDataSourceId = stForImportIds.nextToken();
                String strDataSourceXmlForAddDataSources = "";
                //Get required data you want to show after ADD dataclass on JSP
                objXmlList.reInitialize();
                while (objXmlList.hasMoreElements()) {//Start of Inner While  
                    if (strDataSourceId.equals(objXmlList.getVal("DataDefIndex"))) {
                        try {
                            String strAddDataClassInSystemXml = addDataClassInSystem(objXmlList);
                            DMSXmlResponse objXmlParserAddDataClass = new DMSXmlResponse(strAddDataClassInSystemXml);
                            String strStatus = objXmlParserAddDataClass.getVal("Status");
                            String strError = objXmlParserAddDataClass.getVal("Error");
                            JSONObject infoList = new JSONObject();
                            infoList.put("DataDefName", objXmlList.getVal("DataDefName"));
                            infoList.put("DataDefIndex", objXmlList.getVal("DataDefIndex"));
                            infoList.put("Status", strStatus);
                            infoList.put("Message", strError);
                            responseList.put(infoList);
                        } catch (EWException ewe) {
                            JSONObject infoList = new JSONObject();
                            infoList.put("DataDefName", objXmlList.getVal("DataDefName"));
                            infoList.put("DataDefIndex", objXmlList.getVal("DataDefIndex"));
                            infoList.put("Status", ewe.getErrorCode());
                            infoList.put("Message", ewe.getMessage());
                            responseList.put(infoList);
                        }
                    }//END of IF-matching selected DataDefIndex
                    objXmlList.skip();
                }//END of Inner While 
            }//END of while stForImportIds.hasMoreTokens()            
            return responseList.toString();
        }
        JSONObject response = new JSONObject();
        response.put("Message", "Not Ready");
        return response.toString();
    }

    /**
     * initialize object
     * @param request http servlet request
     * @param sessionBean ewsessionbean object
     * @param session httpsession object
     * @throws Exception
     */
    @Override
    public void initializeObject(HttpServletRequest request, EWSessionBean sessionBean, HttpSession session) throws Exception {
        this.request = request;
        this.sessionBean = sessionBean;
        this.session = session;
        String optionalParmList = this.request.getParameter("OptionalParameters");
        if (optionalParmList != null && !optionalParmList.equalsIgnoreCase("null") && !optionalParmList.equals("")) {
        } else {
            return;
        }
        StringTokenizer st = new StringTokenizer(optionalParmList, ",");
        while (st.hasMoreElements()) {
            this.requiredParameters.add((String) st.nextElement());
        }
    }
}
