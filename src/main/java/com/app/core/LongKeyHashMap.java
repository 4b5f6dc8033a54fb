/*
 * Maps primitive long keys to values using separate chaining, so keys are never boxed. Every
 * operation hashes a key by XORing its high and low 32 bits, masking off the sign bit and taking
 * the remainder by capacity. Entries that share a bucket form a singly linked chain of Node
 * objects. put adds new keys at the head of their chain and doubles the capacity once size exceeds
 * threshold, which is four thirds of capacity. No method synchronizes.
 */
package com.app.core;

import java.util.Arrays;

public final class LongKeyHashMap<T> {
    private int capacity;
    private Node<T>[] buckets;
    private int threshold;
    private int size;

    public LongKeyHashMap() {
        this(16);
    }

    public int getSize() {
        return size;
    }

    public void clear() {
        size = 0;
        Arrays.fill(buckets, null);
    }

    public boolean containsKey(long key) {
        // Example: key 0x0000000100000005 gives 5 ^ 1 = 4, which with capacity 16 falls in bucket
        // 4.
        int index = (((int) key ^ (int) (key >>> 32)) & 0x7FFFFFFF) % capacity;
        Node<T> node = buckets[index];
        while (node != null) {
            if (node.key == key) {
                return true;
            }
            node = node.next;
        }
        return false;
    }

    public T get(long key) {
        int index = (((int) key ^ (int) (key >>> 32)) & 0x7FFFFFFF) % capacity;
        Node<T> node = buckets[index];
        while (node != null) {
            if (node.key == key) {
                return node.value;
            }
            node = node.next;
        }
        // Null is returned for a missing key, so a stored null value cannot be told apart from
        // absence.
        return null;
    }

    /**
     * Counts every node after the first in each chain as a collision, then logs load factor, size,
     * capacity and collision ratio through greenDAO's DaoLog. With size 0 the ratio is 0f/0f,
     * which is NaN.
     */
    public void printStats() {
        int collisions = 0;
        for (Node<T> bucket : buckets) {
            while (bucket != null) {
                bucket = bucket.next;
                if (bucket == null) {
                    break;
                }
                collisions++;
            }
        }
        org.greenrobot.greendao.DaoLog.d("load: " + (float) size / (float) capacity + ", size: " + size + ", capa: " + capacity + ", collisions: " + collisions + ", collision ratio: " + (float) collisions / (float) size);
    }

    /**
     * Unlinks the matching node by pointing the previous node, or the bucket head, past it, then
     * decrements size. It returns the removed value, or null when the key is absent.
     */
    public T remove(long key) {
        int index = (((int) key ^ (int) (key >>> 32)) & 0x7FFFFFFF) % capacity;
        Node<T> prev = null;
        Node<T> node = buckets[index];
        while (node != null) {
            Node<T> next = node.next;
            if (node.key == key) {
                if (prev == null) {
                    buckets[index] = next;
                } else {
                    prev.next = next;
                }
                size--;
                return node.value;
            }
            prev = node;
            node = next;
        }
        return null;
    }

    /**
     * An existing key has its value replaced and the old value returned, without changing size or
     * resizing; a new key returns null.
     */
    public T put(long key, T value) {
        int index = (((int) key ^ (int) (key >>> 32)) & 0x7FFFFFFF) % capacity;
        Node<T> head = buckets[index];
        Node<T> node = head;
        while (node != null) {
            if (node.key == key) {
                T oldValue = node.value;
                node.value = value;
                return oldValue;
            }
            node = node.next;
        }
        // insert a new node at the beginning of the bucket
        buckets[index] = new Node<>(key, value, head);
        size++;
        // Example: with capacity 16 the threshold is 21, so adding the 22nd distinct key resizes
        // to 32 buckets with threshold 42.
        if (size > threshold) {
            resize(capacity * 2);
        }
        return null;
    }

    /**
     * Sets the bucket count to size * 5 / 3; for example, 30 gives 50 buckets and threshold 66. It
     * resizes even when that number is below the current capacity.
     */
    public void ensureCapacity(int size) {
        resize(size * 5 / 3);
    }

    /**
     * Relinks the existing nodes into the new array instead of copying them, so chain order can
     * reverse. The hash puts the XOR operands in the other order, which gives the same index as
     * the other methods.
     */
    public void resize(int newCapacity) {
        @SuppressWarnings("unchecked")
        Node<T>[] newBuckets = new Node[newCapacity];
        int arrayLength = buckets.length;
        for (int i = 0; i < arrayLength; i++) {
            Node<T> node = buckets[i];
            while (node != null) {
                long key = node.key;
                int index = (((int) (key >>> 32) ^ (int) key) & 0x7FFFFFFF) % newCapacity;
                Node<T> next = node.next;
                node.next = newBuckets[index];
                newBuckets[index] = node;
                node = next;
            }
        }
        buckets = newBuckets;
        capacity = newCapacity;
        threshold = newCapacity * 4 / 3;
    }

    /**
     * initialCapacity must be positive, because every operation takes the remainder by capacity
     * and 0 would throw ArithmeticException; 16 gives threshold 21.
     */
    public LongKeyHashMap(int initialCapacity) {
        capacity = initialCapacity;
        threshold = initialCapacity * 4 / 3;
        buckets = new Node[initialCapacity];
    }

    static final class Node<T> {
        final long key;
        T value;
        Node<T> next;

        Node(long key, T value, Node<T> next) {
            this.key = key;
            this.value = value;
            this.next = next;
        }
    }
}
