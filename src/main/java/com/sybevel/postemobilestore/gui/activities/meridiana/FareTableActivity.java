/*
 * Loads a fare tariff list as JSON in the background when the activity is created, then shows it
 * sorted in a list view. The content view is set only after a non-null response arrives, so until
 * then the activity has no layout of its own.
 */
package com.sybevel.postemobilestore.gui.activities.meridiana;

import android.os.Bundle;
import android.widget.ListView;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.gui.activities.BaseActivity;
import com.sybevel.postemobilestore.gui.activities.meridiana.adapters.FareTableAdapter;
import com.sybevel.postemobilestore.service.data.AsyncJsonLoader;
import com.sybevel.postemobilestore.service.data.tariff.TariffResponse;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;

public class FareTableActivity extends BaseActivity
{
    ListView fareListView;

    public class FareTableTask extends AsyncJsonLoader
    {
        public FareTableTask()
        {
            super(FareTableActivity.this, true, "/Meridiana.json", TariffResponse.class);
        }

        @Override
        public void showResult(Serializable responseObject)
        {
            // This override and onPostExecute both go through showFareTable. showFareTable calls
            // the superclass showResult, so this override never calls itself again.
            showFareTable((TariffResponse) responseObject);
        }

        @Override
        public void onPostExecute(Object responseObject)
        {
            showFareTable((TariffResponse) responseObject);
        }

        public void showFareTable(TariffResponse tariffResponse)
        {
            // The superclass showResult runs for every result, null included.
            super.showResult(tariffResponse);

            // For a null response, the superclass handling runs and nothing else changes on
            // screen.
            if (tariffResponse != null)
            {
                // The layout must be set before findViewById, because the list view exists only in
                // fare_table_layout.
                setContentView(R.layout.fare_table_layout);
                // The sort puts the response's own list into natural order in place. The adapter
                // then gets a copy of that sorted list.
                Collections.sort(tariffResponse.getMeridianaTariffs());
                FareTableAdapter adapter = new FareTableAdapter(FareTableActivity.this, 0, new ArrayList<>(tariffResponse.getMeridianaTariffs()));
                fareListView = (ListView) findViewById(R.id.lv_fare_table);
                fareListView.setAdapter(adapter);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.fare_table_title));

        FareTableTask fareTableTask = new FareTableTask();
        fareTableTask.execute();
    }
}
