/*
 * Updates a folder's name, owner and data-class field values from request parameters and reports
 * the result as JSON. generateInputXml turns the fieldList parameter into one field fragment per
 * record and wraps the fragments with datadefIndex. It stores the resulting change-folder-property
 * request in inputXml. generateOutputParameterlist must run after it to execute that request.
 */
package Component.Folder;

import Component.ComponentBase;

import org.json.JSONObject;

import com.newgen.dmsapi.DMSInputXml;
import com.newgen.dmsapi.DMSXmlResponse;
import com.newgen.eworkstyle.supportbeans.EWSessionBean;

import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class changeFolderProperty extends ComponentBase{
	public void generateInputXml() throws Exception
	{
		DMSInputXml objDMSInputXml = new DMSInputXml();
		String fieldsXml = "";
		String objAttribute = ""; 
		String objFlag = ""; 
		String objValue = ""; 

		String fieldList = request.getParameter("fieldList");
		// fields are separated by char 22, the parts of a field by char 21
		StringTokenizer objStFields = new StringTokenizer(fieldList,String.valueOf((char)22));
		while(objStFields.hasMoreElements()){
			// In each record the first part is discarded, and the next three are the attribute,
			// flag and value. A record with fewer parts keeps what was read and leaves the rest
			// empty through the NoSuchElementException catch, so it still produces a fragment.
			String fieldRecord = objStFields.nextToken().trim();
			objAttribute = "";
			objFlag = "";
			StringTokenizer objStFieldParts = new StringTokenizer(fieldRecord,String.valueOf((char)21));
			try{ 
				objStFieldParts.nextToken().trim();
				objAttribute = objStFieldParts.nextToken().trim();
				objFlag = objStFieldParts.nextToken().trim();
				objValue = objStFieldParts.nextToken().trim();

				// Dates with flag "D" arrive as day/month/year and are rewritten as
				// year-month-day, the day in two digits, so "5/03/2024" becomes "2024-03-05". A
				// non-numeric day throws NumberFormatException, which this catch does not handle.
				if(objFlag.equalsIgnoreCase("D")){
					StringTokenizer stDate = new StringTokenizer(objValue,"/");
					String Day = stDate.nextToken();
					// Only the day is zero-padded, while month and year pass as given, so
					// "5/3/2024" becomes "2024-3-05".
					Day = String.format("%02d", Integer.parseInt(Day));	
					String Month = stDate.nextToken();
					String Year = stDate.nextToken();	
					objValue =new StringBuffer().append(Year).append("-").append(Month).append("-").append(Day).toString();	
				}
			}catch (NoSuchElementException NSEE) {
				// A "D" value with fewer than three date parts also ends here and is sent as an
				// empty value.
				objValue = "";
			}

			String  folderPropertyField =objDMSInputXml.getChangeDocPropFieldXml(objAttribute, objFlag, objValue);
			// Fragments are appended in the order the records arrive.
			fieldsXml = new StringBuffer().append(fieldsXml).append(folderPropertyField).toString();
		}

		String sFolderDataDefXml = objDMSInputXml.getChangeFolderPropDataDefXml(fieldsXml,request.getParameter("datadefIndex"));        
		inputXml = objDMSInputXml.getChangeFolderPropertyXml(sessionBean.getCabinetName(), sessionBean.getUserDbId(), null, null, request.getParameter("folderIndex"), request.getParameter("folderName"), null, null, null, null, null, null, null, sFolderDataDefXml, request.getParameter("owner"), null, null);
		
	}

	public String generateOutputParameterlist() throws Exception
	{
		String output = sessionBean.execute(inputXml);
		DMSXmlResponse objDMSXmlResponse = new DMSXmlResponse(output);		

		// Status "0" in any case counts as success and yields a Success key. Otherwise the
		// server's Error text is returned under Status, so callers tell the outcomes apart by
		// which key is present.
		if (objDMSXmlResponse.getVal("Status").equalsIgnoreCase("0")){
			JSONObject jsonObject = new JSONObject();

			jsonObject.put("Success", "Folder Property Modified Successfully");
			return jsonObject.toString();
		}else{
			JSONObject jsonObject = new JSONObject();  
			jsonObject.put("Status", objDMSXmlResponse.getVal("Error"));
			return jsonObject.toString();
		}	
	}

	/**
	 * Stores the request objects and adds comma-separated OptionalParameters tokens to
	 * requiredParameters. Null, empty or "null" in any case adds nothing.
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
