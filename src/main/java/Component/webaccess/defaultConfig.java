/*
 * Builds a default configuration set in a document-management cabinet by sending request XML,
 * built with DMSInputXml, to a server through DMSCallBroker. AddDefaultConfig is the entry point:
 * it stores the connection and session values in instance fields, and getAddFolder,
 * changeFolderProperty and getSetACL later read those fields, so it must run before any of them.
 * The flow creates the System_Config data definition and grants an ACL on it. It then creates a
 * System_Criteria folder under the given parent and sets its ACL, and creates eight child folders,
 * tagging each with data-definition values. Every broker reply passes through
 * checkOutputXmlStatus, which turns a negative status that is not tolerated into an EWException,
 * while an IOException becomes an EWException with code -90004.
 */
package Component.webaccess;

import com.newgen.dmsapi.DMSCallBroker;
import com.newgen.dmsapi.DMSInputXml;
import com.newgen.dmsapi.DMSXmlList;
import com.newgen.dmsapi.DMSXmlResponse;
import com.newgen.eworkstyle.supportbeans.EWException;

import java.io.IOException;

/**
 * Holds no state beyond the eight string fields below, so one instance serves one cabinet session
 * at a time; calling AddDefaultConfig again overwrites every field.
 */
public class defaultConfig {
	/**
	 * All eight fields start empty and are assigned only in AddDefaultConfig; until then isJ2ee is
	 * "", so every broker call takes the non-J2EE branch and Short.parseShort("") fails.
	 */
	String strcabinetName = "";
	/**
	 * Receives the loggedToWebdesktop argument and is passed as the user/session slot of the
	 * add-folder and change-property builders.
	 */
	String userdbId = "";
	String jtsIp = "";
	String jtsPort = "";
	/**
	 * Passed as the volume slot to both the add-folder and change-property request builders.
	 */
	String imageVolId = "";
	String loggedInUerId = "";
	/**
	 * Only the exact string "1" selects the six-argument broker call; any other value, including
	 * "true", selects the four-argument call.
	 */
	String isJ2ee = "";
	/**
	 * Parent folder under which System_Criteria is created; not read anywhere else.
	 */
	String parentId = "";

	/**
	 * Returns the raw broker reply wrapped in DMSXmlResponse, from which callers read FolderIndex.
	 * strsearchType and strscope go to separate builder slots, so AddDefaultConfig passes the
	 * scope-like word as strsearchType and "" as strscope.
	 */
	public DMSXmlResponse getAddFolder(String parentFolderIndex,
			String foldername, String strsearchType, String strscope) throws Exception {
		DMSInputXml addFolderipXml = new DMSInputXml();	
		
		// Apart from the folder name, parent index and the two type/scope arguments, every slot is
		// fixed (nulls, "W", "Y", ""), so all folders created here share the same remaining
		// settings.
		String strinputxml = addFolderipXml.getAddFolderXml(strcabinetName,
				userdbId, parentFolderIndex, foldername, null, null,  
				imageVolId, "W",null, null, null, strsearchType,
				loggedInUerId, null, null, strscope,null,"", null,null, null,
				null, "Y", null);
		
		// Calling broker for cabinet connectivity.
		String strOutputXml = "";
		// The J2EE flag chooses between two broker overloads; both branches then run the same
		// status check, so a change to one branch normally belongs in the other as well.
		if (isJ2ee.equals("1")) {
			try {
				// jtsPort must parse as a short (at most 32767); otherwise NumberFormatException
				// propagates uncaught, since only IOException is caught below.
				strOutputXml = DMSCallBroker.execute(strinputxml, jtsIp,
						Short.parseShort(jtsPort), "", 0, true);
				// A reply with a failing status throws EWException here, so the return below is
				// reached only for tolerated statuses.
				checkOutputXmlStatus(strOutputXml);
			} catch (IOException e) {
				// Only transport IOExceptions are wrapped, with the fixed code -90004; EWException
				// from the status check passes through unchanged with its own code.
				throw new EWException("Unable to create Default Configurations",
						-90004, e);
			}
		} else {
			try {
				strOutputXml = DMSCallBroker.execute(strinputxml, jtsIp,
						Short.parseShort(jtsPort), 0);
				checkOutputXmlStatus(strOutputXml);
			} catch (IOException e) {
				throw new EWException("Unable to create Default Configurations",
						-90004, e);
			}
		}		
		
		// Built from the reply even when it has no Status element, because checkOutputXmlStatus
		// lets such replies through.
		return new DMSXmlResponse(strOutputXml);
	}
	
	/**
	 * Applies dataDefinitionXml to the folder at folderIndex and records folderType for it; the
	 * data definition must already exist, since the XML refers to its DataDefIndex and field ids.
	 */
	public DMSXmlResponse changeFolderProperty(
			String folderIndex, String folderType,String dataDefinitionXml)
			throws Exception {

		// Object type and comment are sent as empty strings, not null.
		String objectType = "";
		String comment = "";
		String strinputxml;

		DMSInputXml changeFolderPropertyipXml = new DMSInputXml();
		
		// Only the folder index, folder type and data-definition XML vary; every other builder
		// slot is a fixed null or "".
		strinputxml = changeFolderPropertyipXml.getChangeFolderPropertyXml(
				strcabinetName, userdbId, null, null, folderIndex,
				objectType, imageVolId, "","", null , "",
				folderType, null, dataDefinitionXml, comment, "", null, "");

		// Calling broker for cabinet connectivity.
		String strOutputXml = "";
		if (isJ2ee.equals("1")) {
			try {
				strOutputXml = DMSCallBroker.execute(strinputxml, jtsIp,
						Short.parseShort(jtsPort), "", 0, true);
				checkOutputXmlStatus(strOutputXml);
			} catch (IOException e) {
				throw new EWException("Unable to create Default Configurations",
						-90004, e);
			}
		} else {
			try {
				strOutputXml = DMSCallBroker.execute(strinputxml, jtsIp,
						Short.parseShort(jtsPort), 0);
				checkOutputXmlStatus(strOutputXml);
			} catch (IOException e) {
				throw new EWException("Unable to create Default Configurations",
						-90004, e);
			}
		}		
		
		// AddDefaultConfig reads Status from the last of these replies as its own result.
		return new DMSXmlResponse(strOutputXml);
	}
	
