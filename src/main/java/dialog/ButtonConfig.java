/*
 * Holds the text, colours, background resource, background colour and corner radius of a dialog's
 * positive and negative buttons, plus a flag for showing the negative one.
 */
package dialog;

/**
 * 弹窗按钮配置，0或空表示使用默认值
 **/
public class ButtonConfig {

    public String positiveText;
    public int positiveTextColor;
    public int positiveBgRes;
    public int positiveBgColor;
    /** 按钮圆角(dp) */
    public int positiveBgOption;

    public String negativeText;
    public int negativeTextColor;
    public int negativeBgRes;
    public int negativeBgColor;
    /** 按钮圆角(dp) */
    public int negativeBgOption;

    public boolean showNegativeButton;
}
