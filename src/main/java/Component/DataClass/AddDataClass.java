/*
 * Creates a data class from request parameters. initializeObject stores the request, session bean
 * and session. generateInputXml turns DataDefName, Comment and FieldValue into field XML and an
 * add-definition request kept in inputXml. generateOutputParameterlist executes that request
 * through the session bean and answers with a JSON Status. FieldValue holds one entry per field
 * separated by @, each a $-separated list of selection code, name, description, type, properties
 * and data type.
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

/**
 *
 * @Package Component.DataClass
 * @File AddDataClass.java
 * @Purpose class to add a new data class
 */
public class AddDataClass extends ComponentBase {

    /**
     * DMSInputXml object
     */
    DMSInputXml dmsInputXml = new DMSInputXml();
    /**
     * DMSInputXml object
     */
    DMSInputXml dix = new DMSInputXml();

    /**
     * generate input xml for adding data class
     *
     * @throws Exception
     */
    @Override
    public void generateInputXml() throws Exception {
        String strDataDefinitionName = request.getParameter("DataDefName");
        String strCommentToStr = request.getParameter("Comment");
        String strFieldValue = request.getParameter("FieldValue");//Here delimiter is @
        String strLocking = "G";
        String strEnableLogging = "";
        String strActiveFlag = "";
        String strParentDataDef = "";
        String strReIndex = "";
        String strIndexName = "";
        String strIndexDesc = "";
        String strIndexType = "";
        String strIndexLength = "";
        String strSearchable = "";
        String strIndexOrder = "";
        String strDataType = "";
        String strProperties = "";
        String strDataDefFieldXml = "";
        // StringTokenizer drops empty tokens, so an empty value between two separators shifts
        // every later value into the wrong slot. A missing FieldValue parameter throws
        // NullPointerException here.
        StringTokenizer objStringTokenizer = new StringTokenizer(strFieldValue, "@");
        while (objStringTokenizer.hasMoreTokens()) {//Start of While objStringTokenizer.hasMoreTokens()
            String strFieldDetailsForEachField = objStringTokenizer.nextToken();
            StringTokenizer objStringTokenizerForEachField = new StringTokenizer(strFieldDetailsForEachField, "$");
            while (objStringTokenizerForEachField.hasMoreTokens()) {//Start of while objStringTokenizerForEachField.hasMoreTokens()
                // A non-numeric code throws NumberFormatException, and too few tokens make
                // nextToken throw NoSuchElementException. Both reach the controller's generic
                // handler.
                int nSelected = Integer.parseInt(objStringTokenizerForEachField.nextToken());
                // The code's thousands, hundreds and tens digits add 1, 2 and 4 to the index
                // order, and its units digit sets searchable. So 1101 gives order 1+2=3 with Y,
                // and 110 gives 2+4=6 with N. Any other number matches no case and keeps the
                // previous field's values, or empty strings for the first field.
                switch (nSelected) {
                    case 0:
                        strIndexOrder = "0";
                        strSearchable = "N";
                        break;
                    case 1:
                        strIndexOrder = "0";
                        strSearchable = "Y";
                        break;

                    case 1000:
                        strIndexOrder = "1";
                        strSearchable = "N";
                        break;
                    case 1001:
                        strIndexOrder = "1";
                        strSearchable = "Y";
                        break;

                    case 100:
                        strIndexOrder = "2";
                        strSearchable = "N";
                        break;
                    case 101:
                        strIndexOrder = "2";
                        strSearchable = "Y";
                        break;
                    case 1100:
                        strIndexOrder = "3";
                        strSearchable = "N";
                        break;
                    case 1101:
                        strIndexOrder = "3";
                        strSearchable = "Y";
                        break;

                    case 10:
                        strIndexOrder = "4";
                        strSearchable = "N";
                        break;
                    case 11:
                        strIndexOrder = "4";
                        strSearchable = "Y";
                        break;

                    case 1010:
                        strIndexOrder = "5";
                        strSearchable = "N";
                        break;
                    case 1011:
                        strIndexOrder = "5";
                        strSearchable = "Y";
                        break;

                    case 110:
                        strIndexOrder = "6";
                        strSearchable = "N";
                        break;
                    case 111:
                        strIndexOrder = "6";
                        strSearchable = "Y";
                        break;
                    case 1110:
                        strIndexOrder = "7";
                        strSearchable = "N";
                        break;
                    case 1111:
                        strIndexOrder = "7";
                        strSearchable = "Y";
                        break;
                }
                strIndexName = objStringTokenizerForEachField.nextToken();
                strIndexDesc = objStringTokenizerForEachField.nextToken();
                strIndexType = objStringTokenizerForEachField.nextToken();
                // The type arrives as a localized label and is matched, ignoring case, against the
                // adminGenRSB labels to get I, D, F, L or S. An unmatched label is passed on as
                // given.
                if (strIndexType.equalsIgnoreCase(((ResourceBundle) session.getAttribute("adminGenRSB")).getString("Integer"))) {
                    strIndexType = "I";
                } else if (strIndexType.equalsIgnoreCase(((ResourceBundle) session.getAttribute("adminGenRSB")).getString("Date"))) {
                    strIndexType = "D";
                } else if (strIndexType.equalsIgnoreCase(((ResourceBundle) session.getAttribute("adminGenRSB")).getString("Float"))) {
                    strIndexType = "F";
                } else if (strIndexType.equalsIgnoreCase(((ResourceBundle) session.getAttribute("adminGenRSB")).getString("Long"))) {
                    strIndexType = "L";
                } else if (strIndexType.equalsIgnoreCase(((ResourceBundle) session.getAttribute("adminGenRSB")).getString("Text"))) {
                    strIndexType = "S";
                }
                strProperties = objStringTokenizerForEachField.nextToken();
                // If one @ entry holds more than six $ tokens, the loop repeats, reads the seventh
                // as a new code, and overwrites these values.
                strDataType = objStringTokenizerForEachField.nextToken();
            }
            // Only the first character of the data type token is sent.
            strDataType = strDataType.substring(0, 1);
            // Each field's XML is appended in input order, with a fixed 255 as the seventh
            // argument for every field.
            strDataDefFieldXml = new StringBuffer(strDataDefFieldXml).append(dix.getDataDefFieldXml(strIndexName, strIndexDesc, strIndexType, strProperties, strIndexOrder, strSearchable, "255", strDataType)).toString();
        }//END of While objStringTokenizer.hasMoreTokens()
        // The cabinet name and user id come from the session bean, so a null sessionBean throws
        // here. Locking is fixed to G and the other optional arguments are passed as null.
        inputXml = dmsInputXml.getAddDataDefinitionXml(sessionBean.getCabinetName(), sessionBean.getUserDbId(), null, strDataDefinitionName, strCommentToStr, null, strLocking, null, null, strDataDefFieldXml);
    }

