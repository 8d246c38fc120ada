/*
 * Holder for one rule set: a gate string, an int sak, a repgen string and two arrays of applet
 * ids, one for applets that must be present and one for applets that conflict. toString joins them
 * for logging.
 */
package it.zennovan.pivot.utils;

public class RulesObject
{
	private String gate;
	/**
	 * Defaults to 0 until set.
	 */
	private int sak;
	private String repgen;
	/**
	 * The setter keeps the caller's array itself, so later changes to it show here.
	 */
	private String[] incompatibleAppletIds;
	private String[] necessaryAppletIds;
	
	public String getGate() 
	{
		return gate;
	}
	
	public void setGate(String gate) 
	{
		this.gate = gate;
	}
		
	public int getSak() 
	{
		return sak;
	}
	
	public void setSak(int sak)
	{
		this.sak = sak;
	}
	
	public String getRepgen()
	{
		return repgen;
	}
	
	public void setRepgen(String repgen) 
	{
		this.repgen = repgen;
	}

	public String[] getIncompatibleAppletIds() 
	{
		return incompatibleAppletIds;
	}

	public void setIncompatibleAppletIds(String[] incompatibleAppletIds) 
	{
		this.incompatibleAppletIds = incompatibleAppletIds;
	}

	public String[] getNecessaryAppletIds() 
	{
		return necessaryAppletIds;
	}

	public void setNecessaryAppletIds(String[] necessaryAppletIds) 
	{
		this.necessaryAppletIds = necessaryAppletIds;
	}

	/**
	 * The two arrays go through append(Object), so they print as the array's type-and-hash text,
	 * not their elements. A null array prints "null".
	 */
	@Override
	public String toString()
	{
		StringBuffer strb = new StringBuffer();
		
		strb.append("<RulesObject - ");
		strb.append("gate: ");
		strb.append(this.getGate());
		strb.append(" - sak: ");
		strb.append(this.getSak());
		strb.append(" - repgen: ");
		strb.append(this.getRepgen());
		strb.append(" - NecessaryAppletIds: ");
		strb.append(this.getNecessaryAppletIds());
		strb.append(" - IncompatibleAppletIds: ");
		strb.append(this.getIncompatibleAppletIds());
		strb.append(">");
			
		return strb.toString();
	}	
}
