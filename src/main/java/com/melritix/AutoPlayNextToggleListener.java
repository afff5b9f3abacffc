/*
 * Toggles the auto-play-next-chapter button on the chapter reader and saves the new state as the
 * boolean preference "autoplaynext". It then shows a toast matching that state and closes the
 * menu.
 */
package com.melritix;

import android.view.View;
import android.widget.Toast;

import com.ts.player.utility;

//自动播放下一章
final class AutoPlayNextToggleListener implements View.OnClickListener  {
    private ChapterReaderActivity base;

    AutoPlayNextToggleListener(ChapterReaderActivity base_) {
        this.base = base_;
    }

    @Override
    public final void onClick(View view) {
        // The button's selected flag is the only state. It is flipped first and read back
        // afterwards, so the saved value and the toast always match what the button shows.
        base.autoPlayNextButton.setSelected(!base.autoPlayNextButton.isSelected());
        utility.Instance().SaveBoolPreference(null, "autoplaynext", base.autoPlayNextButton.isSelected());
        if(base.autoPlayNextButton.isSelected()) {
            Toast.makeText(base, "自动播放下一章节！", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(base, "取消自动播放下一章节！", Toast.LENGTH_SHORT).show();
        }
        base.hideMenu();
    }
}
