/*
 * Builds Android share intents for a list of files, a single image or plain text, and launches
 * each one through a system chooser. Files pass through shareUri first, so receiving apps get a
 * uri form they can open on the running Android version. Every chooser gets
 * FLAG_ACTIVITY_NEW_TASK, which lets a non-activity context such as the application start it.
 */
package com.prinolia.collection;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.prinolia.collection.util.PackageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShareHelper {

    /**
     * The app's FileProvider uri from Android 7 on, where a file uri may not leave the app.
     */
    private static Uri shareUri(File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The authority is the package name plus ".fileprovider" and must match the provider
            // the app declares, or getUriForFile throws; the application context is used, not the
            // caller's.
            return FileProvider.getUriForFile(App.getApplication(),
                    PackageUtils.getPackageName(App.getApplication()) + ".fileprovider",
                    file);
        }
        return Uri.fromFile(file);
    }

    public static void shareFiles(Context context, List<File> files) {
        // A null context, a null list or an empty list starts nothing, so uris.get(0) below always
        // has an element.
        if (context == null || files == null || files.size() < 1) return;
        ArrayList<Uri> uris = new ArrayList<>();
        for (File file : files) {
            uris.add(shareUri(file));
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("*/*");
        // One file keeps ACTION_SEND with a single EXTRA_STREAM; two or more switch to
        // ACTION_SEND_MULTIPLE with the whole uri list, so three files send a list of three uris.
        if (uris.size() > 1) {
            intent.setAction(Intent.ACTION_SEND_MULTIPLE);
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        } else {
            intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
        }
        Intent chooser = Intent.createChooser(intent, "Choose a channel to share your files...");
        chooser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }

    /**
     * Unlike the other methods there is no null check: the uri goes out exactly as given, and a
     * null context throws at startActivity.
     */
    public static void shareImageUri(Context context, Uri imageUri) {
        Intent intentFile = new Intent(Intent.ACTION_SEND);
        intentFile.setType("image/*");
        intentFile.putExtra(Intent.EXTRA_STREAM, imageUri);
        Intent chooser = Intent.createChooser(intentFile, "Choose a channel to share your image...");
        chooser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }

    public static void shareImageFile(Context context, File imageFile) {
        if (context == null || imageFile == null) return;
        Intent intentFile = new Intent(Intent.ACTION_SEND);
        intentFile.setType("image/*");
        // The file is converted through shareUri, so on Android 7 and later the receiver gets a
        // content uri rather than a file uri.
        intentFile.putExtra(Intent.EXTRA_STREAM, shareUri(imageFile));
        Intent chooser = Intent.createChooser(intentFile, "Choose a channel to share your image...");
        chooser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }

    public static void shareText(Context context, String text) {
        if (context == null || text == null) return;
        Intent inText = new Intent(Intent.ACTION_SEND);
        inText.setType("text/plain");
        inText.putExtra(Intent.EXTRA_TEXT, text);
        Intent chooser = Intent.createChooser(inText, "Choose a channel to share your text...");
        chooser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }
}
