package app.recycler.util;

import mobi.evnetor.gamingvpn.R;

/**
 * String ids of the long countdown units used by ProgressAnimator.formatCountdown.
 */
public final class TimeUnitStrings {
    public static final int countdownYears = R.string.countdown_years;
    public static final int countdownYearsMonths = R.string.countdown_years_months;
    public static final int countdownMonths = R.string.countdown_months;
    public static final int countdownMonthsDays = R.string.countdown_months_days;
    public static final int countdownDays = R.string.countdown_days;

    private TimeUnitStrings() {
    }
}
