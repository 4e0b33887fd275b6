/*
 * Shows a privacy dialog with tabs over a ViewPager: a privacy page and an agreement page, each a
 * WebView that loads a URL from the config, and an optional third page listing function items with
 * on/off switches. setPrivacyConfig has to run before initViews. initViews reads uiConfig once to
 * tint the indicator, and bindContent uses it to style the buttons, attach TabPagerAdapter and
 * wire the tabs. With no config, the pager gets no adapter. Tab taps move the pager through
 * setCurrentItem, and every page selection calls updateTabStyles, so the tab colors follow both
 * swipes and taps. The tab strip and the adapter both ask hasFunctionItems, so the third tab and
 * the third page are present or absent together.
 */
package com.galdetix.permissionsdk.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.galdetix.epermission.R;
import com.galdetix.permissionsdk.bean.PrivacyConfig;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import dialog.PrivacyDialogConfig;
import model.FunctionDescription;
import permission.PermissionSwitchStore;
import permission.PreferenceKeys;
import permission.ViewDrawableUtils;

public class PrivacyTabDialog extends ConfirmDialogBase implements View.OnClickListener {
    public static final String TAG = "PmsPrivacyTabDialog";

    private static final int UNSELECTED_COLOR = 0xff666666; // 未选中时tab字体的颜色
    private static final int DEFAULT_SELECTED_COLOR = 0xff3097fd; // 未设themeColor时选中tab字体的颜色，同indicator

    private ViewPager viewPager; // ViewPager
    private TextView privacyTab; // 隐私政策tab按钮
    private TextView agreementTab; // 用户协议tab按钮
    private TextView functionTab; // 功能说明tab按钮
    private TextView positiveButton; // 同意按钮
    private TextView negativeButton; // 暂不使用按钮
    /**
     * A single instance shared by whichever tab is selected; updateTabStyles moves it from tab to
     * tab rather than copying it.
     */
    private Drawable indicatorDrawable; // 选中的indicatorDrawable
    /**
     * Set on every unselected tab at the same time; it is never recolored, so it is loaded without
     * mutate.
     */
    private Drawable transparentIndicatorDrawable; // 未选中的indicatorDrawable

    /**
     * Taken from the PrivacyConfig passed to setPrivacyConfig. bindContent writes default
     * background colors back into it, so the object held by that PrivacyConfig changes too.
     */
    private PrivacyDialogConfig uiConfig;

    @Override
    public int getLayoutRes() {
        return R.layout.pms_dialog_privacy_tab_style;
    }

    @Override
    public void initViews(@NonNull View rootView, @Nullable Bundle savedInstanceState) {
        viewPager = rootView.findViewById(R.id.viewPager);
        positiveButton = rootView.findViewById(R.id.pms_positive_btn);
        negativeButton = rootView.findViewById(R.id.pms_negative_btn);
        privacyTab = rootView.findViewById(R.id.privacyTab);
        agreementTab = rootView.findViewById(R.id.agreenmentTab);
        functionTab = rootView.findViewById(R.id.functionTab);
        // mutate gives this drawable its own state, so the setColor below tints only this dialog's
        // indicator and not other drawables loaded from the same resource.
        indicatorDrawable = getResources().getDrawable(R.drawable.pms_privacy_tab_indicator).mutate();
        transparentIndicatorDrawable = getResources().getDrawable(R.drawable.pms_privacy_tab_indicator_trans);

        // 动态设置tab indicator背景颜色
        if (uiConfig != null && uiConfig.themeColor != 0) {
            if (indicatorDrawable instanceof GradientDrawable) {
                ((GradientDrawable) indicatorDrawable).setColor(uiConfig.themeColor);
            }
        }

        // Runs only after every view above is found, because bindContent uses all the buttons, the
        // tabs and the pager.
        bindContent();
    }

    @Override
    public View getPositiveButton() {
        return positiveButton;
    }

    @Override
    public View getNegativeButton() {
        return negativeButton;
    }

