/*
 * Hosts a WebView that loads a url taken from the launching intent, shows load progress and a
 * retry view, and links page script to native code through JsBridge. When the page asks for a
 * file, the stored callback drives a flow: bottom sheet, permission request, camera, video,
 * gallery or file picker, then onActivityResult and deliverResult. That callback must be answered
 * exactly once, with a uri or with null via cancelFileChooser, and chooserLaunched tells the
 * sheet's dismiss listener whether a picker now owns that answer. Back walks the web history
 * first, then exits, with a double-press guard on the main page.
 */
package com.prinolia.collection;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.prinolia.collection.base.BaseActivity;
import com.prinolia.collection.bottomview.BottomDialog;
import com.prinolia.collection.bottomview.listener.CustomListener;
import com.prinolia.collection.bottomview.listener.OnDismissListener;
import com.prinolia.collection.uni.JsBridge;
import com.prinolia.collection.util.AnalyticsUtils;
import com.prinolia.collection.util.FileUtils;
import com.prinolia.collection.util.LogUtils;
import com.prinolia.collection.util.PackageUtils;
import com.prinolia.collection.util.PermissionUtils;
import com.prinolia.collection.util.UpdateUtils;
import com.prinolia.collection.util.UriPathUtils;

import java.io.File;

public class WebViewActivity extends BaseActivity implements JsBridge.OnJsCaller {
    private WebView webView;
    private ProgressBar progressBar;
    private ViewGroup retryLayout;
    private TextView retryButton;
    /**
     * Pending answer for the page's file input; set in onShowFileChooser and set back to null
     * right after it is answered, so it is never answered twice.
     */
    private ValueCallback<Uri[]> filePathCallback;
    private BottomDialog bottomDialog;
    /**
     * False while only the sheet is showing; true once a picker was attempted, so dismissing the
     * sheet no longer cancels the callback.
     */
    private boolean chooserLaunched;
    /**
     * Target of the last photo capture; onActivityResult and scanMediaFile read it back after the
     * camera returns.
     */
    public Uri cameraUri;
    /**
     * A single fixed file under DCIM, so each capture overwrites the previous one.
     */
    private String captureFilePath = Environment.getExternalStorageDirectory().getPath() + File.separator +
            Environment.DIRECTORY_DCIM + File.separator + "upload.jpg";
    /**
     * Launch time of the camera, compared in onActivityResult to spot a result that came back too
     * fast to be a real capture.
     */
    private long captureStartTime = 0;
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_VIDEO = 2;
    private static final int REQUEST_GALLERY = 3;
    private static final int REQUEST_FILE = 4;
    /**
     * Default page; parseIntent replaces it whenever the intent carries a "url" extra.
     */
    private String homeUrl = "https://home.example";
    private boolean isMainPage = true;
    /**
     * Static, so the last back press is shared by every instance of this activity.
     */
    private static long lastBackPressTime;

    public static void start(Context c, String url) {
        start(c, url, false);
    }

