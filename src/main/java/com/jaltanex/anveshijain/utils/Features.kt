/*
 * Declares an empty singleton object with no members.
 */
package com.jaltanex.anveshijain.utils

object Features
