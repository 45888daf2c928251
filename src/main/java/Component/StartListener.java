package Component;

import Component.webaccess.defaultConfig;

import com.newgen.dmsapi.DMSInputXml;
import com.newgen.eworkstyle.supportbeans.EWException;
import com.newgen.eworkstyle.supportbeans.EWSessionBean;

import java.util.ResourceBundle;

import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

/**
 *
 * @Package Component
 * @File StartListener.java
 * @Purpose signs the configured user in on each new session and puts what the components read on it;
 *          sets the default configurations up once for a cabinet without System_Criteria
 */
public class StartListener implements HttpSessionListener {

    /**
     * signs the configured user in and puts sessionBean, genRSB and adminGenRSB on the session
     *
     * @param event session event
     */
    @Override
    public void sessionCreated(HttpSessionEvent event) {
        HttpSession session = event.getSession();
        try {
            EWSessionBean sessionBean = new EWSessionBean(EWSessionBean.getIniValue("UserName"), EWSessionBean.getIniValue("Password"));
            session.setAttribute("sessionBean", sessionBean);
            addDefaultConfig(sessionBean);
        } catch (EWException e) {
            throw new IllegalStateException("the configured user can't sign in: " + e.getMessage(), e);
        }
        session.setAttribute("genRSB", ResourceBundle.getBundle("genRSB"));
        session.setAttribute("adminGenRSB", ResourceBundle.getBundle("adminGenRSB"));
    }

    /**
     * runs the default set-up (System_Config, System_Criteria, the default configurations) when the
     * configuration jobs' own look-up of System_Criteria answers -50017
     *
     * @param sessionBean the signed-in session
     * @throws EWException when the look-up fails otherwise
     */
    private static synchronized void addDefaultConfig(EWSessionBean sessionBean) throws EWException {
        try {
            sessionBean.execute(new DMSInputXml().getGetIDFromNameXml(sessionBean.getCabinetName(), sessionBean.getUserDbId(),
                    "F", "System_Criteria", "0"));
            return;
        } catch (EWException e) {
            if (e.getErrorCode() != -50017) {
                throw e;
            }
        }
        try {
            new defaultConfig().AddDefaultConfig(sessionBean.getCabinetName(), sessionBean.getUserDbId(),
                    EWSessionBean.getIniValue("IsJ2ee"), sessionBean.getJtsIpAddress(), sessionBean.getJtsPort(),
                    EWSessionBean.getIniValue("ImageVolumeIndex"), String.valueOf(sessionBean.getLoggedInUser().getUserIndex()),
                    String.valueOf(sessionBean.getStartFolderId()));
        } catch (Exception e) {
            throw new IllegalStateException("the default configurations can't be set up: " + e.getMessage(), e);
        }
    }

    /**
     * nothing to do when a session ends
     *
     * @param event session event
     */
    @Override
    public void sessionDestroyed(HttpSessionEvent event) {
    }
}
