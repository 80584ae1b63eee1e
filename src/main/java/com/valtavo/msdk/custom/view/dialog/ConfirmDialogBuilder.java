/*
 * Collects the message, button texts, listeners and cancelability through chained setters. create
 * then builds a new AlertDialog from these values each time it is called.
 */
package com.valtavo.msdk.custom.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 确认对话框: 提示信息和确认/取消两个按钮
 */
public class ConfirmDialogBuilder {

	private final Context context;
	private String message;
	private String positiveText;
	private String negativeText;
	/**
	 * Defaults to true, so the back key closes the dialog unless setCancelable(false) is called.
	 */
	private boolean cancelable = true;
	private DialogInterface.OnClickListener positiveListener;
	private DialogInterface.OnClickListener negativeListener;

	public ConfirmDialogBuilder(Context context) {
		this.context = context;
	}

	public ConfirmDialogBuilder setMessage(String message) {
		this.message = message;
		return this;
	}

	public ConfirmDialogBuilder setPositiveText(String positiveText) {
		this.positiveText = positiveText;
		return this;
	}

	public ConfirmDialogBuilder setNegativeText(String negativeText) {
		this.negativeText = negativeText;
		return this;
	}

	public ConfirmDialogBuilder setCancelable(boolean cancelable) {
		this.cancelable = cancelable;
		return this;
	}

	public ConfirmDialogBuilder setPositiveListener(DialogInterface.OnClickListener positiveListener) {
		this.positiveListener = positiveListener;
		return this;
	}

	public ConfirmDialogBuilder setNegativeListener(DialogInterface.OnClickListener negativeListener) {
		this.negativeListener = negativeListener;
		return this;
	}

	/**
	 * Values never set stay null and go straight to AlertDialog.Builder. The dialog is created but
	 * not shown, so the caller must call show.
	 */
	public AlertDialog create() {
		return new AlertDialog.Builder(context)
				.setMessage(message)
				.setPositiveButton(positiveText, positiveListener)
				.setNegativeButton(negativeText, negativeListener)
				.setCancelable(cancelable)
				.create();
	}
}
