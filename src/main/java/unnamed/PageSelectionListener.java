/*
 * Page-change listener that keeps the fragment's page indicator in step with the selected page; it
 * ignores scroll callbacks.
 */
package unnamed;

import androidx.viewpager.widget.ViewPager;

public final class PageSelectionListener implements ViewPager.j {
    public final CrossPromotionFragment fragment;
    public final Integer pageCount;

    public PageSelectionListener(CrossPromotionFragment crossPromotionFragment, Integer num) {
        this.fragment = crossPromotionFragment;
        this.pageCount = num;
    }

    @Override
    public final void onPageScrollStateChanged(int i) {
    }

    @Override
    public final void onPageScrolled(int i, float f, int i2) {
    }

    @Override
    public final void onPageSelected(int i) {
        // The modulo wraps indices past the page count, so page 7 with a count of 3 selects dot 1.
        // A zero count throws ArithmeticException.
        this.fragment.pageIndicator.setSelection(i % this.pageCount.intValue());
    }
}
