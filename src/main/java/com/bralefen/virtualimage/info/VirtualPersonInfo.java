package com.bralefen.virtualimage.info;

import java.util.List;

/**
 * A person's virtual image: whose it is, its id, its doll (standard), gender and the wears it has on.
 */
public class VirtualPersonInfo {
    public String uid;
    public String imageId;
    public String imageStandard;
    public String gender;
    public List<String> listWears;

    public void setGender(String gender) {
        this.gender = gender;
    }
}
