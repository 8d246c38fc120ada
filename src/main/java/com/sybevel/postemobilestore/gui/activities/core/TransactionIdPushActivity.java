/*
 * Hosts a step-by-step payment flow in a pager that cannot be swiped, holding six fragments in a
 * fixed order. Only the first page receives the caller's intent values as arguments. The fragments
 * move the flow by calling onNavigate with a page class, which switches the pager, selects step
 * indicators and shows or hides the bank logo.
 */
package com.sybevel.postemobilestore.gui.activities.core;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.gui.activities.BaseActivity;
import com.sybevel.postemobilestore.gui.activities.core.fragment.ErrorFragment;
import com.sybevel.postemobilestore.gui.activities.core.fragment.MethodSelectionFragment;
import com.sybevel.postemobilestore.gui.activities.core.fragment.OtpFragment;
import com.sybevel.postemobilestore.gui.activities.core.fragment.PcrFragment;
import com.sybevel.postemobilestore.gui.activities.core.fragment.RetrievePaymentFragment;
import com.sybevel.postemobilestore.gui.activities.core.fragment.WelcomeFragment;
import com.sybevel.postemobilestore.gui.fragment.ViewPagerFragment;
import com.sybevel.postemobilestore.gui.utilities.CustomViewPager;
import com.sybevel.postemobilestore.toolkit.listener.NavigationCallback;

public class TransactionIdPushActivity extends BaseActivity implements NavigationCallback
{

    private CustomViewPager pager;

    public ImageView bancoPostaImage;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.core_transactionidpush);

        bancoPostaImage = (ImageView) findViewById(R.id.bancoposta);

        pager = (CustomViewPager) findViewById(R.id.pager);
        // Swiping is off, so pages change only through onNavigate.
        pager.setPagingEnabled(false);
        // The page order is fixed here, and onNavigate looks pages up by class.
        ViewPagerFragment[] pages = {new WelcomeFragment(), new RetrievePaymentFragment(), new ErrorFragment(), new MethodSelectionFragment(), new PcrFragment(), new OtpFragment()};

        Bundle arg = new Bundle(5);
        // The caller's KEY_FISCALCODE extra is passed on under the key FISCAL_CODE.
        arg.putString("FISCAL_CODE", getIntent().getStringExtra("KEY_FISCALCODE"));
        arg.putBoolean("KEY_PAYMENT_CC", getIntent().getBooleanExtra("KEY_PAYMENT_CC", false));
        arg.putBoolean("KEY_PAYMENT_PP", getIntent().getBooleanExtra("KEY_PAYMENT_PP", false));
        arg.putString("KEY_SUMMARY_CC", getIntent().getStringExtra("KEY_SUMMARY_CC"));
        arg.putString("KEY_SUMMARY_PP", getIntent().getStringExtra("KEY_SUMMARY_PP"));
        // Missing welcome resources arrive as 0.
        arg.putInt("KEY_WELCOME_TITLE", getIntent().getIntExtra("KEY_WELCOME_TITLE", 0));
        arg.putInt("KEY_WELCOME_TEXT", getIntent().getIntExtra("KEY_WELCOME_TEXT", 0));

        pages[0].setArguments(arg);

        pager.setPages(pages);

        // Step 1 starts selected; later steps are only ever selected, never cleared.
        findViewById(R.id.step1).setSelected(true);
    }


    @Override
    public void onNavigate(Class<?> nextPage)
    {
        // The pager is moved first; the indicators below are updated for only four page classes.
        pager.setCurrentItem(nextPage);

        // WelcomeFragment and ErrorFragment change neither the indicators nor the logo, so they
        // keep whatever state the last step left.
        if (nextPage.equals(RetrievePaymentFragment.class))
        {
            findViewById(R.id.step2).setSelected(true);
            bancoPostaImage.setVisibility(View.VISIBLE);
        }
        else if (nextPage.equals(MethodSelectionFragment.class))
        {
            findViewById(R.id.step3).setSelected(true);
            bancoPostaImage.setVisibility(View.VISIBLE);
        }
        else if (nextPage.equals(PcrFragment.class))
        {
            // PcrFragment and OtpFragment share step 4 and both hide the logo.
            findViewById(R.id.step4).setSelected(true);
            bancoPostaImage.setVisibility(View.INVISIBLE);
        }
        else if (nextPage.equals(OtpFragment.class))
        {
            findViewById(R.id.step4).setSelected(true);
            bancoPostaImage.setVisibility(View.INVISIBLE);
        }
    }

    public static int getRequestCode()
    {
        // Low 16 bits of the class hash, made non-negative, giving a request code from 0 to 32768.
        return Math.abs((short) TransactionIdPushActivity.class.hashCode());
    }
}
