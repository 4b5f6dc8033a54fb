package com.app.core;

/**
 * A <code>TypeDescriptor</code> describes an element by its id, either as a
 * hard-coded pair of numbers or as a string resolved from a {@link StringArray}.
 */
public abstract class TypeDescriptor {
    /**
     * External id for ShortDescriptor; index into the StringArray for ReferenceDescriptor.
     */
    protected final int elementId;

    /**
     * Instantiates the class with the given element id.
     *
     * @param elementId the element id
     */
    protected TypeDescriptor(int elementId) {
        this.elementId = elementId;
    }

    /**
     * Creates an instance of <code>TypeDescriptor</code> which renders as
     * "{internal:external}", the external id printed as an unsigned number.
     *
     * @param external the element id
     * @param internal the short id
     *
     * @return the <code>TypeDescriptor</code> instance
     */
    public static TypeDescriptor createShort(int external, short internal) {
        // Note the order: external comes first here but is printed second.
        return new ShortDescriptor(external, internal);
    }

    /**
     * Creates an instance of <code>TypeDescriptor</code> which resolves an
     * index from the given {@link StringArray}.
     *
     * @param lineNumber the index into the <code>StringArray</code>
     * @param descriptions the <code>StringArray</code>
     *
     * @return the <code>TypeDescriptor</code> instance
     */
    public static TypeDescriptor createResolved(int lineNumber, StringArray descriptions) {
        return new ReferenceDescriptor(lineNumber, descriptions);
    }

    /**
     * Gets a meaningful string describing the type.
     */
    public abstract String describe();

    private static class ShortDescriptor extends TypeDescriptor {
        private final short shortVal;

        private ShortDescriptor(int externalId, short shortId) {
            super(externalId);
            this.shortVal = shortId;
        }

        @Override
        public String describe() {
            // The mask widens to long so negative ids print unsigned, e.g. external -1 with short
            // 7 gives "{7:4294967295}".
            return "{" + shortVal + ":" + (elementId & 0xFFFFFFFFL) + "}";
        }
    }

    private static class ReferenceDescriptor extends TypeDescriptor {
        private final StringArray underlyingDescription;

        private ReferenceDescriptor(int index, StringArray description) {
            super(index);
            this.underlyingDescription = description;
        }

        @Override
        public String describe() {
            // Negative indexes return null without touching the array; others go straight to
            // getItem.
            if(elementId >= 0)
                return underlyingDescription.getItem(elementId);
            else
                return null;
        }
    }
}
