/*
 * Holds one assistant action read by Gson from JSON and turns its nextView name into a navigation
 * target. createIntent matches nextView, ignoring case, against a fixed set of activity names and
 * builds an Intent for the match. findMenuItem matches a different set of fragment names to fixed
 * menu positions. Both methods read nextView first, so it must be set before either is called, and
 * both return null when no name matches.
 */
package com.sybevel.postemobilestore.assistant.model;

import android.content.Context;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;

import com.google.gson.annotations.SerializedName;
import com.sybevel.postemobilestore.gui.activities.LandingpageActivity;
import com.sybevel.postemobilestore.gui.activities.bank.balance.SaldoActivity;
import com.sybevel.postemobilestore.gui.activities.bank.bollettino.Bollettino674Activity;
import com.sybevel.postemobilestore.gui.activities.bank.bollettino.BollettinoActivity;
import com.sybevel.postemobilestore.gui.activities.bank.bollettino.BollettinoBiaActivity;
import com.sybevel.postemobilestore.gui.activities.bank.bollettino.BollettinoMavActivity;
import com.sybevel.postemobilestore.gui.activities.bank.bollettino.BollettinoRavActivity;
import com.sybevel.postemobilestore.gui.activities.mobile.SelfcareMainActivity;
import com.sybevel.postemobilestore.gui.activities.post.waitManager.PostalOfficiesActivity;
import com.sybevel.postemobilestore.gui.activities.settings.VoiceSettingsActivity;
import com.sybevel.postemobilestore.gui.activities.settings.noticeBoard.NoticeBoardActivity;

import java.io.Serializable;

public class Action implements Serializable {

    /**
     * Read from JSON and exposed only through getType; neither method here reads it.
     */
    @SerializedName("type")
    private String type;

    /**
     * The target name that both createIntent and findMenuItem compare. Matching ignores case, so
     * "saldoactivity" selects SaldoActivity.
     */
    @SerializedName("nextView")
    private String nextView;

    @SerializedName("nextViewType")
    private String nextViewType;

    @SerializedName("task")
    private String task;

    /**
     * Its only use here is as the TYPE_KEY extra of the SaldoActivity intent.
     */
    @SerializedName("message")
    private String message;

    public String getType() {return type;}

    public String getNextViewType() {return nextViewType;}

    /**
     * Builds a new Intent on each call from context and the activity class whose name equals
     * nextView. Only the landing page and balance targets add extras.
     */
    public Intent createIntent (Context context) {
        Intent intent = null;

        if (nextView.equalsIgnoreCase("SelfcareMainActivity")) {
            intent = new Intent(context, SelfcareMainActivity.class);
        }else if (nextView.equalsIgnoreCase("NoticeBoardActivity")) {
            intent = new Intent(context, NoticeBoardActivity.class);
        } else if (nextView.equalsIgnoreCase("PostalOfficiesActivity")) {
            intent = new Intent(context, PostalOfficiesActivity.class);
        }else if (nextView.equalsIgnoreCase("LandingpageActivity")) {
            intent = new Intent(context, LandingpageActivity.class);
            // The landing page always receives the same fixed key and value, whatever the action's
            // message.
            intent.putExtra("landingpage", "promo_comandivocali");
        }else if (nextView.equalsIgnoreCase("SaldoActivity")) {
            intent = new Intent(context, SaldoActivity.class);
            intent.putExtra("TYPE_KEY", message);
        }else if (nextView.equalsIgnoreCase("VoiceSettingsActivity")) {
            intent = new Intent(context, VoiceSettingsActivity.class);
        } else if (nextView.equalsIgnoreCase("BollettinoBiaActivity")) {
            intent = new Intent(context, BollettinoBiaActivity.class);
        } else if (nextView.equalsIgnoreCase("BollettinoRavActivity")) {
            intent = new Intent(context, BollettinoRavActivity.class);
        } else if (nextView.equalsIgnoreCase("BollettinoMavActivity")) {
            intent = new Intent(context, BollettinoMavActivity.class);
        } else if (nextView.equalsIgnoreCase("Bollettino674Activity")) {
            intent = new Intent(context, Bollettino674Activity.class);
        } else if (nextView.equalsIgnoreCase("BollettinoActivity")) {
            intent = new Intent(context, BollettinoActivity.class);
        }
        // Null when nextView names none of the listed activities, so callers must check it before
        // starting it.
        return intent;
    }

    /**
     * Resolves nextView to a menu entry by hard-coded positions, so reordering the menu or the
     * submenu under item 7 changes which entry each name reaches. For example, MoneyGramFragment
     * yields submenu position 6.
     */
    public MenuItem findMenuItem(Menu menu) {

        // Most targets sit in the submenu of top-level item 7. Only MenuCardsFragment (3) and
        // PosteMessageFragment (4) are top-level items.
        if (nextView.equalsIgnoreCase("PPRechargeFragment"))
            return menu.getItem(7).getSubMenu().getItem(7);
        else if (nextView.equalsIgnoreCase("SimRechargeFragment"))
            return menu.getItem(7).getSubMenu().getItem(1);
        else if (nextView.equalsIgnoreCase("BonificoFragment"))
            return menu.getItem(7).getSubMenu().getItem(4);
        else if (nextView.equalsIgnoreCase("MenuCardsFragment"))
            return menu.getItem(3);
        else if (nextView.equalsIgnoreCase("ShoppingFragment"))
            return menu.getItem(7).getSubMenu().getItem(9);
        else if (nextView.equalsIgnoreCase("FPMainFragment"))
            return menu.getItem(7).getSubMenu().getItem(10);
        else if (nextView.equalsIgnoreCase("MoneyGramFragment"))
            return menu.getItem(7).getSubMenu().getItem(6);
        else if (nextView.equalsIgnoreCase("GiroContoFragment"))
            return menu.getItem(7).getSubMenu().getItem(5);
        else if (nextView.equalsIgnoreCase("MenuBankFragment"))
            return menu.getItem(7).getSubMenu().getItem(3);
        else if (nextView.equalsIgnoreCase("PosteMessageFragment"))
            return menu.getItem(4);
        // Reached for any name not listed, including the activity names that createIntent handles.
        return null;
    }
}
