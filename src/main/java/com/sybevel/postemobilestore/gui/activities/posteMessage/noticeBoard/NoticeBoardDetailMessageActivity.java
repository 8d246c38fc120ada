/*
 * Shows a single notice board message and lets the user open its attachments or delete it.
 * onCreate reads the search item, request context and login session from the intent extras, then
 * requests the message detail. All remote work goes through runTask, which sends the request named
 * by taskKey. When the session is missing or blank, runTask first opens LoginActivity and then
 * BpolLoginActivity, and onActivityResult resumes the same taskKey with the new session. The
 * detail response fills the header views, the WebView body and the attachment list. finish always
 * returns resultCode together with a flag asking the caller to refresh its list.
 */
package com.sybevel.postemobilestore.gui.activities.posteMessage.noticeBoard;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.gui.activities.BaseActivity;
import com.sybevel.postemobilestore.gui.activities.core.BpolLoginActivity;
import com.sybevel.postemobilestore.gui.activities.core.LoginActivity;
import com.sybevel.postemobilestore.service.remote.ServiceRequest;
import com.sybevel.postemobilestore.service.remote.ValidationResult;
import com.sybevel.postemobilestore.service.remote.bacheca.DeleteMessageTask;
import com.sybevel.postemobilestore.service.remote.bacheca.DetailMessageTask;
import com.sybevel.postemobilestore.service.remote.bacheca.DownloadAttachmentTask;
import com.sybevel.postemobilestore.service.remote.bacheca.request.DeleteMessageRequest;
import com.sybevel.postemobilestore.service.remote.bacheca.request.DetailMessageRequest;
import com.sybevel.postemobilestore.service.remote.bacheca.response.DownloadedAttachment;
import com.sybevel.postemobilestore.service.remote.bacheca.response.MessageDetailResponse;
import com.sybevel.postemobilestore.service.remote.bacheca.response.SearchResponse;
import com.sybevel.postemobilestore.service.remote.login.model.LoginResult;
import com.sybevel.postemobilestore.toolkit.dialog.MessageDialog;
import com.sybevel.postemobilestore.toolkit.dialog.MessageDialogFragment;

import java.io.File;
import java.util.List;

