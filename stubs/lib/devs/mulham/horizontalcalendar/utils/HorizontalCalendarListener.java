/*
 * Stand-in for HorizontalCalendar (devs.mulham.horizontalcalendar, on no registry):
 * HorizontalCalendarListener, told when the selected day changes.
 */
package devs.mulham.horizontalcalendar.utils;

import java.util.Calendar;

public abstract class HorizontalCalendarListener {

    public abstract void onDateSelected(Calendar date, int position);
}
