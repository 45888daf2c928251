/*
 * Builds a document search request from the parameters of an HTTP request, runs it through the
 * session bean and turns the XML reply into a JSON array string. initializeObject must run first,
 * because it stores the request, session bean and session that the other two methods read.
 * generateInputXml parses the data class, global index, date, paging, folder and size parameters
 * into criteria XML pieces and stores the assembled request in inputXml. It also sets
 * dataAlsoFlagFinal and ftsFlag. generateOutputParameterlist then executes inputXml and uses those
 * flags to choose which fields each result object gets, so it must be called after
 * generateInputXml.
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
import com.newgen.eworkstyle.supportbeans.EWUtility;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Uses the request, session, sessionBean, inputXml and requiredParameters fields it inherits from
 * ComponentBase.
 */
public class SearchDocument extends ComponentBase
{
	/**
	 * Copy of the data class flag ("Y" when a data class was chosen, else "N") made by
	 * generateInputXml, so that generateOutputParameterlist knows whether to add each document's
	 * field array.
	 */
	String dataAlsoFlagFinal="";
	/**
	 * Set to "Y" by generateInputXml when searchFTS is anything other than an empty string;
	 * generateOutputParameterlist then adds Rank and TextValue to results that have no data class
	 * fields.
	 */
	String ftsFlag="";
	
	
	/**
	 * Reads the search form parameters, converts each group of criteria into DMSInputXml fragments
	 * and passes them all to getSearchDocumentExtXml, storing the result in inputXml; each
	 * parameter's wire format is described where it is parsed below.
	 */
	public void generateInputXml() throws Exception
	{
		DMSInputXml oDMSInputXml	= new DMSInputXml();
 		String incReferences 		= request.getParameter("increferences");
		String incsubfolder			= request.getParameter("incsubfolder");
		String lookinfolder			= request.getParameter("LookInFolder");
		String name					= request.getParameter("Name");
		String size					= request.getParameter("Size");
		String type					= request.getParameter("Type");
		String owner				= request.getParameter("Owner");
		String previous				= request.getParameter("previous");
		String between				= request.getParameter("between");
		String dateCriterion		= request.getParameter("dateCriterion");
 		String dataClassName 		= request.getParameter("dataClassName");
		String dataClassFields		= request.getParameter("dataClassFields");
		String globalIndexFields	= request.getParameter("globalIndexFields");
		String searchFTS 			= request.getParameter("searchFTS");
		if(!("".equals(searchFTS)))
			ftsFlag="Y";
		
		// Thesaurus expansion is on only for "Y" in any case; a missing parameter counts as empty,
		// so it is off.
		String enableThesaurus 		= request.getParameter("enableThesaurus");
		boolean bThesaurus=false;
		if(enableThesaurus==null)
			enableThesaurus="";
		if(enableThesaurus.equalsIgnoreCase("Y"))
			bThesaurus=true;
		
		String sDateFormat="";
		// The date format for EWUtility.convertDate comes from the "genRSB" bundle in the session;
		// if the attribute or its DateFormatIP key is missing, the exception is caught and
		// "DD/MM/YYYY" is used.
		try{
			sDateFormat=((ResourceBundle)session.getAttribute("genRSB")).getString("DateFormatIP");
		}catch(Exception e1){
			sDateFormat="DD/MM/YYYY";
		}
		String CurrentBatch		= request.getParameter("CurrentBatch");
		String orderBy			= request.getParameter("OrderBy");
		String NoOfRecToFetch	= request.getParameter("noOfRecToFetch");
		String sortOrder		= request.getParameter("SortOrder");
		String prevDocIndex		= request.getParameter("PrevDocIndex");
		String sortDDTField		= request.getParameter("sortDDTField");
		// Defaults used when no data class is given: no field data is requested and data
		// definition index "0" is used.
		String dataAlsoFlag		= "N";
		String dataDefIndex = "0";
		String sTemp="";
		String sDataDefCriterion = "";
 	    // dataClassName carries a name and an index joined by '#'. For "Invoice#12", dataDefIndex
 	    // becomes "12" and dataAlsoFlag turns on.
 	    if(dataClassName.equals("")==false && dataClassName != null)
        {
			dataClassName.substring(0,dataClassName.indexOf("#"));
			dataDefIndex	= dataClassName.substring(dataClassName.indexOf("#")+1);
			dataAlsoFlag	= "Y";
			
/////////////////////Data Definition: define the field and its criterion		
			String sDataDefCriteriaXml= "";
			String fldName;	
			String fldType;
			String fldCriterion;
			String fldValue;
			String conjunction= "";
			StringTokenizer stFlds= new StringTokenizer(dataClassFields,"\u0018");
			while(stFlds.hasMoreTokens())
			{
				String sToken = stFlds.nextToken();
				StringTokenizer stDDT= new StringTokenizer(sToken,"\u0017");
				while(stDDT.hasMoreTokens())
				{
					stDDT.nextToken();
					fldName=stDDT.nextToken();
					fldType=stDDT.nextToken();
					fldCriterion=stDDT.nextToken();
					// Maps the form's criterion words to server operators. For example "Contains"
					// becomes like, "GreaterThan" and "gt" become >, and "IsNull" becomes NotNull,
					// which later forces the value "**". A word that matches none of these is
					// passed through unchanged.
					if(fldCriterion.equalsIgnoreCase("Contains"))
						fldCriterion="like";
					else if(fldCriterion.equalsIgnoreCase("equals"))
						fldCriterion="=";
					else if((fldCriterion.equalsIgnoreCase("Less Than"))||(fldCriterion.equalsIgnoreCase("LessThan")))
						fldCriterion="<";
					else if(fldCriterion.equalsIgnoreCase("Greater Than") || (fldCriterion.equalsIgnoreCase("GreaterThan")))
						fldCriterion=">";
					else if((fldCriterion.equalsIgnoreCase("bt")) || (fldCriterion.equalsIgnoreCase("Between")))
						fldCriterion="Between";
					else if(fldCriterion.equalsIgnoreCase("lt"))
						fldCriterion="<";
					else if(fldCriterion.equalsIgnoreCase("gt"))
						fldCriterion=">";
					else if(fldCriterion.equalsIgnoreCase("IsNull"))
						fldCriterion="NotNull";
					fldValue=(sTemp="");
					fldValue=stDDT.nextToken();
					if(fldValue.equals("\u0015") || fldValue.equals("\u0015\u0016"))
						fldValue="*";
					if(fldType.equalsIgnoreCase("D"))
					{
						// Single date values arrive as day/month/year and are rewritten as
						// year-month-day with zero padding, so "5/3/2021" becomes "2021-03-05".
						// Wildcards and Between ranges are skipped here; Between dates go through
						// EWUtility.convertDate further down.
						if(((fldValue.equalsIgnoreCase("*"))==false)&&(!fldCriterion.equalsIgnoreCase("Between")))
						{
							StringTokenizer st= new StringTokenizer((fldValue),"/"); 

							//format required is yyyy-mm-dd
							String day= Integer.parseInt(st.nextToken())+"";		//Day
							String month= st.nextToken();				//Month
							String year= st.nextToken();				//Year

							if(day.length()==1)
								day="0"+day;
							if(month.length()==1)
								month="0"+month;
							fldValue =year+"-"+month+"-"+day;
						}
					}
					// For like on a string field, a trailing wildcard is appended, so "abc"
					// becomes "abc*"; a bare "*" is left as it is.
					if(fldCriterion.equalsIgnoreCase("NotNull"))
						fldValue ="**";
					else if(fldCriterion.equalsIgnoreCase("like"))
					{
						if((fldValue.equals("*")==false) && (fldType.equalsIgnoreCase("S")))
							fldValue =fldValue +"*";
					}
					// The conjunction is read after the value because it is the last token of the
					// record; reading it earlier would shift every field.
					conjunction =stDDT.nextToken();
					if(fldCriterion.equalsIgnoreCase("Between")&& (fldValue.indexOf("\u0016")!=-1) &&(!(fldValue.substring(0,fldValue.indexOf("\u0016"))).equals("")) && !(fldValue.substring(0,fldValue.indexOf("\u0016")).equals("\u0015")))
					{			
						String val1 = fldValue.substring(0,fldValue.indexOf("\u0016"));
						if(fldType.equalsIgnoreCase("d"))
							val1 = EWUtility.convertDate(val1,sDateFormat);
						sDataDefCriteriaXml+=oDMSInputXml.getDataDefCriteriaXml(dataDefIndex,fldName,">=",val1,"AND");
						String val2 = fldValue.substring(fldValue.indexOf("\u0016")+1,fldValue.length());
						if(fldType.equalsIgnoreCase("d"))
							val2 = EWUtility.convertDate(val2,sDateFormat);
						sDataDefCriteriaXml+=oDMSInputXml.getDataDefCriteriaXml(dataDefIndex,fldName,"<=",val2,conjunction);
					}
					else
					{
						sDataDefCriteriaXml+=oDMSInputXml.getDataDefCriteriaXml(dataDefIndex,fldName,fldCriterion,fldValue,conjunction);
					}
				}
			}			
//End:Data Definition: define the field and its criterion		
			if(dataClassName.equalsIgnoreCase("None#0"))
			{
				sDataDefCriteriaXml = oDMSInputXml.getDataDefXml("0");
			}
			// If no field criteria were produced, the criterion is passed as null rather than as
			// an empty wrapper.
			if(sDataDefCriteriaXml.equals(""))
				sDataDefCriterion=null;
			else
				sDataDefCriterion=oDMSInputXml.getDataDefCriterionXml(dataDefIndex,sDataDefCriteriaXml);
		}
		// When sorting on a data class field, orderBy moves into sSortField and is cleared.
		// sSortOrder holds the data definition index, and both go only to the sort-aware overload
		// below.
		String sSortField	= "";
		String sSortOrder	= dataDefIndex;
		if(sortDDTField.equalsIgnoreCase("Y"))
		{
			sSortField = orderBy;
			orderBy = "";
		}

		// The data definition XML is added whenever a data class name is given, even when it has
		// no field criteria.
		String dataDefXml = "";
		if(!dataClassName.equalsIgnoreCase("") && dataClassName != null)
		  		dataDefXml = oDMSInputXml.getDataDefXml(dataDefIndex);

						
				
		//Global Index :define the field and its value, operator 		
 		String sGIndexCriteria	= "";
		String sGIDateFrom				= "";
		String sGIDateto		= "";
		// globalIndexFields holds fields separated by '$'. Each field is split on '#' into a
		// skipped token, name, type, operator, an optional from-value and the value.
		if(globalIndexFields.equals("")==false && globalIndexFields!= null)
		{
			StringTokenizer stGIndexFields= new StringTokenizer(globalIndexFields,"$");	
			// The field count drives the conjunctions. With three fields, the first two get AND
			// and the last gets none, so the criteria chain as A AND B AND C.
			int iTotalGI=stGIndexFields.countTokens();	
			int iCounter=0;
			while(stGIndexFields.hasMoreTokens())
			{
				String sGIField = stGIndexFields.nextToken();
				StringTokenizer stGI= new StringTokenizer(sGIField,"#");				
				while(stGI.hasMoreTokens())
				{
					iCounter++;
					String sGIConjunction ="";
					if(iTotalGI>1 && iTotalGI!=iCounter)
						sGIConjunction="AND";
					else if(iTotalGI==iCounter)
						sGIConjunction="";
					String sBtwFlag		= "";
					String sBtwOperator	= "";
					String sContainsFlag	= "";
					String gifldbtfrom ="";
					stGI.nextToken();
					String sGIName	= stGI.nextToken();
					String sGIType	= stGI.nextToken();
					String sGIOperator	= stGI.nextToken();
					// Less than and greater than become the inclusive operators <= and >=.
					// Contains becomes "=" with the value wrapped in wildcards, so "abc" becomes
					// "*abc*".
					if(sGIOperator.equalsIgnoreCase("equals"))
						sGIOperator="=";
					else if((sGIOperator.equalsIgnoreCase("less than")) ||(sGIOperator.equalsIgnoreCase("lessthan")))
						sGIOperator="<=";
					else if((sGIOperator.equalsIgnoreCase("greater than")) ||(sGIOperator.equalsIgnoreCase("gt"))||(sGIOperator.equalsIgnoreCase("GreaterThan")))
						sGIOperator=">=";
					else if(sGIOperator.equalsIgnoreCase("between"))	
					{
						// Between is sent as two criteria, ">= from" and "<= to". When a from
						// token exists it is read here, before the value, and the first criterion
						// is joined to the second with AND.
						if(stGI.hasMoreTokens())
						{
							gifldbtfrom = stGI.nextToken();
							sGIOperator=">=";	
							sBtwOperator="<=";
							sBtwFlag="1";
							sGIConjunction="AND";
						}
						else
						{
							sGIOperator=">=";	
							sBtwOperator="<=";
							sBtwFlag="1";
							sGIConjunction="";
						}
					}
					else if(sGIOperator.equalsIgnoreCase("contains"))
					{
						sGIOperator="=";
						sContainsFlag="1";
					}
					// A field with no value token searches with the wildcard "*".
					String sGIValue;
					if(stGI.hasMoreTokens())
						sGIValue = stGI.nextToken();
					else
					  sGIValue = "*";
					if(sContainsFlag.equals("1"))
 						sGIValue = "*"+sGIValue+"*";
					// For date fields, both bounds are reordered from day/month/year to
					// month/day/year, so "15/08/2020" becomes "08/15/2020". An empty bound leaves
					// the previous reordered date (or "") in place.
					if(sBtwFlag.equals("1"))
					{
						if(sGIType.equalsIgnoreCase("D"))
						{
							if(!gifldbtfrom.equals(""))
							{
								String sDay = gifldbtfrom.substring(0,gifldbtfrom.indexOf("/"));
								String sMon = gifldbtfrom.substring(gifldbtfrom.indexOf("/")+1,gifldbtfrom.lastIndexOf("/"));
								String sYear= gifldbtfrom.substring(gifldbtfrom.lastIndexOf("/")+1);
								sGIDateFrom = sMon+"/"+sDay+"/"+sYear;
							}
							if(!sGIValue.equals(""))
							{
								String sDay = sGIValue.substring(0,sGIValue.indexOf("/"));
								String sMon = sGIValue.substring(sGIValue.indexOf("/")+1,sGIValue.lastIndexOf("/"));
								String sYear= sGIValue.substring(sGIValue.lastIndexOf("/")+1);
								sGIDateto = sMon+"/"+sDay+"/"+sYear;
							}
							gifldbtfrom = sGIDateFrom;
							sGIValue = sGIDateto;
						}
						sGIndexCriteria +=oDMSInputXml.getGlobIdCriteriaXml(sGIType,sGIName,sGIOperator,gifldbtfrom,sGIConjunction);
						sGIndexCriteria +=oDMSInputXml.getGlobIdCriteriaXml(sGIType,sGIName,sBtwOperator,sGIValue,"");
					}
					else
					{
						// Single date values are reordered the same way, except for "" and "*".
						if(sGIType.equalsIgnoreCase("D"))
						{
							if(!sGIValue.equals("") && !sGIValue.equals("*"))
							{
								String sDay = sGIValue.substring(0,sGIValue.indexOf("/"));
								String sMon = sGIValue.substring(sGIValue.indexOf("/")+1,sGIValue.lastIndexOf("/"));
								String sYear= sGIValue.substring(sGIValue.lastIndexOf("/")+1);
								sGIDateto = sMon+"/"+sDay+"/"+sYear;
								sGIValue = sGIDateto;
							}
						}
						sGIndexCriteria +=oDMSInputXml.getGlobIdCriteriaXml(sGIType,sGIName,sGIOperator,sGIValue,sGIConjunction);
					}
				}
			}
		}//End:Global Index :define the field and its value, operator 

		///////////////Date criterion		
		String sCreatedCriterion	= "";
		String sAccessedCriterion	= "";
		String sRevisedCriterion	= "";
		// Date criteria apply only when "between" or "previous" is non-empty. Both lead to an
		// operator plus from and to dates in day/month/year, which are then formatted into one
		// criterion string.
		if((between.equalsIgnoreCase("") == false) || (previous.equalsIgnoreCase("") == false))
		{
			String sFromDate	= "";
			String sToDate		= "";
			String sOperator	= "BETWEEN";
			// "previous" is "count#unit", counted back from dateTo. For "3#week(s)" with dateTo
			// "10/1/2021", the calendar moves back 21 days to 20/12/2020, so the range is
			// 20/12/2020 to 10/1/2021. Units other than day(s), week(s) or month(s) leave the from
			// date equal to dateTo.
			if((previous.equalsIgnoreCase("") == false) && (previous.equalsIgnoreCase("N") == false))
			{
				sToDate = request.getParameter("dateTo");
				int iSlashPos=sToDate.indexOf('/');
				int iDD=Integer.parseInt(sToDate.substring(0,iSlashPos));
				iSlashPos=sToDate.indexOf('/',iSlashPos+1);
				int iMM=Integer.parseInt(sToDate.substring(sToDate.indexOf('/')+1,iSlashPos));
				int iYY=Integer.parseInt(sToDate.substring(iSlashPos+1,sToDate.length()));

				java.util.Date dt1=null;
				Calendar cal = new GregorianCalendar(iYY, iMM-1, iDD);
				//previous(integerValue#type)  
				String sInterval=previous.substring(0,previous.indexOf("#"));
				String sType=previous.substring(previous.indexOf("#")+1);
				
				int iPrevious=Integer.parseInt(sInterval);
				 	
				if(sType.equalsIgnoreCase("day(s)"))
					cal.add(Calendar.DATE,-iPrevious);
				if(sType.equalsIgnoreCase("week(s)"))
					cal.add(Calendar.DATE,-(iPrevious*7));
				if(sType.equalsIgnoreCase("month(s)"))
					cal.add(Calendar.MONTH,-iPrevious);
				// The calendar month is zero-based, hence the +1 when it is formatted back to
				// day/month/year.
				sFromDate = cal.get(Calendar.DAY_OF_MONTH)+"/"+(cal.get(Calendar.MONTH)+1)+"/"+cal.get(Calendar.YEAR);
			}
			else if((between.equalsIgnoreCase("") == false) && (between.equalsIgnoreCase("N") == false))
			{
				sFromDate = between.substring(0,between.indexOf("#"));
				sToDate = between.substring(between.indexOf("#")+1);
				if(sFromDate.equals("<="))
				{
					sOperator= sFromDate;
					sFromDate= "";
				}
				else if(sFromDate.equals(">="))
				{
					sOperator= sFromDate;
					sFromDate= sToDate;
					sToDate= "";
				}
				else
					sOperator= "BETWEEN";
			}			
			String sIAFormatFromDate	= "";
			String sIAFormatToDate		= "";
			// Both dates are rewritten to year-month-day with zero padding, as for data class
			// dates, so "10/1/2021" becomes "2021-01-10".
			if(!sToDate.equals(""))
			{
				StringTokenizer st= new StringTokenizer((sToDate),"/"); 
				//format required is yyyy-mm-dd
				String day= Integer.parseInt(st.nextToken())+"";	//Day
				String month= st.nextToken();						//Month
				String year= st.nextToken();						//Year
				if(day.length()==1)
					day="0"+day;
				if(month.length()==1)
					month="0"+month;
				sIAFormatToDate =year+"-"+month+"-"+day;
			}
			if(sFromDate.equals("")==false)
			{
				StringTokenizer st= new StringTokenizer((sFromDate),"/"); 
				//format required is yyyy-mm-dd
				String day= Integer.parseInt(st.nextToken())+"";	//Day
				String month= st.nextToken();						//Month
				String year= st.nextToken();						//Year
				if(day.length()==1)
					day="0"+day;
				if(month.length()==1)
					month="0"+month;
				sIAFormatFromDate =year+"-"+month+"-"+day;
			}
			// Builds "operator,from time,to time", widening the bounds to whole days. The example
			// above gives "BETWEEN,2020-12-20 00:00:01,2021-01-10 23:59:59", and a "<=" search
			// gives "<=,2021-06-05 23:59:59".
			String sDate="";
			if(sOperator.equalsIgnoreCase("BETWEEN"))
				sDate=sOperator + "," + sIAFormatFromDate + " 00:00:01" + "," + sIAFormatToDate + " 23:59:59";
			else if(sOperator.equals(">="))
				sDate=sOperator + "," + sIAFormatFromDate + " 00:00:01";
			else if(sOperator.equals("<="))
				sDate=sOperator + "," + sIAFormatToDate + " 23:59:59";
			// With neither date present the criterion is dropped. dateCriterion then decides
			// whether it filters on creation, modification or access time; any other value
			// discards it.
			if(sIAFormatFromDate.equalsIgnoreCase("") && sIAFormatToDate.equalsIgnoreCase(""))		
				sDate="";
			if(dateCriterion != null && !dateCriterion.equalsIgnoreCase(""))
			{
				if(dateCriterion.equalsIgnoreCase("Creation"))
					sCreatedCriterion=sDate;
				else if(dateCriterion.equalsIgnoreCase("Modified"))
					sRevisedCriterion=sDate;
				else if(dateCriterion.equalsIgnoreCase("Accessed"))
					sAccessedCriterion=sDate;
			}
		}
		// A missing, "null" or "N" references flag is replaced with "B".
		if(incReferences==null || incReferences.equalsIgnoreCase("null") || incReferences.equalsIgnoreCase("N"))
			incReferences="B";
		// CurrentBatch is one-based and becomes the start record. With 50 records per batch and
		// batch 3, the start is 50*2+1 = 101. Batch 1 or no batch starts at "1".
		int iFromRecord =1;
		if(request.getParameter("CurrentBatch") !=null)
		{
			iFromRecord = Integer.parseInt(request.getParameter("CurrentBatch"));
		}
 		String sNoOfRecords="1";
		String callFrom="NN";
		// A fetch size of "0" means use the session's search batch size.
		if(NoOfRecToFetch !=null && NoOfRecToFetch.equalsIgnoreCase("0"))
		{
			 NoOfRecToFetch=sessionBean.getSearchBatchSize();
 		}
		if(iFromRecord > 1)
		{
			int iVal=	Integer.parseInt(NoOfRecToFetch);
			int iStartNo=(iVal*(iFromRecord-1))+1;
			sNoOfRecords=iStartNo+"";
		}
		// Two-character flag: the first character is Y when the search folder is the user's trash
		// folder, the second when it is the inbox, so searching the inbox gives "NY".
		String sFolgs = "NN";
		if(!lookinfolder.equals(sessionBean.getLoggedInUser().getTrashFolderId()))	
			sFolgs="N";
		else
			sFolgs = "Y";
		if(!lookinfolder.equals(sessionBean.getLoggedInUser().getInboxFolderId()))	
			sFolgs+="N";
		else
			sFolgs +="Y";
		// A folder id containing the cabinet name, or "0", is treated as the root: the search
		// starts at "0" and always includes subfolders.
		if((lookinfolder.indexOf((sessionBean.getCabinetName()))) != -1 || lookinfolder.equalsIgnoreCase("0")) //0 == Root folders
		{
			lookinfolder="0";
			incsubfolder="Y";
		}		
 		lookinfolder = oDMSInputXml.getLookInFolderXml(lookinfolder);
 		// The object types searched are the fixed list of type codes below, each wrapped by
 		// getObjectTypeXml and concatenated.
 		String sObjectType="1";
 		sObjectType = oDMSInputXml.getObjectTypeXml("1");
 		sObjectType+= oDMSInputXml.getObjectTypeXml("2");
 		sObjectType+= oDMSInputXml.getObjectTypeXml("8");
 		sObjectType+= oDMSInputXml.getObjectTypeXml("11");
 		sObjectType+= oDMSInputXml.getObjectTypeXml("13");
 		sObjectType+= oDMSInputXml.getObjectTypeXml("14");
 		sObjectType+= oDMSInputXml.getObjectTypeXml("15");
 		sObjectType+= oDMSInputXml.getObjectTypeXml("16");
 		sObjectType+= oDMSInputXml.getObjectTypeXml("17");
 		sObjectType+= oDMSInputXml.getObjectTypeXml("20");
		// Size is in KB and becomes an upper bound in bytes: "50" becomes "<,51200". "2000" alone
		// becomes ">=,1024000", and "all" or empty removes the size filter by passing null.
		if(!size.equalsIgnoreCase("all") && !size.equalsIgnoreCase(""))
		{
		if(!size.equals("2000"))
				size = "<,"+(Integer.parseInt(size)*1024);
			else
				size = ">=,1024000";
		}
		else
			size=null;
		// Must be stored before returning, because the output method cannot see the local flag.
		dataAlsoFlagFinal = dataAlsoFlag; // Required in generateOutputParameterlist().
		String sGenerateReport=request.getParameter("GenerateReport");
		if(sGenerateReport == null || sGenerateReport == "")
			sGenerateReport="";
		// Both branches pass the same criteria. The data class sort case uses the overload that
		// also takes sSortOrder and sSortField.
		if(sortDDTField.equalsIgnoreCase("Y"))
			inputXml = oDMSInputXml.getSearchDocumentExtXml(sessionBean.getCabinetName(),
														 sessionBean.getUserDbId(),
														 lookinfolder,
														 incsubfolder,
														 name,
														 owner,
														 "Y",
														 searchFTS,
														 "N",
														 sCreatedCriterion,
														 "",
														 sAccessedCriterion,
														 sRevisedCriterion,
														 dataDefXml,
														 sDataDefCriterion,
														 "0","",
 														 "N",
														 "",
														 sGIndexCriteria,
														 incReferences,
														 request.getParameter("SortOrder"),
														 String.valueOf(sessionBean.getMainGroupId()),
														 sNoOfRecords,
														 NoOfRecToFetch,
														 orderBy,
														 null,
														 null,
														 null,
														 null,
														 "",
														 "Y",
														 "",
 														 sObjectType,
														 dataAlsoFlag,
														 size,
														 type,
														 "",
														 "Y",
														 "Y",
														 prevDocIndex,
														 sFolgs,
														 sSortOrder,
														 sSortField,bThesaurus);
		else	
			inputXml = oDMSInputXml.getSearchDocumentExtXml(sessionBean.getCabinetName(),
														 sessionBean.getUserDbId(),
														 lookinfolder,
														 incsubfolder,
														 name,
														 owner,
														 "Y",
														 searchFTS,
														 "N",
														 sCreatedCriterion,
														 "",
														 sAccessedCriterion,
														 sRevisedCriterion,
														 dataDefXml,
														 sDataDefCriterion,
														 "0","",
														 "N",
														 "",
														 sGIndexCriteria,
														 incReferences,
														 request.getParameter("SortOrder"),
														 String.valueOf(sessionBean.getMainGroupId()),
														 sNoOfRecords,
														 NoOfRecToFetch,
														 orderBy,
														 null,
														 null,
														 null,
														 null,
														 "",
														 "Y",
														 "",
 														 sObjectType,
														 dataAlsoFlag,
														 size,
														 type,
														 "",
														 "Y",
														 "Y",
														 prevDocIndex,
														 sFolgs,
														 bThesaurus);
			// For a report request, the request built above is replaced by one with an empty
			// previous document index, two null arguments and a final "Y".
			if(sGenerateReport.equalsIgnoreCase("true"))
			   inputXml = oDMSInputXml.getSearchDocumentExtXml(sessionBean.getCabinetName(),
														 sessionBean.getUserDbId(),
														 lookinfolder,
														 incsubfolder,
														 name,
														 owner,
														 "Y",
														 searchFTS,
														 "N",
														 sCreatedCriterion,
														 "",
														 sAccessedCriterion,
														 sRevisedCriterion,
														 dataDefXml,
														 sDataDefCriterion,
														 "0","",
														 "N",
														 "",
														 sGIndexCriteria,
														 incReferences,
														 request.getParameter("SortOrder"),
														 String.valueOf(sessionBean.getMainGroupId()),
														 sNoOfRecords,
														 NoOfRecToFetch,
														 orderBy,
														 null,
														 null,
														 null,
														 null,
														 "",
														 "Y",
														 "",
 														 sObjectType,
														 dataAlsoFlag,
														 size,
														 type,
														 "",
														 "Y",
														 "Y",
														 "",
														 sFolgs,
														 null,
														 null,
														 "Y");	

	}

	
	
