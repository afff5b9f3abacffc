/*
 * Opens the shared menu dialog in voice-selection mode and closes the chapter reader's function
 * menu; the type argument picks what the dialog lists.
 */
package com.melritix;

import android.view.View;

import com.ui.MenuDialog;

//声音选择
final class SoundManMenuListener implements View.OnClickListener {
    private ChapterReaderActivity base;

    SoundManMenuListener(ChapterReaderActivity base_) {
        this.base = base_;
    }

    @Override
    public final void onClick(View view) {
        base.mMenuDialog.setPosition(0, 0, null, MenuDialog.MENUTYPE_SOUNDMAN);
        base.mMenuDialog.show();
        base.hideMenu();
    }
}
