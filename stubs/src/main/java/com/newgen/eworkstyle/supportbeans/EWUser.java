/*
 * Stand-in for the signed-in user that EWSessionBean.getLoggedInUser() returns.
 */
package com.newgen.eworkstyle.supportbeans;

public class EWUser {

    public int userIndex;
    private final String userName;
    private final String inboxFolderId;
    private final String trashFolderId;

    public EWUser(int userIndex, String userName, String inboxFolderId, String trashFolderId) {
        this.userIndex = userIndex;
        this.userName = userName;
        this.inboxFolderId = inboxFolderId;
        this.trashFolderId = trashFolderId;
    }

    public String getUserName() {
        return userName;
    }

    public int getUserIndex() {
        return userIndex;
    }

    public String getInboxFolderId() {
        return inboxFolderId;
    }

    public String getTrashFolderId() {
        return trashFolderId;
    }
}