public class NoticeBoardDetailMessageActivity extends BaseActivity
		implements DialogInterface.OnClickListener, View.OnClickListener {

	/**
	 * These keys are compared in runTask to choose which request to send.
	 */
	private final String detailTaskKey = "KEY_DETAIL_TASK";
	private final String deleteTaskKey = "KEY_DELETE_TASK";
	private final String attachmentTaskKey = "KEY_ATTACHMENT_TASK";

	private SearchResponse.SearchPage.SearchItem item;
	private LoginResult loginSession;

	private MessageDetailResponse.MessageDetail.MessageAttachment selectedAttachment;

	private String requestContext;
	/**
	 * Records the pending operation so it can be re-run after the login activities return.
	 */
	private String taskKey;

	/**
	 * Starts as RESULT_CANCELED. It becomes RESULT_OK when the opened message was unread, or after
	 * a successful delete.
	 */
	private int resultCode;
	/**
	 * Set only by a successful delete; finish returns it in the result extras.
	 */
	private boolean refreshNoticeBoard;

	//--------- Views----------//
	private TextView serviceView;
	private TextView dateView;
	private TextView subjectView;
	private WebView webView;
	private LinearLayout attachmentLayout;
	private ListView attachmentList;
	private ImageView attachmentImage;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate, so the value is already in place while the base class
		// runs its own creation.
		backButtonForced = true;

		super.onCreate(savedInstanceState);
		setContentView(R.layout.notice_board_detail_message);

		serviceView = (TextView) findViewById(R.id.service);
		dateView = (TextView) findViewById(R.id.date);
		subjectView = (TextView) findViewById(R.id.subject);
		attachmentLayout = (LinearLayout) findViewById(R.id.linearLayoutAttachment);
		attachmentImage = (ImageView) findViewById(R.id.attachmentImage);
		attachmentImage.setOnClickListener(this);
		attachmentList = (ListView) findViewById(R.id.attachmentListView);

		webView = (WebView) findViewById(R.id.webview);

		// Pinch zoom is enabled without on-screen buttons. The wide viewport makes the WebView
		// honor the viewport meta tag that DetailTask puts into the message HTML.
		WebSettings settings = webView.getSettings();
		settings.setBuiltInZoomControls(true);
		settings.setUseWideViewPort(true);
		settings.setDisplayZoomControls(false);

		// Every link in the message is handed to an external ACTION_VIEW intent. Returning true
		// stops the WebView from loading it itself.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				return true;
			}
		});

		resultCode = Activity.RESULT_CANCELED;
		refreshNoticeBoard = false;

		//Carico i dati
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			item = (SearchResponse.SearchPage.SearchItem) extras.getSerializable("ReturnedObjectItem");

			// An unread message yields RESULT_OK even if the user only opens and closes it.
			if ((item != null) && !item.getReaded()) resultCode = Activity.RESULT_OK;
			requestContext = extras.getString("context");
			loginSession = (LoginResult) extras.getSerializable("BPOL_LOGIN_SESSION");

			// Without extras no task is run and the screen stays empty.
			taskKey = detailTaskKey;
			runTask();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A successful LoginActivity result chains into BpolLoginActivity. Only that second result
		// supplies the session, after which runTask retries the pending operation. A non-OK result
		// from either login activity closes this screen, and finish reports the current result.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == LoginActivity.getRequestCode()) {
				Intent intent = new Intent(this, BpolLoginActivity.class);
				startActivityForResult(intent, BpolLoginActivity.getRequestCode());
			} else if (requestCode == BpolLoginActivity.getRequestCode()) {
				//Ottengo l'oggetto creato dopo una login andata a buon fine
				loginSession = (LoginResult) data.getSerializableExtra("BPOL_LOGIN_SESSION");
				runTask();
			}
		} else {
			if (requestCode == LoginActivity.getRequestCode() || requestCode == BpolLoginActivity.getRequestCode())
				finish();
		}
	}

	@Override
	public void finish() {
		// Prepare data intent
		Intent intent = new Intent();
		// The flag is always included, false unless a delete succeeded.
		intent.putExtra("KEY_REFRESH_NOTICEBOARD_ACTIVITY", refreshNoticeBoard);
		setResult(resultCode, intent);

		super.finish();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_notice_board_detail, menu);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Opens a confirmation dialog; the delete itself starts from onClick(DialogInterface,
		// int).
		if (R.id.deleteItem == item.getItemId()) {
			MessageDialogFragment dialogFragment = new MessageDialogFragment();

			dialogFragment.show(getSupportFragmentManager(), getString(R.string.deleteActionItem), getString(R.string.deleteMessage));

			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Toggles between the attachment list and the message body. The icon changes to show which of
	 * the two is currently displayed.
	 */
	@Override
	public void onClick(View view) {
		if (attachmentLayout.getVisibility() == View.GONE) {
			attachmentLayout.setVisibility(View.VISIBLE);
			webView.setVisibility(View.GONE);
			attachmentImage.setImageResource(R.drawable.ic_allegato_notice_board);
		} else {
			attachmentLayout.setVisibility(View.GONE);
			webView.setVisibility(View.VISIBLE);
			attachmentImage.setImageResource(R.drawable.ic_allegato_general);
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Switches the pending operation to delete and runs it; the value of which is not
		// examined.
		taskKey = deleteTaskKey;
		runTask();
	}

	private void runTask() {
		// A null, missing or whitespace-only session id starts the login chain. taskKey stays
		// unchanged so onActivityResult can resume it.
		if ((loginSession == null) || (loginSession.getSessionId() == null) || loginSession.getSessionId().trim().isEmpty()) {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivityForResult(intent, LoginActivity.getRequestCode());
		} else {
			// Without an item or a request context no request can be built, so an error dialog
			// tagged APP_001 is shown.
			if ((item == null) || (requestContext == null)) {
				MessageDialog dialog = new MessageDialog();
				dialog.show(getSupportFragmentManager(), getString(R.string.resultTitle), getString(R.string.errorServiceUnavailable) + "(APP_001)", true);
			} else {
				if (detailTaskKey.equals(taskKey))
					new DetailTask().execute(new DetailMessageRequest(loginSession.getSessionId(), requestContext, item.getIdMessage()));
				else if (deleteTaskKey.equals(taskKey))
					new DeleteTask().execute(new DeleteMessageRequest(loginSession.getSessionId(), requestContext, item.getIdMessage()));
				else if (attachmentTaskKey.equals(taskKey)) {
					if (selectedAttachment == null) {
						MessageDialog dialog = new MessageDialog();
						dialog.show(getSupportFragmentManager(), getString(R.string.resultTitle), getString(R.string.errorServiceUnavailable) + "(APP_001)", true);
					} else
						new DownloadTask().execute(new ServiceRequest(loginSession.getSessionId(), selectedAttachment.getId() + "", item.getIdMessage(), requestContext, selectedAttachment.getDisplayName()));
				}
			}
		}
	}

	/**
	 * The cast to short keeps only the low 16 bits of the hash, and Math.abs then gives a value
	 * from 0 to 32768. For example, hash 0x12345678 gives 0x5678, which is 22136.
	 */
	public static int getRequestCode() {
		return Math.abs((short) NoticeBoardDetailMessageActivity.class.hashCode());
	}

	// -------------- Tasks --------------//
	private class DetailTask extends DetailMessageTask {
		DetailTask() {
			super(NoticeBoardDetailMessageActivity.this);
		}

		@Override
		public void handleResponse(MessageDetailResponse response) {
			// The base task handles the response first; this screen is filled only when a detail
			// is present.
			super.handleResponse(response);

			if (response != null) {
				MessageDetailResponse.MessageDetail message = response.getDetail();

				if (message != null) {
					String service = message.getServiceName();

					// The separator line and the service name appear only once a detail has
					// loaded.
					findViewById(R.id.viewLine).setVisibility(View.VISIBLE);
					serviceView.setVisibility(View.VISIBLE);
					serviceView.setText(service);

					String date = message.getReceivedDateLocaleString();

					// The date is cut to 16 characters and shown as received, without the format
					// conversion that the list adapter applies.
					if ((date != null) && (date.length() > 16))
						date = date.substring(0, 16);

					dateView.setText(date);

					String subject = message.getSubject();
					subjectView.setText(subject);

					String messageContent = message.getContent();

					// A null body, or one equal to this empty centered paragraph markup, shows the
					// "no content" text instead. Before API 11 that text is loaded through
					// loadDataWithBaseURL.
					if (messageContent == null || messageContent.equals("\r\n<div>\r\n <p style=\"text-align: center\">\r\n </p>\r\n</div>")) {
						if (Build.VERSION.SDK_INT >= 11)
							webView.loadData(getString(R.string.messageNoContent), "text/html", "UTF-8");
						else
							webView.loadDataWithBaseURL(null, getString(R.string.messageNoContent), "text/html", "UTF-8", null);
					} else {
						// Wraps the body in a UTF-8 page with a viewport tag and a larger font.
						// The %% is a literal percent sign for String.format, so the CSS reads
						// 120.0%, and %1$s inserts the content.
						String html = String.format("<html><head> <meta charset=\"utf-8\"><meta name=\"apple-mobile-web-app-capable\" content=\"yes\"><meta name=\"viewport\" content=\"width=device-width, initial-scale=0.80, maximum-scale=2, user-scalable=yes, minimal-ui\"><style>body{font-size: 120.0%%;}</style></head><body>%1$s</body></html>", messageContent);

						webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
					}

					List<MessageDetailResponse.MessageDetail.MessageAttachment> attachments = message.getAttachments();

					// The attachment icon is made visible only when the message has at least one
					// attachment.
					if (attachments != null && !attachments.isEmpty()) {
						attachmentImage.setVisibility(View.VISIBLE);
						AttachmentAdapter attachmentsAdapter = new AttachmentAdapter(
								NoticeBoardDetailMessageActivity.this,
								R.layout.notice_board_detail_attachment,
								attachments
						);

						attachmentList.setAdapter(attachmentsAdapter);
						attachmentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
								// The tapped attachment is stored before runTask, which reads it
								// to build the download request.
								selectedAttachment = (MessageDetailResponse.MessageDetail.MessageAttachment) adapterView.getAdapter().getItem(position);

								taskKey = attachmentTaskKey;
								runTask();
							}
						});
					}
				}
			}
		}
	}

	private class DeleteTask extends DeleteMessageTask {
		DeleteTask() {
			super(NoticeBoardDetailMessageActivity.this);
		}

		@Override
		public void handleResponse(ValidationResult result) {
			super.handleResponse(result);

			// Only a valid result sets the refresh flag and RESULT_OK and then closes the screen.
			// An invalid result leaves the screen open.
			if (result.isValid()) {
				Toast.makeText(NoticeBoardDetailMessageActivity.this, getString(R.string.deleteMessageOK), Toast.LENGTH_LONG).show();

				refreshNoticeBoard = true;
				resultCode = RESULT_OK;

				finish();
			}
		}
	}

	private class DownloadTask extends DownloadAttachmentTask {
		DownloadTask() {
			super(NoticeBoardDetailMessageActivity.this);
		}

		@Override
		public void handleResponse(DownloadedAttachment downloadedAttachment) {
			super.handleResponse(downloadedAttachment);

			// The file is opened only when it was downloaded and exists on disk.
			if (downloadedAttachment.isValid()) {
				File file = downloadedAttachment.getFile();

				if ((file != null) && file.exists()) {
					try {
						Intent intent = new Intent(Intent.ACTION_VIEW);

						// The content URI comes from the app's FileProvider authority. The read
						// grant lets the receiving app open it without direct file access.
						Uri uri = FileProvider.getUriForFile(NoticeBoardDetailMessageActivity.this, "com.sybevel.postemobilestore.attachmentsprovider", file);
						// The MIME type is looked up from the extension of the content URI, and an
						// unknown extension gives a null type.
						String fileExtension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());

						intent.setDataAndType(uri, MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension));
						intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

						startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(NoticeBoardDetailMessageActivity.this, R.string.noticeBoardAttachmentError, Toast.LENGTH_LONG).show();
					}
				}
			}
		}
	}

	// -------------- End - Tasks --------------//
}
