/*
 * Lists lecturers fetched from the server and opens TeacherDetailsActivity for the one tapped.
 * onCreate wires the views and calls getData, whose callback refills mArrLecturers and hands it to
 * updateListAdapter.
 */
package com.norvavel.archcollege.controller.activity.main.find.school;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.norvavel.archcollege.R;
import com.norvavel.archcollege.model.adapter.LecturerListAdapter;
import com.norvavel.archcollege.model.base.BaseActivity;
import com.norvavel.archcollege.model.entity.Lecturer;
import com.norvavel.archcollege.model.sapi.JsonAnalyer;
import com.norvavel.archcollege.model.sapi.ServerApi;
import com.norvavel.archcollege.model.sapi.http.HttpRequest;
import com.norvavel.archcollege.model.sapi.http.HttpResult;
import com.norvavel.archcollege.model.sapi.http.HttpCallback;

import java.util.ArrayList;

public class TeachersActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	public static final String TAG = TeachersActivity.class.getSimpleName();

	private ListView mListView;
	ArrayList<Lecturer> mArrLecturers = new ArrayList<Lecturer>();
	private LecturerListAdapter mListAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		openSwipeBackMode();
		setContentView(R.layout.activity_lecturer);
		findViewById(R.id.ivBack).setOnClickListener(this);

		mListView = (ListView) findViewById(R.id.list);
		mListView.setOnItemClickListener(this);
		getData();
	}

	private void getData() {
		HttpRequest request = new HttpRequest(this);
		request.setM("course").setA("teacherList");
		ServerApi.get(request, new HttpCallback() {
			
			@Override
			public void onNormal(HttpResult result) {
				ArrayList<Lecturer> arr = JsonAnalyer.getLecturerList(result);
				// A null parse result leaves the current list and adapter untouched.
				if (arr != null) {
					mArrLecturers.clear();
					mArrLecturers.addAll(arr);
					updateListAdapter();
				}
			}
		});
	}
	
	/**
	 * The adapter is built once around mArrLecturers itself, so later refills of that same list
	 * only need notifyDataSetChanged.
	 */
	final void updateListAdapter() {
		if (mListAdapter == null) {
			mListAdapter = new LecturerListAdapter(this, mArrLecturers);
			mListView.setAdapter(mListAdapter);
		} else {
			mListAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position,
			long id) {
		// Any exception from the lookup or the launch is swallowed, so the tap then does nothing.
		try {
			Lecturer lecturer = mArrLecturers.get(position);
			Intent intent = new Intent(this, TeacherDetailsActivity.class);
			// Stored under the key teacher, which TeacherDetailsActivity reads back with
			// getSerializableExtra.
			intent.putExtra("teacher", lecturer);
			startActivity(intent);
		} catch (Exception e) {
		}
	}
}
