/*
 * Lists one batch of a folder's documents, and optionally its folder references, as a JSON array.
 * generateInputXml reads the paging and sort parameters, defaulting any that are missing or
 * "undefined", works out the fetch direction and stores the request XML in inputXml. It also keeps
 * the direction, sort order and reference flag in fields that generateOutputParameterlist reads
 * back, so both must run in that order on one instance after initializeObject. The output array
 * starts with a counts object, then has reference objects when references were requested, then one
 * object per document.
 */
package Component.Document;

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

public class documentList extends ComponentBase {
	/**
	 * Set by generateInputXml to the direction actually sent. It is compared with sortOrder
	 * afterwards to choose how the result lists are walked.
	 */
	String prevOrNext1="";
	/**
	 * Holds includeRef as received, or "N" when it is absent, and decides whether reference counts
	 * and entries are reported.
	 */
	String includeReferences="";
	/**
	 * Holds the requested sort order, or "A" when it is absent or "undefined".
	 */
	String sortOrder="";
	public void generateInputXml() throws Exception{
    	DMSInputXml dmIpXml = new DMSInputXml();
    	
    	// The literal "undefined" is treated like a missing parameter here and below; only
    	// LastSortField compares it without regard to case.
    	String prevIndex = request.getParameter("PrevIndex");
    	if(prevIndex==null || prevIndex.equals("undefined"))
    		prevIndex = "0";
    	
    	String lastSortFieldValue = request.getParameter("LastSortField");
    	if(lastSortFieldValue==null || lastSortFieldValue.equalsIgnoreCase("undefined"))
    		lastSortFieldValue = "";
    		
    	String batchSize = request.getParameter("BatchSize");
    	if(batchSize==null || batchSize.equals("undefined"))
    		batchSize=sessionBean.getDocBatchSize();
    	
    	String orderBy = request.getParameter("OrderBy"); 
    	if(orderBy==null || orderBy.equals("undefined"))
    		orderBy="5";
    		
    	String previousOrNext = request.getParameter("BatchOption");
    	  
    	String includeRef = request.getParameter("includeRef");  
    	if(includeRef==null || includeRef.equals("undefined"))
    		includeRef="N";
    	includeReferences=includeRef;
    	sortOrder = request.getParameter("SortOrder");
    	if(sortOrder==null || sortOrder.equals("undefined"))
    		sortOrder="A";
    	
    	// Prev asks for the opposite of the sort order and Next for the same one, so with
    	// sortOrder "A", Prev sends "D" and Next sends "A". A sortOrder other than "A" or "D"
    	// sends "D" for both. Any other BatchOption value is sent unchanged, and a missing or
    	// empty BatchOption sends the sort order itself.
    	if(previousOrNext!=null && !previousOrNext.equals("")){
        	if(previousOrNext.equals("Prev")){
        		if( sortOrder.equals("D"))
        			previousOrNext="A";  
        		else
        			previousOrNext = "D";
        	}else if(previousOrNext.equals("Next")){
        		if( sortOrder.equals("A") )
        			previousOrNext = "A";
        		else
        			previousOrNext = "D";
        		
        	} 
        	
    	}else{
    		previousOrNext=sortOrder;  
    	}
    	prevOrNext1=previousOrNext;
    	
    	String referenceSearch = "N";
    	String prevReferenceIndex = request.getParameter("PrevReferenceIndex1");
    	if(prevReferenceIndex==null || prevReferenceIndex.equals("undefined"))
    		prevReferenceIndex = "0";
    	
    	String filter = "";
    	
    	String filterCondition = "A";
    	// The total-records argument uses the session batch size, not the batchSize parameter.
    	String totalRecordsRequired = sessionBean.getDocBatchSize();
    	String successorDocsRequired = "B";
    	String listAllVarDocsReq = "N";
    	String documentTypeName=null;
    	String includeProperty="N";
		// The folder comes straight from the folderIndex parameter, with no default.
		inputXml = dmIpXml.getGetDocumentListExtXml(sessionBean.getCabinetName(), sessionBean.getUserDbId(), 
				sessionBean.getCurrentDateTime(), request.getParameter("folderIndex") , "", prevIndex, lastSortFieldValue, "0", 
				batchSize, orderBy, previousOrNext, referenceSearch, prevReferenceIndex, filter, "2", 
				filterCondition, totalRecordsRequired, successorDocsRequired, listAllVarDocsReq, documentTypeName,includeProperty,"Y","Y");
    }
    public String generateOutputParameterlist() throws Exception {
    	String xmlResponse = sessionBean.execute(inputXml);
    	DMSXmlResponse dmssXmlResponse = new DMSXmlResponse(xmlResponse);
    	
    	if(!dmssXmlResponse.getVal("Status").equalsIgnoreCase("0")){
    		JSONObject obj= new JSONObject();
			obj.put("Status",dmssXmlResponse.getVal("Error"));
	        return obj.toString();
    	}
    	else{
    		DMSXmlList dmssXmlListDocumentList = dmssXmlResponse.createList("Documents","Document");
    		DMSXmlList dmssXmlListReferenceList = dmssXmlResponse.createList("FolderReferences","Reference");
    		JSONArray jsonArr = new JSONArray();
    		JSONObject obj= null;
    		boolean isNext=true;
            int i=1; 
            // isNext is false only when the direction sent differs from the sort order, as after a
            // Prev with sort "A" or "D". The same flag is passed to every walk of both lists
            // below.
            if((prevOrNext1.equals("D")) && (sortOrder.equals("A")))
				isNext=false;
			if((prevOrNext1.equals("A")) && (sortOrder.equals("D")))
				isNext=false;
			obj = new JSONObject();
        	obj.put("TotalNoOfRecords", dmssXmlResponse.getVal("TotalNoOfRecords"));
        	obj.put("noOfRecordsFetched", dmssXmlResponse.getVal("noOfRecordsFetched"));
        	// Without references, both reference counts are reported as "0", whatever the server
        	// returned.
        	if(includeReferences.equalsIgnoreCase("Y")){
        		obj.put("NoOfReferenceFetched", dmssXmlResponse.getVal("NoOfReferenceFetched"));
                obj.put("TotalNoOfReference", dmssXmlResponse.getVal("TotalNoOfReference"));
        	}else{
        		obj.put("NoOfReferenceFetched", "0");
                obj.put("TotalNoOfReference", "0");
        	}
        	jsonArr.put(obj);
                
        	if(includeReferences.equalsIgnoreCase("Y")){
    			dmssXmlListReferenceList.reInitialize(isNext);
	        	while (dmssXmlListReferenceList.hasMoreElements(isNext)) {
	        		obj = new JSONObject();
	        		// Reference objects carry only FolderIndex and FolderName, and readers tell
	        		// them apart from document objects by these keys, since both follow the counts
	        		// object in one array.
	        		obj.put("FolderIndex",dmssXmlListReferenceList.getVal("FolderIndex"));
	        		obj.put("FolderName",dmssXmlListReferenceList.getVal("FolderName"));
	        			        		
	        		jsonArr.put(obj);
	        		dmssXmlListReferenceList.skip(isNext);
	        	}
        	}
        	
			dmssXmlListDocumentList.reInitialize(isNext);
        	while (dmssXmlListDocumentList.hasMoreElements(isNext)) {
        		String DocumentSize = dmssXmlListDocumentList.getVal("DocumentSize");
        		obj = new JSONObject();
        		obj.put("DocumentName",dmssXmlListDocumentList.getVal("DocumentName"));
        		obj.put("DocumentIndex",dmssXmlListDocumentList.getVal("DocumentIndex"));
        	    obj.put("RevisedDateTime",dmssXmlListDocumentList.getVal("RevisedDateTime"));
        	    obj.put("DocumentSize",DocumentSize);
        		obj.put("CreatedByAppName",dmssXmlListDocumentList.getVal("CreatedByAppName"));
        	    obj.put("NoOfPages",dmssXmlListDocumentList.getVal("NoOfPages"));
        	    obj.put("Owner",dmssXmlListDocumentList.getVal("Owner"));
        	    obj.put("DataDefName",dmssXmlListDocumentList.getVal("DataDefName"));
        	    obj.put("LoginUserRights",dmssXmlListDocumentList.getVal("LoginUserRights"));
        	    obj.put("CheckoutStatus",dmssXmlListDocumentList.getVal("CheckoutStatus"));
        	    obj.put("ReferenceFlag",dmssXmlListDocumentList.getVal("ReferenceFlag"));
        	    // DocVersion and DocumentVersionNo below carry the same DocumentVersionNo value
        	    // under two keys.
        	    obj.put("DocVersion", dmssXmlListDocumentList.getVal("DocumentVersionNo"));
        	    obj.put("OrderNo", dmssXmlListDocumentList.getVal("DocOrderNo"));
        	    obj.put("UsefulInfo", dmssXmlListDocumentList.getVal("UsefulInfo"));
        	    obj.put("Annotated", dmssXmlListDocumentList.getVal("AnnotationFlag"));
        	    obj.put("Linked", dmssXmlListDocumentList.getVal("LinkDocFlag"));
        	    obj.put("ParentFolderIndex", dmssXmlListDocumentList.getVal("ParentFolderIndex"));
        	    obj.put("OwnerIndex", dmssXmlListDocumentList.getVal("OwnerIndex"));
        	    obj.put("CreationDateTime", dmssXmlListDocumentList.getVal("CreationDateTime"));
        	    
        	    String isOwner="N";
        	    // The owner match ignores case, and an IsOwner of "Y" also forces IsCheckoutBy to
        	    // "Y" below.
        	    if(dmssXmlListDocumentList.getVal("Owner").equalsIgnoreCase(sessionBean.getLoggedInUser().getUserName())){
        	    	isOwner="Y";
        	    }
        	    obj.put("IsOwner",isOwner);
        	    
        	    String isCheckoutBy="N";
        	    String checkoutByUser = "";
        	    checkoutByUser=dmssXmlListDocumentList.getVal("CheckoutBy");
        	    if(checkoutByUser.equalsIgnoreCase(sessionBean.getLoggedInUser().getUserName()) || isOwner.equalsIgnoreCase("Y"))
        	    	isCheckoutBy="Y";
        	    obj.put("IsCheckoutBy",isCheckoutBy);
        	    
        	    // CheckoutBy shows a user only when CheckoutStatus is "Y". Otherwise it is "None",
        	    // even if the server returned a name.
        	    if(dmssXmlListDocumentList.getVal("CheckoutStatus").equalsIgnoreCase("Y")){
        	    	obj.put("CheckoutBy",dmssXmlListDocumentList.getVal("CheckoutBy"));
        	    }else{
        	    	obj.put("CheckoutBy","None");
        	    }
        	    
        	    obj.put("DocumentType", dmssXmlListDocumentList.getVal("DocumentType"));
        	    obj.put("ISIndex", dmssXmlListDocumentList.getVal("ISIndex"));
        	    obj.put("DocumentVersionNo",dmssXmlListDocumentList.getVal("DocumentVersionNo"));
        		jsonArr.put(obj);
        		dmssXmlListDocumentList.skip(isNext);  	
        	}
        	return jsonArr.toString();
        }
    }
    
    public void initializeObject(HttpServletRequest request, EWSessionBean sessionBean, HttpSession session) throws Exception
    {
		this.request = request;
		this.sessionBean = sessionBean;
		this.session = session;    	
    	String OptionalParameters = this.request.getParameter("OptionalParameters");
		// Comma-separated OptionalParameters names are added to requiredParameters; a null, empty
		// or literal "null" value adds nothing.
		if(OptionalParameters==null || OptionalParameters.equalsIgnoreCase("null") || OptionalParameters.equals(""))
		{
		}
		else
		{
			StringTokenizer stMain = new StringTokenizer(OptionalParameters,",");
			while(stMain.hasMoreElements())
			{
				requiredParameters.add((String) stMain.nextElement());
			}
		}
    }
}
