/*
 * Opens the shared menu dialog in speech-speed mode and closes the chapter reader's function menu;
 * the type argument picks what the dialog lists.
 */
package com.melritix;

import android.view.View;

import com.ui.MenuDialog;

//语音合成速度
final class SoundSpeedMenuListener implements View.OnClickListener {
    private ChapterReaderActivity base;

    SoundSpeedMenuListener(ChapterReaderActivity base_) {
        this.base = base_;
    }

    @Override
    public final void onClick(View view) {
        base.mMenuDialog.setPosition(0, 0, null, MenuDialog.MENUTYPE_SOUNDSPEED);
        base.mMenuDialog.show();
        base.hideMenu();
    }
}
