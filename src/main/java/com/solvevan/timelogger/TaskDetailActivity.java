/*
 * Edits one task's description, charge code and start time and hands them back to the caller as
 * result extras; it writes nothing to the database itself. When launched with extras, it fills the
 * fields, shows the edit label and keeps the row id for the result. When launched without extras,
 * it starts blank with the create label.
 */
package com.solvevan.timelogger;

import static app.db.TaskDbAdapter.KEY_CHARGECODE;
import static app.db.TaskDbAdapter.KEY_DESCRIPTION;
import static app.db.TaskDbAdapter.KEY_ROWID;
import static app.db.TaskDbAdapter.KEY_STARTTIME;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TimePicker;

public class TaskDetailActivity extends Activity {
	public EditText descriptionEdit;
	public EditText chargeCodeEdit;
	public TimePicker startTimePicker;

    /**
     * Null for a new task. For an edit it is set from the launching extras and sent back under _id
     * only when set.
     */
    public Long taskId;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.taskdetail);
        
        startTimePicker = (TimePicker) findViewById(R.id.startTimePicker);
        descriptionEdit = (EditText) findViewById(R.id.descriptionEditText);
        chargeCodeEdit = (EditText)findViewById(R.id.chargeCodeEditText);
        
        Button confirmButton = (Button) findViewById(R.id.confirmButton);
        taskId = null;
        
        Bundle extras = getIntent().getExtras(); 
        
        // Any extras at all mean edit mode; DailyTaskListActivity sends none for a new task.
        if (extras != null) {
        	confirmButton.setText(R.string.TaskDetail_EditButton);
        	String description = extras.getString(KEY_DESCRIPTION);
        	String chargeCode = extras.getString(KEY_CHARGECODE);
        	// A missing hour or minute reads as 0 from getInt.
        	Integer taskHour = extras.getInt("TaskHour");
        	Integer taskMinute = extras.getInt("TaskMin");
        	// getLong gives 0 when _id is absent, so taskId is non-null whenever extras exist.
        	taskId = extras.getLong(KEY_ROWID);
        	
        	if (taskHour != null) {
        		startTimePicker.setCurrentHour(taskHour);
        	}
        	if (taskMinute != null) {
        		startTimePicker.setCurrentMinute(taskMinute);
        	}
        	if (description != null) {
                descriptionEdit.setText(description);
            }
        	if (chargeCode != null) {
                chargeCodeEdit.setText(chargeCode);
            }

        } else {
        	confirmButton.setText(R.string.TaskDetail_CreateButton);
        }
        
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result carries hour and minute as the ints TaskHour and TaskMin, plus a text
                // form under starttime with an unpadded minute, such as "9:5".
                Bundle bundle = new Bundle();
                
                bundle.putString(KEY_DESCRIPTION, descriptionEdit.getText().
                		toString());
                bundle.putString(KEY_CHARGECODE, chargeCodeEdit.getText().
                		toString());
                bundle.putString(KEY_STARTTIME, 
                		startTimePicker.getCurrentHour()
                		+":"+
                		startTimePicker.getCurrentMinute());
                bundle.putInt("TaskHour", startTimePicker.getCurrentHour());
            	bundle.putInt("TaskMin", startTimePicker.getCurrentMinute());
                
                if (taskId != null) {
                	// Only present when editing, so the caller's update path receives the row id.
                	bundle.putLong(KEY_ROWID, taskId);
                }
                
                Intent mIntent = new Intent();
                mIntent.putExtras(bundle);
                // RESULT_OK is set in both modes; the caller tells a new task from an edit by its
                // request code.
                setResult(RESULT_OK, mIntent);
                finish();
            }
        });
        
    }
}
