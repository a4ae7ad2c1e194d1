// Stand-in for the app's server: the in-memory state of the backend replacement, its helpers and the accessors tests use.
package backend;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.text.SimpleDateFormat;
import java.util.*;

public class Store {
    static final ObjectMapper JSON = new ObjectMapper();

    public static class Row extends LinkedHashMap<String, Object> {
        public String s(String k) {
            Object v = get(k);
            return v == null ? "" : v.toString();
        }

        public double d(String k) {
            return num(s(k));
        }

        public Row with(Object... kv) {
            for (int i = 0; i < kv.length; i += 2) put((String) kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
            return this;
        }
    }

    public final Map<String, Row> users = new LinkedHashMap<>(), workers = new LinkedHashMap<>(), orders = new LinkedHashMap<>(), contacts = new LinkedHashMap<>();
    /** orderid to (workerid to offer {status, cost_type, fhourrate, shourrate, insrate}) */
    public final Map<String, Map<String, Row>> offers = new HashMap<>();
    public final List<Row> chats = new ArrayList<>(), ratings = new ArrayList<>(), notifications = new ArrayList<>(),
            userWallet = new ArrayList<>(), workerWallet = new ArrayList<>(), sheets = new ArrayList<>(),
            countries = new ArrayList<>(), cities = new ArrayList<>(), categories = new ArrayList<>();
    public final Map<String, List<Row>> cards = new HashMap<>();
    /** owner (userid or guest deviceid) to (workerid to "favourite"|"block") */
    public final Map<String, Map<String, String>> marks = new HashMap<>();
    /** last verification code per mobile number / contact */
    public final Map<String, String> codes = new HashMap<>(), pages = new HashMap<>(), rates = new HashMap<>();
    public final Row settings = new Row();
    final Map<String, byte[]> files = new HashMap<>();
    final Map<String, List<Map<String, String>>> pushes = new HashMap<>();
    final Map<String, Integer> seq = new HashMap<>();
    final Random random = new Random();
    /** PayFort charges are declined unless a test sets this. */
    public boolean payfortApproves;
    String base = "http://127.0.0.1/";

    Store() {
        countries.add(new Row().with("country_id", "1", "country_name", "Saudi Arabia", "currency", "SAR"));
        countries.add(new Row().with("country_id", "2", "country_name", "United Arab Emirates", "currency", "AED"));
        countries.add(new Row().with("country_id", "3", "country_name", "United States", "currency", "USD"));
        city("1", "Riyadh", "1", "Riyadh Province", 24.7136, 46.6753);
        city("2", "Jeddah", "1", "Makkah Province", 21.4858, 39.1925);
        city("3", "Dubai", "2", "Dubai", 25.2048, 55.2708);
        city("4", "New York", "3", "New York", 40.7128, -74.006);
        String[][] cat = {{"Plumber", "سباك"}, {"Electrician", "كهربائي"}, {"Carpenter", "نجار"}, {"Cleaner", "عامل نظافة"}};
        for (int i = 0; i < cat.length; i++)
            categories.add(new Row().with("categoryid", "" + (i + 1), "categoryname", cat[i][0], "ar_categoryname", cat[i][1]));
        rates.put("USD", "1.000");
        rates.put("SAR", "3.750");
        rates.put("AED", "3.673");
        rates.put("EUR", "0.920");
        rates.put("GBP", "0.790");
        rates.put("INR", "83.000");
        settings.with("paypal_mode", "sandbox", "paypal_sandbox_key", "sandbox-client-id", "paypal_production_key", "live-client-id",
                "minrate", "5", "percentage", "10", "countryname", "Saudi Arabia", "countryid", "1", "admin_rate", "10",
                "certified_worker", "10", "noncertified_worker", "15", "profile_upgrade_charges", "0",
                "worker_trial_version_upgrades", "0", "promotion_invite_people", "0", "pay_fix", "0.30", "pay_fix_comm", "2.9",
                "paypal_fix", "0.30", "paypal_fix_comm", "3.4", "merchant_identifier", "merchant-id", "access_code", "access-code",
                "payment_option", "cash_on_delivery,credit_card,paypal", "tax_type", "percentage", "tax", 0.0);
        pages.put("aboutus", "<p>About us</p>");
        pages.put("terms", "<p>Terms and conditions</p>");
        pages.put("faq", "<p>Frequently asked questions</p>");
        notifications.add(new Row().with("id", next("note"), "title", "Welcome", "message", "Welcome to the app", "createdate", utc(), "type", "user", "countryid", ""));
        notifications.add(new Row().with("id", next("note"), "title", "Welcome", "message", "Welcome, worker", "createdate", utc(), "type", "worker", "countryid", ""));
    }

