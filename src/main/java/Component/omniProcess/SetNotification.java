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
    String reminderXml = "";

    /**
     * Converts a "yyyy-M-d H:m" date given at the client offset (in minutes)
     * into the server's default time zone.
     */
    public String CheckDate(String dateTime, int timeZone)
    {
        String currentDate[] = new String[2];
        StringTokenizer date1 = new StringTokenizer(dateTime, " ");
        int k = 0;
        while (date1.hasMoreTokens() && k < currentDate.length)
            currentDate[k++] = date1.nextToken();
        StringTokenizer date = new StringTokenizer(currentDate[0], "-");
        int m = 0;
        int onlyDate1[] = new int[3];
        while (date.hasMoreTokens() && m < onlyDate1.length)
            onlyDate1[m++] = Integer.parseInt(date.nextToken());
        StringTokenizer dTime = new StringTokenizer(currentDate[1], ":");
        int p = 0;
        int onlyTime[] = new int[2];
        while (dTime.hasMoreTokens() && p < onlyTime.length)
            onlyTime[p++] = Integer.parseInt(dTime.nextToken());
        TimeZone tz2 = TimeZone.getDefault();
        String tza[] = TimeZone.getAvailableIDs(timeZone * 60 * 1000);
        SimpleTimeZone std2 = new SimpleTimeZone(timeZone * 60 * 1000, tza[0]);
        Calendar cal1 = new GregorianCalendar(std2);
        cal1.set(onlyDate1[0], onlyDate1[1] - 1, onlyDate1[2], onlyTime[0], onlyTime[1]);
        GregorianCalendar cal2 = new GregorianCalendar(tz2);
        cal2.setTime(cal1.getTime());
        int onlyDay = cal2.get(5);
        int onlyHour = cal2.get(11);
        int onlyMin = cal2.get(12);
        int onlyMonth = cal2.get(2);
        int onlyYear = cal2.get(1);
        return onlyYear + "-" + (onlyMonth + 1) + "-" + onlyDay + " " + onlyHour + ":" + onlyMin;
    }

    public void generateInputXml() throws Exception
    {
        String ReminderList = request.getParameter("ReminderList");
        StringTokenizer st = new StringTokenizer(ReminderList, (char) 22 + "");
        int reminderDateZone;
        reminderDateZone = -Integer.parseInt(request.getParameter("TimeZone"));
        if (reminderDateZone == -720)
            reminderDateZone = -reminderDateZone;

        int index = 0;

        DMSInputXml di = new DMSInputXml();
        while (st.hasMoreTokens())
        {
            String tokens[] = new String[4];
            StringTokenizer st1 = new StringTokenizer(st.nextToken(), (char) 21 + "");
            int arrindex = 0;
            while (st1.hasMoreTokens() && arrindex < tokens.length)
            {
                tokens[arrindex] = st1.nextToken();
                if (arrindex == 1)
                    tokens[arrindex] = CheckDate(tokens[arrindex], reminderDateZone);
                arrindex++;
            }
            if (tokens[2] == null)
                tokens[2] = "";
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

        if (response.getVal("Status").equals("0"))
        {
            JSONArray prefJsonArray = new JSONArray();
            JSONObject m1 = new JSONObject();
            m1.put("Success", "Notification Set Successfully");
            prefJsonArray.put(m1.toString());
            return prefJsonArray.toString();
        }
        else if (response.getVal("Status").equals("50006"))
        {
            JSONArray prefJsonArray = new JSONArray();
            JSONObject m1 = new JSONObject();
            m1.put("Success", "The selected user does not have rights on document or dataclass.");
            prefJsonArray.put(m1.toString());
            return prefJsonArray.toString();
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
        String parameters = this.request.getParameter("OptionalParameters"),
                param = null;
        StringTokenizer stk = null;
        if (parameters != null && !parameters.equalsIgnoreCase("null") && !parameters.equals(""))
        {
            stk = new StringTokenizer(parameters, ",");
            while (stk.hasMoreElements())
            {
                param = (String) stk.nextElement();
                this.requiredParameters.add(param);
            }
        }

    }

}
