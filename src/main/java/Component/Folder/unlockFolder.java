/*
 * Releases a folder lock held by the logged-in user and returns a JSON status message. All the
 * work happens in generateOutputParameterlist, and generateInputXml does nothing.
 * generateOutputParameterlist first calls getFolProp to read the folder's properties and classify
 * the lock owner. Only when the current user holds the lock does it send a process-locks request.
 * initializeObject must run before it, because it sets the request and session bean fields used
 * there.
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

public class unlockFolder extends ComponentBase 
{

    @Override
    public void generateInputXml () throws Exception 
    {

    }

    @Override
    public String generateOutputParameterlist () throws Exception 
    {
        // folderIndex comes straight from the request and is passed unchanged to both the property
        // read and the unlock call.
        String folderIndex = request.getParameter("folderIndex");
        DMSInputXml objNDI=new DMSInputXml();
        String response = "";
        JSONObject outputJSON = new JSONObject();

        String lockStatus = getFolProp(sessionBean, folderIndex);

        /**
         * lockStatus == "" : folder is locked by the logged in user
         * lockStatus == unlocked : folder is not locked, so don't do anything
         * lockStatus == some username : folder is locked by that user, so don't do anything
         */
        if(!lockStatus.equalsIgnoreCase("") && !lockStatus.equalsIgnoreCase("unlocked"))
        {
            return outputJSON.put("Status","Folder cannot be unlocked").toString();
        }
        // Only the "" case reaches the server. The literal "unlocked" falls to the else below and
        // gets the same "cannot be unlocked" reply as a folder held by another user.
        if(lockStatus.equalsIgnoreCase(""))
        {
            // inputXml is built here rather than in generateInputXml because it depends on the
            // lock check above.
            inputXml = objNDI.getProcessLocksXml(sessionBean.getCabinetName(), sessionBean.getUserDbId(), "","", "N", "F",folderIndex );
            response = sessionBean.execute(inputXml);
            DMSXmlResponse outputResponse = new DMSXmlResponse(response);
            // A non-zero Status returns the server's Error text as the Status value instead of
            // throwing.
            if(!outputResponse.getVal("Status").equals("0"))
                return outputJSON.put("Status",outputResponse.getVal("Error")).toString();
            return outputJSON.put("Status","Folder unlocked Successfully").toString();
        }
        else
            return outputJSON.put("Status","Folder cannot be unlocked").toString();
    }

    @Override
    public void initializeObject (HttpServletRequest request, EWSessionBean sessionBean, HttpSession session) 
    throws Exception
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

    /**
     * Returns "" when LockByUser exactly equals the logged-in user's name (case-sensitive) and
     * "unlocked" when LockByUser is empty. Otherwise it returns the other user's name; e.g.
     * LockByUser="userA" for logged-in "userB" returns "userA".
     */
    public String getFolProp (EWSessionBean sessionBean, String folderIndex) throws EWException
    {
        String lockedBy = "";
        DMSInputXml objNDI=null;
        String xmlstring=null;
        DMSXmlResponse outputResponse=null;
        objNDI=new DMSInputXml();
        xmlstring=objNDI.getGetFolderPropertyXml(sessionBean.getCabinetName(), sessionBean.getUserDbId(), "", folderIndex, "N");  	
        String sOutputXML = "";
        try
        {
            sOutputXML = sessionBean.execute(xmlstring);	
        }
        catch(Exception e)
        {
            // Any failure from execute propagates unchanged to generateOutputParameterlist and
            // from there to the caller.
            throw e;
        }
        outputResponse=new DMSXmlResponse(sOutputXML);
        if (outputResponse.getVal("LockByUser").equals(sessionBean.getLoggedInUser().getUserName()))
        {
            lockedBy="";
        }
        else if(outputResponse.getVal("LockByUser").equals(""))
        {
            lockedBy="unlocked";
        }
        else
        {
            lockedBy=outputResponse.getVal("LockByUser");
        }
        return lockedBy;
    }
}
