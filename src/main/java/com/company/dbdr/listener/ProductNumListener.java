/*
 * Callback that passes a changed product count as an int.
 */
package com.company.dbdr.listener;

public interface ProductNumListener {
	
	public void ChangeNum(int number);
}
