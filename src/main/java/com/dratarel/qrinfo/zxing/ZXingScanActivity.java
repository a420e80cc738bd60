/*
 * Camera scanning screen. Once the preview surface exists it opens the camera and creates a
 * CaptureHandler, which runs the preview and decoding and delivers each result to
 * handleDecodeResult. When started for a shopping list, a new EAN is looked up with
 * ProductInfoCaller and onMessage reacts to the reply: it adds the article to the list, opens the
 * EAN-8 screen, or asks the user for a name. Otherwise the raw result goes to ScanStore's handler
 * and the screen closes. ScanStore holds the shared state: scanned and previous EAN, and the name
 * proposals. The camera is released in onPause and opened again after onResume.
 */
package com.dratarel.qrinfo.zxing;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dratarel.common.VpActivity;
import com.dratarel.lists.model.ListsManager;
import com.dratarel.qrinfo.EAN8Actvt;
import com.dratarel.qrinfo.barcode.ScanStore;
import com.dratarel.qrinfo.service.ProductInfoCaller;
import com.dratarel.qrinfo.zxing.camera.CameraManager;
import com.dratarel.registration.model.RegistrationManager;
import com.dratarel.vpmpreis.R;

import java.io.IOException;
import java.util.Vector;

public class ZXingScanActivity extends VpActivity implements SurfaceHolder.Callback {

  private static final int ENTER_CODE_DIALOG = 0;
  private static final int PROPOSAL_DIALOG = 1;
  private static final int ARTICLE_EXISTS_IN_SL = ENTER_CODE_DIALOG + 2;
  private static final int ARTICLE_EXISTS = ENTER_CODE_DIALOG + 3;
  private ProgressBar loadingBar;
  /**
   * Used by saveScannedArticle as the article name when the first proposal is blank.
   */
  String fallbackEan;
  private static final String TAG = ZXingScanActivity.class.getSimpleName();
  private static final String LOG_TAG = "ZXingScanActivity";
  /**
   * Null until the camera opens and again after onPause; restartPreview sends its message to it.
   */
  private CaptureHandler eanUploader;
  private ViewfinderView viewfinder;
  /**
   * Whether the preview surface exists, which decides if onResume opens the camera at once or
   * waits for surfaceCreated.
   */
  private boolean surfaceReady;
  private Vector extraList;
  private String extraData;

  public ZXingScanActivity() {
    loadingBar = null;
    fallbackEan = null;
  }

  @Override
  protected final void applyTitle() {}

  /**
   * If opening the camera throws, a dialog that finishes the activity is shown and no handler is
   * created. An existing handler is kept rather than replaced.
   */
  private void initCamera(SurfaceHolder surfaceholder) {
    try {
      CameraManager.get().openDriver(surfaceholder);
    } catch (IOException ioexception) {
      showCameraError();
      return;
    } catch (RuntimeException runtimeexception) {
      showCameraError();
      return;
    }
    extraList = DecodeFormatManager.parseDecodeFormats(getIntent());
    if (eanUploader == null) {
      eanUploader = new CaptureHandler(this, extraList, extraData);
    }
  }

  /**
   * The loading bar and the window progress bar are set to opposite visibility.
   */
  private void setLoading(boolean busy) {
    if (busy) {
      loadingBar.setVisibility(View.VISIBLE);
      setProgressBarVisibility(false);
    } else {
      loadingBar.setVisibility(View.GONE);
      setProgressBarVisibility(true);
    }
  }

  /**
   * Shows the loading bar while a manually entered EAN is looked up.
   */
  final void prepareProductQuery() {
    setLoading(true);
  }

