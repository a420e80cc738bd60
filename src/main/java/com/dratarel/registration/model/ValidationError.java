/*
 * Describes one field error: a key naming the form field and a type naming the failure, both plain
 * strings from the constants below. setKey and setType each resolve a localized text from app
 * resources when they are called. getErrorMessage picks a specific message for certain key and
 * type pairs and otherwise falls back to the type's text. Both setters must run before
 * getErrorMessage, because it compares key and type directly.
 */
package com.dratarel.registration.model;

import com.dratarel.common.VPApp;
import com.dratarel.vpmpreis.R;

public final class ValidationError {

	/**
	 * key and type hold the raw values; typeMessage and fieldMessage hold the resolved texts.
	 */
	private String key = null;
	private String type = null;
    private String typeMessage = null;
	private String fieldMessage = null;

	/**
	 * Field keys; several are prefixes of others (user.street, user.password, payment.userPin),
	 * and the branch order in setKey depends on this.
	 */
	public static final String USER_TITLE = "user.title";
	public static final String USER_USERNAME = "user.username";
	public static final String USER_FIRST_NAME = "user.firstName";
	public static final String USER_LAST_NAME = "user.lastName";
	public static final String USER_EMAIL = "user.email";
	public static final String USER_BIRTHDAY = "user.birthday";
	public static final String USER_STREET = "user.street";
	public static final String USER_STREETNUMBER = "user.streetnumber";
	public static final String USER_CITY = "user.city";
	public static final String USER_ZIP = "user.zip";
	public static final String USER_NATIONALITY = "user.nationality";
	public static final String USER_COUNTRY_CODE = "user.countryCode";
	public static final String USER_SECQUESTION = "user.secquestion";
	public static final String USER_SECANSWER = "user.secanswer";
	public static final String USER_PASSWORD = "user.password";
	public static final String USER_PASSWORD_REENTER = "user.password.reenter";
	public static final String USER_PERSONAL_ID =  "user.personalId";
	public static final String USER_TERMS =  "user.terms";
	public static final String USER_PHONENUMBER = "user.phoneNumber";


	public static final String PAYMENT_BANK_INSTITUTE = "payment.bankInstitute";
	public static final String PAYMENT_LIMIT = "payment.limit";
	public static final String PAYMENT_TERMS = "payment.terms";
	public static final String PAYMENT_ACCOUNT_NUMBER = "payment.accountNumber";
	public static final String PAYMENT_BANK_NUMBER = "payment.bankNumber";
	public static final String PAYMENT_USER_PIN = "payment.userPin";
	public static final String PAYMENT_USER_PIN_REENTER = "payment.userPin.reenter";

	public static final String CAPTCHA = "captcha";

	/**
	 * Failure types; EASY has no text of its own in setType and falls back to the raw string.
	 */
	public static final String EMPTY = "EMPTY";
	public static final String INVALID = "INVALID";
	public static final String NONUNIQUE = "NONUNIQUE";
	public static final String LONG = "LONG";
	public static final String SHORT = "SHORT";
	public static final String UNKNOWN = "UNKNOWN";
	public static final String EASY = "EASY";




	public final String getKey() {
		return key;
	}

