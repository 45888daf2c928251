/*
 * Moves a document into another folder and reports the result as JSON. generateInputXml, run after
 * initializeObject, records the destination in the HTTP session and stores the move request in
 * inputXml. generateOutputParameterlist then executes that request and maps code 50015, other
 * failures and success to three JSON shapes.
 */
package Component.Document;

import Component.ComponentBase;

import org.json.JSONObject;

import com.newgen.dmsapi.DMSInputXml;
import com.newgen.dmsapi.DMSXmlResponse;
import com.newgen.eworkstyle.supportbeans.EWException;
import com.newgen.eworkstyle.supportbeans.EWSessionBean;

import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class moveDocument extends ComponentBase{

	@Override
	public void generateInputXml() throws Exception {
		DMSInputXml dmIpXml = new DMSInputXml();
		
		String parentIndex = "";
		String documentIndex = "";
		String followUp = "Y";
		String typeName ="";
		String filingStatus = "N";
    	
   	
		String sourceID=request.getParameter("fromId");
		String destinationFolderId = request.getParameter("toId");
		String sourcePath=request.getParameter("parentId");
		// destinationFolderPath is always overwritten, even with null. destinationFolderId is set
		// only when folderPath is non-empty, so an earlier id stays in the session otherwise.
		session.setAttribute("destinationFolderPath", request.getParameter("folderPath"));
		if(request.getParameter("folderPath") != null && !request.getParameter("folderPath").equals("")){
			session.setAttribute("destinationFolderId", request.getParameter("toId"));
		}
   		
    	
    	parentIndex = request.getParameter("parentIndex");
    	documentIndex = request.getParameter("documentIndex");
    	String removingFlag = ""; 
    	// The document and its current parent are combined into the index list the move request
    	// takes, and toId is the target folder.
    	String documentIndexList = dmIpXml.getMoveDocumentIndexList(documentIndex, parentIndex);
    	inputXml = dmIpXml.getMoveDocumentExt(sessionBean.getCabinetName(), sessionBean.getUserDbId(), documentIndexList, destinationFolderId, removingFlag, typeName, followUp, filingStatus);
			
	}

	@Override
	public String generateOutputParameterlist() throws Exception {
		String xmlResponse = "";
		try{
			xmlResponse = sessionBean.execute(inputXml);
		}
		catch(EWException e){
			// 50015 is answered both when execute throws it and when it comes back as Status.
			// ErrorCode is a number on this path and a string on the Status path, and any other
			// exception propagates.
			if(e.getErrorCode()==50015){
				JSONObject obj=new JSONObject();
				obj.put("ErrorCode",e.getErrorCode());
	    		obj.put("Status","Error:"); 
		        return obj.toString();
			}
			else
				throw e;
			
		}
		DMSXmlResponse dmssXmlResponse = new DMSXmlResponse(xmlResponse);	

		
		if(dmssXmlResponse.getVal("Status").equalsIgnoreCase("50015")){
			JSONObject obj=new JSONObject();
			obj.put("ErrorCode",dmssXmlResponse.getVal("Status"));
    		obj.put("Status","Error:"); 
	        return obj.toString();
			}
		else{
    	// Other failures return the server's error text after an "Error:" prefix.
    	if(!dmssXmlResponse.getVal("Status").equalsIgnoreCase("0")){    			
    	JSONObject obj=new JSONObject();
		obj.put("Status","Error:"+dmssXmlResponse.getVal("Error")); 
        return obj.toString();
    	}else{
    		JSONObject obj=new JSONObject();
    		obj.put("Success","Document filed successfully");
            return obj.toString();		
    	}
    	

		}
	}
	public void initializeObject(HttpServletRequest request, EWSessionBean sessionBean, HttpSession session) throws Exception
    {
		this.request = request;
		this.sessionBean = sessionBean;
		this.session = session;    	
    	String OptionalParameters = this.request.getParameter("OptionalParameters");
		// Comma-separated OptionalParameters names are added to requiredParameters; a null, empty
		// or literal "null" value adds nothing.
		if(OptionalParameters==null || OptionalParameters.equalsIgnoreCase("null") || OptionalParameters.equals(""))
		{
		}
		else
		{
			StringTokenizer stMain = new StringTokenizer(OptionalParameters,",");
			while(stMain.hasMoreElements())
			{
				requiredParameters.add((String) stMain.nextElement());
			}
		}
    }
}
