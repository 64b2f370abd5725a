/*
 * Shared holder of the article list for the current section, paged from the service on a
 * background thread. A section change clears the list, tells listeners and reloads. Later pages
 * are fetched after the last item's timestamp and appended. One atomic flag lets only one load run
 * at a time, and listeners learn of new data through an event posted on the UI thread.
 */
package com.tellatia.teraz.bean;

import com.tellatia.teraz.Events;
import com.tellatia.teraz.net.GetArticlesListResponse;
import com.tellatia.teraz.net.TerazService;
import com.tellatia.teraz.view.ArticlesListItem;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.UiThread;

@EBean(scope = EBean.Scope.Singleton)
public class ArticlesList {
	@Bean
	protected TerazService terazService;

	public ArrayList<ArticlesListItem> items;

	/**
	 * Volatile because it is written on a section change and read by background loads.
	 */
	private volatile long section;

	private String sectionName;
	private final AtomicBoolean loading = new AtomicBoolean();

	@AfterInject
	protected void afterInject() {
		EventBus.getDefault().register(this);
	}

	public long getCurrentSectionId() {
		return section;
	}

	public String getCurrentSectionName() {
		return sectionName;
	}

	public boolean isLoading() {
		return loading.get();
	}

	public void reload() {
		loadData();
	}

	public void loadMore() {
		if (items == null || items.size() == 0)
			loadData();
		else
			loadDataAfter(items.get(items.size() - 1).timestamp);
	}

	private void loadData() {
		loadDataAfter(0);
	}

	@Background
	protected void loadDataAfter(long afterTimestamp) {
		// A call made while a load is running returns at once without fetching.
		if (!loading.compareAndSet(false, true))
			return;

		long loadedSection = section;
		try {
			GetArticlesListResponse response = terazService.getArticlesList(loadedSection, afterTimestamp);
			// A page of a section left meanwhile is dropped; finally loads the new one.
			if (loadedSection != section)
				return;
			// Timestamp 0 means a first page that replaces the list. Otherwise a new list is built
			// and swapped in, so a list already handed out is not changed in place.
			if (afterTimestamp == 0) {
				items = response.items;
			} else {
				if (items == null) {
					items = new ArrayList<ArticlesListItem>();
				} else {
					items = new ArrayList<ArticlesListItem>(items);
				}

				items.addAll(response.items);
			}

			onDataLoaded();
		} finally {
			loading.set(false);
			// The reload of a section chosen while loading was dropped, so it runs now.
			if (loadedSection != section)
				reload();
		}
	}
	
	@UiThread
	protected void onDataLoaded() {
		EventBus.getDefault().post(new Events.ArticlesListLoaded());
	}

	public void onEvent(Events.SectionChanged event) {
		section = event.section.id;
		sectionName = event.section.name;
		// Clearing and posting first lets the screen empty before the new section's page arrives.
		items = null;

		onDataLoaded();
		reload();
	}
}
