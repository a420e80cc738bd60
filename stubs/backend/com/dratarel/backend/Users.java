// Part of the backend stand-in: the users it knows, kept in memory. Portal accounts (seeded from
// data/accounts.tsv, or created by registerUser) own mobile devices, shopping lists, favourite stores
// and the payment registration; every app installation gets a mobile registration (username/password
// for Basic auth, a numeric registration id) of its own.
package com.dratarel.backend;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Users {

    /** One shopping list: its portal id, name and items (name to checked), in order. */
    static final class ShoppingList {
        final long id;
        String name;
        final LinkedHashMap<String, Boolean> items = new LinkedHashMap<String, Boolean>();

        ShoppingList(long id, String name) {
            this.id = id;
            this.name = name;
        }

        ShoppingList copy(long newId) {
            ShoppingList copy = new ShoppingList(newId, name);
            copy.items.putAll(items);
            return copy;
        }
    }

    /** The shopping lists of one owner (an account, or an anonymous installation). */
    static final class Lists {
        final Map<Long, ShoppingList> byId = new LinkedHashMap<Long, ShoppingList>();
        long nextId = 1;
    }

    /** A phone registered to an account (registerMobileDeviceForRegisteredUser). */
    static final class Device {
        final String id;
        String name;
        final String serialNumber;
        String phoneNumber;

        Device(String id, String name, String serialNumber) {
            this.id = id;
            this.name = name;
            this.serialNumber = serialNumber;
        }
    }

    /**
     * Payment: user state (NOT_AVAILABLE, ENABLED from the registration on, LOCKED), registration and
     * codes; the app asks for the codes while they are not committed.
     */
    static final class Payment {
        String paymentState = "NOT_AVAILABLE";
        String registrationDate;
        String registrationEndDate;
        Map<String, String> paymentRegistration;
        String pin;
        int pinFailures;
        String smsCode;
        String accountCode;
        boolean codesCommitted;
    }

    /** A portal account. */
    static final class Account {
        final String email;
        final String password;
        final boolean activated;
        String title;
        String firstName;
        String lastName;
        final List<Device> devices = new ArrayList<Device>();
        final Lists lists = new Lists();
        final Payment payment = new Payment();
        final Set<String> favourites = new LinkedHashSet<String>();

        Account(String email, String password, boolean activated) {
            this.email = email;
            this.password = password;
            this.activated = activated;
        }
    }

    /** One app installation: its credentials and everything stored for it. */
    static final class Mobile {
        final String username;
        final String password;
        final String registrationId;
        /** Null for an anonymous installation. */
        final Account account;
        final Lists lists;
        String country;
        String language;
        String version;
        String deviceName;
        String pushToken;
        /** The favourite stores and the payment of the account (an anonymous installation has its own). */
        final Set<String> favourites;
        final Payment payment;
        /** Ids handed out by requestNowId / requestReceiptCancelId. */
        final List<String> nowIds = new ArrayList<String>();
        /** Registered customer loyalty card (id of data/loyaltycards.tsv), or null. */
        String loyaltyCard;
        final Set<String> hiddenReceipts = new HashSet<String>();
        final Set<String> visited = new HashSet<String>();
        final Map<String, Integer> viewed = new HashMap<String, Integer>();
        /** Recipe id to the rating given. */
        final Map<String, Integer> ratings = new HashMap<String, Integer>();
        /** The lists as this installation last received them (the base of the sync merge). */
        final Map<Long, ShoppingList> base = new HashMap<Long, ShoppingList>();
        /** Open conflict sessions: session id to the lists the phone sent. */
        final Map<String, List<ShoppingList>> sessions = new HashMap<String, List<ShoppingList>>();

        Mobile(String username, String password, String registrationId, Account account) {
            this.username = username;
            this.password = password;
            this.registrationId = registrationId;
            this.account = account;
            this.lists = account != null ? account.lists : new Lists();
            this.payment = account != null ? account.payment : new Payment();
            this.favourites = account != null ? account.favourites : new LinkedHashSet<String>();
        }

        /** Number part of the username, used to make per-user ids. */
        String number() {
            return username.substring(username.indexOf('-') + 1);
        }
    }

    private static final SecureRandom RANDOM = new SecureRandom();

    /** Accounts by lower-case e-mail. */
    final Map<String, Account> accounts = new HashMap<String, Account>();
    final Map<String, Mobile> mobiles = new HashMap<String, Mobile>();
    /** Captcha id to the digits it shows. */
    final Map<String, String> captchas = new HashMap<String, String>();
    private int counter = 1000;

    Users(Catalogue catalogue) {
        for (Catalogue.Row row : catalogue.table("accounts")) {
            Account account = new Account(row.get("email"), row.get("password"), "true".equals(row.get("activated")));
            account.title = row.get("title");
            account.firstName = row.get("firstName");
            account.lastName = row.get("lastName");
            accounts.put(account.email.toLowerCase(), account);
        }
    }

    synchronized int next() {
        return ++counter;
    }

    /** A fresh installation registration with a random password; the app knows anonymous ones by "AN". */
    Mobile register(Account account) {
        int n = next();
        Mobile mobile = new Mobile((account == null ? "AN-" : "vp-") + n, secret(12), String.valueOf(n), account);
        mobiles.put(mobile.username, mobile);
        return mobile;
    }

    static String secret(int length) {
        String chars = "abcdefghijkmnopqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(chars.charAt(RANDOM.nextInt(chars.length())));
        }
        return sb.toString();
    }

    static String digits(int length) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(RANDOM.nextInt(10));
        }
        return sb.toString();
    }
}
