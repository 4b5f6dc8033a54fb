package com.app.core;

/**
 * The QualifiedName class represents a qualified name
 * consisting of (optional) prefix and name.
 */

public class QualifiedName {

    /**
     * The Node that this name is qualified for
     */
    private ConfigStore node;

    /**
     * The name
     */
    private String name;

    /**
     * The prefix
     */
    private String prefix;


    //Methods

    /**
     * Return the qualify node.
     */
    public ConfigStore getNode() {
        return node;
    }

    /**
     * Return the name
     */
    public String getName() {
        return name;
    }

    /**
     * Return the prefix
     */
    public String getPrefix() {
        return prefix;
    }

    /**
     * Set the qualify node
     */
    public void setNode(ConfigStore newNode) {
        node = newNode;
    }

    /**
     * Set the prefix.
     */
    public void setPrefix(String newPrefix) {
        prefix = newPrefix;
    }

    /**
     * Set the name.
     */
    public void setName(String newName) {
        name = newName;
    }

    /**
     * Return the qualify name in the string format.
     */
    @Override
    public String toString() {
        // The result is "<prefix:name>", or "<name>" when prefix is null. An empty prefix still
        // gives "<:name>", and a null name prints as "null".
        StringBuilder buffer = new StringBuilder();
        buffer.append('<');
        if (prefix != null) {
            buffer.append(prefix);
            buffer.append(":");
        }
        buffer.append(name);
        buffer.append('>');
        return buffer.toString();
    }

}
