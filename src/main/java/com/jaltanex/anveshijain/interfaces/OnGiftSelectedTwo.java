/*
 * Callback that passes the selected GoLiveGiftsItem to its implementer.
 */
package com.jaltanex.anveshijain.interfaces;

import com.jaltanex.anveshijain.models.sqlite.GoLiveGiftsItem;

public interface OnGiftSelectedTwo {


    void onGiftSelected(GoLiveGiftsItem gift);
}
