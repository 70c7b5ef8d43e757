/*
 * Loading screen that draws nothing and ignores input; on its first update it loads the shared
 * button, icon and click-sound assets into Assets and then tells the activity that loading is
 * done. It claims every gesture and the back key, so nothing reaches other handlers while the
 * assets load.
 */
package com.pellania.addtexttophoto;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.pellania.framework.impl.CanvasRenderer;
import com.pellania.framework.screen.Screen;

public class AssetScreen extends Screen {
    /**
     * Makes the load run once; later update calls do nothing.
     */
    boolean assetsLoaded = false;

    public AssetScreen(MainActivity game) {
        super(game);
    }

    @Override
    public void draw(Canvas g) {}

    @Override
    public boolean handlesGesture(int x, int y) {
        return true;
    }

    @Override
    public void onTouchPress(int x, int y) {}

    @Override
    public void onTouchUp(int x, int y) {}

    @Override
    public void onDoubleTap(int x, int y) {}

    @Override
    public void onKey(int keyCode) {}

    @Override
    public void startMultiTouch(int x, int y) {}

    @Override
    public boolean consumesBack() {
        return true;
    }

    @Override
    public void update(float deltaTime) {
        if(!assetsLoaded) {
            String sufix;
            // Horizontal density picks the asset set: at 213 dpi or more, e.g. 320, names end in
            // "_big.png"; at 160 they end in ".png".
            float metricsdpi = activity.getResources().getDisplayMetrics().xdpi;
            if (metricsdpi>=213){
                sufix = "_big.png";
            }else{
                sufix = ".png";
            }
            CanvasRenderer g = activity.getRenderer();
            Assets.buttons = g.loadBitmap("image/buttons" + sufix, Bitmap.Config.ARGB_4444, false);
            Assets.shapeButtons = g.loadBitmap("image/buttons2" + sufix, Bitmap.Config.ARGB_4444, false);
            Assets.buttonBackground = g.loadBitmap("image/bgbutt" + sufix, Bitmap.Config.ARGB_4444, false);
            Assets.rotateIcon = g.loadBitmap("image/rotate" + sufix, Bitmap.Config.ARGB_4444, false);
            Assets.sourceIcons = g.loadBitmap("image/minis" + sufix, Bitmap.Config.ARGB_4444, false);
            Assets.menuIcon = g.loadBitmap("image/menu" + sufix, Bitmap.Config.ARGB_4444, false);
            Assets.clickSound = new SoundPlayer(activity, "audio/click.mp3");
            // Set before the activity is notified, so any update reached from that callback sees
            // the load as done.
            assetsLoaded = true;
            activity.onAssetsLoaded();
        }
    }

    @Override
    public void tick(float deltaTime) {}

    @Override
    public void pause() {}

    @Override
    public void resume() {}

    @Override
    public void dispose() {}
}
