/*
 * A stand-in for the RG Card app's SOAP web service (the real server cannot be had), for tests and
 * local runs. Plain JDK: com.sun.net.httpserver for HTTP, DOM for the SOAP 1.1 requests. State lives in
 * memory, seeded from seed.txt (and images/) in the data folder; every answer is computed from that
 * state and the request. Operations and answers follow the app's callers (APIController and its tasks).
 *
 * Run: java rgcardws.RgCardService [port, default 8089] [data folder, default stubs/rgcardws]
 */
package rgcardws;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class RgCardService {
    static final String NO_DATA = "NO data available";
    static final String SOAP_NS = "http://schemas.xmlsoap.org/soap/envelope/";
    static final String IMAGES = "/rgcardws/images/";

    static class Company { String id, aprezooNo, name, cardType, logo, icon; }
    static class Employee {
        String id, credentialId, empCompanyId, companyId, name, email, mobile, userName, password, photo;
        int passwordChangeCount;
    }
    static class CoreValue { String id, companyId, name; }
    static class Behaviour { String mappingId, coreValueId, behaviourId, name; }
    static class Card { String employeeId, type, mappingId, giverId, comment; LocalDate date; }

    final List<Company> companies = new ArrayList<>();
    final List<Employee> employees = new ArrayList<>();
    final List<CoreValue> coreValues = new ArrayList<>();
    final List<Behaviour> behaviours = new ArrayList<>();
    final List<Card> cards = new ArrayList<>(); // oldest first
    final Map<String, byte[]> images = new HashMap<>(); // file name -> bytes
    final Map<String, String> devices = new HashMap<>(); // IMEI \t EmployeeID -> ApplicationType \t Version
    final Map<String, String> pushIds = new HashMap<>(); // IMEI -> NotificationId
    final Map<String, String> otps = new HashMap<>(); // EmployeeID \t command (lower case) -> OTP
    final Set<String> resets = new HashSet<>(); // employees allowed one password reset without the old one
    final Map<String, String> pending = new HashMap<>(); // EmployeeID -> new password awaiting CheckOTP "change"
    final SecureRandom random = new SecureRandom();
    int uploads;
    boolean echo;
    HttpServer server;
    ExecutorService pool;

    // ---------------------------------------------------------------- public API

    /** Loads dataDir/seed.txt and dataDir/images, binds 127.0.0.1:port (0 = any free port) and serves. */
    public static RgCardService start(int port, File dataDir) {
        return start(port, dataDir, false);
    }

    static RgCardService start(int port, File dataDir, boolean echo) {
        RgCardService s = new RgCardService();
        s.echo = echo;
        try {
            s.load(dataDir);
            s.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        s.pool = Executors.newCachedThreadPool();
        s.server.setExecutor(s.pool);
        s.server.createContext("/rgcardws/", s::handle);
        s.server.start();
        return s;
    }

    /** The address the app puts in APIController.APPLICATION_HOST_URL. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/rgcardws/";
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    /** The last issued, still unused OTP for that employee and command, or null (the "outbox"). */
    public synchronized String otp(String employeeId, String command) {
        return otps.get(otpKey(employeeId, command));
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        File dir = new File(args.length > 1 ? args[1] : "stubs/rgcardws");
        RgCardService s = start(port, dir, true);
        System.out.println("RG Card web-service stand-in at " + s.url() + " (data " + dir + "; Ctrl-C stops it)");
    }

    // ---------------------------------------------------------------- seed

    void load(File dataDir) throws IOException {
        LocalDate today = LocalDate.now();
        int n = 0;
        for (String line : Files.readAllLines(new File(dataDir, "seed.txt").toPath(), StandardCharsets.UTF_8)) {
            n++;
            if (line.isBlank() || line.startsWith("#")) continue;
            String[] f = line.split("\t", -1);
            for (int i = 0; i < f.length; i++) f[i] = f[i].trim();
            int want = switch (f[0]) {
                case "company" -> 7;
                case "employee" -> 12;
                case "corevalue" -> 4;
                case "behaviour" -> 5;
                case "card" -> 8;
                default -> throw new IllegalArgumentException("seed.txt line " + n + ": unknown record " + f[0]);
            };
            if (f.length != want) throw new IllegalArgumentException("seed.txt line " + n + ": want " + want + " fields");
            switch (f[0]) {
                case "company" -> {
                    Company c = new Company();
                    c.id = f[1]; c.aprezooNo = f[2]; c.name = f[3]; c.cardType = f[4]; c.logo = f[5]; c.icon = f[6];
                    companies.add(c);
                }
                case "employee" -> {
                    Employee e = new Employee();
                    e.id = f[1]; e.credentialId = f[2]; e.empCompanyId = f[3]; e.companyId = f[4]; e.name = f[5];
                    e.email = f[6]; e.mobile = f[7]; e.userName = f[8]; e.password = f[9];
                    e.passwordChangeCount = Integer.parseInt(f[10]);
                    e.photo = f[11].equals("-") ? "" : f[11];
                    employees.add(e);
                }
                case "corevalue" -> {
                    CoreValue v = new CoreValue();
                    v.id = f[1]; v.companyId = f[2]; v.name = f[3];
                    coreValues.add(v);
                }
                case "behaviour" -> {
                    Behaviour b = new Behaviour();
                    b.mappingId = f[1]; b.coreValueId = f[2]; b.behaviourId = f[3]; b.name = f[4];
                    behaviours.add(b);
                }
                default -> {
                    Card c = new Card();
                    c.employeeId = f[1]; c.type = f[2]; c.mappingId = f[3]; c.giverId = f[4]; c.comment = f[7];
                    int ago = Integer.parseInt(f[5]);
                    YearMonth ym = YearMonth.from(today).minusMonths(ago);
                    int last = ago == 0 ? today.getDayOfMonth() : ym.lengthOfMonth();
                    c.date = ym.atDay(Math.max(1, Math.min(Integer.parseInt(f[6]), last)));
                    cards.add(c);
                }
            }
        }
        File[] files = new File(dataDir, "images").listFiles();
        if (files != null) {
            for (File file : files) if (file.isFile()) images.put(file.getName(), Files.readAllBytes(file.toPath()));
        }
    }

    // ---------------------------------------------------------------- HTTP and SOAP

    void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            if (path.startsWith(IMAGES)) {
                String name = path.substring(IMAGES.length());
                byte[] data;
                synchronized (this) {
                    data = images.get(name);
                }
                if (!method.equals("GET")) send(ex, 405, "text/plain", "GET only".getBytes(StandardCharsets.UTF_8));
                else if (data == null) send(ex, 404, "text/plain", "no such image".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, name.endsWith(".png") ? "image/png" : "image/jpeg", data);
                return;
            }
            if (!method.equals("POST")) {
                send(ex, 405, "text/plain", "POST a SOAP 1.1 envelope".getBytes(StandardCharsets.UTF_8));
                return;
            }
            byte[] body = ex.getRequestBody().readAllBytes();
            Map<String, String> p = new HashMap<>();
            String op;
            try {
                op = parse(body, p);
            } catch (Exception e) {
                fault(ex, "soap:Client", "Unparsable request: " + e.getMessage());
                return;
            }
            // Like a .NET SOAP 1.1 service, which dispatches on the SOAPAction header: it must name the body's operation.
            String action = String.valueOf(ex.getRequestHeaders().getFirst("SOAPAction")).replaceAll("^\"|\"$", "");
            if (!action.equals("http://tempuri.org/" + op)) {
                fault(ex, "soap:Client", "Server did not recognize the value of HTTP Header SOAPAction: " + action + ".");
                return;
            }
            String result;
            synchronized (this) {
                result = call(op, p);
            }
            if (result == null) {
                fault(ex, "soap:Client", "Unknown operation: " + op);
                return;
            }
            String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + SOAP_NS + "\"><soap:Body>"
                    + "<" + op + "Response xmlns=\"http://tempuri.org/\"><" + op + "Result>" + xml(result) + "</" + op
                    + "Result></" + op + "Response></soap:Body></soap:Envelope>";
            send(ex, 200, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            fault(ex, "soap:Server", String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    /** Returns the operation name (the body's first element) and fills p with its children's texts. */
    static String parse(byte[] body, Map<String, String> p) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        Element env = f.newDocumentBuilder().parse(new ByteArrayInputStream(body)).getDocumentElement();
        Element soapBody = null;
        for (Element c : children(env)) if (name(c).equals("Body")) soapBody = c;
        if (!name(env).equals("Envelope") || soapBody == null) throw new IllegalArgumentException("no soap Envelope/Body");
        List<Element> ops = children(soapBody);
        if (ops.isEmpty()) throw new IllegalArgumentException("empty soap Body");
        for (Element c : children(ops.get(0))) {
            p.putIfAbsent(name(c), isNil(c) ? "" : c.getTextContent().trim());
        }
        return name(ops.get(0)).trim();
    }

    static List<Element> children(Element e) {
        List<Element> list = new ArrayList<>();
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) list.add((Element) n);
        }
        return list;
    }

    static String name(Element e) {
        String n = e.getLocalName() != null ? e.getLocalName() : e.getNodeName();
        return n.substring(n.indexOf(':') + 1);
    }

    static boolean isNil(Element e) {
        NamedNodeMap attrs = e.getAttributes();
        for (int i = 0; i < attrs.getLength(); i++) {
            Node a = attrs.item(i);
            String n = a.getLocalName() != null ? a.getLocalName() : a.getNodeName();
            if ((n.equals("nil") || n.equals("null")) && a.getNodeValue().trim().equals("true")) return true;
        }
        return false;
    }

    static void fault(HttpExchange ex, String code, String text) throws IOException {
        String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + SOAP_NS + "\"><soap:Body>"
                + "<soap:Fault><faultcode>" + code + "</faultcode><faultstring>" + xml(text) + "</faultstring></soap:Fault>"
                + "</soap:Body></soap:Envelope>";
        send(ex, 500, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }

    static String xml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    // ---------------------------------------------------------------- operations

    /** The answer text for an operation, or null when the operation is unknown. */
    String call(String op, Map<String, String> p) {
        return switch (op) {
            case "Login" -> login(p.getOrDefault("UserName", ""), p.getOrDefault("Password", ""));
            case "InsertMobileDetails" -> insertMobileDetails(p);
            case "LogoutDetails" -> bool(devices.remove(p.getOrDefault("MobileIMEI", "") + "\t"
                    + p.getOrDefault("EmployeeID", "")) != null);
            case "InsertNotificationDetails" -> {
                pushIds.put(p.getOrDefault("MobileIMEI", ""), p.getOrDefault("NotificationId", ""));
                yield "true";
            }
            case "CompanyProfileDetails" -> companyProfile(p.getOrDefault("AprezooNo", ""));
            case "InsertEmployeeDetails" -> signUp(p);
            case "EmailForForgetPassword" -> forgotPassword(p.getOrDefault("EmailID", ""));
            case "RequstForOTP" -> requestOtp(p.getOrDefault("EmployeeID", ""), p.getOrDefault("Command", ""));
            case "CheckOTP" -> checkOtp(p.getOrDefault("EmployeeID", ""), p.getOrDefault("OTP", ""),
                    p.getOrDefault("Command", ""));
            case "ChangePassword" -> changePassword(p.getOrDefault("EmployeeID", ""),
                    p.getOrDefault("OldPassword", ""), p.getOrDefault("Password", ""));
            case "EmployeeDetails" -> colleagues(p.getOrDefault("UserID", ""));
            case "EmployeeProfileDetails" -> {
                Employee e = employee(p.getOrDefault("EmployeeID", ""));
                yield e == null ? NO_DATA : table(List.of(employeeRow(e)));
            }
            case "ChangeProfilePicture" -> changePicture(p.getOrDefault("EmployeeID", ""),
                    p.getOrDefault("EmpCompanyID", ""), p.getOrDefault("ProfilePicture", ""));
            case "GetCoreValues" -> {
                List<Map<String, String>> rows = new ArrayList<>();
                for (CoreValue v : coreValues) {
                    if (v.companyId.equals(p.getOrDefault("CompanyID", ""))) rows.add(row("CoreValueID", v.id, "CoreValue", v.name));
                }
                yield table(rows);
            }
            case "GetBehaviours" -> {
                List<Map<String, String>> rows = new ArrayList<>();
                for (Behaviour b : behaviours) {
                    if (b.coreValueId.equals(p.getOrDefault("CoreValueID", ""))) {
                        rows.add(row("CoreValueBehavioursMappingID", b.mappingId, "BehaviourName", b.name, "BehaviourID", b.behaviourId));
                    }
                }
                yield table(rows);
            }
            case "AssignCard" -> assignCard(p);
            case "CancelRGCard" -> cancelCard(p);
            case "Dashboarddetails" -> dashboard(p.getOrDefault("CompanyID", ""));
            default -> null;
        };
    }

    String login(String userName, String password) {
        for (Employee e : employees) {
            if (!userName.isEmpty() && e.userName.equalsIgnoreCase(userName) && e.password.equals(password)) {
                Company c = company(e.companyId);
                return table(List.of(row("CreadentialID", e.credentialId, "EmployeeID", e.id, "UserName", e.userName,
                        "EmpCompanyID", e.empCompanyId, "EmployeeName", e.name, "EMailID", e.email, "MobileNo", e.mobile,
                        "CompanyID", e.companyId, "CompanyName", c == null ? "" : c.name,
                        "AprezooNo", c == null ? "" : c.aprezooNo, "PasswordChangeCount", "" + e.passwordChangeCount)));
            }
        }
        return NO_DATA;
    }

    String insertMobileDetails(Map<String, String> p) {
        Employee e = employee(p.getOrDefault("EmployeeID", ""));
        if (e == null) return "false";
        devices.put(p.getOrDefault("MobileIMEI", "") + "\t" + e.id,
                p.getOrDefault("ApplicationType", "") + "\t" + p.getOrDefault("Version", ""));
        return "true";
    }

    String companyProfile(String aprezooNo) {
        Company c = companyByAprezooNo(aprezooNo);
        if (c == null) return NO_DATA;
        return table(List.of(row("ComapnyLogoUrl", imageUrl(c.logo), "CompanyIconUrl", imageUrl(c.icon), "CardType", c.cardType)));
    }

    String signUp(Map<String, String> p) {
        String[] keys = {"AprezooNo", "EmployeeName", "EMailID", "MobileNo", "UserName", "Password"};
        for (String k : keys) if (p.getOrDefault(k, "").isEmpty()) return "false";
        Company c = companyByAprezooNo(p.get("AprezooNo"));
        if (c == null) return "false";
        for (Employee e : employees) if (e.userName.equalsIgnoreCase(p.get("UserName"))) return "false";
        long maxId = 0, maxCredential = 0, maxEmpCompany = Long.parseLong(c.id) * 1000;
        for (Employee e : employees) {
            maxId = Math.max(maxId, number(e.id));
            maxCredential = Math.max(maxCredential, number(e.credentialId));
            if (e.companyId.equals(c.id)) maxEmpCompany = Math.max(maxEmpCompany, number(e.empCompanyId));
        }
        Employee e = new Employee();
        e.id = "" + (maxId + 1);
        e.credentialId = "" + (maxCredential + 1);
        e.empCompanyId = "" + (maxEmpCompany + 1);
        e.companyId = c.id;
        e.name = p.get("EmployeeName");
        e.email = p.get("EMailID");
        e.mobile = p.get("MobileNo");
        e.userName = p.get("UserName");
        e.password = p.get("Password");
        e.photo = "";
        employees.add(e);
        if (echo) {
            System.out.println("SIGN-UP: " + e.name + " <" + e.email + ">, mobile " + e.mobile + ", user " + e.userName
                    + " joined " + c.name + " as EmployeeID " + e.id + ", EmpCompanyID " + e.empCompanyId);
        }
        return "true";
    }

    String forgotPassword(String email) {
        for (Employee e : employees) {
            if (!email.isEmpty() && e.email.equalsIgnoreCase(email)) {
                return table(List.of(row("EmployeeID", e.id, "EmpCompanyID", e.empCompanyId)));
            }
        }
        return NO_DATA;
    }

    String requestOtp(String employeeId, String command) {
        Employee e = employee(employeeId);
        if (e == null || command.isEmpty()) return "false";
        String otp = String.format("%06d", random.nextInt(1_000_000));
        otps.put(otpKey(e.id, command), otp);
        if (echo) System.out.println("OTP " + otp + " for " + command + " texted to " + e.name + " (EmployeeID " + e.id + ", mobile " + e.mobile + ")");
        return "true";
    }

    String checkOtp(String employeeId, String otp, String command) {
        String key = otpKey(employeeId, command);
        if (otp.isEmpty() || !otp.equals(otps.get(key))) return "false";
        otps.remove(key);
        if (command.equalsIgnoreCase("Forget")) resets.add(employeeId.trim());
        Employee e = employee(employeeId);
        if (command.equalsIgnoreCase("change") && e != null && pending.containsKey(e.id)) {
            e.password = pending.remove(e.id);
            e.passwordChangeCount++;
        }
        return "true";
    }

    String changePassword(String employeeId, String oldPassword, String password) {
        Employee e = employee(employeeId);
        if (e == null || password.isEmpty()) return "false";
        if (oldPassword.isEmpty() ? !resets.remove(e.id) : !oldPassword.equals(e.password)) return "false";
        if (!oldPassword.isEmpty() && e.passwordChangeCount > 0) {
            pending.put(e.id, password); // applied by CheckOTP "change"
            return "true";
        }
        e.password = password;
        e.passwordChangeCount++;
        return "true";
    }

    String colleagues(String userId) {
        Employee user = employee(userId);
        if (user == null) return NO_DATA;
        List<Map<String, String>> rows = new ArrayList<>();
        for (Employee e : employees) if (e.companyId.equals(user.companyId) && e != user) rows.add(employeeRow(e));
        return rows.isEmpty() ? NO_DATA : table(rows);
    }

    Map<String, String> employeeRow(Employee e) {
        return row("EmployeeID", e.id, "EmpCompanyID", e.empCompanyId, "EmployeeName", e.name, "MobileNo", e.mobile,
                "EMailID", e.email, "CreadentialID", e.credentialId,
                "Red Cards", "" + count(e, "RED", 0), "Green Cards", "" + count(e, "GREEN", 0),
                "Last Month Red Cards", "" + count(e, "RED", 1), "Last Month Green Cards", "" + count(e, "GREEN", 1),
                "ImageUrl", imageUrl(e.photo));
    }

    String changePicture(String employeeId, String empCompanyId, String base64) {
        Employee e = employee(employeeId);
        if (e == null || !(empCompanyId.isEmpty() || empCompanyId.equals(e.empCompanyId))) return "false";
        byte[] data;
        try {
            data = Base64.getMimeDecoder().decode(base64);
        } catch (IllegalArgumentException bad) {
            return "false";
        }
        boolean jpeg = data.length > 2 && (data[0] & 0xff) == 0xFF && (data[1] & 0xff) == 0xD8;
        boolean png = data.length > 8 && (data[0] & 0xff) == 0x89 && data[1] == 'P' && data[2] == 'N' && data[3] == 'G';
        if (!jpeg && !png) return "false";
        e.photo = "photo-" + e.id + "-" + (++uploads) + (png ? ".png" : ".jpg");
        images.put(e.photo, data);
        return "true";
    }

    String assignCard(Map<String, String> p) {
        Employee e = employee(p.getOrDefault("EmployeeID", "")), giver = employee(p.getOrDefault("UserID", ""));
        Behaviour b = behaviour(p.getOrDefault("CoreValueID", ""));
        String type = p.getOrDefault("CardType", "").toUpperCase();
        if (e == null || giver == null || b == null || !(type.equals("RED") || type.equals("GREEN"))) return "false";
        CoreValue v = coreValue(b.coreValueId);
        if (v == null || !v.companyId.equals(e.companyId) || !giver.companyId.equals(e.companyId)) return "false";
        Card c = new Card();
        c.employeeId = e.id;
        c.type = type;
        c.mappingId = b.mappingId;
        c.giverId = giver.id;
        c.comment = p.getOrDefault("Comment", "");
        c.date = LocalDate.now();
        cards.add(c);
        return "true";
    }

    String cancelCard(Map<String, String> p) {
        for (int i = cards.size() - 1; i >= 0; i--) {
            Card c = cards.get(i);
            if (c.employeeId.equals(p.getOrDefault("EmployeeID", "")) && c.type.equalsIgnoreCase(p.getOrDefault("CardType", ""))
                    && c.mappingId.equals(p.getOrDefault("CoreValueID", "")) && c.giverId.equals(p.getOrDefault("UserID", ""))) {
                cards.remove(i);
                return "true";
            }
        }
        return "false";
    }

    /** This month's rows (GREEN, then RED), then last month's (RED, then GREEN), each by CardCount falling. */
    String dashboard(String companyId) {
        List<Map<String, String>> rows = new ArrayList<>();
        String[][] groups = {{"0", "GREEN"}, {"0", "RED"}, {"1", "RED"}, {"1", "GREEN"}};
        for (String[] g : groups) {
            int ago = Integer.parseInt(g[0]), total = 0;
            List<Employee> list = new ArrayList<>();
            for (Employee e : employees) {
                if (e.companyId.equals(companyId) && count(e, g[1], ago) > 0) {
                    list.add(e);
                    total += count(e, g[1], ago);
                }
            }
            list.sort(Comparator.comparingInt((Employee e) -> count(e, g[1], ago)).reversed());
            for (Employee e : list) {
                int n = count(e, g[1], ago);
                rows.add(row("CardCount", "" + n, "CardName", g[1], "EmployeeNAme", e.name, "DAYS", ago == 0 ? "30" : "60",
                        "Percent", "" + Math.round(100.0 * n / total), "ImageUrl", imageUrl(e.photo), "EmpCompanyID", e.empCompanyId));
            }
        }
        return rows.isEmpty() ? NO_DATA : table(rows);
    }

    // ---------------------------------------------------------------- helpers

    /** Cards of that type the employee got this month (ago 0) or last month (ago 1). */
    int count(Employee e, String type, int ago) {
        YearMonth now = YearMonth.now();
        int n = 0;
        for (Card c : cards) {
            if (c.employeeId.equals(e.id) && c.type.equals(type)
                    && ChronoUnit.MONTHS.between(YearMonth.from(c.date), now) == ago) n++;
        }
        return n;
    }

    Employee employee(String id) {
        for (Employee e : employees) if (e.id.equals(id.trim())) return e;
        return null;
    }

    Company company(String id) {
        for (Company c : companies) if (c.id.equals(id.trim())) return c;
        return null;
    }

    Company companyByAprezooNo(String no) {
        for (Company c : companies) if (!no.isEmpty() && c.aprezooNo.equalsIgnoreCase(no.trim())) return c;
        return null;
    }

    CoreValue coreValue(String id) {
        for (CoreValue v : coreValues) if (v.id.equals(id.trim())) return v;
        return null;
    }

    Behaviour behaviour(String mappingId) {
        for (Behaviour b : behaviours) if (b.mappingId.equals(mappingId.trim())) return b;
        return null;
    }

    String imageUrl(String file) {
        return file.isEmpty() ? "" : url() + "images/" + file;
    }

    static String otpKey(String employeeId, String command) {
        return (employeeId == null ? "" : employeeId.trim()) + "\t" + (command == null ? "" : command.trim().toLowerCase());
    }

    static long number(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String bool(boolean b) {
        return b ? "true" : "false";
    }

    static Map<String, String> row(String... keysAndValues) {
        Map<String, String> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) m.put(keysAndValues[i], keysAndValues[i + 1]);
        return m;
    }

    /** {"Table":[{...},...]} with every value a JSON string. */
    static String table(List<Map<String, String>> rows) {
        StringBuilder sb = new StringBuilder("{\"Table\":[");
        for (int i = 0; i < rows.size(); i++) {
            sb.append(i == 0 ? "{" : ",{");
            int j = 0;
            for (Map.Entry<String, String> kv : rows.get(i).entrySet()) {
                if (j++ > 0) sb.append(',');
                json(sb, kv.getKey()).append(':');
                json(sb, kv.getValue());
            }
            sb.append('}');
        }
        return sb.append("]}").toString();
    }

    static StringBuilder json(StringBuilder sb, String s) {
        sb.append('"');
        for (char ch : s.toCharArray()) {
            switch (ch) {
                case '"' -> sb.append("\\\"");
                case '\\' -> sb.append("\\\\");
                case '\n' -> sb.append("\\n");
                case '\r' -> sb.append("\\r");
                case '\t' -> sb.append("\\t");
                default -> {
                    if (ch < 0x20) sb.append(String.format("\\u%04x", (int) ch));
                    else sb.append(ch);
                }
            }
        }
        return sb.append('"');
    }
}
