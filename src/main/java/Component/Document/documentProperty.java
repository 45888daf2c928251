/*
 * Fetches one document's properties and returns them as a single JSON object, adding the details
 * of its "Expiry Date" index when there is one. initializeObject sets the request and session
 * bean, generateInputXml stores the property request in inputXml, and generateOutputParameterlist
 * executes it, so they run in that order. The global index fields come from a nested XML value
 * that is parsed separately.
 */
package Component.Document;

import Component.ComponentBase;

import org.json.JSONObject;

import com.newgen.dmsapi.DMSInputXml;
import com.newgen.dmsapi.DMSXmlList;
import com.newgen.dmsapi.DMSXmlResponse;
import com.newgen.eworkstyle.supportbeans.EWSessionBean;

import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class documentProperty extends ComponentBase{
	
	public void generateInputXml() throws Exception {
		String documentIndex = "";
		DMSInputXml dmIpXml = new DMSInputXml();
		documentIndex = request.getParameter("documentIndex");
		// This is the same request docDataProperty builds, but with "N" as the fifth argument.
		inputXml = dmIpXml.getGetDocumentPropertyXml(sessionBean.getCabinetName(), sessionBean.getUserDbId(), null, documentIndex, "N", null);
	}
	
	public String generateOutputParameterlist() throws Exception {
		
		String xmlResponse = sessionBean.execute(inputXml);
		
		DMSXmlResponse dmssXmlResponse = new DMSXmlResponse(xmlResponse);
		
		// A non-"0" status returns {"Status": error text} and skips the index fields entirely.
		if(!dmssXmlResponse.getVal("Status").equalsIgnoreCase("0")){
    		JSONObject obj = new JSONObject();
			obj.put("Status",dmssXmlResponse.getVal("Error"));
	        return obj.toString();
    	}
		else{
			String globalIndexesXml = dmssXmlResponse.getVal("GlobalIndexes");
			DMSXmlResponse dmssXmlResponseFields = new DMSXmlResponse(globalIndexesXml);
			DMSXmlList dmssXmlList = dmssXmlResponseFields.createList("Fields","Field");
			JSONObject obj = new JSONObject();
			obj.put("DocumentIndex", dmssXmlResponse.getVal("DocumentIndex"));
			obj.put("DocumentName", dmssXmlResponse.getVal("DocumentName"));
			obj.put("OwnerIndex", dmssXmlResponse.getVal("OwnerIndex"));
			obj.put("DocumentType", dmssXmlResponse.getVal("DocumentType"));
			obj.put("NoOfPages", dmssXmlResponse.getVal("NoOfPages"));
			obj.put("LoginUserRights", dmssXmlResponse.getVal("LoginUserRights"));
			obj.put("CheckoutBy", dmssXmlResponse.getVal("CheckoutBy"));
			obj.put("CheckoutStatus", dmssXmlResponse.getVal("CheckoutStatus"));
			// The creating application's name is upper-cased; every other value is copied as
			// returned.
			obj.put("CreatedByAppName", dmssXmlResponse.getVal("CreatedByAppName").toUpperCase());
			obj.put("DocumentVersionNo", dmssXmlResponse.getVal("DocumentVersionNo"));
			obj.put("PullPrintFlag", dmssXmlResponse.getVal("PullPrintFlag"));
			// These keys were already put above, and putting them again with the same values
			// leaves one entry per key.
			obj.put("OwnerIndex", dmssXmlResponse.getVal("OwnerIndex"));
			obj.put("DocumentType", dmssXmlResponse.getVal("DocumentType"));
			obj.put("ISIndex", dmssXmlResponse.getVal("ISIndex"));
			obj.put("ParentFolderIndex", dmssXmlResponse.getVal("ParentFolderIndex"));
						
			dmssXmlList.reInitialize();
			
			while(dmssXmlList.hasMoreElements())
	        {
				// The name match ignores case. If several fields match, the last one's values
				// replace the earlier ones; if none match, the object has no Expiry keys.
				if(dmssXmlList.getVal("IndexName").equalsIgnoreCase("Expiry Date")){
					obj.put("ExpiryIndexId",dmssXmlList.getVal("IndexId"));
					obj.put("ExpiryIndexName",dmssXmlList.getVal("IndexName"));
					obj.put("ExpiryIndexType",dmssXmlList.getVal("IndexType"));
					obj.put("ExpiryIndexLength",dmssXmlList.getVal("IndexLength"));
					obj.put("ExpiryIndexValue",dmssXmlList.getVal("ImageValue"));
					obj.put("ExpiryIndexAttribute",dmssXmlList.getVal("IndexAttribute"));
					obj.put("ExpiryIndexFlag",dmssXmlList.getVal("IndexFlag"));	
				}
				// skip() runs for matched and unmatched fields alike, so the walk moves past every
				// field.
				dmssXmlList.skip();
	        }		
			
			return obj.toString();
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
