/*
 * Handles a tap on a calendar day cell. When the hosting CalendarActivity was started to pick a
 * date, it returns the cell's year, month and day as result extras and closes that activity.
 */
package app.calendar;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.solvevan.timelogger.calendar.CalendarActivity;

public class DayClickListener implements View.OnClickListener {
    public final CalendarActivity activity;
    
    @Override
    public void onClick(View v) {
        if (v instanceof CalendarDayTextView) {
            CalendarDayTextView dayView = (CalendarDayTextView) v;    

            String action = activity.getIntent().getAction();

            // Only the pick and get-content actions return a result, and any other action leaves
            // the tap without effect. The keys year, month and day are the ones
            // DailyTaskListActivity reads under request code 2.
            if (action.equals(Intent.ACTION_PICK)
                            || action.equals(Intent.ACTION_GET_CONTENT)) {
                Intent intent = new Intent();

                intent.putExtra("year", dayView.getYear());
                intent.putExtra("month", dayView.getMonth());
                intent.putExtra("day", dayView.getMonthDay());
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
            }
        } else {
            System.out.println("View is not of CalendarDayTextView");
        }
    }
    
    public DayClickListener(CalendarActivity activity) {
        this.activity = activity;

    }
}
