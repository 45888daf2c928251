/*
 * Fetches one document's properties and returns its data definition as a JSON array.
 * initializeObject stores the request and session bean, generateInputXml puts the request XML in
 * inputXml, and generateOutputParameterlist executes it, so the calls must come in that order. The
 * array holds the definition's index and its access type, then its name and owner when one is
 * assigned, then one object per field of the nested definition.
 */
package Component.Document;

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

public class docDataProperty extends ComponentBase{
	public void generateInputXml() throws Exception {
		String documentIndex = "";
		DMSInputXml dmIpXml = new DMSInputXml();
		documentIndex = request.getParameter("documentIndex");
		// The document comes only from the documentIndex parameter, and the fifth argument is "Y"
		// here where documentProperty passes "N".
		inputXml = dmIpXml.getGetDocumentPropertyXml(sessionBean.getCabinetName(), sessionBean.getUserDbId(), null, documentIndex, "Y", null);
	}
	
	public String generateOutputParameterlist() throws Exception {
		String xmlResponse = sessionBean.execute(inputXml);
		DMSXmlResponse dmssXmlResponse = new DMSXmlResponse(xmlResponse);
		// The DataDefinition value is itself XML, so it is parsed a second time to reach its
		// Fields list.
		String dataDefXml = dmssXmlResponse.getVal("DataDefinition");
		DMSXmlResponse dmssXmlResponseDataDef = new DMSXmlResponse(dataDefXml);
		
		if(!dmssXmlResponse.getVal("Status").equalsIgnoreCase("0")){
    		JSONObject obj= new JSONObject();
			obj.put("Status",dmssXmlResponse.getVal("Error"));
	        return obj.toString();
    	}
		else{
			DMSXmlList dmssXmlListDataProperty = dmssXmlResponseDataDef.createList("Fields","Field");
			JSONArray dataDefArray = new JSONArray();
			JSONObject obj=null;
			obj = new JSONObject();
			obj.put("DataDefIndex", dmssXmlResponse.getVal("DataDefIndex"));
			dataDefArray.put(obj);
			obj = new JSONObject();
			obj.put("AccessType", dmssXmlResponse.getVal("AccessType"));
			dataDefArray.put(obj);
			// A DataDefIndex of "0" leaves out the name-and-owner object. With two fields, the
			// array then has four elements instead of five.
			if(!dmssXmlResponse.getVal("DataDefIndex").equalsIgnoreCase("0")){
				obj = new JSONObject();
				obj.put("DataDefName", dmssXmlResponse.getVal("DataDefName"));
				obj.put("Owner", dmssXmlResponse.getVal("Owner"));
				dataDefArray.put(obj);
			}
			dmssXmlListDataProperty.reInitialize();
			// Each field becomes one object with seven keys read from the current Field element;
			// skip() then moves on to the next one.
			while(dmssXmlListDataProperty.hasMoreElements())
	        {
				obj= new JSONObject();
				obj.put("IndexId",dmssXmlListDataProperty.getVal("IndexId"));
				obj.put("IndexName",dmssXmlListDataProperty.getVal("IndexName"));
				obj.put("IndexType",dmssXmlListDataProperty.getVal("IndexType"));
				obj.put("IndexLength",dmssXmlListDataProperty.getVal("IndexLength"));
				obj.put("IndexValue",dmssXmlListDataProperty.getVal("IndexValue"));
				obj.put("IndexAttribute",dmssXmlListDataProperty.getVal("IndexAttribute"));
				obj.put("IndexFlag",dmssXmlListDataProperty.getVal("IndexFlag"));
				dataDefArray.put(obj);
				dmssXmlListDataProperty.skip();
	        }
			return dataDefArray.toString();
		}
	}
	public void initializeObject(HttpServletRequest request, EWSessionBean sessionBean, HttpSession session) throws Exception
    {
		this.request = request;
		this.sessionBean = sessionBean;
		this.session = session;    	
    	String OptionalParameters = this.request.getParameter("OptionalParameters");
		// Comma-separated OptionalParameters names are added to requiredParameters, with empty
		// entries dropped. A null, empty or literal "null" value adds nothing.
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
