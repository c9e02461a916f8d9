// Stand-in for the app's backend: the REST service behind API/ServiceDaoInterface (BASE_URL
// http://api.example:8000/) and the two Volley URLs (newService.asmx/sendListMessage,
// CountryCodes.json). In memory, seeded from /seed.json; what the app writes is what it reads back.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The backend stand-in. {@link #start()} listens once per JVM on 127.0.0.1:8000 and :80 and, on
 * every call, resets the data to the seed. Data: one JsonObject per company database code, holding
 * its settings (adminPass, hash, fis, smsCredit, …) and tables (JsonArrays): customers, orders
 * (with their basket lines), payments, expenses, devices, regions, products, plates, expenseTypes.
 * Order states (field "durum"): alinacak → yikama → hazir → dagitim → teslim, or silindi.
 */
public class StubServer {
    private static final String KEY = "stubserver.stop";
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Locale TR = new Locale("tr", "TR");
    private static final String CARI = "CARİ TAHSİLAT", TESLIMAT = "TESLİMAT";
    private static final Map<String, String> STATE_TEXT = new HashMap<>();
    static {
        String[] s = {"alinacak", "Teslim Alınacak", "yikama", "Yıkamada", "hazir", "Teslime Hazır",
                "dagitim", "Teslim Edilecek", "teslim", "Teslim Edildi", "silindi", "Silinmiş Sipariş"};
        for (int i = 0; i < s.length; i += 2) STATE_TEXT.put(s[i], s[i + 1]);
    }
    private static StubServer instance;

    private final List<HttpServer> servers = new ArrayList<>();
    private final Runnable stopper = this::stop;
    private JsonObject dbs = new JsonObject();
    /** Endpoint names that a test makes answer HTTP 500 with no body; cleared on every start. */
    public final java.util.Set<String> failing = java.util.concurrent.ConcurrentHashMap.newKeySet();

    /** Starts the server once per JVM (again if another class loader took the ports) and resets the data to the seed. */
    public static synchronized StubServer start() {
        if (instance == null || System.getProperties().get(KEY) != instance.stopper) {
            Object old = System.getProperties().get(KEY);
            if (old instanceof Runnable) ((Runnable) old).run();
            instance = new StubServer();
            instance.listen(8000);
            instance.listen(80);
            System.getProperties().put(KEY, instance.stopper);
        }
        instance.reset();
        return instance;
    }

    /** The whole database of a company code (settings and tables), or null. */
    public synchronized JsonObject company(String code) {
        return dbs.has(code) ? dbs.getAsJsonObject(code) : null;
    }

    /** A table of a company database, e.g. table("DEMO", "orders"); empty if there is none. */
    public synchronized JsonArray table(String company, String name) {
        return arr(db(company), name);
    }

