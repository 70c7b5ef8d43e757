/*
 * Drives the shape tools through the editor fixture's host and checks the results on the editor's
 * layers, items and shapes. The helpers build on each other: choose taps the shapes button and a
 * kind, addShape also commits the shape's empty text, and select taps inside the shape to enter
 * shape mode. The tests use those helpers for the chooser, the shape toolbar, the remove dialog,
 * handle picking, resizing and moving, rotation, and the properties dialog's range checks. Touches
 * go through host.screenX and screenY, so shape coordinates are mapped to screen pixels first.
 */
package com.pellania.addtexttophoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.widget.EditText;

import com.appanddev.speechbubblesmaker.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class ShapesTest extends EditorFixture {

	/** Picks shape number kind (1 to 20) in the chooser. */
	BaseShape choose(int kind) {
		host.click(R.id.shapes);
		// The chooser's views are looked up by id, so kind is used directly as the view id of the
		// option to click.
		ShadowDialog.getLatestDialog().findViewById(kind).performClick();
		host.settle();
		// The newly added shape is the last entry in layers, which is why this returns the final
		// element rather than searching.
		return editor.layers.get(editor.layers.size() - 1);
	}

	/** Adds shape number kind and commits its empty text. */
	BaseShape addShape(int kind) {
		BaseShape shape = choose(kind);
		host.click(R.id.ok);
		return shape;
	}

	/** Taps inside the shape, away from its text, to enter shape mode. */
	void select(BaseShape shape) {
		// The tap lands one fifth of the way across the shape at its vertical centre, which keeps
		// it off the text that is centred in the shape.
		host.tap(host.screenX(shape.bounds.left + shape.bounds.width() * 0.2f), host.screenY(shape.bounds.centerY()));
		host.settle();
	}

	void touchHandle(BaseShape shape, int handle) {
		host.touch(MotionEvent.ACTION_DOWN, host.screenX(shape.handleX[handle]), host.screenY(shape.handleY[handle]));
	}

	@Test
	public void chooserAddsEveryKindCentredWithAnEmptyText() {
		// Each pass adds one more shape, so after kind k both layers and items hold k entries and
		// the newest text item sits at index k - 1.
		for (int kind = 1; kind <= 20; kind++) {
			BaseShape shape = addShape(kind);
			assertEquals(kind, editor.layers.size());
			assertEquals(kind, editor.items.size());
			assertEquals(shape.text, editor.items.get(kind - 1));
			assertEquals(200, shape.bounds.centerX(), 40);
		}
		// Index 12 is kind 13 and index 19 is kind 20, because kinds start at 1 and layers start
		// at 0.
		assertTrue(editor.layers.get(12) instanceof CustomShape);
		assertTrue(editor.layers.get(19) instanceof TabbedFrameShape);
	}

	@Test
	public void shapeToolbarEditsTextAndColours() {
		BaseShape shape = addShape(6);
		select(shape);
		assertTrue(editor.textMode);
		assertEquals(shape, host.activity.getRenderer().shape);
		// The test shows that tool 13 then a picked colour sets outlineColor, and that tool 14
		// sets fillColor.
		host.tapTool(13);
		host.pickColor(0xFFFF0000);
		assertEquals(0xFFFF0000, shape.outlineColor);
		host.tapTool(14);
		host.pickColor(0xFF0000FF);
		assertEquals(0xFF0000FF, shape.fillColor);
		// Tool 11 leaves text mode and makes the shape's text the current item, so typing and OK
		// write into shape.text.
		host.tapTool(11);
		assertFalse(editor.textMode);
		assertEquals(shape, editor.currentItem.shape);
		host.type("Hi");
		host.click(R.id.ok);
		assertEquals("Hi", shape.text.lines[0]);
		select(shape);
		// The offset is set by hand so that tool 12 has something to reset; afterwards the text is
		// centred on the shape again, within one pixel.
		shape.extraStartX = 30;
		host.tapTool(12);
		assertEquals(0, shape.extraStartX, 0);
		assertEquals(shape.bounds.centerX(), shape.text.bounds.centerX(), 1);
		host.tapTool(16);
		assertFalse(editor.textMode);
	}

	@Test
	public void removeDialogKeepsOnNoAndRemovesOnYes() {
		BaseShape shape = addShape(9);
		select(shape);
		host.tapTool(15);
		// The negative button keeps the shape, so the layer count stays 1 before the positive
		// button is tried.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		host.settle();
		assertEquals(1, editor.layers.size());
		host.tapTool(15);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.settle();
		assertEquals(0, editor.layers.size());
		assertEquals(0, editor.items.size());
		// Cancel on a new shape's text asks too
		choose(7);
		// Cancelling the text of a shape that has never been committed brings up the same confirm
		// dialog, and yes removes both the layer and the item.
		host.click(R.id.cancel);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.settle();
		assertEquals(0, editor.layers.size());
		assertEquals(0, editor.items.size());
	}

	@Test
	public void touchPicksHandleBodyOrNothing() {
		BaseShape shape = addShape(6);
		select(shape);
		touchHandle(shape, 3);
		assertEquals(3, editor.activeHandle);
		host.touch(MotionEvent.ACTION_UP, host.screenX(shape.handleX[3]), host.screenY(shape.handleY[3]));
		host.touch(MotionEvent.ACTION_DOWN, host.screenX(shape.bounds.centerX() + 10), host.screenY(shape.bounds.centerY() + 10));
		// A touch inside the body but away from every handle gives activeHandle 50, and a touch at
		// 5,5 outside the shape gives -1.
		assertEquals(50, editor.activeHandle);
		host.touch(MotionEvent.ACTION_UP, host.screenX(shape.bounds.centerX() + 10), host.screenY(shape.bounds.centerY() + 10));
		host.touch(MotionEvent.ACTION_DOWN, 5, 5);
		assertEquals(-1, editor.activeHandle);
		host.touch(MotionEvent.ACTION_UP, 5, 5);
	}

	@Test
	public void handlesResizeAndBodyDragMovesTheShape() {
		BaseShape shape = addShape(6);
		select(shape);
		RectF start = new RectF(shape.bounds);
		// Handle 1 is dragged 30 screen pixels right; the right edge must move by more than 20
		// while the left edge stays within 1.
		float x = host.screenX(shape.handleX[1]), y = host.screenY(shape.handleY[1]);
		host.drag(x, y, x + 30, y);
		assertTrue(shape.bounds.right > start.right + 20);
		assertEquals(start.left, shape.bounds.left, 1);
		RectF sized = new RectF(shape.bounds);
		x = host.screenX(sized.centerX() + 10);
		y = host.screenY(sized.centerY() + 10);
		host.drag(x, y, x - 20, y + 15);
		// Screen moves become image moves multiplied by source height over destination height;
		// with a 600-high source drawn 300 high, scale is 2, so dragging 20 left moves bounds.left
		// by 40.
		float scale = host.activity.renderView.srcRect.height() / host.activity.renderView.destRect.height();
		assertEquals(sized.left - 20 * scale, shape.bounds.left, 2);
		assertEquals(sized.top + 15 * scale, shape.bounds.top, 2);
		// a new shape whose text is not attached yet moves on its own
		BaseShape bare = choose(7);
		RectF at = new RectF(bare.bounds);
		bare.saveState();
		// Handle 50 moves the body; after saveState, the arguments 10,5,10,5 shift a shape with no
		// attached text by exactly 10 in x.
		bare.dispatchHandle(50, 10, 5, 10, 5);
		assertEquals(at.left + 10, bare.bounds.left, 0.01f);
	}

	@Test
	public void rotateHandleTurnsShapeAndCarriesItsText() {
		BaseShape shape = addShape(6);
		select(shape);
		host.tapTool(11);
		host.type("Turn");
		host.click(R.id.ok);
		select(shape);
		float textX = shape.text.bounds.centerX();
		float x = host.screenX(shape.handleX[0]), y = host.screenY(shape.handleY[0]);
		// Dragging handle 0 rotates the shape; its text must take the same degrees and rotation,
		// and its centre must stay within 1 of where it was.
		host.drag(x, y, x - 40, y - 60);
		assertNotEquals(0, shape.degrees);
		assertEquals(shape.degrees, shape.text.shapeDegrees);
		assertEquals(shape.rotation, shape.text.shapeRotation, 0);
		assertEquals(textX, shape.text.bounds.centerX(), 1);
	}

	/** Taps the properties icon 50 dp right of handle 0 and returns the dialog it opens. */
	AlertDialog properties(BaseShape shape) {
		select(shape);
		// The properties icon sits 50 dp to the right of handle 0, converted to pixels with
		// Utils.dpToPx.
		host.tap(host.screenX(shape.handleX[0]) + Utils.dpToPx(host.activity, 50), host.screenY(shape.handleY[0]));
		host.settle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		return dialog;
	}

	void enter(AlertDialog dialog, String value) {
		((EditText) dialog.findViewById(R.id.sides)).setText(value);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.settle();
	}

	@Test
	public void propertiesDialogSetsSidesAndKeepsRangeErrors() {
		PolygonSticker polygon = (PolygonSticker) addShape(10);
		AlertDialog dialog = properties(polygon);
		EditText sides = (EditText) dialog.findViewById(R.id.sides);
		assertEquals(String.valueOf(polygon.sides), sides.getText().toString());
		RectF before = new RectF(polygon.pathBounds);
		// Rejected input ("2", "many") leaves the dialog open, and "2" also sets an error on the
		// field; "3,5" is accepted, closes the dialog, leaves 3 sides and rebuilds pathBounds.
		enter(dialog, "2");
		assertNotNull(sides.getError());
		assertTrue(dialog.isShowing());
		enter(dialog, "many");
		assertTrue(dialog.isShowing());
		enter(dialog, "3,5");
		assertFalse(dialog.isShowing());
		assertEquals(3, polygon.sides);
		assertNotEquals(before, polygon.pathBounds);
	}

	@Test
	public void speechBubbleRadiusAcceptsZeroAndClampsToHalfWidth() {
		SpeechBubble bubble = (SpeechBubble) addShape(15);
		AlertDialog dialog = properties(bubble);
		assertEquals("Corner radius", ((android.widget.TextView) dialog.findViewById(R.id.sides_label)).getText().toString());
		// An oversized radius is clamped to the integer half-width; a width of 301 gives 150. Zero
		// is accepted, while -1 keeps the dialog open.
		enter(dialog, "5000");
		assertFalse(dialog.isShowing());
		assertEquals((int) (bubble.bounds.width() / 2), bubble.cornerRadius, 0);
		dialog = properties(bubble);
		enter(dialog, "0");
		assertFalse(dialog.isShowing());
		assertEquals(0, bubble.cornerRadius, 0);
		dialog = properties(bubble);
		enter(dialog, "-1");
		assertTrue(dialog.isShowing());
	}
}
