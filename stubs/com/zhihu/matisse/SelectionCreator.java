// Stand-in for Matisse's SelectionCreator: collects the picker settings and starts PickerActivity.
// The settings reach the picker through the static field `current` (engine and filters can't be
// put in an Intent).
package com.zhihu.matisse;

import android.content.Intent;

import com.zhihu.matisse.engine.ImageEngine;
import com.zhihu.matisse.filter.Filter;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Stores the countable, maxSelectable and orientation settings without checks, unlike Matisse,
 * which throws when maxSelectable is below one; PickerActivity reads none of the three.
 */
public final class SelectionCreator {
    static SelectionCreator current;

    private final Matisse matisse;
    final Set<MimeType> mimeTypes;
    final List<Filter> filters = new ArrayList<>();
    boolean countable;
    int maxSelectable = 1;
    int gridExpectedSize;
    int orientation;
    float thumbnailScale = 1f;
    ImageEngine engine;

    SelectionCreator(Matisse matisse, Set<MimeType> mimeTypes) {
        this.matisse = matisse;
        this.mimeTypes = mimeTypes;
    }

    public SelectionCreator countable(boolean countable) { this.countable = countable; return this; }

    public SelectionCreator maxSelectable(int maxSelectable) { this.maxSelectable = maxSelectable; return this; }

    public SelectionCreator addFilter(Filter filter) { filters.add(filter); return this; }

    public SelectionCreator gridExpectedSize(int size) { this.gridExpectedSize = size; return this; }

    public SelectionCreator restrictOrientation(int orientation) { this.orientation = orientation; return this; }

    public SelectionCreator thumbnailScale(float scale) { this.thumbnailScale = scale; return this; }

    public SelectionCreator imageEngine(ImageEngine engine) { this.engine = engine; return this; }

    public void forResult(int requestCode) {
        current = this;
        matisse.activity.startActivityForResult(new Intent(matisse.activity, PickerActivity.class), requestCode);
    }
}
