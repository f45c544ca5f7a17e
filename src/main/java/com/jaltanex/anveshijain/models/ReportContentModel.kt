/*
 * Holds a report option's title and a mutable selection flag.
 */
package com.jaltanex.anveshijain.models

data class ReportContentModel(val title: String) {
    /**
     * Declared outside the constructor, so equals and hashCode ignore it.
     */
    var isSelected: Boolean = false
}
