package Component;

import com.newgen.eworkstyle.supportbeans.EWSessionBean;

import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 *
 * @Package Component
 * @File ComponentBase.java
 * @Purpose base class of a component
 */
public abstract class ComponentBase {

    /**
     * http servlet request
     */
    public HttpServletRequest request;
    /**
     * input xml
     */
    public String inputXml;
    /**
     * parameter list response object
     */
    public String outputParamaterList;
    /**
     * required list of parameters
     */
    public ArrayList requiredParameters = new ArrayList();
    /**
     * EWSessionBean object
     */
    public EWSessionBean sessionBean;
    /**
     * http session object
     */
    public HttpSession session;

    /**
     * initialize component data
     *
     * @param request http servlet request
     * @param sessionBean EWSessionBean object
     * @param session httpsession object
     * @throws Exception
     */
    public abstract void initializeObject(HttpServletRequest request, EWSessionBean sessionBean, HttpSession session) throws Exception;

    /**
     * generate input xml
     *
     * @throws Exception
     */
    public abstract void generateInputXml() throws Exception;

    /**
     * returns response object
     *
     * @return String response object
     * @throws Exception
     */
    public abstract String generateOutputParameterlist() throws Exception;
}
