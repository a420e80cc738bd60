// Part of the backend stand-in: the shopping list service. The lists belong to the portal account
// (or to an anonymous installation); each installation keeps the lists as it last received them,
// the base of a three-way merge of what the phone sends with what the server holds. Changes made
// on one side only are taken over; changes to the same list on both sides are conflicts, which the
// phone resolves with resolveConflicts in the session synchronizeShoppingList opened.
package com.dratarel.backend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class ListService {

    /** One merge: the lists as they would become, and the conflicts that have no solution yet. */
    private static final class Merge {
        final Map<Long, Users.ShoppingList> lists = new LinkedHashMap<Long, Users.ShoppingList>();
        final XmlElement conflicts = new XmlElement("listConflicts");
        /** Ids of the lists the phone sent, or created from them. */
        final Set<Long> fromPhone = new HashSet<Long>();
    }

    private final Services s;

    ListService(Services s) {
        this.s = s;
        s.methods.put("checkoutShoppingList", this::checkout);
        s.methods.put("synchronizeShoppingList", this::synchronize);
        s.methods.put("resolveConflicts", this::resolve);
    }

    /** teamlistSupported -> shoppingList* (all lists; read=false for those this installation has not had yet). */
    private XmlElement checkout(Soap.Request request) throws Soap.Fault {
        Users.Mobile mobile = s.user(request);
        XmlElement response = Services.reply(request);
        for (Users.ShoppingList list : mobile.lists.byId.values()) {
            response.add(list(list, mobile.base.containsKey(list.id)));
        }
        received(mobile);
        return response;
    }

    /**
     * shoppingList*{id, name, items{item{name, checked}}}, teamlistSupported ->
     * conflicts{session, shoppingLists{shoppingList*}, conflicts{listConflicts, itemConflicts, forbiddenNames}}.
     * Without conflicts the merge is stored and all lists come back; with conflicts nothing is
     * stored, no list comes back, and the session remembers what the phone sent.
     */
    private XmlElement synchronize(Soap.Request request) throws Soap.Fault {
        Users.Mobile mobile = s.user(request);
        List<Users.ShoppingList> phone = sent(request.params);
        Merge merge = merge(mobile, phone, new HashMap<String, String[]>());
        String session = "S" + s.users.next();
        XmlElement lists = new XmlElement("shoppingLists");
        if (merge.conflicts.children.isEmpty()) {
            for (Users.ShoppingList list : apply(mobile, merge)) {
                lists.add(list(list, merge.fromPhone.contains(list.id) || mobile.base.containsKey(list.id)));
            }
            received(mobile);
        } else {
            mobile.sessions.put(session, phone);
        }
        return Services.reply(request).add(new XmlElement("conflicts").add("session", session).add(lists)
                .add(new XmlElement("conflicts").add(merge.conflicts).add(new XmlElement("itemConflicts")).add(new XmlElement("forbiddenNames"))));
    }

    /** session, conflictSolution*{hash, solution, newName?}, teamlistSupported -> shoppingList* (all lists after the merge). */
    private XmlElement resolve(Soap.Request request) throws Soap.Fault {
        Users.Mobile mobile = s.user(request);
        String session = request.params.text("session");
        List<Users.ShoppingList> phone = mobile.sessions.get(session);
        if (phone == null) {
            throw new Soap.Fault("Unknown conflict session " + session);
        }
        Map<String, String[]> decisions = new HashMap<String, String[]>();
        for (Soap.Params solution : request.params.all("conflictSolution")) {
            decisions.put(solution.text("hash"), new String[] {solution.text("solution"), solution.text("newName")});
        }
        Merge merge = merge(mobile, phone, decisions);
        if (!merge.conflicts.children.isEmpty()) {
            throw new Soap.Fault("Conflicts without a solution in session " + session);
        }
        mobile.sessions.remove(session);
        XmlElement response = Services.reply(request);
        for (Users.ShoppingList list : apply(mobile, merge)) {
            response.add(list(list, true));
        }
        received(mobile);
        return response;
    }

    private static List<Users.ShoppingList> sent(Soap.Params params) {
        List<Users.ShoppingList> lists = new ArrayList<Users.ShoppingList>();
        for (Soap.Params sent : params.all("shoppingList")) {
            String name = sent.text("name");
            Users.ShoppingList list = new Users.ShoppingList(parseId(sent.text("id")), name == null ? "" : name);
            Soap.Params items = sent.child("items");
            for (Soap.Params item : items == null ? new ArrayList<Soap.Params>() : items.all("item")) {
                if (!RegistrationService.isEmpty(item.text("name"))) {
                    list.items.put(item.text("name"), "true".equalsIgnoreCase(item.text("checked")));
                }
            }
            lists.add(list);
        }
        return lists;
    }

    private static long parseId(String id) {
        try {
            return Long.parseLong(id);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** NEW, RENAMED, ITEMS_CHANGED or UNCHANGED: what one side did to a list since the base. */
    private static String action(Users.ShoppingList base, Users.ShoppingList list) {
        if (base == null) {
            return "NEW";
        }
        if (!base.name.equals(list.name)) {
            return "RENAMED";
        }
        return base.items.equals(list.items) ? "UNCHANGED" : "ITEMS_CHANGED";
    }

    private static void conflict(Merge merge, String hash, String serverAction, String serverName, String mobileAction,
            String mobileName, String... solutions) {
        XmlElement options = new XmlElement("solutions");
        for (String solution : solutions) {
            options.add("solution", solution);
        }
        merge.conflicts.add(new XmlElement("conflict").add("hash", hash)
                .add(new XmlElement("serverCause").add("action", serverAction).add("name", serverName))
                .add(new XmlElement("mobileCause").add("action", mobileAction).add("name", mobileName)).add(options));
    }

    /** Merges the phone's lists into the owner's; a conflict is settled only when decisions holds its hash. */
    private Merge merge(Users.Mobile mobile, List<Users.ShoppingList> phone, Map<String, String[]> decisions) {
        Users.Lists owner = mobile.lists;
        Merge merge = new Merge();
        for (Users.ShoppingList list : owner.byId.values()) {
            merge.lists.put(list.id, list.copy(list.id));
        }
        Set<Long> sentIds = new HashSet<Long>();
        for (int i = 0; i < phone.size(); i++) {
            Users.ShoppingList sent = phone.get(i);
            Users.ShoppingList server = sent.id == 0 ? null : merge.lists.get(sent.id);
            Users.ShoppingList base = mobile.base.get(sent.id);
            sentIds.add(sent.id);
            if (server != null) {
                merge.fromPhone.add(server.id);
                if (base == null) {
                    base = owner.byId.get(sent.id);
                }
                boolean phoneName = !sent.name.equals(base.name);
                boolean serverName = !server.name.equals(base.name);
                boolean phoneItems = !sent.items.equals(base.items);
                boolean serverItems = !server.items.equals(base.items);
                String[] decision = decisions.get("L" + sent.id);
                if (phoneName && serverName && !sent.name.equals(server.name)
                        || phoneItems && serverItems && !sent.items.equals(server.items)) {
                    if (decision == null) {
                        conflict(merge, "L" + sent.id, action(base, server), server.name, action(base, sent), sent.name,
                                "MOBILE_ACTION", "SERVER_ACTION", "RENAME");
                        continue;
                    }
                    if ("SERVER_ACTION".equals(decision[0])) {
                        continue;
                    }
                    if ("RENAME".equals(decision[0])) {
                        // both are kept: the server's list as it is, the phone's as a new list of the new name
                        Users.ShoppingList created = sent.copy(owner.nextId++);
                        created.name = RegistrationService.isEmpty(decision[1]) ? sent.name + " (2)" : decision[1];
                        merge.lists.put(created.id, created);
                        merge.fromPhone.add(created.id);
                        continue;
                    }
                }
                server.name = phoneName ? sent.name : server.name;
                if (phoneItems) {
                    server.items.clear();
                    server.items.putAll(sent.items);
                }
            } else if (base != null) {
                // deleted on the server since the phone received it
                if ("UNCHANGED".equals(action(base, sent))) {
                    continue;
                }
                String[] decision = decisions.get("L" + sent.id);
                if (decision == null) {
                    conflict(merge, "L" + sent.id, "DELETED", base.name, action(base, sent), sent.name, "MOBILE_ACTION",
                            "SERVER_ACTION");
                } else if ("MOBILE_ACTION".equals(decision[0])) {
                    merge.lists.put(sent.id, sent.copy(sent.id));
                    merge.fromPhone.add(sent.id);
                }
            } else {
                // new on the phone; a server list of the same name is a conflict
                Users.ShoppingList same = null;
                for (Users.ShoppingList list : merge.lists.values()) {
                    if (list.name.equalsIgnoreCase(sent.name) && owner.byId.containsKey(list.id)) {
                        same = list;
                    }
                }
                String[] decision = decisions.get("N" + i);
                if (same != null && decision == null) {
                    conflict(merge, "N" + i, action(mobile.base.get(same.id), same), same.name, "NEW", sent.name, "MERGE",
                            "SPLIT", "RENAME");
                } else if (same != null && "MERGE".equals(decision[0])) {
                    same.items.putAll(sent.items);
                    merge.fromPhone.add(same.id);
                } else {
                    Users.ShoppingList created = sent.copy(owner.nextId++);
                    if (same != null && "RENAME".equals(decision[0])) {
                        created.name = RegistrationService.isEmpty(decision[1]) ? sent.name + " (2)" : decision[1];
                    }
                    merge.lists.put(created.id, created);
                    merge.fromPhone.add(created.id);
                }
            }
        }
        for (Users.ShoppingList server : owner.byId.values()) {
            Users.ShoppingList base = mobile.base.get(server.id);
            if (sentIds.contains(server.id) || base == null || merge.fromPhone.contains(server.id)) {
                continue;
            }
            // the phone deleted it (unless it took a new list of the phone in, MERGE); a list changed on the
            // server since is a conflict
            String[] decision = decisions.get("D" + server.id);
            if ("UNCHANGED".equals(action(base, server)) || decision != null && "MOBILE_ACTION".equals(decision[0])) {
                merge.lists.remove(server.id);
            } else if (decision == null) {
                conflict(merge, "D" + server.id, action(base, server), server.name, "DELETED", base.name, "MOBILE_ACTION",
                        "SERVER_ACTION");
            }
        }
        return merge;
    }

    /** Stores a merge without conflicts as the owner's lists. */
    private static Iterable<Users.ShoppingList> apply(Users.Mobile mobile, Merge merge) {
        Users.Lists owner = mobile.lists;
        owner.byId.clear();
        owner.byId.putAll(merge.lists);
        for (long id : merge.lists.keySet()) {
            owner.nextId = Math.max(owner.nextId, id + 1);
        }
        return owner.byId.values();
    }

    /** The phone now holds the owner's lists as they are: the base of its next merge. */
    private static void received(Users.Mobile mobile) {
        mobile.base.clear();
        for (Users.ShoppingList list : mobile.lists.byId.values()) {
            mobile.base.put(list.id, list.copy(list.id));
        }
    }

    private static XmlElement list(Users.ShoppingList list, boolean read) {
        XmlElement items = new XmlElement("items");
        for (Map.Entry<String, Boolean> item : list.items.entrySet()) {
            items.add(new XmlElement("item").add("name", item.getKey()).add("checked", item.getValue()));
        }
        return new XmlElement("shoppingList").add("id", list.id).add("name", list.name).add("read", read).add(items);
    }
}
