/*
 * Shows the EPP FAQ as an expandable list in which each question is a group with its answer as the
 * single child, and at most one group is open at a time. onCreate builds the data lists from two
 * string arrays, and onResume binds them to the list view.
 */
package com.sybevel.postemobilestore.gui.activities.bank.epp;

import android.os.Bundle;
import android.widget.ExpandableListView;
import android.widget.SimpleExpandableListAdapter;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.gui.activities.BaseActivity;
import com.sybevel.postemobilestore.toolkit.util.ImageUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EppFaqActivity extends BaseActivity {
	
	private List<Map<String, String>> groups;
	private List<List<Map<String, String>>> children;

	// ----------------------------------------------------------------------------------------------
	// LIFECYCLE
	// ----------------------------------------------------------------------------------------------
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.explistview_alone);	
		
		groups = new ArrayList<Map<String,String>>();
		children = new ArrayList<List<Map<String,String>>>();		
		
		//Questions
		String[] questions = getResources().getStringArray(R.array.eppFaqQuestion);
		//Answers
		String[] answers = getResources().getStringArray(R.array.eppFaqAnsware);
		// Questions and answers are paired by index. The answers array needs at least as many
		// entries as the questions array, or answers[i] throws.
		for(int i = 0; i < questions.length; i++){
			
			Map<String, String> question = new HashMap<String, String>();
			groups.add(question);
			// The "NAME" key must match the from-keys given to the adapter in onResume, for groups
			// and children alike.
			question.put("NAME", questions[i]);
			
			List<Map<String, String>> answer = new ArrayList<Map<String,String>>();
			Map<String, String> ans = new HashMap<String, String>();
			answer.add(ans);
			ans.put("NAME", answers[i]);
			children.add(answer);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		final ExpandableListView listView = (ExpandableListView) findViewById(R.id.expandableListView);
		
		SimpleExpandableListAdapter adapter = new SimpleExpandableListAdapter(
				this,
				groups, R.layout.item_master,	new String[] {"NAME"}, new int[] {R.id.textGroup},
				children, R.layout.item_slave_plr_hor_arrowless, new String[] {"NAME"}, new int[] {R.id.textChild1});
		listView.setAdapter(adapter);
		
		//Adjust the group indicator of the ExpandableList
		ImageUtils.setGroupIndicatorBounds(this, listView);
		
		listView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener(){
			@Override
			public void onGroupExpand(int groupPosition) {
				//close other expanded groups
				for(int i = 0; i < listView.getExpandableListAdapter().getGroupCount(); i++){
					// Expanding group 2 of 4, for example, collapses groups 0, 1 and 3, leaving
					// only the new one open.
					if(i != groupPosition)
						listView.collapseGroup(i);
				}
			}
		});	
	}
}
