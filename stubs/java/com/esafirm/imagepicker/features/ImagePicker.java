// Replaces the image picker library (com.esafirm.imagepicker), which is not served here: only the
// calls the app makes. The system picker does the picking; the picked content is copied to a file
// in the cache directory so the app gets a file path.
package com.esafirm.imagepicker.features;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.esafirm.imagepicker.model.Image;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ImagePicker {

    private static final int REQUEST_CODE = 4711;
    private static Context appContext;

    private final Activity activity;
    private boolean includeVideo;

    private ImagePicker(Activity activity) {
        this.activity = activity;
    }

    public static ImagePicker create(Activity activity) {
        appContext = activity.getApplicationContext();
        return new ImagePicker(activity);
    }

    /**
     * Changes nothing here. In the library, single() turns its picker screen to one pick; start
     * below always asks the system picker for one item anyway.
     */
    public ImagePicker single() {
        return this;
    }

    public ImagePicker includeVideo(boolean includeVideo) {
        this.includeVideo = includeVideo;
        return this;
    }

    // The system picker has its own browsing and look: folder mode and theme do not apply.
    public ImagePicker folderMode(boolean folderMode) {
        return this;
    }

    public ImagePicker theme(int theme) {
        return this;
    }

    public void start() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        if (includeVideo) {
            intent.setType("*/*");
            intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
        }
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public static boolean shouldHandle(int requestCode, int resultCode, Intent data) {
        return requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null;
    }

    /**
     * The library hands back an Image built from its own picker screen's result. Here the returned
     * Uri (or the first clip item) is resolved instead, and null comes back when none arrives or
     * the copy throws.
     */
    public static Image getFirstImageOrNull(Intent data) {
        Uri uri = data == null ? null : data.getData();
        if (uri == null && data != null && data.getClipData() != null
                && data.getClipData().getItemCount() > 0) {
            uri = data.getClipData().getItemAt(0).getUri();
        }
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return new Image(uri.getPath());
        }
        String extension = MimeTypeMap.getSingleton()
                .getExtensionFromMimeType(appContext.getContentResolver().getType(uri));
        File file = new File(appContext.getCacheDir(),
                "picked_" + System.currentTimeMillis() + "." + (extension == null ? "jpg" : extension));
        try (InputStream in = appContext.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            return null;
        }
        return new Image(file.getPath());
    }
}
