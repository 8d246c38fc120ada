/*
 * Tag-length-value helpers that work on hex text. parseTaggedEntries keeps the first match of each
 * requested tag, and parseRepeatedTags collects every match in order. toHex and toHexWithLength
 * encode bytes as lowercase hex, the latter with a byte count in front, and fromHex turns hex
 * pairs into chars. Tags are found by plain substring search, not by stepping through the TLV
 * structure, so a tag's hex can also match inside another item's value or across a byte boundary.
 */
package it.zennovan.pivot.utils;

import it.zennovan.android.common.CommonTools;
import it.zennovan.android.common.LogConfig;
import it.zennovan.android.common.Logger;

import java.util.Hashtable;
import java.util.Vector;

public class TlvUtils
{
    /**
     * Returns an empty table when value is null. A tag that is not found is left out of the table.
     */
    public static Hashtable<String, TagElement> parseTaggedEntries(LogConfig config, String value,
        Vector<String> filterList)
    {
        Hashtable<String, TagElement> entries = new Hashtable<String, TagElement>();
        byte[] tmpValue;
        String contentString;
        int indexOf;
        int length;

        if(value != null)
        {
            for(String tag : filterList)
            {
                Logger.verbose(config, "SimLayerInterface", "tag: " + tag);
                // First occurrence anywhere in the string, at even or odd offsets alike.
                indexOf = value.indexOf(tag);
                Logger.verbose(config, "SimLayerInterface", "indexOf: " + indexOf);
                if(indexOf > -1)
                {
                    TagElement tagElem = new TagElement();
                    // After the tag, the next two hex chars are one length byte (0 to 255),
                    // followed by that many bytes of hex. For value "9F0102ABCD" and tag "9F01":
                    // indexOf becomes 4, length is 2, and the content is substring(6, 10) =
                    // "ABCD".
                    indexOf += tag.length();
                    //TODO Verificare le lunghezze superiori a 0x80
                    length = Integer.parseInt("" + value.charAt(indexOf) + value.charAt(indexOf + 1), 16);
                    // If the text ends before the declared length, substring throws
                    // StringIndexOutOfBoundsException and the whole parse fails.
                    contentString = value.substring(indexOf + 2, indexOf + (length * 2) + 2);
                    tmpValue = CommonTools.hexToBytes(contentString);
                    tagElem.setValue(tmpValue);
                    tagElem.setTag(tag);
                    tagElem.setLength(length);
                    // Keyed by tag, so a tag listed twice in filterList just replaces its entry
                    // with the same result.
                    entries.put(tag, tagElem);

                    Logger.verbose(config, "SimLayerInterface", "length: " + length);
                    Logger.verbose(config, "SimLayerInterface", "contentString: " + contentString);
                    // Decodes with the platform default charset; only used in the log line.
                    Logger.verbose(config, "SimLayerInterface", "contentStringParsed: " + new String(tmpValue));
                }
            }
        }

        return entries;
    }

    /**
     * value must not be null. Each requested tag gets a Vector in the result, which is empty when
     * the tag does not occur.
     */
    public static Hashtable<String, Vector<TagElement>> parseRepeatedTags(String value, Vector<String> filterList)
    {
        Hashtable<String, Vector<TagElement>> list = new Hashtable<String, Vector<TagElement>>();
        byte[] tmpValue;

        for(String tag : filterList)
        {
            int indexOf = value.indexOf(tag);
            Vector<TagElement> entries = new Vector<TagElement>();
            // each tag is searched in the whole input
            String remaining = value;

            // For value "AA01BBAA01CC" and tag "AA": the first pass reads "BB" and keeps "AA01CC",
            // the second reads "CC" and keeps "", and then indexOf is -1, giving two entries.
            while(indexOf > -1)
            {
                TagElement tagElem = new TagElement();
                int start = indexOf + tag.length();
                //TODO Verificare le lunghezze superiori a 0x80
                int length = Integer.parseInt("" + remaining.charAt(start) + remaining.charAt(start + 1), 16);
                tmpValue = CommonTools.hexToBytes(remaining.substring(start + 2, start + (length * 2) + 2));

                tagElem.setValue(tmpValue);
                tagElem.setTag(tag);
                tagElem.setLength(length);
                entries.addElement(tagElem);

                // Cuts off everything through the item just read, so the next search starts after
                // it and entries stay in input order. This works because indexOf always refers to
                // the current remaining string.
                remaining = remaining.substring(indexOf + tag.length() + (length * 2) + 2);
                indexOf = remaining.indexOf(tag);
            }

            list.put(tag, entries);
        }

        return list;
    }

    /**
     * Each byte is written as two separate nibbles, so 0x0A becomes "0a" and never just "a". The
     * byte count (hex length / 2) goes through CommonTools.toPaddedHex with 1 as its second
     * argument, and the result is put in front of the hex.
     */
    public static String toHexWithLength(byte[] b)
    {
        StringBuffer stringbuffer = new StringBuffer();
        if(b != null && b.length > 0)
        {
            stringbuffer.append(Integer.toHexString((b[0] & 0xf0) >> 4));
            stringbuffer.append(Integer.toHexString(b[0] & 0xf));
        }
        for(int j = 1; j < b.length; j++)
        {
            stringbuffer.append("");
            stringbuffer.append(Integer.toHexString((b[j] & 0xf0) >> 4));
            stringbuffer.append(Integer.toHexString(b[j] & 0xf));
        }
        return new String(CommonTools.toPaddedHex((stringbuffer.toString().length() / 2), 1) + stringbuffer.toString());
    }

    /**
     * The same nibble-by-nibble lowercase encoding as toHexWithLength, without the count in front;
     * an empty array gives "".
     */
    public static String toHex(byte[] b)
    {
        StringBuffer stringbuffer = new StringBuffer();
        if(b != null && b.length > 0)
        {
            stringbuffer.append(Integer.toHexString((b[0] & 0xf0) >> 4));
            stringbuffer.append(Integer.toHexString(b[0] & 0xf));
        }
        for(int j = 1; j < b.length; j++)
        {
            stringbuffer.append("");
            stringbuffer.append(Integer.toHexString((b[j] & 0xf0) >> 4));
            stringbuffer.append(Integer.toHexString(b[j] & 0xf));
        }
        return stringbuffer.toString();
    }
    
    /**
     * Each pair of hex digits becomes one char with code 0 to 255, so "4142" gives "AB". An
     * odd-length input throws StringIndexOutOfBoundsException at the last pair, and a non-hex
     * digit throws NumberFormatException.
     */
    public static String fromHex(String hex)
    {
      StringBuilder sb = new StringBuilder();
      for (int i = 0; i < hex.length(); i += 2)
      {
        String output = hex.substring(i, (i + 2));
        int decimal = Integer.parseInt(output, 16);
        sb.append((char)decimal);
      }
     
      return sb.toString();
    }
}
