/*
 * Validates the number typed in the shape properties dialog and applies it to the current shape as
 * a side count or corner radius. Invalid input sets an error on the field and keeps the dialog
 * open. Only a valid value dismisses it and requests a redraw.
 */
package com.pellania.addtexttophoto;

import android.view.View;

import com.appanddev.speechbubblesmaker.R;

class SidesInputClickListener implements View.OnClickListener {
    final DialogShowListener parent;
    
    SidesInputClickListener(DialogShowListener parent) {
        this.parent = parent;
    }
    
    @Override
    public void onClick(View view) {
        // The text is cut at the first "." and then at the first ",", so "12.7" and "12,7" both
        // become "12".
        String sidesText = parent.sidesInput.getText().toString();
        if (sidesText.contains(".")) {
            sidesText = sidesText.substring(0, sidesText.indexOf("."));
        }
        if (sidesText.contains(",")) {
            sidesText = sidesText.substring(0, sidesText.indexOf(","));
        }
        int sidesValue;
        try {
            sidesValue = Integer.valueOf(sidesText);
        } catch (NumberFormatException e) {
            // Empty or non-numeric input is reported through the range error below
            sidesValue = Integer.MIN_VALUE;
        }
        // With minLimit 2, values from 3 to 999 pass for polygons, starbursts, rosettes and
        // rounded rectangles.
        int minLimit = 2;

        BaseShape shape = ((TextEditorScreen) parent.parent.activity.currentScreen).renderer.shape;
        // Speech bubbles accept 0 and up, and their radius is capped at half the bounds width
        // before the range test. With width 300, an input of 5000 becomes 150 and is accepted.
        if (shape instanceof SpeechBubble2 || shape instanceof SpeechBubble) {
            minLimit = -1;
            if (sidesValue > shape.bounds.width() / 2.0f) {
                sidesValue = (int) (shape.bounds.width() / 2.0f);
            }
        }

        // Both limits are exclusive. The error text joins minLimit, the localized corner-radius or
        // sides name, and 1000.
        if (sidesValue <= minLimit || sidesValue >= 1000) {
            String paramName = (shape instanceof RoundRectShape || shape instanceof SpeechBubble2 || shape instanceof SpeechBubble)
                ? parent.parent.activity.getResources().getString(R.string.corner_radius)
                : parent.parent.activity.getResources().getString(R.string.sides);
            parent.sidesInput.setError(minLimit + " < " + paramName + " < 1000");
            return;
        }

        if (shape != null) {
            if (shape instanceof PolygonSticker) {
                ((PolygonSticker) shape).setSides(sidesValue);
            } else if (shape instanceof StarBurstShape) {
                ((StarBurstShape) shape).setSides(sidesValue);
            } else if (shape instanceof RosetteShape) {
                ((RosetteShape) shape).setSides(sidesValue);
            } else if (shape instanceof RoundRectShape) {
                ((RoundRectShape) shape).setCornerRadius(sidesValue);
            } else if (shape instanceof SpeechBubble2) {
                ((SpeechBubble2) shape).setCornerRadius(sidesValue);
            } else if (shape instanceof SpeechBubble) {
                ((SpeechBubble) shape).setCornerRadius(sidesValue);
            }
        }

        // Dismissal happens only here, after a valid value has been applied.
        parent.dialog.dismiss();
        if (parent.parent.activity.currentScreen instanceof TextEditorScreen) {
            ((TextEditorScreen) parent.parent.activity.currentScreen).needsRedraw = true;
        }
    }
}
