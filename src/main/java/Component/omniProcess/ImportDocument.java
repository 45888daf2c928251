/*
 * Handles a multipart upload: doPost passes the request to importDoc and writes whatever string
 * comes back, or an exception's message, into the response. importDoc parses the form under a size
 * cap and writes the uploaded file to a temporary file. It reads the destination folder's
 * ImageVolumeIndex and turns GIF, DCX, PCX and BMP uploads into TIFF when conversion is on. It
 * adds the file as a document, with optional data-class index fields, through the session's
 * EWSessionBean, then asks for a thumbnail. When a UserList form field is present, it builds the
 * folder's ancestor path and sends each listed user a document notification. The sessionBean and
 * genRSB session attributes supply the connection details and the text encoding.
 */
package Component.omniProcess;

import com.newgen.dmsapi.DMSInputXml;
import com.newgen.dmsapi.DMSXmlList;
import com.newgen.dmsapi.DMSXmlResponse;
import com.newgen.eworkstyle.supportbeans.EWLogger;
import com.newgen.eworkstyle.supportbeans.EWSessionBean;
import com.newgen.eworkstyle.utilbeans.NotifyThumbnail;
import com.newgen.niplj.NIPLJ;
import com.newgen.niplj.codec.DecodeParam;
import com.newgen.niplj.codec.tif6.Tif6EncodeParam;
import com.newgen.niplj.io.RandomInputStreamSource;
import com.oreilly.servlet.multipart.FilePart;
import com.oreilly.servlet.multipart.MultipartParser;
import com.oreilly.servlet.multipart.ParamPart;
import com.oreilly.servlet.multipart.Part;

