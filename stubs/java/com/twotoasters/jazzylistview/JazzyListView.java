/*
 * onScroll plays the effect on each row outside the previous visible range, -1 above it and 1
 * below; when asked, only on positions never shown before.
 */
package com.twotoasters.jazzylistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

import com.twotoasters.jazzylistview.effects.HelixEffect;

import java.util.HashSet;

/**
 * Stand-in for the JazzyListView library, which no registry here serves: a ListView that plays the
 * set effect on each row as it scrolls into view, or only on rows never shown before when asked.
 */
public class JazzyListView extends ListView implements AbsListView.OnScrollListener {

    private HelixEffect effect;
    private boolean onlyAnimateNewItems;
    private final HashSet<Integer> shown = new HashSet<>();
    private int firstVisible = -1;
    private int lastVisible = -1;

    public JazzyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnScrollListener(this);
    }

    public void setTransitionEffect(HelixEffect effect) {
        this.effect = effect;
    }

    public void setShouldOnlyAnimateNewItems(boolean onlyAnimateNewItems) {
        this.onlyAnimateNewItems = onlyAnimateNewItems;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        int last = firstVisibleItem + visibleItemCount - 1;
        for (int position = firstVisibleItem; position <= last; position++) {
            boolean scrolledIn = position < firstVisible || position > lastVisible;
            boolean isNew = shown.add(position);
            if (effect != null && scrolledIn && (isNew || !onlyAnimateNewItems)) {
                effect.animate(getChildAt(position - firstVisibleItem), position < firstVisible ? -1 : 1);
            }
        }
        firstVisible = firstVisibleItem;
        lastVisible = last;
    }
}
