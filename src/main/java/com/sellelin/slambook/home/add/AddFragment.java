/*
 * An empty fragment; HomeActivity maps it to the sell item.
 */
package com.sellelin.slambook.home.add;

import androidx.fragment.app.Fragment;

public class AddFragment extends Fragment {

}
