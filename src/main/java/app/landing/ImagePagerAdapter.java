/*
 * Feeds a ViewPager an endless carousel of remote images for one landing item. Each page inflates
 * its own layout and loads one image into it, with the page position wrapped onto a fixed number
 * of images. The inflated root view is both what is added to the container and the key handed back
 * to the pager.
 */
package app.landing;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;

import mobi.evnetor.gamingvpn.R;
import mobi.evnetor.gamingvpn.utils.ContextUtils;

import model.AfterBoostItem;

public class ImagePagerAdapter extends PagerAdapter {

    private AfterBoostItem landing;
    private final int pageCount;
    private RoundedImageView imageView;
    private Context context;

    public ImagePagerAdapter(Context context, AfterBoostItem landing, int pageCount) {
        this.context = context;
        this.landing = landing;
        this.pageCount = pageCount;
    }

    private String imageUrl(String landingName, int page) {
        return "https://cdn.example/landing/" + landingName + "/" + page + ".jpg";
    }

    @Override
    public int getCount() {
        // An effectively unbounded count lets the user keep swiping; instantiateItem folds each
        // position back onto pageCount images.
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.image_pager_item, container, false);

        imageView = rootView.findViewById(R.id.imageView);

        // With pageCount 3, position 4 loads image 4 % 3 + 1 = 2, so image numbers run from 1 to
        // pageCount; pageCount must be positive for the modulo.
        if (!ContextUtils.isUnavailable(context))
            Glide.with(context)
                    .load(imageUrl(landing.getLandingName(), position % pageCount + 1))
                    .into(imageView);

        container.addView(rootView);
        return rootView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