  /**
   * Asks the user to name the scanned EAN; ManualEntryClickListener handles OK with the typed
   * text, and DialogDismissRefreshListener handles cancel.
   */
  private void showProposalDialog() {
    setLoading(false);
    Dialog dialog = new Dialog(this, R.style.DialogEx);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.setContentView(R.layout.dlg_simple_dialog);
    TextView titleLabel = (TextView)dialog.findViewById(R.id.dlg_simple_title);
    TextView msgLabel = (TextView)dialog.findViewById(R.id.dlg_simple_msg);
    titleLabel.setText("EAN - " + ScanStore.getScannedEan());
    msgLabel.setText(getString(R.string.make_proposal));
    LinearLayout editBox = (LinearLayout)dialog.findViewById(R.id.dlg_simple_container);
    editBox.setVisibility(View.VISIBLE);
    EditText editField = (EditText)(LayoutInflater.from(this)).inflate(R.layout.styled_edit, editBox, false);
    editField.setLayoutParams(new android.widget.LinearLayout.LayoutParams(-1, -2));
    editField.setImeOptions(524288);
    editField.setOnFocusChangeListener(new DialogSoftInputFocusListener(this, dialog));
    editBox.addView(editField);
    Button yesButton = (Button)dialog.findViewById(R.id.dlg_simple_yes);
    yesButton.setText(getString(R.string.ok));
    Button noButton = (Button)dialog.findViewById(R.id.dlg_simple_no);
    yesButton.setOnClickListener(new ManualEntryClickListener(this, dialog, editField));
    noButton.setOnClickListener(new DialogDismissRefreshListener(this, dialog));
    noButton.setText(getString(R.string.cancel));
    dialog.show();
    editField.requestFocus();
  }

  /**
   * The name comes from the first proposal, or from fallbackEan when that is blank; if both are
   * blank it returns without restarting the preview.
   */
  final void saveScannedArticle() {
    String articleName = ScanStore.getFirstProposal().trim();
    if (articleName.equals("")) {
      articleName = fallbackEan;
    }
    if (articleName.trim().equals("")) {
      return;
    }
    // The name is saved as a proposal before the list is checked.
    ListsManager.getDbAdapter().addProposal(articleName);
    // When not opened from a shopping list, a list named after the app is selected or created.
    boolean listChosen = getIntent().getBooleanExtra("com.dratarel.lists.ShoppingList", false);
    if (!listChosen) {
      ListsManager.selectOrCreateList(RegistrationManager.registrationInfoMobile.appName);
    }
    // isItemAbsent returning true means the article is not yet in the selected list, so it is
    // inserted; otherwise a toast says it already exists.
    boolean present = ListsManager.isItemAbsent(ListsManager.getSelectedListId(), articleName);
    if (present) {
      ListsManager.insertItem(articleName, false);
    } else {
      Toast.makeText(this, getResources().getString(R.string.scanned_article_exists_in_sl), Toast.LENGTH_SHORT).show();
    }
    restartPreview();
  }

  /**
   * Asks the CaptureHandler to resume scanning, so eanUploader must not be null, and it is null
   * while paused.
   */
  final void restartPreview() {
    Message msg = new Message();
    msg.what = R.id.restart_preview;
    eanUploader.sendMessage(msg);
  }

  private void showCameraError() {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setTitle(getString(R.string.app_name));
    builder.setMessage(getString(R.string.msg_camera_framework_bug));
    // Both the OK button and cancelling finish the activity.
    builder.setPositiveButton(R.string.ok, new FinishListener(this));
    builder.setOnCancelListener(new FinishListener(this));
    builder.show();
  }

