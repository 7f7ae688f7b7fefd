// Stand-in for Cleveroad CycleMenuWidget (not served here): callback for a picked menu item.
package com.cleveroad.sy.cyclemenuwidget;

import android.view.View;

public interface OnMenuItemClickListener {
    void onMenuItemClick(View view, int itemPosition);

    void onMenuItemLongClick(View view, int itemPosition);
}
