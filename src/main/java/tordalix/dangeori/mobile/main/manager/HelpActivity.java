/*
 * Shows a fixed help list built from seven title and content string resource pairs, with no server
 * request. onCreate makes one FaqData per pair with idx 1 to 7 and collects them in faqList. It
 * hands that list to a FaqAdapter2 built over the initially empty helpList. onDestroy releases the
 * window's views and requests garbage collection before the base class teardown.
 */
package tordalix.dangeori.mobile.main.manager;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;

import tordalix.dangeori.mobile.R;
import tordalix.dangeori.mobile.adapter.FaqAdapter2;
import tordalix.dangeori.mobile.base.UserSessionActivity;
import tordalix.dangeori.mobile.data.FaqData;
import tordalix.dangeori.mobile.util2.ViewUtil;

import java.util.ArrayList;

public class HelpActivity extends UserSessionActivity {
	/**
	 * Set in onCreate; getInstance returns the most recently created help screen.
	 */
	private static HelpActivity instance;
	public static HelpActivity getInstance() {
		return instance;
	}

	private RecyclerView recyclerView;
	private FaqAdapter2 adapter;
	private LinearLayout noUserLayout;
	private LinearLayout listArea;
	private ArrayList<FaqData> helpList = new ArrayList<FaqData>();
	private ArrayList<FaqData> faqList = new ArrayList<FaqData>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		arrActivity.add(this);
		setContentView(R.layout.activity_help);
		listArea = (LinearLayout)findViewById(R.id.RLayoutListArea);
		noUserLayout = (LinearLayout)findViewById(R.id.noUserLayout);
		recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
		setToolbarTitle(getResources().getString(R.string.title_help));
		// Entries are numbered 1 to 7 in display order, each taking its title and content from the
		// matching help_title_N and help_content_N strings.
		FaqData helpData = new FaqData();
		helpData.setIdx(1);
		helpData.setTitle(getString(R.string.help_title_1));
		helpData.setContent(getString(R.string.help_content_1));
		faqList.add(helpData);

		FaqData helpData1 = new FaqData();
		helpData1.setIdx(2);
		helpData1.setTitle(getString(R.string.help_title_2));
		helpData1.setContent(getString(R.string.help_content_2));
		faqList.add(helpData1);

		FaqData helpData2 = new FaqData();
		helpData2.setIdx(3);
		helpData2.setTitle(getString(R.string.help_title_3));
		helpData2.setContent(getString(R.string.help_content_3));
		faqList.add(helpData2);

		FaqData helpData3 = new FaqData();
		helpData3.setIdx(4);
		helpData3.setTitle(getString(R.string.help_title_4));
		helpData3.setContent(getString(R.string.help_content_4));
		faqList.add(helpData3);

		FaqData helpData4 = new FaqData();
		helpData4.setIdx(5);
		helpData4.setTitle(getString(R.string.help_title_5));
		helpData4.setContent(getString(R.string.help_content_5));
		faqList.add(helpData4);

		FaqData helpData5 = new FaqData();
		helpData5.setIdx(6);
		helpData5.setTitle(getString(R.string.help_title_6));
		helpData5.setContent(getString(R.string.help_content_6));
		faqList.add(helpData5);

		FaqData helpData6 = new FaqData();
		helpData6.setIdx(7);
		helpData6.setTitle(getString(R.string.help_title_7));
		helpData6.setContent(getString(R.string.help_content_7));
		faqList.add(helpData6);

		// The adapter starts over helpList and receives the seven entries through setItems; a
		// vertical LinearLayoutManager and the default item animator follow.
		adapter = new FaqAdapter2(instance, helpList, requestManager);
		adapter.setItems(faqList);
		recyclerView.setAdapter(adapter);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		recyclerView.setItemAnimator(new DefaultItemAnimator());
	}

	@Override
	protected void onDestroy() {
		// Releases the decor view's tree and asks for a GC before the base class's own onDestroy
		// runs.
		ViewUtil.releaseViews(getWindow().getDecorView());
		System.gc();
		super.onDestroy();
	}
}
