// Stand-in for the easysdk H5 payment container (com.talnero.easysdk), used by the project's PreloadManager: URL helper.
package com.talnero.easysdk.tools;

public final class UrlHelper {
    private UrlHelper() {
    }

    /** The URL without its query and fragment. */
    public static String format(String url) {
        if (url == null) {
            return "";
        }
        int end = url.length();
        int query = url.indexOf('?');
        int fragment = url.indexOf('#');
        if (query >= 0) {
            end = query;
        }
        if (fragment >= 0 && fragment < end) {
            end = fragment;
        }
        return url.substring(0, end);
    }
}
