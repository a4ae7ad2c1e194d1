// Stand-in for the app's server: payments, PayFort cards (charges declined unless Store.payfortApproves), wallets, balance sheets, ratings.
package backend;

import backend.Backend.P;
import backend.Store.Row;

import java.util.*;

import static backend.Store.*;

class Payments {
    final Backend b;

    Payments(Backend b) {
        this.b = b;
        Map<String, Backend.Op> o = b.ops;
        o.put("payment", this::payment);
        o.put("payfortCreateToken", p -> ok("Success").with("data", token(p.g("device_id"))));
        o.put("payViaPayfort", this::charge);
        o.put("getAddedCards", p -> list(copyCards(cards(p)), "No card found"));
        o.put("addOrUpdateCardToken", this::saveCard);
        o.put("saveCard", p -> {
            saveCard(p);
            return ok("Card saved").with("data", token(""));
        });
        o.put("removeAddedCards", p -> {
            List<Row> l = cards(p);
            boolean removed = l.removeIf(c -> c.s("token_name").equals(p.g("token_name")));
            if (!l.isEmpty() && l.stream().noneMatch(c -> Boolean.TRUE.equals(c.get("default_card")))) l.get(0).put("default_card", true);
            return removed ? ok("Card removed") : fail("Card not found");
        });
        o.put("setDefaultSelectCard", p -> {
            List<Row> l = cards(p);
            if (l.stream().noneMatch(c -> c.s("token_name").equals(p.g("token_name")))) return fail("Card not found");
            l.forEach(c -> c.put("default_card", c.s("token_name").equals(p.g("token_name"))));
            return ok("Default card updated");
        });
        o.put("checkCardAdded", p -> {
            List<Row> l = cards(p);
            return ok("Success").with("data", new Row().with("card_added", !l.isEmpty(), "fort_id", l.isEmpty() ? "" : l.get(0).s("fort_id")));
        });
        o.put("getuserwallet", p -> list(b.userWallet(p.owner()), "No data found"));
        o.put("getworkerwallet", p -> list(b.workerWallet(p.g("workerid")), "No data found"));
        o.put("balancesheetuser", p -> list(filter(b.sheets, "_owner", "u:" + p.owner()), "No data found"));
        o.put("balancesheetworker", p -> list(filter(b.sheets, "_owner", "w:" + p.g("workerid")), "No data found"));
        o.put("workerpayment", p -> {
            List<String> ids = Arrays.asList(p.g("orderids").split(","));
            int n = 0;
            for (Row r : b.workerWallet)
                if (r.s("_owner").equals(p.g("workerid")) && ids.contains(r.s("orderid")) && !r.s("status").equals("2")) {
                    r.with("status", "2", "trajectionid", p.g("trajectionid"));
                    n++;
                }
            return n == 0 ? fail("Nothing to settle") : ok("Payment done successfully");
        });
        o.put("addrating", p -> rate(p, "user"));
        o.put("addworkerrating", p -> rate(p, "worker"));
        o.put("pendingrating", p -> list(pending(o2 -> b.owner(o2).equals(p.owner()), "user"), "No pending rating"));
        o.put("pendingratingworker", p -> p.g("addreview").equals("yes") ? ratings(r -> r.s("workerid").equals(p.g("workerid")), "worker")
                : list(pending(o2 -> o2.s("workerid").equals(p.g("workerid")), "worker"), "No pending rating"));
        o.put("getuserrating", p -> ratings(r -> r.s("userid").equals(p.owner()), "user"));
        o.put("getworkerrating", p -> {
            List<Row> l = new ArrayList<>();
            for (Row r : b.ratings)
                if (r.s("_by").equals("user") && r.s("workerid").equals(p.g("workerid"))) {
                    Row u = b.users.get(r.s("userid"));
                    l.add(new Row().with("username", u == null ? "Guest" : u.s("username"), "rating", r.s("rating"), "comment", r.s("comment"), "rating_date", r.s("rating_date")));
                }
            return list(l, "No review found");
        });
    }

    /**
     * Unlike a real PayFort SDK_TOKEN response, where PayFort issues the sdk_token and the reply
     * carries a signature computed over its fields, this stub builds the token from a local
     * counter and leaves the signature empty, so nothing here computes or checks signatures.
     */
    Row token(String device) {
        return new Row().with("sdk_token", "sdk-" + b.next("sdk"), "access_code", b.settings.s("access_code"), "merchant_identifier",
                b.settings.s("merchant_identifier"), "language", "en", "device_id", device, "signature", "", "service_command", "SDK_TOKEN",
                "status", "22", "response_code", "22000", "response_message", "Success");
    }

    List<Row> cards(P p) {
        return b.cards.computeIfAbsent(p.has("workerid") ? "w:" + p.g("workerid") : "u:" + p.owner(), k -> new ArrayList<>());
    }

    static List<Row> copyCards(List<Row> l) {
        List<Row> r = new ArrayList<>();
        for (Row c : l) r.add(out(c));
        return r;
    }