    void city(String id, String name, String country, String state, double lat, double lng) {
        cities.add(new Row().with("branchcityid", id, "cityname", name, "countryid", country, "statename", state, "lat", lat, "lng", lng));
    }

    // ---- accessors for tests ----

    /** The last verification code issued for a mobile number / contact (as the app sent it). */
    public synchronized String code(String mobile) {
        return codes.get(mobile);
    }

    public synchronized String orderStatus(String orderid) {
        Row o = orders.get(orderid);
        return o == null ? null : o.s("status");
    }

    public synchronized Row order(String orderid) {
        return orders.get(orderid);
    }

    /** Wallet rows of a customer (userid or guest deviceid). */
    public synchronized List<Row> userWallet(String owner) {
        return filter(userWallet, "_owner", owner);
    }

    public synchronized List<Row> workerWallet(String workerid) {
        return filter(workerWallet, "_owner", workerid);
    }

    /** Push data maps queued for an FCM token (removed from the queue). */
    public synchronized List<Map<String, String>> takePushes(String token) {
        List<Map<String, String>> l = pushes.remove(token);
        return l == null ? new ArrayList<>() : l;
    }

    /** A verified customer; returns its userid. */
    public synchronized String seedUser(String email, String password, String mobile, String token) {
        String id = next("user");
        users.put(id, new Row().with("userid", id, "username", email.split("@")[0], "email", email, "password", password,
                "mobile", mobile, "address", "", "userimages", "", "payment", "cash_on_delivery", "countryid", "1",
                "countryname", "Saudi Arabia", "cityid", "1", "cityname", "Riyadh", "ranges", "50", "deviceid", token,
                "uniqueid", "", "verified", "1", "guest", "0", "newmobile", ""));
        return id;
    }

    /** A verified, online, hourly worker at lat/lng; returns its workerid. */
    public synchronized String seedWorker(String email, String password, String mobile, String categoryid, double lat, double lng, String token) {
        String id = next("worker");
        workers.put(id, worker(id).with("workername", email.split("@")[0], "email", email, "password", password,
                "workermobile", mobile, "workercategoryid", categoryid, "lat", "" + lat, "lng", "" + lng,
                "workerdeviceid", token, "verified", "1", "onlinestatus", "online", "paymentmethod", "hourly",
                "fhourrate", "100", "shourrate", "80", "insrate", "50"));
        return id;
    }

    /** An order of a customer (userid, or "0" for a guest identified by deviceid) offered to one worker, in the given status. */
    public synchronized String seedOrder(String userid, String deviceid, String workerid, String status) {
        Row w = workers.get(workerid);
        Row o = newOrder(userid, deviceid, w.s("workercategoryid"), w.s("lat"), w.s("lng"), "SAR", "3.750", "cash_on_delivery", "Seeded order");
        offer(o.s("orderid"), workerid, w.s("paymentmethod"), w.s("fhourrate"), w.s("shourrate"), w.s("insrate"));
        o.with("workerid", workerid, "status", status);
        if (!status.equals("pending")) {
            Row of = offers.get(o.s("orderid")).get(workerid);
            copyRates(o, of);
            o.with("acceptdate", utc(), "worker_lat", w.s("lat"), "worker_lng", w.s("lng"));
            of.put("status", status);
        }
        if (status.equals("inprocess") || status.equals("pause")) {
            o.with("workid", next("work"), "start_date", local());
            clock(o, status.equals("inprocess"));
        }
        return o.s("orderid");
    }

    // ---- helpers shared by the handlers ----

    Row worker(String id) {
        return new Row().with("workerid", id, "workername", "", "email", "", "password", "", "workermobile", "", "gender", "",
                "workercategoryid", "", "countryid", "1", "countryname", "Saudi Arabia", "cityid", "1", "cityname", "Riyadh",
                "lat", "0", "lng", "0", "images", "", "additionalinfo", "", "workercertificate", "no", "company_name", "",
                "onlinestatus", "offline", "paymentmethod", "", "fhourrate", "0", "shourrate", "0", "insrate", "0",
                "workerrate", "", "workeraddress", "", "working_start_at", "", "working_end_at", "", "working_days", "",
                "accountname", "", "account_number", "", "swift_code", "", "workerdeviceid", "", "uniqueid", "",
                "verified", "0", "worker_payment", "", "newmobile", "");
    }

