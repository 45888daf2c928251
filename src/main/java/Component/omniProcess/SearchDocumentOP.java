/*
 * Builds a document-search request from HTTP request parameters and turns the server's reply into
 * a JSON string. initializeObject must run first: it stores the request, session bean and session
 * in inherited fields. generateInputXml then reads the request and combines several criteria into
 * the inherited inputXml field: data-class field criteria, global index criteria, a date range,
 * paging, folder flags, object types and size. generateOutputParameterlist sends that XML through
 * the session bean and maps each search result to a JSON object. The two methods share state
 * through dataAlsoFlagFinal and ftsFlag, which generateInputXml sets and the output method reads,
 * so the output method must run after the input method.
 */
package Component.omniProcess;

import Component.ComponentBase;

import org.json.JSONArray;
import org.json.JSONObject;

import com.newgen.dmsapi.DMSInputXml;
import com.newgen.dmsapi.DMSXmlList;
import com.newgen.dmsapi.DMSXmlResponse;
import com.newgen.eworkstyle.supportbeans.EWException;
import com.newgen.eworkstyle.supportbeans.EWSessionBean;
import com.newgen.eworkstyle.supportbeans.EWUtility;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 *Search Document operation specific class.
 *Has all the methods of ComponentBase.java.In addition,has overridden methods for 
 *generateInputXml and generateOutputParameterList.
 */

public class SearchDocumentOP extends ComponentBase {	 
	
	/**
	 * Gets the data-class flag ("Y" when a data class name was sent, else "N") at the end of
	 * generateInputXml; the output method uses it to decide whether to emit each result's
	 * FieldArray.
	 */
	String dataAlsoFlagFinal="";
	/**
	 * Set to "Y" when a non-empty searchFTS parameter arrives and never cleared in this class, so
	 * the full-text Rank and TextValue keys are added to results from then on.
	 */
	String ftsFlag="";
	
	 /**
	  * Does nothing; all state comes from initializeObject.
	  */
	 public SearchDocumentOP(){
	    	
	 	
	    }
	 
