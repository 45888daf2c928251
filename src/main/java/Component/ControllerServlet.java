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
            long st = System.currentTimeMillis();
            EWParamLog.log(request, "debug");
            HttpSession session = request.getSession(true);
            globalSession = session;
            EWSessionBean sessionBean = (EWSessionBean) session.getAttribute("sessionBean");
            request.setCharacterEncoding("UTF-8");
            response.setContentType("text/html;charset=UTF-8");
            PrintWriter out = response.getWriter();
            JSONObject response1 = new JSONObject();
            String callingServletName = request.getParameter("requestCall");
            try {
                Class c = Class.forName(callingServletName, false, ControllerServlet.class.getClassLoader());
                // only component classes may be instantiated from the request
                if (!ComponentBase.class.isAssignableFrom(c)) {
                    throw new ClassCastException(callingServletName);
                }
                ComponentBase dmsComponent = (ComponentBase) c.newInstance();
                dmsComponent.initializeObject(request, sessionBean, session);
                dmsComponent.generateInputXml();
                out.print(dmsComponent.generateOutputParameterlist());
                out.close();
                long end = System.currentTimeMillis();
                PG_LOGGER.debug(new StringBuffer("Generation of ").append(callingServletName).append(" took ").append(end - st).append(" ms").toString());
            } catch (ClassNotFoundException e) {
                logger.debug("", e);
                response1.put("Status", e.getMessage());
                out.print(response1.toString());
                out.close();
            } catch (InstantiationException e) {
                logger.debug("", e);
                response1.put("Status", e.getMessage());
                out.print(response1.toString());
                out.close();
            } catch (IllegalAccessException e) {
                logger.debug("", e);
                response1.put("Status", e.getMessage());
                out.print(response1.toString());
                out.close();
            }catch (EWException ewe) {
                int errorCode = ewe.getErrorCode();
                String errMsg = new String();
                if (errorCode == -50146) {
                    response1.put("SessionError", ewe.getMessage());
                    response1.put("ErrorCode", new StringBuffer(String.valueOf(errorCode)).append("").toString());
                } else {
                    logger.debug(ewe.getMessage(), ewe);
                    Throwable ext = ewe.getCause();
                    if (ext != null) {
                        do {
                            logger.debug(ext.getMessage(), ext);
                            ext = ext.getCause();
                        } while (ext != null);
                    }
                    if (errorCode == -1003) {
                        ResourceBundle rb1 = (ResourceBundle) session.getAttribute("genRSB");
                        errMsg = rb1.getString("Database_Error");
                    } else if (ewe.getCause() == null) {
                        errMsg = ewe.getMessage();
                    } else {
                        errMsg = EWSessionBean.getMessage(errorCode);
                        if (errMsg == "Message not found") {
                            errMsg = ewe.getMessage();
                        }
                    }
                    response1.put("OperationError", errMsg);
                    response1.put("ErrorCode", errorCode);
                }

                out.print(response1.toString());
                out.close();
            } catch (IOException e) {
                response1.put("Status", EWSessionBean.getMessage(-1005));
                out.print(response1.toString());
                out.close();
            } catch (Exception e) {
                logger.debug("", e);
                e.printStackTrace();
                response1.put("Status", e.getMessage());
                out.print(response1.toString());
                out.close();
            }
        } catch (Exception e) {
            logger.debug("", e);
            JSONObject response1 = new JSONObject();
            response1.put("Status", e.getMessage());
            response.getWriter().print(response1.toString());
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
        if ((nIndex = message.lastIndexOf("]")) == -1) {
            return message;
        } else {
            ResourceBundle rb1 = (ResourceBundle) globalSession.getAttribute("genRSB");
            return rb1.getString("Database_Error");
        }
    }
}
