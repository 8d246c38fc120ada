/*
 * One parsed tag-length-value item as filled in by TlvUtils: the tag string, the declared byte
 * count and the decoded value bytes.
 */
package it.zennovan.pivot.utils;

public class TagElement
{
    private String tag;
    /**
     * When filled in by TlvUtils, this equals value.length, because both come from the same length
     * byte.
     */
    private int length;
    private byte[] value;

    public void setTag(String tag)
    {
        this.tag = tag;
    }

    public void setLength(int value)
    {
        this.length = value;
    }

    /**
     * Returns the stored array itself, not a copy.
     */
    public byte[] getValue()
    {
        return value;
    }

    public void setValue(byte[] value)
    {
        this.value = value;
    }
}