	/**
	 * Looks up a field id by name in a data-definition reply; the comparison ignores case, and the
	 * first matching Field wins. For example, with Fields holding CriterionName→12 and
	 * ConfigXML→15, asking for "configxml" returns "15". If no Field matches, or the list is
	 * empty, the result is "".
	 */
	public String getIndexIdForName(DMSXmlResponse response, String indexName){
		String indexId = "";
		// The list covers each Field element under Fields in the reply passed in, which in
		// AddDefaultConfig is the reply to the add-data-definition request.
		DMSXmlList fieldList=response.createList("Fields", "Field");
		// The list is reinitialized before the scan so that iteration starts from its first Field.
		fieldList.reInitialize();
		while(fieldList.hasMoreElements()){
			// indexName must not be null, because equalsIgnoreCase is called on it; a missing
			// IndexName value simply does not match.
			if(indexName.equalsIgnoreCase(fieldList.getVal("IndexName"))){
				indexId = fieldList.getVal("IndexId");
				break;
			}
			else{
				// The cursor moves only on a mismatch; on a match the loop breaks instead, so the
				// matched Field is the one read.
				fieldList.skip();
			}
		}
		return indexId;
	}
	
	/**
	 * The cabinet name and session arguments shadow the fields of the same meaning, but the broker
	 * host, port and J2EE flag still come from the fields set by AddDefaultConfig.
	 */
	public DMSXmlResponse getSetACL(
			String strcabinetName, String strloggedToWebdesktop,
			String objectType, String objectIndex, String aclInherit, String aclXml)
			throws Exception {

		DMSInputXml setACLipXml = new DMSInputXml();
		// objectType selects what the ACL applies to: AddDefaultConfig passes "T" with a
		// data-definition index and "F" with a folder index.
		String strinputxml = setACLipXml.getSetACLXml(
				strcabinetName, strloggedToWebdesktop, objectType, objectIndex, aclInherit, aclXml);
		// Calling broker for cabinet connectivity.
		String strOutputXml = "";
		if (isJ2ee.equals("1")) {
			try {
				strOutputXml = DMSCallBroker.execute(strinputxml, jtsIp,
						Short.parseShort(jtsPort), "", 0, true);
				checkOutputXmlStatus(strOutputXml);
			} catch (IOException e) {
				throw new EWException("Unable to create Default Configurations",
						-90004, e);
			}
		} else {
			try {
				strOutputXml = DMSCallBroker.execute(strinputxml, jtsIp,
						Short.parseShort(jtsPort), 0);
				checkOutputXmlStatus(strOutputXml);
			} catch (IOException e) {
				throw new EWException("Unable to create Default Configurations",
						-90004, e);
			}
		}		
		
		return new DMSXmlResponse(strOutputXml);
	}
	
