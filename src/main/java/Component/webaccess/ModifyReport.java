/*
 * Builds a Config_Criterion XML document from the request's search settings and saves it, with the
 * criterion name, into the System_Config fields of the folder given by the folderId parameter. All
 * the work happens in generateOutputParameterlist. It serializes the DOM to one line and looks up
 * the System_Config data definition and its field list to find the CriterionName and ConfigXML
 * field ids. It then sends a change-folder-property request through sessionBean.execute.
 * initializeObject must be called first, because it sets the request, sessionBean and session
 * fields that this method reads.
 */
package Component.webaccess;

import Component.ComponentBase;

import com.newgen.dmsapi.DMSInputXml;
import com.newgen.dmsapi.DMSXmlList;
import com.newgen.dmsapi.DMSXmlResponse;
import com.newgen.eworkstyle.supportbeans.EWSessionBean;

import java.io.StringWriter;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

/**
 * Uses request, sessionBean, session and requiredParameters from ComponentBase; none of them are
 * declared in this class.
 */
public class ModifyReport extends ComponentBase {

    /**
     * Stays empty: every server request is built and executed inside generateOutputParameterlist,
     * so nothing is prepared here.
     */
    public void generateInputXml() throws Exception {

    }

    /**
     * Returns a JSON string: {"Success":...} when the server reports status 0, otherwise
     * {"Error":...} with the server's Error text. If any execute call fails, it throws an
     * Exception whose message carries an error text instead.
     */
    @SuppressWarnings("deprecation")
    public String generateOutputParameterlist() throws Exception {		
        String result = "";
        Transformer transformer = null;
        DocumentBuilderFactory dbFactory = null;
        DocumentBuilder dBuilder = null;
        Document doc = null;
        Element root = null;
        dbFactory = DocumentBuilderFactory.newInstance();
        dBuilder = dbFactory.newDocumentBuilder();
        doc = dBuilder.newDocument();
        
        String lookInFolderId = "";
        
        // The client can send the literal text "undefined" for an unset folder. That value and a
        // missing parameter both fall back to an empty string, so the lookinfolderid attribute is
        // always written.
        if (request.getParameter("LookInFolderId") != null && !request.getParameter("LookInFolderId").equalsIgnoreCase("undefined"))
        	lookInFolderId = request.getParameter("LookInFolderId");
        
        String lookInFolderName = "";
        
        if (request.getParameter("lookInFolderName") != null && !request.getParameter("lookInFolderName").equalsIgnoreCase("undefined"))
        	lookInFolderName = request.getParameter("lookInFolderName");
        
        
        System.out.println("Oye " + lookInFolderName + " " + lookInFolderId);
        
        // The remaining root attributes are copied straight from request parameters. The
        // transformer escapes characters such as & and quotes in attribute values when it
        // serializes them.
        root = doc.createElement("Config_Criterion");
        doc.appendChild(root);
        root.setAttribute("name", request.getParameter("name"));
        root.setAttribute("type", request.getParameter("type"));
        root.setAttribute("scope", request.getParameter("scope"));
        root.setAttribute("lookinfolder", request.getParameter("lookinfolder"));
        root.setAttribute("lookinfolderid", lookInFolderId);
        root.setAttribute("lookinfoldername", lookInFolderName);
        root.setAttribute("includereferences", request.getParameter("includereferences"));
        root.setAttribute("includesubfolder", request.getParameter("includesubfolder"));

        // The General, Date and DataClass Search children share one shape: a type attribute, a
        // display flag from the request, and an Operations child holding the matching operations
        // text. For example, general=true and generaloperations=X give <Search type="General"
        // display="true"><Operations>X</Operations></Search>.
        Element genSearch = doc.createElement("Search");
        genSearch.setAttribute("type", "General");
        genSearch.setAttribute("display", request.getParameter("general"));
        root.appendChild(genSearch);
        Element genOp = doc.createElement("Operations");
        genSearch.appendChild(genOp);
        Text genOp1 = doc.createTextNode(request.getParameter("generaloperations"));
        genOp.appendChild(genOp1);
        
        Element dateSearch = doc.createElement("Search");
        dateSearch.setAttribute("type", "Date");
        dateSearch.setAttribute("display", request.getParameter("date"));
        root.appendChild(dateSearch);
        Element dateOp = doc.createElement("Operations");
        dateSearch.appendChild(dateOp);
        Text dateOp1 = doc.createTextNode(request.getParameter("dateoperations"));
        dateOp.appendChild(dateOp1);
        
        Element classSearch = doc.createElement("Search");
        classSearch.setAttribute("type", "DataClass");
        classSearch.setAttribute("display", request.getParameter("dataclass"));
        root.appendChild(classSearch);
        Element classOp = doc.createElement("Operations");
        classSearch.appendChild(classOp);
        Text classOp1 = doc.createTextNode(request.getParameter("dataclassoperations"));
        classOp.appendChild(classOp1);
        // OtherSettings takes no display parameter; its display flag is fixed to "true".
        Element custSearch = doc.createElement("Search");
        custSearch.setAttribute("type", "OtherSettings");
        custSearch.setAttribute("display", "true");
        root.appendChild(custSearch);
        Element custOp = doc.createElement("Operations");
        custSearch.appendChild(custOp);
        Text custOp1 = doc.createTextNode(request.getParameter("othersettings"));
        custOp.appendChild(custOp1);
        
        // The XML declaration is left out so the serialized text can be nested inside another
        // element's value.
        transformer = TransformerFactory.newInstance().newTransformer();
        transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
        transformer.setOutputProperty(OutputKeys.INDENT, "yes");
        StringWriter sw = new StringWriter();
        StreamResult sr = new StreamResult(sw);
        transformer.transform(new DOMSource(doc), sr);
        result = sw.toString();
        // Removing line breaks turns the indented output into one line before it is nested in the
        // DataDefinition below. The unflattened text is only printed.
        String configXml = result.replaceAll("\n", "").replaceAll("\r", "");
        System.out.println("Here's the xml:\n\n" + result );
        
        String userIndex = "" + sessionBean.getLoggedInUser().getUserIndex();

        DMSInputXml dmsInputXml = new DMSInputXml();
        String criteriaIdInputXml = "";
        String criteriaIdOutputXml = "";
        criteriaIdInputXml = dmsInputXml.getGetIDFromNameXml(sessionBean.getCabinetName(), sessionBean.getUserDbId(), "F", "System_Criteria", "0", "", "", "");
        // If this call fails, the method stops before any change request is built or sent.
        try {
        criteriaIdOutputXml = sessionBean.execute(criteriaIdInputXml);
        } catch (Exception e) {
            throw new Exception ("\"Error\":\"Configuration could not be added\"");
        }
        DMSXmlResponse criteriaIdResponse = new DMSXmlResponse(criteriaIdOutputXml);
        String criteriaFolderIndex = criteriaIdResponse.getVal("ObjectIndex");	

        String dataDefIdInputXml = "";
        String dataDefIdOutputXml = "";
        String dataDefIndex = "";
        // Resolves the System_Config data definition by name. Its ObjectIndex is needed both for
        // the property lookup and for the DataDefIndex element.
        dataDefIdInputXml = dmsInputXml.getGetIDFromNameXml(sessionBean.getCabinetName(), sessionBean.getUserDbId(), "X", "System_Config", "", "", "", "");
        try {
        dataDefIdOutputXml = sessionBean.execute(dataDefIdInputXml);
        } catch (Exception e) {
            e.printStackTrace();
            throw new Exception ("\"Error\":\"Configuration could not be modified\"");
        }
        DMSXmlResponse dataDefIdResponse = new DMSXmlResponse(dataDefIdOutputXml);
        dataDefIndex = dataDefIdResponse.getVal("ObjectIndex");	

        DMSXmlList criterionValLST = null;
        // Fetches the data definition's fields, so the ids of the CriterionName and ConfigXML
        // fields are read from the server rather than written into the code.
        String inputXML = dmsInputXml.getGetDataDefPropertyXml(sessionBean.getCabinetName(), sessionBean.getUserDbId(), dataDefIndex);
        String outputXML = "";
        try {
        outputXML = sessionBean.execute(inputXML);
        } catch (Exception e) {
            throw new Exception ("\"Error\":\"Configuration could not be modified\"");
        }
        DMSXmlResponse dataDefPropertyResponse = new DMSXmlResponse(outputXML);

        criterionValLST = dataDefPropertyResponse.createList("Fields", "Field");
        String criterionNameIndexId = "";
        String configXmlIndexId = "";

        String folderId = request.getParameter("folderId");

        // Matching on IndexName ignores case. If either field is absent, its id stays an empty
        // string and an empty IndexId is sent.
        if(criterionValLST != null) {
            criterionValLST.reInitialize(true);
            while (criterionValLST.hasMoreElements(true)) {
                if (criterionValLST.getVal("IndexName").equalsIgnoreCase("CriterionName"))
                    criterionNameIndexId = criterionValLST.getVal("IndexId");
                if (criterionValLST.getVal("IndexName").equalsIgnoreCase("ConfigXML"))								
                    configXmlIndexId = criterionValLST.getVal("IndexId");
                // skip(true) moves the list cursor to the next Field; without it, hasMoreElements
                // would keep seeing the same entry.
                criterionValLST.skip(true);
            }
        }

        // The name is escaped because it is joined in as raw text. configXml goes in unescaped, so
        // its tags become child markup of the second IndexValue. A missing name parameter yields
        // null, which string joining writes as the text "null".
        String dataDefinitionXML = "<DataDefinition>"
        +"<DataDefIndex>" + dataDefIndex + "</DataDefIndex>"
        +"<DataDefName>System_Config</DataDefName>"
        +"<Fields>"
        +"<Field>"
        +"<IndexId>"+ criterionNameIndexId +"</IndexId>"
        +"<IndexValue>" + escapeXml(request.getParameter("name")) + "</IndexValue>"
        +"<IndexType>S</IndexType>"
        +"</Field>"
        +"<Field>"
        +"<IndexId>"+ configXmlIndexId +"</IndexId>"
        +"<IndexValue>" + configXml + "</IndexValue>"
        +"<IndexType>T</IndexType>"
        +"</Field>"
        +"</Fields>"
        +"</DataDefinition>";


        // Builds the change-folder-property request for folderId, passing the name parameter, the
        // DataDefinition and the logged-in user's name. The other literal arguments are passed
        // unchanged.
        inputXML = dmsInputXml.getChangeFolderPropertyXml(sessionBean.getCabinetName(), sessionBean.getUserDbId(), "", "", folderId, request.getParameter("name"), "1", "N", "", "", "N", null, "N", dataDefinitionXML, sessionBean.getLoggedInUser().getUserName(),	"N", "255");
        // Line breaks are removed from the assembled request before it is sent.
        inputXML = inputXML.replaceAll("\n", "").replaceAll("\r", "");

        System.out.println("inputxml ="+inputXML);

        outputXML = "";
        try {
        outputXML = sessionBean.execute(inputXML);
        } catch (Exception e) {
            e.printStackTrace();
            throw new Exception ("{\"Error\":\"Criterion could not be modified\"}");
        }
        DMSXmlResponse response = new DMSXmlResponse(outputXML);

        // For example, Status "3" with Error "abc" returns {"Error":"abc"}. The Error text is
        // inserted without escaping.
        if (response.getVal("Status").equals("0"))
            result = "{\"Success\":\"Criterion Modified Successfully\"}";
        else
            result = "{\"Error\":\"" + response.getVal("Error") + "\"}";

        return result;
    }

    /**
     * Replaces each of the five XML special characters with its entity reference and copies every
     * other character unchanged; null input returns null. For example, a<b&'c' becomes
     * a&lt;b&amp;&apos;c&apos;.
     */
    private static String escapeXml(String value) {
        if (value == null)
            return null;
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&apos;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Stores the servlet request, session bean and HTTP session for the later calls.
     * OptionalParameters, when it is present and is neither empty nor the text "null", is split on
     * commas and each piece is added to requiredParameters. StringTokenizer skips empty pieces, so
     * "a,,b" adds only a and b.
     */
    public void initializeObject(HttpServletRequest reqObj,EWSessionBean sessionObj, HttpSession session) throws Exception{
        request = reqObj;
        sessionBean = sessionObj;
        this.session=session;
        String tempStr = request.getParameter("OptionalParameters");
        if(tempStr != null && !tempStr.equalsIgnoreCase("null") && !tempStr.equals(""))
        {
            StringTokenizer roptParamsSTr = new StringTokenizer(tempStr, ",");
            while (roptParamsSTr.hasMoreElements())
                requiredParameters.add((String) roptParamsSTr.nextElement());
        }
    }

}
