/*
 * Releases the current user's lock on a document and reports the outcome as a JSON object with a
 * single Status entry. initializeObject stores the request and session bean.
 * generateOutputParameterlist then asks getDocProp for the lock holder and sends a lock-processing
 * request only when that holder is the logged-in user. generateInputXml does nothing.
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

public class unlockDocument extends ComponentBase
{
	public void generateInputXml() throws Exception
	{
		
	}

	public String generateOutputParameterlist() throws Exception
	{
		String documentIndex = request.getParameter("documentIndex");
		DMSInputXml dmsInputXml = new DMSInputXml();
		
	String status = "";
	JSONObject jsonObject = new JSONObject();
	// getDocProp returns "" only when LockByUser matches the logged-in user name exactly, and
	// "unlocked" when it is empty. Otherwise it returns the lock holder's value.
	String lockedBy = getDocProp(sessionBean,documentIndex);
	if (lockedBy.equalsIgnoreCase("") ||lockedBy.equalsIgnoreCase("unlocked")) {		
		
		// an empty lock owner means the document is locked by the current user
		if (lockedBy.equalsIgnoreCase("")) {		
		// Lock flag "N" with object type "D" releases the document lock. lockFolder sends the same
		// request with "Y" and "F" to take a folder lock.
		inputXml = dmsInputXml.getProcessLocksXml(sessionBean.getCabinetName(),sessionBean.getUserDbId(),"","","N","D",documentIndex);	
		DMSXmlResponse objDMSXmlResponse = new DMSXmlResponse(sessionBean.execute(inputXml));
		// Any status other than "0" returns the server's Error text as the Status value instead of
		// the success message.
		if (!objDMSXmlResponse.getVal("Status").equals("0")) {
			return jsonObject.put("Status",objDMSXmlResponse.getVal("Error")).toString();
		}
		status = "Document unlocked Successfully";
		return jsonObject.put("Status",status).toString();
		}
		else {
			// A document that nobody holds also gets this message, and control then reaches the
			// final return.
			status = "Document cannot be unlocked";			
		}
	}
	else {
		status = "Document cannot be unlocked";	
		return jsonObject.put("Status",status).toString();
	}
	return jsonObject.put("Status",status).toString(); 
		
	}

	/**
	 * Keeps the request and session objects for the other methods and adds each comma-separated
	 * OptionalParameters token to requiredParameters. Null, empty or "null" in any case adds
	 * nothing, and "a,,b" adds just "a" and "b".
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
	/**
	 * Exceptions from execute are rethrown unchanged. The user-name match is case-sensitive, so a
	 * holder whose name differs only in case is returned as another user.
	 */
	public String getDocProp(EWSessionBean sessionBean,String sDocumentIndex) throws EWException{
			String lockedBy = "";
			String sbLib= sessionBean.getCabinetName();
			String sbUserIndex= sessionBean.getUserDbId();
			String sbFolderIndex = "";
			String sbArchived = "N"; 
			String sXSLName = null;	
			DMSInputXml objDMSInputXml = new DMSInputXml();
			String docProp = objDMSInputXml.getGetDocumentPropertyXml(sbLib,sbUserIndex,sbFolderIndex,sDocumentIndex,sbArchived,sXSLName);
			String docOutput = "";
			try{
				docOutput = sessionBean.execute(docProp);
			}
			catch(Exception e){
				throw e;
			}
			DMSXmlResponse objDMSXmlResponse = new DMSXmlResponse(docOutput);
			if(objDMSXmlResponse.getVal("LockByUser").equals(sessionBean.getLoggedInUser().getUserName())){
				lockedBy = "";
			} else if(objDMSXmlResponse.getVal("LockByUser").equals("")){
				lockedBy = "unlocked";
			}else{
				lockedBy = objDMSXmlResponse.getVal("LockByUser");
			}
			return lockedBy;
		}
	
}
