/*
 * An empty subclass of JPush's JCommonService that adds no behaviour of its own.
 */
package com.prinolia.collection.service;

import cn.jpush.android.service.JCommonService;

public class MyJPushService extends JCommonService {
}
