/*
 * Forwards to Main2Activity when the "type" extra is 1, passing that type under OPEN along with
 * the "id" extra, then finishes; any other type starts nothing and leaves this activity open.
 */
package com.norvavel.archcollege;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class TransparentActivity extends Activity {

	public static final String OPEN = "need_to_open";

	public static final int TYPE_ARTICE_CONTENT = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_transparent);
		Intent intent = getIntent();
		int type = intent.getIntExtra("type", 0);
		switch (type) {

		case TYPE_ARTICE_CONTENT:
			Intent intentMain = new Intent(TransparentActivity.this, Main2Activity.class);
			// CLEAR_TOP brings back an existing Main2Activity in the task and removes any
			// activities above it.
			intentMain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intentMain.putExtra(OPEN, TYPE_ARTICE_CONTENT);
			intentMain.putExtra("id", intent.getStringExtra("id"));
			startActivity(intentMain);
			TransparentActivity.this.finish();
			break;

		default:
			break;
		}

	}

}
