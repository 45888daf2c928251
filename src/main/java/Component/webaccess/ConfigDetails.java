/*
 * Reads one folder's properties and turns the configuration XML held in its ConfigXML field into
 * JSON for the client. generateInputXml builds the folder-property request from the FolderIndex
 * parameter, and generateOutputParameterlist sends it, so initializeObject and then
 * generateInputXml must run before it. A folder whose Comment is DesktopSettings yields a
 * one-object array of root attributes, chosen by subType. Any other folder yields its root search
 * attributes followed by one object per recognised Search element. The parsed document and the
 * extracted field values are kept in instance fields across these steps.
 */
package Component.webaccess;

import Component.ComponentBase;

import org.json.JSONArray;
import org.json.JSONObject;

import com.newgen.dmsapi.DMSInputXml;
import com.newgen.dmsapi.DMSXmlList;
import com.newgen.dmsapi.DMSXmlResponse;
import com.newgen.eworkstyle.supportbeans.EWException;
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
import org.w3c.dom.Text;
import org.xml.sax.InputSource;

public class ConfigDetails extends ComponentBase {

	private DocumentBuilderFactory documentBuilderFactory;
	/**
	 * Replaced by the parse on each generateOutputParameterlist call; it holds the configuration
	 * from the most recent call.
	 */
	private Document dom;
	/**
	 * Filled from the ConfigXML field. If the folder has no such field it stays empty, and parsing
	 * an empty string throws.
	 */
	private String configXml = "";
	private String criterionName="";
	private String elementType="";
	private String scope="";

	public void generateInputXml() throws Exception {
		DMSInputXml dmsApi = new DMSInputXml();
		// Only stored in inputXml; nothing is sent until generateOutputParameterlist executes it.
		inputXml = dmsApi.getGetFolderPropertyXml(sessionBean.getCabinetName(), sessionBean.getUserDbId(), sessionBean.getCurrentDateTime(),
				request.getParameter("FolderIndex"), "Y");

	}