import java.awt.Canvas;
import java.awt.Image;
import java.awt.MediaTracker;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.servlet.Servlet;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class ImportDocument extends HttpServlet implements Servlet {
    static final long serialVersionUID = 1L;

    public ImportDocument() {
    }

    /**
     * Every outcome becomes plain text in the body, including exceptions thrown out of importDoc,
     * which become "Message:" plus their message. Callers therefore tell success from failure by
     * the text prefix. Any text importDoc already wrote to the writer comes before this string.
     */
    protected void doPost(HttpServletRequest request, HttpServletResponse response)
                  throws ServletException, IOException {
        String out = "";
        try {
            out = importDoc(request, response);
        } catch (Exception e) {
            out = "Message:" + e.getMessage();
        }
        PrintWriter clientOut = response.getWriter();
        clientOut.print(out);
        clientOut.close();
    }
    public String importDoc(HttpServletRequest request,
                            HttpServletResponse response)
                     throws Exception, IOException {
        
        String out = "";
        String applet_path = System.getProperty("user.dir");
        // Byte limit for the upload: FileSizeMB, default 10, times 1024 * 1024, so the default
        // allows 10,485,760 bytes.
        int fileSize =
          (Integer.parseInt(EWSessionBean.getIniValue("FileSizeMB", "10"))) *
          (1024) * (1024);
        MultipartParser mp;
        try {
            // Failures while constructing the parser are sorted by their message text. A filename
            // that is too long and a size over the limit each get a readable error; anything else
            // is returned with the "Message:" prefix.
            mp = new MultipartParser(request, fileSize, true, true);
        } catch (Exception e) {
            String errMsg = e.getMessage();
            if (errMsg.indexOf("(Filename too long)") > -1)
                return "Error:File name too long";
            if (errMsg.indexOf("exceeds limit of") > -1)
                return "The file exceeds the maximum size of " +
                EWSessionBean.getIniValue("FileSizeMB", "10") + " MB";
            return "Message:" + e.getMessage();
        }
        HttpSession ses = request.getSession(true);
        EWSessionBean sessionBean =
            (EWSessionBean)ses.getAttribute("sessionBean");
        String strEncodingType;
        // Without a session bean the encoding comes from the Encoding request parameter; with one
        // it comes from the genRSB bundle. If the parameter is absent, the bundle is used as a
        // fallback.
        if (sessionBean == null) {
            strEncodingType = request.getParameter("Encoding");
        } else {
            ResourceBundle genRSB =
                (ResourceBundle)ses.getAttribute("genRSB");
            strEncodingType = genRSB.getString("Encoding");
        }

        if (strEncodingType == null) {
            ResourceBundle genRSB =
                (ResourceBundle)ses.getAttribute("genRSB");
            strEncodingType = genRSB.getString("Encoding");
        }
        request.setCharacterEncoding(strEncodingType);
        request.setCharacterEncoding(strEncodingType);
        String selectedTool = "";
        String destFolderIndex = "";
        Part part;
        File file = null;
        String fileName = null;

        Hashtable formParams = new Hashtable();

        // Parts are read in form order. DocExt is fetched again for every part, so it only affects
        // the file's temporary name if its field arrives before the file part; otherwise fileExt
        // is null and the suffix becomes ".null". If there are several file parts, only the last
        // one is kept in file and fileName.
        while ((part = mp.readNextPart()) != null) {
            if (part.isParam()) {
                ParamPart param = (ParamPart)part;
                formParams.put(param.getName(), param.getStringValue(strEncodingType));
            }
            String fileExt = (String)formParams.get("DocExt");
            if (part.isFile()) {
                // An extension containing '/', '\' or the platform separator is rejected, because
                // it goes straight into the temporary file's suffix.
                if (fileExt != null &&
                    (fileExt.indexOf('/') >= 0 || fileExt.indexOf('\\') >= 0 ||
                     fileExt.indexOf(File.separatorChar) >= 0))
                    return "Error:Invalid file extension";
                // The later conversion check reads the extension from this temporary path, so
                // DocExt, not the uploaded file's name, decides whether conversion happens.
                file = File.createTempFile("od_", "." + fileExt);
                FilePart filePart = (FilePart)part;
                fileName = filePart.getFileName();
                filePart.writeTo(file);
            }

        }

        // These fields are read only after every part has been consumed, so unlike DocExt their
        // position in the form does not matter.
        destFolderIndex = (String)formParams.get("destFolderIndex");
        selectedTool = (String)formParams.get("selectedTool");
        String documentName = (String)formParams.get("documentName");
        
        DMSInputXml dmsInputXml = new DMSInputXml();
        try {
            String userDBId = sessionBean.getUserDbId();
            String cabinetName = sessionBean.getCabinetName();
            String DMSMessage = "";
            // Only ImageVolumeIndex is taken from this folder-property reply; it is passed on to
            // addDocumentToFolder.
            DMSMessage =
                    dmsInputXml.getGetFolderPropertyXml(sessionBean.getCabinetName(),
                        sessionBean.getUserDbId(),
                        sessionBean.getCurrentDateTime(),
                        destFolderIndex, "Y");
            String serverResult = "";
            DMSXmlResponse dmsResponse = new DMSXmlResponse();
            try {
                serverResult = sessionBean.execute(DMSMessage);
            } catch (Exception e) {
                return "Message:" + e.getMessage();
            }  

            DMSXmlResponse folderResponse =
                new DMSXmlResponse(serverResult);
            String imageVolumeIndex = folderResponse.getVal("ImageVolumeIndex");
            
            String fullFolderName = "";
            int iDestFolderNameLen = 50;

            long docSize = 0;

            // These two replies use a quoted "Message" form, unlike the "Message:" prefix used for
            // other results. An empty upload is deleted before returning.
            if (file == null)
                return "\"Message\":\"File Not Found\"";
            else {
                if (file.length() <= 0) {
                    file.delete();
                    return "\"Message\":\"CANNOT UPLOAD 0KB FILE\"";
                }
            }

            // Default document name: the uploaded name without its last extension, so
            // "scan.v2.bmp" becomes "scan.v2". A name whose only dot is at index 0, such as
            // ".bmp", is kept whole.
            String docName = fileName;
            if (fileName.lastIndexOf(".") > 0)
                docName = fileName.substring(0, fileName.lastIndexOf("."));

            //Add document.

            String convertTotif =sessionBean.getConvertToTif();
            // A missing, blank or "null" setting is treated as "1", so conversion is on unless the
            // session says otherwise.
            if ((convertTotif == null) || "".equalsIgnoreCase(convertTotif.trim()) || "null".equalsIgnoreCase(convertTotif.trim()))
                convertTotif = "1";
            try {
               
                String filepath = file.getAbsolutePath();
                String extension =
                    filepath.substring(filepath.lastIndexOf(".") + 1);
                // Conversion happens only for these four extensions, compared without regard to
                // case, and only when convertTotif is "1". The image is decoded, encoded into a
                // new "_web.tif" temporary file, and the MediaTracker waits until image id 1 has
                // loaded. The source stream is closed in the finally block.
                if ((extension.equalsIgnoreCase("gif") ||
                     extension.equalsIgnoreCase("dcx") ||
                     extension.equalsIgnoreCase("pcx") ||
                     extension.equalsIgnoreCase("bmp")) && convertTotif.equalsIgnoreCase("1")) {
                    DecodeParam dec = new DecodeParam(1, 128);
                    RandomInputStreamSource randomins =
                        new RandomInputStreamSource(filepath);
                    File tifFile;
                    try {
                        Image image = NIPLJ.decodeToImage(randomins, dec);

                        Tif6EncodeParam encodeParam = new Tif6EncodeParam();
                        encodeParam.setCompression(5);
                        encodeParam.setWritingFormat(true);
                        tifFile =
                            File.createTempFile("od_", "_web.tif");
                        NIPLJ.encodeFromImage(image,
                                              tifFile.getAbsolutePath(),
                                              encodeParam);
                        Canvas canvas = new Canvas();
                        MediaTracker tracker = new MediaTracker(canvas);
                        tracker.addImage(image, 1);
                        tracker.waitForID(1);
                    } finally {
                        if (randomins != null)
                            randomins.getStream().close();
                    }
                    // The original upload is deleted and replaced by the TIFF, so the finally
                    // block at the end of importDoc deletes the TIFF instead.
                    file.delete();
                    file = tifFile;
                }
            } catch (Exception ex) {
                EWLogger.getLogger("exceptionlog").error("Exception while Adding Document", ex);
                return "\"Message\":\"Exception while Adding Document\"";
            }
            // A non-empty documentName sent with the form replaces the name taken from the file.
            if (documentName != null && !documentName.equalsIgnoreCase(""))
                docName = documentName;
              
            String dataClassName = ((String)formParams.get("dataClassName"));
            String dataDefIndex = ((String)formParams.get("dataClassIndex"));
            String strEncoding = "UTF-8";
            String dataDefXml = "";
            String indexFieldsXml = "";
            StringTokenizer strTok = null;
            // A data class that is blank or "null" means no index fields, and dataDefXml stays "".
            // If a data class is set, a missing dfList throws and ends in the generic error reply.
            if (dataClassName == null ||
                dataClassName.equalsIgnoreCase("") ||
                dataClassName.equalsIgnoreCase("null")) {
                dataClassName = null;
                dataDefIndex = null;
            } else {
                String dfList = ((String)formParams.get("dfList"));
                if (!dfList.trim().equals("")) {
                    strTok = new StringTokenizer(dfList, "\u0015");
                    while (strTok.hasMoreElements()) {
                        String fieldID = strTok.nextToken().trim();
                        String fieldName =
                            strTok.nextToken().trim();
                        String fieldValue =
                            strTok.nextToken().trim();
                        if (fieldValue.equals("\u0016")) {
                            fieldValue = "";
                        }
                        indexFieldsXml +=
                                dmsInputXml.getChangeDocPropFieldXml(fieldID, fieldName,
                                                                  fieldValue);
                    }
                    dataDefXml =
                            "<DataDefIndex>" + dataDefIndex + "</DataDefIndex>" +
                            indexFieldsXml;
                }
            }
            String documentResponse = "";
            // The document is added to destFolderIndex together with the optional data-definition
            // XML and the volume index read earlier.
            try {
                documentResponse =
                        sessionBean.addDocumentToFolder(sessionBean.getCabinetName(),
                                                        docName, "", file,
                                                        destFolderIndex, "N",
                                                        "",
                                                        dataDefXml, "1", null,
                                                        null,
                                                        null, imageVolumeIndex);
            } catch (Exception e) {
                EWLogger.getLogger("exceptionlog").error("Exception while Adding Document", e);
                return "\"Message\":\"Exception while Adding Document\"";
            }
            dmsResponse = null;
            // The Document element is cut out of the reply and parsed on its own, so the getVal
            // calls that follow read that document's own properties.
            String documentXML =
                (new DMSXmlResponse(documentResponse)).getVal("Document");

            dmsResponse = new DMSXmlResponse(documentXML);

            NotifyThumbnail nt = new NotifyThumbnail();
            // The server addresses, port and credentials come from the session bean and the
            // ThumbnailServerIp and ThumbnailServerPort settings. A missing or non-numeric port
            // throws inside this try and is only logged.
            try {
                nt.notify(sessionBean.getCabinetName(),
                          sessionBean.getJtsIpAddress(),
                          sessionBean.getJtsPort(), sessionBean.getImgSrvrIP(),
                          sessionBean.getImgSrvrPort() + "",
                          dmsResponse.getVal("DocumentIndex"),
                          dmsResponse.getVal("ISIndex"),
                          dmsResponse.getVal("CreatedByAppName"),
                          dmsResponse.getVal("DocumentType"),
                          dmsResponse.getVal("DocumentName"),
                          dmsResponse.getVal("NoOfPages"),
                          sessionBean.getLoggedInUser().getUserName(),
                          sessionBean.getCurrUserPass(),
                          EWSessionBean.getIniValue("ThumbnailServerIp"),
                          Integer.parseInt(EWSessionBean.getIniValue("ThumbnailServerPort")));
            } catch (Exception e) {
                // the document is added: a thumbnail failure does not fail the import
                EWLogger.getLogger("exceptionlog").error("Thumbnail not requested for the added document", e);
            }
            String documentIndex = dmsResponse.getVal("DocumentIndex");
            String documentId = documentIndex;
            String tempDocName = dmsResponse.getVal("DocumentName");

            String owner = dmsResponse.getVal("Owner");

            // Only the first 19 characters are kept. Characters 0 to 9 are reformatted by
            // dateFormat, characters 11 to 18 are kept as the time, and the two are joined again
            // with a space.
            String revisedDateTime =
                dmsResponse.getVal("RevisedDateTime").substring(0, 19);
            String esignstat = "";
            String hour24 = revisedDateTime.substring(11, 19);
            String date =
                sessionBean.dateFormat(revisedDateTime.substring(0, 10));
            revisedDateTime = date + " " + hour24;

            String documentSize = dmsResponse.getVal("DocumentSize");

            String createdByAppName = dmsResponse.getVal("CreatedByAppName");
            // This success page is written straight to the response. doPost later prints the
            // returned string after it.
            response.getWriter().print("<html><body><script>alert('Document imported successfully');</script></body></html>");    
            String comments = ((String)formParams.get("Comments"));
            fullFolderName = ((String)formParams.get("FullFolderName"));

            if (comments == null) {
                comments = "";
            }
            String instrumentType = "";
            String amount = "";
            String instrumentNo = "";
            String instrumentDate = "";
            String instrumentBank = "";
            String payeeName = "";
            String oldfullFolderName = "";
            String userList = (String)formParams.get("UserList");

            // With no recipients the method returns here; the finally block still deletes the
            // temporary file.
            if (userList == null || userList.equals("")) {
                // add the successfully notification message
                 return "Message:Success";
            } else {
                // The ancestor list of the destination folder is turned into a display path for
                // the notifications.
                String SDMSMessage =
                    dmsInputXml.getGetAncestorListXml(sessionBean.getCabinetName(),
                        sessionBean.getUserDbId(),
                        destFolderIndex, "N");
                String serverResultingFolderPath =
                    sessionBean.execute(SDMSMessage);
                DMSXmlResponse dmsResponseFolderPath =
                    new DMSXmlResponse(serverResultingFolderPath);
                DMSXmlList dmsFolderList =
                    dmsResponseFolderPath.createList("Folders", "Folder");

                String folderPath = "";
                String folderIndex;
                String folderType;
                String folderName;
                String parentFolderIndex;

                while (dmsFolderList.hasMoreElements()) {
                    folderIndex =
                            dmsFolderList.getVal("FolderIndex");
                    parentFolderIndex =
                            dmsFolderList.getVal("ParentFolderIndex");

                    // Entries with index 0 or parent 0 are skipped. Every other entry except the
                    // session's start folder gets " / " in front of it. Names over 50 characters
                    // are cut to 50 and followed by "... ". For example, if the list holds a top
                    // entry with parent 0, then the start folder A, then B, the path is "A / B".
                    if (folderIndex.equals("0") ||
                        parentFolderIndex.equals("0")) {
                        dmsFolderList.skip();
                        continue;
                    }
                    if (!dmsFolderList.getVal("FolderIndex").equals(Integer.toString(sessionBean.getStartFolderId())))
                        folderPath += " / ";
                    folderType =
                            dmsFolderList.getVal("FolderType");
                    folderName = dmsFolderList.getVal("FolderName");
                    if (folderName.length() >
                        iDestFolderNameLen)
                        folderPath +=
                                folderName.substring(0, iDestFolderNameLen) +
                                "... ";
                    else
                        folderPath += folderName;
                    dmsFolderList.skip();
                }
                if (userList == null)
                    userList = "";

                if (userList != null && !userList.equals("")) {
                    //the format of userList is ~type#row_id#user_id#user_name#folderFlag
                    StringTokenizer primary_token =
                        new StringTokenizer(userList, ",");
                    StringTokenizer secondary_token;
                    String row_id = "";
                    String user_id = "";
                    String user_name = "";
                    String type = "";
                    String folderFlag = "";
                    String user;
                    // documentIndex must be numeric here, otherwise the constructor throws and the
                    // outer catch reports an add failure.
                    Integer iDocId = new Integer(documentIndex);
                    while (primary_token.hasMoreTokens()) {
                        user = primary_token.nextToken();
                        // Each comma-separated entry needs at least four '#' tokens, with
                        // folderFlag optional as a fifth. A shorter entry throws and ends in the
                        // generic error reply.
                        secondary_token = new StringTokenizer(user, "#");
                        type = secondary_token.nextToken();
                        row_id = secondary_token.nextToken();
                        user_id = secondary_token.nextToken();
                        user_name = secondary_token.nextToken();
                        folderFlag = "";
                        if (secondary_token.hasMoreTokens())
                            folderFlag = secondary_token.nextToken();
                        // notify only when the document was not added to the user's inbox
                        if (!destFolderIndex.equals(sessionBean.getLoggedInUser().getInboxFolderId())) {
                            // Falls back to the server's stored document name if no name has been
                            // set by this point.
                            if (docName == null)
                                docName =
                                        tempDocName;
                            int docType = 13099007;
                            String fromUser =
                                sessionBean.getGroupName();
                            // Each listed user gets one notification. The size is converted to
                            // rounded-up kilobytes, and the group name is sent as the sender.
                            sessionBean.addDocNotification(type, row_id,
                                                           user_id,
                                                           iDocId.toString(),
                                                           docName,
                                                           comments,
                                                           destFolderIndex,
                                                           fullFolderName,
                                                           owner,
                                                           createdByAppName,
                                                           getSizeInKB(documentSize),
                                                           revisedDateTime,
                                                           fromUser, esignstat,
                                                           "", folderPath,
                                                           user_name,
                                                           folderFlag, docType);
                        }
                    }
                }
            }
        } catch (Exception ex) {
            EWLogger.getLogger("exceptionlog").error("Exception while Adding Document", ex);
            return "\"Message\":\"Exception while Adding Document\"";
        } finally {
            // Deletes whichever file is current at this point: the upload, or its TIFF replacement
            // after conversion.
            if (file != null)
                file.delete();
        }
        return "Message:Success";
    }
    
    
    /**
     * Converts a byte count to kilobytes, rounding up any remainder: 1025 becomes 1, plus 1 for
     * the remainder, giving "2 KB", while 2048 gives "2 KB" exactly. Zero returns "0KB" with no
     * space. Text that is not numeric throws NumberFormatException.
     */
    public String getSizeInKB(String docSize) {
        long lFileSize = new Long(docSize).longValue();
        if (lFileSize == 0)
            return "0KB";

        lFileSize /= 1024; //size is in kb
        if ((new Long(docSize).longValue() % 1024) > 0) //size is more than some kb but less than next kb
            lFileSize++;

        return String.valueOf(lFileSize) + " KB";
    }
}
