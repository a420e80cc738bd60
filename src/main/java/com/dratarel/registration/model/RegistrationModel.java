/*
 * Keeps static registration state shared across the app (identity, secure codes, customer data,
 * nationality list), along with form validation and reset. register() adds a new instance to
 * AppRefresher as a listener; reset(), its ModelListener method, clears the statics and the stored
 * reg row. validate() reads regOptions, which must be set first, and records every failing field
 * through RegistrationManager. nameForCode and codeForName translate through the nationalities
 * list.
 */
package com.dratarel.registration.model;

import com.dratarel.common.AppConfig;
import com.dratarel.common.VPApp;
import com.dratarel.common.model.AppRefresher;
import com.dratarel.common.model.ModelListener;
import com.dratarel.registration.payment.CheckDigitValidator;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class RegistrationModel implements ModelListener {

	public static IdentityInfo ident = null;

	public static SecureCodes secureCodes = null;

	public static CustomerData regOptions = null;

	public static ArrayList<NationalityEntry> nationalities = null;

	private static RegistrationDbAdapter dbAdapter = null;



	/**
	 * A linear search that returns the first matching entry's name, or null when none matches;
	 * nationalities must already be loaded, or the loop throws.
	 */
	public static String nameForCode(String code) {
		for (NationalityEntry entry : RegistrationModel.nationalities) {
			if (entry.getCode().equals(code))
				return entry.getName();
		}
		return null;
	}

	/**
	 * Reverse lookup by exact, case-sensitive name; returns null when nothing matches.
	 */
	public static String codeForName(String name) {
		for (NationalityEntry entry : RegistrationModel.nationalities) {
			if (entry.getName().equals(name))
				return entry.getCode();
		}

		return null;
	}


	public static void register() {
		RegistrationModel listener = new RegistrationModel();
		AppRefresher.addListener(listener);
	}

	/**
	 * Every check runs without stopping early, so all failing fields are collected, and the result
	 * is true only if none failed. The string getters compared with equals must not return null;
	 * only gender, alt phone and alternate email are null-checked.
	 */
	public static boolean validate(String pin) {
		boolean valid = true;
		CustomerData opts = RegistrationModel.regOptions;

		// Clearing first keeps errors from an earlier run out of this result.
		RegistrationManager.clearInvalidItems();

		if (opts.getGender() == null || opts.getGender().equals("")) {
			RegistrationManager.addInvalidItem(ValidationError.USER_TITLE, ValidationError.EMPTY);
			valid = false;
		}

		if (opts.getZipCode().equals("")) {
			RegistrationManager.addInvalidItem(ValidationError.USER_FIRST_NAME, ValidationError.EMPTY);
			valid = false;
		}


		if (opts.getCity().equals("")) {
			RegistrationManager.addInvalidItem(ValidationError.USER_LAST_NAME, ValidationError.EMPTY);
			valid = false;
		}


		if (opts.getBirthDateIso().equals("")) {
			RegistrationManager.addInvalidItem(ValidationError.USER_BIRTHDAY, ValidationError.EMPTY);
			valid = false;
		} else if(!isAdult( opts.getBirthDateIso())){
			RegistrationManager.addInvalidItem(ValidationError.USER_BIRTHDAY, ValidationError.INVALID);
			valid = false;
		}


		if (opts.getCountry().equals("")) {
			RegistrationManager.addInvalidItem(ValidationError.USER_STREET, ValidationError.EMPTY);
			valid = false;
		}


		if (opts.getEmail().equals("")) {
			RegistrationManager.addInvalidItem(ValidationError.USER_STREETNUMBER, ValidationError.EMPTY);
			valid = false;
		}


		if (opts.getPhone().equals("")) {
			RegistrationManager.addInvalidItem(ValidationError.USER_CITY, ValidationError.EMPTY);
			valid = false;
		}


		// The mobile value must be exactly five characters: fewer gives SHORT, more gives LONG.
		if (opts.getMobile().equals("")) {
			RegistrationManager.addInvalidItem(ValidationError.USER_ZIP, ValidationError.EMPTY);
			valid = false;
		} else if (opts.getMobile().length() > 0 && opts.getMobile().length() < 5) {
			RegistrationManager.addInvalidItem(ValidationError.USER_ZIP, ValidationError.SHORT);
			valid = false;
		} else if(opts.getMobile().length() > 5){
			RegistrationManager.addInvalidItem(ValidationError.USER_ZIP, ValidationError.LONG);
			valid = false;
		}


		// Accepted only if it starts with +491 and has at least seven characters; for example,
		// +4915 fails as SHORT.
		if (opts.getPhonePrefix().equals("")) {
			RegistrationManager.addInvalidItem(ValidationError.USER_PHONENUMBER, ValidationError.EMPTY);
			valid = false;
		} else if (!opts.getPhonePrefix().startsWith("+491")) {
			RegistrationManager.addInvalidItem(ValidationError.USER_PHONENUMBER, ValidationError.INVALID);
			valid = false;
		} else if (opts.getPhonePrefix().length() < 7) {
			RegistrationManager.addInvalidItem(ValidationError.USER_PHONENUMBER, ValidationError.SHORT);
			valid = false;
		}


		if (opts.getAddressLine3().equals("")) {
			RegistrationManager.addInvalidItem(ValidationError.PAYMENT_ACCOUNT_NUMBER, ValidationError.EMPTY);
			valid = false;
		}


		// A value longer than ten characters is INVALID.
		if (opts.getAddressLine2().equals("")) {
			RegistrationManager.addInvalidItem(ValidationError.PAYMENT_BANK_NUMBER, ValidationError.EMPTY);
			valid = false;
		} else if (opts.getAddressLine2().length() > 10) {
			RegistrationManager.addInvalidItem(ValidationError.PAYMENT_BANK_NUMBER, ValidationError.INVALID);
			valid = false;
		}






		// PIN checks run only when the caller passes a pin to compare against; the entered PIN is
		// taken from the middle name field, trimmed.
		if (pin != null ) {
			String userPin = opts.getMiddleName().trim();
			boolean pinEquivalent = false;

			// A birth date in dd.MM.yyyy form yields three forbidden PINs, its ddMM, MMdd and yyyy
			// renderings; day 05 and month 03 give 0503 and 0305. An empty or unparseable date
			// forbids none.
			String birthdate = opts.getBirthDate();
			if (!birthdate.equals("")) {

				SimpleDateFormat formatter = new SimpleDateFormat("dd.MM.yyyy");
				try {
					Date date = formatter.parse(birthdate);
					formatter = new SimpleDateFormat("ddMM");
					String ddmm = formatter.format(date);

					formatter = new SimpleDateFormat("MMdd");
					String mmdd = formatter.format(date);

					formatter = new SimpleDateFormat("yyyy");
					String yyyy = formatter.format(date);

					if (userPin.toString().equals(ddmm) || userPin.toString().equals(mmdd) || userPin.toString().equals(yyyy)) {
						pinEquivalent = true;
					}
				} catch (ParseException e) {
					pinEquivalent = false;
				}
			} else {
				pinEquivalent = false;
			}


			// The checks run in order, so only the first failure is recorded: empty, length not 4
			// (SHORT), different from pin (INVALID), then easy or date-derived (EASY).
			if (userPin.equals("")) {
				RegistrationManager.addInvalidItem(ValidationError.PAYMENT_USER_PIN, ValidationError.EMPTY);
				valid = false;
			} else if (userPin.length() != 4) {
				RegistrationManager.addInvalidItem(ValidationError.PAYMENT_USER_PIN, ValidationError.SHORT);
				valid = false;
			} else if(!userPin.equals(pin)) {
				RegistrationManager.addInvalidItem(ValidationError.PAYMENT_USER_PIN, ValidationError.INVALID);
				valid = false;
			} else if(isEasyPin(userPin.toString()) || pinEquivalent){
				RegistrationManager.addInvalidItem(ValidationError.PAYMENT_USER_PIN, ValidationError.EASY);
				valid = false;
			}

		}

		// For the two brand names listed, the personal id check is skipped and the secondary phone
		// is overwritten with 0; other brands need a non-empty value that passes
		// CheckDigitValidator.
		String personalId = opts.getSecondaryPhone().trim();
		if(AppConfig.getBrandName(VPApp.getAppContext()).equals("NORDMARKT") || AppConfig.getBrandName(VPApp.getAppContext()).equals("SUEDKAUF") ) {
			
			opts.setSecondaryPhone("0");

		}else{

			if (personalId.equals("")) {
				RegistrationManager.addInvalidItem(ValidationError.USER_PERSONAL_ID, ValidationError.EMPTY);
				valid = false;
			} else if (!(new CheckDigitValidator().isValid(personalId))) {
				RegistrationManager.addInvalidItem(ValidationError.USER_PERSONAL_ID, ValidationError.INVALID);
				valid = false;
			}
		}



		if (opts.getAltPhone() == null ||opts.getAltPhone().equals("")) {
			RegistrationManager.addInvalidItem(ValidationError.USER_COUNTRY_CODE, ValidationError.EMPTY);
			valid = false;
		}


		if (opts.getAlternateEmail() == null || opts.getAlternateEmail().equals("")) {
			RegistrationManager.addInvalidItem(ValidationError.USER_NATIONALITY, ValidationError.EMPTY);
			valid = false;
		}

		if (!opts.isVerified()) {
			RegistrationManager.addInvalidItem(ValidationError.PAYMENT_TERMS, ValidationError.EMPTY);
			valid = false;
		}

		return valid;
	}

	/**
	 * A PIN counts as easy if all four digits match (7777), it forms two pairs (1122), it runs up
	 * by one (1234) or down by one (4321), or it uses at most two distinct digits (1212); 1357
	 * passes. Needs at least four characters.
	 */
	private static boolean isEasyPin(String userPin) {
		boolean isTooEasy = true;

		// check for same numbers
		if ((userPin.charAt(0) == userPin.charAt(1)) && (userPin.charAt(1) == userPin.charAt(2)) && (userPin.charAt(2) == userPin.charAt(3))) {
			isTooEasy = true;
		}
		// check for pairs of equal numbers (1122, ...)
		else if ((userPin.charAt(0) == userPin.charAt(1)) && (userPin.charAt(2) == userPin.charAt(3))) {
			isTooEasy = true;
		}
		// check for consecutive ascending numbers
		else if (((userPin.charAt(0) == userPin.charAt(1) - 1) && (userPin.charAt(1) == userPin.charAt(2) - 1) && (userPin.charAt(2) == userPin.charAt(3) - 1))) {
			isTooEasy = true;
		}
		// check for consecutive descending numbers
		else if (((userPin.charAt(0) - 1 == userPin.charAt(1)) && (userPin.charAt(1) - 1 == userPin.charAt(2)) && (userPin.charAt(2) - 1 == userPin.charAt(3)))) {
			isTooEasy = true;
		}
		// otherwise too easy unless more than 2 different numbers are used
		else {
			// Counts distinct digits; three or more is the only path that returns false.
			ArrayList<String> digitsCounter = new ArrayList<String>();
			for ( int i = 0; i < 4; i++) {
				if (!digitsCounter.contains(userPin.charAt(i) + "")) {
					digitsCounter.add(userPin.charAt(i) + "");
				}
			}
			if (digitsCounter.size() > 2) {
				isTooEasy = false;
			}
		}

		return isTooEasy;
	}
	



	 
	/**
	 * Accepts yyyy-MM-dd, or yyyy-MM-dd'T'HH:mm after everything from the first + is cut off; an
	 * unparseable value counts as not adult. The birth date plus 18 years must lie strictly before
	 * the current moment.
	 */
	private static boolean isAdult(String startTimeString){

		if(startTimeString.contains("+")){
			
			int index = startTimeString.indexOf('+');  
  
			startTimeString = startTimeString.substring(0, index) ;
			
			
			DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm");
	   
	        Date startDate = null;
			try {
				startDate = df.parse(startTimeString);
			} catch (ParseException e) {
				e.printStackTrace();
			} 
	   
	        if(startDate == null) return false;
	   
	        Calendar cal = Calendar.getInstance();
	   
	        Calendar birthdateCal = Calendar.getInstance();
	        birthdateCal.setTime(startDate);
	        birthdateCal.add(Calendar.YEAR, 18);
	   
	        return cal.after(birthdateCal);
	        
		} else{
		
			DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		   
	        Date startDate = null;
			try {
				startDate = df.parse(startTimeString);
			} catch (ParseException e) {
				e.printStackTrace();
			} 
	   
	        if(startDate == null) return false;
	   
	        Calendar cal = Calendar.getInstance();
	   
	        Calendar birthdateCal = Calendar.getInstance();
	        birthdateCal.setTime(startDate);
	        birthdateCal.add(Calendar.YEAR, 18);
	   
	        return cal.after(birthdateCal);
		
		}	
	}
	
	

	/**
	 * Clears all shared registration state and, when an adapter exists, the stored reg row;
	 * validate needs regOptions set again afterwards.
	 */
	@Override
	public final void reset() {
		secureCodes = null;
		regOptions = null;
		ident = null;

		if(dbAdapter != null){
			dbAdapter.clearData();
		}
	}
}
