// Stand-in for JCEF.
package org.cef.browser;

public class CefBrowserOsr {
    private double scaleFactor_ = 1.0;
}