  @Override
  protected final void onMessage(Message message) {
    // Replies that arrive while the screen is not resumed are dropped.
    if (!resumed) {
      return;
    }

    // remember the handled code so the same scan is not looked up twice
    ScanStore.setPreviousEan(ScanStore.getScannedEan());

    switch (message.what) {

    // NOT_FOUND, ERROR and LOCKED all lead to the proposal dialog so the user can supply a name.
    case ProductInfoCaller.NOT_FOUND:
      showProposalDialog();
      break;

    case ProductInfoCaller.ERROR:
      showProposalDialog();
      break;

    case ProductInfoCaller.SUCCESS:
      setLoading(false);
      // An 8-digit code opens EAN8Actvt instead of being saved; longer codes show the first
      // proposal in a toast and are saved to the list.
      if (ScanStore.getScannedEan().length() == 8) {
        Intent intent = new Intent(this, EAN8Actvt.class);
        intent.putExtra("barcode_identify", true);
        startActivity(intent);
        break;
      } else {
        Toast toast = Toast.makeText(this, "" + ScanStore.getFirstProposal(), Toast.LENGTH_SHORT);
        toast.setGravity(48, 0, 0);
        toast.show();
        saveScannedArticle();
      }
      break;

    // Same as SUCCESS, except that the EAN-8 screen also gets the SIMILAR extra.
    case ProductInfoCaller.SIMILAR:
      setLoading(false);
      if (ScanStore.getScannedEan().length() == 8) {
        Intent intent = new Intent(this, EAN8Actvt.class);
        intent.putExtra("barcode_identify", true);
        intent.putExtra("SIMILAR", true);
        startActivity(intent);
        break;
      } else {
        Toast toast = Toast.makeText(this, "" + ScanStore.getFirstProposal(), Toast.LENGTH_SHORT);
        toast.setGravity(48, 0, 0);
        toast.show();
        saveScannedArticle();
      }
      break;

    case ProductInfoCaller.LOCKED:
      showProposalDialog();
      break;

    // UPLOAD_ERROR and UPLOAD_LOCKED show the same texts and differ only in the runnable run
    // afterwards.
    case ProductInfoCaller.UPLOAD_ERROR:
      setLoading(false);
      showSimpleDialog(getString(R.string.store_found_dlg_title), getString(R.string.proposal_locked_txt),
                       new ActivityRefreshRunnable(this));
      break;

    case ProductInfoCaller.UPLOAD_LOCKED:
      setLoading(false);
      showSimpleDialog(getString(R.string.store_found_dlg_title), getString(R.string.proposal_locked_txt),
                       new ActivityUpdateRunnable(this));
      break;

    // After a successful upload scanning simply resumes.
    case ProductInfoCaller.UPLOAD_OK:
      setLoading(false);
      restartPreview();
      break;
    }
  }

  /**
   * In shopping-list mode an unsupported format or a repeat of the previous EAN only restarts the
   * preview. A new EAN vibrates for 350 ms, is stored, and starts a ProductInfoCaller whose reply
   * reaches onMessage. In the other mode the text and format are stored, ScanStore's handler gets
   * 503 for QR_CODE and 502 for any other format, and the screen closes.
   */
  public final void handleDecodeResult(com.google.zxing.Result result) {
    boolean forSL = getIntent().getBooleanExtra("com.dratarel.lists.ShoppingList", false);
    if (forSL) {
      String ean = result.getText();
      if (ScanStore.isSupportedFormat(result.getBarcodeFormat().toString())) {
        // The previous EAN is reset to "" in onStop, so after returning the same code is looked up
        // again.
        if (ScanStore.getPreviousEan().equals(ean)) {
          restartPreview();
        } else {
          ((Vibrator)getSystemService(Context.VIBRATOR_SERVICE)).vibrate(350L);
          ScanStore.setScannedEan(ean);
          ProductInfoCaller productInfoCaller = new ProductInfoCaller(this, syncCallback);
          productInfoCaller.scheduleTask();
          setLoading(true);
        }
      } else {
        restartPreview();
      }
    } else {
      ((Vibrator)getSystemService(Context.VIBRATOR_SERVICE)).vibrate(350L);
      ScanStore.setScannedEan(result.getText());
      ScanStore.setScanFormat(result.getBarcodeFormat().toString());
      Handler handler = ScanStore.getHandler();
      Message message = new Message();
      if (result.getBarcodeFormat().toString().equals("QR_CODE")) {
        message.what = 503;
      } else {
        message.what = 502;
      }
      handler.sendMessage(message);
      finish();
    }
    return;
  }

