/*
 * Holds the upgrade details handed to callers. All fields are set once by the constructor and read
 * through getters, with no setters.
 */
package com.jaltetor.commonlib.bean;

/**
 * 交给调用方的升级信息
 */
public class UpgradeResponse {
    /**
     * forcedUpdate is the only boolean; every other value, even filesize, is kept as the string
     * given.
     */
    private boolean forcedUpdate;
    private String packname;
    private String updatelog;
    private String version;
    private String user_version;
    private String downurl;
    private String filesize;
    private String new_channel;

    /**
     * The seven strings are positional, so swapped arguments such as version and user_version
     * still compile; keep this order when calling.
     */
    public UpgradeResponse(boolean forcedUpdate, String packname, String updatelog, String version, String user_version,
                           String downurl, String filesize, String new_channel) {
        this.forcedUpdate = forcedUpdate;
        this.packname = packname;
        this.updatelog = updatelog;
        this.version = version;
        this.user_version = user_version;
        this.downurl = downurl;
        this.filesize = filesize;
        this.new_channel = new_channel;
    }

    public boolean isForcedUpdate() {
        return forcedUpdate;
    }

    public String getPackname() {
        return packname;
    }

    public String getUpdatelog() {
        return updatelog;
    }

    public String getVersion() {
        return version;
    }

    public String getUser_version() {
        return user_version;
    }

    public String getDownurl() {
        return downurl;
    }

    public String getFilesize() {
        return filesize;
    }

    public String getNew_channel() {
        return new_channel;
    }
}
