/*
 * Callback that reports through a Boolean whether a deep link was generated.
 */
package com.jaltanex.anveshijain.interfaces;

public interface OnDeepLinkedGenerated {

    void onDeepLinkGenerated(Boolean isGenerated);
}
