/*
 * Stores the billing result in paid, which PayHelper.isPaid reads, and clears PayHelper.paying so
 * the game knows the panel has finished.
 */
package unnamed;

import billing.sdk.core.ui.view.PayListener;

public final class PayCallback implements PayListener
{

    public static boolean paid;

    public final void onPayResult(boolean success)
    {
    	paid = success;
    	PayHelper.paying = false;
    	if(success)
    		System.out.println("callback-----支付成功");
    	else
    		System.out.println("callback-----未完成支付");
    }
}
