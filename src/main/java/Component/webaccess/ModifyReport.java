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

public class ModifyReport extends ComponentBase {

    public void generateInputXml() throws Exception {

    }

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
        
        if (request.getParameter("LookInFolderId") != null && !request.getParameter("LookInFolderId").equalsIgnoreCase("undefined"))
        	lookInFolderId = request.getParameter("LookInFolderId");
        
        String lookInFolderName = "";
        
        if (request.getParameter("lookInFolderName") != null && !request.getParameter("lookInFolderName").equalsIgnoreCase("undefined"))
        	lookInFolderName = request.getParameter("lookInFolderName");
        
        
        System.out.println("Oye " + lookInFolderName + " " + lookInFolderId);
        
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
        Element dataOp = doc.createElement("Operations");
        dateSearch.appendChild(dataOp);
        Text dataOp1 = doc.createTextNode(request.getParameter("dateoperations"));
        dataOp.appendChild(dataOp1);
        
        Element classSearch = doc.createElement("Search");
        classSearch.setAttribute("type", "DataClass");
        classSearch.setAttribute("display", request.getParameter("dataclass"));
        root.appendChild(classSearch);
        Element classOp = doc.createElement("Operations");
        classSearch.appendChild(classOp);
        Text classOp1 = doc.createTextNode(request.getParameter("dataclassoperations"));
        classOp.appendChild(classOp1);
        Element custSearch = doc.createElement("Search");
        custSearch.setAttribute("type", "OtherSettings");
        custSearch.setAttribute("display", "true");
        root.appendChild(custSearch);
        Element custOp = doc.createElement("Operations");
        custSearch.appendChild(custOp);
        Text custOp1 = doc.createTextNode(request.getParameter("othersettings"));
        custOp.appendChild(custOp1);
        
        transformer = TransformerFactory.newInstance().newTransformer();
        transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
        transformer.setOutputProperty(OutputKeys.INDENT, "yes");
        StringWriter sw = new StringWriter();
        StreamResult sr = new StreamResult(sw);
        transformer.transform(new DOMSource(doc), sr);
        result = sw.toString();
        String inputxml = result.replaceAll("\n", "").replaceAll("\r", "");
        System.out.println("Here's the xml:\n\n" + result );
        
        String userIndex = "" + sessionBean.getLoggedInUser().getUserIndex();

        DMSInputXml criterion = new DMSInputXml();
        String inputxml3 = "";
        String outputxml3 = "";
        inputxml3 = criterion.getGetIDFromNameXml(sessionBean.getCabinetName(), sessionBean.getUserDbId(), "F", "System_Criteria", "0", "", "", "");
        try {
        outputxml3 = sessionBean.execute(inputxml3);
        } catch (Exception e) {
            throw new Exception ("\"Error\":\"Configuration could not be added\"");
        }
        DMSXmlResponse response3 = new DMSXmlResponse(outputxml3);
        String IndexID = response3.getVal("ObjectIndex");	

        String inputxml2 = "";
        String outputxml2 = "";
        String id = "";
        inputxml2 = criterion.getGetIDFromNameXml(sessionBean.getCabinetName(), sessionBean.getUserDbId(), "X", "System_Config", "", "", "", "");
        try {
        outputxml2 = sessionBean.execute(inputxml2);
        } catch (Exception e) {
            e.printStackTrace();
            throw new Exception ("\"Error\":\"Configuration could not be modified\"");
        }
        DMSXmlResponse response2 = new DMSXmlResponse(outputxml2);
        id = response2.getVal("ObjectIndex");	

        DMSXmlList criterionValLST = null;
        String inputXML = criterion.getGetDataDefPropertyXml(sessionBean.getCabinetName(), sessionBean.getUserDbId(), id);
        String outputXML = "";
        try {
        outputXML = sessionBean.execute(inputXML);
        } catch (Exception e) {
            throw new Exception ("\"Error\":\"Configuration could not be modified\"");
        }
        DMSXmlResponse ExistingDocOutMap = new DMSXmlResponse(outputXML);

        criterionValLST = ExistingDocOutMap.createList("Fields", "Field");
        String criterionNameIndexId = "";
        String configXmlIndexId = "";

        String folderId = request.getParameter("folderId");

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

        String dataDefinitionXML = "<DataDefinition>"
        +"<DataDefIndex>" + id + "</DataDefIndex>"
        +"<DataDefName>System_Config</DataDefName>"
        +"<Fields>"
        +"<Field>"
        +"<IndexId>"+ criterionNameIndexId +"</IndexId>"
        +"<IndexValue>" + escapeXml(request.getParameter("name")) + "</IndexValue>"
        +"<IndexType>S</IndexType>"
        +"</Field>"
        +"<Field>"
        +"<IndexId>"+ configXmlIndexId +"</IndexId>"
        +"<IndexValue>" + inputxml + "</IndexValue>"
        +"<IndexType>T</IndexType>"
        +"</Field>"
        +"</Fields>"
        +"</DataDefinition>";


        inputXML = criterion.getChangeFolderPropertyXml(sessionBean.getCabinetName(), sessionBean.getUserDbId(), "", "", folderId, request.getParameter("name"), "1", "N", "", "", "N", null, "N", dataDefinitionXML, sessionBean.getLoggedInUser().getUserName(),	"N", "255");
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

        if (response.getVal("Status").equals("0"))
            result = "{\"Success\":\"Criterion Modified Successfully\"}";
        else
            result = "{\"Error\":\"" + response.getVal("Error") + "\"}";

        return result;
    }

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
