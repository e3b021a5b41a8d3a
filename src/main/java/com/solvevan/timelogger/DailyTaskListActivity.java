/*
 * Lists one day's tasks from the tasks table and sums how long each charge code ran, where a task
 * lasts until the next one starts. onCreate opens the database, sets the shown day to today's
 * local midnight and calls loadTasks. loadTasks queries that day's rows in start order, binds them
 * to the list and rebuilds the summary table. New and edited tasks go through TaskDetailActivity,
 * and the date through an ACTION_PICK intent. onActivityResult inserts or updates the row or moves
 * the shown day, then reloads. startEditTask reads the cursor kept from the last load by list
 * position.
 */
package com.solvevan.timelogger;

import static app.db.TaskDbAdapter.DATABASE_TABLE;
import static app.db.TaskDbAdapter.KEY_CHARGECODE;
import static app.db.TaskDbAdapter.KEY_DESCRIPTION;
import static app.db.TaskDbAdapter.KEY_DISPLAY;
import static app.db.TaskDbAdapter.KEY_ROWID;
import static app.db.TaskDbAdapter.KEY_STARTTIME;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.text.format.Time;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TabHost;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import app.db.TaskDbAdapter;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

public class DailyTaskListActivity extends Activity {

    public List<Object> taskList;
    public ListView listView;
    public TaskDbAdapter dbAdapter;
    /**
     * The shown day at local midnight; loadTasks and onActivityResult measure every start time
     * from it.
     */
    public Time time;
    public TextView dateView;

    /**
     * Cursor from the latest loadTasks call, in start order, and also read by startEditTask; each
     * reload replaces and closes it.
     */
    public Cursor cursor;

    public Resources resources;

    public DecimalFormat hoursFormat;


    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Two fixed decimals, so 1.5 hours shows as 1.50.
        hoursFormat = new DecimalFormat("0.00");


        // The adapter only keeps the context, so the helper and the writable database are assigned
        // here from outside, and onDestroy closes the helper.
        dbAdapter = new TaskDbAdapter(this);
        dbAdapter.dbHelper = new TaskDbAdapter.DatabaseHelper(dbAdapter.context);
        dbAdapter.db = dbAdapter.dbHelper.getWritableDatabase();

        taskList = new ArrayList<Object>();
        Time now = new Time();
        now.setToNow();
        
        setContentView(R.layout.dailytasklistactivity);

