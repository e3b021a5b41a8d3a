/*
 * Shows one day as a white, centered, 40 by 40 pixel cell and keeps the year, month and day that
 * the cell stands for.
 */
package app.calendar;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class CalendarDayTextView extends TextView {
    public int year;
    public int month;
    public int monthDay;

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getMonthDay() {
        return monthDay;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public void setMonthDay(int monthDay) {
        this.monthDay = monthDay;
        // Only the day number is also displayed; setYear and setMonth store their value without
        // changing any text.
        this.setText(String.valueOf(monthDay));
    }

    public void setDate(int date) {
    }

    public CalendarDayTextView(Context context) {
        super(context);

        // The "X" stays until setMonthDay replaces it with the day number.
        this.setText("X");
        this.setGravity(Gravity.CENTER);
        this.setBackgroundColor(Color.WHITE);
        this.setTextColor(Color.BLACK);
        this.setHeight(40);
        this.setWidth(40);
    }
    
}
