/*
 * Shows a title and opens an external document viewer for one of two EPP documents, picked by the
 * "type" extra "TYPE_MAN" or "TYPE_INF".
 */
package com.sybevel.postemobilestore.gui.activities.bank.epp;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.gui.activities.BaseActivity;

public class EppPrewebActivity extends BaseActivity {
	
	private String type;

	// ----------------------------------------------------------------------------------------------
	// LIFECYCLE
	// ----------------------------------------------------------------------------------------------
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.epp_preweb);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// type is read here rather than in onCreate, and goToWeb relies on it. For any other value
		// the title keeps its layout default.
		type = getIntent().getStringExtra("type");
		if(type.equals("TYPE_MAN")) ((TextView)findViewById(R.id.title)).setText(R.string.eppMan);
		else if(type.equals("TYPE_INF")) ((TextView)findViewById(R.id.title)).setText(R.string.eppInfo);
	}
	
	public void goToWeb(View view) {
		// Each known type opens its PDF through an ACTION_VIEW intent on a web viewer address. An
		// unknown type opens nothing.
		if(type.equals("TYPE_MAN")){
			 //To enable Google Docs to view PDF and MicroSoft Word documents in HTML format
			 startActivity(new Intent(Intent.ACTION_VIEW,	Uri.parse("https://docs.google.com/gview?embedded=true&hl=it&url=https://files.example/resources/card/Documenti/138-ISTRUZIONI_USO_1b.pdf")));

		}else if(type.equals("TYPE_INF")){
			startActivity(new Intent(Intent.ACTION_VIEW,	Uri.parse("https://docs.google.com/gview?embedded=true&hl=it&url=http://files.example/resources/pdf/trasparenza/FI_EP.pdf")));
		}
		
	}
}
