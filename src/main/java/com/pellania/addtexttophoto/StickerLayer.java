package com.pellania.addtexttophoto;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Draws srcRect of the bitmap into destRect. Both rects are copied, so later changes by the caller
 * don't affect the button.
 */
public class StickerLayer {
    Bitmap bitmap;
    Rect destRect;
    Rect tempRect;
    Paint paint;
    Rect srcRect;

    public int zOrder = 0;

    private boolean raised = false;
    public boolean disabled = false;

    /**
     * Shared by all buttons. Changing it between raise and lower leaves the rect off by the
     * difference.
     */
    public static int offsetStep = 5;

    public StickerLayer(Bitmap b, Rect dest, Rect src, int order) {
        bitmap = b;
        destRect = new Rect();
        srcRect = new Rect();
        zOrder = order;
        tempRect = new Rect();
        destRect.set(dest);
        srcRect.set(src);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
    }

    public void draw(Canvas c) {
        c.drawBitmap(bitmap, srcRect, destRect, paint);
    }

    public boolean isFullyOpaque() {
        // A disabled button never counts as opaque, even at full alpha.
        return paint.getAlpha() == 0xff && !disabled;
    }

    /**
     * raise and lower are idempotent. Only one offsetStep shift down-right can be applied at a
     * time.
     */
    public void raise() {
        if (!raised) {
            raised = true;
            destRect.offset(offsetStep, offsetStep);
        }
    }

    public void lower() {
        if (raised) {
            raised = false;
            destRect.offset(-offsetStep, -offsetStep);
        }
    }

    public void disable() {
        disabled = true;
    }

    public boolean isRaised() {
        return raised;
    }

    public void setOpaque() {
        paint.setAlpha(0xff);
    }

    /**
     * 0x40 is 64 of 255, about 25% opacity.
     */
    public void setTranslucent() { paint.setAlpha(0x40); }
}
