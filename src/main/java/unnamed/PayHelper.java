/*
 * Holds billing parameters and opens the billing panel. loadConfig reads a compressed resource and
 * takes the device name from the MIDlet-Description property, and setConfig overrides the defaults
 * only with non-empty values. startPayment pauses the game, sets paying and shows a PayPanel; its
 * PayCallback later clears paying and records the outcome that isPaid reads. readResource reads
 * the whole resource, decompresses it with decompress and returns the UTF string stored after its
 * header byte.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.midlet.MIDlet;

import billing.sdk.core.ui.view.PayPanel;

public final class PayHelper
{

    public static String deviceName = "";

    private static String appId = "001";//计费应用ID
	private static String channelId = "001";//渠道号（编码）
	private static String payType = "01";//计费方式
	private static String payParam = "101";//计费参数（编码）
	private static int payCount = 2;//付费点个数
	private static String itemName = "【道具名称或产品名称】";//道具对应的商品名称
	private static String itemDesc = "*******************(这里由cp来填写道具或者激活说明)。";//道具对应的内容描述
	private static String servicePhone = "010-12345678";//客服电话
	
	/**
	 * True from startPayment until PayCallback receives a result.
	 */
	static boolean paying;

    public static void loadConfig()
    {
    	String cfgStr = readResource("/ppm.o");
    	
    	int i = 0, lastItemPos = 0;
    	Vector items = new Vector();
    	// Each '^' ends one item: the first item starts at index 0 and each later one right after
    	// the previous '^'. Text after the last '^' is dropped. Example: "a^b^c" gives the items a
    	// and b.
    	while(i < cfgStr.length())
		{
			if(cfgStr.charAt(i) == '^')
			{
		        items.addElement(new String(cfgStr.substring(lastItemPos == 0 ? 0 : lastItemPos + 1, i)));
		        lastItemPos = i;
			}
			i++;
		}

        String[] datas = new String[items.size()];
        for(i = 0; i < items.size(); i++)
        {
            datas[i] = (String)items.elementAt(i);
        }

        // Needs at least five items, or ArrayIndexOutOfBoundsException is thrown; a null result
        // from readResource throws NullPointerException in the loop above.
        int iMum = Integer.parseInt(datas[3]);
        boolean optionalPayMode = datas[4].compareTo("true") == 0 ? true : false; 
        
    	Vector v = null;
    	
		try
		{
	        String s = ((MIDlet)XMidlet.instance).getAppProperty("MIDlet-Description");
        	// With no comma, lastIndexOf returns -1, so the whole trimmed text is used; for
        	// example "abc, x1" gives "x1". Any exception leaves deviceName unchanged.
        	if(s != null)
        	{
        		// the device name is the text after the last comma of the description
        		deviceName = s.substring(s.lastIndexOf(',') + 1, s.length()).trim();
        	}
        }
		catch(Exception e)
		{

		}

    	System.out.println("device=" + deviceName);
    }  
    
    public static boolean isDevice(String dv)
    {
    	if(deviceName == null || dv == null) return false;
    	// Exact, case-sensitive match against the name found by loadConfig.
    	if(deviceName.equals(dv))
    		return true;
    	else
    		return false;
    }
    
    public static boolean isPaid()
	{
		return PayCallback.paid;
	}
	
    /**
     * Null or empty strings and a count of zero or less keep the current value, so callers can
     * pass only the fields they want to change.
     */
    public static void setConfig(String sAppId, String cId, String pType, String pParam, int pCount, String iName, String iDesc, String carrierPhone)
    {
		if(sAppId != null && sAppId.length() > 0)
			appId = sAppId;
			
		if(cId != null && cId.length() > 0)
			channelId = cId;
			
		if(pType != null && pType.length() > 0)
			payType = pType;
			
		if(pParam != null && pParam.length() > 0)
			payParam = pParam;
			
		if(pCount > 0)
			payCount = pCount;
			
		if(iName != null && iName.length() > 0)
			itemName = iName;
		
		if(iDesc != null && iDesc.length() > 0)
			itemDesc = iDesc;
			
		if(carrierPhone != null && carrierPhone.length() > 0)
			servicePhone = carrierPhone;
    }
    
	public static void startPayment()
	{
		try
		{
			// The game is paused before paying is set, then the panel replaces the current screen;
			// exceptions are swallowed.
			Gfx.pauseForPayment();
			paying = true;
	        PayPanel panelPay = new PayPanel(XMidlet.instance, XMidlet.screen, appId, channelId, payType, payParam, payCount, itemName, itemDesc, servicePhone);//构造控件
	        panelPay.setListener(new PayCallback());//设置监听器
	        XMidlet.display.setCurrent(panelPay); // 显示控件
		}
		catch(Exception ex)
		{
		}
 	}

    /**
    * Reads a compressed resource and returns the UTF string stored after its header byte.
    */
    private static String readResource(String resFile)
    {
        String s = null;
        try
        {
            InputStream is = PayHelper.class.getResourceAsStream(resFile);
            int nManifCount = 0;
            // A first pass reads until -1 to count the bytes and size the array; the resource is
            // then reopened and read into that array.
            do
                if(is.read() == -1)
                    break;
            while(++nManifCount > 0);
            is.close();
            byte manifData[] = new byte[nManifCount];
            is = PayHelper.class.getResourceAsStream(resFile);
            is.read(manifData);
            is.close();

            // Read data
            ByteArrayInputStream bais = new ByteArrayInputStream(manifData);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int length = decompress(bais, baos);
            byte[] dataValue = baos.toByteArray();
            bais.close();
            baos.close();

            // Read data header
            bais = new ByteArrayInputStream(dataValue);
            DataInputStream dis  = new DataInputStream(bais);
            // Skips one header byte; readUTF then reads a two-byte length and that many bytes of
            // modified UTF-8. Any exception prints the trace and returns null.
            dis.readByte();
            s = dis.readUTF();
            dis.close();
            bais.close();
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
        return s;
    }

    /**
    * Decompresses the array of bytes, which is read from the inputStream
    * and writes decompressed bytes to outputStream.
    * LZSS algorithm with 4K circle buffer is used.
    * @param inputBais
    *       a ByteArrayInputStream which contains the compressed data.
    * @param outputBaos
    *       a ByteArrayOutputStream which contains the decompressed data.
    * @return
    *       the number of bytes written to outputStream,
    *       or -1 if no bytes were written.
    */
    private static int decompress(ByteArrayInputStream inputBais, ByteArrayOutputStream outputBaos)
    {
        int b1, b2;
        boolean isFlag;

        int l      = 0;
        int index  = 0;
        int offset = 0;
        int w = 0;
        int count = 0;

        // Every write index is masked with 0xFFF, so only the first 4096 entries are used; the
        // window starts zeroed and filling begins at 4078.
        byte window[] = new byte[4096 + 17];
        int windowMask = 0xFFF; // 4K - 1
        int offsetEnd  = 4078;  // (4096 - 17) - 1

        int flagByte = 0;
        int stackFlag = 0;

        isFlag = true;
        while(isFlag)
        {
            // While a back-reference is active, offset runs from 0 to l inclusive, copying l + 1
            // bytes; once offset passes l, the next flag bit is read.
            if (   stackFlag == 2
            && offset <= l
               )
            {
                // copy the next byte of a back-reference
                w = window[ (offset++ + index) & windowMask];
                window[offsetEnd++] = (byte)w;
                outputBaos.write((byte)w);
                offsetEnd  &= windowMask;
                count++;
            }
            else
            {
                // Each flag byte is stored as b1 | 0xff00. After eight shifts the 0xff marker has
                // moved down and bit 8 is 0, which means a new flag byte must be read. flagByte
                // starts at 0, so the first pass reads one at once.
                flagByte >>>= 1;
                if( (flagByte & 256)  == 0 )
                {
                    b1 = inputBais.read();
                    if(b1 == -1)
                    {
                        break;
                    }
                    else
                    {
                        flagByte = b1 | 0xff00;
                    }
                }
                if((flagByte & 1) == 1) // literal byte
                {
                    b2 = inputBais.read();
                    if(b2 == -1)
                    {
                        break;
                    }
                    else
                    {
                        window[offsetEnd++] = (byte)b2;
                        offsetEnd  &= windowMask;
                        outputBaos.write((byte)b2);
                        ++count;
                        stackFlag = 1;
                    }
                }
                else // back-reference: 12-bit position, 4-bit length
                {
                    b1 = inputBais.read();
                    if(b1 == -1)
                    {
                        break;
                    }
                    else
                    {
                        b2 = inputBais.read();
                        if(b2 == -1)
                        {
                            break;
                        }
                        else
                        {
                            // Example: b1 0x34 and b2 0x52 give index 0x534 and l 4, so five bytes
                            // are copied from window positions 0x534 to 0x538.
                            index  = b1 | ((b2 & 240) << 4);
                            l      = (b2 & 15) + 2;
                            offset = 0;
                            stackFlag = 2;
                        }
                    }
                }
            }
        }
        // Any read that hits the end of input breaks the loop, so a truncated token ends decoding
        // with the bytes already written.
        if(count == 0)
            count = -1;
        return count;
    }
}
