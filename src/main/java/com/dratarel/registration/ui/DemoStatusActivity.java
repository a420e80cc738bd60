/*
 * Shows a demo status text chosen by the intent's integer "status" extra, with a close button and
 * an authorize button that drafts an e-mail. The activity itself is the click listener for both
 * buttons, dispatching by view id. It exists only with a valid session: onCreate finishes at once
 * without one, and onPause clears the stored pause time, resets the session and finishes, so
 * leaving the screen in any way ends it.
 */
package com.dratarel.registration.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dratarel.common.AppConfig;
import com.dratarel.common.VpActivity;
import com.dratarel.common.model.AppPreferences;
import com.dratarel.common.model.SessionState;
import com.dratarel.registration.model.RegistrationManager;
import com.dratarel.vpmpreis.R;

public class DemoStatusActivity extends VpActivity implements View.OnClickListener {

  private Button closeButton = null;
  private Button authorizeButton = null;
  private TextView statusText = null;

  @Override
  protected final void applyTitle() {
    setTitleRes(R.string.demo_status_title);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
    case R.id.demo_status_close:
      finish();
      break;
    case R.id.demo_status_authorize:
      Intent intent = new Intent(android.content.Intent.ACTION_SEND);

      intent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] {});
      String body = getResources().getString(R.string.demo_auth_message);
      // Fills the template's placeholders: {s} with RegistrationManager.imei, {p} and {a} with
      // fixed words, and {b}, {av} and {pv} with brand, app version and platform version from
      // AppConfig.
      body =
          body.replace("{s}", RegistrationManager.imei).replace("{p}", "ANDROID").replace("{a}", "OVERALL")
              .replace("{b}", AppConfig.getBrandName(this)).replace("{av}", AppConfig.getVersionId(this))
              .replace("{pv}", AppConfig.getPlatformVersion());
      intent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.demo_auth_subject));
      intent.putExtra(android.content.Intent.EXTRA_TEXT, body);
      intent.setType("message/rfc822");
      // If no installed app handles a message/rfc822 send intent, the exception is swallowed and
      // the click does nothing.
      try {
        startActivity(intent);
      } catch (ActivityNotFoundException e) {
      }
      break;
    default:
      break;
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    if (!SessionState.isValid()) {
      getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
      finish();
      return;
    }
    setContentView(R.layout.demo_status);
    setInnerPadding(10);

    statusText = (TextView) findViewById(R.id.demo_status_text);
    closeButton = (Button) findViewById(R.id.demo_status_close);
    authorizeButton = (Button) findViewById(R.id.demo_status_authorize);

    closeButton.setOnClickListener(this);
    authorizeButton.setOnClickListener(this);

    // A missing extra yields -1 and falls to the final else, which shows the error text; 423 and
    // 410 also hide the authorize button, while 401 keeps it.
    int status = getIntent().getIntExtra("status", -1);

    if (status == 423) {
      authorizeButton.setVisibility(View.GONE);
      statusText.setText(getString(R.string.demo_status_text_error));
    } else if (status == 410) {
      authorizeButton.setVisibility(View.GONE);
      statusText.setText(R.string.demo_status_text_uninstall);
    } else if (status == 401) {
      statusText.setText(getString(R.string.demo_status_text));
    } else {
      statusText.setText(getString(R.string.demo_status_text_error));
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    // Storing -1 and resetting the session here means the user must start a new session after this
    // screen.
    AppPreferences.setLong(this, "app_pause_timeinmillis", -1L);
    SessionState.reset();
    finish();
  }

  @Override
  protected void onResume() {
    super.onResume();
  }

}
