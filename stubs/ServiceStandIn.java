package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * STAND-IN for the game's web service (Constants.ServiceUrl, ".../NewSoftwareOrder.aspx"); it is
 * not the real server. It answers the operations the app calls, chosen by the parameter
 * "servicename", from state held in memory and loaded at start from a small data file.
 *
 * Start: java stubs/ServiceStandIn.java PORT [DATA_FILE]   (default data: stubs/service-data.txt)
 *
 * Rows go out as JSON objects whose keys are the app's local table names, each row's values in
 * the column order that DatabaseHandler.insertFast binds them in.
 */
public class ServiceStandIn {

    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final Pattern CONDITION = Pattern.compile("(\\w+)>(\\d+)(.*)");
    private static final Pattern MODIFIED_AFTER = Pattern.compile("(?i)Or ModifiedDate >'([^']*)'");

    static class Member {
        String id, mobile, password, name;
        double balance;
    }

    private final List<Member> members = new ArrayList<>();
    private final List<Map<String, String>> boards = new ArrayList<>();
    private final List<Map<String, String>> plays = new ArrayList<>();
    private final List<Map<String, String>> ledger = new ArrayList<>();
    private final List<Map<String, String>> walletRequests = new ArrayList<>();
    private final List<Map<String, String>> withdrawals = new ArrayList<>();
    private final List<Map<String, String>> notifications = new ArrayList<>();
    private int notificationsSent = 0;
    private final Random random = new Random();

    public ServiceStandIn(Path data) throws IOException {
        for (String line : Files.readAllLines(data)) {
            String[] f = line.trim().split("\\s+", 6);
            if (f[0].equals("member")) {
                Member m = new Member();
                m.id = f[1];
                m.mobile = f[2];
                m.password = f[3];
                m.balance = Double.parseDouble(f[4]);
                m.name = f[5];
                members.add(m);
            } else if (f[0].equals("board")) {
                openBoard(f[1]);
            }
        }
    }

