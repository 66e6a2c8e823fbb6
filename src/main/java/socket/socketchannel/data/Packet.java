/*
 * Packs a message into a fixed 512-byte header followed by a data block, and parses such bytes
 * back. GetPackByData copies each header field from a fixed offset, reads the little-endian
 * position and size through PacketFactory, and then copies the data that starts position bytes
 * after the header. GetDataByPack writes the same layout. The getters hand out the live field
 * arrays.
 */
package socket.socketchannel.data;

/**
 * 通信用简单协议头
 * 
 */
public class Packet {

	/**
	 * Header length, filled exactly by 4+4+36+24+24+164+256; the data starts at HeadSize plus the
	 * position value.
	 */
	public static int HeadSize = 512;
	/**
	 * A single zero byte decoded as text; the string getters strip it to remove the padding of the
	 * fixed-size fields.
	 */
	public static String SpaceZ = new String(new byte[1]);

	private byte[] dataPos_Bytes = new byte[4];// 数据缓冲开始偏移
	private byte[] dataSize_Bytes = new byte[4];// 数据缓冲长度

	private byte[] uid_Bytes = new byte[36];// 唯一标识
	private byte[] cmd_Bytes = new byte[24];// 命令
	private byte[] salt_Bytes = new byte[24];// 秘钥
	private byte[] sign_Bytes = new byte[256];// 验证标记
	private byte[] msg_Bytes = new byte[164];// 信息
	private byte[] data_Bytes = null;// 数据

	public static Packet GetPackByData(byte[] dataBytes) {
		Packet res = null;
		try {
			res = new Packet();
			
			//数据定位
			System.arraycopy(dataBytes, 0, res.getDataPosBytes(), 0, 4);
			System.arraycopy(dataBytes, 4, res.getDataSizeBytes(), 0, 4);
			
			// Wire offsets are uid 8, salt 44, cmd 68, msg 92 and sign 256; input shorter than 512
			// bytes throws during these copies and ends as null.
			System.arraycopy(dataBytes, 8, res.getUidBytes(), 0, 36);
			System.arraycopy(dataBytes, 44, res.getSaltBytes(), 0, 24);
			System.arraycopy(dataBytes, 68, res.getCmdBytes(), 0, 24);
			System.arraycopy(dataBytes, 92, res.getMsgBytes(), 0, 164);
			System.arraycopy(dataBytes, 256, res.getSignBytes(), 0, 256);

			int dataPos = res.getDataPos();
			int dataSize = res.getDataSize();
			// Summed as long so large values cannot wrap; for example, position 10 and size 5 need
			// at least 527 bytes, so a 520-byte buffer gives null.
			if (dataPos < 0 || dataSize < 0 || (long) HeadSize + dataPos + dataSize > dataBytes.length) {
				return null;
			}

			res.data_Bytes = new byte[dataSize];// 数据
			
			System.arraycopy(dataBytes, HeadSize + dataPos, res.data_Bytes, 0, dataSize);
		} catch (Exception e) {
			System.out.println(e.getMessage());
			res = null;
		}
		return res;
	}

	public static byte[] GetDataByPack(Packet pckBytes) {
		byte[] res = null;
		try {
			// Output is the header, then a gap of position bytes left zero, then the data;
			// position 10 and size 5 give 527 bytes with the data at 522.
			int packSize=pckBytes.getDataSize() + pckBytes.getDataPos()+HeadSize;
			
			res = new byte[packSize];

			System.arraycopy(pckBytes.getDataPosBytes(), 0, res, 0, 4);
			System.arraycopy(pckBytes.getDataSizeBytes(), 0, res, 4, 4);

			System.arraycopy(pckBytes.getUidBytes(), 0, res,  8, pckBytes.getUidBytes().length);
			System.arraycopy(pckBytes.getSaltBytes(), 0, res, 8+36, pckBytes.getSaltBytes().length);
			System.arraycopy(pckBytes.getCmdBytes(), 0, res, 8+36+24, pckBytes.getCmdBytes().length);
			System.arraycopy(pckBytes.getMsgBytes(), 0, res, 8+36+24+24, pckBytes.getMsgBytes().length);
			
			System.arraycopy(pckBytes.getSignBytes(), 0, res, 8+36+24+24+164, pckBytes.getSignBytes().length);
			
			if (pckBytes.data_Bytes != null && pckBytes.data_Bytes.length != 0) {
				System.arraycopy(pckBytes.data_Bytes, 0, res, pckBytes.getDataPos() + HeadSize,
						pckBytes.getDataSize());
			}
		} catch (Exception e) {
			System.out.println(e.toString());
			res = null;
		}
		return res;
	}
	/**
	 * The data position is random in 0 to 71, so the data lands after a gap of random length, and
	 * the size stays 0 until setDataBytes runs.
	 */
	public Packet(){
		//定位
		setDataPos((int) (72*Math.random()));
		//长度
		setDataSize(0);
	}

	public byte[] getDataBytes() {
		return data_Bytes;
	}

	public byte[] getDataSizeBytes() {
		return dataSize_Bytes;
	}
	public byte[] getDataPosBytes() {
		return dataPos_Bytes;
	}
	public byte[] getUidBytes() {
		return uid_Bytes;
	}
	public byte[] getCmdBytes() {
		return cmd_Bytes;
	}
	public byte[] getSaltBytes() {
		return salt_Bytes;
	}
	public byte[] getSignBytes() {
		return sign_Bytes;
	}
	public byte[] getMsgBytes() {
		return msg_Bytes;
	}
	public int getDataSize() {
		return PacketFactory.bytesToInt(this.dataSize_Bytes);
	}
	public int getDataPos() {
		return PacketFactory.bytesToInt(this.dataPos_Bytes);
	}
	public String getUid() {
		return new String(this.uid_Bytes).replace(SpaceZ, "");
	}
	public String getCmd() {
		return new String(this.cmd_Bytes).replace(SpaceZ, "");
	}
	public String getSalt() {
		return new String(this.salt_Bytes).replace(SpaceZ, "");
	}
	public String getSign() {
		return new String(this.sign_Bytes).replace(SpaceZ, "");
	}
	public String getMsg() {
		return new String(this.msg_Bytes).replace(SpaceZ, "");
	}
	/**
	 * Null becomes an empty array, and the size field is rewritten from the array length so the
	 * two stay in step.
	 */
	public void setDataBytes(byte[] values) {
		if (values == null) {
			values = new byte[0];
		}

		this.data_Bytes = values;

		this.dataSize_Bytes = PacketFactory.intToByte(values.length);
	}

	public void setDataSize(int dataSize) {
		this.dataSize_Bytes = PacketFactory.intToByte(dataSize);
	}

	public void setDataPos(int value) {
		this.dataPos_Bytes = PacketFactory.intToByte(value);
	}

	public void setUid(String value) {
		this.uid_Bytes = value.getBytes();
	}

	public void setCmd(String value) {
		this.cmd_Bytes = value.getBytes();
	}

	public void setSalt(String value) {
		this.salt_Bytes = value.getBytes();
	}
	public void setSign(String value) {
		this.sign_Bytes = value.getBytes();
	}
	public void setMsg(String value) {
		this.msg_Bytes = value.getBytes();
	}
}
