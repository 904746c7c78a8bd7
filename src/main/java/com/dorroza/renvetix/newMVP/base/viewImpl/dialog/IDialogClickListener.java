/*
 * Callback with no arguments, invoked when a dialog button is pressed.
 */
package com.dorroza.renvetix.newMVP.base.viewImpl.dialog;

public interface IDialogClickListener {
	
	public void onClick();

}
