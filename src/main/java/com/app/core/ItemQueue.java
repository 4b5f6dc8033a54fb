/*
 * Queues DocumentNode items first in, first out on a singly linked chain. add appends after tail,
 * and poll takes from head, giving null once size reaches zero. add, clear and poll lock the queue
 * object.
 */
package com.app.core;

public class ItemQueue {
    private ItemNode head;
    private ItemNode tail;
    private int size = 0;

    public static class ItemNode {
        public DocumentNode item;
        public ItemNode next;

        public ItemNode(DocumentNode documentNode) {
            this.item = documentNode;
        }
    }

    public synchronized void add(DocumentNode documentNode) {
        ItemNode itemNode = new ItemNode(documentNode);
        // A null tail is treated as empty, so an add after clear makes the node both ends of the
        // chain.
        if (this.size == 0 || this.tail == null) {
            this.head = itemNode;
            this.tail = itemNode;
        } else {
            this.tail.next = itemNode;
            this.tail = itemNode;
        }
        this.size++;
    }

    public synchronized void clear() {
        this.size = 0;
        this.head = null;
        this.tail = null;
    }

    public boolean isEmpty() {
        return this.size == 0;
    }

    public synchronized DocumentNode poll() {
        if (this.size != 0 && this.head != null) {
            DocumentNode documentNode = this.head.item;
            this.head = this.head.next;
            this.size--;
            // Emptying the queue nulls tail too, because head has just become the removed node's
            // null next.
            if (this.size == 0) {
                this.tail = this.head;
            }
            return documentNode;
        }
        return null;
    }
}
