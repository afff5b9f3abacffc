/*
 * Toggles the keep-screen-on button, saves its state as the "keepon" boolean preference and closes
 * the menu. The toast says the change takes effect after a restart; nothing here applies it to the
 * current screen.
 */
package com.melritix;

import android.view.View;
import android.widget.Toast;

import com.ts.player.utility;

//是否开启不关屏
final class KeepScreenOnToggleListener implements View.OnClickListener  {
    private ChapterReaderActivity base;

    KeepScreenOnToggleListener(ChapterReaderActivity base_) {
        this.base = base_;
    }

    @Override
    public final void onClick(View view) {
        // The selected flag is flipped first and then read back, so the stored value and the toast
        // follow the new state.
        base.keepOnButton.setSelected(!base.keepOnButton.isSelected());
        utility.Instance().SaveBoolPreference(null, "keepon", base.keepOnButton.isSelected());
        if(base.keepOnButton.isSelected()) {
            Toast.makeText(base, "启动不关幕模式，重启后生效！", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(base, "取消不关幕模式，重启后生效！", Toast.LENGTH_SHORT).show();
        }
        
        base.hideMenu();
    }
}
