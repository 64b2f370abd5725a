/*
 * Shared list of sections that loads once on creation, and again on retry while still empty. A
 * successful load posts a loaded event and selects the first section, which the article list
 * reacts to. A runtime failure posts a connection error instead.
 */
package com.tellatia.teraz.bean;

import com.tellatia.teraz.Events;
import com.tellatia.teraz.net.TerazService;
import com.tellatia.teraz.view.SectionsListItem;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean(scope = EBean.Scope.Singleton)
public class SectionsList {
	@Bean
	protected TerazService terazService;

	public ArrayList<SectionsListItem> items;

	private final AtomicBoolean loading = new AtomicBoolean();

	@AfterInject
	protected void afterInject() {
		// Runs the load on the calling thread, since loadData has no background marker.
		loadData();
	}

	public void retryLoad() {
		// Only an empty or missing list is retried; a loaded one is kept.
		if (items == null || items.size() == 0)
			loadData();
	}

	public SectionsListItem getById(long id) {
		// Linear search; returns null when the list is not loaded or no item matches.
		if (items != null) {
			for (SectionsListItem item : items) {
				if (item.id == id)
					return item;
			}
		}

		return null;
	}

	protected void loadData() {
		if (!loading.compareAndSet(false, true))
			return;

		try {
			items = terazService.getSectionsList().items;

			onDataLoaded();
		} catch (RuntimeException e) {
			e.printStackTrace();

			onConnectionError();
		} finally {
			loading.set(false);
		}
	}

	protected void onDataLoaded() {
		EventBus.getDefault().post(new Events.SectionsListLoaded());

		// select first section
		if (items != null && items.size() > 0)
			EventBus.getDefault().post(new Events.SectionChanged(items.get(0), null));
	}

	protected void onConnectionError() {
		EventBus.getDefault().post(new Events.ConnectionError());
	}
}
