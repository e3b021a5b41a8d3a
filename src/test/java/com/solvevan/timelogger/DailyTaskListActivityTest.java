/*
 * Drives the daily task list as a user would and checks what its screen shows. A task is added or
 * edited by having the list start TaskDetailActivity, building that form from the started intent,
 * confirming it, and replaying its result to the list with receiveResult, since Robolectric does
 * not pass the form's result back by itself. The tests then read the rows through rows() and the
 * per-charge-code table and total through summary().
 */
package com.solvevan.timelogger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.solvevan.timelogger.calendar.CalendarActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class DailyTaskListActivityTest {
    private DailyTaskListActivity activity;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(DailyTaskListActivity.class).setup().get();
    }

    /** Runs TaskDetailActivity with the intent that the list started, as the host does. */
    static TaskDetailActivity detail(IntentForResult started) {
        assertEquals(TaskDetailActivity.class.getName(), started.intent.getComponent().getClassName());
        // The form is built from the very intent the list sent, so extras such as "_id" reach it
        // as on a device.
        return Robolectric.buildActivity(TaskDetailActivity.class, started.intent).setup().get();
    }

    /** Fills and confirms the detail form, then hands its result back to the list. */
    static void confirm(DailyTaskListActivity list, IntentForResult started, TaskDetailActivity form,
            int hour, int minute, String description, String chargeCode) {
        form.startTimePicker.setHour(hour);
        form.startTimePicker.setMinute(minute);
        form.descriptionEdit.setText(description);
        form.chargeCodeEdit.setText(chargeCode);
        form.findViewById(R.id.confirmButton).performClick();
        // The click must finish the form; the result code and intent read next are the ones it
        // set.
        assertTrue(form.isFinishing());
        // receiveResult finds the request code by matching this started intent, so the list's
        // handler sees the code it asked with.
        shadowOf(list).receiveResult(started.intent, shadowOf(form).getResultCode(),
                shadowOf(form).getResultIntent());
    }

    static void addTask(DailyTaskListActivity list, int hour, int minute, String description,
            String chargeCode) {
        list.findViewById(R.id.fab).performClick();
        IntentForResult started = shadowOf(list).getNextStartedActivityForResult();
        confirm(list, started, detail(started), hour, minute, description, chargeCode);
    }

    /**
     * Builds each row with the adapter's getView instead of reading the ListView's children, so
     * rows are seen even before layout.
     */
    private List<String> rows() {
        ListView list = activity.findViewById(android.R.id.list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(((TextView) list.getAdapter().getView(i, null, list)
                    .findViewById(R.id.text1)).getText().toString());
        }
        return rows;
    }

    /**
     * Each table row gives its first two cells joined by a space, such as "B 0:30 (0.50 hrs)", and
     * the total line is appended last.
     */
    private List<String> summary() {
        TableLayout table = activity.findViewById(R.id.summarytable);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < table.getChildCount(); i++) {
            TableRow row = (TableRow) table.getChildAt(i);
            rows.add(((TextView) row.getChildAt(0)).getText() + " " + ((TextView) row.getChildAt(1)).getText());
        }
        rows.add(((TextView) activity.findViewById(R.id.time)).getText().toString());
        return rows;
    }

    /** Long-presses a row and picks an item of the context menu that opens. */
    private void contextMenu(int row, int item) {
        ListView list = activity.findViewById(android.R.id.list);
        // Idling lets the ListView lay out its children; without it getChildAt(row) would find no
        // view to long-press.
        shadowOf(activity.getMainLooper()).idle();
        list.getChildAt(row).performLongClick();
        // The context menu shows as an alert dialog; item 0 opens the edit form and item 1
        // deletes.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    @Test
    public void addsTasksFromTheButtonAndTheMenuInStartOrder() {
        activity.findViewById(R.id.fab).performClick();
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // A new task sends no extras at all, and the form then labels its button Create Task.
        assertNull(started.intent.getExtras());
        TaskDetailActivity form = detail(started);
        assertEquals("Create Task", ((Button) form.findViewById(R.id.confirmButton)).getText());
        confirm(activity, started, form, 9, 5, "Description", "ABC");

        shadowOf(activity).clickMenuItem(R.id.newTask);
        started = shadowOf(activity).getNextStartedActivityForResult();
        assertNull(started.intent.getExtras());
        confirm(activity, started, detail(started), 8, 30, "Earlier", "ABC");

        // 8:30 was added after 9:05 yet is listed first, so rows follow start time rather than
        // entry order; hours below 10 are padded with a space.
        assertEquals(Arrays.asList(" 8:30: Earlier", " 9:05: Description"), rows());
    }

    @Test
    public void backFromTheFormChangesNothing() {
        addTask(activity, 9, 0, "Kept", "A");
        activity.findViewById(R.id.fab).performClick();
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        TaskDetailActivity form = detail(started);
        form.onBackPressed();
        shadowOf(activity).receiveResult(started.intent, shadowOf(form).getResultCode(),
                shadowOf(form).getResultIntent());
        assertEquals(Arrays.asList(" 9:00: Kept"), rows());
    }

    @Test
    public void editsATaskFromARowTapAndFromTheContextMenu() {
        addTask(activity, 9, 0, "First", "A");
        addTask(activity, 10, 0, "Second", "B");
        ListView list = activity.findViewById(android.R.id.list);
        // The row's item id is the task's id: it reaches the form as taskId and the "_id" extra,
        // and row 1 keeps it after the save, so an edit updates in place.
        long id = list.getAdapter().getItemId(1);

        list.performItemClick(null, 1, id);
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        TaskDetailActivity form = detail(started);
        assertEquals("Save Task", ((Button) form.findViewById(R.id.confirmButton)).getText());
        assertEquals("Second", form.descriptionEdit.getText().toString());
        assertEquals("B", form.chargeCodeEdit.getText().toString());
        assertEquals(10, form.startTimePicker.getHour());
        assertEquals(0, form.startTimePicker.getMinute());
        assertEquals(id, (long) form.taskId);

        contextMenu(1, 0);
        IntentForResult fromMenu = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(id, fromMenu.intent.getLongExtra("_id", -1));
        confirm(activity, fromMenu, detail(fromMenu), 11, 15, "Changed", "C");

        assertEquals(Arrays.asList(" 9:00: First", "11:15: Changed"), rows());
        assertEquals(id, list.getAdapter().getItemId(1));
    }

    @Test
    public void deletesATaskFromTheContextMenu() {
        addTask(activity, 9, 0, "First", "A");
        addTask(activity, 10, 0, "Second", "B");
        addTask(activity, 11, 0, "Third", "C");
        contextMenu(1, 1);
        assertEquals(Arrays.asList(" 9:00: First", "11:00: Third"), rows());
        // Deleting Second leaves First at 9:00 running to Third at 11:00, so A gets 2:00; Third,
        // the last task, gets no time because nothing follows it.
        assertEquals(Arrays.asList("A 2:00 (2.00 hrs)", "Total Hours: 2.00"), summary());
    }

    @Test
    public void summarisesTimeUntilTheNextTaskPerChargeCode() {
        addTask(activity, 9, 0, "Design", "Z");
        addTask(activity, 10, 30, "Review", "B");
        addTask(activity, 11, 0, "Lunch", "C");
        // Z runs 9:00 to 10:30 (1:30, 1.50 hrs) and B 10:30 to 11:00 (0:30); Lunch is last, so C
        // gets no row, and rows come in charge-code order, B before Z.
        assertEquals(Arrays.asList("B 0:30 (0.50 hrs)", "Z 1:30 (1.50 hrs)", "Total Hours: 2.00"),
                summary());
    }

    @Test
    public void picksADayFromTheCalendar() {
        addTask(activity, 9, 0, "Today", "A");
        addTask(activity, 10, 0, "Later", "A");

        activity.findViewById(R.id.date).performClick();
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(2, started.requestCode);
        // Resolved through the package manager, so this holds whether the intent names its class
        // or only an action the manifest maps to the calendar.
        assertEquals(CalendarActivity.class.getName(), activity.getPackageManager()
                .resolveActivity(started.intent, 0).activityInfo.name);

        // Month is zero-based: 1 gives February, as the date text below shows.
        Intent picked = new Intent().putExtra("year", 1970).putExtra("month", 1).putExtra("day", 18);
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, picked);
        assertEquals("Wed, February 18, 1970", ((TextView) activity.findViewById(R.id.date)).getText());
        assertEquals(Arrays.asList(), rows());
        assertEquals(Arrays.asList("Total Hours: 0.00"), summary());

        addTask(activity, 8, 0, "Other day", "B");
        assertEquals(Arrays.asList(" 8:00: Other day"), rows());
    }

    @Test
    public void keepsTheEnteredTimeOnTheDayTheClocksGoBack() {
        TimeZone zone = TimeZone.getDefault();
        // The zone is changed before the activity is built so it works in New York time, and
        // restored in finally for later tests.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            activity = Robolectric.buildActivity(DailyTaskListActivity.class).setup().get();
            activity.findViewById(R.id.date).performClick();
            // Month 10 is November; on the day picked New York's clocks go back, making it 25
            // hours long, and 23:30 must still read 23:30 rather than shift by an hour.
            shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                    Activity.RESULT_OK, new Intent().putExtra("year", 2026).putExtra("month", 10).putExtra("day", 1));
            addTask(activity, 23, 30, "Late", "A");
            assertEquals(Arrays.asList("23:30: Late"), rows());
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
