/*
 * Marker interface that declares no methods, so implementing it adds only the type.
 */
package com.jaltanex.anveshijain.interfaces;

public interface OnActionLoginSignUp {
}
