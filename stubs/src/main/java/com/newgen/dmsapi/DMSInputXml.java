/*
 * Stand-in for the document server's request builder (com.newgen.dmsapi.DMSInputXml).
 * Written only from how this repository's callers use it; it is not the vendor's class.
 * Request builders (cabinet name + user DB id first) return
 *   <?xml version="1.0"?><Request><Option>METHOD</Option><CabinetName>..</CabinetName>
 *   <UserDBId>..</UserDBId>...</Request>
 * with one element per further argument; fragment builders return the XML their callers splice in.
 * Values are not escaped; null gives an empty element.
 */
package com.newgen.dmsapi;

public class DMSInputXml {

    public DMSInputXml() {
    }

    /** the element names of arguments 3 to 42 of a document search */
    private static final String[] DOCUMENT_SEARCH = {"~LookInFolder", "IncludeSubFolder", "DocumentName",
        "Owner", "Arg7", "FullTextSearch", "Arg9", "CreationDateRange", "Arg11", "AccessDateRange",
        "RevisedDateRange", "~DataDefIndex", "~DataDefCriterion", "Arg16", "Arg17", "Arg18", "Arg19",
        "~GlobalIndexCriteria", "IncludeReferences", "SortOrder", "GroupIndex", "StartIndex",
        "NoOfRecordsToFetch", "OrderBy", "Arg27", "Arg28", "Arg29", "Arg30", "Arg31", "Arg32", "Arg33",
        "~ObjectTypes", "DataAlsoFlag", "DocumentSize", "DocumentType", "Arg38", "Arg39", "Arg40",
        "PreviousIndex", "TrashInboxFlag"};

    /** the element names of arguments 3 to 23 of a folder search */
    private static final String[] FOLDER_SEARCH = {"~LookInFolder", "IncludeSubFolder", "FolderName", "Owner",
        "CreationDateRange", "Arg8", "AccessDateRange", "RevisedDateRange", "~DataDefIndex",
        "~DataDefCriterion", "Arg13", "Arg14", "Arg15", "StartIndex", "NoOfRecordsToFetch", "OrderBy",
        "SortOrder", "IncludeVersions", "PurgeType", "SearchInTrash", "Arg23"};

    /** Request: adds a data class (fields spliced raw). */
    public String getAddDataDefinitionXml(String cabinetName, String userDbId, String a3, String a4, String a5,
            String a6, String a7, String a8, String a9, String a10) {
        return request("getAddDataDefinitionXml", cabinetName, userDbId, "Arg3", a3, "DataDefName", a4,
                "Comment", a5, "EnableLogFlag", a6, "Type", a7, "GroupId", a8, "Arg9", a9, "~Fields", a10);
    }

    /** Request: adds a folder (24-arg form, no data class values). */
    public String getAddFolderXml(String cabinetName, String userDbId, String a3, String a4, String a5, String a6,
            String a7, String a8, String a9, String a10, String a11, String a12, String a13, String a14,
            String a15, String a16, String a17, String a18, String a19, String a20, String a21, String a22,
            String a23, String a24) {
        return request("getAddFolderXml", cabinetName, userDbId, "ParentFolderIndex", a3, "FolderName", a4,
                "Arg5", a5, "Arg6", a6, "ImageVolumeIndex", a7, "Arg8", a8, "Arg9", a9, "Arg10", a10, "Arg11", a11,
                "FolderType", a12, "OwnerIndex", a13, "Arg14", a14, "Arg15", a15, "Scope", a16, "Arg17", a17,
                "Arg18", a18, "Arg19", a19, "Arg20", a20, "Arg21", a21, "Arg22", a22, "Arg23", a23, "Arg24", a24);
    }

    /** Request: adds a folder with data class values. */
    public String getAddFolderXml(String cabinetName, String userDbId, String a3, String a4, String a5, String a6,
            String a7, String a8, String a9, String a10, String a11, String a12, String a13, String a14,
            String a15, String a16, String a17, String a18, String a19, String a20, String a21, String a22,
            String a23, String a24, String a25) {
        return request("getAddFolderXml", cabinetName, userDbId, "ParentFolderIndex", a3, "FolderName", a4,
                "Arg5", a5, "Arg6", a6, "ImageVolumeIndex", a7, "Arg8", a8, "Arg9", a9, "Arg10", a10, "Arg11", a11,
                "FolderType", a12, "OwnerIndex", a13, "Arg14", a14, "Arg15", a15, "Scope", a16, "Arg17", a17,
                "Arg18", a18, "Arg19", a19, "Arg20", a20, "Arg21", a21, "Arg22", a22, "Arg23", a23, "Arg24", a24,
                "DataDefinition", a25);
    }

