/*
 * Looks up the chat screen's list, search field, search icon and empty-state group once, when the
 * binding is built, and exposes them as final fields.
 */
package com.sellelin.slambook.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.constraintlayout.widget.Group;
import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

import com.sellelin.slambook.R;

/**
 * Binding of fragment_chat, as the data-binding compiler would generate it (no variables).
 */
public class FragmentChatBinding extends NoVariableBinding {
    public final RecyclerView recyclerViewChatList;
    public final EditText edtSearch;
    public final ImageView imgSearch;
    public final Group groupNoMessage;

    public FragmentChatBinding(DataBindingComponent component, View root) {
        super(component, root);
        // An id missing from the inflated layout leaves its field null.
        recyclerViewChatList = root.findViewById(R.id.recycler_view_chat_list);
        edtSearch = root.findViewById(R.id.edt_search);
        imgSearch = root.findViewById(R.id.img_search);
        groupNoMessage = root.findViewById(R.id.group_no_message);
        // Called after the lookups; tags the root with this binding so DataBindingUtil can find it
        // again from the view.
        setRootTag(root);
    }
}
