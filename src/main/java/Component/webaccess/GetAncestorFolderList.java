/*
 * Returns the ancestor chain of a folder as JSON. initializeObject stores the request and session
 * objects. generateInputXml turns the folderIndex parameter into a get-ancestor-list request held
 * in inputXml. generateOutputParameterlist sends it and maps each returned Folder to an object
 * with its name, index and parent index.
 */
package Component.webaccess;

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

public class GetAncestorFolderList extends ComponentBase
{
	public void generateInputXml()throws Exception 
	{
		String sParentFolderIndex=request.getParameter("folderIndex");

		DMSInputXml  dmsInputXml=new DMSInputXml();
		String sCabName=sessionBean.getCabinetName();
		String sUserDbId=sessionBean.getUserDbId();

		inputXml=dmsInputXml.getGetAncestorListXml(sCabName, sUserDbId, sParentFolderIndex, "N");
	}

	public String generateOutputParameterlist()throws Exception 
	{
		JSONObject json = new JSONObject();        

		String ancestorXmlResponse="";
		DMSXmlResponse xmlResponse;
		try
		{
			ancestorXmlResponse=sessionBean.execute(inputXml);
			xmlResponse=new DMSXmlResponse(ancestorXmlResponse);
		}
		catch(Exception e)
		{
			// A failure in sending or parsing is returned as {"Status": message} instead of being
			// thrown.
			json.put("Status", e.getMessage());        
			return json.toString();
		}


		// With no Folders list the result is a message object rather than an array, so callers
		// must handle both shapes.
		DMSXmlList recordList=xmlResponse.createList("Folders", "Folder");

		if(recordList!=null)
		{
			JSONArray  ancestorArray = new JSONArray(); 
			// Entries keep the order of the reply.
			for(recordList.reInitialize(true);recordList.hasMoreElements(true); recordList.skip(true))
			{
				 JSONObject folderJson = new JSONObject();
				 folderJson.put("FolderName",recordList.getVal("FolderName"));
				 folderJson.put("FolderIndex",recordList.getVal("FolderIndex"));
				 folderJson.put("ParentFolderIndex",recordList.getVal("ParentFolderIndex"));
				 ancestorArray.put(folderJson);
			}
			return ancestorArray.toString();

		}
		else
		{
			return "{\"Message\":\"Folder at Root Level\"}";
		}
	}

	/**
	 * Missing, empty or "null" OptionalParameters add nothing; otherwise each comma-separated
	 * token goes to requiredParameters.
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