    /** Request: changes a data class's name, comment and fields. */
    public String getChangeDataDefinitionXml(String cabinetName, String userDbId, String a3, String a4, String a5,
            String a6, String a7, String a8, String a9, String a10) {
        return request("getChangeDataDefinitionXml", cabinetName, userDbId, "DataDefIndex", a3, "DataDefName", a4,
                "Comment", a5, "Type", a6, "Arg7", a7, "Arg8", a8, "~Fields", a9, "Arg10", a10);
    }

    /** Request: changes a document's data class field values. */
    public String getChangeDocumentPropertyXml(String cabinetName, String userDbId, String a3, String a4,
            String a5, String a6, String a7, String a8, String a9, String a10, String a11, String a12, String a13,
            String a14, String a15, String a16, String a17, String a18, String a19, String a20, String a21,
            String a22, String a23, String a24, String a25, String a26, String a27, String a28, String a29,
            String a30, String a31, String a32) {
        return request("getChangeDocumentPropertyXml", cabinetName, userDbId, "GroupIndex", a3, "DocumentIndex", a4,
                "Arg5", a5, "Arg6", a6, "Arg7", a7, "Arg8", a8, "Arg9", a9, "Arg10", a10, "Arg11", a11, "Arg12", a12,
                "Arg13", a13, "Arg14", a14, "Arg15", a15, "Arg16", a16, "Arg17", a17, "Arg18", a18, "Arg19", a19,
                "Arg20", a20, "Arg21", a21, "Arg22", a22, "Arg23", a23, "Arg24", a24, "Arg25", a25, "Arg26", a26,
                "Arg27", a27, "Arg28", a28, "~DataDefinition", a29, "Arg30", a30, "Arg31", a31, "Arg32", a32);
    }

    /** Request: changes a folder's name, owner, type and data class values. */
    public String getChangeFolderPropertyXml(String cabinetName, String userDbId, String a3, String a4, String a5,
            String a6, String a7, String a8, String a9, String a10, String a11, String a12, String a13, String a14,
            String a15, String a16, String a17) {
        return request("getChangeFolderPropertyXml", cabinetName, userDbId, "CurrentDateTime", a3, "Arg4", a4,
                "FolderIndex", a5, "FolderName", a6, "Arg7", a7, "Arg8", a8, "Arg9", a9, "Arg10", a10, "Arg11", a11,
                "FolderType", a12, "Arg13", a13, "~DataDefinition", a14, "Owner", a15, "Arg16", a16, "Arg17", a17);
    }

    /** Request: changes a folder's type, volume, comment and data class values. */
    public String getChangeFolderPropertyXml(String cabinetName, String userDbId, String a3, String a4, String a5,
            String a6, String a7, String a8, String a9, String a10, String a11, String a12, String a13, String a14,
            String a15, String a16, String a17, String a18) {
        return request("getChangeFolderPropertyXml", cabinetName, userDbId, "CurrentDateTime", a3, "Arg4", a4,
                "FolderIndex", a5, "ObjectType", a6, "ImageVolumeIndex", a7, "Arg8", a8, "Arg9", a9, "Arg10", a10,
                "Arg11", a11, "FolderType", a12, "Arg13", a13, "~DataDefinition", a14, "Comment", a15, "Arg16", a16,
                "Arg17", a17, "Arg18", a18);
    }

    /** Request: deletes a data class. */
    public String getDeleteDataDefinitionXml(String cabinetName, String userDbId, String a3, String a4) {
        return request("getDeleteDataDefinitionXml", cabinetName, userDbId, "DataDefIndex", a3, "Arg4", a4);
    }

    /** Request: deletes a folder. */
    public String getDeleteFolderXml(String cabinetName, String userDbId, String a3, String a4, String a5,
            String a6) {
        return request("getDeleteFolderXml", cabinetName, userDbId, "FolderIndex", a3, "Arg4", a4,
                "ParentFolderIndex", a5, "Arg6", a6);
    }