    private void listen(int port) {
        try {
            HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            s.createContext("/", this::handle);
            s.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stubserver-" + port);
                t.setDaemon(true);
                return t;
            }));
            s.start();
            servers.add(s);
        } catch (IOException e) {
            System.err.println("stubserver: cannot listen on port " + port + ": " + e);
        }
    }

    private void stop() {
        for (HttpServer s : servers) s.stop(0);
        servers.clear();
    }

    private synchronized void reset() {
        failing.clear();
        JsonObject seed;
        try (Reader r = new InputStreamReader(open("seed.json"), StandardCharsets.UTF_8)) {
            seed = expand(new JsonParser().parse(r)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        dbs = seed.getAsJsonObject("databases");
        JsonObject defaults = seed.getAsJsonObject("defaults");
        for (Map.Entry<String, JsonElement> e : dbs.entrySet()) {
            JsonObject db = e.getValue().getAsJsonObject();
            db.addProperty("code", e.getKey());
            for (Map.Entry<String, JsonElement> d : defaults.entrySet())
                if (!db.has(d.getKey())) db.add(d.getKey(), d.getValue().deepCopy());
        }
        // A brand's main database holds a copy of each company's customers and orders.
        for (Map.Entry<String, JsonElement> e : dbs.entrySet()) {
            JsonObject main = e.getValue().getAsJsonObject();
            if (!main.has("brand")) continue;
            for (JsonElement b : main.getAsJsonObject("brand").getAsJsonArray("brands")) {
                JsonObject comp = db(s(b, "companyName"));
                for (JsonObject c : list(comp, "customers")) mainCustomer(main, s(b, "companyID"), c);
                for (JsonObject o : list(comp, "orders")) mirror(main, s(b, "companyID"), comp, o);
            }
        }
    }

    private static InputStream open(String name) throws IOException {
        InputStream in = StubServer.class.getResourceAsStream("/" + name);
        return in != null ? in : new FileInputStream(new File("stubs/server", name));
    }

    /** Seed strings "@d<n>…" become today + n days (yyyy-MM-dd), the rest of the text kept. */
    private static JsonElement expand(JsonElement e) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet()) m.setValue(expand(m.getValue()));
        } else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) a.set(i, expand(a.get(i)));
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            Matcher m = Pattern.compile("^@d([+-]?\\d+)(.*)$").matcher(e.getAsString());
            if (m.matches()) return new JsonPrimitive(LocalDate.now().plusDays(Integer.parseInt(m.group(1).replace("+", ""))) + m.group(2));
        }
        return e;
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        String out;
        if (failing.contains(name)) {
            ex.sendResponseHeaders(500, -1);
            ex.close();
            return;
        }
        try {
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
            if (name.equals("CountryCodes.json")) out = new String(readAll(open(name)), StandardCharsets.UTF_8);
            else synchronized (this) {
                out = GSON.toJson(call(name, q, body));
            }
        } catch (Exception e) {
            out = GSON.toJson(res("error", String.valueOf(e)));
        }
        byte[] b = out.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, b.length);
        ex.getResponseBody().write(b);
        ex.close();
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String p : raw.split("&")) {
            int i = p.indexOf('=');
            if (i > 0) q.put(URLDecoder.decode(p.substring(0, i), "UTF-8"), URLDecoder.decode(p.substring(i + 1), "UTF-8"));
        }
        return q;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        in.close();
        return out.toByteArray();
    }

    // ---- endpoints ----

    private JsonElement call(String name, Map<String, String> q, String body) {
        JsonObject b = body.trim().startsWith("{") ? new JsonParser().parse(body).getAsJsonObject() : new JsonObject();
        String firma = q.containsKey("firma") ? q.get("firma") : s(b, "firma");
        JsonObject db = db(firma);
        String arac = q.get("arac"), makbuz = q.containsKey("makbuz") ? q.get("makbuz") : s(b, "makbuz");
        String mid = q.get("musteriID");
        String cf = q.get("bulkCompanyID") != null && !q.get("bulkCompanyID").isEmpty() ? q.get("bulkCompanyID") : q.get("brandID");
        String loc = q.containsKey("currentLoc") ? q.get("currentLoc") : q.get("currentLocation");
        JsonObject o = makbuz == null ? null : order(db, makbuz);
        switch (name) {
            // -- session and lookups --
            case "login":
                return login(q.get("activationCode"));
            case "getPlateList":
                return pick(list(db, "plates"), "aracID", "plaka");
            case "getRegionList":
                return pick(list(db, "regions"), "bolgeID", "bolgeAdi");
            case "getProductList":
                return pick(list(db, "products"), "birim", "birimID", "birimAdi", "fiyat");
            case "getExpenseType":
                return pick(list(db, "expenseTypes"), "kayitAdi");
            case "getCustomers":
            case "getBulkCustomers": {
                JsonObject hdb = new JsonObject();
                for (Map.Entry<String, JsonElement> e : dbs.entrySet())
                    if (s(e.getValue(), "hash").equals(q.get("hash"))) hdb = e.getValue().getAsJsonObject();
                long limit = (long) num(q.get("limit"));
                List<JsonObject> cs = list(hdb, "customers");
                cs.removeIf(c -> num(s(c, "musteriID")) <= limit);
                cs.sort(Comparator.comparingDouble(c -> num(s(c, "musteriID"))));
                JsonArray a = new JsonArray();
                for (JsonObject c : cs) {
                    JsonObject r = cust(c);
                    r.addProperty("companyID", s(c, "companyID"));
                    r.addProperty("appCustomerID", s(c, "appCustomerID").isEmpty() ? s(c, "musteriID") : s(c, "appCustomerID"));
                    a.add(r);
                }
                return a;
            }
            case "getSmsAmount":
                return res("success", String.valueOf((long) n(db(q.get("database")), "smsCredit")));
            // -- devices --
            case "getDeviceList":
                return pick(list(db, "devices"), "activation_code", "employee_name");
            case "addDevice": {
                String code = s(b, "activation_code").trim();
                if (code.isEmpty() || s(b, "employee_name").trim().isEmpty()) return res("error", "Aktivasyon kodu ve ad soyad giriniz.");
                for (Map.Entry<String, JsonElement> e : dbs.entrySet())
                    if (find(e.getValue(), "devices", "activation_code", code) != null) return res("error", "Bu aktivasyon kodu zaten kayıtlı.");
                arr(db, "devices").add(obj("activation_code", code, "employee_name", s(b, "employee_name").trim()));
                return res("success", "Cihaz eklendi.");
            }
            case "deleteDevice": {
                JsonObject ddb = db(q.get("named_database"));
                String code = q.get("activation_code");
                if (code == null || code.equals(q.get("admin_activation_code"))) return res("error", "Bu cihaz silinemez.");
                return arr(ddb, "devices").remove(find(ddb, "devices", "activation_code", code)) ? res("success", "Cihaz silindi.") : res("error", "Cihaz bulunamadı.");
            }
            // -- customers --
            case "setCustomer": {
                boolean edit = "1".equals(s(b, "editing"));
                JsonObject c = edit ? customer(db, s(b, "musteriID")) : new JsonObject();
                if (c == null) return res("error", "Müşteri bulunamadı.");
                if (!edit && s(b, "ad").trim().isEmpty()) return res("error", "Müşteri adı boş olamaz.");
                String[] keys = {"ad", "adi", "telefon1", "telefon1", "telefon2", "telefon2", "gsm", "gsm", "adres", "adres1",
                        "bolge", "bolge", "appCustomerID", "appCustomerID", "companyID", "companyID"};
                for (int i = 0; i < keys.length; i += 2)
                    if (b.has(keys[i]) || !edit) c.addProperty(keys[i + 1], s(b, keys[i]));
                if (edit) return res("success", "Müşteri bilgileri güncellendi.");
                c.addProperty("musteriID", nextId(db, "customers", "musteriID"));
                c.addProperty("location", "");
                c.addProperty("created", today());
                arr(db, "customers").add(c);
                return res("success", s(c, "musteriID"));
            }
            case "getCustomerInfo": {
                JsonObject c = customer(db, mid);
                JsonObject r = cust(c);
                r.addProperty("location", s(c, "location"));
                r.addProperty("bakiye", money(debt(db, mid)));
                return r;
            }
            case "getHistoryOrder": {
                JsonArray a = new JsonArray();
                List<JsonObject> os = orders(db, x -> s(x, "musteriID").equals(mid));
                os.sort(Comparator.comparingDouble(x -> -num(s(x, "makbuz"))));
                for (JsonObject x : os) {
                    JsonObject r = row(db, x);
                    r.addProperty("bilgi", STATE_TEXT.getOrDefault(s(x, "durum"), ""));   // the history shows each order's state
                    a.add(r);
                }
                return a;
            }
            case "searchCustomer":
                return searchCustomer(db, q.get("key"), q.containsKey("value") ? q.get("value").trim() : "");
            case "getCallerID": {
                JsonObject c = customer(db, mid);
                if (c == null) return obj("bilgi", "Kayıtsız müşteri", "borc", "0.00");
                List<JsonObject> os = orders(db, x -> s(x, "musteriID").equals(mid));
                long open = os.stream().filter(x -> !Arrays.asList("teslim", "silindi").contains(s(x, "durum"))).count();
                String info = s(c, "adi") + " - Açık sipariş: " + open;
                if (!os.isEmpty()) {
                    JsonObject last = os.get(os.size() - 1);
                    info += "\nSon sipariş: " + s(last, "makbuz") + " (" + s(last, "tarih") + ", " + STATE_TEXT.getOrDefault(s(last, "durum"), "") + ")";
                }
                return obj("bilgi", info, "borc", money(debt(db, mid)));
            }
            // -- orders --
            case "orderCreate":
                return orderCreate(db, mid, q.get("plate"), null);
            case "bulkOrderCreate":
                return orderCreate(db, mid, q.get("plate"), q.get("bulkCompany"));
            case "getOrderList":
            case "bulkGetOrderList": {
                String d = date(q.get("date"));
                return rows(db, cf, x -> is(x, "alinacak") && carOk(arac, x) && s(x, "tarih").equals(d), null);
            }
            case "orderPutting": {
                JsonArray list = new JsonParser().parse(q.get("orderList")).getAsJsonArray();
                for (int i = 0; i < list.size(); i++) {
                    JsonObject x = order(db, list.get(i).getAsString());
                    if (x != null) x.addProperty("sira", i + 1);
                }
                return res("success", "Sıralama kaydedildi.");
            }
            case "orderEdit": {
                if (o == null) return res("error", "Sipariş bulunamadı.");
                if (!date(s(b, "alis_tarih")).isEmpty()) o.addProperty("tarih", date(s(b, "alis_tarih")));
                if (!date(s(b, "teslimTarih")).isEmpty()) o.addProperty("teslimTarihi", date(s(b, "teslimTarih")));
                if (realCar(s(b, "plate"))) o.addProperty("arac", s(b, "plate"));
                if (b.has("aciklama")) o.addProperty("aciklama", s(b, "aciklama"));
                return res("success", "Sipariş güncellendi.");
            }
            case "orderDelete":
                if (o == null) return res("error", "Sipariş bulunamadı.");
                o.addProperty("durum", "silindi");
                return res("success", "Sipariş silindi.");
            case "setOrderDetail":
                return detail(o, b);
            case "bulkSetOrderDetail": {
                JsonObject r = detail(o, b);
                JsonObject comp = order(db(s(b, "bulkCompany")), s(b, "appOrderID"));
                if (comp != null && comp != o) detail(comp, b);
                return r;
            }
            case "getBasket": {
                JsonObject r = obj("alis", s(o, "tarih"), "teslim", s(o, "teslimTarihi"),
                        "amount", money(n(o, "tutar")), "discount", money(n(o, "iskonto")));
                r.add("basket", basket(o));
                return r;
            }
            // -- washing, ready, delivery --
            case "getWashList":
            case "bulkGetWashList": {
                JsonArray a = rows(db, cf, x -> is(x, "yikama"), null);
                double sum = 0;
                for (JsonElement e : a) sum += num(s(e, "tutar"));
                JsonObject r = obj("total", "Toplam: " + a.size() + " sipariş - " + money(sum) + " ₺");
                r.add("orders", a);
                return r;
            }
            case "getReadyList":
            case "bulkGetReadyList":
                return rows(db, cf, x -> is(x, "hazir"), null);
            case "sendReadyList":
                return move(o, "hazir", null, "Sipariş teslime hazır listesine gönderildi.", "yikama", "dagitim");
            case "sendDeliveryList":
            case "bulkSendDYList":
                return move(o, "dagitim", arac, "Sipariş teslimat listesine gönderildi.", "yikama", "hazir");
            case "sendWashList":
                return move(o, "yikama", null, "Sipariş yıkamaya geri gönderildi.", "hazir", "dagitim");
            case "getDeliveryList":
            case "getDeliveryListLoc":
            case "bulkGetDeliveryList":
            case "bulkGetDeliveryListLoc": {
                String d = date(q.get("tarih")).isEmpty() ? today() : date(q.get("tarih"));
                return rows(db, cf, x -> is(x, "dagitim") && carOk(arac, x) && dueOn(x, d), loc);
            }
            case "getAllList":
            case "getAllListLoc":
            case "bulkGetAllList":
            case "bulkGetAllListLoc":
                return rows(db, cf, x -> (is(x, "alinacak") || is(x, "dagitim")) && carOk(arac, x), loc);
            case "customerSendMessage":
                if (n(db, "smsCredit") < 1) return res("error", "Yetersiz SMS kredisi.");
                db.addProperty("smsCredit", (long) n(db, "smsCredit") - 1);
                return res("success", "SMS gönderildi.");
            case "getCollectionInfo": {
                double due = n(o, "tutar") - paid(db, makbuz);
                JsonObject r = obj("amount", money(due), "discount", money(n(o, "iskonto")),
                        "balance", money(debt(db, o == null ? mid : s(o, "musteriID")) + due));
                r.add("basket", basket(o));
                return r;
            }
            case "makeCollection":
                if (o == null || is(o, "silindi")) return res("error", "Sipariş bulunamadı.");
                pay(db, makbuz, s(o, "musteriID"), arac, q.get("tutar"), q.get("odemeTuru"), TESLIMAT);
                o.addProperty("durum", "teslim");
                o.addProperty("teslimEdildi", now());
                return res("success", "Sipariş teslim edildi, tahsilat kaydedildi.");
            case "makeCollectionDebtor":
                if (customer(db, mid) == null) return res("error", "Müşteri bulunamadı.");
                if (num(q.get("tutar")) <= 0) return res("error", "Geçersiz tutar.");
                pay(db, "", mid, arac, q.get("tutar"), q.get("odemeTuru"), CARI);
                return res("success", "Tahsilat kaydedildi.");
            // -- reports --
            case "getGunSonu":
            case "bulkGetGunSonu":
                return gunSonu(db, arac, date(q.get("tarih")).isEmpty() ? today() : date(q.get("tarih")), cf);
            case "getKasaDurumu":
                return kasa(db, date(q.get("date_one")), date(q.get("date_two")));
            case "getRaporlar":
                return raporlar(db, date(q.get("tarihbir")), date(q.get("tarihiki")));
            case "get_product_rapor":
            case "get_region_report":
                return groupReport(db, name.equals("get_region_report"), date(q.get("tarih1")), date(q.get("tarih2")));
            case "getDebtor":
            case "getBulkDebtor": {
                JsonArray a = new JsonArray();
                for (JsonObject c : list(db, "customers")) {
                    double d = debt(db, s(c, "musteriID"));
                    if (d > 0.004 && compOk(cf, s(c, "companyID")))
                        a.add(obj("musteriID", s(c, "musteriID"), "adi", s(c, "adi"), "companyID", s(c, "companyID"), "borc", money(d)));
                }
                return a;
            }
            case "setExpense": {
                if (num(q.get("tutar")) <= 0) return res("error", "Geçersiz tutar.");
                JsonObject e = obj("kayitAdi", q.get("kayitAdi"), "aciklama", q.get("desc"), "tarih", now());
                e.addProperty("tutar", num(q.get("tutar")));
                arr(db, "expenses").add(e);
                return res("success", "Gider kaydedildi.");
            }
            // -- definitions --
            case "regionProc":
                return proc(db, "regions", "bolgeID", q.get("islem"), q.get("bolgeID"), "bolgeAdi", q.get("bolgeAdi"));
            case "productProc":
                return proc(db, "products", "birimID", q.get("islem"), q.get("id"),
                        "birimAdi", q.get("birimAdi"), "fiyat", money(num(q.get("fiyat"))), "birim", q.get("cins"));
            // -- SMS (Volley, port 80) --
            case "sendListMessage": {
                String bolge = q.containsKey("bolge") ? q.get("bolge") : "";
                String msg = q.containsKey("mesaj") ? q.get("mesaj") : "";
                JsonArray a = new JsonArray();
                if (msg.trim().isEmpty()) {
                    a.add(obj("donen", "Mesaj boş olamaz."));
                    return a;
                }
                long count = list(db, "customers").stream().filter(c -> bolge.equals("TÜM BÖLGELER") || s(c, "bolge").equals(bolge)).count();
                long cost = count * (msg.length() > 285 ? 3 : msg.length() > 125 ? 2 : 1);
                if (cost > n(db, "smsCredit")) a.add(obj("donen", "Yetersiz SMS kredisi."));
                else {
                    db.addProperty("smsCredit", (long) n(db, "smsCredit") - cost);
                    a.add(obj("donen", count + " kişiye SMS gönderildi. Kalan kredi: " + (long) n(db, "smsCredit")));
                }
                return a;
            }
            default:
                return res("error", "Bilinmeyen istek: " + name);
        }
    }

    private JsonObject login(String code) {
        for (Map.Entry<String, JsonElement> e : dbs.entrySet()) {
            JsonObject db = e.getValue().getAsJsonObject();
            if (code == null || find(db, "devices", "activation_code", code) == null) continue;
            long end = 0;
            for (JsonObject c : list(db, "customers")) end = Math.max(end, (long) num(s(c, "musteriID")));
            JsonObject r = obj("approve", "1", "database", e.getKey(), "hash", s(db, "hash"), "fis", s(db, "fis"),
                    "endCustomerID", String.valueOf(end), "acces_token", "token-" + code, "adminPass", s(db, "adminPass"),
                    "etiket", s(db, "etiket"), "spaceNumber", "[]", "whatsapp", s(db, "whatsapp"),
                    "wpOrderCreate", s(db, "wpOrderCreate"), "wpOrderReceived", s(db, "wpOrderReceived"),
                    "wpOrderDelivery", s(db, "wpOrderDelivery"), "versionCode", "14.0.9", "url", "", "iceriAl", "1");
            if (db.has("brand")) {
                JsonObject cfg = db.getAsJsonObject("brand");
                JsonObject brand = obj("brandID", e.getKey(), "bulkAdmin", s(cfg, "bulkAdmin"), "bulkCompID", s(cfg, "bulkCompID"));
                JsonArray brands = new JsonArray();
                for (JsonElement be : cfg.getAsJsonArray("brands")) {
                    JsonObject br = be.getAsJsonObject().deepCopy();
                    JsonObject comp = db(s(br, "companyName"));
                    br.addProperty("fisUstBilgi", s(comp, "fis"));
                    JsonArray plates = new JsonArray();
                    for (JsonObject p : list(comp, "plates"))
                        plates.add(obj("companyID", s(br, "companyID"), "aracID", s(p, "aracID"), "plaka", s(p, "plaka")));
                    br.add("plate", plates);
                    brands.add(br);
                }
                brand.add("brands", brands);
                r.add("brand", brand);
            }
            return r;
        }
        return obj("approve", "no_users");
    }

    private JsonArray searchCustomer(JsonObject db, String key, String value) {
        JsonArray a = new JsonArray();
        if (value.isEmpty()) return a;
        String v = value.toLowerCase(TR);
        JsonObject o = order(db, value);
        for (JsonObject c : list(db, "customers")) {
            boolean hit;
            switch (key == null ? "" : key) {
                case "gsm": case "telefon1": case "telefon2":
                    hit = samePhone(s(c, "gsm"), value) || samePhone(s(c, "telefon1"), value) || samePhone(s(c, "telefon2"), value);
                    break;
                case "musteriID": hit = s(c, "musteriID").equals(value); break;
                case "makbuz": hit = o != null && s(o, "musteriID").equals(s(c, "musteriID")); break;
                case "adres1": case "adres": hit = s(c, "adres1").toLowerCase(TR).contains(v); break;
                default: hit = s(c, "adi").toLowerCase(TR).contains(v);
            }
            if (hit) a.add(obj("musteriID", s(c, "musteriID"), "adi", s(c, "adi"), "adres1", s(c, "adres1"), "bolge", s(c, "bolge")));
        }
        return a;
    }

    /** orderCreate; with bulkCompany (bulkOrderCreate) db is a brand company and the brand's main database gets a copy. */
    private JsonObject orderCreate(JsonObject db, String mid, String plate, String bulkCompany) {
        JsonObject c = customer(db, mid);
        if (c == null) return res("error", "Müşteri bulunamadı.");
        JsonObject o = obj("makbuz", nextId(db, "orders", "makbuz"), "musteriID", mid, "arac", realCar(plate) ? plate : "",
                "tarih", today(), "saat", now().substring(11), "teslimTarihi", today(), "aciklama", "", "durum", "alinacak");
        double sira = 0;
        for (JsonObject x : list(db, "orders")) sira = Math.max(sira, n(x, "sira"));
        o.addProperty("sira", sira + 1);
        o.add("basket", new JsonArray());
        arr(db, "orders").add(o);
        if (bulkCompany == null) return res("success", "Sipariş oluşturuldu. Makbuz: " + s(o, "makbuz"));
        for (Map.Entry<String, JsonElement> e : dbs.entrySet()) {
            JsonObject main = e.getValue().getAsJsonObject();
            if (main.has("brand"))
                for (JsonElement b : main.getAsJsonObject("brand").getAsJsonArray("brands"))
                    if (s(b, "companyName").equals(s(db, "code")))
                        return res("success", "Sipariş oluşturuldu. Makbuz: " + s(mirror(main, s(b, "companyID"), db, o), "makbuz"));
        }
        return res("success", "Sipariş oluşturuldu. Makbuz: " + s(o, "makbuz"));
    }

    private JsonObject mirror(JsonObject main, String cid, JsonObject comp, JsonObject o) {
        JsonObject m = o.deepCopy();
        m.addProperty("makbuz", nextId(main, "orders", "makbuz"));
        m.addProperty("musteriID", s(mainCustomer(main, cid, customer(comp, s(o, "musteriID"))), "musteriID"));
        m.addProperty("appOrderID", s(o, "makbuz"));
        m.addProperty("companyID", cid);
        arr(main, "orders").add(m);
        return m;
    }

    private JsonObject mainCustomer(JsonObject main, String cid, JsonObject c) {
        String id = s(c, "musteriID");
        for (JsonObject x : list(main, "customers"))
            if (s(x, "companyID").equals(cid) && s(x, "appCustomerID").equals(id)) return x;
        JsonObject m = c == null ? new JsonObject() : c.deepCopy();
        m.addProperty("musteriID", nextId(main, "customers", "musteriID"));
        m.addProperty("appCustomerID", id);
        m.addProperty("companyID", cid);
        arr(main, "customers").add(m);
        return m;
    }

    /** setOrderDetail: stores lines, gross, discount and net; a pick-up moves to washing. */
    private JsonObject detail(JsonObject o, JsonObject b) {
        if (o == null || is(o, "silindi")) return res("error", "Sipariş bulunamadı.");
        JsonArray basket = b.has("basket") && b.get("basket").isJsonArray() ? b.getAsJsonArray("basket").deepCopy() : new JsonArray();
        double gross = 0;
        for (JsonElement l : basket) gross += num(s(l, "metre")) * num(s(l, "price"));
        if (isNum(s(b, "tutar"))) gross = num(s(b, "tutar"));
        double disc = num(s(b, "iskonto"));
        o.add("basket", basket);
        o.addProperty("brut", gross);
        o.addProperty("iskonto", disc);
        o.addProperty("tutar", gross - disc);
        if (b.has("aciklama")) o.addProperty("aciklama", s(b, "aciklama"));
        if (s(b, "location").contains(",")) o.addProperty("location", s(b, "location"));
        if (!date(s(b, "teslim_date")).isEmpty()) o.addProperty("teslimTarihi", date(s(b, "teslim_date")));
        if (!is(o, "alinacak")) return res("success", "Sepet güncellendi.");
        o.addProperty("durum", "yikama");
        o.addProperty("alindi", now());
        if (realCar(s(b, "arac"))) o.addProperty("arac", s(b, "arac"));
        return res("success", "Sipariş teslim alındı, yıkamaya gönderildi.");
    }

    private JsonObject move(JsonObject o, String to, String arac, String msg, String... from) {
        if (o == null) return res("error", "Sipariş bulunamadı.");
        if (!is(o, to) && !Arrays.asList(from).contains(s(o, "durum")))
            return res("error", "Sipariş bu listeye gönderilemez (" + STATE_TEXT.get(s(o, "durum")) + ").");
        o.addProperty("durum", to);
        if (realCar(arac)) o.addProperty("arac", arac);
        if (to.equals("dagitim")) o.addProperty("gonderildi", today());
        return res("success", msg);
    }

    private void pay(JsonObject db, String makbuz, String mid, String arac, String tutar, String tur, String islem) {
        JsonObject p = obj("makbuz", makbuz, "musteriID", mid, "arac", arac, "tarih", now(),
                "odemeTuru", tur == null || tur.isEmpty() ? "NAKİT" : tur, "tur", islem);
        p.addProperty("tutar", num(tutar));
        arr(db, "payments").add(p);
    }

    private JsonObject gunSonu(JsonObject db, String arac, String d, String cf) {
        JsonArray orders = new JsonArray(), deliveries = new JsonArray();
        for (JsonObject o : orders(db, x -> !is(x, "silindi") && s(x, "alindi").startsWith(d) && carOk(arac, x) && compOk(cf, s(x, "companyID")))) {
            JsonObject r = row(db, o);
            r.addProperty("alisSaati", s(o, "alindi").substring(Math.min(11, s(o, "alindi").length())));
            orders.add(r);
        }
        for (JsonObject p : list(db, "payments")) {
            JsonObject o = s(p, "makbuz").isEmpty() ? null : order(db, s(p, "makbuz"));
            JsonObject c = customer(db, s(p, "musteriID"));
            String cid = o != null ? s(o, "companyID") : s(c, "companyID");
            if (!s(p, "tarih").startsWith(d) || !carOk(arac, p) || !compOk(cf, cid)) continue;
            deliveries.add(obj("appOrderID", s(o, "appOrderID"), "companyID", cid, "musteriID", s(p, "musteriID"),
                    "adi", s(c, "adi"), "m2", o == null ? "0" : money(m2(o)), "makbuz", s(p, "makbuz"),
                    "odemeTuru", s(p, "odemeTuru"), "teslimSaat", s(p, "tarih").substring(Math.min(11, s(p, "tarih").length())),
                    "tutar", money(n(p, "tutar")), "islemTur", s(p, "tur")));
        }
        JsonObject r = new JsonObject();
        r.add("orders", orders);
        r.add("deliveryOrders", deliveries);
        return r;
    }

    private JsonObject kasa(JsonObject db, String d1, String d2) {
        JsonArray gelir = new JsonArray(), gider = new JsonArray();
        for (JsonObject p : list(db, "payments"))
            if (in(s(p, "tarih"), d1, d2))
                gelir.add(obj("tutar", money(n(p, "tutar")), "odemeTuru", s(p, "odemeTuru"),
                        "cariAdi", s(customer(db, s(p, "musteriID")), "adi"), "tarih", s(p, "tarih")));
        for (JsonObject e : list(db, "expenses"))
            if (in(s(e, "tarih"), d1, d2))
                gider.add(obj("kayitAdi", s(e, "kayitAdi"), "tarih", s(e, "tarih"), "tutar", money(n(e, "tutar")), "aciklama", s(e, "aciklama")));
        JsonObject r = new JsonObject();
        r.add("gelir", gelir);
        r.add("gider", gider);
        return r;
    }

    private JsonObject raporlar(JsonObject db, String d1, String d2) {
        double satis = 0, iskonto = 0, m2 = 0, gider = 0;
        long adet = 0, count = 0, yeni = 0;
        for (JsonObject o : orders(db, x -> !is(x, "silindi") && in(s(x, "alindi"), d1, d2))) {
            count++;
            satis += n(o, "tutar");
            iskonto += n(o, "iskonto");
            adet += adet(o);
            m2 += m2(o);
        }
        Map<String, Double> byType = new HashMap<>();
        for (JsonObject p : list(db, "payments"))
            if (in(s(p, "tarih"), d1, d2)) byType.merge(s(p, "odemeTuru"), n(p, "tutar"), Double::sum);
        for (JsonObject e : list(db, "expenses")) if (in(s(e, "tarih"), d1, d2)) gider += n(e, "tutar");
        for (JsonObject c : list(db, "customers")) if (in(s(c, "created"), d1, d2)) yeni++;
        return obj("satisTutari", money(satis), "iskonto", money(iskonto), "gider", money(gider),
                "credic", money(byType.getOrDefault("KREDİ KARTI", 0.0)), "havale", money(byType.getOrDefault("HAVALE / EFT", 0.0)),
                "cash", money(byType.getOrDefault("NAKİT", 0.0)), "siparisAdedi", String.valueOf(count),
                "urunAdedi", String.valueOf(adet), "toplamMetrekare", money(m2), "yeniMusteri", String.valueOf(yeni));
    }

    /** get_product_rapor (line totals per product) or get_region_report (orders per region), over orders picked up in [d1, d2]. */
    private JsonArray groupReport(JsonObject db, boolean region, String d1, String d2) {
        Map<String, Double> sum = new LinkedHashMap<>();
        for (JsonObject o : orders(db, x -> !is(x, "silindi") && in(s(x, "alindi"), d1, d2))) {
            if (region) {
                String bolge = s(customer(db, s(o, "musteriID")), "bolge");
                sum.merge(bolge.isEmpty() ? "BÖLGESİZ" : bolge, 1.0, Double::sum);
            } else for (JsonElement l : basket(o))
                sum.merge(s(l, "product"), num(s(l, "metre")) * num(s(l, "price")), Double::sum);
        }
        JsonArray a = new JsonArray();
        for (Map.Entry<String, Double> e : sum.entrySet())
            a.add(region ? obj("bolge", e.getKey(), "count", String.valueOf(e.getValue().longValue()))
                    : obj("productName", e.getKey(), "totalPrice", money(e.getValue())));
        return a;
    }

    /** regionProc / productProc: islem insert, update or delete on a definition table. */
    private JsonObject proc(JsonObject db, String table, String idKey, String islem, String id, String... kv) {
        JsonObject x = find(db, table, idKey, id);
        if ("delete".equals(islem)) return arr(db, table).remove(x) ? res("success", "Silindi.") : res("error", "Kayıt bulunamadı.");
        if (kv[1] == null || kv[1].trim().isEmpty() || kv[1].equals("null")) return res("error", "Ad boş olamaz.");
        if ("insert".equals(islem)) {
            x = obj(idKey, nextId(db, table, idKey));
            arr(db, table).add(x);
        } else if (!"update".equals(islem) || x == null) return res("error", "Kayıt bulunamadı.");
        for (int i = 0; i < kv.length; i += 2) if (kv[i + 1] != null && !kv[i + 1].equals("null")) x.addProperty(kv[i], kv[i + 1].trim());
        return res("success", "insert".equals(islem) ? "Kaydedildi." : "Güncellendi.");
    }

    // ---- rows ----

    /** Order rows (one shape for every list model) matching p and the brand company filter; sorted by route position, or by distance from loc. */
    private JsonArray rows(JsonObject db, String cf, Predicate<JsonObject> p, String loc) {
        List<JsonObject> rs = new ArrayList<>();
        for (JsonObject o : orders(db, p)) if (compOk(cf, s(o, "companyID"))) rs.add(row(db, o));
        rs.sort(Comparator.comparingDouble((JsonObject r) -> num(s(r, "sira"))).thenComparingDouble(r -> num(s(r, "makbuz"))));
        if (loc != null && loc.contains(",")) rs.sort(Comparator.comparingDouble(r -> dist(s(r, "location"), loc)));
        JsonArray a = new JsonArray();
        for (JsonObject r : rs) a.add(r);
        return a;
    }

    private JsonObject row(JsonObject db, JsonObject o) {
        JsonObject c = customer(db, s(o, "musteriID"));
        JsonObject r = cust(c);
        for (String k : new String[]{"musteriID", "makbuz", "arac", "tarih", "teslimTarihi", "aciklama", "appOrderID", "companyID"})
            r.addProperty(k, s(o, k));
        String loc = s(o, "location").contains(",") ? s(o, "location") : s(c, "location").contains(",") ? s(c, "location") : s(db, "location");
        r.addProperty("location", loc);
        r.addProperty("tutar", money(n(o, "tutar")));
        r.addProperty("adet", String.valueOf(adet(o)));
        r.addProperty("m2", money(m2(o)));
        r.addProperty("olcu", money(m2(o)));
        r.addProperty("sira", String.valueOf((long) n(o, "sira")));
        r.addProperty("bilgi", is(o, "dagitim") || is(o, "alinacak") ? (is(o, "dagitim") ? "verilecek" : "alinacak") : STATE_TEXT.getOrDefault(s(o, "durum"), ""));
        return r;
    }

    private static JsonObject cust(JsonObject c) {
        JsonObject r = new JsonObject();
        for (String k : new String[]{"musteriID", "adi", "telefon1", "telefon2", "gsm", "adres1", "bolge"}) r.addProperty(k, s(c, k));
        return r;
    }

    private static JsonArray basket(JsonObject o) {
        JsonArray a = new JsonArray();
        if (o != null && o.has("basket"))
            for (JsonElement l : o.getAsJsonArray("basket"))
                a.add(obj("product", s(l, "product"), "metre", s(l, "metre"), "number", s(l, "number"), "price", s(l, "price")));
        return a;
    }

    // ---- store helpers ----

    private JsonObject db(String code) {
        JsonElement e = code == null ? null : dbs.get(code);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    private static JsonArray arr(JsonObject db, String name) {
        if (!db.has(name) || !db.get(name).isJsonArray()) db.add(name, new JsonArray());
        return db.getAsJsonArray(name);
    }

    private static List<JsonObject> list(JsonObject db, String name) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : arr(db, name)) l.add(e.getAsJsonObject());
        return l;
    }

    private static JsonObject find(JsonElement db, String table, String key, String value) {
        for (JsonObject x : list(db.getAsJsonObject(), table)) if (s(x, key).equals(value)) return x;
        return null;
    }

    private static List<JsonObject> orders(JsonObject db, Predicate<JsonObject> p) {
        List<JsonObject> l = list(db, "orders");
        l.removeIf(p.negate());
        return l;
    }

    private static JsonObject order(JsonObject db, String makbuz) {
        return find(db, "orders", "makbuz", makbuz);
    }

    private static JsonObject customer(JsonObject db, String id) {
        return find(db, "customers", "musteriID", id);
    }

    private static String nextId(JsonObject db, String table, String key) {
        long max = table.equals("orders") ? (long) n(db, "makbuzBase") - 1 : 0;
        for (JsonObject x : list(db, table)) max = Math.max(max, (long) num(s(x, key)));
        return String.valueOf(max + 1);
    }

    private static double paid(JsonObject db, String makbuz) {
        double sum = 0;
        for (JsonObject p : list(db, "payments")) if (s(p, "makbuz").equals(makbuz)) sum += n(p, "tutar");
        return sum;
    }

    /** Balance of a customer: net of delivered orders minus all payments. */
    private static double debt(JsonObject db, String mid) {
        double d = 0;
        for (JsonObject o : orders(db, x -> is(x, "teslim") && s(x, "musteriID").equals(mid))) d += n(o, "tutar");
        for (JsonObject p : list(db, "payments")) if (s(p, "musteriID").equals(mid)) d -= n(p, "tutar");
        return d;
    }

    private static long adet(JsonObject o) {
        long sum = 0;
        for (JsonElement l : basket(o)) sum += (long) num(s(l, "number"));
        return sum;
    }

    private static double m2(JsonObject o) {
        double sum = 0;
        for (JsonElement l : basket(o)) sum += num(s(l, "metre"));
        return sum;
    }

    private static boolean is(JsonObject o, String state) {
        return state.equals(s(o, "durum"));
    }

    private static boolean realCar(String arac) {
        return arac != null && !arac.trim().isEmpty() && !arac.equals("null") && !arac.equals("Tüm Araçlar");
    }

    /** A row belongs to vehicle q if q is "Tüm Araçlar" (or none), or the row has no vehicle, or the same one. */
    private static boolean carOk(String q, JsonObject x) {
        return !realCar(q) || !realCar(s(x, "arac")) || q.equals(s(x, "arac"));
    }

    /** Brand filter: "all" (or none) passes everything; else a companyID or a company's database code. */
    private boolean compOk(String cf, String companyID) {
        if (cf == null || cf.isEmpty() || cf.equals("all") || cf.equals("s") || cf.equals("Tüm Firmalar")) return true;
        if (cf.equals(companyID)) return true;
        for (Map.Entry<String, JsonElement> e : dbs.entrySet())
            if (e.getValue().getAsJsonObject().has("brand"))
                for (JsonElement b : e.getValue().getAsJsonObject().getAsJsonObject("brand").getAsJsonArray("brands"))
                    if (s(b, "companyName").equals(cf) && s(b, "companyID").equals(companyID)) return true;
        return false;
    }

    /** Delivery day: its teslimTarihi; today's list also carries overdue and undated deliveries. */
    private static boolean dueOn(JsonObject o, String d) {
        String t = date(s(o, "teslimTarihi")), today = today();
        return t.equals(d) || (d.equals(today) && (t.isEmpty() || t.compareTo(today) < 0));
    }

    // ---- value helpers ----

    private static String s(JsonElement o, String k) {
        if (o == null || !o.isJsonObject()) return "";
        JsonElement e = o.getAsJsonObject().get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static double n(JsonObject o, String k) {
        return num(s(o, k));
    }

    private static double num(String v) {
        try {
            return Double.parseDouble(v.replace(" ", "").replace("₺", "").replace("TL", "").replace(",", "."));
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static boolean isNum(String v) {
        return num(v) != 0 || v.trim().matches("0+([.,]0*)?");
    }

    private static String money(double v) {
        return String.format(Locale.US, "%.2f", v);
    }

    private static JsonObject obj(String... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) o.addProperty(kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
        return o;
    }

    private static JsonObject res(String status, String message) {
        return obj("status", status, "message", message);
    }

    private static JsonArray pick(List<JsonObject> rows, String... keys) {
        JsonArray a = new JsonArray();
        for (JsonObject x : rows) {
            JsonObject r = new JsonObject();
            for (String k : keys) r.addProperty(k, s(x, k));
            a.add(r);
        }
        return a;
    }

    private static String today() {
        return LocalDate.now().toString();
    }

    private static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
    }

    /** Any of yyyy-M-d, d.M.yyyy or d/M/yyyy (time part ignored) as yyyy-MM-dd; "" if none. */
    private static String date(String v) {
        if (v == null) return "";
        try {
            Matcher m = Pattern.compile("(\\d{4})-(\\d{1,2})-(\\d{1,2})").matcher(v);
            if (m.find()) return LocalDate.of(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3))).toString();
            m = Pattern.compile("(\\d{1,2})[./](\\d{1,2})[./](\\d{4})").matcher(v);
            if (m.find()) return LocalDate.of(Integer.parseInt(m.group(3)), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(1))).toString();
        } catch (RuntimeException ignored) {
        }
        return "";
    }

    /** Whether a date(-time) text falls in [d1, d2], inclusive; an empty bound is open. */
    private static boolean in(String v, String d1, String d2) {
        String d = date(v);
        if (d.isEmpty()) return false;
        if (!d1.isEmpty() && !d2.isEmpty() && d1.compareTo(d2) > 0) return in(v, d2, d1);
        return (d1.isEmpty() || d.compareTo(d1) >= 0) && (d2.isEmpty() || d.compareTo(d2) <= 0);
    }

    private static boolean samePhone(String a, String b) {
        a = a.replaceAll("\\D", "");
        b = b.replaceAll("\\D", "");
        if (a.length() < 7 || b.length() < 7) return false;
        return a.substring(Math.max(0, a.length() - 10)).equals(b.substring(Math.max(0, b.length() - 10)));
    }

    private static double dist(String a, String b) {
        String[] p = a.split(","), q = b.split(",");
        if (p.length < 2 || q.length < 2) return Double.MAX_VALUE;
        double dx = num(p[0]) - num(q[0]), dy = (num(p[1]) - num(q[1])) * Math.cos(Math.toRadians(num(p[0])));
        return dx * dx + dy * dy;
    }
}
