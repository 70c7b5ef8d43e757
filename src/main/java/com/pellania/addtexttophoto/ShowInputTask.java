/*
 * Shows the text input panel and builds it on the first run: it inflates the layout, adds it to
 * the root layout at full width, and wires the OK, cancel and text-change handlers, each holding
 * this task so it can reach the activity. Later runs only make the existing panel visible again.
 * On either path the activity's panels are refreshed last.
 */
package com.pellania.addtexttophoto;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.appanddev.speechbubblesmaker.R;

class ShowInputTask implements Runnable{

    final MainActivity activity;

    ShowInputTask(MainActivity main) {
          activity = main;
      }

    @Override
    public void run() {

        // A null panel means first use; HideInputTask only hides the panel, so it is never
        // rebuilt.
        if (activity.textInputPanel == null) {
            activity.textInputPanel = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.input_text, null);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            activity.textInputPanel.setLayoutParams(layoutParams);
            activity.rootLayout.addView(activity.textInputPanel);

            activity.textInputPanel.findViewById(R.id.ok).setOnClickListener(new OkClickListener(ShowInputTask.this));
            activity.textInputPanel.findViewById(R.id.cancel).setOnClickListener(new CancelClickListener(ShowInputTask.this));
            EditText eb = activity.textInputPanel.findViewById(R.id.topinp);
            eb.addTextChangedListener(new InputTextWatcher(ShowInputTask.this));

            // The toolPanel is anchored below the input panel only when the panel is first
            // created.
            if (activity.toolPanel != null) {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) activity.toolPanel.getLayoutParams();
                lp.addRule(RelativeLayout.BELOW, activity.textInputPanel.getId());
                activity.toolPanel.setLayoutParams(lp);
            }

        } else {
            activity.textInputPanel.setVisibility(View.VISIBLE);
        }

        // Called on both paths so the layout reflects the new visibility.
        activity.refreshPanels();
    }

}