    /**
     * initialize list of required objects
     *
     * @param request http servlet request
     * @param sessionBean ewsessionbean object
     * @param session httpsession object
     * @throws Exception
     */
    @Override
    public void initializeObject(HttpServletRequest request, EWSessionBean sessionBean, HttpSession session) throws Exception {
        // Must run before the other two methods, which read request, session and sessionBean from
        // these fields.
        this.request = request;
        this.sessionBean = sessionBean;
        this.session = session;
        String optionalParmList = this.request.getParameter("OptionalParameters");
        // OptionalParameters is skipped when absent, empty or the text null in any case. Otherwise
        // each comma-separated name is added to requiredParameters.
        if (optionalParmList != null && !optionalParmList.equalsIgnoreCase("null") && !optionalParmList.equals("")) {
        } else {
            return;
        }
        StringTokenizer st = new StringTokenizer(optionalParmList, ",");
        while (st.hasMoreElements()) {
            this.requiredParameters.add((String) st.nextElement());
        }
    }

    /**
     * returns status of data class added
     *
     * @return String response message
     * @throws Exception
     */
    @Override
    public String generateOutputParameterlist() throws Exception {
        DMSXmlResponse objXmlParser = null;
        String strOutputXML = "";
        JSONObject response = new JSONObject();
        try {
            // Any failure while executing or parsing returns at once with the exception message as
            // Status, so objXmlParser is non-null below.
            strOutputXML = this.sessionBean.execute(inputXml);
            objXmlParser = new DMSXmlResponse(strOutputXML);
        } catch (Exception e) {
            response.put("Status", e.getMessage());
            return response.toString();
        }
        // On a Status of 0, an audit entry is written with the new index and name from the
        // response, and the reply reads Success,Index= followed by that index, e.g.
        // Success,Index=12. Otherwise the server's Error text is returned.
        if (objXmlParser.getVal("Status").equals("0")) {
            this.sessionBean.generateAuditTrail("110", "C", new StringBuffer().append(objXmlParser.getVal("DataDefIndex")).append("").toString(), "D", "-1", "", new StringBuffer().append(objXmlParser.getVal("DataDefName")).append("").toString());
            response.put("Status", "Success,Index=" + objXmlParser.getVal("DataDefIndex"));
        } else {
            response.put("Status", objXmlParser.getVal("Error"));
        }
        return response.toString();
    }
}
