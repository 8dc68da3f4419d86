/*
 * Gson model for a song's metadata object, mapping the JSON key "tit2" to a string field with
 * getter and setter.
 */
package com.melbedex.radiostar.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PreviousSongMetaDataModel {
    @SerializedName("tit2")
    @Expose
    private String tit2;

    public String getTit2() {
        return tit2;
    }

    public void setTit2(String tit2) {
        this.tit2 = tit2;
    }

}
