package com.lzy.okgo.model;

/**
 * Stand-in for the download library's progress record (the library isn't served by a registry):
 * one download's tag, url, target file and the fraction done.
 */
public class Progress {
    public String tag;
    public String url;
    public String filePath;
    /**
     * The library's record also keeps status, sizes and speed.
     */
    public float fraction;
}
