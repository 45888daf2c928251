/*
 * Builds a Config_Criterion XML from request parameters and stores it by creating a folder under
 * System_Criteria. The folder's System_Config fields hold the name, the configtype, a fixed
 * "Tools" category and the serialized XML. initializeObject must run first, because it sets the
 * request, sessionBean and session fields that generateOutputParameterlist reads.
 * generateOutputParameterlist then makes four server calls in order: find the System_Criteria
 * folder, find the System_Config data class, read that class's fields, and add the folder.
 */
package Component.omniProcess;

import Component.ComponentBase;
import Component.webaccess.AddConfiguration;

import org.json.JSONArray;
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
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class AddConfigurationImport extends ComponentBase {


	/**
	 * Prepares nothing; generateOutputParameterlist builds and sends every request itself.
	 */
	public void generateInputXml() throws Exception {

	}

	public  String generateOutputParameterlist() throws Exception
	{
 
		String strOp="";
		// The document has one Config_Criterion root with two Config children, DocumentName and
		// DataClass, each holding a display flag and an Info value from the request.
		org.w3c.dom.Document doc=DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		String destinationFoldInfo=request.getParameter("destinationFoldInfo"); 
		Element config_element=doc.createElement("Config_Criterion");		
		doc.appendChild(config_element);		
		config_element.setAttribute("name",request.getParameter("name"));		
		config_element.setAttribute("type",request.getParameter("type"));
		config_element.setAttribute("scope",request.getParameter("scope"));
		config_element.setAttribute("destinationFoldInfo",destinationFoldInfo);	
		
		Element d_name=doc.createElement("Config");		
		d_name.setAttribute("type","DocumentName");	
		d_name.setAttribute("display",request.getParameter("cdocumentName"));
		d_name.setAttribute("Info",request.getParameter("documentNameval"));
		config_element.appendChild(d_name);

		Element d_class=doc.createElement("Config");		
		d_class.setAttribute("type","DataClass");
		d_class.setAttribute("display",request.getParameter("dataclass"));
		d_class.setAttribute("Info",request.getParameter("dataclassoperations"));
		config_element.appendChild(d_class);
		
		
		// The transformer indents its output, which adds line breaks; the next steps remove them
		// so the criterion fits on one line inside the ConfigXML field value.
		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
		transformer.setOutputProperty(OutputKeys.INDENT, "yes");
		StringWriter xmlBuilder = new StringWriter();
		StreamResult result = new StreamResult(xmlBuilder);		
		transformer.transform(new DOMSource(doc),result);
		String configXML = xmlBuilder.toString();
		configXML = configXML.replaceAll("\n","").replaceAll("\r","");

		
	
		String sFolderName=request.getParameter("name");
		String sConfigType=request.getParameter("configtype");
		String sUserIndex=""+sessionBean.getLoggedInUser().getUserIndex(); 		
		String sOutput ;
		String sFolderIndex="";
		DMSInputXml objDmsInputXml = new DMSInputXml();
		DMSXmlResponse objDmsXmlResponse;
		DMSXmlList objDmsXmlList;
		// The first lookup gives the ObjectIndex of the System_Criteria folder, which becomes the
		// parent of the new folder.
		String sInputXml = objDmsInputXml.getGetIDFromNameXml(sessionBean.getCabinetName(),sessionBean.getUserDbId(),"F","System_Criteria","0","","","");
		String sSystemFolderIndex="";
		
		try
		{
			sOutput = sessionBean.execute(sInputXml);
		}
		catch(EWException e)
		{
			// Error -50017 is rethrown as -90002 "System Folders Not Created" with the original as
			// its cause; any other error passes through unchanged.
			if(e.getErrorCode()==-50017)
			{
				throw new EWException("System Folders Not Created",-90002,e);
			}
			else
			{
				throw e;
			}
		}
		objDmsXmlResponse = new DMSXmlResponse(sOutput);
		sSystemFolderIndex = objDmsXmlResponse.getVal("ObjectIndex");


		// With type "X", the second lookup gives the ObjectIndex of the System_Config data class;
		// its field definitions are read next to learn each field's IndexId.
		sInputXml = objDmsInputXml.getGetIDFromNameXml(sessionBean.getCabinetName(),sessionBean.getUserDbId(),"X","System_Config","","","","");
		String sConfigFolderIndex="";
		try
		{
			sOutput = sessionBean.execute(sInputXml);
		}
		catch(EWException e)
		{
			// Error -50028 from this lookup maps to the same -90002 error.
			if(e.getErrorCode()==-50028)
			{
				throw new EWException("System Folders Not Created",-90002,e);
			}
			else
			{
				throw e;
			}
		}
		objDmsXmlResponse = new DMSXmlResponse(sOutput);
		sConfigFolderIndex = objDmsXmlResponse.getVal("ObjectIndex");
		sInputXml=objDmsInputXml.getGetDataDefPropertyXml(sessionBean.getCabinetName(),sessionBean.getUserDbId(),sConfigFolderIndex);
		sOutput = sessionBean.execute(sInputXml);
		objDmsXmlResponse= new DMSXmlResponse(sOutput);
		objDmsXmlList = objDmsXmlResponse.createList("Fields","Field");
		
		String sCriterionName ="";
		String sConfigXML ="";
		String sCriterionType ="";
		String sCriterionCategory = "";
		
		// Look up the index ids of the System_Config data class fields
		if(objDmsXmlList!=null)
		{
			// Field names match ignoring case; a name that never appears leaves its IndexId empty
			// in sFieldsXML.
			for(objDmsXmlList.reInitialize(true);objDmsXmlList.hasMoreElements(true);objDmsXmlList.skip(true))
			{
				if(objDmsXmlList.getVal("IndexName").equalsIgnoreCase("CriterionName"))
				{
					sCriterionName=objDmsXmlList.getVal("IndexId");
				}
				if(objDmsXmlList.getVal("IndexName").equalsIgnoreCase("CriterionType"))
				{
					sCriterionType = objDmsXmlList.getVal("IndexId");
				}
				if(objDmsXmlList.getVal("IndexName").equalsIgnoreCase("CriterionCategory"))
				{
					sCriterionCategory = objDmsXmlList.getVal("IndexId");
				}
				if(objDmsXmlList.getVal("IndexName").equalsIgnoreCase("ConfigXML"))
				{
					sConfigXML = objDmsXmlList.getVal("IndexId");
				}				
			}
		}		
		// The name and configtype values go through escapeXml, the category is fixed to "Tools",
		// and the one-line criterion XML is inserted as built.
		String sFieldsXML="<DataDefName>System_Config</DataDefName><Fields><Field><IndexId>"+sCriterionName+"</IndexId>"
				+"<IndexValue>"+AddConfiguration.escapeXml(request.getParameter("name"))+"</IndexValue>"
				+"<IndexType>S</IndexType></Field>"+"<Field><IndexId>"+sCriterionType+"</IndexId>"
				+"<IndexValue>"+AddConfiguration.escapeXml(sConfigType)+"</IndexValue>"
				+"<IndexType>S</IndexType></Field>"+"<Field><IndexId>"+sCriterionCategory+"</IndexId>"
				+"<IndexValue>Tools</IndexValue>"
				+"<IndexType>S</IndexType></Field>"+"<Field><IndexId>"+sConfigXML+"</IndexId>"
				+"<IndexValue>"+configXML+"</IndexValue>"
				+"<IndexType>T</IndexType></Field></Fields>";			
		sInputXml = objDmsInputXml.getAddFolderXml(sessionBean.getCabinetName(),sessionBean.getUserDbId(),sSystemFolderIndex,sFolderName,null,"S","","W",null,null,null,sConfigType,sUserIndex,null,null,null,null,null,null,"50","0","0","N","",sFieldsXML);
		try
		{
			sOutput = sessionBean.execute(sInputXml);				
			objDmsXmlResponse = new DMSXmlResponse(sOutput);
			sFolderIndex=objDmsXmlResponse.getVal("FolderIndex");
			String sParentFolderIndex_ = objDmsXmlResponse.getVal("ParentFolderIndex");
			String sFolderName_ = objDmsXmlResponse.getVal("FolderName");
			// ReloadId has the form FolderName#FolderIndex#ParentFolderIndex; for example, folder
			// Cfg1 with index 42 under parent 7 gives "Cfg1#42#7".
			strOp = sFolderName_+"#"+sFolderIndex+"#"+sParentFolderIndex_;
			
		}
		catch(EWException e)
		{
			// Error -50173 is rethrown as -90003 "Configuration Limit Reached"; other errors pass
			// through.
			if(e.getErrorCode()==-50173)
			{
				throw new EWException("Configuration Limit Reached",-90003,e);
			}
			else
			{
				throw e;
			}
		}

		objDmsXmlResponse = new DMSXmlResponse(sOutput);
		String sStatus = objDmsXmlResponse.getVal("Status");
		// A non-zero Status becomes an EWException with the response's Error text and the parsed
		// status as its code.
		if(!sStatus.equals("0"))
		{				
			throw new EWException(objDmsXmlResponse.getVal("Error"),Integer.parseInt(sStatus));
		}
		JSONArray response=new JSONArray();
		// Each array entry is an already stringified JSON object:
		// ["{\"Success\":...}","{\"ReloadId\":\"Cfg1#42#7\"}"].
		response.put(new JSONObject().put("Success","Configuration Added Successfully").toString());
		response.put(new JSONObject().put("ReloadId",strOp).toString());
		return response.toString();

	}


	/**
	 * Stores the request, session bean and session. If OptionalParameters is present and is
	 * neither empty nor "null" in any case, each comma-separated token is added to
	 * requiredParameters. StringTokenizer skips empty tokens, so "a,,b" adds only a and b.
	 */
	public void initializeObject(HttpServletRequest request,EWSessionBean sessionBean,HttpSession session) throws Exception
	{
		this.request = request;		
		this.sessionBean = sessionBean;
		this.session=session;
		String optionalParamStr = this.request.getParameter("OptionalParameters");

		if(!(optionalParamStr!=null && !optionalParamStr.equalsIgnoreCase("null") && !optionalParamStr.equals("")))
			return;

		StringTokenizer sToken=new StringTokenizer(optionalParamStr,",");
		while(sToken.hasMoreElements())
			requiredParameters.add((String)sToken.nextElement());

	}

}
