/*
 * Holds the upgrade details of the check-update reply as private fields with plain getters and
 * setters. Serializable lets the whole object travel in an Intent or Bundle. Primitive fields read
 * 0 or false when the reply omits them, while the three Integer switches stay null, which
 * UpgradeManager.applySwitches treats as no change. fromManualCheck and tagApkReady are not among
 * the listed reply fields and are set in code through their setters.
 */
package com.jaltetor.upgradecore.bean;

import java.io.Serializable;

/**
 * 检查更新接口返回的升级信息（CommonResponse的data）。JSON字段名即以下字段名：
 * user_version（版本名）, version（versionCode）, packname, updatelog, new_channel,
 * updatetype（"update"表示有更新，其它值如"none"表示已是最新）,
 * update_level（0 无更新，1 普通，2 强制，-1 不限）, need_update（须强制更新的versionCode，逗号分隔）,
 * downurl, filesize（字节数，字符串）, md5（全量包md5）,
 * diff_downurl, diff_filesize（字节数）, diff_file_md5（差分包md5）, diff_check_merge_md5（合成后全量包md5）,
 * diff_g_ceil（差分包加全量包的上限，MB；0不限）,
 * notice_type（1 每天限展示notice_num次，2 本版本共限展示notice_num次，3 本版本关闭notice_num次后不再提示，其它不限）, notice_num, notice_rank, can_cancel_rank,
 * is_popup, is_download_return, can_ignore（1 不显示"忽略"）, test_id, only_wifi（true 仅wifi下被动升级）,
 * dialog_switch, static_download, static_download_dialog（被动检查是否弹窗、是否wifi下静默下载、静默下载后是否弹窗；1开0关，缺省不变）。
 */
public class UnityUpdateResponse implements Serializable {
    /**
     * user_version is the name shown to users, while version is the value to compare.
     */
    private String user_version;
    private String new_channel;
    private String packname;
    /**
     * Kept as a string, so compare it as a number, for example through
     * TypeConversionUtil.parseInt, because as text "10" sorts before "9".
     */
    private String version;
    private String updatelog;
    private String updatetype;
    /**
     * Reads 0 when absent, which is the same as no update.
     */
    private int update_level;
    /**
     * Example: "105,106" lists two versionCodes, while null or an empty value lists none.
     */
    private String need_update;
    private String downurl;
    /**
     * A string here, while diff_filesize is a long, though both are byte counts.
     */
    private String filesize;
    /**
     * MD5.getFileMd5 returns lowercase hex, so an uppercase value here needs a case-insensitive
     * comparison.
     */
    private String md5;
    private String diff_downurl;
    private long diff_filesize;
    private String diff_file_md5;
    private String diff_check_merge_md5;
    /**
     * Unlike the byte sizes above, this limit is in MB, so convert before comparing.
     */
    private float diff_g_ceil;
    private int notice_type;
    /**
     * A count kept as a string; TypeConversionUtil.parseInt gives 0 for a missing or non-numeric
     * value.
     */
    private String notice_num;
    private int notice_rank;
    private int can_cancel_rank;
    private int is_popup;
    private int is_download_return;
    private int can_ignore;
    private String test_id;
    /**
     * Read through isOnlyWifi and written through setOnly_wifi.
     */
    private boolean only_wifi;
    /**
     * Integer rather than int, so an absent value stays null and can be told apart from 0, which
     * means off.
     */
    private Integer dialog_switch;
    private Integer static_download;
    private Integer static_download_dialog;
    /**
     * Set in code through setFromManualCheck, not by the reply, and false until then.
     */
    private boolean fromManualCheck;
    /**
     * Set in code through setTagApkReady, and false until then.
     */
    private boolean tagApkReady;

    public String getUser_version() {
        return user_version;
    }

    public void setUser_version(String user_version) {
        this.user_version = user_version;
    }

    public String getNew_channel() {
        return new_channel;
    }

    public void setNew_channel(String new_channel) {
        this.new_channel = new_channel;
    }

    public String getPackname() {
        return packname;
    }

