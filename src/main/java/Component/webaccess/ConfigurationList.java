/*
 * Lists the configuration folders under System_Criteria whose CriterionCategory matches the type
 * request parameter. generateInputXml resolves that folder's index and builds a folder-list
 * request for its contents, and generateOutputParameterlist sends it, so initializeObject and then
 * generateInputXml must run first. Each listed folder's Fields value is parsed again to read
 * CriterionType and CriterionCategory, and folders typed Criteria or importTool are left out.
 */
package Component.webaccess;

import Component.ComponentBase;

import org.json.JSONArray;
import org.json.JSONObject;

import com.newgen.dmsapi.DMSInputXml;
import com.newgen.dmsapi.DMSXmlList;
import com.newgen.dmsapi.DMSXmlResponse;
import com.newgen.eworkstyle.supportbeans.EWException;
import com.newgen.eworkstyle.supportbeans.EWSessionBean;

import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class ConfigurationList extends ComponentBase {

	public void generateInputXml() throws Exception {

		String temp_output = "";
		DMSInputXml dmsInput = new DMSInputXml();
		String folderIndex = "";

		inputXml = dmsInput.getGetIDFromNameXml(this.sessionBean.getCabinetName(), this.sessionBean.getUserDbId(), "F", "System_Criteria", "0");

		try {
			temp_output = this.sessionBean.execute(inputXml);
		} catch (EWException e) {
			// -50017 and -50146 become plain Exceptions with readable messages; every other
			// EWException is rethrown as is.
			if (e.getErrorCode() == -50017) {
				throw new Exception("Default Folders Not Created");
			} else if (e.getErrorCode() == -50146) {
				throw new Exception("Invalid session");
			} else {
				throw e;
			}
		} finally {
			DMSXmlResponse folderIdResponse = new DMSXmlResponse(temp_output);
			folderIndex = folderIdResponse.getVal("ObjectIndex");
		}
		inputXml = dmsInput.getGetFolderListExtXml(this.sessionBean.getCabinetName(), this.sessionBean.getUserDbId(), this.sessionBean.getCurrentDateTime(),
				folderIndex, "", "", "100", "2", "Y", "N", "A", null, "W");

	}

	public String generateOutputParameterlist() throws Exception {
		
		String response = "";
		String type	 = "";		
		String criterionType = "";
		String criterionCategory = "";
		
		type = this.request.getParameter("type");
		DMSXmlResponse resp;
		JSONObject errorObject = new JSONObject();
		// Any failure while executing or parsing is returned as {"Status": message} instead of
		// being thrown.
		try {
			response = this.sessionBean.execute(inputXml);
			resp = new DMSXmlResponse(response);
		} catch (Exception e) {
			errorObject.put("Status", e.getMessage());
			return errorObject.toString();
		}
		DMSXmlList configList = resp.createList("Folders", "Folder");
		if (configList != null)			// checks if configList is initialized
		{
			JSONArray resultArray = new JSONArray();
			configList.reInitialize(true); // moves to first index

			while (configList.hasMoreElements(true)) {
				JSONObject jsonObj = new JSONObject();
				// Reset for each folder so values from the previous folder do not carry over when
				// a field is absent.
				criterionType = "";
				criterionCategory = "";
				// The Fields value is wrapped in a Fields root so DMSXmlResponse can list its
				// Field entries.
				StringBuilder strBuilder = new StringBuilder();
				strBuilder.append("<Fields>");
				strBuilder.append(configList.getVal("Fields"));
				strBuilder.append("</Fields>");
				
				DMSXmlResponse dmsFieldList = new DMSXmlResponse(strBuilder.toString());
				DMSXmlList fieldList = dmsFieldList.createList("Fields", "Field");
				
				fieldList.reInitialize(true);
				while (fieldList.hasMoreElements(true)) {
					if (fieldList.getVal("IndexName").equalsIgnoreCase("CriterionType")) {
						criterionType = fieldList.getVal("IndexValue");
					}if (fieldList.getVal("IndexName").equalsIgnoreCase("CriterionCategory")) {
						criterionCategory = fieldList.getVal("IndexValue");
					}
					
					fieldList.skip(true);
				}
				
				// The comparison ignores case. A null type parameter never matches, because
				// equalsIgnoreCase(null) is false, so the result is an empty array.
				if(criterionCategory.equalsIgnoreCase(type)){
					if(criterionType.equalsIgnoreCase("Criteria") || criterionType.equalsIgnoreCase("importTool")){
						// criteria and import tool entries are not listed
					}else{
						jsonObj.put("FolderName", configList.getVal("FolderName"));
						jsonObj.put("FolderId", configList.getVal("FolderIndex"));
						jsonObj.put("ParentFolderIndex", configList.getVal("ParentFolderIndex"));
						resultArray.put(jsonObj);
					}
				}
				configList.skip(true);
			}
			return resultArray.toString();
		}
		// This message object comes back instead of an array when no folder list is present, so
		// callers must accept both shapes.
		return "{\"Message\":\"No Defined Configurations or Criteria\"}";
	}

	/**
	 * Stores the request, session bean and session, then adds each comma-separated
	 * OptionalParameters entry to requiredParameters, ignoring null, empty or "null" values.
	 */
	public void initializeObject(HttpServletRequest request,EWSessionBean sessionBean, HttpSession session) throws Exception {
		this.request = request;
		this.sessionBean = sessionBean;
		this.session = session;

		String temp_parameters = this.request.getParameter("OptionalParameters");

		if (temp_parameters != null && !temp_parameters.equalsIgnoreCase("null") && !temp_parameters.equals("")) {
			StringTokenizer st = new StringTokenizer(temp_parameters, ",");
			
			while (st.hasMoreElements()) {
				requiredParameters.add((String) st.nextElement());
			}
		}
		
	}

}
