/*
 * Dialog button handler that finishes the main activity whatever button was pressed, ignoring the
 * dialog and button index.
 */
package com.ts.player;

import android.content.DialogInterface;

final class ExitClickListener implements DialogInterface.OnClickListener {
  private mainActivity activity;

  ExitClickListener(mainActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    activity.finish();
  }
}
