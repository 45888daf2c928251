/*
 * Fetches the defined services from the server and returns them as a JSON array, adding a computed
 * end time to each. generateInputXml is empty; generateOutputParameterlist builds and executes the
 * request itself. It uses the request and session bean stored by initializeObject, which must be
 * called first. The service objects are followed in the array by one final object holding
 * TotalNoOfRecords, so consumers must treat the last element separately.
 */
package Component.ServiceFramework;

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

//===========================Utility Component to fetch the list of Services defined===========================
public class ServiceList extends ComponentBase  
{
    @Override
    public void generateInputXml() throws Exception 
    {
    }

    @Override
    public String generateOutputParameterlist() throws Exception 
    {
        DMSInputXml dmsApi = new DMSInputXml();
        String xmlString = dmsApi.getServiceList(sessionBean.getCabinetName(),sessionBean.getUserDbId(), "", "10000");
        String outputResponse = "";
        DMSXmlResponse drs = null;
        try
        {
            outputResponse = sessionBean.execute(xmlString);
            drs = new DMSXmlResponse(outputResponse);
        }
        catch(Exception e)
        {
            // Rewrapping keeps only the message text; the original exception type and cause are
            // not passed on.
            throw new Exception (e.getMessage());
        }

        // A non-zero Status is raised as an exception carrying the server's Error text.
        if(!drs.getVal("Status").equalsIgnoreCase("0"))
        {
            throw new Exception(drs.getVal("Error"));
        }

        DMSXmlList serviceList = drs.createList("Services", "ServiceInfo");
        String serviceName = "";
        String srviceId = "";
        String serviceTypeDescripton = "";
        String serviceTypeName = "";
        String serviceStatus = "";
        String serviceTypeId = "";
        String qStartTime = "";
        String qHours = "";
        String qMinutes = "";
        String Duration = "";
        String qDurationHours = "";
        int nextDay = 0;
        int leftOverHours = 0;
        String nextId = drs.getVal("NoOfRecordsFetched");
        int count = 0;
        int noOfRecords = 0;
        int addEndTime = 0;

        if(serviceList == null)
        {
            // When no Services list exists, the reply is this fixed string rather than a JSON
            // array.
            return "(Message:No Defined Configurations or Criteria)";
        }
        else
        {
            JSONArray array = new JSONArray();
            serviceList.reInitialize(true);
            while(serviceList.hasMoreElements(true))
            { 
                serviceName = serviceList.getVal("ServiceName");
                srviceId = serviceList.getVal("ServiceId");
                serviceTypeDescripton = serviceList.getVal("ServiceTypeDescription");                        
                serviceTypeName = serviceList.getVal("ServiceTypeName");
                serviceStatus = serviceList.getVal("ServiceStatus");
                serviceTypeId = serviceList.getVal("ServiceTypeId");
                qStartTime = serviceList.getVal("StartTime");
                // StartTime is cut to HH:mm and split by fixed positions, so a value shorter than
                // five characters makes substring throw; e.g. "22:30:00" gives hours "22" and
                // minutes "30".
                qStartTime = qStartTime.substring(0,5);
                qHours = qStartTime.substring(0,2);
                qMinutes = qStartTime.substring(3,5);
                Duration = serviceList.getVal("Duration");
                // Only the whole hours before the decimal point are kept, e.g. "5.0" gives "5". A
                // Duration without a "." makes indexOf return -1, and substring then throws.
                qDurationHours = Duration.substring(0, Duration.indexOf("."));
                String endTime = null;
                // nextDay is the number of hours left until midnight; with start hour 22 it is 2.
                nextDay = 24 - Integer.parseInt(qHours);

                // the service runs past midnight, so the end time wraps into the next day
                if(nextDay <= Integer.parseInt(qDurationHours))
                {

                    // Trace: start 22:30 with duration 5 gives 5 - 2 = 3, so endTime is "3:30".
                    // Start 20:30 with duration 4 gives "0:30". Hours are not zero-padded.
                    leftOverHours = Integer.parseInt(qDurationHours) - nextDay;
                    endTime = leftOverHours + ":" + qMinutes;
                }
                else
                {
                    // Same-day case: start 09:15 with duration 4 gives 9 + 4 = 13, so endTime is
                    // "13:15"; the start minutes carry over unchanged.
                    addEndTime = Integer.parseInt(qHours) + Integer.parseInt(qDurationHours);
                    endTime = addEndTime + ":" + qMinutes;
                }
                JSONObject serviceListObject = new JSONObject();
                serviceListObject.put("ServiceName", serviceName);
                serviceListObject.put("ServiceId", srviceId);
                serviceListObject.put("ServiceTypeDescription", serviceTypeDescripton);
                serviceListObject.put("ServiceTypeName", serviceTypeName);
                serviceListObject.put("ServiceStatus", serviceStatus);
                serviceListObject.put("ServiceTypeId", serviceTypeId);
                serviceListObject.put("StartTime", qStartTime);
                // Duration is reported as whole hours only, the same value used to compute the end
                // time.
                serviceListObject.put("Duration", qDurationHours);
                serviceListObject.put("EndTime", endTime);                
                array.put(serviceListObject);
                serviceList.skip(true);
            }
            // The totals object is added after the loop, so a list with no entries still yields an
            // array holding just this one element.
            JSONObject totalObject = new JSONObject();
            totalObject.put("TotalNoOfRecords", drs.getVal("NoOfRecordsFetched"));
            array.put(totalObject);
            System.out.println("Returning..... "+array.toString());
            return array.toString();
        }
    }

    @Override
    public void initializeObject(HttpServletRequest request,            EWSessionBean sessionBean, HttpSession session)            throws Exception
    {
        this.request = request;
        this.sessionBean = sessionBean;
        this.session = session;
        String optParam = this.request.getParameter("OptionalParameters");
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
