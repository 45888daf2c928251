package Component.Folder;

import Component.ComponentBase;

import org.json.JSONObject;

import com.newgen.dmsapi.DMSInputXml;
import com.newgen.dmsapi.DMSXmlResponse;
import com.newgen.eworkstyle.supportbeans.EWException;
import com.newgen.eworkstyle.supportbeans.EWSessionBean;

import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Locks the folder named by "folderIndex". The lock request is built and sent in
 * generateOutputParameterlist, which is why generateInputXml is empty.
 */
public class lockFolder extends ComponentBase {
	public void generateInputXml() throws Exception 
	{		
		
	}

	@Override
	public String generateOutputParameterlist() throws Exception {
		DMSInputXml objDMSInputXml = new DMSInputXml();		
		String folderIndex = request.getParameter("folderIndex");
		String lockedBy = getFolProp(sessionBean,folderIndex);
    	JSONObject jsonObject = new JSONObject();
		// A result other than "" and "unlocked" names another lock holder. That name is reported
		// back, and no lock request is sent.
		if(!lockedBy.equalsIgnoreCase("") && !lockedBy.equalsIgnoreCase("unlocked")){
			
			return jsonObject.put("Status", new StringBuffer().append("Folder in use by ").append(lockedBy).toString()).toString();
		}
		else{
			// an empty result means the folder is locked by the current user
			if(lockedBy.equalsIgnoreCase("")){
				// The current user's existing lock is released first, then set again below.
				unlockObject(sessionBean,"N","F",request.getParameter("folderIndex"));
			}
			// Flag "Y" with object type "F" is the same call unlockObject makes with "N". A status
			// other than "0" returns the server's Error text.
			String processLocksXml = objDMSInputXml.getProcessLocksXml(sessionBean.getCabinetName(), sessionBean.getUserDbId(), "", "", "Y", "F",request.getParameter("folderIndex"));
			DMSXmlResponse objDMSXmlResponse = new DMSXmlResponse(sessionBean.execute(processLocksXml));
			if(!objDMSXmlResponse.getVal("Status").equals("0")){
				return jsonObject.put("Status", objDMSXmlResponse.getVal("Error")).toString();
			}
			JSONObject JsonObjectLock = new JSONObject();
			JsonObjectLock.put("Success", "Folder locked Successfully");
			return JsonObjectLock.toString();
		}
	}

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
	 * Returns "" when LockByUser matches the logged-in user name exactly, which is case-sensitive,
	 * "unlocked" when LockByUser is empty, and otherwise returns LockByUser. A failed property
	 * request is thrown to the caller.
	 */
	public String getFolProp(EWSessionBean sessionBean,String folderIndex) throws EWException{
		String lockedBy = "";
		String sbLib= sessionBean.getCabinetName();
		String sbUserIndex= sessionBean.getUserDbId();
		String sbFolderIndex = "";
		String sbArchived = "N"; 
		DMSInputXml objDMSInputXml = new DMSInputXml();
		String folProp = objDMSInputXml.getGetFolderPropertyXml(sbLib,sbUserIndex,sbFolderIndex,folderIndex,sbArchived);
		String fOutput = "";
		try{
			fOutput=sessionBean.execute(folProp);
		}
		catch(Exception e){
			throw e;
		}
		DMSXmlResponse objDMSXmlResponse = new DMSXmlResponse(fOutput);
		if(objDMSXmlResponse.getVal("LockByUser").equals(sessionBean.getLoggedInUser().getUserName())){
			lockedBy = "";
		} else if(objDMSXmlResponse.getVal("LockByUser").equals("")){
			lockedBy = "unlocked";
		}else{
			lockedBy = objDMSXmlResponse.getVal("LockByUser");
		}
		return lockedBy;
	}
	
	/**
	 * Sends one process-locks request with the given flag, object type and id, and ignores the
	 * response.
	 */
	public void unlockObject(EWSessionBean sessionBean, String lockFlag,String objectType,String objectId ) throws Exception
	{
		DMSInputXml objDMSInputXml = new DMSInputXml();
		String processLocksXml = objDMSInputXml.getProcessLocksXml(sessionBean.getCabinetName(), sessionBean.getUserDbId(), "", "", lockFlag, objectType, objectId);
		sessionBean.execute(processLocksXml);
	}
	
}
