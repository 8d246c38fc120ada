/*
 * Base fragment for the ticket purchase screens that adds an info action to the options menu.
 * Selecting the action starts an asynchronous load of a JSON resource into an AttributeMap and
 * shows the entry for the current screen in a message dialog. The lookup key is a string resource
 * chosen by the concrete subclass type, so subclasses share one menu handler and one loader.
 */
package com.sybevel.postemobilestore.gui.activities.ticketing.purchases;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuItem;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.service.data.AsyncJsonLoader;
import com.sybevel.postemobilestore.service.data.AttributeMap;
import com.sybevel.postemobilestore.toolkit.dialog.MessageDialog;

public class InfoFragment extends Fragment{

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Needed so that onPrepareOptionsMenu and onOptionsItemSelected are called for this
        // fragment.
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Assumes the host menu has an item with id info, because findItem returns null when the
        // item is absent.
        menu.findItem(R.id.info).setVisible(true);
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.info:
                // The task receives the resolved text of the subclass-specific string resource as
                // its key, not the resource id.
                new InfoFragment.InfoTask().execute(getString(getInfoTitleId()));
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * The checks run in order, and a fragment that matches none of them falls back to FAKE_INFO.
     */
    private int getInfoTitleId(){
        if (this instanceof TripSearchFragment){
            return R.string.RetrieveTripsFragmentInfo;
        }else if (this instanceof TripDetailFragment){
            return R.string.TripDetailFragmentInfo;
        }else if (this instanceof SummaryTicketFragment){
            return R.string.SummaryTIcketFragmentInfo;
        }else if (this instanceof ReserveSeatFragment){
            return R.string.ReserveSeatFragmentInfo;
        }else if (this instanceof TicketDetailFragment){
            return R.string.TIcketDetailFragmentInfo;
        }else {
            return R.string.FAKE_INFO;
        }
    }



    /**
     * Loader bound to the host activity; it records the requested key before loading so that
     * showResult can look it up.
     */
    private class InfoTask extends AsyncJsonLoader<AttributeMap> {

        private String infoKey;

        protected InfoTask() {
            super(InfoFragment.this.getActivity(), true, "/infoServiceMultiPlatform_PM.json", AttributeMap.class);
        }

        protected AttributeMap fetchInfo(String... params) {
            // The key is kept in a field because showResult receives only the loaded map.
            infoKey = params[0];
            return super.loadResource(params);
        }

        @Override
        protected AttributeMap loadResource(String... params) {
            return fetchInfo(params);
        }

        @Override
        public void showResult(AttributeMap data) {
            super.showResult(data);

            if (data != null) {
                String info = "";
                // A value under all wins over one under android; if neither key exists, the dialog
                // shows an empty message.
                if (data.get(infoKey).containsKey("all"))
                    info = data.get(infoKey).get("all");
                else if (data.get(infoKey).containsKey("android"))
                    info = data.get(infoKey).get("android");

                new MessageDialog().show(getActivity().getSupportFragmentManager(), getString(R.string.info), info, false);
            }
        }
    }

}
