/*
 * Builds a folder-search request from HTTP request parameters and turns the server's answer into a
 * JSON string. generateInputXml reads the look-in folder, name, owner, data-class conditions, date
 * range, paging and sort settings, converts each through DMSInputXml helpers and stores the
 * finished request in the inherited inputXml field. generateOutputParameterlist sends inputXml
 * through sessionBean.execute and builds a JSON array: one element with record counts, then one
 * element per folder found. The shared field dataAlsoFlagFinal, set during input building, decides
 * whether each folder entry also carries its data-class fields. initializeObject must run first
 * because it sets request, sessionBean and session, and generateInputXml must run before
 * generateOutputParameterlist.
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
 * Search component whose state is the inherited request, session, sessionBean and inputXml fields
 * plus the data-class flag below.
 */
public class SearchFolderOP extends ComponentBase {
	// "Y" when a data class was chosen for the search, otherwise "N".
	String dataAlsoFlagFinal = "";

	/**
	 * Collects every search criterion from the request, normalises values and operators, and
	 * assigns the built request to inputXml; nothing is sent here.
	 */
	@Override
	public void generateInputXml() throws Exception {
		DMSInputXml objInputXml = new DMSInputXml();

		String szIncSubFolder = request.getParameter("incsubfolder");
		String szFolder = request.getParameter("LookInFolder");
		String szName = request.getParameter("Name");
		String szOwner = request.getParameter("Owner");
		String szGroupInfo = "";

		String szDateFormat = "";
		// Any failure, whether the genRSB attribute is missing or it lacks DateFormatIP, falls
		// back to DD/MM/YYYY; the format is only used for Between values on data-class date
		// fields.
		try {
			szDateFormat = ((ResourceBundle) session.getAttribute("genRSB")).getString("DateFormatIP");
		} catch (Exception exc) {
			szDateFormat = "DD/MM/YYYY";
		}
		String szDateBetween = request.getParameter("between");
		String szPreviousValue = request.getParameter("previous");
		String szDateCriterion = request.getParameter("dateCriterion");
		String szDateTo = request.getParameter("dateTo");

		String szDataDefinitionName = request.getParameter("dataClassName");
		String szDataDefinitionCriteria = request.getParameter("dataClassFields");
		String szIsDDFSort = request.getParameter("sortDDTField");
		String szCurrentBatch = request.getParameter("CurrentBatch");
		String szOrderBy = request.getParameter("OrderBy");
		
		// Only an empty string is rejected here, with error code -90001.
		if ("".equals(szOrderBy))
			throw new EWException("Order By was sent incorrectly in searchFolderOP", -90001);
		String szSortOrder = request.getParameter("SortOrder");
		
		String szPrevDocIdx = request.getParameter("PrevDocIndex");

		// A sort key containing "DF" means sorting by a data-class field: the part before "DF" is
		// kept and field sorting is forced on, overriding sortDDTField. For example "12DF" becomes
		// "12" with szIsDDFSort "Y".
		if (szOrderBy.indexOf("DF") != -1) {
			szOrderBy = szOrderBy.substring(0, szOrderBy.indexOf("DF"));
			szIsDDFSort = "Y";
		}

		String szODataDefinitionXml = "";
		String szDataAlsoFlag = "N";
		String szDataDefName = "";
		String szDataDefIndex = "";
		String szDataDefCriterionXml = "";

		// dataClassName is expected as index#name, so "5#Invoice" gives index "5" and name
		// "Invoice"; a value without "#" makes substring throw.
		if (szDataDefinitionName != null && !szDataDefinitionName.equals("")) {
			szDataDefIndex = szDataDefinitionName.substring(0, szDataDefinitionName.indexOf("#"));
			szDataDefName = szDataDefinitionName.substring(szDataDefinitionName.indexOf("#") + 1);

			szDataAlsoFlag = "Y";

			String szFieldCriteria = "";

			String szCondition;
			String szIndex;

			// Conditions are separated by character 24 and the parts inside one condition by
			// character 23.
			StringTokenizer defCriteria = new StringTokenizer(szDataDefinitionCriteria, (char) 24 + "");
		
			while (defCriteria.hasMoreTokens()) {
				szCondition = defCriteria.nextToken();

				StringTokenizer conditionTokens = new StringTokenizer(szCondition, (char) 23 + "");
				
				// Each pass reads six tokens in order: index, index name, field type, option,
				// value and logical operator; a condition with fewer parts makes nextToken throw
				// NoSuchElementException.
				while (conditionTokens.hasMoreTokens()) {
					szIndex = conditionTokens.nextToken(); // index

					String szIndexName = conditionTokens.nextToken(); // indexname

					String szFieldType = conditionTokens.nextToken(); // type
																		// of
																		// index

					String szOption = conditionTokens.nextToken(); // options
					// Both the word forms and the short codes map onto operators, so "Less Than"
					// and "lt" both become "<"; an option matching none of these is passed on
					// unchanged.
					if (szOption.equalsIgnoreCase("contains")) {
						szOption = "like";
					} else if (szOption.equalsIgnoreCase("equals")) {
						szOption = "=";
					} else if (szOption.equalsIgnoreCase("Less Than")) {
						szOption = "<";
					} else if (szOption.equalsIgnoreCase("Greater Than")) {
						szOption = ">";
					} else if (szOption.equalsIgnoreCase("bt")) {
						szOption = "Between";
					} else if (szOption.equalsIgnoreCase("lt")) {
						szOption = "<";
					} else if (szOption.equalsIgnoreCase("gt")) {
						szOption = ">";
					}
					String szValue = conditionTokens.nextToken(); // Value
					// A value of character 21 alone, or 21 followed by 22, is replaced with "*",
					// which makes the date and "like" steps below leave it untouched.
					if (szValue.equals((char) 21 + "") || szValue.equals((char) 21 + "" + (char) 22 + ""))
						szValue = "*";

					// Single date values arrive as day/month/year and are rewritten as
					// year-month-day with two-digit day and month; day 5 and month 3 become "05"
					// and "03". Between values skip this and are converted further down instead.
					if (szFieldType.equalsIgnoreCase("D")) {
						if (!szValue.equalsIgnoreCase("*") && !(szOption.equalsIgnoreCase("Between"))) {
							StringTokenizer stTemp = new StringTokenizer(szValue, "/");
							Integer intTemp = Integer.parseInt(stTemp.nextToken());
							String sDay = intTemp + "";
							String sMonth = stTemp.nextToken();
							String sYear = stTemp.nextToken();
							if (sDay.length() == 1)
								sDay = "0" + sDay;
							if (sMonth.length() == 1)
								sMonth = "0" + sMonth;

							szValue = sYear + "-" + sMonth + "-" + sDay;
						}
					}

					// For string fields a "like" value gets a trailing "*", so "abc" is sent as
					// "abc*"; a bare "*" is not doubled.
					if (szOption.equalsIgnoreCase("like")) {
						if (!szValue.equals("*")) {
							if (szFieldType.equalsIgnoreCase("S")) {
								szValue += "*";
							}
						}
					}

					// A Between value holds two bounds split by character 22; when the first bound
					// is neither empty nor character 21 it becomes two criteria, ">=" first joined
					// by AND and "<=" second joined by the user's operator. Otherwise the value
					// goes out as one criterion with the option as given.
					String szLogicalOperator = conditionTokens.nextToken(); // logicaloperator
																			// for
																			// multiple
																			// conditions
																			// specified
																			// by
																			// user
					if (szOption.equals("Between") && (szValue.indexOf((char) 22 + "") != -1)
							&& !szValue.substring(0, szValue.indexOf((char) 22 + "")).equals("")
							&& !szValue.substring(0, szValue.indexOf((char) 22 + "")).equals((char) 21 + "")) {
						String szFirstValue = szValue.substring(0, szValue.indexOf((char) 22 + ""));
						if (szFieldType.equalsIgnoreCase("d")) {
							// Between dates use EWUtility.convertDate with the configured date
							// format rather than the slash splitting used for single values.
							szFirstValue = EWUtility.convertDate(szFirstValue, szDateFormat);
						}
						// AND binds the lower bound to the upper one, so the user's logical
						// operator only links the whole range to the next condition.
						szFieldCriteria += objInputXml.getDataDefCriteriaXml(szDataDefName, szIndexName, ">=",
								szFirstValue, "AND");
						szFirstValue = szValue.substring(szValue.indexOf((char) 22 + "") + 1, szValue.length());
						if (szFieldType.equalsIgnoreCase("d")) {
							szFirstValue = EWUtility.convertDate(szFirstValue, szDateFormat);
						}
						szFieldCriteria += objInputXml.getDataDefCriteriaXml(szDataDefName, szIndexName, "<=",
								szFirstValue, szLogicalOperator);
					} else {
						szFieldCriteria += objInputXml.getDataDefCriteriaXml(szDataDefName, szIndexName, szOption,
								szValue, szLogicalOperator);
					}

				}

			}
			// The "None#0" choice discards any built field criteria and uses the data-definition
			// XML for index "0" instead.
			if (szDataDefinitionName.equalsIgnoreCase("None#0"))
				szFieldCriteria = objInputXml.getDataDefXml("0");
			// With no criteria at all the criterion XML is null rather than empty, and that null
			// is passed into the search request.
			if (szFieldCriteria.equals(""))
				szDataDefCriterionXml = null;
			else
				szDataDefCriterionXml = objInputXml.getDataDefCriterionXml(szDataDefName, szFieldCriteria);

		}
		// Data class field sort
		String szDataDefFieldSorter = "";
		// Equals the data-class name, or stays empty when no data class was chosen.
		String szSortDataDefName = szDataDefName;
		// For field sorting the sort key moves to the data-class sorter and the ordinary order-by
		// is cleared, so the request never sorts by both.
		if (szIsDDFSort.equalsIgnoreCase("Y")) {
			szDataDefFieldSorter = szOrderBy;
			szOrderBy = "";
		}

		if (szDataDefinitionName != null && !szDataDefinitionName.equalsIgnoreCase(""))
			szODataDefinitionXml = objInputXml.getDataDefXml(szDataDefName);

		String szCreationRange = "";
		String szAccessDateRange = "";
		String szModifiedRange = "";

		// The date block runs when either "between" or "previous" is non-empty; both parameters
		// must be present, since each is compared by calling a method on it.
		if (!(szDateBetween.equalsIgnoreCase("") && szPreviousValue.equalsIgnoreCase(""))) {
			String szDateOperator = "";
			String szDateFrom = "";
			String szDateTo1 = "";

			szDateOperator = "BETWEEN";

			// "previous" takes precedence over "between". It is number#unit, and the start date is
			// dateTo moved back by that amount; with dateTo day 10 month 3 and "3#day(s)" the
			// start is day 7 month 3. An unknown unit leaves the start equal to dateTo.
			if (!szPreviousValue.equalsIgnoreCase("") && !szPreviousValue.equalsIgnoreCase("N")) {
				szDateTo1 = request.getParameter("dateTo");
				szDateTo = szDateTo1;
				int iFirstSlash = szDateTo1.indexOf('/');
				int idate = Integer.parseInt(szDateTo1.substring(0, iFirstSlash));

				int iSecondSlash = szDateTo1.indexOf('/', iFirstSlash + 1);
				int imonth = Integer.parseInt(szDateTo1.substring(iFirstSlash + 1, iSecondSlash));

				int iyear = Integer.parseInt(szDateTo1.substring(iSecondSlash + 1, szDateTo1.length()));

				Calendar cal = null;

				// GregorianCalendar months count from zero, hence the minus one here and the plus
				// one when reading back.
				cal = new GregorianCalendar(iyear, imonth - 1, idate);

				String szNumber = szPreviousValue.substring(0, szPreviousValue.indexOf("#"));
				String szUnit = szPreviousValue.substring(szPreviousValue.indexOf("#") + 1);

				Integer intPreVal = Integer.parseInt(szNumber);
				int increaseby = intPreVal.intValue();

				if (szUnit.equalsIgnoreCase("day(s)"))
					cal.add(Calendar.DATE, -increaseby);

				if (szUnit.equalsIgnoreCase("week(s)"))
					cal.add(Calendar.DATE, -(increaseby * 7));

				if (szUnit.equalsIgnoreCase("month(s)"))
					cal.add(Calendar.MONTH, -(increaseby));

				iyear = cal.get(Calendar.YEAR);
				int iday = cal.get(Calendar.DAY_OF_MONTH);
				int imon = cal.get(Calendar.MONTH) + 1;
				// The start date is rebuilt as unpadded day/month/year so the same tokenizer
				// formatting below can process it.
				szDateFrom = iday + "/" + (imon) + "/" + iyear;
			} else if (!szDateBetween.equalsIgnoreCase("") && !szDateBetween.equalsIgnoreCase("N")) {
				// "between" is from#to, where the from part may instead be an operator: "<=#d/m/y"
				// keeps only the end date and ">=#d/m/y" moves the date into the start; anything
				// else is a two-sided BETWEEN.
				szDateFrom = szDateBetween.substring(0, szDateBetween.indexOf("#"));
				szDateTo1 = szDateBetween.substring(szDateBetween.indexOf("#") + 1);
				if (szDateFrom.equals("<=")) {
					szDateOperator = szDateFrom;
					szDateFrom = "";
				} else if (szDateFrom.equals(">=")) {
					szDateOperator = szDateFrom;
					szDateFrom = szDateTo1;
					szDateTo1 = "";
				} else
					szDateOperator = "BETWEEN";
			} else {
				// Reached when the parameters are "N"; both dates stay empty, so the date
				// parameter is cleared further down.
				szDateFrom = "";
				szDateTo1 = "";
			}

			String szFormatedDateFrom = "";
			String szFormatedDateTo = "";
			StringTokenizer stTemp;

			// Both bounds are reformatted the same way as single data-class dates, to
			// year-month-day with zero-padded day and month.
			if (!szDateTo1.equals("")) {
				stTemp = new StringTokenizer(szDateTo1, "/");
				Integer intTemp = Integer.parseInt(stTemp.nextToken());
				String sDay = intTemp + "";
				String sMonth = stTemp.nextToken();
				String sYear = stTemp.nextToken();
				if (sDay.length() == 1)
					sDay = "0" + sDay;
				if (sMonth.length() == 1)
					sMonth = "0" + sMonth;

				szFormatedDateTo = sYear + "-" + sMonth + "-" + sDay;
			}

			if (!szDateFrom.equals("")) {
				stTemp = new StringTokenizer(szDateFrom, "/");
				Integer intTemp = Integer.parseInt(stTemp.nextToken());
				String sDay = intTemp + "";
				String sMonth = stTemp.nextToken();
				String sYear = stTemp.nextToken();
				if (sDay.length() == 1)
					sDay = "0" + sDay;
				if (sMonth.length() == 1)
					sMonth = "0" + sMonth;

				szFormatedDateFrom = sYear + "-" + sMonth + "-" + sDay;
			}
			String szDateParam = "";
			// The range string is operator, start and end joined by commas, with the start at
			// 00:00:01 and the end at 23:59:59 so whole days are covered; a one-sided BETWEEN
			// keeps the time on the empty side.
			if (szDateOperator.equalsIgnoreCase("BETWEEN"))
				szDateParam = szDateOperator + "," + szFormatedDateFrom + " 00:00:01," + szFormatedDateTo
						+ " 23:59:59";
			else if (szDateOperator.equals(">="))
				szDateParam = szDateOperator + "," + szFormatedDateFrom + " 00:00:01";
			else if (szDateOperator.equals("<="))
				szDateParam = szDateOperator + "," + szFormatedDateTo + " 23:59:59";
			// With neither bound present no date range is sent even though the operator was set.
			if (szFormatedDateFrom.equalsIgnoreCase("") && szFormatedDateTo.equalsIgnoreCase(""))
				szDateParam = "";
			// Only the range named by dateCriterion is filled; none fills the modified range. Any
			// other value leaves all three ranges empty.
			if ((szDateCriterion != null) && (!szDateCriterion.equalsIgnoreCase(""))) {
				if (szDateCriterion.equalsIgnoreCase("Creation"))
					szCreationRange = szDateParam;
				else if (szDateCriterion.equalsIgnoreCase("Modified"))
					szModifiedRange = szDateParam;
				else if (szDateCriterion.equalsIgnoreCase("Accessed"))
					szAccessDateRange = szDateParam;
			} else {

				String szDefaultDateSearch = "Modified";
				szModifiedRange = szDateParam;
			}
		}

		// Without CurrentBatch the first batch is assumed.
		int iCurrentBatch = 1;
		if (request.getParameter("CurrentBatch") != null)
			iCurrentBatch = Integer.parseInt(request.getParameter("CurrentBatch"));

		String szStartRecordIdx = "1";
		String szRecordCount = request.getParameter("noOfRecToFetch");

		// A missing or "undefined" page size falls back to the session's search batch size.
		if (szRecordCount == null || "undefined".equals(szRecordCount))
			szRecordCount = sessionBean.getSearchBatchSize();

		// Batches are numbered from 1, so with 20 records per batch, batch 3 starts at record 41.
		if (iCurrentBatch > 1) {
			szStartRecordIdx = String.valueOf((Integer.parseInt(szRecordCount) * (iCurrentBatch - 1)) + 1);
		}

		String szSearchTrash = "N";

		// The search covers the trash when LookInFolder is the trash folder.
		if (szFolder.equals(sessionBean.getLoggedInUser().getTrashFolderId()))
			szSearchTrash = "Y";

		String szFolderXml = "";

		// A look-in value containing the cabinet name searches from folder "0" and always includes
		// subfolders, ignoring incsubfolder.
		if (szFolder.indexOf(sessionBean.getCabinetName()) != -1) {
			szFolderXml = objInputXml.getLookInFolderXml("0");
			szIncSubFolder = "Y";
		} else
			szFolderXml = objInputXml.getLookInFolderXml(szFolder);

		String szObjectTypeXml = objInputXml.getObjectTypeXml("17");
		// Stored in the field so the output step builds field arrays only when a data class was
		// chosen.
		dataAlsoFlagFinal = szDataAlsoFlag;

		// Field sorting passes the sort data-class name and sort field as two extra arguments; the
		// other two calls differ only in passing "Y" or "N" just before their final empty
		// argument.
		if (szIsDDFSort.equalsIgnoreCase("Y")) {
			inputXml = objInputXml.getSearchFolderXml(sessionBean.getCabinetName(), sessionBean.getUserDbId(),
					szFolderXml,
					szIncSubFolder,
					szName,
					szOwner,
					szCreationRange,
					"",
					szAccessDateRange,
					szModifiedRange,
					szODataDefinitionXml,
					szDataDefCriterionXml,
					"0",
					"",
					"O",
					szStartRecordIdx,
					szRecordCount,
					szOrderBy,
					request.getParameter("SortOrder"),
					"Y",
					"G",
					szSearchTrash,
					"Y",
					"Y",
					szSortDataDefName,
					szDataDefFieldSorter);
		} else if (dataAlsoFlagFinal == "Y") {
			inputXml = objInputXml.getSearchFolderXml(sessionBean.getCabinetName(), sessionBean.getUserDbId(),
					szFolderXml,
					szIncSubFolder,
					szName,
					szOwner,
					szCreationRange,
					"",
					szAccessDateRange,
					szModifiedRange,
					szODataDefinitionXml,
					szDataDefCriterionXml,
					"0",
					"",
					"O",
					szStartRecordIdx,
					szRecordCount,
					szOrderBy,
					request.getParameter("SortOrder"),
					"Y",
					"G",
					szSearchTrash,
					"Y",
					"Y",
					"");

		} else if (dataAlsoFlagFinal == "N") {
			inputXml = objInputXml.getSearchFolderXml(sessionBean.getCabinetName(), sessionBean.getUserDbId(),
					szFolderXml,
					szIncSubFolder,
					szName,
					szOwner,
					szCreationRange,
					"",
					szAccessDateRange,
					szModifiedRange,
					szODataDefinitionXml,
					szDataDefCriterionXml,
					"0",
					"",
					"O",
					szStartRecordIdx,
					szRecordCount,
					szOrderBy,
					request.getParameter("SortOrder"),
					"Y",
					"G",
					szSearchTrash,
					"Y",
					"N",
					"");
		}
	}

