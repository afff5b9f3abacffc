/*
 * Flips the text reader's autoReadEnabled flag, which AutoAdvanceListener checks before turning
 * pages when speech runs out.
 */
package com.melritix;

import android.view.View;

//自动阅读
final class AutoReadToggleListener implements View.OnClickListener {
    private TxtReaderActivity cls;

    AutoReadToggleListener(TxtReaderActivity cls_) {
        this.cls = cls_;
    }

    @Override
    public final void onClick(View view) {
        cls.autoReadEnabled = !cls.autoReadEnabled;
    }
}
