// Stand-in for the app's server: orders, their status life, work timer, breaks, costs and the receipt.
package backend;

import backend.Backend.P;
import backend.Store.Row;

import java.text.SimpleDateFormat;
import java.util.*;

import static backend.Store.*;

class Orders {
    static final String[] JOB = {"workid", "orderid", "workerid", "userid", "deviceid", "workername", "orderdate", "admin_minrate", "admin_per",
            "workinghours", "description", "description2", "cost", "start_date", "end_date", "pausestart_date", "cost_type", "insrate",
            "fhourrate", "shourrate", "lumcost", "jobcost", "ecost", "ecostinfo", "information", "extracost", "total_cost", "currencyrate",
            "jobcount", "task", "tax_type", "tax", "tax_amount"};
    final Backend b;

    Orders(Backend b) {
        this.b = b;
        Map<String, Backend.Op> o = b.ops;
        o.put("addordernew", this::addorder);
        o.put("addorder", this::addorder);
        o.put("sendorderpushandroid", p -> {
            Row r = b.orders.get(p.g("orderid"));
            if (r == null) return fail("Order not found");
            b.offers.get(r.s("orderid")).forEach((w, of) -> { if (of.s("status").equals("pending")) newOrderPush(r, w); });
            return ok("Notification sent");
        });
        o.put("cancelorderall", p -> cancel(p, List.of("pending", "accepted"), "customer"));
        o.put("ordercancelbyuserbeforeaccept", p -> cancel(p, List.of("pending"), "customer"));
        o.put("ordercancelbyuserworker", p -> cancel(p, List.of("pending", "accepted", "inprocess", "pause"), p.g("type").equals("worker") ? "worker" : "customer"));
        o.put("orderhistory", this::orderhistory);
        o.put("orderdetail", p -> b.orders.containsKey(p.g("orderid")) ? ok("Success").with("data", List.of(b.view(b.orders.get(p.g("orderid")), null))) : fail("Order not found"));
        o.put("getOrderForWorker", p -> {
            Row r = b.orders.get(p.g("orderid"));
            return r == null ? fail("Order not found") : ok("Success").with("data", b.view(r, r.s("workerid")));
        });
        o.put("allorderhistory", p -> workerOrders(p, null));
        o.put("workerpendingrequest", p -> workerOrders(p, p.g("status")));
        o.put("acceptrequest", this::accept);
        o.put("rejectrequest", this::reject);
        o.put("startjob", this::startjob);
        o.put("sendstartjobnoty", p -> {
            Row r = b.orders.get(p.g("orderid"));
            if (r == null || !r.s("status").equals("accepted")) return fail("Order is not accepted");
            r.put("is_arrived", 1);
            b.push(b.workerToken(r.s("workerid")), "You are arrived", "reachstartjob", b.view(r, r.s("workerid")));
            return ok("Notification sent");
        });
        o.put("getworkerlatlong", p -> {
            Row r = b.orders.get(p.g("orderid")), w = r == null ? null : b.workers.get(r.s("workerid"));
            if (w == null) return fail("Order not found");
            r.with("worker_lat", w.s("lat"), "worker_lng", w.s("lng"));
            return ok("Success").with("data", new Row().with("worker_lat", w.s("lat"), "worker_lng", w.s("lng"),
                    "distance", money(km(r.d("order_lat"), r.d("order_lng"), w.d("lat"), w.d("lng")))));
        });
        o.put("orderPrintReceipt", this::receipt);
        o.put("workdetails", p -> b.orders.containsKey(p.g("orderid")) ? ok("Success").with("seconds", "" + b.seconds(b.orders.get(p.g("orderid")))) : fail("Order not found"));
        o.put("workerpausejob", p -> {
            Row r = b.orders.get(p.g("orderid"));
            if (r == null) return fail("Order not found");
            r.with("stopreason", p.g("stopreason"), "schedule_time", p.g("schedule_time"), "timezone", p.or("timezone", r.s("timezone")));
            b.push(b.customerToken(r), "Worker wants to stop the timer", "workerstoptimer", new Row().with("orderid", r.s("orderid"), "stopreason", p.g("stopreason")));
            return ok("Request sent");
        });
        o.put("userpausejob", p -> {
            Row r = b.orders.get(p.g("orderid"));
            if (r == null) return fail("Order not found");
            r.with("is_workerstop", p.g("is_workerstop"), "stopwatch", utc());
            b.push(b.workerToken(r.s("workerid")), "Customer answered", "userstoptimer", new Row().with("orderid", r.s("orderid"), "stopwatch", r.s("stopwatch"), "is_workerstop", r.s("is_workerstop")));
            return ok("Success").with("orderid", r.s("orderid"), "stoptime", r.s("stopwatch"), "is_workerstop", r.s("is_workerstop"));
        });
        o.put("pausejob", p -> {
            Row r = running(p);
            if (r == null) return fail("Job is not running");
            b.push(b.workerToken(r.s("workerid")), "User wants to pause the job", "userbreak", brk(r, ""));
            return ok("Your request has been sent");
        });
        o.put("userbreak", p -> answerBreak(p, true));
        o.put("workerbreak", p -> answerBreak(p, false));
        o.put("sendlumsumcost", p -> {
            Row r = running(p);
            if (r == null) return fail("Job is not running");
            r.put("lumcost", p.g("total_cost"));
            b.push(b.customerToken(r), "Your per job cost is " + p.g("total_cost"), "perjobconstsend", job(r).with("total_cost", p.g("total_cost")));
            return ok("Job cost sent");
        });
        o.put("acceptjob", p -> {
            Row r = running(p);
            if (r == null) return fail("Job is not running");
            r.put("jobcost", p.or("jobcost", r.s("lumcost")));
            b.push(b.workerToken(r.s("workerid")), "Your job cost has been confirmed", "perjobcostconfirm", job(r));
            return ok("Job cost accepted");
        });
        o.put("sendextracost", p -> {
            Row r = running(p);
            if (r == null) return fail("Job is not running");
            r.with("ecost", p.g("extracost"), "ecostinfo", p.g("information"));
            b.push(b.customerToken(r), "Your per job extra cost is " + p.g("extracost"), "perjobextracostsend", job(r).with("information", p.g("information")));
            return ok("Extra cost sent");
        });
        o.put("acceptextrajob", p -> {
            Row r = running(p);
            if (r == null) return fail("Job is not running");
            r.with("extracost", p.or("extracost", r.s("ecost")), "information", p.or("information", r.s("ecostinfo")));
            b.push(b.workerToken(r.s("workerid")), "Your extra cost is confirmed", "perjobextracostconfirm", job(r));
            return ok("Extra cost accepted");
        });
        o.put("endjob", this::endjob);
    }

