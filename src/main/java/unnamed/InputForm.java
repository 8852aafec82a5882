/*
 * Debug screen that lets the user pick a map name and set one Gfx variable by name, then returns
 * to the game screen and reloads the map. State is static, so the last map and variable name are
 * offered again on the next show.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

public final class InputForm implements CommandListener
{
    private static String mapName = "";
    private static String varKey = "gs";
    private static Form form;
    private static TextField mapField, valueField, nameField;
    private static StringItem infoItem;
    
    private static Command backCommand = new Command("返回", Command.BACK, 0);
	private static Command okCommand = new Command("确定", Command.OK, 0);

    public final void show(String title)
    {
        form = new Form(title);
        // On first use the map name defaults to the current value of variable d.
        if(mapName.equals(""))
        	mapName = (Gfx.getVar("d")) + "";
        mapField = new TextField("MAP", mapName, 20, 0);
        nameField = new TextField("输入变量名", varKey, 20, 0);
        // The value field is labelled with the name current when the form opens; if the name is
        // edited, the new name receives the value on OK.
        valueField = new TextField(varKey, (Gfx.getVar(varKey)) + "", 20, 0);
        
        infoItem = new StringItem("", "");
        form.append(mapField);
        form.append(valueField);
        form.append(nameField);
        form.append(infoItem);
        form.addCommand(okCommand);
        form.addCommand(backCommand);
        form.setCommandListener(this);

        XMidlet.display.setCurrent(form);
    }


    public final void commandAction(Command command, Displayable displayable)
    {
        if (command == okCommand)
        {
            mapName = mapField.getString();
            varKey = nameField.getString();
            Gfx.setVar(varKey, Gfx.parseValue(valueField.getString()));
        }
        
        // Both OK and back reload the map named in mapName.
        XMidlet.display.setCurrent(XMidlet.screen);
        Gfx.loadMap("/" + mapName + ".ms");
    }
}
