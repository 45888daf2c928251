/*
 * Saves a search criterion configuration onto a folder in one call. generateOutputParameterlist
 * builds a Config_Criterion element with six Search children from request parameters, then
 * resolves the System_Config data definition and its field ids. It sends a change-folder-property
 * request carrying the name, type, category and serialized configuration, and maps the reply to a
 * JSON message. escapeXml protects the plain values concatenated into that request.
 * initializeObject must run first, because it stores the request, session bean and session read by
 * the rest.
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

public class ModifyConfiguration extends ComponentBase{

	/**
	 * The request is built and sent inside generateOutputParameterlist, so nothing is done here.
	 */
	public void generateInputXml() throws Exception 
	{

	}


	public String generateOutputParameterlist() throws Exception 
	{
		

		DocumentBuilderFactory documentBuilderFactory=DocumentBuilderFactory.newInstance();
		DocumentBuilder docBuilder=documentBuilderFactory.newDocumentBuilder();

		Document doc = docBuilder.newDocument();
		
		String lookinfolderid = "";
		// A missing parameter, or the literal text "undefined" in any case, becomes an empty
		// string. configType is also passed as a request argument and escaped into a Field below.
		if(request.getParameter("LookInFolderId")!=null && !request.getParameter("LookInFolderId").equalsIgnoreCase("undefined"))
			lookinfolderid = request.getParameter("LookInFolderId");
		String lookinfoldername = "";
		if(request.getParameter("lookInFolderName")!=null && !request.getParameter("lookInFolderName").equalsIgnoreCase("undefined"))
			lookinfoldername = request.getParameter("lookInFolderName");
		String configType = "";
		if(request.getParameter("configtype")!=null && !request.getParameter("configtype").equalsIgnoreCase("undefined"))
			configType = request.getParameter("configtype");

		Element root = doc.createElement("Config_Criterion");
		doc.appendChild(root);
		
		// These attributes are copied from the request as given, without the undefined check
		// above.
		root.setAttribute("name",request.getParameter("name"));
		root.setAttribute("type",request.getParameter("type"));
		root.setAttribute("scope",request.getParameter("scope"));
		root.setAttribute("lookinfolder",request.getParameter("lookinfolder"));
		root.setAttribute("includereferences",request.getParameter("includereferences"));
		root.setAttribute("includesubfolder",request.getParameter("includesubfolder"));
		root.setAttribute("lookinfolderid",lookinfolderid);
		root.setAttribute("lookinfoldername",lookinfoldername);

		// Each Search element gets a type, a display attribute and an Operations child whose text
		// comes from a second parameter. Six are added, in the order General, Date, DataClass,
		// GlobalIndex, OtherSettings, FTS.
		Element Search = doc.createElement("Search");
		Search.setAttribute("type","General");
		Search.setAttribute("display",request.getParameter("general"));
		
		root.appendChild(Search);

		Element generalOperations = doc.createElement("Operations");
		Search.appendChild(generalOperations);
		// The serializer escapes this text node when the document is written out.
		generalOperations.appendChild(doc.createTextNode(request.getParameter("generaloperations")));

		Search = doc.createElement("Search");
		Search.setAttribute("type","Date");
		Search.setAttribute("display",request.getParameter("date"));

		root.appendChild(Search);

		Element dateOperations = doc.createElement("Operations");
		Search.appendChild(dateOperations);
		dateOperations.appendChild(doc.createTextNode(request.getParameter("dateoperations")));

		Search = doc.createElement("Search");
		Search.setAttribute("type","DataClass");
		Search.setAttribute("display",request.getParameter("dataclass"));

		root.appendChild(Search);

		Element dataClassOperations = doc.createElement("Operations");
		Search.appendChild(dataClassOperations);
		dataClassOperations.appendChild(doc.createTextNode(request.getParameter("dataclassoperations")));

		Search = doc.createElement("Search");
		Search.setAttribute("type","GlobalIndex");
		Search.setAttribute("display",request.getParameter("globalindex"));

		root.appendChild(Search);

		Element globalIndexOperations = doc.createElement("Operations");
		Search.appendChild(globalIndexOperations);
		globalIndexOperations.appendChild(doc.createTextNode(request.getParameter("globalindexoperations")));

		Search = doc.createElement("Search");
		Search.setAttribute("type","OtherSettings");
		// OtherSettings is always marked displayed, whatever the request holds.
		Search.setAttribute("display","true");

		root.appendChild(Search);

		Element otherSettingsOperations = doc.createElement("Operations");
		Search.appendChild(otherSettingsOperations);
		otherSettingsOperations.appendChild(doc.createTextNode(request.getParameter("othersettings")));

		Search = doc.createElement("Search");
		Search.setAttribute("type","FTS");
		// The FTS display flag comes from "fts", while its operations come from "fulltextsearch".
		Search.setAttribute("display",request.getParameter("fts"));

		root.appendChild(Search);

		Element ftsOperations = doc.createElement("Operations");
		Search.appendChild(ftsOperations);
		ftsOperations.appendChild(doc.createTextNode(request.getParameter("fulltextsearch")));

		Transformer transformer = TransformerFactory.newInstance().newTransformer();

		// The declaration is omitted so the element can sit inside IndexValue; the line breaks
		// added by indentation are stripped next.
		transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
		transformer.setOutputProperty(OutputKeys.INDENT, "yes");

		StringWriter stringWriter=new StringWriter();
		StreamResult streamResult = new StreamResult(stringWriter);

		DOMSource source = new DOMSource(doc);
		transformer.transform(source, streamResult);

		String configXml=(stringWriter.toString()).replaceAll("\n", "");
		configXml=configXml.replaceAll("\r", "");

		String name = "";

		name = request.getParameter("name");

		String userIndex=sessionBean.getLoggedInUser().getUserIndex()+"";
		
		DMSInputXml  dmsInputXml=new DMSInputXml();
		String sCabName=sessionBean.getCabinetName();
		String sUserDbId=sessionBean.getUserDbId();

		// Looks up System_Criteria under parent "0"; any failure ends the call with "Configuration
		// could not be added".
		String inputXml=dmsInputXml.getGetIDFromNameXml(sCabName, sUserDbId, "F", "System_Criteria", "0", "", "", "");
		String getIndexFromNameResponse="";

		try
		{
			getIndexFromNameResponse=sessionBean.execute(inputXml);
		}
		catch(Exception e)
		{
			throw new Exception("\"Error\":\"Configuration could not be added\"");
		}

		DMSXmlResponse xmlResponse=new DMSXmlResponse(getIndexFromNameResponse);
		String sObjectIndex=xmlResponse.getVal("ObjectIndex");

		// Resolves System_Config. Unlike FolderTreeConfiguration, every error here is replaced by
		// one generic message, with no error-code mapping.
		inputXml=dmsInputXml.getGetIDFromNameXml(sCabName, sUserDbId,"X", "System_Config", "", "", "", "");
		getIndexFromNameResponse="";
		try
		{
			getIndexFromNameResponse=sessionBean.execute(inputXml);
		} 
		catch(Exception e)
		{
			e.printStackTrace();
			throw new Exception("\"Error\":\"Configuration could not be modified\"");
		}

		xmlResponse=new DMSXmlResponse(getIndexFromNameResponse);
		// This ObjectIndex is used both for the property lookup and as the DataDefIndex in the
		// update.
		sObjectIndex=xmlResponse.getVal("ObjectIndex");

		inputXml=dmsInputXml.getGetDataDefPropertyXml(sCabName, sUserDbId, sObjectIndex);

		String dataDefPropertyResponse="";
		try
		{
			dataDefPropertyResponse=sessionBean.execute(inputXml);
		}
		catch(Exception e)
		{
			throw new Exception("\"Error\":\"Configuration could not be modified\"");
		}

		xmlResponse=new DMSXmlResponse(dataDefPropertyResponse);

		// Uses the same scan as FolderTreeConfiguration: IndexName is matched case-insensitively,
		// later duplicates win, and all ids stay empty if the reply has no Fields list.
		DMSXmlList fieldsList=xmlResponse.createList("Fields","Field");

		String criterionNameId = "";
		String criterionConfigXmlId = "";
		String criterionTypeId = "";
		String criterionCategoryId = "";

		String folderIndex = request.getParameter("folderId");

		if(fieldsList!=null)
		{

			fieldsList.reInitialize(true);
			while(fieldsList.hasMoreElements(true))
			{
				if(fieldsList.getVal("IndexName").equalsIgnoreCase("CriterionName"))
				{
					criterionNameId = fieldsList.getVal("IndexId");
				}

				if(fieldsList.getVal("IndexName").equalsIgnoreCase("CriterionType"))
				{
					criterionTypeId = fieldsList.getVal("IndexId");
				}

				if(fieldsList.getVal("IndexName").equalsIgnoreCase("CriterionCategory"))
				{
					criterionCategoryId = fieldsList.getVal("IndexId");
				}
				if(fieldsList.getVal("IndexName").equalsIgnoreCase("ConfigXML"))
				{
					criterionConfigXmlId = fieldsList.getVal("IndexId");
				}

				fieldsList.skip(true);
			}

		}

		String changeFolderPropertyInputXml="";

		// The three plain values pass through escapeXml because they are concatenated into raw
		// XML. For example, a name of "A&B" becomes "A&amp;B", and a missing category becomes the
		// text "null". configXml is already serialized markup, so it goes in unescaped.
		String criterionNameField="<Field><IndexId>"+criterionNameId+"</IndexId><IndexValue>"+escapeXml(request.getParameter("name"))+"</IndexValue><IndexType>S</IndexType></Field>";
		String criterionTypeField="<Field><IndexId>"+criterionTypeId+"</IndexId><IndexValue>"+escapeXml(configType)+"</IndexValue><IndexType>S</IndexType></Field>";
		String criterionCategoryField="<Field><IndexId>"+criterionCategoryId+"</IndexId><IndexValue>"+ escapeXml(request.getParameter("category"))+"</IndexValue><IndexType>S</IndexType></Field>";
		String configXmlField="<Field><IndexId>"+criterionConfigXmlId+"</IndexId><IndexValue>"+configXml+"</IndexValue><IndexType>T</IndexType></Field>";

		String dataDef="<DataDefinition><DataDefIndex>"+sObjectIndex+"</DataDefIndex><DataDefName>System_Config</DataDefName><Fields>"+criterionNameField+criterionTypeField+criterionCategoryField+configXmlField+"</Fields></DataDefinition>";

		// Targets the folderId folder and passes configType and the logged-in user's name among
		// otherwise fixed arguments.
		changeFolderPropertyInputXml=dmsInputXml.getChangeFolderPropertyXml(sCabName, sUserDbId, "","", folderIndex, "", "1", "N", "", "", "N",configType, "N", dataDef, sessionBean.getLoggedInUser().getUserName(), "N", "255");

		changeFolderPropertyInputXml=changeFolderPropertyInputXml.replaceAll("\n", "");
		changeFolderPropertyInputXml=changeFolderPropertyInputXml.replaceAll("\r", "");

		// Assigns the local inputXml declared above, not the inherited field.
		inputXml=changeFolderPropertyInputXml;

		String changeFolderPropertyResponse="";
		try
		{
			changeFolderPropertyResponse=sessionBean.execute(inputXml);
		}
		catch(Exception e)
		{	
			// A failure to send becomes an exception whose message is a JSON object.
			e.printStackTrace();
			throw new Exception("{\"Error\":\"Criterion could not be modified\"}");
		}

		xmlResponse=new DMSXmlResponse(changeFolderPropertyResponse);
		String status=xmlResponse.getVal("Status");

		// Only Status "0" counts as success; any other status returns {"Error": ...} with the
		// reply's Error text.
		if(!status.equals("0"))
		{
			return "{\"Error\":\""+ xmlResponse.getVal("Error")+"\"}";
		}
		
		return "{\"Success\":\"Criterion Modified Successfully\"}";
	}

	/**
	 * Replaces the five XML special characters with entities and keeps every other character;
	 * String.valueOf turns null into "null". For example, <a href='x'> becomes &lt;a
	 * href=&apos;x&apos;&gt;.
	 */
	private static String escapeXml(String value)
	{
		String text = String.valueOf(value);
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++)
		{
			char c = text.charAt(i);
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

	/**
	 * Missing, empty or "null" OptionalParameters add nothing; otherwise each non-empty
	 * comma-separated token is added to requiredParameters.
	 */
	public void initializeObject(HttpServletRequest request,EWSessionBean sessionBean,HttpSession session)throws Exception
	{
		this.request=request;
		this.sessionBean=sessionBean;
		this.session=session;
		String optionalParameters = this.request.getParameter("OptionalParameters");

		if(optionalParameters==null || optionalParameters.equalsIgnoreCase("null") || optionalParameters.equals(""))
		{

		return;
		}

		StringTokenizer stringTokenizer=new StringTokenizer(optionalParameters,",");

		while(stringTokenizer.hasMoreElements())
		{
		requiredParameters.add((String)stringTokenizer.nextElement());
		}

	}
	
}
