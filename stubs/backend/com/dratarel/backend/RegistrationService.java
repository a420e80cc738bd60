// Part of the backend stand-in: registration of installations (anonymous or for a portal account),
// portal accounts with captcha, mobile devices, push tokens and the post-login notice.
package com.dratarel.backend;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.imageio.ImageIO;

final class RegistrationService {

    /** Segments a-g of the digits 0-9, drawn into the captcha image. */
    private static final String[] SEGMENTS = {"abcdef", "bc", "abdeg", "abcdg", "bcfg", "acdfg", "acdefg", "abc",
            "abcdefg", "abcdfg"};

    private final Services s;

    RegistrationService(Services s) {
        this.s = s;
        s.methods.put("registerMobileApplicationForAnonymousUser", this::registerAnonymous);
        s.methods.put("createCaptcha", this::createCaptcha);
        s.methods.put("checkUserRegistration", this::checkUserRegistration);
        s.methods.put("registerUser", this::registerUser);
        s.methods.put("getMobileDevicesForRegisteredUser", this::getMobileDevices);
        s.methods.put("registerMobileDeviceForRegisteredUser", this::registerMobileDevice);
        s.methods.put("registerMobileApplicationForRegisteredUser", this::registerForAccount);
        s.methods.put("enablePushNotification", this::enablePush);
        s.methods.put("disablePushNotification", this::disablePush);
        s.methods.put("notifyPostLogin", this::notifyPostLogin);
    }

    /** registrationRequest{mobileApplication, brand, applicationVersion, platform, ...} -> fresh credentials. */
    private XmlElement registerAnonymous(Soap.Request request) throws Soap.Fault {
        Users.Mobile mobile = s.users.register(null);
        describe(mobile, application(request));
        return Services.reply(request).add(new XmlElement("registrationResponse").add("username", mobile.username)
                .add("password", mobile.password).add("registrationId", mobile.registrationId));
    }

    private Soap.Params application(Soap.Request request) throws Soap.Fault {
        Soap.Params app = request.params.child("registrationRequest");
        if (app == null) {
            throw new Soap.Fault("Invalid registration request: registrationRequest is missing");
        }
        return app;
    }

    private static void describe(Users.Mobile mobile, Soap.Params app) {
        mobile.country = app.text("countryAlpha2");
        mobile.language = app.text("languageAlpha2");
        mobile.version = app.text("applicationVersion");
        mobile.deviceName = app.text("model");
    }

