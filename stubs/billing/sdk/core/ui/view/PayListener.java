/*
 * Stand-in for the billing SDK's listener type (the SDK itself can't be had). It is no billing
 * code: it only declares the call that PayPanel makes with the result.
 */
package billing.sdk.core.ui.view;

public interface PayListener
{
    void onPayResult(boolean success);
}