    Row newOrder(String userid, String deviceid, String cat, String lat, String lng, String currency, String rate, String mode, String descr) {
        String id = next("order");
        Row o = new Row().with("orderid", id, "order_no", id, "status", "pending", "userid", userid.isEmpty() ? "0" : userid,
                "deviceid", deviceid, "device_type", "android", "mobile", "", "workerid", "", "workid", "", "workercategory", cat,
                "workercategoryid", cat, "description", descr, "description2", "", "information", "", "images", new ArrayList<String>(),
                "video", "", "order_lat", lat, "order_lng", lng, "worker_lat", "", "worker_lng", "", "orderdate", utc().substring(0, 10),
                "ordertime", utc().substring(11), "cur_date", utc(), "acceptdate", "", "start_date", "", "end_date", "",
                "start_time", "", "end_time", "", "pausestart_date", "", "pauseend_date", "", "workinghours", "00.00",
                "estimate_time", "", "stopwatch", "", "is_workerstop", "0", "is_arrived", 0, "cost_type", "", "cost", "0",
                "fhourrate", "0", "shourrate", "0", "insrate", "0", "jobcost", "0", "lumcost", "0", "ecost", "0", "ecostinfo", "",
                "extracost", "0", "total_cost", "0", "total_pending_amt", "0", "totalpayment", "0", "admincost", "0",
                "workercost", "0", "admin_minrate", settings.s("minrate"), "admin_per", settings.s("percentage"),
                "paymenttype", mode, "trajectionid", "", "currency", currency, "currencyrate", rate.isEmpty() ? "1" : rate,
                "addreview", "no", "invoice_url", "", "mindeposite", 0.0, "half_payment_amt", 0.0, "full_payment_amt", 0.0,
                "tax_type", settings.s("tax_type"), "tax", settings.d("tax"), "tax_amount", 0.0, "jobcount", "0",
                "stopreason", "", "schedule_time", "", "timezone", "UTC", "_acc", 0L, "_since", 0L);
        orders.put(id, o);
        offers.put(id, new LinkedHashMap<>());
        return o;
    }

    void offer(String orderid, String wid, String type, String f, String s, String i) {
        offers.get(orderid).put(wid, new Row().with("status", "pending", "cost_type", type, "fhourrate", f, "shourrate", s, "insrate", i));
    }

    static void copyRates(Row o, Row src) {
        for (String k : new String[]{"cost_type", "fhourrate", "shourrate", "insrate"})
            if (!src.s(k).isEmpty()) o.put(k, src.s(k));
    }

    /** An order as one party sees it: worker-side status for workerid (null = customer side), names and images filled in. */
    Row view(Row o, String workerid) {
        Row v = out(o), w = workers.getOrDefault(o.s("workerid"), worker("")), u = users.get(o.s("userid")), c = category(o.s("workercategory"));
        String st = o.s("status");
        if (workerid != null && !workerid.equals(o.s("workerid")) && offers.get(o.s("orderid")).containsKey(workerid))
            st = offers.get(o.s("orderid")).get(workerid).s("status");
        if (workerid == null && st.equals("cancel")) st = "Canceled";
        List<String> imgs = new ArrayList<>((List<String>) o.get("images"));
        if (imgs.isEmpty()) imgs.add("[]");
        v.with("status", st, "images", imgs, "workername", w.s("workername"), "workermobile", w.s("workermobile"),
                "workerimage", w.s("images"), "categoryname", c.s("categoryname"), "ar_categoryname", c.s("ar_categoryname"),
                "username", u == null ? "Guest" : u.s("username"), "userimages", u == null ? "" : u.s("userimages"),
                "rating", rating(o.s("orderid"), "user"), "userrating", rating(o.s("orderid"), "worker"));
        if (u != null && o.s("mobile").isEmpty()) v.put("mobile", u.s("mobile"));
        return v;
    }

    String rating(String orderid, String by) {
        for (Row r : ratings) if (r.s("orderid").equals(orderid) && r.s("_by").equals(by)) return r.s("rating");
        return "0";
    }

    /** Average rating a worker received, "0.0" when none. */
    String workerRating(String wid) {
        double sum = 0;
        int n = 0;
        for (Row r : ratings) if (r.s("_by").equals("user") && r.s("workerid").equals(wid)) { sum += r.d("rating"); n++; }
        return String.format(Locale.US, "%.1f", n == 0 ? 0 : sum / n);
    }

