/*
 * Recomputes MineFragment's title bar fade on every scroll callback by calling setTitlebarAlpha,
 * which reads the header position itself. Scroll state changes are ignored.
 */
package com.norvavel.archcollege.fragment;

import android.widget.AbsListView;

class TitlebarScrollListener implements AbsListView.OnScrollListener {

	final MineFragment owner;
	
	TitlebarScrollListener(MineFragment mine){
		owner = mine;
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		owner.setTitlebarAlpha();
	}

}
