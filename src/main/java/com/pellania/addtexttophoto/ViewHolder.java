/*
 * Holds a grid cell's icon and label views, kept as its tag.
 */
package com.pellania.addtexttophoto;

import android.widget.ImageView;
import android.widget.TextView;

public class ViewHolder {
    ImageView iconView;
    TextView labelView;
}
