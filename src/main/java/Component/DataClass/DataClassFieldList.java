/*
 * Returns the fields of one data class as a JSON array. generateInputXml builds a property request
 * for the class named by the dataClassId parameter. generateOutputParameterlist executes it and
 * copies each Field entry's name, id, type, length and Pickable value into objects keyed
 * FieldName, FieldIndex, FieldType, FieldLength and ValueExist.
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

/**
 *
 * @Package Component.DataClass
 * @File DataClassFieldList.java
 * @Purpose Class to get the list of fields for a data class
 */
public class DataClassFieldList extends ComponentBase {

    /**
     * Generate Input Xml
     *
     * @throws Exception
     */
    @Override
    public void generateInputXml() throws Exception {
        DMSInputXml dmsInputXml = new DMSInputXml();
        // A missing dataClassId is passed on as null. Cabinet and user id come from the session
        // bean stored by initializeObject.
        inputXml = dmsInputXml.getGetDataDefPropertyXml(this.sessionBean.getCabinetName(), this.sessionBean.getUserDbId(), request.getParameter("dataClassId"));
    }

    /**
     * Generate Output Parameter List
     *
     * @return returns String Response String
     * @throws Exception
     */
    @Override
    public String generateOutputParameterlist() throws Exception {
        DMSXmlResponse xmlResponse = null;
        String response = "";
        JSONObject fieldListResponse = new JSONObject();
        try {
            // Execution or parse failures return a JSON object with the exception message as
            // Status instead of an array.
            response = sessionBean.execute(inputXml);
            xmlResponse = new DMSXmlResponse(response);
        } catch (Exception e) {
            fieldListResponse.put("Status", e.getMessage());
            return fieldListResponse.toString();
        }
        DMSXmlList objXmlList = xmlResponse.createList("Fields", "Field");        
        if (objXmlList != null) {
            JSONArray fieldList = new JSONArray();
            // The list is rewound first, and skip is called at the end of each pass to step to the
            // next Field entry.
            objXmlList.reInitialize(true);
            while (objXmlList.hasMoreElements(true)) {
                JSONObject field = new JSONObject();
                field.put("FieldName", objXmlList.getVal("IndexName"));
                field.put("FieldIndex", objXmlList.getVal("IndexId"));
                field.put("FieldType", objXmlList.getVal("IndexType"));
                field.put("FieldLength", objXmlList.getVal("IndexLength"));
                field.put("ValueExist", objXmlList.getVal("Pickable"));
                fieldList.put(field);
                objXmlList.skip(true);
            }
            return fieldList.toString();
        } else {
            // With no Fields list the reply is this fixed literal string rather than an array, so
            // callers must handle both shapes.
            return "{Message:No Dataclass created}";
        }
    }

    /**
     * Initialize Object
     *
     * @param request HttpServletRequest Object
     * @param sessionBean EWSessionBean component Object
     * @param session HttpSession Object
     * @throws Exception General Exception
     */
    @Override
    public void initializeObject(HttpServletRequest request, EWSessionBean sessionBean, HttpSession session) throws Exception {
        // Stores the objects the other two methods read, then copies any comma-separated
        // OptionalParameters names into requiredParameters. Absent, empty or null-text values are
        // skipped.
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
