package it.zennovan.android.nfc.se;

/**
 * Command byte arrays for the secure element. Each prefix is a five-byte header (class,
 * instruction, P1, P2, length), and callers append the data bytes.
 */
public class ApduConstants
{
	//select command prefix
	public static final byte[] selectCmdPrefix = {(byte)0x94,(byte)0xB2,0x01,(byte)0xCC,0x04};
	
	//initUpdate
	public static final byte[] initUpdateCmdA = {(byte)0x94,(byte)0x3A,0x00,(byte)0xC8,0x04,0x02,0x02,0x00,0x00};
	
	//initUpdate
	public static final byte[] initUpdateCmdB = {(byte)0x94,(byte)0x38,0x00,(byte)0xC8,0x04,0x02,0x02,0x00,0x00};
	
	//SELECT by name (P1 = 0x04, Lc = 0x08)
	public static final byte[] getDataCmd = {(byte)0x94,(byte)0xA4,0x04,0x00,0x08,0x31,0x54,0x49,0x43,0x2E,0x49,0x43,0x41};
	
	//externalAuthenticate prefix
	public static final byte[] externalAuthPrefix = {(byte)0x94,(byte)0x8A,0x01,0x01,0x04};
	
	//install cmd
	public static final byte[] installCmd = {(byte)0x94,(byte)0x8E,(byte)0x80,0x00,0x04};
}