	/**
	 * Runs the stored request and maps the reply to JSON; a Status other than "0" raises an
	 * EWException carrying the server's Error text and the status as its code.
	 */
	@Override
	public String generateOutputParameterlist() throws EWException, Exception {

		String result = "";
		DMSXmlResponse outXmlResponse = new DMSXmlResponse();

		JSONObject folderJar = new JSONObject();
		JSONArray folderJarList = new JSONArray();

		DMSXmlList xmlList = null;

		// Uses whatever inputXml generateInputXml last stored; calling this first sends no built
		// request.
		String output = sessionBean.execute(inputXml);
		outXmlResponse = new DMSXmlResponse(output);
		if (outXmlResponse.getVal("Status").equals("0")) {
			String szSelectedDataClassFields = request.getParameter("selectedDataClassFields");
			szSelectedDataClassFields = "";

			boolean bFlag = false; // Set when only selected data class fields are to be returned

			Map<String, Vector<String>> dataDefs = null;

			if (!(szSelectedDataClassFields == null || szSelectedDataClassFields.equals(""))) {
				bFlag = true;
				dataDefs = new HashMap<String, Vector<String>>();
				Vector vIndexIds = null;

				// Processing of filtered fields
				if (szSelectedDataClassFields.indexOf("$") != -1) {
					String[] szFields = szSelectedDataClassFields.split("\\$");
					for (int j = 0; j < szFields.length; j++) {
						if (!szFields.equals("")) {
							String[] szTemp = szFields[j].split("#");
							vIndexIds = new Vector();
							String szDataDefIndex = szTemp[1];
							for (int k = 2; k < szTemp.length; k++) {
								vIndexIds.add(szTemp[k + 1]);
								k += 2;
							}
							dataDefs.put(szDataDefIndex, vIndexIds);
						}
					}
				} else {
					String[] szTemp = szSelectedDataClassFields.split("#");
					String szDataDefIndex = szTemp[1];
					vIndexIds = new Vector();
					for (int k = 2; k < szTemp.length; k++) {
						vIndexIds.add(szTemp[k + 1]);
						k += 2;
					}
					dataDefs.put(szDataDefIndex, vIndexIds);
				}
			}

			// Each Folder element under Folders becomes one JSON entry, in the order the server
			// returned them.
			xmlList = outXmlResponse.createList("Folders", "Folder");

			JSONObject folderParamObject = new JSONObject();

			// The counts object is always the first array element, so folder entries begin at
			// index 1 in the returned array.
			folderParamObject.put("TotalNoOfRecords", outXmlResponse.getVal("TotalNoOfRecords"));
			folderParamObject.put("noOfRecordsFetched", outXmlResponse.getVal("noOfRecordsFetched"));
			folderJarList.put(folderParamObject);

			int iNoOfFields = 0;

			// The list cursor is reset before the walk and moved on only by the skip at the end of
			// each pass; without that skip the loop would not advance.
			xmlList.reInitialize();
			while (xmlList.hasMoreElements()) {
				// With a data class, each folder's DataDefinition value is parsed as its own XML
				// reply and its Field elements become FieldArray entries, with NoOfFields counting
				// how many were added.
				if (dataAlsoFlagFinal == "Y") {
					iNoOfFields = 0;

					JSONArray folderDataFields = new JSONArray();

					JSONObject objDataDefField = new JSONObject();

					folderParamObject = new JSONObject();

					folderParamObject.put("FolderIndex", xmlList.getVal("FolderIndex"));
					folderParamObject.put("FolderName", xmlList.getVal("FolderName"));
					folderParamObject.put("RevisedDateTime", xmlList.getVal("RevisedDateTime"));
					folderParamObject.put("CreationDateTime", xmlList.getVal("CreationDateTime"));
					folderParamObject.put("AccessDateTime", xmlList.getVal("AccessDateTime"));
					folderParamObject.put("Owner", xmlList.getVal("Owner"));

					folderParamObject.put("DataDefName", xmlList.getVal("DataDefName"));
					folderParamObject.put("LoginUserRights", xmlList.getVal("LoginUserRights"));
					folderParamObject.put("FolderPath", xmlList.getVal("FolderPath"));
					folderParamObject.put("ParentFolderIndex", xmlList.getVal("ParentFolderIndex"));

					String szDataDefinition = xmlList.getVal("DataDefinition");
					String szDataDefIndex = xmlList.getVal("DataDefIndex");

					DMSXmlResponse ddXmlResponse = new DMSXmlResponse();
					ddXmlResponse = new DMSXmlResponse(szDataDefinition);

					DMSXmlList xmlListDDef = ddXmlResponse.createList("Fields", "Field");

					while (xmlListDDef.hasMoreElements()) {
						objDataDefField = new JSONObject();

						// When a filter map exists, fields of a mapped data class are kept only if
						// their IndexId is listed, while data classes missing from the map keep
						// all their fields.
						if (bFlag == true && dataDefs.size() > 0) {
							if (dataDefs.containsKey(szDataDefIndex)) {
								Vector<String> vIds = dataDefs.get(szDataDefIndex);
								if (vIds.contains(xmlListDDef.getVal("IndexId"))) {
									iNoOfFields++;
									objDataDefField.put("FieldName", xmlListDDef.getVal("IndexName"));
									objDataDefField.put("FieldValue", xmlListDDef.getVal("IndexValue"));
									objDataDefField.put("FieldIndex", xmlListDDef.getVal("IndexId"));
									objDataDefField.put("FieldType", xmlListDDef.getVal("IndexType"));

									folderDataFields.put(objDataDefField);
								}
							} else {
								iNoOfFields++;
								objDataDefField.put("FieldName", xmlListDDef.getVal("IndexName"));
								objDataDefField.put("FieldValue", xmlListDDef.getVal("IndexValue"));
								objDataDefField.put("FieldIndex", xmlListDDef.getVal("IndexId"));
								objDataDefField.put("FieldType", xmlListDDef.getVal("IndexType"));

								folderDataFields.put(objDataDefField);
							}
						} else {
							iNoOfFields++;
							objDataDefField.put("FieldName", xmlListDDef.getVal("IndexName"));
							objDataDefField.put("FieldValue", xmlListDDef.getVal("IndexValue"));
							objDataDefField.put("FieldIndex", xmlListDDef.getVal("IndexId"));
							objDataDefField.put("FieldType", xmlListDDef.getVal("IndexType"));

							folderDataFields.put(objDataDefField);
						}

						// Moves the field cursor on; without it the inner loop would keep reading
						// the same field.
						xmlListDDef.skip();
					}
					folderParamObject.put("FieldArray", folderDataFields);
					folderParamObject.put("NoOfFields", iNoOfFields);
					folderJarList.put(folderParamObject);

				} else {
					// Without a data class the folder gets the same attributes but no FieldArray,
					// and NoOfFields is fixed at 0.
					folderParamObject = new JSONObject();

					folderParamObject.put("FolderIndex", xmlList.getVal("FolderIndex"));
					folderParamObject.put("FolderName", xmlList.getVal("FolderName"));
					folderParamObject.put("RevisedDateTime", xmlList.getVal("RevisedDateTime"));
					folderParamObject.put("CreationDateTime", xmlList.getVal("CreationDateTime"));
					folderParamObject.put("AccessDateTime", xmlList.getVal("AccessDateTime"));
					folderParamObject.put("Owner", xmlList.getVal("Owner"));

					folderParamObject.put("DataDefName", xmlList.getVal("DataDefName"));
					folderParamObject.put("LoginUserRights", xmlList.getVal("LoginUserRights"));
					folderParamObject.put("FolderPath", xmlList.getVal("FolderPath"));
					folderParamObject.put("ParentFolderIndex", xmlList.getVal("ParentFolderIndex"));

					folderParamObject.put("NoOfFields", 0);
					folderJarList.put(folderParamObject);
				}

				xmlList.skip();
			}

			return folderJarList.toString();
		}

		else {
			// Status must be numeric here, or Integer.parseInt throws NumberFormatException
			// instead of the EWException.
			throw new EWException(outXmlResponse.getVal("Error"), Integer.parseInt(outXmlResponse.getVal("Status")));
		}
	}

	/**
	 * Must be called before the other methods, since they read the request, session bean and
	 * session stored here. OptionalParameters is a comma-separated list, so "a,b" adds "a" and "b"
	 * to requiredParameters; null, empty or the text "null" adds nothing.
	 */
	@Override
	public void initializeObject(HttpServletRequest request, EWSessionBean sessionBean, HttpSession session)
			throws Exception {
		this.request = request;
		this.sessionBean = sessionBean;
		this.session = session;
		String szOptionalParameters = this.request.getParameter("OptionalParameters");
		if (!(szOptionalParameters == null || szOptionalParameters.equalsIgnoreCase("null")
				|| szOptionalParameters.equals(""))) {
			StringTokenizer optionalTokens = new StringTokenizer(szOptionalParameters, ",");
			while (optionalTokens.hasMoreElements()) {
				requiredParameters.add((String) optionalTokens.nextElement());
			}
		}
	}
}
