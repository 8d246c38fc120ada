/*
 * Holds a button's label and deep-link target, filled either from a button element's children or
 * through the setters after the no-argument constructor.
 */
package com.sybevel.postemobilestore.landing.image;

import com.google.gson.annotations.SerializedName;
import com.sybevel.postemobilestore.core.actions.DeepLink;

import java.io.Serializable;

import org.w3c.dom.Node;

public class ShoppingButton implements Serializable {

    final static String TAG = "button";
	private final static String CHILD_TEXT = "text";

	@SerializedName("text")
	private String text;
	@SerializedName("link")
	private DeepLink link;

	public ShoppingButton(){
		
	}
	/**
	 * Reads only "text" and "link" children and trims the text. If either appears more than once
	 * the last one wins, and a missing one leaves that field null.
	 */
	ShoppingButton(Node node) {
		for(int i=0; i<node.getChildNodes().getLength();i++)
		{
			Node child = node.getChildNodes().item(i);
			String nodeName = child.getNodeName();
			if(nodeName.equals(CHILD_TEXT))
			{
				this.text = child.getTextContent().trim();
			}
			else if (nodeName.equals("link"))
			{
				this.link = new DeepLink(child);
			}
		}
	}

	/**
	 * @return the text
	 */
	public String getText() {
		return text;
	}

	/**
	 * @param text the text to set
	 */
	public void setText(String text) {
		this.text = text;
	}

	/**
	 * @return the link
	 */
	public DeepLink getLink() {
		return link;
	}

	/**
	 * @param link the link to set
	 */
	public void setLink(DeepLink link) {
		this.link = link;
	}
}