  /**
   * Opens a dialog for typing an EAN by hand; EanSearchClickListener handles OK and
   * DialogCancelListener handles cancel.
   */
  public void enterCode(View view) {
    Dialog dialog = new Dialog(this, R.style.DialogEx);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.setContentView(R.layout.dlg_simple_dialog);
    TextView titleLabel = (TextView)dialog.findViewById(R.id.dlg_simple_title);
    TextView msgLabel = (TextView)dialog.findViewById(R.id.dlg_simple_msg);
    titleLabel.setText("EAN");
    msgLabel.setText(getString(R.string.enter_ean));
    LinearLayout editBox = (LinearLayout)dialog.findViewById(R.id.dlg_simple_container);
    editBox.setVisibility(View.VISIBLE);
    EditText editField = (EditText)(LayoutInflater.from(this)).inflate(R.layout.styled_edit, editBox, false);
    editField.setLayoutParams(new android.widget.LinearLayout.LayoutParams(-1, -2));
    editField.setImeOptions(524288);
    editField.setOnFocusChangeListener(new SoftInputFocusListener(this, dialog));
    editBox.addView(editField);
    Button yesButton = (Button)dialog.findViewById(R.id.dlg_simple_yes);
    yesButton.setText(getString(R.string.ok));
    Button noButton = (Button)dialog.findViewById(R.id.dlg_simple_no);
    noButton.setText(getString(R.string.cancel));
    yesButton.setOnClickListener(new EanSearchClickListener(this, dialog, editField));
    noButton.setOnClickListener(new DialogCancelListener(this, dialog));
    dialog.show();
    editField.requestFocus();
  }

  final ViewfinderView getViewfinderView() {
    return viewfinder;
  }

  /**
   * Returns null before the camera has opened and after onPause.
   */
  public final Handler getHandler() {
    return eanUploader;
  }

  public final void resetViewfinder() {
    viewfinder.clearBitmap();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().setFlags(1024, 1024);
    setContentView(R.layout.camera_capture);
    setInnerPadding(0);

    hideHeader();
    // CameraManager must be initialised here, before onDraw and initCamera call
    // CameraManager.get().
    CameraManager.init(getApplication());
    viewfinder = (ViewfinderView)findViewById(R.id.camera_view_viewfinder_view);
    // Starting with no handler makes initCamera create one.
    eanUploader = null;
    surfaceReady = false;

    loadingBar = (ProgressBar)findViewById(R.id.progress);
    setLoading(false);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }

  @Override
  protected void onPause() {
    if (eanUploader != null) {
      // The handler is stopped and dropped before the driver closes, so the next initCamera builds
      // a new one.
      eanUploader.quitSynchronously();
      eanUploader = null;
    }
    CameraManager.get().closeDriver();
    // If the surface never appeared, the callback is removed; onResume adds it again.
    if (!surfaceReady) {
      SurfaceView surfaceview = (SurfaceView)findViewById(R.id.camera_view_preview_view);
      SurfaceHolder surfaceholder = surfaceview.getHolder();
      surfaceholder.removeCallback(this);
    }

    super.onPause();
  }

  @Override
  public void onResume() {
    super.onResume();
    SurfaceView surfaceview = (SurfaceView)findViewById(R.id.camera_view_preview_view);
    SurfaceHolder surfaceholder = surfaceview.getHolder();
    // A surface that still exists means the camera opens now; otherwise surfaceCreated opens it
    // later.
    if (surfaceReady) {
      initCamera(surfaceholder);
    } else {
      surfaceholder.addCallback(this);
      surfaceholder.setType(3);
    }

    // Decode formats are read from the intent again; initCamera also reads them when it runs.
    extraList = DecodeFormatManager.parseDecodeFormats(getIntent());
  }

  @Override
  protected void onStop() {
    ScanStore.setPreviousEan("");
    super.onStop();
  }

  @Override
  public void surfaceChanged(SurfaceHolder surfaceholder, int i, int j, int k) {}

  @Override
  public void surfaceCreated(SurfaceHolder surfaceholder) {
    // Guards against opening the camera twice when the surface callback repeats.
    if (!surfaceReady) {
      surfaceReady = true;
      initCamera(surfaceholder);
    }
  }

  @Override
  public void surfaceDestroyed(SurfaceHolder surfaceholder) {
    // Cleared so the next onResume waits for a new surface instead of using the old holder.
    surfaceReady = false;
  }
}
