/*
 * Shows the sections list with a preferences row added as its footer. Tapping the footer opens
 * PreferencesActivity. Tapping a section posts SectionSelected and, when the section differs from
 * the current one, SectionChanged carrying the previous section. List items arrive through the
 * SectionsListLoaded event, which the fragment receives between onCreate and onDestroy.
 */
package com.tellatia.teraz;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.tellatia.teraz.bean.ArticlesList;
import com.tellatia.teraz.bean.SectionsList;
import com.tellatia.teraz.view.SectionsListAdapter;
import com.tellatia.teraz.view.SectionsListItem;

import de.greenrobot.event.EventBus;

public class SectionsFragment extends Fragment {

	protected ListView sectionsListView;
	protected ArticlesList articlesList;
	protected SectionsList sectionsList;
	protected SectionsListAdapter sectionsListAdapter;
	protected TextView preferencesView;

	@Override
	public void onViewCreated(View view,
			Bundle savedInstanceState) {
		sectionsListView = view.findViewById(R.id.sections_list_view);
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		// The footer is added before setAdapter; older platform versions of ListView reject
		// addFooterView once an adapter is set.
		preferencesView = (TextView) inflater.inflate(R.layout.item_sectionslist, sectionsListView, false);
		preferencesView.setText(getString(R.string.preferences).toUpperCase());
		sectionsListView.addFooterView(preferencesView);

		sectionsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent,
					View view,
					int position,
					long id) {
				// The footer is told apart by view identity, since its position comes after the
				// last section.
				if (view == preferencesView)
					startActivity(new Intent(getActivity(), PreferencesActivity.class));
				else
					onSectionListItemClick(id);
			}
		});

		sectionsListView.setAdapter(sectionsListAdapter);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		EventBus.getDefault().register(this);
	}
	
	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		
		super.onDestroy();
	}
	
	/**
	 * id is the adapter's row id and is compared directly with section ids.
	 */
	private void onSectionListItemClick(long id) {
		EventBus.getDefault().post(new Events.SectionSelected());
		if (this.articlesList.getCurrentSectionId() != id)
		{
			// Stays empty if the current section is not in the loaded list.
			String prevSectionName = "";
			for (SectionsListItem item : this.sectionsList.items)
				if (item.id == this.articlesList.getCurrentSectionId())
				{
					prevSectionName = item.name;
					break;
				}
			EventBus.getDefault().post(new Events.SectionChanged(this.sectionsList.getById(id),
					new Events.SectionEventSource(this.articlesList.getCurrentSectionId(), prevSectionName)));
		}
	}

	@SuppressWarnings("unused")
	public void onEvent(Events.SectionsListLoaded event) {
		sectionsListAdapter.setItems(sectionsList.items);
	}

}