    /**
     * Applies the config to both buttons, the function tab and the pager. With no config it
     * returns at once, leaving layout defaults, unstyled tabs, no tab listeners and a pager
     * without an adapter.
     */
    private void bindContent() {
        if (uiConfig == null) {
            return;
        }

        // 同意按钮样式
        if (!TextUtils.isEmpty(uiConfig.positiveText)) {
            positiveButton.setText(uiConfig.positiveText);
        }
        // Zero in any color or resource field means not set, and the layout's value stays.
        if (uiConfig.positiveTextColor != 0) {
            positiveButton.setTextColor(uiConfig.positiveTextColor);
        }
        // An explicit background resource wins over color and option. Only without one is a
        // drawable built from positiveBgColor and positiveBgOption.
        int resId = uiConfig.positiveBgRes;
        if (resId != 0) {
            ViewDrawableUtils.setBackgroundRes(positiveButton, resId);
        } else {
            if (uiConfig.positiveBgColor == 0) {
                // The default is written back into uiConfig, with the same ARGB value as
                // DEFAULT_SELECTED_COLOR, so later reads of the field no longer see 0.
                uiConfig.positiveBgColor = Color.parseColor("#FF3097FD");
            }
            Drawable positiveBg = ViewDrawableUtils.createBackground(getContext(), uiConfig.positiveBgColor, uiConfig.positiveBgOption, false);
            // If createBackground returns null, the button keeps its layout background.
            if (positiveBg != null) {
                positiveButton.setBackgroundDrawable(positiveBg);
            }
        }

        // 退出按钮样式
        if (uiConfig.showNegativeButton) {
            negativeButton.setVisibility(View.VISIBLE);

            if (!TextUtils.isEmpty(uiConfig.negativeText)) {
                negativeButton.setText(uiConfig.negativeText);
            }
            if (uiConfig.negativeTextColor != 0) {
                negativeButton.setTextColor(uiConfig.negativeTextColor);
            }
            resId = uiConfig.negativeBgRes;
            if (resId != 0) {
                ViewDrawableUtils.setBackgroundRes(negativeButton, resId);
            } else {
                if (uiConfig.negativeBgColor == 0) {
                    // Like the positive default, this value is stored into uiConfig before the
                    // drawable is built.
                    uiConfig.negativeBgColor = Color.parseColor("#FFFFFFFF");
                }
                Drawable negativeBg = ViewDrawableUtils.createBackground(getContext(), uiConfig.negativeBgColor, uiConfig.negativeBgOption, true);
                if (negativeBg != null) {
                    negativeButton.setBackgroundDrawable(negativeBg);
                }
            }
        }

        // 功能说明TAB
        functionTab.setVisibility(hasFunctionItems(uiConfig) ? View.VISIBLE : View.GONE);

        // 页面设置
        viewPager.setAdapter(new TabPagerAdapter(uiConfig));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // ignore
            }

