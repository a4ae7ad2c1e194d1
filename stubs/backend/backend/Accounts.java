// Stand-in for the app's server: accounts, verification codes, sessions and profiles.
package backend;

import backend.Backend.P;
import backend.Store.Row;

import java.util.*;

import static backend.Store.*;

class Accounts {
    final Backend b;

    Accounts(Backend b) {
        this.b = b;
        Map<String, Backend.Op> o = b.ops;
        o.put("login", this::login);
        o.put("firstverify", this::firstverify);
        o.put("userverifycode", this::userverifycode);
        o.put("register", this::register);
        o.put("addworker", this::addworker);
        o.put("workerverify", this::workerverify);
        o.put("verifycode", this::verifycode);
        o.put("resend_verify_code", this::resend);
        o.put("forgotpassword", p -> find(b.users, "email", p.g("email")) != null || find(b.workers, "email", p.g("email")) != null
                ? ok("Password reset link sent to your email") : fail("Email not found"));
        o.put("changepassword", p -> password(b.users.get(p.g("userid")), p.g("newpassword", "newpass"), p.g("oldpassword")));
        o.put("workerchangepassword", p -> password(b.workers.get(p.g("workerid")), p.g("newpassword", "newpass"), p.g("oldpassword")));
        o.put("checkuniquedevice", this::checkuniquedevice);
        o.put("userlogout", p -> logout(b.users.get(p.g("userid")), "deviceid"));
        o.put("workerlogout", p -> logout(b.workers.get(p.g("workerid")), "workerdeviceid"));
        o.put("getprofile", p -> b.users.containsKey(p.g("userid")) ? ok("Success").with("data", List.of(user(b.users.get(p.g("userid"))))) : fail("User not found"));
        o.put("editprofile", this::editprofile);
        o.put("workereditprofile", this::workereditprofile);
        o.put("updaterange", p -> b.users.containsKey(p.g("userid")) ? ok("Range updated").with("data", user(b.users.get(p.g("userid")).with("ranges", p.g("ranges")))) : fail("User not found"));
        o.put("update_working_hours", this::workingHours);
        o.put("getworkerDetailAllInfo", p -> b.workers.containsKey(p.g("workerid")) ? ok("Success").with("data", info(p.g("workerid"))) : fail("Worker not found"));
        o.put("workeronlinestatus", this::onlinestatus);
        o.put("updateworkerpayment", this::updateworkerpayment);
        o.put("updatelocation", p -> {
            Row w = b.workers.get(p.g("workerid"));
            if (w == null) return fail("Worker not found");
            w.with("lat", p.g("lat"), "lng", p.g("lng"));
            return ok("Location updated");
        });
        o.put("workerchangelocation", p -> {
            Row w = b.workers.get(p.g("workerid"));
            if (w == null) return fail("Worker not found");
            w.with("countryid", p.g("countryid"), "cityname", p.g("cityname"), "lat", p.g("lat"), "lng", p.g("lng"));
            return ok("City changed").with("data", new Row().with("cityname", p.g("cityname"), "branchcityid", w.s("cityid")));
        });
    }

    static Row find(Map<String, Row> m, String k, String v) {
        for (Row r : m.values()) if (!v.isEmpty() && r.s(k).equalsIgnoreCase(v)) return r;
        return null;
    }

    static Row user(Row u) {
        return new Row().with("userid", u.s("userid"), "username", u.s("username"), "email", u.s("email"), "mobile", u.s("mobile"),
                "address", u.s("address"), "userimages", u.s("userimages"), "ranges", u.s("ranges"));
    }

    static Row profile(Row w) {
        Row r = new Row();
        for (String k : new String[]{"workerid", "workername", "email", "workerrate", "workermobile", "workeraddress", "additionalinfo",
                "images", "lat", "lng", "cityname", "countryname", "workercategoryid", "working_start_at", "working_end_at",
                "working_days", "accountname", "account_number", "swift_code", "workercertificate"})
            r.put(k, w.s(k));
        return r.with("code", "");
    }

