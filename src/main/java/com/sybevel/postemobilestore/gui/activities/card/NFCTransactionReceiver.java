/*
 * Shows the outcome of an NFC payment for the card whose record id matches the current session
 * state. onCreate refreshes the card cache, finds that card, shows it in a CardFragment and calls
 * createTransactionResult. That method queries the applet status through SimCardActivator; for
 * status 1 or 2 it calls runTransaction and records the remaining units. The returned record
 * drives the displayed date, amount and status message. Unsupported card types or technologies,
 * and thrown exceptions, come back as error results with code SE-0000.
 */
package com.sybevel.postemobilestore.gui.activities.card;

import android.content.Context;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.core.card.AbstractCard;
import com.sybevel.postemobilestore.gui.activities.BaseActivity;
import com.sybevel.postemobilestore.gui.activities.card.fragment.card.CardActionListener;
import com.sybevel.postemobilestore.gui.activities.card.fragment.card.CardFragment;
import com.sybevel.postemobilestore.gui.listeners.CardClickListener;
import com.sybevel.postemobilestore.service.ServiceConstants;
import com.sybevel.postemobilestore.service.trustedServiceManager.simLayerInterface.sim.CdiResult;
import com.sybevel.postemobilestore.service.trustedServiceManager.simLayerInterface.sim.SimCardActivator;
import com.sybevel.postemobilestore.service.trustedServiceManager.simLayerInterface.sim.SimRecord;
import com.sybevel.postemobilestore.toolkit.util.ImageUtils;

import it.zennovan.android.common.CommonTools;
import it.zennovan.android.common.LogConfig;
import it.zennovan.android.nfc.se.ApduResponse;
import it.zennovan.pivot.SimLayerInterface;
import it.zennovan.pivot.response.AppletStatusResult;
import it.zennovan.pivot.utils.SimObjectComplete;

import java.util.Date;

