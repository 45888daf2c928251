/*
 * Fetches pending reminders for the logged-in user and returns them as a JSON array, one object
 * per reminder. Each object carries document, folder, owner and expiry details. generateInputXml
 * stores the request in pendingRemindersXml and generateOutputParameterlist executes it. Both rely
 * on initializeObject having set the request and session bean first.
 */
package Component.omniProcess;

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

public class GetGeneratedNotification extends ComponentBase{

	String pendingRemindersXml="";

	public void generateInputXml() throws Exception 
	{
		String clientDate=request.getParameter("ClientDate");
		String listType=request.getParameter("ListType");
		// Without a ClientDate parameter, the session bean's current date-time is used.
		if(clientDate==null){
			clientDate=sessionBean.getCurrentDateTime();
		}
		
		DMSInputXml objDmsInputXml = new DMSInputXml();
		String sUserIndex  = ""+sessionBean.getLoggedInUser().getUserIndex();
		// ListType is taken straight from the request, and the logged-in user's index is passed
		// alongside it.
		pendingRemindersXml=objDmsInputXml.getGetPendingRemindersXml(sessionBean.getCabinetName(),sessionBean.getUserDbId(),clientDate,listType,"B",null,"","D",sUserIndex,"250","P",null,null ,"E","Y");

		
	}

	
	public String generateOutputParameterlist() throws Exception 
	{
		DMSXmlList objDmsXmlList;
		DMSInputXml objDmsInputXml =new DMSInputXml();
		DMSXmlResponse objDmsXmlResponse;
	    String sOutputXml=sessionBean.execute(pendingRemindersXml);
		objDmsXmlResponse = new DMSXmlResponse(sOutputXml);
		objDmsXmlList = objDmsXmlResponse.createList("Reminders","Reminder");
	
		JSONArray remindersArray=new JSONArray();
			JSONObject res;
			JSONArray remindersInfoArray;
			int FieldLength=0;
			objDmsXmlList.reInitialize();
			while(objDmsXmlList.hasMoreElements())
			{
				FieldLength=0;
				remindersInfoArray=new JSONArray();
				res=new JSONObject();			
				res.put("DocumentName", objDmsXmlList.getVal("DocumentName"));
				res.put("DocumentIndex", objDmsXmlList.getVal("DocumentIndex"));
				res.put("ReminderIndex", objDmsXmlList.getVal("ReminderIndex"));
				res.put("Comment", objDmsXmlList.getVal("Comment"));
				res.put("ParentFolderIndex", objDmsXmlList.getVal("ParentFolderIndex"));
				res.put("ParentFolderName",objDmsXmlList.getVal("ParentFolderName"));
				res.put("FolderDataDefIndex", objDmsXmlList.getVal("FolderDataDefIndex"));
				res.put("FolderDataDefName", objDmsXmlList.getVal("FolderDataDefName"));
				// The creating application's name is upper-cased.
				res.put("CreatedByAppName", objDmsXmlList.getVal("CreatedByAppName").toUpperCase());
				String isOwner="N";
				// IsOwner is "Y" only when the reminder's Owner equals the logged-in user name,
				// ignoring case.
				if((objDmsXmlList.getVal("Owner")).equalsIgnoreCase(sessionBean.getLoggedInUser().getUserName()))
					isOwner="Y";
				res.put("IsOwner", isOwner);
				res.put("DocumentType", objDmsXmlList.getVal("DocumentType"));
				DMSXmlList globalIndexList = objDmsXmlList.createList("GlobalIndexes","Field");
	
				// ExpiryDate takes the value of the first global index named "Expiry Date" in any
				// case, then the loop stops. Each earlier non-matching field writes "None", which
				// a later match overwrites. For example, fields [Amount, Expiry Date] end with the
				// Expiry Date value, while [Amount] ends with "None".
				while(globalIndexList.hasMoreElements())
				{
					FieldLength++;
					if(globalIndexList.getVal("IndexName").equalsIgnoreCase("Expiry Date")){
					res.put("ExpiryDate", globalIndexList.getVal("IndexValue"));
					break;
					}
					else{
					res.put("ExpiryDate", "None");
					}
					globalIndexList.skip();
				}
				// An empty GlobalIndexes list never enters the loop, so "None" is set here
				// instead.
				if(FieldLength==0){
					res.put("ExpiryDate", "None");
				}
				remindersArray.put(res);
				objDmsXmlList.skip();
			}
		// The entries here are JSON objects placed directly in the array.
		return remindersArray.toString();
	}

	/**
	 * Stores the request, session bean and session. Any non-empty OptionalParameters value other
	 * than "null" is split on commas into requiredParameters.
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
