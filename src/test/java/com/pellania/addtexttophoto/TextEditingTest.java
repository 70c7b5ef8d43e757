/*
 * Exercises the text editor through the fixture's host: typing live text, committing it with OK,
 * cancelling it, selecting committed text again, dragging and resizing its box, the font, size,
 * alignment, colour and effects panels, default texts, back handling, and the mapping between size
 * index and size. Helper methods put in text (addText), redraw a frame to read the renderer's box
 * (box), pick a grid cell (chooseOption) and move a SeekBar (slide). Touches use screen pixels and
 * are changed to image pixels by the render view's scale.
 */
package com.pellania.addtexttophoto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;

import com.appanddev.speechbubblesmaker.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class TextEditingTest extends EditorFixture {

	void addText(String text) {
		host.tapTool(0);
		host.type(text);
	}

	/** The text's box on screen, as the next frame draws it. */
	RectF box() {
		// Drawing one frame into a throwaway 320 x 470 bitmap refreshes the renderer's bounds, so
		// the returned box matches what the screen would show.
		editor.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(320, 470, android.graphics.Bitmap.Config.ARGB_8888)));
		return new RectF(host.activity.getRenderer().bounds);
	}

	void chooseOption(int tool, int position) {
		host.tapTool(tool);
		assertEquals(View.VISIBLE, host.activity.toolPanel.getVisibility());
		// The tool panel's cells may not exist right after the tap, so the test waits until the
		// child at position is there before clicking it.
		host.waitFor(() -> host.activity.toolPanel.getChildCount() > position);
		host.activity.toolPanel.performItemClick(host.activity.toolPanel.getChildAt(position), position, position);
		host.settle();
	}

	@Test
	public void typedTextShowsLiveAndOkCommitsIt() {
		host.tapTool(0);
		assertEquals(View.VISIBLE, host.activity.textInputPanel.getVisibility());
		host.type("Hello\nworld");
		assertArrayEquals(new String[]{"Hello", "world"}, editor.currentItem.lines);
		assertTrue(editor.styleMode);
		// Waiting for needsRedraw to clear makes sure the work bitmap already holds the text
		// before its pixels are sampled.
		host.waitFor(() -> !editor.needsRedraw);
		// the text is drawn in the work bitmap over the photo
		int white = 0;
		RectF box = new RectF(editor.currentItem.bounds);
		// Every second pixel in the text's box is sampled; more than 10 white samples show that
		// the text was drawn.
		for (int x = (int) box.left; x < box.right; x += 2)
			for (int y = (int) box.top; y < box.bottom; y += 2)
				if (host.activity.workBitmap.getPixel(x, y) == Color.WHITE) white++;
		assertTrue(white > 10);
		host.click(R.id.ok);
		assertEquals(1, editor.items.size());
		assertArrayEquals(new String[]{"Hello", "world"}, editor.items.get(0).lines);
		assertEquals(0, editor.currentItem.lines.length);
		assertEquals(View.GONE, host.activity.textInputPanel.getVisibility());
	}

	@Test
	public void emptyOkAndCancelDropTheItem() {
		host.tapTool(0);
		host.click(R.id.ok);
		assertEquals(0, editor.items.size());
		// An empty OK adds nothing and leaves the current item with itemId -1.
		assertEquals(-1, editor.currentItem.itemId);
		addText("gone");
		host.click(R.id.cancel);
		assertEquals(0, editor.items.size());
		assertEquals(0, editor.currentItem.lines.length);
		assertFalse(editor.styleMode);
	}

	@Test
	public void tappingCommittedTextSelectsItForEditing() {
		addText("Pick me");
		host.click(R.id.ok);
		RectF box = new RectF(editor.items.get(0).bounds);
		host.tap(host.screenX(box.centerX()), host.screenY(box.centerY()));
		host.settle();
		// Tapping a committed text takes it out of items and back into the current item, so items
		// shrinks to 0 while the input field shows its text.
		assertEquals(0, editor.items.size());
		assertArrayEquals(new String[]{"Pick me"}, editor.currentItem.lines);
		assertEquals("Pick me", ((EditText) host.activity.textInputPanel.findViewById(R.id.topinp)).getText().toString());
		assertEquals(View.VISIBLE, host.activity.textInputPanel.getVisibility());
	}

	@Test
	public void boxHandlesMoveAndResizeTheText() {
		addText("Drag");
		editor.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(320, 470, android.graphics.Bitmap.Config.ARGB_8888)));
		RectF start = new RectF(editor.currentItem.bounds);
		RectF box = new RectF(host.activity.getRenderer().bounds);
		// A drag from the centre of the box moves the text; 40 and 20 screen pixels become 40 *
		// scale and 20 * scale in image pixels.
		host.drag(box.centerX(), box.centerY(), box.centerX() + 40, box.centerY() + 20);
		float scale = host.activity.renderView.srcRect.height() / host.activity.renderView.destRect.height();
		assertEquals(start.left + 40 * scale, editor.currentItem.bounds.left, 2);
		assertEquals(start.top + 20 * scale, editor.currentItem.bounds.top, 2);
		float size = editor.currentItem.textSize;
		box = box();
		// The offset is halfway between the handle radius and the tap radius, so the touch lands
		// just outside the box's bottom-right corner but still on its resize handle.
		int offset = (editor.handleRadius + editor.computeTapRadius()) / 2;
		host.drag(box.right + offset, box.bottom + offset, box.right + offset + 30, box.bottom + offset + 30);
		assertTrue(editor.currentItem.textSize > size);
		// The drag mode returns to 0 once the drag ends.
		assertEquals(0, editor.dragMode);
	}

	@Test
	public void fontSizeAndAlignmentGridsStyleTheText() {
		addText("Style");
		chooseOption(10, 1);
		assertEquals("agency_fb.ttf", editor.currentItem.fontName);
		assertNotNull(editor.currentItem.typeface);
		assertEquals(1, host.activity.fontIndex);
		chooseOption(7, 40);
		// Size cell 40 sets textSize to sizeForIndex(40) and records 40 as sizeProgress.
		assertEquals(host.activity.sizeForIndex(40), editor.currentItem.textSize, 0);
		assertEquals(40, host.activity.sizeProgress);
		chooseOption(9, 1);
		assertEquals(Paint.Align.CENTER, editor.currentItem.alignment);
		assertEquals(1, host.activity.alignIndex);
	}

	@Test
	public void colorToolSetsTextColor() {
		addText("Red");
		host.tapTool(8);
		host.pickColor(0xFFFF0000);
		assertEquals(0xFFFF0000, editor.currentItem.textColor);
	}

	@Test
	public void effectsPanelSetsFillAndBorderAndBackClosesIt() {
		addText("Fx");
		host.tapTool(5);
		assertEquals(0, host.activity.colorTarget);
		assertEquals(View.VISIBLE, host.activity.pickerPanel.getVisibility());
		assertTrue(editor.effectsOpen);
		SeekBar seek = (SeekBar) host.activity.pickerPanel.findViewById(R.id.seek);
		// Sliding halfway on the fill tool gives a positive fillOffset; on the border tool (6),
		// the far end gives borderLevel 18.
		slide(seek, 0.5f);
		assertTrue(editor.currentItem.fillOffset > 0);
		host.click(R.id.cpicker);
		host.pickColor(0xFF00FF00);
		assertEquals(0xFF00FF00, editor.currentItem.fillColor);
		host.tapTool(6);
		assertEquals(1, host.activity.colorTarget);
		slide(seek, 1f);
		assertEquals(18, editor.currentItem.borderLevel);
		host.click(R.id.cpicker);
		host.pickColor(0xFF0000FF);
		assertEquals(0xFF0000FF, editor.currentItem.borderColor);
		// Back closes the effects picker instead of leaving the screen.
		host.activity.onBackPressed();
		host.settle();
		assertEquals(View.GONE, host.activity.pickerPanel.getVisibility());
		assertFalse(editor.effectsOpen);
	}

	void slide(SeekBar seek, float fraction) {
		long now = SystemClock.uptimeMillis();
		// x is the left padding plus fraction of the track between the paddings; with width 200,
		// 10 px padding on each side and fraction 0.5, x is 10 + 0.5 * 180 = 100.
		float x = seek.getPaddingLeft() + fraction * (seek.getWidth() - seek.getPaddingLeft() - seek.getPaddingRight());
		for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
			MotionEvent event = MotionEvent.obtain(now, now, action, x, seek.getHeight() / 2f, 0);
			seek.dispatchTouchEvent(event);
			event.recycle();
		}
		host.settle();
	}

	@Test
	public void defaultTextsGoTopAndBottom() {
		// Tool 2 adds two default texts, "Text 1" above y 150 and "Text 2" below it, each both an
		// item and a layer.
		host.tapTool(2);
		host.settle();
		assertEquals(2, editor.items.size());
		assertEquals(2, editor.layers.size());
		assertEquals("Text 1", editor.items.get(0).lines[0]);
		assertEquals("Text 2", editor.items.get(1).lines[0]);
		assertTrue(editor.items.get(0).bounds.centerY() < 150);
		assertTrue(editor.items.get(1).bounds.centerY() > 150);
	}

	@Test
	public void doneCommitsAndBackAsksBeforeLeaving() {
		addText("Keep");
		host.tapTool(1);
		assertEquals(1, editor.items.size());
		assertFalse(editor.styleMode);
		addText("Again");
		assertEquals(View.VISIBLE, host.activity.textInputPanel.getVisibility());
		host.click(R.id.ok);
		assertEquals(2, editor.items.size());
		// With committed items, back opens a confirm dialog: no stays in the text editor, and yes
		// goes on to the main menu.
		host.activity.onBackPressed();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		host.settle();
		assertTrue(host.activity.currentScreen instanceof TextEditorScreen);
		host.activity.onBackPressed();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.waitFor(() -> host.activity.currentScreen instanceof MainMenuScreen);
	}

	@Test
	public void backWithoutItemsGoesStraightToMenu() {
		host.activity.onBackPressed();
		host.waitFor(() -> host.activity.currentScreen instanceof MainMenuScreen);
	}

	@Test
	public void sizeCellsAndSizesMapBothWays() {
		// Every index from 0 to 104 must survive a round trip from size back to the same index,
		// and the ends are 6 and 1000.
		for (int index = 0; index < 105; index++) {
			editor.currentItem.textSize = host.activity.sizeForIndex(index);
			assertEquals(index, editor.sizeToProgress(editor.currentItem));
		}
		assertEquals(6, host.activity.sizeForIndex(0));
		assertEquals(1000, host.activity.sizeForIndex(104));
	}

	@Test
	public void dragPastZeroSizeSwitchesToOppositeEdge() {
		addText("Flip");
		RectF box = box();
		// A quarter of the combined radii above the top edge grabs the top-edge handle, which
		// gives drag mode 2.
		int offset = (editor.handleRadius + editor.computeTapRadius()) / 4;
		host.touch(MotionEvent.ACTION_DOWN, box.centerX(), box.top - offset);
		host.waitFor(() -> editor.dragMode == 2);
		// Dragging 200 pixels below the bottom moves the top edge past the opposite edge; the mode
		// becomes 7 and the size stays positive.
		host.touch(MotionEvent.ACTION_MOVE, box.centerX(), box.bottom + 200);
		host.waitFor(() -> editor.dragMode == 7);
		host.touch(MotionEvent.ACTION_UP, box.centerX(), box.bottom + 200);
		assertTrue(editor.currentItem.textSize > 0);
	}
}
