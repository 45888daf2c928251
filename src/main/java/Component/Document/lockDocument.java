/*
 * Locks a document for the logged-in user unless another user already holds it, and reports the
 * outcome as JSON. generateInputXml does nothing, and generateOutputParameterlist does all the
 * work after initializeObject has stored the request and session bean. It reads the current lock
 * holder through getDocProp and refuses when someone else holds the lock. Otherwise it releases
 * the user's own lock through unlockObject and then asks for the lock with a process-locks
 * request.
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

public class lockDocument extends ComponentBase {
	public void generateInputXml() throws Exception {};

	public String generateOutputParameterlist() throws Exception {
	   	DMSInputXml dmIpXml = new DMSInputXml();  
	   	String prodOpXml = "";
	   	// "" means the lock holder equals the logged-in user name, "unlocked" that nobody holds it.
	   	// Any other value is returned as the holder's name.
	   	String lockHolder = getDocProp(sessionBean, request.getParameter("documentIndex"));
	   	// When another user holds the lock, a Status message naming that holder is returned and no
	   	// lock request is sent.
	   	if (!(lockHolder.equalsIgnoreCase("") || lockHolder.equalsIgnoreCase("unlocked")))
		{							
	   		JSONObject obj = new JSONObject();
	   		obj.put("Status", "Document in use by " + lockHolder);
	        return obj.toString();
		}
	   	else
	   	{
	   		// The user's own lock is released with action "N" before the "Y" request below, while
	   		// an unlocked document goes straight to that request.
	   		if(lockHolder.equalsIgnoreCase("")){
	   			unlockObject(sessionBean, "N", "D", request.getParameter("documentIndex"));
	   			
		   		}
	   		String processLocks = dmIpXml.getProcessLocksXml(sessionBean.getCabinetName(), sessionBean.getUserDbId(), "", "", "Y", "D", request.getParameter("documentIndex"));
	   		
	   		prodOpXml = sessionBean.execute(processLocks);
	   		DMSXmlResponse dmssXmlResponse = new DMSXmlResponse(prodOpXml);
	   		JSONObject obj = new JSONObject();
	   		// Any status other than exactly "0" returns the server's error text under Status.
	   		if(!dmssXmlResponse.getVal("Status").equals("0")){
	   			obj.put("Status", dmssXmlResponse.getVal("Error"));
	   	        return obj.toString();
	   		}
	   		obj.put("Success", "Document locked Successfully");
	        return obj.toString();
	   	}  
	}	
	
	public void initializeObject(HttpServletRequest request, EWSessionBean sessionBean, HttpSession session) throws Exception
    {
		this.request = request;
		this.sessionBean = sessionBean;
		this.session = session;    	
    	String optionalParameters = this.request.getParameter("OptionalParameters");
		// Comma-separated OptionalParameters names are added to requiredParameters; a null, empty
		// or literal "null" value adds nothing.
		if(optionalParameters==null || optionalParameters.equalsIgnoreCase("null") || optionalParameters.equals(""))
		{
		}
		else
		{
			StringTokenizer stMain = new StringTokenizer(optionalParameters,",");
			while(stMain.hasMoreElements())
			{
				requiredParameters.add((String) stMain.nextElement());
			}
		}
    }
	
	/**
	 * Returns "" for the current user's lock, "unlocked" when nobody holds it, otherwise the
	 * LockByUser value. A failed property request is thrown to the caller.
	 */
	public String getDocProp(EWSessionBean sessionBean, String DocIndex) throws EWException{
	   	DMSInputXml dmIpXml = new DMSInputXml();  
	   	String prodOpXml = "";
	   	DMSXmlResponse dmssXmlResponse = null;
	   	String lockByUser="";
	   	// This is the same property request documentProperty sends, but with "" rather than null
	   	// as the third argument.
	   	String process = dmIpXml.getGetDocumentPropertyXml(sessionBean.getCabinetName(), sessionBean.getUserDbId(), "", DocIndex, "N", null);
	   	prodOpXml = "";
	   	
	   	try
	   	{
	   		prodOpXml = sessionBean.execute(process);
	   	}
	   	catch(Exception e)
   		{
   			throw e;
   		}
	   	
   		dmssXmlResponse = new DMSXmlResponse(prodOpXml);
   		// The match against the logged-in user name is exact, including case.
   		if(dmssXmlResponse.getVal("LockByUser").equals(sessionBean.getLoggedInUser().getUserName()))
   			lockByUser = "";
   		else if(dmssXmlResponse.getVal("LockByUser").equals(""))
   			lockByUser = "unlocked";
   		else
   			lockByUser = dmssXmlResponse.getVal("LockByUser");
   		return lockByUser;
	}
	
	public void unlockObject(EWSessionBean sessionBean,String actionDone, String ObjectType,String ObjectIndex)throws Exception
	{
		DMSInputXml dmIpXml = new DMSInputXml();
		String process = dmIpXml.getProcessLocksXml(sessionBean.getCabinetName(), sessionBean.getUserDbId(),"","",actionDone,ObjectType,ObjectIndex);
		String prodOpXml="";
		// The reply is not parsed, so a refused unlock reaches the caller only if execute throws.
		prodOpXml = sessionBean.execute(process);
	}
}
