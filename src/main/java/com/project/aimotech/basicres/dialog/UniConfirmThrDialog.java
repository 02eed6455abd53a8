/*
 * Builds a dialog with a title, a message and three actions that map to the listener's onDo,
 * onUndo and onCancel. Each action dismisses the dialog first and then calls its method, so the
 * dialog closes even when the listener is null.
 */
package com.project.aimotech.basicres.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.project.aimotech.basicres.R;

public class UniConfirmThrDialog extends Dialog {

	private TextView tvTitle, tvMessage, tvDo, tvUndo, tvCancel;
	private View dialogView;

	public interface OnClickListener {
		void onDo();

		void onUndo();

		void onCancel();
	}

	public UniConfirmThrDialog(@NonNull Context context,
							   String title,
							   String message,
							   OnClickListener listener) {
		super(context, R.style.basicres_Dialog_Alert_Theme);

		setContentView(dialogView);

		tvTitle.setText(title);
		tvMessage.setText(message);
		tvDo.setOnClickListener(view -> {
			dismiss();
			if (listener == null) return;
			listener.onDo();
		});
		tvUndo.setOnClickListener(view -> {
			dismiss();
			if (listener == null) return;
			listener.onUndo();
		});
		tvCancel.setOnClickListener(view -> {
			dismiss();
			if (listener == null) return;
			listener.onCancel();
		});
	}
}
