/*
 * Empty class with no fields or methods.
 */
package com.jaltanex.anveshijain.language;

public class Language {
}
