/*
 * Shows a six-week by seven-day month calendar and paints yellow the days on which tasks start.
 * onCreate adds a weekday header row and 42 day cells to the layout's table, stores the cells in
 * dayCells, loads month names, then calls showMonth for the current month. It also wires the
 * previous and next arrows, which step the shared MonthDisplayHelper and call showMonth again.
 * showMonth fills every cell, dims days outside the month, then queries the tasks table for that
 * month's start times and highlights matching days.
 */
package com.solvevan.timelogger.calendar;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.text.format.Time;
import android.util.MonthDisplayHelper;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import app.calendar.CalendarDayTextView;
import app.calendar.DayClickListener;
import app.db.TaskDbAdapter;

import com.solvevan.timelogger.R;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.HashSet;
import java.util.TimeZone;

public class CalendarActivity extends Activity {
	
	public TableLayout tableLayout;
	/**
	 * Indexed [row][column], six rows by seven columns, the same layout MonthDisplayHelper uses
	 * for getDayAt, getRowOf and getColumnOf.
	 */
	public CalendarDayTextView[][] dayCells;
	public TextView monthLabel;
	/**
	 * Shared with the arrow listeners, which advance it in place; showMonth then replaces it with
	 * a fresh helper for the month it lands on.
	 */
	public MonthDisplayHelper monthHelper;
	public String[] monthNames;
	/**
	 * May still be null on a given showMonth call; showMonth rereads TaskDbAdapter.instance each
	 * time until it gets one.
	 */
	public TaskDbAdapter taskDbAdapter;

