// Small replacement for the FlycoDialog library's button listener, written from this app's calls.
package com.flyco.dialog.listener;

public interface OnBtnClickL {
    void onBtnClick();
}
