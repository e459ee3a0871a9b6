/*
 * Reads a package number and description and, on the add button, returns them as the "number" and
 * "desc" extras of a RESULT_OK intent before finishing.
 */
package com.qualatra.fmp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

/**
 * Asks for a package number and its description, and hands both back to MainActivity.
 */
public class AddActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add);

		final EditText number = findViewById(R.id.number);
		final EditText desc = findViewById(R.id.desc);

		findViewById(R.id.add).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				String n = number.getText().toString().trim();
				// A blank or all-space number only shows the error and keeps the screen open with
				// no result set; the description may be empty.
				if (n.isEmpty())
				{
					number.setError(getString(R.string.empty_number));
					return;
				}
				Intent data = new Intent();
				data.putExtra("number", n);
				data.putExtra("desc", desc.getText().toString().trim());
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}
}
