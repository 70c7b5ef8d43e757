/*
 * Decodes the photo at the loader's imagePath off the main thread, subsampled and turned upright
 * by its EXIF orientation, then hands the bitmap and MIME type to the loader's callback. For two
 * content URI prefixes it first reads the bounds from the stream, copies the data to a temporary
 * file in the app's external files folder and repoints imagePath at that file, so the later file
 * decode and EXIF read work on a local path. It writes lastWidth, lastHeight, mimeType and
 * imagePath back into the PhotoLoader as it goes.
 */
package com.pellania.addtexttophoto;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;

import java.io.File;
import java.io.InputStream;

public class BitmapLoadTask extends AsyncTask<Void,Void,Bitmap> {
    /**
     * Shared with the caller: its fields are both inputs to and outputs of the decode.
     */
    final PhotoLoader owner;

    public BitmapLoadTask(PhotoLoader loader) {
        this.owner = loader;
    }

    @Override
    protected void onPreExecute() {}

    @SuppressLint("NewApi")
    @Override
    protected Bitmap doInBackground(Void... params) {
        Bitmap bmp = null;

        Bitmap scaledBitmap = null;

        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        // First pass reads only the size and MIME type; no pixels are allocated.
        bmOptions.inJustDecodeBounds = true;

        if (owner.imagePath.startsWith("content://com.google.android.apps.photos.content")||owner.imagePath.startsWith("content://com.google.android.gallery3d")){
            InputStream is = null, copyInput = null;
            try {
                is = owner.activity.getContentResolver().openInputStream(Uri.parse(owner.imagePath));
                BitmapFactory.decodeStream(is, null, bmOptions);
                is.close();
                owner.lastHeight = bmOptions.outHeight;
                owner.lastWidth = bmOptions.outWidth;
                owner.mimeType = bmOptions.outMimeType;

                copyInput = owner.activity.getContentResolver().openInputStream(Uri.parse(owner.imagePath));

                // A MIME type containing "png" gives tempimg.png and anything else gives
                // tempimg.jpg; the fixed name means each load overwrites the previous copy.
                String exten = "tempimg.jpg";
                if (owner.mimeType.contains("png")){
                    exten = "tempimg.png";
                }
                File tmpfile = new File(owner.activity.getExternalFilesDir(null), exten);

                owner.copyStream(copyInput, tmpfile);
                copyInput.close();
                owner.imagePath = tmpfile.getPath();
            }catch (Exception ex){
                // Any failure, including a null MIME type at the extension check, lands here with
                // imagePath still holding the URI.
                ex.printStackTrace();
                // A failed read leaves its stream open.
                try {
                    if (is != null) is.close();
                    if (copyInput != null) copyInput.close();
                } catch (Exception closeEx) {
                    closeEx.printStackTrace();
                }
            }

        }
        else {
            BitmapFactory.decodeFile(owner.imagePath, bmOptions);
            owner.lastHeight = bmOptions.outHeight;
            owner.lastWidth = bmOptions.outWidth;
            owner.mimeType = bmOptions.outMimeType;
        }

        // A zero height means no image bounds were read; the task ends with null, and the callback
        // still receives it.
        if (owner.lastHeight == 0){
            return bmp;
        }
        // The loader picks the subsampling factor from the full size read above; a factor of 2
        // halves each side.
        bmOptions.inSampleSize = owner.computeSampleSize(owner.lastHeight, owner.lastWidth);

        if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1 && android.os.Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            bmOptions.inPreferQualityOverSpeed = true;
        }

        // Second pass decodes the pixels with the same options object.
        bmOptions.inJustDecodeBounds = false;

        if (owner.mimeType != null && (owner.mimeType.contains("jpeg") || owner.mimeType.contains("jpg"))){
            // JPEGs have no alpha, so they decode to 16-bit RGB_565, half the memory of ARGB_8888;
            // dithering is requested on API 23 and below to soften banding.
            bmOptions.inPreferredConfig = Bitmap.Config.RGB_565;
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M){
                bmOptions.inDither = true;
            }
        }

        bmp = scaledBitmap = BitmapFactory.decodeFile(owner.imagePath, bmOptions);

        // Null means the file could not be decoded, so no orientation work is tried.
        if (scaledBitmap == null){
            return null;
        }

        ExifInterface ei = null;
        try {
            ei = new ExifInterface(owner.imagePath);
            int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);

            Matrix matrix;
            boolean doTransform;
            // Maps each EXIF orientation to a matrix; normal or unknown values leave the bitmap as
            // decoded. ROTATE_270 is applied as a -90 degree turn, and the flip cases mirror
            // horizontally, alone or after a rotation.
            switch(orientation){
                default:
                    doTransform = false;
                    matrix = null;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    matrix = new Matrix();
                    matrix.setRotate(90);
                    doTransform = true;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    matrix = new Matrix();
                    matrix.setRotate(180);
                    doTransform = true;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    matrix = new Matrix();
                    matrix.setRotate(-90);
                    doTransform = true;
                    break;
                case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                    matrix = new Matrix();
                    matrix.setScale(-1, 1);
                    doTransform = true;
                    break;
                case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                    matrix = new Matrix();
                    matrix.setRotate(180);
                    matrix.postScale(-1, 1);
                    doTransform = true;
                    break;
                case ExifInterface.ORIENTATION_TRANSPOSE:
                    matrix = new Matrix();
                    matrix.setRotate(90);
                    matrix.postScale(-1, 1);
                    doTransform = true;
                    break;
                case ExifInterface.ORIENTATION_TRANSVERSE:
                    matrix = new Matrix();
                    matrix.setRotate(-90);
                    matrix.postScale(-1, 1);
                    doTransform = true;
                    break;
            }

            if (!doTransform) {
                // bmp and scaledBitmap are the same object here.
                return bmp;
            }

            // Builds a filtered, transformed copy; for 90 and 270 degree turns the sides swap, so
            // 800x600 becomes 600x800.
            scaledBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight(), matrix, true);

            // createBitmap may hand back its source; only a distinct new bitmap lets the decoded
            // one be recycled.
            if (scaledBitmap != null && scaledBitmap!=bmp) {
                try {
                    bmp.recycle();
                } catch (Exception exc2) {
                    exc2.printStackTrace();
                }
                bmp = scaledBitmap;
            }
        } catch (Exception exc) {
            // An EXIF or transform failure is logged and bmp, which at that point is never the
            // recycled bitmap, is returned as it stands.
            exc.printStackTrace();
        }
        return bmp;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        // Runs on the main thread after the decode; a null result is passed on as well.
        showBitmap(bitmap);
    }

    /**
     * Passes the bitmap, possibly null, together with the MIME type from the bounds pass to the
     * loader's callback.
     */
    protected void showBitmap(Bitmap bitmap) {
        owner.callback.onResult(bitmap, owner.mimeType);
    }
}