	/**
	 * Executes inputXml and returns a JSON array string. For a search, element 0 holds the record
	 * counts and each later element describes one result document; a report returns a single
	 * object holding ReportFileName.
	 */
	public String generateOutputParameterlist() throws Exception
	{
		String sOutputXML					= "";
		DMSXmlResponse oDMSXmlResp	= new DMSXmlResponse();
		JSONObject jsObj					= new JSONObject();
		JSONArray jsArray					= new JSONArray();
 		String sGenerateReport			 = request.getParameter("GenerateReport");
 		if(sGenerateReport == null || sGenerateReport == "")
			sGenerateReport = "";

		// Server failures are turned into user-facing messages by matching substrings of the
		// exception text. Unmatched messages are rethrown unchanged.
		try
		{
			sOutputXML = sessionBean.execute(inputXml);
			oDMSXmlResp = new DMSXmlResponse(sOutputXML);
 		}
		catch(com.newgen.eworkstyle.supportbeans.EWException iae)
		{
			String sMessage = iae.getMessage();
			if((sMessage.indexOf("not available."))!= -1 || (sMessage.indexOf("Cannot use a CONTAINS or FREETEXT"))!= -1)
 				throw new EWException("FTS Service not Currently Available. Please try after some Time");
			else if(sMessage.indexOf("query contained only ignored words")!= -1|| sMessage.indexOf("Syntax error in search condition")!= -1) 
 				throw new EWException("The specified search criteria is not supported at present. Please click Help to see the supported search criteria.");
  			else if(sMessage.indexOf("[ODBC SQL Server Driver][SQL Server]Syntax error")!= -1) 
				throw new EWException("Invalid Search Condition");
			else	
				throw new EWException(iae.getMessage());
		} 
		// Status "0" means success. Any other status is thrown as an EWException carrying the
		// reply's Error text and the numeric status.
		if(oDMSXmlResp.getVal("Status").equals("0"))//success
		{
			if(!sGenerateReport.equalsIgnoreCase("true"))
			{
				// The summary object is added first, so callers find the totals at index 0 and the
				// documents after it.
				JSONObject jsTmpObj = new JSONObject();
				jsTmpObj.put("TotalNoOfRecords",oDMSXmlResp.getVal("TotalNoOfRecords"));
				jsTmpObj.put("noOfRecordsFetched",oDMSXmlResp.getVal("noOfRecordsFetched"));
				jsArray.put(jsTmpObj);

				// Walks the SearchResult elements; skip() at the end of each pass moves to the
				// next element, and without it the loop would never end.
				DMSXmlList oDMSXmlList = oDMSXmlResp.createList("SearchResults", "SearchResult");
				while(oDMSXmlList.hasMoreElements())
				{
					String sDocSize = sessionBean.getSizeInKB(oDMSXmlList.getVal("DocumentSize"));
					// With a data class, each document also gets a FieldArray of name, value,
					// index and type parsed from its DataDefinition XML, with NoOfFields counting
					// them.
					if(dataAlsoFlagFinal == "Y")
					{
						int iFieldCount=0;
						JSONArray jsArrayField	= new JSONArray();
						JSONObject jsDocObj = new JSONObject();
						jsDocObj.put("DocumentName",oDMSXmlList.getVal("DocumentName"));
						jsDocObj.put("DocumentIndex",oDMSXmlList.getVal("DocumentIndex"));
						jsDocObj.put("RevisedDateTime",oDMSXmlList.getVal("RevisedDateTime"));
						jsDocObj.put("CreationDateTime",oDMSXmlList.getVal("CreationDateTime"));
						jsDocObj.put("AccessDateTime",oDMSXmlList.getVal("AccessDateTime"));
						jsDocObj.put("DocumentSize",sDocSize);
						jsDocObj.put("ParentFolderIndex",oDMSXmlList.getVal("ParentFolderIndex"));
						jsDocObj.put("CreatedByAppName",oDMSXmlList.getVal("CreatedByAppName").toUpperCase());
						jsDocObj.put("NoOfPages",oDMSXmlList.getVal("NoOfPages"));
						jsDocObj.put("Owner",oDMSXmlList.getVal("Owner"));
						jsDocObj.put("OrderBy",oDMSXmlList.getVal("OrderBy"));
						jsDocObj.put("OwnerIndex",oDMSXmlList.getVal("OwnerIndex"));
						jsDocObj.put("DataDefName",oDMSXmlList.getVal("DataDefName"));
						jsDocObj.put("LoginUserRights",oDMSXmlList.getVal("LoginUserRights"));
						jsDocObj.put("CheckoutStatus",oDMSXmlList.getVal("CheckoutStatus"));
						jsDocObj.put("ISIndex",oDMSXmlList.getVal("ISIndex"));
						jsDocObj.put("DocumentVersionNo",oDMSXmlList.getVal("DocumentVersionNo"));
						jsDocObj.put("ReferenceFlag",oDMSXmlList.getVal("ReferenceFlag"));

						// Ownership is decided by a case-insensitive match of the Owner value
						// against the logged-in user name.
						String IsOwner ="N";
						if((oDMSXmlList.getVal("Owner")).equalsIgnoreCase(sessionBean.getLoggedInUser().getUserName()))
							IsOwner = "Y";
						jsDocObj.put("IsOwner",IsOwner);
						// IsCheckoutBy is "Y" when the logged-in user checked the document out or
						// owns it. CheckoutBy shows the user only when CheckoutStatus is "Y",
						// otherwise "None".
						String IsCheckout ="N";// IsCheckoutBy
						String CheckoutByVal=oDMSXmlList.getVal("CheckoutBy");
						if(CheckoutByVal.equalsIgnoreCase(sessionBean.getLoggedInUser().getUserName()) || IsOwner.equalsIgnoreCase("Y"))	// checked out by the logged-in user, or the user owns the document
							IsCheckout ="Y";
						jsDocObj.put("IsCheckoutBy",IsCheckout);
						String sCheckoutStatus =oDMSXmlList.getVal("CheckoutStatus");
						if(sCheckoutStatus.equalsIgnoreCase("Y"))
							jsDocObj.put("CheckoutBy",oDMSXmlList.getVal("CheckoutBy"));
						else
							jsDocObj.put("CheckoutBy","None");
						jsDocObj.put("DocumentType",oDMSXmlList.getVal("DocumentType"));
						// The data definition comes back as nested XML and is parsed as its own
						// response to reach its Fields list.
						String sDataDefination = oDMSXmlList.getVal("DataDefinition");
						DMSXmlResponse oDMSXmlRespField = new DMSXmlResponse();
						oDMSXmlRespField = new DMSXmlResponse(sDataDefination);
						DMSXmlList oDMSXmlListField = oDMSXmlRespField.createList("Fields", "Field");						
						while(oDMSXmlListField.hasMoreElements())
						{
						  JSONObject jsTmpObjIndx = new JSONObject();
						  iFieldCount++;
						  jsTmpObjIndx.put("FieldName",oDMSXmlListField.getVal("IndexName"));
						  jsTmpObjIndx.put("FieldValue",oDMSXmlListField.getVal("IndexValue"));
						  jsTmpObjIndx.put("FieldIndex",oDMSXmlListField.getVal("IndexId"));
						  jsTmpObjIndx.put("FieldType",oDMSXmlListField.getVal("IndexType"));
						  jsArrayField.put(jsTmpObjIndx);
						  oDMSXmlListField.skip();
						}
						jsDocObj.put("FieldArray",jsArrayField);
						jsDocObj.put("NoOfFields",iFieldCount);
						jsArray.put(jsDocObj);
					}
					else
					{
					  // Reuses the summary variable for a new object; the summary already added to
					  // jsArray is left unchanged. These objects carry DocOrderNo instead of
					  // OrderBy, and NoOfFields is always 0.
					  jsTmpObj = new JSONObject();
					  jsTmpObj.put("DocumentName",oDMSXmlList.getVal("DocumentName"));
					  jsTmpObj.put("DocumentIndex",oDMSXmlList.getVal("DocumentIndex"));
					  jsTmpObj.put("RevisedDateTime",oDMSXmlList.getVal("RevisedDateTime"));
					  jsTmpObj.put("CreationDateTime",oDMSXmlList.getVal("CreationDateTime"));
					  jsTmpObj.put("AccessDateTime",oDMSXmlList.getVal("AccessDateTime"));
					  jsTmpObj.put("DocumentSize",sDocSize);
					  jsTmpObj.put("ParentFolderIndex",oDMSXmlList.getVal("ParentFolderIndex"));
					  jsTmpObj.put("CreatedByAppName",oDMSXmlList.getVal("CreatedByAppName").toUpperCase());
					  jsTmpObj.put("NoOfPages",oDMSXmlList.getVal("NoOfPages"));
					  jsTmpObj.put("Owner",oDMSXmlList.getVal("Owner"));
					  jsTmpObj.put("DocOrderNo",oDMSXmlList.getVal("DocOrderNo"));
					  jsTmpObj.put("OwnerIndex",oDMSXmlList.getVal("OwnerIndex"));
					  // Rank and TextValue are added only when generateInputXml set ftsFlag.
					  if(ftsFlag.equalsIgnoreCase("Y"))
					  {					  
						  jsTmpObj.put("Rank",oDMSXmlList.getVal("Rank"));
						  jsTmpObj.put("TextValue",oDMSXmlList.getVal("TextValue"));
					  }
					  String IsOwner ="N";
					  if((oDMSXmlList.getVal("Owner")).equalsIgnoreCase(sessionBean.getLoggedInUser().getUserName()))
						 IsOwner = "Y";
					 jsTmpObj.put("IsOwner",IsOwner);

					  String IsCheckout ="N";// IsCheckoutBy
					  String CheckoutByVal=oDMSXmlList.getVal("CheckoutBy");
					  if(CheckoutByVal.equalsIgnoreCase(sessionBean.getLoggedInUser().getUserName()) || IsOwner.equalsIgnoreCase("Y"))
					  IsCheckout ="Y";
					  jsTmpObj.put("IsCheckoutBy",IsCheckout);
					  jsTmpObj.put("DataDefName",oDMSXmlList.getVal("DataDefName"));
					  jsTmpObj.put("LoginUserRights",oDMSXmlList.getVal("LoginUserRights"));
					  String sCheckoutStatus =oDMSXmlList.getVal("CheckoutStatus");
					  jsTmpObj.put("CheckoutStatus",oDMSXmlList.getVal("CheckoutStatus"));
					  if(sCheckoutStatus.equalsIgnoreCase("Y"))
						   jsTmpObj.put("CheckoutBy",oDMSXmlList.getVal("CheckoutBy"));
					  else
						   jsTmpObj.put("CheckoutBy","None");
					  jsTmpObj.put("ReferenceFlag",oDMSXmlList.getVal("ReferenceFlag"));
					  jsTmpObj.put("ISIndex",oDMSXmlList.getVal("ISIndex"));
					  jsTmpObj.put("DocumentVersionNo",oDMSXmlList.getVal("DocumentVersionNo"));
					  jsTmpObj.put("DocumentType",oDMSXmlList.getVal("DocumentType"));
					  jsTmpObj.put("NoOfFields",0);
					  jsArray.put(jsTmpObj);
					}
					oDMSXmlList.skip();
				}
			}else
			{
 				// A report reply has no document list; only the generated report file name is
 				// returned.
 				JSONObject jsReportObj = new JSONObject();
				jsReportObj.put("ReportFileName",oDMSXmlResp.getVal("ReportFileName"));
 				jsArray.put(jsReportObj);
			}
 		}
		else
		{
			throw new EWException(oDMSXmlResp.getVal("Error"),Integer.parseInt(oDMSXmlResp.getVal("Status")));
		}
			return jsArray.toString();
	}

   /**
    * Stores the request, session bean and session in the inherited fields. It then adds each
    * comma-separated OptionalParameters entry to requiredParameters: "a,b" adds "a" and "b", and
    * StringTokenizer skips empty entries, so "a,,b" adds the same two.
    */
   public void initializeObject(HttpServletRequest req, EWSessionBean esb, HttpSession s) throws Exception
	{
		
		request	= req;
		sessionBean	= esb;
		session	= s;

		String sOptionalPrmeters			= "";
		sOptionalPrmeters					= request.getParameter("OptionalParameters");
		// A missing, "null" or empty parameter adds nothing.
		if(!(sOptionalPrmeters == null || sOptionalPrmeters.equalsIgnoreCase("null") || sOptionalPrmeters.equals("")))
		{
 			StringTokenizer oStringTokenizer = new StringTokenizer(sOptionalPrmeters,",");
			while (oStringTokenizer.hasMoreElements())
			{
				requiredParameters.add((String)oStringTokenizer.nextElement());
			}
		}
	}
	
	
	
}
