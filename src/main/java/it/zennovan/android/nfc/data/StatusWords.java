/*
 * Two static lookup tables map a smart-card status word to readable text: the outer key is the
 * first status byte written as two hex digits, the inner key is the second byte. Both tables are
 * filled once by the static initializer when the class is loaded, and a message is found by two
 * successive get calls. The tables are public and mutable, so any caller can read or change them;
 * Hashtable synchronizes each single call but not a pair of calls. EMPTY_BYTES is a shared
 * zero-length array.
 */
package it.zennovan.android.nfc.data;

import java.util.Hashtable;

public class StatusWords {

    /**
     * A zero-length array has no elements that could be changed, so this one instance can be
     * returned wherever empty bytes are needed.
     */
    public static final byte[] EMPTY_BYTES = new byte[]{};

    /**
     * First-byte key to a table of second-byte key to message; Hashtable.get returns null for an
     * absent key at either level, so a caller must check the outer result before the inner lookup.
     */
    public static final Hashtable<String, Hashtable<String, String>> statusMessages = new Hashtable<String, Hashtable<String, String>>();
    /**
     * Same shape as statusMessages but with more groups, such as 62, 65, 67, 91, 92, 94 and 98,
     * and partly different wording for shared codes.
     */
    public static final Hashtable<String, Hashtable<String, String>> isoStatusMessages = new Hashtable<String, Hashtable<String, String>>();

