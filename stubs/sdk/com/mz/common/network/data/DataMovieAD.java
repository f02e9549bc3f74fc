/*
 * Stand-in for the Mezzo/MAPPS ad SDK's response data (com.mz.common.network.data), which no
 * registry serves: one entry of a response. Plain fields set by the parsers, clear() and toString().
 */
package com.mz.common.network.data;

import java.util.ArrayList;
import java.util.List;

/**
 * The impression and trackList fields are created empty and are never replaced; clear() empties
 * them instead of nulling them. This means getImpression never returns null, and a caller can add
 * items to the list it returns. The clicktracking field stays null until setClicktracking is
 * called, keeps the caller's list by reference, and is set back to null by clear(). toString
 * prints each list through the list's own toString.
 */
public class DataMovieAD {
    private String id;
    private String sequence;
    private String adsystem_version;
    private String adtitle;
    private String requestid;
    private String error;
    private String creative_id;
    private String creative_sequence;
    private String skipoffset;
    private String duration;
    private String clickthrough;
    private ArrayList<String> clicktracking;
    private String offset;
    private String delivery;
    private String type;
    private String width;
    private String height;
    private String bitrate;
    private String mediafile_src;
    private List<String> impression = new ArrayList<String>();
    private ArrayList<DataTracking> trackList = new ArrayList<DataTracking>();

    public void setId(String id) {
        this.id = id;
    }

    public void setSequence(String sequence) {
        this.sequence = sequence;
    }

    public void setAdsystem_version(String adsystem_version) {
        this.adsystem_version = adsystem_version;
    }

    public void setAdtitle(String adtitle) {
        this.adtitle = adtitle;
    }

    public void setRequestid(String requestid) {
        this.requestid = requestid;
    }

    public void setError(String error) {
        this.error = error;
    }

    public void setCreative_id(String creative_id) {
        this.creative_id = creative_id;
    }

    public void setCreative_sequence(String creative_sequence) {
        this.creative_sequence = creative_sequence;
    }

    public void setSkipoffset(String skipoffset) {
        this.skipoffset = skipoffset;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setClickthrough(String clickthrough) {
        this.clickthrough = clickthrough;
    }

    public void setClicktracking(ArrayList<String> clicktracking) {
        this.clicktracking = clicktracking;
    }

    public void setOffset(String offset) {
        this.offset = offset;
    }

    public void setDelivery(String delivery) {
        this.delivery = delivery;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public void setBitrate(String bitrate) {
        this.bitrate = bitrate;
    }

    public void setMediafile_src(String mediafile_src) {
        this.mediafile_src = mediafile_src;
    }

    public List<String> getImpression() {
        return impression;
    }

    public void addTrack(DataTracking track) {
        trackList.add(track);
    }

    public void clear() {
        id = null;
        sequence = null;
        adsystem_version = null;
        adtitle = null;
        requestid = null;
        error = null;
        creative_id = null;
        creative_sequence = null;
        skipoffset = null;
        duration = null;
        clickthrough = null;
        clicktracking = null;
        offset = null;
        delivery = null;
        type = null;
        width = null;
        height = null;
        bitrate = null;
        mediafile_src = null;
        impression.clear();
        trackList.clear();
    }

    @Override
    public String toString() {
        return "DataMovieAD{"
                + "id=" + id
                + ", sequence=" + sequence
                + ", adsystem_version=" + adsystem_version
                + ", adtitle=" + adtitle
                + ", requestid=" + requestid
                + ", error=" + error
                + ", creative_id=" + creative_id
                + ", creative_sequence=" + creative_sequence
                + ", skipoffset=" + skipoffset
                + ", duration=" + duration
                + ", clickthrough=" + clickthrough
                + ", clicktracking=" + clicktracking
                + ", offset=" + offset
                + ", delivery=" + delivery
                + ", type=" + type
                + ", width=" + width
                + ", height=" + height
                + ", bitrate=" + bitrate
                + ", mediafile_src=" + mediafile_src
                + ", impression=" + impression
                + ", trackList=" + trackList
                + "}";
    }
}
