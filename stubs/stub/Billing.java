// Stands in for the payment service that GameMIDlet.order/startPay reach at
// http://<card.server>/billing?product=..&order=..[&amount=..]: real money can't be paid here, so it
// answers "unpaid" unless a test's own call set it to pay (Billing.setPaid(true)). It keeps the orders,
// which recharge/rechargeresult then looks up.
package stub;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public final class Billing {
    public static final class Order {
        public final String orderNo;
        public final String product;
        /** the amount the request named, -1 if none */
        public final int amount;
        public final boolean paid;
        /** set once rechargeresult has given the role its gold */
        public boolean credited;

        Order(String orderNo, String product, int amount, boolean paid) {
            this.orderNo = orderNo;
            this.product = product;
            this.amount = amount;
            this.paid = paid;
        }
    }

    private static volatile boolean paying;
    private static final Map<String, Order> orders = new LinkedHashMap<>();

    private Billing() {
    }

    /** Only a test calls this: true makes the next orders paid. Reset to false when the server stops. */
    public static void setPaid(boolean paid) {
        paying = paid;
    }

    public static synchronized Order order(String orderNo) {
        return orders.get(orderNo);
    }

    static synchronized void reset() {
        paying = false;
        orders.clear();
    }

    static void handle(HttpExchange ex) throws IOException {
        Map<String, String> q = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null)
            for (String kv : raw.split("&")) {
                int eq = kv.indexOf('=');
                if (eq > 0)
                    q.put(kv.substring(0, eq), URLDecoder.decode(kv.substring(eq + 1), StandardCharsets.UTF_8));
            }
        String orderNo = q.getOrDefault("order", "");
        int amount = -1;
        try {
            amount = Integer.parseInt(q.getOrDefault("amount", "-1"));
        } catch (NumberFormatException ignored) {
        }
        Order o = new Order(orderNo, q.getOrDefault("product", ""), amount, paying);
        synchronized (Billing.class) {
            orders.put(orderNo, o);
        }
        String answer = o.paid ? "paid" : "unpaid";
        GameServer.log(ex.getRequestMethod() + " /billing " + raw + " -> " + answer);
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
