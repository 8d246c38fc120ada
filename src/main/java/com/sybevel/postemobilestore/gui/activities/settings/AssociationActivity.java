/*
 * Runs a multi-step association wizard in which nextStep swaps one fragment at a time into the
 * R.id.step container, picking the next step from the id of the clicked view. The hosted fragments
 * share state through this activity's getters and setters: the association state, one of two card
 * catalogs, the consent groups, a pending value and a last code. Which catalog is set decides
 * whether the otp step leads to the PCR step, and which consent group the authorization and
 * summary lists come from. associationState and authorizationsData must be set before the
 * anagraphic step runs. Leaving, by back press or by the end step, goes through onConfirmed.
 */
package com.sybevel.postemobilestore.gui.activities.settings;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.core.card.BankingCard;
import com.sybevel.postemobilestore.gui.activities.BaseActivity;
import com.sybevel.postemobilestore.gui.activities.core.PinManagerActivity;
import com.sybevel.postemobilestore.gui.activities.settings.association.AnagraphicFragment;
import com.sybevel.postemobilestore.gui.activities.settings.association.AssociateFragment;
import com.sybevel.postemobilestore.gui.activities.settings.association.AssociationCardFragment;
import com.sybevel.postemobilestore.gui.activities.settings.association.AssociationEndFragment;
import com.sybevel.postemobilestore.gui.activities.settings.association.AssociationErrorFragment;
import com.sybevel.postemobilestore.gui.activities.settings.association.AssociationOtpFragment;
import com.sybevel.postemobilestore.gui.activities.settings.association.AssociationPcrFragment;
import com.sybevel.postemobilestore.gui.activities.settings.association.AssociationStartFragment;
import com.sybevel.postemobilestore.gui.activities.settings.association.BpolFragment;
import com.sybevel.postemobilestore.gui.activities.settings.association.PaymentMethodFragment;
import com.sybevel.postemobilestore.service.consents.Consent;
import com.sybevel.postemobilestore.service.consents.ConsentGroups;
import com.sybevel.postemobilestore.service.consents.ConsentLink;
import com.sybevel.postemobilestore.service.payment.request.AuthorizationAOM;
import com.sybevel.postemobilestore.service.payment.response.PaymentResponse;
import com.sybevel.postemobilestore.service.gateway.paymentmethod.response.card.AssociationCard;
import com.sybevel.postemobilestore.service.gateway.paymentmethod.response.card.PpCard;
import com.sybevel.postemobilestore.toolkit.dialog.ConfirmDialogFragment;

import java.io.Serializable;
import java.util.List;

public class AssociationActivity extends BaseActivity implements ConfirmDialogFragment.ConfirmListener
{
	/**
	 * Options read once from the launching intent in onCreate and exposed read-only to the
	 * fragments.
	 */
	private boolean typeFlag, ccPaymentFlag, ppPaymentFlag;
	public ImageView bancoPostaImage;

