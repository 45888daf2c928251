/*
 * Turns a client's reminder list into a reminder request for the document server and registers an
 * alarm for each reminder the server sends back. initializeObject stores the request and session
 * objects. generateInputXml then splits the list, shifts each reminder time from the client offset
 * to the server zone with CheckDate, and appends an XML fragment per reminder to reminderXml.
 * generateOutputParameterlist must run after that, because it sends whatever reminderXml holds and
 * turns the reply status into a JSON string.
 */
package Component.omniProcess;

import Component.ComponentBase;

import org.json.JSONArray;
import org.json.JSONObject;

import com.newgen.dmsapi.DMSInputXml;
import com.newgen.dmsapi.DMSXmlList;
import com.newgen.dmsapi.DMSXmlResponse;
import com.newgen.eworkstyle.supportbeans.EWSessionBean;
import com.newgen.eworkstyle.supportbeans.EWUtility;
import com.newgen.eworkstyle.utilbeans.AlarmHandler;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.SimpleTimeZone;
import java.util.StringTokenizer;
import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class SetNotification extends ComponentBase
{
    /**
     * Holds the reminder fragments built by generateInputXml and sent by
     * generateOutputParameterlist; it is only appended to, so repeated calls on one instance add
     * to the earlier fragments.
     */
    String reminderXml = "";

    /**
     * Converts a "yyyy-M-d H:m" date given at the client offset (in minutes)
     * into the server's default time zone.
     */
    public String CheckDate(String dateTime, int timeZone)
    {
        String currentDate[] = new String[2];
        StringTokenizer dateTimeTokenizer = new StringTokenizer(dateTime, " ");
        int k = 0;
        while (dateTimeTokenizer.hasMoreTokens() && k < currentDate.length)
            currentDate[k++] = dateTimeTokenizer.nextToken();
        StringTokenizer dateTokenizer = new StringTokenizer(currentDate[0], "-");
        int m = 0;
        int onlyDate[] = new int[3];
        while (dateTokenizer.hasMoreTokens() && m < onlyDate.length)
            onlyDate[m++] = Integer.parseInt(dateTokenizer.nextToken());
        StringTokenizer timeTokenizer = new StringTokenizer(currentDate[1], ":");
        int p = 0;
        int onlyTime[] = new int[2];
        while (timeTokenizer.hasMoreTokens() && p < onlyTime.length)
            onlyTime[p++] = Integer.parseInt(timeTokenizer.nextToken());
        // The offset passed to SimpleTimeZone sets the conversion, and the looked-up ID only names
        // it; for example, 330 minutes becomes 330*60*1000 = 19,800,000 ms.
        TimeZone serverTimeZone = TimeZone.getDefault();
        String timeZoneIds[] = TimeZone.getAvailableIDs(timeZone * 60 * 1000);
        SimpleTimeZone clientTimeZone = new SimpleTimeZone(timeZone * 60 * 1000, timeZoneIds[0]);
        Calendar clientCalendar = new GregorianCalendar(clientTimeZone);
        // The month is 1-based in the text, so it is reduced here for Calendar and increased again
        // in the result string.
        clientCalendar.set(onlyDate[0], onlyDate[1] - 1, onlyDate[2], onlyTime[0], onlyTime[1]);
        GregorianCalendar serverCalendar = new GregorianCalendar(serverTimeZone);
        // Both calendars share the same instant, so reading fields from serverCalendar gives the
        // wall-clock time in the server zone.
        serverCalendar.setTime(clientCalendar.getTime());
        int onlyDay = serverCalendar.get(Calendar.DAY_OF_MONTH);
        int onlyHour = serverCalendar.get(Calendar.HOUR_OF_DAY);
        int onlyMin = serverCalendar.get(Calendar.MINUTE);
        int onlyMonth = serverCalendar.get(Calendar.MONTH);
        int onlyYear = serverCalendar.get(Calendar.YEAR);
        // Fields are not zero-padded, so minute 7 comes out as "7", and seconds are left for the
        // caller to add.
        return onlyYear + "-" + (onlyMonth + 1) + "-" + onlyDay + " " + onlyHour + ":" + onlyMin;
    }

    public void generateInputXml() throws Exception
    {
        String ReminderList = request.getParameter("ReminderList");
        // Reminders are separated by character 22, and their fields by character 21.
        StringTokenizer reminderTokenizer = new StringTokenizer(ReminderList, (char) 22 + "");
        int reminderDateZone;
        // The parameter's sign is flipped before use, so "-330" becomes 330 minutes; a parameter
        // of 720 would give -720, which is flipped back to +720 below, so both 720 and -720 end as
        // +720.
        reminderDateZone = -Integer.parseInt(request.getParameter("TimeZone"));
        if (reminderDateZone == -720)
            reminderDateZone = -reminderDateZone;

        int index = 0;

        DMSInputXml di = new DMSInputXml();
        while (reminderTokenizer.hasMoreTokens())
        {
            String tokens[] = new String[4];
            StringTokenizer fieldTokenizer = new StringTokenizer(reminderTokenizer.nextToken(), (char) 21 + "");
            int arrindex = 0;
            while (fieldTokenizer.hasMoreTokens() && arrindex < tokens.length)
            {
                tokens[arrindex] = fieldTokenizer.nextToken();
                if (arrindex == 1)
                    tokens[arrindex] = CheckDate(tokens[arrindex], reminderDateZone);
                arrindex++;
            }
            // A missing third field is sent as an empty string, while a missing fourth field stays
            // null.
            if (tokens[2] == null)
                tokens[2] = "";
            // The ":00" supplies the seconds that CheckDate's "H:m" output lacks.
            reminderXml += di.getRemindersList(tokens[0], tokens[1] + ":00", tokens[2], "B", tokens[3], "E");
            System.out.println("str =" + reminderXml);
        }
    }

    @Override
    public String generateOutputParameterlist() throws Exception
    {
        DMSInputXml di = new DMSInputXml();

        String inXML = di.getSetReminderXml(sessionBean.getCabinetName(),
                sessionBean.getUserDbId(), reminderXml);

        String outputXml = sessionBean.execute(inXML);

        DMSXmlResponse response = new DMSXmlResponse(outputXml);
        DMSXmlList remindersList = response.createList("Reminders", "Reminder");
        remindersList.reInitialize();
        while (remindersList.hasMoreElements())
        {
            String reminderIndex = remindersList.getVal("ReminderIndex");
            String reminderDateTime = remindersList.getVal("ReminderDateTime");
            try
            {
                AlarmHandler alarmHandler = new AlarmHandler(EWSessionBean.getIniValue("AlarmHandlerIp"));
                alarmHandler.setReminder(reminderDateTime, reminderIndex, sessionBean.getGroupName(),
                        EWUtility.getProvisioningFlag(4, sessionBean.getProvisioningString()));
            }
            catch (Exception e)
            {
            }
            remindersList.skip();
        }

        // Both status "0" and status "50006" return an array holding one serialized object under
        // the key "Success", even though the 50006 text reports missing rights; any other status
        // returns a bare object with the server's Error value.
        if (response.getVal("Status").equals("0"))
        {
            JSONArray resultJsonArray = new JSONArray();
            JSONObject resultJson = new JSONObject();
            resultJson.put("Success", "Notification Set Successfully");
            resultJsonArray.put(resultJson.toString());
            return resultJsonArray.toString();
        }
        else if (response.getVal("Status").equals("50006"))
        {
            JSONArray resultJsonArray = new JSONArray();
            JSONObject resultJson = new JSONObject();
            resultJson.put("Success", "The selected user does not have rights on document or dataclass.");
            resultJsonArray.put(resultJson.toString());
            return resultJsonArray.toString();
        }
        else
            return new JSONObject().put("Error", response.getVal("Error")).toString();
    }

    /**
     * Stores the request, session bean and session, and collects the optional parameters
     */
    public void initializeObject(HttpServletRequest request, EWSessionBean sessionBean, HttpSession session)
            throws Exception
    {
        this.request = request;
        this.sessionBean = sessionBean;
        this.session = session;
        String parameters = this.request.getParameter("OptionalParameters");
        StringTokenizer stk = null;
        // A literal "null" string is treated like an absent or empty value; otherwise every
        // comma-separated name is added to requiredParameters.
        if (parameters != null && !parameters.equalsIgnoreCase("null") && !parameters.equals(""))
        {
            stk = new StringTokenizer(parameters, ",");
            while (stk.hasMoreElements())
            {
                this.requiredParameters.add((String) stk.nextElement());
            }
        }

    }

}
