/*
 * Click handler on the chapter reader's menu that adds a bookmark through the reader's page view,
 * if one exists, and then closes the menu.
 */
package com.melritix;

import android.view.View;

//添加书签
final class AddBookmarkListener implements View.OnClickListener  {
    private ChapterReaderActivity base;

    AddBookmarkListener(ChapterReaderActivity base_) {
        this.base = base_;
    }

    @Override
    public final void onClick(View view) {
        if(base.chapterReadView != null)
            base.chapterReadView.addBookmark();
        // The menu is hidden even when there is no page view, so a click always closes it.
        base.hideMenu();
    }
}
