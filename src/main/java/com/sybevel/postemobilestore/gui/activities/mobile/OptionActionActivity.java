/*
 * Runs the screen for adding, updating or removing one option. It reads the action and option from
 * the launching intent and fetches the attribute list for that action, building one
 * AttributeFragment per attribute. For "Add" it also fetches the customer's offer and then the
 * option price. Confirm validates every fragment and starts PinPushActivity for a result. A
 * RESULT_OK sets actionDone, and the next onResume packs action, product id, price and attribute
 * values into a string array and submits it. The nested tasks share the activity's option, action,
 * price and actionFragments fields.
 */
package com.sybevel.postemobilestore.gui.activities.mobile;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.gui.activities.BaseActivity;
import com.sybevel.postemobilestore.gui.activities.core.PinPushActivity;
import com.sybevel.postemobilestore.gui.activities.mobile.fragment.AttributeFragment;
import com.sybevel.postemobilestore.service.network.price.RetrieveOptionPriceService;
import com.sybevel.postemobilestore.service.rpc.activation.request.ActivationRequest;
import com.sybevel.postemobilestore.service.rpc.activation.response.ActivationInfo;
import com.sybevel.postemobilestore.service.rpc.activation.response.ActivationResponse;
import com.sybevel.postemobilestore.service.balance.request.RequestInfo;
import com.sybevel.postemobilestore.service.model2.ServiceResponse;
import com.sybevel.postemobilestore.service.d.msisdn.response.AttributeInfo;
import com.sybevel.postemobilestore.service.d.msisdn.response.OptionInfo;
import com.sybevel.postemobilestore.service.d.msisdn.response.SearchInfo;
import com.sybevel.postemobilestore.service.network.offer.RetrieveOfferService;
import com.sybevel.postemobilestore.service.network.offer.response.OfferResponse;
import com.sybevel.postemobilestore.service.network.optionaction.RetrieveOptionActionInfoService;
import com.sybevel.postemobilestore.service.network.optionaction.request.ActionInfo;
import com.sybevel.postemobilestore.service.network.optionaction.request.OptionActionInfoRequest;
import com.sybevel.postemobilestore.service.network.optionaction.response.OptionActionInfoResponse;
import com.sybevel.postemobilestore.service.network.option.OptionManagementService;
import com.sybevel.postemobilestore.service.network.option.request.OptionManagementRequest;
import com.sybevel.postemobilestore.toolkit.dialog.MessageDialog;

import java.util.ArrayList;

public class OptionActionActivity extends BaseActivity {

