/*
 * Saves a report link as a criterion: it builds a Config_Criterion XML holding one Report element
 * with the report's name and URL. It writes that XML, with the criterion name, into the
 * System_Config fields of the folder given by folderId. The steps match ModifyReport: flatten the
 * serialized DOM, resolve the System_Config data definition and its CriterionName and ConfigXML
 * field ids, then send a change-folder-property request through sessionBean.execute.
 * initializeObject must run first so request, sessionBean and session are set.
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

public class ModifyReportConfiguration extends ComponentBase {

    /**
     * Stays empty; the requests are built and executed in generateOutputParameterlist.
     */
    public void generateInputXml() throws Exception {

    }

    /**
     * Returns {"Success":...} when the server status is "0", otherwise {"Error":...} with the
     * server's Error text. If an execute call fails, it throws instead.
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
        
        // Only name, type and scope are kept on the root; the folder and search settings used by
        // ModifyReport are not written here.
        root = doc.createElement("Config_Criterion");
        doc.appendChild(root);
        root.setAttribute("name", request.getParameter("name"));
        root.setAttribute("type", request.getParameter("type"));
        root.setAttribute("scope", request.getParameter("scope"));

        // The report name and URL are stored as attributes, so the transformer escapes characters
        // such as & in a URL when it serializes them.
        Element reportElement = doc.createElement("Report");
        reportElement.setAttribute("type", "Report");
        reportElement.setAttribute("ReportName", request.getParameter("ReportName"));
        reportElement.setAttribute("ReportURL", request.getParameter("ReportURL"));
        root.appendChild(reportElement);
        
        
        transformer = TransformerFactory.newInstance().newTransformer();
        transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
        transformer.setOutputProperty(OutputKeys.INDENT, "yes");
        StringWriter sw = new StringWriter();
        StreamResult sr = new StreamResult(sw);
        transformer.transform(new DOMSource(doc), sr);
        result = sw.toString();
        // Removing line breaks gives one line, which is nested unescaped in the ConfigXML
        // IndexValue below.
        String configXml = result.replaceAll("\n", "").replaceAll("\r", "");
        System.out.println("Here's the xml:\n\n" + result );
        // The name is read once and reused for the change-folder-property call.
        String criterionName = request.getParameter("name");
        String userIndex = "" + sessionBean.getLoggedInUser().getUserIndex();

        DMSInputXml dmsInputXml = new DMSInputXml();
        String criteriaIdInputXml = "";
        String criteriaIdOutputXml = "";
        criteriaIdInputXml = dmsInputXml.getGetIDFromNameXml(sessionBean.getCabinetName(), sessionBean.getUserDbId(), "F", "System_Criteria", "0", "", "", "");
        // A failing lookup stops the method before any change request is built.
        try {
        criteriaIdOutputXml = sessionBean.execute(criteriaIdInputXml);
        } catch (Exception e) {
            throw new Exception ("\"Error\":\"Configuration could not be added\"");
        }
        DMSXmlResponse xmlResponse = new DMSXmlResponse(criteriaIdOutputXml);
        String criteriaFolderIndex = xmlResponse.getVal("ObjectIndex");	

        String dataDefIdInputXml = "";
        String dataDefIdOutputXml = "";
        String dataDefIndex = "";
        // The ObjectIndex of the System_Config data definition feeds both the field lookup and the
        // DataDefIndex element.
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

        // Matching ignores case; a field that is not found leaves its id empty. skip(true) moves
        // to the next Field so the loop ends.
        if(criterionValLST != null) {
            criterionValLST.reInitialize(true);
            while (criterionValLST.hasMoreElements(true)) {
                if (criterionValLST.getVal("IndexName").equalsIgnoreCase("CriterionName"))
                    criterionNameIndexId = criterionValLST.getVal("IndexId");
                if (criterionValLST.getVal("IndexName").equalsIgnoreCase("ConfigXML"))								
                    configXmlIndexId = criterionValLST.getVal("IndexId");
                criterionValLST.skip(true);
            }
        }

        // The name is escaped because it is joined as raw text, while configXml becomes child
        // markup of its IndexValue. A null name is written as the text "null".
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


        // Sends the new name and the DataDefinition for folderId along with the logged-in user's
        // name. The other literal arguments are passed unchanged.
        inputXML = dmsInputXml.getChangeFolderPropertyXml(sessionBean.getCabinetName(), sessionBean.getUserDbId(), "", "", folderId, criterionName, "1", "N", "", "", "N", "", "N", dataDefinitionXML, sessionBean.getLoggedInUser().getUserName(),	"N", "255");
        inputXML = inputXML.replaceAll("\n", "").replaceAll("\r", "");

        System.out.println("inputxml ="+inputXML);

        outputXML = "";
        try {
        outputXML = sessionBean.execute(inputXML);
        } catch (Exception e) {
            e.printStackTrace();
            throw new Exception ("{\"Error\":\"Criterion could not be modified\"}");
        }
        xmlResponse = new DMSXmlResponse(outputXML);

        // For example, Status "2" with Error "x" gives {"Error":"x"}.
        if (xmlResponse.getVal("Status").equals("0"))
            result = "{\"Success\":\"Criterion Modified Successfully\"}";
        else
            result = "{\"Error\":\"" + xmlResponse.getVal("Error") + "\"}";

        return result;
    }

    /**
     * Replaces &, <, >, " and ' with entity references and returns null for null input. For
     * example, R&D becomes R&amp;D.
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
     * Stores the request, session bean and HTTP session. When OptionalParameters is present and is
     * neither empty nor the text "null", its comma-separated pieces are added to
     * requiredParameters; empty pieces are skipped.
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