    /** The order if it is in process or paused. */
    Row running(P p) {
        Row r = b.orders.get(p.g("orderid"));
        return r != null && List.of("inprocess", "pause").contains(r.s("status")) ? r : null;
    }

    Row job(Row o) {
        Row v = b.view(o, null), j = new Row();
        for (String k : JOB) j.put(k, v.containsKey(k) ? v.get(k) : "");
        return j;
    }

    Row brk(Row o, String hours) {
        return new Row().with("workid", o.s("workid"), "orderid", o.s("orderid"), "workerid", o.s("workerid"), "userid", o.s("userid"),
                "deviceid", o.s("deviceid"), "pausestart_date", o.s("pausestart_date"), "workinghours", hours.isEmpty() ? hours(b.seconds(o)) : hours,
                "start_date", o.s("start_date"));
    }

    void newOrderPush(Row o, String wid) {
        b.push(b.workerToken(wid), "You have new Order", "neworder", new Row().with("orderid", o.s("orderid")));
    }

    static String at(String csv, int i) {
        String[] v = csv.split(",", -1);
        return i < v.length ? v[i].trim() : "";
    }

    Object addorder(P p) {
        String ids = p.g("workerid");
        List<String> ws = new ArrayList<>();
        for (String id : ids.split(",")) if (b.workers.containsKey(id.trim())) ws.add(id.trim());
        if (ws.isEmpty()) return fail("Please select a worker");
        Row o = b.newOrder(p.g("userid"), p.g("deviceid"), p.g("workercategory"), p.g("order_lat"), p.g("order_lng"), p.g("currency"),
                p.g("currencyrate"), p.g("payment_mode"), p.g("description"));
        o.with("mobile", p.g("mobile"), "workerid", ws.get(0), "description2", p.g("description"));
        List<String> imgs = (List<String>) o.get("images");
        for (String k : new String[]{"images[]", "images"}) for (String f : p.files.getOrDefault(k, List.of())) imgs.add(b.fileUrl(f));
        if (p.files.containsKey("video")) o.put("video", p.files.get("video").get(0));
        String[] all = ids.split(",");
        for (int i = 0; i < all.length; i++)
            if (ws.contains(all[i].trim())) {
                Row w = b.workers.get(all[i].trim());
                String t = at(p.g("cost_type"), i);
                b.offer(o.s("orderid"), all[i].trim(), t.isEmpty() ? w.s("paymentmethod") : t, at(p.g("fhourate", "fhourrate"), i), at(p.g("shourrate"), i), at(p.g("insrate"), i));
            }
        copyRates(o, b.offers.get(o.s("orderid")).get(ws.get(0)));
        for (String w : ws) newOrderPush(o, w);
        return ok("Order placed successfully").with("data", List.of(new Row().with("orderid", o.s("orderid"), "images", "", "advertiseurl", "")));
    }

