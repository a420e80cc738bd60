/*
 * Rates the password stored in RegistrationManager.sUserRegistration on an AsyncTask background
 * thread and reports the rating to the first Handler passed to execute. The rating goes into
 * Message.what, not into the task result. A password equal to the email is rated low at once. A
 * password that fails PasswordValidator.isStrongPassword is reported as PASSWORD_INVALID. Any
 * other password gets a numeric score, and the score is mapped onto the low, medium and high
 * constants of PasswordValidator.
 */
package com.dratarel.registration.ui;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.dratarel.registration.model.RegistrationManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Class to execute password strength check in background Thread.
 */
public final class PasswordStrengthTask extends AsyncTask<Handler, Void, Void> {

    final PasswordValidator validator;

    public PasswordStrengthTask(PasswordValidator strengthChecker){
        super();
        this.validator = strengthChecker;
    }

    /**
     * Reads the shared static registration, so the email and password are expected to be non-null.
     * Only handler[0] is used, and it must be present.
     */
    protected final Void doInBackground(Handler[] handler) {

        final String password = RegistrationManager.sUserRegistration.password;
        int strength = PasswordValidator.PASSWORD_STRENGTH_LOW;

        // A password identical to the email is rated low without any scoring.
        if(RegistrationManager.sUserRegistration.email.equals(password)){
            strength = PasswordValidator.PASSWORD_STRENGTH_LOW;
        }
        else if(!PasswordValidator.isStrongPassword(password)){
            strength = PasswordValidator.PASSWORD_INVALID;
        }
        else {
            // The score starts at 4 points per character, so 8 characters give 32. Each
            // removeRepeats call below returns a string that is no longer than the input, so each
            // repeat term is zero or negative. For example, "aaaa" with block length 1 shrinks to
            // "a" and costs 3 points.
            int score=0;

            //Add number of characters by 4
            score=score+(password.length()*4);


            //Repeating pattern of length 1
            score = score+ ((PasswordValidator.removeRepeats(1, password).length()-password.length())*1);
            //Repeating pattern of length 2
            score = score+ ((PasswordValidator.removeRepeats(2, password).length()-password.length())*1);
            //Repeating pattern of length 3
            score = score+ ((PasswordValidator.removeRepeats(3, password).length()-password.length())*1);
            //Repeating pattern of length 4
            score = score+ ((PasswordValidator.removeRepeats(4, password).length()-password.length())*1);


            Pattern pattern=null;
            Matcher matcher=null;
            boolean isValid=false;

            //Expression for numbers test case 1
            final String PASSWORD_PATTERN_1 = "(.*[0-9].*[0-9].*[0-9])";
            // find with leading .* succeeds when at least three digits appear anywhere in the
            // password, adding 5.
            pattern = Pattern.compile(PASSWORD_PATTERN_1);
            matcher = pattern.matcher(password);
            isValid = matcher.find();
            if(isValid)
            {
                score=score+5;
            }


            //Expression for symbols test case 2
            final String PASSWORD_PATTERN_3 = "(.*[!,@,#,$,%,^,&,*,?,_,~].*[!,@,#,$,%,^,&,*,?,_,~])";
            // Inside the brackets the commas are literal, so a comma also counts as a symbol. Two
            // symbols anywhere in the password add 5.
            pattern = Pattern.compile(PASSWORD_PATTERN_3);
            matcher = pattern.matcher(password);
            isValid = matcher.find();
            if(isValid)
            {
                score=score+5;
            }


            //Expression for small and capitals letters in any order
            final String PASSWORD_PATTERN_4 = "([a-z].*[A-Z])|([A-Z].*[a-z])";

            // One lowercase and one capital letter, in either order, add 10.
            pattern = Pattern.compile(PASSWORD_PATTERN_4);
            matcher = pattern.matcher(password);
            isValid = matcher.find();

            if(isValid)
            {
                score=score+10;
            }


            //Expression matching letter and digit
            final String PASSWORD_PATTERN_5 = "([a-zA-Z])";
            final String PASSWORD_PATTERN_6 = "([0-9])";
            Pattern pattern5;
            Pattern pattern6;
            Matcher matcher5;
            Matcher matcher6;
            boolean isValid5 = false;
            boolean isValid6 = false;

            pattern5 = Pattern.compile(PASSWORD_PATTERN_5);
            matcher5 = pattern5.matcher(password);
            isValid5 = matcher5.find();
            pattern6 = Pattern.compile(PASSWORD_PATTERN_6);
            matcher6 = pattern6.matcher(password);
            isValid6 = matcher6.find();
            // At least one letter and at least one digit anywhere add 15.
            if(isValid5 && isValid6)
            {
                score=score+15;
            }


            //Expression matching symbol and digit
            final String PASSWORD_PATTERN_7 = "([!,@,#,$,%,^,&,*,?,_,~])";
            final String PASSWORD_PATTERN_8 = "([0-9])";
            Pattern pattern7;
            Pattern pattern8;
            Matcher matcher7;
            Matcher matcher8;
            boolean isValid7 = false;
            boolean isValid8 = false;

            pattern7 = Pattern.compile(PASSWORD_PATTERN_7);
            matcher7 = pattern7.matcher(password);
            isValid7 = matcher7.find();
            pattern8 = Pattern.compile(PASSWORD_PATTERN_8);
            matcher8 = pattern8.matcher(password);
            isValid8 = matcher8.find();
            // At least one symbol and at least one digit add 15.
            if(isValid7 && isValid8)
            {
                score=score+15;
            }


            //Expression matching symbol and letter
            final String PASSWORD_PATTERN_9 = "([!,@,#,$,%,^,&,*,?,_,~])";
            final String PASSWORD_PATTERN_10 = "([a-zA-Z])";
            Pattern pattern9;
            Pattern pattern10;
            Matcher matcher9;
            Matcher matcher10;
            boolean isValid9 = false;
            boolean isValid10 = false;

            pattern9 = Pattern.compile(PASSWORD_PATTERN_9);
            matcher9 = pattern9.matcher(password);
            isValid9 = matcher9.find();
            pattern10 = Pattern.compile(PASSWORD_PATTERN_10);
            matcher10 = pattern10.matcher(password);
            isValid10 = matcher10.find();

            // At least one symbol and at least one letter add 15.
            if(isValid9 && isValid10)
            {
                score=score+15;
            }


            //Expression matching word characters only or digits only
            final String PASSWORD_PATTERN_11 = "^\\w+$";
            final String PASSWORD_PATTERN_12 = "^\\d+$";
            Pattern pattern11;
            Pattern pattern12;
            Matcher matcher11;
            Matcher matcher12;
            boolean isValid11 = false;
            boolean isValid12 = false;

            // \w covers letters, digits and underscore, and every all-digit string also matches
            // it. The 10-point penalty is therefore applied once for any password made only of
            // those characters.
            pattern11 = Pattern.compile(PASSWORD_PATTERN_11);
            matcher11 = pattern11.matcher(password);
            isValid11 = matcher11.matches();

            pattern12 = Pattern.compile(PASSWORD_PATTERN_12);
            matcher12 = pattern12.matcher(password);
            isValid12 = matcher12.matches();

            if(isValid11 || isValid12)
            {
                score=score-10;
            }


            // A score below 34 is low, 34 to 67 is medium, and 68 or more is high. For example,
            // "Abcdefg1" scores 32 for length, plus 10 for mixed case, plus 15 for letter and
            // digit, minus 10 for word characters only, giving 47, which is medium.
            if(score<34)
            {
                strength = PasswordValidator.PASSWORD_STRENGTH_LOW;
            }
            else if(score<68)
            {
                strength = PasswordValidator.PASSWORD_STRENGTH_MEDIUM;
            }
            else
            {
                strength = PasswordValidator.PASSWORD_STRENGTH_HIGH;
            }
        }

        final Integer passwordStrength = strength;


        // send message with password strength to handler
        Message msg= new Message();
        // The strength code travels in Message.what for the handler to read on its own thread.
        msg.what = passwordStrength;

        // sendMessage is called from the background thread, and the handler processes the message
        // on its own looper.
        handler[0].sendMessage(msg);

        return null;
    }

    /**
     * Left empty because the result has already been delivered through the handler message.
     */
    @Override
    protected final void onPostExecute(Void v) { }
}
