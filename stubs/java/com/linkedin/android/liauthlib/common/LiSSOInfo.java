/*
 * Stand-in for the LinkedIn auth library's single-sign-on info (not served by any registry). LIUtils
 * only stores a reference to it.
 */
package com.linkedin.android.liauthlib.common;

public class LiSSOInfo {
}
