/*
 * Static helpers for registration input. validateRegistration checks the shared
 * RegistrationManager.sUserRegistration and records each invalid field in RegistrationManager as a
 * field key with a reason string. isStrongPassword is used both there and by PasswordStrengthTask
 * to require two character kinds. removeRepeats and the strength constants serve the scoring in
 * PasswordStrengthTask, and the constants are sent as its message code.
 */
package com.dratarel.registration.ui;

import com.dratarel.registration.model.RegistrationManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Class to validate registration input and check password strength
 */
public final class PasswordValidator {
    /**
     * The codes 1 to 4 are sent as Message.what by PasswordStrengthTask. INVALID is a separate
     * code, not a fourth strength level.
     */
    public static final int PASSWORD_STRENGTH_LOW = 1;
    public static final int PASSWORD_STRENGTH_MEDIUM =2;
    public static final int PASSWORD_STRENGTH_HIGH =3;
    public static final int PASSWORD_INVALID =4;

    /**
     * At each index i, checks whether the block of l characters starting at i equals the block
     * directly after it. If it does, the first block is dropped; otherwise the character at i is
     * kept. For example, "ababx" with l=2 gives "abx". Expects l of at least 1.
     */
    public static String removeRepeats(int l, String str)
    {
        String repeatedString ="";
        boolean isRepeated;
        for(int i = 0; i<str.length();i++)
        {
            int j;
            isRepeated=true;
            // The second condition stops the comparison where the following block would run past
            // the end of the string.
            for(j = 0; j<l && j+i+l<str.length();j++)
            {
                if((isRepeated && str.charAt(i+j)==str.charAt(j+i+l)))
                {
                    isRepeated=true;
                }
                else
                {
                    isRepeated=false;
                }
            }
            // Fewer than l comparisons means the following block did not fit, so there is no
            // repeat at this index.
            if(j<l)
            {
                isRepeated=false;
            }

            if(isRepeated)
            {
                // Together with the loop's own increment, this moves i forward by l, skipping the
                // whole repeated block.
                i=i+l-1;
            }
            else
            {
                repeatedString =repeatedString.concat(""+str.charAt(i));
            }
        }
        return repeatedString;
    }

    /**
     * Validates the registration input and records every invalid field.
     * @return true if all fields are valid; false otherwise
     */
    public static boolean validateRegistration(final String passwordReentered) {

        // Clearing first means the recorded items reflect only this call. Each field gets at most
        // one reason, tested in the order EMPTY, SHORT, INVALID. The method returns true only when
        // no item was recorded.
        RegistrationManager.clearInvalidItems();

        // The title is checked only for presence, not against the list of titles.
        if (RegistrationManager.sUserRegistration.title == null || RegistrationManager.sUserRegistration.title.length() == 0) {
            RegistrationManager.addInvalidItem("user.title", "EMPTY");
        }

        if (RegistrationManager.sUserRegistration.firstName == null || RegistrationManager.sUserRegistration.firstName.length() == 0) {
            RegistrationManager.addInvalidItem("user.firstName", "EMPTY");
        } else if (RegistrationManager.sUserRegistration.firstName.length() < 2) {
            RegistrationManager.addInvalidItem("user.firstName", "SHORT");
        } else if(RegistrationManager.sUserRegistration.firstName.matches(".*\\d.*")){
            RegistrationManager.addInvalidItem("user.firstName", "INVALID");
        }


        if (RegistrationManager.sUserRegistration.lastName == null || RegistrationManager.sUserRegistration.lastName.length() == 0) {
            RegistrationManager.addInvalidItem("user.lastName", "EMPTY");
        } else if (RegistrationManager.sUserRegistration.lastName.length() < 2) {
            RegistrationManager.addInvalidItem("user.lastName", "SHORT");
        } else if(RegistrationManager.sUserRegistration.lastName.matches(".*\\d.*")){
            RegistrationManager.addInvalidItem("user.lastName", "INVALID");
        }

        if (RegistrationManager.sUserRegistration.email == null || RegistrationManager.sUserRegistration.email.length() == 0) {
            RegistrationManager.addInvalidItem("user.email", "EMPTY");
        } else if (RegistrationManager.sUserRegistration.email.length() < 6) {
            RegistrationManager.addInvalidItem("user.email", "SHORT");
        }
        else if(!RegistrationManager.sUserRegistration.email.contains("@") || !RegistrationManager.sUserRegistration.email.contains(".") ){
            RegistrationManager.addInvalidItem("user.email", "INVALID");
        }

        if (RegistrationManager.sUserRegistration.password == null || RegistrationManager.sUserRegistration.password.length() == 0) {
            RegistrationManager.addInvalidItem("user.password", "EMPTY");
        } else if (RegistrationManager.sUserRegistration.password.length() < 8) {
            RegistrationManager.addInvalidItem("user.password", "SHORT");
        }
        else if(!RegistrationManager.sUserRegistration.password.equals(passwordReentered)){
            RegistrationManager.addInvalidItem("user.password.reenter", "NONUNIQUE");
        }
        else if(!PasswordValidator.isStrongPassword(RegistrationManager.sUserRegistration.password)){
            RegistrationManager.addInvalidItem("user.password", "INVALID");
        }


        if (RegistrationManager.sUserRegistration.securityQuestion == null || RegistrationManager.sUserRegistration.securityQuestion.length() == 0) {
            RegistrationManager.addInvalidItem("user.secquestion", "EMPTY");
        }

        if (RegistrationManager.sUserRegistration.securityAnswer == null || RegistrationManager.sUserRegistration.securityAnswer.length() == 0) {
            RegistrationManager.addInvalidItem("user.secanswer", "EMPTY");
        }

        if (RegistrationManager.sUserRegistration.captchaAnswer == null || RegistrationManager.sUserRegistration.captchaAnswer.length() == 0) {
            RegistrationManager.addInvalidItem("captcha", "EMPTY");
        }

        // An unaccepted terms box is recorded with the reason EMPTY, like the empty text fields.
        if (!RegistrationManager.sUserRegistration.termsAccepted) {
            RegistrationManager.addInvalidItem("user.terms", "EMPTY");
        }

        return !RegistrationManager.hasInvalidItems();
    }

