/*
 * Callback for a dialog's confirm button, passing an untyped data object.
 */
package com.company.dbdr.listener;

public interface IDialogOKListener {
	
	public void OnClickSuccessBtn(Object data);
	
}
