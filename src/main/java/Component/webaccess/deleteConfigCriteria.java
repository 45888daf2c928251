/*
 * Deletes the folder named by the foldId request parameter under the folder in parentId, and
 * reports the outcome as a small JSON object. generateInputXml leaves the delete request in
 * inputXml; generateOutputParameterlist executes it and turns the result into JSON.
 * initializeObject stores the request and session bean those steps read.
 */
package Component.webaccess;

import Component.ComponentBase;

import org.json.JSONObject;

import com.newgen.dmsapi.DMSInputXml;
import com.newgen.dmsapi.DMSXmlResponse;
import com.newgen.eworkstyle.supportbeans.EWSessionBean;

import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class deleteConfigCriteria
  extends ComponentBase
{
  public void generateInputXml()
    throws Exception
  {
    DMSInputXml ipxml = new DMSInputXml();
    
    String folderId = this.request.getParameter("foldId");
    String parentFolderId = this.request.getParameter("parentId");
    this.inputXml = ipxml.getGetIDFromNameXml(this.sessionBean.getCabinetName(), this.sessionBean.getUserDbId(), "F", "System_Criteria", "0");
    // This assignment replaces inputXml, so the delete request is what generateOutputParameterlist
    // executes.
    this.inputXml = ipxml.getDeleteFolderXml(this.sessionBean.getCabinetName(), this.sessionBean.getUserDbId(), folderId, "Y", parentFolderId, "Y");
  }
  
  /**
   * Exceptions are reported on two paths. Any exception from execute or parsing is returned as
   * {"Status": message} rather than thrown. A response whose Status is not "0" throws an Exception
   * carrying the response's Error text. Only Status "0" yields the Success object.
   */
  public String generateOutputParameterlist()
    throws Exception
  {
    String response = "";
    JSONObject errorObject = new JSONObject();
    try
    {
      response = this.sessionBean.execute(this.inputXml);
      DMSXmlResponse xmlResp = new DMSXmlResponse(response);
    }
    catch (Exception m_excep)
    {
      errorObject.put("Status", m_excep.getMessage());
      return errorObject.toString();
    }
    DMSXmlResponse xmlResp = new DMSXmlResponse(response);
    

    if (!xmlResp.getVal("Status").equals("0")) {
      throw new Exception(xmlResp.getVal("Error"));
    }
    return new JSONObject().put("Success", "Search Condition Deleted Successfully").toString();
  }
  
  /**
   * Same OptionalParameters handling as the other components: comma-separated tokens are appended
   * to requiredParameters, unless the value is null, "null" or empty.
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
