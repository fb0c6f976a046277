// Stand-in for com.daimajia.swipe.implments.SwipeItemMangerImpl of daimajia's AndroidSwipeLayout
// library (not served by any Maven registry): keeps which list positions are swiped open, across
// row recycling, for a BaseSwipeAdapter.
package com.daimajia.swipe.implments;

import android.view.View;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class SwipeItemMangerImpl {

    /** Single: opening a row closes the others. Multiple: rows open independently. */
    public enum Mode {
        Single, Multiple
    }

    private final BaseSwipeAdapter adapter;
    private Mode mode = Mode.Single;
    private final Set<Integer> openPositions = new HashSet<Integer>();
    /** Every row's SwipeLayout and the position it shows now. */
    private final Map<SwipeLayout, Integer> layouts = new HashMap<SwipeLayout, Integer>();

    private final SwipeLayout.SwipeListener tracker = new SwipeLayout.SwipeListener() {
        @Override
        public void onOpen(SwipeLayout layout) {
            Integer position = layouts.get(layout);
            if (position == null) {
                return;
            }
            if (mode == Mode.Single) {
                openPositions.clear();
                for (SwipeLayout other : new ArrayList<SwipeLayout>(layouts.keySet())) {
                    if (other != layout && other.isOpen()) {
                        other.close(true);
                    }
                }
            }
            openPositions.add(position);
        }

        @Override
        public void onClose(SwipeLayout layout) {
            Integer position = layouts.get(layout);
            if (position != null) {
                openPositions.remove(position);
            }
        }
    };

    public SwipeItemMangerImpl(BaseSwipeAdapter adapter) {
        this.adapter = adapter;
    }

    public Mode getMode() {
        return mode;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
        if (mode == Mode.Single && openPositions.size() > 1) {
            closeAllExcept(null);
        }
    }

    /** Called for a newly built row. */
    public void initialize(View row, int position) {
        SwipeLayout layout = findLayout(row, position);
        layout.addSwipeListener(tracker);
        bind(layout, position);
    }

    /** Called when a recycled row is bound to another position. */
    public void updateConvertView(View row, int position) {
        SwipeLayout layout = findLayout(row, position);
        layout.addSwipeListener(tracker);
        bind(layout, position);
    }

    private void bind(SwipeLayout layout, int position) {
        layouts.put(layout, position);
        boolean shouldBeOpen = openPositions.contains(position);
        if (layout.isOpen() != shouldBeOpen) {
            // Snap to the stored state of the position this row now shows. The tracker sees the
            // new position, so the stored state is unchanged by this.
            if (shouldBeOpen) {
                layout.open(false);
            } else {
                layout.close(false);
            }
        }
    }

    private SwipeLayout findLayout(View row, int position) {
        View view = row.findViewById(adapter.getSwipeLayoutResourceId(position));
        if (!(view instanceof SwipeLayout)) {
            throw new IllegalStateException("no SwipeLayout with the id of getSwipeLayoutResourceId("
                    + position + ") in the row view");
        }
        return (SwipeLayout) view;
    }

    public boolean isOpen(int position) {
        return openPositions.contains(position);
    }

    public void closeItem(int position) {
        openPositions.remove(position);
        for (Map.Entry<SwipeLayout, Integer> entry : new ArrayList<Map.Entry<SwipeLayout, Integer>>(layouts.entrySet())) {
            if (entry.getValue() == position && entry.getKey().isOpen()) {
                entry.getKey().close(true);
            }
        }
    }

    /** Closes every open row except the given layout (null closes all). */
    public void closeAllExcept(SwipeLayout except) {
        Integer keep = except == null ? null : layouts.get(except);
        openPositions.clear();
        if (keep != null && except.isOpen()) {
            openPositions.add(keep);
        }
        for (SwipeLayout layout : new ArrayList<SwipeLayout>(layouts.keySet())) {
            if (layout != except && layout.isOpen()) {
                layout.close(true);
            }
        }
    }
}