	/**
	 * Generates Input Xml string for launching the component.
	 *@param none.
	 * @return none.
	 */	
	public void generateInputXml() throws Exception{			
			// Used to produce every XML fragment below, and the final request string.
			DMSInputXml dmsInputXml		 			= new DMSInputXml();
			
			String incReferences 					= request.getParameter("increferences");
			String incSubfolder 					= request.getParameter("incsubfolder");
			String lookInFolder 					= request.getParameter("LookInFolder");
			
			String DATEFORMATIP						= "";
			// Reads the input date format from the "genRSB" bundle in the session; any failure
			// (missing attribute, wrong type, missing key) falls back to DD/MM/YYYY. The format is
			// used only when converting Between bounds on data-class date fields.
			try{
				DATEFORMATIP = ((ResourceBundle)session.getAttribute("genRSB")).getString("DateFormatIP");
			}
			catch(Exception e){
				DATEFORMATIP = "DD/MM/YYYY";
			}
			
			String name 							= request.getParameter("Name");
			String size 							= request.getParameter("Size");
			// An empty size later means no size filter, so null is normalised to "" to keep the
			// equalsIgnoreCase checks from failing.
			if(size == null)
				size = "";
			String type 							= request.getParameter("Type");
			String owner 							= request.getParameter("Owner");
			
			String globalIndexFields 				= request.getParameter("globalIndexFields");
			if(globalIndexFields == null)
				globalIndexFields = "";
			
			String searchFts 						= request.getParameter("searchFTS");
			
			
		
			// Only the presence of search text matters here; the text itself is passed unchanged
			// to the search XML.
			if(searchFts != null && !searchFts.equals(""))
				ftsFlag="Y";
						
			String orderBy 							= request.getParameter("OrderBy");
			
			String noOfRecToFetch 					= request.getParameter("noOfRecToFetch");
			String prevDocIndex					= request.getParameter("PrevDocIndex");
					
			String sortField = request.getParameter("sortDDTField");
			// An empty OrderBy fails with code -90001; a null one would fail one line later on
			// indexOf.
			if("".equals(orderBy))
				throw new EWException("Order By was sent incorrectly in searchDocumentOP",-90001);
			// A "DF" marker means sorting on a data-class field: "5DF" leaves orderBy "5" and
			// forces sortField to "Y". Without the marker, sortDDTField must be present, or the
			// sortField check further down throws on null.
			if(orderBy.indexOf("DF")!=-1)
			{
				orderBy = orderBy.substring(0,orderBy.indexOf("DF"));
				sortField="Y";
			}
			
		
		
		
			// for metadata search attribute - starts here.	
		  
			String dataAlsoFlag = "N";					
			String dataDefCriterion = "",dataDefCriteria ="", dataDefIndex = "0";
						
								
			// dataClassName has the form name#index, for example "Invoice#12" gives dataDefIndex
			// "12"; a value without '#' makes substring throw.
			String dataClassName 					= request.getParameter("dataClassName");
			String dataClassFields 					= request.getParameter("dataClassFields");
			if(dataClassName!=null && !dataClassName.equals(""))
			{
				String dataName 				= dataClassName.substring(0,dataClassName.indexOf("#"));
				dataDefIndex					= dataClassName.substring(dataClassName.indexOf("#")+1);
				dataAlsoFlag					= "Y";
					
				String operator="",fldName="",fldVal="";
				// Rows in dataClassFields are split on rowSep and fields on fieldSep. A value
				// equal to unique, or to unique followed by uniqueS, means no value. Inside a
				// Between value, uniqueS separates the lower bound from the upper bound.
				char fieldSep = 0x17;
				char rowSep   = 0x18;	
				char unique   = 0x15;
				char uniqueS = 0x16;
			
				// Each row must carry six tokens in this order: cabinet name, field name, field
				// type, operator, raw value and the AND/OR join. A short row throws
				// NoSuchElementException.
				StringTokenizer strtk1 = new StringTokenizer(dataClassFields,rowSep+"");	
				while(strtk1.hasMoreTokens())	
				{	
					StringTokenizer strtk2 = new StringTokenizer(strtk1.nextToken(),fieldSep+"");
					while(strtk2.hasMoreTokens())
					{
						String cabName =  strtk2.nextToken();
						String fieldName =		strtk2.nextToken();
						String fieldType =		strtk2.nextToken();
						operator = strtk2.nextToken();
						// Maps UI operator names to search operators; any unlisted operator passes
						// through unchanged. IsNull becomes NotNull, which then sets the value to
						// "**".
						if(operator.equalsIgnoreCase("Contains"))
							operator = "like";
						else if(operator.equalsIgnoreCase("equals"))
							operator = "=";
						else if(operator.equalsIgnoreCase("Less Than"))
							operator = "<";
						else if(operator.equalsIgnoreCase("Greater Than"))
							operator = ">";
						else if(operator.equalsIgnoreCase("bt"))
							operator = "Between";
						else if(operator.equalsIgnoreCase("lt"))
							operator = "<";
						else if(operator.equalsIgnoreCase("gt"))
							operator = ">";
						else if(operator.equalsIgnoreCase("IsNull"))
							operator = "NotNull";
						
						
						String rawFldVal = strtk2.nextToken();										
										
										// convert date value from dd/mm/yyyy to yyyy-mm-dd
											
										
										if(rawFldVal.equals(unique+"") || rawFldVal.equals(unique+""+uniqueS))
											fldVal = "*";
										else
											fldVal = rawFldVal;
										

										// Single-date values are reordered and padded. Day 5,
										// month 3 come out as year-05... no: "5/3/yyyy" becomes
										// "yyyy-03-05". The day goes through parseInt, so "05" and
										// "5" both end up as "05"; the month is only padded.
										if(fieldType.equalsIgnoreCase("D") && !fldVal.equalsIgnoreCase("*") && !operator.equalsIgnoreCase("Between"))
										{
											StringTokenizer st = new StringTokenizer(fldVal,"/");
											String day = Integer.parseInt(st.nextToken())+"";
											String mon = st.nextToken();
											String year = st.nextToken();
											if(day.length()==1)
												day = 0+day;
											if(mon.length()==1)
												mon = 0+mon;
											fldVal = year+"-"+mon+"-"+day;
										}
	
						
										// NotNull always sends "**". A like on a string field gets
										// a trailing wildcard, so "abc" becomes "abc*".
										if(operator.equalsIgnoreCase("NotNull"))
											fldVal="**";
										else if(operator.equalsIgnoreCase("like") && (!fldVal.equals("*")) && fieldType.equalsIgnoreCase("S"))
											fldVal = fldVal + "*";
										
										
									
										
										
										
										String andOrOrop = strtk2.nextToken();
										
										// A Between with a separator and a real lower bound
										// becomes two criteria. The first is ">=" the lower bound,
										// joined by AND. The second is "<=" the upper bound,
										// joined by the row's own join. With value lo, separator,
										// hi, this gives ">= lo AND" then "<= hi".
										if(operator.equalsIgnoreCase("Between") && fldVal.indexOf(uniqueS)!=-1 && !fldVal.substring(0,fldVal.indexOf(uniqueS)).equals("") && !fldVal.substring(0,fldVal.indexOf(uniqueS)).equals(unique+""))
										{
											String btFieldVal = fldVal.substring(0,fldVal.indexOf(uniqueS));
											if(fieldType.equalsIgnoreCase("d"))	
											{
												// Between bounds skip the slash conversion above.
												// They are converted by EWUtility.convertDate using
												// the configured input format instead.
												btFieldVal = EWUtility.convertDate(btFieldVal,DATEFORMATIP);
										
											}
											String oper1 = ">=";
											dataDefCriteria = dataDefCriteria + dmsInputXml.getDataDefCriteriaXml(dataDefIndex,fieldName,oper1,btFieldVal,"AND");
											String oper2 = "<=";
											btFieldVal = fldVal.substring(fldVal.indexOf(uniqueS)+1,fldVal.length());
										
											if(fieldType.equalsIgnoreCase("d"))
											{
												btFieldVal = EWUtility.convertDate(btFieldVal,DATEFORMATIP);
											}
											dataDefCriteria = dataDefCriteria + dmsInputXml.getDataDefCriteriaXml(dataDefIndex,fieldName,oper2,btFieldVal,andOrOrop);	
										}
										else
										{
											// Every other case, including a Between without a
											// usable lower bound, becomes a single criterion with
											// the whole value.
											dataDefCriteria = dataDefCriteria + dmsInputXml.getDataDefCriteriaXml(dataDefIndex,fieldName,operator,fldVal,andOrOrop);	
										}
									}
								}
									
								// The "None#0" class discards any criteria built above and uses
								// the data definition XML for index "0" instead.
								if(dataClassName.equalsIgnoreCase("None#0"))
									dataDefCriteria = dmsInputXml.getDataDefXml("0");
									
									
								// With no criteria, a null criterion is passed to the search.
								if(dataDefCriteria.equals(""))
									dataDefCriterion = null;
								else
									dataDefCriterion = dmsInputXml.getDataDefCriterionXml(dataDefIndex,dataDefCriteria);	
							}
							
				// When sorting on a data field, the order value moves into sortValue and orderBy
				// is cleared. sortIndex is the chosen data class index, or "0" without one. Only
				// the first of the two search calls at the end passes these values.
				String sortValue    = "";
				String sortIndex    = dataDefIndex;
				if(sortField.equalsIgnoreCase("Y")){
					sortValue   = orderBy;
					orderBy     = "";
				}
					
				String dataDefXml="";
				// The data definition XML is sent only when a data class was chosen, using the
				// same index as the criteria.
				if(dataClassName!=null && !dataClassName.equalsIgnoreCase(""))
				{
					dataDefXml=dmsInputXml.getDataDefXml(dataDefIndex);	
				}
				// for metadata search attribute - ends here.
				
					
				
				// for globalIndex search attribute - starts here
				
				String globIdCriteria="";
				// An empty parameter means no global index criteria; globIdCriteria stays "".
				if(globalIndexFields.equals("") || globalIndexFields==null)
				{
					globalIndexFields="";
						
				}
				else
				{
				char IndexSep = '#';
				char groupSep = '$';
				String fieldId="",fieldType="",operator2="",andOrOrop2="";
				// Groups are split on '$' and tokens on '#'. Each group holds a name, field id,
				// field type and operator, then the value. A between operator may add a lower
				// bound before the value. For example, "Amt#3#I#between#10#50" yields ">= 10 AND"
				// followed by "<= 50".
				StringTokenizer strtk1 = new StringTokenizer(globalIndexFields,groupSep+"");
				
				while(strtk1.hasMoreTokens())
				{
					StringTokenizer strtk2 = new StringTokenizer(strtk1.nextToken(),IndexSep+"");
					
					while(strtk2.hasMoreTokens())
					{
						int check =0; 
						// Resets per group, so non-between criteria are sent with an empty join
						// operator.
						andOrOrop2=""; 
						String upperOperator="";
						String fldVal2="";
						String lowerFld="";
						String nam1 =  strtk2.nextToken();
						 fieldId =		strtk2.nextToken();
						 fieldType =		strtk2.nextToken();
						 operator2 = strtk2.nextToken();
						// Unlike the data-class mapping, "less than" and "greater than" become the
						// inclusive "<=" and ">=" here. Unlisted operators pass through unchanged.
						if(operator2.equalsIgnoreCase("equals"))
							operator2 = "=";
						else if(operator2.equalsIgnoreCase("less than"))
							operator2 = "<=";
						else if(operator2.equalsIgnoreCase("greater than"))
							operator2 = ">=";
						else if(operator2.equalsIgnoreCase("between")){
							// A between with no lower bound still produces two criteria, but the
							// first has an empty value and no join.
							if(strtk2.hasMoreTokens()){
								
								lowerFld= strtk2.nextToken();
								operator2=">=";	
								upperOperator="<=";
								check=1;
								andOrOrop2="AND";
							}
							else{
								operator2=">=";	
								upperOperator="<=";
								check=1;
								andOrOrop2="";
							}
							
						}
						
						
						// A missing value becomes the wildcard "*".
						if(strtk2.hasMoreTokens())
							fldVal2 = strtk2.nextToken();
						else
							fldVal2 = "*";
						
						// Contains is handled after the value is read, because it rewrites the
						// value: "abc" becomes "*abc*" compared with "=".
						if(operator2.equalsIgnoreCase("contains")){
							operator2 = "=";
							fldVal2 = "*"+fldVal2+"*";
						}
							// check marks a between, which needs both the lower and the upper
							// criterion.
							if(check==1){
								
								globIdCriteria = globIdCriteria+dmsInputXml.getGlobIdCriteriaXml(fieldType,fieldId,operator2,lowerFld,andOrOrop2);	
								globIdCriteria = globIdCriteria+dmsInputXml.getGlobIdCriteriaXml(fieldType,fieldId,upperOperator,fldVal2,"");
							}
							else{
							globIdCriteria = globIdCriteria + dmsInputXml.getGlobIdCriteriaXml(fieldType,fieldId,operator2,fldVal2,andOrOrop2);	
							}
					}
				}
				}
				// for globalIndex search attribute - ends here.
				
				// set date and day attribute values - starts here
					
							
				String createdBeforeDays 				= request.getParameter("previous");
				// Both "previous" and "between" must be present, or the test below throws on null.
				// When both are empty, no date criterion is set and creation, accessed and
				// modified all stay "".
				String createdBetweenDays 				= request.getParameter("between");
				String dateCriterion 					= request.getParameter("dateCriterion");
					
				String creation="",accessed="",modified="";
				// "N" in either parameter turns off that branch. If both hold "N", the dates stay
				// empty and finalDate ends up "".
				if(!createdBetweenDays.equalsIgnoreCase("") || !createdBeforeDays.equalsIgnoreCase(""))
				{
					String startDate="",endDate="",startDate2="",endDate2="",operator="BETWEEN";
						
						
					// for previous days.
					if(!createdBeforeDays.equalsIgnoreCase("") && !createdBeforeDays.equalsIgnoreCase("N")){
						String dateTo=request.getParameter("dateTo");
							
						endDate=dateTo;
							
						int stPos = dateTo.indexOf('/');
						int day = Integer.parseInt(dateTo.substring(0,stPos));
						int stPos1 = dateTo.indexOf('/',stPos+1);
						int month = Integer.parseInt(dateTo.substring(stPos+1,stPos1));
						int year = Integer.parseInt(dateTo.substring(stPos1+1,dateTo.length()));
						
						java.util.GregorianCalendar startCalendar = null;
						
						// GregorianCalendar months are zero-based, hence month-1. add() rolls over
						// month and year boundaries when the offset is subtracted.
						startCalendar = new GregorianCalendar(year,month-1,day);
						
						String nos = createdBeforeDays.substring(0,createdBeforeDays.indexOf("#"));
						String typ = createdBeforeDays.substring(createdBeforeDays.indexOf("#")+1);
						int nofdays = Integer.parseInt(nos);
						if(typ.equalsIgnoreCase("day(s)"))	
							startCalendar.add(Calendar.DATE,-nofdays);
						if(typ.equalsIgnoreCase("week(s)"))	
							startCalendar.add(Calendar.DATE,-nofdays*7);
						if(typ.equalsIgnoreCase("month(s)"))	
							startCalendar.add(Calendar.MONTH,-nofdays);
							
						// Builds the start as unpadded d/m/yyyy, so it passes through the same
						// conversion as endDate below.
						startDate=startCalendar.get(Calendar.DATE)+"/"+(startCalendar.get(Calendar.MONTH)+1)+"/"+startCalendar.get(Calendar.YEAR);
					}
					// for between days
					else if(!createdBetweenDays.equalsIgnoreCase("") && !createdBetweenDays.equalsIgnoreCase("N")){
						startDate=createdBetweenDays.substring(0,createdBetweenDays.indexOf("#"));
						endDate=createdBetweenDays.substring(createdBetweenDays.indexOf("#")+1);
						if(startDate.equals("<="))
						{
							operator=startDate;
							startDate="";
						}
						else if(startDate.equals(">="))
						{
							operator = startDate;
							startDate = endDate;
							endDate = "";
						}
						else
							operator = "BETWEEN";
					}

					// convert dates from dd/mm/yyyy to yyyy-mm-dd
						
					if(!endDate.equals(""))
					{
						StringTokenizer st = new StringTokenizer(endDate,"/");
						String day = Integer.parseInt(st.nextToken())+"";
						String mon = st.nextToken();
						String year = st.nextToken();
						if(day.length()==1)
							day = 0+day;
						if(mon.length()==1)
							mon = 0+mon;
						endDate = year+"-"+mon+"-"+day;
					}
					
					if(!startDate.equals(""))
					{
						StringTokenizer st = new StringTokenizer(startDate,"/");
						String day = Integer.parseInt(st.nextToken())+"";
						String mon = st.nextToken();
						String year = st.nextToken();
						if(day.length()==1)
							day = 0+day;
						if(mon.length()==1)
							mon = 0+mon;
						startDate = year+"-"+mon+"-"+day;
					}
						
					String finalDate="";

					// The range is sent as operator, start with " 00:00:01", end with " 23:59:59".
					// For example, a BETWEEN gives "BETWEEN,s 00:00:01,e 23:59:59".
					if (operator.equalsIgnoreCase("BETWEEN"))
						finalDate = operator + "," + startDate + " 00:00:01," + endDate + " 23:59:59";
					else if(operator.equals(">="))
						finalDate = operator + "," + startDate + " 00:00:01";
					else if(operator.equals("<="))
						finalDate = operator + "," + endDate + " 23:59:59";
					// With both bounds empty, no date criterion is sent, even if an operator was
					// chosen.
					if(startDate.equalsIgnoreCase("") && endDate.equalsIgnoreCase(""))
						finalDate= "";
							
			
					// Only one of creation, modified or accessed receives the range; when no
					// criterion is given, modified is used. An unrecognised criterion name leaves
					// all three empty.
					if(dateCriterion==null || dateCriterion.equalsIgnoreCase("")){
						dateCriterion="Modified";
						modified=finalDate;
					}
					else if(dateCriterion.equalsIgnoreCase("Creation"))
						creation=finalDate;
					else if(dateCriterion.equalsIgnoreCase("Modified"))
						modified=finalDate;
					else if(dateCriterion.equalsIgnoreCase("Accessed"))
						accessed=finalDate;
					
				}
					
					
				// A missing, "null" or "N" value becomes "B" before it is passed to the search.
				if(incReferences==null || incReferences.equalsIgnoreCase("null") || incReferences.equalsIgnoreCase("N"))
					incReferences="B";
					
					
				
				// startFrom is the 1-based position of the first record of the batch:
				// noOfRecToFetch*(currentBatch-1)+1, so batch 3 at 25 per batch starts at 51.
				int currentBatch = 1;
				if(request.getParameter("CurrentBatch")!=null)
					currentBatch = Integer.parseInt(request.getParameter("CurrentBatch")); 
					
					
				String startFrom = "1";
					
				
				// "0" means use the session's configured batch size. A null noOfRecToFetch with a
				// batch above 1 makes parseInt throw.
				if(noOfRecToFetch!=null && noOfRecToFetch.equalsIgnoreCase("0"))
				{
					noOfRecToFetch = sessionBean.getSearchBatchSize();	
					
				}
					
				if(currentBatch>1)
					startFrom = String.valueOf((Integer.parseInt(noOfRecToFetch)*(currentBatch-1))+1);  
					
					
				// trash and inbox flags for the look-in folder
				String inboxFlag = "";
					
					
					// inboxFlag gets two characters. The first is Y when the look-in folder is the
					// user's trash folder, the second is Y when it is the inbox; for example, "NY"
					// means inbox.
					if(!lookInFolder.equals(sessionBean.getLoggedInUser().getTrashFolderId()))
						inboxFlag = "N";
					else
						inboxFlag = "Y";
						
					if(!lookInFolder.equals(sessionBean.getLoggedInUser().getInboxFolderId()))
						inboxFlag = inboxFlag + "N";
					else
						inboxFlag = inboxFlag + "Y";	// value can be "NN" , "NY" or "YN" , "YY"
					
					
					// A folder id containing the cabinet name, or "0", is treated as the whole
					// cabinet, which forces subfolder search on.
					if(lookInFolder.indexOf(sessionBean.getCabinetName())!=-1 || lookInFolder.equalsIgnoreCase("0"))
					{
						lookInFolder="0";
						incSubfolder="Y"; 
					}
					
					String lookinFolderXml = dmsInputXml.getLookInFolderXml(lookInFolder);
					
					 
					
					
					// The variables are reused as accumulators, so oType9 ends with object types
					// 1, 2, 8, 11, 13, 14, 15, 16 and 17 concatenated; only oType9 is passed to
					// the search.
					String oType1="",oType2="",oType3="",oType5="",oType7="",oType8="",oType9="";
					oType1 = dmsInputXml.getObjectTypeXml("1");
					oType2 = oType1 + dmsInputXml.getObjectTypeXml("2");
					oType3 = oType2 + dmsInputXml.getObjectTypeXml("8");
					oType5 = oType3 + dmsInputXml.getObjectTypeXml("11");
					oType7 = oType5 + dmsInputXml.getObjectTypeXml("13");
					oType8 = oType7 + dmsInputXml.getObjectTypeXml("14");
					oType9 = oType8 + dmsInputXml.getObjectTypeXml("15");
					oType2 = oType9 + dmsInputXml.getObjectTypeXml("16");
					oType9 = oType2 + dmsInputXml.getObjectTypeXml("17");
					
					// size is in KB. "all" or empty means no filter (null). "2000" means at least
					// 1024000 bytes. Any other value is an upper bound, so "500" gives
					// "<=,512000". A non-numeric size throws NumberFormatException.
					String docSize = "";
					if (size.equalsIgnoreCase("all") || size.equalsIgnoreCase("")){
						docSize=null;
					}else{
						if(!size.equals("2000")){
							docSize="<=,"+Integer.parseInt(size)*1024;
						}else{
							docSize=">=,"+1024000;
						}
					}
					// Copied into a field because generateOutputParameterlist needs it after this
					// method returns.
					dataAlsoFlagFinal = dataAlsoFlag;
					
					// The two calls differ only in the trailing sortIndex and sortValue, which are
					// supplied when sorting on a data-class field.
					if(sortField.equalsIgnoreCase("Y"))
					{
						inputXml = dmsInputXml.getSearchDocumentExtXml(sessionBean.getCabinetName(),sessionBean.getUserDbId(),lookinFolderXml,incSubfolder,name,owner,"Y",searchFts,"N",creation,"",accessed,modified,dataDefXml,dataDefCriterion,"0","","N","",globIdCriteria,incReferences,request.getParameter("SortOrder"),String.valueOf(sessionBean.getMainGroupId()),startFrom,noOfRecToFetch,orderBy,null, null, null, null, "", "Y", "",oType9,dataAlsoFlag,docSize,type,"","Y","Y",prevDocIndex,inboxFlag,sortIndex,sortValue);
					}
					else
					{
					inputXml = dmsInputXml.getSearchDocumentExtXml(sessionBean.getCabinetName(),sessionBean.getUserDbId(),lookinFolderXml,incSubfolder,name,owner,"Y",searchFts,"N",creation,"",accessed,modified,dataDefXml,dataDefCriterion,"0","","N","",globIdCriteria,incReferences,request.getParameter("SortOrder"),String.valueOf(sessionBean.getMainGroupId()),startFrom,noOfRecToFetch,orderBy,null, null, null, null, "", "Y", "",oType9,dataAlsoFlag,docSize,type,"","Y","Y",prevDocIndex,inboxFlag);
					}
					}
			
			
	