    /**
     * A null context or an empty url starts nothing; NEW_TASK is set so a non-activity context can
     * launch it.
     */
    public static void start(Context c, String url, boolean isMain) {
        if (c == null || TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(c, WebViewActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("url", url);
        intent.putExtra("isMain", isMain);
        c.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the page load at the end of onCreate so homeUrl and isMainPage already
        // reflect the intent.
        parseIntent(getIntent());
        setContentView(R.layout.activity_web_view);
        webView = findViewById(R.id.web_view);
        progressBar = findViewById(R.id.load_progress);
        retryLayout = findViewById(R.id.vg_retry);
        retryButton = findViewById(R.id.tv_retry);
        // Hides the error view and reloads the current page in place.
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (retryLayout != null) {
                    retryLayout.setVisibility(View.GONE);
                }
                if (webView != null) {
                    webView.reload();
                }
            }
        });
        WebViewConfig.setup(webView, false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        // The page sees this object as "JsBridge"; the activity is passed as its OnJsCaller, so
        // the bridge can push script back through callJsMethod.
        webView.addJavascriptInterface(new JsBridge(this, this), "JsBridge");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                LogUtils.e("onReceivedError", "onReceivedError request");
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                LogUtils.e("onReceivedError", "onReceivedError failingUrl = " + failingUrl);
                if (retryLayout != null) {
                    retryLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    // "mqq" has no "://", so any url starting with those letters matches.
                    if (url.startsWith("weixin://") || url.startsWith("alipays://") || url.startsWith("mqq")) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent); //加上try-catch，如果手机没安装相应的APP，则跳转异常
                        return true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (progressBar != null) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                if (retryLayout != null) {
                    retryLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                if (handler != null) {
                    handler.cancel();
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (progressBar != null) {
                    progressBar.setProgress(newProgress);
                }
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                WebViewActivity.this.filePathCallback = filePathCallback;
                String[] acceptTypes = fileChooserParams.getAcceptTypes();
                StringBuilder typeBuilder = new StringBuilder();
                for (String acceptType : acceptTypes) {
                    typeBuilder.append(acceptType);
                }
                showChooser(typeBuilder.toString());
                return true;
            }
        });
        webView.loadUrl(homeUrl);
        UpdateUtils.checkUpdateSilently(App.getApplication(), null);
    }

    private void showChooser(String type) {
        if (type.contains("image")) {
            showImageChooser(WebViewActivity.this);
        } else {
            showOtherChooser(WebViewActivity.this);
        }
    }

    /**
     * Broadcasts the captured file so the media store indexes it; cameraUri must already be set by
     * openCamera.
     */
    private void scanMediaFile() { // 更新图库
        Intent scan = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        scan.setData(cameraUri);
        sendBroadcast(scan);
    }

    private void showImageChooser(final Activity context) {
        // Reset for each new sheet, so closing it without choosing answers the page with null.
        chooserLaunched = false;
        bottomDialog = new BottomDialog.BottomDialogBuilder(context)
                .setCustomLayout(R.layout.web_sdk_layout_image_choose, new CustomListener() {
                    @Override
                    public void customLayout(BottomDialog sheet, View v) {
                        v.findViewById(R.id.open_camera).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                requestCameraPermission();
                            }
                        });
                        v.findViewById(R.id.open_gallery).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                requestGalleryPermission();
                            }
                        });
                        v.findViewById(R.id.cancel_dialog).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (sheet != null) sheet.dismiss();
                            }
                        });
                    }
                })
                .setCancelable(true)
                .setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(Object o) {
                        // Any dismissal before a picker was attempted answers the pending callback
                        // with null, freeing the page's file input.
                        if (!chooserLaunched) {
                            cancelFileChooser();
                        }
                    }
                })
                .build();
        if (bottomDialog != null) {
            bottomDialog.show();
        }
    }

    /**
     * Offers camera, video capture and a generic file picker; unlike the image sheet there is no
     * gallery option.
     */
    private void showOtherChooser(final Activity context) {
        chooserLaunched = false;
        bottomDialog = new BottomDialog.BottomDialogBuilder(context)
                .setCustomLayout(R.layout.web_sdk_layout_other_choose, new CustomListener() {
                    @Override
                    public void customLayout(BottomDialog sheet, View v) {
                        v.findViewById(R.id.open_camera).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                requestCameraPermission();
                            }
                        });
                        v.findViewById(R.id.open_video).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                requestVideoPermission();
                            }
                        });
                        v.findViewById(R.id.open_file).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                requestFilePermission();
                            }
                        });
                        v.findViewById(R.id.cancel_dialog).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (sheet != null) sheet.dismiss();
                            }
                        });
                    }
                })
                .setCancelable(true)
                .setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(Object o) {
                        if (!chooserLaunched) {
                            cancelFileChooser();
                        }
                    }
                })
                .build();
        if (bottomDialog != null) {
            bottomDialog.show();
        }
    }

    /**
     * Answers the page with no file; clearing the field makes any later call do nothing.
     */
    private void cancelFileChooser() {
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(null);
            filePathCallback = null;
        }
    }

    /**
     * openCamera runs only from granted(); on denial the sheet stays open, and closing it later
     * cancels through the dismiss listener.
     */
    private void requestCameraPermission() {
        PermissionUtils.requestPermission(WebViewActivity.this, new PermissionUtils.PermissionCallBack() {
            @Override
            public void granted() {
                openCamera();
            }
        }, 1048579);
    }

    private void requestVideoPermission() {
        PermissionUtils.requestPermission(WebViewActivity.this, new PermissionUtils.PermissionCallBack() {
            @Override
            public void granted() {
                startVideoCapture();
            }
        }, 1048580);
    }

    private void requestFilePermission() {
        PermissionUtils.requestPermission(WebViewActivity.this, new PermissionUtils.PermissionCallBack() {
            @Override
            public void granted() {
                openFileChooser();
            }
        }, 1048581);
    }

    private void requestGalleryPermission() {
        PermissionUtils.requestPermission(WebViewActivity.this, new PermissionUtils.PermissionCallBack() {
            @Override
            public void granted() {
                openGallery();
            }
        }, 1048581);
    }

    private void openCamera() {
        try {
            captureStartTime = System.currentTimeMillis();
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Android 7 and later need a FileProvider content uri for the camera app to write into
            // captureFilePath; earlier versions take a plain file uri.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                cameraUri = FileProvider.getUriForFile(WebViewActivity.this,
                        PackageUtils.getPackageName(App.getApplication()) + ".fileprovider",
                        new File(captureFilePath));
            } else {
                cameraUri = Uri.fromFile(new File(captureFilePath));
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Lets the camera app use the content uri it receives in EXTRA_OUTPUT.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
            startActivityForResult(intent, REQUEST_CAMERA);
        } catch (Exception e) {
            e.printStackTrace();
            cancelFileChooser();
            Toast.makeText(WebViewActivity.this, "请检查并允许“相机”、“手机存储”权限", Toast.LENGTH_SHORT).show();
        }
        // Set before the sheet is dismissed so its listener leaves the callback for
        // onActivityResult; when launching failed, the catch has already answered it.
        chooserLaunched = true;
        if (bottomDialog != null) {
            bottomDialog.dismiss();
        }
    }

    private void openGallery() {
        try {
            Intent intent = new Intent(Intent.ACTION_PICK);
            // Limits the picker to images in external media storage.
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            startActivityForResult(intent, REQUEST_GALLERY);
        } catch (Exception e) {
            e.printStackTrace();
            cancelFileChooser();
            Toast.makeText(WebViewActivity.this, "请检查并允许“手机存储”权限", Toast.LENGTH_SHORT).show();
        }
        chooserLaunched = true;
        if (bottomDialog != null) {
            bottomDialog.dismiss();
        }
    }

    private void openFileChooser() {
        try {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("*/*");
            Intent chooser = Intent.createChooser(intent, "File Chooser");
            startActivityForResult(chooser, REQUEST_FILE);
        } catch (Exception e) {
            e.printStackTrace();
            cancelFileChooser();
            Toast.makeText(WebViewActivity.this, "请检查并允许“手机存储”权限", Toast.LENGTH_SHORT).show();
        }
        chooserLaunched = true;
        if (bottomDialog != null) {
            bottomDialog.dismiss();
        }
    }

    private void startVideoCapture() {
        try {
            Intent takeVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            // Asks for quality 1 and a limit of 5 seconds per clip.
            takeVideoIntent.putExtra(android.provider.MediaStore.EXTRA_VIDEO_QUALITY, 1);
            takeVideoIntent.putExtra(android.provider.MediaStore.EXTRA_DURATION_LIMIT, 5);
            startActivityForResult(takeVideoIntent, REQUEST_VIDEO);
        } catch (Exception e) {
            e.printStackTrace();
            cancelFileChooser();
            Toast.makeText(WebViewActivity.this, "请检查并允许“相机”、“录音”权限", Toast.LENGTH_SHORT).show();
        }
        chooserLaunched = true;
        if (bottomDialog != null) {
            bottomDialog.dismiss();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (requestCode == REQUEST_GALLERY) {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // The picked uri is turned into a file path and back into a uri; if that
                    // yields null, deliverResult treats it as a cancel.
                    String picPath = UriPathUtils.getPathFromUri(WebViewActivity.this, data.getData());
                    Uri uri = FileUtils.getUriFromPath(picPath);
                    deliverResult(uri);
                } else {
                    cancelFileChooser();
                }
            } else if (requestCode == REQUEST_FILE) {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    deliverResult(data.getData());
                } else {
                    cancelFileChooser();
                }
            } else if (requestCode == REQUEST_CAMERA) {
                // No data within 200 ms of launch is taken as a camera that could not open: a
                // result 150 ms after launch shows the permission toast and cancels, while one 5 s
                // later falls through to the result check.
                if (data == null && Math.abs(System.currentTimeMillis() - captureStartTime) < 200) {
                    Toast.makeText(WebViewActivity.this, "请检查并允许相机权限", Toast.LENGTH_SHORT).show();
                    cancelFileChooser();
                    return;
                }
                // The photo goes to cameraUri through EXTRA_OUTPUT, so success depends only on
                // resultCode, not on data.
                if (resultCode == Activity.RESULT_OK) {
                    scanMediaFile();
                    String filePath = UriPathUtils.getPathFromUri(WebViewActivity.this, cameraUri);
                    Uri uri = FileUtils.getUriFromPath(filePath);
                    deliverResult(uri);
                } else {
                    cancelFileChooser();
                }
            } else if (requestCode == REQUEST_VIDEO) {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    deliverResult(data.getData());
                } else {
                    cancelFileChooser();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            cancelFileChooser();
        }
    }

    private void deliverResult(Uri uri) {
        try {
            if (filePathCallback != null && uri != null) {
                filePathCallback.onReceiveValue(new Uri[]{uri});
                filePathCallback = null;
            } else {
                // A result with no readable file answers the page like a cancel.
                cancelFileChooser();
            }
        } catch (Exception e) {
            cancelFileChooser();
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PermissionUtils.handlePermissionResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onDestroy() {
        // A sheet still showing is dismissed first so its window does not outlive the activity.
        if (bottomDialog != null) {
            if (bottomDialog.isShowing()) {
                bottomDialog.dismiss();
            }
            bottomDialog = null;
        }
        if (webView != null) {
            webView.destroy();
        }
        AnalyticsUtils.onKillProcess();
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            parseIntent(intent);
            if (webView != null) {
                webView.loadUrl(homeUrl);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Web history is used up first; only on the first page does back reach the exit check.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            if (canExit()) {
                super.onBackPressed();
            } else {
                Toast.makeText(WebViewActivity.this, "再按一次退出永恒大陆！", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void parseIntent(Intent intent) {
        // Both values change only when a "url" extra exists; isMain defaults to false, so start(c,
        // url) opens a page that exits on the first back press.
        if (intent != null && intent.hasExtra("url")) {
            homeUrl = intent.getStringExtra("url");
            isMainPage = intent.getBooleanExtra("isMain", false);
        }
    }

    /**
     * Non-main pages always exit. On the main page a press at 10000 ms stores the time and returns
     * false; one at 11500 ms is 1500 ms later, under 2000, and returns true, while one at 12500 ms
     * would just store a new time.
     */
    private boolean canExit() {
        if (!isMainPage) {
            return true;
        }
        long currentTime = System.currentTimeMillis();
        if (lastBackPressTime > 0 && (currentTime - lastBackPressTime) < 2000) {
            return true;
        }
        lastBackPressTime = currentTime;
        return false;
    }

    @Override
    public void callJsMethod(final String methodName) {
        if (TextUtils.isEmpty(methodName)) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WebViewUtils.executeScript(webView, "javascript:" + methodName);
            }
        });
    }
}
