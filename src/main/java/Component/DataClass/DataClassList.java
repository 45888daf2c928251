/*
 * Lists the data class definitions of the session's cabinet and returns them as a JSON array of
 * name and index pairs. A caller runs initializeObject first, because it stores the request,
 * session bean and HTTP session that the other two methods read. generateInputXml then builds the
 * list request into inputXml, and generateOutputParameterlist sends that request and converts the
 * reply.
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

public class DataClassList extends ComponentBase {
    public void generateInputXml() throws Exception {
        // The cabinet name and user database id come from the session bean. The remaining
        // arguments are fixed literals.
        inputXml=new DMSInputXml().getGetDataDefListExtXml(this.sessionBean.getCabinetName(), this.sessionBean.getUserDbId(),"2","A","0",null,"5000","G","0");
    }
    public String generateOutputParameterlist() throws Exception {
        String outputParameters = "";
        String responseXml = "";
        JSONObject json = new JSONObject();
        DMSXmlResponse xmlResponse;
        // The call and the parsing of its reply are both inside the try, so a failure in either
        // returns {"Status": message} instead of throwing.
        try{
        responseXml = this.sessionBean.execute(this.inputXml);
        xmlResponse = new DMSXmlResponse(responseXml);
        }
        catch(Exception ex) {
            json.put("Status", ex.getMessage());
            return json.toString();
        }
        // Each DataDefinition under DataDefinitions becomes one object; for example, two entries
        // give [{"DataDefName":...,"DataDefIndex":...},{...}].
        DMSXmlList dataClassList=xmlResponse.createList("DataDefinitions", "DataDefinition");
        if (dataClassList!=null)
        {
            JSONArray ja = new JSONArray();
            dataClassList.reInitialize(true);
            while (dataClassList.hasMoreElements(true)){
                JSONObject json1 = new JSONObject();
                json1.put("DataDefName", dataClassList.getVal("DataDefName"));
                json1.put("DataDefIndex", dataClassList.getVal("DataDefIndex"));
                ja.put(json1);
                dataClassList.skip(true);
            }
            return ja.toString();
        }
        else{
            // When the reply has no DataDefinitions list, this fixed text is returned instead of
            // an array.
            return "{Message:No Dataclass created}";
        }
    }
    public void initializeObject(HttpServletRequest request, EWSessionBean sessionBean, HttpSession session) throws Exception {
        this.request = request;
        this.sessionBean = sessionBean;
        this.session = session;
        // OptionalParameters is split on commas into requiredParameters. A missing, empty or
        // literal "null" value (in any case) adds nothing, and "a,,b" adds only "a" and "b"
        // because StringTokenizer skips empty tokens.
        String reqdParams = this.request.getParameter("OptionalParameters");
        if (reqdParams != null && !reqdParams.equalsIgnoreCase("null") && !reqdParams.equals("")) {
            StringTokenizer st = new StringTokenizer(reqdParams, ",");
            while (st.hasMoreElements()) {
                this.requiredParameters.add((String)st.nextElement());
            }
        }
    }
}