    /** Request: deletes the reminders given as Reminder items. */
    public String getDeleteReminderXml(String cabinetName, String userDbId, String a3) {
        return request("getDeleteReminderXml", cabinetName, userDbId, "~Reminders", a3);
    }

    /** Request: lists a folder's ancestors. */
    public String getGetAncestorListXml(String cabinetName, String userDbId, String a3, String a4) {
        return request("getGetAncestorListXml", cabinetName, userDbId, "FolderIndex", a3, "Arg4", a4);
    }

    /** Request: lists data classes. */
    public String getGetDataDefListExtXml(String cabinetName, String userDbId, String a3, String a4, String a5,
            String a6, String a7, String a8, String a9) {
        return request("getGetDataDefListExtXml", cabinetName, userDbId, "Arg3", a3, "SortType", a4,
                "StartIndex", a5, "FilterBy", a6, "NoOfRecordsToFetch", a7, "Arg8", a8, "Arg9", a9);
    }

    /** Request: asks for a data class and its fields. */
    public String getGetDataDefPropertyXml(String cabinetName, String userDbId, String a3) {
        return request("getGetDataDefPropertyXml", cabinetName, userDbId, "DataDefIndex", a3);
    }

    /** Request: lists one batch of a folder's documents. */
    public String getGetDocumentListExtXml(String cabinetName, String userDbId, String a3, String a4, String a5,
            String a6, String a7, String a8, String a9, String a10, String a11, String a12, String a13, String a14,
            String a15, String a16, String a17, String a18, String a19, String a20, String a21, String a22,
            String a23) {
        return request("getGetDocumentListExtXml", cabinetName, userDbId, "CurrentDateTime", a3, "FolderIndex", a4,
                "Arg5", a5, "PreviousIndex", a6, "LastSortField", a7, "Arg8", a8, "NoOfRecordsToFetch", a9,
                "OrderBy", a10, "SortOrder", a11, "Arg12", a12, "PreviousReferenceIndex", a13, "Arg14", a14,
                "Arg15", a15, "Arg16", a16, "Arg17", a17, "Arg18", a18, "Arg19", a19, "Arg20", a20, "Arg21", a21,
                "Arg22", a22, "Arg23", a23);
    }

    /** Request: asks for a document's properties. */
    public String getGetDocumentPropertyXml(String cabinetName, String userDbId, String a3, String a4, String a5,
            String a6) {
        return request("getGetDocumentPropertyXml", cabinetName, userDbId, "Arg3", a3, "DocumentIndex", a4,
                "Arg5", a5, "Arg6", a6);
    }

    /** Request: lists one batch of a folder's subfolders. */
    public String getGetFolderListExtXml(String cabinetName, String userDbId, String a3, String a4, String a5,
            String a6, String a7, String a8, String a9, String a10, String a11, String a12, String a13) {
        return request("getGetFolderListExtXml", cabinetName, userDbId, "CurrentDateTime", a3,
                "ParentFolderIndex", a4, "PreviousIndex", a5, "LastSortField", a6, "NoOfRecordsToFetch", a7,
                "OrderBy", a8, "Arg9", a9, "Arg10", a10, "SortOrder", a11, "Arg12", a12, "Arg13", a13);
    }

    /** Request: asks for a folder's properties. */
    public String getGetFolderPropertyXml(String cabinetName, String userDbId, String a3, String a4, String a5) {
        return request("getGetFolderPropertyXml", cabinetName, userDbId, "CurrentDateTime", a3, "FolderIndex", a4,
                "Arg5", a5);
    }

    /** Request: lists global index fields. */
    public String getGetGlobalIndexListXml(String cabinetName, String userDbId, String a3, String a4, String a5,
            String a6) {
        return request("getGetGlobalIndexListXml", cabinetName, userDbId, "Arg3", a3, "Arg4", a4, "StartIndex", a5,
                "NoOfRecordsToFetch", a6);
    }

    /** Request: looks up an object's index by type and name. */
    public String getGetIDFromNameXml(String cabinetName, String userDbId, String a3, String a4, String a5) {
        return request("getGetIDFromNameXml", cabinetName, userDbId, "ObjectType", a3, "ObjectName", a4, "Arg5", a5);
    }