    /** who: "customer" or "worker"; a fee (total_cost, USD) becomes a wallet row: the customer's only when paid (payfort_id). */
    Object cancel(P p, List<String> from, String who) {
        Row o = b.orders.get(p.g("orderid"));
        if (o == null || !from.contains(o.s("status"))) return fail("This order can not be cancelled");
        o.put("status", "cancel");
        b.clock(o, false);
        b.offers.get(o.s("orderid")).values().forEach(of -> { if (List.of("pending", "accepted", "inprocess", "pause").contains(of.s("status"))) of.put("status", "cancel"); });
        double fee = num(p.g("total_cost"));
        String id = o.s("orderid");
        if (fee > 0 && who.equals("customer") && !p.g("payfort_id").isEmpty()) {
            String paid = "Amount Paid By User for cancelation of order ID # " + id;
            b.userWallet.add(new Row().with("wid", b.next("wallet"), "orderids", id, "paymenttype", "Credit card", "status", "1", "amount", money(fee),
                    "description", paid, "trajectionid", p.g("payfort_id"), "_owner", b.owner(o)));
            if (!o.s("workerid").isEmpty() && !o.s("acceptdate").isEmpty())
                b.workerPay(o, "0", money(fee), "0", "Credit card", paid);
        } else if (fee > 0 && who.equals("worker"))
            b.workerPay(o, "1", money(fee), money(fee), "penalty", "Penalty for cancelation of order ID # " + id);
        // plain text: the app shows this push's whole text in its background notification
        if (who.equals("worker")) b.push(b.customerToken(o), "Your order is cancel.");
        else b.offers.get(id).forEach((w, of) -> { if (of.s("status").equals("cancel")) b.push(b.workerToken(w), "Your order is cancel."); });
        return ok("Order cancelled successfully");
    }

    Row page(List<Row> all, String limit) {
        Collections.reverse(all);
        int off = Math.min((int) num(limit), all.size()), end = Math.min(off + 10, all.size());
        return list(new ArrayList<>(all.subList(off, end)), "No order found").with("limit", "" + end);
    }

    Object orderhistory(P p) {
        String u = p.g("userid");
        boolean guest = u.isEmpty() || u.equals("0");
        List<Row> l = new ArrayList<>();
        for (Row o : b.orders.values())
            if (guest ? o.s("userid").equals("0") && o.s("deviceid").equals(p.g("deviceid")) : o.s("userid").equals(u)) l.add(b.view(o, null));
        return page(l, p.g("limit"));
    }

