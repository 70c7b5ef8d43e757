package com.pellania.framework.impl;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The host's part of a SurfaceView under Robolectric: a holder whose surface is valid and whose
 * canvas draws into a bitmap of the view's size, so AndroidFastRenderView's loop runs for real.
 */
@Implements(SurfaceView.class)
public class HostSurfaceView extends ShadowSurfaceView {
	@RealObject SurfaceView surfaceView;
	final Holder holder = new Holder();

	@Implementation
	protected SurfaceHolder getHolder() {
		return holder;
	}

	class Holder extends FakeSurfaceHolder {
		Bitmap frame;
		final Surface surface = new Surface() {
			@Override
			public boolean isValid() {
				return true;
			}
		};

		@Override
		public Surface getSurface() {
			return surface;
		}

		@Override
		public Canvas lockCanvas() {
			int w = Math.max(1, surfaceView.getWidth()), h = Math.max(1, surfaceView.getHeight());
			if (frame == null || frame.getWidth() != w || frame.getHeight() != h) frame = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			return new Canvas(frame);
		}

		@Override
		public void unlockCanvasAndPost(Canvas canvas) {
		}
	}
}
