/*
 * Declares an empty utility class with no fields or methods.
 */
package com.dorvalia.desktopwidgets.util;

public class DevicesUtils {
}
