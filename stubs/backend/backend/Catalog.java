// Stand-in for the app's server: catalogue, worker search, favourites/blocks, chat, notifications, settings, currency, pages.
package backend;

import backend.Backend.P;
import backend.Store.Row;

import java.util.*;

import static backend.Store.*;

class Catalog {
    final Backend b;

    Catalog(Backend b) {
        this.b = b;
        Map<String, Backend.Op> o = b.ops;
        o.put("getcountries", p -> list(copy(b.countries, "country_id", "country_name"), "No country found"));
        o.put("getcities", this::getcities);
        o.put("getcitybylatlong", p -> {
            Row c = b.nearestCity(num(p.g("lat")), num(p.g("lng")));
            return ok("Success").with("data", new Row().with("branchcityid", c.s("branchcityid"), "cityname", c.s("cityname"), "countryid", c.s("countryid")));
        });
        o.put("getcategoreis", this::categories);
        o.put("workercategory", this::categories);
        o.put("categorywiseworkerlist", p -> workers(p, 0, -1, true));
        o.put("categorywiseworkerlist2", p -> workers(p, num(p.g("kmfrom")), num(p.g("kmto")), true));
        o.put("categorywiseallworkerlist", p -> workers(p, 0, Double.MAX_VALUE, false));
        o.put("workerdetail", this::workerdetail);
        o.put("favouriteworker", p -> mark(p, "favourite"));
        o.put("blockworker", p -> mark(p, "block"));
        o.put("favouriteworkerlist", this::favourites);
        o.put("chatList", p -> {
            List<Row> l = filter(b.chats, "orderid", p.g("orderid"));
            return list(l, "No message found");
        });
        o.put("sendChatMessage", this::send);
        o.put("adminNotificationList", p -> {
            List<Row> l = new ArrayList<>();
            for (Row n : b.notifications)
                if (n.s("type").equals(p.g("type")) && (n.s("countryid").isEmpty() || n.s("countryid").equals(p.g("countryid")))) l.add(n);
            return list(copy(l, "id", "title", "message", "createdate"), "No notification found");
        });
        o.put("getsetting", this::getsetting);
        o.put("convertcurrency", p -> {
            String r = b.rates.get(p.g("tocurr").toUpperCase());
            return r == null ? fail("Currency not supported") : ok("Success").with("currency", r);
        });
        o.put("getpaymentmethod", p -> ok("Success").with("data", List.of(new Row().with("payment_option", b.settings.s("payment_option")))));
        o.put("pagesContent", p -> b.pages.containsKey(p.g("pageslug"))
                ? ok("Success").with("data", new Row().with("content", b.pages.get(p.g("pageslug")))) : fail("Page not found"));
    }

    static List<Row> copy(List<Row> l, String... keys) {
        List<Row> r = new ArrayList<>();
        for (Row x : l) {
            Row y = new Row();
            for (String k : keys) y.put(k, x.s(k));
            r.add(y);
        }
        return r;
    }

    Object getcities(P p) {
        List<Row> l = filter(b.cities, "countryid", p.g("countryid")), st = filter(l, "statename", p.g("statename"));
        return list(copy(st.isEmpty() ? l : st, "branchcityid", "cityname"), "No city found");
    }

    Object categories(P p) {
        String country = b.nearestCity(num(p.g("lat")), num(p.g("lng"))).s("countryid");
        List<Row> l = new ArrayList<>();
        for (Row c : b.categories)
            l.add(new Row().with("categoryid", c.s("categoryid"), "categoryname", c.s(p.g("lang").equals("ar") ? "ar_categoryname" : "categoryname"),
                    "branchcountryid", country));
        return list(l, "No category found");
    }

    /** Verified workers of a category within [from, to] km (to &lt; 0: the customer's range), not blocked by the customer. */
    Object workers(P p, double from, double to, boolean online) {
        String owner = p.owner();
        Row u = b.users.get(owner);
        if (to < 0) to = u != null && num(u.s("ranges")) > 0 ? num(u.s("ranges")) : 50;
        Map<String, String> mk = b.marks.getOrDefault(owner, Map.of());
        List<Row> l = new ArrayList<>();
        for (Row w : b.workers.values()) {
            String id = w.s("workerid");
            double km = km(num(p.g("lat")), num(p.g("lng")), w.d("lat"), w.d("lng"));
            if (!w.s("verified").equals("1") || p.has("workercategoryid") && !w.s("workercategoryid").equals(p.g("workercategoryid"))
                    || online && (!w.s("onlinestatus").equals("online") || "block".equals(mk.get(id)) || km < from || km > to))
                continue;
            l.add(new Row().with("workerid", id, "workername", w.s("workername"), "workercertificate", w.s("workercertificate"),
                    "company_name", w.s("company_name"), "paymentmethod", w.s("paymentmethod"), "fhourrate", w.s("fhourrate"),
                    "shourrate", w.s("shourrate"), "insrate", w.s("insrate"), "distance", money(km / 1.609344),
                    "rating", b.workerRating(id), "images", w.s("images"), "flag", mk.getOrDefault(id, "")));
        }
        return list(l, "No worker found");
    }

