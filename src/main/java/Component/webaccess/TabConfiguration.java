/*
 * Saves a "Tab Configuration" criterion onto a folder through the document-management API carried
 * by the session bean. initializeObject must run first because it stores the request and session
 * bean that both other methods read. generateInputXml then looks up the System_Config data
 * definition, finds the index ids of its fields, and builds a change-folder-property request into
 * the inherited inputXml. generateOutputParameterlist executes that request and turns the response
 * status into a one-key JSON string.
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

public class TabConfiguration extends ComponentBase
{
	/**
	 * Makes two API calls in turn. The first call yields the data definition index, which the
	 * second call needs to list that definition's fields. Only then can the final request be
	 * assembled; nothing is sent for it here.
	 */
	public void generateInputXml() throws Exception {
        DMSInputXml objEws = new DMSInputXml();
        String appendStr = "";
       
 
        // Resolves the System_Config data definition by name; the ObjectIndex in the reply is
        // reused both for the property lookup and inside the DataDefinition XML.
        String requestXml = objEws.getGetIDFromNameXml
                   (sessionBean.getCabinetName(), sessionBean.getUserDbId(), "X", "System_Config", "","","","");
        String returnString = "";
       
        try {
            returnString = sessionBean.execute(requestXml);
        } catch(Exception ex) {
            ex.printStackTrace();
            throw new Exception("\"Error\":\"Configuration could not be modified\"" + appendStr);
        }
        DMSXmlResponse objRes = new DMSXmlResponse(returnString);
        String dataDefIndex = objRes.getVal("ObjectIndex");

        requestXml = objEws.getGetDataDefPropertyXml
                            (sessionBean.getCabinetName(), sessionBean.getUserDbId(), dataDefIndex);
        String xpath = "";
        try {
            returnString = sessionBean.execute(requestXml);
        } catch(Exception ex) {
            throw new Exception("\"Error\":\"Configuration could not be modified\"" + appendStr);
        }
        objRes = new DMSXmlResponse(returnString);
        // Maps each wanted field name to its IndexId, matching names case-insensitively; a field
        // absent from the list leaves its id as "", so its IndexId element below is empty.
        DMSXmlList objList = objRes.createList("Fields", "Field");
        String indexId_CriterionName = "";
        String indexId_ConfigXML = "";
        String indexId_CriterionType = "";
        String indexId_CriterionCategory = "";
        String folderIndex="";
        // Folder whose properties are changed; taken as given from the request without checks.
        folderIndex=request.getParameter("folderId");
        if(objList != null) {
            objList.reInitialize(true);
            while(objList.hasMoreElements(true)) {
                if(objList.getVal("IndexName").equalsIgnoreCase("CriterionName"))
                    indexId_CriterionName = objList.getVal("IndexId");
                if(objList.getVal("IndexName").equalsIgnoreCase("CriterionType"))
                    indexId_CriterionType = objList.getVal("IndexId");
                if(objList.getVal("IndexName").equalsIgnoreCase("CriterionCategory"))
                    indexId_CriterionCategory = objList.getVal("IndexId");
                if(objList.getVal("IndexName").equalsIgnoreCase("ConfigXML"))
                    indexId_ConfigXML = objList.getVal("IndexId");
                objList.skip(true);
            }
        }
        DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
        DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
        Document document = documentBuilder.newDocument();
       
        // The three attributes come straight from the name, defaultTab and defaultTabConfig
        // request parameters.
        Element criteriaNode = document.createElement("Config_Criterion");
        document.appendChild(criteriaNode);
        criteriaNode.setAttribute("name", request.getParameter("name"));
        criteriaNode.setAttribute("DefaultTab", request.getParameter("defaultTab"));
        criteriaNode.setAttribute("DefaultConfiguration", request.getParameter("defaultTabConfig"));
       
        // Serialises the DOM without an XML declaration, so the result is a single bare element
        // that can sit inside another document.
        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
        transformer.setOutputProperty(OutputKeys.INDENT, "yes");
        StringWriter sw = new StringWriter();
        StreamResult result = new StreamResult(sw);
        DOMSource source = new DOMSource(document);
        transformer.transform(source, result);
        // Indenting adds line breaks, and both kinds are stripped here, so the stored ConfigXML
        // value is one line.
        String xmlOutput = sw.toString().replaceAll("\n", "").replaceAll("\r", "");
       
        // Three fields get fixed values (criterion name, type DesktopSettings, category
        // Repository) with type S. ConfigXML gets the serialised element with type T, embedded as
        // markup rather than escaped text.
        String dataDefinitionXml = "<DataDefinition><DataDefIndex>" + dataDefIndex + "</DataDefIndex>"
                            + "<DataDefName>System_Config</DataDefName>"
                            + "<Fields>"
                            + "<Field>" + "<IndexId>" + indexId_CriterionName + "</IndexId>"  
                            + "<IndexValue>" + "Tab Configuration" + "</IndexValue>" 
                            + "<IndexType>S</IndexType>" + "</Field>"
                            + "<Field>" + "<IndexId>" + indexId_CriterionType + "</IndexId>"  
                            + "<IndexValue>" + "DesktopSettings" + "</IndexValue>" 
                            + "<IndexType>S</IndexType>" + "</Field>"
                            + "<Field>"  + "<IndexId>" + indexId_CriterionCategory + "</IndexId>"  
                            + "<IndexValue>" + "Repository" + "</IndexValue>" 
                            + "<IndexType>S</IndexType>" + "</Field>"
                            + "<Field>" + "<IndexId>" + indexId_ConfigXML + "</IndexId>"  
                            + "<IndexValue>" + xmlOutput + "</IndexValue>" 
                            + "<IndexType>T</IndexType>" + "</Field>" 
                            + "</Fields>"
                            + "</DataDefinition>";
       
        // Stores the request in the inherited inputXml, where generateOutputParameterlist picks it
        // up; the date comes from the session bean's current time.
        inputXml = objEws.getChangeFolderPropertyXml(
                sessionBean.getCabinetName(), sessionBean.getUserDbId(),
                sessionBean.getCurrentDateTime(), "", folderIndex, "", "", "", "", "", "", "", "", dataDefinitionXml, "", "","");
       
        // Removes line breaks the request builder may emit, in the same way as the ConfigXML value
        // above.
        inputXml = inputXml.replaceAll("\n", "");
        inputXml = inputXml.replaceAll("\r", "");
    }

    /**
     * Sends the request built by generateInputXml, so it must be called after that method.
     * Execution failures become an exception; an API-level failure is returned as JSON instead.
     */
    public String generateOutputParameterlist() throws Exception {
        String appendStr = "";
        String returnString = "";       
        try {
            returnString = sessionBean.execute(inputXml);
        } catch(Exception ex) {
            ex.printStackTrace();
            throw new Exception("{\"Error\":\"Criterion could not be modified\"}" + appendStr);
        }
       
       
       
        DMSXmlResponse objRes = new DMSXmlResponse(returnString);
        String status = objRes.getVal("Status");
        // Any Status other than "0" returns the API's Error text as {"Error":"..."}; otherwise a
        // fixed success message is returned.
        if(!status.equals("0")) {
            return "{\"Error\":\"" + objRes.getVal("Error")+ "\"}" + appendStr;
        }
       
        return "{\"Success\":\"" + "Tab Configuration Settings Modified Successfully" + "\"}";
    }
   
    public void initializeObject(HttpServletRequest req, EWSessionBean sessionBean, HttpSession session) throws Exception {
        this.request = req;
        this.sessionBean = sessionBean;
        this.session = session;
        String param = this.request.getParameter("OptionalParameters");
        // Skips splitting when the parameter is null, empty or the literal text "null" in any
        // case. Otherwise each comma-separated token is added, e.g. "a,,b" adds "a" and "b", since
        // StringTokenizer drops empty tokens.
        if (!((param == null) || (param.equalsIgnoreCase("null")) || (param.equals("")))) {
            for (StringTokenizer st = new StringTokenizer(param, ","); st.hasMoreElements();)
                this.requiredParameters.add((String) st.nextElement());
        }
    }
   
    /**
     * Reads the first descendant element named tagName. It returns "" when that element has no
     * child and throws when no such element exists.
     */
    public String getTagData(Element xmlResponseElement, String tagName) throws Exception {
        String tagData = "";
        if (xmlResponseElement.getElementsByTagName(tagName).item(0) != null) {
            Element requiredElement = (Element) xmlResponseElement.getElementsByTagName(tagName).item(0);
            if (requiredElement.getFirstChild() != null) {
                // The first child must be a text node, or the cast fails.
                tagData = ((Text) (requiredElement).getFirstChild()).getData();
            }
        } else {
            throw new Exception(tagName + "Tag missing.");
        }
        return tagData;
    }
}