    /** Request: looks up an object's index by type and name. */
    public String getGetIDFromNameXml(String cabinetName, String userDbId, String a3, String a4, String a5,
            String a6, String a7, String a8) {
        return request("getGetIDFromNameXml", cabinetName, userDbId, "ObjectType", a3, "ObjectName", a4, "Arg5", a5,
                "Arg6", a6, "Arg7", a7, "Arg8", a8);
    }

    /** Request: lists a user's pending reminders. */
    public String getGetPendingRemindersXml(String cabinetName, String userDbId, String a3, String a4, String a5,
            String a6, String a7, String a8, String a9, String a10, String a11, String a12, String a13, String a14,
            String a15) {
        return request("getGetPendingRemindersXml", cabinetName, userDbId, "CurrentDateTime", a3, "ListType", a4,
                "Arg5", a5, "Arg6", a6, "Arg7", a7, "Arg8", a8, "UserIndex", a9, "NoOfRecordsToFetch", a10,
                "Arg11", a11, "Arg12", a12, "Arg13", a13, "Arg14", a14, "Arg15", a15);
    }

    /** Request: asks for a field's pick list values. */
    public String getGetPickList(String cabinetName, String userDbId, String a3, String a4, String a5, String a6,
            String a7, String a8) {
        return request("getGetPickList", cabinetName, userDbId, "DataDefIndex", a3, "ObjectType", a4, "IndexId", a5,
                "Prefix", a6, "StartIndex", a7, "NoOfRecordsToFetch", a8);
    }

    /** Request: moves the listed documents to a folder. */
    public String getMoveDocumentExt(String cabinetName, String userDbId, String a3, String a4, String a5,
            String a6, String a7, String a8) {
        return request("getMoveDocumentExt", cabinetName, userDbId, "~Documents", a3, "DestFolderIndex", a4,
                "RemovingFlag", a5, "TypeName", a6, "FollowUp", a7, "FilingStatus", a8);
    }

    /** Request: moves a folder. */
    public String getMoveFolderXml(String cabinetName, String userDbId, String a3, String a4, String a5, String a6,
            String a7, String a8, String a9) {
        return request("getMoveFolderXml", cabinetName, userDbId, "Arg3", a3, "FolderIndex", a4,
                "DestFolderIndex", a5, "ParentFolderIndex", a6, "Arg7", a7, "Arg8", a8, "Arg9", a9);
    }

    /** Request: asks for one page of a field's pick list values. */
    public String getPickListValues(String cabinetName, String userDbId, String a3, String a4, String a5,
            String a6, String a7, String a8) {
        return request("getPickListValues", cabinetName, userDbId, "DataDefIndex", a3, "IndexId", a4,
                "ObjectType", a5, "Prefix", a6, "StartIndex", a7, "NoOfRecordsToFetch", a8);
    }

    /** Request: locks (Y) or unlocks (N) a document or folder. */
    public String getProcessLocksXml(String cabinetName, String userDbId, String a3, String a4, String a5,
            String a6, String a7) {
        return request("getProcessLocksXml", cabinetName, userDbId, "Arg3", a3, "Arg4", a4, "LockFlag", a5,
                "ObjectType", a6, "ObjectIndex", a7);
    }

    /** Request: searches documents. */
    public String getSearchDocumentExtXml(String cabinetName, String userDbId, String a3, String a4, String a5,
            String a6, String a7, String a8, String a9, String a10, String a11, String a12, String a13, String a14,
            String a15, String a16, String a17, String a18, String a19, String a20, String a21, String a22,
            String a23, String a24, String a25, String a26, String a27, String a28, String a29, String a30,
            String a31, String a32, String a33, String a34, String a35, String a36, String a37, String a38,
            String a39, String a40, String a41, String a42) {
        return search("getSearchDocumentExtXml", DOCUMENT_SEARCH, new String[] {}, cabinetName, userDbId,
                a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13, a14, a15, a16, a17, a18, a19, a20, a21, a22, a23,
                a24, a25, a26, a27, a28, a29, a30, a31, a32, a33, a34, a35, a36, a37, a38, a39, a40, a41, a42);
    }

