/*
 * Provides static checks for subscribing to a service in a payment catalog. checkActiveServices
 * decides whether a subscription may proceed. For a pending one, it scans the catalog's pending
 * requests for each input id and stops at the first request on another number or not on a
 * preferred card, showing a message. For a non-pending one, it shows a not-enabled dialog or the
 * stop landing. applyServiceSelection copies category state into the subscription and marks it
 * active from matching requests. Both rely on the private predicates, which read the app's card
 * cache, alias list and stored msisdn.
 */
package com.sybevel.postemobilestore.gui.activities.bank;

import android.app.Activity;
import android.content.Intent;
import android.util.SparseArray;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.core.PMApp;
import com.sybevel.postemobilestore.core.card.BankingCard;
import com.sybevel.postemobilestore.gui.activities.BaseActivity;
import com.sybevel.postemobilestore.gui.activities.LandingpageActivity;
import com.sybevel.postemobilestore.remoteconfig.RemoteConfigReader;
import com.sybevel.postemobilestore.service.model.ServiceRequest;
import com.sybevel.postemobilestore.service.gateway.tasks.response.PostamatInfo;
import com.sybevel.postemobilestore.service.subscriptions.Category;
import com.sybevel.postemobilestore.service.subscriptions.SimplyCatalog;
import com.sybevel.postemobilestore.service.subscriptions.Subscription;
import com.sybevel.postemobilestore.toolkit.dialog.ConfirmDialogFragment;
import com.sybevel.postemobilestore.toolkit.dialog.MessageDialog;

import java.util.List;

class PaymentServiceHelper {