            @Override
            public void onPageSelected(int position) {
                // Fires for user swipes and for the setCurrentItem calls made by onClick alike.
                updateTabStyles(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // ignore
            }
        });

        // Styles the tabs for page 0, the page the pager shows first, before any page-change
        // callback has run.
        updateTabStyles(0);

        // Listeners are attached last, after the pager has its adapter, since onClick calls
        // setCurrentItem on it.
        privacyTab.setOnClickListener(this);
        agreementTab.setOnClickListener(this);
        functionTab.setOnClickListener(this);
    }

    /**
     * Shared by the tab strip and TabPagerAdapter.getCount. For example, a list holding one item
     * gives true and three pages, while an empty or null list gives false and two pages.
     */
    private static boolean hasFunctionItems(PrivacyDialogConfig config) {
        return config != null
                && config.permissionInfos != null
                && config.permissionInfos.size() > 0;
    }

    @Override
    public void onClick(View v) {
        // The positions match instantiateItem: 0 is the privacy page, 1 the agreement page and 2
        // the function page. functionTab is GONE whenever page 2 is missing, and a GONE view
        // receives no taps.
        if (v == privacyTab) {
            viewPager.setCurrentItem(0, true);
        } else if (v == agreementTab) {
            viewPager.setCurrentItem(1, true);
        } else if (v == functionTab) {
            viewPager.setCurrentItem(2, true);
        }
    }

    /**
     * A null config is ignored and leaves any earlier uiConfig in place; only privacyUIConfig is
     * kept. bindContent reads uiConfig only while initViews runs, so this must be called before
     * that.
     */
    public void setPrivacyConfig(PrivacyConfig config) {
        if (config == null) {
            return;
        }

        uiConfig = config.privacyUIConfig;
    }

    /**
     * The selected tab gets themeColor text (the indicator's blue while themeColor is unset) and
     * the visible indicator; the other tabs get UNSELECTED_COLOR and the transparent indicator.
     * Positions outside 0..2 change nothing.
     */
    private void updateTabStyles(int position) {
        // Every caller shown runs only after bindContent has found uiConfig non-null, so this
        // guard covers calls made without a config.
        if (uiConfig == null) {
            return;
        }
        int selectedColor = uiConfig.themeColor != 0 ? uiConfig.themeColor : DEFAULT_SELECTED_COLOR;

        // Each case sets all three tabs, so nothing from the previous selection survives.
        // functionTab is restyled even while it is hidden.
        switch (position) {
            case 0:
                privacyTab.setTextColor(selectedColor);
                privacyTab.setCompoundDrawablesWithIntrinsicBounds(null, null, null, indicatorDrawable);
                agreementTab.setTextColor(UNSELECTED_COLOR);
                agreementTab.setCompoundDrawablesWithIntrinsicBounds(null, null, null, transparentIndicatorDrawable);
                functionTab.setTextColor(UNSELECTED_COLOR);
                functionTab.setCompoundDrawablesWithIntrinsicBounds(null, null, null, transparentIndicatorDrawable);
                break;
            case 1:
                privacyTab.setTextColor(UNSELECTED_COLOR);
                privacyTab.setCompoundDrawablesWithIntrinsicBounds(null, null, null, transparentIndicatorDrawable);
                agreementTab.setTextColor(selectedColor);
                agreementTab.setCompoundDrawablesWithIntrinsicBounds(null, null, null, indicatorDrawable);
                functionTab.setTextColor(UNSELECTED_COLOR);
                functionTab.setCompoundDrawablesWithIntrinsicBounds(null, null, null, transparentIndicatorDrawable);
                break;
            case 2:
                privacyTab.setTextColor(UNSELECTED_COLOR);
                privacyTab.setCompoundDrawablesWithIntrinsicBounds(null, null, null, transparentIndicatorDrawable);
                agreementTab.setTextColor(UNSELECTED_COLOR);
                agreementTab.setCompoundDrawablesWithIntrinsicBounds(null, null, null, transparentIndicatorDrawable);
                functionTab.setTextColor(selectedColor);
                functionTab.setCompoundDrawablesWithIntrinsicBounds(null, null, null, indicatorDrawable);
                break;
        }
    }

    /**
     * PrivacyTabDialog的ViewPager适配器
     */
    public static class TabPagerAdapter extends PagerAdapter {

        /**
         * The same object as the dialog's uiConfig. When it is null, pages 0 and 1 are WebViews
         * with nothing loaded.
         */
        public PrivacyDialogConfig uiConfig;

        public TabPagerAdapter(PrivacyDialogConfig uiConfig) {
            this.uiConfig = uiConfig;
        }

        @Override
        public int getCount() {
            // Two fixed web pages, plus the function page only when there are function items.
            return hasFunctionItems(uiConfig) ? 3 : 2;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Builds a fresh page each time the pager asks for a position. Web pages load their
            // URL again, because destroyItem destroys the WebView once it leaves the pager's
            // range.
            View page = null;
            switch (position) {
                case 0: {
                    WebView webView = createWebPage(container.getContext());
                    if (webView != null) {
                        if (uiConfig != null) {
                            webView.loadUrl(uiConfig.privacyUrl);
                        }
                    }
                    page = webView;
                    break;
                }
                case 1: {
                    WebView webView = createWebPage(container.getContext());
                    if (webView != null) {
                        if (uiConfig != null) {
                            webView.loadUrl(uiConfig.agreementUrl);
                        }
                    }
                    page = webView;
                    break;
                }
                case 2: {
                    // Function items are rebuilt from the stored switch states, so a recreated
                    // page shows the values saved by earlier toggles.
                    page = createFunctionPage(container.getContext());
                    break;
                }
            }

            // The page view is both added to the container and returned as the pager's key object,
            // which isViewFromObject depends on.
            container.addView(page);

            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // The view is removed first and only then destroyed, which releases the WebView.
            // Function pages are only removed.
            container.removeView((View) object);
            if (object instanceof WebView) {
                ((WebView) object).destroy();
            }
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        private View createFunctionPage(Context context) {
            if (context == null) {
                return null;
            }

            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            // The padding is 25dp on the left, top and right; the bottom padding is 0.
            int padding = ViewDrawableUtils.dpToPx(context, 25);
            layout.setPadding(padding, padding, padding, 0);


            if (uiConfig != null
                    && uiConfig.permissionInfos != null
                    && uiConfig.permissionInfos.size() > 0) {
                LayoutInflater inflater = LayoutInflater.from(context);
                // Tracks the first item actually added, not index 0. If the first entries are null
                // or have no key, the first rendered item is the one whose divider is hidden.
                boolean isFirst = true;
                for (final FunctionDescription item : uiConfig.permissionInfos) {
                    // Entries without a key are skipped, because the key is what the switch state
                    // is stored under.
                    if (item == null
                            || TextUtils.isEmpty(item.key)) {
                        continue;
                    }

                    LinearLayout pmsItemLayout = (LinearLayout) inflater.inflate(R.layout.item_pms_function_description_tab, null);
                    View pmsItem = pmsItemLayout.findViewById(R.id.mainLayout);
                    ImageView functionImage = pmsItemLayout.findViewById(R.id.functionImage);
                    TextView functionName = pmsItemLayout.findViewById(R.id.functionName);
                    TextView functionDes = pmsItemLayout.findViewById(R.id.functionDes);
                    final CheckBox functionSwitch = pmsItemLayout.findViewById(R.id.functionSwitch);
                    View divider = pmsItemLayout.findViewById(R.id.pms_per_divider);
                    // When the name, description or icon is missing, the item layout's own content
                    // stays.
                    if (!TextUtils.isEmpty(item.name)) {
                        functionName.setText(item.name);
                    }
                    if (!TextUtils.isEmpty(item.description)) {
                        functionDes.setText(item.description);
                    }
                    if (item.icon != null) {
                        functionImage.setImageDrawable(item.icon);
                    }
                    if (isFirst) {
                        divider.setVisibility(View.GONE);
                    }

                    // mutate keeps each item's stroke apart from the shared resource state.
                    // Without a themeColor, or when the resource is not a GradientDrawable, the
                    // mutated drawable is dropped and the layout background remains.
                    Drawable itemDrawable = context.getResources().getDrawable(R.drawable.pms_function_item_bg).mutate();
                    if (uiConfig.themeColor != 0) {
                        if (itemDrawable instanceof GradientDrawable) {
                            ((GradientDrawable) itemDrawable).setStroke(ViewDrawableUtils.dpToPx(context, 1), uiConfig.themeColor);
                            pmsItem.setBackground(itemDrawable);
                        }
                    }

                    // Switch state is keyed by item key. Reading falls back to defaultChecked, and
                    // saving straight away stores that default even if the user never touches the
                    // switch.
                    final String key = PreferenceKeys.functionKey(item.key);
                    boolean isChecked = PermissionSwitchStore.readSwitch(key, item.defaultChecked);
                    PermissionSwitchStore.saveSwitch(key, isChecked);
                    functionSwitch.setChecked(isChecked);
                    // The listener is attached after setChecked, so setting the initial state does
                    // not reach it; only user toggles are saved through it.
                    functionSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            PermissionSwitchStore.saveSwitch(key, isChecked);
                        }
                    });

                    // Items are added in list order.
                    layout.addView(pmsItemLayout);
                    isFirst = false;
                }
            }

            return layout;
        }

        private WebView createWebPage(Context context) {
            if (context == null) {
                return null;
            }

            // Each web page gets a new WebView; createWebPage returns null only when there is no
            // context.
            WebView webView = new WebView(context);

            WebSettings webSettings = webView.getSettings();
            //设置不支持缩放
            webSettings.setSupportZoom(false);
            webView.setHorizontalScrollBarEnabled(false);
            webView.setVerticalScrollBarEnabled(false);

            // On any SSL error the handler is cancelled, so the page stops loading instead of
            // proceeding.
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onReceivedSslError(android.webkit.WebView view, final android.webkit.SslErrorHandler handler, android.net.http.SslError error) {
                    handler.cancel();
                }
            });

            return webView;
        }
    }
}