    static {
        // The one local m is reused: each block assigns a new Hashtable before filling it, so
        // tables already stored in the outer map are not changed by later puts.
        Hashtable<String, String> m = new Hashtable<String, String>();
        // An empty message is stored for 63 20, so the lookup finds an entry but there is no text
        // to show.
        m.put("20", "");

        statusMessages.put("63", m);

        m = new Hashtable<String, String>();
        m.put("00", "The request function is not supported by the card.");
        m.put("81", "Logical channel not supported");
        m.put("82", "Secure messaging not supported");

        statusMessages.put("68", m);

        m = new Hashtable<String, String>();
        m.put("00", "No successful transaction executed during session");
        m.put("81", "Cannot select indicated file, command not compatible with file organization");
        m.put("82", "Access conditions not fulfilled");
        m.put("83", "Secret code locked");
        m.put("84", "Referenced data invalidated");
        m.put("85", "No currently selected EF, no command to monitor / no Transaction Manager File");
        m.put("86", "Command not allowed (no current EF)");
        m.put("87", "Expected SM data objects missing");
        m.put("88", "SM data objects incorrect");

        statusMessages.put("69", m);

        m = new Hashtable<String, String>();
        m.put("00", "Bytes P1 and/or P2 are incorrect.");
        m.put("80", "The parameters in the data field are incorrect");
        m.put("81", "Card is blocked or command not supported");
        m.put("82", "File not found");
        m.put("83", "Record not found");
        m.put("84", "There is insufficient memory space in record or file");
        m.put("85", "Lc inconsistent with TLV structure");
        m.put("86", "Incorrect parameters P1-P2");
        m.put("87", "The P3 value is not consistent with the P1 and P2 values");
        m.put("88", "Referenced data not found");

        statusMessages.put("", m);

        m = new Hashtable<String, String>();
        m.put("00", "Incorrect reference; illegal address; Invalid P1 or P2 parameter");

        statusMessages.put("", m);

        m = new Hashtable<String, String>();
        m.put("00", "Incorrect P3");

        statusMessages.put("", m);

        m = new Hashtable<String, String>();
        m.put("00", "Command not allowed. Invalid instruction byte (INS)");

        statusMessages.put("", m);

        m = new Hashtable<String, String>();
        m.put("00", "Incorrect application (CLA parameter of a command)");

        statusMessages.put("", m);

        m = new Hashtable<String, String>();
        m.put("00", "Checking error");

        statusMessages.put("", m);

        m = new Hashtable<String, String>();
        // Under ISO 7816-4, 90 00 is normal completion, which is why its message is empty rather
        // than an error text.
        m.put("00", "");

        statusMessages.put("90", m);

        m = new Hashtable<String, String>();
        m.put("00", "No information given");
        m.put("81", "Part of the returned data may be corrupted.");
        m.put("82", "End of record reached before Le bytes");
        m.put("83", "Invalid DF");
        m.put("84", "Selected file is not valid. File descriptor error");
        m.put("",
                "Counter (successful writing, but after using an internal retry routine. number of retries: CX)");

        // Filling of the second table starts here; several groups repeat the first table with
        // different wording, for example 69 82 reads Security status not satisfied here but Access
        // conditions not fulfilled in statusMessages.
        isoStatusMessages.put("62", m);

        m = new Hashtable<String, String>();
        m.put("00", "Authentification failed. Invalid secret code or forbidden value");
        m.put("81", "File filled up by the last write");
        m.put("", "Counter provided by 'X' (valued from 0 to 15) (exact meaning depending on the command)");

        isoStatusMessages.put("63", m);

        m = new Hashtable<String, String>();
        m.put("01", "Memory failure. There have been problems in writing or reading the EEPROM.");
        m.put("81", "Write problem / Memory failure / Unknown mode");

        isoStatusMessages.put("65", m);

        m = new Hashtable<String, String>();
        // Inner keys are not limited to hex digits: the literal text XX is stored as an ordinary
        // key alongside 00, and Hashtable.get matches it only when asked for XX exactly.
        m.put("00", "Wrong length (wrong Le field)");
        m.put("XX", "Error, incorrect parameter P3 (ISO code)");

        isoStatusMessages.put("67", m);

        m = new Hashtable<String, String>();
        m.put("81", "Memory failure (unsuccessful writing).");

        isoStatusMessages.put("65", m);

        m = new Hashtable<String, String>();
        m.put("00", "The request function is not supported by the card.");
        m.put("81", "Logical channel not supported");
        m.put("82", "Secure messaging not supported");

        isoStatusMessages.put("68", m);

        m = new Hashtable<String, String>();
        m.put("00", "No successful transaction executed during session");
        m.put("81", "Command incompatible with file structure");
        m.put("82", "Security status not satisfied");
        m.put("83", "Secret code locked");
        m.put("84", "Referenced data invalidated");
        m.put("85", "No currently selected EF, no command to monitor / no Transaction Manager File");
        m.put("86", "Command not allowed (no current EF)");
        m.put("87", "Expected SM data objects missing");
        m.put("88", "SM data objects incorrect");

        isoStatusMessages.put("69", m);

        m = new Hashtable<String, String>();
        m.put("00", "Bytes P1 and/or P2 are incorrect.");
        m.put("80", "The parameters in the data field are incorrect");
        m.put("81", "Function not supported");
        m.put("82", "File not found");
        m.put("83", "Record not found");
        m.put("84", "Not enough memory space in the file");
        m.put("85", "Lc inconsistent with TLV structure.");
        m.put("86", "Incorrect parameters P1-P2");
        m.put("87", "The P3 value is not consistent with the P1 and P2 values.");
        m.put("88", "Referenced data not found.");

        isoStatusMessages.put("", m);

        m = new Hashtable<String, String>();
        m.put("00", "Incorrect reference; illegal address; Invalid P1 or P2 parameter");

        isoStatusMessages.put("", m);

        m = new Hashtable<String, String>();
        m.put("XX", "Wrong length (wrong Le field: 'XX' indicates the exact length)");

        isoStatusMessages.put("", m);

        m = new Hashtable<String, String>();
        m.put("00", "Command not allowed. Invalid instruction byte (INS)");

        isoStatusMessages.put("", m);

        m = new Hashtable<String, String>();
        m.put("00", "Incorrect application (CLA parameter of a command)");

        isoStatusMessages.put("", m);

        m = new Hashtable<String, String>();
        m.put("00", "Checking error");

        isoStatusMessages.put("", m);

        m = new Hashtable<String, String>();
        // 90 00 again maps to empty text, matching the normal-completion entry in statusMessages.
        m.put("00", "");

        isoStatusMessages.put("90", m);

        m = new Hashtable<String, String>();
        // The 91 group holds only two second bytes; a lookup for any other 91 value returns null
        // from the inner table.
        m.put("00", "Purse Balance error cannot perform transaction");
        m.put("02", "Purse Balance error");

        isoStatusMessages.put("91", m);

        m = new Hashtable<String, String>();
        // The 92 group mixes a generic XX entry with specific codes; a lookup of 92 40 returns
        // Error, memory problem, and nothing falls back to the XX text automatically.
        m.put("XX", "Memory error");
        m.put("02", "Write problem / Memory failure");
        m.put("40", "Error, memory problem");

        isoStatusMessages.put("92", m);

        m = new Hashtable<String, String>();
        // As with 92, looking up 94 08 returns the key-file message directly, while the general
        // File error text is returned only for the key XX.
        m.put("XX", "File error");
        m.put("04", "Purse selection error or invalid purse");
        m.put("06", "Invalid purse detected during the replacement debit step");
        m.put("08", "Key file selection error");

        isoStatusMessages.put("94", m);

        m = new Hashtable<String, String>();
        // In the 98 group, looking up 98 04 returns the access-authorization text; because get
        // matches keys exactly, a code with no entry, such as 98 10, gives null rather than the XX
        // Security error text.
        m.put("XX", "Security error");
        m.put("00", "Warning");
        m.put("04", "Access authorization not fulfilled");
        m.put("06", "Access authorization in Debit not fulfilled for the replacement debit step");
        m.put("20", "No temporary transaction key established");
        m.put("34",
                "Error, Update SSD order sequence not respected (should be used if  SSD Update commands are received out of sequence).");

        isoStatusMessages.put("98", m);

        m = new Hashtable<String, String>();
        m.put("XX", "Success, XX bytes of data available to be read via \"Get_Response\" task.");

        isoStatusMessages.put("", m);
    }
}