    /**
     * Quickly checks whether the password combines characters of at least two kinds
     * (lowercase letters, capital letters, digits, symbols).
     * @return true if one of the combination patterns matches the whole password
     */
    public static boolean isStrongPassword(String password){
        // Tries the patterns in order and stops at the first one that matches the whole password.
        // In patterns 1 and 2, the .{8,} suffix binds only to the second alternative, so the first
        // alternative accepts any length. Length is checked separately in validateRegistration.
        boolean isValid = false;

        Pattern pattern;
        Matcher matcher;

        //Expression matching small and capital letters in any order
        final String PASSWORD_PATTERN_1 = "(.*[a-z].*[A-Z].*)|(.*[A-Z].*[a-z].*).{8,}";

        // "Ab" fails here, because the first alternative needs lowercase before capital and the
        // second needs 8 more characters. It then matches the first alternative of pattern 2.
        pattern = Pattern.compile(PASSWORD_PATTERN_1);
        matcher = pattern.matcher(password);
        isValid = matcher.matches();


        //Expression matching capital and small letters in any order
        final String PASSWORD_PATTERN_2 = "(.*[A-Z].*[a-z].*)|(.*[a-z].*[A-Z].*).{8,}";

        if(!isValid){
            pattern = Pattern.compile(PASSWORD_PATTERN_2);
            matcher = pattern.matcher(password);
            isValid = matcher.matches();
        }

        //Expression matching small letter and digit
        final String PASSWORD_PATTERN_3 = "(.*[a-z].*[0-9].*)|(.*[0-9].*[a-z].*)";
        if(!isValid){
            pattern = Pattern.compile(PASSWORD_PATTERN_3);
            matcher = pattern.matcher(password);
            isValid = matcher.matches();
        }

        //Expression matching capital letter and digit
        final String PASSWORD_PATTERN_4 = "(.*[A-Z].*[0-9].*)|(.*[0-9].*[A-Z].*)";
        if(!isValid){
            pattern = Pattern.compile(PASSWORD_PATTERN_4);
            matcher = pattern.matcher(password);
            isValid = matcher.matches();
        }

        //Expression matching small letter and symbol
        final String PASSWORD_PATTERN_5 = "(.*[a-z].*[!,@,#,$,%,^,&,*,?,_,~].*)|(.*[!,@,#,$,%,^,&,*,?,_,~].*[a-z].*)";
        // As in the task, commas inside the symbol class are literal symbol characters.
        if(!isValid){
            pattern = Pattern.compile(PASSWORD_PATTERN_5);
            matcher = pattern.matcher(password);
            isValid = matcher.matches();
        }

        //Expression matching capital letter and symbol
        final String PASSWORD_PATTERN_6 = "(.*[A-Z].*[!,@,#,$,%,^,&,*,?,_,~].*)|(.*[!,@,#,$,%,^,&,*,?,_,~].*[A-Z].*)";
        if(!isValid){
            pattern = Pattern.compile(PASSWORD_PATTERN_6);
            matcher = pattern.matcher(password);
            isValid = matcher.matches();
        }

        //Expression matching number and symbol
        final String PASSWORD_PATTERN_7 = "(.*[0-9].*[!,@,#,$,%,^,&,*,?,_,~].*)|(.*[!,@,#,$,%,^,&,*,?,_,~].*[0-9].*)";
        if(!isValid){
            pattern = Pattern.compile(PASSWORD_PATTERN_7);
            matcher = pattern.matcher(password);
            isValid = matcher.matches();
        }
        // Stays false when no combination matched, for example for "abcdefgh".
        return isValid;
    }
}
