// Stand-in for ImagePicker (com.github.dhaval2404:imagepicker 1.x, not served): opens the system's
// image picker, copies the chosen picture to a file (square crop, size cap and compression as asked)
// and hands the result to the caller's completion handler; getFilePath reads that file's path.
package com.github.dhaval2404.imagepicker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ImagePicker {

    static final String EXTRA_FILE_PATH = "extra.file_path";

    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }

        public Builder with(Activity activity) {
            return new Builder(activity);
        }

        public String getFilePath(Intent data) {
            return data == null ? null : data.getStringExtra(EXTRA_FILE_PATH);
        }
    }

    public static final class Builder {
        private final Activity activity;
        private boolean cropSquare;
        private int maxWidth;
        private int maxHeight;
        private int maxSizeKb;

        Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder cropSquare() {
            cropSquare = true;
            return this;
        }

        public Builder maxResultSize(int width, int height) {
            maxWidth = width;
            maxHeight = height;
            return this;
        }

        /** The saved image is kept under this many kilobytes. */
        public Builder compress(int maxSizeKb) {
            this.maxSizeKb = maxSizeKb;
            return this;
        }

        /**
         * Unlike the library, which runs its own ImagePickerActivity and by default offers camera
         * or gallery, this opens only the system's content picker from a headless fragment.
         */
        public void start(Function2<? super Integer, ? super Intent, Unit> completionHandler) {
            PickerFragment fragment = new PickerFragment();
            fragment.builder = this;
            fragment.handler = completionHandler;
            ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                    .add(fragment, "image_picker").commitAllowingStateLoss();
        }

        File save(Uri uri) throws Exception {
            Bitmap bitmap;
            try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
                bitmap = BitmapFactory.decodeStream(in);
            }
            if (bitmap == null) throw new IllegalArgumentException("Not an image: " + uri);
            // The centre square is cut out automatically, while the library opens a crop screen
            // where the user places the square.
            if (cropSquare) {
                int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
                bitmap = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
            }
            if (maxWidth > 0 && maxHeight > 0 && (bitmap.getWidth() > maxWidth || bitmap.getHeight() > maxHeight)) {
                float scale = Math.min(maxWidth / (float) bitmap.getWidth(), maxHeight / (float) bitmap.getHeight());
                bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                        Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            int quality = 100;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
            while (maxSizeKb > 0 && bytes.size() > maxSizeKb * 1024 && quality > 10) {
                quality -= 10;
                bytes.reset();
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
            }
            File dir = new File(activity.getCacheDir(), "image_picker");
            if (!dir.isDirectory() && !dir.mkdirs()) throw new IllegalStateException("Cannot create " + dir);
            File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bytes.writeTo(out);
            }
            return file;
        }
    }

    /** Asks the system for a picture and answers the completion handler. */
    public static class PickerFragment extends Fragment {
        Builder builder;
        Function2<? super Integer, ? super Intent, Unit> handler;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // A fragment recreated by the system has lost its builder and handler, so it removes
            // itself and the caller's handler is never called, unlike the library's activity-based
            // picker.
            if (builder == null) {
                getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
            startActivityForResult(intent, 1);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            Intent result = new Intent();
            int code = resultCode;
            if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
                try {
                    File file = builder.save(data.getData());
                    result.setData(Uri.fromFile(file));
                    result.putExtra(EXTRA_FILE_PATH, file.getAbsolutePath());
                } catch (Exception e) {
                    // A failure is reported as RESULT_CANCELED with extra.error, while the library
                    // reports errors with its own RESULT_ERROR code.
                    code = Activity.RESULT_CANCELED;
                    result.putExtra("extra.error", String.valueOf(e.getMessage()));
                }
            } else if (code == Activity.RESULT_OK) {
                code = Activity.RESULT_CANCELED;
            }
            handler.invoke(code, result);
        }
    }
}
