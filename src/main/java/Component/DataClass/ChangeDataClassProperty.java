/*
 * Changes an existing data class chosen by the DataDefIndex parameter, replacing its name, comment
 * and field definitions. After initializeObject stores the request, session bean and session,
 * generateInputXml parses FieldValue into field XML and builds a change-definition request.
 * generateOutputParameterlist executes it and reports either a localized success text or the
 * server's error as JSON Status. Field entries use @ between fields and $ between values, with a
 * seventh value giving a format.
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
 * @File ChangeDataClassProperty.java
 * @Purpose Class to change properties of a data class
 */
public class ChangeDataClassProperty extends ComponentBase {

    /**
     * DMSInputXml Object
     */
    DMSInputXml dmsInputXml = new DMSInputXml();

    /**
     * Generate Input Xml
     *
     * @throws Exception General Exception
     */
    @Override
    public void generateInputXml() throws Exception {
        String strDataDefIndex = request.getParameter("DataDefIndex");
        String strDataDefName = request.getParameter("DataDefName");
        String strComment = request.getParameter("Comment");
        // Each CRLF pair in the comment becomes a space before it goes into the XML. A missing,
        // empty or literal null comment is sent as an empty string.
        if (strComment != null) {
            strComment = sessionBean.Replace(strComment, "\r\n", " ");
        }
        if (strComment == null || strComment.equals("null") || strComment.equals("")) {
            strComment = "";
        }
        String strFieldValue = request.getParameter("FieldValue");//Here delimiter is @
        String strEnableLogging = "";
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
        String strFormat = "";
        // Empty values between separators are dropped by StringTokenizer and shift the later
        // tokens. A missing FieldValue throws here.
        StringTokenizer objStringTokenizer = new StringTokenizer(strFieldValue, "@");
        while (objStringTokenizer.hasMoreTokens()) {//Start of While objStringTokenizer.hasMoreTokens()
            String strFieldDetailsForEachField = objStringTokenizer.nextToken();
            StringTokenizer objStringTokenizerForEachField = new StringTokenizer(strFieldDetailsForEachField, "$");
            while (objStringTokenizerForEachField.hasMoreTokens()) {//Start of while objStringTokenizerForEachField.hasMoreTokens()
                int nSelected = Integer.parseInt(objStringTokenizerForEachField.nextToken());
                // The thousands, hundreds and tens digits of the code add 1, 2 and 4 to the index
                // order, and the units digit selects searchable Y or N, so 1011 yields order 5
                // with Y. Unlisted codes keep the values from the previous field.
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
                // The localized type label is matched case-insensitively against adminGenRSB to
                // yield I, D, F, L or S. Other labels are sent unchanged, and a missing bundle
                // throws NullPointerException.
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
                strDataType = objStringTokenizerForEachField.nextToken();
                // Each field needs seven tokens. Fewer make nextToken throw
                // NoSuchElementException, and more make the loop read the eighth as a new
                // selection code.
                strFormat = objStringTokenizerForEachField.nextToken();
            }
            // Only the data type's first character is used. The field XML is appended in input
            // order with a fixed 255, then the data type letter, an empty string and the format.
            strDataType = strDataType.substring(0, 1);
            strDataDefFieldXml = new StringBuffer(strDataDefFieldXml).append(dmsInputXml.getDataDefFieldXml(strIndexName, strIndexDesc, strIndexType, strProperties, strIndexOrder, strSearchable, "255", strDataType, "", strFormat)).toString();
        }//END of While objStringTokenizer.hasMoreTokens()

        Object objMappingList = null;
        // Locking is fixed to G and the remaining optional arguments are null. The cabinet and
        // user id come from the session bean, so a null sessionBean throws here.
        inputXml = dmsInputXml.getChangeDataDefinitionXml(sessionBean.getCabinetName(), sessionBean.getUserDbId(), strDataDefIndex, strDataDefName, strComment, "G", null, null, strDataDefFieldXml, null);
    }

    /**
     * generate output parameter list
     *
     * @return String Response String
     * @throws Exception General Exception
     */
    @Override
    public String generateOutputParameterlist() throws Exception {
        JSONObject response = new JSONObject();
        String strOutputXML = "";
        try {
            // If execution fails, the exception message is stored, but the method goes on with an
            // empty output string.
            strOutputXML = this.sessionBean.execute(inputXml);
        } catch (Exception e) {
            response.put("Status", e.getMessage());
        }
        // Parsing runs even on an empty output. The final check on strOutputXML keeps an execution
        // failure's message from being overwritten by an Error value.
        DMSXmlResponse objXmlParser = new DMSXmlResponse(strOutputXML);
        //Get Modified Information. Start
        if (objXmlParser.getVal("Status").equals("0")) {
            // The audit entry takes the index and name from the request parameters rather than
            // from the server reply.
            this.sessionBean.generateAuditTrail("112", "C", request.getParameter("DataDefIndex"), "D", "-1", "", request.getParameter("DataDefName"));
            // Success is reported with the DataClass_Modified_Successfully text from the
            // adminGenRSB bundle.
            response.put("Status",((ResourceBundle) session.getAttribute("adminGenRSB")).getString("DataClass_Modified_Successfully"));
        } else if (!strOutputXML.equals("")) {
            response.put("Status", objXmlParser.getVal("Error"));
        }
        return response.toString();
    }

    /**
     * initialize object
     *
     * @param request HttpServletRequest Object
     * @param sessionBean EWSessionBean DMSComponent Object
     * @param session HttpSession Object
     * @throws Exception General Exception
     */
    @Override
    public void initializeObject(HttpServletRequest request, EWSessionBean sessionBean, HttpSession session) throws Exception {
        // These fields must be set before generateInputXml, which reads them. OptionalParameters,
        // when present and not empty or null in any case, is split on commas into
        // requiredParameters.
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
