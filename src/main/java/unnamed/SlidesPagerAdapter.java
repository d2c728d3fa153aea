/*
 * Pager adapter that builds a new SlideFragment for each requested position from the slides list
 * and packs the item's fields into the fragment's argument bundle. Only the current page's
 * fragment is resumed.
 */
package unnamed;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

import mobi.evnetor.gamingvpn.ui.premiumslides.SlideFragment;

/**
 * Pager adapter of the premium slides: one SlideFragment per slide, with the slide's title,
 * description and animation as arguments.
 */
public final class SlidesPagerAdapter extends FragmentStatePagerAdapter {
    public ArrayList<SlideItem> slides = new ArrayList<>();

    public SlidesPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @Override
    public int getCount() {
        // The page count comes straight from the list, and getItem throws
        // IndexOutOfBoundsException for a position at or beyond its size.
        return slides.size();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        SlideItem slide = slides.get(position);
        // Values go in as arguments rather than constructor parameters, so they survive when the
        // fragment is recreated from saved state.
        Bundle args = new Bundle();
        args.putString("title", slide.title);
        args.putString("description", slide.description);
        args.putInt("animationId", slide.animationId);
        SlideFragment fragment = new SlideFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
