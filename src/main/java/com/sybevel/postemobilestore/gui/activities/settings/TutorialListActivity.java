/*
 * Shows a menu of nine tutorial topics, each a TextView that opens TutorialActivity with its own
 * set of pages. onCreate binds every entry and registers the activity itself as their shared click
 * listener. onClick works out which entry was tapped by comparing view ids and calls
 * TutorialActivity.startTutorial. Each call passes a tutorial key, a string resource for the start
 * label, an identifier string, the pm_blue color and the page images in display order. The number
 * of images varies per topic, from one to four.
 */
package com.sybevel.postemobilestore.gui.activities.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.gui.activities.BaseActivity;
import com.sybevel.postemobilestore.gui.activities.tutorial.TutorialActivity;

public class TutorialListActivity extends BaseActivity implements View.OnClickListener {
    /**
     * One field per menu entry; each is kept so onClick can compare its id with the tapped view.
     */
    private TextView discoverText;
    private TextView paymentCardsText;
    private TextView transportCardsText;
    private TextView loyaltyCardsText;
    private TextView meridianaText;
    private TextView marozziText;
    private TextView bookTicketText;
    private TextView smsNotificationsText;
    private TextView friendsFunText;

    @Override
    protected void onCreate(Bundle bundle) {
        // Set before super.onCreate, so it is already in place while the base class's onCreate
        // runs.
        this.backButtonForced = true;
        super.onCreate(bundle);
        this.setContentView(R.layout.tutorial_list_selection);
        this.discoverText = (TextView)this.findViewById(R.id.scopriTextView);
        this.discoverText.setOnClickListener(this);
        this.paymentCardsText = (TextView)this.findViewById(R.id.cartePagamentoTextView);
        this.paymentCardsText.setOnClickListener(this);
        this.transportCardsText = (TextView)this.findViewById(R.id.carteTrasportiTextView);
        this.transportCardsText.setOnClickListener(this);
        this.loyaltyCardsText = (TextView)this.findViewById(R.id.carteFedeltaTextView);
        this.loyaltyCardsText.setOnClickListener(this);
        this.meridianaText = (TextView)this.findViewById(R.id.meridianaTextView);
        this.meridianaText.setOnClickListener(this);
        this.marozziText = (TextView)this.findViewById(R.id.marozziTextView);
        this.marozziText.setOnClickListener(this);
        this.bookTicketText = (TextView)this.findViewById(R.id.prenotaTicketTextView);
        this.bookTicketText.setOnClickListener(this);
        this.smsNotificationsText = (TextView)this.findViewById(R.id.notificheSmsTextView);
        this.smsNotificationsText.setOnClickListener(this);
        this.friendsFunText = (TextView)this.findViewById(R.id.friendsFunTextView);
        this.friendsFunText.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Ids are compared in declaration order, and the first match wins; a view whose id matches
        // none of the nine entries is ignored.
        if (this.discoverText.getId() == view.getId()) {
            // The main tutorial is the longest, with four pages; the images after the color
            // argument become the pages in the order given.
            TutorialActivity.startTutorial(this, "TUTORIAL_MAIN", this.getString(R.string.tutStartNow), "pmint_menucard", R.color.pm_blue, R.drawable.home_01, R.drawable.home_02, R.drawable.home_03, R.drawable.home_04);
        } else if (this.paymentCardsText.getId() == view.getId()) {
            // Three pages; each branch differs only in key, label resource, identifier string and
            // images.
            TutorialActivity.startTutorial(this, "TUTORIAL_CARTE_PAGAMENTO", this.getString(R.string.tutAddCard), "pmint_association_payments", R.color.pm_blue, R.drawable.pagamento_01, R.drawable.pagamento_02, R.drawable.pagamento_03);
        } else if (this.transportCardsText.getId() == view.getId()) {
            TutorialActivity.startTutorial(this, "TUTORIAL_CARTE_TRASPORTI", this.getString(R.string.tutAddTransport), "pmint_association_transport", R.color.pm_blue, R.drawable.trasporti_01, R.drawable.trasporti_02);
        } else if (this.loyaltyCardsText.getId() == view.getId()) {
            TutorialActivity.startTutorial(this, "TUTORIAL_CARTE_FEDELTA", this.getString(R.string.tutAddLoy), "pmint_association_loyalty", R.color.pm_blue, R.drawable.fedelta_01, R.drawable.fedelta_02);
        } else if (this.meridianaText.getId() == view.getId()) {
            TutorialActivity.startTutorial(this, "TUTORIAL_MERIDIANA", this.getString(R.string.tutMeridiana), "pmint_meridiana", R.color.pm_blue, R.drawable.meridiana_01, R.drawable.meridiana_02);
        } else if (this.marozziText.getId() == view.getId()) {
            TutorialActivity.startTutorial(this, "TUTORIAL_MAROZZI", this.getString(R.string.tutMarozzi), "pmint_marozzi", R.color.pm_blue, R.drawable.marozzi_01, R.drawable.marozzi_02, R.drawable.marozzi_03);
        } else if (this.bookTicketText.getId() == view.getId()) {
            // The ticket, SMS and friends entries below pass fewer images, one or two, and use the
            // same call shape.
            TutorialActivity.startTutorial(this, "TUTORIAL_PRENOTA_TICKET", this.getString(R.string.tutPrenotaTicket), "pmint_findpo", R.color.pm_blue, R.drawable.prenota_ticket_01);
        } else if (this.smsNotificationsText.getId() == view.getId()) {
            TutorialActivity.startTutorial(this, "TUTORIAL_NOTIFICHE_SMS", this.getString(R.string.tutNotificheSms), "pmint_simply", R.color.pm_blue, R.drawable.notifiche_sms_01);
        } else if (this.friendsFunText.getId() == view.getId()) {
            TutorialActivity.startTutorial(this, "TUTORIAL_FRIENDS_FUN", this.getString(R.string.tutFriendsFun), "pmint_friendspay", R.color.pm_blue, R.drawable.friends_fun_01, R.drawable.friends_fun_02);
        }
    }
}