    Object workerdetail(P p) {
        Row w = b.workers.get(p.g("workerid"));
        if (w == null) return fail("Worker not found");
        Row c = b.category(w.s("workercategoryid"));
        return ok("Success").with("data", List.of(new Row().with("workerid", w.s("workerid"), "workername", w.s("workername"),
                "images", w.s("images"), "workermobile", w.s("workermobile"), "additionalinfo", w.s("additionalinfo"),
                "workercertificate", w.s("workercertificate"), "categoryname", c.s(p.g("lang").equals("ar") ? "ar_categoryname" : "categoryname"),
                "company_name", w.s("company_name"), "lat", w.s("lat"), "lng", w.s("lng"), "paymentmethod", w.s("paymentmethod"),
                "fhourrate", w.s("fhourrate"), "shourrate", w.s("shourrate"), "insrate", w.s("insrate"), "rating", b.workerRating(w.s("workerid")),
                "workercategoryid", w.s("workercategoryid"))));
    }

    /** Toggles favourite/block of a worker for the customer; one replaces the other. */
    Object mark(P p, String kind) {
        if (!b.workers.containsKey(p.g("workerid")) || p.owner().isEmpty()) return fail("Worker not found");
        Map<String, String> m = b.marks.computeIfAbsent(p.owner(), k -> new HashMap<>());
        if (kind.equals(m.get(p.g("workerid")))) {
            m.remove(p.g("workerid"));
            return ok(kind.equals("block") ? "Worker unblocked" : "Removed from favourites");
        }
        m.put(p.g("workerid"), kind);
        return ok(kind.equals("block") ? "Worker blocked" : "Added to favourites");
    }

    Object favourites(P p) {
        List<Row> l = new ArrayList<>();
        b.marks.getOrDefault(p.owner(), Map.of()).forEach((id, kind) -> {
            Row w = b.workers.get(id);
            if (kind.equals("favourite") && w != null)
                l.add(new Row().with("workerid", id, "workername", w.s("workername"), "images", w.s("images"), "company_name", w.s("company_name"),
                        "categoryname", b.category(w.s("workercategoryid")).s(p.g("lang").equals("ar") ? "ar_categoryname" : "categoryname"),
                        "paymentmethod", w.s("paymentmethod")));
        });
        return list(l, "No favourite worker found");
    }

    Object send(P p) {
        Row o = b.orders.get(p.g("orderid"));
        if (o == null || p.g("message").isEmpty()) return fail("Message not sent");
        Row m = new Row().with("chat_message_id", b.next("chat"), "message", p.g("message"), "createdate", utc(), "sender_type", p.g("sender_type"),
                "receiver_id", p.g("receiver_id"), "orderid", p.g("orderid"), "sender_id", p.g("sender_id"));
        b.chats.add(m);
        boolean fromUser = p.g("sender_type").equals("user");
        Row u = b.users.get(o.s("userid")), w = b.workers.get(o.s("workerid"));
        String name = fromUser ? (u == null ? "Guest" : u.s("username")) : (w == null ? "" : w.s("workername"));
        Map<String, Object> d = new LinkedHashMap<>(m);
        d.put("name", name);
        b.push(fromUser ? b.workerToken(p.g("receiver_id")) : b.customerToken(o), name, null, d);
        return ok("Message sent").with("data", m);
    }

    Object getsetting(P p) {
        Row s = out(b.settings);
        for (Row c : b.countries)
            if (c.s("country_name").equalsIgnoreCase(p.g("countryname"))) s.with("countryname", c.s("country_name"), "countryid", c.s("country_id"));
        boolean busy = false;
        for (Row o : b.orders.values())
            busy |= o.s("workerid").equals(p.g("workerid")) && List.of("accepted", "inprocess", "pause").contains(o.s("status"));
        s.put("worker_order_status", busy);
        return ok("Success").with("data", s);
    }
}
