/*
 * Callback for a click on an item, given its parent and child positions and an object.
 */
package com.jaltanex.anveshijain.interfaces;

public interface ClickItemPosition {

    void onItemClick(int parentPosition, int childPosition, Object obj);

}
