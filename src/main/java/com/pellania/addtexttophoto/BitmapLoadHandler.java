/*
 * Receives the result of loading a bitmap for one URI and then retries, gives up or opens the
 * editor. On success the decoded bitmap is wrapped as the source image. An empty ARGB_8888 bitmap
 * of the same size becomes the drawing surface shared by the renderer and the render view.
 */
package com.pellania.addtexttophoto;

import android.graphics.Bitmap;
import android.net.Uri;

import com.pellania.framework.impl.ScaledBitmap;

class BitmapLoadHandler implements BitmapCallback {
    final MainActivity activity;
    final Uri uri;
    
    BitmapLoadHandler(MainActivity activity, Uri uri) {
        this.activity = activity;
        this.uri = uri;
    }
    
    @Override
    public void onResult(Bitmap bitmap, String mime) {
        activity.hideLoading();
        // A null bitmap retries the same URI once. loadFailed stays true after that, so a second
        // null goes to the next branch.
        if (bitmap == null && !activity.loadFailed) {
            activity.loadFailed = true;
            activity.loadUri(uri);
        } else if (bitmap == null) {
            // The retry failed too: the menu answers again, as after a cancelled pick.
            if (activity.currentScreen instanceof MainMenuScreen) ((MainMenuScreen) activity.currentScreen).pickRequested = false;
        } else {
            activity.sourceImage = new ScaledBitmap(bitmap, bitmap.getConfig(), mime, true);
            activity.workBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            activity.getRenderer().setBitmap(activity.workBitmap);
            activity.renderView.setBitmap(activity.workBitmap);
            activity.setScreen(new TextEditorScreen(activity));
            // Pan offsets go back to zero, so the new image starts unshifted.
            activity.renderView.offsetX = 0;
            activity.renderView.offsetY = 0;
            activity.renderView.invalidate();
        }
    }
}
