/*
 * Mutable holder for one XML attribute's name, namespace, value and prefix, set and read without
 * validation; every field starts null.
 */
package com.app.core;

public class XmlAttribute {
    private String name;
    private String namespace;
    private String value;
    private String prefix;

    public String getName() {
        return name;
    }

    public String getNamespace() {
        return namespace;
    }

    public String getValue() {
        return value;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setNamespace(String namespace) {
        this.namespace = namespace;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    /**
     * Only name and namespace appear in the text; value and prefix are left out, and null fields
     * print as null.
     */
    @Override
    public String toString() {
        return "Attribute{" +
                "name='" + name + '\'' +
                ", namespace='" + namespace + '\'' +
                '}';
    }
}
