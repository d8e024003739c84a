package com.tbruyelle.rxpermissions;

/** Part of the RxPermissions replacement: the outcome of asking for one permission. */
public class Permission {
    public final String name;
    public final boolean granted;
    /** For a denied permission: false when the user chose "don't ask again". */
    public final boolean shouldShowRequestPermissionRationale;

    public Permission(String name, boolean granted, boolean shouldShowRequestPermissionRationale) {
        this.name = name;
        this.granted = granted;
        this.shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale;
    }
}
