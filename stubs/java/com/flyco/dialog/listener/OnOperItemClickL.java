// Small replacement for the FlycoDialog library's action-sheet item listener, written from this app's calls.
package com.flyco.dialog.listener;

import android.widget.AdapterView;
import android.view.View;

public interface OnOperItemClickL {
    void onOperItemClick(AdapterView<?> parent, View view, int position, long id);
}
