/*
 * Click handler whose only effect is hiding the chapter reader's function menu through hideMenu.
 */
package com.melritix;

import android.view.View;

//关闭功能菜单
final class MenuDismissListener implements View.OnClickListener  {
    private ChapterReaderActivity base;

    MenuDismissListener(ChapterReaderActivity base_) {
        this.base = base_;
    }

    @Override
    public final void onClick(View view) {
        base.hideMenu();
    }
}
