/*
 * Holds the user's profile settings with defaults set at the field level. The id and the selected
 * box start at -1, the name starts empty, and the sharing flags start false. Imperial units start
 * on. Each setter overwrites one value with no validation.
 */
package com.Solrovik.crossfitfeeds.oldModel;

public class OldUserProfile {

    private long id=-1;
    private String name = "";
    private int selectedBoxId = -1;
    private boolean shareRecords=false;
    private boolean shareActivity = false;
    private boolean facebookLogged = false;
    private boolean useImperial = true;

    /**
     * Unlike its neighbours, this flag has no initializer and relies on the Java default of false.
     */
    private boolean shareName;


    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * Returns true unless it is changed, because the field is initialized to true.
     */
    public boolean isUseImperial() {
        return useImperial;
    }

    public void setUseImperial(boolean useImperial) {
        this.useImperial = useImperial;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSelectedBoxId() {
        return selectedBoxId;
    }

    public void setSelectedBoxId(int selectedBoxId) {
        this.selectedBoxId = selectedBoxId;
    }

    public boolean isShareRecords() {
        return shareRecords;
    }

    public void setShareRecords(boolean shareRecords) {
        this.shareRecords = shareRecords;
    }

    public boolean isShareActivity() {
        return shareActivity;
    }

    public void setShareActivity(boolean shareActivity) {
        this.shareActivity = shareActivity;
    }

    public boolean isFacebookLogged() {
        return facebookLogged;
    }

    public void setFacebookLogged(boolean facebookLogged) {
        this.facebookLogged = facebookLogged;
    }

    public boolean isShareName() {
        return shareName;
    }

    public void setShareName(boolean shareName) {
        this.shareName = shareName;
    }
}
