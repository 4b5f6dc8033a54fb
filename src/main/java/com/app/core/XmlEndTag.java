/*
 * Mutable holder for an XML end tag's local name and optional prefix, which it renders as markup.
 */
package com.app.core;

public class XmlEndTag
{
	private String localName;
	private String prefix;

	public String getLocalName()
	{
		return localName;
	}

	public String getPrefix()
	{
		return prefix;
	}

	public void setLocalName(String localName)
	{
		this.localName = localName;
	}

	public void setPrefix(String prefix)
	{
		this.prefix = prefix;
	}

	/**
	 * With prefix "ns" and name "item" the result is </ns:item>. A null prefix gives </item>, and
	 * a null name prints null.
	 */
	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		sb.append("</");
		if (prefix != null)
		{
			sb.append(prefix);
			sb.append(":");
		}
		sb.append(localName);
		sb.append('>');

		return sb.toString();
	}


}
