/*
 * Stand-in for the sign-in framework's session gateway. It signs a user in to the document server
 * stand-in (docserver.DocServer), sends the components' requests there through DMSCallBroker and
 * answers the session's values from the reply of the sign-in and from settings.properties.
 */
package com.newgen.eworkstyle.supportbeans;

import com.newgen.dmsapi.DMSCallBroker;
import com.newgen.dmsapi.DMSXmlResponse;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

public class EWSessionBean {

    private static final Properties SETTINGS = new Properties();

    static {
        try (InputStream in = EWSessionBean.class.getResourceAsStream("/settings.properties")) {
            SETTINGS.load(in);
        } catch (IOException e) {
            throw new IllegalStateException("settings.properties can't be read", e);
        }
    }

    private final String cabinetName;
    private final String password;
    private final String userDbId;
    private final EWUser user;
    private final String groupName;
    private final String mainGroupId;
    private final int startFolderId;

    /** signs the user in to the cabinet of the settings */
    public EWSessionBean(String userName, String password) throws EWException {
        this.cabinetName = getIniValue("CabinetName");
        this.password = password;
        DMSXmlResponse reply = new DMSXmlResponse(send("<?xml version=\"1.0\"?><Request><Option>connect</Option><CabinetName>"
                + cabinetName + "</CabinetName><UserName>" + userName + "</UserName><UserPassword>" + password
                + "</UserPassword></Request>"));
        userDbId = reply.getVal("UserDBId");
        user = new EWUser(Integer.parseInt(reply.getVal("UserIndex")), reply.getVal("UserName"),
                reply.getVal("InboxFolderIndex"), reply.getVal("TrashFolderIndex"));
        groupName = reply.getVal("GroupName");
        mainGroupId = reply.getVal("MainGroupId");
        startFolderId = Integer.parseInt(reply.getVal("RootFolderIndex"));
    }

    public static String getIniValue(String key) {
        return SETTINGS.getProperty(key);
    }

    public static String getIniValue(String key, String dflt) {
        return SETTINGS.getProperty(key, dflt);
    }

    public static String getMessage(int code) {
        String message = SETTINGS.getProperty("Message" + code);
        return message == null ? "Message not found" : message;
    }

    /** sends a request to the document server; a negative Status is thrown as EWException(Error, Status) */
    public String execute(String xml) throws EWException {
        return send(xml);
    }

    private static String send(String xml) throws EWException {
        String reply;
        try {
            reply = DMSCallBroker.execute(xml, getIniValue("ServerIp"), Short.parseShort(getIniValue("ServerPort")), 0);
        } catch (IOException e) {
            throw new EWException(e.getMessage(), -1005, e);
        }
        DMSXmlResponse response = new DMSXmlResponse(reply);
        int status = Integer.parseInt(response.getVal("Status"));
        if (status < 0) {
            throw new EWException(response.getVal("Error"), status);
        }
        return reply;
    }

    public String addDocumentToFolder(String cabinet, String docName, String comment, File file, String folderIndex,
            String versionFlag, String arg7, String dataDefXml, String noOfPages, String arg10, String arg11,
            String arg12, String imageVolumeIndex) throws EWException {
        String name = file.getName();
        return execute("<?xml version=\"1.0\"?><Request><Option>addDocument</Option><CabinetName>" + cabinet
                + "</CabinetName><UserDBId>" + userDbId + "</UserDBId><DocumentName>" + docName
                + "</DocumentName><Comment>" + comment + "</Comment><FolderIndex>" + folderIndex
                + "</FolderIndex><DocumentSize>" + file.length() + "</DocumentSize><CreatedByAppName>"
                + name.substring(name.lastIndexOf('.') + 1) + "</CreatedByAppName><NoOfPages>" + noOfPages
                + "</NoOfPages><ImageVolumeIndex>" + imageVolumeIndex + "</ImageVolumeIndex><DataDefinition>"
                + dataDefXml + "</DataDefinition></Request>");
    }

    /** stand-in for the notification to a user's inbox: logged */
    public void addDocNotification(String type, String rowId, String userId, String docId, String docName,
            String comments, String folderIndex, String folderName, String owner, String appName, String size,
            String revised, String fromUser, String esign, String arg15, String folderPath, String userName,
            String folderFlag, int docType) {
        EWLogger.getLogger("notification").debug("document " + docId + " (" + docName + ") notified to " + userName);
    }

    public void generateAuditTrail(String action, String category, String objectIndex, String objectType,
            String arg5, String arg6, String objectName) {
        EWLogger.getLogger("audit").debug(action + " " + objectType + objectIndex + " " + objectName + " by " + user.getUserName());
    }

    public String getCabinetName() {
        return cabinetName;
    }

    public String getUserDbId() {
        return userDbId;
    }

    public EWUser getLoggedInUser() {
        return user;
    }

    public String getCurrentDateTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** a date of the server (yyyy-MM-dd) in the user's format */
    public String dateFormat(String date) throws Exception {
        return new SimpleDateFormat("dd/MM/yyyy").format(new SimpleDateFormat("yyyy-MM-dd").parse(date));
    }

    public String getSizeInKB(String size) {
        return ((Long.parseLong(size) + 1023) / 1024) + " KB";
    }

    public String Replace(String source, String find, String replacement) {
        return source.replace(find, replacement);
    }

    public String getDocBatchSize() {
        return getIniValue("DocBatchSize");
    }

    public String getSearchBatchSize() {
        return getIniValue("SearchBatchSize");
    }

    public String getConvertToTif() {
        return getIniValue("ConvertToTif");
    }

    public String getProvisioningString() {
        return getIniValue("Provisioning");
    }

    public String getMainGroupId() {
        return mainGroupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public int getStartFolderId() {
        return startFolderId;
    }

    public String getJtsIpAddress() {
        return getIniValue("ServerIp");
    }

    public String getJtsPort() {
        return getIniValue("ServerPort");
    }

    public String getImgSrvrIP() {
        return getIniValue("ImageServerIp");
    }

    public String getImgSrvrPort() {
        return getIniValue("ImageServerPort");
    }

    public String getCurrUserPass() {
        return password;
    }
}
