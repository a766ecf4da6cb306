package com.dorrevik.billing;

/**
 * Stand-in for the billing service's client: it takes no money. Every payment answers unpaid
 * ("status=6001;memo=unpaid") unless a test's own call to answerNext sets the next answer.
 */
public final class BillingService {
    private static String nextStatus;

    private BillingService() {
    }

    /** For tests only: the status of the next payment, "9000" paid or "8000" pending. */
    public static synchronized void answerNext(String status) {
        nextStatus = status;
    }

    /** Pays the order; it blocks, so it runs off the main thread. */
    public static synchronized String pay(String order) {
        String status = nextStatus != null ? nextStatus : "6001";
        nextStatus = null;
        return "status=" + status + ";memo=" + ("6001".equals(status) ? "unpaid" : order);
    }
}