    /** Request: searches documents, with thesaurus flag. */
    public String getSearchDocumentExtXml(String cabinetName, String userDbId, String a3, String a4, String a5,
            String a6, String a7, String a8, String a9, String a10, String a11, String a12, String a13, String a14,
            String a15, String a16, String a17, String a18, String a19, String a20, String a21, String a22,
            String a23, String a24, String a25, String a26, String a27, String a28, String a29, String a30,
            String a31, String a32, String a33, String a34, String a35, String a36, String a37, String a38,
            String a39, String a40, String a41, String a42, boolean a43) {
        return search("getSearchDocumentExtXml", DOCUMENT_SEARCH, new String[] {"Thesaurus"}, cabinetName, userDbId,
                a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13, a14, a15, a16, a17, a18, a19, a20, a21, a22, a23,
                a24, a25, a26, a27, a28, a29, a30, a31, a32, a33, a34, a35, a36, a37, a38, a39, a40, a41, a42,
                a43 ? "Y" : "N");
    }

    /** Request: searches documents sorted on a data class field. */
    public String getSearchDocumentExtXml(String cabinetName, String userDbId, String a3, String a4, String a5,
            String a6, String a7, String a8, String a9, String a10, String a11, String a12, String a13, String a14,
            String a15, String a16, String a17, String a18, String a19, String a20, String a21, String a22,
            String a23, String a24, String a25, String a26, String a27, String a28, String a29, String a30,
            String a31, String a32, String a33, String a34, String a35, String a36, String a37, String a38,
            String a39, String a40, String a41, String a42, String a43, String a44) {
        return search("getSearchDocumentExtXml", DOCUMENT_SEARCH,
                new String[] {"SortDataDefIndex", "SortField"}, cabinetName, userDbId,
                a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13, a14, a15, a16, a17, a18, a19, a20, a21, a22, a23,
                a24, a25, a26, a27, a28, a29, a30, a31, a32, a33, a34, a35, a36, a37, a38, a39, a40, a41, a42, a43,
                a44);
    }

    /** Request: searches documents sorted on a data class field, with thesaurus flag. */
    public String getSearchDocumentExtXml(String cabinetName, String userDbId, String a3, String a4, String a5,
            String a6, String a7, String a8, String a9, String a10, String a11, String a12, String a13, String a14,
            String a15, String a16, String a17, String a18, String a19, String a20, String a21, String a22,
            String a23, String a24, String a25, String a26, String a27, String a28, String a29, String a30,
            String a31, String a32, String a33, String a34, String a35, String a36, String a37, String a38,
            String a39, String a40, String a41, String a42, String a43, String a44, boolean a45) {
        return search("getSearchDocumentExtXml", DOCUMENT_SEARCH,
                new String[] {"SortDataDefIndex", "SortField", "Thesaurus"}, cabinetName, userDbId,
                a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13, a14, a15, a16, a17, a18, a19, a20, a21, a22, a23,
                a24, a25, a26, a27, a28, a29, a30, a31, a32, a33, a34, a35, a36, a37, a38, a39, a40, a41, a42, a43,
                a44, a45 ? "Y" : "N");
    }

    /** Request: searches documents (report form). */
    public String getSearchDocumentExtXml(String cabinetName, String userDbId, String a3, String a4, String a5,
            String a6, String a7, String a8, String a9, String a10, String a11, String a12, String a13, String a14,
            String a15, String a16, String a17, String a18, String a19, String a20, String a21, String a22,
            String a23, String a24, String a25, String a26, String a27, String a28, String a29, String a30,
            String a31, String a32, String a33, String a34, String a35, String a36, String a37, String a38,
            String a39, String a40, String a41, String a42, String a43, String a44, String a45) {
        return search("getSearchDocumentExtXml", DOCUMENT_SEARCH,
                new String[] {"SortDataDefIndex", "SortField", "Arg45"}, cabinetName, userDbId,
                a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13, a14, a15, a16, a17, a18, a19, a20, a21, a22, a23,
                a24, a25, a26, a27, a28, a29, a30, a31, a32, a33, a34, a35, a36, a37, a38, a39, a40, a41, a42, a43,
                a44, a45);
    }

    /** Request: searches folders. */
    public String getSearchFolderXml(String cabinetName, String userDbId, String a3, String a4, String a5,
            String a6, String a7, String a8, String a9, String a10, String a11, String a12, String a13, String a14,
            String a15, String a16, String a17, String a18, String a19, String a20, String a21, String a22,
            String a23, String a24, String a25) {
        return search("getSearchFolderXml", FOLDER_SEARCH,
                new String[] {"DataAlsoFlag", "Arg25"}, cabinetName, userDbId,
                a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13, a14, a15, a16, a17, a18, a19, a20, a21, a22, a23,
                a24, a25);
    }

