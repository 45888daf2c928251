/*
 * Builds the JSON array a folder print view needs: optional folder details followed by one page of
 * the folder's document list. generateInputXml prepares a folder-property request only when the
 * folderProperty parameter is "true". generateOutputParameterlist runs that request if inputXml is
 * set, appending a property object and one object per index field. It then overwrites inputXml
 * with a document-list request built from the paging and sort parameters, and ends the array with
 * a record-count object and one object per returned document. initializeObject must run first,
 * since both other methods read the request and session bean it stores.
 */
package Component.Folder;

import Component.ComponentBase;

import org.json.JSONArray;
import org.json.JSONObject;

import com.newgen.dmsapi.DMSInputXml;
import com.newgen.dmsapi.DMSXmlList;
import com.newgen.dmsapi.DMSXmlResponse;
import com.newgen.eworkstyle.supportbeans.EWSessionBean;

import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class PrintFolder extends ComponentBase{
	public void generateInputXml() throws Exception 
	{
		String folderIndex = request.getParameter("folderIndex");
		// The comparison is exact, so "TRUE" or "1" skips the folder block.
		if(request.getParameter("folderProperty").equals("true")){			
			DMSInputXml objDMSInputXml = new DMSInputXml();
			inputXml = objDMSInputXml.getGetFolderPropertyXml(sessionBean.getCabinetName(),sessionBean.getUserDbId(), null, folderIndex, "Y");
		}
	}

	public String generateOutputParameterlist() throws Exception
	{		
		JSONArray jsonArray = new JSONArray();
		// The folder block is built only when inputXml is set, and generateInputXml sets it only
		// for folderProperty "true".
		if(inputXml != null){
			String output = sessionBean.execute(inputXml);
			DMSXmlResponse objDMSXmlResponse = new DMSXmlResponse(output);			
			
			String sFolderName = objDMSXmlResponse.getVal("FolderName");//folder name
			String sOwner = objDMSXmlResponse.getVal("Owner");//owner
			String sSubFolderCount = objDMSXmlResponse.getVal("NoOfSubFolders");//no of subfolders
			String sNoOfDocuments = objDMSXmlResponse.getVal("NoOfDocuments");//no of documents
			String sCreationDateTime = objDMSXmlResponse.getVal("CreationDateTime");//creation date time
			String sAccessedDateTime = objDMSXmlResponse.getVal("AccessDateTime");//accessed date time			
			String sModifiedDateTime = objDMSXmlResponse.getVal("RevisedDateTime");// revised date time
			String sRights = objDMSXmlResponse.getVal("LoginUserRights");// LoginuserRights

			// LoginUserRights is read by position: 0 Read, 1 Write, 2 Modify, 3 Delete, 4
			// Annotate, then 6 and 7 together for Print and Download/Copy. Position 5 is not
			// inspected. Each set right appends its localized label from the genRSB bundle held in
			// the session.
			StringBuffer objSbRights = new StringBuffer();

			if(sRights.charAt(0) == '1'){
				objSbRights.append(((ResourceBundle)session.getAttribute("genRSB")).getString("Read_comma"));
			}

			if(sRights.charAt(1) == '1'){
				objSbRights.append(((ResourceBundle)session.getAttribute("genRSB")).getString("Write_comma"));
			}

			if(sRights.charAt(2) == '1'){
				objSbRights.append(((ResourceBundle)session.getAttribute("genRSB")).getString("Modify_comma"));
			}	
			if(sRights.charAt(3) == '1'){
				objSbRights.append(((ResourceBundle)session.getAttribute("genRSB")).getString("Delete_comma"));
			}
			if(sRights.charAt(4) == '1'){
				objSbRights.append(((ResourceBundle)session.getAttribute("genRSB")).getString("Annotate_comma"));
			}

			// Print takes the plain key when position 7 is "0" and the _comma key when
			// Download/Copy will follow. "11001010" yields Read, Write, Annotate and Print, while
			// "11111011" yields the first five rights, Print_comma and Download/Copy. Strings
			// shorter than eight characters add neither.
			if(sRights.length() > 7 && sRights.charAt(6) == '1' && sRights.charAt(7) == '0'){
				objSbRights.append(((ResourceBundle)session.getAttribute("genRSB")).getString("Print"));
			}else if(sRights.length() > 7 && sRights.charAt(6) == '1' && sRights.charAt(7) == '1'){
				objSbRights.append(((ResourceBundle)session.getAttribute("genRSB")).getString("Print_comma"));
			}

			// Download/Copy is appended only when positions 6 and 7 are both "1", so it always
			// follows Print_comma.
			if(sRights.length() > 7 && sRights.charAt(6) == '1' && sRights.charAt(7) == '1'){
				objSbRights.append(((ResourceBundle)session.getAttribute("genRSB")).getString("Download")).append("/").append(((ResourceBundle)session.getAttribute("genRSB")).getString("Copy"));
			}
			String sRightsText = objSbRights.toString();
			String sEnableFTSFlag = objDMSXmlResponse.getVal("EnableFTSFlag");// Enable FTS Flag
			String sComment = objDMSXmlResponse.getVal("Comment");// Comment
			String sDataDefIndex = objDMSXmlResponse.getVal("DataDefIndex");//DataClass Index
			String sDataDefName = objDMSXmlResponse.getVal("DataDefName");//DataClass Name
			
			JSONObject JsonObjectFolderProperty = new JSONObject();		
			JsonObjectFolderProperty.put("FolderName", sFolderName);	
			JsonObjectFolderProperty.put("Owner", sOwner);	
			JsonObjectFolderProperty.put("NoOfSubFolder", sSubFolderCount);	
			JsonObjectFolderProperty.put("NoOfDocuments", sNoOfDocuments);	
			JsonObjectFolderProperty.put("CreationDateTime", sCreationDateTime);	
			JsonObjectFolderProperty.put("AccessedDateTime", sAccessedDateTime);	
			JsonObjectFolderProperty.put("ModifiedDateTime", sModifiedDateTime);	
			JsonObjectFolderProperty.put("Rights", sRightsText);	
			JsonObjectFolderProperty.put("EnableFTS", sEnableFTSFlag);	
			JsonObjectFolderProperty.put("Comments", sComment);	
			// A DataDefIndex of "0" means no data class is attached, so the localized None text
			// replaces the name. The index itself is sent in both cases.
			if(!sDataDefIndex.equals("0")){
				JsonObjectFolderProperty.put("DataClassName", sDataDefName);
			}else{
				JsonObjectFolderProperty.put("DataClassName",((ResourceBundle)session.getAttribute("genRSB")).getString("None"));	
			}
			JsonObjectFolderProperty.put("DataClassIndex", sDataDefIndex);
			jsonArray.put(JsonObjectFolderProperty);

			JSONObject jsonObjectFolderFields = null;
			DMSXmlList objDMSXmlList = null;			
			// Each Field under Fields becomes one object placed after the property object, with
			// pickable exposed as ValueExist. reInitialize positions the list at its start, and
			// skip moves to the next Field on each pass.
			objDMSXmlList = objDMSXmlResponse.createList("Fields","Field");
			objDMSXmlList.reInitialize();
			while(objDMSXmlList.hasMoreElements()){
				jsonObjectFolderFields = new JSONObject();
				jsonObjectFolderFields.put("IndexId", objDMSXmlList.getVal("IndexId"));
				jsonObjectFolderFields.put("IndexName", objDMSXmlList.getVal("IndexName"));
				jsonObjectFolderFields.put("IndexType", objDMSXmlList.getVal("IndexType"));
				jsonObjectFolderFields.put("IndexLength", objDMSXmlList.getVal("IndexLength"));
				jsonObjectFolderFields.put("IndexValue", objDMSXmlList.getVal("IndexValue"));
				jsonObjectFolderFields.put("IndexAttribute", objDMSXmlList.getVal("IndexAttribute"));
				jsonObjectFolderFields.put("IndexFlag", objDMSXmlList.getVal("IndexFlag"));
				jsonObjectFolderFields.put("ValueExist", objDMSXmlList.getVal("pickable"));	
				jsonArray.put(jsonObjectFolderFields);
				objDMSXmlList.skip();
			}			
		}
		String sOrderBy = "";
		String sBatchSize = "";
		String sPrevIndex = "";
		String sNextOrPrev = "";
		String sSortOrderValue = "";
		String sSortOrder = "";
		String sSortBy = "";
		String sSortFlag = "A";

		request.getParameter("folderList");
		// Missing or "undefined" paging values fall back to first-page defaults: start index "0",
		// no last sort field and OrderBy "5". BatchSize is passed through as given.
		sPrevIndex = request.getParameter("prevIndex");//index from which the records start
		if (sPrevIndex == null || sPrevIndex.equals("undefined")){
			sPrevIndex = "0";//first time
		}
		sSortBy = request.getParameter("LastSortField");//last sort field value
		if (sSortBy == null|| sSortBy.equalsIgnoreCase("undefined")){
			sSortBy = "";//first time
		}
		sBatchSize = request.getParameter("BatchSize");
		sOrderBy = request.getParameter("OrderBy");
		if(sOrderBy==null||sOrderBy.equals("undefined"))
			sOrderBy = "5";
		sNextOrPrev = request.getParameter("PrevOrNext");// For determining if it is Next or Prev button pressed
		sSortOrder = "";//Initializing Sort order 
		sSortOrderValue = request.getParameter("SortOrder");// D for Descending A for Ascending
		// For Prev, the supplied sort order is reversed: D becomes A and anything else becomes D,
		// so a D listing paged back is fetched as A. Next keeps A and turns anything else into D,
		// and any other PrevOrNext value forces D. Without PrevOrNext, SortOrder is used as
		// supplied.
		if(sNextOrPrev != null && !sNextOrPrev.equals("undefined") ){
			if(sNextOrPrev.equals("Prev") ){//Previous Button Selected
				if(sSortOrderValue.equals("D") ){
					sSortOrderValue = "A";//reverse the sort order for the previous page
				}else{
					sSortOrderValue = "D";
				}
			}else if(sNextOrPrev.equals("Next") ){//Next button selected

				if(sSortOrderValue.equals("A") ){
					sSortOrderValue = "A";// Sort order is Ascending
				}else{
					sSortOrderValue = "D";//Sort order is Descending
				}
			}else{
				sSortOrderValue = "D";
			}
		}//End of if prev or next end
		sSortOrder = sSortOrderValue;
		String sFolderIndex = request.getParameter("folderIndex");//Folder index 

		// PrevRefIndex defaults to "0", like prevIndex, when it is missing or "undefined".
		String sPrevRefIndex = request.getParameter("PrevRefIndex");
		if( sPrevRefIndex == null || sPrevRefIndex.equals("undefined"))
			sPrevRefIndex = "0";//first time	

		DMSInputXml objDMSInputXml = new DMSInputXml();
		String ScanEnable = "N",CustomSearch ="", cmpName = "B";
		String uomParams = null;
		String sFlagEnable="N", sFTS="N", sMetaDataValue="Y";
		//get docBatchSize from EWSessionBean
		String docBatchSize  = sessionBean.getDocBatchSize();

		// The document-list request combines the paging and sort values above with fixed flags,
		// the session's current time and its document batch size. It replaces any folder-property
		// request in inputXml.
		inputXml = objDMSInputXml.getGetDocumentListExtXml(sessionBean.getCabinetName(), sessionBean.getUserDbId(), sessionBean.getCurrentDateTime(), sFolderIndex, "", sPrevIndex, sSortBy, "0", sBatchSize, sOrderBy, sSortOrder, sFlagEnable, sPrevRefIndex, CustomSearch,"2",sSortFlag,docBatchSize,cmpName,sFTS,uomParams,ScanEnable,"Y",sMetaDataValue);

		String output = sessionBean.execute(inputXml);
		DMSXmlResponse objDMSXmlResponse = new DMSXmlResponse(output);

		JSONObject Recordcountobj = new JSONObject();
		// The count object is keyed TotalNoOfRecords but holds NoOfRecordsFetched from the
		// response.
		Recordcountobj.put("TotalNoOfRecords",objDMSXmlResponse.getVal("NoOfRecordsFetched"));
		jsonArray.put(Recordcountobj);
		
		DMSXmlList objDMSXmlList = null;
		objDMSXmlList = objDMSXmlResponse.createList("Documents","Document"); 
		
		objDMSXmlList.reInitialize();
		while(objDMSXmlList.hasMoreElements()){

			String docSize = sessionBean.getSizeInKB(objDMSXmlList.getVal("DocumentSize"));
			JSONObject jsonObjectDocument = new JSONObject();
			jsonObjectDocument.put("DocumentName", objDMSXmlList.getVal("DocumentName"));
			jsonObjectDocument.put("DocumentIndex", objDMSXmlList.getVal("DocumentIndex"));
			jsonObjectDocument.put("NoOfPages", objDMSXmlList.getVal("NoOfPages"));        
			jsonObjectDocument.put("DocumentSize", docSize);
			jsonObjectDocument.put("Annotated", objDMSXmlList.getVal("AnnotationFlag")); 
			
			// CheckOutBy appears only on documents whose CheckoutStatus is Y in any case. Other
			// documents lack the key.
			if(objDMSXmlList.getVal("CheckoutStatus").equalsIgnoreCase("Y"))
				jsonObjectDocument.put("CheckOutBy", objDMSXmlList.getVal("CheckOutBy"));
			
			jsonObjectDocument.put("Type", objDMSXmlList.getVal("DocumentType"));
			jsonObjectDocument.put("CreatedByApplication", objDMSXmlList.getVal("CreatedByAppName").toUpperCase());   
			jsonObjectDocument.put("Linked", objDMSXmlList.getVal("LinkDocFlag"));
			jsonObjectDocument.put("ModifiedDate", objDMSXmlList.getVal("AccessDateTime"));   
			jsonObjectDocument.put("OrderNo", objDMSXmlList.getVal("DocOrderNo"));

			// As for the folder, a DataDefIndex of "0" yields the localized None text as
			// DataClassName.
			if(!objDMSXmlList.getVal("DataDefIndex").equals("0")){
				jsonObjectDocument.put("DataClassName", objDMSXmlList.getVal("DataDefName"));
			}
			else{
				jsonObjectDocument.put("DataClassName",((ResourceBundle)session.getAttribute("genRSB")).getString("None"));
			}

			// A null UsefulInfo is sent as an empty string, so the key is present on every
			// document object.
			if(objDMSXmlList.getVal("UsefulInfo")!=null){
				jsonObjectDocument.put("UsefulInfo", objDMSXmlList.getVal("UsefulInfo"));
			}else{
				jsonObjectDocument.put("UsefulInfo", "");
			}
			String imageId = null ;
			String sTmpVolIndex = null;
			String volIndex = null;
			// ISIndex has the form imageId#volIndex[#...]
			String sISIndex = objDMSXmlList.getVal("ISIndex");
			// For ISIndex "12#3#0", imageId is "12" and the remainder "3#0" gives volIndex "3".
			// For "12#3", with no second '#', volIndex is the whole remainder "3".
			int index = sISIndex.indexOf('#');
			imageId = sISIndex.substring(0,index);
			sTmpVolIndex = sISIndex.substring(index+1,sISIndex.length());
			index = sTmpVolIndex.indexOf('#');
			if(index != -1)
				volIndex = sTmpVolIndex.substring(0,index);
			else
				volIndex = sTmpVolIndex;

			jsonObjectDocument.put("ImageId", imageId);
			jsonObjectDocument.put("VolIndex", volIndex);
			jsonArray.put(jsonObjectDocument);
			objDMSXmlList.skip();
		}
		return jsonArray.toString();
	}

	public void initializeObject(HttpServletRequest request, EWSessionBean sessionBean,HttpSession session) throws Exception
	{
		this.request = request;
		this.sessionBean = sessionBean;
		this.session = session;
		String sOptionalParameters = this.request.getParameter("OptionalParameters");
		if((sOptionalParameters != null)&&(!sOptionalParameters.equalsIgnoreCase("null"))&&(!sOptionalParameters.equals("")))
		{
			StringTokenizer st = new StringTokenizer(sOptionalParameters,",");
			while(st.hasMoreElements())
			requiredParameters.add((String)st.nextElement()); 
		}
	}

}
