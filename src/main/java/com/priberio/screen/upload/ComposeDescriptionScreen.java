/*
 * Edits an upload description of at most DESCRIPTION_MAX_LENGTH characters and hands it back to
 * the caller. onCreate fills the box from the CURRENT_DESCRIPTION extra. A TextWatcher keeps a
 * remaining-characters counter in step and undoes edits that would pass the limit. Confirm and
 * back both finish through goBackToUploadMedia with RESULT_OK, but only confirm includes the text;
 * back sends a null description.
 */
package com.priberio.screen.upload;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.priberio.R;
import com.priberio.data.ScreenStack;
import com.priberio.screen.FlurryStatisticsAndGoogleAnalyticsActivity;

public class ComposeDescriptionScreen extends FlurryStatisticsAndGoogleAnalyticsActivity{

	public static final String CURRENT_DESCRIPTION = "current_description";
	private static final int DESCRIPTION_MAX_LENGTH = 100;

	private Button confirmButton;
	private EditText textBox;
	private TextView charsLeftTextView;
	private String previousDescription;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.compose_description_screen);
		this.previousDescription = this.getIntent().getExtras().getString(CURRENT_DESCRIPTION);
		this.confirmButton = (Button) findViewById(R.id.confirm_button);
		this.textBox = (EditText) findViewById(R.id.text_box);
		this.charsLeftTextView = (TextView) findViewById(R.id.characters_left);
		// A null previous description counts as empty; for example, 30 characters leaves "70".
		int previousLength = (this.previousDescription == null? 0 : this.previousDescription.length());
		this.charsLeftTextView.setText(String.valueOf(DESCRIPTION_MAX_LENGTH - previousLength));
		if(this.previousDescription != null && this.previousDescription.length() != 0){
			this.textBox.setText(this.previousDescription);
		}
		this.textBox.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// An overflowing edit is undone by cutting out the count characters just inserted
				// at start. With 100 characters, typing one at position 40 gives 101; joining 0–40
				// and 41–101 restores the old 100. That setText fires this watcher again, now
				// within the limit, which refreshes the counter.
				if(s.length() > DESCRIPTION_MAX_LENGTH){
					StringBuilder oldContent = new StringBuilder();
					oldContent.append(s.subSequence(0, start)).append(s.subSequence((start + count), s.length()));
					textBox.setText(oldContent.toString());
				}else{
					charsLeftTextView.setText(String.valueOf(DESCRIPTION_MAX_LENGTH - s.length()));
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {}
		});
		this.confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBackToUploadMedia(true);
			}
		});
	}

	@Override
	public void onBackPressed() {
		this.goBackToUploadMedia(false);
	}

	private void goBackToUploadMedia(boolean withDescription){
		Intent resultData = new Intent();
		// Back passes false, so the extra is null, while a confirmed empty box sends "", which
		// lets the caller tell the two apart.
		resultData.putExtra(CURRENT_DESCRIPTION, (withDescription? this.textBox.getText().toString() : null));
		setResult(RESULT_OK, resultData);
		overridePendingTransition(ScreenStack.getInstance().getCommonInTransition(), ScreenStack.getInstance().getCommonOutTransition());
		this.finish();
	}
}
