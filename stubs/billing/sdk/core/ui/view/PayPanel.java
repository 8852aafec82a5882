/*
 * Stand-in for the billing SDK's payment panel (the SDK itself can't be had). It charges nothing
 * and reaches no server: it shows the item and two commands, and either command answers the
 * listener "unpaid" and shows the game screen again. Nothing makes it answer paid.
 */
package billing.sdk.core.ui.view;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;

public class PayPanel extends Form implements CommandListener
{
    private final Display display;
    private final Displayable back;
    private PayListener listener;

    public PayPanel(MIDlet midlet, Displayable back, String appId, String channelId, String payType,
            String payParam, int payCount, String itemName, String itemDesc, String servicePhone)
    {
        super(itemName);
        this.display = Display.getDisplay(midlet);
        this.back = back;
        append(itemName);
        append(itemDesc);
        append(servicePhone);
        addCommand(new Command("\u786e\u5b9a", Command.OK, 0));
        addCommand(new Command("\u8fd4\u56de", Command.BACK, 0));
        setCommandListener(this);
    }

    public void setListener(PayListener listener)
    {
        this.listener = listener;
    }

    public void commandAction(Command command, Displayable displayable)
    {
        if (listener != null)
            listener.onPayResult(false);
        display.setCurrent(back);
    }
}
