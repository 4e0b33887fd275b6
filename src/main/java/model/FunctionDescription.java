/*
 * Plain data for one function-switch row: its name, description and icon, and whether it starts
 * checked.
 */
package model;

import android.graphics.drawable.Drawable;

/**
 * 隐私弹窗中的功能开关项，key为开关保存的标识
 */
public class FunctionDescription {
    public String key;
    public String name;
    public String description;
    public Drawable icon;
    public boolean defaultChecked;
}
