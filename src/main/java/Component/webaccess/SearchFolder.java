/*
 * Turns a folder search form posted in an HTTP request into a DMS search request, runs it, and
 * returns the matching folders as a JSON array string. initializeObject must run first because it
 * stores the request, session bean and session in inherited fields. generateInputXml then builds
 * the inherited inputXml from request parameters, and generateOutputParameterlist executes that
 * XML through the session bean and reads the response. dataAlsoFlagFinal carries one choice from
 * the input step to the output step: whether a data class was searched, which decides whether each
 * folder's field values are copied. A GenerateReport value of "true" switches both steps to a
 * report request, whose result is only a report file name.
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
 * The request, session, sessionBean, inputXml and requiredParameters used below are not declared
 * here, so they come from ComponentBase.
 */
public class SearchFolder extends ComponentBase {
   /**
    * Holds "Y" when a data class was chosen and "N" otherwise once generateInputXml has run.
    * Before that it is empty, so generateOutputParameterlist copies no fields for any folder. It
    * is compared with ==, so it must only be assigned the literals "Y" or "N", which share one
    * interned instance.
    */
   String dataAlsoFlagFinal = "";

	public SearchFolder()
	{
	}
	
	/**
	 * Reads the search form fields from the request and leaves the finished search XML in
	 * inputXml. The sortDDTField, between, previous and LookInFolder parameters are dereferenced
	 * without a null check, so each must be present or a NullPointerException is thrown.
	 */
	public void generateInputXml() throws Exception
	{
		DMSInputXml objDMS = new DMSInputXml();
	    String strIncSubFolder;
		String strParFolderId;

		// This format is used only to convert the two halves of a date Between criterion.
		String dateformat = "DD/MM/YYYY"; 
		try
		{
			// Any failure here, such as a missing genRSB attribute or DateFormatIP key, is
			// swallowed, and the default format stays.
			ResourceBundle rsb=(ResourceBundle)session.getAttribute("genRSB");
			dateformat = rsb.getString("DateFormatIP");	
		} catch (Exception e)
		{}
		
		strIncSubFolder = request.getParameter("incsubfolder");
		strParFolderId = request.getParameter("LookInFolder");
		String name =request.getParameter("Name"); 
		String owner =request.getParameter("Owner");
	    String previous  = request.getParameter("previous");
	    String between=request.getParameter("between");
	    String dateCriterion=request.getParameter("dateCriterion");
        String dateTo =request.getParameter("dateTo");
     	String dataClassName=  request.getParameter("dataClassName");
        String criteriaArr = request.getParameter("dataClassFields");
         String sortFlg = request.getParameter("sortDDTField");

        String numpagestoget ="" ;
      
        numpagestoget = request.getParameter("CurrentBatch");
       
        String orderBy = request.getParameter("OrderBy");
         
        String orderType = request.getParameter("SortOrder");
        
        String strIndexColumn = request.getParameter("PrevDocIndex");
       
        String dataAlsoFlag = "N";
        String dataDefIndex="";
        String dataDefName = "";
		String dataDefXml ="";
		String dataDefCriterXml ="";
		 

		String noOfRecToFetch = "";
		// A data class arrives as "name#index", so the text must contain '#', or substring(0, -1)
		// throws. Example: "Invoice#12" gives dataDefName "Invoice" and dataDefIndex "12".
		if (dataClassName != null && !(dataClassName.equals("")))
        {
			dataDefName=dataClassName.substring(0,dataClassName.indexOf("#"));
			dataDefIndex=dataClassName.substring(dataClassName.indexOf("#") + 1);
			 dataAlsoFlag = "Y";
			// Criteria XML built from all the fields
			String dataDefCriteria="";
		    String condition="";
			String operator="";
			String value="";

			// Criteria are separated by character 24, and each criterion's fields by character 23
			// in the order index id, index name, index type, operator, value, condition.
			// StringTokenizer drops empty fields, so each of the six must be non-empty; otherwise
			// later fields shift and nextToken can throw NoSuchElementException.
			StringTokenizer criteriaTokens=new StringTokenizer(criteriaArr,((char)24)+"");
			while (criteriaTokens.hasMoreTokens() == true)
			{
				String criterion=criteriaTokens.nextToken();

				StringTokenizer criterionTokens=new StringTokenizer(criterion,((char) 23)+"");

				// Each pass consumes six tokens, so one criterion string may hold several criteria
				// back to back.
				while (criterionTokens.hasMoreTokens() == true) // for each criteria
				{
					String indxID = criterionTokens.nextToken();
					String indxName = criterionTokens.nextToken();
					String indxType = criterionTokens.nextToken();
					// The view's operator names are mapped to DMS operators. contains becomes
					// like, equals becomes =, Less Than, LessThan and lt become <, Greater Than,
					// GreaterThan and gt become >, and bt becomes Between. Any other text is
					// passed on unchanged.
					operator=criterionTokens.nextToken();

		// /////////////////Now Convert Operaters On View To DMS Operator//////////////////////////

					if (operator.equalsIgnoreCase("contains"))
					{
						operator="like";
					}

					else if (operator.equalsIgnoreCase("equals"))
					{
						operator="=";
					}

					else if (operator.equalsIgnoreCase("Less Than") || operator.equalsIgnoreCase("LessThan"))
					{
						operator="<";
					}

					else if (operator.equalsIgnoreCase("Greater Than") || operator.equalsIgnoreCase("GreaterThan"))
					{
						operator=">";
					}

					else
					{
						if (operator.equalsIgnoreCase("bt"))
						{
							operator="Between";
						}

						else
						{
							if (operator.equalsIgnoreCase("lt"))
						{
							operator="<";
						}

						else
						{
							if (operator.equalsIgnoreCase("gt"))
							{
								operator=">";
							}
						}
					}
					}
		// ////////////////Here Opearters Are converted////////////////////////
					value = criterionTokens.nextToken();

				////////////// Now Convert Marker Characters To Asterix////////////////
					if(value.equals(((char) 21)+"")||value.equals(((char) 21)+((char) 22)+""))
					{
						// Character 21 alone, or 21 followed by 22, becomes the wildcard *. The
						// date conversion and the like suffix below then leave the value alone.
						value = "*";
					}

				/////////////////////////////////////////////////////////////////////////////////////

					if (indxType.equalsIgnoreCase("D")) // Date Index Handled Here
					{
						if (!value.equalsIgnoreCase("*"))
					{
						StringTokenizer dateTokens=new StringTokenizer(value,"/");

						// Between dates are left in view format here. They are converted per half
						// further on.
						if (operator.equalsIgnoreCase("Between"))
						{

						}

						else // Convert Date Format From DD/MM/YYYY to YYYY-MM-DD
						{
							// Parsing the day drops leading zeros and the padding puts one back,
							// while the month is only padded. So 5/7/yyyy and 05/07/yyyy both
							// become yyyy-07-05.
							String day=Integer.parseInt(dateTokens.nextToken())+"";
							String month=dateTokens.nextToken();
							String year=dateTokens.nextToken();

							if (day.length() == 1)
							{
								day="0"+day;
							}

							if (month.length() == 1)
						{
							month="0"+month;
						}

						value=year+"-"+month+"-"+day;
					}

				//	////////////////////////////////////////////////////////////////////
					}
				}

			//	/////////// Now Handle All String Field (For Like Search Add *)////////////////

					if (operator.equalsIgnoreCase("like"))
				{
					// For a like on a string index (type S), a trailing * is added unless the
					// value is the bare wildcard. So "abc" searches as "abc*".
					if (!value.equals("*"))
				{
					if ((indxType.equalsIgnoreCase("S")))
					{
						value=value + "*";
					}
				}
			}
				
		// /////////////////////////////////////////////////////////////////////////////////////

					condition = criterionTokens.nextToken();

					// A Between value holds both bounds separated by character 22. If the lower
					// bound is present and is not the character 21 marker, the row becomes a >=
					// criterion joined by AND plus a <= criterion joined by the row's own
					// condition. Otherwise the row is sent as one criterion with the Between
					// operator and its raw value.
					if (operator.equals("Between")) // This is For Between Condition
					{
						if ((value.indexOf(((char)22)+"") != -1) && !value.substring(0,value.indexOf(((char) 22)+"")).equals("") && !value.substring(0,value.indexOf(((char) 22)+"")).equals(((char) 21)+""))
					{
						String value1 = value.substring(0,value.indexOf(((char) 22) + ""));
						if (indxType.equalsIgnoreCase("d"))
						{
							// Both halves of a date range go through EWUtility.convertDate with
							// the bundle's date format, not the fixed d/m/yyyy parsing used for
							// other operators.
							value1=EWUtility.convertDate(value1,dateformat);
						}
                    
						String strCriteriaXml = objDMS.getDataDefCriteriaXml(dataDefIndex,indxName,">=",value1,"AND");

					

						// The upper bound is everything after the first character 22 and may be
						// empty.
						String value2 = value.substring(value.indexOf(((char) 22) + "") + 1,value.length());

						if (indxType.equalsIgnoreCase("d"))
						{
							value2=EWUtility.convertDate(value2,dateformat);
						}

						strCriteriaXml =strCriteriaXml+objDMS.getDataDefCriteriaXml(dataDefIndex,indxName,"<=",value2,condition);
					

						dataDefCriteria =dataDefCriteria + strCriteriaXml;
                     
					}

					else // Handled All Non Between Condition Here
					{
						String strCriteriaXml = objDMS.getDataDefCriteriaXml(dataDefIndex,indxName,operator,value,condition);

						dataDefCriteria =dataDefCriteria + strCriteriaXml;

					}
				}

				else //  Handled All Non Between Condition Here
				{
					String strCriteriaXml = objDMS.getDataDefCriteriaXml(dataDefIndex,indxName,operator,value,condition);

					dataDefCriteria =dataDefCriteria + strCriteriaXml;
				}
		}
	}

        // With no criteria, the criterion XML passed to the search is null rather than an empty
        // string.
        if (dataDefCriteria.equals(""))
        {
			dataDefCriterXml=null;
        }
        else
        {
        	dataDefCriterXml = objDMS.getDataDefCriterionXml(dataDefIndex,dataDefCriteria);
        }
        if(dataClassName.equalsIgnoreCase("None#0"))
        {
        	objDMS.getDataDefXml("0");
        }
	}
        String SortDDTIdx = "";
        String SortDocIdx = "";
       
       
        // When sorting on a data class field, the OrderBy column moves to SortDDTIdx, orderBy is
        // cleared and the data class index goes in SortDocIdx. Only the sort branch of the final
        // request uses these two.
        if (sortFlg.equalsIgnoreCase("Y"))
        {
			SortDDTIdx = orderBy;
			orderBy = "";
        	SortDocIdx = dataDefIndex;
        }

        // The data class restricts the search whenever one was given, even when it had no
        // criteria.
        if (dataClassName != null && !dataClassName.equalsIgnoreCase(""))
        {
        	dataDefXml = objDMS.getDataDefXml(dataDefIndex);
        }
        else
        dataDefXml = "";
        String CreateTmStmp = "";
		String accessDate = "";
		String modifDate = "";
		
		// A date filter is built when either date control was set. previous takes priority over
		// between when both are set and not "N".
		if (!between.equalsIgnoreCase("") || !(previous.equalsIgnoreCase("")))
		{
		    String dateToMod = "";
		    String dateFromMod = "";
		    String operatorMod = "BETWEEN"; 
		   		
			// previous is "count#unit", where unit is day(s), Week(s) or month(s) in any case, and
			// it counts back from dateTo, read as d/m/yyyy. Example: dateTo 15/3 of some year with
			// previous "2#Week(s)" subtracts 14 days and gives 1/3 of that year. An unknown unit
			// leaves the start equal to dateTo.
			if (!previous.equalsIgnoreCase("") && !previous.equalsIgnoreCase("N"))
			{
					// Range runs back from dateTo by the given number of days, weeks or months
					dateTo = request.getParameter("dateTo");
					dateToMod = dateTo;
					int idx1=dateToMod.indexOf('/');
					int enDate=Integer.parseInt(dateToMod.substring(0,idx1));
					int idx2=dateToMod.indexOf('/',idx1+1);
					int enMon=Integer.parseInt(dateToMod.substring(idx1+1,idx2));
					Calendar ce = null;
					int enYr=Integer.parseInt(dateToMod.substring(idx2+1,dateToMod.length()));
					// GregorianCalendar months start at 0, hence enMon-1 here and MONTH+1 when the
					// start date is written back.
					ce = new GregorianCalendar(enYr,enMon-1,enDate);
					dateFromMod = previous.substring(0, previous.indexOf("#"));
					String unit=previous.substring(previous.indexOf("#")+1);
					int count=Integer.parseInt(dateFromMod);
					if((unit.equalsIgnoreCase("day(s)"))) 
					{
						ce.add(Calendar.DATE, -count);
					} 
					if((unit.equalsIgnoreCase("Week(s)"))) 
					{ 
						ce.add(Calendar.DATE, -count*7); 
					}
					if((unit.equalsIgnoreCase("month(s)"))) 
					{ 
						// Calendar.add on MONTH clamps the day to the target month's length, so
						// 31/3 minus one month gives the last day of February.
						ce.add(Calendar.MONTH, -count); 
					}
					// Written as d/m/yyyy without padding. The block below pads it and reorders
					// it.
					dateFromMod = ce.get(ce.DATE)+"/"+(ce.get(ce.MONTH)+1)+"/"+ce.get(ce.YEAR);					
			}
		    else if (!between.equalsIgnoreCase("") && !between.equalsIgnoreCase("N"))
		    {
				// between is "from#to". A from part of "<=" or ">=" makes a one-sided range whose
				// only date is the to part. Example: ">=#1/2/yyyy" keeps only a start date, and
				// "<=#1/2/yyyy" keeps only an end date.
				dateFromMod = between.substring(0, between.indexOf("#"));
		    	dateToMod = between.substring(between.indexOf("#") + 1);
		        if (dateFromMod.equals("<=") )
		        {
					operatorMod = dateFromMod;
			        dateFromMod = "";
		        }
		        else if (dateFromMod.equals(">="))
		        {
					operatorMod = dateFromMod;
			        dateFromMod = dateToMod;
			        dateToMod = "";
		        }
		        else
			        operatorMod = "BETWEEN";		    
		    }
        	else
			{
				// Other values, such as "N" in both controls, give no dates, so the range below
				// ends up empty.
				dateToMod = "";
		    	dateFromMod = "";
			}
			// Both bounds are rewritten from d/m/yyyy to yyyy-mm-dd with the same day parsing and
			// padding as the criteria dates.
			if (!dateToMod.equals(""))
			{
				StringTokenizer dtToken = new StringTokenizer(dateToMod,"/");
				String day=Integer.parseInt(dtToken.nextToken())+"";
				String month=dtToken.nextToken();
				String year=dtToken.nextToken();
				if (day.length() == 1)
			  	{
			    	day="0"+day;
			   	}
				if (month.length() == 1)
			  	{
			    	month="0"+month;
			   	}

				dateToMod=year+"-"+month+"-"+day;
		  	
		  	}
			if (!dateFromMod.equals(""))
			{
				StringTokenizer dtToken = new StringTokenizer(dateFromMod,"/");
				String day=Integer.parseInt(dtToken.nextToken())+"";
				String month=dtToken.nextToken();
				String year=dtToken.nextToken();
				if (day.length() == 1)
			  	{
			    	day="0"+day;
			   	}
				if (month.length() == 1)
			   	{
			    	month="0"+month;
			   	}

				dateFromMod = year+"-"+month+"-"+day;
			}
	    	String dateRange = "";
			// The start bound begins at 00:00:01 of its day and the end bound at 23:59:59 of its
			// day. Example: "BETWEEN,yyyy-03-01 00:00:01,yyyy-03-15 23:59:59".
			if (operatorMod.equalsIgnoreCase("BETWEEN"))
        	{
				dateRange = operatorMod + "," + dateFromMod + " 00:00:01,"+ dateToMod+" 23:59:59";
			}
			else if (operatorMod.equals(">="))
			{
				dateRange = operatorMod + "," + dateFromMod + " 00:00:01"; 
			}
			else if (operatorMod.equals("<="))
			{
		        dateRange = operatorMod + "," + dateToMod + " 23:59:59"; 
			}
			// No dates at all means no date filter, whatever the operator.
			if (dateFromMod.equalsIgnoreCase("") && dateToMod.equalsIgnoreCase(""))
		    	dateRange = "";
			
			// The range goes to only one of creation, modified or accessed time. A criterion
			// matching none of these, or a missing one, leaves all three empty.
			if (dateCriterion != null && !dateCriterion.equalsIgnoreCase(""))
			{
		   		 if (dateCriterion.equalsIgnoreCase("Creation"))
			     	CreateTmStmp = dateRange;
		   		 else if (dateCriterion.equalsIgnoreCase("Modified"))
			     	modifDate = dateRange;		     		 
		   		 else if (dateCriterion.equalsIgnoreCase("Accessed"))
			     	accessDate = dateRange;		     		 
			}
			else
			{
			  dateCriterion = "Modified";
			}
	}

				
			// Batches are numbered from 1, and startIndex is the 1-based position of the batch's
			// first record. Example: 20 records per batch and CurrentBatch 3 give 20*2+1 = 41. The
			// page size must then be numeric, or parseInt throws.
			int CurrentBatch = 1;

		if (request.getParameter("CurrentBatch") != null)
				CurrentBatch = Integer.parseInt(request.getParameter("CurrentBatch"));
		String  startIndex = "1";
		noOfRecToFetch = request.getParameter("noOfRecToFetch");
		
		// A missing or "undefined" page size falls back to the session's search batch size.
		if(noOfRecToFetch==null || "undefined".equals(noOfRecToFetch)) 
			noOfRecToFetch = sessionBean.getSearchBatchSize();
		if (CurrentBatch > 1)
			startIndex = String.valueOf(Integer.parseInt(noOfRecToFetch) * (CurrentBatch - 1) + 1);
		
		String strTempLkInFolID = "";
		String strSearchInDel="N";
		strSearchInDel=strParFolderId;
		
		// Deleted items are searched only when the look-in folder is the user's trash folder.
		if (strSearchInDel.equals(sessionBean.getLoggedInUser().getTrashFolderId()))
			strSearchInDel="Y";
		else
			strSearchInDel="N";
		
		// A look-in id containing the cabinet name means the whole cabinet. Folder 0 is searched,
		// and subfolders are included whatever incsubfolder said.
		if (strParFolderId.indexOf(sessionBean.getCabinetName())!=-1)
	    {
			strTempLkInFolID = objDMS.getLookInFolderXml("0");
			strIncSubFolder = "Y";
        }
		else
			strTempLkInFolID = objDMS.getLookInFolderXml(strParFolderId);
		
		String strReturnedTmplate = objDMS.getObjectTypeXml("17");	
		String strOrderBy = "O";
	    String strIncVersions = "Y";
	    String strPurgeType = "G";
        
        dataAlsoFlagFinal = dataAlsoFlag;
        // Sorting on a data class field passes SortDocIdx and SortDDTIdx and always asks for
        // fields. Otherwise the flag after the fixed "Y" follows dataAlsoFlagFinal, so field
        // values come back only when a data class was chosen.
        if(sortFlg.equalsIgnoreCase("Y"))
        {   
		   inputXml=objDMS.getSearchFolderXml(sessionBean.getCabinetName(),sessionBean.getUserDbId(),strTempLkInFolID,strIncSubFolder,name,owner,CreateTmStmp,"",accessDate,modifDate,dataDefXml,dataDefCriterXml,"0","",strOrderBy,startIndex,noOfRecToFetch,orderBy,orderType,strIncVersions,strPurgeType,strSearchInDel,"Y","Y",SortDocIdx,SortDDTIdx);

        }
         else if(dataAlsoFlagFinal == "Y") // If Search in Data Definition then Results Should Include Fields
		{
		   inputXml=objDMS.getSearchFolderXml(sessionBean.getCabinetName(),sessionBean.getUserDbId(),strTempLkInFolID,strIncSubFolder,name,owner,CreateTmStmp,"",accessDate,modifDate,dataDefXml,dataDefCriterXml,"0","",strOrderBy,startIndex,noOfRecToFetch,orderBy,orderType,strIncVersions,strPurgeType,strSearchInDel,"Y","Y","");
		}
        else if(dataAlsoFlagFinal == "N")
        {
      	  inputXml=objDMS.getSearchFolderXml(sessionBean.getCabinetName(),sessionBean.getUserDbId(),strTempLkInFolID,strIncSubFolder,name,owner,CreateTmStmp,"",accessDate,modifDate,dataDefXml,dataDefCriterXml,"0","",strOrderBy,startIndex,noOfRecToFetch,orderBy,orderType,strIncVersions,strPurgeType,strSearchInDel,"Y","N","");

        }
         //start of generate report part 
        
        String strReportRequired=request.getParameter("GenerateReport");
        // A missing GenerateReport parameter means no report.
        if(strReportRequired==null)
		{
        	strReportRequired = "";
		}
		// A report request replaces the search XML built above with the same criteria and paging.
		// The flag before the trailing 0 follows dataAlsoFlagFinal.
		if(strReportRequired.equalsIgnoreCase("true"))
		{ 
			if(dataAlsoFlagFinal == "Y") // If Search in Data Definition then Results Should Include Fields
			{
        		inputXml=objDMS.getSearchFolderXml(sessionBean.getCabinetName(),sessionBean.getUserDbId(),strTempLkInFolID,strIncSubFolder,name,owner,CreateTmStmp,"",accessDate,modifDate,dataDefXml,dataDefCriterXml,"0","",strOrderBy,startIndex,noOfRecToFetch,orderBy,orderType,strIncVersions,strPurgeType,strSearchInDel,"Y","Y","Y",0);
        	}
			else
			{
				inputXml=objDMS.getSearchFolderXml(sessionBean.getCabinetName(),sessionBean.getUserDbId(),strTempLkInFolID,strIncSubFolder,name,owner,CreateTmStmp,"",accessDate,modifDate,dataDefXml,dataDefCriterXml,"0","",strOrderBy,startIndex,noOfRecToFetch,orderBy,orderType,strIncVersions,strPurgeType,strSearchInDel,"Y","Y","N",0);
			}
		} 
	    
		  //report end part
       
	}
	
