/*
 * Fetches one page of pick-list values for a data field and returns them as a JSON array.
 * generateInputXml builds the request from request parameters and the session's cabinet and user,
 * and generateOutputParameterlist executes it. The output holds one object per value, followed by
 * two count objects. initializeObject must first store the request and session bean.
 */
package Component.webaccess;

import Component.ComponentBase;

import org.json.JSONArray;
import org.json.JSONObject;

import com.newgen.dmsapi.DMSInputXml;
import com.newgen.dmsapi.DMSXmlList;
import com.newgen.dmsapi.DMSXmlResponse;
import com.newgen.eworkstyle.supportbeans.EWSessionBean;
import com.newgen.eworkstyle.supportbeans.EWUtility;

import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class fetchPickListValues
  extends ComponentBase
{
  public void generateInputXml()
    throws Exception
  {
    DMSInputXml ipxml = new DMSInputXml();
    // Only prefixString is passed through EWUtility.decode. The index, object type, start and
    // record-count parameters go into the request exactly as received.
    String prefixString = EWUtility.decode(this.request.getParameter("prefixString"));
    this.inputXml = ipxml.getPickListValues(this.sessionBean.getCabinetName(), this.sessionBean.getUserDbId(), this.request.getParameter("datadefIndex"), this.request.getParameter("dataFieldIndex"), this.request.getParameter("objectType"), prefixString, this.request.getParameter("startFrom"), this.request.getParameter("noOfRecords"));
  }
  
  public String generateOutputParameterlist()
    throws Exception
  {
    String response = "";
    // There is no catch here, so an EWException from execute reaches the caller unchanged.
    response = this.sessionBean.execute(this.inputXml);
    DMSXmlResponse xmlResp = new DMSXmlResponse(response);
    JSONArray result = new JSONArray();
    // On any status other than "0", the result is a one-element array holding just that status,
    // e.g. [{"status":"-50002"}], under a lowercase key.
    if (!xmlResp.getVal("status").equals("0"))
    {
      JSONObject json = new JSONObject();
      json.put("status", xmlResp.getVal("status"));
      result.put(json);
      return result.toString();
    }
    DMSXmlList xmlFieldList = xmlResp.createList("Fields", "FieldValue");
    xmlFieldList.reInitialize(true);
    while (xmlFieldList.hasMoreElements(true))
    {
      JSONObject json = new JSONObject();
      json.put("FieldValue", xmlFieldList.getVal("FieldValue"));
      result.put(json);
      xmlFieldList.skip(true);
    }
    // The counts are appended after the values as separate objects. With two values the result is
    // [{"FieldValue":a},{"FieldValue":b},{"NoOfRecordsFetched":…},{"TotalNoOfRecords":…}], so
    // readers take the last two entries as counts.
    result.put(new JSONObject().put("NoOfRecordsFetched", xmlResp.getVal("NoOfRecordsFetched")));
    result.put(new JSONObject().put("TotalNoOfRecords", xmlResp.getVal("TotalNoOfRecords")));
    return result.toString();
  }
  
  /**
   * Stores the request, session bean and session. Comma-separated OptionalParameters tokens are
   * added to requiredParameters unless the value is null, "null" or empty.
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
