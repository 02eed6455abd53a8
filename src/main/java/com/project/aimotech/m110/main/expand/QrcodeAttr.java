/*
 * Extends the shared code-element panel with the QR error-correction level. The constructor reuses
 * the inherited error-level, data-type and content setup. showViewAttr first loads the shared
 * fields through the superclass; then, for a DragQrcodeView, it checks the matching level button
 * and attaches its listener.
 */
package com.project.aimotech.m110.main.expand;

import android.content.Context;

import com.project.aimotech.editor.dragview.DragQrcodeView;
import com.project.aimotech.editor.dragview.DragView;
import com.project.aimotech.m110.R;
import com.project.aimotech.m110.main.MainActivity;

public class QrcodeAttr extends CodeAttr {
	public QrcodeAttr(Context context) {
		super(context);
		setContentView(R.layout.main_expand_qr_attr);
		initErrcorLevel();
		initDataType();
		initContent();
	}

	@Override
	public void showViewAttr() {
		super.showViewAttr();
		DragView dragView = MainActivity.mEflContainer.getView();
		if (dragView instanceof DragQrcodeView) {
			DragQrcodeView dragQrcodeView = (DragQrcodeView) dragView;
			setErrCorLevel(dragQrcodeView.getErrCorLevel());
			initErrcorLevelE();
		}
	}

	protected void setErrCorLevel(int errcorLevel) {
		// Levels 1 to 4 map to the four buttons; any other value leaves the group as it is.
		switch (errcorLevel) {
			case 1:
				mRgErrCorLevel.check(R.id.rb_errcor_low);
				break;
			case 2:
				mRgErrCorLevel.check(R.id.rb_errcor_middle);
				break;
			case 3:
				mRgErrCorLevel.check(R.id.rb_errcor_quality);
				break;
			case 4:
				mRgErrCorLevel.check(R.id.rb_errcor_high);
				break;
		}
	}
}
