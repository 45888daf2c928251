/*
 * Turns a packed list of field records from the request into a change-document-property XML
 * request, then reports the server's answer as JSON. initializeObject must run first, since it
 * stores the request and session bean that the other two methods read. generateInputXml leaves its
 * XML in the inherited inputXml field, and generateOutputParameterlist sends that through
 * sessionBean.execute. Each record is split into a name, type and value, "D" values are reordered
 * into year-month-day, and the joined field pieces are wrapped under the data definition name.
 */
package Component.Document;

import Component.ComponentBase;

import org.json.JSONObject;

import com.newgen.dmsapi.DMSInputXml;
import com.newgen.dmsapi.DMSXmlResponse;
import com.newgen.eworkstyle.supportbeans.EWSessionBean;

import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class changeDocumentProperty extends ComponentBase {
	public void generateInputXml() throws Exception {
		DMSInputXml dmIpXml = new DMSInputXml();
		String dataDefName="";
		String dataDefIndex="";
		String documentIndex="";
		String FieldsXml ="";
		String changedocprop ="";
		String fieldRecord="";
		String fieldName="";
		String fieldType="";
		String fieldValue = "";
		String fieldList = request.getParameter("fieldList"); 
		dataDefIndex = request.getParameter("datadefIndex");
		dataDefName = request.getParameter("dataDefName");
		documentIndex = request.getParameter("documentIndex");
		// Records are split on the U+0016 character, and their parts below on U+0015.
		// StringTokenizer drops empty tokens, so an empty fieldList yields no fields and FieldsXml
		// stays "".
		StringTokenizer fieldTokens = new StringTokenizer(fieldList, "\u0016");	    	
	    	
	    while (fieldTokens.hasMoreElements()) {
	    		fieldRecord = fieldTokens.nextToken().trim();	    		
	    		fieldName="";
	    		fieldType="";
	    	StringTokenizer partTokens = new StringTokenizer(fieldRecord, "\u0015");
	    		try{
	    			partTokens.nextToken();
	    			fieldName = partTokens.nextToken().trim();
	    			fieldType = partTokens.nextToken().trim();
	    			fieldValue = partTokens.nextToken().trim();
	    			if(fieldType.equalsIgnoreCase("D")){    	
	    				// A "D" value given as dd/mm/yy is rebuilt as yy-mm-dd, the day in two
	    				// digits, so "5/03/24" becomes "24-03-05". A day that is not a number
	    				// throws NumberFormatException, which leaves the method.
	    				StringTokenizer ddmmyy = new StringTokenizer(fieldValue, "/");  // dd/mm/yy
	    				String dd=String.format("%02d", Integer.parseInt(ddmmyy.nextToken()));
	                    // Month and year are kept as given and are not padded, so "12/3/2024"
	                    // becomes "2024-3-12".
	                    String mm=ddmmyy.nextToken();
	                    String yy=ddmmyy.nextToken();
	                    fieldValue=yy+"-"+mm+"-"+dd;
	    			}
	    		}catch(NoSuchElementException e){
	    			// A record with fewer than four parts, or a date missing a part, sends an
	    			// empty value. A name or type that the record lacks is sent empty.
	    			fieldValue="";
	    		}
	    		// A record that failed to parse still adds a field piece, with whatever name and
	    		// type were read and an empty value.
	    		changedocprop =  dmIpXml.getChangeDocPropFieldXml(fieldName,fieldType,fieldValue);
	    		FieldsXml = FieldsXml + changedocprop;
	    	}
			changedocprop = dmIpXml.getChangeDocPropDataDefXml(dataDefName,FieldsXml);
		// Only the cabinet, user, main group, document index and the data-definition XML are
		// filled in; every other argument is null.
		inputXml = dmIpXml.getChangeDocumentPropertyXml(sessionBean.getCabinetName(), sessionBean.getUserDbId(), 
				String.valueOf(sessionBean.getMainGroupId()), documentIndex, null, null, null, null, 
				null, null, null, null, null, null, null, 
				null, null, null, null, null, 
				null, null, null, null, null, null, null, null, 
				changedocprop, null, null, null);
	}
	public String generateOutputParameterlist() throws Exception {
		String changeDocPropertyOP = sessionBean.execute(inputXml);
		DMSXmlResponse dmssXmlResponse = new DMSXmlResponse(changeDocPropertyOP);
    	
    	// Any status other than "0" returns {"Status": error text}, and "0" returns a fixed
    	// Success message.
    	if(!dmssXmlResponse.getVal("Status").equalsIgnoreCase("0")){
    		JSONObject obj= new JSONObject();
			obj.put("Status",dmssXmlResponse.getVal("Error"));
	        return obj.toString();
    	}
    	else{
    		JSONObject obj= new JSONObject();
			obj.put("Success","Document Property Modified Successfully");
	        return obj.toString();
    	}
	}
	public void initializeObject(HttpServletRequest request, EWSessionBean sessionBean, HttpSession session) throws Exception
    {
		this.request = request;
		this.sessionBean = sessionBean;
		this.session = session;    	
    	String OptionalParameters = this.request.getParameter("OptionalParameters");
		// A missing, empty or literal "null" OptionalParameters leaves requiredParameters
		// unchanged. Otherwise each comma-separated name is added, and empty entries such as the
		// middle one in "a,,b" are dropped.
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