    /** Starts the stand-in on the port (0 for a free one) of this machine's loopback address. */
    public static HttpServer start(int port, Path data) throws IOException {
        ServiceStandIn service = new ServiceStandIn(data);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", service::handle);
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), Paths.get(args.length > 1 ? args[1] : "stubs/service-data.txt"));
        System.out.println("Service stand-in: http://127.0.0.1:" + server.getAddress().getPort() + "/NewSoftwareOrder.aspx");
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> p = new HashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), p);
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parse(body, p);
        }
        String reply;
        synchronized (this) {
            reply = answer(p.getOrDefault("servicename", ""), p);
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", (reply.startsWith("{") ? "application/json" : "text/plain") + "; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void parse(String encoded, Map<String, String> into) {
        if (encoded == null || encoded.isEmpty()) return;
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    String answer(String service, Map<String, String> p) {
        switch (service) {
            case "Get_Member": {
                Member m = byMobile(p.get("UserName"));
                if (m == null || !m.password.equals(p.get("pass"))) return error("Invalid User Name Or Password");
                return json("tbl_Login_master", List.of(login(m)));
            }
            case "Insert_Member": {
                Member sponsor = byMobile(p.get("SponsorID"));
                if (sponsor == null) return error("Sponsor Not Found");
                if (byMobile(p.get("MobileNo")) != null) return error("Mobile Number Already Registered");
                Member m = new Member();
                m.id = String.valueOf(Integer.parseInt(members.get(members.size() - 1).id) + 1);
                m.mobile = p.get("MobileNo");
                m.password = p.get("pass");
                m.name = p.get("Name").replace("''", "'");
                members.add(m);
                return json("tbl_Login_master", List.of(login(m)));
            }
            case "tbl_PlayMaster":
                return synced("tbl_PlayMaster", boards, p.get("condition"));
            case "Get_PlayGame":
                return synced("tbl_playGame", plays, p.get("condition"));
            case "tbl_WalletUpdateRequest":
                return synced("tbl_WalletUpdateRequest", walletRequests, p.get("condition"));
            case "Get_PlayRemaining":
                return json("Get_PlayRemaining", playsOf(p.get("MasterID")));
            case "Get_Balance":
                return String.valueOf(byId(p.get("UserID")).balance);
            case "Insert_Game":
                return insertGame(p);
            case "Draw_Game":
                return draw(p.get("MasterID"), 100);
            case "Draw_Medium_Game":
                return draw(p.get("MasterID"), 50);
            case "Draw_Large_Game":
                return draw(p.get("MasterID"), 10);
            case "Wallet_Transfer":
                return transfer(p);
            case "Get_Results": {
                List<Map<String, String>> rows = new ArrayList<>();
                for (Map<String, String> r : ledger) {
                    String day = r.get("Date").substring(0, 10);
                    if (r.get("Member_ID").equals(p.get("Member_ID"))
                            && day.compareTo(p.get("frmDate")) >= 0 && day.compareTo(p.get("toDate")) <= 0) {
                        rows.add(r);
                    }
                }
                return json("tbl_WorkingWalletMaster", rows);
            }
            case "Insert_tblWithdrawalRequestMaster": {
                Map<String, String> r = row("WidrawalID", next(withdrawals, "WidrawalID"), "Member_ID", p.get("Member_ID"),
                        "Date", now(), "Amount", p.get("Amount"), "Status", "0", "Type", "Withdrawal", "refAddress", p.get("Ref_Add"));
                withdrawals.add(r);
                return json("tbl_WithdrawalRequestMaster", List.of(r));
            }
            case "Insert_WalletUpdateRequest": {
                String now = now();
                Map<String, String> r = row("requestId", next(walletRequests, "requestId"), "memberId", p.get("Member_ID"),
                        "date", now, "dollar", p.get("Amount"), "transactionId", p.get("TransactionID"), "remark", "",
                        "status", "0", "modifiedDate", now);
                walletRequests.add(r);
                return json("tbl_WalletUpdateRequest", List.of(r));
            }
            default:
                return "fail";
        }
    }

    /** The rows that satisfy the sync condition "key>n", with " and Status='False'" or " Or ModifiedDate >'date'" after it. */
    private String synced(String table, List<Map<String, String>> rows, String condition) {
        Matcher c = CONDITION.matcher(condition == null ? "" : condition.trim());
        if (!c.matches()) return "fail";
        Matcher after = MODIFIED_AFTER.matcher(c.group(3));
        String modifiedAfter = after.find() ? after.group(1) : null;
        boolean openOnly = c.group(3).contains("Status='False'");
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> r : rows) {
            boolean newer = Integer.parseInt(r.get(c.group(1))) > Integer.parseInt(c.group(2))
                    || (modifiedAfter != null && r.get("modifiedDate").compareTo(modifiedAfter) > 0);
            if (newer && (!openOnly || r.get("Status").equals("False"))) out.add(r);
        }
        Map<String, List<Map<String, String>>> reply = new LinkedHashMap<>();
        reply.put(table, out);
        reply.put("Notification", new ArrayList<>(notifications.subList(notificationsSent, notifications.size())));
        notificationsSent = notifications.size();
        return json(reply);
    }

    private String insertGame(Map<String, String> p) {
        Map<String, String> board = board(p.get("MasterID"));
        for (Map<String, String> play : playsOf(p.get("MasterID"))) {
            if (play.get("number").equals(p.get("number"))) return "Already Taken";
        }
        Member m = byId(p.get("memberid"));
        if (board == null || !board.get("Status").equals("False") || m == null) return "fail";
        double amount = Double.parseDouble(board.get("Amount"));
        if (m.balance < amount) return "fail";
        m.balance -= amount;
        entry(m, 0, amount, "Play on board " + board.get("BoardID") + ", number " + p.get("number"));
        Map<String, String> play = row("playID", next(plays, "playID"), "datewithtime", p.get("datewithtime"), "memberid", m.id,
                "board", board.get("BoardID"), "number", p.get("number"), "resultstatus", "False", "MasterID", board.get("MasterID"));
        plays.add(play);
        return json("tbl_playGame", List.of(play)) + "#" + m.balance;
    }

    private String draw(String masterId, int size) {
        Map<String, String> board = board(masterId);
        List<Map<String, String>> taken = playsOf(masterId);
        if (board == null || !board.get("Status").equals("False") || taken.size() < size) return "fail";
        board.put("Status", "True");
        Map<String, String> win = taken.get(random.nextInt(taken.size()));
        Member winner = byId(win.get("memberid"));
        double prize = Double.parseDouble(board.get("Amount")) * taken.size();
        winner.balance += prize;
        entry(winner, prize, 0, "Won board " + board.get("BoardID") + " with number " + win.get("number"));
        plays.add(row("playID", next(plays, "playID"), "datewithtime", now(), "memberid", winner.id, "board", board.get("BoardID"),
                "number", win.get("number"), "resultstatus", "True", "MasterID", masterId));
        notifications.add(row("NotificationID", next(notifications, "NotificationID"), "NotificationDate", now(),
                "NotificationDetails", "Number " + win.get("number") + " won board " + board.get("BoardID") + " of $" + board.get("Amount"),
                "NotificationTitle", "Board Result", "OrderID", masterId, "IsRead", "0"));
        return json("tbl_PlayMaster", List.of(board, openBoard(board.get("Amount"))));
    }

    private String transfer(Map<String, String> p) {
        Member to = byMobile(p.get("ToMemberNum"));
        if (to == null) return "Member Not Found";
        Member from = byId(p.get("FromMemberID"));
        double amount = Double.parseDouble(p.get("Amount"));
        if (from == null || amount <= 0 || amount > from.balance) return "fail";
        from.balance -= amount;
        to.balance += amount;
        entry(from, 0, amount, "Transfer to " + to.mobile);
        entry(to, amount, 0, "Transfer from " + from.mobile);
        return String.valueOf(from.balance);
    }

    private Map<String, String> openBoard(String amount) {
        int boardId = 0;
        for (Map<String, String> b : boards) {
            if (b.get("Amount").equals(amount)) boardId = Math.max(boardId, Integer.parseInt(b.get("BoardID")));
        }
        Map<String, String> board = row("MasterID", next(boards, "MasterID"), "BoardID", String.valueOf(boardId + 1),
                "Amount", amount, "Status", "False");
        boards.add(board);
        return board;
    }

    private void entry(Member m, double cr, double dr, String narration) {
        ledger.add(row("WorkingWalletID", next(ledger, "WorkingWalletID"), "Member_ID", m.id, "Date", now(),
                "Cr", String.valueOf(cr), "Dr", String.valueOf(dr), "Narration", narration));
    }

    /** The numbers placed on a board, without the row that records its winning number. */
    private List<Map<String, String>> playsOf(String masterId) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> play : plays) {
            if (play.get("MasterID").equals(masterId) && play.get("resultstatus").equals("False")) out.add(play);
        }
        return out;
    }

    private Map<String, String> board(String masterId) {
        for (Map<String, String> b : boards) {
            if (b.get("MasterID").equals(masterId)) return b;
        }
        return null;
    }

    private Member byMobile(String mobile) {
        for (Member m : members) {
            if (m.mobile.equals(mobile)) return m;
        }
        return null;
    }

    private Member byId(String id) {
        for (Member m : members) {
            if (m.id.equals(id)) return m;
        }
        return null;
    }

    private static Map<String, String> login(Member m) {
        return row("UserName", m.mobile, "Password", m.password, "Role", "2", "Status", "True", "HRID", m.id,
                "transPassword", "", "MemberId", m.id, "MemberName", m.name);
    }

    private static String next(List<Map<String, String>> rows, String key) {
        int max = 0;
        for (Map<String, String> r : rows) max = Math.max(max, Integer.parseInt(r.get(key)));
        return String.valueOf(max + 1);
    }

    private static String now() {
        return LocalDateTime.now().format(STAMP);
    }

    private static Map<String, String> row(String... keysAndValues) {
        Map<String, String> r = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) r.put(keysAndValues[i], keysAndValues[i + 1]);
        return r;
    }

    private static String error(String message) {
        return "{\"Error\":[{\"Message\":" + quote(message) + "}]}";
    }

    private static String json(String table, List<Map<String, String>> rows) {
        Map<String, List<Map<String, String>>> reply = new LinkedHashMap<>();
        reply.put(table, rows);
        return json(reply);
    }

    private static String json(Map<String, List<Map<String, String>>> tables) {
        StringBuilder sb = new StringBuilder("{");
        for (Map.Entry<String, List<Map<String, String>>> t : tables.entrySet()) {
            if (sb.length() > 1) sb.append(',');
            sb.append(quote(t.getKey())).append(":[");
            for (int i = 0; i < t.getValue().size(); i++) {
                sb.append(i > 0 ? ",{" : "{");
                int j = 0;
                for (Map.Entry<String, String> c : t.getValue().get(i).entrySet()) {
                    sb.append(j++ > 0 ? "," : "").append(quote(c.getKey())).append(':').append(quote(c.getValue()));
                }
                sb.append('}');
            }
            sb.append(']');
        }
        return sb.append('}').toString();
    }

    private static String quote(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char ch : (s == null ? "" : s).toCharArray()) {
            if (ch == '"' || ch == '\\') sb.append('\\').append(ch);
            else if (ch < 0x20) sb.append(String.format("\\u%04x", (int) ch));
            else sb.append(ch);
        }
        return sb.append('"').toString();
    }
}