	/**
	 * Runs the whole setup in a fixed order: data definition, its ACL, System_Criteria and its
	 * ACL, then the eight configuration folders, each tagged right after it is created. Any
	 * failing step throws, so later steps do not run, and nothing here undoes the objects already
	 * created. The return value is the Status text of the final change-property reply for Process
	 * File.
	 */
	public String AddDefaultConfig(String cabinetName, String loggedToWebdesktop,
			String isj2ee, String strJTSIP ,String strjtsPort, String strimagVolumeIndex, String strloggedInUser, String strparentId) throws Exception {
		 
		String strinputxml= "";		
		
		DMSInputXml addDataDefinitionipXml = new DMSInputXml();		
		// The data definition is always named System_Config; the Process File XML below also names
		// it explicitly in DataDefName.
		String Name ="System_Config";
		String dcDescription = "DataClass for criterion and configuration";
		
		// These assignments must come before the first broker call, because the helpers read
		// connection values only from the fields.
		this.strcabinetName = cabinetName;
		this.userdbId = loggedToWebdesktop;
		this.jtsIp = strJTSIP;
		this.jtsPort = strjtsPort;
		this.imageVolId = strimagVolumeIndex;
		this.parentId = strparentId;
		this.loggedInUerId = strloggedInUser;
		this.isJ2ee = isj2ee;

		// Declares four fields, all sent with IndexId 0. Three are string fields of length 255,
		// and ConfigXML has type T with an empty length. The ids actually used later are read back
		// from the reply by name, so the names here must match the names passed to
		// getIndexIdForName.
		String configData = "<Fields><Field><IndexId>0</IndexId><IndexName>CriterionName</IndexName><IndexType>S</IndexType><IndexLength>255</IndexLength><IndexAttribute>0</IndexAttribute><UsefulInfoFlag>N</UsefulInfoFlag><UsefulInfoSize>255</UsefulInfoSize><IndexFlag>D</IndexFlag></Field><Field><IndexId>0</IndexId><IndexName>CriterionType</IndexName><IndexType>S</IndexType><IndexLength>255</IndexLength><IndexAttribute>0</IndexAttribute><UsefulInfoFlag>N</UsefulInfoFlag><UsefulInfoSize>255</UsefulInfoSize><IndexFlag>D</IndexFlag></Field><Field><IndexId>0</IndexId><IndexName>CriterionCategory</IndexName><IndexType>S</IndexType><IndexLength>255</IndexLength><IndexAttribute>0</IndexAttribute><UsefulInfoFlag>N</UsefulInfoFlag><UsefulInfoSize>255</UsefulInfoSize><IndexFlag>D</IndexFlag></Field><Field><IndexId>0</IndexId><IndexName>ConfigXML</IndexName><IndexType>T</IndexType><IndexLength></IndexLength><IndexAttribute>0</IndexAttribute><UsefulInfoFlag>N</UsefulInfoFlag><UsefulInfoSize>255</UsefulInfoSize><IndexFlag>D</IndexFlag></Field></Fields>";
		// Passes loggedToWebdesktop directly, which is the same value just stored in userdbId.
		strinputxml = addDataDefinitionipXml.getAddDataDefinitionXml(strcabinetName, loggedToWebdesktop, null, Name,
				dcDescription, null, "W", null, null, configData);
		
		// The same broker-call pattern as in the helpers is repeated inline here because this
		// reply must be kept for reading DataDefIndex and the field list.
		String strOutputXml = "";
		if (isJ2ee.equals("1")) {
			try {
				strOutputXml = DMSCallBroker.execute(strinputxml, jtsIp,
						Short.parseShort(jtsPort), "", 0, true);
				checkOutputXmlStatus(strOutputXml);
			} catch (IOException e) {
				throw new EWException("Unable to create Default Configurations",
						-90004, e);
			}
		} else {
			try {
				strOutputXml = DMSCallBroker.execute(strinputxml, jtsIp,
						Short.parseShort(jtsPort), 0);
				checkOutputXmlStatus(strOutputXml);
			} catch (IOException e) {
				throw new EWException("Unable to create Default Configurations",
						-90004, e);
			}
		}		
		
		// This reply is used twice: once for DataDefIndex and again for the four field ids, which
		// are looked up only after the folders exist.
		DMSXmlResponse response = new DMSXmlResponse(strOutputXml);
		// This index is placed into every DataDefinition sent below and is also the object the
		// first ACL is set on.
		String dataDefIndex=response.getVal("DataDefIndex");
		// Grants the group with index 1, named Everyone, the rights string 010000 on the data
		// definition.
		String aclXml="<UserGroupACL><UserGroupIndex>1</UserGroupIndex><UserGroupName>Everyone</UserGroupName><UserGroupType>G</UserGroupType><Rights>010000</Rights></UserGroupACL>";
		
		// A fresh DMSInputXml is built for the ACL request, with object type "T" and an empty
		// inherit argument.
		strinputxml = new DMSInputXml().getSetACLXml(strcabinetName, loggedToWebdesktop, "T", dataDefIndex, "", aclXml);
		
		String aclOutputXml = "";
		
		// The ACL response is only status-checked; nothing is read from aclOutputXml.
		if (isJ2ee.equals("1")) {
			try {
				aclOutputXml = DMSCallBroker.execute(strinputxml, jtsIp,
						Short.parseShort(jtsPort), "", 0, true);
				checkOutputXmlStatus(aclOutputXml);
			} catch (IOException e) {
				throw new EWException("Unable to create Default Configurations",
						-90004, e);
			}
		} else {
			try {
				aclOutputXml = DMSCallBroker.execute(strinputxml, jtsIp,
						Short.parseShort(jtsPort), 0);
				checkOutputXmlStatus(aclOutputXml);
			} catch (IOException e) {
				throw new EWException("Unable to create Default Configurations",
						-90004, e);
			}
		}		
		
		/*===== creating subfolders System_Criteria in Cabinet ===== */
		String systemData ="System_Criteria";
		String systemScope ="Configuration";
		// System_Criteria goes under the parentId field, with "Configuration" in the search-type
		// slot and an empty scope.
		DMSXmlResponse systemDataRes = getAddFolder(parentId, systemData, systemScope, "");
		
		// Set ACL for the systemData folder
		aclXml="<UserGroupACL><UserGroupIndex>1</UserGroupIndex><UserGroupType>G</UserGroupType><Rights>011000000</Rights></UserGroupACL>";
		// This ACL gives group 1 a nine-character rights string, omits UserGroupName and passes
		// inherit "N"; the folder index comes from the add-folder reply just received.
		getSetACL(strcabinetName, loggedToWebdesktop, "F", systemDataRes.getVal("FolderIndex"), "N", aclXml);
		
		/*===== Creating configuration folders for search, desktop settings and tools ========*/
		String criterionNameId = getIndexIdForName(response, "CriterionName");
		// Each of these four lookups, including the CriterionName one just above, scans the
		// add-data-definition reply; if a name is absent the id is "", and the DataDefinition
		// blocks below then carry an empty IndexId.
		String criterionTypeId = getIndexIdForName(response, "CriterionType");
		String criterionCategoryId = getIndexIdForName(response, "CriterionCategory");
		String configXmlId = getIndexIdForName(response, "ConfigXML");
		
		// All configuration folders are created directly under System_Criteria by reading its
		// FolderIndex again from the same response. configFolderIndex is then reused to hold each new
		// folder's index in turn.
		String configFolderIndex= getAddFolder(systemDataRes.getVal("FolderIndex"), "Document Search", "Configuration", "").getVal("FolderIndex");
		
		// Each DataDefinition binds four values to the field ids: the criterion name, the
		// criterion type (matching the folder type passed to changeFolderProperty), a category,
		// and a nested Config_Criterion element stored as type T, whose Search sections carry JSON
		// text in Operations. This one stays in the chosen folder only (lookinfolder and
		// includesubfolder are false) and displays the General, DataClass and OtherSettings
		// sections.
		String dataDefinitionXml1 =  "<DataDefinition>"
				+ "<DataDefIndex>"+dataDefIndex+"</DataDefIndex>"
				+ "<Fields>"
				+ "<Field>"
				+ "<IndexId>"+criterionNameId+"</IndexId>"
				+ "<IndexType>S</IndexType>"
				+ "<IndexValue>Default Document Search</IndexValue>"
				+ "</Field>"
				+ ""
				+ "<Field>"
				+ "<IndexId>"+criterionTypeId+"</IndexId>"
				+ "<IndexType>S</IndexType>"
				+ "<IndexValue>Configuration</IndexValue>"
				+ "</Field>"
				+ "<Field>"
				+ "<IndexId>"+criterionCategoryId+"</IndexId>"
				+ "<IndexType>S</IndexType>"
				+ "<IndexValue>Search</IndexValue>"
				+ "</Field>"
				+ "<Field>"
				+ "<IndexId>"+configXmlId+"</IndexId>"
				+ "<IndexType>T</IndexType>"			
				+ "<IndexValue><Config_Criterion name=\"Default Document Search\" type=\"Document\" Legend=\"Name\" "
						+ "scope=\"Configuration\" lookinfolderid=\"\" lookinfoldername=\"\" lookinfolder=\"false\" includereferences=\"false\" includesubfolder=\"false\">"
							+ "<Search type=\"General\" display=\"true\">"
							+ "<Operations>{\"Name\":\"Y\",\"Owner\":\"N\",\"Type\":\"N\",\"Size\":\"N\"}</Operations>"
							+ "</Search>"
							+ "<Search type=\"Date\" display=\"false\">"
							+ "<Operations>{\"DateCriterion\":\"All\",\"PrevousCriterion\":\"Y\",\"BetweenCriterion\":\"Y\"}</Operations>"
							+ "</Search>"
							+ "<Search type=\"DataClass\" display=\"true\">"
							+ "<Operations>{\"DataClassName\":\"All\",\"Fields\":\"N\",\"Advanced\":\"N\"}</Operations>"
							+ "</Search>"
							+ "<Search type=\"GlobalIndex\" display=\"false\">"
							+ "<Operations>{\"Fields\":\"All\"}</Operations>"
							+ "</Search>"
							+ "<Search type=\"OtherSettings\" display=\"True\">"
							+ "<Operations>{\"ResultBatchSize\":\"10\",\"SortOrder\":\"A\",\"OrderBy\":\"5\",\"DocSearchOperations\":\"Properties#MoveCopy#Delete#Post#Duplicate\","
							+ "\"DisplayFields\":\"Name#Dataclass#ModifiedDate#Size#Type#Pages#Owner\",\"FieldHeader\":\"Alex\",\"DisplayMode\":\"View Mode\","
							+ "\"DocDisplaySetting\":\"FullView\",\"zoomPercentage\":\"Fit To Width\",\"enableMenubar\":\"Y\","
							+ "\"enableToolbar\":\"Y\",\"displayAnnotation\":\"Y\",\"enableAnnotation\":\"Y\",\"enablePrint\":\"Y\"}</Operations>"
							+ "</Search>"
							+ "<Search type=\"FTS\" display=\"false\">"
							+ "<Operations>{\"FTS\":\"All\",\"Default\":\"N\",\"Advanced\":\"N\"}</Operations>"
							+ "</Search>"
							+ "</Config_Criterion>"
							+ "</IndexValue>"
							+ "</Field>"
							+ "</Fields>"
							+ "</DataDefinition>";

		// The folder type passed here matches the CriterionType value inside the XML; the pairs
		// below keep that match for every folder.
		changeFolderProperty(configFolderIndex, "Configuration", dataDefinitionXml1);
		
		// Folder Tree uses type DesktopSettings and category Repository.
		configFolderIndex= getAddFolder(systemDataRes.getVal("FolderIndex"), "Folder Tree", "DesktopSettings", "").getVal("FolderIndex");
		
		// This ConfigXML holds only attributes on Config_Criterion, with batch size, sort and
		// display fields, and no Search sections.
		String dataDefinitionXml2 = "<DataDefinition>"
				+ "<DataDefIndex>"+dataDefIndex+"</DataDefIndex>"
				+ "<Fields>"
				+ "<Field>"
				+ "<IndexId>"+criterionNameId+"</IndexId>"
				+ "<IndexType>S</IndexType>"
				+ "<IndexValue>Folder Tree</IndexValue>"
				+ "</Field>"
				+ ""
				+ "<Field>"
				+ "<IndexId>"+criterionTypeId+"</IndexId>"
				+ "<IndexType>S</IndexType>"
				+ "<IndexValue>DesktopSettings</IndexValue>"
				+ "</Field>"
				+ "<Field>"
				+ "<IndexId>"+criterionCategoryId+"</IndexId>"
				+ "<IndexType>S</IndexType>"
				+ "<IndexValue>Repository</IndexValue>"
				+ "</Field>"
				+ "<Field>"
				+ "<IndexId>"+configXmlId+"</IndexId>"
				+ "<IndexType>T</IndexType>"			
				+ "<IndexValue><Config_Criterion name=\"Folder Tree\" ResultBatchSize=\"10\" SortOrder=\"A\" OrderBy=\"5\" DisplayFields=\"Owner#DocumentSize#OrderNo#NoOfPages#DocVersion#RevisedDateTime#DataDefName#DocUsefulInfo#DocAnnotated#DocLinked\"></Config_Criterion>"
				+ "</IndexValue>"
				+ "</Field>"
				+ "</Fields>"
				+ "</DataDefinition>";	
		changeFolderProperty(configFolderIndex, "DesktopSettings", dataDefinitionXml2);
		
		// Tab Configuration also uses DesktopSettings and Repository; its Config_Criterion sets
		// DefaultTab and an empty DefaultConfiguration.
		configFolderIndex= getAddFolder(systemDataRes.getVal("FolderIndex"), "Tab Configuration", "DesktopSettings", "").getVal("FolderIndex");
		
		String dataDefinitionXml3 = "<DataDefinition>"
				+ "<DataDefIndex>"+dataDefIndex+"</DataDefIndex>"
				+ "<Fields>"
				+ "<Field>"
				+ "<IndexId>"+criterionNameId+"</IndexId>"
				+ "<IndexType>S</IndexType>"
				+ "<IndexValue>Tab Configuration</IndexValue>"
				+ "</Field>"
				+ ""
				+ "<Field>"
				+ "<IndexId>"+criterionTypeId+"</IndexId>"
				+ "<IndexType>S</IndexType>"
				+ "<IndexValue>DesktopSettings</IndexValue>"
				+ "</Field>"
				+ "<Field>"
				+ "<IndexId>"+criterionCategoryId+"</IndexId>"
				+ "<IndexType>S</IndexType>"
				+ "<IndexValue>Repository</IndexValue>"
				+ "</Field>"
				+ "<Field>"
				+ "<IndexId>"+configXmlId+"</IndexId>"
				+ "<IndexType>T</IndexType>"			
				+ "<IndexValue><Config_Criterion name=\"Tab Configuration\"  DefaultTab=\"Search#home\" DefaultConfiguration=\"\"></Config_Criterion>"
				+ "</IndexValue>"
				+ "</Field>"
				+ "</Fields>"
				+ "</DataDefinition>";	
		changeFolderProperty(configFolderIndex, "DesktopSettings", dataDefinitionXml3);
		
		// Compared with the default document search, this turns on lookinfolder and
		// includesubfolder, enables all four General operations, displays the Date and GlobalIndex
		// sections, and lists more DocSearchOperations.
		configFolderIndex= getAddFolder(systemDataRes.getVal("FolderIndex"), "Advanced Document Search", "Configuration", "").getVal("FolderIndex");
		
		String dataDefinitionXml4 = "<DataDefinition>"
				+ "<DataDefIndex>"+dataDefIndex+"</DataDefIndex>"
				+ "<Fields>"
				+ "<Field>"
				+ "<IndexId>"+criterionNameId+"</IndexId>"
				+ "<IndexType>S</IndexType>"
				+ "<IndexValue>Advanced Document Search</IndexValue>"
				+ "</Field>"
				+ ""
				+ "<Field>"
				+ "<IndexId>"+criterionTypeId+"</IndexId>"
				+ "<IndexType>S</IndexType>"
				+ "<IndexValue>Configuration</IndexValue>"
				+ "</Field>"
				+ "<Field>"
				+ "<IndexId>"+criterionCategoryId+"</IndexId>"
				+ "<IndexType>S</IndexType>"
				+ "<IndexValue>Search</IndexValue>"
				+ "</Field>"
				+ "<Field>"
				+ "<IndexId>"+configXmlId+"</IndexId>"
				+ "<IndexType>T</IndexType>"			
				+ "<IndexValue><Config_Criterion name=\"Advanced Document Search\" type=\"Document\" Legend=\"Name\" "
				+ "scope=\"Configuration\" lookinfolderid=\"\" lookinfoldername=\"\" lookinfolder=\"true\" includereferences=\"false\" includesubfolder=\"true\">"
				+ "<Search type=\"General\" display=\"true\">"
				+ "<Operations>{\"Name\":\"Y\",\"Owner\":\"Y\",\"Type\":\"Y\",\"Size\":\"Y\"}</Operations>"
				+ "</Search>"
				+ "<Search type=\"Date\" display=\"true\">"
				+ "<Operations>{\"DateCriterion\":\"All\",\"PrevousCriterion\":\"Y\",\"BetweenCriterion\":\"Y\"}</Operations>"
				+ "</Search>"
				+ "<Search type=\"DataClass\" display=\"true\">"
				+ "<Operations>{\"DataClassName\":\"All\",\"Fields\":\"N\",\"Advanced\":\"N\"}</Operations>"
				+ "</Search>"
				+ "<Search type=\"GlobalIndex\" display=\"true\">"
				+ "<Operations>{\"Fields\":\"All\"}</Operations>"
				+ "</Search>"
				+ "<Search type=\"OtherSettings\" display=\"True\">"
				+ "<Operations>{\"ResultBatchSize\":\"10\",\"SortOrder\":\"A\",\"OrderBy\":\"5\",\"DocSearchOperations\":\"Properties#MoveCopy#Delete#CheckOut#CheckIn#Version#Sharing#Download#Print#Links#Post#Duplicate#Alarms#Forward\","
				+ "\"DisplayFields\":\"Name#Dataclass#ModifiedDate#Size#Type#Pages#Owner\",\"FieldHeader\":\"Alex\",\"DisplayMode\":\"View Mode\","
				+ "\"DocDisplaySetting\":\"FullView\",\"zoomPercentage\":\"Fit To Width\",\"enableMenubar\":\"Y\",\"enableToolbar\":\"Y\",\"displayAnnotation\":\"Y\""
				+ ",\"enableAnnotation\":\"Y\",\"enablePrint\":\"Y\"}</Operations>"
				+ "</Search>"
				+ "<Search type=\"FTS\" display=\"false\">"
				+ "<Operations>{\"FTS\":\"All\",\"Default\":\"N\",\"Advanced\":\"N\"}</Operations>"
				+ "</Search>"
				+ "</Config_Criterion>"
				+ "</IndexValue>"
				+ "</Field>"
				+ "</Fields>"
				+ "</DataDefinition>";
						
		changeFolderProperty(configFolderIndex, "Configuration", dataDefinitionXml4);
		
		// Full Text Search hides the General, Date and DataClass sections with empty operation
		// objects and displays only the FTS section (with viewThesaurus) together with
		// OtherSettings.
		configFolderIndex= getAddFolder(systemDataRes.getVal("FolderIndex"), "Full Text Search", "Configuration", "").getVal("FolderIndex");
		
		String dataDefinitionXml5 =  "<DataDefinition>"
				+ "<DataDefIndex>"+dataDefIndex+"</DataDefIndex>"
				+ "<Fields>"
				+ "<Field>"
				+ "<IndexId>"+criterionNameId+"</IndexId>"
				+ "<IndexType>S</IndexType>"
				+ "<IndexValue>Full Text Search</IndexValue>"
				+ "</Field>"
				+ ""
				+ "<Field>"
				+ "<IndexId>"+criterionTypeId+"</IndexId>"
				+ "<IndexType>S</IndexType>"
				+ "<IndexValue>Configuration</IndexValue>"
				+ "</Field>"
				+ "<Field>"
				+ "<IndexId>"+criterionCategoryId+"</IndexId>"
				+ "<IndexType>S</IndexType>"
				+ "<IndexValue>Search</IndexValue>"
				+ "</Field>"
				+ "<Field>"
				+ "<IndexId>"+configXmlId+"</IndexId>"
				+ "<IndexType>T</IndexType>"			
				+ "<IndexValue><Config_Criterion name=\"Full Text Search\" type=\"Document\" Legend=\"Name\" "
						+ "scope=\"Configuration\" lookinfolderid=\"\" lookinfoldername=\"\" lookinfolder=\"true\" includereferences=\"false\" includesubfolder=\"true\">"
							+ "<Search type=\"General\" display=\"false\">"
							+ "<Operations>{}</Operations>"
							+ "</Search>"
							+ "<Search type=\"Date\" display=\"false\">"
							+ "<Operations>{}</Operations>"
							+ "</Search>"
							+ "<Search type=\"DataClass\" display=\"false\">"
							+ "<Operations>{}</Operations>"
							+ "</Search>"
							+ "<Search type=\"GlobalIndex\" display=\"false\">"
							+ "<Operations>{\"Fields\":\"All\"}</Operations>"
							+ "</Search>"
							+ "<Search type=\"OtherSettings\" display=\"True\">"
							+ "<Operations>{\"ResultBatchSize\":\"10\",\"SortOrder\":\"A\",\"OrderBy\":\"5\",\"DocSearchOperations\":\"Properties#Print#Download#MoveCopy#Delete#CheckinCheckout#Forward\","
							+ "\"DisplayFields\":\"Name#Dataclass#ModifiedDate#Size#Type#Pages#Owner\",\"FieldHeader\":\"Alex\",\"DisplayMode\":\"View Mode\"}</Operations>"
							+ "</Search>"
							+ "<Search type=\"FTS\" display=\"true\">"
							+ "<Operations>{\"FTS\":\"All\",\"Default\":\"N\",\"Advanced\":\"N\",\"viewThesaurus\":\"true\"}</Operations>"
							+ "</Search>"
							+ "</Config_Criterion>"
							+ "</IndexValue>"
							+ "</Field>"
							+ "</Fields>"
							+ "</DataDefinition>";

		changeFolderProperty(configFolderIndex, "Configuration", dataDefinitionXml5);
		
		// Folder Search switches the criterion type attribute to Folder and uses a shorter list of
		// operations and display fields than the document searches.
		configFolderIndex= getAddFolder(systemDataRes.getVal("FolderIndex"), "Folder Search", "Configuration", "").getVal("FolderIndex");
		
		String dataDefinitionXml6 = "<DataDefinition>"
				+ "<DataDefIndex>"+dataDefIndex+"</DataDefIndex>"
				+ "<Fields>"
				+ "<Field>"
				+ "<IndexId>"+criterionNameId+"</IndexId>"
				+ "<IndexType>S</IndexType>"
				+ "<IndexValue>Folder Search</IndexValue>"
				+ "</Field>"
				+ ""
				+ "<Field>"
				+ "<IndexId>"+criterionTypeId+"</IndexId>"
				+ "<IndexType>S</IndexType>"
				+ "<IndexValue>Configuration</IndexValue>"
				+ "</Field>"
				+ "<Field>"
				+ "<IndexId>"+criterionCategoryId+"</IndexId>"
				+ "<IndexType>S</IndexType>"
				+ "<IndexValue>Search</IndexValue>"
				+ "</Field>"
				+ "<Field>"
				+ "<IndexId>"+configXmlId+"</IndexId>"
				+ "<IndexType>T</IndexType>"			
				+ "<IndexValue><Config_Criterion name=\"Default Folder Search\" type=\"Folder\" Legend=\"Name\" "
						+ "scope=\"Configuration\" lookinfolderid=\"\" lookinfoldername=\"\" lookinfolder=\"false\" includereferences=\"false\" includesubfolder=\"false\">"
							+ "<Search type=\"General\" display=\"true\">"
							+ "<Operations>{\"Name\":\"Y\",\"Owner\":\"N\",\"Type\":\"N\",\"Size\":\"N\"}</Operations>"
							+ "</Search>"
							+ "<Search type=\"Date\" display=\"false\">"
							+ "<Operations>{\"DateCriterion\":\"All\",\"PrevousCriterion\":\"Y\",\"BetweenCriterion\":\"Y\"}</Operations>"
							+ "</Search>"
							+ "<Search type=\"DataClass\" display=\"true\">"
							+ "<Operations>{\"DataClassName\":\"All\",\"Fields\":\"N\",\"Advanced\":\"N\"}</Operations>"
							+ "</Search>"
							+ "<Search type=\"GlobalIndex\" display=\"false\">"
							+ "<Operations>{\"Fields\":\"All\"}</Operations>"
							+ "</Search>"
							+ "<Search type=\"OtherSettings\" display=\"True\">"
							+ "<Operations>{\"ResultBatchSize\":\"10\",\"SortOrder\":\"A\",\"OrderBy\":\"5\",\"DocSearchOperations\":\"Properties#Delete#Alarms#MoveCopy#Sharing\","
							+ "\"DisplayFields\":\"Name#ModifiedDate#Owner#DataClass\",\"FieldHeader\":\"Alex\",\"DisplayMode\":\"View Mode\",\"zoomPercentage\":\"Fit To Width\","
							+ "\"enableMenubar\":\"Y\",\"enableToolbar\":\"Y\",\"displayAnnotation\":\"Y\",\"enableAnnotation\":\"Y\",\"enablePrint\":\"Y\"}</Operations>"
							+ "</Search>"
							+ "<Search type=\"FTS\" display=\"false\">"
							+ "<Operations>{\"FTS\":\"All\",\"Default\":\"N\",\"Advanced\":\"N\"}</Operations>"
							+ "</Search>"
							+ "</Config_Criterion>"
							+ "</IndexValue>"
							+ "</Field>"
							+ "</Fields>"
							+ "</DataDefinition>";

		changeFolderProperty(configFolderIndex, "Configuration", dataDefinitionXml6);
		
		// Advanced Folder Search differs from Folder Search by showing the Date section and
		// turning on lookinfolder and includesubfolder.
		configFolderIndex= getAddFolder(systemDataRes.getVal("FolderIndex"), "Advanced Folder Search", "Configuration", "").getVal("FolderIndex");
		
		String dataDefinitionXml7 ="<DataDefinition>"
				+ "<DataDefIndex>"+dataDefIndex+"</DataDefIndex>"
				+ "<Fields>"
				+ "<Field>"
				+ "<IndexId>"+criterionNameId+"</IndexId>"
				+ "<IndexType>S</IndexType>"
				+ "<IndexValue>Advanced Folder Search</IndexValue>"
				+ "</Field>"
				+ ""
				+ "<Field>"
				+ "<IndexId>"+criterionTypeId+"</IndexId>"
				+ "<IndexType>S</IndexType>"
				+ "<IndexValue>Configuration</IndexValue>"
				+ "</Field>"
				+ "<Field>"
				+ "<IndexId>"+criterionCategoryId+"</IndexId>"
				+ "<IndexType>S</IndexType>"
				+ "<IndexValue>Search</IndexValue>"
				+ "</Field>"
				+ "<Field>"
				+ "<IndexId>"+configXmlId+"</IndexId>"
				+ "<IndexType>T</IndexType>"			
				+ "<IndexValue><Config_Criterion name=\"Advanced Folder Search\" type=\"Folder\" Legend=\"Name\" "
						+ "scope=\"Configuration\" lookinfolderid=\"\" lookinfoldername=\"\" lookinfolder=\"true\" includereferences=\"false\" includesubfolder=\"true\">"
							+ "<Search type=\"General\" display=\"true\">"
							+ "<Operations>{\"Name\":\"Y\",\"Owner\":\"N\",\"Type\":\"N\",\"Size\":\"N\"}</Operations>"
							+ "</Search>"
							+ "<Search type=\"Date\" display=\"true\">"
							+ "<Operations>{\"DateCriterion\":\"All\",\"PrevousCriterion\":\"Y\",\"BetweenCriterion\":\"Y\"}</Operations>"
							+ "</Search>"
							+ "<Search type=\"DataClass\" display=\"true\">"
							+ "<Operations>{\"DataClassName\":\"All\",\"Fields\":\"N\",\"Advanced\":\"N\"}</Operations>"
							+ "</Search>"
							+ "<Search type=\"GlobalIndex\" display=\"false\">"
							+ "<Operations>{\"Fields\":\"All\"}</Operations>"
							+ "</Search>"
							+ "<Search type=\"OtherSettings\" display=\"true\">"
							+ "<Operations>{\"ResultBatchSize\":\"10\",\"SortOrder\":\"A\",\"OrderBy\":\"5\",\"DocSearchOperations\":\"Properties#Delete#Alarms#MoveCopy#Sharing\","
							+ "\"DisplayFields\":\"Name#ModifiedDate#Owner#DataClass\",\"FieldHeader\":\"Alex\",\"DisplayMode\":\"View Mode\",\"zoomPercentage\":\"Fit To Width\",\"enableMenubar\":\"Y\""
							+ ",\"enableToolbar\":\"Y\",\"displayAnnotation\":\"Y\",\"enableAnnotation\":\"Y\",\"enablePrint\":\"Y\"}</Operations>"
							+ "</Search>"
							+ "<Search type=\"FTS\" display=\"false\">"
							+ "<Operations>{\"FTS\":\"All\",\"Default\":\"N\",\"Advanced\":\"N\"}</Operations>"
							+ "</Search>"
							+ "</Config_Criterion>"
							+ "</IndexValue>"
							+ "</Field>"
							+ "</Fields>"
							+ "</DataDefinition>";			
		changeFolderProperty(configFolderIndex, "Configuration", dataDefinitionXml7);
		
		// Process File is the only folder with type OPConfiguration and category Tools.
		configFolderIndex= getAddFolder(systemDataRes.getVal("FolderIndex"), "Process File", "OPConfiguration", "").getVal("FolderIndex");
		
		// This block adds DataDefName and puts IndexValue before IndexType in some fields. Its
		// Config_Criterion leaves includereferences and includesubfolder empty, has no GlobalIndex
		// or FTS section, and its OtherSettings switch to Edit Mode with folder-selection keys.
		String dataDefinitionXml8 = "<DataDefinition><DataDefIndex>"+dataDefIndex+"</DataDefIndex><DataDefName>System_Config</DataDefName><Fields>"
				+ "<Field>"
				+ "<IndexId>"+criterionNameId+"</IndexId>"
				+ "<IndexValue>Process File</IndexValue>"
				+ "<IndexType>S</IndexType>"
				+ "</Field>"
				+ "<Field>"
				+ "<IndexId>"+criterionTypeId+"</IndexId>"
				+ "<IndexType>S</IndexType>"
				+ "<IndexValue>OPConfiguration</IndexValue>"
				+ "</Field>"
				+ "<Field>"
				+ "<IndexId>"+criterionCategoryId+"</IndexId>"
				+ "<IndexType>S</IndexType>"
				+ "<IndexValue>Tools</IndexValue>"
				+ "</Field>"
				+ "<Field>"
				+ "<IndexId>"+configXmlId+"</IndexId>"
				+ "<IndexValue><Config_Criterion "
				+ "includereferences=\"\" "
				+ "includesubfolder=\"\" "
				+ "lookinfolder=\"true\" "
				+ "name=\"Process File\" "
				+ "Legend=\"Name\" "
				+ "scope=\"Configuration\" "
				+ "type=\"Folder\">"
				+ "<Search "
				+ "display=\"true\" "
				+ "type=\"General\">"
				+ "<Operations>{\"Name\":\"Y\",\"Owner\":\"N\",\"Type\":\"N\",\"Size\":\"N\"}</Operations>"
				+ "</Search>"
				+ "<Search "
				+ "display=\"true\" "
				+ "type=\"Date\">"
				+ "<Operations>{\"DateCriterion\":\"Modified\",\"PreviousCriterion\":\"N\",\"BetweenCriterion\":\"Y\"}</Operations>"
				+ "</Search>"
				+ "<Search "
				+ "display=\"true\" "
				+ "type=\"DataClass\">"
				+ "<Operations>{\"DataClassName\":\"All\",\"Fields\":\"N\",\"Advanced\":\"N\"}</Operations>"
				+ "</Search>"
				+ "<Search "
				+ "display=\"true\" "
				+ "type=\"OtherSettings\">"
				+ "<Operations>{\"ResultBatchSize\":\"10\",\"SortOrder\":\"0\",\"OrderBy\":\"5\","
				+ "\"DisplayFields\":\"Name#Modified Date\","
				+ "\"DestinationFolderPath\":\"\","
				+ "\"EnableFolderSelection\":\"true\","
				+ "\"EnableFolderCreation\":\"false\","
				+ "\"SelectedDataClassFields\":\"\","
				+ "\"DisplayMode\":\"Edit Mode\","
				+ "\"zoomPercentage\":\"Fit To Width\","
				+ "\"enableMenubar\":\"Y\","
				+ "\"enableToolbar\":\"Y\","
				+ "\"displayAnnotation\":\"Y\","
				+ "\"enableAnnotation\":\"Y\","
				+ "\"enablePrint\":\"Y\"}</Operations>"
				+ "</Search>"
				+ "</Config_Criterion>"
				+ "</IndexValue>"
				+ "<IndexType>T</IndexType>"
				+ "</Field>"
				+ "</Fields>"
				+ "</DataDefinition>";
			
		// Only this last reply's Status is returned; the earlier change-property replies were
		// already checked for failure and are then discarded.
		return changeFolderProperty(configFolderIndex, "OPConfiguration", dataDefinitionXml8).getVal("Status");
	}