    Object login(P p) {
        Row u = find(b.users, "email", p.g("email")), w = find(b.workers, "email", p.g("email"));
        if (u != null && u.s("password").equals(p.g("password"))) {
            if (!u.s("verified").equals("1")) return fail("unverify account").with("status", "user", "data", user(u));
            u.with("uniqueid", p.g("uniqueid"), "deviceid", p.or("deviceid", u.s("deviceid")));
            return ok("Login successfully").with("status", "user", "data", user(u));
        }
        if (w != null && w.s("password").equals(p.g("password"))) {
            if (!w.s("verified").equals("1"))
                return fail("unverify account").with("status", "worker", "data", profile(w).with("code", b.issue(w.s("workermobile"))));
            w.with("uniqueid", p.g("uniqueid"));
            if (p.has("deviceid")) w.put("workerdeviceid", p.g("deviceid"));
            return ok("Login successfully").with("status", "worker", "data", profile(w));
        }
        return fail("Invalid Email Password.");
    }

    Object firstverify(P p) {
        String c = p.g("contactno", "mobile"), type = p.or("type", "user");
        if (c.isEmpty()) return fail("Contact number is required");
        Row u = find(b.users, "mobile", c), w = find(b.workers, "workermobile", c), k = b.contacts.get(c);
        if (type.equals("user") && u != null && u.s("verified").equals("1") || type.equals("worker") && w != null && w.s("verified").equals("1")
                || type.equals("company") && k != null && k.s("verified").equals("1"))
            return fail("Contact already verified").with("type", type, "contactno", c, "code", "");
        b.contacts.put(c, new Row().with("contactno", c, "type", type, "email", p.g("email"), "lat", p.g("lat"), "lng", p.g("lng"),
                "country", p.g("country"), "city", p.g("city"), "verified", "0"));
        return ok("Verification code sent").with("type", type, "contactno", c, "code", b.issue(c));
    }

    Object userverifycode(P p) {
        String c = p.g("contactno");
        Row k = b.contacts.get(c);
        String type = p.or("type", k != null ? k.s("type") : "user");
        if (c.isEmpty() || !p.g("code").equals(b.codes.get(c))) return fail("Invalid code").with("type", type, "contactno", c);
        if (k == null) b.contacts.put(c, k = new Row().with("contactno", c, "type", type, "email", p.g("email")));
        k.put("verified", "1");
        Row u = find(b.users, "mobile", c);
        if (u != null) u.put("verified", "1");
        b.codes.remove(c);
        return ok(type.equals("company") ? "Your request has been sent, we will contact you soon" : "Verified successfully")
                .with("type", type, "contactno", c, "code", "");
    }

    Object register(P p) {
        String m = p.g("mobile");
        Row u = find(b.users, "mobile", m), e = find(b.users, "email", p.g("email"));
        if (m.isEmpty() || p.g("email").isEmpty()) return fail("Mobile and email are required");
        if (u != null && u.s("verified").equals("1")) return fail("Mobile Already Exist.");
        if (e != null && e != u && e.s("verified").equals("1") || find(b.workers, "email", p.g("email")) != null) return fail("Email Already Exist.");
        if (u == null) u = e;
        if (u == null) b.users.put((u = new Row().with("userid", b.next("user"))).s("userid"), u);
        String img = b.image(p.g("image"));
        u.with("username", p.g("username"), "email", p.g("email"), "password", p.g("password"), "mobile", m, "address", p.g("address"),
                "userimages", img != null ? img : u.s("userimages"), "payment", p.g("payment"), "countryid", p.g("countryid"),
                "countryname", p.g("countryname"), "cityid", p.g("cityid"), "cityname", p.g("cityname"), "ranges", "50",
                "deviceid", p.g("deviceid"), "uniqueid", "", "verified", "0", "guest", p.g("guestuser"), "newmobile", "");
        return ok("Verification code sent").with("contactno", m, "code", b.issue(m));
    }

