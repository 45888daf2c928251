/*
 * Lists the cabinet's global indexes as a JSON array. initializeObject stores the request and
 * session bean, and generateInputXml builds the list request into inputXml.
 * generateOutputParameterlist executes that request and turns each Field entry into an object with
 * GIName, GIId, GIType and Pickable.
 */
package Component.GlobalIndex;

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

public class GlobalIndexList extends ComponentBase 
{

    @Override
    public void generateInputXml () throws Exception 
    {
        DMSInputXml dmsInputXml = new DMSInputXml();
        // Needs initializeObject to have run first, since the cabinet name and user id come from
        // sessionBean.
        inputXml = dmsInputXml.getGetGlobalIndexListXml(sessionBean.getCabinetName(), sessionBean.getUserDbId(), "G", null, "0", "2500");

    }

    @Override
    public String generateOutputParameterlist () throws Exception 
    {
        String output = "";
        JSONObject json = new JSONObject();
        DMSXmlResponse outputResponse =null;
        try
        {
            String xmlResponse = sessionBean.execute(inputXml);
            outputResponse = new DMSXmlResponse(xmlResponse);
        }
        catch(Exception e)
        {
            // A failure while executing or parsing is returned as {"Status": message} instead of
            // being thrown, so callers can receive an object rather than an array.
            json.put("Status", e.getMessage());
            return json.toString();
        }
		
        DMSXmlList gi_List = outputResponse.createList("GlobalIndexes", "Field");
        if (gi_List != null)
        {
            JSONArray answer=new JSONArray();
            // The list is reset to its first element before reading; skip(true) at the end of each
            // pass moves on to the next Field.
            gi_List.reInitialize(true);
            while (gi_List.hasMoreElements(true))
            {
                JSONObject obj = new JSONObject();
                obj.put("GIName", gi_List.getVal("IndexName"));
                obj.put("GIId", gi_List.getVal("IndexId"));
                obj.put("GIType", gi_List.getVal("IndexType"));
                obj.put("Pickable", gi_List.getVal("Pickable"));
                answer.put(obj);
                gi_List.skip(true);
            }
            return answer.toString();
        }
        else
        {
            // Without a GlobalIndexes list, the reply is this fixed hand-written string, not a
            // JSON array.
            return "{Message:No GlobalIndex created}";
        }

    }

    @Override
    public void initializeObject (HttpServletRequest request, EWSessionBean sessionBean, HttpSession session)          throws Exception 
    {
        this.request = request;
        this.sessionBean = sessionBean;
        this.session = session;
        String optParam = this.request.getParameter("OptionalParameters");
        // Only non-empty values other than the text "null" are split on commas into
        // requiredParameters.
        if (optParam != null && !optParam.equalsIgnoreCase("null") && !optParam.equals("")) 
        {
            StringTokenizer stk = new StringTokenizer(optParam, ",");
            while (stk.hasMoreElements()) 
            {
                requiredParameters.add((String) stk.nextElement());
            }
        }
    }

}
