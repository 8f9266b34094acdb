/*
 * Callback run when a dialog's cancel button is clicked.
 */
package com.company.dbdr.listener;

public interface IDialogCancleListener {
	public void OnClickCancleBtn();
}