    public void setPackname(String packname) {
        this.packname = packname;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getUpdatelog() {
        return updatelog;
    }

    public void setUpdatelog(String updatelog) {
        this.updatelog = updatelog;
    }

    public String getUpdatetype() {
        return updatetype;
    }

    public void setUpdatetype(String updatetype) {
        this.updatetype = updatetype;
    }

    public int getUpdate_level() {
        return update_level;
    }

    public void setUpdate_level(int update_level) {
        this.update_level = update_level;
    }

    public String getNeed_update() {
        return need_update;
    }

    public void setNeed_update(String need_update) {
        this.need_update = need_update;
    }

    public String getDownurl() {
        return downurl;
    }

    public void setDownurl(String downurl) {
        this.downurl = downurl;
    }

    public String getFilesize() {
        return filesize;
    }

    public void setFilesize(String filesize) {
        this.filesize = filesize;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getDiff_downurl() {
        return diff_downurl;
    }

    public void setDiff_downurl(String diff_downurl) {
        this.diff_downurl = diff_downurl;
    }

    public long getDiff_filesize() {
        return diff_filesize;
    }

    public void setDiff_filesize(long diff_filesize) {
        this.diff_filesize = diff_filesize;
    }

    public String getDiff_file_md5() {
        return diff_file_md5;
    }

    public void setDiff_file_md5(String diff_file_md5) {
        this.diff_file_md5 = diff_file_md5;
    }

    public String getDiff_check_merge_md5() {
        return diff_check_merge_md5;
    }

    public void setDiff_check_merge_md5(String diff_check_merge_md5) {
        this.diff_check_merge_md5 = diff_check_merge_md5;
    }

    public float getDiff_g_ceil() {
        return diff_g_ceil;
    }

    public void setDiff_g_ceil(float diff_g_ceil) {
        this.diff_g_ceil = diff_g_ceil;
    }

    public int getNotice_type() {
        return notice_type;
    }

    public void setNotice_type(int notice_type) {
        this.notice_type = notice_type;
    }

    public String getNotice_num() {
        return notice_num;
    }

    public void setNotice_num(String notice_num) {
        this.notice_num = notice_num;
    }

    public int getNotice_rank() {
        return notice_rank;
    }

    public void setNotice_rank(int notice_rank) {
        this.notice_rank = notice_rank;
    }

    public int getCan_cancel_rank() {
        return can_cancel_rank;
    }

    public void setCan_cancel_rank(int can_cancel_rank) {
        this.can_cancel_rank = can_cancel_rank;
    }

    public int getIs_popup() {
        return is_popup;
    }

    public void setIs_popup(int is_popup) {
        this.is_popup = is_popup;
    }

    public int getIs_download_return() {
        return is_download_return;
    }

    public void setIs_download_return(int is_download_return) {
        this.is_download_return = is_download_return;
    }

    public int getCan_ignore() {
        return can_ignore;
    }

    public void setCan_ignore(int can_ignore) {
        this.can_ignore = can_ignore;
    }

    public String getTest_id() {
        return test_id;
    }

    public void setTest_id(String test_id) {
        this.test_id = test_id;
    }

    public boolean isFromManualCheck() {
        return fromManualCheck;
    }

    public void setFromManualCheck(boolean fromManualCheck) {
        this.fromManualCheck = fromManualCheck;
    }

    public boolean isTagApkReady() {
        return tagApkReady;
    }

    public void setTagApkReady(boolean tagApkReady) {
        this.tagApkReady = tagApkReady;
    }

    public boolean isOnlyWifi() {
        return only_wifi;
    }

    public void setOnly_wifi(boolean only_wifi) {
        this.only_wifi = only_wifi;
    }

    public Integer getDialog_switch() {
        return dialog_switch;
    }

    public void setDialog_switch(Integer dialog_switch) {
        this.dialog_switch = dialog_switch;
    }

    public Integer getStatic_download() {
        return static_download;
    }

    public void setStatic_download(Integer static_download) {
        this.static_download = static_download;
    }

    public Integer getStatic_download_dialog() {
        return static_download_dialog;
    }

    public void setStatic_download_dialog(Integer static_download_dialog) {
        this.static_download_dialog = static_download_dialog;
    }

    @Override
    public String toString() {
        // Prints only the version, type, level and the two download URLs, so the md5 values and
        // notice settings never appear in logs.
        return "UnityUpdateResponse{user_version=" + user_version + ", version=" + version + ", updatetype=" + updatetype
                + ", update_level=" + update_level + ", downurl=" + downurl + ", diff_downurl=" + diff_downurl + "}";
    }
}
