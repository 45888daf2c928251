/*
 * Builds a Config_Criterion XML describing a search configuration and saves it as a new folder
 * under System_Criteria, with its System_Config fields set. The root element carries scope and
 * look-in-folder settings. It has four Search children: General, Date, DataClass and
 * OtherSettings. Each child wraps its operations text from the request. initializeObject must run
 * first to set request, sessionBean and session. generateOutputParameterlist then finds the
 * System_Criteria folder and the System_Config data class, reads that class's field ids, and adds
 * the folder. On success it returns a JSON array of two stringified JSON objects.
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

public class AddConfigurationOP extends ComponentBase {


	/**
	 * Prepares nothing; all server requests are built and sent in generateOutputParameterlist.
	 */
	public void generateInputXml() throws Exception {

	}

	public  String generateOutputParameterlist() throws Exception
	{
 
		String strOp="";
		org.w3c.dom.Document doc=DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();

		// A missing LookInFolderId, or the literal "undefined" in any case, leaves the value
		// empty; lookInFolderName follows the same rule.
		String lookInFolderId = ""; 
		if(request.getParameter("LookInFolderId") != null && !request.getParameter("LookInFolderId").equalsIgnoreCase("undefined"))
		{
			lookInFolderId = request.getParameter("LookInFolderId");
		}

		String lookInFolderName = ""; 
		if(request.getParameter("lookInFolderName") != null && !request.getParameter("lookInFolderName").equalsIgnoreCase("undefined"))
		{
			lookInFolderName = request.getParameter("lookInFolderName");
		}
		// The root attributes copy the search settings straight from the request, except the
		// look-in folder id and name, which use the cleaned values above.
		Element config_element=doc.createElement("Config_Criterion");		
		doc.appendChild(config_element);		
		config_element.setAttribute("name",request.getParameter("name"));	
		config_element.setAttribute("type",request.getParameter("type"));
		config_element.setAttribute("scope",request.getParameter("scope"));	
		config_element.setAttribute("lookinfolder",request.getParameter("lookinfolder"));
		config_element.setAttribute("lookinfolderid",lookInFolderId);
		config_element.setAttribute("lookinfoldername",lookInFolderName);
		config_element.setAttribute("includereferences",request.getParameter("includereferences"));
		config_element.setAttribute("includesubfolder",request.getParameter("includesubfolder"));

		
		// Each Search child holds a type, the display flag from the request, and an Operations
		// element whose text is the matching operations parameter.
		Element sGeneral=doc.createElement("Search");		
		sGeneral.setAttribute("type","General");	
		sGeneral.setAttribute("display",request.getParameter("general"));
		config_element.appendChild(sGeneral);
		Element operations= doc.createElement("Operations");	
		sGeneral.appendChild(operations);
		operations.appendChild(doc.createTextNode(request.getParameter("generaloperations")));
		
		Element sDate=doc.createElement("Search");		
		sDate.setAttribute("type","Date");
		sDate.setAttribute("display",request.getParameter("date"));
		config_element.appendChild(sDate);
		operations= doc.createElement("Operations");	
		sDate.appendChild(operations);
		operations.appendChild(doc.createTextNode(request.getParameter("dateoperations")));
		
		Element sDclass =doc.createElement("Search");		
		sDclass.setAttribute("type","DataClass");
		sDclass.setAttribute("display",request.getParameter("dataclass"));
		config_element.appendChild(sDclass);
		operations= doc.createElement("Operations");	
		sDclass.appendChild(operations);
		// Every U+0015 character is stripped from the data-class operations, because that control
		// character is not allowed in XML 1.0 text.
		operations.appendChild(doc.createTextNode(request.getParameter("dataclassoperations").replaceAll("\u0015","")));
		
		

		// OtherSettings is always given display="true"; its Operations text is the othersettings
		// parameter.
		Element sOther =doc.createElement("Search");		
		sOther.setAttribute("type","OtherSettings");
		sOther.setAttribute("display","true");
		config_element.appendChild(sOther);
		Element otherOperations= doc.createElement("Operations");	
		sOther.appendChild(otherOperations);
		String sOtherSettings="";

		sOtherSettings=request.getParameter("othersettings");
		otherOperations.appendChild(doc.createTextNode(request.getParameter("othersettings")));				
		
		// The XML is serialized without a declaration, then flattened to one line by removing \n
		// and \r, so it fits inside the ConfigXML IndexValue.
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
		// The first lookup finds the System_Criteria folder that will parent the new folder. The
		// second finds the System_Config data class, whose field IndexIds are read next. Errors
		// from these lookups keep their server codes.
		String sInputXml = objDmsInputXml.getGetIDFromNameXml(sessionBean.getCabinetName(),sessionBean.getUserDbId(),"F","System_Criteria","0","","","");
		String sSystemFolderIndex="";
		
		sOutput = sessionBean.execute(sInputXml);
		objDmsXmlResponse = new DMSXmlResponse(sOutput);
		sSystemFolderIndex = objDmsXmlResponse.getVal("ObjectIndex");


		sInputXml = objDmsInputXml.getGetIDFromNameXml(sessionBean.getCabinetName(),sessionBean.getUserDbId(),"X","System_Config","","","","");
		String sConfigFolderIndex="";
		sOutput = sessionBean.execute(sInputXml);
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
			// Field names match ignoring case; an unmatched name leaves its IndexId empty in
			// sFieldsXML.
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
		// The category comes from the category request parameter. The name, configtype and
		// category values go through escapeXml, while the criterion XML is inserted as built.
		String sFieldsXML="<DataDefName>System_Config</DataDefName><Fields><Field><IndexId>"+sCriterionName+"</IndexId>"
				+"<IndexValue>"+AddConfiguration.escapeXml(request.getParameter("name"))+"</IndexValue>"
				+"<IndexType>S</IndexType></Field>"+"<Field><IndexId>"+sCriterionType+"</IndexId>"
				+"<IndexValue>"+AddConfiguration.escapeXml(sConfigType)+"</IndexValue>"
				+"<IndexType>S</IndexType></Field>"+"<Field><IndexId>"+sCriterionCategory+"</IndexId>"
				+"<IndexValue>"+AddConfiguration.escapeXml(request.getParameter("category"))+"</IndexValue>"
				+"<IndexType>S</IndexType></Field>"+"<Field><IndexId>"+sConfigXML+"</IndexId>"
				+"<IndexValue>"+configXML+"</IndexValue>"
				+"<IndexType>T</IndexType></Field></Fields>";			
		// Creates the folder under System_Criteria, named by the name parameter, passes configtype
		// and the user index, and attaches sFieldsXML as its field values.
		sInputXml = objDmsInputXml.getAddFolderXml(sessionBean.getCabinetName(),sessionBean.getUserDbId(),sSystemFolderIndex,sFolderName,null,"S","","W",null,null,null,sConfigType,sUserIndex,null,null,null,null,null,null,"50","0","0","N","",sFieldsXML);
		try
		{
		sOutput = sessionBean.execute(sInputXml);
		}
		catch(EWException e)
		{
			// Error -50173 becomes -90003 "Configuration Limit Reached" and -50124 becomes -90006
			// "Configuration already exists", each keeping the original as its cause; other errors
			// are rethrown unchanged.
			if(e.getErrorCode()==-50173)
			{
				throw new EWException("Configuration Limit Reached",-90003,e);
			}
			else
				if(e.getErrorCode()==-50124)
				{
					throw new EWException("Configuration already exists",-90006,e);
				}
				else
				{
					throw e;
				}
		}			
		objDmsXmlResponse = new DMSXmlResponse(sOutput);
		sFolderIndex=objDmsXmlResponse.getVal("FolderIndex");
		String sParentFolderIndex_ = objDmsXmlResponse.getVal("ParentFolderIndex");
		String sFolderName_ = objDmsXmlResponse.getVal("FolderName");
		// ReloadId has the form FolderName#FolderIndex#ParentFolderIndex; for example,
		// "Search1#42#7" for folder 42 under parent 7.
		strOp = sFolderName_+"#"+sFolderIndex+"#"+sParentFolderIndex_;
		objDmsXmlResponse = new DMSXmlResponse(sOutput);
		String sStatus = objDmsXmlResponse.getVal("Status");
		// A non-zero Status is raised as an EWException with the response's Error text and the
		// status parsed as an int for its code.
		if(!sStatus.equals("0"))
		{				
			throw new EWException(objDmsXmlResponse.getVal("Error"),Integer.parseInt(sStatus));
		}
			
		// The result is ["{\"Success\":...}","{\"ReloadId\":...}"], where each entry is a string,
		// not a nested object.
		JSONArray response=new JSONArray();
		response.put(new JSONObject().put("Success","Configuration Added Successfully").toString());
		response.put(new JSONObject().put("ReloadId",strOp).toString());
		return response.toString();

	}


	/**
	 * Stores the request, session bean and session. If OptionalParameters is present and is
	 * neither empty nor "null", each comma-separated token goes into requiredParameters, with
	 * empty tokens skipped.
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
