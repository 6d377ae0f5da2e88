/*
 * Horizontal, scrolling breadcrumb bar: each crumb is an inflated item view inside one horizontal
 * LinearLayout, and holders and views are parallel lists where index i of each belongs to the same
 * crumb, so every add or remove touches both. Tapping a crumb trims every crumb after it and
 * reports the old last crumb and the tapped one to the listener, which can veto taps through
 * isCheckOpen. backItem pops one crumb but keeps the root, while clearItem and clear remove crumbs
 * without notifying.
 */
package com.mobile.support.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.support.common.R;

import java.util.ArrayList;
import java.util.List;

public class CrumbsView extends HorizontalScrollView {

    private LayoutInflater layoutInflater;

    private Context context;

    /**
     * The single direct child that HorizontalScrollView allows; all crumbs are added to it.
     */
    private LinearLayout mContainer;

    private OnBackMenu onBackMenu;

    private List<Holder> holders = new ArrayList<Holder>();

    private List<View> views = new ArrayList<View>();

    private OnCrumbsViewChangeListener onCrumbsViewChangeListener;

    public CrumbsView(Context context) {
        super(context);
        initView(context);
    }

    public CrumbsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CrumbsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        mContainer = new LinearLayout(context);
        mContainer.setOrientation(LinearLayout.HORIZONTAL);
        mContainer.setGravity(Gravity.CENTER_VERTICAL);
        addView(mContainer);
        onBackMenu = new OnBackMenu();
    }

    public void setOnCrumbsViewChangeListener(OnCrumbsViewChangeListener l) {
        onCrumbsViewChangeListener = l;
    }

    public void addItem(Holder holder) {
        View view = layoutInflater.inflate(R.layout.item_horscroll_pt_devicelist, null);
        LinearLayout layout = view.findViewById(R.id.hor_scroll_item_layout);
        // The tag carries the Holder so the one shared click listener can tell which crumb was
        // tapped.
        layout.setTag(holder);
        layout.setOnClickListener(onBackMenu);
        TextView textView = view.findViewById(R.id.hor_scroll_item_text);
        // Concatenating with an empty string shows a null name as the text "null" instead of
        // failing.
        textView.setText("" + holder.getName());
        mContainer.addView(view);
        holders.add(holder);
        views.add(view);

        // Scrolls to the newest crumb after 100 ms, on the UI thread, which alone may touch the views.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                fullScroll(View.FOCUS_RIGHT);
            }
        }, 100);
    }

    /**
     * Removes the last crumb only if at least two exist, so the root stays; for A, B, C it drops
     * C, calls onBackTo(C, B) and returns true, while for A alone it returns false.
     */
    public boolean backItem() {
        if (holders == null || holders.size() < 2) {
            return false;
        }

        Holder holder1 = holders.get(holders.size() - 1);
        holders.remove(holder1);

        View view1 = views.remove(views.size() - 1);
        mContainer.removeView(view1);

        if (onCrumbsViewChangeListener != null) {
            if (holders.size() < 1) {
                onCrumbsViewChangeListener.onBackTo(holder1, null);
            }
            onCrumbsViewChangeListener.onBackTo(holder1, holders.get(holders.size() - 1));
        }
        return true;
    }

    /**
     * Pops the last crumb, root included, with no listener call; does nothing when empty.
     */
    public void clearItem() {
        if (holders == null || holders.size() < 1) {
            return;
        }

        Holder holder1 = holders.get(holders.size() - 1);
        holders.remove(holder1);

        View view1 = views.remove(views.size() - 1);
        mContainer.removeView(view1);
    }

    /**
     * Returns null rather than an empty list, and the list returned is the live internal one.
     */
    public List<Holder> getAllHolder() {
        if (holders == null || holders.size() <= 0) {
            return null;
        }
        return holders;
    }

    public Holder getRootHolder() {
        if (holders == null || holders.size() <= 0) {
            return null;
        }
        return holders.get(0);
    }

    public void clear() {
        views.clear();
        holders.clear();
        mContainer.removeAllViews();
    }

    private class OnBackMenu implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            if (onCrumbsViewChangeListener != null) {
                // While the listener reports true here the tap is ignored entirely.
                boolean isCheckOpen = onCrumbsViewChangeListener.isCheckOpen();
                if (isCheckOpen) {
                    return;
                }
            }

            Holder holder = (Holder) view.getTag();
            if (holder == null) {
                return;
            }
            // Tapping the crumb that is already last does nothing and sends no callback.
            Holder holder1 = holders.get(holders.size() - 1);
            if (holder.getId().equals(holder1.getId())) {
                return;
            }
            // Walks back from the end, dropping crumbs until one matches the tapped id; for A, B,
            // C, D with B tapped, D and C go, leaving A, B, and then onBackTo(D, B) is called.
            for (int i = holders.size() - 1; i >= 0; i--) {
                if (holder.getId().equals(holders.get(i).getId())) {
                    break;
                } else {
                    holders.remove(holders.get(i));
                    // Removing by the same index from views keeps the two lists in step.
                    View childAt = views.remove(i);
                    mContainer.removeView(childAt);
                }
            }
            if (onCrumbsViewChangeListener != null) {
                onCrumbsViewChangeListener.onBackTo(holder1, holder);
            }
        }
    }


    public interface OnCrumbsViewChangeListener {
        void onBackTo(Holder oldHolder, Holder newHolder);

        boolean isCheckOpen();
    }

    public static class Holder {
        /**
         * Crumbs are matched by id with equals, not by object identity, when a tap trims the
         * trail.
         */
        private String id;
        private String name;

        /**
         * Opaque payload for the listener; the bar itself never reads it.
         */
        private Object object;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public Object getObject() {
            return object;
        }

        public void setObject(Object object) {
            this.object = object;
        }
    }
}
