/*
 * Holds direct references to the views of one profile-images row, found by id when the binding is
 * built, so code filling the row reads fields instead of searching the view tree each time.
 */
package com.sellelin.slambook.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;

import com.daimajia.slider.library.SliderLayout;
import com.sellelin.slambook.R;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Binding of profile_images_single_row, as the data-binding compiler would generate it (no
 * variables).
 */
public class ProfileImagesSingleRowBinding extends NoVariableBinding {
    /**
     * All twelve fields are final and set only in the constructor; a view id absent from the row
     * layout leaves its field null rather than failing.
     */
    public final ImageView acivLike;
    public final ImageView acivMore;
    public final ImageView acivSend;
    public final CardView cardNumber;
    public final CircleImageView civUserProfile;
    public final SliderLayout dmPostImage;
    public final TextView numberOfImages;
    public final TextView tvBio;
    public final TextView tvLike;
    public final TextView tvNoFiles;
    public final TextView tvSave;
    public final TextView tvUserName;

    public ProfileImagesSingleRowBinding(DataBindingComponent component, View root) {
        // The superclass is set up first; it declares no variables, so this binding never runs any
        // binding expressions.
        super(component, root);
        acivLike = root.findViewById(R.id.aciv_like);
        acivMore = root.findViewById(R.id.aciv_more);
        acivSend = root.findViewById(R.id.aciv_send);
        cardNumber = root.findViewById(R.id.card_number);
        civUserProfile = root.findViewById(R.id.civ_user_profile);
        dmPostImage = root.findViewById(R.id.dm_post_image);
        numberOfImages = root.findViewById(R.id.number_of_images);
        tvBio = root.findViewById(R.id.tv_bio);
        tvLike = root.findViewById(R.id.tv_like);
        tvNoFiles = root.findViewById(R.id.tv_no_files);
        tvSave = root.findViewById(R.id.tv_save);
        tvUserName = root.findViewById(R.id.tv_user_name);
        // Tagging the root last links the view back to this binding for DataBindingUtil lookups.
        setRootTag(root);
    }
}