	/**
	 * Runs inputXml through the session bean and returns a JSON array string. For a search,
	 * element 0 holds TotalNoOfRecords and noOfRecordsFetched, and each later element is one
	 * folder. For a report, the array holds a single ReportFileName object. generateInputXml must
	 * have run first on the same object.
	 */
	public String generateOutputParameterlist() throws Exception
	{
		String strOutput = "";
		DMSXmlResponse xmlResponse = new DMSXmlResponse();
        JSONObject returnJSONObject = new JSONObject();
        JSONArray returnJSONArray = new JSONArray();
        
        DMSXmlList listFolder;
        String strReportRequired = "";
		strReportRequired=request.getParameter("GenerateReport");
		if(strReportRequired==null)
		{
			strReportRequired = "";
		}
		
		try
		{
			strOutput = sessionBean.execute(inputXml);
			xmlResponse = new DMSXmlResponse(strOutput);
		}
		catch (EWException e)
		{
			// getMessage() must not be null here, or indexOf throws a NullPointerException in
			// place of the original exception.
			String strError=e.getMessage();
			// Known server messages are turned into readable errors. Other EWException messages
			// are rethrown as they are.
			if (strError.indexOf("not available.")!=-1 || strError.indexOf("Cannot use a CONTAINS or FREETEXT")!=-1)
			{
				throw new EWException("FTS Service not Currently Available. Please try after some Time");
			} 
			else if(strError.indexOf("query contained only ignored words")!=-1)
			{				throw new EWException("Extraneous (noise) words such as a, and, is, or the do not help Full Text Search. Click Help for details.");
			} 
			else if(strError.indexOf("[ODBC SQL Server Driver][SQL Server]Syntax error")!=-1)
			{
				throw new EWException("Invalid Search Condition");			
			} 
			throw e;
		}
		// Status "0" means success. Any other status is raised as an EWException carrying the
		// response's Error text.
		if (xmlResponse.getVal("Status").equals("0"))
		{
			if (!strReportRequired.equalsIgnoreCase("true"))
			{
				    String dataDefinitionXml = "";
                    // Each Folder element under Folders becomes one JSON object, and the counts
                    // object is put ahead of all folder rows.
                    listFolder = xmlResponse.createList("Folders", "Folder");					
	                returnJSONObject = new JSONObject();
	                returnJSONObject.put("TotalNoOfRecords",xmlResponse.getVal("TotalNoOfRecords"));
	                returnJSONObject.put("noOfRecordsFetched",xmlResponse.getVal("noOfRecordsFetched"));
	                returnJSONArray.put(returnJSONObject);
					listFolder.reInitialize();
					while (listFolder.hasMoreElements())
					{
						// Field values are copied only when the search used a data class.
						// Otherwise NoOfFields is written as 0 and no FieldArray is added.
						if (dataAlsoFlagFinal == "Y")
						{
							int iNoOfFields = 0;
							JSONArray fieldArray = new JSONArray();
							JSONObject folderObject = new JSONObject();
							folderObject.put("FolderIndex",listFolder.getVal("FolderIndex"));
							folderObject.put("FolderName",listFolder.getVal("FolderName"));
							folderObject.put("RevisedDateTime",listFolder.getVal("RevisedDateTime"));
							folderObject.put("CreationDateTime",listFolder.getVal("CreationDateTime"));
							folderObject.put("AccessDateTime",listFolder.getVal("AccessDateTime"));
							folderObject.put("Owner",listFolder.getVal("Owner"));
							folderObject.put("DataDefName",listFolder.getVal("DataDefName"));
							folderObject.put("LoginUserRights",listFolder.getVal("LoginUserRights"));
							folderObject.put("FolderPath",listFolder.getVal("FolderPath"));
							folderObject.put("AccessType",listFolder.getVal("AccessType"));
							folderObject.put("ParentFolderIndex",listFolder.getVal("ParentFolderIndex"));
							folderObject.put("FolderLock",listFolder.getVal("FolderLock"));

                            // Each folder's DataDefinition is itself XML. Its Fields/Field entries
                            // become FieldArray items holding name, value, id and type, and
                            // NoOfFields counts them.
                            dataDefinitionXml = listFolder.getVal("DataDefinition");
                            DMSXmlList DataDef;
                            xmlResponse = new DMSXmlResponse();
                            DataDef = new DMSXmlResponse(dataDefinitionXml).createList("Fields","Field");
                            while (DataDef.hasMoreElements())
                            {
                             JSONObject jsonTemp = new JSONObject();
                             iNoOfFields++;

							 jsonTemp.put("FieldName",DataDef.getVal("IndexName"));
							 jsonTemp.put("FieldValue",DataDef.getVal("IndexValue"));
							 jsonTemp.put("FieldIndex",DataDef.getVal("IndexId"));
							 jsonTemp.put("FieldType",DataDef.getVal("IndexType"));
	           					fieldArray.put(jsonTemp);

                             DataDef.skip();
                            }
       
                            folderObject.put("FieldArray",fieldArray);
                            folderObject.put("NoOfFields",iNoOfFields);
							folderObject.put("ImageVolumeIndex",listFolder.getVal("ImageVolumeIndex"));
					        returnJSONArray.put(folderObject);
						}
						else

						{
	                        JSONObject folderObject = new JSONObject();
	                        folderObject.put("FolderIndex",listFolder.getVal("FolderIndex"));
	                        folderObject.put("FolderName",listFolder.getVal("FolderName"));
	                        folderObject.put("RevisedDateTime",listFolder.getVal("RevisedDateTime"));
	                        folderObject.put("CreationDateTime",listFolder.getVal("CreationDateTime"));
	                        folderObject.put("AccessDateTime",listFolder.getVal("AccessDateTime"));
	                        folderObject.put("Owner",listFolder.getVal("Owner"));
	                        folderObject.put("DataDefName",listFolder.getVal("DataDefName"));
	                        folderObject.put("LoginUserRights",listFolder.getVal("LoginUserRights"));
	                        folderObject.put("FolderPath",listFolder.getVal("FolderPath"));
	                        folderObject.put("AccessType",listFolder.getVal("AccessType"));
	                        folderObject.put("ParentFolderIndex",listFolder.getVal("ParentFolderIndex"));
	                        folderObject.put("NoOfFields",0);
							folderObject.put("ImageVolumeIndex",listFolder.getVal("ImageVolumeIndex"));
	                        folderObject.put("FolderLock",listFolder.getVal("FolderLock"));
					        returnJSONArray.put(folderObject);
                        }
            	        // Advancing here is what moves the folder loop on to its next element.
            	        listFolder.skip();
					}
			}
			else
			{
				JSONObject reportObject = new JSONObject();
				reportObject.put("ReportFileName",xmlResponse.getVal("ReportFileName"));			
			    returnJSONArray.put(reportObject);
			}
		}
		else
		{
			// The status is parsed as an int, so a non-numeric status raises NumberFormatException
			// instead.
			throw new EWException(xmlResponse.getVal("Error"),Integer.parseInt(xmlResponse.getVal("Status")));
		}	
				        
		return returnJSONArray.toString();
	}
	/**
	 * Must be called before the other two methods. OptionalParameters is a comma-separated list
	 * whose entries are appended to requiredParameters. A missing value, the text "null" or an
	 * empty string adds nothing, and StringTokenizer skips empty entries, so "a,,b" adds two.
	 */
	public void initializeObject(HttpServletRequest req,EWSessionBean ewbean,HttpSession sess) throws Exception 
	{
		request = req;
		sessionBean = ewbean;
		session = sess;
		String strOptionalParameterList = "";		
		strOptionalParameterList = request.getParameter("OptionalParameters");
		if(strOptionalParameterList!=null && !strOptionalParameterList.equalsIgnoreCase("null") && !strOptionalParameterList.equals(""))
		{
			StringTokenizer st = new StringTokenizer(strOptionalParameterList,",");
			while(st.hasMoreElements())
			{
				requiredParameters.add((String)st.nextElement());
			}
		}
	}
}
