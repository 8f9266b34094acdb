/*
 * Callback that receives the position of the clicked dialog item.
 */
package com.company.dbdr.listener;

public interface IDialogItemClickListener {

    void onClickItem(int position);
}
