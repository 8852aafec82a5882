/*
 * Reads a whole pack through Gfx.readBytes and inverts every byte. It then parses an entry count
 * followed by a UTF name and an int size for each entry. The payloads fill the end of the buffer
 * in header order, so offsets are counted back from its length. For example, 1000 bytes with sizes
 * 100 and 50 give offsets 850 and 950.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public final class ResourcePack {

	private byte[] data;
	private String[] names;
	private int[] sizes;
	private int[] offsets;
	private int count;

	/*
	 * 构造资源包对象 @param filename 资源包文件路径
	 */
	public ResourcePack(String filename) {
		load(filename);
	}

	/*
	 * 加载资源包数据
	 */
	private void load(String filename) {
		data = Gfx.readBytes(filename);
		if (data != null) {
			for (int i = 0; i < data.length; i++)
				data[i] = (byte) (~data[i]);
			try {
				ByteArrayInputStream bais;
				DataInputStream dis;
				dis = new DataInputStream(bais = new ByteArrayInputStream(data));
				count = dis.readInt();
				names = new String[count];
				sizes = new int[count];
				offsets = new int[count];
				int total = 0;
				for (int i = 0; i < names.length; i++) {
					names[i] = dis.readUTF();
					sizes[i] = dis.readInt();
					total += sizes[i];
				}
				int off = data.length - total;
				for (int i = 0; i < offsets.length; i++) {
					offsets[i] = off;
					off += sizes[i];
				}
				dis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/*
	 * 根据路径获取资源数据 @param path 资源路径 @return 资源字节数组
	 */
	public final byte[] getResource(String path) {
		// Only the part after the last '/' is compared, so "/a/b.png" finds "b.png". A copy of the
		// first match is returned, or null if there is none.
		String name = path.substring(path.lastIndexOf('/') + 1, path.length());
		for (int i = 0; i < names.length; i++) {
			if (names[i].equals(name)) {
				byte[] d = new byte[sizes[i]];
				System.arraycopy(data, offsets[i], d, 0, d.length);
				return d;
			}
		}
		return null;
	}

}
