/*
 * The document server stand-in. It answers the requests that DMSInputXml builds: the request's
 * Option names the method of one of the option classes below that does its work on the cabinet.
 * A reply holds <Status>0</Status> and the tags that the callers read, or the fault's Status and
 * Error.
 */
package docserver;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class DocServer {

    private static final Class<?>[] OPTIONS = {SessionOptions.class, DataClassOptions.class, FolderOptions.class,
        DocumentOptions.class, SearchOptions.class, ReminderOptions.class, CabinetOptions.class};
    private static Cabinet cabinet = Cabinet.fromSeed();

    public static synchronized String execute(String xml) {
        String option = Xml.get(xml, "Option");
        StringBuilder reply = new StringBuilder("<?xml version=\"1.0\"?><Response><Option>").append(option).append("</Option>");
        try {
            String body = (String) method(option).invoke(null, new Req(xml, cabinet));
            reply.append("<Status>0</Status>").append(body);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof Fault) {
                reply.append("<Status>").append(((Fault) cause).status).append("</Status><Error>").append(cause.getMessage()).append("</Error>");
            } else {
                reply.append("<Status>-1</Status><Error>").append(cause).append("</Error>");
            }
        } catch (ReflectiveOperationException e) {
            reply.append("<Status>-1</Status><Error>").append(e).append("</Error>");
        }
        return reply.append("</Response>").toString();
    }

    private static Method method(String option) throws NoSuchMethodException {
        for (Class<?> options : OPTIONS) {
            try {
                return options.getMethod(option, Req.class);
            } catch (NoSuchMethodException e) {
                // look in the next option class
            }
        }
        throw new NoSuchMethodException("option " + option + " is not served");
    }
}
