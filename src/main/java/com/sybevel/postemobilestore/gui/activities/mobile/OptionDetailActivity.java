/*
 * Shows an option's attributes and, for an active option, its bonus details, and forwards action
 * choices to OptionActionActivity. After checking the "optionKey" extra it fills an ItemAdapter.
 * The selected SIM's profile type decides whether option items are added. LoadOptionDetailTask
 * then swaps one adapter item for bonus items. matches is the CardFilter callback that opens the
 * action screen for a chosen action code.
 */
package com.sybevel.postemobilestore.gui.activities.mobile;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.Toast;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.gui.activities.BaseActivity;
import com.sybevel.postemobilestore.gui.adapter.ItemAdapter;
import com.sybevel.postemobilestore.gui.listeners.CardFilter;
import com.sybevel.postemobilestore.service.network.bonus.RetrieveBonusService;
import com.sybevel.postemobilestore.service.network.bonus.request.BonusRequest;
import com.sybevel.postemobilestore.service.network.bonus.response.BonusResponse;
import com.sybevel.postemobilestore.service.d.customersim.model.SimEntry;
import com.sybevel.postemobilestore.service.d.msisdn.response.OptionInfo;

public class OptionDetailActivity extends BaseActivity implements CardFilter{

    private ItemAdapter adapter;
    /**
     * Holds the value returned by addOptionItems, or 0; the bonus task counts back from the end of
     * the list by this amount to find the item it replaces.
     */
    private int selectedPosition;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.listview_alone);

        Intent extras = getIntent();
        // A missing extra, or one that is not an OptionInfo, shows a generic error and closes the
        // screen.
        if (extras == null || extras.getSerializableExtra("optionKey") == null ||
                !(extras.getSerializableExtra("optionKey") instanceof OptionInfo)) {
            Toast.makeText(this, R.string.genericError, Toast.LENGTH_LONG).show();
            finish();
        } else {
            OptionInfo option = (OptionInfo)extras.getSerializableExtra("optionKey");
            this.setTitle(option.getOptionName());

            ListView listView = (ListView)findViewById(R.id.list);
            adapter = new ItemAdapter(this);
            listView.setAdapter(adapter);

            adapter.addOptionAttributeItems(option);

            boolean needToFetchBonus = true;
            // Any exception in this lookup chain, such as a missing profile, SIM entry or profile
            // type, turns option items off instead of crashing.
            try {
                SimEntry selectedSim = (SimEntry)getApp().getAccountSession().getProfile(getApp().getAuthStore().getAccount().getUserAccessInfo().getCustomerId()).getSimMap()
                        .get(getApp().getAccountSession().getMsisdn());
                String profileType = (String)selectedSim.getValueMap().get("SimProfileType");
                // A SIM whose profile type is "BorsellinoPersonale" gets no option items.
                needToFetchBonus = !profileType.equals("BorsellinoPersonale");
            } catch (Exception e) {
                e.printStackTrace();
                needToFetchBonus = false;
            }

            if (needToFetchBonus) {
                selectedPosition = adapter.addOptionItems(option);
            } else {
                selectedPosition = 0;
            }

            if (option.isActive()){
                LoadOptionDetailTask task = new LoadOptionDetailTask();
                task.execute(new BonusRequest(option.getProductId(), option.getOptionName()));
            }
        }
    }

    private class LoadOptionDetailTask extends RetrieveBonusService {

        @Override
        public void onPostExecute(Object result) {
            handleResponse((BonusResponse)result);
        }

        public LoadOptionDetailTask() {
            super(OptionDetailActivity.this);
        }

        @Override
        public void handleResponse(BonusResponse response) {
            super.handleResponse(response);
            // Example: with 5 items and selectedPosition 1, index is 5 - 1 - 1 = 3. The item there
            // is removed even when the response fails.
            int index = adapter.getCount()-selectedPosition-1;
            adapter.removeItem(index);
            if(response.isSuccessful()) {
                OptionInfo bonus = new OptionInfo();
                bonus.setServices(response.getBonusList());
                bonus.setAttributes(response.getAttributes());
                bonus.setOptionName(response.getAssetId());
                // The bonus items are inserted where the removed item was.
                adapter.addBonusItems(response, index);
            }
        }
    }

    /**
     * Ignores its boolean purpose and always opens OptionActionActivity with the action code and
     * option, returning true.
     */
    @Override
    public boolean matches(String actionCode, OptionInfo option) {
        Intent intent = new Intent(this, OptionActionActivity.class);
        intent.putExtra("Action", actionCode);
        intent.putExtra("option", option);
        startActivity(intent);
        return true;
    }

}
