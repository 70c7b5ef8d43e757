/*
 * Supplies the cells of an option grid whose content depends on activity.optionMode. Mode 0 shows
 * font icons, mode 1 shows numeric size labels and mode 2 shows alignment icons. Each cell is
 * inflated from row_font with an icon and a label. The cell matching the activity's stored
 * selection is painted white. Cells are recycled through a ViewHolder kept as the view's tag.
 */
package com.pellania.addtexttophoto;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.appanddev.speechbubblesmaker.R;

public class OptionGridAdapter extends BaseAdapter {
    /**
     * Icon drawables for mode 0. The array length is the cell count in that mode.
     */
    int[] fontIds;
    /**
     * Icon drawables for mode 2, used the same way as fontIds.
     */
    int[] alignIds;
    LayoutInflater inflater;
    final MainActivity activity;
    
    OptionGridAdapter(MainActivity activity, int[] fontIds, int[] alignIds) {
        super();
        this.activity = activity;
        this.fontIds = fontIds;
        this.alignIds = alignIds;
        this.inflater = activity.getLayoutInflater();
    }

    @Override
    public int getCount() {
        // Cell count per mode. Modes 0 and 2 follow their arrays, mode 1 is always 105, mode 3 is
        // 20 and any other mode is 8.
        if (activity.optionMode == 0) {
            return this.fontIds.length;
        }
        if (activity.optionMode == 1) {
            return 105;
        }
        if (activity.optionMode == 2) {
            return this.alignIds.length;
        }
        if (activity.optionMode == 3) {
            return 20;
        }
        return 8;
    }

    @Override
    public Object getItem(int position) {
        return getLabel(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public String getLabel(int position) {
        return null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new cell is inflated and its two child views are looked up once. A recycled cell
        // reuses the holder from its tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_font, parent, false);
            holder = new ViewHolder();
            holder.iconView = convertView.findViewById(R.id.font_id);
            holder.labelView = convertView.findViewById(R.id.tv_id);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (activity.optionMode == 0) {
            // Each branch sets both views' visibility, because a recycled cell may have been shown
            // under another mode.
            holder.labelView.setVisibility(View.GONE);
            holder.iconView.setVisibility(View.VISIBLE);
            holder.iconView.setImageResource(fontIds[position]);
            if (position == activity.fontIndex) {
                // White marks the selected cell. Other cells use the selector drawable.
                holder.iconView.setBackgroundColor(Color.WHITE);
            } else {
                holder.iconView.setBackgroundResource(R.drawable.selector);
            }
        } else if (activity.optionMode == 1) {
            holder.iconView.setVisibility(View.GONE);
            holder.labelView.setVisibility(View.VISIBLE);
            // The label comes from sizeForIndex, so cell 0 shows sizeForIndex(0), not 0. The
            // highlight test compares the position with sizeProgress, which holds positions, not
            // sizes.
            int size = activity.sizeForIndex(position);
            holder.labelView.setText(String.valueOf(size));
            holder.labelView.setTextSize(Utils.spToPx(activity, 14.0f));
            if (position == activity.sizeProgress) {
                holder.labelView.setBackgroundColor(Color.WHITE);
            } else {
                holder.labelView.setBackgroundResource(R.drawable.selector);
            }
            // Padding is in pixels: 2 on the left and right, 10 on the top and bottom.
            holder.labelView.setPadding(2, 10, 2, 10);
        } else if (activity.optionMode == 2) {
            holder.labelView.setVisibility(View.GONE);
            holder.iconView.setVisibility(View.VISIBLE);
            holder.iconView.setImageResource(alignIds[position]);
            if (position == activity.alignIndex) {
                holder.iconView.setBackgroundColor(Color.WHITE);
            } else {
                holder.iconView.setBackgroundResource(R.drawable.selector);
            }
        }
        return convertView;
    }
}
