/*
 * Holds one customer's registration record as string and flag slots with getters and setters.
 * Several getters treat a null slot or the text "anyType{}" as empty: they write "" back into the
 * slot and return it, so after one read the field itself holds "". The other getters return the
 * slot unchanged. The birth date is stored in ISO form and converted to and from dd.MM.yyyy, and
 * the salutation is stored as a gender code. A second block of accessors reads and writes the same
 * slots under other field names, and a lazily created list collects name/value pairs.
 */
package com.dratarel.registration.model;

import com.dratarel.common.VPApp;
import com.dratarel.vpmpreis.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public final class CustomerData
{
  /**
   * Created on the first addNameValuePair call, so it is null until then; getNameValuePairs and
   * getRetailers both return this same list.
   */
  private ArrayList nameValuePairs;
  /**
   * Nil text that the normalizing getters treat like null; they compare against the same literal.
   */
  private final String nilValue = "anyType{}";
  private String customerNumber = null;
  private boolean marketingConsent = false;
  private String firstName = null;
  private String lastName = null;
  private String street = null;
  private String gender = null;
  private String zipCode = null;
  private String city = null;
  private String country = null;
  private String email = null;
  private String phone = null;
  private String mobile = null;
  private String altPhone = null;
  private String birthDateIso = null;
  private String company = null;
  private String vatId = null;
  private String region = null;
  private String district = null;
  private String addressLine2 = null;
  private String addressLine3 = null;
  private boolean verified = false;
  private String middleName = null;
  private String phonePrefix = null;
  private String secondaryPhone = null;
  private String alternateEmail = null;
  private boolean acceptedTerms = false;

  public final String getStreet() {
    return this.street;
  }

  public final void setCustomerNumber(String paramString) {
    this.customerNumber = paramString;
  }

  /**
   * Pairs are appended in call order, and duplicate names are kept as separate entries.
   */
  public final void addNameValuePair(String name, String value) {
    if (this.nameValuePairs == null) {
      this.nameValuePairs = new ArrayList();
    }
    NameValuePair pair = new NameValuePair(this);
    pair.setName(name);
    pair.setValue(value);
    this.nameValuePairs.add(pair);
  }

  public final void setMarketingConsent(boolean paramBoolean) {
    this.marketingConsent = paramBoolean;
  }

  public final String getGender() {
    return this.gender;
  }

  public final void setFirstName(String paramString) {
    this.firstName = paramString;
  }

  public final void setVerified(boolean paramBoolean) {
    this.verified = paramBoolean;
  }

  /**
   * Any gender other than "MAN" yields "Frau", the empty string included; the slot must not be
   * null, because equals is called on it.
   */
  public final String getSalutation() {
    if (this.gender.equals("MAN")) {
      return "Herr";
    }
    return "Frau";
  }

  public final void setLastName(String paramString) {
    this.lastName = paramString;
  }

  public final void setAcceptedTerms(boolean paramBoolean) {
    this.acceptedTerms = paramBoolean;
  }

  public final String getZipCode() {
    // Example: a slot holding "anyType{}" is replaced by "" and "" is returned; the next call
    // finds "" and skips the write.
    if ((this.zipCode == null) || (this.zipCode.equals("anyType{}"))) {
      this.zipCode = "";
    }
    return this.zipCode;
  }

  public final void setStreet(String paramString) {
    this.street = paramString;
  }

  public final String getCity() {
    if ((this.city == null) || (this.city.equals("anyType{}"))) {
      this.city = "";
    }
    return this.city;
  }

  public final void setGender(String paramString) {
    this.gender = paramString;
  }

  public final String getCountry() {
    if ((this.country == null) || (this.country.equals("anyType{}"))) {
      this.country = "";
    }
    return this.country;
  }

  /**
   * Only the exact text "Herr" maps to "MAN"; null, "Frau" or any other value gives "WOMAN", so
   * getSalutation returns "Herr" only after "Herr" was set here.
   */
  public final void setSalutation(String salutation) {
    if ((salutation != null) && (salutation.equals("Herr"))) {
      this.gender = "MAN";
      return;
    }
    this.gender = "WOMAN";
  }

  public final String getEmail() {
    if ((this.email == null) || (this.email.equals("anyType{}"))) {
      this.email = "";
    }
    return this.email;
  }

  public final void setZipCode(String paramString) {
    this.zipCode = paramString;
  }

  public final String getPhone() {
    if ((this.phone == null) || (this.phone.equals("anyType{}"))) {
      this.phone = "";
    }
    return this.phone;
  }

  public final void setCity(String paramString) {
    this.city = paramString;
  }

  public final String getMobile() {
    if ((this.mobile == null) || (this.mobile.equals("anyType{}"))) {
      this.mobile = "";
    }
    return this.mobile;
  }

  public final void setCountry(String paramString) {
    this.country = paramString;
  }

  public final String getAltPhone() {
    if ((this.altPhone == null) || (this.altPhone.equals("anyType{}"))) {
      this.altPhone = "";
    }
    return this.altPhone;
  }

  public final void setEmail(String paramString) {
    this.email = paramString;
  }

  public final String getBirthDateIso() {
    if ((this.birthDateIso == null) || (this.birthDateIso.equals("anyType{}"))) {
      this.birthDateIso = "";
    }
    return this.birthDateIso;
  }

  public final void setPhone(String paramString) {
    this.phone = paramString;
  }

  /**
   * Returns "" when the slot is null, empty, the nil text or unparsable; otherwise it returns the
   * stored date reformatted as dd.MM.yyyy.
   */
  public final String getBirthDate() {
    String birthDate;
    if ((this.birthDateIso != null) && (!this.birthDateIso.equals("")) && (!this.birthDateIso.equals("anyType{}")))
    {
      String isoDate;
      DateFormat isoFormat;
      // A "+" marks a timestamp with an offset: the offset is cut off and the rest is parsed with
      // date, hours and minutes. Example: "1980-05-17T00:00:00+02:00" becomes
      // "1980-05-17T00:00:00"; parse reads only as far as the pattern needs, so the trailing ":00"
      // is ignored, and the result is "17.05.1980".
      if (this.birthDateIso.contains("+")) {
        isoDate = this.birthDateIso.substring(0, this.birthDateIso.indexOf('+'));
        isoFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm");
      } else {
        // Without "+" the value is read as a plain date, e.g. "1980-05-17" gives "17.05.1980";
        // text after the date is not read.
        isoFormat = new SimpleDateFormat("yyyy-MM-dd");
        isoDate = this.birthDateIso;
      }
      Date date;
      try
      {
        date = isoFormat.parse(isoDate);
      } catch (ParseException e) {
        e.printStackTrace();
        return "";
      }
      // Parsing and formatting both use the default time zone, so the calendar day stays the same.
      birthDate = new SimpleDateFormat("dd.MM.yyyy").format(date);
    } else {
      birthDate = "";
    }
    return birthDate;
  }

  public final void setMobile(String paramString) {
    this.mobile = paramString;
  }

  public final String getCompany() {
    return this.company;
  }

  public final void setAltPhone(String paramString) {
    this.altPhone = paramString;
  }

  public final String getVatId() {
    return this.vatId;
  }

  /**
   * Converts dd.MM.yyyy input to the stored ISO date. Example: "17.05.1980" stores "1980-05-17";
   * null, "" or unparsable text store "". Under the default lenient parsing, out-of-range fields
   * roll over, so "32.01.1980" stores "1980-02-01".
   */
  public final void setBirthDate(String birthDate) {
    if ((birthDate == null) || (birthDate.equals(""))) {
      this.birthDateIso = "";
      return;
    }
    Date date = null;
    try
    {
      SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy");
      date = format.parse(birthDate);
    } catch (ParseException e) {
      e.printStackTrace();
      this.birthDateIso = "";
      return;
    }
    this.birthDateIso = new SimpleDateFormat("yyyy-MM-dd").format(date);
  }

  public final String getRegion() {
    return this.region;
  }

  /**
   * Stores the value as given, with no parsing, so the slot may hold a timestamp, which
   * getBirthDate handles in its "+" branch.
   */
  public final void setBirthDateIso(String paramString) {
    this.birthDateIso = paramString;
  }

  public final String getDistrict() {
    return this.district;
  }

  public final void setCompany(String paramString) {
    this.company = paramString;
  }

  public final String getAddressLine2() {
    if ((this.addressLine2 == null) || (this.addressLine2.equals("anyType{}"))) {
      this.addressLine2 = "";
    }
    return this.addressLine2;
  }

  public final void setVatId(String paramString) {
    this.vatId = paramString;
  }

  public final String getAddressLine3() {
    if ((this.addressLine3 == null) || (this.addressLine3.equals("anyType{}"))) {
      this.addressLine3 = "";
    }
    return this.addressLine3;
  }

  public final void setRegion(String paramString) {
    this.region = paramString;
  }

  public final void setDistrict(String paramString) {
    this.district = paramString;
  }

  public final boolean isVerified() {
    return this.verified;
  }

  public final String getPhonePrefix() {
    if ((this.phonePrefix == null) || (this.phonePrefix.equals("anyType{}"))) {
      // Unlike the other normalizing getters, this one falls back to the app's phone_prefix string
      // resource, which needs the application context, and stores that text in the slot.
      this.phonePrefix = VPApp.getAppContext().getResources().getString(R.string.phone_prefix);
    }
    return this.phonePrefix;
  }

  public final void setAddressLine2(String paramString) {
    this.addressLine2 = paramString;
  }

  public final String getSecondaryPhone() {
    return this.secondaryPhone;
  }

  public final void setAddressLine3(String paramString) {
    this.addressLine3 = paramString;
  }

  public final String getAlternateEmail() {
    return this.alternateEmail;
  }

  public final void setPhonePrefix(String paramString) {
    this.phonePrefix = paramString;
  }

  public final String getMiddleName() {
    return this.middleName;
  }

  public final void setSecondaryPhone(String paramString) {
    this.secondaryPhone = paramString;
  }

  /**
   * Returns null when no pair was ever added.
   */
  public final ArrayList getNameValuePairs()
  {
    return this.nameValuePairs;
  }

  public final void setAlternateEmail(String paramString) {
    this.alternateEmail = paramString;
  }

  public final void setMiddleName(String paramString) {
    this.middleName = paramString;
  }

  // The requests and the confirm screen read and write the slots above under the names of the
  // SOAP fields; RegistrationOptionsRequest shows which slot holds which field.

  public final String getTitle() {
    // Returns the gender code ("MAN" or "WOMAN" when set through setSalutation), not the
    // salutation text.
    return this.gender;
  }

  public final String getFirstName() {
    // Goes through getZipCode, so null or nil text comes back as "" and the slot is rewritten. The
    // getters below that call a normalizing getter act the same way; those that return a field
    // directly can return null or the nil text.
    return getZipCode();
  }

  public final String getLastName() {
    return getCity();
  }

  // The e-mail address, which is the user name.
  public final String getUserName() {
    return this.street;
  }

  public final String getAddressStreet() {
    return getCountry();
  }

  public final String getAddressStreetNumber() {
    return getEmail();
  }

  public final String getAddressCity() {
    return getPhone();
  }

  public final String getPostalCode() {
    return getMobile();
  }

  public final String getCountryCode() {
    return getAltPhone();
  }

  public final String getBirthday() {
    // Returns the ISO form, not the dd.MM.yyyy form from getBirthDate.
    return getBirthDateIso();
  }

  public final String getTransactionLimit() {
    return this.company;
  }

  public final String getTimeLimitValue() {
    return this.vatId;
  }

  public final String getTimeLimitPeriod() {
    return this.region;
  }

  public final String getBankInstitute() {
    return this.district;
  }

  public final String getBankNumber() {
    return getAddressLine2();
  }

  public final String getAccountNumber() {
    return getAddressLine3();
  }

  public final String getUserPin() {
    return this.middleName;
  }

  public final boolean isPolicyAccepted() {
    return this.verified;
  }

  public final String getPhoneNumber() {
    // Falls back to the phone_prefix resource, as getPhonePrefix does, when the slot is null or
    // nil.
    return getPhonePrefix();
  }

  public final String getPersonalId() {
    return this.secondaryPhone;
  }

  public final String getNationalityId() {
    return this.alternateEmail;
  }

  /**
   * Returns the same list as getNameValuePairs, typed; it is null until addNameValuePair has run.
   */
  public final ArrayList<NameValuePair> getRetailers() {
    return this.nameValuePairs;
  }

  /**
   * This setter and the three below write the same slots as setFirstName, setLastName,
   * setCustomerNumber and setMarketingConsent, so whichever call runs last wins.
   */
  public final void setTrxLimit(String paramString) {
    this.firstName = paramString;
  }

  public final void setClearanceLimit(String paramString) {
    this.lastName = paramString;
  }

  public final void setCurrencySymbol(String paramString) {
    this.customerNumber = paramString;
  }

  public final void setCurrencySymbolAtLeft(boolean paramBoolean) {
    this.marketingConsent = paramBoolean;
  }
}
