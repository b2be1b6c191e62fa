/*
 * Keeps a virtual image's id, owner, gender and wear list behind setters and getters, and writes
 * them out as a JSON string.
 */
package com.bralefen.virtualimage.info;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * A virtual image as it is saved and sent: its id, owner, gender and the wears it has on.
 */
public class VirtualPropertyInfo {
    private String id;
    private String uid;
    private String gender;
    private List<String> wears;

    public void setId(String id) {
        this.id = id;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getId() {
        return id;
    }

    public String getUid() {
        return uid;
    }

    public String getGender() {
        return gender;
    }

    /**
     * The list is kept as given, not copied, so later changes by the caller show here.
     */
    public void setWears(List<String> wears) {
        this.wears = wears;
    }

    public List<String> getWears() {
        return wears;
    }

    /** {"id", "gender", "wears", and "uid" when withUid}. */
    public String getJsonString(boolean withUid) {
        try {
            JSONObject json = new JSONObject();
            json.put("id", id);
            json.put("gender", gender);
            // A null wear list is written as an empty array, so the output always has an array
            // under wears.
            json.put("wears", wears == null ? new JSONArray() : new JSONArray(wears));
            if (withUid) {
                json.put("uid", uid);
            }
            return json.toString();
        } catch (JSONException e) {
            // A failed put gives the caller an empty object instead of an exception.
            return "{}";
        }
    }
}