    Row category(String id) {
        for (Row c : categories) if (c.s("categoryid").equals(id)) return c;
        return new Row().with("categoryname", "", "ar_categoryname", "");
    }

    Row nearestCity(double lat, double lng) {
        Row best = cities.get(0);
        for (Row c : cities) if (km(lat, lng, c.d("lat"), c.d("lng")) < km(lat, lng, best.d("lat"), best.d("lng"))) best = c;
        return best;
    }

    static double km(double a, double b, double c, double d) {
        double x = Math.toRadians(c - a), y = Math.toRadians(d - b);
        double h = Math.pow(Math.sin(x / 2), 2) + Math.cos(Math.toRadians(a)) * Math.cos(Math.toRadians(c)) * Math.pow(Math.sin(y / 2), 2);
        return 12742 * Math.asin(Math.sqrt(h));
    }

    /** Worked seconds of an order, pauses excluded. */
    long seconds(Row o) {
        long acc = (Long) o.get("_acc"), since = (Long) o.get("_since");
        return acc + (since > 0 ? (System.currentTimeMillis() - since) / 1000 : 0);
    }

    void clock(Row o, boolean run) {
        o.put("_acc", seconds(o));
        o.put("_since", run ? System.currentTimeMillis() : 0L);
    }

    static String hours(long s) {
        return String.format(Locale.US, "%02d.%02d", s / 3600, s / 60 % 60);
    }

    String issue(String key) {
        String c = "" + (100000 + random.nextInt(900000));
        codes.put(key, c);
        return c;
    }

    String next(String kind) {
        return "" + seq.merge(kind, 1, Integer::sum);
    }

    /** Queues a data message {"message": text} for a device token. */
    void push(String token, String text) {
        if (token != null && !token.isEmpty()) pushes.computeIfAbsent(token, k -> new ArrayList<>()).add(Collections.singletonMap("message", text));
    }

    /** title$json with "type" set when given; '$' is removed from the JSON since the app splits on it. */
    void push(String token, String title, String type, Map<String, Object> data) {
        Map<String, Object> m = new LinkedHashMap<>(data);
        if (type != null) m.put("type", type);
        push(token, title + "$" + json(m).replace("$", ""));
    }

    /** A worker-wallet row for the order's worker. */
    void workerPay(Row o, String status, String amount, String admin, String type, String description) {
        workerWallet.add(new Row().with("wwid", next("wwallet"), "orderid", o.s("orderid"), "currencyrate", o.s("currencyrate"), "status", status,
                "amount", amount, "adminamount", admin, "paymenttype", type, "description", description, "_owner", o.s("workerid")));
    }

    String customerToken(Row o) {
        Row u = users.get(o.s("userid"));
        return !o.s("deviceid").isEmpty() ? o.s("deviceid") : u == null ? "" : u.s("deviceid");
    }

    /** The customer of an order: userid, or the guest's deviceid. */
    String owner(Row o) {
        return o.s("userid").equals("0") ? o.s("deviceid") : o.s("userid");
    }

    String workerToken(String wid) {
        Row w = workers.get(wid);
        return w == null ? "" : w.s("workerdeviceid");
    }

    String saveFile(String name, byte[] data) {
        String n = next("file") + "_" + name.replaceAll("[^A-Za-z0-9._-]", "");
        files.put(n, data);
        return n;
    }

    String fileUrl(String n) {
        return base + "files/" + n;
    }

    static Row out(Row r) {
        Row v = new Row();
        r.forEach((k, x) -> { if (!k.startsWith("_")) v.put(k, x); });
        return v;
    }

    static List<Row> filter(List<Row> l, String k, String v) {
        List<Row> r = new ArrayList<>();
        for (Row x : l) if (x.s(k).equals(v)) r.add(out(x));
        return r;
    }

    static String local() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date());
    }

    static String utc() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date());
    }

    static double num(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    static String money(double d) {
        return String.format(Locale.US, "%.2f", d);
    }

    static String json(Object o) {
        try {
            return JSON.writeValueAsString(o);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- reply builders ----

    static Row ok(String msg) {
        return new Row().with("success", "1", "message", msg);
    }

    static Row fail(String msg) {
        return new Row().with("success", "0", "message", msg);
    }

    static Row list(List<Row> data, String empty) {
        return new Row().with("success", data.isEmpty() ? "0" : "1", "message", data.isEmpty() ? empty : "Success", "data", data);
    }
}