    Object workerOrders(P p, String status) {
        String w = p.g("workerid");
        List<Row> l = new ArrayList<>();
        for (Row o : b.orders.values())
            if (b.offers.get(o.s("orderid")).containsKey(w)) {
                Row v = b.view(o, w);
                if (status == null || v.s("status").equalsIgnoreCase(status)) l.add(v);
            }
        return page(l, p.g("limit"));
    }

    Object accept(P p) {
        String wid = p.g("workerid");
        Row o = b.orders.get(p.g("orderid")), w = b.workers.get(wid);
        Row of = o == null ? null : b.offers.get(o.s("orderid")).get(wid);
        if (of == null || w == null) return fail("Order not found");
        if (!o.s("status").equals("pending") || !of.s("status").equals("pending")) return fail("This order is no longer available");
        b.offers.get(o.s("orderid")).forEach((k, x) -> { if (x.s("status").equals("pending")) x.put("status", k.equals(wid) ? "accepted" : "decline"); });
        copyRates(o, of);
        copyRates(o, new Row().with("cost_type", p.g("cost_type"), "fhourrate", p.g("fhourate", "fhourrate"), "shourrate", p.g("shourrate"), "insrate", p.g("insrate")));
        o.with("status", "accepted", "workerid", wid, "worker_lat", p.or("worker_lat", w.s("lat")),
                "worker_lng", p.or("worker_lng", w.s("lng")), "acceptdate", utc(), "is_arrived", 0, "is_workerstop", "0",
                "estimate_time", p.g("estimate_time"), "admin_minrate", b.settings.s("minrate"),
                "admin_per", b.settings.s(w.s("workercertificate").equals("yes") ? "certified_worker" : "noncertified_worker"));
        b.push(b.customerToken(o), "Your Request Accepted By " + w.s("workername"), "orderaccept", new Row().with("orderid", o.s("orderid")));
        Row v = b.view(o, wid);
        return ok("Order accepted successfully").with("model", v, "data", v);
    }

    Object reject(P p) {
        Row o = b.orders.get(p.g("orderid"));
        Row of = o == null ? null : b.offers.get(o.s("orderid")).get(p.g("workerid"));
        if (of == null || !of.s("status").equals("pending")) return fail("This order can not be rejected");
        of.put("status", "rejected");
        if (b.offers.get(o.s("orderid")).values().stream().noneMatch(x -> x.s("status").equals("pending")) && o.s("status").equals("pending")) {
            o.put("status", "rejected");
            b.push(b.customerToken(o), "Your order is rejected", "rejectorder", new Row().with("orderid", o.s("orderid")));
        }
        return ok("Order rejected");
    }

    Object startjob(P p) {
        Row o = b.orders.get(p.g("orderid"));
        boolean resume = p.g("jobstatus").equals("resume");
        if (o == null || !o.s("status").equals(resume ? "pause" : "accepted")) return fail(resume ? "Job is not paused" : "Job can not be started");
        String now = p.or("start_date", local());
        if (resume) o.with("pauseend_date", now, "pausestart_date", "");
        else o.with("workid", b.next("work"), "start_date", now, "start_time", now, "description2", p.or("description2", o.s("description2")),
                "cost", p.or("cost", o.s("cost")), "jobcount", "1");
        o.put("status", "inprocess");
        b.clock(o, true);
        Row j = job(o);
        b.push(b.customerToken(o), resume ? "Your job is resume." : "Worker has started your job.", "jobstarted", j);
        return ok(resume ? "Job resumed" : "Job started").with("data", j);
    }

