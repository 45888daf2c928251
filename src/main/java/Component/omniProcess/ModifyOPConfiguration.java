/*
 * Rebuilds a search-criterion configuration from request parameters and saves it onto an existing
 * folder. generateOutputParameterlist builds a Config_Criterion XML document with General, Date,
 * DataClass and OtherSettings searches and flattens it to a single line. It then looks up the
 * System_Config data definition and maps that definition's field names to index ids. Finally it
 * sends a change-folder-property request for folderId carrying the criterion's name, type,
 * category and XML. The result is a JSON array with a success message and a ReloadId, or a JSON
 * Error object. initializeObject must run first, because it sets the request, sessionBean and
 * session that generation reads.
 */
package Component.omniProcess;

import Component.ComponentBase;
import Component.webaccess.AddConfiguration;

import org.json.JSONArray;
import org.json.JSONObject;

import com.newgen.dmsapi.DMSInputXml;
import com.newgen.dmsapi.DMSXmlList;
import com.newgen.dmsapi.DMSXmlResponse;
import com.newgen.eworkstyle.supportbeans.EWException;
import com.newgen.eworkstyle.supportbeans.EWSessionBean;

import java.io.StringWriter;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ModifyOPConfiguration extends ComponentBase {

    /**
     * Nothing to prepare here; the whole request is built and sent in generateOutputParameterlist.
     */
    @Override
    public void generateInputXml() throws Exception {
    }

    @Override
    public String generateOutputParameterlist()throws Exception{


            
            DocumentBuilderFactory documentFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder documentBuilder = documentFactory.newDocumentBuilder();
            Document document = documentBuilder.newDocument();

                // This creates the root element
                String lookinfolderid = "";
                // A missing parameter, or the literal text "undefined", leaves the look-in folder
                // id and name as empty strings.
                if(request.getParameter("LookInFolderId")!= null && !request.getParameter("LookInFolderId").equalsIgnoreCase("undefined"))
                        lookinfolderid = request.getParameter("LookInFolderId");

                String lookinfolderName = "";
                if(request.getParameter("lookInFolderName")!= null && !request.getParameter("lookInFolderName").equalsIgnoreCase("undefined"))
                        lookinfolderName = request.getParameter("lookInFolderName");

                System.out.println("Oye "+ lookinfolderName + " " + lookinfolderid);
                Element config_Criterion = document.createElement("Config_Criterion");
                document.appendChild(config_Criterion);

                // These values are copied without manual escaping, because the Transformer escapes
                // attribute values when it serialises the document; only the index values further
                // down use escapeXml.
                config_Criterion.setAttribute("name", request.getParameter("name"));
                config_Criterion.setAttribute("type", request.getParameter("type"));
                config_Criterion.setAttribute("scope", request.getParameter("scope"));

                config_Criterion.setAttribute("lookinfolder", request.getParameter("lookinfolder"));
                config_Criterion.setAttribute("lookinfolderid", lookinfolderid);
                config_Criterion.setAttribute("lookinfoldername", lookinfolderName);

                config_Criterion.setAttribute("includereferences", request.getParameter("includereferences"));
                config_Criterion.setAttribute("includesubfolder", request.getParameter("includesubfolder"));
                
                // Each Search element takes its display flag and its Operations text from a pair
                // of matching parameters. OtherSettings is the exception: its display is fixed to
                // "true".
                Element search = document.createElement("Search");
                search.setAttribute("type", "General");
                
                search.setAttribute("display", request.getParameter("general"));
                config_Criterion.appendChild(search);
                

                Element generalOperations = document.createElement("Operations");
                search.appendChild(generalOperations);
                generalOperations.appendChild(document.createTextNode(request.getParameter("generaloperations")));
                Element date = document.createElement("Search");
                date.setAttribute("type", "Date");
                date.setAttribute("display", request.getParameter("date"));
                config_Criterion.appendChild(date);


                Element dateOperations = document.createElement("Operations");
                date.appendChild(dateOperations);
                dateOperations.appendChild(document.createTextNode(request.getParameter("dateoperations")));
                Element dataClass = document.createElement("Search");
                dataClass.setAttribute("type", "DataClass");
                dataClass.setAttribute("display", request.getParameter("dataclass"));
                config_Criterion.appendChild(dataClass);

                Element dataClassOperations = document.createElement("Operations");
                dataClass.appendChild(dataClassOperations);
                dataClassOperations.appendChild(document.createTextNode(request.getParameter("dataclassoperations").replaceAll("\u0015","")));

                Element otherSettings = document.createElement("Search");
                otherSettings.setAttribute("type", "OtherSettings");
                otherSettings.setAttribute("display", "true");
                config_Criterion.appendChild(otherSettings);

                Element otherSettingsOperations = document.createElement("Operations");
                otherSettings.appendChild(otherSettingsOperations);
                otherSettingsOperations.appendChild(document.createTextNode(request.getParameter("othersettings")));


                // The XML declaration is left out and output is indented. The line breaks are then
                // removed, so the stored configuration is one line; any indentation spaces stay
                // between elements.
                Transformer transformer = TransformerFactory.newInstance().newTransformer();
                transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
                transformer.setOutputProperty("indent", "yes");

                StringWriter writer = new StringWriter();
                StreamResult result = new StreamResult(writer);
                DOMSource source = new DOMSource(document);
                transformer.transform(source, result);
                String xmlString = writer.toString();
                System.out.println("Here's the xml:\n\n" + xmlString);
                xmlString = xmlString.replaceAll("\n", "");
                xmlString = xmlString.replaceAll("\r", "");
        String user = sessionBean.getLoggedInUser().getUserIndex() + "";
        DMSInputXml dmsInputXml = new DMSInputXml();

        // Looks up System_Criteria by name. Error code -50017 is rethrown as "System Folders Not
        // Created" with code -90002; any other EWException is rethrown unchanged.
        String message =
            dmsInputXml.getGetIDFromNameXml(sessionBean.getCabinetName(),
                                            sessionBean.getUserDbId(), "F", "System_Criteria",
                                            "0", "", "", "");
        String serverResult = "";
        try {
            serverResult = sessionBean.execute(message);
        } catch (EWException dmsEx) {
            if (dmsEx.getErrorCode() == -50017)
                throw new EWException("System Folders Not Created",
                                      -90002,
                                      dmsEx);
            else
                throw dmsEx;
        }
        DMSXmlResponse dmsResponse = null;
        String systemCriteriaIndex = "0";
        dmsResponse = new DMSXmlResponse(serverResult);
        systemCriteriaIndex = dmsResponse.getVal("ObjectIndex");
        // Looks up System_Config by name with the same error mapping; its ObjectIndex is used
        // below as the data-definition index.
        message =
                dmsInputXml.getGetIDFromNameXml(sessionBean.getCabinetName(),
                                                sessionBean.getUserDbId(), "X", "System_Config",
                                                "", "", "", "");
        serverResult = "";
        try {
            serverResult = sessionBean.execute(message);
        } catch (EWException dmsEx) {
            if (dmsEx.getErrorCode() == -50017)
                throw new EWException("System Folders Not Created",
                                      -90002,
                                      dmsEx);
            else
                throw dmsEx;
        }
        dmsResponse = null;
        String systemConfigIndex = "0";
        dmsResponse = new DMSXmlResponse(serverResult);
        systemConfigIndex = dmsResponse.getVal("ObjectIndex");

        message =
                dmsInputXml.getGetDataDefPropertyXml(sessionBean.getCabinetName(),
                                                     sessionBean.getUserDbId(),
                                                     systemConfigIndex);
        serverResult = "";
        serverResult = sessionBean.execute(message);

        dmsResponse = null;
        DMSXmlList dmsList;
        dmsResponse = new DMSXmlResponse(serverResult);
        // Field names are matched without regard to case to find the index ids of CriterionName,
        // CriterionType, CriterionCategory and ConfigXML. Any name not found leaves its id as "".
        dmsList = dmsResponse.createList("Fields", "Field");
        String nameindex = "";
        String xmlIndex = "";
        String typeIndex = "";
        String categoryIndex ="";
        if (dmsList != null) {
            dmsList.reInitialize(true);
            while (dmsList.hasMoreElements(true)) {
                if (dmsList.getVal("IndexName").equalsIgnoreCase("CriterionName"))
                    nameindex = dmsList.getVal("IndexId");
                if (dmsList.getVal("IndexName").equalsIgnoreCase("CriterionType"))
                    typeIndex = dmsList.getVal("IndexId");
                if (dmsList.getVal("IndexName").equalsIgnoreCase("CriterionCategory"))
                    categoryIndex = dmsList.getVal("IndexId");
                if (dmsList.getVal("IndexName").equalsIgnoreCase("ConfigXML"))
                    xmlIndex = dmsList.getVal("IndexId");
                dmsList.skip(true);
            }
        }

        // Name, configType and category are escaped with escapeXml and sent as S fields. The
        // generated configuration XML is placed as raw markup in the T field. The stored type
        // comes from the configType parameter, while the XML attribute above uses the type
        // parameter.
        String indexFieldsXml = "<DataDefinition>" +
        "<DataDefIndex>" + systemConfigIndex + "</DataDefIndex>" +
        "<DataDefName>System_Config</DataDefName>" +
        "<Fields>" +

              "<Field>" +

                      "<IndexId>" + nameindex + "</IndexId>" +

                      "<IndexValue>" + AddConfiguration.escapeXml(request.getParameter("name")) + "</IndexValue>" +

                      "<IndexType>S</IndexType>" +

              "</Field>" +

              "<Field>" +

                      "<IndexId>" + typeIndex + "</IndexId>" +

                      "<IndexValue>" + AddConfiguration.escapeXml(request.getParameter("configType")) + "</IndexValue>" +

                      "<IndexType>S</IndexType>" +

              "</Field>" +

              "<Field>" +

                      "<IndexId>" + categoryIndex + "</IndexId>" +

                      "<IndexValue>" + AddConfiguration.escapeXml(request.getParameter("category")) + "</IndexValue>" +

                      "<IndexType>S</IndexType>" +

              "</Field>" +

              "<Field>" +

                      "<IndexId>" + xmlIndex + "</IndexId>" +

                      "<IndexValue>" + xmlString + "</IndexValue>" +

                      "<IndexType>T</IndexType>" +

              "</Field>" +

        "</Fields>" +
"</DataDefinition>";

        String folderId = request.getParameter("folderId");

        // The data definition is applied to the folder named by the folderId parameter. Line
        // breaks are then stripped from the whole request text.
        message =
                dmsInputXml.getChangeFolderPropertyXml(sessionBean.getCabinetName(), sessionBean.getUserDbId(), "", "", folderId, null, "1", "N", "","",
                                                       "N", null, "N",
                                                       indexFieldsXml,
                                                       sessionBean.getLoggedInUser().getUserName(),"N","255");
        message = message.replaceAll("\n", "");
        message = message.replaceAll("\r", "");
        String folderIndex = "0";
        String parentFolderIndex = "0";
        String folderName = "";
        serverResult = "";
        serverResult = sessionBean.execute(message);
        dmsResponse = new DMSXmlResponse(serverResult);
        // The reply's folder name, index and parent are joined as "name#index#parent", for example
        // "Reports#42#7", so the client can reload that node.
        folderIndex = dmsResponse.getVal("FolderIndex");
        parentFolderIndex = dmsResponse.getVal("ParentFolderIndex");
        folderName = dmsResponse.getVal("FolderName");
        String nodeId = folderName + "#" + folderIndex + "#" + parentFolderIndex;
        dmsResponse = new DMSXmlResponse(serverResult);
        String status = "";
        status = dmsResponse.getVal("Status");
        // Any status other than "0" returns a single JSON object holding the server's Error value
        // instead of the array.
        if (!status.equals("0"))
                return new JSONObject().put("Error", dmsResponse.getVal("Error")).toString();
        
        // Each array element is itself a serialised JSON object stored as a string, so the client
        // must parse each element again, for example
        // ["{\"Success\":...}","{\"ReloadId\":\"Reports#42#7\"}"].
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        jsonArray.put(jsonObject.put("Success","Configuration Modified Successfully").toString());
        jsonArray.put(new JSONObject().put("ReloadId",nodeId).toString());
        return jsonArray.toString();
        
    }
    /**
     * Stores the request, session bean and session in the inherited fields that generation uses.
     * Each comma-separated name in OptionalParameters is added to requiredParameters;
     * StringTokenizer drops empty entries, so "a,,b" adds a and b. A missing, empty or "null"
     * value (in any case) adds nothing.
     */
    @Override
    public void initializeObject(HttpServletRequest request,
                                 EWSessionBean sessionBean,
                                 HttpSession session)
                          throws Exception {
        this.request = request;
        this.sessionBean = sessionBean;
        this.session = session;
        String optionalParamStr = this.request.getParameter("OptionalParameters");
        if(optionalParamStr == null || optionalParamStr.equalsIgnoreCase("null") || optionalParamStr.equals(""))
            return;
        StringTokenizer st = new StringTokenizer(optionalParamStr,",");
        while(st.hasMoreElements())
            this.requiredParameters.add((String)st.nextElement());
    }
}
