/*
 * Looks up the object index of the folder named "System_Criteria", lists the folders under it, and
 * returns one group of those folders as a JSON array. generateInputXml runs the lookup at once
 * through the session bean and leaves the folder-list request in inputXml.
 * generateOutputParameterlist then executes that request and sorts each returned folder into five
 * lists, by its CriterionType field or its Comment. The "type" request parameter picks which list
 * is returned. initializeObject stores the request, session bean and session that both other
 * methods read, so it has to run before them.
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

public class configListSnap
  extends ComponentBase
{
  public void generateInputXml()
    throws Exception
  {
    DMSInputXml ipxml = new DMSInputXml();
    // Builds the lookup of the "System_Criteria" folder, which is executed straight away so its
    // ObjectIndex can feed the second request.
    this.inputXml = ipxml.getGetIDFromNameXml(this.sessionBean.getCabinetName(), this.sessionBean.getUserDbId(), "F", "System_Criteria", "0");
    String response = "";
    try
    {
      response = this.sessionBean.execute(this.inputXml);
    }
    catch (EWException e)
    {
      // Error code -50017 is rethrown as a new EWException with code -90004 and the original as
      // its cause. Any other EWException propagates unchanged.
      if (e.getErrorCode() == -50017) {
        throw new EWException("Default Folders Not Created", -90004, e);
      }
      throw e;
    }
    finally
    {
      // Runs whether or not the lookup threw. The ObjectIndex read from the lookup response
      // becomes the parent folder of the folder-list request, which replaces the lookup in
      // inputXml.
      DMSXmlResponse xmlResp = new DMSXmlResponse(response);
      String objIndex = xmlResp.getVal("ObjectIndex");
      this.inputXml = ipxml.getGetFolderListExtXml(this.sessionBean.getCabinetName(), this.sessionBean.getUserDbId(), this.sessionBean.getCurrentDateTime(), objIndex, "", "", "100", "2", "Y", "N", "A", null, "W");
    }
  }
  
  public String generateOutputParameterlist()
    throws Exception
  {
    String response = "";
    String criterionType = "";
    String criterionCategory = "";
    try
    {
      response = this.sessionBean.execute(this.inputXml);
    }
    catch (EWException e)
    {
      // Maps two error codes, keeping the original exception as the cause: -50017 becomes -90004
      // and -50018 becomes -50002. Every other EWException is rethrown as is.
      if (e.getErrorCode() == -50017) {
        throw new EWException("Default Configurations Not Created", -90004, e);
      }
      if (e.getErrorCode() == -50018) {
        throw new EWException("Insufficient Rights for this operation", -50002, e);
      }
      throw e;
    }
    DMSXmlResponse xmlResp = new DMSXmlResponse(response);
    // A null list means the response has no Folders/Folder list, and the method falls through to
    // the message object at the end.
    DMSXmlList xmlFolderList = xmlResp.createList("Folders", "Folder");
    if (xmlFolderList != null)
    {
      JSONArray configList = new JSONArray();
      JSONArray criteriaList = new JSONArray();
      JSONArray deskTopSettingList = new JSONArray();
      JSONArray reportList = new JSONArray();
      JSONArray snapShotList = new JSONArray();
      // Walks the list as a cursor. The skip at the end of the body moves to the next Folder;
      // without it the loop would keep reading the same element.
      xmlFolderList.reInitialize(true);
      while (xmlFolderList.hasMoreElements(true))
      {
        JSONObject configure = new JSONObject();
        JSONObject criteria = new JSONObject();
        JSONObject deskTop = new JSONObject();
        JSONObject reportFolder = new JSONObject();
        JSONObject snapShotFolder = new JSONObject();
        // Reset for each folder, so a folder with no CriterionType field does not inherit the
        // previous folder's type. It then counts as the empty type.
        criterionType = "";
        
        // The folder's Fields content is wrapped in a Fields root so it can be parsed as its own
        // response and iterated Field by Field.
        String folderFields = "<Fields>" + xmlFolderList.getVal("Fields") + "</Fields>";
        DMSXmlResponse folderResponse = new DMSXmlResponse(folderFields);
        DMSXmlList folderDetails = folderResponse.createList("Fields", "Field");
        folderDetails.reInitialize(true);
        while (folderDetails.hasMoreElements(true))
        {
          String indexName = folderDetails.getVal("IndexName");
          // Matching is case-insensitive. If a folder carries several CriterionType fields, the
          // last one wins.
          if (folderDetails.getVal("IndexName").equalsIgnoreCase("CriterionType"))
          {
            criterionType = folderDetails.getVal("IndexValue");
          }
          if (folderDetails.getVal("IndexName").equalsIgnoreCase("CriterionCategory"))
          {
            criterionCategory = folderDetails.getVal("IndexValue");
          }
          folderDetails.skip(true);
        }
        // One folder can land in several lists. For example, a "Configuration" or "SnapShot"
        // folder also passes the exclusion test below and goes into criteriaList. A folder with an
        // empty type lands only in criteriaList.
        if (criterionType.equalsIgnoreCase("Configuration"))
        {
          configure.put("FolderName", xmlFolderList.getVal("FolderName"));
          configure.put("FolderId", xmlFolderList.getVal("FolderIndex"));
          configure.put("ParentFolderIndex", xmlFolderList.getVal("ParentFolderIndex"));
          
          configList.put(configure);
        }
        if ((!criterionType.equalsIgnoreCase("OPConfiguration")) && 
          (!criterionType.equalsIgnoreCase("OPCriteria")) && 
          (!criterionType.equalsIgnoreCase("DesktopSettings")) && 
          (!criterionType.equalsIgnoreCase("ReportConfiguration")))
        {
          criteria.put("FolderName", xmlFolderList.getVal("FolderName"));
          criteria.put("FolderId", xmlFolderList.getVal("FolderIndex"));
          criteria.put("ParentFolderIndex", xmlFolderList.getVal("ParentFolderIndex"));
          criteriaList.put(criteria);
        }
        // Unlike the other lists, desktop settings are chosen by the folder's Comment value, not
        // by its CriterionType.
        if (xmlFolderList.getVal("Comment").equalsIgnoreCase("DesktopSettings"))
        {
          deskTop.put("FolderName", xmlFolderList.getVal("FolderName"));
          deskTop.put("FolderId", xmlFolderList.getVal("FolderIndex"));
          deskTop.put("ParentFolderIndex", xmlFolderList.getVal("ParentFolderIndex"));
          deskTopSettingList.put(deskTop);
        }
        if (criterionType.equalsIgnoreCase("ReportConfiguration"))
        {
          reportFolder.put("FolderName", xmlFolderList.getVal("FolderName"));
          reportFolder.put("FolderId", xmlFolderList.getVal("FolderIndex"));
          reportFolder.put("ParentFolderIndex", xmlFolderList.getVal("ParentFolderIndex"));
          reportList.put(reportFolder);
        }
        if (criterionType.equalsIgnoreCase("SnapShot"))
        {
          snapShotFolder.put("FolderName", xmlFolderList.getVal("FolderName"));
          snapShotFolder.put("FolderId", xmlFolderList.getVal("FolderIndex"));
          snapShotFolder.put("ParentFolderIndex", xmlFolderList.getVal("ParentFolderIndex"));
          snapShotList.put(snapShotFolder);
        }
        xmlFolderList.skip(true);
      }
      // The type values are compared case-insensitively in this order, and any other value returns
      // criteriaList. For example, type=snapshot returns snapShotList.
      if (this.request.getParameter("type").equalsIgnoreCase("Configuration")) {
        return configList.toString();
      }
      if (this.request.getParameter("type").equalsIgnoreCase("DesktopSettings")) {
        return deskTopSettingList.toString();
      }
      if (this.request.getParameter("type").equalsIgnoreCase("ReportConfiguration")) {
        return reportList.toString();
      }
      if (this.request.getParameter("type").equalsIgnoreCase("SnapShot")) {
        return snapShotList.toString();
      }
      return criteriaList.toString();
    }
    // The no-list case returns a JSON object, not an array, so callers must handle both shapes.
    return "{\"Message\":\"No Defined Configurations or Criteria\"}";
  }
  
  /**
   * OptionalParameters is split on commas and each token is appended to requiredParameters. A null
   * value, the literal "null" or an empty string adds nothing. StringTokenizer drops empty tokens,
   * so "a,,b" adds "a" and "b".
   */
  public void initializeObject(HttpServletRequest request, EWSessionBean sessionBean, HttpSession session)
    throws Exception
  {
    this.request = request;
    this.sessionBean = sessionBean;
    this.session = session;
    String optionalParameter = this.request.getParameter("OptionalParameters");
    if ((optionalParameter != null) && (!optionalParameter.equalsIgnoreCase("null")) && (!optionalParameter.equals("")))
    {
      StringTokenizer strParameterTokenizer = new StringTokenizer(optionalParameter, ",");
      while (strParameterTokenizer.hasMoreElements()) {
        this.requiredParameters.add((String)strParameterTokenizer.nextElement());
      }
    }
  }
}
