package com.bralefen.virtualimage.info;

import java.util.List;

/**
 * A person's virtual image: whose it is, its id, its doll (standard), gender, the wears it has on and the
 * action it plays.
 */
public class VirtualPersonInfo {
    public String uid;
    public String imageId;
    public String imageStandard;
    public String gender;
    public List<String> listWears;
    public String imageAction;

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }
}
