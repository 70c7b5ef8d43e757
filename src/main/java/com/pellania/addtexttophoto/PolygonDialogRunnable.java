/*
 * Opens a properties dialog for the current shape. The field is prefilled with the shape's side
 * count or, for rounded rectangles and speech bubbles, its corner radius, with the label changed
 * to match. The positive button is created without a listener. DialogShowListener attaches
 * SidesInputClickListener when the dialog shows, and that listener validates and applies the
 * value. The negative button only dismisses.
 */
package com.pellania.addtexttophoto;

import android.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.appanddev.speechbubblesmaker.R;

class PolygonDialogRunnable implements Runnable {
    final MainActivity activity;
    
    PolygonDialogRunnable(MainActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void run() {
        LinearLayout dialogView = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.polygon_menu, null);
        EditText sidesInput = dialogView.findViewById(R.id.sides);
        AlertDialog dialog = new AlertDialog.Builder(activity)
            .setTitle(R.string.properties)
            .setView(dialogView)
            .setNegativeButton(R.string.cancel, new DialogDismissListener(this))
            .setPositiveButton(R.string.ok, null).create();
        // The show listener is set before show(), so it fires for this showing.
        dialog.setOnShowListener(new DialogShowListener(this, dialog, sidesInput));
        dialog.show();
        // The window is sized after show(): the width is 250 dp converted to pixels, and the
        // height wraps the content.
        int width = (int) Utils.dpToPx(activity, 250.0f);
        dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The shape is read from the editor's renderer, so the current screen must be a
        // TextEditorScreen. A shape of none of the listed types leaves the field as the layout
        // defines it.
        BaseShape shape = ((TextEditorScreen) activity.currentScreen).renderer.shape;
        if (shape instanceof PolygonSticker) {
            sidesInput.setText(String.valueOf(((PolygonSticker) shape).sides));
        } else if (shape instanceof StarBurstShape) {
            sidesInput.setText(String.valueOf(((StarBurstShape) shape).sides));
        } else if (shape instanceof RosetteShape) {
            sidesInput.setText(String.valueOf(((RosetteShape) shape).sides));
        } else if (shape instanceof RoundRectShape) {
            sidesInput.setText(String.valueOf(((RoundRectShape) shape).cornerRadius));
            ((TextView) dialog.findViewById(R.id.sides_label)).setText(R.string.n_corner_radius);
        } else if (shape instanceof SpeechBubble2) {
            sidesInput.setText(String.valueOf(((SpeechBubble2) shape).cornerRadius));
            ((TextView) dialog.findViewById(R.id.sides_label)).setText(R.string.n_corner_radius);
        } else if (shape instanceof SpeechBubble) {
            sidesInput.setText(String.valueOf(((SpeechBubble) shape).cornerRadius));
            ((TextView) dialog.findViewById(R.id.sides_label)).setText(R.string.n_corner_radius);
        }
        dialog.findViewById(R.id.sides_cont).requestFocus();
        // A redraw is requested only when the text editor is the current screen.
        if (activity.currentScreen instanceof TextEditorScreen) {
            ((TextEditorScreen) activity.currentScreen).needsRedraw = true;
        }
    }
}
