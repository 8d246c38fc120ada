/*
 * Offers preset telegram texts grouped by category and returns the chosen one to the caller.
 * onCreate reads the category names and, for each one, a referenced string array of texts into
 * groupData and childData. onResume binds these to the list with a SimpleExpandableListAdapter
 * keyed by TEXT and keeps at most one group open. A child tap sets RESULT_OK with a TEXT extra and
 * finishes, and getRequestCode gives callers the code for starting it for a result.
 */
package com.sybevel.postemobilestore.gui.activities.post;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.SimpleExpandableListAdapter;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.gui.activities.BaseActivity;
import com.sybevel.postemobilestore.toolkit.util.ImageUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Scelta del testo predefinito del Telegramma, raggruppato per categoria.<br>
 */
public class TelegrammaDefActivity extends BaseActivity
{
	//PROPERTIES

	private List< Map<String, String> > groupData;
	private List<List<Map<String, String>>> childData;

	//HANDLERS
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
        setContentView(R.layout.explistview_alone);
		
        //read from res
		groupData = new ArrayList< Map<String, String> >();
		childData = new ArrayList<List<Map<String, String>>>();

		String[] catNames = getResources().getStringArray(R.array.telegrammaCatName);
		// Entry c of this array is read at the same index as catNames[c], so both arrays must list
		// categories in the same order.
		TypedArray catText = getResources().obtainTypedArray(R.array.telegrammaCatId);
		
		for( int c = 0; c < catNames.length; c++ )
		{
			Map<String, String> group = new HashMap<String, String>();
            
            group.put("TEXT", catNames[c]);
            groupData.add(group);
            
            List<Map<String, String>> children = new ArrayList<Map<String, String>>();
            // Entry c of telegrammaCatId must reference the string array for category c. For a
            // missing reference getResourceId falls back to 0, and getStringArray then throws
            // Resources.NotFoundException.
            String[] childTags = getResources().getStringArray(catText.getResourceId(c, 0));
                    
			for( int t = 0; t < childTags.length; t++ )
			{
                Map<String, String> child = new HashMap<String, String>();
                child.put("TEXT", childTags[t]);
                children.add(child);
			}

			childData.add(children);
		}
        
        // The TypedArray is recycled only after the loop, because every iteration reads a resource
        // id from it.
        catText.recycle();
	}
    @Override
    public void onResume()
    {
    	super.onResume();

    	//build expandable list
		ExpandableListView expandableList = (ExpandableListView) findViewById(R.id.expandableListView);

    	// Both levels read the TEXT key of each map, into textGroup for categories and textChild1
    	// for texts. The adapter is rebuilt on every resume from the lists filled once in
    	// onCreate.
    	expandableList.setAdapter(new SimpleExpandableListAdapter(
    			this,
    			groupData,
    			R.layout.item_master,
    			new String[] {"TEXT"}, new int[] {R.id.textGroup},
    			childData,
    			R.layout.item_slave_plr_hor_arrowless,
    			new String[] {"TEXT"}, new int[] {R.id.textChild1}));

		ImageUtils.setGroupIndicatorBounds((Context) this, expandableList);

		//view events
		expandableList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener()
		{
			@Override
			public void onGroupExpand(int groupPosition)
			{
				// Expanding one group collapses all the others, so at most one category is open.
				for(int i = 0; i< expandableList.getExpandableListAdapter().getGroupCount(); ++i )
					if(i != groupPosition)
						expandableList.collapseGroup(i);
			}
		});
		expandableList.setOnChildClickListener(new ExpandableListView.OnChildClickListener()
		{
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id)
			{
				// The chosen child's text goes back under the TEXT key that TelegrammaActivity
				// reads for this request code, and the activity then closes.
				setResult(RESULT_OK, new Intent().putExtra("TEXT", childData.get(groupPosition).get(childPosition).get("TEXT")));
				finish();

				return false;
			}
		});
	}
    
    /**
     * The class hash is cut to 16 bits and made non-negative, which gives a value from 0 to 32768.
     * For example, a hash of 0x12345678 keeps 0x5678 and returns 22136, and a hash of 0x0000FFFF
     * becomes short -1 and returns 1.
     */
    public static int getRequestCode()
    {
    	//request code derived from the class hash
    	return (int) Math.abs((short)TelegrammaDefActivity.class.hashCode());
    }
}