    /** Request: searches folders sorted on a data class field. */
    public String getSearchFolderXml(String cabinetName, String userDbId, String a3, String a4, String a5,
            String a6, String a7, String a8, String a9, String a10, String a11, String a12, String a13, String a14,
            String a15, String a16, String a17, String a18, String a19, String a20, String a21, String a22,
            String a23, String a24, String a25, String a26) {
        return search("getSearchFolderXml", FOLDER_SEARCH,
                new String[] {"DataAlsoFlag", "SortDataDefIndex", "SortField"}, cabinetName, userDbId,
                a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13, a14, a15, a16, a17, a18, a19, a20, a21, a22, a23,
                a24, a25, a26);
    }

    /** Request: searches folders (report form). */
    public String getSearchFolderXml(String cabinetName, String userDbId, String a3, String a4, String a5,
            String a6, String a7, String a8, String a9, String a10, String a11, String a12, String a13, String a14,
            String a15, String a16, String a17, String a18, String a19, String a20, String a21, String a22,
            String a23, String a24, String a25, int a26) {
        return search("getSearchFolderXml", FOLDER_SEARCH,
                new String[] {"Arg24", "DataAlsoFlag", "Arg26"}, cabinetName, userDbId,
                a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13, a14, a15, a16, a17, a18, a19, a20, a21, a22, a23,
                a24, a25, String.valueOf(a26));
    }

    /** Request: lists services. */
    public String getServiceList(String cabinetName, String userDbId, String a3, String a4) {
        return request("getServiceList", cabinetName, userDbId, "Arg3", a3, "NoOfRecordsToFetch", a4);
    }

    /** Request: sets an object's access control list. */
    public String getSetACLXml(String cabinetName, String userDbId, String a3, String a4, String a5, String a6) {
        return request("getSetACLXml", cabinetName, userDbId, "ObjectType", a3, "ObjectIndex", a4, "ACLInherit", a5,
                "~UserGroupACL", a6);
    }

    /** Request: sets the reminders given as Reminder items. */
    public String getSetReminderXml(String cabinetName, String userDbId, String a3) {
        return request("getSetReminderXml", cabinetName, userDbId, "~Reminders", a3);
    }

    /** Request: adds, changes or removes a pick list value. */
    public String setPickList(String cabinetName, String userDbId, String a3, String a4, String a5, String a6,
            String a7, String a8) {
        return request("setPickList", cabinetName, userDbId, "DataDefIndex", a3, "ObjectType", a4, "IndexId", a5,
                "FieldValue", a6, "ActionType", a7, "Arg8", a8);
    }

    /** Fragment: one data class field for add/change data class (IndexId 0: the server assigns ids). */
    public String getDataDefFieldXml(String indexName, String description, String indexType, String properties,
            String attribute, String usefulInfoFlag, String indexLength, String indexFlag) {
        return element("Field", "IndexId", "0", "IndexName", indexName, "IndexType", indexType,
                "IndexLength", indexLength, "IndexFlag", indexFlag, "IndexAttribute", attribute,
                "UsefulInfoFlag", usefulInfoFlag, "IndexDescription", description, "IndexProperties", properties);
    }

    /** Fragment: one data class field, with two more trailing values (the last is the format). */
    public String getDataDefFieldXml(String indexName, String description, String indexType, String properties,
            String attribute, String usefulInfoFlag, String indexLength, String indexFlag, String a9, String format) {
        return element("Field", "IndexId", "0", "IndexName", indexName, "IndexType", indexType,
                "IndexLength", indexLength, "IndexFlag", indexFlag, "IndexAttribute", attribute,
                "UsefulInfoFlag", usefulInfoFlag, "IndexDescription", description, "IndexProperties", properties,
                "Arg9", a9, "IndexFormat", format);
    }

    /** Fragment: one field value to set; the key is a field name (or, from ImportDocument, a field id). */
    public String getChangeDocPropFieldXml(String nameOrId, String typeOrName, String value) {
        return element("Field", "IndexName", nameOrId, "IndexType", typeOrName, "IndexValue", value);
    }

