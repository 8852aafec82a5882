/*
 * Loads a binary table resource and serves it in two ways. The first is fixed-width big-endian
 * integers addressed by row and column through getValue and getScaled. The second is a small grid
 * of strings plus a name list, decoded from the UTF-8 tail of the same file. The constructor
 * parses the header, copies the per-column byte widths, decodes the text part, then builds
 * prefix-sum column offsets. getValue depends on those offsets and on dataOffset and rowWidth set
 * there, so that order of steps is required.
 */
package unnamed;

public final class DataTable
{

   private byte[] data;
   private String[] names;
   /**
    * Byte width of each binary column; getValue reads 1, 2 or 4 bytes and yields 0 for any other
    * width.
    */
   private byte widths[];
   private int[] offsets;
   
   public String[][] table;
   
   private int dataSize, dataOffset;
   int colCount;
   private int rowCount, rowWidth;
   private int keyCount;
   
   public DataTable(String fileName)
   {
       data = Gfx.readFile("/data" + fileName);
       // The header holds big-endian 16-bit counts at bytes 0-1 and 2-3, the column count at byte
       // 4, then one width byte per column. The high byte is not masked, so it is sign-extended.
       dataSize = data[0] << 8 | data[1] & 0xff;
      
       colCount = data[2] << 8 | data[3] & 0xff;
       keyCount = data[4];
       widths = new byte[keyCount];
       dataOffset = 5 + keyCount; //row data
       
       for(int i = 0; i < widths.length; i++)
       {
       	widths[i] = data[5 + i];
       	rowWidth += widths[i];
       }
       
       // Example: keyCount 3 and widths {1,2,4} give rowWidth 7 and dataOffset 8. The text part
       // starts after colCount records of rowWidth bytes plus 2 more bytes, so colCount 10 puts it
       // at 5+3+70+2 = 80.
       rowCount = dataSize - keyCount;
       int pos = 5 + keyCount + colCount * rowWidth + 2;
       if(data.length - pos > 0)
       {
			   try
           {
			       String info = new String(data, pos, data.length - pos, "UTF-8");
			       pos = info.indexOf("^");
			       
			       String table1 = null;
               String table2 = null;
               

               // Text before the first '^' is the grid and text after it is the name list. With no
               // '^', or with one at index 0, the whole text becomes the grid and names stays
               // null.
               if(pos > 0)
               {
	               table1 = info.substring(0, pos);
	            }
               else
	               table1 = info.substring(0, info.length());

			       if(pos > 0)
			       {
			           table2 = info.substring(pos + 1, info.length());
					 
			           names = Gfx.split(table2, ';');
			       }

			       table = new String[rowCount][colCount];
				   // Only one to four rows are filled from table1; for any other row count the
				   // cells stay null.
				   switch (rowCount)
				   {
				       case 1: //table.length
				       	 Gfx.splitColumns(table1, table[0], null, null, null, ';');
				       	 break;
				       case 2: //table.length
				       	 Gfx.splitColumns(table1, table[0], table[1], null, null, ';');
				       	 break;
				       case 3: //table.length
				       	 Gfx.splitColumns(table1, table[0], table[1], table[2], null, ';');
				       	 break;
				       case 4: //table.length
				       	 Gfx.splitColumns(table1, table[0], table[1], table[2], table[3], ';');
				       	 break;
				   }
           }
           catch(Exception ex) 
           {
               ex.printStackTrace();
           }
       }
       computeOffsets();
   }

    /**
     * Returns the column index of the first cell, scanning row by row, that equals key; the row
     * itself is not reported. A null key throws NullPointerException unless table is null.
     */
    public final int indexOf(String key)
    {
        if(table == null)
            return -1;
        for(int i = 0; i < table.length; i++)
        {
            for(int j = 0; j < table[i].length; j++)
            {
                if(key.equals(table[i][j]))
                    return j;
            }
        }
        return -1;
    }

    public final String getString(int row, int col)
    {
        if(table == null)
            return null;
        if(row < 0 || col < 0 || row >= table.length || col >= table[row].length)
            return null;
        else
            return table[row][col];
    }

   /**
    * Applies a 10 percent step, truncated toward zero: op 0 subtracts it, 2 adds it, 3 adds twice
    * it, and any other op leaves the value. Example: 57 gives step 5, so op 0 returns 52 and op 3
    * returns 67. A positive value that ends negative returns 1.
    */
   public final int getScaled(int i, int c, int op)
   {
       int v1 = getValue(i, c);
       int original = v1;
       int f2 = v1 * 10 / 100;
       switch(op)
       {
           case 0: 
           		v1 -= f2;
                 break;
           case 2:
                 v1 += f2;
                 break;
           case 3: 
           		v1 += f2 * 2;
                 break;
       }

      if(original > 0 && v1 < 0)
           v1 = 1;
       return v1;
   }

   public final int getValue(int row, int col)
   {
       // Example with widths {1,2,4}: getValue(2, 2) computes 2*7 + 3 + 8 = 25 and reads bytes 25
       // to 28.
       int offset = col >= 0 && offsets != null ? offsets[col] : 0;
       offset = row * rowWidth + offset + this.dataOffset;

       byte width = widths[col];

       int value = 0;
       switch(width)
       {
           // Widths 1 and 2 are sign-extended, so a width-1 byte 0xFF yields -1; width 4 yields
           // the full 32-bit value.
           case 1: value = data[offset]; break;
           case 2: value = (data[offset] << 8) | (data[offset + 1] & 0xff); break;
           case 4:
               value = (data[offset] & 0xff) << 24
                     | (data[offset + 1] & 0xff) << 16
                     | (data[offset + 2] & 0xff) << 8
                     | data[offset + 3] & 0xff;
							 	 break;	
       }

       return value;
   }

   public final String getName(int index)
   {
   	if(names == null)
   		return null;
   		
       if(index < 0 || index >= names.length)
           return null;
       else
           return names[index];
   }

   private void computeOffsets()
   {
       offsets = new int[widths.length];
       for(int i = 0; i < widths.length; i++)
           offsets[i] = getOffset(i);
   }

   /**
    * Returns the sum of the widths before col, or 0 when col is out of range.
    */
   private int getOffset(int col)
   {
       int offset = 0;
       for(int i = 0; i < widths.length; i++)
       {
           if(i == col)
               return offset;
           offset += widths[i];
       }

       return 0;
   }
}
