// Stand-in for Cleveroad CycleMenuWidget (not served here): a round "+" button that opens a column of menu-item buttons.
package com.cleveroad.sy.cyclemenuwidget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Child 0 is the toggle ("+", content description "menu"); child 1 is the column of item
 * buttons above it (one Button per menu item, text = item title), GONE while closed.
 */
public class CycleMenuWidget extends FrameLayout {

    private final List<CharSequence> titles = new ArrayList<>();
    private TextView toggle;
    private LinearLayout itemColumn;
    private OnMenuItemClickListener listener;
    private boolean open;

    public CycleMenuWidget(Context context) {
        super(context);
        setUp();
    }

    public CycleMenuWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        setUp();
    }

    public CycleMenuWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setUp();
    }

    private void setUp() {
        int size = dp(56);
        int gap = dp(8);

        toggle = new TextView(getContext());
        toggle.setText("+");
        toggle.setContentDescription("menu");
        toggle.setTextSize(28);
        toggle.setTextColor(Color.WHITE);
        toggle.setGravity(Gravity.CENTER);
        GradientDrawable oval = new GradientDrawable();
        oval.setShape(GradientDrawable.OVAL);
        oval.setColor(accentColor());
        toggle.setBackground(oval);
        toggle.setClickable(true);
        toggle.setOnClickListener(v -> {
            if (open) {
                close(false);
            } else {
                openMenu();
            }
        });
        addView(toggle, new LayoutParams(size, size, Gravity.BOTTOM | Gravity.START));

        itemColumn = new LinearLayout(getContext());
        itemColumn.setOrientation(LinearLayout.VERTICAL);
        itemColumn.setGravity(Gravity.START);
        itemColumn.setVisibility(GONE);
        LayoutParams columnParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START);
        columnParams.bottomMargin = size + gap;
        addView(itemColumn, columnParams);
    }

    /** Lines the toggle and items up with the side the widget sits on (start unless placed at the end). */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        int side = placedAtEnd() ? Gravity.END : Gravity.START;
        ((LayoutParams) toggle.getLayoutParams()).gravity = Gravity.BOTTOM | side;
        ((LayoutParams) itemColumn.getLayoutParams()).gravity = Gravity.BOTTOM | side;
        itemColumn.setGravity(side);
        requestLayout();
    }

    private boolean placedAtEnd() {
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp == null) {
            return false;
        }
        try {
            // FrameLayout, LinearLayout and CoordinatorLayout params all have a public "gravity"
            int g = lp.getClass().getField("gravity").getInt(lp);
            int abs = Gravity.getAbsoluteGravity(g, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
            return abs == Gravity.RIGHT;
        } catch (ReflectiveOperationException e) {
            return false;
        }
    }

    /** Reads the titles of the given menu resource and makes one button per item. */
    public void setMenuRes(int menuRes) {
        Menu menu = new PopupMenu(getContext(), this).getMenu();
        new MenuInflater(getContext()).inflate(menuRes, menu);
        titles.clear();
        for (int i = 0; i < menu.size(); i++) {
            titles.add(menu.getItem(i).getTitle());
        }
        rebuildItems();
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener l) {
        this.listener = l;
    }

    /** Hides the item buttons (no animation here). */
    public void close(boolean animate) {
        open = false;
        itemColumn.setVisibility(GONE);
        toggle.setRotation(0f);
    }

    private void openMenu() {
        open = true;
        itemColumn.setVisibility(VISIBLE);
        toggle.setRotation(45f);
    }

    private void rebuildItems() {
        itemColumn.removeAllViews();
        for (int i = 0; i < titles.size(); i++) {
            final int position = i;
            Button item = new Button(getContext());
            item.setText(titles.get(i));
            item.setAllCaps(false);
            item.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onMenuItemClick(v, position);
                }
            });
            item.setOnLongClickListener(v -> {
                if (listener != null) {
                    listener.onMenuItemLongClick(v, position);
                }
                return true;
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.topMargin = dp(4);
            itemColumn.addView(item, params);
        }
    }

    private int accentColor() {
        TypedArray a = getContext().obtainStyledAttributes(new int[]{android.R.attr.colorAccent});
        int color = a.getColor(0, Color.parseColor("#FF4081"));
        a.recycle();
        return color;
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
