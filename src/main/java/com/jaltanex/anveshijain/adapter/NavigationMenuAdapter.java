/*
 * Builds the navigation drawer list from BucketDetails, with a plain row for most buckets and an
 * expandable row for the one whose code is "shoutout". Row taps first call selectMenuItem on the
 * hosting context, which is cast to HomeScreen, and then pass the bucket to the ClickItemPosition
 * listener along with a type (0 or 1) and a position. Once the shoutout terms are accepted,
 * tapping the shoutout header opens or closes its two options (request and my greetings) with an
 * animated arrow; before that, the header acts like an ordinary menu item. refreshShoutout sets
 * pendingGreeting and rebinds the shoutout row, which then opens and marks the request option as
 * selected.
 */
package com.jaltanex.anveshijain.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.ChangeBounds;
import androidx.transition.Transition;
import androidx.transition.TransitionManager;

import com.jaltanex.anveshijain.R;
import com.jaltanex.anveshijain.activity.HomeScreen;
import com.jaltanex.anveshijain.commonclasses.PPSharedPreference;
import com.jaltanex.anveshijain.interfaces.ClickItemPosition;
import com.jaltanex.anveshijain.models.BucketDetails;

import java.util.List;
import java.util.Locale;

public class NavigationMenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    public ClickItemPosition clickListener;
    public List<BucketDetails> buckets;

    public int selectedPosition = -1, previousPosition = -1;
    // when set, the shoutout options are expanded on the next bind
    public boolean pendingGreeting = false;

    public NavigationMenuAdapter(Context context, List<BucketDetails> buckets, ClickItemPosition clickListener) {
        this.context = context;
        this.buckets = buckets;
        this.clickListener = clickListener;
    }

    /**
     * Type 1 is the shoutout row and type 0 every other bucket; the "shoutout" code is compared
     * ignoring case.
     */
    @Override
    public int getItemViewType(int position) {
        if (buckets.get(position).code.equalsIgnoreCase("shoutout")) {
            return 1;
        }
        return 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        if (viewType == 0) {
            View root = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.include_nav_menu_drawer, viewGroup, false);
            return new DefaultViewHolder(root);
        } else {
            View root = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.include_nav_request_greetings, viewGroup, false);
            return new ShoutoutViewHolder(root);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
        BucketDetails details = buckets.get(i);
        if (getItemViewType(i) == 0) {
            DefaultViewHolder defaultViewHolder = (DefaultViewHolder) holder;
            defaultViewHolder.nameText.setText(details.name.toUpperCase(Locale.ENGLISH));
            // show the new feature label for the music bucket
            String code = details.code;
            if (code != null && code.equals("music")) {
                defaultViewHolder.newFeatureText.setVisibility(View.VISIBLE);
            } else {
                defaultViewHolder.newFeatureText.setVisibility(View.GONE);
            }
            defaultViewHolder.itemView.setOnClickListener(view -> {
                // The row's view id is set to its bind position so that selectMenuItem can
                // identify plain rows by position, while shoutout options use their layout ids.
                defaultViewHolder.itemView.setId(i);
                ((HomeScreen) context).selectMenuItem(defaultViewHolder.itemView.getId());
                // The listener gets type 0 and the current adapter position, which can differ from
                // the bind-time i if rows moved since.
                clickListener.onItemClick(0, defaultViewHolder.getAdapterPosition(), details);
            });
        } else {
            ShoutoutViewHolder shoutoutViewHolder = (ShoutoutViewHolder) holder;
            shoutoutViewHolder.labelText.setText(details.name);

            // The arrow shows only after the terms are accepted. 90° is the collapsed angle and
            // 270° the expanded one (expandOptions turns it there).
            if (PPSharedPreference.getInstance().isShoutoutTermsAccepted()) {
                shoutoutViewHolder.arrowIcon.setVisibility(View.VISIBLE);
                shoutoutViewHolder.arrowIcon.setRotation(shoutoutViewHolder.optionsLayout.getVisibility() == View.VISIBLE ? 270f : 90f);
            } else {
                shoutoutViewHolder.arrowIcon.setVisibility(View.INVISIBLE);
                shoutoutViewHolder.arrowIcon.setRotation(0);
            }

            // The header tap either toggles the options or, before the terms are accepted, behaves
            // as a plain menu selection.
            shoutoutViewHolder.greetingLayout.setOnClickListener(v -> {
                handleShoutoutClick(shoutoutViewHolder, i, details);
            });
            shoutoutViewHolder.requestText.setOnClickListener(v -> {
                ((HomeScreen) context).selectMenuItem(shoutoutViewHolder.requestText.getId());
                // Type 0 means the request option and type 1 (below) means my greetings; both pass
                // the bind-time position.
                clickListener.onItemClick(0, i, details);
            });
            shoutoutViewHolder.myGreetingsText.setOnClickListener(view -> {
                ((HomeScreen) context).selectMenuItem(shoutoutViewHolder.myGreetingsText.getId());
                clickListener.onItemClick(1, i, details);
            });

            if (pendingGreeting) {
                expandOptions(shoutoutViewHolder);
                // mark the request option as the selected menu item
                ((HomeScreen) context).selectMenuItem(shoutoutViewHolder.requestText.getId());
                // The flag is cleared after one use so that later rebinds of this row don't open
                // the options again.
                pendingGreeting = false;
            }
        }
    }

    /**
     * The direction comes from the options' current visibility: hidden means open, visible means
     * close. Without accepted terms the tap selects the header and reports type 0 instead.
     */
    public final void handleShoutoutClick(@NonNull ShoutoutViewHolder shoutoutViewHolder, int i, BucketDetails details) {
        boolean isShoutoutTermsAccepted = PPSharedPreference.getInstance().isShoutoutTermsAccepted();
        if (isShoutoutTermsAccepted) {
            boolean expanding = shoutoutViewHolder.optionsLayout.getVisibility() != View.VISIBLE;
            if (expanding) {
                expandOptions(shoutoutViewHolder);
            } else {
                collapseOptions(shoutoutViewHolder);
            }
        } else {
            ((HomeScreen) context).selectMenuItem(shoutoutViewHolder.greetingLayout.getId());
            clickListener.onItemClick(0, i, details);
        }
    }

    public final void expandOptions(@NonNull ShoutoutViewHolder shoutoutViewHolder) {
        setOptionsVisible(shoutoutViewHolder.optionsLayout, shoutoutViewHolder.greetingContainer, true);
        // The arrow turns to 270°, which the bind code treats as the open angle.
        shoutoutViewHolder.arrowIcon.animate().rotation(270f).start();
    }

    public List<BucketDetails> getBuckets() {
        return buckets;
    }

    public final void collapseOptions(@NonNull ShoutoutViewHolder shoutoutViewHolder) {
        setOptionsVisible(shoutoutViewHolder.optionsLayout, shoutoutViewHolder.greetingContainer, false);
        // Turning back to 90° matches the closed angle used when binding.
        shoutoutViewHolder.arrowIcon.animate().rotation(90f).start();
    }

    /**
     * beginDelayedTransition has to run before the visibility change so that the 600 ms
     * ChangeBounds animation records the old bounds; it animates only optionsView inside
     * optionsParent.
     */
    public final void setOptionsVisible(View optionsView, ViewGroup optionsParent, boolean visible) {
        Transition transition = new ChangeBounds();
        transition.setDuration(600);
        transition.addTarget(optionsView);
        TransitionManager.beginDelayedTransition(optionsParent, transition);
        optionsView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return buckets.size();
    }

    /**
     * Only the first bucket whose code is "shoutout" is rebound; if none exists the flag stays set
     * and nothing is redrawn.
     */
    public void refreshShoutout() {
        pendingGreeting = true;
        // find shoutout bucket in list
        for (int i = 0; i < buckets.size(); i++) {
            BucketDetails details = buckets.get(i);
            if (details.code.equalsIgnoreCase("shoutout")) {
                notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * Holds the header, the options container that opens and closes, its two option texts, and the
     * arrow that turns with them.
     */
    class ShoutoutViewHolder extends RecyclerView.ViewHolder {
        public View greetingLayout;
        public ViewGroup optionsLayout;
        public TextView requestText, myGreetingsText;
        public TextView labelText;
        public ImageView arrowIcon;
        public ViewGroup greetingContainer;

        public ShoutoutViewHolder(@NonNull View itemView) {
            super(itemView);
            greetingLayout = itemView.findViewById(R.id.nav_ll_greeting);
            optionsLayout = itemView.findViewById(R.id.nav_ll_greeting_options);
            greetingContainer = itemView.findViewById(R.id.include_nav_greeting);
            arrowIcon = itemView.findViewById(R.id.nav_iv_greeting);
            labelText = itemView.findViewById(R.id.nav_tv_label_greeting);
            requestText = itemView.findViewById(R.id.menu_nav_tv_request_greeting);
            myGreetingsText = itemView.findViewById(R.id.menu_nav_tv_my_greetings);
        }
    }

    /**
     * Plain row with the bucket name and a "new feature" label.
     */
    class DefaultViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public TextView newFeatureText;

        public DefaultViewHolder(View view) {
            super(view);
            nameText = view.findViewById(R.id.tv_menu_name);
            newFeatureText = itemView.findViewById(R.id.tv_new_feature);
        }
    }
}
