// Small replacement for the XXPermissions library's Permission constants, written from this app's uses.
package com.hjq.permissions;

import android.Manifest;

public final class Permission {

    public static final class Group {
        public static final String[] STORAGE = {
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }
}
