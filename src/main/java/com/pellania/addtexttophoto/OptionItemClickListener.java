/*
 * Applies a tapped option-grid cell to the text editor according to activity.optionMode. The cell
 * picks a font, a size, an alignment or, in mode 3, a pending action of 100 plus the position, so
 * position 5 queues 105. The chosen position is kept on the activity, where OptionGridAdapter
 * reads it for the white highlight. Each tap then runs updateOptions, marks the work unsaved,
 * makes tool button 3 opaque and requests a redraw.
 */
package com.pellania.addtexttophoto;

import android.graphics.Paint;
import android.view.View;
import android.widget.AdapterView;

class OptionItemClickListener implements AdapterView.OnItemClickListener {
    final MainActivity activity;
    
    OptionItemClickListener(MainActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        if (activity.optionMode == 0) {
            // fontIndex keeps the grid position, not a font name, and the adapter compares
            // positions to highlight the chosen cell.
            activity.fontIndex = position;
            // Positions 0 to 9 map to fixed font names, with 0 being the literal "default".
            // Position 10 and any higher position all select germania.otf. fitScaleToWidth is
            // called after every font choice.
            switch (position) {
                case 0:
                    ((TextEditorScreen) activity.currentScreen).setFontName("default");
                    break;
                case 1:
                    ((TextEditorScreen) activity.currentScreen).setFontName("agency_fb.ttf");
                    break;
                case 2:
                    ((TextEditorScreen) activity.currentScreen).setFontName("capsmall.ttf");
                    break;
                case 3:
                    ((TextEditorScreen) activity.currentScreen).setFontName("comic_neue_sans.ttf");
                    break;
                case 4:
                    ((TextEditorScreen) activity.currentScreen).setFontName("digital.ttf");
                    break;
                case 5:
                    ((TextEditorScreen) activity.currentScreen).setFontName("english.ttf");
                    break;
                case 6:
                    ((TextEditorScreen) activity.currentScreen).setFontName("forced_square.ttf");
                    break;
                case 7:
                    ((TextEditorScreen) activity.currentScreen).setFontName("fancy_card.ttf");
                    break;
                case 8:
                    ((TextEditorScreen) activity.currentScreen).setFontName("tribal.ttf");
                    break;
                case 9:
                    ((TextEditorScreen) activity.currentScreen).setFontName("we_are_in_love.ttf");
                    break;
                default:
                    ((TextEditorScreen) activity.currentScreen).setFontName("germania.otf");
                    break;
            }
            ((TextEditorScreen) activity.currentScreen).fitScaleToWidth();
        } else if (activity.optionMode == 1) {
            // The size index becomes the item's text size through sizeForIndex, then scale is
            // reset and the item refreshed.
            activity.sizeProgress = position;
            ((TextEditorScreen) activity.currentScreen).currentItem.textSize = activity.sizeForIndex(position);
            ((TextEditorScreen) activity.currentScreen).resetScaleAndRefresh();
        } else if (activity.optionMode == 2) {
            activity.alignIndex = position;
            // Position 0 gives LEFT, 1 gives CENTER, and 2 or any higher position gives RIGHT.
            Paint.Align align = position == 0 ? Paint.Align.LEFT : position == 1 ? Paint.Align.CENTER : Paint.Align.RIGHT;
            ((TextEditorScreen) activity.currentScreen).currentItem.alignment = align;
            ((TextEditorScreen) activity.currentScreen).refreshCurrent();
        } else if (activity.optionMode == 3) {
            ((TextEditorScreen) activity.currentScreen).setPendingAction(100 + position);
        }
        // This runs after every branch, even when optionMode matches none of them. In that case
        // the tap only marks the work unsaved and requests a redraw.
        activity.updateOptions();
        ((TextEditorScreen) activity.currentScreen).isSaved = false;
        ((TextEditorScreen) activity.currentScreen).toolButtons[3].setOpaque();
        ((TextEditorScreen) activity.currentScreen).needsRedraw = true;
    }
}
