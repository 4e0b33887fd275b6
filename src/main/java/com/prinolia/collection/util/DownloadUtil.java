/*
 * Downloads a URL to a file with OkHttp and reports progress and outcome through
 * OnDownloadListener. One lazily created instance holds the single OkHttpClient that every
 * download shares. download enqueues the request, and the callback creates the target directory,
 * streams the body to a file in 2048-byte chunks and calls the listener as it goes. A failure from
 * the network, an error status or file I/O ends in onDownloadFailed.
 */
package com.prinolia.collection.util;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import androidx.annotation.NonNull;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadUtil {

    private static DownloadUtil instance;

    /**
     * One client for all downloads, so calls share its connection pool and threads.
     */
    private final OkHttpClient client = new OkHttpClient();
    private String tag ="下载页面";
    private Context context;

    public static DownloadUtil getInstance() {
        if (instance == null) {
            instance = new DownloadUtil();
        }
        return instance;
    }

    private DownloadUtil(){

    }
    /**
     * mkdirs returns false when the directory already exists or cannot be made, and createNewFile
     * is then tried on the same path. Either way the absolute path is returned; an IOException
     * propagates to onResponse, where it becomes onDownloadFailed.
     */
    private String createDirectory(String dirPath) throws IOException {
        File file = new File(dirPath);
        if(!file.mkdirs()){
            file.createNewFile();
        }
        String absolutePath = file.getAbsolutePath();
        Log.w(tag,"下载目录："+absolutePath);
        return absolutePath;
    }



    public void download(Context context, final String url, final String dirPath,String filename,final OnDownloadListener listener) {

        this.context =context;

        Request request = new Request.Builder().url(url).build();

        // enqueue returns at once; the listener methods later run on OkHttp's background thread,
        // not the caller's.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

                if (listener != null) {
                    listener.onDownloadFailed();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                InputStream is = null;
                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;

                try {
                    is = response.body().byteStream();
                    // An error status fails the download like a lost connection; its body is not saved.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    String savePath = createDirectory(dirPath);

                    Log.w(tag,"存储下载目录："+savePath);
                    // contentLength is -1 when the server gives no length, and then no progress is
                    // reported. Otherwise 512 of 2048 bytes gives 25.
                    long total = response.body().contentLength();
                    // The name passes through toFileName unchanged; an existing file of that name
                    // is truncated and overwritten by the FileOutputStream.
                    File file = new File(savePath, toFileName(filename));
                    Log.w(tag,"最终路径："+file);
                    fos = new FileOutputStream(file);
                    long sum = 0;
                    // read returns -1 at end of stream, and only the len bytes actually read are
                    // written.
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;
                        int progress = (int) (sum * 1.0f / total * 100);
                        // The progress value computed when total is -1 or 0 is dropped here.
                        if (listener != null && total > 0) {
                            listener.onDownloading(progress);
                        }
                    }
                    fos.flush();
                    if (listener != null) {
                        // The File passed is the full path built from savePath and the file name.
                        listener.onDownloadSuccess(file);
                    }
                } catch (Exception e) {
                    if (listener != null) {
                        listener.onDownloadFailed();
                    }
                } finally {
                    // Each stream is closed in its own try, so a failure closing one still lets
                    // the other close.
                    try {
                        if (is != null)
                            is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        if (fos != null)
                            fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Maps the requested name to the stored file name by returning it unchanged.
     */
    @NonNull
    public String toFileName(String filename) {
        return filename;
    }

    public interface OnDownloadListener {
        void onDownloadSuccess(File file);

        void onDownloading(int progress);

        void onDownloadFailed();
    }
}
