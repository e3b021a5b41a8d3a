/*
 * Checks that an older tasks database left on disk is emptied when the task list first opens: the
 * test writes a version-2 file named "data" holding one row, closes it, then starts
 * DailyTaskListActivity and counts the rows its adapter's handle sees.
 */
package app.db;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.solvevan.timelogger.DailyTaskListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TaskDbAdapterTest {
    @Test
    public void upgradeDiscardsAnOlderTasksTable() {
        Context context = RuntimeEnvironment.getApplication();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("data"), null);
        old.execSQL("create table tasks (_id integer primary key autoincrement, starttime INTEGER, "
                + "description text, chargecode text, display text)");
        old.execSQL("insert into tasks (starttime, description, chargecode, display) "
                + "values (0, 'Old', 'A', ' 0:00: Old')");
        // The stored version 2 is what the adapter reads on open; the activity's upgrade must
        // discard this row for the count below to be zero.
        old.setVersion(2);
        old.close();

        DailyTaskListActivity activity =
                Robolectric.buildActivity(DailyTaskListActivity.class).setup().get();
        assertEquals(0, activity.dbAdapter.db.query(TaskDbAdapter.DATABASE_TABLE, null, null, null,
                null, null, null).getCount());
    }
}
