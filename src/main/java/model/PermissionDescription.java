/*
 * Immutable data for one permission row. The name, description and icon are set once in the
 * constructor and only read afterwards.
 */
package model;

import android.graphics.drawable.Drawable;

/**
 * 隐私弹窗中的权限说明项
 */
public class PermissionDescription {
    private final String name;
    private final String description;
    private final Drawable icon;

    public PermissionDescription(String name, String description, Drawable icon) {
        this.name = name;
        this.description = description;
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public Drawable getIcon() {
        return icon;
    }
}
