/*
 * Keeps files in first-in, first-out order on a singly linked chain. add links a node after tail,
 * poll unlinks head, and size counts the nodes. add, clear and poll lock the queue object.
 */
package com.app.core;

import java.io.File;

public class FileQueue {
    private FileNode head;
    private FileNode tail;
    private int size = 0;

    public static class FileNode {
        public File file;
        public FileNode next;

        public FileNode(File file) {
            this.file = file;
        }
    }

    public synchronized void add(File file) {
        FileNode fileNode = new FileNode(file);
        int previousSize = this.size;
        // A null tail also counts as empty, so the first add after clear or after the queue drains
        // becomes both head and tail.
        if (previousSize == 0 || this.tail == null) {
            this.head = fileNode;
            this.tail = fileNode;
        } else {
            this.tail.next = fileNode;
            this.tail = fileNode;
        }
        this.size = previousSize + 1;
    }

    public synchronized void clear() {
        this.size = 0;
        this.head = null;
        this.tail = null;
    }

    public boolean isEmpty() {
        return this.size == 0;
    }

    public synchronized File poll() {
        if (this.size != 0 && this.head != null) {
            File file = this.head.file;
            this.head = this.head.next;
            this.size--;
            // Once the last node leaves, head has just become its null next, so tail is dropped to
            // null as well.
            if (this.size == 0) {
                this.tail = this.head;
            }
            return file;
        }
        // A queued null file also comes back as null, the same as an empty queue.
        return null;
    }
}
