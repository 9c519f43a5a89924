package com.cyravel.android.inpno.server;

/** Test code alone: pays an order on the server stand-in, which itself never does (it answers unpaid). */
public final class Billing {
    private Billing() {
    }

    /** Marks the order paid (status "2") and makes its user VIP; false for an unknown order. */
    public static boolean markOrderPaid(StubServer server, String orderId) {
        synchronized (server) {
            StubServer.Order order = server.st.orders.get(orderId);
            if (order == null) return false;
            order.status = "2";
            order.updateTime = StubServer.now();
            StubServer.User user = server.st.users.get(order.userId);
            if (user != null) user.appVip = true;
            server.save();
            return true;
        }
    }
}
