/*
 * Reads one folder's saved configuration and returns its report entries as a JSON array.
 * initializeObject sets request and sessionBean, and generateInputXml then builds the
 * folder-property request for the FolderIndex parameter. generateOutputParameterlist executes that
 * request, picks out the CriterionName and ConfigXML field values, parses the ConfigXML text, and
 * emits JSON objects for each Report element.
 */
package Component.webaccess;

import Component.ComponentBase;

import org.json.JSONArray;
import org.json.JSONObject;

import com.newgen.dmsapi.DMSInputXml;
import com.newgen.dmsapi.DMSXmlList;
import com.newgen.dmsapi.DMSXmlResponse;
import com.newgen.eworkstyle.supportbeans.EWSessionBean;

import java.io.StringReader;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class ReportConfigDetails extends ComponentBase {

    /**
     * These fields are filled during generateOutputParameterlist and stay on the instance
     * afterwards.
     */
    private DocumentBuilderFactory documentBuilderFactory;
    private Document dom;
    private String configXml = "";
    private String criterionName = "";

    public void generateInputXml() throws Exception {

        DMSInputXml dmsInputXml = new DMSInputXml();

        // The request is stored in the inherited inputXml field, which generateOutputParameterlist
        // executes.
        inputXml = dmsInputXml.getGetFolderPropertyXml(sessionBean.getCabinetName(), sessionBean.getUserDbId(), sessionBean.getCurrentDateTime(), request.getParameter("FolderIndex"), "Y");    

    }

    public String generateOutputParameterlist() throws Exception {
        String result = "";
        String outputXML = sessionBean.execute(inputXml);
        DMSXmlResponse response = new DMSXmlResponse(outputXML);
        JSONArray ja = new JSONArray();	
         
        DMSXmlList configValLST = response.createList("Fields", "Field");
        
        // reInitialize resets the cursor before the scan, and skip(true) advances it. Matching on
        // IndexName ignores case, and a later match overwrites an earlier one.
        configValLST.reInitialize(true);
        while (configValLST.hasMoreElements(true)) {
            if (configValLST.getVal("IndexName").equalsIgnoreCase("CriterionName") )
                criterionName = configValLST.getVal("IndexValue");
            if (configValLST.getVal("IndexName").equalsIgnoreCase("ConfigXML") )
            {	
                configXml =  configValLST.getVal("IndexValue") ;	
            }
            configValLST.skip(true);	
        }  
        
        documentBuilderFactory = DocumentBuilderFactory.newInstance();
        // stored configuration must not pull in external entities
        documentBuilderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();	
        String cleanedXml = configXml.replaceAll("&lt", "#").replaceAll("&gt", "@");
        // If no ConfigXML field was found, configXml is still empty and parsing it throws.
        dom = documentBuilder.parse(new InputSource(new StringReader(cleanedXml)));
        NodeList reportList = dom.getDocumentElement().getElementsByTagName("Report");
     
        // getElementsByTagName matches Report elements at any depth. Each match adds two separate
        // objects, so two reports give
        // [{"ReportName":a},{"ReportURL":u},{"ReportName":b},{"ReportURL":v}].
        for(int i=0 ; i < reportList.getLength() ; i++) {
            Element Report = (Element)reportList.item(i);
            ja.put(new JSONObject().put("ReportName",Report.getAttribute("ReportName")));
            ja.put(new JSONObject().put("ReportURL",Report.getAttribute("ReportURL")));
        }
        result = ja.toString();
        return result;
    }

    /**
     * Must be called first. When OptionalParameters is present and is neither empty nor the text
     * "null", its comma-separated pieces are added to requiredParameters.
     */
    public void initializeObject(HttpServletRequest reqObj,EWSessionBean sessionObj, HttpSession session) throws Exception{    
        request = reqObj;
        sessionBean = sessionObj;
        this.session=session;
        String tempStr = request.getParameter("OptionalParameters");
        if(tempStr != null && !tempStr.equalsIgnoreCase("null") && !tempStr.equals("")) {
            StringTokenizer roptParamsSTr = new StringTokenizer(tempStr, ",");
            while (roptParamsSTr.hasMoreElements()) {
                requiredParameters.add((String) roptParamsSTr.nextElement());
            }
        }
    }
}
