/*
 * Stand-in for the laundry backend (with its invoices at /invoices/{id}), its sign-in server
 * (/oauth/token) and the card payment page (/pay/{id}), which can't be had here. State lives in
 * memory, seeded from stubs/seed.json.
 * A card payment stays unpaid: nothing here marks it paid.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import org.json.JSONArray;
import org.json.JSONObject;

public class Backend {

    public static final int PORT = 8089;

    /** A card payment. Its status stays "pending" here. */
    public static class Payment {
        public final long id;
        public String userEmail;
        public String status = "pending";
        final Action onPaid;
        boolean settled;

        Payment(long id, String userEmail, Action onPaid) throws Exception {
            this.id = id;
            this.userEmail = userEmail;
            this.onPaid = onPaid;
        }
    }

    interface Action {
        void run() throws Exception;
    }

    static class Line {
        final String type;
        final long id;
        final String name;
        final int count;
        final BigDecimal price;
        final long machineId;
        final long programId;

        Line(String type, long id, String name, int count, BigDecimal price, long machineId, long programId) throws Exception {
            this.type = type;
            this.id = id;
            this.name = name;
            this.count = count;
            this.price = price;
            this.machineId = machineId;
            this.programId = programId;
        }

        /** The type the cart shows and the remove path names: lockers and coins go as detergents. */
        String cartType() {
            return type.equals("machine") ? "machine" : "detergent";
        }
    }

    static class Session {
        final String id = UUID.randomUUID().toString();
        String email;
        final long locationId;
        final List<Line> lines = new ArrayList<>();
        int discountPercent;
        JSONObject invoice;
        Long selectedMachine;

        Session(String email, long locationId) throws Exception {
            this.email = email;
            this.locationId = locationId;
        }
    }

    /** A basic booking: the washer is held for its user until the hold ends. */
    static class Booking {
        String email;
        long until;

        Booking(String email, long until) {
            this.email = email;
            this.until = until;
        }
    }

    public final JSONObject seed;
    public final Map<String, JSONObject> users = new LinkedHashMap<>();
    public final Map<Long, Payment> payments = new HashMap<>();
    /** Set to play a card provider that is down: every card payment start fails. */
    public boolean cardProviderDown;
    final Map<String, String> accessTokens = new HashMap<>();
    final Map<String, String> refreshTokens = new HashMap<>();
    final Map<String, Session> sessions = new LinkedHashMap<>();
    final Map<String, JSONObject> pendingRegistrations = new HashMap<>();
    public final Map<Long, JSONObject> machines = new LinkedHashMap<>();
    public final List<JSONObject> orders = new ArrayList<>();
    final List<JSONObject> extendedBookings = new ArrayList<>();
    final Map<Long, Booking> basicBookings = new HashMap<>();
    final List<JSONObject> tickets = new ArrayList<>();
    private long nextId = 1000;
    private HttpServer server;

    public Backend(String seedJson) throws Exception {
        seed = new JSONObject(seedJson);
        JSONArray seedUsers = seed.getJSONArray("users");
        for (int i = 0; i < seedUsers.length(); i++) {
            JSONObject user = seedUsers.getJSONObject(i);
            users.put(user.getString("email"), user);
        }
        JSONArray seedMachines = seed.getJSONArray("machines");
        for (int i = 0; i < seedMachines.length(); i++) {
            machines.put(seedMachines.getJSONObject(i).getLong("id"), seedMachines.getJSONObject(i));
        }
    }

    public static Backend fromSeedFile(Path path) throws Exception {
        return new Backend(new String(Files.readAllBytes(path), StandardCharsets.UTF_8));
    }

    public static void main(String[] args) throws Exception {
        Backend backend = fromSeedFile(Path.of(args.length > 0 ? args[0] : "stubs/seed.json"));
        backend.start(PORT);
        System.out.println("Stand-ins on http://127.0.0.1:" + PORT + " (api, oauth/token, pay)");
    }

    public void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    // region HTTP

    static class Reply extends RuntimeException {
        final int code;
        final String body;

        Reply(int code, Object body) {
            super(null, null, false, false);
            this.code = code;
            this.body = body.toString();
        }
    }

    static Reply error(int code, String description) throws Exception {
        return new Reply(code, new JSONObject().put("error", code == 401 ? "invalid_token" : "invalid_request")
                .put("error_description", description));
    }

    private void handle(HttpExchange exchange) throws IOException {
        int code = 200;
        String body;
        String contentType = "application/json; charset=utf-8";
        try {
            Map<String, String> params = new HashMap<>();
            parseForm(exchange.getRequestURI().getRawQuery(), params);
            parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/pay/")) {
                contentType = "text/html; charset=utf-8";
                body = "<html><body><h1>Card payment</h1><p>Payment " + path.substring(5)
                        + " waits for the card provider.</p></body></html>";
            } else if (path.startsWith("/invoices/")) {
                contentType = "text/plain; charset=utf-8";
                synchronized (this) {
                    body = invoiceDocument(Long.parseLong(path.substring("/invoices/".length())));
                }
            } else {
                Object result;
                synchronized (this) {
                    result = route(exchange.getRequestMethod(), path, params, exchange);
                }
                body = result.toString();
            }
        } catch (Reply reply) {
            code = reply.code;
            body = reply.body;
        } catch (Exception exception) {
            code = 400;
            body = "{\"error\": \"invalid_request\", \"error_description\": " + JSONObject.quote(String.valueOf(exception.getMessage())) + "}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType);
        if (code == 401) {
            exchange.getResponseHeaders().set("WWW-Authenticate", "Bearer");
        }
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            into.merge(key, value, (a, b) -> a + "," + b);
        }
    }

    // endregion

    private JSONObject user(HttpExchange exchange) throws Exception {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        String email = header == null ? null : accessTokens.get(header.replace("Bearer ", "").trim());
        if (email == null || !users.containsKey(email)) {
            throw error(401, "The access token is invalid or has expired");
        }
        return users.get(email);
    }

    /** The user's session that the Session header names, or the user's latest where the call sends no such header. */
    private Session findSession(String email, HttpExchange exchange) {
        String id = exchange.getRequestHeaders().getFirst("Session");
        Session found = id == null ? null : sessions.get(id);
        if (id == null) {
            for (Session session : sessions.values()) {
                found = session.email.equals(email) ? session : found;
            }
        }
        return found != null && found.email.equals(email) ? found : null;
    }

    private Session session(String email, HttpExchange exchange) throws Exception {
        Session session = findSession(email, exchange);
        if (session == null) {
            throw error(400, "No session: choose a location first");
        }
        return session;
    }

    /** The location of a catalog call: its session's, else its Location header's; null where it names neither. */
    private Long catalogLocation(String email, HttpExchange exchange) throws Exception {
        Session session = findSession(email, exchange);
        if (session != null) {
            return session.locationId;
        }
        String location = exchange.getRequestHeaders().getFirst("Location");
        return location == null || location.isEmpty() ? null : locationOf(Long.parseLong(location)).getLong("id");
    }

    private static JSONObject success(boolean success) throws Exception {
        return new JSONObject().put("success", success);
    }

    private static JSONObject failure(String field, String message) throws Exception {
        return success(false).put("errors", new JSONObject().put(field, message));
    }

    private Object route(String method, String path, Map<String, String> p, HttpExchange exchange) throws Exception {
        if (path.equals("/oauth/token")) {
            return token(p);
        }
        if (!path.startsWith("/api/")) {
            throw error(404, "No such path");
        }
        String route = method + " " + path.substring(4);
        String[] parts = path.substring(5).split("/");
        String last = parts[parts.length - 1];
        switch (route) {
            case "GET /catalog/locations": return locations(p);
            case "GET /check-update": return seed.getJSONObject("checkUpdate");
            case "GET /user/terms": return new JSONObject().put("text", seed.getJSONArray("terms"));
            case "GET /info/faq": return seed.getJSONArray("faq");
            case "GET /assets/active-languages": return seed.getJSONArray("languages");
            case "POST /user/register": return register(p);
            case "POST /user/sms-confirmation": return confirmSms(p);
            case "POST /user/forgot-password":
                return users.containsKey(p.getOrDefault("form[email]", "")) ? success(true) : failure("email", "No user has this email");
            default: break;
        }
        JSONObject user = user(exchange);
        String email = user.getString("email");
        switch (route) {
            case "GET /profile": return profile(user);
            case "DELETE /profile":
                users.remove(email);
                return success(true);
            case "POST /profile/edit": return editProfile(user, p);
            case "POST /profile/support":
                if (p.getOrDefault("form[text]", "").isBlank()) {
                    return failure("text", "Write your question");
                }
                tickets.add(new JSONObject().put("user", email).put("text", p.get("form[text]")));
                return success(true);
            case "POST /profile/register-push":
                user.put("push_token", p.get("token"));
                return success(true);
            case "GET /profile/last-order-location": return lastOrderLocation(email);
            case "GET /profile/wallet-balance": return new JSONObject().put("wallet_balance", user.getString("wallet_balance"));
            case "GET /profile/has-stored-card": return success(user.optBoolean("has_stored_card"));
            case "GET /profile/current-bookings": return currentBookings(email);
            case "GET /profile/current-orders": return currentOrders(email);
            case "GET /profile/order-history": return orderHistory(email);
            case "POST /release-device-lock": return releaseLock(findSession(email, exchange));
            case "POST /checkout/extend-lock": return extendHolds(email);
            case "GET /catalog/detergents": return seed.getJSONArray("detergents");
            case "POST /checkout/start-session": return startSession(user, exchange);
            case "GET /news/list": return seed.getJSONObject("news").optJSONArray(p.getOrDefault("location_id", "")) == null
                    ? new JSONArray() : seed.getJSONObject("news").getJSONArray(p.get("location_id"));
            case "GET /checkout/extended-bookings-for-location": return extendedBookingsOf(email, p);
            case "GET /checkout/machines-status-by-hour": return hours(p);
            case "POST /checkout/make-extended-booking": return makeExtendedBooking(email, p);
            case "GET /checkout/users-bookings": return usersBookings(email, Long.parseLong(p.get("locationId")));
            case "POST /external-lockers/init": return initLocker(session(email, exchange));
            case "GET /catalog/coin-packages": return seed.getJSONArray("coinPackages");
            case "GET /checkout/coin-package-payment-types": return seed.getJSONArray("coinPackagePaymentTypes");
            case "POST /checkout/checkout-coin-package": return checkoutCoinPackage(user, p);
            case "GET /catalog/menu":
                Long menuLocation = catalogLocation(email, exchange);
                return menuLocation == null ? new JSONObject() : locationOf(menuLocation).getJSONObject("menu");
            default: break;
        }
        if (method.equals("GET") && path.startsWith("/api/catalog/machines/")) {
            Long machinesLocation = catalogLocation(email, exchange);
            return machinesLocation == null ? new JSONArray() : machinesOf(machinesLocation, typeOf(last), email);
        }
        if (method.equals("GET") && path.startsWith("/api/catalog/programs/")) {
            return programsFor(machine(Long.parseLong(last)).getInt("type"));
        }
        if (method.equals("GET") && path.startsWith("/api/profile/invoice/")) {
            return invoice(email, Long.parseLong(last));
        }
        if (method.equals("GET") && path.startsWith("/api/checkout/check-payment/")) {
            return checkPayment(email, Long.parseLong(last));
        }
        Session session = session(email, exchange);
        switch (route) {
            case "GET /checkout/cart": return cart(session);
            case "GET /checkout/confirm-cart": return confirmCart(user, session);
            case "GET /checkout/payment-types": return seed.getJSONArray("paymentTypes");
            case "POST /checkout/apply-coupon": return applyCoupon(session, p.getOrDefault("form[coupon]", ""));
            case "POST /checkout/select-machine": return selectMachine(session, email, Long.parseLong(p.get("form[machine_id]")));
            case "POST /checkout/select-program": return selectProgram(session, Long.parseLong(p.get("form[machine_id]")), Long.parseLong(p.get("form[program_id]")));
            case "POST /checkout/select-detergent": return selectDetergent(session, Long.parseLong(p.get("form[detergent_id]")), Integer.parseInt(p.get("form[amount]")));
            case "POST /checkout/need-invoice": return needInvoice(session, p);
            case "POST /checkout/start-cc-transaction": return startTransaction(user, session, p);
            case "POST /checkout/start": return startMachines(session);
            case "POST /checkout/clear-cart":
                session.lines.clear();
                return success(true);
            default: break;
        }
        if (method.equals("POST") && path.startsWith("/api/checkout/make-booking/")) {
            return bookMachine(email, session, Long.parseLong(last));
        }
        if (method.equals("POST") && parts.length == 4 && parts[0].equals("checkout") && parts[2].equals("remove")) {
            String type = parts[1].equals("machines") ? "machine" : "detergent";
            long id = Long.parseLong(last);
            session.lines.removeIf(line -> line.cartType().equals(type) && line.id == id);
            return success(true);
        }
        throw error(404, "No such path");
    }

    // region Sign-in

    private JSONObject token(Map<String, String> p) throws Exception {
        String email;
        String refresh;
        if ("password".equals(p.get("grant_type"))) {
            JSONObject user = users.get(p.getOrDefault("username", ""));
            if (user == null || !user.getString("password").equals(p.get("password"))) {
                throw new Reply(400, new JSONObject().put("error", "invalid_grant")
                        .put("error_description", "Invalid username and password combination"));
            }
            email = user.getString("email");
            // Signing in again ends the refresh token that the user had.
            refreshTokens.values().removeIf(email::equals);
            refresh = UUID.randomUUID().toString();
        } else if ("refresh_token".equals(p.get("grant_type"))) {
            // A refresh token stays valid until its user signs in again, so requests refused at
            // once can each refresh with it.
            refresh = p.getOrDefault("refresh_token", "");
            email = refreshTokens.get(refresh);
            if (email == null || !users.containsKey(email)) {
                throw new Reply(400, new JSONObject().put("error", "invalid_grant")
                        .put("error_description", "Invalid refresh token"));
            }
        } else {
            throw new Reply(400, new JSONObject().put("error", "unsupported_grant_type"));
        }
        String access = UUID.randomUUID().toString();
        accessTokens.put(access, email);
        refreshTokens.put(refresh, email);
        // Although expires_in gives an hour, nothing here ends an access token by time: it works
        // until expireAccessTokens clears every token, unlike an OAuth server, which refuses an
        // access token once its lifetime has passed.
        return new JSONObject().put("access_token", access).put("refresh_token", refresh)
                .put("token_type", "bearer").put("expires_in", 3600);
    }

    /** Ends every access token of the user, as when they expire. */
    public synchronized void expireAccessTokens() {
        accessTokens.clear();
    }

    private JSONObject register(Map<String, String> p) throws Exception {
        String email = p.getOrDefault("form[email]", "").trim();
        if (email.isEmpty() || users.containsKey(email)) {
            return failure("email", email.isEmpty() ? "Enter your email" : "This email is already registered");
        }
        if (!p.getOrDefault("form[password]", "").equals(p.get("form[password2]"))) {
            return failure("password", "The passwords differ");
        }
        JSONObject user = new JSONObject().put("email", email).put("password", p.get("form[password]"))
                .put("first_name", p.get("form[first_name]")).put("last_name", p.get("form[last_name]"))
                .put("phone", p.get("form[phone]")).put("is_company", "1".equals(p.get("form[is_company]")))
                .put("company_name", p.get("form[company_name]")).put("company_code", p.get("form[company_code]"))
                .put("address", p.get("form[address]")).put("company_vat", p.get("form[vat_code]"))
                .put("newsletter", "1".equals(p.get("form[newsletter]")))
                .put("send_notifications", "1".equals(p.get("form[send_notifications]")))
                .put("default_location_id", Long.parseLong(p.getOrDefault("form[default_location_id]", "0").replace("null", "0")))
                .put("wallet_balance", "0.00").put("has_stored_card", false)
                .put("sms_code", String.format("%04d", new java.util.Random().nextInt(10000)));
        String token = UUID.randomUUID().toString();
        pendingRegistrations.put(token, user);
        // The code is only printed to standard output here, where the real sign-in flow sends it
        // to the phone by text message; the code must be read from this output to confirm a
        // registration.
        System.out.println("SMS to " + user.optString("phone") + ": your code is " + user.getString("sms_code"));
        return success(true).put("token", token);
    }

    private JSONObject confirmSms(Map<String, String> p) throws Exception {
        JSONObject user = pendingRegistrations.get(p.getOrDefault("form[token]", ""));
        if (user == null || !user.getString("sms_code").equals(p.get("form[code]"))) {
            return failure("code", "The code is wrong");
        }
        pendingRegistrations.remove(p.get("form[token]"));
        user.remove("sms_code");
        users.put(user.getString("email"), user);
        return success(true);
    }

    // endregion

    // region Profile

    private JSONObject profile(JSONObject user) throws Exception {
        JSONObject profile = new JSONObject(user.toString());
        profile.remove("password");
        return profile;
    }

    private JSONObject editProfile(JSONObject user, Map<String, String> p) throws Exception {
        boolean newPassword = !p.getOrDefault("form[password]", "").isEmpty();
        if (newPassword && !p.get("form[password]").equals(p.get("form[password2]"))) {
            return failure("password", "The passwords differ");
        }
        String email = p.getOrDefault("form[email]", user.getString("email")).trim();
        if (email.isEmpty() || !email.equals(user.getString("email")) && users.containsKey(email)) {
            return failure("email", email.isEmpty() ? "Enter your email" : "This email is already registered");
        }
        renameUser(user.getString("email"), email);
        String[][] fields = {{"first_name", "first_name"}, {"last_name", "last_name"}, {"phone", "phone"},
                {"company_name", "company_name"}, {"company_code", "company_code"}, {"address", "address"},
                {"company_vat", "company_vat"}};
        for (String[] field : fields) {
            if (p.containsKey("form[" + field[0] + "]")) {
                user.put(field[1], p.get("form[" + field[0] + "]"));
            }
        }
        user.put("is_company", "1".equals(p.get("form[is_company]")))
                .put("newsletter", "1".equals(p.get("form[newsletter]")))
                .put("send_notifications", "1".equals(p.get("form[send_notifications]")))
                .put("default_location_id", Long.parseLong(p.getOrDefault("form[default_location_id]", "0")));
        if (newPassword) {
            user.put("password", p.get("form[password]"));
        }
        return success(true);
    }

    /** Moves the user and everything that names the user to the new email. */
    private void renameUser(String from, String to) throws Exception {
        if (from.equals(to)) {
            return;
        }
        users.put(to, users.remove(from).put("email", to));
        accessTokens.replaceAll((token, email) -> email.equals(from) ? to : email);
        refreshTokens.replaceAll((token, email) -> email.equals(from) ? to : email);
        for (Session session : sessions.values()) {
            session.email = session.email.equals(from) ? to : session.email;
        }
        for (Booking booking : basicBookings.values()) {
            booking.email = booking.email.equals(from) ? to : booking.email;
        }
        for (Payment payment : payments.values()) {
            payment.userEmail = payment.userEmail.equals(from) ? to : payment.userEmail;
        }
        List<JSONObject> named = new ArrayList<>(orders);
        named.addAll(extendedBookings);
        named.addAll(tickets);
        for (JSONObject item : named) {
            if (item.optString("user").equals(from)) {
                item.put("user", to);
            }
        }
    }

    private JSONObject lastOrderLocation(String email) throws Exception {
        long locationId = 0;
        for (JSONObject order : orders) {
            if (order.getString("user").equals(email)) {
                locationId = order.getLong("locationId");
            }
        }
        return new JSONObject().put("locationId", locationId);
    }

    private JSONArray orderHistory(String email) throws Exception {
        JSONArray result = new JSONArray();
        for (JSONObject order : orders) {
            if (order.getString("user").equals(email)) {
                result.put(new JSONObject().put("id", order.getLong("id")).put("price_total", order.getString("total"))
                        .put("date", order.getString("date")).put("location", locationOf(order.getLong("locationId")).getString("name")));
            }
        }
        return result;
    }

    private JSONObject invoice(String email, long orderId) throws Exception {
        for (JSONObject order : orders) {
            if (order.getLong("id") == orderId && order.getString("user").equals(email) && order.has("invoice")) {
                return success(true).put("download_url", "http://127.0.0.1:" + PORT + "/invoices/" + orderId);
            }
        }
        return success(false);
    }

    /** The invoice of an order that asked for one: the company, the order number, its rows and total. */
    private String invoiceDocument(long orderId) throws Exception {
        for (JSONObject order : orders) {
            if (order.getLong("id") == orderId && order.has("invoice")) {
                JSONObject company = order.getJSONObject("invoice");
                StringBuilder text = new StringBuilder("Invoice for order " + orderId + ", " + order.getString("date") + "\n")
                        .append(company.getString("name")).append(", ").append(company.getString("code")).append("\n");
                JSONArray rows = order.getJSONArray("rows");
                for (int i = 0; i < rows.length(); i++) {
                    JSONObject row = rows.getJSONObject(i);
                    text.append(row.getString("name")).append(" x").append(row.getInt("count")).append("  ").append(row.getString("price")).append("\n");
                }
                return text.append("Total ").append(order.getString("total")).append("\n").toString();
            }
        }
        throw error(404, "No such invoice");
    }

    // endregion

    // region Catalog

    JSONObject locationOf(long id) throws Exception {
        JSONObject location = findIn("locations", id);
        if (location == null) {
            throw error(404, "No such location");
        }
        return location;
    }

    private JSONArray locations(Map<String, String> p) throws Exception {
        List<JSONObject> list = new ArrayList<>();
        JSONArray locations = seed.getJSONArray("locations");
        for (int i = 0; i < locations.length(); i++) {
            list.add(locations.getJSONObject(i));
        }
        if (p.containsKey("latitude") && p.containsKey("longitude")) {
            double lat = Double.parseDouble(p.get("latitude"));
            double lng = Double.parseDouble(p.get("longitude"));
            list.sort((a, b) -> Double.compare(Math.hypot(a.optDouble("lat") - lat, a.optDouble("lng") - lng),
                    Math.hypot(b.optDouble("lat") - lat, b.optDouble("lng") - lng)));
        }
        JSONArray result = new JSONArray();
        for (JSONObject location : list) {
            result.put(new JSONObject().put("id", location.getLong("id")).put("name", location.getString("name"))
                    .put("onlyPreferred", location.getBoolean("onlyPreferred"))
                    .put("coordinates", new JSONObject().put("lat", location.getDouble("lat")).put("lng", location.getDouble("lng"))));
        }
        return result;
    }

    private static int typeOf(String remoteValue) throws Exception {
        switch (remoteValue) {
            case "washers": return 1;
            case "dryers": return 2;
            case "ozon-boxes": return 3;
            default: throw error(404, "No such machine type");
        }
    }

    JSONObject machine(long id) throws Exception {
        JSONObject machine = machines.get(id);
        if (machine == null) {
            throw error(404, "No such machine");
        }
        return machine;
    }

    /** Who holds the washer by a basic booking that has not run out; null for nobody. */
    private String bookedBy(long machineId) {
        Booking booking = basicBookings.get(machineId);
        if (booking != null && booking.until <= System.currentTimeMillis()) {
            basicBookings.remove(machineId);
            booking = null;
        }
        return booking == null ? null : booking.email;
    }

    /** The washers that the user holds by basic bookings that have not run out. */
    private List<Long> bookedMachinesOf(String email) {
        List<Long> held = new ArrayList<>();
        for (long machineId : new ArrayList<>(basicBookings.keySet())) {
            if (email.equals(bookedBy(machineId))) {
                held.add(machineId);
            }
        }
        return held;
    }

    /** When a hold that starts now ends. */
    private long holdEnd() throws Exception {
        return System.currentTimeMillis() + seed.getLong("bookingHoldSeconds") * 1000;
    }

    private JSONObject machineJson(JSONObject machine, String email) throws Exception {
        long now = System.currentTimeMillis();
        if (machine.has("busyUntil") && machine.getLong("busyUntil") <= now) {
            // The program has run its time.
            machine.remove("busyUntil");
            machine.put("status", "available").put("secLeft", 0);
        }
        String status = machine.getString("status");
        String bookedBy = bookedBy(machine.getLong("id"));
        boolean reserved = bookedBy != null;
        boolean forMe = email.equals(bookedBy);
        int secLeft = machine.has("busyUntil") ? (int) ((machine.getLong("busyUntil") - now) / 1000) : machine.optInt("secLeft", 0);
        return new JSONObject().put("id", machine.getLong("id")).put("name", machine.getString("name"))
                .put("size", machine.getString("size")).put("type", machine.getInt("type"))
                .put("isBroken", status.equals("broken")).put("isBusy", status.equals("busy"))
                .put("isAvailable", status.equals("available") && (!reserved || forMe))
                .put("isReserved", reserved).put("isReservedForMe", forMe)
                .put("statusName", status).put("secLeft", secLeft)
                .put("showLeftTime", status.equals("busy")).put("manufacturerCode", machine.getString("manufacturerCode"));
    }

    private JSONArray machinesOf(long locationId, int type, String email) throws Exception {
        JSONArray result = new JSONArray();
        for (JSONObject machine : machines.values()) {
            if (machine.getLong("location") == locationId && machine.getInt("type") == type) {
                result.put(machineJson(machine, email));
            }
        }
        return result;
    }

    private JSONArray programsFor(int type) throws Exception {
        JSONArray result = new JSONArray();
        JSONArray programs = seed.getJSONArray("programs");
        for (int i = 0; i < programs.length(); i++) {
            if (programs.getJSONObject(i).getInt("type") == type) {
                result.put(programs.getJSONObject(i));
            }
        }
        return result;
    }

    private JSONObject findIn(String list, long id) throws Exception {
        JSONArray items = seed.getJSONArray(list);
        for (int i = 0; i < items.length(); i++) {
            if (items.getJSONObject(i).getLong("id") == id) {
                return items.getJSONObject(i);
            }
        }
        return null;
    }

    // endregion

    // region Bookings

    private JSONObject bookMachine(String email, Session session, long machineId) throws Exception {
        JSONObject machine = machine(machineId);
        if (machine.getLong("location") != session.locationId || machine.getInt("type") != 1) {
            return failure("machine", "This is not a washer of your location");
        }
        if (!machineJson(machine, email).getBoolean("isAvailable")) {
            return failure("machine", "This washer can't be booked now");
        }
        basicBookings.put(machineId, new Booking(email, holdEnd()));
        return success(true);
    }

    /** Holds each of the user's booked washers for a full hold time from now. */
    private JSONObject extendHolds(String email) throws Exception {
        List<Long> held = bookedMachinesOf(email);
        for (long machineId : held) {
            basicBookings.get(machineId).until = holdEnd();
        }
        return held.isEmpty() ? failure("booking", "You have no booked washer") : success(true);
    }

    private JSONArray currentBookings(String email) throws Exception {
        JSONArray result = new JSONArray();
        for (long machineId : bookedMachinesOf(email)) {
            result.put(machineJson(machine(machineId), email));
        }
        return result;
    }

    /** The machines of the user's orders that wait for their start or still run, with the order's state. */
    private JSONArray currentOrders(String email) throws Exception {
        JSONArray result = new JSONArray();
        for (JSONObject order : orders) {
            JSONArray rows = order.optJSONArray("rows");
            for (int i = 0; rows != null && order.getString("user").equals(email) && i < rows.length(); i++) {
                JSONObject row = rows.getJSONObject(i);
                boolean running = row.optLong("until") > System.currentTimeMillis();
                if (row.has("machine") && (order.getString("state").equals("paid") || running)) {
                    result.put(machineJson(machine(row.getLong("machine")), email).put("isAvailable", false)
                            .put("statusName", order.getString("state")));
                }
            }
        }
        return result;
    }

    private JSONArray hours(Map<String, String> p) throws Exception {
        String date = p.getOrDefault("date", "");
        JSONObject location = locationOf(Long.parseLong(p.getOrDefault("locationId", "0")));
        List<String> ids = new ArrayList<>();
        for (String id : p.containsKey("machineIds[]") ? p.get("machineIds[]").split(",") : new String[0]) {
            if (machine(Long.parseLong(id)).getLong("location") == location.getLong("id")) {
                ids.add(id);
            }
        }
        JSONArray hours = location.getJSONArray("bookingHours");
        JSONArray result = new JSONArray();
        for (int hour = hours.getInt(0); hour <= hours.getInt(1); hour++) {
            int booked = 0;
            for (JSONObject booking : extendedBookings) {
                if (booking.getString("date").equals(date) && booking.getInt("hour") == hour
                        && ids.contains(String.valueOf(booking.getLong("machineId")))) {
                    booked++;
                }
            }
            result.put(new JSONObject().put("bookingCount", booked).put("reservationTime", String.format("%02d:00", hour))
                    .put("isAvailable", booked < ids.size()));
        }
        return result;
    }

    private JSONObject makeExtendedBooking(String email, Map<String, String> p) throws Exception {
        long machineId = Long.parseLong(p.get("form[machineId]"));
        JSONObject machine = machine(machineId);
        int hour = Integer.parseInt(p.get("form[hour]"));
        String date = p.get("form[date]");
        JSONObject location = locationOf(machine.getLong("location"));
        JSONArray hours = location.getJSONArray("bookingHours");
        if (machine.getLong("location") != Long.parseLong(p.getOrDefault("form[locationId]", "0"))) {
            return failure("machine", machine.getString("name") + " is not at your location");
        }
        if (!location.getJSONObject("menu").optBoolean("hasExtendedReservation") || machine.getString("status").equals("broken")
                || hour < hours.getInt(0) || hour > hours.getInt(1)) {
            return failure("machine", machine.getString("name") + " can't be reserved");
        }
        for (JSONObject booking : extendedBookings) {
            if (booking.getLong("machineId") == machineId && booking.getString("date").equals(date) && booking.getInt("hour") == hour) {
                return failure("hour", "This hour is taken");
            }
        }
        extendedBookings.add(new JSONObject().put("user", email).put("machineId", machineId).put("date", date).put("hour", hour)
                .put("locationId", machine.getLong("location")));
        return success(true);
    }

    private JSONArray extendedBookingsOf(String email, Map<String, String> p) throws Exception {
        JSONArray result = new JSONArray();
        LocalDate from = LocalDate.parse(p.get("dateFrom"));
        LocalDate to = LocalDate.parse(p.get("dateTo"));
        for (JSONObject booking : extendedBookings) {
            LocalDate date = LocalDate.parse(booking.getString("date"));
            if (booking.getString("user").equals(email) && booking.getLong("locationId") == Long.parseLong(p.get("locationId"))
                    && !date.isBefore(from) && !date.isAfter(to)) {
                result.put(booking);
            }
        }
        return result;
    }

    private JSONObject usersBookings(String email, long locationId) throws Exception {
        JSONArray simple = new JSONArray();
        for (long machineId : bookedMachinesOf(email)) {
            JSONObject machine = machine(machineId);
            if (machine.getLong("location") == locationId) {
                simple.put(new JSONObject().put("machineId", machineId).put("machineName", machine.getString("name"))
                        .put("machineSize", machine.getString("size"))
                        .put("secLeft", (basicBookings.get(machineId).until - System.currentTimeMillis()) / 1000));
            }
        }
        JSONArray extended = new JSONArray();
        for (JSONObject booking : extendedBookings) {
            if (booking.getString("user").equals(email) && booking.getLong("locationId") == locationId) {
                JSONObject machine = machine(booking.getLong("machineId"));
                extended.put(new JSONObject().put("machineId", machine.getLong("id")).put("machineName", machine.getString("name"))
                        .put("machineSize", machine.getString("size"))
                        .put("reservationTime", booking.getString("date") + String.format(" %02d:00", booking.getInt("hour"))));
            }
        }
        return new JSONObject().put("simple", simple).put("extended", extended);
    }

    // endregion

    // region Checkout

    private JSONObject startSession(JSONObject user, HttpExchange exchange) throws Exception {
        String location = exchange.getRequestHeaders().getFirst("Location");
        if (location == null || location.isEmpty()) {
            throw error(400, "The Location header is missing");
        }
        Session session = new Session(user.getString("email"), locationOf(Long.parseLong(location)).getLong("id"));
        sessions.put(session.id, session);
        return new JSONObject().put("sessionId", session.id);
    }

    /** Lets go of the machine that the session picked. */
    private JSONObject releaseLock(Session session) throws Exception {
        if (session != null) {
            session.selectedMachine = null;
        }
        return success(session != null);
    }

    private JSONObject selectMachine(Session session, String email, long machineId) throws Exception {
        JSONObject machine = machine(machineId);
        if (machine.getLong("location") != session.locationId || !machineJson(machine, email).getBoolean("isAvailable")) {
            return failure("machine", "This machine can't be taken now");
        }
        session.selectedMachine = machineId;
        return success(true);
    }

    private JSONObject selectProgram(Session session, long machineId, long programId) throws Exception {
        JSONObject program = findIn("programs", programId);
        if (!Long.valueOf(machineId).equals(session.selectedMachine) || program == null
                || program.getInt("type") != machine(machineId).getInt("type")) {
            return failure("program", "Choose a machine and one of its programs");
        }
        session.lines.removeIf(line -> line.type.equals("machine") && line.id == machineId);
        session.lines.add(new Line("machine", machineId, machine(machineId).getString("name") + " " + program.getString("name"),
                1, new BigDecimal(program.getString("price")), machineId, programId));
        return success(true);
    }

    private JSONObject selectDetergent(Session session, long id, int amount) throws Exception {
        JSONObject detergent = findIn("detergents", id);
        JSONObject coinPackage = findIn("coinPackages", id);
        JSONObject item = detergent != null ? detergent : coinPackage;
        if (item == null || amount < 1) {
            return failure("detergent", "Choose a detergent and an amount");
        }
        session.lines.add(new Line(detergent != null ? "detergent" : "coins", id, item.getString("name"), amount,
                new BigDecimal(item.getString("price")).multiply(BigDecimal.valueOf(amount)), 0, 0));
        return success(true);
    }

    private JSONObject initLocker(Session session) throws Exception {
        JSONObject location = locationOf(session.locationId);
        if (!location.getJSONObject("menu").optBoolean("hasExternalLockers")) {
            return failure("locker", "This location has no lockers");
        }
        JSONObject locker = location.getJSONObject("locker");
        session.lines.add(new Line("locker", 0, locker.getString("name"), 1, new BigDecimal(locker.getString("price")), 0, 0));
        return success(true);
    }

    private JSONObject applyCoupon(Session session, String code) throws Exception {
        JSONObject coupons = seed.getJSONObject("coupons");
        if (!coupons.has(code)) {
            return failure("coupon", "This code is not valid");
        }
        session.discountPercent = coupons.getInt(code);
        return success(true);
    }

    BigDecimal total(Session session) {
        return subtotal(session).subtract(discount(session));
    }

    private BigDecimal subtotal(Session session) {
        BigDecimal sum = BigDecimal.ZERO;
        for (Line line : session.lines) {
            sum = sum.add(line.price);
        }
        return sum;
    }

    private BigDecimal discount(Session session) {
        return subtotal(session).multiply(BigDecimal.valueOf(session.discountPercent)).divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP);
    }

    private JSONObject cart(Session session) throws Exception {
        JSONArray items = new JSONArray();
        for (Line line : session.lines) {
            items.put(new JSONObject().put("type", line.cartType()).put("id", line.id).put("name", line.name)
                    .put("count", line.count).put("price", line.price.setScale(2).toPlainString()));
        }
        BigDecimal total = total(session);
        int vatPercent = seed.getInt("vatPercent");
        BigDecimal vat = total.multiply(BigDecimal.valueOf(vatPercent)).divide(BigDecimal.valueOf(100 + vatPercent), 2, RoundingMode.HALF_UP);
        return new JSONObject().put("items", items).put("discount", discount(session).toPlainString())
                .put("vat", vat.toPlainString()).put("price", total.setScale(2).toPlainString());
    }

    private JSONObject needInvoice(Session session, Map<String, String> p) throws Exception {
        if (p.getOrDefault("form[invoice_company_name]", "").isBlank() || p.getOrDefault("form[invoice_company_code]", "").isBlank()) {
            return failure("invoice_company_name", "Enter the company's name and code");
        }
        session.invoice = new JSONObject().put("name", p.get("form[invoice_company_name]")).put("code", p.get("form[invoice_company_code]"))
                .put("address", p.get("form[invoice_address]")).put("vat", p.get("form[invoice_company_vat]"));
        return success(true);
    }

    /** Turns the cart into a paid order of the session: machines wait for their start, bought coins reach the wallet. */
    private void settle(JSONObject user, Session session) throws Exception {
        JSONArray rows = new JSONArray();
        BigDecimal coins = BigDecimal.ZERO;
        for (Line line : session.lines) {
            JSONObject row = new JSONObject().put("name", line.name).put("count", line.count).put("price", line.price.setScale(2).toPlainString());
            if (line.type.equals("machine")) {
                row.put("machine", line.machineId).put("program", line.programId);
                basicBookings.remove(line.machineId);
            } else if (line.type.equals("coins")) {
                coins = coins.add(new BigDecimal(findIn("coinPackages", line.id).getString("creditCount")).multiply(BigDecimal.valueOf(line.count)));
            }
            rows.put(row);
        }
        JSONObject order = new JSONObject().put("id", nextId++).put("user", user.getString("email")).put("session", session.id)
                .put("state", "paid").put("locationId", session.locationId).put("total", total(session).setScale(2).toPlainString())
                .put("date", LocalDate.now().toString()).put("rows", rows);
        if (session.invoice != null) {
            order.put("invoice", session.invoice);
        }
        orders.add(order);
        addToWallet(user, coins);
        session.lines.clear();
        session.discountPercent = 0;
        session.invoice = null;
        session.selectedMachine = null;
    }

    /** Confirms the cart while its machines are still free; one that costs nothing is paid by this. */
    private JSONObject confirmCart(JSONObject user, Session session) throws Exception {
        if (session.lines.isEmpty()) {
            return failure("items", "The cart is empty");
        }
        for (Line line : session.lines) {
            if (line.type.equals("machine") && !machineJson(machine(line.machineId), user.getString("email")).getBoolean("isAvailable")) {
                return failure("machine", machine(line.machineId).getString("name") + " can't be taken now");
            }
        }
        if (total(session).signum() == 0) {
            settle(user, session);
        }
        return success(true);
    }

    /** Whether the list of payment types in the seed holds this id. */
    private boolean offered(String list, String id) throws Exception {
        JSONArray types = seed.getJSONArray(list);
        for (int i = 0; i < types.length(); i++) {
            if (types.getJSONObject(i).getString("id").equals(id)) {
                return true;
            }
        }
        return false;
    }

    private static void addToWallet(JSONObject user, BigDecimal amount) throws Exception {
        user.put("wallet_balance", new BigDecimal(user.getString("wallet_balance")).add(amount).setScale(2).toPlainString());
    }

    private JSONObject startTransaction(JSONObject user, Session session, Map<String, String> p) throws Exception {
        if (session.lines.isEmpty()) {
            return new JSONObject().put("status", "error").put("message", "The cart is empty");
        }
        BigDecimal total = total(session);
        // Where the app offers a single type, it names none.
        String type = p.getOrDefault("form[payment_type]", seed.getJSONArray("paymentTypes").getJSONObject(0).getString("id"));
        boolean washCoins = locationOf(session.locationId).getJSONObject("menu").optBoolean("hasWashCoins");
        if (!(type.equals("washcoin") ? washCoins : offered("paymentTypes", type))) {
            return new JSONObject().put("status", "error").put("message", "This payment type is not offered here");
        }
        if (type.equals("washcoin")) {
            BigDecimal balance = new BigDecimal(user.getString("wallet_balance"));
            if (balance.compareTo(total) < 0) {
                return new JSONObject().put("status", "error").put("message", "The wallet does not cover the total");
            }
            addToWallet(user, total.negate());
            settle(user, session);
            return new JSONObject().put("status", "success");
        }
        if (total.signum() == 0) {
            settle(user, session);
            return new JSONObject().put("status", "success");
        }
        if (cardProviderDown || "1".equals(p.get("form[use_stored_card]")) && !user.optBoolean("has_stored_card")) {
            return new JSONObject().put("status", "failed");
        }
        // The card paid with is stored where the user asks to store it and has none, or asks to replace the stored one.
        boolean storeCard = "1".equals(p.get("form[store_card]")) && !user.optBoolean("has_stored_card")
                || "1".equals(p.get("form[overwrite_stored_card]"));
        return redirect(user, () -> {
            settle(user, session);
            user.put("has_stored_card", user.optBoolean("has_stored_card") || storeCard);
        });
    }

    private JSONObject checkoutCoinPackage(JSONObject user, Map<String, String> p) throws Exception {
        JSONObject coinPackage = findIn("coinPackages", Long.parseLong(p.getOrDefault("form[package_id]", "0")));
        if (coinPackage == null || !offered("coinPackagePaymentTypes", p.getOrDefault("form[payment_type]", ""))) {
            return new JSONObject().put("status", "error");
        }
        return redirect(user, () -> addToWallet(user, new BigDecimal(coinPackage.getString("creditCount"))));
    }

    private JSONObject redirect(JSONObject user, Action onPaid) throws Exception {
        Payment payment = new Payment(nextId++, user.getString("email"), onPaid);
        payments.put(payment.id, payment);
        return new JSONObject().put("status", "redirect").put("paymentId", payment.id)
                .put("redirectUrl", "http://127.0.0.1:" + PORT + "/pay/" + payment.id);
    }

    private JSONObject checkPayment(String email, long paymentId) throws Exception {
        Payment payment = payments.get(paymentId);
        if (payment == null || !payment.userEmail.equals(email)) {
            throw error(404, "No such payment");
        }
        if (payment.status.equals("paid") && !payment.settled) {
            payment.settled = true;
            payment.onPaid.run();
        }
        return new JSONObject().put("status", payment.status);
    }

    /** Starts the machines of every paid order of the session, each for its program's duration. */
    private JSONObject startMachines(Session session) throws Exception {
        boolean started = false;
        for (JSONObject order : orders) {
            if (session.id.equals(order.optString("session")) && order.getString("state").equals("paid")) {
                order.put("state", "started");
                started = true;
                JSONArray rows = order.getJSONArray("rows");
                for (int i = 0; i < rows.length(); i++) {
                    JSONObject row = rows.getJSONObject(i);
                    if (row.has("machine")) {
                        long until = System.currentTimeMillis() + findIn("programs", row.getLong("program")).getLong("duration") * 60_000;
                        row.put("until", until);
                        machine(row.getLong("machine")).put("status", "busy").put("busyUntil", until);
                    }
                }
            }
        }
        return started ? success(true) : failure("order", "Nothing paid is waiting to start");
    }

    // endregion
}