    /**
     * The product detail is parsed as an int key into card cache entry 1; if a card is found, its
     * preferred flag is the answer. Otherwise the alias list is searched. A null request, a
     * non-numeric detail or any other exception yields false.
     */
    private static boolean isPreferredCardService(BaseActivity baseActivity, ServiceRequest serviceRequest) {

        boolean card = false;
        try {
            if (serviceRequest != null) {
                String str = serviceRequest.getProductDetail();
                BankingCard bankingCard = (BankingCard) ((SparseArray) baseActivity.getApp().getCardCache().get(1)).get(Integer.parseInt(str));
                if (bankingCard == null) {
                    // Si ferma al primo postamat preferito con identificativo valorizzato
                    for (PostamatInfo postamatInfo : baseActivity.getApp().getAuthStore().getAccount().getUserAccessInfo().getAliasCCList()) {
                        if ((postamatInfo.isPreferred()) && (postamatInfo.getPostamatDetails().getAliasPostamat() != null)) {
                            try {
                                // The return sits inside the try, so the first preferred alias
                                // with a numeric id decides alone. For example, with preferred
                                // aliases "123" then "456" and detail "456", the result is false.
                                // An alias id that fails to parse is logged, and the loop
                                // continues.
                                if (Integer.parseInt(postamatInfo.getPostamatDetails().getAliasPostamat()) == Integer.parseInt(str)) {
                                    card = true;
                                }
                                return card;
                            } catch (Exception exception) {
                                exception.printStackTrace();
                            }
                        }
                    }
                } else {
                    card = bankingCard.isPrefered();
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return card;
    }

    /**
     * False for a null request or a null msisdn; otherwise plain string equality with the stored
     * msisdn.
     */
    private static boolean isSameAccount(BaseActivity baseActivity, ServiceRequest serviceRequest) {

        boolean same = false;
        if (serviceRequest != null) {
            String msisdn = serviceRequest.getMsisdn();
            if (msisdn != null) {
                same = msisdn.equals(baseActivity.getApp().getAuthStore().getMsisdn());
            }
        }
        return same;
    }

    static boolean checkActiveServices(BaseActivity baseActivity, SimplyCatalog catalog, Subscription subscription) {
        boolean result = false;

        // A pending subscription starts as allowed and is refused only by a matching request
        // below.
        if (subscription.isPending()) {
            result = true;
            boolean shouldStop = false;

            for (String inputId : subscription.getInputId()) {
                for (ServiceRequest serviceRequest : catalog.getPendingItems()) {
                    // The other-number check comes first. A request with a null msisdn counts as
                    // another number, and a request failing both checks gets only the other-number
                    // message.
                    if (!isSameAccount(baseActivity, serviceRequest) && serviceRequest.getServiceCode().equals(inputId)) {
                        new MessageDialog().show(baseActivity.getSupportFragmentManager(),
                                baseActivity.getString(R.string.resultTitle),
                                String.format(baseActivity.getString(R.string.simplyErrorActiveServiceOtherNumber), serviceRequest.getMsisdn()),
                                false);
                        result = false;
                        shouldStop = true;
                    } else if (!isPreferredCardService(baseActivity, serviceRequest) && serviceRequest.getServiceCode().equals(inputId)) {
                        new MessageDialog().show(baseActivity.getSupportFragmentManager(),
                                baseActivity.getString(R.string.resultTitle),
                                baseActivity.getString(R.string.simplyErrorActiveServiceOtherCard),
                                false);
                        result = false;
                        shouldStop = true;
                    }

                    // Breaking the inner and then the outer loop at the first failure shows
                    // exactly one dialog.
                    if (shouldStop) {
                        break;
                    }
                }

                if (shouldStop) {
                    break;
                }
            }
        } else {
            int stringResId;
            String tag;

            // Priority 0 selects the cc message and tag, and any other value selects pp. Priority
            // is the category id set in applyServiceSelection.
            if (subscription.getPriority() == 0) {
                stringResId = R.string.ccNotEnabled;
                tag = "KEY_PAYMENT_CC";
            } else {
                stringResId = R.string.ppNotEnabled;
                tag = "KEY_PAYMENT_PP";
            }

            // With the remote lock flag off, a confirm dialog tagged for the result is shown; with
            // it on, the pmint_stop_pp landing starts with code 125. Either way the result stays
            // false.
            if (!isLoggedIn(baseActivity)) {
                new ConfirmDialogFragment().showWithResIds(baseActivity.getSupportFragmentManager(),
                        tag,
                        R.string.resultTitle,
                        stringResId);
            } else {
                Intent intent = new Intent(baseActivity,
                        LandingpageActivity.class);
                intent.putExtra("landingpage", "pmint_stop_pp");
                intent.setAction("finish_action");
                baseActivity.startActivityForResult(intent, 125);
            }
        }
        return result;
    }

    private static boolean isLoggedIn(Activity activity) {
        // Returns the remote-config payment lock flag of the app.
        return RemoteConfigReader.isPpLocked(((PMApp) activity.getApplication()).getRemoteConfig());
    }

    private static boolean isServiceInList(Subscription subscription, ServiceRequest serviceRequest) {

        // False for a null request or a null or empty input list; otherwise membership of the
        // request's service code.
        boolean result = false;
        if (serviceRequest != null) {
            List<String> serviceList = subscription.getInputId();
            if (serviceList != null && !serviceList.isEmpty()) {
                result = serviceList.contains(serviceRequest.getServiceCode());
            }
        }
        return result;
    }

    static void applyServiceSelection(BaseActivity baseActivity, Category category, List<ServiceRequest> requestList, Subscription subscription) {
        // Pending follows the category's selection, and the category id becomes the priority that
        // checkActiveServices compares with 0.
        subscription.setPending(category.isSelected());
        subscription.setPriority(category.getId());
        // Only a request that is on a preferred card, in the input list and on the same number
        // makes it active again. When several match, the threshold of the last one becomes the
        // note.
        subscription.setActive(false);

        for (ServiceRequest request : requestList) {
            if (isPreferredCardService(baseActivity, request) && isServiceInList(subscription, request) && isSameAccount(baseActivity, request)) {
                subscription.setActive(true);
                subscription.setNote(request.getThreshold());
            }
        }
    }

}