	private String pendingValue;
	/**
	 * Written by a fragment through setAssociationState; the anagraphic and associate steps read
	 * it without a null check, and getTransactionId falls back when it is null.
	 */
	private PaymentResponse associationState;
	/**
	 * When set, this catalog takes precedence over secondaryCatalog in nextStep and in the consent
	 * list getters.
	 */
	private AssociationCard primaryCatalog;
	private PpCard secondaryCatalog;
	private ConsentGroups authorizationsData;
	private String lastCode;
	private BankingCard bankingCard;
	private boolean synchronizeFlag;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.association);

		// typeFlag defaults to true when the extra is absent, while both payment flags default to
		// false.
		typeFlag = (getIntent().getBooleanExtra("KEY_TYPE", true));
		ccPaymentFlag = (getIntent().getBooleanExtra("KEY_PAYMENT_CC", false));
		ppPaymentFlag = (getIntent().getBooleanExtra("KEY_PAYMENT_PP", false));
		
		bancoPostaImage = (ImageView)findViewById(R.id.bancoposta);
		
        // getSerializableExtra returns null when the intent has no "KEY_CARD" extra, so
        // getBankingCard can return null.
        bankingCard = (BankingCard)getIntent().getSerializableExtra("KEY_CARD");
        
		// A null view selects the first branch of nextStep, which shows the start step.
		nextStep(null);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// Any result code from the PIN manager, including a cancel, moves the wizard to the end
		// step. State loss is allowed because the activity may already have saved its state while
		// the other activity was in front.
		if(requestCode == PinManagerActivity.getRequestCode())
			getSupportFragmentManager().beginTransaction().replace(R.id.step, new AssociationEndFragment()).commitAllowingStateLoss();
	}

	@Override
	public void onBackPressed()
	{
		// The dialog is shown with null data, so confirming it finishes the activity without
		// setting a result.
		new ConfirmDialogFragment().showWithResIds(getSupportFragmentManager(), null, R.string.confirm, R.string.confirmExitAssociation);
	}

	@Override
	public boolean onConfirmed(Serializable data, boolean confirm)
	{
		if(confirm)
		{
			// Only Boolean true data, as sent by the end step, sets RESULT_OK with
			// "synchronizeSimObjects" false; other data finishes with the default result.
			if(data instanceof Boolean)
				if((boolean)(Boolean)data)
					setResult(RESULT_OK, new Intent().putExtra("synchronizeSimObjects", false));
			
			finish();
		}
		
		return true;
	}

	// CALLBACK
	public void nextStep(View button)
	{
		// Branch order matters for the otp id: it goes to the PCR step when primaryCatalog is set,
		// otherwise to the card step when secondaryCatalog is set. With neither set, or with an
		// unlisted id, no branch matches. The error, PCR, card, anagraphic and associate steps leave the
		// step indicator unchanged.
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		
		// Only onCreate passes null, which resets the indicator to step 1 and hides the image.
		if(button == null)
		{
			findViewById(R.id.step1).setSelected(true);
			bancoPostaImage.setVisibility(View.INVISIBLE);
			fragmentTransaction.replace(R.id.step, new AssociationStartFragment());
		}
		else if (R.id.start == button.getId() || R.id.button == button.getId())
		{
			findViewById(R.id.step2).setSelected(true);
			bancoPostaImage.setVisibility(View.VISIBLE);
			fragmentTransaction.replace(R.id.step, new BpolFragment());
		}
		else if (R.id.bpol == button.getId())
		{
			findViewById(R.id.step3).setSelected(true);
			fragmentTransaction.replace(R.id.step, new PaymentMethodFragment());
		}
		else if (R.id.incompatibleOptions == button.getId())
		{
			bancoPostaImage.setVisibility(View.VISIBLE);
			fragmentTransaction.replace(R.id.step, new AssociationErrorFragment());
		}
		else if (R.id.term == button.getId())
		{
			findViewById(R.id.step4).setSelected(true);
			bancoPostaImage.setVisibility(View.VISIBLE);
			fragmentTransaction.replace(R.id.step, new AssociationOtpFragment());
		}
		else if (R.id.otp == button.getId() && primaryCatalog != null)
		{
			bancoPostaImage.setVisibility(View.VISIBLE);
			fragmentTransaction.replace(R.id.step, new AssociationPcrFragment());
		}
		else if (R.id.pcr == button.getId() || (R.id.otp == button.getId() && secondaryCatalog != null))
		{
			findViewById(R.id.step5).setSelected(true);
			bancoPostaImage.setVisibility(View.INVISIBLE);
			fragmentTransaction.replace(R.id.step, new AssociationCardFragment());
		}
		else if (R.id.card == button.getId())
		{
			bancoPostaImage.setVisibility(View.VISIBLE);
			fragmentTransaction.replace(R.id.step, new AnagraphicFragment());
		}
		else if (R.id.anagraphic == button.getId())
		{
			// Before the associate step, each terms consent with a bound checkbox writes "Y" or
			// "N" into the authorization with the same key. Authorizations with no matching
			// consent keep their value. associationState and authorizationsData must already be
			// set here.
			bancoPostaImage.setVisibility(View.VISIBLE);
			
			// Let us assign the consent values (from user interface to data model)
			for(AuthorizationAOM authorizationAOM : associationState.getAnagraphicInfo().getAuthorizationsAOM())
			{
				for(Consent consent : authorizationsData.getTermsAndConditions().getConditions())
				{
					if(consent.getId().equals(authorizationAOM.getKey()) && consent.getCheckBox() != null)
						authorizationAOM.setValue(consent.getCheckBox().isChecked() ? "Y" : "N");
				}
			}
			
			fragmentTransaction.replace(R.id.step, new AssociateFragment());
		}
		else if (R.id.associate == button.getId())
		{
			bancoPostaImage.setVisibility(View.INVISIBLE);
			
			// Any PIN status other than "Active" opens the PIN manager, and the end step is then
			// shown from onActivityResult rather than here.
			if (!getApp().getAuthStore().getAccount().getVirtualSimInfo().getPinStatus().equals("Active"))
	    	{
				Intent intent = new Intent(AssociationActivity.this, PinManagerActivity.class);
				// Both extras are read from associationState, so it must be non-null by this step.
				intent.putExtra("transactionId", associationState.getTransactionId());
				intent.putExtra("secureUserInfo", associationState.getCurrentId());
				intent.putExtra("flyInvoke", true);
				startActivityForResult(intent, PinManagerActivity.getRequestCode());
	    	}
			else
				fragmentTransaction.replace(R.id.step, new AssociationEndFragment());
		}
		else if (R.id.end == button.getId())
		{
			// Same path as confirming the exit dialog with true data, so the caller receives
			// RESULT_OK.
			this.onConfirmed(true, true);
		}

		// Commits even when no branch matched or the PIN manager was launched; the transaction is
		// then empty.
		fragmentTransaction.commitAllowingStateLoss();
	}
	
	public String getPendingValue()
	{
		return pendingValue;
	}

	public void setPendingValue(String pendingValue)
	{
		this.pendingValue = pendingValue;
	}

	public boolean isCcPayment()
	{
		return ccPaymentFlag;
	}

	public boolean isPpPayment()
	{
		return ppPaymentFlag;
	}

	public boolean isTypeFlag()
	{
		return typeFlag;
	}

	public String getTransactionId()
	{
		// Returns an empty string instead of null before a fragment has set the association state.
		if(associationState != null)
			return associationState.getTransactionId();
		else
			return "";
	}

	public AssociationCard getPrimaryCatalog()
	{
		return primaryCatalog;
	}

	public void setPrimaryCatalog(AssociationCard primaryCatalog)
	{
		this.primaryCatalog = primaryCatalog;
	}
	
	public PpCard getSecondaryCatalog()
	{
		return secondaryCatalog;
	}

	public void setSecondaryCatalog(PpCard secondaryCatalog)
	{
		this.secondaryCatalog = secondaryCatalog;
	}

	public List<Consent> getAuthorizationList()
	{
		// primaryCatalog wins when both are set; authorizationsData must be set whenever a catalog
		// is, and null is returned when neither catalog is set.
		if(primaryCatalog != null)
			return authorizationsData.getPostalBinding().getConditions();
		else if(secondaryCatalog != null)
			return authorizationsData.getPostepayBinding().getConditions();
		else
			return null;
	}

	public List<ConsentLink> getSummaryList()
	{
		// Uses the same catalog choice as getAuthorizationList, so the documents always come from
		// the same consent group as the conditions.
		if(primaryCatalog != null)
			return authorizationsData.getPostalBinding().getDocuments();
		else if(secondaryCatalog != null)
			return authorizationsData.getPostepayBinding().getDocuments();
		else
			return null;
	}

	public PaymentResponse getAssociationState()
	{
		return associationState;
	}

	public void setAssociationState(PaymentResponse associationObject)
	{
		this.associationState = associationObject;
	}

	public ConsentGroups getAuthorizationsData()
	{
		return authorizationsData;
	}

	public void setAuthorizationsData(ConsentGroups authorizationsData)
	{
		this.authorizationsData = authorizationsData;
	}

	public String getLastCode()
	{
		return lastCode;
	}

	public void setLastCode(String lastCode)
	{
		this.lastCode = lastCode;
	}
	
	public BankingCard getBankingCard()
	{
		return bankingCard;
	}

	public boolean isSynchronizeFlag()
	{
		return synchronizeFlag;
	}

	public void setSynchronizeFlag(boolean synchronizeFlag)
	{
		this.synchronizeFlag = synchronizeFlag;
	}

	public static int classHashCode()
	{
		// Casting to short keeps the low 16 bits of the hash code, range -32768..32767, and
		// Math.abs maps that to 0..32768; for example a short of -5 gives 5.
		return Math.abs((short)AssociationActivity.class.hashCode());
	}
}
