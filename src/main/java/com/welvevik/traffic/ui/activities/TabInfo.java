/*
 * Holds the fragment class and argument bundle from which one pager page is built.
 */
package com.welvevik.traffic.ui.activities;

import android.os.Bundle;

final class TabInfo {
    final Class fragmentClass;
    final Bundle arguments;

    TabInfo(String tag, Class fragmentClass, Bundle args) {
        this.fragmentClass = fragmentClass;
        this.arguments = args;
    }
}
