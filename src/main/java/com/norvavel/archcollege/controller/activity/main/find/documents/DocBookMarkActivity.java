/*
 * Lists the bookmarks saved for one document book and lets the user open or delete them. The
 * launching intent supplies the book, the offline flag and the chapter list. Bookmarks load on a
 * background DbManager task, and the result goes to updateListAdapter. A delete runs a second task
 * that removes the bookmark and reloads the whole list, so mArrBookMarks is replaced rather than
 * edited in place. Tapping a row opens DocBookContentActivity at that bookmark's page.
 */
package com.norvavel.archcollege.controller.activity.main.find.documents;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.norvavel.archcollege.R;
import com.norvavel.archcollege.model.adapter.DocBookMarkListAdapter;
import com.norvavel.archcollege.model.base.BaseActivity;
import com.norvavel.archcollege.model.db.DbManager;
import com.norvavel.archcollege.model.db.dao.DocCacheDAO;
import com.norvavel.archcollege.model.entity.Bookmark;
import com.norvavel.archcollege.model.entity.DocBook;
import com.norvavel.archcollege.model.entity.DocChapter;
import com.norvavel.archcollege.view.widget.swipelistview.SwipeListView;

import java.util.ArrayList;

public class DocBookMarkActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    private SwipeListView mListView;

    ArrayList<Bookmark> mArrBookMarks = new ArrayList<>();

    private TextView mTvNoData;
    DocBook docBook;

    private ArrayList<DocChapter> mBookSections = new ArrayList<>();
    private boolean isOffline=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doc_book_mark);
        Intent i = getIntent();
        docBook = (DocBook) i.getSerializableExtra("bookObject");
        isOffline = i.getBooleanExtra("isOffline", false);
        // The chapter list is not read here; it is only passed on to the content screen so it can
        // page through chapters.
        mBookSections = (ArrayList<DocChapter>) i
                .getSerializableExtra("sections");

        findViewById(R.id.ivBack).setOnClickListener(this);

        mListView = (SwipeListView) findViewById(R.id.list);
        mListView.setOnItemClickListener(this);
        mTvNoData = (TextView) findViewById(R.id.tvNoData);

        // asyncRun dereferences docBook, so this screen needs a non-null "bookObject" extra.
        DbManager.execute(new DbManager.DbTask<ArrayList<Bookmark>>() {
            @Override
            public ArrayList<Bookmark> asyncRun() {
                return DocCacheDAO.getInstance().getBookmarkList(
                        docBook.getPostId());
            }

            @Override
            public void onResult(ArrayList<Bookmark> result) {
                mArrBookMarks = result;
                updateListAdapter();
            }
        });
    }

    /**
     * Builds a fresh adapter from the current mArrBookMarks and toggles the empty view. It runs
     * after the first load and again after each delete.
     */
    final void updateListAdapter() {
        DocBookMarkListAdapter adapter = new DocBookMarkListAdapter(
                DocBookMarkActivity.this, mArrBookMarks,
                new OnItemDeleteListener() {
                    @Override
                    public void onItemDelete(final int position) {
                        DbManager.execute(
                                new DbManager.DbTask<ArrayList<Bookmark>>() {
                                    @Override
                                    public ArrayList<Bookmark> asyncRun() {
                                        // position is a row of the adapter built from this list.
                                        // The list is read before the reload in the same task
                                        // replaces the field.
                                        DocCacheDAO.getInstance()
                                                .deleteBookmark(
                                                        mArrBookMarks.get(position));
                                        return DocCacheDAO
                                                .getInstance()
                                                .getBookmarkList(
                                                        docBook.getPostId());
                                    }

                                    @Override
                                    public void onResult(
                                            ArrayList<Bookmark> result) {
                                        mArrBookMarks = result;
                                        updateListAdapter();
                                    }
                                });
                    }
                });

        mListView.setAdapter(adapter);

        // An empty result shows tvNoData. The list is set INVISIBLE rather than GONE, so it keeps
        // its space in the layout.
        if (mArrBookMarks.isEmpty()) {
            mTvNoData.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.INVISIBLE);
        } else {
            mTvNoData.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 点击进入内容
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        Intent intent = new Intent(this,
                DocBookContentActivity.class);
        intent.putExtra("bookObject", docBook);
        intent.putExtra("isOffline", isOffline);
        intent.putExtra("sections", mBookSections);
        // The bookmark's page is sent under the same "index" key that the catalogue uses for a
        // chapter position. So a page value is treated as an index into the forwarded sections.
        intent.putExtra("index", mArrBookMarks.get(position).getPage());
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
        }
    }

    /**
     * 书签删除回调, 在列表适配器中回调
     */
    public interface OnItemDeleteListener {
        /**
         * position is the adapter row, which matches the index in mArrBookMarks at the time the
         * adapter was built.
         */
        void onItemDelete(int position);
    }

}
