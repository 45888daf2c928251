/*
 * Fetches a folder's properties and index fields and returns them as a JSON array.
 * generateInputXml stores a folder-property request in inputXml, which generateOutputParameterlist
 * executes. Both must therefore run in that order after initializeObject. A failed request returns
 * a single Status object holding the server's Error text instead of an array.
 */
package Component.Folder;

import Component.ComponentBase;

import org.json.JSONArray;
import org.json.JSONObject;

import com.newgen.dmsapi.DMSInputXml;
import com.newgen.dmsapi.DMSXmlList;
import com.newgen.dmsapi.DMSXmlResponse;
import com.newgen.eworkstyle.supportbeans.EWSessionBean;

import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class folderProperty extends ComponentBase{
	
	public void generateInputXml() throws Exception 
	{		
		DMSInputXml objDMSInputXml = new DMSInputXml();
		inputXml = objDMSInputXml.getGetFolderPropertyXml(sessionBean.getCabinetName(), sessionBean.getUserDbId(), null, request.getParameter("folderIndex"), "Y");
	}

	public String generateOutputParameterlist() throws Exception
	{
		String output = sessionBean.execute(inputXml);
		DMSXmlResponse objDMSXmlResponse = new DMSXmlResponse(output);
		
		if (!objDMSXmlResponse.getVal("Status").equalsIgnoreCase("0")){
			JSONObject jsonObjectFolderProp = new JSONObject();
			jsonObjectFolderProp.put("Status", objDMSXmlResponse.getVal("Error"));
			return jsonObjectFolderProp.toString();
		}			
		DMSXmlList objDMSXmlList = objDMSXmlResponse.createList("Fields","Field");
		JSONArray jsonArray = new JSONArray();
		// The array's fixed head is three objects in this order: DataDefIndex, AccessType, then
		// the name, owner and image-volume object. Field objects follow from index 3 on.
		JSONObject jsonObjectFolderProp = new JSONObject();
		jsonObjectFolderProp.put("DataDefIndex", objDMSXmlResponse.getVal("DataDefIndex"));
		jsonArray.put(jsonObjectFolderProp);	
		jsonObjectFolderProp = new JSONObject();
		jsonObjectFolderProp.put("AccessType", objDMSXmlResponse.getVal("AccessType"));
		jsonArray.put(jsonObjectFolderProp);	
		// DataDefName is added only when a data class is attached, that is when DataDefIndex is
		// not "0". Both branches put the same Owner, FolderName and ImageVolumeIndex keys.
		if(!objDMSXmlResponse.getVal("DataDefIndex").equalsIgnoreCase("0")){
			jsonObjectFolderProp = new JSONObject();
			jsonObjectFolderProp.put("DataDefName", objDMSXmlResponse.getVal("DataDefName"));
			jsonObjectFolderProp.put("Owner", objDMSXmlResponse.getVal("Owner"));
			jsonObjectFolderProp.put("FolderName", objDMSXmlResponse.getVal("FolderName"));
			jsonObjectFolderProp.put("ImageVolumeIndex", objDMSXmlResponse.getVal("ImageVolumeIndex"));
			jsonArray.put(jsonObjectFolderProp);
		}else{
			jsonObjectFolderProp = new JSONObject();
			jsonObjectFolderProp.put("Owner", objDMSXmlResponse.getVal("Owner"));
			jsonObjectFolderProp.put("FolderName", objDMSXmlResponse.getVal("FolderName"));
			jsonObjectFolderProp.put("ImageVolumeIndex", objDMSXmlResponse.getVal("ImageVolumeIndex"));
			jsonArray.put(jsonObjectFolderProp);
		}
		JSONObject jsonObjectFolderFields = null;
		// reInitialize starts the Fields list from its first entry. Each pass turns one Field into
		// an object, exposing pickable as ValueExist, before skip moves on.
		objDMSXmlList.reInitialize();
		while(objDMSXmlList.hasMoreElements()){
			jsonObjectFolderFields = new JSONObject();
			jsonObjectFolderFields.put("IndexId", objDMSXmlList.getVal("IndexId"));
			jsonObjectFolderFields.put("IndexName", objDMSXmlList.getVal("IndexName"));
			jsonObjectFolderFields.put("IndexType", objDMSXmlList.getVal("IndexType"));
			jsonObjectFolderFields.put("IndexLength", objDMSXmlList.getVal("IndexLength"));
			jsonObjectFolderFields.put("IndexValue", objDMSXmlList.getVal("IndexValue"));
			jsonObjectFolderFields.put("IndexAttribute", objDMSXmlList.getVal("IndexAttribute"));
			jsonObjectFolderFields.put("IndexFlag", objDMSXmlList.getVal("IndexFlag"));
			jsonObjectFolderFields.put("ValueExist", objDMSXmlList.getVal("pickable"));	
			jsonArray.put(jsonObjectFolderFields);
			objDMSXmlList.skip();
		}
		return jsonArray.toString();
	}

	/**
	 * Stores the request, session bean and session, and adds each comma-separated
	 * OptionalParameters token to requiredParameters. Null, empty or "null" in any case is
	 * skipped.
	 */
	public void initializeObject(HttpServletRequest request, EWSessionBean sessionBean,HttpSession session) throws Exception
	{
		this.request = request;
		this.sessionBean = sessionBean;
		this.session = session;
		String sOptionalParameters = this.request.getParameter("OptionalParameters");
		if((sOptionalParameters != null)&&(!sOptionalParameters.equalsIgnoreCase("null"))&&(!sOptionalParameters.equals("")))
		{
			StringTokenizer st = new StringTokenizer(sOptionalParameters,",");
			while(st.hasMoreElements())
			requiredParameters.add((String)st.nextElement()); 
		}
	}

}