        listView = (ListView) this.findViewById(android.R.id.list);
        // loadTasks replaces this adapter with one over the cursor.
        ArrayAdapter<Object> adapter = new ArrayAdapter<Object>(this, android.R.layout.simple_list_item_1, taskList); 
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// id is the row _id supplied by the cursor adapter set in loadTasks, and position
				// indexes that same cursor.
				startEditTask(id, position);
			}
        });
        
        ((FloatingActionButton)findViewById(R.id.fab)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startNewTask();
            }
        });


        // A long press on a row opens the menu built in onCreateContextMenu.
        registerForContextMenu(listView);
        
        dateView = (TextView) findViewById(R.id.date);
        // Weekday, month name, space-padded day and year; the same format is used again after a
        // date pick.
        dateView.setText(now.format("%a, %B %e, %Y"));
        dateView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//This will be processed by CalendarActivity
				Intent intent = new Intent(Intent.ACTION_PICK).setDataAndType(null, "vnd.android.cursor.dir/vnd.luis.timelogger.calendar.date");
				// Request code 2 marks the date pick in onActivityResult.
				startActivityForResult(intent, 2);
			}
        });
        // Time.set with day, month and year zeroes hour, minute and second, so the time becomes
        // today's local midnight, the start of the window that loadTasks queries.
        now.set(now.monthDay, now.month, now.year);
        time = now;
        loadTasks(listView);
        
        resources = getResources();
        
        // setup() has to run before addTab when the TabHost is found with findViewById rather than
        // hosted by a TabActivity.
        TabHost tabHost = (TabHost) findViewById(R.id.tabhost);
        tabHost.setup();
        
        TabHost.TabSpec taskListTabSpec = tabHost.newTabSpec("tasklist");
        taskListTabSpec.setIndicator("Task List", resources.getDrawable(R.drawable.ic_tab_tasklist));
        taskListTabSpec.setContent(R.id.layoutTab1);
        tabHost.addTab(taskListTabSpec);

        TabHost.TabSpec summaryTabSpec = tabHost.newTabSpec("summary");
        summaryTabSpec.setIndicator("Time Summary", resources.getDrawable(R.drawable.ic_tab_summary));
        summaryTabSpec.setContent(R.id.layoutTab2);
        tabHost.addTab(summaryTabSpec);
        
        tabHost.setCurrentTab(0);
    }

    public final void loadTasks(ListView listView) {
    	// The cursor of the previous load is replaced below, so it is released first.
    	if (cursor != null) {
    		stopManagingCursor(cursor);
    		cursor.close();
    	}
    	// toMillis(true) ignores the isDst field and works daylight saving out from the zone.
    	Long time_offset = time.toMillis(true);
    	// The window is [midnight, next midnight), which is not 24 hours on a day with a
    	// daylight-saving change. starttime is compared in milliseconds and the rows come back in
    	// start order.
    	Time nextDay = new Time(time);
    	// toMillis normalizes, so a day past the end of the month rolls over; for example, January
    	// 31 plus one becomes February 1.
    	nextDay.monthDay++;
    	cursor = dbAdapter.db.query(DATABASE_TABLE, 
    			new String[] {KEY_ROWID, KEY_STARTTIME, KEY_DESCRIPTION, KEY_CHARGECODE, KEY_DISPLAY},
    			KEY_STARTTIME +" >= "+ time_offset +" AND "+ KEY_STARTTIME +" < " + nextDay.toMillis(true), 
    			null, null, null, KEY_STARTTIME);    
    	// The managed cursor is tied to the activity lifecycle, and it is unmanaged before it is
    	// closed at the top of the next load.
    	startManagingCursor(cursor);  

    	// Only display is bound, because the adapter binds as many columns as to has ids. The
    	// display text is the "H:MM: description" string built in onActivityResult.
    	String[] from = new String[] { KEY_DISPLAY, KEY_STARTTIME };  
    	int[] to = new int[] { R.id.text1 };
    	final SimpleCursorAdapter tasks = new SimpleCursorAdapter(this, 
    			R.layout.task_row, cursor, from, to);
    	listView.setAdapter(tasks);
    	
    	

        // Example: A at 9:00, B at 10:30, A at 11:00 gives A 90 min and B 30 min. The day's last
        // task has no successor and adds nothing.
        // Each task lasts until the next one starts; sum the durations per charge code
        TreeMap< String, Long > sum = new TreeMap<String, Long>();
        
        int chargecodeIdx = cursor.getColumnIndex(KEY_CHARGECODE);   
        int starttimeIdx = cursor.getColumnIndex(KEY_STARTTIME);
        
        String lastChargeCode = null;
        // -1 means no start has been seen yet. Each row's start closes the period of the previous
        // row's charge code.
        Long lastTaskStartTime = -1L;

        // Walks the rows in start order, which is the order the query returned them in.
        for ( boolean hasItem = cursor.moveToFirst(); hasItem ; hasItem = cursor.moveToNext() ) { 

        	String chargeCode = cursor.getString(chargecodeIdx);
        	Long taskStartTime = cursor.getLong(starttimeIdx);

        	// The first row has no predecessor and only records its code and start. From the
        	// second row on, the gap since the previous start is added to the previous code.
        	if ( lastChargeCode != null ) { 

        		if ( sum.containsKey(lastChargeCode) == false ) { 
	        		sum.put(lastChargeCode, 0L);
        		}

        		Long last_delta = sum.get(lastChargeCode);
        		
        		// If no earlier start was recorded, the delta is zero rather than counted from -1.
        		if ( lastTaskStartTime == -1 ) { 
        			lastTaskStartTime = taskStartTime;
        		}

        		// For example, 9:00 to 10:30 adds 5,400,000 ms to the code of the 9:00 task.
        		Long thisDelta = taskStartTime - lastTaskStartTime;

        		sum.put(lastChargeCode, last_delta + thisDelta);
        	}

        	// The current row becomes the predecessor of the next one, so the last row's code only
        	// gains time if another row follows.
        	lastChargeCode = chargeCode;
        	lastTaskStartTime = taskStartTime;
        	
        }
        
        // The table is cleared and rebuilt on every load, so the totals follow each insert, edit,
        // delete or date change.
        TableLayout table = (TableLayout)findViewById(R.id.summarytable);
        table.removeAllViews();
        
        // Each row uses three ids, so the first row takes 10000 to 10002 and the next row starts
        // at 10003.
        int controlId = 10000;
        float grandTotal = 0f;
        
        // TreeMap iterates in ascending key order, so the rows are sorted by charge code string.
        for ( Map.Entry< String, Long > entry : sum.entrySet() ) { 
	    	Long milliseconds = entry.getValue();
	    	String code = entry.getKey();

	    	// Codes with a zero total get no row.
	    	if ( milliseconds > 0 ) { 
	    		TableRow row = new TableRow(this);
	    		row.setId(controlId++);

	    		row.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

	    		TextView codeTv = new TextView(this);
	    		codeTv.setId(controlId++);
	    		codeTv.setText(code);
	    		row.addView(codeTv);

	    		TextView timeTv = new TextView(this);
	    		timeTv.setId(controlId++);
	    		timeTv.setGravity(Gravity.RIGHT);

	    		// Example: 5,400,000 ms is 90 whole minutes, giving minutes 30, hours 1 and days
	    		// 0. Seconds below a full minute are dropped by the integer division.
	    		Long minutes = (milliseconds / 1000 / 60) % 60;
	    		Long hours = ((milliseconds / 1000 / 60) / 60) % 24;
	    		Long days = ((milliseconds / 1000 / 60) / 60) / 24;

	    		// For 1 hour 30 minutes this is 1.5, shown as 1.50 and added to grandTotal.
	    		float decimalHours = ( (float)minutes / 60) + hours;
	    		grandTotal+=decimalHours;

	    		// Minutes are zero-padded, so 65 minutes shows as 1:05, and the days prefix
	    		// appears only when days is above zero.
	    		timeTv.setText((days > 0 ? days + " days, " : "")
	    				+ hours +":"
	    				+ (minutes < 10 ? "0" : "") 
	    				+ minutes +" ("+(hoursFormat.format(decimalHours))+" hrs)");

	    		row.addView(timeTv);

	    		table.addView(row, new TableLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT ) );
	    	}
    	}
    	
    	TextView totalTv = (TextView)findViewById(R.id.time);
        // grandTotal is the sum of the per-code decimal hours shown above, formatted with two
        // decimals.
        totalTv.setText("Total Hours: "+hoursFormat.format(grandTotal));
    }

    
    @Override  
    public void onCreateContextMenu(ContextMenu menu, View v,  
            ContextMenu.ContextMenuInfo menuInfo) {  
        super.onCreateContextMenu(menu, v, menuInfo);  
        
        //The second parameter becomes the menu 'item id'
        menu.add(0, 2, 0, R.string.menu_edit);
        // Ids 2 and 3 match the edit and delete cases in onContextItemSelected.
        menu.add(0, 3, 0, R.string.menu_delete);
    }

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		
		switch (item.getItemId()) {
		// Item id 1 starts a new task, and every other id goes to the default handling.
		case 1:
			startNewTask();
			return true;
		default:
			return super.onMenuItemSelected(featureId, item);
		}
	}
	
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closing the helper closes the database it opened in onCreate.
        dbAdapter.dbHelper.close();
    }
    
    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case R.id.newTask:
			startNewTask();
		default:
			return true;
		}
	}
    
 
	@Override  
    public boolean onContextItemSelected(MenuItem item) {  
        // info.id is the row _id and info.position is its index in the cursor, both for the row
        // that was long-pressed.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();  
        switch(item.getItemId()) {  
        case 3:
            // Reloads so that the list and the summary both drop the deleted row.
            dbAdapter.db.delete(DATABASE_TABLE, KEY_ROWID + "=" + info.id, null);
            loadTasks(listView);
            
            return true; 
        case 2:
            startEditTask(info.id, info.position);
            break;
        }
        return super.onContextItemSelected(item);  
        
    }

    public final void startNewTask() { 
        // Request code 0 marks a new task. The intent has no extras, so TaskDetailActivity shows
        // its create label.
        Intent i = new Intent(this, TaskDetailActivity.class);
        startActivityForResult(i, 0);
    }
    
    public final void startEditTask(long rowId, int position) { 
    	// Positions the shared cursor from the last loadTasks on the clicked row, so position must
    	// come from the list bound to that same cursor.
    	cursor.moveToPosition(position);
    	
    	Intent intent = new Intent(this, TaskDetailActivity.class);

    	intent.putExtra(KEY_ROWID, rowId);
    	intent.putExtra(KEY_DESCRIPTION, cursor.getString(
                    cursor.getColumnIndexOrThrow(KEY_DESCRIPTION)));
    	intent.putExtra(KEY_STARTTIME, cursor.getLong(
                    cursor.getColumnIndexOrThrow(KEY_STARTTIME)));
    	
    	Long starttime = cursor.getLong(
                cursor.getColumnIndexOrThrow(KEY_STARTTIME));
    	// Date.getHours and getMinutes read the stored start in the device's default time zone.
    	Date startdate = new Date(starttime); 
    	intent.putExtra("TaskHour", startdate.getHours());
    	intent.putExtra("TaskMin", startdate.getMinutes());
    	
    	intent.putExtra(KEY_CHARGECODE, cursor.getString(
                cursor.getColumnIndexOrThrow(KEY_CHARGECODE)));
    	
    	// Request code 1 marks an edit. The row id is sent under _id and comes back under the same
    	// key.
    	startActivityForResult(intent, 1);
    }
    
    
    @Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent intent) {

		super.onActivityResult(requestCode, resultCode, intent);

		// Nothing to do when no result data came back
		if (intent == null) {
			return;
		}

		Bundle extras = intent.getExtras();

		// Request codes are 0 for a new task, 1 for an edit and 2 for a date pick. Any other code
		// returns without reloading.
		switch (requestCode) {
		case 0:
			String description = extras.getString("description");
			String chargeCode = extras.getString("chargecode");
	        
			// The start is the shown day's midnight plus hour and minute. For example, 14:05 gives
			// 14 × 3,600,000 + 5 × 60,000 = 50,700,000 ms. At most 23:59, the int products stay
			// within range.
			int hourMillis = extras.getInt("TaskHour") * 1000 * 60 * 60;
			long offset = extras.getInt("TaskMin") * 1000 * 60 + hourMillis;
			Long startTime = time.toMillis(false) + offset;
			// Keeps the entered wall-clock time on a day with a daylight-saving change
			TimeZone zone = TimeZone.getTimeZone(time.timezone);
			// After a one-hour spring-forward, the midnight offset is one hour smaller than the
			// later one. Adding that difference subtracts an hour, so 14:05 entered still lands on
			// 14:05 local.
			startTime += zone.getOffset(time.toMillis(false)) - zone.getOffset(startTime);

			ContentValues values = new ContentValues();
			values.put(KEY_STARTTIME, startTime);
			values.put(KEY_DESCRIPTION, description);
			values.put(KEY_CHARGECODE, chargeCode);
			Date startDate = new Date(startTime);
			// The display text is the hour padded with a space, a colon, the minute padded with a
			// zero, then the description, for example " 9:05: Meeting". This is the column the
			// list shows.
			values.put(KEY_DISPLAY, (startDate.getHours() < 10 ? " " : "") + startDate.getHours()
					+ ":" + (startDate.getMinutes() < 10 ? "0" : "") + startDate.getMinutes()
					+ ": " + description);
			dbAdapter.db.insert(DATABASE_TABLE, null, values);
	        break;
		case 1:
            // The row id comes back under _id, the key that startEditTask sent.
            Long rowId = extras.getLong("_id");
            if (rowId != null) {
               String description2 = extras.getString("description");
               String chargeCode2 = extras.getString("chargecode");
               
               // Computes the start and display the same way as for a new task, then updates the
               // row with this id instead of inserting one.
               int hourMillis2 = extras.getInt("TaskHour") * 1000 * 60 * 60;
               long offset2 = extras.getInt("TaskMin") * 1000 * 60 + hourMillis2;
               Long startTime2 = time.toMillis(false) + offset2;
               TimeZone zone2 = TimeZone.getTimeZone(time.timezone);
               startTime2 += zone2.getOffset(time.toMillis(false)) - zone2.getOffset(startTime2);

               ContentValues values2 = new ContentValues();
               values2.put(KEY_STARTTIME, startTime2);
               values2.put(KEY_DESCRIPTION, description2);
               values2.put(KEY_CHARGECODE, chargeCode2);
               Date startDate2 = new Date(startTime2);
               values2.put(KEY_DISPLAY, (startDate2.getHours() < 10 ? " " : "") + startDate2.getHours()
                       + ":" + (startDate2.getMinutes() < 10 ? "0" : "") + startDate2.getMinutes()
                       + ": " + description2);
               dbAdapter.db.update(DATABASE_TABLE, values2, KEY_ROWID + "=" + rowId, null);
            }
       
            break;
        case 2:
        	// The 0 defaults apply only when the picker leaves a key out.
        	int year = intent.getIntExtra("year", 0);
            int month = intent.getIntExtra("month", 0);
            int day = intent.getIntExtra("day", 0);
            
            // normalize(true) rolls an out-of-range day forward, so day 32 of month 0 becomes
            // February 1, and it works out isDst itself.
            time.set(day, month, year);
            time.normalize(true);
            
            dateView.setText(time.format("%a, %B %e, %Y"));
            break;
        default:
            return;
		}
		
		// The new-task, edit and date cases all reload, so the list and the summary follow the
		// change.
		loadTasks(listView);
	}

}
