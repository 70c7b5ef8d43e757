/*
 * Helper for loading a photo: it stores the path and callback, then starts a BitmapLoadTask given
 * this instance. It also computes a downsampling factor from the screen size and copies a stream
 * to a file.
 */
package com.pellania.addtexttophoto;

import android.graphics.Point;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class PhotoLoader {

    MainActivity activity;
    BitmapCallback callback;
    String imagePath = "";
    int lastWidth = 0, lastHeight = 0;


    String mimeType = "";

    public PhotoLoader(MainActivity activity) {
        this.activity = activity;
    }

    public void loadImage(String path, BitmapCallback callback) {
        imagePath = path;
        this.callback = callback;
        new BitmapLoadTask(this).execute();
    }

    /**
     * Cap is 1600 on screens over 1600, 800 below 800, 1024 below 1024, and otherwise the screen's
     * long side; the result is the smallest n with longSide / n ≤ cap, e.g. a 4000-pixel image on
     * a 1920 screen gives 3 (4000/3 = 1333).
     */
    int computeSampleSize(int width, int height) {
        Point size = Utils.getScreenSize(activity.getWindowManager().getDefaultDisplay());
        int screenSize = size.x > size.y ? size.x : size.y;
        int maxSize = 1024;
        if (screenSize > 1600) {
            maxSize = 1600;
        } else if (screenSize < 800) {
            maxSize = 800;
        } else if (screenSize < 1024) {
            maxSize = 1024;
        } else {
            maxSize = screenSize;
        }

        int maxBound = width > height ? width : height;
        int bound = maxBound;
        int sampleSize = 1;
        while (bound > maxSize) {
            bound = maxBound / ++sampleSize;
        }

        return sampleSize;
    }

    /**
     * Copies in 4 KB chunks until read returns −1; errors are only printed, and source is left
     * open for the caller.
     */
    void copyStream(InputStream source, File destination) {
        try {
            OutputStream os = new FileOutputStream(destination);
            try {
                byte[] buf = new byte[1024 * 4];
                while (true) {
                    int len = source.read(buf, 0, buf.length);
                    if (len < 0) {
                        break;
                    }
                    os.write(buf, 0, len);
                }
            } finally {
                os.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