	/**
	 * Matches by substring in a fixed order and stops at the first hit, so a key such as
	 * form.user.email also maps to the email text. A null key throws.
	 */
	public final void setKey(String key) {
		// Each branch reads the string resource from the application context at call time, so the
		// text follows the locale in effect when the key is set.
		if (key.contains(USER_TITLE)) {
			fieldMessage = VPApp.getAppContext().getResources().getString(R.string.payment_reg_invalid_title);
		} else if (key.contains(USER_EMAIL)) {
			fieldMessage = VPApp.getAppContext().getResources().getString(R.string.payment_reg_invalid_email);
		} else if (key.contains(USER_FIRST_NAME)) {
			fieldMessage = VPApp.getAppContext().getResources().getString(R.string.payment_reg_invalid_first_name);
		} else if (key.contains(USER_LAST_NAME)) {
			fieldMessage = VPApp.getAppContext().getResources().getString(R.string.payment_reg_invalid_last_name);
		} else if (key.contains(USER_BIRTHDAY)) {
			fieldMessage = VPApp.getAppContext().getResources().getString(R.string.payment_reg_invalid_birthdate);
		} else if (key.contains(USER_STREET) && (!key.contains(USER_STREETNUMBER))) {
			fieldMessage = VPApp.getAppContext().getResources().getString(R.string.payment_reg_invalid_street);
		} else if (key.contains(USER_STREETNUMBER)) {
			fieldMessage = VPApp.getAppContext().getResources().getString(R.string.payment_reg_invalid_streetnumber);
		} else if (key.contains(USER_CITY)) {
			fieldMessage = VPApp.getAppContext().getResources().getString(R.string.payment_reg_invalid_city);
		} else if (key.contains(USER_ZIP)) {
			fieldMessage = VPApp.getAppContext().getResources().getString(R.string.payment_reg_invalid_zip);
		} else if (key.contains(USER_PHONENUMBER)) {
			fieldMessage = VPApp.getAppContext().getResources().getString(R.string.payment_reg_invalid_phone);
		} else if (key.contains(USER_COUNTRY_CODE)) {
			fieldMessage = VPApp.getAppContext().getResources().getString(R.string.payment_reg_invalid_country);
		} else if (key.contains(USER_NATIONALITY)) {
			fieldMessage = VPApp.getAppContext().getResources().getString(R.string.payment_reg_invalid_nation);
		} else if (key.contains(USER_PASSWORD)  && !key.contains(USER_PASSWORD_REENTER)) {
			fieldMessage = VPApp.getAppContext().getResources().getString(R.string.payment_reg_invalid_password);
		} else if (key.contains(USER_PASSWORD_REENTER)) {
			fieldMessage = VPApp.getAppContext().getResources().getString(R.string.payment_reg_invalid_password_repeat);
		} else if (key.contains(USER_SECQUESTION)) {
			fieldMessage = VPApp.getAppContext().getResources().getString(R.string.payment_reg_invalid_secquestion);
		} else if (key.contains(USER_SECANSWER)) {
			fieldMessage = VPApp.getAppContext().getResources().getString(R.string.payment_reg_invalid_secanswer);
		} else if (key.contains(USER_TERMS)) {
			fieldMessage = VPApp.getAppContext().getResources().getString(R.string.payment_reg_invalid_terms);
		}else if (key.contains(PAYMENT_LIMIT)) {
			fieldMessage = VPApp.getAppContext().getResources().getString(R.string.payment_reg_invalid_limit);
		}else if (key.contains(PAYMENT_ACCOUNT_NUMBER)) {
			fieldMessage = VPApp.getAppContext().getResources().getString(R.string.payment_reg_invalid_account);
		}else if (key.contains(PAYMENT_BANK_INSTITUTE)) {
			fieldMessage = VPApp.getAppContext().getResources().getString(R.string.payment_reg_invalid_bank_institute);
		}else if (key.contains(PAYMENT_BANK_NUMBER)) {
			fieldMessage = VPApp.getAppContext().getResources().getString(R.string.payment_reg_invalid_bank);
		}else if (key.contains(PAYMENT_USER_PIN) && !key.contains(PAYMENT_USER_PIN_REENTER)) {
			fieldMessage = VPApp.getAppContext().getResources().getString(R.string.payment_reg_invalid_pin);
		}else if (key.contains(PAYMENT_USER_PIN_REENTER)) {
			fieldMessage = VPApp.getAppContext().getResources().getString(R.string.payment_reg_invalid_pin_repeat);
		}else if (key.contains(USER_PERSONAL_ID)) {
			fieldMessage = VPApp.getAppContext().getResources().getString(R.string.payment_reg_invalid_personal_id);
		}else if (key.contains(PAYMENT_TERMS)) {
			fieldMessage = VPApp.getAppContext().getResources().getString(R.string.payment_reg_invalid_termsdpz);
		}else if (key.contains(CAPTCHA)) {
			fieldMessage = VPApp.getAppContext().getResources().getString(R.string.payment_reg_invalid_captcha);
		}else{
			fieldMessage = key;
		}
		// The raw key is kept for the exact comparisons in getErrorMessage.
		this.key = key;
	}

	public final String getType() {
		return type;
	}