    Object addworker(P p) {
        String m = p.g("workermobile");
        if (m.isEmpty() || p.g("email").isEmpty()) return fail("Mobile and email are required");
        if (find(b.workers, "workermobile", m) != null) return fail("Mobile Already Exist.");
        if (find(b.workers, "email", p.g("email")) != null || find(b.users, "email", p.g("email")) != null) return fail("Email Already Exist.");
        String id = b.next("worker"), img = b.image(p.g("image"));
        Row w = b.worker(id);
        for (String k : new String[]{"workername", "email", "password", "countryid", "countryname", "cityid", "cityname",
                "workercategoryid", "additionalinfo", "workermobile", "gender", "lat", "lng", "workerrate", "workerdeviceid",
                "worker_payment", "uniqueid"})
            w.put(k, p.g(k));
        w.with("images", img == null ? "" : img, "workercertificate", p.or("workercertificate", "no"));
        b.workers.put(id, w);
        b.issue(m);
        return ok("Registered successfully, verify your mobile number").with("workerid", id);
    }

    Object workerverify(P p) {
        Row w = find(b.workers, "workermobile", p.g("contactno"));
        if (w == null) return fail("Mobile number not found");
        return ok("Verification code sent").with("type", "worker", "contactno", p.g("contactno"), "code", b.issue(p.g("contactno")));
    }

    Object resend(P p) {
        Row w = p.has("workerid") ? b.workers.get(p.g("workerid")) : find(b.workers, "workermobile", p.g("contactno"));
        if (w == null) return fail("Worker not found");
        String m = pendingMobile(w, "workermobile");
        return ok("Verification code sent").with("contactno", m, "code", b.issue(m));
    }

    Object verifycode(P p) {
        boolean isUser = p.has("userid");
        Row a = isUser ? b.users.get(p.g("userid")) : b.workers.get(p.g("workerid"));
        if (a == null) return fail("Account not found");
        String mk = isUser ? "mobile" : "workermobile", m = pendingMobile(a, mk);
        String c = p.g("code");
        if (c.isEmpty() || !c.equals(b.codes.get(m)) && !c.equals(b.codes.get(p.g("contactno")))) return fail("Invalid code");
        b.codes.remove(m);
        a.with(mk, m, "newmobile", "", "verified", "1");
        return ok("Verified successfully").with("data", isUser ? user(a) : profile(a));
    }

    Object password(Row a, String nw, String old) {
        if (a == null) return fail("Account not found");
        if (!a.s("password").equals(old)) return fail("Old password is wrong");
        if (nw.isEmpty()) return fail("New password is required");
        a.put("password", nw);
        return ok("Password changed successfully");
    }

    Object checkuniquedevice(P p) {
        boolean worker = p.m.containsKey("lat");
        Row a = (worker ? b.workers : b.users).get(p.g("userid"));
        if (a == null) return new Row().with("status", "false");
        if (worker && p.has("lat")) a.with("lat", p.g("lat"), "lng", p.g("lng"));
        return new Row().with("status", a.s("uniqueid").isEmpty() || a.s("uniqueid").equals(p.g("uniqueid")) ? "true" : "false");
    }

    Object logout(Row a, String tokenKey) {
        if (a == null) return fail("Account not found");
        a.with("uniqueid", "", tokenKey, "");
        if (tokenKey.equals("workerdeviceid")) a.put("onlinestatus", "offline");
        return ok("Logout successfully");
    }

    Object editprofile(P p) {
        Row u = b.users.get(p.g("userid"));
        if (u == null) return fail("User not found");
        String img = b.image(p.g("image"));
        boolean changed = img != null || !p.g("name").equals(u.s("username")) || !p.g("address").equals(u.s("address"));
        u.with("username", p.g("name"), "address", p.g("address"), "userimages", img != null ? img : u.s("userimages"));
        String code = changeMobile(u, p, "mobile");
        changed |= !code.isEmpty();
        return (changed ? ok("profile updated successfully") : ok("No any change in your profile")).with("code", code,
                "data", user(u));
    }

