/*
 * Holds compile-time constants for the app: a debug switch, the package id, the build type, a
 * request timeout, the version name, an encoded data string and the addresses of the user and
 * privacy agreement pages.
 */
package com.prinolia.collection;

/**
 * App静态常量配置类
 */
public final class AppConfig {
    /**
     * 调试开关
     */
    public static final boolean DEBUG = false;
    /**
     * 包名
     */
    public static final String APPLICATION_ID = "com.meta.collection";
    /**
     * 打包类型
     */
    public static final String BUILD_TYPE = "release";
    /**
     * 30 * 1000 milliseconds gives a 30-second limit.
     */
    public static final int TIMEOUT_MS = 30 * 1000;
    /**
     * versionName
     */
    public static final String VERSION_NAME = "3.0.0";
    public static final String ENCODED_DATA = "w36JohowA26qIqe0JWr2CGHLvx5mgP9oC9Vr/IzV5nIyfAEHGIVGIPrlkAclcEmJyW9hHjDED0quyHOJVuNat9Q5lAx+88QWpl5Rp8Jzk6oEz6ZCrjiAvukAEiM937ddjNM7sisj+JqZZALWrCKR9Lzgd8TAf99XkxsnS4i83CVPMxsTEO5zk+LL5yMMS9mMty50O/9tlM5PiwdLTfGWsZuZzkD30u5GRqdaHr9HffCz2SK3EH/kiPhTOzGL70Q1I3ItJE7TYfRY9glTrsDEHPaPe/q8v2c3R/qtJQcuGJYiYOSKwumLnQ==";
    public static final String USER_AGREEMENT_URL = "https://cdn.example/agreement/p_16/agree_97.html";
    public static final String PRIVACY_AGREEMENT_URL = "https://cdn.example/agreement/p_16/agree_98.html";
}
