/*
 * Shows option categories as an expandable list whose children load on demand. LoadOptionListTask
 * fills the groups at start. check, given a category, starts LoadOptionChildrenTask when that
 * group has no children yet. That task stores the options and expands the group. accept opens
 * OptionActionActivity with "Add" for a chosen OptionInfo child. A group-expand listener collapses
 * every other group, so at most one stays open.
 */
package com.sybevel.postemobilestore.gui.activities.mobile;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.gui.activities.BaseActivity;
import com.sybevel.postemobilestore.gui.adapter.SettingsAdapter;
import com.sybevel.postemobilestore.gui.adapter.item.ListItem;
import com.sybevel.postemobilestore.gui.listeners.SerializableChecker;
import com.sybevel.postemobilestore.gui.listeners.SerializableFilter;
import com.sybevel.postemobilestore.service.network.category.RetrieveOptionCategoriesService;
import com.sybevel.postemobilestore.service.network.category.response.Category;
import com.sybevel.postemobilestore.service.network.category.response.CategoryResponse;
import com.sybevel.postemobilestore.service.d.msisdn.response.OptionInfo;
import com.sybevel.postemobilestore.service.rpc.postselling.RetrievePostSellingOptionsTask;
import com.sybevel.postemobilestore.service.rpc.postselling.request.PostSellingOptionsRequest;
import com.sybevel.postemobilestore.service.rpc.postselling.response.PostSellingOptionsResponse;
import com.sybevel.postemobilestore.toolkit.util.ImageUtils;

import java.io.Serializable;

public class OptionListActivity extends BaseActivity implements SerializableFilter,SerializableChecker {

    private ExpandableListView expandableList;
    private SettingsAdapter listAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.explistview_alone);
        expandableList = (ExpandableListView)findViewById(R.id.expandableListView);
        ImageUtils.setGroupIndicatorBounds(this, expandableList);

        listAdapter = new SettingsAdapter(this);
        expandableList.setAdapter(listAdapter);
        expandableList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent,
                                        View v, int groupPosition, long id) {
                // Returning true marks the click as handled, so a selectable group skips the
                // list's default expand or collapse, while a non-selectable one gets it.
                return ((ListItem)parent.getExpandableListAdapter().getGroup(groupPosition)).isSelectable();
            }
        });

        expandableList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id){
                // Same rule for children: returning true consumes the click only for selectable
                // child items.
                return ((ListItem) parent.getExpandableListAdapter().getChild(groupPosition, childPosition)).isSelectable();
            }
        });

        // keep only one group expanded at a time
        expandableList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener(){
            @Override
            public void onGroupExpand(int groupPosition) {
                // Example: with 3 groups, expanding group 1 collapses groups 0 and 2.
                for (int i = 0; i < expandableList.getExpandableListAdapter().getGroupCount(); i++) {
                    if (i != groupPosition) {
                        expandableList.collapseGroup(i);
                    }
                }
            }
        });

        LoadOptionListTask optionListTask = new LoadOptionListTask();
        optionListTask.execute();
    }

    @Override
    public boolean check(Serializable groupItem){
        // The item must be a Category, or the cast throws; its index is used both as the group
        // position and as part of the request.
        Category category = (Category)groupItem;
        // Children are fetched only once per group. It returns true when a fetch was started and
        // false when the children are already loaded.
        if(listAdapter.getChildrenCount(category.getIndex().intValue())==0){
            PostSellingOptionsRequest childRequest = new PostSellingOptionsRequest(category.getCategoryId(),category.getIndex());
            LoadOptionChildrenTask optionChildrenTask = new LoadOptionChildrenTask();
            optionChildrenTask.execute(childRequest);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean accept(Serializable childItem){

        // Anything that is null or not an OptionInfo is refused with false and opens nothing.
        if(childItem == null){
            return false;
        } else {
            if(childItem instanceof OptionInfo) {
                Intent intent = new Intent(this, OptionActionActivity.class);
                intent.putExtra("Action", "Add");
                intent.putExtra("option", childItem);
                startActivity(intent);
                return true;
            } else {
                return false;
            }
        }
    }

    private class LoadOptionListTask extends RetrieveOptionCategoriesService{
        public LoadOptionListTask(){
            super(OptionListActivity.this);
        }

        @Override
        public void onPostExecute(Object result) {
            handleResponse((CategoryResponse)result);
        }

        @Override
        public void handleResponse(CategoryResponse response){
            super.handleResponse(response);

            if(response.isSuccessful()){
                // Groups are added only when the category call succeeds; otherwise the list stays
                // empty.
                listAdapter.addCategoryGroups(response);
            }

        }
    }
    private class LoadOptionChildrenTask extends RetrievePostSellingOptionsTask{

        public LoadOptionChildrenTask(){
          super(OptionListActivity.this);
        }

        @Override
        public void onPostExecute(Object result) {
            handleResponse((PostSellingOptionsResponse)result);
        }

        @Override
        public void handleResponse(PostSellingOptionsResponse response){
            super.handleResponse(response);
            if(response.isSuccessful()){
               listAdapter.setPostSellingOptions(response);
               // The response's current index picks the group to expand, which makes the expand
               // listener collapse the others.
               expandableList.expandGroup(response.getCurrentIndex());
            }
        }
    }
}