    /** A changed mobile number waits as "newmobile" for its code; returns the code, or "" when it is unchanged. */
    String changeMobile(Row a, P p, String mobileKey) {
        if (!p.g("mobileflag").equals("1") || !p.has("mobile") || p.g("mobile").equals(a.s(mobileKey))) return "";
        a.put("newmobile", p.g("mobile"));
        return b.issue(p.g("mobile"));
    }

    /** The number a code goes to: the new mobile while one waits, else the account's own. */
    static String pendingMobile(Row a, String mobileKey) {
        return a.s("newmobile").isEmpty() ? a.s(mobileKey) : a.s("newmobile");
    }

    Object workereditprofile(P p) {
        Row w = b.workers.get(p.g("workerid"));
        if (w == null) return fail("Worker not found");
        String img = b.image(p.g("image"));
        boolean changed = img != null || !p.g("name").equals(w.s("workername")) || !p.g("additionalinfo").equals(w.s("additionalinfo"))
                || p.has("workercategoryid") && !p.g("workercategoryid").equals(w.s("workercategoryid"));
        w.with("workername", p.g("name"), "additionalinfo", p.g("additionalinfo"), "images", img != null ? img : w.s("images"),
                "workercategoryid", p.or("workercategoryid", w.s("workercategoryid")));
        String code = changeMobile(w, p, "workermobile");
        changed |= !code.isEmpty();
        return (changed ? ok("profile updated successfully") : ok("No any change in your profile")).with("code", code, "data", profile(w));
    }

    Object workingHours(P p) {
        Row w = b.workers.get(p.g("workerid"));
        if (w == null) return fail("Worker not found");
        w.with("working_start_at", p.g("working_hours_from"), "working_end_at", p.g("working_hours_to"), "working_days", p.g("working_days"),
                "working_start_utc", p.g("working_hours_from_utc"), "working_end_utc", p.g("working_hours_to_utc"));
        return ok("Working hours updated");
    }

    Row info(String wid) {
        Row w = b.workers.get(wid);
        int jobs = 0;
        for (Row o : b.orders.values()) if (o.s("workerid").equals(wid) && o.s("status").equals("complete")) jobs++;
        double bal = 0;
        for (Row r : b.workerWallet)
            if (r.s("_owner").equals(wid))
                bal += r.s("status").equals("0") ? r.d("amount") : r.s("status").equals("1") ? -(r.s("paymenttype").equals("cash_on_delivery") ? r.d("adminamount") : r.d("amount")) : 0;
        return new Row().with("workerid", wid, "noofjobdone", "" + jobs, "totalbalance", money(bal), "onlinestatus", w.s("onlinestatus"),
                "paymentmethod", w.s("paymentmethod"), "rating", b.workerRating(wid), "fhourrate", w.s("fhourrate"), "shourrate", w.s("shourrate"),
                "insrate", w.s("insrate"), "workercertificate", w.s("workercertificate"), "countryid", w.s("countryid"));
    }

    Object onlinestatus(P p) {
        Row w = b.workers.get(p.g("workerid"));
        if (w == null) return fail("Worker not found");
        w.put("onlinestatus", p.g("onlinestatus"));
        if (p.has("lat")) w.with("lat", p.g("lat"), "lng", p.g("lng"));
        return ok("Status updated").with("data", info(p.g("workerid")));
    }

    Object updateworkerpayment(P p) {
        Row w = b.workers.get(p.g("workerid"));
        if (w == null) return fail("Worker not found");
        w.with("paymentmethod", p.g("paymentmethod"));
        for (String k : new String[]{"fhourrate", "shourrate", "insrate"}) if (p.has(k)) w.put(k, p.g(k));
        return ok("Rates updated").with("data", new ArrayList<>());
    }
}
