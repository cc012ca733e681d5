/*
 * Static holders for the billing helper and two flags, shared without an instance.
 */
package app.gamestate;

import billing.BillingHelper;

public abstract class GameGlobals {
    public static BillingHelper billing;
    public static boolean enabled;
    public static final boolean debugEnabled = false;
}