    private OptionInfo option;
    protected String action;
    /**
     * Stays null until LoadActionTask succeeds, which is why confirm returns early while it is
     * null; its order follows each attribute's index.
     */
    protected ArrayList<AttributeFragment> actionFragments;
    /**
     * Set only when the price lookup succeeds, so it stays null for every action other than "Add"
     * and whenever that lookup fails.
     */
    private ActivationInfo price;
    /**
     * Set by onActivityResult on RESULT_OK and consumed by onResume, which runs after a result is
     * delivered, so each confirmed PIN leads to one submission.
     */
    private boolean actionDone;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.mobile_optionaction);

        actionDone = false;

        // Neither extra is null-checked: action.equals and option.getOptionName dereference them,
        // so the launching intent must carry both "Action" and "option".
        action = getIntent().getStringExtra("Action");
        option = (OptionInfo)getIntent().getSerializableExtra("option");
        this.setTitle(option.getOptionName());
        LoadActionTask actionTask = new LoadActionTask();
        // The attribute list is requested per action and per product, with the product id passed
        // as a decimal string.
        actionTask.execute(new OptionActionInfoRequest(action ,Long.toString(option.getProductId())));
        // Only adding an option needs a price, and the price request needs the offer id, so the
        // offer fetch comes first and chains into LoadPriceTask.
        if(action.equals("Add")){
            LoadSubscriptionTask offerTask = new LoadSubscriptionTask();
            offerTask.execute();
        }
    }

    /**
     * Fetches the customer's offer and, when it carries an offer id, starts the price lookup for
     * this option under that offer.
     */
    private class LoadSubscriptionTask extends RetrieveOfferService{

        @Override
        public void onPostExecute(Object result) {
            handleResponse((OfferResponse)result);
        }

        public LoadSubscriptionTask(){
          super(OptionActionActivity.this);
        }

        @Override
        public void handleResponse(OfferResponse response) {
            super.handleResponse(response);
            if(response.isSuccessful()){
                SearchInfo searchInfo = response.getSearchInfo();
                if(searchInfo != null) {
                    Long offerIdLong = searchInfo.getOfferId();
                    if(offerIdLong != null) {
                        String offerId = offerIdLong.toString();

                        // The offer id goes from Long to String and back to long before it reaches
                        // RequestInfo; the option's product id travels as a string inside
                        // ActionInfo.
                        ActivationRequest activationReq = new ActivationRequest(new RequestInfo(null, Long.parseLong(offerId))
                                , new ActionInfo(null, Long.toString(option.getProductId())));
                        LoadPriceTask priceTask = new LoadPriceTask();
                        priceTask.execute(activationReq);
                        // Returning here skips the error dialog below, which is shown only when
                        // the response succeeded but has no search info or no offer id; a failed
                        // response skips the whole block.
                        return;
                    }
                }
                MessageDialog dialog = new MessageDialog();
                dialog.show(OptionActionActivity.this.getSupportFragmentManager(), getString(R.string.resultTitle), getString(R.string.genericError), true);
            }
        }
    }

    private class LoadPriceTask extends RetrieveOptionPriceService {

        @Override
        public void onPostExecute(Object result) {
            handleResponse((ActivationResponse) result);
        }

        public LoadPriceTask() {
            super(OptionActionActivity.this);
        }

        @Override
        public void handleResponse(ActivationResponse response) {
            super.handleResponse(response);
            if (response.isSuccessful()) {
                // Keeping the ActivationInfo lets onResume put its price id and price into slots 2
                // and 3 of the submitted array.
                price = response.getActivationInfo();
                ((TextView)findViewById(R.id.price)).setText(response.getActivationInfo().getPrice());
                ((TextView)findViewById(R.id.priceInfoMessage)).setText(response.getActivationInfo().getPriceInfoMessage());
                ((Button)findViewById(R.id.confirm)).setText(getString(R.string.activateBtn, response.getActivationInfo().getPrice()));
                // The price box is made visible only after its text fields and the confirm label
                // with the price are filled.
                findViewById(R.id.priceBox).setVisibility(View.VISIBLE);

            }
        }
    }

    private class LoadActionTask extends RetrieveOptionActionInfoService {

        @Override
        public void onPostExecute(Object result) {
            handleResponse((OptionActionInfoResponse)result);
        }

        public LoadActionTask() {
            super(OptionActionActivity.this);
        }

        @Override
        public void handleResponse(OptionActionInfoResponse response) {
            super.handleResponse(response);

            if (response.isSuccessful()) {
                TextView title = (TextView)findViewById(R.id.title);
                // For "Add" the option abstract becomes the title and the info message goes into
                // the info box; any other action shows the info message as the title instead.
                if (action.equals("Add")) {
                    title.setText(response.getOptionAbstract());
                    ((TextView)findViewById(R.id.info)).setText(response.getInfoMessage());
                    findViewById(R.id.infoBox).setVisibility(View.VISIBLE);
                } else {
                    title.setText(response.getInfoMessage());
                }

                // The size sets capacity only. add(index, a) throws IndexOutOfBoundsException when
                // the index exceeds the current size. Indexes arriving as 0, 1, 2 fill positions
                // 0, 1, 2, while indexes 0, 0 put the second fragment in front of the first.
                actionFragments = new ArrayList<AttributeFragment>(response.getListOfAttributes().size());
                for (AttributeInfo attr : response.getListOfAttributes()) {
                    AttributeFragment a = new AttributeFragment();
                    Bundle args = new Bundle(2);
                    args.putSerializable("KEY_ATTRIBUTE", attr);
                    args.putString("KEY_ACTION", action);
                    a.setArguments(args);
                    actionFragments.add(attr.getIndex().intValue(),a);
                }
                // All fragments go into the actionList container in one transaction, in list
                // order, so they appear sorted by attribute index.
                FragmentTransaction transaction = OptionActionActivity.this.getSupportFragmentManager().beginTransaction();
                for (AttributeFragment a : actionFragments)
                    transaction.add(R.id.actionList, a);

                transaction.commit();
            }
        }
    }

    /**
     * Sends the packed option change and, on success, shows the response description in a result
     * dialog.
     */
    private class SubmitOptionTask extends OptionManagementService {

        @Override
        public void onPostExecute(Object result) {
            handleResponse((ServiceResponse)result);
        }

        public SubmitOptionTask() {
            super(OptionActionActivity.this);
        }

        @Override
        public void handleResponse(ServiceResponse response) {
            super.handleResponse(response);
            if (response.isSuccessful()) {
                MessageDialog dialog = new MessageDialog();
                dialog.show(OptionActionActivity.this.getSupportFragmentManager(), getString(R.string.resultTitle), response.getDescription(), true);

            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // Only PinPushActivity is started for a result here, so the request code is not checked;
        // any non-OK result leaves the flag false and nothing is submitted.
        if (resultCode == RESULT_OK) {
            actionDone = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Example with two attributes: the array has 6 slots, [action, productId, priceId, price,
        // "name#value", "name#value"].
        if(actionDone){
            // action, product id, price id, price, then "name#value" for each attribute
            String[]actionsToUpdate = new String[actionFragments.size()+4];
            actionsToUpdate[0] = action;
            actionsToUpdate[1] = Long.toString(option.getProductId());
            // Without a price, slots 2 and 3 stay null in the submitted array.
            if (price != null) {
                actionsToUpdate[2] = price.getPriceId();
                actionsToUpdate[3] = price.getPrice();
            }
            if (!actionFragments.isEmpty()) {
                for (int i=0; i<actionFragments.size(); i++) {
                    AttributeFragment fragment = actionFragments.get(i);
                    // collectAttribute reads the value currently entered in the fragment, so the
                    // submission reflects what the user typed before confirming.
                    AttributeInfo attribute = fragment.collectAttribute();
                    actionsToUpdate[i+4] = attribute.getAttributeName() + "#" + attribute.getValue();
                }
            }
            SubmitOptionTask submitTask = new SubmitOptionTask();
            submitTask.execute(new OptionManagementRequest(actionsToUpdate));
            // Clearing the flag stops a later resume, for example after rotating or returning to
            // the app, from submitting the same change again.
            actionDone = false;
        }
    }

    /**
     * The View parameter matches the signature of a layout click handler.
     */
    public void confirm(View view){
        if (actionFragments == null) return;
        boolean isOk = true;
        for (AttributeFragment a : actionFragments) {
            // Validation stops at the first fragment that fails, so fragments after it are not
            // validated on that click.
            if (!isOk) break;
            else isOk = a.validate();
        }
        if (isOk) {
            Intent pinPushIntent = new Intent(this, PinPushActivity.class);
            pinPushIntent.putExtra("traffic", true);
            // An action string outside these four cases starts PinPushActivity without a "summary"
            // extra.
            switch (action) {
                case "Add" :
                    pinPushIntent.putExtra("summary", getString(R.string.summaryOptionAdd));
                    break;
                case "Delete":
                case "Terminate" :
                    pinPushIntent.putExtra("summary", getString(R.string.summaryOptionDelete));
                    break;
                case "Update" :
                    pinPushIntent.putExtra("summary", getString(R.string.summaryOptionUpdate));
                    break;
            }
            pinPushIntent.putExtra("ENCRYPTED", true);
            pinPushIntent.putExtra("DISPOSITIVE", true);
            // The result of the PIN screen comes back through onActivityResult, which arms the
            // submission in onResume.
            startActivityForResult(pinPushIntent, PinPushActivity.getRequestCode());
        }
    }

}
