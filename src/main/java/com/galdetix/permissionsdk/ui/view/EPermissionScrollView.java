/*
 * ScrollView subtype with only the two-argument constructor, which layout inflation calls, so it
 * is meant to be declared in XML.
 */
package com.galdetix.permissionsdk.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 权限说明列表的滚动容器
 */
public class EPermissionScrollView extends ScrollView {

    public EPermissionScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
