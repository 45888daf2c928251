package Component;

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
 * @Purpose signs the configured user in on each new session and puts what the components read on it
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
        } catch (EWException e) {
            throw new IllegalStateException("the configured user can't sign in: " + e.getMessage(), e);
        }
        session.setAttribute("genRSB", ResourceBundle.getBundle("genRSB"));
        session.setAttribute("adminGenRSB", ResourceBundle.getBundle("adminGenRSB"));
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
