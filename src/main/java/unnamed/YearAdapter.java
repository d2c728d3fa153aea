/*
 * RecyclerView adapter listing years for the material date picker. Position i shows the year
 * calendar.d_3.a.c + i, so the first row holds that base year, and the row count comes from
 * calendar.d_3.f. Each bind sets the year text, a content description that differs for the current
 * year, a style and a click listener.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Calendar;
import java.util.Locale;

import mobi.evnetor.gamingvpn.R;

public final class YearAdapter extends RecyclerView.Adapter
{
    public final com.google.android.material.datepicker.c<?> calendar;
    
    public YearAdapter(final com.google.android.material.datepicker.c<?> calendar) {
        this.calendar = calendar;
    }
    
    @Override
    public final int getItemCount() {
        return this.calendar.d_3.f;
    }
    
    @Override
    public final void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int i) {
        final YearViewHolder yearViewHolder = (YearViewHolder)holder;
        final Object[] args = new Object[1];
        final com.google.android.material.datepicker.c<?> calendar = this.calendar;
        // Example: with base year B, position 5 shows B + 5.
        final int n = calendar.d_3.a.c + i;
        final TextView yearView = yearViewHolder.yearView;
        final Locale locale = Locale.getDefault();
        args[0] = n;
        yearView.setText(String.format(locale, "%d", args));
        final TextView textView = yearViewHolder.yearView;
        final Context context = textView.getContext();
        // Calendar field 1 is Calendar.YEAR, so the current-year description is used only when
        // this row's year is today's year.
        textView.setContentDescription(DateUtil.todayCalendar().get(1) == n
                ? String.format(context.getString(R.string.mtrl_picker_navigate_to_current_year_description),
                Integer.valueOf(n))
                : String.format(context.getString(R.string.mtrl_picker_navigate_to_year_description),
                Integer.valueOf(n)));
        final CalendarStyles styles = calendar.h;
        final Calendar today = DateUtil.todayCalendar();
        // A selection takes precedence over today: if any selected day falls in this year, the
        // style switches to selectedYearStyle. The today Calendar object is reused to read the
        // year of each selection.
        ItemStyle itemStyle = today.get(1) == n ? styles.todayYearStyle : styles.yearStyle;
        for (final Long selection : calendar.c_3.Q()) {
            today.setTimeInMillis(selection);
            if (today.get(1) == n) {
                itemStyle = styles.selectedYearStyle;
            }
        }
        itemStyle.applyTo(textView);
        textView.setOnClickListener(new com.google.android.material.datepicker.h(this, n));
    }
    
    @Override
    @NonNull
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup viewGroup, final int n) {
        // Each item view is the inflated TextView itself, which YearViewHolder holds directly.
        final TextView yearView = (TextView)LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.mtrl_calendar_year, viewGroup, false);
        return new YearViewHolder(yearView);
    }
    
    public static final class YearViewHolder extends RecyclerView.ViewHolder
    {
        public final TextView yearView;
        
        public YearViewHolder(final TextView yearView) {
            super(yearView);
            this.yearView = yearView;
        }
    }
}
