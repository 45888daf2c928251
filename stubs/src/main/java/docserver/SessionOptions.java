/*
 * Part of the document server stand-in: sign-in and looking objects up by name.
 */
package docserver;

import java.util.Map;
import java.util.UUID;

public class SessionOptions {

    /** signs a user in: answers the session's UserDBId and the user's values */
    public static String connect(Req r) {
        for (Item user : r.cabinet.users.values()) {
            if (user.get("UserName").equalsIgnoreCase(r.get("UserName")) && user.get("UserPassword").equals(r.get("UserPassword"))) {
                String userDbId = UUID.randomUUID().toString();
                r.cabinet.sessions.put(userDbId, user);
                return "<UserDBId>" + userDbId + "</UserDBId><UserIndex>" + user.get("UserIndex") + "</UserIndex><UserName>"
                        + user.get("UserName") + "</UserName><GroupName>" + user.get("GroupName") + "</GroupName><MainGroupId>"
                        + user.get("MainGroupId") + "</MainGroupId><RootFolderIndex>" + user.get("RootFolderIndex")
                        + "</RootFolderIndex><InboxFolderIndex>" + user.get("InboxFolderIndex") + "</InboxFolderIndex><TrashFolderIndex>"
                        + user.get("TrashFolderIndex") + "</TrashFolderIndex>";
            }
        }
        throw new Fault(-50079, "Invalid user name or password");
    }

    /** the index of a folder ("F") or data class ("X") of that name */
    public static String getGetIDFromNameXml(Req r) {
        r.user();
        boolean folder = r.get("ObjectType").equalsIgnoreCase("F");
        for (Item item : (folder ? r.cabinet.folders : r.cabinet.dataClasses).values()) {
            if (item.get(folder ? "FolderName" : "DataDefName").equalsIgnoreCase(r.get("ObjectName"))) {
                return "<ObjectIndex>" + item.get(folder ? "FolderIndex" : "DataDefIndex") + "</ObjectIndex>";
            }
        }
        throw folder ? new Fault(-50017, "Folder " + r.get("ObjectName") + " not found")
                : new Fault(-50028, "Data class " + r.get("ObjectName") + " not found");
    }
}