    /** captcha{id, image}: a PNG (Base64) showing five digits, which checkUserRegistration expects back. The id is a number (the app keeps it as an integer). */
    private XmlElement createCaptcha(Soap.Request request) throws Soap.Fault {
        String id = String.valueOf(s.users.next());
        String digits = Users.digits(5);
        s.users.captchas.put(id, digits);
        BufferedImage image = new BufferedImage(150, 50, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 150, 50);
        g.setColor(Color.DARK_GRAY);
        for (int i = 0; i < digits.length(); i++) {
            String on = SEGMENTS[digits.charAt(i) - '0'];
            int x = 10 + i * 28;
            int y = 8 + (i % 2) * 4;
            int[][] bars = {{x + 2, y, 14, 3}, {x + 16, y + 2, 3, 14}, {x + 16, y + 18, 3, 14}, {x + 2, y + 31, 14, 3},
                    {x, y + 18, 3, 14}, {x, y + 2, 3, 14}, {x + 2, y + 16, 14, 3}};
            for (int b = 0; b < 7; b++) {
                if (on.indexOf('a' + b) >= 0) {
                    g.fillRect(bars[b][0], bars[b][1], bars[b][2], bars[b][3]);
                }
            }
        }
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", png);
        } catch (IOException e) {
            throw new Soap.Fault("Captcha image failed: " + e);
        }
        return Services.reply(request).add(new XmlElement("captcha").add("id", id)
                .add("image", Base64.getEncoder().encodeToString(png.toByteArray())));
    }

    /** user{...}, captcha{id, challenge} -> invalidInputItems (empty when the account can be registered). */
    private XmlElement checkUserRegistration(Soap.Request request) {
        return Services.reply(request).add(invalidItems(validate(request)));
    }

    /** As checkUserRegistration plus mobileApplication{...}: creates the account and this installation. */
    private XmlElement registerUser(Soap.Request request) {
        List<String[]> invalid = validate(request);
        XmlElement response = new XmlElement("registrationResponse");
        if (!invalid.isEmpty()) {
            return Services.reply(request).add(response.add(invalidItems(invalid)));
        }
        Soap.Params user = request.params.child("user");
        s.users.captchas.remove(request.params.child("captcha").text("id"));
        // The stand-in sends no activation mail: a new account is active at once.
        Users.Account account = new Users.Account(user.text("email"), user.text("password"), true);
        account.title = user.text("title");
        account.firstName = user.text("firstName");
        account.lastName = user.text("lastName");
        s.users.accounts.put(account.email.toLowerCase(), account);
        account.devices.add(new Users.Device(String.valueOf(s.users.next()), user.text("phoneName"), null));
        Users.Mobile mobile = s.users.register(account);
        Soap.Params app = request.params.child("mobileApplication");
        if (app != null) {
            mobile.version = app.text("av");
            mobile.deviceName = app.text("mo");
        }
        mobile.language = user.text("locale");
        return Services.reply(request).add(response.add(new XmlElement("mobileRegistration").add("u", mobile.username)
                .add("p", mobile.password).add("id", mobile.registrationId)));
    }

    /** The invalid fields of a portal registration, as {key, type} with the app's ValidationError names. */
    private List<String[]> validate(Soap.Request request) {
        List<String[]> invalid = new ArrayList<String[]>();
        Soap.Params user = request.params.child("user");
        if (user == null) {
            invalid.add(new String[] {"user.email", "EMPTY"});
            return invalid;
        }
        String email = user.text("email");
        if (isEmpty(email)) {
            invalid.add(new String[] {"user.email", "EMPTY"});
        } else if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            invalid.add(new String[] {"user.email", "INVALID"});
        } else if (s.users.accounts.containsKey(email.toLowerCase())) {
            invalid.add(new String[] {"user.email", "NONUNIQUE"});
        }
        if (!"MAN".equals(user.text("title")) && !"WOMAN".equals(user.text("title"))) {
            invalid.add(new String[] {"user.title", "INVALID"});
        }
        if (isEmpty(user.text("firstName"))) {
            invalid.add(new String[] {"user.firstName", "EMPTY"});
        }
        if (isEmpty(user.text("lastName"))) {
            invalid.add(new String[] {"user.lastName", "EMPTY"});
        }
        String password = user.text("password");
        if (isEmpty(password)) {
            invalid.add(new String[] {"user.password", "EMPTY"});
        } else if (password.length() < 8) {
            invalid.add(new String[] {"user.password", "SHORT"});
        }
        if (isEmpty(user.text("personalQuestion"))) {
            invalid.add(new String[] {"user.secquestion", "EMPTY"});
        }
        if (isEmpty(user.text("personalQuestionAnswer"))) {
            invalid.add(new String[] {"user.secanswer", "EMPTY"});
        }
        Soap.Params captcha = request.params.child("captcha");
        String challenge = captcha == null ? null : captcha.text("challenge");
        if (isEmpty(challenge)) {
            invalid.add(new String[] {"captcha", "EMPTY"});
        } else if (!challenge.trim().equals(s.users.captchas.get(captcha.text("id")))) {
            invalid.add(new String[] {"captcha", "INVALID"});
        }
        return invalid;
    }

    static XmlElement invalidItems(List<String[]> invalid) {
        XmlElement items = new XmlElement("invalidInputItems");
        for (String[] item : invalid) {
            items.add(new XmlElement("invalidInputItem").add("key", item[0]).add("type", item[1]));
        }
        return items;
    }

    /** The portal account of portalUsername/portalPassword, refused with the texts the login screens map. */
    private Users.Account portal(Soap.Request request) throws Soap.Fault {
        String username = request.params.text("portalUsername");
        Users.Account account = username == null ? null : s.users.accounts.get(username.toLowerCase());
        if (account == null) {
            throw new Soap.Fault("Account with username " + username + " was not found");
        }
        if (!account.password.equals(request.params.text("portalPassword"))) {
            throw new Soap.Fault("Login failed! Invalid password for " + username);
        }
        if (!account.activated) {
            throw new Soap.Fault("Account with username " + username + " has not been activated yet!");
        }
        return account;
    }

    /** portalUsername, portalPassword -> one element per device {id, name, serialNumber?}. */
    private XmlElement getMobileDevices(Soap.Request request) throws Soap.Fault {
        XmlElement response = Services.reply(request);
        for (Users.Device device : portal(request).devices) {
            response.add(new XmlElement("mobileDevice").add("id", device.id).add("name", device.name)
                    .add("serialNumber", device.serialNumber));
        }
        return response;
    }

    /** portalUsername, portalPassword, mobileDeviceRegistrationRequest{...} -> mobileDeviceRegistrationResponse{mobileDeviceId}. */
    private XmlElement registerMobileDevice(Soap.Request request) throws Soap.Fault {
        Users.Account account = portal(request);
        Soap.Params phone = request.params.child("mobileDeviceRegistrationRequest");
        if (phone == null || isEmpty(phone.text("phoneName"))) {
            throw new Soap.Fault("Invalid mobile device registration: phoneName is required");
        }
        String serial = phone.text("serialNumber");
        Users.Device device = null;
        for (Users.Device known : account.devices) {
            if (serial != null && serial.equals(known.serialNumber)) {
                device = known;
            }
        }
        if (device == null) {
            device = new Users.Device(String.valueOf(s.users.next()), phone.text("phoneName"), serial);
            account.devices.add(device);
        }
        device.name = phone.text("phoneName");
        device.phoneNumber = phone.text("phoneNumber");
        return Services.reply(request).add(new XmlElement("mobileDeviceRegistrationResponse").add("mobileDeviceId", device.id));
    }

    /** portalUsername, portalPassword, mobileDeviceId, registrationRequest{...} -> registrationResponse{username, password, registrationId}. */
    private XmlElement registerForAccount(Soap.Request request) throws Soap.Fault {
        Users.Account account = portal(request);
        String deviceId = request.params.text("mobileDeviceId");
        Users.Device device = null;
        for (Users.Device known : account.devices) {
            if (known.id.equals(deviceId)) {
                device = known;
            }
        }
        if (device == null) {
            throw new Soap.Fault("Mobile device with id " + deviceId + " is not registered for " + account.email);
        }
        Soap.Params app = application(request);
        Users.Mobile mobile = s.users.register(account);
        describe(mobile, app);
        mobile.deviceName = device.name;
        return Services.reply(request).add(new XmlElement("registrationResponse").add("username", mobile.username)
                .add("password", mobile.password).add("registrationId", mobile.registrationId));
    }

    private XmlElement enablePush(Soap.Request request) throws Soap.Fault {
        s.user(request).pushToken = Services.required(request, "deviceToken");
        return Services.reply(request);
    }

    private XmlElement disablePush(Soap.Request request) throws Soap.Fault {
        s.user(request).pushToken = null;
        return Services.reply(request);
    }

    /** countryAlpha2, languageAlpha2, currentApplicationVersion: remembered for the user. */
    private XmlElement notifyPostLogin(Soap.Request request) throws Soap.Fault {
        Users.Mobile mobile = s.user(request);
        mobile.country = Services.required(request, "countryAlpha2");
        mobile.language = request.params.text("languageAlpha2");
        mobile.version = request.params.text("currentApplicationVersion");
        return Services.reply(request);
    }

    static boolean isEmpty(String value) {
        return value == null || value.trim().isEmpty();
    }
}
