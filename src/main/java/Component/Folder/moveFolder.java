/*
 * Moves a folder on the document server for a web request and reports the outcome as a JSON
 * string. initializeObject must run first, because it stores the request, session bean and HTTP
 * session that the other two methods read. generateInputXml then builds the move request into the
 * inherited inputXml field, and generateOutputParameterlist executes it. As a side effect the
 * destination path, and for a non-empty path the target folder id, are left in the HTTP session.
 */
package Component.Folder;

import Component.ComponentBase;

import org.json.JSONObject;

import com.newgen.dmsapi.DMSInputXml;
import com.newgen.dmsapi.DMSXmlResponse;
import com.newgen.eworkstyle.supportbeans.EWException;
import com.newgen.eworkstyle.supportbeans.EWSessionBean;

import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class moveFolder extends ComponentBase 
{

    @Override
    public void generateInputXml () throws Exception 
    {
        String fromId = "";
        String toId = "";
        String parentId = "";
        DMSInputXml objNDI=new DMSInputXml();
        fromId = request.getParameter("fromId");
        toId = request.getParameter("toId");
        parentId = request.getParameter("parentId");
        // Under the servlet API a null value removes the attribute, so a request without
        // folderPath clears any earlier destination path.
        session.setAttribute("destinationFolderPath",request.getParameter("folderPath"));
        // destinationFolderId is written only for a non-empty path; otherwise a value from an
        // earlier move stays in the session.
        if (request.getParameter("folderPath") != null && !request.getParameter("folderPath").equals("")) 
        {
            session. setAttribute("destinationFolderId", request.getParameter("toId"));
        }
        inputXml = objNDI.getMoveFolderXml(sessionBean.getCabinetName(), sessionBean.getUserDbId(), "" ,fromId ,toId ,parentId , "y", "255", "N");
    }

    @Override
    public String generateOutputParameterlist () throws Exception 
    {
        String response = "";
        try
        {
            response = sessionBean.execute(inputXml);
        }
        catch(EWException e)
        {
            // Error -50124 becomes a JSON reply carrying the code instead of an exception; every
            // other EWException propagates to the caller.
            if(e.getErrorCode() == -50124)
            {
                JSONObject object = new JSONObject();
                object.put("ErrorCode", "-50124");
                object.put("Status", "Error:");
                return object.toString();
            }
            else
                throw e;
        }
        String status = null;
        DMSXmlResponse drs = new DMSXmlResponse(response);
        status = drs.getVal("Status");
		
        // Status "0" means success; any other value is reported with the server's Error text, e.g.
        // {"Status":"Error:<text>"}.
        if (!status.equalsIgnoreCase("0"))
        {
            JSONObject object = new JSONObject();
            object.put("Status", "Error:"+drs.getVal("Error"));
            return object.toString();
        }
        else
        {
            JSONObject object = new JSONObject();
            object.put("Success","Folder filed successfully");
            return object.toString();
        }
    }

    @Override
    public void initializeObject (HttpServletRequest request, EWSessionBean sessionBean, HttpSession session) 
    throws Exception
    {
        this.request = request;
        this.sessionBean = sessionBean;
        this.session = session;
        // Comma-separated names go into requiredParameters. The literal string "null" counts as
        // absent, and StringTokenizer skips empty tokens, so "a,,b" yields a and b.
        String optParam = this.request.getParameter("OptionalParameters");
        if (optParam!= null &&  !optParam.equalsIgnoreCase("null") && !optParam.equals("") )  
        {   
            StringTokenizer stk = new StringTokenizer(optParam, ",");
            while (stk.hasMoreElements())
            {
                requiredParameters.add((String)stk.nextElement());
            }
        }
    }
}
