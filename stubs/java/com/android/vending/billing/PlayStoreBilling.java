// Stand-in for the Google Play Store's in-app billing service (Play billing can't be had here), see
// README. The app's inapppurchases.IabHelper talks to it. Nothing is ever charged: every purchase
// answers unpaid (billing unavailable) unless a test's own call has set it to answer paid.
package com.android.vending.billing;

import java.util.UUID;

public final class PlayStoreBilling {

    public static final int RESULT_OK = 0;
    public static final int RESULT_BILLING_UNAVAILABLE = 3;

    /** What the store answered to one purchase: a response code, and an order id when paid. */
    public static final class Answer {
        public final int responseCode;
        public final String orderId;

        Answer(int responseCode, String orderId) {
            this.responseCode = responseCode;
            this.orderId = orderId;
        }
    }

    private static volatile boolean answersPaid;

    private PlayStoreBilling() {
    }

    /** For tests only: makes later purchases answer paid (true) or unpaid again (false). */
    public static void setAnswersPaidForTest(boolean paid) {
        answersPaid = paid;
    }

    /** Buys one product. */
    public static Answer purchase(String sku) {
        if (!answersPaid) {
            return new Answer(RESULT_BILLING_UNAVAILABLE, null);
        }
        return new Answer(RESULT_OK, "GPA." + UUID.randomUUID());
    }
}