    Object answerBreak(P p, boolean byWorker) {
        Row o = running(p);
        if (o == null) return fail("Job is not running");
        boolean yes = p.g("breaktype").equals("accepted");
        if (yes) {
            b.clock(o, false);
            o.with("status", "pause", "pausestart_date", p.or("end_date", local()),
                    "workinghours", p.or("workinghours", hours(b.seconds(o))));
        }
        if (byWorker) b.push(b.customerToken(o), yes ? "Worker accepted your pause request$userbreakaccept" : "userbreakreject$Worker rejected your pause request");
        else b.push(b.workerToken(o.s("workerid")), yes ? "workerbreakaccept$Customer accepted your break request" : "workerbreakreject$Customer rejected your break request");
        return ok(yes ? "Job paused" : "Request rejected");
    }

    Object endjob(P p) {
        Row o = b.orders.get(p.g("orderid"));
        if (p.g("jobtype").equals("pause")) {
            if (running(p) == null) return fail("Job is not running");
            b.push(b.customerToken(o), "Worker wants to take a break", "workerbreak", brk(o, p.g("workinghours")));
            return ok("Your request has been sent");
        }
        if (o == null || !List.of("accepted", "inprocess", "pause").contains(o.s("status"))) return fail("Job is not running");
        b.clock(o, false);
        long s = b.seconds(o);
        double total = num(p.g("total_cost"));
        if (total <= 0) {
            double h = Math.max(1, Math.ceil(s / 3600.0));
            total = (o.s("cost_type").equals("lumsum") ? num(o.s("jobcost")) + num(o.s("insrate")) : o.d("fhourrate") + (h - 1) * o.d("shourrate")) + o.d("extracost");
        }
        double admin = p.has("admincost") ? num(p.g("admincost")) : total * num(o.s("admin_per")) / 100;
        String end = p.or("end_date", local());
        o.with("status", "pending_payment", "total_cost", money(total), "tax_amount", num(p.g("tax_amount")), "admincost", money(admin),
                "workercost", p.or("workercost", money(total - admin)), "end_date", end,
                "end_time", end, "workinghours", p.or("workinghours", hours(s)),
                "total_pending_amt", money(total / Math.max(num(o.s("currencyrate")), 1e-9)), "pausestart_date", "");
        if (p.has("payment_mode")) o.put("paymenttype", p.g("payment_mode"));
        if (p.g("stopby").equals("user")) b.push(b.workerToken(o.s("workerid")), "User has finish job", "jobcomplete", job(o));
        else b.push(b.customerToken(o), "worker has done job", "jobcomplete", job(o));
        return ok("End Job Successfully").with("data", b.view(o, null));
    }

    Object receipt(P p) {
        Row o = b.orders.get(p.g("orderid"));
        if (o == null) return fail("Order not found");
        Row v = b.view(o, null);
        String t = o.s("orderdate") + " " + o.s("ordertime");
        try {
            SimpleDateFormat in = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US), fmt = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss aa", Locale.US);
            in.setTimeZone(TimeZone.getTimeZone("UTC"));
            fmt.setTimeZone(TimeZone.getTimeZone("UTC"));
            t = fmt.format(in.parse(t));
        } catch (Exception ignored) {
        }
        double total = o.d("total_cost"), tax = (Double) o.get("tax_amount");
        String pt = o.s("paymenttype").toLowerCase();
        return ok("Success").with("data", new Row().with("orderid", o.s("orderid"), "orderdate", o.s("orderdate"), "ordertime", t, "timezone", "UTC",
                "currency", o.s("currency"), "total_cost", money(total), "jobvalue", money(total - tax - o.d("extracost")), "insrate", o.s("insrate"),
                "extracost", o.s("extracost"), "subtotal", money(total - tax), "tax_amount", money(tax), "rating", v.s("rating"),
                "start_date", o.s("start_date"), "end_date", o.s("end_date"), "description", o.s("description"), "ecostinfo", o.s("ecostinfo"),
                "currencyrate", o.s("currencyrate"), "worker_lat", o.s("worker_lat"), "worker_lng", o.s("worker_lng"), "staticmap", "",
                "workerimage", v.s("workerimage"), "paymenticon_image", pt.contains("cash") ? "cod.png" : pt.contains("paypal") ? "paypal.png" : "card.png"));
    }
}