	public String generateOutputParameterlist() throws Exception {
		String temp_output = "";
		JSONArray resultArray = null;
		String result = "";		
		try {
			temp_output = sessionBean.execute(inputXml);

		} catch (EWException e) {
			// -50017 maps to -90007 "Folder Not Found" and -50018 maps to -50168 "Insufficient
			// Rights"; every other code is rethrown unchanged.
			if (e.getErrorCode() == -50017) {
				throw new EWException("Folder Not Found", -90007, e);
			} else if (e.getErrorCode() == -50018) {
				throw new EWException("Insufficient Rights", -50168, e);
			} else
				throw e;

		}
		DMSXmlResponse resp = new DMSXmlResponse(temp_output);
		resultArray = new JSONArray();
		JSONArray openNewJsonArray = new JSONArray();
		JSONObject openNewObject = new JSONObject();
		String configType = "Configuration";

		// A missing subType or the text "null" counts as empty, which selects the full
		// desktop-settings object below.
		String subType = request.getParameter("subType");
		if (subType == null || subType.equalsIgnoreCase("null"))
			subType = "";
		if (resp.getVal("Comment").equalsIgnoreCase("DesktopSettings")) {
			DMSXmlList dmsList = resp.createList("Fields", "Field");
			dmsList.reInitialize(true);
			// When several fields share a name, the last one read wins.
			while (dmsList.hasMoreElements(true)) {
				if (dmsList.getVal("IndexName").equalsIgnoreCase("CriterionName"))
					criterionName = dmsList.getVal("IndexValue");

				if (dmsList.getVal("IndexName").equalsIgnoreCase("ConfigXML"))
					configXml = dmsList.getVal("IndexValue");

				dmsList.skip(true);
			}
			documentBuilderFactory = DocumentBuilderFactory.newInstance();
			// With this feature on, the parser throws on any DOCTYPE declaration in the stored
			// XML.
			documentBuilderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
			// Every "&lt" and "&gt" is rewritten before parsing, whether or not a semicolon
			// follows, so "a&lt;b" reaches the parser as "a#;b".
			String cleanedXml = configXml.replaceAll("&lt", "#").replaceAll("&gt", "@");
			dom = documentBuilder.parse(new InputSource(new StringReader(cleanedXml)));
			Element rootElement = dom.getDocumentElement();
			// An empty subType returns the folder name, user rights and list display settings. Any
			// other subType returns only the folder name, name, DefaultTab and
			// DefaultConfiguration. getAttribute yields "" for any attribute that is absent.
			if (subType.equals("")) {
				openNewObject.put("FolderName", resp.getVal("FolderName"));
				openNewObject.put("LoginUserRights", resp.getVal("LoginUserRights"));
				openNewObject.put("name", rootElement.getAttribute("name"));
				openNewObject.put("ResultBatchSize", rootElement.getAttribute("ResultBatchSize"));
				openNewObject.put("SortOrder", rootElement.getAttribute("SortOrder"));
				openNewObject.put("OrderBy", rootElement.getAttribute("OrderBy"));
				openNewObject.put("DisplayFields", rootElement.getAttribute("DisplayFields"));
				openNewObject.put("Legend", rootElement.getAttribute("Legend"));
				openNewJsonArray.put(openNewObject);
			} else {
				openNewObject.put("FolderName", resp.getVal("FolderName"));

				openNewObject.put("name", rootElement.getAttribute("name"));

				openNewObject.put("DefaultTab", rootElement.getAttribute("DefaultTab"));
				openNewObject.put("DefaultConfiguration", rootElement.getAttribute("DefaultConfiguration"));
				openNewJsonArray.put(openNewObject);

			}
			// This value skips the search branch below and makes openNewJsonArray the returned
			// result.
			configType = "DesktopSettings";
		}
		
		if (!configType.equalsIgnoreCase("DesktopSettings")) {
			DMSXmlList dmsList = resp.createList("Fields", "Field");
			dmsList.reInitialize(true);
			while (dmsList.hasMoreElements(true)) {
				if (dmsList.getVal("IndexName").equalsIgnoreCase("CriterionName"))
					criterionName = dmsList.getVal("IndexValue");

				if (dmsList.getVal("IndexName").equalsIgnoreCase("ConfigXML"))
					configXml = dmsList.getVal("IndexValue");

				dmsList.skip(true);
			}

			documentBuilderFactory = DocumentBuilderFactory.newInstance();
			documentBuilderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
			String cleanedXml = configXml.replaceAll("&lt", "#").replaceAll("&gt", "@");
			dom = documentBuilder.parse(new InputSource(new StringReader(cleanedXml)));
			Element rootElement = dom.getDocumentElement();

			// getElementsByTagName matches Search elements at any depth, in document order, not
			// only direct children of the root.
			NodeList searchList = rootElement.getElementsByTagName("Search");
			JSONObject name = new JSONObject();
			name.put("name", rootElement.getAttribute("name"));
			name.put("elementType", rootElement.getAttribute("type"));
			name.put("scope", rootElement.getAttribute("scope"));
			name.put("lookinfolder", rootElement.getAttribute("lookinfolder"));
			name.put("includereferences", rootElement.getAttribute("includereferences"));
			name.put("includesubfolder", rootElement.getAttribute("includesubfolder"));
			name.put("lookinfolderid", rootElement.getAttribute("lookinfolderid"));
			name.put("lookinfoldername", rootElement.getAttribute("lookinfoldername"));
			// The root's attributes are the first array entry even when the document has no Search
			// elements.
			resultArray.put(name);

			for (int i = 0; i < searchList.getLength(); i++) {

				Element el = (Element) searchList.item(i);
				// The type attribute is compared ignoring case, and unrecognised types are
				// dropped. OtherSettings carries no display value. getTagData throws when an
				// Operations element is missing, which aborts the whole response.
				if (el.getAttribute("type").equalsIgnoreCase("General")) {
					JSONObject generalTag = new JSONObject();
					generalTag.put("type", "General");
					generalTag.put("display", el.getAttribute("display"));
					generalTag.put("operations", getTagData(el, "Operations"));
					resultArray.put(generalTag);
				}
				if (el.getAttribute("type").equalsIgnoreCase("Date")) {
					JSONObject Date = new JSONObject();
					Date.put("type", "Date");
					Date.put("display", el.getAttribute("display"));
					Date.put("operations", getTagData(el, "Operations"));
					resultArray.put(Date);
				}
				if (el.getAttribute("type").equalsIgnoreCase("DataClass")) {
					JSONObject DataClass = new JSONObject();
					DataClass.put("type", "DataClass");
					DataClass.put("display", el.getAttribute("display"));
					DataClass.put("operations", getTagData(el, "Operations"));
					resultArray.put(DataClass);
				}
				if (el.getAttribute("type").equalsIgnoreCase("GlobalIndex")) {
					JSONObject GlobalIndex = new JSONObject();
					GlobalIndex.put("type", "GlobalIndex");
					GlobalIndex.put("display", el.getAttribute("display"));
					GlobalIndex.put("operations", getTagData(el, "Operations"));
					resultArray.put(GlobalIndex);
				}
				if (el.getAttribute("type").equalsIgnoreCase("OtherSettings")) {
					JSONObject OtherSettings = new JSONObject();
					OtherSettings.put("type", "OtherSettings");
					OtherSettings.put("operations", getTagData(el, "Operations"));
					resultArray.put(OtherSettings);
				}
				if (el.getAttribute("type").equalsIgnoreCase("FTS")) {
					JSONObject FTS = new JSONObject();
					FTS.put("type", "FTS");
					FTS.put("display", el.getAttribute("display"));
					FTS.put("operations", getTagData(el, "Operations"));
					resultArray.put(FTS);
				}
			}
		}
		// The response shape depends on the branch taken: DesktopSettings folders get the
		// single-object array, all others get the search array.
		if (configType.equalsIgnoreCase("DesktopSettings"))
			result = openNewJsonArray.toString();
		else
			result = resultArray.toString();

		return result;
	}

	/**
	 * Same setup as the other components: it stores the request, session bean and session, then
	 * adds each comma-separated OptionalParameters entry to requiredParameters.
	 */
	public void initializeObject(HttpServletRequest request,EWSessionBean sessionBean, HttpSession session) throws Exception {
		this.request = request;
		this.sessionBean = sessionBean;
		this.session = session;

		String temp_parameters = this.request.getParameter("OptionalParameters");

		if (temp_parameters != null && !temp_parameters.equalsIgnoreCase("null") && !temp_parameters.equals("")) {
			StringTokenizer st = new StringTokenizer(temp_parameters, ",");
			
			while (st.hasMoreElements()) {
				requiredParameters.add((String) st.nextElement());
			}
		}
		
	}

	/**
	 * Returns the text of the first descendant named strTagName, or "" when that element has no
	 * children. If no such descendant exists it throws an EWException, for example "OperationsTag
	 * missing." with no space. The first child is cast to Text, so it must be a text node.
	 */
	public String getTagData(Element element, String strTagName) throws Exception {

		String strValue = "";
		if (element.getElementsByTagName(strTagName).item(0) != null) {
			Element el = (Element) element.getElementsByTagName(strTagName).item(0);
			if (el.getFirstChild() != null) {
				strValue = ((Text) el.getFirstChild()).getData();
			}
		} else {
			throw new EWException(strTagName + "Tag missing.");
		}
		return strValue;
	}
}
