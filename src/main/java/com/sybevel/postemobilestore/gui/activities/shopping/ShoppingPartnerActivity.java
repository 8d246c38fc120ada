/*
 * Shows the partner list through PartnerAdapter and turns a tap into navigation chosen only by row
 * position. The first three rows open a deep link or a fixed activity. Later rows launch a
 * transport card, taken first from the cards cached in onCreate, then from the matching installed
 * app, and otherwise from that app's store page. Sessions below compatibility level 3 go to a
 * landing page instead.
 */
package com.sybevel.postemobilestore.gui.activities.shopping;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.core.actions.DeepLink;
import com.sybevel.postemobilestore.core.card.AbstractCard;
import com.sybevel.postemobilestore.core.card.TransportCard;
import com.sybevel.postemobilestore.gui.activities.BaseActivity;
import com.sybevel.postemobilestore.gui.activities.LandingpageActivity;
import com.sybevel.postemobilestore.gui.activities.meridiana.MeridianaMainActivity;
import com.sybevel.postemobilestore.gui.activities.ticketing.TicketingActivity;

public class ShoppingPartnerActivity extends BaseActivity implements AdapterView.OnItemClickListener {


    /**
     * Set in onCreate from the first card cache entry; it may be null, which onItemClick allows
     * for.
     */
    public SparseArray<AbstractCard> cards;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.shopping_partner_list);

        cards = (SparseArray) getApp().getCardCache().get(0);

        PartnerAdapter adapter = new PartnerAdapter(this);

        ListView listView = (ListView) findViewById(R.id.list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {


        // The positions must stay in step with the order of the adapter's name and icon arrays,
        // because nothing else identifies the tapped partner.
        if(position == 0){

            DeepLink.execute(this, "pmlink", "pmint_trenitalia");
        }else if(position == 1){

            Intent intent = new Intent(this, MeridianaMainActivity.class);
            startActivity(intent);
        }else if(position == 2){

            Intent intent = new Intent(this, TicketingActivity.class);
            startActivity(intent);
        }else {

            Intent intent = null;
            if(getApp().getSession().isCompatLevelAtLeast(3)){

                // Card id 8 serves row 3 and card id 13 serves row 4, and the first cached card
                // that matches the tapped row supplies the intent.
                if (cards != null)
                    for(int i=0; i<cards.size(); i++){
                        int cardId = cards.valueAt(i).getCardId();

                        if((cardId == 8 && position == 3) || (cardId == 13 && position == 4)){
                            intent = cards.valueAt(i).getIntent(this);
                            break;
                        }
                    }

                if(intent == null) {
                    // Every row past 3 maps to id 13 here. For example, row 5 matches no card in
                    // the loop above and falls back to the package for 13.
                    String pkgname = TransportCard.getPackageName((position == 3) ? 8 : 13);

                    try {
                        // getPackageInfo throws NameNotFoundException when the package is absent,
                        // which switches to the store page instead of the activation action.
                        this.getPackageManager().getPackageInfo(pkgname, PackageManager.GET_ACTIVITIES);
                        // The action is the package name plus ".ACTIVATE_CARD", and setPackage
                        // limits resolution to that one package.
                        intent = new Intent(pkgname + ".ACTIVATE_CARD");
                        intent.setPackage(pkgname);
                        intent.putExtra("ENV", 2);
                    } catch (PackageManager.NameNotFoundException ex) {
                        // App not installed: open its store page
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkgname));
                    }
                }
            }else {
                intent = new Intent(this, LandingpageActivity.class).putExtra("landingpage", "pmint_nfcTransport");
            }

            if(intent != null)
                startActivity(intent);
        }
    }
}
