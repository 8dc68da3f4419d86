/*
 * Gson model for one previously played song, mapping the JSON keys playedat, title and the nested
 * metadata object. @Expose marks each field for Gson instances set to use only exposed fields.
 */
package com.melbedex.radiostar.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PreviousSongsResponseBean {

    /**
     * Boxed Integer, so it stays null when the key is missing from the JSON.
     */
    @SerializedName("playedat")
    @Expose
    private Integer playedat;

    @SerializedName("title")
    @Expose
    private String title;

    @SerializedName("metadata")
    @Expose
    private PreviousSongMetaDataModel metadata;

    public Integer getPlayedat() {
        return playedat;
    }

    public void setPlayedat(Integer playedat) {
        this.playedat = playedat;
    }


    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public PreviousSongMetaDataModel getMetadata() {
        return metadata;
    }

    public void setMetadata(PreviousSongMetaDataModel metadata) {
        this.metadata = metadata;
    }

}