    Object saveCard(P p) {
        Map<String, Object> t;
        try {
            t = JSON.readValue(p.g("token_response"), Map.class);
        } catch (Exception e) {
            return fail("Invalid token");
        }
        Row c = new Row();
        for (String k : new String[]{"token_name", "card_number", "fort_id", "merchant_reference", "payment_option"})
            c.put(k, t.get(k) == null ? "" : t.get(k).toString());
        if (c.s("token_name").isEmpty()) return fail("Invalid token");
        List<Row> l = cards(p);
        l.removeIf(x -> x.s("token_name").equals(c.s("token_name")));
        c.with("message_status", "", "response_message", "", "status", "", "default_card", l.isEmpty());
        l.add(c);
        return ok("Card saved");
    }

    Object charge(P p) {
        List<Row> l = cards(p);
        Row c = l.stream().filter(x -> Boolean.TRUE.equals(x.get("default_card"))).findFirst().orElse(l.isEmpty() ? new Row() : l.get(0));
        Row d = new Row().with("merchant_reference", c.s("merchant_reference"), "token_name", c.s("token_name"), "card_number", c.s("card_number"),
                "payment_option", c.s("payment_option"), "default_card", true);
        // The saved card's details are never checked, unlike PayFort, which decides on the actual
        // card: only the flag and whether any card is saved choose the outcome. The fort_id is
        // taken from a local counter, not assigned by PayFort.
        if (!b.payfortApproves || l.isEmpty())
            return ok("Success").with("data", d.with("status", "13", "message_status", "029", "fort_id", "", "response_message", "Transaction declined"));
        return ok("Success").with("data", d.with("status", "14", "message_status", "", "fort_id", "fort-" + b.next("fort"), "response_message", "Success"));
    }

    Object payment(P p) {
        Row o = b.orders.get(p.g("orderid"));
        if (o == null) return fail("Order not found");
        if (!List.of("pending_payment", "inprocess", "pause", "accepted").contains(o.s("status"))) return fail("Payment not allowed for this order");
        String id = o.s("orderid"), type = p.g("paymenttype"), rate = o.s("currencyrate");
        double paid = num(p.g("totalpayment")), cr = Math.max(num(rate), 1e-9), total = o.d("total_cost") / cr, admin = o.d("admincost") / cr;
        o.with("status", "complete", "paymenttype", type, "trajectionid", p.g("trajectionid"), "totalpayment", money(paid), "total_pending_amt", "0",
                "invoice_url", b.base + "invoice/" + id);
        b.userWallet.add(new Row().with("wid", b.next("wallet"), "orderids", id, "paymenttype", type, "status", "1", "amount", money(paid),
                "description", "Payment Paid for Order ID # " + id, "_owner", b.owner(o)));
        boolean cash = type.equals("cash_on_delivery");
        b.workerPay(o, cash ? "1" : "0", money(cash ? total : total - admin), money(admin), type,
                (cash ? "Payment Received for order ID # " : "Payment of order ID # ") + id);
        for (String who : new String[]{"u:" + b.owner(o), "w:" + o.s("workerid")})
            b.sheets.add(new Row().with("trajectionid", p.g("trajectionid"), "orderid", id, "paymenttype", type, "currencyrate", rate,
                    "total_cost", o.s("total_cost"), "_owner", who));
        b.push(b.workerToken(o.s("workerid")), "user has done payment", "payment", new Row().with("orderid", id));
        return ok("Payment done successfully");
    }

    Object rate(P p, String by) {
        Row o = b.orders.get(p.g("orderid"));
        if (o == null) return fail("Order not found");
        b.ratings.removeIf(r -> r.s("orderid").equals(o.s("orderid")) && r.s("_by").equals(by));
        String date = p.g("rating_date", "user_rating_date");
        b.ratings.add(new Row().with("orderid", o.s("orderid"), "workerid", o.s("workerid"), "userid", b.owner(o), "rating", p.g("rating"),
                "comment", p.g("comment"), "rating_date", date, "user_rating_date", date, "_by", by));
        if (by.equals("user")) o.put("addreview", "yes");
        return ok("Thank you for your review");
    }

    List<Row> pending(java.util.function.Predicate<Row> mine, String by) {
        List<Row> l = new ArrayList<>();
        for (Row o : b.orders.values())
            if (o.s("status").equals("complete") && mine.test(o) && b.rating(o.s("orderid"), by).equals("0")) {
                Row v = b.view(o, null);
                Row r = new Row();
                for (String k : new String[]{"orderid", "workername", "orderdate", "paymenttype", "total_cost", "cost_type", "currencyrate", "userid", "workerid", "deviceid"})
                    r.put(k, v.s(k));
                l.add(r);
            }
        return l;
    }

    /** data: ratings given by that party, getdata: ratings it received. */
    Object ratings(java.util.function.Predicate<Row> mine, String by) {
        List<Row> given = new ArrayList<>(), got = new ArrayList<>();
        for (Row r : b.ratings)
            if (mine.test(r)) {
                Row o = b.orders.get(r.s("orderid")), w = b.workers.get(r.s("workerid"));
                Row x = new Row().with("orderid", r.s("orderid"), "categoryname", b.category(o.s("workercategory")).s("categoryname"),
                        "workername", w == null ? "" : w.s("workername"), "rating", r.s("rating"), "comment", r.s("comment"),
                        "rating_date", r.s("rating_date"), "user_rating_date", r.s("user_rating_date"));
                (r.s("_by").equals(by) ? given : got).add(x);
            }
        return ok("Success").with("data", given, "getdata", got);
    }
}