    public void showMonth(final int month, final int year) {
    	
		// month is zero-based here, matching Time.month and the monthNames array.
		monthHelper = new MonthDisplayHelper(year, month);
		
		final int displayYear = monthHelper.getYear();
		final int displayMonth = monthHelper.getMonth();
		
		for (int i=0; i<6; i++) {
			for (int j=0; j<7; j++) {
				// Leading and trailing cells return day numbers from the neighbouring months, so
				// isWithinCurrentMonth is what tells them apart.
				final int day = monthHelper.getDayAt(i, j);
				dayCells[i][j].setMonthDay(day);
				dayCells[i][j].setYear(displayYear);
				dayCells[i][j].setMonth(displayMonth);
				if (monthHelper.isWithinCurrentMonth(i, j)) {
					dayCells[i][j].setTextColor(Color.BLACK);
					dayCells[i][j].setBackgroundColor(Color.WHITE);
					dayCells[i][j].setClickable(true);
				}
				else {
					dayCells[i][j].setTextColor(Color.LTGRAY);
					dayCells[i][j].setBackgroundColor(Color.WHITE);
					// This runs after onCreate has attached the click listener, so the cell stays
					// unclickable.
					dayCells[i][j].setClickable(false);
				}
			}			
		}
		
		// Index 0 of monthNames is January, so the zero-based month indexes it directly.
		monthLabel.setText(monthNames[month]+" "+year);

		if (taskDbAdapter == null) {
			taskDbAdapter = TaskDbAdapter.instance;
		}
		
		if (taskDbAdapter != null) {
			final Time time = new Time();
			// Local midnight at the start of the displayed month's first day.
			time.set(1, monthHelper.getMonth(), monthHelper.getYear());
			final long startMillis = time.toMillis(true);
			final int daysInMonth = monthHelper.getNumberOfDaysInMonth();
			// Midnight after the month's last day. A month with a daylight-saving change is not a
			// whole number of 24-hour days.
			time.monthDay += daysInMonth;
			// toMillis normalises the overflowed day, e.g. April 1 plus 30 days becomes May 1 at
			// midnight.
			final long endMillis = time.toMillis(true);
			final TimeZone zone = TimeZone.getTimeZone(time.timezone);
			// Tasks starting anywhere within the displayed month
			final Cursor c = taskDbAdapter.db.query("tasks",
					new String[] {"_id", "starttime", "description", "chargecode", "display"},
					"starttime >= " + startMillis + " AND starttime < " + endMillis,
					null, null, null, "starttime");
			final int columnIndex = c.getColumnIndex("starttime");
			// A set, so several tasks on the same day mark that day only once.
			HashSet<Integer> daysInMonthWithTasks = new HashSet<Integer>();
			for (boolean hasItem = c.moveToFirst(); hasItem; hasItem = c.moveToNext()) {
				final long taskStart = c.getLong(columnIndex);
				// The wall-clock difference, so that a day with a daylight-saving change counts as one.
				final long difference = taskStart - startMillis + zone.getOffset(taskStart) - zone.getOffset(startMillis);
				// Integer division floors to whole days, e.g. a task at 14:00 on the 3rd gives 2
				// days 14 hours, so dayOffset is 2 and day 3 is marked.
				final long dayOffset = difference / DateUtils.DAY_IN_MILLIS;
				// Keeps dayOffset within 0 to 30 so the day number passed to getRowOf and
				// getColumnOf stays in 1 to 31.
				if ((dayOffset < 0) || (dayOffset > 30)) continue;
				daysInMonthWithTasks.add((int)dayOffset + 1);
			}
			c.close();
			for (Integer day : daysInMonthWithTasks) {
				// Runs after the colouring loop above, so yellow replaces the white background
				// just set.
				this.dayCells[monthHelper.getRowOf(day)][monthHelper.getColumnOf(day)].setBackgroundColor(Color.YELLOW);
			}
		}
		else {
			// The grid then shows no task highlights for this month.
			System.out.println("Tasks DB Adapter is null.  Cannot populate notifications");
		}		
    }
	
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);

		setContentView(R.layout.calendar);              	
		
		tableLayout = (TableLayout)findViewById(R.id.calendar);
		
		final TableRow headerRow = new TableRow(this);
		// Header ids run from 10000 to 10007, apart from the 20000 range used by the day grid.
		headerRow.setId(10000);
		headerRow.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
		
		final TableRow.LayoutParams tvLayoutParams = new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		tvLayoutParams.setMargins(15,0,15,0);
				
		final TextView day1HeaderLabel = new TextView(this); 	
		day1HeaderLabel.setId(10001);
		day1HeaderLabel.setText(R.string.calendarHeader_Sunday);
		day1HeaderLabel.setGravity(Gravity.CENTER_HORIZONTAL);
		headerRow.addView(day1HeaderLabel, tvLayoutParams);

		final TextView day2HeaderLabel = new TextView(this); 	
		day2HeaderLabel.setId(10002);
		day2HeaderLabel.setText(R.string.calendarHeader_Monday);
		day2HeaderLabel.setGravity(Gravity.CENTER_HORIZONTAL);
		headerRow.addView(day2HeaderLabel, tvLayoutParams);

		final TextView day3HeaderLabel = new TextView(this); 	
		day3HeaderLabel.setId(10003);
		day3HeaderLabel.setText(R.string.calendarHeader_Tuesday);
		day3HeaderLabel.setGravity(Gravity.CENTER_HORIZONTAL);
		headerRow.addView(day3HeaderLabel, tvLayoutParams);

		final TextView day4HeaderLabel = new TextView(this); 	
		day4HeaderLabel.setId(10004);
		day4HeaderLabel.setText(R.string.calendarHeader_Wednesday);
		day4HeaderLabel.setGravity(Gravity.CENTER_HORIZONTAL);
		headerRow.addView(day4HeaderLabel, tvLayoutParams);

		final TextView day5HeaderLabel = new TextView(this); 	
		day5HeaderLabel.setId(10005);
		day5HeaderLabel.setText(R.string.calendarHeader_Thursday);
		day5HeaderLabel.setGravity(Gravity.CENTER_HORIZONTAL);
		headerRow.addView(day5HeaderLabel, tvLayoutParams);

		final TextView day6HeaderLabel = new TextView(this); 	
		day6HeaderLabel.setId(10006);
		day6HeaderLabel.setText(R.string.calendarHeader_Friday);
		day6HeaderLabel.setGravity(Gravity.CENTER_HORIZONTAL);
		headerRow.addView(day6HeaderLabel, tvLayoutParams);

		final TextView day7HeaderLabel = new TextView(this); 	
		day7HeaderLabel.setId(10007);
		day7HeaderLabel.setText(R.string.calendarHeader_Saturday);
		day7HeaderLabel.setGravity(Gravity.CENTER_HORIZONTAL);
		headerRow.addView(day7HeaderLabel, tvLayoutParams);

		tableLayout.addView(headerRow, new TableLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		
		// Build the week/Days frame
		CalendarDayTextView[][] tempDayCells = new CalendarDayTextView[6][7];
		// Each row takes the next id and its seven cells the seven after it, so row i gets 20000 +
		// 8i and its cells follow it.
		int tempDayCellIndex = 20000;

		final TableRow.LayoutParams dayLayoutParams = new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		dayLayoutParams.setMargins(0,0,0,0);
		// One listener serves all 42 cells; each cell carries its own year, month and day, which
		// showMonth sets.
		final DayClickListener listener = new DayClickListener(this);
		
		for (int i=0; i<6; i++) {
			
			final TableRow newRow = new TableRow(this);
			newRow.setId(tempDayCellIndex);
			newRow.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
			tableLayout.addView(newRow, new TableLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			tempDayCellIndex++;
			
			for (int j=0; j<7; j++) {
				final CalendarDayTextView day = new CalendarDayTextView(this);
				day.setId(tempDayCellIndex);
				day.setOnClickListener(listener);
				newRow.addView(day, dayLayoutParams);
				tempDayCells[i][j] = day;
				tempDayCellIndex++;
			}
		}
		
		// Must be assigned before showMonth, which writes into every cell.
		this.dayCells = tempDayCells;
		
		// Call initializer for month.
		
		final Time time = new Time();
		time.setToNow();
		
		monthLabel = (TextView)findViewById(R.id.monthName);
		// getMonths yields the month names of the default locale.
		final SimpleDateFormat dateFormat = new SimpleDateFormat("MMMM");
		final DateFormatSymbols symbols = dateFormat.getDateFormatSymbols();
		monthNames = symbols.getMonths();
		
		// Depends on dayCells, monthLabel and monthNames all being set above.
		showMonth(time.month, time.year);
		
		final ImageView prevMonthButton = (ImageView)findViewById(R.id.prevMonth);
		prevMonthButton.setClickable(true);
		prevMonthButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {	
				// showMonth has already set monthHelper, so this check only matters if that call
				// failed.
				if (monthHelper != null) {
					monthHelper.previousMonth();
					// The helper handles the year rollover, so stepping back from January shows
					// December of the previous year.
					showMonth(monthHelper.getMonth(), monthHelper.getYear());
				} 
			}			
		});
		
		final ImageView nextMonthButton = (ImageView)findViewById(R.id.nextMonth);
		nextMonthButton.setClickable(true);
		nextMonthButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {	
				if (monthHelper != null) {
					monthHelper.nextMonth();
					// Stepping past December likewise lands on January of the next year.
					showMonth(monthHelper.getMonth(),monthHelper.getYear());
				} 
			}			
		});
		
	    // Reads the same static instance that showMonth falls back on.
	    taskDbAdapter = TaskDbAdapter.instance;

	}
	
}
