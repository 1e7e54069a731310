// Stands in for the image picker library's picker activity. There is no camera or gallery here,
// so the picked image is a small solid PNG written to the cache directory (its colour tells which
// provider was chosen), sized within the requested maximum; its file Uri is the result.
package com.github.drjacky.imagepicker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImagePickerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent request = getIntent();
        boolean camera = "CAMERA".equals(request.getStringExtra(ImagePicker.EXTRA_IMAGE_PROVIDER));
        int maxWidth = request.getIntExtra(ImagePicker.EXTRA_MAX_WIDTH, 0);
        int maxHeight = request.getIntExtra(ImagePicker.EXTRA_MAX_HEIGHT, 0);
        int width = maxWidth > 0 ? Math.min(64, maxWidth) : 64;
        int height = maxHeight > 0 ? Math.min(64, maxHeight) : 64;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(camera ? Color.DKGRAY : Color.LTGRAY);
        File file = new File(getCacheDir(), "picked_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            setResult(RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        } catch (IOException e) {
            setResult(ImagePicker.RESULT_ERROR, new Intent().putExtra(ImagePicker.EXTRA_ERROR, e.getMessage()));
        }
        finish();
    }
}
