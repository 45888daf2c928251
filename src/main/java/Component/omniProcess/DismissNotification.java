/*
 * Dismisses notifications by deleting their reminders on the server. generateInputXml turns the
 * '#'-separated ReminderIndexes parameter into reminder-index fragments held in reminderIndexXml.
 * generateOutputParameterlist sends them all in one delete request. The calls must therefore run
 * in order: initializeObject, then generateInputXml, then generateOutputParameterlist.
 */
package Component.omniProcess;

import Component.ComponentBase;

import org.json.JSONArray;
import org.json.JSONObject;

import com.newgen.dmsapi.DMSInputXml;
import com.newgen.dmsapi.DMSXmlResponse;
import com.newgen.eworkstyle.supportbeans.EWSessionBean;

import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class DismissNotification extends ComponentBase{

	/**
	 * Starts empty for each instance, and every generateInputXml call appends to it.
	 */
	String reminderIndexXml="";

	public void generateInputXml() throws Exception 
	{
		DMSInputXml objDmsInputXml = new DMSInputXml();
	String sReminderIndexes=request.getParameter("ReminderIndexes");
	if(!sReminderIndexes.equalsIgnoreCase("")){
	// For example, "12#15" appends the fragment for 12 and then for 15; an empty parameter leaves
	// the field empty.
	StringTokenizer sToken=new StringTokenizer(sReminderIndexes,"#");
	while(sToken.hasMoreTokens())
		reminderIndexXml+=objDmsInputXml.getReminderIndex(sToken.nextToken());
	}
	}

	
	public String generateOutputParameterlist() throws Exception 
	{
		DMSInputXml objDmsInputXml =new DMSInputXml();
		DMSXmlResponse objDmsXmlResponse;
		String sInputXML=objDmsInputXml.getDeleteReminderXml(sessionBean.getCabinetName(),sessionBean.getUserDbId(),reminderIndexXml);
		String sOutputXml=sessionBean.execute(sInputXML);
		objDmsXmlResponse = new DMSXmlResponse(sOutputXml);
		
		String sStatus = objDmsXmlResponse.getVal("Status");
		// On failure the result is a single {"Error": ...} object rather than the array returned
		// on success.
		if(!sStatus.equals("0"))
		{				
			return new JSONObject().put("Error", objDmsXmlResponse.getVal("Error")).toString();
		}

		JSONArray json=new JSONArray();
		json.put(new JSONObject().put("Success", "Notification Dismissed Successfully").toString());
		return json.toString();
	}

	
	/**
	 * Stores the request, session bean and session, then adds each comma-separated
	 * OptionalParameters token to requiredParameters unless the value is missing, empty or "null".
	 */
	public void initializeObject(HttpServletRequest request,EWSessionBean sessionBean,HttpSession session) throws Exception 	{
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
