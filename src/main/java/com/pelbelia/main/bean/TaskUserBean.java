package com.pelbelia.main.bean;

/**
 * The current user's own entry of a task: its id and status (0 doing, 1 checking, 2 done, 3 expired).
 */
public class TaskUserBean {

    private String id;
    /**
     * status is text, so compare it with "0" to "3" as strings.
     */
    private String status;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
