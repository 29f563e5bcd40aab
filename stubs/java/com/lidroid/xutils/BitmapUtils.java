// Replacement for xUtils' BitmapUtils (com.lidroid.xutils), which no registry serves: the build's
// code only declares a field of this type, so the class has no members.
package com.lidroid.xutils;

/** Stand-in for xUtils' image loader; nothing in the build loads images through it. */
public class BitmapUtils {
}
