/*
 * Carries out a menu choice for a TitleInfo on behalf of the owning localsearchView. Ids 0 and 3
 * store the title through DownloadData and show a toast. Id 11 shows a two-button confirm dialog.
 * Any other id does nothing.
 */
package com.ui;

import android.app.AlertDialog;
import android.widget.Toast;

import com.ts.player.DownloadData;
import com.ts.player.TitleInfo;

final class MenuActionListener implements MenuDialog.MenuListener {
	final localsearchView owner;

	MenuActionListener(localsearchView owner) {
		this.owner = owner;
	}

	/**
	 * Returns -1 when id 0 or id 3 arrives without a title. In every other case it returns 0,
	 * unknown ids included.
	 */
	public final int OnMessage(int id, TitleInfo info) {
		switch (id) {
		case 0:
		{
			if (info != null) {
				// The favourite level is set 10 above the current stored maximum, so this title
				// gets the highest level. For example, a maximum of 30 gives 40.
				info.mnFavLevel = DownloadData.Instance().getMaxFavLevel(
						owner.activity) + 10;

				Toast.makeText(owner.activity,
						info.mStrTitle + "添加到下载列表" + info.mnIsFinish,
						Toast.LENGTH_SHORT).show();
				DownloadData.Instance().UpdateOrInsert(owner.activity, info,
						false);
			} else
				return -1;
		}
			break;
	
		case 3:
		{
			if (info != null) {
				// Unlike case 0, this case resets mnIsFinish to 0 and leaves the favourite level
				// unchanged.
				info.mnIsFinish = 0;

				Toast
						.makeText(owner.activity, info.mStrTitle + "添加到下载列表",
								Toast.LENGTH_SHORT).show();
				DownloadData.Instance().UpdateOrInsert(owner.activity, info,
						false);
			} else
				return -1;
		}
			break;
		case 11:
			// The negative button gets an EmptyDialogClickListener and the positive one a
			// ClearDataConfirmListener, and each is given this listener.
			new AlertDialog.Builder(owner.activity).setTitle("提示").setMessage("即将清除所有信息，是否继续？")
					.setNegativeButton("取消", new EmptyDialogClickListener(this))
					.setPositiveButton("确定", new ClearDataConfirmListener(this))
					.show();

			break;
		}
		return 0;
	}
}
