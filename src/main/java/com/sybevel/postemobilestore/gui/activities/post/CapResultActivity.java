/*
 * Lists the localities found by a postal code search: the response serialized into the launching
 * intent under "RicercaCapResponse" is handed to an ItemAdapter that is bound to the only list
 * view in the layout.
 */
package com.sybevel.postemobilestore.gui.activities.post;

import android.os.Bundle;
import android.widget.ListView;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.gui.activities.BaseActivity;
import com.sybevel.postemobilestore.gui.adapter.ItemAdapter;
import com.sybevel.postemobilestore.service.response.AddressSearchResponse;

public class CapResultActivity extends BaseActivity {

    private ItemAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.listview_alone);

        // Recupera il risultato della ricerca CAP
        AddressSearchResponse response = (AddressSearchResponse) getIntent().getSerializableExtra("RicercaCapResponse");

        ListView listView = (ListView) findViewById(R.id.list);
        // The adapter is set on the list while still empty, so the rows come only from
        // addLocalityItems.
        adapter = new ItemAdapter(this);
        listView.setAdapter(adapter);

        adapter.addLocalityItems(response); // Carica i risultati della ricerca CAP mostrandoli in lista
    }
}