    /** Fragment: a document's data class (by name) with the given Field items. */
    public String getChangeDocPropDataDefXml(String dataDefName, String fields) {
        return element("DataDefinition", "DataDefName", dataDefName, "~", element("Fields", "~", fields));
    }

    /** Fragment: a folder's data class (by index) with the given Field items. */
    public String getChangeFolderPropDataDefXml(String fields, String dataDefIndex) {
        return element("DataDefinition", "DataDefIndex", dataDefIndex, "~", element("Fields", "~", fields));
    }

    /** Fragment: the data class a search is limited to. */
    public String getDataDefXml(String dataDefIndex) {
        return element(null, "DataDefIndex", dataDefIndex);
    }

    /** Fragment: one condition on a data class field. */
    public String getDataDefCriteriaXml(String dataDefIndex, String indexName, String operator, String value,
            String conjunction) {
        return element("Condition", "DataDefIndex", dataDefIndex, "IndexName", indexName, "Operator", operator,
                "Value", value, "Conjunction", conjunction);
    }

    /** Fragment: the data class criterion wrapping the concatenated Condition items. */
    public String getDataDefCriterionXml(String dataDefIndex, String conditions) {
        return element("DataDefCriterion", "DataDefIndex", dataDefIndex, "~", conditions);
    }

    /** Fragment: one condition on a global index field. */
    public String getGlobIdCriteriaXml(String indexType, String indexId, String operator, String value,
            String conjunction) {
        return element("GlobalIndexCondition", "IndexType", indexType, "IndexId", indexId, "Operator", operator,
                "Value", value, "Conjunction", conjunction);
    }

    /** Fragment: the folder a search looks in ("0" = all root folders). */
    public String getLookInFolderXml(String folderIndex) {
        return element(null, "LookInFolder", folderIndex);
    }

    /** Fragment: one object type a search returns. */
    public String getObjectTypeXml(String objectType) {
        return element(null, "ObjectType", objectType);
    }

    /** Fragment: one document to move, with its current parent folder. */
    public String getMoveDocumentIndexList(String documentIndex, String parentFolderIndex) {
        return element("Document", "DocumentIndex", documentIndex, "ParentFolderIndex", parentFolderIndex);
    }

    /** Fragment: one reminder to dismiss. */
    public String getReminderIndex(String reminderIndex) {
        return element("Reminder", "ReminderIndex", reminderIndex);
    }

    /** Fragment: one reminder to set. */
    public String getRemindersList(String documentIndex, String reminderDateTime, String comment, String a4,
            String userIndex, String a6) {
        return element("Reminder", "DocumentIndex", documentIndex, "ReminderDateTime", reminderDateTime,
                "Comment", comment, "Arg4", a4, "UserIndex", userIndex, "Arg6", a6);
    }

    /** Builds a whole request: Option, CabinetName, UserDBId, then the given name/value pairs. */
    private static String request(String option, String cabinetName, String userDbId, String... namesAndValues) {
        return "<?xml version=\"1.0\"?><Request>"
                + element(null, "Option", option, "CabinetName", cabinetName, "UserDBId", userDbId)
                + element(null, namesAndValues) + "</Request>";
    }

    /** Builds a search request: the values named by names, then by tail. */
    private static String search(String option, String[] names, String[] tail, String cabinetName, String userDbId,
            String... values) {
        String[] pairs = new String[2 * values.length];
        for (int i = 0; i < values.length; i++) {
            pairs[2 * i] = i < names.length ? names[i] : tail[i - names.length];
            pairs[2 * i + 1] = values[i];
        }
        return request(option, cabinetName, userDbId, pairs);
    }

    /** Builds <tag>children</tag> (bare children if tag is null) from name/value pairs; a "~" name splices raw. */
    private static String element(String tag, String... namesAndValues) {
        StringBuilder b = new StringBuilder();
        if (tag != null) b.append('<').append(tag).append('>');
        for (int i = 0; i < namesAndValues.length; i += 2) {
            String name = namesAndValues[i], value = namesAndValues[i + 1] == null ? "" : namesAndValues[i + 1];
            if (name.startsWith("~")) b.append(value);
            else b.append('<').append(name).append('>').append(value).append("</").append(name).append('>');
        }
        if (tag != null) b.append("</").append(tag).append('>');
        return b.toString();
    }
}
