// Stand-in for the paracamera helper, which cannot be had here: takePicture() starts the
// system camera with EXTRA_OUTPUT on the file named by directory, name and format,
// under the request code the builder was given (REQUEST_TAKE_PHOTO unless it is set).
package com.mindorks.paracamera;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

public class Camera {

    public static final int REQUEST_TAKE_PHOTO = 1234;

    private final Activity activity;
    private final int requestCode;
    private final File file;

    private Camera(Activity activity, int requestCode, File file) {
        this.activity = activity;
        this.requestCode = requestCode;
        this.file = file;
    }

    public void takePicture() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        activity.startActivityForResult(intent, requestCode);
    }

    public String getCameraBitmapPath() {
        return file.getPath();
    }

    public static class Builder {
        private int requestCode = REQUEST_TAKE_PHOTO;
        private String directory;
        private String name;
        private String format;

        // The photo is kept as the camera wrote it
        public Builder resetToCorrectOrientation(boolean reset) {
            return this;
        }

        public Builder setTakePhotoRequestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public Builder setDirectory(String directory) {
            this.directory = directory;
            return this;
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setImageFormat(String format) {
            this.format = format;
            return this;
        }

        public Camera build(Activity activity) {
            return new Camera(activity, requestCode, new File(directory, name + "." + format));
        }
    }
}