public class NFCTransactionReceiver extends BaseActivity implements CardActionListener, CardClickListener{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nfc_transaction_receiver);
		getSupportActionBar().hide();

        getApp().refreshCards();

        // Cache entry 1 must be a SparseArray of cards; the cast checks only the SparseArray type,
        // not the element type.
        SparseArray<AbstractCard> cardMap = (SparseArray<AbstractCard>) getApp().getCardCache().get(1);
        AbstractCard selectedCard = null;

        if (cardMap != null) {
            // The loop does not break, so if several cards match, the last one wins.
            for(int i = 0; i < cardMap.size(); i++) {
                if (cardMap.valueAt(i).getRecordId() == getApp().getSession().getSessionState()) {
                    selectedCard = cardMap.valueAt(i);
                }
            }
        }

        // When no card matches, nothing beyond the bare layout is shown.
        if (selectedCard != null) {
        	getSupportFragmentManager().beginTransaction()
		      .add(R.id.card_choise, CardFragment.create(selectedCard))
		      .commit();
        	
			TextView dateTransaction = (TextView) findViewById(R.id.dateTransition);
			TextView amount = (TextView) findViewById(R.id.amount);
			TextView textResult = (TextView) findViewById(R.id.textViewResult);
			
			CdiResult cdiResult = createTransactionResult(ServiceConstants.logger, this, selectedCard);
			
			// The date shown is the current moment in the device's date format, not a time read
			// from the card.
			dateTransaction.setText(DateFormat.getDateFormat(this).format(new Date()));
			
			// The record's timestamp field holds the remaining units stored by
			// createTransactionResult; a missing record or a value of 0 hides both amount rows.
			long value = cdiResult.getCdi() != null ? (long) cdiResult.getCdi().getTimestamp() : 0L;
			if (value == 0) {
				findViewById(R.id.transition_amount).setVisibility(View.GONE);
				findViewById(R.id.row2).setVisibility(View.GONE);
			} else {					
				// Units are hundredths, so a value of 1250 is shown as € 12.50.
				amount.setText("€ " +CommonTools.formatDecimal((float)value/100, "#0.00"));
			}
			
			SimRecord CDI = cdiResult.getCdi();
			
			if (CDI != null) {
			// Status values other than 1 to 6, such as the initial -1, leave the result text
			// unchanged.
			switch (CDI.getStatus()) {
			case 1: {
				textResult.setText("Transazione presa in carico ");
				break;
			}
			case 2: {
				textResult.setText("Attenzione: si e' verificato un errore");
				break;
			}
			
			case 3:
			case 4:
			case 5: {
				textResult.setText("Attenzione: Transazione non possibile, utilizzare la carta. Contatta il Customer Care.");
				break;
			}
			case 6: {
				textResult.setText("La transazione di storno è stata presa in carico correttamente.");
				break;
			}
			}
			}
		}
	}

	/**
	 * Returns an error result for any card whose type is not 1; for type 1, the technology chooses
	 * between a status query, a direct CDI read and an error.
	 */
	public static CdiResult createTransactionResult(LogConfig logConfig, Context context, SimObjectComplete sim) {
		
		SimRecord CDI = new SimRecord();
		// -1 marks a record whose status has not been queried; a successful queryStatus overwrites
		// it.
		CDI.setStatus(-1);

		if (sim.getType() == 1) {
			try {
				if (sim.getTechnology() == 0 
						|| sim.getTechnology() == 3 
						|| sim.getTechnology() == 5) {
					
					// A record id of 0 or less marks a card that is not yet registered; this flag
					// is passed to the status query.
					boolean isPayPassToRegister = sim.getRecordId() <= 0;
					int status = SimCardActivator.queryStatus(logConfig, isPayPassToRegister, SimLayerInterface.initialize(logConfig, context), sim.getAppletId()).getCardType();
					
					CDI.setStatus(status);
					
					if (status > 0 && (status == 1 || status == 2))
					{
						// Remaining units are read before runTransaction is called, and they are
						// stored only if the transaction reports no error.
						long amount = SimCardActivator.getRemainingUnits();
						AppletStatusResult asr = runTransaction(logConfig, context, sim);
						if (asr.isError()) {
							return new CdiResult(asr);
						} else {
							CDI.setTimestamp(amount);
						}
					}
					
				} else if (sim.getTechnology() == 4) {
					
					// Technology 4 returns the record read from the applet directly and skips the
					// status query.
					return SimCardActivator.readCdiData(logConfig, SimLayerInterface.initialize(logConfig, context), sim.getAppletId());
				}
				else {
					CdiResult result = new CdiResult();
					result.setErrorCode("SE-0000");
					result.setErrorMessage("Wrong banking card type. It must be VMPA or Paypass");
					
					return result;
				}
			} catch (Exception ex) {
				// After an exception the activator is reinitialised, and an error result without
				// a CDI record is returned.
				SimCardActivator.initialize();
				CdiResult result = new CdiResult();
				result.setErrorCode("SE-0000");
				result.setErrorMessage(String.valueOf(ex.getMessage()));
				return result;
			}
			// Reached only through the technology 0, 3 or 5 branch, so the status has been
			// replaced by the queried value.
			CdiResult result = new CdiResult();
			result.setCdi(CDI);
			return result;
		}
		else {
			CdiResult result = new CdiResult();
			result.setErrorCode("SE-0000");
			result.setErrorMessage("Wrong card type. It must be a credit card");
			
			return result;
		}
		
	}

	/**
	 * Prepares the applet for a transaction, then selects it. Unregistered type 1 cards are
	 * deactivated and the activator is reinitialised; other cards are checked by the SIM layer.
	 * The first failing step's error is returned; on success the result of that first step is
	 * returned.
	 */
	public static AppletStatusResult runTransaction(LogConfig logConfig, Context context, SimObjectComplete sim) {
		AppletStatusResult asr = new AppletStatusResult();
		
		// Only type 1 cards with a record id of 0 or less take the deactivation path.
		boolean isPayPassToRegister = false;
		if (sim.getType() == 1 && sim.getRecordId() <= 0) {
			isPayPassToRegister = true;
		}
		
		if (isPayPassToRegister) {
			asr = SimCardActivator.deactivate(logConfig, true, SimLayerInterface.initialize(logConfig, context), sim);
			if (asr.isError()) 
				return asr;
			SimCardActivator.initialize();
		} else {
			asr = SimLayerInterface.initialize(logConfig, context).checkObject(sim);
			if (asr.isError())
				return asr;
		}
		// The applet is selected in both branches; a failed APDU response is wrapped into an
		// AppletStatusResult.
		ApduResponse b = SimLayerInterface.initialize(logConfig, context).selectApplet(sim.getAppletId());
		if (b.isError()) {
			return new AppletStatusResult(b);
		}
		return asr;
	}

    @Override
    public void onCardAction(android.support.v7.graphics.Palette palette, int textColor) {
        try {
            // Tints the overlay with the palette's dominant colour; any failure is only logged.
            findViewById(R.id.img_alpha).setBackgroundColor(ImageUtils.getDominantColor(palette));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	@Override
	public void onCardClick(AbstractCard abstractCard, View view) {
	}
}
