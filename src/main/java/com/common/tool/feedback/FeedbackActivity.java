package com.common.tool.feedback;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.smart.edge_screen_song.R;

/**
 * The feedback screen: the text written is handed to a mail app of the user's choice.
 */
public class FeedbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        final EditText text = findViewById(R.id.feedback_text);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.feedback_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent send = new Intent(Intent.ACTION_SEND);
                // message/rfc822 is the mail message type, so mostly mail apps offer to take it.
                send.setType("message/rfc822");
                // feedback_subject takes the app name as its format argument.
                send.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.feedback_subject, getString(R.string.app_name)));
                send.putExtra(Intent.EXTRA_TEXT, text.getText().toString());
                // The chooser appears even when a default mail app is set.
                startActivity(Intent.createChooser(send, getString(R.string.feedback_title)));
                // The screen closes at once; the text travels only in the intent.
                finish();
            }
        });
    }
}
