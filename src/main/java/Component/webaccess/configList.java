/*
 * Lists configuration folders stored under the System_Criteria folder and returns them as a JSON
 * array chosen by the request's type parameter. initializeObject stores the request and session
 * bean. generateInputXml resolves the System_Criteria folder and leaves a folder-list request in
 * the inherited inputXml, and generateOutputParameterlist executes it. Each returned folder is
 * classified by its CriterionType field value into one or more of four arrays, and one array is
 * picked for the result.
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

public class configList extends ComponentBase
{
	/**
	 * Ends with inputXml holding the folder-list request, not the name lookup it first sent.
	 */
	public void generateInputXml() throws Exception
	{
			DMSInputXml objEws = new DMSInputXml();
			inputXml = objEws.getGetIDFromNameXml(sessionBean.getCabinetName(), sessionBean.getUserDbId(),"F", "System_Criteria", "0");
			String returnString ="";
			try
			{
				returnString = sessionBean.execute(inputXml);
			}
			catch(EWException exc) 
			{
				// Error code -50017 from the lookup is rethrown as an EWException with code -90004
				// and the message shown; any other EWException passes through unchanged.
				if(exc.getErrorCode()==-50017)
				{
					throw new EWException("Default Configurations Not Created",-90004,exc);		
				}
				else
				{
					throw exc;
				}
			 } finally {
				// Runs after the lookup whether it succeeded or threw. It reads ObjectIndex from
				// the reply and replaces inputXml with the folder-list request for that folder.
				DMSXmlResponse objRes = new DMSXmlResponse(returnString);
				String configFolderIndex = objRes.getVal("ObjectIndex");
				inputXml = objEws.getGetFolderListExtXml(sessionBean.getCabinetName(), sessionBean.getUserDbId(), sessionBean.getCurrentDateTime()
				                                         , configFolderIndex, "", "", "100", "2", "Y", "N", "A", null ,"W");
			}
    }

	/**
	 * Uses the same -50017 to -90004 error mapping as generateInputXml.
	 */
	public String generateOutputParameterlist() throws Exception 
	{
			String returnString = "";
			String field_Name="";
			String field_Value="";
			JSONObject obj = new JSONObject();
			try {
					returnString = sessionBean.execute(inputXml);
			}
			catch(EWException exc) 
			{
				if(exc.getErrorCode()==-50017)
				{
					throw new EWException("Default Configurations Not Created",-90004,exc);		
				}
				else
				{
					throw exc;
				}
			}
			
			DMSXmlResponse objRes = new DMSXmlResponse(returnString);
			DMSXmlList objList = objRes.createList("Folders", "Folder");
			// With no folder list in the response, a JSON object with a Message key is returned
			// instead of an array.
			if(objList != null)
			{
				JSONArray configArray = new JSONArray();
                JSONArray opConfigArray = new JSONArray();
                JSONArray desktopSettingsArray = new JSONArray();
                JSONArray reportConfigArray = new JSONArray();
				objList.reInitialize(true);
				while(objList.hasMoreElements(true))
				{
					JSONObject confObj = new JSONObject();
                    JSONObject opConfigObj = new JSONObject();
                    JSONObject cfgObj = new JSONObject();
                    JSONObject desktopSettingsObj = new JSONObject();
                    JSONObject reportConfigObj = new JSONObject();

		            // Reset per folder, so a folder with no CriterionType field gets "" and lands
		            // in none of the arrays.
		            field_Value = "";
		            // Wraps the folder's Fields content in a root element so it can be parsed as
		            // its own response.
		            String strFields = "<Fields>" + objList.getVal("Fields") + "</Fields>";
		            DMSXmlResponse objFieldsRes = new DMSXmlResponse(strFields);
		            DMSXmlList objFieldsList = objFieldsRes.createList("Fields", "Field");
		            objFieldsList.reInitialize(true);   
		
		            // If a folder lists CriterionType more than once, the last value wins.
		            while (objFieldsList.hasMoreElements(true))
		            {
		                String IndexName = objFieldsList.getVal("IndexName");
		                  
		                if (objFieldsList.getVal("IndexName").equalsIgnoreCase("CriterionType"))
		                {
		                    field_Name = "CriterionType";
		                    field_Value = objFieldsList.getVal("IndexValue");
		                  
		                }
		                if (objFieldsList.getVal("IndexName").equalsIgnoreCase("CriterionCategory"))
		                {
		                	field_Name = "CriterionCategory";
		                }
		                objFieldsList.skip(true);
		            }
		            
		         	
                    // Configuration folders are listed except the two advanced-search folders
                    // named here.
                    if(field_Value.equalsIgnoreCase("Configuration") && !objList.getVal("FolderName").equalsIgnoreCase("Advanced Document Search")&& !objList.getVal("FolderName").equalsIgnoreCase("Advanced Folder Search"))        
					{   
						confObj.put("FolderName", objList.getVal("FolderName"));
						confObj.put("FolderId", objList.getVal("FolderIndex"));
						confObj.put("ParentFolderIndex", objList.getVal("ParentFolderIndex"));
						configArray.put(confObj); 
					}
					
					// Criteria folders are added only when the caller owns them and type is not
					// Configuration. So type Configuration returns only configuration folders,
					// while type Criterion returns those plus the caller's own criteria.
					if(field_Value.equalsIgnoreCase("Criteria")&& !request.getParameter("type").equalsIgnoreCase("Configuration"))
					{
						if(objList.getVal("OwnerIndex").equalsIgnoreCase(Integer.toString(sessionBean.getLoggedInUser().userIndex)))
					   { 
						cfgObj.put("FolderName", objList.getVal("FolderName"));
						cfgObj.put("FolderId", objList.getVal("FolderIndex"));
						cfgObj.put("ParentFolderIndex", objList.getVal("ParentFolderIndex"));
						configArray.put(cfgObj); 
					   } 
					}
					
					// Every non-empty type outside this exclusion list also goes to opConfigArray.
					// For example, a folder of type Configuration is in both configArray and
					// opConfigArray.
					if ((!field_Value.equalsIgnoreCase("OPConfiguration"))&& (!field_Value.equalsIgnoreCase("OPCriteria")) && (!field_Value.equalsIgnoreCase("DesktopSettings")) && (!field_Value.equalsIgnoreCase("ReportConfiguration")) && (!field_Value.equalsIgnoreCase("SnapShot")) && !(field_Value.equals("")) && !(field_Value.equals("importTool")) )
					{
                        
                        opConfigObj.put("FolderName", objList.getVal("FolderName"));
						opConfigObj.put("FolderId", objList.getVal("FolderIndex"));
						opConfigObj.put("ParentFolderIndex", objList.getVal("ParentFolderIndex"));
						opConfigArray.put(opConfigObj); 
					}
                                                
                     if (field_Value.equalsIgnoreCase("DesktopSettings"))
					{
                        
                        desktopSettingsObj.put("FolderName", objList.getVal("FolderName"));
						desktopSettingsObj.put("FolderId", objList.getVal("FolderIndex"));
						desktopSettingsObj.put("ParentFolderIndex", objList.getVal("ParentFolderIndex"));
						desktopSettingsArray.put(desktopSettingsObj);                                       
					}
					// The folder's Comment, not its CriterionType, sets ReportType: R or S, and no
					// key at all when Comment is neither value.
					if (field_Value.equalsIgnoreCase("ReportConfiguration") || field_Value.equalsIgnoreCase("SnapShot"))
                    {
						reportConfigObj.put("FolderName", objList.getVal("FolderName"));
						reportConfigObj.put("FolderId", objList.getVal("FolderIndex"));
						reportConfigObj.put("ParentFolderIndex", objList.getVal("ParentFolderIndex"));
                        if ((objList.getVal("Comment")).equalsIgnoreCase("ReportConfiguration"))
                            reportConfigObj.put("ReportType", "R");
                        if ((objList.getVal("Comment")).equalsIgnoreCase("SnapShot"))
                            reportConfigObj.put("ReportType", "S");
                        reportConfigArray.put(reportConfigObj);                                       
					}
					objList.skip(true);
					
				} 
                // Only one array is returned. Any type outside the four named ones, matched
                // case-insensitively, gets opConfigArray.
                if(request.getParameter("type").equalsIgnoreCase("Configuration") || request.getParameter("type").equalsIgnoreCase("Criterion"))
                    return configArray.toString();
                else if(request.getParameter("type").equalsIgnoreCase("DesktopSettings"))
                    return desktopSettingsArray.toString(); 
                else if(request.getParameter("type").equalsIgnoreCase("ReportConfiguration"))
                    return reportConfigArray.toString();                                     
                else
                    return opConfigArray.toString();
			}
			else
			{
			  return "{\"Message\":"+"\"No Defined Configurations or Criteria\""+"}";
			}
		
	}
        
        /**
     * Function to initialize the Class Objects.
     *
     * @throws java.lang.Exception
     */
    public void initializeObject(HttpServletRequest req, EWSessionBean sessionBean, HttpSession session) throws Exception
    {
        this.request = req;
        this.sessionBean = sessionBean;
        this.session = session;

        String param = this.request.getParameter("OptionalParameters");
        if (!((param == null) || (param.equalsIgnoreCase("null")) || (param.equals("")))) {
            for (StringTokenizer st = new StringTokenizer(param, ","); st.hasMoreElements();) {
                this.requiredParameters.add((String) st.nextElement());
            }
        }

       
    }

}