	/**
	 * Substring match as in setKey, checked from EMPTY down to UNKNOWN; anything else, EASY
	 * included, becomes its own message.
	 */
	public final void setType(String type) {
		if (type.contains(EMPTY)) {
			typeMessage = VPApp.getAppContext().getResources().getString(R.string.payment_reg_invalid_type_empty);
		} else if (type.contains(INVALID)) {
			typeMessage = VPApp.getAppContext().getResources().getString(R.string.payment_reg_invalid_type_invalid);
		} else if (type.contains(NONUNIQUE)) {
			typeMessage = VPApp.getAppContext().getResources().getString(R.string.payment_reg_invalid_type_non_unique);
		} else if (type.contains(SHORT)) {
			typeMessage = VPApp.getAppContext().getResources().getString(R.string.payment_reg_invalid_type_short);
		} else if (type.contains(LONG)) {
			typeMessage = VPApp.getAppContext().getResources().getString(R.string.payment_reg_invalid_type_long);
		} else if (type.contains(UNKNOWN)) {
			typeMessage = VPApp.getAppContext().getResources().getString(R.string.payment_reg_invalid_type_unknown);
		} else{
			typeMessage = type;
		}
		this.type = type;
	}

	/**
	 * Exact equality on both key and type selects a special message for thirteen pairs; any other
	 * pair returns the type text from setType. For example, PAYMENT_USER_PIN with EASY gives the
	 * easy-PIN message, while USER_ZIP with SHORT gives the generic short text.
	 */
	public final String getErrorMessage() {
		String errorMessage;

		// These comparisons are exact, unlike the setters, so a prefixed key such as
		// form.user.email only gets the generic texts.
		if(key.equals(USER_PERSONAL_ID) && type.equals(INVALID)){
			errorMessage =VPApp.getAppContext().getString(R.string.error_message_special_personalid);
		} else if(key.equals(USER_PHONENUMBER) && type.equals(INVALID)){
			errorMessage = VPApp.getAppContext().getString(R.string.error_message_special_phonenumber);
		} else if(key.equals(CAPTCHA) && type.equals(INVALID)){
			errorMessage =  VPApp.getAppContext().getString(R.string.error_message_special_captcha);
		} else if(key.equals(USER_BIRTHDAY) && type.equals(INVALID)){
			errorMessage =  VPApp.getAppContext().getString(R.string.error_message_special_birthday);
		} else if(key.equals(USER_TERMS) && type.equals(INVALID)){
			errorMessage =  VPApp.getAppContext().getString(R.string.error_message_special_terms);
		} else if(key.equals(PAYMENT_TERMS) && type.equals(INVALID)){
			errorMessage =  VPApp.getAppContext().getString(R.string.error_message_special_terms_dpz);
		} else if(key.equals(PAYMENT_USER_PIN) && type.equals(INVALID)){
			errorMessage =  VPApp.getAppContext().getString(R.string.error_message_special_pin_repeat);
		}else if(key.equals(PAYMENT_USER_PIN) && type.equals(EASY)){
			errorMessage =  VPApp.getAppContext().getString(R.string.error_message_special_pin_easy);
		} else if(key.equals(PAYMENT_BANK_NUMBER) && type.equals(INVALID)){
			errorMessage =  VPApp.getAppContext().getString(R.string.error_message_special_banknumber_invalid);
		} else if(key.equals(PAYMENT_USER_PIN_REENTER) && type.equals(INVALID)){
			errorMessage =  VPApp.getAppContext().getString(R.string.error_message_special_password_repeat);
		} else if(key.equals(USER_EMAIL) && type.equals(INVALID)){
			errorMessage =  VPApp.getAppContext().getString(R.string.error_message_special_mail);
		} else if(key.equals(USER_PASSWORD) && type.equals(INVALID)){
			errorMessage =  VPApp.getAppContext().getString(R.string.error_message_special_password);
		} else if(key.equals(USER_PASSWORD_REENTER) && type.equals(NONUNIQUE)){
			errorMessage =  VPApp.getAppContext().getString(R.string.error_message_special_password_repeat);
		}else{
			errorMessage = typeMessage;
		}
		return errorMessage;

	}

	/**
	 * Set by setKey; null until then.
	 */
	public final String getFieldMessage() {

		return fieldMessage;
	}



}