	/**
	 * Accepts a reply with no <Status> tag silently. Otherwise the first status value decides the
	 * result: a positive value, 0 and the four listed negative codes pass, and any other negative
	 * value throws. For example, "<Status>-1</Status><Error>E</Error>" throws EWException("E",
	 * -1), while "<Status>3</Status>" returns normally.
	 */
	private void checkOutputXmlStatus(String strOutputXml)
			throws EWException {
		String responseStatus = "<Status>";
		// Only the first <Status> occurrence is examined; any later Status elements in the reply
		// are ignored.
		int statusStartIndex = strOutputXml.indexOf(responseStatus);
		int statusEndIndex = -1;
		int Status = -1;
		// With no <Status> at all (index -1), nothing is parsed and nothing is thrown.
		if (statusStartIndex > -1) {
			String responseErrorCode = "<Error>";
			// If </Status> is missing, the substring call receives -1 as its end and throws
			// StringIndexOutOfBoundsException instead of EWException.
			statusEndIndex = strOutputXml.indexOf("</Status>");
			String statusStr = strOutputXml.substring(statusStartIndex
					+ responseStatus.length(), statusEndIndex);
			// The text between the tags must be a plain integer; surrounding spaces or other text
			// make Integer.parseInt throw NumberFormatException.
			Status = Integer.parseInt(statusStr);

			// Positive statuses skip this block and are treated as success.
			if (Status <= 0) {
				// The check compares the original text, not the parsed number, so the listed codes
				// pass only when they are written exactly, for example "-50122" with no leading
				// "+".
				if(!((statusStr.equals("0")) || (statusStr.equals("-50122")) ||
						(statusStr.equals("-50153")) || (statusStr.equals("-50127")) || 
						(statusStr.equals("-50241")))) {
					
					// The error text is taken from the first <Error> up to the first </Error>; if
					// <Error> is absent, its index of -1 plus the tag length makes the slice start
					// near the start of the reply.
					int errorCodeIndex = strOutputXml.indexOf(responseErrorCode);
					statusEndIndex = strOutputXml.indexOf("</Error>");
					String errorCodeStr = strOutputXml.substring(errorCodeIndex
						+ responseErrorCode.length(), statusEndIndex);
							// The exception carries the parsed status as its code and the error
							// text as its message; callers do not catch it, so it ends
							// AddDefaultConfig.
							throw new EWException(errorCodeStr, Status);
				}
			}
		}
	}
}
