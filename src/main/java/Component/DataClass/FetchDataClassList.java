/*
 * Returns data class definitions as a JSON array, either by asking the server or by reading a
 * response held in the HTTP session; the FromFile request parameter chooses which.
 * initializeObject stores the request and session objects. generateInputXml builds a server
 * request only for the server mode, and generateOutputParameterlist makes the same mode decision
 * again. The session mode depends on the attributes isXmlDataLoaded and DataClassXmlFile, which
 * FetchDataFieldsFromXML also reads. In both modes each entry carries a name, index and comment,
 * and a final element holds TotalNoOfRecords.
 */
package Component.DataClass;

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

public class FetchDataClassList extends ComponentBase
{
    DMSInputXml dmsInputXML = new DMSInputXml();
    public void generateInputXml() throws Exception
    {
        // These values are the list request's arguments, starting at recordFrom 0 with listSize
        // 100.
        String sortType = "";
        String recordFrom = "0";
        String filterBy = "";
        String listSize = "100";
        String report = "0";
        String sortOrder = "G";
        String attributeType = "";
        String option = this.request.getParameter("FromFile");
        // A missing or empty FromFile defaults to "N".
        if ((option == null) || (option.equals(""))) {
            option = "N";
        }
        // Only exactly "N" builds a request here, while generateOutputParameterlist tests for "Y"
        // without regard to case. A value such as "y" therefore reads the session copy and needs
        // no request.
        if (option.equals("N")) {
            this.inputXml = this.dmsInputXML.getGetDataDefListExtXml(this.sessionBean.getCabinetName(), this.sessionBean.getUserDbId(), "2", sortType, recordFrom, filterBy, listSize, sortOrder, report);
        }
    }

    public String generateOutputParameterlist()
            throws Exception
    {
        String outputParameters = "";
        String responseXml = "";

        // The mode is decided again from the same parameter, with the same default.
        String option = this.request.getParameter("FromFile");
        System.out.println("The option is " + option);
        if ((option == null) || (option.equals(""))) {
            option = "N";
        }
        if (option.equalsIgnoreCase("Y")) {
            String isXmlDataLoaded = (String)this.session.getAttribute("isXmlDataLoaded");
            System.out.println("isXmlDataLoaded" + isXmlDataLoaded);
            // Until isXmlDataLoaded equals "Y" (in any case), the session mode answers
            // {"Message":"Not Ready"}.
            if ((isXmlDataLoaded == null) || (!isXmlDataLoaded.equalsIgnoreCase("Y"))) {
                JSONObject json = new JSONObject();
                json.put("Message", "Not Ready");
                return json.toString();
            }
            // The response stored in the session is read in place and is not replaced by this
            // call.
            DMSXmlResponse xmlResponse = (DMSXmlResponse)this.session.getAttribute("DataClassXmlFile");
            DMSXmlList dataClassList = null;
            if (xmlResponse != null) {
                dataClassList = xmlResponse.createList("DataDefinitions", "DataDefinition");
            }
            // If the session holds no response or no list, this returns {"Message":"Not Ready"}.
            if (dataClassList != null) {
                JSONArray ja = new JSONArray();

                dataClassList.reInitialize();
                while (dataClassList.hasMoreElements())
                {
                    JSONObject json1 = new JSONObject();
                    json1.put("DataDefName", dataClassList.getVal("DataDefName"));
                    json1.put("DataDefIndex", dataClassList.getVal("DataDefIndex"));
                    json1.put("Comment", dataClassList.getVal("Comment"));
                    ja.put(json1);
                    dataClassList.skip();
                }
                // The total is appended as the last array element; for example, two definitions
                // give three elements, with {"TotalNoOfRecords":...} last.
                JSONObject totalJson = new JSONObject();
                totalJson.put("TotalNoOfRecords", xmlResponse.getVal("TotalNoOfRecords"));
                ja.put(totalJson);
                return ja.toString();
            }
            JSONObject json = new JSONObject();
            json.put("Message", "Not Ready");
            return json.toString();
        }
        else
        {
            try
            {
                responseXml = this.sessionBean.execute(this.inputXml);
            }
            catch (Exception ex)
            {
                // This error path returns the exception message under "Status".
                JSONObject json = new JSONObject();
                json.put("Status", ex.getMessage());
                return json.toString();
            }
        }
        // Only the server path reaches this point, because every branch of the session path
        // returns.
        DMSXmlResponse xmlResponse = new DMSXmlResponse(responseXml);
        String statusFlag = xmlResponse.getVal("Status");
        // Status "0" (in any case) marks success. Any other value returns the reply's Error text
        // as {"Status": ...}.
        if (statusFlag.equalsIgnoreCase("0"))
        {
            DMSXmlList dataClassList = xmlResponse.createList("DataDefinitions", "DataDefinition");
            if (dataClassList != null)
            {
                JSONArray ja = new JSONArray();

                dataClassList.reInitialize();
                while (dataClassList.hasMoreElements())
                {
                    JSONObject json = new JSONObject();
                    json.put("DataDefName", dataClassList.getVal("DataDefName"));
                    json.put("DataDefIndex", dataClassList.getVal("DataDefIndex"));
                    json.put("Comment", dataClassList.getVal("Comment"));
                    ja.put(json);
                    dataClassList.skip();
                }
                JSONObject totalJson = new JSONObject();
                totalJson.put("TotalNoOfRecords", xmlResponse.getVal("TotalNoOfRecords"));
                ja.put(totalJson);
                return ja.toString();
            }
        }
        else {
            JSONObject json = new JSONObject();
            json.put("Status", xmlResponse.getVal("Error"));
            return json.toString();
        }
        // Reached when the reply succeeded but has no DataDefinitions list. This plain text is
        // returned, not JSON.
        return "No Fields";
    }

    public void initializeObject(HttpServletRequest request, EWSessionBean sessionBean, HttpSession session) throws Exception
    {
        this.request = request;
        this.sessionBean = sessionBean;
        this.session = session;
        // Splits OptionalParameters on commas into requiredParameters. Missing, empty or "null"
        // values add nothing.
        String reqdParams = this.request.getParameter("OptionalParameters");
        if ((reqdParams != null) && (!reqdParams.equalsIgnoreCase("null")) && (!reqdParams.equals("")))
        {
            StringTokenizer st = new StringTokenizer(reqdParams, ",");
            while (st.hasMoreElements()) {
                this.requiredParameters.add((String)st.nextElement());
            }
        }
    }
}
