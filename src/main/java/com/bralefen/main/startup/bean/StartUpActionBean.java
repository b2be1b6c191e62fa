package com.bralefen.main.startup.bean;

import org.json.JSONObject;

/**
 * One start-up action from the server: a scheme to open once the main page shows, after delay
 * milliseconds. triggerDepend 1 waits until the opened page is closed before the next action,
 * 2 goes on at once.
 */
public class StartUpActionBean {
    private String actionId;
    private String activityId;
    private int triggerDepend;
    private Long delay;
    private String schema;
    private JSONObject extend;
    private String from;
    private Long endTime;
    private String activityName;

    public String getActionId() { return actionId; }
    public void setActionId(String actionId) { this.actionId = actionId; }
    public String getActivityId() { return activityId; }
    public void setActivityId(String activityId) { this.activityId = activityId; }
    public int getTriggerDepend() { return triggerDepend; }
    public void setTriggerDepend(int triggerDepend) { this.triggerDepend = triggerDepend; }
    public Long getDelay() { return delay; }
    public void setDelay(Long delay) { this.delay = delay; }
    public String getSchema() { return schema; }
    public void setSchema(String schema) { this.schema = schema; }
    public JSONObject getExtend() { return extend; }
    public void setExtend(JSONObject extend) { this.extend = extend; }
    public String getFrom() { return from; }
    public void setFrom(String from) { this.from = from; }
    public Long getEndTime() { return endTime; }
    public void setEndTime(Long endTime) { this.endTime = endTime; }
    public String getActivityName() { return activityName; }
    public void setActivityName(String activityName) { this.activityName = activityName; }
}