		 /**
		 * Generates customized output writer for the component depending on user requirement.
		 * @param none.
		 * @return String containing the parsed response as per the output parameters
		 * demanded by user.
		 *@throws EWException
		 */
	public String generateOutputParameterlist() throws Exception{
		String temp="";
		
		DMSXmlResponse dmsXmlResponse	 			= new DMSXmlResponse();
		String[] searchDocumentsParameters			= {"TotalNoOfRecords","noOfRecordsFetched"};
		JSONObject demoJSON = new JSONObject();
		JSONArray resultArray = new JSONArray();
		
		Map orderedHMap = null;
		// Sends the inputXml built by generateInputXml, so that method must have run on this
		// object first.
		String sResponse 		 					= sessionBean.execute(inputXml);		
		dmsXmlResponse = new DMSXmlResponse(sResponse);
		// Only status "0" is treated as success. Any other status becomes an EWException carrying
		// the server's Error text and the status as its code.
		if(dmsXmlResponse.getVal("Status").equals("0"))
		{
			int check=0;
			String strSelectedFields = request.getParameter("selectedDataClassFields");
			// Because the value is replaced with "", the selection block below is skipped and
			// check stays 0. As a result, every field of each result's data class is emitted.
			strSelectedFields="";
			
			if(strSelectedFields!=null && !strSelectedFields.equals(""))
			{	
				check=1;
				orderedHMap = new HashMap();
			
				int outerIndex = 0;
				
				// The expected format is '$'-separated groups of '#'-separated tokens. Token 1 is
				// the data definition index, and from token 2 on, every third token's next item is
				// a field id: "x#12#a#7#b" maps "12" to ["7"].
				if(strSelectedFields.indexOf("$")!= -1)
				{	
					String [] strSelectedTypes = strSelectedFields.split("\\$");
					for(int j=0;j<strSelectedTypes.length;j++)
					{	
						if(!strSelectedTypes[j].equals(""))
						{	
							String indexString = strSelectedTypes[j];
							String [] definitionAndFields = indexString.split("#");
							int index = 1;
							String defIndex = definitionAndFields[index];
							
							int fieldIndex = 2;
							Vector fields = new Vector();
							while(fieldIndex<definitionAndFields.length)
							{	
								fields.add(definitionAndFields[fieldIndex+1]);
								fieldIndex=fieldIndex+3;
							}
							orderedHMap.put(defIndex,fields);	
						}
					}
				}
				else
				{
					//This is necessary if we need to fetch fields of only one metadata class.
					String indexString = strSelectedFields;
					String [] definitionAndFields = indexString.split("#");
					int index = 1;
					String defIndex = definitionAndFields[index];
					
					int fieldIndex = 2;
					Vector fields = new Vector();
					while(fieldIndex<definitionAndFields.length)
					{	
						fields.add(definitionAndFields[fieldIndex+1]);
						fieldIndex=fieldIndex+3;
					}
					orderedHMap.put(defIndex,fields);	
				}
			}
				


				
			// The first array element holds only the total and fetched record counts; document
			// objects follow it.
			JSONObject recordCounts = new JSONObject();
			
			recordCounts.put(searchDocumentsParameters[0],dmsXmlResponse.getVal(searchDocumentsParameters[0]));
			recordCounts.put(searchDocumentsParameters[1],dmsXmlResponse.getVal(searchDocumentsParameters[1]));
			
			resultArray.put(recordCounts);
			
			// Walks each SearchResult inside SearchResults; skip() at the end of each pass moves
			// on to the next result.
			DMSXmlList searchElement 					= dmsXmlResponse.createList("SearchResults","SearchResult");
			
			while (searchElement.hasMoreElements()) {
				
				// The session bean converts the raw DocumentSize to KB before it is added to the
				// JSON.
				String documentSize = sessionBean.getSizeInKB(searchElement.getVal("DocumentSize"));
				// The data-class branch also parses each result's DataDefinition to list its field
				// values. The other branch reports NoOfFields as 0.
				if(dataAlsoFlagFinal == "Y")
				{
					int noOfFields = 0;
					JSONArray fieldArray = new JSONArray();
				JSONObject documents = new JSONObject();
					
					documents.put("DocumentName",searchElement.getVal("DocumentName"));
					documents.put("DocumentIndex",searchElement.getVal("DocumentIndex"));
					documents.put("RevisedDateTime",searchElement.getVal("RevisedDateTime"));
					documents.put("CreationDateTime",searchElement.getVal("CreationDateTime"));
					documents.put("AccessDateTime",searchElement.getVal("AccessDateTime"));
					documents.put("DocumentSize",documentSize);
					documents.put("ParentFolderIndex",searchElement.getVal("ParentFolderIndex"));
					documents.put("CreatedByAppName",(searchElement.getVal("CreatedByAppName")).toUpperCase());
					documents.put("NoOfPages",searchElement.getVal("NoOfPages"));
					documents.put("Owner",searchElement.getVal("Owner"));
					documents.put("OrderBy",searchElement.getVal("OrderBy"));
					documents.put("OwnerIndex", searchElement.getVal("OwnerIndex"));
					
					documents.put("DataDefName", searchElement.getVal("DataDefName"));
					documents.put("LoginUserRights", searchElement.getVal("LoginUserRights"));
					documents.put("CheckoutStatus", searchElement.getVal("CheckoutStatus"));
					documents.put("ISIndex", searchElement.getVal("ISIndex"));
					documents.put("DocumentVersionNo", searchElement.getVal("DocumentVersionNo"));
					documents.put("ReferenceFlag", searchElement.getVal("ReferenceFlag"));
					String owner = "N";
					// IsOwner is "Y" when the result's owner matches the logged-in user name,
					// ignoring case.
					if(searchElement.getVal("Owner").equalsIgnoreCase(sessionBean.getLoggedInUser().getUserName()))
						owner = "Y";
					documents.put("IsOwner",owner);

					String checkoutBy = "";

					checkoutBy = searchElement.getVal("CheckoutBy");

					String isCheckoutBy = "N";

					// IsCheckoutBy is "Y" when the current user holds the checkout or owns the
					// document.
					if(checkoutBy.equalsIgnoreCase( sessionBean.getLoggedInUser().getUserName()) || owner.equalsIgnoreCase("Y"))
					isCheckoutBy = "Y";

					documents.put("IsCheckoutBy",isCheckoutBy);

					// CheckoutBy shows the holder only while CheckoutStatus is "Y"; otherwise it
					// is "None".
					if(searchElement.getVal("CheckoutStatus").equalsIgnoreCase("Y"))
						documents.put("CheckoutBy", searchElement.getVal("CheckoutBy"));
					else
						documents.put("CheckoutBy", "None");

					documents.put("DocumentType",searchElement.getVal("DocumentType"));

					
					String dataDefinition = searchElement.getVal("DataDefinition");
					
					String dataDefinitionIndex = searchElement.getVal("DataDefIndex");
					
					// The variable is reused to parse the nested DataDefinition XML; the result
					// list being walked was already created from the first response.
					dmsXmlResponse = new DMSXmlResponse(dataDefinition);
					DMSXmlList defElement = dmsXmlResponse.createList("Fields","Field");
					
					while (defElement.hasMoreElements()) {
						JSONObject field = new JSONObject();
						// With a selection map, fields of a listed data class are kept only when
						// their IndexId was selected, and unlisted classes keep all fields.
						// Without a map, every field is kept.
						if(check==1 && orderedHMap.size()>0)
						{
							if(orderedHMap.containsKey(dataDefinitionIndex))
							{	
								Vector indexes = (Vector)orderedHMap.get(dataDefinitionIndex);
								if(indexes.contains(defElement.getVal("IndexId")))
								{
							
									noOfFields++;
									field.put("FieldName", defElement.getVal("IndexName"));
									field.put("FieldValue", defElement.getVal("IndexValue"));
									field.put("FieldIndex", defElement.getVal("IndexId"));
									field.put("FieldType", defElement.getVal("IndexType"));
									fieldArray.put(field);
								}
							}
							else
							{
								noOfFields++;
								field.put("FieldName", defElement.getVal("IndexName"));
								field.put("FieldValue", defElement.getVal("IndexValue"));
								field.put("FieldIndex", defElement.getVal("IndexId"));
								field.put("FieldType", defElement.getVal("IndexType"));
								fieldArray.put(field);
							}
						}
						else
						{	
							noOfFields++;
							field.put("FieldName", defElement.getVal("IndexName"));
							field.put("FieldValue", defElement.getVal("IndexValue"));
							field.put("FieldIndex", defElement.getVal("IndexId"));
							field.put("FieldType", defElement.getVal("IndexType"));
							fieldArray.put(field);
						}

						// Advances to the next Field element, so the inner loop ends.
						defElement.skip();
					}
					documents.put("FieldArray",fieldArray);
					documents.put("NoOfFields",noOfFields);
					resultArray.put(documents);
				}
				else
				{
					// The plain branch reports DocOrderNo instead of OrderBy. It adds Rank and
					// TextValue only after a full-text search.
					JSONObject documents = new JSONObject();
					
					documents.put("DocumentName",searchElement.getVal("DocumentName"));
					documents.put("DocumentIndex",searchElement.getVal("DocumentIndex"));
					documents.put("RevisedDateTime",searchElement.getVal("RevisedDateTime"));
					documents.put("CreationDateTime",searchElement.getVal("CreationDateTime"));
					documents.put("AccessDateTime",searchElement.getVal("AccessDateTime"));
					documents.put("DocumentSize",documentSize);
					documents.put("ParentFolderIndex",searchElement.getVal("ParentFolderIndex"));
					documents.put("CreatedByAppName",(searchElement.getVal("CreatedByAppName")).toUpperCase());
					documents.put("NoOfPages",searchElement.getVal("NoOfPages"));
					documents.put("Owner",searchElement.getVal("Owner"));
					documents.put("DocOrderNo",searchElement.getVal("DocOrderNo"));
					documents.put("OwnerIndex", searchElement.getVal("OwnerIndex"));
					if(ftsFlag.equalsIgnoreCase("Y")){
						documents.put("Rank",searchElement.getVal("Rank"));
						documents.put("TextValue",searchElement.getVal("TextValue"));
					}
					String owner = "N";
					if(searchElement.getVal("Owner").equalsIgnoreCase(sessionBean.getLoggedInUser().getUserName())) 
						owner = "Y";
					documents.put("IsOwner", owner);

					String checkoutBy = searchElement.getVal("CheckoutBy");
					String isCheckoutBy = "N";
					if(checkoutBy.equalsIgnoreCase( sessionBean.getLoggedInUser().getUserName()) || owner.equalsIgnoreCase("Y"))
						isCheckoutBy = "Y";

					documents.put("IsCheckoutBy", isCheckoutBy);
					documents.put("DataDefName", searchElement.getVal("DataDefName"));
					
					documents.put("LoginUserRights", searchElement.getVal("LoginUserRights"));
					documents.put("CheckoutStatus", searchElement.getVal("CheckoutStatus"));
					if(searchElement.getVal("CheckoutStatus").equalsIgnoreCase("Y"))
						documents.put("CheckoutBy", searchElement.getVal("CheckoutBy"));
					else
						documents.put("CheckoutBy", "None");
					documents.put("ReferenceFlag", searchElement.getVal("ReferenceFlag"));
					documents.put("ISIndex", searchElement.getVal("ISIndex"));
					documents.put("DocumentVersionNo", searchElement.getVal("DocumentVersionNo"));
					documents.put("DocumentType",searchElement.getVal("DocumentType"));
					
					documents.put("NoOfFields",0);
					resultArray.put(documents);
				}
				
				
				searchElement.skip();
			}
	}
	else
	{
		throw new EWException(dmsXmlResponse.getVal("Error"),Integer.parseInt(dmsXmlResponse.getVal("Status")));
	}
	
		// Returns the array as a JSON string; on an error status, the exception is thrown instead.
		return resultArray.toString();
		}				
		
	
	 /**
	 * Initialize the object created of ComponentBase class.
	 *  Parses the optional parameters sent by the user(if any) and feeds to the requiredParameter vector.
	 *@param request 
	 *@param sessionBean 
	 *@param session 
	 * @return None
	 */
	public void initializeObject(HttpServletRequest request,EWSessionBean sessionBean,HttpSession session)throws Exception{
			// Stores the servlet objects that both generate methods read through the inherited
			// fields.
			this.request 			= request;
			this.sessionBean 		= sessionBean;
			this.session 			= session;
			
			String strOptionalParameters = this.request.getParameter("OptionalParameters");
			// A missing, "null" or empty OptionalParameters leaves requiredParameters unchanged.
			if( strOptionalParameters==null || strOptionalParameters.equalsIgnoreCase("null") || strOptionalParameters.equals("") )
				return;
		
			// Each comma-separated name is appended to the inherited requiredParameters list;
			// StringTokenizer drops empty entries such as those from ",,".
			StringTokenizer strtk = new StringTokenizer(strOptionalParameters,",");
			while ( strtk.hasMoreElements() ) {
				requiredParameters.add((String)strtk.nextElement());		
			}// end of optional parameter parsing
	}
}
