// Stand-in for the in-app billing helper's exception.
package billing;

public final class BillingException extends Exception {
}
