/*
 * Serves as the single entry point for GET and POST calls. The requestCall parameter names a
 * class, which must extend ComponentBase. A fresh instance is driven through initializeObject,
 * generateInputXml and generateOutputParameterlist in that order, and the last call's string is
 * written to the response unchanged. Exceptions become a small JSON object whose key (Status,
 * SessionError or OperationError) depends on the exception type. globalSession is overwritten with
 * each request's session, and standardizedMessage reads its bundle from it.
 */
package Component;

import org.json.JSONObject;

import com.newgen.eworkstyle.supportbeans.EWException;
import com.newgen.eworkstyle.supportbeans.EWLogger;
import com.newgen.eworkstyle.supportbeans.EWParamLog;
import com.newgen.eworkstyle.supportbeans.EWSessionBean;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ResourceBundle;

import javax.servlet.Servlet;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

/**
 *
 * @Package Component
 * @File ControllerServlet.java
 * @Purpose servlet catching incoming requests
 */
public class ControllerServlet extends HttpServlet implements Servlet {

    /**
     * serial version id
     */
    static final long serialVersionUID = 1L;
    /**
     * shared session object
     */
    HttpSession globalSession = null;

    /**
     * process post requests
     *
     * @param request http servlet request
     * @param response http servlet response
     * @throws ServletException
     * @throws IOException
     */
    @Override
    protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        // GET and POST are handled identically.
        processRequest(request, response);
    }

    /**
     * process get requests
     *
     * @param request http servlet request
     * @param response http servlet response
     * @throws ServletException
     * @throws IOException
     */
    @Override
    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        processRequest(request, response);
    }

    /**
     * process incoming requests
     *
     * @param request http servlet request
     * @param response http servlet response
     * @throws ServletException
     * @throws IOException
     */
    protected void processRequest(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        Logger logger = EWLogger.getLogger("exceptionlog");
        try {
            Logger PG_LOGGER = EWLogger.getLogger("pglog");
            // The start time is taken before parameter logging and the session lookup, so both
            // count in the logged duration.
            long st = System.currentTimeMillis();
            EWParamLog.log(request, "debug");
            // getSession(true) creates a session when none exists, so for a new session
            // sessionBean is null and is handed to the component as such.
            HttpSession session = request.getSession(true);
            globalSession = session;
            EWSessionBean sessionBean = (EWSessionBean) session.getAttribute("sessionBean");
            // The request encoding only takes effect before parameters are first read, so it must
            // stay ahead of the getParameter call below.
            request.setCharacterEncoding("UTF-8");
            response.setContentType("text/html;charset=UTF-8");
            PrintWriter out = response.getWriter();
            JSONObject jsonResponse = new JSONObject();
            String callingServletName = request.getParameter("requestCall");
            try {
                // Passing false loads the class without running its static initializers, so
                // nothing in the named class executes before the ComponentBase check. A missing
                // requestCall makes forName throw, which ends in the generic Exception branch.
                Class c = Class.forName(callingServletName, false, ControllerServlet.class.getClassLoader());
                // only component classes may be instantiated from the request
                if (!ComponentBase.class.isAssignableFrom(c)) {
                    throw new ClassCastException(callingServletName);
                }
                // newInstance needs an accessible no-argument constructor and fails into the
                // InstantiationException or IllegalAccessException branch otherwise. One component
                // is made per request, so requiredParameters starts empty each time.
                ComponentBase dmsComponent = (ComponentBase) c.newInstance();
                dmsComponent.initializeObject(request, sessionBean, session);
                dmsComponent.generateInputXml();
                // The order matters: generateInputXml reads what initializeObject stored, and
                // generateOutputParameterlist sends the inputXml it built.
                out.print(dmsComponent.generateOutputParameterlist());
                out.close();
                long end = System.currentTimeMillis();
                PG_LOGGER.debug(new StringBuffer("Generation of ").append(callingServletName).append(" took ").append(end - st).append(" ms").toString());
            } catch (ClassNotFoundException e) {
                logger.debug("", e);
                jsonResponse.put("Status", e.getMessage());
                out.print(jsonResponse.toString());
                out.close();
            } catch (InstantiationException e) {
                logger.debug("", e);
                jsonResponse.put("Status", e.getMessage());
                out.print(jsonResponse.toString());
                out.close();
            } catch (IllegalAccessException e) {
                logger.debug("", e);
                jsonResponse.put("Status", e.getMessage());
                out.print(jsonResponse.toString());
                out.close();
            }catch (EWException ewe) {
                int errorCode = ewe.getErrorCode();
                String errMsg = new String();
                // Code -50146 is reported under SessionError without logging. ErrorCode is written
                // as a string here but as a number in the other branch.
                if (errorCode == -50146) {
                    jsonResponse.put("SessionError", ewe.getMessage());
                    jsonResponse.put("ErrorCode", new StringBuffer(String.valueOf(errorCode)).append("").toString());
                } else {
                    logger.debug(ewe.getMessage(), ewe);
                    // Each nested cause is logged in turn so the whole chain appears in the
                    // exception log.
                    Throwable cause = ewe.getCause();
                    if (cause != null) {
                        do {
                            logger.debug(cause.getMessage(), cause);
                            cause = cause.getCause();
                        } while (cause != null);
                    }
                    // Code -1003 uses the Database_Error text from the session's genRSB bundle. An
                    // exception without a cause uses its own message, and any other code is looked
                    // up with EWSessionBean.getMessage.
                    if (errorCode == -1003) {
                        ResourceBundle genRSB = (ResourceBundle) session.getAttribute("genRSB");
                        errMsg = genRSB.getString("Database_Error");
                    } else if (ewe.getCause() == null) {
                        errMsg = ewe.getMessage();
                    } else {
                        errMsg = EWSessionBean.getMessage(errorCode);
                        if (errMsg == "Message not found") {
                            errMsg = ewe.getMessage();
                        }
                    }
                    jsonResponse.put("OperationError", errMsg);
                    jsonResponse.put("ErrorCode", errorCode);
                }

                out.print(jsonResponse.toString());
                out.close();
            } catch (IOException e) {
                // An IOException reports the text for code -1005 instead of its own message and is
                // not logged.
                jsonResponse.put("Status", EWSessionBean.getMessage(-1005));
                out.print(jsonResponse.toString());
                out.close();
            } catch (Exception e) {
                logger.debug("", e);
                e.printStackTrace();
                jsonResponse.put("Status", e.getMessage());
                out.print(jsonResponse.toString());
                out.close();
            }
        } catch (Exception e) {
            // Reached when getting the session or writer fails, or when a handler above throws
            // itself, for example on a missing genRSB bundle.
            logger.debug("", e);
            JSONObject jsonResponse = new JSONObject();
            jsonResponse.put("Status", e.getMessage());
            response.getWriter().print(jsonResponse.toString());
        }
    }

    /**
     * returns the sppecfied standardized message
     *
     * @param message Error message
     * @return String message
     */
    private String standardizedMessage(String message) {
        int nIndex = -1;
        // A message containing a closing bracket is replaced by the Database_Error text from
        // globalSession's genRSB bundle, and any other message passes through. processRequest must
        // have set globalSession first, and a null message throws.
        if ((nIndex = message.lastIndexOf("]")) == -1) {
            return message;
        } else {
            ResourceBundle genRSB = (ResourceBundle) globalSession.getAttribute("genRSB");
            return genRSB.getString("Database_Error");
        }
    }
}
