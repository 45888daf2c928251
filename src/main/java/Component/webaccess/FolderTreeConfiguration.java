/*
 * Replaces a folder's System_Config data-class values with folder tree settings taken from the
 * request. initializeObject must run first, because it stores the request, session bean and
 * session that the other methods read. generateInputXml resolves the System_Config data
 * definition, finds the index ids of four of its fields, serializes a Config_Criterion element
 * from request parameters and leaves a complete change-folder-property request in the inherited
 * inputXml. generateOutputParameterlist sends that stored request and turns the reply's status
 * into a JSON message, so it depends on generateInputXml having run.
 */
package Component.webaccess;

import Component.ComponentBase;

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
import org.w3c.dom.Text;

public class FolderTreeConfiguration extends ComponentBase{

	private DocumentBuilderFactory	documentBuilderFactory;

	public void generateInputXml() throws Exception 
	{
		DMSInputXml  dmsInputXml=new DMSInputXml();
		String sCabName=sessionBean.getCabinetName();

		String sUserDbId=sessionBean.getUserDbId();

		// Looks up the System_Config data definition by name; its ObjectIndex drives the property
		// lookup below and becomes the DataDefIndex of the update.
		String apiInputXml=dmsInputXml.getGetIDFromNameXml(sCabName, sUserDbId,"X", "System_Config", "", "", "", "");
		String getIndexFromNameResponse="";
		try
		{
			getIndexFromNameResponse=sessionBean.execute(apiInputXml);
		}
		
		catch(EWException ew)
		{
			// Only two error codes are translated: -50028 is rethrown as -90004 and -50061 as
			// -50002, each keeping the original as cause. Any other EWException passes through
			// unchanged.
			if(ew.getErrorCode()==-50028)
			{
						throw new EWException("Default configuration not created",-90004,ew);
			}
			else if(ew.getErrorCode()==-50061)
			{
				throw new EWException("Insufficient Rights for Operation",-50002,ew);
			}
			else
				throw ew;
		}
		
							DMSXmlResponse xmlResponse=new DMSXmlResponse(getIndexFromNameResponse);


		String sObjectIndex=xmlResponse.getVal("ObjectIndex");

		apiInputXml=dmsInputXml.getGetDataDefPropertyXml(sCabName, sUserDbId, sObjectIndex);

		String dataDefPropertyResponse="";
		try
		{
			dataDefPropertyResponse=sessionBean.execute(apiInputXml);
		}
		
		catch(Exception e)
		{
			// The cause is dropped, so the caller sees only this fixed message.
			throw new Exception("\"Error\":\"Configuration could not be modified\"");
		}

							xmlResponse=new DMSXmlResponse(dataDefPropertyResponse);


		DMSXmlList fieldsList=xmlResponse.createList("Fields","Field");

		String criterionNameId = "";
		String criterionConfigXmlId = "";
		String criterionTypeId = "";
		String criterionCategoryId = "";

		String folderIndex = request.getParameter("folderId");

		// When the reply has no Fields list, all four ids stay empty strings and are still written
		// into the Field elements below.
		if(fieldsList!=null)
		{

			// Each IndexName is compared case-insensitively against four names; if a name appears
			// twice, the later IndexId wins.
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

		DocumentBuilderFactory documentBuilderFactory=DocumentBuilderFactory.newInstance();
		DocumentBuilder docBuilder=documentBuilderFactory.newDocumentBuilder();

		Document doc = docBuilder.newDocument();

		Element root = doc.createElement("Config_Criterion");
		doc.appendChild(root);

		root.setAttribute("name",request.getParameter("name"));
		
		root.setAttribute("ResultBatchSize", request.getParameter("ResultBatchSize"));
		root.setAttribute("SortOrder", request.getParameter("SortOrder"));
		root.setAttribute("OrderBy", request.getParameter("OrderBy"));
		root.setAttribute("DisplayFields", request.getParameter("DisplayFields"));
	
		Transformer transformer = TransformerFactory.newInstance().newTransformer();

		// The declaration is left out because the element is embedded inside an IndexValue tag;
		// the line breaks that indentation adds are stripped below.
		transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
		transformer.setOutputProperty(OutputKeys.INDENT, "yes");

		StringWriter stringWriter=new StringWriter();
		StreamResult streamResult = new StreamResult(stringWriter);

		DOMSource source = new DOMSource(doc);
		transformer.transform(source, streamResult);

		String configXml=(stringWriter.toString()).replaceAll("\n", "");
		configXml=configXml.replaceAll("\r", "");

		String changeFolderPropertyInputXml="";

		// Name, type and category are fixed text typed S, while the configuration itself is typed
		// T.
		String criterionNameField="<Field><IndexId>"+criterionNameId+"</IndexId><IndexValue>Folder Tree</IndexValue><IndexType>S</IndexType></Field>";
		String criterionTypeField="<Field><IndexId>"+criterionTypeId+"</IndexId><IndexValue>DesktopSettings</IndexValue><IndexType>S</IndexType></Field>";
		String criterionCategoryField="<Field><IndexId>"+criterionCategoryId+"</IndexId><IndexValue>Repository</IndexValue><IndexType>S</IndexType></Field>";
		// configXml goes in as markup, so Config_Criterion becomes a child element of IndexValue
		// rather than escaped text.
		String configXmlField="<Field><IndexId>"+criterionConfigXmlId+"</IndexId><IndexValue>"+configXml+"</IndexValue><IndexType>T</IndexType></Field>";

		String dataDef="<DataDefinition><DataDefIndex>"+sObjectIndex+"</DataDefIndex><DataDefName>System_Config</DataDefName><Fields>"+criterionNameField+criterionTypeField+criterionCategoryField+configXmlField+"</Fields></DataDefinition>";

		// Stamps the update with the session's current date and time and targets the folderId
		// folder; the other optional arguments stay empty.
		changeFolderPropertyInputXml=dmsInputXml.getChangeFolderPropertyXml(sCabName, sUserDbId, sessionBean.getCurrentDateTime(), "", folderIndex, "", "", "", "", "", "", "", "", dataDef, "", "", "");

		changeFolderPropertyInputXml=changeFolderPropertyInputXml.replaceAll("\n", "");
		changeFolderPropertyInputXml=changeFolderPropertyInputXml.replaceAll("\r", "");

		inputXml=changeFolderPropertyInputXml;
	}


	/**
	 * A failure to send becomes an exception whose message is a JSON object. Only Status "0"
	 * yields the success message; any other status returns {"Error": ...} with the reply's Error
	 * text.
	 */
	public String generateOutputParameterlist() throws Exception 
	{
		

		String changeFolderPropertyResponse="";
		try
		{
			changeFolderPropertyResponse=sessionBean.execute(inputXml);
		}
		catch(Exception e)
		{	
			e.printStackTrace();
			throw new Exception("{\"Error\":\"Criterion could not be modified\"}");
		}

		DMSXmlResponse xmlResponse=new DMSXmlResponse(changeFolderPropertyResponse);
		String status=xmlResponse.getVal("Status");

		if(!status.equals("0"))
		{
			return "{\"Error\":\""+ xmlResponse.getVal("Error")+"\"}";
		}
		
		return "{\"Success\":\"Folder Tree Settings Modified Successfully\"}";
	}

	/**
	 * When OptionalParameters is present and is neither empty nor the text null, each
	 * comma-separated token is added to requiredParameters. StringTokenizer skips empty tokens, so
	 * "a,,b" adds "a" and "b".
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

	/**
	 * Returns the text of the first descendant element named tag, or an empty string when that
	 * element has no child. A missing element raises an exception whose message joins the tag to
	 * "Tag missing.", for example "NameTag missing.". An element child instead of text fails the
	 * cast to Text.
	 */
	public String getTagData(Element element,String tag)throws Exception
	{
		if(element.getElementsByTagName(tag).item(0)!=null)
		{
			Element subElement = (Element)element.getElementsByTagName(tag).item(0);
			String tagData="";
			if(subElement.getFirstChild()!=null)
			{
				tagData=((Text)subElement.getFirstChild()).getData();
			}
			return tagData;
		}
		else
			throw new Exception(tag+"Tag missing.");
	}
	
}
