/*
 * Checks the month calendar that the task list opens from its date line: the heading, the
 * Sunday-first grid with days outside the month grey and unclickable, yellow backgrounds on days
 * holding tasks, stepping across months, closing each month's query, and which intents get a
 * tapped day back. Tasks are written through the list itself by replaying a picked date and a form
 * result, so the calendar reads what the list stored.
 */
package com.solvevan.timelogger.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import app.calendar.CalendarDayTextView;
import app.db.TaskDbAdapter;

import com.solvevan.timelogger.DailyTaskListActivity;
import com.solvevan.timelogger.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The task list starts on 1 January 1970, Robolectric's clock, a Thursday. */
@RunWith(RobolectricTestRunner.class)
public class CalendarActivityTest {
    private DailyTaskListActivity list;

    @Before
    public void start() {
        list = Robolectric.buildActivity(DailyTaskListActivity.class).setup().get();
    }

    /** Taps the list's date and returns the intent that it started. */
    private Intent tapDate() {
        list.findViewById(R.id.date).performClick();
        return shadowOf(list).getNextStartedActivityForResult().intent;
    }

    /** Adds a task at 9:00 on the given day, through the list's own result handling. */
    private void addTaskOn(int year, int month, int day) {
        // The form result is built by hand with the extras the list reads, so no
        // TaskDetailActivity is started; the date picked just before decides which day the task
        // lands on.
        Intent pick = tapDate();
        shadowOf(list).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putExtra("year", year).putExtra("month", month).putExtra("day", day));
        list.findViewById(R.id.fab).performClick();
        Intent form = shadowOf(list).getNextStartedActivityForResult().intent;
        shadowOf(list).receiveResult(form, Activity.RESULT_OK, new Intent()
                .putExtra("description", "Task").putExtra("chargecode", "A")
                .putExtra("TaskHour", 9).putExtra("TaskMin", 0));
    }

    private CalendarActivity open(Intent intent) {
        return Robolectric.buildActivity(CalendarActivity.class, intent).setup().get();
    }

    private static int background(TextView cell) {
        // Assumes each cell's background is a ColorDrawable; any other drawable throws
        // ClassCastException here.
        return ((ColorDrawable) cell.getBackground()).getColor();
    }

    private static String month(CalendarActivity calendar) {
        return ((TextView) calendar.findViewById(R.id.monthName)).getText().toString();
    }

    @Test
    public void showsTheMonthWithItsTaskDaysMarked() {
        addTaskOn(1970, 0, 15);
        addTaskOn(1970, 0, 1);
        CalendarActivity calendar = open(tapDate());

        assertEquals("January 1970", month(calendar));
        TableRow header = (TableRow) ((TableLayout) calendar.findViewById(R.id.calendar)).getChildAt(0);
        assertEquals("Sun", ((TextView) header.getChildAt(0)).getText());
        assertEquals("Sat", ((TextView) header.getChildAt(6)).getText());

        // dayCells is indexed [week][weekday] from Sunday; 1 January 1970 falls on Thursday,
        // column 4, so the first row opens with 28 December.
        CalendarDayTextView outside = calendar.dayCells[0][0];
        assertEquals("28", outside.getText());
        assertEquals(Color.LTGRAY, outside.getCurrentTextColor());
        assertFalse(outside.isClickable());

        CalendarDayTextView first = calendar.dayCells[0][4];
        assertEquals("1", first.getText());
        assertTrue(first.isClickable());
        assertEquals(Color.YELLOW, background(first));
        // Row 2, column 4 is the third Thursday, the 15th; column 5 of row 0 is the 2nd, which has
        // no task.
        assertEquals(Color.YELLOW, background(calendar.dayCells[2][4]));
        assertEquals(Color.WHITE, background(calendar.dayCells[0][5]));
    }

    @Test
    public void stepsAcrossTheYearWithTheMarksOfTheMonthShown() {
        addTaskOn(1969, 11, 20);
        addTaskOn(1970, 0, 1);
        CalendarActivity calendar = open(tapDate());

        calendar.findViewById(R.id.prevMonth).performClick();
        assertEquals("December 1969", month(calendar));
        // December 1969 starts on a Monday, so row 2 runs 14 to 20 and Saturday the 20th sits in
        // column 6; [0][4] is now the 4th, so January's mark must not carry over.
        assertEquals("20", calendar.dayCells[2][6].getText());
        assertEquals(Color.YELLOW, background(calendar.dayCells[2][6]));
        assertEquals(Color.WHITE, background(calendar.dayCells[0][4]));

        calendar.findViewById(R.id.nextMonth).performClick();
        assertEquals("January 1970", month(calendar));
        assertEquals(Color.YELLOW, background(calendar.dayCells[0][4]));
        // Back in January, [2][6] is the 17th and December's mark is gone; February 1970 starts on
        // Sunday, so [0][4] there is the 5th.
        assertEquals(Color.WHITE, background(calendar.dayCells[2][6]));

        calendar.findViewById(R.id.nextMonth).performClick();
        assertEquals("February 1970", month(calendar));
        assertEquals(Color.WHITE, background(calendar.dayCells[0][4]));
    }

    @Test
    public void closesTheQueryOfEachMonthShown() {
        List<Cursor> cursors = new ArrayList<>();
        // Swaps the adapter's shared database handle, after the list has opened, for one whose
        // cursor factory records every cursor; showing January and stepping to February must then
        // run exactly two queries and close both.
        TaskDbAdapter.instance.db = SQLiteDatabase.openDatabase(list.getDatabasePath("data").getPath(),
                (db, driver, table, query) -> {
                    Cursor cursor = new SQLiteCursor(driver, table, query);
                    cursors.add(cursor);
                    return cursor;
                }, SQLiteDatabase.OPEN_READWRITE);
        CalendarActivity calendar = open(tapDate());
        calendar.findViewById(R.id.nextMonth).performClick();

        assertEquals(2, cursors.size());
        assertTrue(cursors.get(0).isClosed());
        assertTrue(cursors.get(1).isClosed());
    }

    @Test
    public void returnsTheTappedDayOnlyWhenOpenedToPickOne() {
        Intent pick = tapDate();
        CalendarActivity calendar = open(pick);
        calendar.findViewById(R.id.nextMonth).performClick();
        // February 1970 starts on Sunday, so row 2, column 3 is Wednesday the 18th; the result's
        // month 1 is zero-based February.
        calendar.dayCells[2][3].performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(calendar).getResultCode());
        Intent result = shadowOf(calendar).getResultIntent();
        assertEquals(1970, result.getIntExtra("year", 0));
        assertEquals(1, result.getIntExtra("month", 0));
        assertEquals(18, result.getIntExtra("day", 0));
        assertTrue(calendar.isFinishing());

        // ACTION_GET_CONTENT also returns the day: [1][0] in January is Sunday the 4th.
        CalendarActivity content = open(new Intent(Intent.ACTION_GET_CONTENT));
        content.dayCells[1][0].performClick();
        assertEquals(4, shadowOf(content).getResultIntent().getIntExtra("day", 0));

        // A plain ACTION_VIEW only shows the month: a tap sets no result and does not finish.
        CalendarActivity viewed = open(new Intent(Intent.ACTION_VIEW));
        viewed.dayCells[1][0].performClick();
        assertNull(shadowOf(viewed).getResultIntent());
        assertFalse(viewed.isFinishing());
    }
}
