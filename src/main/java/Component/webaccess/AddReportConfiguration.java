/*
 * Builds a Config_Criterion XML document from request parameters, with one Report child, flattens
 * it to a single line, and stores it as a new folder under the System_Criteria folder carrying
 * System_Config field values. generateOutputParameterlist makes four server calls in order. It
 * resolves the System_Criteria folder index, then the System_Config index, then reads that class's
 * field definitions to map CriterionName, CriterionType and ConfigXML to their index ids, and
 * finally adds the folder. initializeObject must run first, because every later step reads the
 * request and session bean it stores.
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

import java.io.StringWriter;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class AddReportConfiguration extends ComponentBase {

	/**
	 * Empty, because generateOutputParameterlist builds and sends every request it needs itself.
	 */
	public void generateInputXml() throws Exception {

	}

	public String generateOutputParameterlist() throws Exception {
		JSONArray resultArray = null;
		String temp_output = "";
		String fieldsXml = "";
		String userIndex = "";
		String ip = "";
		String configtype = "";
		String idInputXml = "";

		DMSXmlResponse out = null;
		DMSXmlResponse resp = null;

		String xmlData = "";
		String folderName = "";
		Document document = null;
		Transformer transformer = null;
		StringWriter sw = null;
		StreamResult result = null;

		resultArray = new JSONArray();

		DMSInputXml folderInput = new DMSInputXml();

		Element rootElement = null;
		Element reportElement = null;
		document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		rootElement = document.createElement("Config_Criterion");
		document.appendChild(rootElement);

		// Attribute values are taken straight from the request; the transformer escapes quotes and
		// ampersands in them when it serializes, so the XML stays well-formed.
		rootElement.setAttribute("name", request.getParameter("name"));
		rootElement.setAttribute("type", request.getParameter("type"));
		rootElement.setAttribute("scope", request.getParameter("scope"));

		configtype = request.getParameter("configtype");

		// Report element
		reportElement = document.createElement("Report");
		reportElement.setAttribute("type", "Report");
		reportElement.setAttribute("ReportName", request.getParameter("ReportName"));
		reportElement.setAttribute("ReportURL", request.getParameter("ReportURL"));
		rootElement.appendChild(reportElement);

		// serialize the configuration xml into a single line
		transformer = TransformerFactory.newInstance().newTransformer();
		// With INDENT on, the serializer may put line breaks between elements. The replaceAll
		// calls below strip every \n and \r, so "<Config_Criterion ...>\n<Report
		// .../>\n</Config_Criterion>" ends up as one line.
		transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
		transformer.setOutputProperty(OutputKeys.INDENT, "yes");
		sw = new StringWriter();
		result = new StreamResult(sw);
		transformer.transform(new DOMSource(document), result);
		xmlData = sw.toString();
		xmlData = xmlData.replaceAll("\n", "").replaceAll("\r", "");

		// The new folder takes the same name as the criterion, so one parameter fills both the
		// root name attribute and the folder name.
		folderName = request.getParameter("name");

		userIndex = "" + sessionBean.getLoggedInUser().getUserIndex();
		idInputXml = folderInput.getGetIDFromNameXml(sessionBean.getCabinetName(), sessionBean.getUserDbId(), "F", "System_Criteria", "0", "", "",
				"");
		String parentIdStr = "";
		try {
			parentIdStr = sessionBean.execute(idInputXml);

		} catch (EWException e) {
			// Error -50017 from this lookup (and the next one) is rethrown as -90002 "System
			// Folders Not Created" with the original as its cause; any other EWException
			// propagates unchanged.
			if (e.getErrorCode() == -50017)
				throw new EWException("System Folders Not Created", -90002, e);
			else
				throw e;
		}

		out = new DMSXmlResponse(parentIdStr);

		// The System_Criteria folder's ObjectIndex becomes the parent of the folder added below.
		String parentFolderIndex = out.getVal("ObjectIndex");

		// System_Config data class id
		idInputXml = folderInput.getGetIDFromNameXml(sessionBean.getCabinetName(), sessionBean.getUserDbId(), "X", "System_Config", "", "", "", "");
		String srchIdStr = "";
		try {
			srchIdStr = sessionBean.execute(idInputXml);

		} catch (EWException e) {
			if (e.getErrorCode() == -50017)
				throw new EWException("System Folders Not Created", -90002, e);
			else
				throw e;
		}

		out = new DMSXmlResponse(srchIdStr);

		String srchParentIndex = out.getVal("ObjectIndex");

		// The System_Config object index selects whose field definitions are fetched, so its
		// IndexName entries can be mapped to IndexIds.
		ip = folderInput.getGetDataDefPropertyXml(sessionBean.getCabinetName(), sessionBean.getUserDbId(), srchParentIndex);

		try {
			temp_output = sessionBean.execute(ip);

		} catch (EWException e) {

			throw e;
		}

		resp = new DMSXmlResponse(temp_output);
		String criterionNameIndexId = "";
		String configXmlIndexId = "";
		String criterionTypeIndexId = "";

		// Names are matched ignoring case, and a later duplicate overwrites an earlier one. A name
		// that is never found leaves its id empty, and the add request is still sent with an empty
		// IndexId.
		DMSXmlList NonCabinetIndexList = resp.createList("Fields", "Field");
		if (NonCabinetIndexList != null) // checks if NonCabinetIndexList is initialized
		{
			NonCabinetIndexList.reInitialize(true); // moves to first index
			while (NonCabinetIndexList.hasMoreElements(true)) {

				if (NonCabinetIndexList.getVal("IndexName").equalsIgnoreCase("CriterionName")) {
					criterionNameIndexId = NonCabinetIndexList.getVal("IndexId");
				}
				if (NonCabinetIndexList.getVal("IndexName").equalsIgnoreCase("CriterionType")) {
					criterionTypeIndexId = NonCabinetIndexList.getVal("IndexId");
				}
				if (NonCabinetIndexList.getVal("IndexName").equalsIgnoreCase("ConfigXML")) {
					configXmlIndexId = NonCabinetIndexList.getVal("IndexId");
				}
				NonCabinetIndexList.skip(true);

			}
		}

		// name and configtype go through escapeXmlText, but xmlData is inserted as is, so the
		// configuration travels as nested elements inside the ConfigXML IndexValue.
		fieldsXml ="<DataDefName>System_Config</DataDefName>" + "<Fields><Field><IndexId>" + criterionNameIndexId
				+ "</IndexId><IndexValue>" + escapeXmlText(request.getParameter("name")) + "</IndexValue><IndexType>S</IndexType></Field>" + "<Field><IndexId>"
				+ criterionTypeIndexId + "</IndexId><IndexValue>" + escapeXmlText(configtype) + "</IndexValue><IndexType>S</IndexType></Field>" + "<Field><IndexId>"
				+ configXmlIndexId + "</IndexId><IndexValue>" + xmlData + "</IndexValue><IndexType>T</IndexType></Field>" + "</Fields>";

		ip = folderInput.getAddFolderXml(sessionBean.getCabinetName(), sessionBean.getUserDbId(), parentFolderIndex, folderName, null, "P", "", "W", null, null,
				null, configtype, userIndex, null, null, null, null, null, null, "50", "0", "0", "N", "", fieldsXml);
		
		try {
			temp_output = sessionBean.execute(ip);

		} catch (EWException e) {

			// -50173 from folder creation becomes -90003 "Configuration Limit Reached"; every
			// other error propagates as thrown.
			if (e.getErrorCode() == -50173)
				throw new EWException("Configuration Limit Reached", -90003, e);
			else
				throw e;

		}

		resp = new DMSXmlResponse(temp_output);
		String nFolderIndex = resp.getVal("FolderIndex");
		String nParentFolderIndex = resp.getVal("ParentFolderIndex");
		String nFolderName = resp.getVal("FolderName");

		// Status
		resp = new DMSXmlResponse(temp_output);
		// A non-zero Status is thrown as an EWException whose code is that status and whose
		// message is the Error value; for example, "-50010" gives code -50010. A non-numeric
		// status makes parseInt throw instead.
		String status = resp.getVal("Status");
		if (!status.equals("0")) {
			throw new EWException(resp.getVal("Error"), Integer.parseInt(status));
		} else {
			// Each entry is a serialized JSON string rather than a nested object, so the reply
			// looks like ["{\"Success\":...}","{\"FolderId\":\"12\"}",...].
			resultArray.put(new JSONObject().put("Success", "Configuration Added Successfully").toString());
			resultArray.put(new JSONObject().put("FolderId", nFolderIndex).toString());
			resultArray.put(new JSONObject().put("ParentFolderId", nParentFolderIndex).toString());
			resultArray.put(new JSONObject().put("FolderName", nFolderName).toString());

		}
		return resultArray.toString();

	}

	/**
	 * Replaces the five XML special characters with entity references so request values stay
	 * literal text inside fieldsXml; for example, "A&B" becomes "A&amp;B". null is returned as
	 * null, which the string concatenation above then writes as the text "null".
	 */
	private static String escapeXmlText(String value) {
		if (value == null)
			return null;
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&apos;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Stores the request, session bean and session for the later steps, then splits
	 * OptionalParameters on commas into requiredParameters. A null value, an empty value or the
	 * literal text "null" adds nothing, and because StringTokenizer skips empty tokens, "a,,b"
	 * adds only a and b.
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

}
