/*
 * Keeps the app's registration state in static fields: a per-install device id, the stored user
 * name, password and uid, a shared database adapter and a list of validation errors. initialize
 * must run first. It sets the context and device id that the AES helpers and reloadMobileInfo rely
 * on. It then either starts an anonymous registration or tells the caller's handler that
 * credentials already exist. Credentials are read from the database and cached; clearCredentials
 * and reset drop them, and reset also starts a new anonymous registration.
 */
package com.dratarel.registration.model;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;

import com.dratarel.common.AppConfig;
import com.dratarel.common.VPApp;
import com.dratarel.common.calls.VersionChecker;
import com.dratarel.common.model.AppPreferences;
import com.dratarel.common.model.AppRefresher;
import com.dratarel.common.model.ModelListener;
import com.dratarel.common.model.SessionState;
import com.dratarel.registration.service.AnonymousRegistrationRequest;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class RegistrationManager
  implements ModelListener
{
  /**
   * Appended to 16 characters of the hashed device id in buildAesKey; the combined bytes must have
   * a valid AES key length (16, 24 or 32), or init throws and the helpers end in their catch
   * blocks.
   */
  private static final String CONSTANT = "YOUR_KEY_SUFFIX_";
  private static RegistrationDbAdapter dbAdapter;
  /**
   * A random UUID kept in preferences under "device_imei", not a hardware id. It is the input to
   * the AES key, so if the stored value is lost, strings encrypted earlier cannot be decrypted
   * with the new key.
   */
  public static String imei;
  public static DeviceInfo registrationInfoMobile;
  /**
   * Cache filled by loadCredentials; it stays null while the database has no registration, so each
   * check reads the database again until a registration exists.
   */
  private static MobileRegistration credentials = null;
  public static UserRegistration sUserRegistration = null;

  private static ArrayList<ValidationError> invalidItems = null;
  private static Context mCtx = null;
  public static String userName = "";
  public static String password = "";
  public static String uid = "";
  public static String anonymousDeviceCode = null;

  /**
   * Expects output of encrypt: the first three characters (the "AES" prefix) are skipped, and the
   * rest is Base64-decoded and decrypted. Returns null on any failure, such as a wrong key or
   * malformed input; imei must already be set.
   */
  public static String decrypt(String encrypted)
  {
    String value = encrypted.substring(3);
    try
    {
      String key = buildAesKey();
      byte[] encryptedBytes = Base64.decode(value, Base64.DEFAULT);
      byte[] keyBytes = key.getBytes();
      SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "AES");
      Cipher cipher = Cipher.getInstance("AES");
      cipher.init(Cipher.DECRYPT_MODE, keySpec);
      byte[] plainBytes = cipher.doFinal(encryptedBytes);
      // Decodes with the platform default charset while encrypt encodes with UTF-8; on Android the
      // default is UTF-8, so the two match.
      value = new String(plainBytes);
      return value;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return null;
  }

  public static void initialize(Context context, Handler handler)
  {
    mCtx = context;

    // Reuses the stored id so the key stays the same across launches; the first launch creates a
    // random id and stores it.
    String str = AppPreferences.getString2(mCtx, "device_imei");
    if (str == null) {
      str = UUID.randomUUID().toString();
      AppPreferences.setString(mCtx, "device_imei", str);
    }

    imei = str;

    registrationInfoMobile = new DeviceInfo(mCtx);
    VersionChecker versionChecker = VersionChecker.getInstance();
    versionChecker.checkVersion();

    if (dbAdapter == null) {
      dbAdapter = new RegistrationDbAdapter();
      SessionState.registerAdapter(dbAdapter);
    }

    getDbAdapter();
    loadCredentials();
    // Registers a fresh instance whose reset() clears the credentials and registers anonymously
    // again.
    AppRefresher.setListener(new RegistrationManager());

    // Without stored credentials, an anonymous registration request runs with the caller's
    // handler; with them, the handler receives message 1001 directly.
    if (!loadCredentials()) {
      startRegistrationTask(mCtx, handler);
    } else {
      Message message = new Message();
      message.what = 1001;
      handler.sendMessage(message);
    }
  }

  public static void addInvalidItem(String key, String type) {
    if (invalidItems == null) {
      invalidItems = new ArrayList<ValidationError>();
    }
    ValidationError error = new ValidationError();
    error.setKey(key);
    error.setType(type);
    invalidItems.add(error);
  }

  public static String getClientId() {
    return AppConfig.getCountry();
  }

  /**
   * The output is "AES" followed by Base64 of the ciphertext; the default flags append a line
   * break. decrypt reverses both steps. The key comes from imei, so the result decrypts only on
   * this install.
   */
  public static String encrypt(String plain) {
    byte[] encryptedBytes = null;
    try {
      String key = buildAesKey();
      byte[] plainBytes = plain.getBytes("UTF-8");
      SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(), "AES");
      Cipher cipher = Cipher.getInstance("AES");
      cipher.init(Cipher.ENCRYPT_MODE, keySpec);
      encryptedBytes = cipher.doFinal(plainBytes);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return "AES" + Base64.encodeToString(encryptedBytes, Base64.DEFAULT);
  }

  private static void startRegistrationTask(Context context, Handler handler) {
    new AnonymousRegistrationRequest(context, handler).start();
  }

  public static String getClientKey() {
    return AppConfig.getLanguage();
  }

  /**
   * Base64 of the SHA-256 digest is 44 characters; its first 16 plus the constant suffix form the
   * key text.
   */
  private static String buildAesKey() {
    return sha256(imei).substring(0, 16) + "YOUR_KEY_SUFFIX_";
  }

  private static String sha256(String value) {
    MessageDigest digest = null;
    try {
      digest = MessageDigest.getInstance("SHA-256");
      digest.update(value.getBytes("UTF-8"));
    }
    catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }
    catch (NoSuchAlgorithmException e) {
      e.printStackTrace();
    }
    return Base64.encodeToString(digest.digest(), Base64.DEFAULT);
  }

  public static RegistrationDbAdapter getDbAdapter() {
    if (dbAdapter == null) {
      dbAdapter = new RegistrationDbAdapter();
      SessionState.registerAdapter(dbAdapter);
    }
    return dbAdapter;
  }

  public static void reloadMobileInfo() {
    registrationInfoMobile = new DeviceInfo(mCtx);
  }

  /**
   * Returns true only when both user name and password are present; a missing uid still counts.
   * The static fields are copied only on success, so after a false result they keep their earlier
   * values.
   */
  public static boolean loadCredentials() {
    if (credentials == null)
      credentials = getDbAdapter().getMobileRegistration();
    if ((credentials != null) && (credentials.getUserName() != null) && (credentials.getPassword() != null)) {
      userName = credentials.getUserName();
      password = credentials.getPassword();
      uid = credentials.getUid();
      return true;
    }
    return false;
  }

  public static boolean isAndroidUser() {
    // The short-circuit matters after clearCredentials: userName is null then, and when the
    // database holds no credentials, loadCredentials returns false before startsWith is reached.
    if ((loadCredentials()) && (userName.startsWith("AN"))) {
      return true;
    }
    return false;
  }

  /**
   * True when credentials are stored, the anonymous ones included.
   */
  public static boolean isRegistered() {
    return loadCredentials();
  }

  /**
   * The demo user is the anonymous account ("AN..."), which has not logged in.
   */
  public static boolean isDemoUser() {
    return isAndroidUser();
  }

  /**
   * Also asks the adapter, when one exists, to clear its data.
   */
  public static void clearCredentials() {
    credentials = null;
    userName = null;
    password = null;
    uid = null;
    if (dbAdapter != null)
      dbAdapter.clearData();
  }

  public static String getClientToken()
  {
    // Example: language "de" and country "AT" give "de_AT".
    return AppConfig.getLanguage() + "_" + AppConfig.getCountry();
  }
  public static ArrayList<ValidationError> getInvalidItems() {
    return invalidItems;
  }

  public static boolean hasInvalidItems()
  {
    // null and an empty list both mean no errors; clearInvalidItems resets to null instead of
    // emptying the list.
    if ((invalidItems == null) || (invalidItems.size() == 0)) {
      return false;
    }
    return true;
  }

  public static void clearInvalidItems()
  {
    invalidItems = null;
  }

  @Override
  public final void reset() {
    clearCredentials();
    startRegistrationTask(VPApp.getAppContext(), new Handler());
  }
}
