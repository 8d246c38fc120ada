/*
 * Offers notification delivery options after login and returns the label the user picks. onCreate
 * launches LoginActivity, a cancelled result closes the screen, and onResume builds the list,
 * whose item click returns the label as "serviceNotification".
 */
package com.sybevel.postemobilestore.gui.activities.core;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.gui.activities.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class ServiceNotificationPushActivity extends BaseActivity
{

    private ListView optionsList;
    private ArrayList<HashMap<String, String>> options;


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.listview_spinner);

        // The custom area of the shared list layout is not used here.
        findViewById(R.id.custom).setVisibility(View.GONE);

        optionsList = (ListView) findViewById(R.id.list);

        Intent loginIntent = new Intent(this, LoginActivity.class);
        startActivityForResult(loginIntent, LoginActivity.getRequestCode());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a cancel from any request is acted on; other results leave the list open.
        if (resultCode == RESULT_CANCELED)
            finish();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        ((TextView) findViewById(R.id.title)).setText(R.string.serviceNotificationTitle);

        // Rebuilt on every resume, so the receipt option follows the profile's current
        // isCcEnabled value. "Solo E-mail" is always at position 0.
        options = new ArrayList<HashMap<String, String>>();
        HashMap<String, String> temp1 = new HashMap<String, String>(1);
        temp1.put("textChild1", "Solo E-mail");
        options.add(temp1);

        if (getApp().getAuthStore().getAccount().getUserAccessInfo().isCcEnabled())
        {
            HashMap<String, String> temp2 = new HashMap<String, String>(1);
            temp2.put("textChild1", "E-mail e Ricevuta");
            options.add(temp2);
        }

        optionsList.setAdapter(new SimpleAdapter(this, options, R.layout.item_slave_hor_arrowed,
                new String[]{"textChild1"}, new int[]{R.id.textChild1}));

        optionsList.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // The returned value is the shown label text itself, so callers compare against
                // these strings.
                setResult(RESULT_OK, new Intent().putExtra("serviceNotification", options.get(position).get("textChild1")));
                finish();
            }
        });
    }

    public static int getRequestCode()
    {
        // The class hash is cast to short, which keeps its low 16 bits, and then made
        // non-negative, giving 0 to 32768. For example, low bits 0xFFFF give -1 and then 1.
        return Math.abs((short) ServiceNotificationPushActivity.class.hashCode());
    }
}
