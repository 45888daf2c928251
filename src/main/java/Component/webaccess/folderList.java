/*
 * Lists the subfolders of the folder in the parentFolderId request parameter, one batch at a time.
 * Sorting and batch-size values come from the request, with defaults where they are missing.
 * generateInputXml builds the folder-list request into inputXml; generateOutputParameterlist
 * executes it. The JSON array it returns holds a summary object first, then one object per folder.
 * initializeObject stores the request and session bean both steps read.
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

public class folderList
  extends ComponentBase
{
  public void generateInputXml()
    throws Exception
  {
    DMSInputXml ipxml = new DMSInputXml();
    String parentFolderId = this.request.getParameter("parentFolderId");
    String OrderBy = this.request.getParameter("OrderBy");
    
    String sortorder = this.request.getParameter("SortOrder");
    int currentBatch;
    // CurrentBatch defaults to 1 when absent. A non-numeric value makes Integer.parseInt throw
    // NumberFormatException.
    if (this.request.getParameter("CurrentBatch") != null) {
      currentBatch = Integer.parseInt(this.request.getParameter("CurrentBatch"));
    } else {
      currentBatch = 1;
    }
    String startFrom = "0";
    
    String noOfRecToFetch = this.request.getParameter("noOfRecToFetch");
    // A missing value, or the literal "undefined" sent by a script client, falls back to the
    // session's search batch size.
    if ((noOfRecToFetch == null) || ("undefined".equals(noOfRecToFetch))) {
      noOfRecToFetch = this.sessionBean.getSearchBatchSize();
    }
    if (currentBatch > 1)
    {
      startFrom = String.valueOf(currentBatch * Integer.parseInt(noOfRecToFetch));
    }
    // These two values, along with noOfRecToFetch, OrderBy and SortOrder, are passed into the
    // request unchanged.
    String prevObjectIndex = this.request.getParameter("prevObjectIndex");
    String LastSortField = this.request.getParameter("LastSortField");
    
    this.inputXml = ipxml.getGetFolderListExtXml(this.sessionBean.getCabinetName(), this.sessionBean.getUserDbId(), this.sessionBean.getCurrentDateTime(), parentFolderId, prevObjectIndex, LastSortField, noOfRecToFetch, OrderBy, "N", "N", sortorder, "", "G");
  }
  
  public String generateOutputParameterlist()
    throws Exception
  {
    String response = "";
    try
    {
      response = this.sessionBean.execute(this.inputXml);
    }
    catch (EWException e)
    {
      // Error code -50017 is rethrown as code -90004 with the original as its cause. Every other
      // EWException propagates unchanged.
      if (e.getErrorCode() == -50017) {
        throw new EWException("Default folder not Created", -90004, e);
      }
      throw e;
    }
    DMSXmlResponse xmlResp = new DMSXmlResponse(response);
    DMSXmlList xmlFolderList = xmlResp.createList("Folders", "Folder");
    // With no Folders/Folder list, a JSON object message is returned instead of an array.
    if (xmlFolderList != null)
    {
      JSONArray result = new JSONArray();
      JSONObject summary = new JSONObject();
      // The summary is always element 0, and folders start at index 1. The keys are read from the
      // response with exactly this casing, "TotalNoOfRecords" and "noOfRecordsFetched".
      summary.put("TotalNoOfRecords", xmlResp.getVal("TotalNoOfRecords"));
      summary.put("noOfRecordsFetched", xmlResp.getVal("noOfRecordsFetched"));
      result.put(summary);
      xmlFolderList.reInitialize(true);
      // The skip at the end of each pass advances to the next Folder. Without it the loop would
      // not progress.
      while (xmlFolderList.hasMoreElements(true))
      {
        JSONObject folders = new JSONObject();
        folders.put("FolderIndex", xmlFolderList.getVal("FolderIndex"));
        folders.put("FolderName", xmlFolderList.getVal("FolderName"));
        folders.put("RevisedDateTime", xmlFolderList.getVal("RevisedDateTime"));
        folders.put("Owner", xmlFolderList.getVal("Owner"));
        folders.put("DataDefName", xmlFolderList.getVal("DataDefName"));
        folders.put("LoginUserRights", xmlFolderList.getVal("LoginUserRights"));
        folders.put("FolderPath", xmlFolderList.getVal("FolderPath"));
        folders.put("ParentFolderIndex", xmlFolderList.getVal("ParentFolderIndex"));
        // NoOfFields is written as the constant 0 rather than read from the response.
        folders.put("NoOfFields", 0);
        folders.put("ImageVolumeIndex", xmlFolderList.getVal("ImageVolumeIndex"));
        folders.put("FolderLock", xmlFolderList.getVal("FolderLock"));
        result.put(folders);
        xmlFolderList.skip(true);
      }
      return result.toString();
    }
    return "{\"Message\":\"No folder found\"}";
  }
  
  /**
   * Keeps the request, session bean and session for the other methods. Tokens in a comma-separated
   * OptionalParameters value are added to requiredParameters unless the value is null, "null" or
   * empty.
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
