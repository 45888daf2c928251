/*
 * Saves a search configuration, built from request parameters, as a new folder on the server and
 * returns a JSON success message. generateOutputParameterlist first builds a Config_Criterion XML
 * document and serializes it to one line. It then looks up the System_Criteria folder and the
 * System_Config data definition by name. From the data definition's fields it reads the index ids
 * for the criterion name, type, category and configuration XML. Finally it adds a folder carrying
 * those four values under System_Criteria. initializeObject must run first to supply the request
 * and session bean, and escapeXml encodes the plain-text field values.
 */
package Component.webaccess;

import Component.ComponentBase;

import org.json.JSONObject;

import com.newgen.dmsapi.DMSInputXml;
import com.newgen.dmsapi.DMSXmlList;
import com.newgen.dmsapi.DMSXmlResponse;
import com.newgen.eworkstyle.supportbeans.EWException;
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

public class AddConfiguration extends ComponentBase  
{
    @Override
    public void generateInputXml() throws Exception 
    {
    }

    @Override
    public String generateOutputParameterlist() throws Exception 
    {
        DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance(); 
        DocumentBuilder docBuilder = docFactory.newDocumentBuilder(); 
        Document doc = docBuilder.newDocument(); 
        // LookInFolderId and lookInFolderName default to "" when missing or when they hold the
        // literal text "undefined".
        String folderId = "";
        if(request.getParameter("LookInFolderId") != null && !request.getParameter("LookInFolderId").equalsIgnoreCase("undefined"))
            folderId = request.getParameter("LookInFolderId");
        String lookInFolderName = "";
        if(request.getParameter("lookInFolderName") != null && !request.getParameter("lookInFolderName").equalsIgnoreCase("undefined"))
            lookInFolderName = request.getParameter("lookInFolderName");
        // The root element carries the criterion name and scope options. Each of the six Search
        // children below holds a type, a display flag and an Operations text node taken from the
        // request.
        Element rootElement = doc.createElement("Config_Criterion"); 
        doc.appendChild(rootElement); 
        rootElement.setAttribute("name", request.getParameter("name"));
        rootElement.setAttribute("type", request.getParameter("type"));
        rootElement.setAttribute("scope", request.getParameter("scope"));
        rootElement.setAttribute("lookinfolder", request.getParameter("searchinlookinfolder"));
        rootElement.setAttribute("includereferences", request.getParameter("includereferences"));
        rootElement.setAttribute("includesubfolder", request.getParameter("includesubfolder"));
        rootElement.setAttribute("lookinfolderid", folderId);
        rootElement.setAttribute("lookinfoldername", lookInFolderName);
		// general section
        Element generalSearchChild1 = doc.createElement("Search");
        generalSearchChild1.setAttribute("type", "General");
        generalSearchChild1.setAttribute("display", request.getParameter("general"));
        rootElement.appendChild(generalSearchChild1);

        Element child1Operations = doc.createElement("Operations");
        generalSearchChild1.appendChild(child1Operations);
        child1Operations.appendChild(doc.createTextNode(request.getParameter("generaloperations")));

        // date section
        Element dateSearchChild2 = doc.createElement("Search");
        dateSearchChild2.setAttribute("type", "Date");
        dateSearchChild2.setAttribute("display", request.getParameter("date"));
        rootElement.appendChild(dateSearchChild2);

        Element child2Operations = doc.createElement("Operations");
        dateSearchChild2.appendChild(child2Operations);
        child2Operations.appendChild(doc.createTextNode(request.getParameter("dateoperations")));

        // data class section
        Element dataClassSearchChild3 = doc.createElement("Search");
        dataClassSearchChild3.setAttribute("type", "DataClass");
        dataClassSearchChild3.setAttribute("display", request.getParameter("dataclass"));
        rootElement.appendChild(dataClassSearchChild3);

        Element child3Operations = doc.createElement("Operations");
        dataClassSearchChild3.appendChild(child3Operations);
        child3Operations.appendChild(doc.createTextNode(request.getParameter("dataclassoperations")));

        // Global Index section
        Element giSearchChild4 = doc.createElement("Search");
        giSearchChild4.setAttribute("type", "GlobalIndex");
        giSearchChild4.setAttribute("display", request.getParameter("globalindex"));
        rootElement.appendChild(giSearchChild4);

        Element child4Operations = doc.createElement("Operations");
        giSearchChild4.appendChild(child4Operations);
        child4Operations.appendChild(doc.createTextNode(request.getParameter("globalindexoperations")));

        // Other Settings section
        Element otherSearchChild5 = doc.createElement("Search");
        otherSearchChild5.setAttribute("type", "OtherSettings");
        // OtherSettings is always marked as displayed, unlike the other sections, whose display
        // flag comes from the request.
        otherSearchChild5.setAttribute("display", "true");
        rootElement.appendChild(otherSearchChild5);

        Element child5Operations = doc.createElement("Operations");
        otherSearchChild5.appendChild(child5Operations);
        System.out.println("aaa"+request.getParameter("othersettings"));
        child5Operations.appendChild(doc.createTextNode(request.getParameter("othersettings")));

        // full text search section
        Element ftsSearchChild6 = doc.createElement("Search");
        ftsSearchChild6.setAttribute("type", "FTS");
        ftsSearchChild6.setAttribute("display", request.getParameter("fts"));
        rootElement.appendChild(ftsSearchChild6);

        Element child6Operations = doc.createElement("Operations");
        ftsSearchChild6.appendChild(child6Operations);
        child6Operations.appendChild(doc.createTextNode(request.getParameter("fulltextsearch")));
        TransformerFactory tf = TransformerFactory.newInstance(); 
        Transformer transformer = tf.newTransformer(); 
        // The declaration is omitted so the serialized document can sit inside the IndexValue of
        // the ConfigXML field.
        transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
        transformer.setOutputProperty(OutputKeys.INDENT, "yes");
        StringWriter sw = new StringWriter(); 
        StreamResult sr = new StreamResult(sw); 
        DOMSource source = new DOMSource(doc); 
        transformer.transform(source, sr); 
        String config = sw.toString();
        // Line breaks from the indented output are stripped so the stored configuration is a
        // single line.
        config = config.replaceAll("\n", "");
        config = config.replaceAll("\r", "");
		String dataname = request.getParameter("name");
		// configtype, not type, names the record kind: it becomes the CriterionType value, is
		// passed into the add-folder request and appears in the success message.
		String datatype = request.getParameter("configtype");
		String userId = sessionBean.getLoggedInUser().getUserIndex() + "";
		DMSInputXml dmsInputXml = new DMSInputXml();
		// The System_Criteria folder looked up here becomes the parent of the new configuration
		// folder; its ObjectIndex is read from the reply below.
		String xmlString = dmsInputXml.getGetIDFromNameXml(
				sessionBean.getCabinetName(), sessionBean.getUserDbId(), "F",
				"System_Criteria", "0", "", "", "");
		String outputResponse = "";
		String folderindex = "";
		DMSXmlResponse drs = null;
		try {
			outputResponse = sessionBean.execute(xmlString);
		} catch (EWException e) {
			// Error -50017 on this lookup is reported as EWException -90002, "System Folders Not
			// Created", with the original as cause; other errors propagate.
			if (e.getErrorCode() == -50017)
				throw new EWException("System Folders Not Created", -90002, e);
			else
				throw e;
		}
		drs = new DMSXmlResponse(outputResponse);
		folderindex = drs.getVal("ObjectIndex");
		// The System_Config data definition is looked up next so that its field list can be read.
		xmlString = dmsInputXml.getGetIDFromNameXml(
				sessionBean.getCabinetName(), sessionBean.getUserDbId(), "X",
				"System_Config", "", "", "", "");
		outputResponse = "";
		String dataDefindex = "";
		try {
			outputResponse = sessionBean.execute(xmlString);
		} catch (EWException e) {
			// Here the lookup error to translate is -50028, mapped to the same -90002 exception.
			if (e.getErrorCode() == -50028)
				throw new EWException("System Folders Not Created", -90002, e);
			else
				throw e;
		}
		drs = new DMSXmlResponse(outputResponse);
		dataDefindex = drs.getVal("ObjectIndex");
		xmlString = dmsInputXml.getGetDataDefPropertyXml(
				sessionBean.getCabinetName(), sessionBean.getUserDbId(),
				dataDefindex);
		outputResponse = "";
		// Unlike the two lookups, a failure of this call propagates with no translation.
		outputResponse = sessionBean.execute(xmlString);
		drs = new DMSXmlResponse(outputResponse);
        DMSXmlList dataDefPropList =  drs.createList("Fields","Field");
        String CriterionNameId = "";
        String ConfigXMLId = "";
        String CriterionTypeId = "";
        String CriterionCategoryId = "";
        // Each field is matched by name, ignoring case, against the four known index names. A name
        // that is not found leaves its id as "", and if the reply has no Fields list, all four ids
        // stay empty.
        if(dataDefPropList!=null)
        {
            dataDefPropList.reInitialize(true);
            while(dataDefPropList.hasMoreElements(true)) 
            {
                if(dataDefPropList.getVal("IndexName").equalsIgnoreCase("CriterionName"))
                    CriterionNameId = dataDefPropList.getVal("IndexId");
                if(dataDefPropList.getVal("IndexName").equalsIgnoreCase("CriterionType"))
                    CriterionTypeId = dataDefPropList.getVal("IndexId");
                if(dataDefPropList.getVal("IndexName").equalsIgnoreCase("CriterionCategory"))
                    CriterionCategoryId = dataDefPropList.getVal("IndexId");
                if(dataDefPropList.getVal("IndexName").equalsIgnoreCase("ConfigXML"))
                    ConfigXMLId = dataDefPropList.getVal("IndexId");
                dataDefPropList.skip(true);
            }
        }
        // The three text values pass through escapeXml, but config is inserted as markup, so the
        // Config_Criterion element nests inside IndexValue. A missing name or category parameter
        // makes escapeXml return null, which concatenation writes as the text "null".
        String fieldsXML = "<DataDefName>System_Config</DataDefName><Fields><Field>" + "<IndexId>"+CriterionNameId+"</IndexId>"+
            "<IndexValue>" + escapeXml(request.getParameter("name")) + "</IndexValue>" +
            "<IndexType>S</IndexType>" + "</Field>" +
            "<Field>" + "<IndexId>"+CriterionTypeId+"</IndexId>"+
            "<IndexValue>" + escapeXml(datatype) + "</IndexValue>" +
            "<IndexType>S</IndexType>" + "</Field>" +
            "<Field>" + "<IndexId>"+CriterionCategoryId+"</IndexId>"+
            "<IndexValue>" + escapeXml(request.getParameter("category")) + "</IndexValue>" +
            "<IndexType>S</IndexType>" + "</Field>" +
            "<Field>" + "<IndexId>"+ConfigXMLId+"</IndexId>"+
            "<IndexValue>" + config + "</IndexValue>" +
            "<IndexType>T</IndexType>" + "</Field>" +
            "</Fields>";
		// folderindex places the new folder under System_Criteria, dataname is its name, and
		// fieldsXML attaches the four System_Config values; the remaining arguments are fixed
		// literals.
		xmlString = dmsInputXml.getAddFolderXml(sessionBean.getCabinetName(),
				sessionBean.getUserDbId(), folderindex, dataname, null, "S", "",
				"W", null, null, null, datatype, userId, null, null, null, null,
				null, null, "50", "0", "0", "N", "", fieldsXML);
		outputResponse = "";
		try {
			outputResponse = sessionBean.execute(xmlString);
		} catch (EWException e) {
			// -50173 becomes -90003 "Configuration Limit Reached" and -50124 becomes -90006
			// "Configuration already exists"; both keep the server exception as cause.
			if (e.getErrorCode() == -50173)
				throw new EWException("Configuration Limit Reached", -90003, e);
			else if (e.getErrorCode() == -50124)
				throw new EWException("Configuration already exists", -90006, e);
			else
				throw e;
		}
		drs = new DMSXmlResponse(outputResponse);
		// Success returns {"Success":"<configtype> Added Successfully"}; any other Status is
		// thrown as an Exception with the server's Error text.
		if (drs.getVal("Status").equals("0"))
        {
            JSONObject answer=new JSONObject();
            answer.put("Success",datatype+" Added Successfully");
            return answer.toString();
        }
        throw new Exception(drs.getVal("Error"));
    }

    /**
     * Encodes the five XML special characters, e.g. a<b & 'c' becomes a&lt;b &amp; &apos;c&apos;.
     * Other characters are copied unchanged, and null is returned as null.
     */
    public static String escapeXml(String value)
    {
        if (value == null)
            return null;
        // The builder starts at the input length and grows when entities lengthen the result.
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++)
        {
            char c = value.charAt(i);
            switch (c)
            {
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

    @Override
    public void initializeObject(HttpServletRequest request,            EWSessionBean sessionBean, HttpSession session)            throws Exception
    {
        this.request = request;
        this.sessionBean = sessionBean;
        this.session = session;
        // The literal text "null" and the empty string both leave requiredParameters untouched;
        // otherwise each comma-separated token is added in order.
        String optParam = this.request.getParameter("OptionalParameters");
        if (optParam != null && !optParam.equalsIgnoreCase("null") && !optParam.equals("")) 
        {
            StringTokenizer stk = new StringTokenizer(optParam, ",");
            while (stk.hasMoreElements()) 
            {
                requiredParameters.add((String) stk.nextElement());
            }
        }
    }
}
