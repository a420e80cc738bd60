package com.dratarel.registration.model;

/**
 * Input of the user registration form, held as RegistrationManager.sUserRegistration while
 * RegistrationActivity or Login runs. CheckUserRegistrationCaller and RegisterUserCaller send it.
 */
public final class UserRegistration {
	/** Salutation as shown in the titles list, e.g. "Herr"; the callers map it to MAN/WOMAN. */
	public String title;
	public String firstName;
	public String lastName;
	/** The e-mail address, which is also the user name. */
	public String email;
	public String password;
	public String passwordReenter;
	public String securityQuestion;
	/** Position of securityQuestion in the questions array. */
	public int securityQuestionIndex = -1;
	public String securityAnswer;
	/** Text the user read from the captcha image; null until entered or after a new captcha. */
	public String captchaAnswer;
	public boolean termsAccepted = false;
	public boolean newsletterAccepted = false;
}
