/*
 * Maps a layout id and its inflated root view to the matching binding class, so DataBindingUtil
 * can hand back a typed binding; only the two layouts listed here get one.
 */
package com.sellelin.slambook;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.sellelin.slambook.databinding.FragmentChatBinding;
import com.sellelin.slambook.databinding.ProfileImagesSingleRowBinding;

/**
 * The app's data-binding mapper, as the data-binding compiler would generate it: one binding
 * class for each layout that is inflated through DataBindingUtil.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // Any other id falls through to null, meaning this mapper has no binding for it.
        if (layoutId == R.layout.fragment_chat) {
            return new FragmentChatBinding(component, view);
        } else if (layoutId == R.layout.profile_images_single_row) {
            return new ProfileImagesSingleRowBinding(component, view);
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // Returns null for every id, so no layout gets a binding built over several root views
        // here.
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        return 0;
    }

    @Override
    public String convertBrIdToString(int localId) {
        return null;
    }
}
