/*
 * Applies a background chosen from the theme list. The clicked position indexes
 * BackgroundActivity.BackGroundIDs to set the panel background, and the position is also saved as
 * the "backgroundres" int preference.
 */
package com.melritix;

import android.view.View;
import android.widget.AdapterView;

import com.ts.player.utility;

final class BackgroundItemClickListener implements AdapterView.OnItemClickListener {
	BackgroundItemClickListener(BackgroundActivity base_)
	     {
		base=base_;
	}
    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
     base.panelView.setBackgroundResource(BackgroundActivity.BackGroundIDs[position]);
     // The list position is saved, not the resource id, so restoring it depends on BackGroundIDs
     // keeping the same order.
     utility.Instance().SaveIntPreference(base, "backgroundres", position);
	}
    private BackgroundActivity base;
}
