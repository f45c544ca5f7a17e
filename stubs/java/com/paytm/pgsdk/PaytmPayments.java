// Stand-in for the Paytm payment gateway (Paytm's SDK can't be had here), see README. Nothing is
// ever charged: every payment answers unpaid (the gateway is not available) unless a test's own
// call has set it to answer paid.
package com.paytm.pgsdk;

import java.util.UUID;

public final class PaytmPayments {

    /** What the gateway answered to one payment: paid or not, with an order id or a message. */
    public static final class Answer {
        public final boolean paid;
        public final String orderId;
        public final String message;

        Answer(boolean paid, String orderId, String message) {
            this.paid = paid;
            this.orderId = orderId;
            this.message = message;
        }
    }

    private static volatile boolean answersPaid;

    private PaytmPayments() {
    }

    /** For tests only: makes later payments answer paid (true) or unpaid again (false). */
    public static void setAnswersPaidForTest(boolean paid) {
        answersPaid = paid;
    }

    /** Pays for one package at its price. */
    public static Answer pay(String packageId, String price) {
        if (!answersPaid) {
            return new Answer(false, null, "Paytm payment is not available");
        }
        return new Answer(true, "PTM" + UUID.randomUUID(), "Payment successful");
    }
}
