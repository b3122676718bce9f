/*
 * Stand-in for the LinkedIn tracking library's Page marker (not served by any registry): screens
 * implement it; it has no members.
 */
package com.linkedin.android.tracking.v2;

public interface Page {
}
